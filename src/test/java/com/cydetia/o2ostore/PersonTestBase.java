package com.cydetia.o2ostore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.lj.bean.User;
import com.lj.ui.MainActivity;
import com.lj.until.FileCache;

import java.time.Duration;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Helpers of the account screens' tests: the person tab's entries, the cached user, rows as the list shows them. */
@Config(qualifiers = "w400dp-h2000dp")
abstract class PersonTestBase extends AppTestBase {

	static User personal() {
		return (User) FileCache.getInstance(RuntimeEnvironment.getApplication()).getAsObject("personal");
	}

	/** A cached user whose login the server does not know. */
	static void staleLogin() {
		User u = new User();
		u.setUser_id("1");
		u.setLoginCode("expired");
		FileCache.getInstance(RuntimeEnvironment.getApplication()).put("personal", u);
	}

	/** The main screen showing the person tab. */
	static MainActivity personTab() {
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.tab_rb_e).performClick();
		assertTrue(await(() -> main.findViewById(R.id.person_setting) != null));
		return main;
	}

	/** The intent the person tab's entry starts, checked to name the given screen. */
	static Intent entry(MainActivity main, int id, Class<?> screen) {
		main.findViewById(id).performClick();
		Intent i = next(main);
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	/** The row view shown at the position, once the list is laid out (the screen is tall enough for all rows). */
	static View shownRow(ListView lv, int position) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View v = lv.getChildAt(position - lv.getFirstVisiblePosition());
		assertNotNull("row " + position, v);
		return v;
	}

	/** Taps the row at the position, as the list does. */
	static void tap(ListView lv, int position) {
		lv.performItemClick(shownRow(lv, position), position, 0);
	}
}

package com.cydetia.o2ostore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lj.bean.User;
import com.lj.ui.MainActivity;
import com.lj.ui.listview.PullToRefreshList;
import com.lj.until.FileCache;

import java.time.Duration;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Helpers of the account screens' tests: the person tab's entries, pulls on the lists, list rows. */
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

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** Clicks the view, then the toast it leads to. */
	static String clickToast(View v) {
		ShadowToast.reset();
		v.performClick();
		return toast();
	}

	static String clickToast(Activity a, int id) {
		return clickToast(a.findViewById(id));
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

	static ListView list(Activity a, int id) {
		return ((PullToRefreshList) a.findViewById(id)).getRefreshView();
	}

	/** The row view shown at the position, once the list is laid out (the screen is tall enough for all rows). */
	static View row(ListView lv, int position) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View v = lv.getChildAt(position - lv.getFirstVisiblePosition());
		assertNotNull("row " + position, v);
		return v;
	}

	/** Taps the row at the position, as the list does. */
	static void tap(ListView lv, int position) {
		lv.performItemClick(row(lv, position), position, 0);
	}

	/** A finger pull on the pull-to-refresh list: down refreshes, up loads the next page (and waits for it). */
	static void pull(Activity a, int id, boolean down) {
		PullToRefreshList p = a.findViewById(id);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		long t = SystemClock.uptimeMillis();
		float y = down ? 100 : 900;
		p.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		for (int i = 0; i < 10; i++) {
			y += down ? 80 : -80;
			p.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		p.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, y, 0));
		assertTrue("pull started", p.getScrollY() != 0);
		assertTrue(await(() -> p.getScrollY() == 0));
	}
}

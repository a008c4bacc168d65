package com.cydetia.o2ostore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lj.bean.User;
import com.lj.until.FileCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Base of the app's tests: the shop server stand-in on 127.0.0.1 (the setting o2ostore.server points there). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // one sandbox for all test classes: each sandbox loads its own ShopServer on the same port
public abstract class AppTestBase {
	protected static final String PHONE = "13800138000", PASSWORD = "123456";
	protected ShopServer server;

	@Before
	public void resetServer() {
		server = ShopServer.shared();
		server.reset();
	}

	/** Runs the main looper, where the server's answers arrive, until the condition holds (at most 10 s). */
	protected static boolean await(BooleanSupplier condition) {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return true;
			try { Thread.sleep(25); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
		return false;
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/** The next activity the given one starts, once it has started one. */
	protected static Intent next(Activity from) {
		await(() -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity();
	}

	protected static String toast() {
		await(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** A POST to the server stand-in, as the app's client sends it. */
	protected JSONObject call(String file, String form) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/work/sampleStore/mbapi/" + file).openConnection();
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) { out.write(form.getBytes("UTF-8")); }
			try (InputStream in = c.getInputStream()) { return JSON.parseObject(new String(in.readAllBytes(), "UTF-8")); }
		} catch (Exception e) { throw new RuntimeException(e); }
	}

	/** Logs the seeded user in at the server and caches it as "personal", as LjLoginActivity does. */
	protected User loggedIn() {
		JSONObject data = call("user_session.php", "m=user_login&user=" + PHONE + "&pwd=" + PASSWORD).getJSONObject("data");
		User user = new User();
		user.setUser_id(data.getString("user_id"));
		user.setLoginCode(data.getString("login_code"));
		FileCache.getInstance(RuntimeEnvironment.getApplication()).put("personal", user);
		return user;
	}

	/** Draws the activity's window into target/screens/NAME.png. */
	protected static void shot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}

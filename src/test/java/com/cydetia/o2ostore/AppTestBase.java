package com.cydetia.o2ostore;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydetia.o2ostore.target.ZMDataMap;
import com.lj.bean.User;
import com.lj.ui.listview.PullToRefreshList;
import com.lj.until.FileCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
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
	/** "&user_id=…&login_code=…" of the seeded user, once login() has run. */
	protected String who;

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

	/** The activity the intent names (by component, else as the package manager resolves it), started. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T open(Intent i) {
		String name = i.getComponent() != null ? i.getComponent().getClassName()
				: RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(i, 0).activityInfo.name;
		try { return (T) Robolectric.buildActivity((Class<T>) Class.forName(name), new Intent(i)).setup().get(); }
		catch (ClassNotFoundException e) { throw new RuntimeException(e); }
	}

	/** Hands the finished screen's result back to the screen that asked for it. */
	protected static void back(Activity to, Intent request, Activity from) {
		shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	protected static String toast() {
		await(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Clicks the view, then the toast it leads to. */
	protected static String clickToast(View v) {
		ShadowToast.reset();
		v.performClick();
		return toast();
	}

	protected static String clickToast(Activity a, int id) {
		return clickToast(a.findViewById(id));
	}

	/** The view's text; null while the view is not there yet (a row the server's answer adds). */
	protected static String text(View v, int id) {
		TextView t = v.findViewById(id);
		return t == null ? null : t.getText().toString();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The value under key in the intent's "key_data" map. */
	protected static String data(Intent i, String key) {
		return ((ZMDataMap) i.getSerializableExtra("key_data")).getValue(key);
	}

	/** The list inside the pull-to-refresh list with this id. */
	protected static ListView list(View v, int id) {
		return ((PullToRefreshList) v.findViewById(id)).getRefreshView();
	}

	protected static ListView list(Activity a, int id) {
		return list(a.getWindow().getDecorView(), id);
	}

	/** The row view the list's adapter makes for the position. */
	protected static View row(AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** A finger pull on the pull-to-refresh list, scrolled to its top or bottom: down refreshes, up loads the next page;
	 *  returns once the app has its answer in (the list springs back). */
	protected static void pull(PullToRefreshList list, boolean down) {
		ListView rows = list.getRefreshView();
		rows.setSelection(down ? 0 : rows.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		long t = SystemClock.uptimeMillis();
		float y = down ? 100 : 900, dy = down ? 80 : -80;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		for (int i = 1; i <= 10; i++) list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y + dy * i, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, y + dy * 10, 0));
		assertTrue("pull started", list.getScrollY() != 0);
		assertTrue("pull answered", await(() -> list.getScrollY() == 0));
	}

	/** What a page's script does: jsAndroid.androidFunction(json). */
	protected static void js(WebView web, String json) throws Exception {
		Object bridge = shadowOf(web).getJavascriptInterface("jsAndroid");
		Method call = bridge.getClass().getMethod("androidFunction", String.class);
		call.setAccessible(true);
		call.invoke(bridge, json);
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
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

	/** Logs the seeded user in at the server (loggedIn) and keeps its "who" for the calls below. */
	protected User login() {
		User user = loggedIn();
		who = "&user_id=" + user.getUser_id() + "&login_code=" + user.getLoginCode();
		return user;
	}

	protected JSONObject addToCart(int goods, int n) {
		return call("flow.php", "m=flow_add_to_cart&goods_id=" + goods + "&number=" + n + who);
	}

	/** The cart's rows at the server. */
	protected JSONArray cart() {
		return call("flow.php", "m=flow_info" + who).getJSONArray("goods_list");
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

package com.cydetia.o2ostore;

import static com.cydetia.o2ostore.CartJobsTest.back;
import static com.cydetia.o2ostore.CartJobsTest.clickToast;
import static com.cydetia.o2ostore.CartJobsTest.list;
import static com.cydetia.o2ostore.CartJobsTest.open;
import static com.cydetia.o2ostore.CartJobsTest.row;
import static com.cydetia.o2ostore.CartJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydetia.o2ostore.target.ZMDataMap;
import com.cydetia.o2ostore.wxapi.WXPayEntryActivity;
import com.lj.alipay.LjAlipayTool;
import com.lj.ui.MainActivity;
import com.lj.ui.listview.PullToRefreshList;
import com.lj.ui.order.LjOrderListActivity;
import com.lj.ui.order.LjPingjiaActivity;
import com.lj.ui.order.LjWuliuInfoActivity;
import com.lj.ui.order.ZMOrderDetail;
import com.lj.ui.order.payment.ZMBindMember;
import com.lj.ui.order.payment.ZMPaymentModel;
import com.lj.until.ApiConfig;
import com.lj.until.CaptchaManager;
import com.pay.weixin.payWeixinTool;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Order list, order detail, logistics, review, payment and member card, from the main screen against the shop server stand-in. */
public class OrderJobsTest extends AppTestBase {
	String who;

	@After
	public void payAnswerOff() {
		WXAPIFactory.testPayAnswer(null);
		System.clearProperty("o2ostore.wxpay");
	}

	void login() { who = "&user_id=1&login_code=" + loggedIn().getLoginCode(); }

	/** An unpaid order made at the server from a fresh cart row. */
	int order(int goods, int n, int shipping) {
		call("flow.php", "m=flow_add_to_cart&goods_id=" + goods + "&number=" + n + who);
		JSONArray cart = call("flow.php", "m=flow_info" + who).getJSONArray("goods_list");
		call("flow.php", "m=flow_submit&payment=1&shipping=" + shipping + "&cart_id=" + cart.getJSONObject(0).getString("rec_id") + who);
		return server.lastOrderId();
	}

	/** The order list as the person tab opens it. */
	LjOrderListActivity orderList(MainActivity main, int rows) {
		main.findViewById(R.id.tab_rb_e).performClick();
		await(() -> main.findViewById(R.id.person_order) != null);
		main.findViewById(R.id.person_order).performClick();
		LjOrderListActivity orders = open(next(main));
		assertTrue(await(() -> rowsOf(orders).getAdapter().getCount() == rows));
		return orders;
	}

	static ListView rowsOf(Activity orders) { return list(orders.getWindow().getDecorView(), R.id.lj_orderlist_Listview); }

	static String state(Activity orders, int i) { return text(row(rowsOf(orders), i), R.id.lj_orderlist_state); }

	static AlertDialog dialog(String message) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(d).getMessage().toString());
		return d;
	}

	static String confirm(String message) {
		ShadowToast.reset();
		dialog(message).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return toast();
	}

	/** Scrolls the list to its top (dy > 0) or bottom, then drags it by dy as a finger does. */
	static void drag(PullToRefreshList v, int dy) {
		ListView list = v.getRefreshView();
		list.setSelection(dy > 0 ? 0 : list.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		for (int i = 1; i <= 10; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 300 + dy * i / 10f, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, 300 + dy, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String id(Intent open) { return ((ZMDataMap) open.getSerializableExtra("key_data")).getValue("order_id"); }

	@Test
	public void orderListTabsRefreshAndRowActions() {
		login();
		int unpaid = order(1, 1, 1);
		MainActivity main = start(MainActivity.class);
		LjOrderListActivity orders = orderList(main, 3);
		assertEquals("待付款", state(orders, 0));
		assertEquals("配送中", state(orders, 1));
		assertEquals("待收货", state(orders, 2));

		int[] tabs = {R.id.lj_orderlist_dfhbtn, R.id.lj_orderlist_dshbtn, R.id.lj_orderlist_dfkbtn};
		String[] states = {"待付款", "配送中", "待收货"};
		for (int i = 0; i < 3; i++) {
			orders.findViewById(tabs[i]).performClick();
			int at = i;
			assertTrue(await(() -> rowsOf(orders).getAdapter().getCount() == 1 && states[at].equals(state(orders, 0))));
		}
		assertEquals("你还没有该类型的订单！", clickToast(orders.findViewById(R.id.lj_orderlist_thbtn)));
		orders.findViewById(R.id.lj_orderlist_allbtn).performClick();
		assertTrue(await(() -> rowsOf(orders).getAdapter().getCount() == 3));

		PullToRefreshList pull = orders.findViewById(R.id.lj_orderlist_Listview);
		ShadowToast.reset();
		drag(pull, -600);
		assertEquals("没更多数据！", toast());
		order(6, 1, 2);
		drag(pull, 600);
		assertTrue(await(() -> rowsOf(orders).getAdapter().getCount() == 4));

		row(rowsOf(orders), 1).findViewById(R.id.lj_orderlist_fukuanbtn).performClick();
		Intent pay = next(orders);
		assertEquals("ui_ZMPaymentModel", pay.getAction());
		assertEquals("" + unpaid, id(pay));

		row(rowsOf(orders), 1).findViewById(R.id.lj_orderlist_quxiaobtn).performClick();
		assertEquals("取消成功！", confirm("您是否取消订单？"));
		assertEquals(5, server.order(unpaid).getIntValue("status"));
		assertTrue(await(() -> "已取消".equals(state(orders, 1))));
		row(rowsOf(orders), 1).findViewById(R.id.lj_orderlist_quxiaobtn).performClick();
		assertEquals("删除成功！", confirm("您是否删除订单？"));
		assertNull(server.order(unpaid));
		assertTrue(await(() -> rowsOf(orders).getAdapter().getCount() == 3));
	}

	@Test
	public void orderDetailShowsTheOrderAndActsByStatus() {
		login();
		int unpaid = order(1, 1, 1);
		LjOrderListActivity orders = orderList(start(MainActivity.class), 3);
		rowsOf(orders).performItemClick(row(rowsOf(orders), 0), 0, 0);
		ZMOrderDetail detail = open(next(orders));
		View root = detail.getWindow().getDecorView();
		assertTrue(await(() -> "待付款".equals(text(root, R.id.top_txt_status))));
		assertEquals("张三", text(root, R.id.item_nickname));
		assertEquals("红富士苹果", text(root, R.id.item_title));
		assertEquals("门店配送", text(root, R.id.ps2_txt_ct));
		assertEquals("￥17.5", text(root, R.id.total_member_p_money));
		assertEquals("立即支付", text(root, R.id.base_btn_sumbit));
		detail.findViewById(R.id.base_btn_sumbit).performClick();
		Intent pay = next(detail);
		assertEquals("ui_ZMPaymentModel", pay.getAction());
		assertEquals(server.order(unpaid).getString("order_sn"), ((ZMDataMap) pay.getSerializableExtra("key_data")).getValue("order_sn"));
		detail.findViewById(R.id.base_btn_cancel).performClick();
		assertEquals("取消成功！", confirm("您是否要取消订单？"));
		assertEquals(5, server.order(unpaid).getIntValue("status"));
		assertTrue(detail.isFinishing());

		ZMDataMap one = new ZMDataMap();
		one.putValue("order_id", "1");
		Intent show = new Intent("ui_ZMOrderDetail").putExtra("key_data", one);
		ZMOrderDetail received = open(show);
		View r = received.getWindow().getDecorView();
		assertTrue(await(() -> "确认收货".equals(text(r, R.id.base_btn_sumbit))));
		assertEquals(View.GONE, r.findViewById(R.id.base_btn_cancel).getVisibility());
		received.findViewById(R.id.base_btn_sumbit).performClick();
		assertEquals("确认成功！", confirm("您是否要确认收货？"));
		assertEquals(4, server.order(1).getIntValue("status"));

		ZMOrderDetail toReview = open(show);
		View v = toReview.getWindow().getDecorView();
		assertTrue(await(() -> "立即评价".equals(text(v, R.id.base_btn_sumbit))));
		toReview.findViewById(R.id.base_btn_sumbit).performClick();
		Intent review = next(toReview);
		assertEquals("1", review.getStringExtra("orderid"));
		LjPingjiaActivity send = open(review);
		assertEquals("评价成功！", clickToast(send.findViewById(R.id.pingjia_submitbtn)));
		assertEquals(1, server.order(1).getIntValue("order_comment"));
		back(toReview, review, send);
		assertTrue(await(() -> "已评价".equals(text(v, R.id.top_txt_status))));
	}

	@Test
	public void logisticsFromOrderList() {
		login();
		LjOrderListActivity orders = orderList(start(MainActivity.class), 2);
		View shipping = row(rowsOf(orders), 0).findViewById(R.id.lj_orderlist_fukuanbtn);
		assertEquals("查看物流", ((android.widget.TextView) shipping).getText().toString());
		shipping.performClick();
		Intent show = next(orders);
		assertEquals("2", show.getStringExtra("orderid"));
		LjWuliuInfoActivity log = open(show);
		ListView entries = list(log.getWindow().getDecorView(), R.id.wuliu_listview);
		assertTrue(await(() -> entries.getAdapter().getCount() == 2));
		assertEquals("门店", text(row(entries, 1), R.id.lj_wuliuinfo_name1));
		assertEquals("配送中", text(row(entries, 1), R.id.lj_wuliuinfo_name2));
		assertEquals("2026-01-02 09:20:00", text(row(entries, 1), R.id.lj_wuliuinfo_time));
	}

	@Test
	public void reviewFromOrderListAfterConfirmingReceipt() {
		login();
		LjOrderListActivity orders = orderList(start(MainActivity.class), 2);
		row(rowsOf(orders), 1).findViewById(R.id.lj_orderlist_fukuanbtn).performClick();
		assertEquals("确认成功！", confirm("您是否确认收货？"));
		assertTrue(await(() -> "待评价".equals(state(orders, 1))));
		row(rowsOf(orders), 1).findViewById(R.id.lj_orderlist_fukuanbtn).performClick();
		Intent review = next(orders);
		LjPingjiaActivity send = open(review);
		assertEquals("进口香蕉", text(send.getWindow().getDecorView(), R.id.pingjia_goodsname));
		send.findViewById(R.id.pingjia_sudu3).performClick();
		send.findViewById(R.id.pingjia_zhiliang4).performClick();
		((EditText) send.findViewById(R.id.pingjia_content)).setText("香蕉很新鲜");
		assertEquals("评价成功！", clickToast(send.findViewById(R.id.pingjia_submitbtn)));
		JSONObject comments = JSON.parseObject(call("goods.php", "m=goods_infos&goods_id=3&limit=5").getString("comments"));
		JSONObject mine = comments.getJSONArray("list").getJSONObject(0);
		assertEquals("香蕉很新鲜", mine.getString("content"));
		assertEquals(4, mine.getIntValue("rank"));
		back(orders, review, send);
		assertTrue(await(() -> "已评价".equals(state(orders, 1))));
	}

	/** payWeixinTool keeping the result it had when it first finished: the one Android hands back. */
	public static class PayTool extends payWeixinTool {
		Intent delivered;

		@Override
		public void finish() {
			if (delivered == null) delivered = shadowOf(this).getResultIntent();
			super.finish();
		}
	}

	/** WeChat Pay with the stand-in's paid answer set by this test: prepay at the unifiedorder stand-in, then the app reports the payment. */
	@Test
	public void weixinPaymentFromOrderListMarksTheOrderPaid() {
		login();
		int unpaid = order(2, 1, 2);
		LjOrderListActivity orders = orderList(start(MainActivity.class), 3);
		row(rowsOf(orders), 0).findViewById(R.id.lj_orderlist_fukuanbtn).performClick();
		Intent toChoice = next(orders);
		ZMPaymentModel choice = open(toChoice);
		assertEquals(server.order(unpaid).getString("order_sn"), text(choice.getWindow().getDecorView(), R.id.zmpayment_ordersn));

		WXAPIFactory.testPayAnswer(0);
		System.setProperty("o2ostore.wxpay", "http://127.0.0.1:" + server.port() + "/pay/unifiedorder");
		choice.findViewById(R.id.btn_weixin).performClick();
		Intent toPay = next(choice);
		ActivityController<PayTool> wx = Robolectric.buildActivity(PayTool.class, new Intent(toPay)).setup();
		Intent answer = next(wx.get());
		assertTrue(server.lastPrepay().contains("<total_fee>990</total_fee>"));
		open(answer);
		assertTrue(answer.getComponent().getClassName().equals(WXPayEntryActivity.class.getName()));
		ShadowToast.reset();
		wx.pause().stop().restart().start().resume();
		assertTrue(await(() -> wx.get().isFinishing()));
		assertEquals("支付成功", toast());
		assertEquals("0", wx.get().delivered.getStringExtra("paystate"));
		assertEquals(1, server.order(unpaid).getIntValue("pay"));
		assertEquals(7, server.order(unpaid).getIntValue("status"));

		back(choice, toPay, wx.get());
		assertEquals(300, shadowOf(choice).getResultCode());
		assertEquals("200", ((ZMDataMap) shadowOf(choice).getResultIntent().getSerializableExtra("key_return")).getValue("code"));
		back(orders, toChoice, choice);
		assertTrue(await(() -> "配送中".equals(state(orders, 0))));
	}

	/** With the stand-ins unpaid: WeChat is not installed; Alipay stops at its order_id_status check for a paid or unknown order. */
	@Test
	public void paymentFailurePaths() {
		login();
		int unpaid = order(2, 1, 2);
		ZMDataMap map = new ZMDataMap();
		map.putValue("order_id", "" + unpaid);
		map.putValue("order_sn", server.order(unpaid).getString("order_sn"));
		ZMPaymentModel choice = open(new Intent("ui_ZMPaymentModel").putExtra("key_data", map));
		choice.findViewById(R.id.btn_weixin).performClick();
		Intent toPay = next(choice);
		ShadowToast.reset();
		payWeixinTool wx = open(toPay);
		assertEquals("您没有安装微信，支付失败！", toast());
		assertTrue(wx.isFinishing());
		back(choice, toPay, wx);
		assertFalse(choice.isFinishing());
		assertEquals(0, server.order(unpaid).getIntValue("pay"));

		String[][] cases = {{"1", "订单已过期！"}, {"99", "订单不存在"}};
		for (String[] c : cases) {
			ShadowToast.reset();
			open(new Intent(RuntimeEnvironment.getApplication(), LjAlipayTool.class).putExtra("orderid", c[0]));
			assertEquals(c[1], toast());
		}
	}

	Object bridge(MainActivity main) throws Exception {
		WebView page = main.findViewById(R.id.content_view);
		shadowOf(page).getWebViewClient().onPageFinished(page, ApiConfig.mobileUrl);
		return shadowOf(page).getJavascriptInterface("jsAndroid");
	}

	static void call(Object js, String json) throws Exception {
		Method m = js.getClass().getMethod("androidFunction", String.class);
		m.setAccessible(true);
		m.invoke(js, json);
	}

	ZMBindMember card(MainActivity main, Object js, String type, String password) throws Exception {
		call(js, "{\"type\":" + type + "}");
		ZMBindMember screen = open(next(main));
		((EditText) screen.findViewById(R.id.member_number)).setText("88880001");
		((EditText) screen.findViewById(R.id.member_password)).setText(password);
		((EditText) screen.findViewById(R.id.card_number)).setText("?");
		assertFalse(screen.findViewById(R.id.btn_submit).isEnabled());
		((EditText) screen.findViewById(R.id.card_number)).setText(CaptchaManager.getInstance().getCode().toLowerCase());
		assertTrue(screen.findViewById(R.id.btn_submit).isEnabled());
		return screen;
	}

	@Test
	public void memberCardBindAndUnbindFromWebBridge() throws Exception {
		login();
		MainActivity main = start(MainActivity.class);
		Object js = bridge(main);
		for (String type : new String[] {"10", "11"}) {
			ZMBindMember screen = card(main, js, type, "666666");
			screen.findViewById(R.id.btn_submit).performClick();
			assertTrue(await(() -> screen.findViewById(R.id.layour_nextcode).getVisibility() == View.VISIBLE));
			assertEquals("验证码已发送到13800138000", text(screen.getWindow().getDecorView(), R.id.txt_himt));
			((EditText) screen.findViewById(R.id.tel_code_number)).setText(server.smsCode("13800138000"));
			assertEquals(type.equals("10") ? "绑定成功！" : "解绑成功！", clickToast(screen.findViewById(R.id.btn_code_submit)));
			assertTrue(screen.isFinishing());
		}
	}

	@Test
	public void memberCardMessages() throws Exception {
		login();
		MainActivity main = start(MainActivity.class);
		Object js = bridge(main);
		ZMBindMember screen = card(main, js, "10", "000000");
		assertEquals("网络繁忙，验证失败！", clickToast(screen.findViewById(R.id.btn_submit)));
		((EditText) screen.findViewById(R.id.member_password)).setText("");
		assertEquals("账号或者密码不能为空！", clickToast(screen.findViewById(R.id.btn_submit)));
		((EditText) screen.findViewById(R.id.member_password)).setText("666666");
		screen.findViewById(R.id.btn_submit).performClick();
		assertTrue(await(() -> screen.findViewById(R.id.layour_nextcode).getVisibility() == View.VISIBLE));
		assertEquals("手机验证码不能为空！", clickToast(screen.findViewById(R.id.btn_code_submit)));
		((EditText) screen.findViewById(R.id.tel_code_number)).setText("000000x");
		assertEquals("绑定失败！", clickToast(screen.findViewById(R.id.btn_code_submit)));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.layour_account).getVisibility());
	}
}

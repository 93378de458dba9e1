package com.xiaomi.gamecenter.awpay.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.gamesvc.GameServer;
import com.gamesvc.XiaomiApi;
import com.xiaomi.gamecenter.awpay.api.ApiClient;
import com.xiaomi.gamecenter.awpay.model.PayResultListener;
import com.xiaomi.gamecenter.awpay.util.Base64Util;
import com.xiaomi.gamecenter.awpay.util.CryptoUtil;
import com.xiaomi.gamecenter.awpay.util.PrefUtils;
import com.xiaomi.gamecenter.awpay.util.ResourceUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The pay fragments added to a plain activity, as the README's host does, against the stand-in pay server. */
@RunWith(RobolectricTestRunner.class)
public class PayFragmentTest {

	/** The host's listener: the code (802 for onSuccess) and what came with it. */
	static class Result implements PayResultListener {
		volatile int code;
		volatile String text;
		volatile int calls;

		@Override
		public void onSuccess(String cpOrderId) {
			text = cpOrderId;
			code = 802;
			calls++;
		}

		@Override
		public void onError(int code, String message) {
			text = message;
			this.code = code;
			calls++;
		}
	}

	GameServer server;
	Context app;
	ActivityController<Activity> host;
	BaseFragment fragment;
	Result result;

	@Before
	public void setUp() {
		server = GameServer.start();
		ApiClient.baseUrl = server.url();
		CryptoUtil.aesKey = XiaomiApi.AES_KEY;
		app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c9a1e7b2d4068");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The host's part: a plain activity adds the fragment with its arguments and listener. */
	private void open(BaseFragment f, String cpOrderId) {
		open(f, cpOrderId, XiaomiApi.APP_KEY);
	}

	private void open(BaseFragment f, String cpOrderId, String appKey) {
		Bundle args = new Bundle();
		args.putString("devAppId", "2882303761517");
		args.putString("appKey", appKey);
		args.putString("productCode", "diamond60");
		args.putInt("quantity", 1);
		args.putString("feeValue", "600");
		args.putString("goodsName", "60钻石");
		args.putString("cpOrderId", cpOrderId);
		args.putString("cpUserInfo", "player1");
		f.setArguments(args);
		result = new Result();
		f.setPayResultListener(result);
		fragment = f;
		host = Robolectric.buildActivity(Activity.class).setup();
		host.get().getFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
	}

	/** Idles the main looper until the listener has a code or the view is showing (at most 15 s); back from the pay app = pause and resume. */
	private void await(String shown, boolean resume) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (result.code == 0 && (shown == null || view(shown).getVisibility() != View.VISIBLE)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			if (resume) {
				host.pause().resume();
			}
			Thread.sleep(50);
		}
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The listener got this code once, and the fragment ended the host. */
	private void ended(int code) {
		assertEquals(code, result.code);
		assertEquals(1, result.calls);
		assertTrue(host.get().isFinishing());
	}

	private View view(String id) {
		View root = fragment.getView();
		if (root == null) {
			root = new View(app);
			root.setVisibility(View.GONE);
			return root;
		}
		return root.findViewById(ResourceUtil.getId(app, id));
	}

	private void installWeChat(int apiLevel) {
		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		wx.applicationInfo = new ApplicationInfo();
		wx.applicationInfo.packageName = wx.packageName;
		wx.applicationInfo.metaData = new Bundle();
		wx.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", apiLevel);
		shadowOf(app.getPackageManager()).installPackage(wx);
	}

	@Test
	public void alipayAnswersUnpaidThenPaidWhenAlipaySaysPaid() throws Exception {
		open(new AlipayFragment(), "cp-1");
		// not signed for password-free pay: the guide, at most 3 times
		await("btn_pass", false);
		assertTrue(((TextView) view("tv_scri")).getText().toString().contains("支付宝免密支付"));
		view("btn_pass").performClick();
		await(null, false);
		ended(803);
		assertEquals("支付失败", result.text);

		PayTask.nextResult = "resultStatus={9000};memo={};result={\"alipay_trade_app_pay_response\":{\"code\":\"10000\"}}";
		open(new AlipayFragment(), "cp-2");
		await("btn_pass", false);
		view("btn_pass").performClick();
		await(null, false);
		ended(802);
		assertEquals("cp-2", result.text);
		assertEquals(2, server.requests("order-manager/order/v3/createUnifiedOrder").size());
		assertEquals(1, server.requests("order-manager/token/v3").size());
		assertEquals(2, PrefUtils.getInt(app, app.getPackageName(), "alipayNum", 0));
	}

	@Test
	public void alipayAgreementSignedWithAPaidPayThenPaysWithoutPassword() throws Exception {
		PayTask.nextResult = "resultStatus={9000};memo={};result={\"alipay_trade_app_pay_response\":{\"code\":\"10000\"}}";
		open(new AlipayFragment(), "ORD-20240611-7781");
		await("btn_nopass", false);
		view("btn_nopass").performClick();
		await(null, false);
		ended(802);
		String p = server.requests("order-manager/order/v3/createUnifiedOrder").get(0).param("p");
		String order = new String(CryptoUtil.decrypt(Base64Util.decode(p), CryptoUtil.generateKey("")), "UTF-8");
		assertEquals("ORD-20240611-7781", new JSONObject(order).getString("cpOrderId"));

		// the next order's payment list says signed: pay without password
		open(new AlipayFragment(), "cp-8");
		await("btn_sure", false);
		view("btn_sure").performClick();
		await(null, false);
		ended(802);
		assertEquals("cp-8", result.text);
	}

	@Test
	public void wechatH5PayLoadsThePayPageAndAnswersUnpaid() throws Exception {
		installWeChat(0);
		open(new WxPayFragment(), "cp-3");
		await(null, true);
		ended(803);
		WebView web = (WebView) view("webview");
		assertEquals(server.url(), shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("wxpay\\/mweb?prepay_id=mi"));
		assertEquals(1, server.requests("order-manager/order/v3/queryReceiptStatus").size());
	}

	@Test
	public void wechatContractSignedAfterAPaidPayThenUsed() throws Exception {
		installWeChat(WxPayFragment.MIN_VERSION_CODE + 1);
		PrefUtils.put(app, app.getPackageName(), "wxSuccessNum", 1);
		XiaomiApi.wechatPays(server, true);
		open(new WxPayFragment(), "cp-4");
		await("btn_go_sign", true);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, PrefUtils.getInt(app, app.getPackageName(), "wxNum", 0));
		view("btn_go_sign").performClick();
		await(null, true);
		ended(802);
		assertEquals("cp-4", result.text);
		assertEquals(1, server.requests("order-manager/order/v3/sign/contract").size());

		// the next order's payment list says signed: pay without password
		open(new WxPayFragment(), "cp-5");
		await("btn_sure", false);
		assertEquals("使用微信免密支付", ((TextView) view("tv_title")).getText().toString());
		view("btn_sure").performClick();
		await(null, false);
		ended(802);
		assertEquals("cp-5", result.text);
		assertEquals(1, server.requests("order-manager/order/v3/queryReceiptStatus").size());
	}

	@Test
	public void anOrderAnswerNotSignedWithTheAppKeyIsRefused() throws Exception {
		open(new AlipayFragment(), "cp-6", "another-app-key");
		await(null, false);
		// no order: the charge ends there, and no payment is asked for, paid or queried
		ended(805);
		assertEquals(0, server.requests("order-manager/order/v3/getTransactionData").size());
		assertEquals(0, server.requests("order-manager/order/v3/queryReceiptStatus").size());
	}

	@Test
	public void wechatNotInstalledAnswers809() throws Exception {
		open(new WxPayFragment(), "cp-7");
		await(null, false);
		ended(809);
		assertEquals(0, server.requests().size());
	}
}

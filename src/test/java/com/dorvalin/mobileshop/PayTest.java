/*
 * Robolectric tests of ordering and paying. Buying starts from the cart or from a product's
 * buy-now button and reaches PrdOrderActivity, which needs an address before it submits.
 * payActivity then shows the order and hands off to the payment activity that was chosen. setUp
 * logs in user 1. tearDown waits for requests, stops the server and resets the static sAnswerPaid
 * flags of JARActivity and PayWxActivity; without that reset, a test that sets a flag true would
 * make later tests get a paid answer. Server state is read back through shop.list, and the helpers
 * wrap picking an address, submitting, choosing a method and returning a payment answer.
 */
package com.dorvalin.mobileshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalin.mobileshop.cart.CartActivity;
import com.dorvalin.mobileshop.cart.payActivity;
import com.dorvalin.mobileshop.deal.DealActivity;
import com.dorvalin.mobileshop.deal.DealdetailActivity;
import com.dorvalin.mobileshop.goumai.GoumaiActivity;
import com.dorvalin.mobileshop.product.PrdDetailActivity;
import com.dorvalin.mobileshop.product.PrdOrderActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.unionpay.uppayplugin.JARActivity;
import com.weixinpay.PayWxActivity;

import cn.sharesdk.onekeyshare.OnekeyShare;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Buy now, the order confirmation that makes the order, and paying it. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
	private ShopServer shop;

	@Before
	public void setUp() throws Exception {
		shop = ShopTestHelper.startShop();
		ShopTestHelper.login("1");
	}

	@After
	public void tearDown() throws Exception {
		ShopTestHelper.awaitRequests();
		shop.stop();
		JARActivity.sAnswerPaid = false;
		PayWxActivity.sAnswerPaid = false;
	}

	private JsonObject order(String ordersNo) throws Exception {
		// Linear scan of the server's orders by ordersNo; it returns null when no order has that
		// number.
		for (JsonElement e : shop.list("orders")) {
			if (e.getAsJsonObject().get("ordersNo").getAsString().equals(ordersNo)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static View popup() {
		// Reads the content view of the last popup window the application showed, so it must be
		// called right after the click that opens the popup.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** 收货地址 → AddressListActivity in pick mode → the first address. */
	private static void pickAddress(PrdOrderActivity order) throws Exception {
		// The click starts the address list. Child 1 is clicked because child 0 of that list is
		// the header row. The list's result code and intent are then handed back to the order
		// screen by hand, which has to happen after the click that sets them.
		order.findViewById(R.id.li_shouhuoo).performClick();
		Intent started = shadowOf(order).getNextStartedActivity();
		Activity list = ShopTestHelper.open(started);
		((ListView) list.findViewById(R.id.aty_prd_list)).getChildAt(1).performClick();
		shadowOf(order).receiveResult(started, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
	}

	/** 确定 on the order confirmation: the order made, payActivity's intent. */
	private static Intent submit(PrdOrderActivity order) throws Exception {
		// Returns null when the submit starts no activity, as when the server refuses the order.
		order.findViewById(R.id.cart_btnAmt).performClick();
		ShopTestHelper.awaitRequests();
		return shadowOf(order).getNextStartedActivity();
	}

	@Test
	public void orderConfirmationMakesTheOrderAndOpensPayment() throws Exception {
		CartTest.seedCart(shop);
		CartActivity cart = ShopTestHelper.open(ShopTestHelper.intent(CartActivity.class));
		// Idling after checking select-all lets the posted updates settle before the total is
		// used.
		cart.findViewById(R.id.cb_quanxuan).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		cart.findViewById(R.id.cart_btnAmt).performClick();
		PrdOrderActivity order = ShopTestHelper.open(shadowOf(cart).getNextStartedActivity());
		// Two lines are ordered. The total is worked out as 999.00 × 1 + 5699.00 × 2 = 12397.0, as
		// the next check shows.
		assertEquals("米粒 Note 13\n128GB\n颜色:白色\n999.00\nx1\n青果 X15\n128GB\n颜色:黑色\n5699.00\nx2\n",
				ShopTestHelper.texts(order.findViewById(R.id.li_list)));
		assertEquals("合计：¥12397.0", text(order, R.id.cart_txttotalAmt));

		// Submitting before an address is chosen only shows a toast.
		order.findViewById(R.id.cart_btnAmt).performClick();
		assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
		pickAddress(order);
		assertEquals("收货人：张三    电话：13800000000", text(order, R.id.tv_petel));
		assertEquals("收货地址：中关村大街1号", text(order, R.id.tv_dizhi));
		order.findViewById(R.id.re_zhifu).performClick();
		popup().findViewById(R.id.btn_yinlian).performClick();
		assertEquals("银联支付", text(order, R.id.tv_zhifuType));
		((EditText) order.findViewById(R.id.edit_beizhu)).setText("周末送货");

		Intent pay = submit(order);
		assertEquals("订单提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", pay.getStringExtra("goodsShareId"));
		JsonObject made = order(pay.getStringExtra("ordersNo"));
		// The stored order keeps the note typed into edit_beizhu, the total formatted to two
		// decimals, and userExpId "1" from the address that was picked.
		assertEquals("NOT_PAY 12397.00 周末送货 1", CartTest.values(made, "state", "zmoney", "info", "userExpId"));
		assertEquals(2, made.getAsJsonArray("children").size());
		// After the order, the server's cart keeps only the line that was not part of it.
		assertEquals("2 5 501 551 1\n", CartTest.carts(shop));
		Activity paying = ShopTestHelper.open(pay);
		assertEquals("订单编号: " + made.get("ordersNo").getAsString(), text(paying, R.id.pay_oderNo));
		assertEquals("订单金额: ¥12397.00", text(paying, R.id.pay_zmoney));
	}

	@Test
	public void buyNowOrdersTheOneLine() throws Exception {
		PrdDetailActivity detail = ShopTestHelper.open(ShopTestHelper.intent(PrdDetailActivity.class).putExtra("id", "1"));
		detail.findViewById(R.id.btn_goumai).performClick();
		// The buy-now selection itself makes a cart line, shown by the next check before any order
		// exists.
		CartTest.select(detail, 0, 1, 0);
		PrdOrderActivity order = ShopTestHelper.open(shadowOf(detail).getNextStartedActivity());
		assertEquals("青果 X15\n128GB\n颜色:白色\n5699.00\nx1\n", ShopTestHelper.texts(order.findViewById(R.id.li_list)));
		assertEquals("1 1 101 152 1\n", CartTest.carts(shop));

		pickAddress(order);
		JsonObject made = order(submit(order).getStringExtra("ordersNo"));
		assertEquals("5699.00", made.get("zmoney").getAsString());
		assertEquals("6 1 101 152 1", CartTest.values(made.getAsJsonArray("children").get(0).getAsJsonObject(), "id", "goodsId",
				"goodsSizeId", "goodsColorId", "goodsNums"));
		// Once ordered, the buy-now line is gone from the cart.
		assertEquals("", CartTest.carts(shop));
	}

	@Test
	public void buyNowBeyondStockMakesNoOrder() throws Exception {
		PrdDetailActivity detail = ShopTestHelper.open(ShopTestHelper.intent(PrdDetailActivity.class).putExtra("id", "3"));
		detail.findViewById(R.id.btn_goumai).performClick();
		// This selection goes beyond the stock. No cart line is made, submit starts nothing, and
		// the orders list keeps its 5 entries.
		CartTest.select(detail, 0, 0, 2);
		PrdOrderActivity order = ShopTestHelper.open(shadowOf(detail).getNextStartedActivity());
		assertEquals("", CartTest.carts(shop));
		pickAddress(order);
		assertEquals(null, submit(order));
		assertEquals("获取数据有误", ShadowToast.getTextOfLatestToast());
		assertEquals(5, shop.list("orders").size());
	}

	@Test
	public void goumaiPutsThePurchaseInACartLine() throws Exception {
		GoumaiActivity goumai = ShopTestHelper.open(ShopTestHelper.intent(GoumaiActivity.class).putExtra("goodsId", "5").putExtra("goodsNums", "2")
				.putExtra("goodsSizeId", "502").putExtra("goodsColorId", "552"));
		// payGoodsCart is called directly rather than through a click. Its request must finish
		// before the cart is read.
		goumai.payGoodsCart();
		ShopTestHelper.awaitRequests();
		assertEquals("1 5 502 552 2\n", CartTest.carts(shop));
	}

	/** payActivity for one of user 2's orders, as its callers open it. */
	private static Intent pay(String ordersNo) {
		// The extra keys, including "oderZmoney", are spelled as payActivity reads them.
		return ShopTestHelper.intent(payActivity.class).putExtra("ordersNo", ordersNo).putExtra("oderZmoney", "2299.00")
				.putExtra("extraTitle", "米粒 Redmi K70");
	}

	/** Chooses the payment method and taps 去支付; answers the intent of the screen it started. */
	private static Intent go(Activity pay, int method) {
		// The method is chosen in the popup before 去支付 is tapped. Idling then lets the posted
		// start of the payment screen run.
		pay.findViewById(R.id.re_zhifu).performClick();
		popup().findViewById(method).performClick();
		pay.findViewById(R.id.bngotopay).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(pay).getNextStartedActivity();
	}

	/** The payment stand-in started answers payActivity. */
	private static void answer(Activity pay, Intent started) throws Exception {
		// For every payment screen but PayWxActivity, its result code and intent are passed back
		// to payActivity. PayWxActivity's result is not passed back here.
		Activity stand = ShopTestHelper.open(started);
		if (stand.getClass() != PayWxActivity.class) {
			shadowOf(pay).receiveResult(started, shadowOf(stand).getResultCode(), shadowOf(stand).getResultIntent());
		}
		ShopTestHelper.awaitRequests();
	}

	@Test
	public void paymentNeedsAMethodAndTheStandInsLeaveTheOrderUnpaid() throws Exception {
		Activity pay = ShopTestHelper.open(pay("20261201000001"));
		assertEquals("订单编号: 20261201000001", text(pay, R.id.pay_oderNo));
		assertEquals("订单金额: ¥2299.00", text(pay, R.id.pay_zmoney));
		// Tapping 去支付 with no method chosen only shows a toast.
		pay.findViewById(R.id.bngotopay).performClick();
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
		pay.findViewById(R.id.re_zhifu).performClick();
		assertEquals("支付方式\n支付宝支付\n银联支付\n微信支付\n电子券支付\n无卡分期\n高校分期\n取消\n", ShopTestHelper.texts(popup()));

		// The Alipay screen first needs its dialog confirmed, so its result is passed back here
		// rather than through answer.
		Intent alipay = go(pay, R.id.btn_zhifubao);
		Activity demo = ShopTestHelper.open(alipay);
		CartTest.confirm("需要配置PARTNER | RSA_PRIVATE| SELLER");
		shadowOf(pay).receiveResult(alipay, shadowOf(demo).getResultCode(), shadowOf(demo).getResultIntent());
		answer(pay, go(pay, R.id.btn_yinlian));
		answer(pay, go(pay, R.id.btn_weixin));
		assertEquals("支付方式: 微信支付", text(pay, R.id.tv_zhifutype));
		assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
		assertEquals("订单已提交，请尽快付款", text(pay, R.id.tvpay_oderstate));
		assertEquals("去支付", text(pay, R.id.bngotopay));
		// After all three attempts the server still has the order as NOT_PAY.
		assertEquals("NOT_PAY", order("20261201000001").get("state").getAsString());
		pay.findViewById(R.id.btn_back).performClick();
		assertTrue(pay.isFinishing());
	}

	@Test
	public void installmentsOfferToCall() throws Exception {
		Activity pay = ShopTestHelper.open(pay("20261201000001"));
		int[] methods = { R.id.btn_wuka, R.id.btn_gaoxiao };
		String[] names = { "无卡分期", "高校分期" };
		// Each installment option leads to a dialog; confirming it starts an ACTION_CALL to the
		// same tel URI.
		for (int i = 0; i < methods.length; i++) {
			go(pay, methods[i]);
			CartTest.confirm(names[i] + "请致电：4000000000");
			Intent call = shadowOf(pay).getNextStartedActivity();
			assertEquals(Intent.ACTION_CALL, call.getAction());
			assertEquals("tel:4000000000", call.getDataString());
		}
	}

	@Test
	public void unionPayPaidShowsSuccessOffersShareAndOpensTheOrder() throws Exception {
		// JARActivity is set to answer paid. lastShown is cleared so the share check sees only
		// this test's share.
		JARActivity.sAnswerPaid = true;
		OnekeyShare.lastShown = null;
		Activity pay = ShopTestHelper.open(pay("20261201000001"));
		answer(pay, go(pay, R.id.btn_yinlian));
		assertEquals("订单支付成功，我们会尽快发货", text(pay, R.id.tvpay_oderstate));
		CartTest.confirm("恭喜您，已经支付完成;赶快分享一下把！");
		assertEquals("米粒 Redmi K70", OnekeyShare.lastShown.get("text"));

		assertEquals("查看订单", text(pay, R.id.bngotopay));
		pay.findViewById(R.id.bngotopay).performClick();
		Intent deal = shadowOf(pay).getNextStartedActivity();
		assertEquals(DealdetailActivity.class.getName(), deal.getComponent().getClassName());
		// 查看订单 opens the order's detail with actionStatus NOT_SEND and finishes payActivity.
		assertEquals("20261201000001 NOT_SEND", deal.getStringExtra("ordersNo") + " " + deal.getStringExtra("actionStatus"));
		assertTrue(pay.isFinishing());
	}

	@Test
	public void weChatPaidSavesTheOrderPaidOnce() throws Exception {
		PayWxActivity.sAnswerPaid = true;
		// The controller is kept so that this activity can be paused, stopped and destroyed before
		// the next payActivity opens.
		ActivityController<payActivity> paying = Robolectric.buildActivity(payActivity.class, pay("20261201000001")).setup();
		Activity pay = paying.get();
		answer(pay, go(pay, R.id.btn_weixin));
		assertEquals("订单支付成功，我们会尽快发货", text(pay, R.id.tvpay_oderstate));
		// A paid WeChat answer moves the order to NOT_SEND and records 微信支付 as payInfo.
		assertEquals("NOT_SEND 微信支付", CartTest.values(order("20261201000001"), "state", "payInfo"));
		ShopTestHelper.login("2"); // the order's owner sees it under 待发货
		Activity deals = ShopTestHelper.open(ShopTestHelper.intent(DealActivity.class));
		PersonTest.click(deals, deals.findViewById(R.id.rb_daifahuo));
		assertTrue(ShopTestHelper.shown(deals).contains("订单编号：20261201000001"));

		// an order already paid is refused: no success shown
		paying.pause().stop().destroy();
		Activity again = ShopTestHelper.open(pay("20261201000002"));
		answer(again, go(again, R.id.btn_weixin));
		assertEquals("订单已提交，请尽快付款", text(again, R.id.tvpay_oderstate));
		// paid, but the report is lost on the network: the user is told
		ShopTestHelper.noServer();
		Activity lost = ShopTestHelper.open(pay("20261201000001"));
		answer(lost, go(lost, R.id.btn_weixin));
		// With no server reachable, only the toast tells the user that the paid result was not
		// reported.
		assertEquals("支付结果提交失败", ShadowToast.getTextOfLatestToast());
	}
}

/*
 * Robolectric tests of the my-orders list and the order detail for user 2, against a fresh
 * ShopServer that holds one order in each of five states. Navigation uses PersonTest helpers:
 * fromPerson opens my orders, click performs a click and returns the intent it started (null when
 * none), and open starts that intent. The parallel arrays hold the expected values per tab, where
 * index i goes with TABS[i] and the order number ending in i + 1. Tests check rendered text,
 * toasts and dialogs, then the server's "orders" and "replies" lists.
 */
package com.dorvalin.mobileshop;

import static com.dorvalin.mobileshop.PersonTest.click;
import static com.dorvalin.mobileshop.PersonTest.confirm;
import static com.dorvalin.mobileshop.PersonTest.dialog;
import static com.dorvalin.mobileshop.PersonTest.fields;
import static com.dorvalin.mobileshop.PersonTest.fromPerson;
import static com.dorvalin.mobileshop.ShopTestHelper.open;
import static com.dorvalin.mobileshop.PersonTest.row;
import static com.dorvalin.mobileshop.ShopTestHelper.shown;
import static com.dorvalin.mobileshop.PersonTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;

import com.dorvalin.mobileshop.cart.payActivity;
import com.dorvalin.mobileshop.deal.DealActivity;
import com.dorvalin.mobileshop.product.PrdDetailActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** My orders and the order detail, for the seeded user with an order in each state. */
@RunWith(RobolectricTestRunner.class)
public class DealTest {
	/**
	 * Tab order matches the states NOT_PAY, NOT_SEND, NOT_TAKE, NOT_REPLY and NOT_OVER that the
	 * first test checks.
	 */
	private static final int[] TABS = { R.id.rb_daifukuan, R.id.rb_daifahuo, R.id.rb_daishouhuo, R.id.rb_daipingjia, R.id.rb_yiwancheng };
	private static final String[] TITLES = { "米粒 Redmi K70", "米粒 14", "星辰 Lucky 08", "米粒 Note 13", "青果 X14" };
	private static final String[] PRICES = { "2299.00", "3999.00", "1399.00", "999.00", "4399.00" };
	/**
	 * The order total, which differs from PRICES only where NUMS is above 1: 1399.00 × 2 =
	 * 2798.00.
	 */
	private static final String[] ZMONEY = { "2299.00", "3999.00", "2798.00", "999.00", "4399.00" };
	private static final int[] NUMS = { 1, 1, 2, 1, 1 };
	private ShopServer shop;

	@Before
	public void setUp() throws Exception {
		shop = ShopTestHelper.startShop();
		ShopTestHelper.login("2");
	}

	@After
	public void tearDown() throws Exception {
		ShopTestHelper.awaitRequests();
		shop.stop();
	}

	/** Opens the order detail from the row of that tab in my orders. */
	private static Activity detail(Activity deals, int tab) throws Exception {
		// The tab must show at least one order, since row 0 is opened.
		click(deals, deals.findViewById(tab));
		return open(click(deals, row(deals, 0)));
	}

	@Test
	public void eachTabListsItsOrdersAndARowOpensTheDetailInItsState() throws Exception {
		Activity deals = fromPerson(R.id.usercenter_myorder_layout);
		String[] states = { "NOT_PAY", "NOT_SEND", "NOT_TAKE", "NOT_REPLY", "NOT_OVER" };
		String[] buttons = { "删除订单\n去支付\n", "", "确认收货\n", "商品评分\n评价\n", "删除订单\n" };
		for (int i = 0; i < TABS.length; i++) {
			click(deals, deals.findViewById(TABS[i]));
			// For i = 2 the tab must show order 20261201000003, 星辰 Lucky 08, ¥2798.00, x2.
			assertTrue(shown(deals), shown(deals).contains("订单编号：2026120100000" + (i + 1) + "\n" + TITLES[i] + "\n¥" + ZMONEY[i] + "\nx" + NUMS[i] + "\n"));
			// Splitting into exactly 2 pieces means "订单编号" appears once, so each tab lists exactly
			// one order.
			assertEquals(2, shown(deals).split("订单编号").length);
			Intent detail = click(deals, row(deals, 0));
			assertEquals(states[i], detail.getStringExtra("actionStatus"));
			String shown = shown(open(detail));
			// The detail starts with the tab's own label as its state title; the buttons shown
			// depend on the state, and NOT_SEND has none.
			assertTrue(shown, shown.startsWith(text(deals, TABS[i]).getText() + "\n收货人：李四    电话：13900000000\n收货地址：广东省广州市天河区天河路208号\n"
					+ TITLES[i] + "\n128GB\n黑色\n￥" + PRICES[i] + "\nx" + NUMS[i] + "\n"));
			assertTrue(shown, shown.contains("订单金额(含运费)：￥" + ZMONEY[i] + "\n备注信息：工作日送货\n成交时间：2026-12-0" + (i + 1)
					+ " 10:00:00\n" + buttons[i] + "示例商城"));
		}
	}

	@Test
	public void tickingAndSelectAllGiveTheTotalToPay() throws Exception {
		// deepCopy keeps the seeded order unchanged; the copy gets its own id, number and a total
		// of 100.00, and lands as row 1 on the opening tab.
		JsonObject another = shop.list("orders").get(0).deepCopy().getAsJsonObject();
		another.addProperty("id", "6");
		another.addProperty("ordersNo", "20261201000006");
		another.addProperty("zmoney", "100.00");
		shop.list("orders").add(another);
		Activity deals = fromPerson(R.id.usercenter_myorder_layout);
		assertEquals(null, click(deals, deals.findViewById(R.id.deal_btnAmt)));
		assertEquals("请选择要结算的订单", ShadowToast.getTextOfLatestToast());
		row(deals, 1).findViewById(R.id.cb_deal).performClick();
		// Ticking only the copy gives 100.0; select-all then gives 2299 + 100 = 2399.0, and
		// clearing it gives 0.0.
		assertEquals("合计：100.0", text(deals, R.id.deal_txttotalAmt).getText().toString());
		deals.findViewById(R.id.cb_dealquanxuan).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("合计：2399.0", text(deals, R.id.deal_txttotalAmt).getText().toString());
		assertEquals(payActivity.class.getName(), click(deals, deals.findViewById(R.id.deal_btnAmt)).getComponent().getClassName());
		deals.findViewById(R.id.cb_dealquanxuan).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("合计：0.0", text(deals, R.id.deal_txttotalAmt).getText().toString());
	}

	@Test
	public void deleteRemovesTheTickedOrders() throws Exception {
		Activity deals = fromPerson(R.id.usercenter_myorder_layout);
		click(deals, deals.findViewById(R.id.bn_del));
		assertEquals("请选择要删除的订单", ShadowToast.getTextOfLatestToast());
		// Row 0 of the opening tab is order 1; here the delete needs no confirming dialog.
		row(deals, 0).findViewById(R.id.cb_deal).performClick();
		click(deals, deals.findViewById(R.id.bn_del));
		assertEquals("删除订单成功", ShadowToast.getTextOfLatestToast());
		assertFalse(shown(deals).contains("订单编号"));
		// Order 1 is gone from the server, so the first order left is id 2.
		assertEquals("2", fields(shop.list("orders").get(0), "id"));
	}

	@Test
	public void pullToRefreshShowsWhatTheShopChanged() throws Exception {
		Activity deals = fromPerson(R.id.usercenter_myorder_layout);
		click(deals, deals.findViewById(R.id.rb_daishouhuo));
		// the merchant ships the order awaiting shipping
		shop.list("orders").get(1).getAsJsonObject().addProperty("state", "NOT_TAKE");
		View list = deals.findViewById(R.id.aty_prd_list);
		// A 400-pixel downward drag at x = 100: DOWN at y = 10, MOVE from 60 to 360, UP at 410.
		for (int y = 10; y <= 410; y += 50) {
			int action = y == 10 ? MotionEvent.ACTION_DOWN : y == 410 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, y, 0));
		}
		ShopTestHelper.awaitRequests();
		// After the refresh the 待收货 tab lists both order 2 and order 3.
		assertTrue(shown(deals), shown(deals).contains("订单编号：20261201000002\n"));
		assertTrue(shown(deals).contains("订单编号：20261201000003\n"));
	}

	@Test
	public void unpaidOrderGoesToPayment() throws Exception {
		Activity detail = detail(fromPerson(R.id.usercenter_myorder_layout), R.id.rb_daifukuan);
		Intent pay = click(detail, detail.findViewById(R.id.pay_btnAmt));
		// The order number and total travel as the "ordersNo" and "oderZmoney" extras.
		assertEquals(payActivity.class.getName() + " 20261201000001 2299.00", pay.getComponent().getClassName() + " "
				+ pay.getStringExtra("ordersNo") + " " + pay.getStringExtra("oderZmoney"));
		assertTrue(detail.isFinishing());
	}

	@Test
	public void unpaidAndFinishedOrdersAreDeletedAfterConfirming() throws Exception {
		// The controller is kept so the list can be paused and resumed, which reloads it after
		// each delete.
		ActivityController<DealActivity> deals = Robolectric.buildActivity(DealActivity.class, ShopTestHelper.intent(DealActivity.class)).setup();
		for (int tab : new int[] { R.id.rb_daifukuan, R.id.rb_yiwancheng }) {
			Activity detail = detail(deals.get(), tab);
			click(detail, detail.findViewById(R.id.del_btnAmt));
			assertEquals("你确定要删除么？", dialog());
			confirm();
			ShopTestHelper.awaitRequests();
			assertEquals("删除订单成功", ShadowToast.getTextOfLatestToast());
			assertTrue(detail.isFinishing());
			deals.pause().resume();
			ShopTestHelper.awaitRequests();
			assertFalse(shown(deals.get()).contains("订单编号"));
		}
		// the shop keeps the orders the user deleted
		assertEquals(5, shop.list("orders").size());
	}

	@Test
	public void confirmingReceiptAsksForTheComment() throws Exception {
		Activity detail = detail(fromPerson(R.id.usercenter_myorder_layout), R.id.rb_daishouhuo);
		// The comment area stays hidden until receipt is confirmed.
		assertFalse(detail.findViewById(R.id.linpingjia).isShown());
		click(detail, detail.findViewById(R.id.pay_btnAmt));
		assertEquals("你确定要确认收货么？", dialog());
		confirm();
		ShopTestHelper.awaitRequests();
		assertEquals("确认收货成功,给个评价吧！", ShadowToast.getTextOfLatestToast());
		assertTrue(shown(detail), shown(detail).startsWith("待评价\n"));
		assertTrue(shown(detail).endsWith("商品评分\n评价\n示例商城\n"));
		// Orders index 2 is the received order, now awaiting a comment.
		assertEquals("NOT_REPLY", fields(shop.list("orders").get(2), "state"));
	}

	@Test
	public void commentNeedsStarsAndTextThenFinishesTheOrder() throws Exception {
		Activity detail = detail(fromPerson(R.id.usercenter_myorder_layout), R.id.rb_daipingjia);
		// text without stars, then stars without text
		for (int i = 0; i < 2; i++) {
			// Pass 0 has text and no rating; pass 1 has a rating of 4 and empty text. Both are
			// refused with the same notice.
			text(detail, R.id.edit_comment_id).setText(i == 0 ? "很好用" : "");
			if (i == 1) {
				((RatingBar) detail.findViewById(R.id.app_ratingbar)).setRating(4);
			}
			click(detail, detail.findViewById(R.id.pay_btnAmt));
			assertEquals("通知 请先评分或评价！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle() + " " + dialog());
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
		}
		// The rating of 4 from pass 1 is still set, so adding text now lets the comment go
		// through.
		text(detail, R.id.edit_comment_id).setText("很好用");
		click(detail, detail.findViewById(R.id.pay_btnAmt));
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		assertTrue(shown(detail), shown(detail).startsWith("已完成\n"));
		assertFalse(detail.findViewById(R.id.pay_btnAmt).isShown());
		assertEquals("NOT_OVER", fields(shop.list("orders").get(3), "state"));
		Activity goods = open(ShopTestHelper.intent(PrdDetailActivity.class).putExtra("id", "8"));
		click(goods, goods.findViewById(R.id.ll_prd_pingjia));
		// Goods 8 is the commented product, and its reviews show the new text under a timestamp.
		assertTrue(shown(goods), shown(goods).matches("(?s).*\n评价\n\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\n很好用\n.*"));
		// Index 3 is the new reply, after three seeded ones: goods 8, user 2, four stars.
		assertEquals("8 2 4", fields(shop.list("replies").get(3), "goodsId", "usersId", "star"));
	}
}

/*
 * Robolectric tests that drive the cart screens against a local ShopServer, started fresh for each
 * test with user 1 logged in. Each test builds screen state by clicking views. It then checks
 * toasts, the rendered row texts and the server's "carts" list, read back through carts. The
 * select helper takes the activity the caller just started, makes the size, colour and count
 * choices, and delivers the result back to the caller by hand. tearDown waits for outstanding
 * requests before stopping the server.
 */
package com.dorvalin.mobileshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.dorvalin.mobileshop.ShopTestHelper.open;
import static com.dorvalin.mobileshop.ShopTestHelper.intent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalin.mobileshop.cart.CartActivity;
import com.dorvalin.mobileshop.cart.CartItem;
import com.dorvalin.mobileshop.product.PrdDetailActivity;
import com.dorvalin.mobileshop.product.PrdOrderActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

import java.util.List;

/** Adding to the cart from the product page, and the cart: its lines, sums, deleting, editing and checking out. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
	/**
	 * Tests read and change this server's lists directly, as seedCart and carts do.
	 */
	private ShopServer shop;

	@Before
	public void setUp() throws Exception {
		shop = ShopTestHelper.startShop();
		// Tests that need another login state call login again.
		ShopTestHelper.login("1");
	}

	@After
	public void tearDown() throws Exception {
		// Outstanding requests are awaited first, so the server is stopped only after they finish.
		ShopTestHelper.awaitRequests();
		shop.stop();
	}


	/** The fields' values, space-separated. */
	static String values(JsonObject o, String... fields) {
		StringBuilder sb = new StringBuilder();
		for (String f : fields) {
			// A separator goes only before a value that is not the first, so the fields 1, 1, 102,
			// 151 and 2 give "1 1 102 151 2".
			sb.append(sb.length() > 0 ? " " : "").append(o.get(f).getAsString());
		}
		return sb.toString();
	}

	/** The cart lines on the server as "user goods size colour count", one a line. */
	static String carts(ShopServer shop) throws Exception {
		StringBuilder sb = new StringBuilder();
		// Lines come out in list order and without their id, so the expected strings depend on
		// insertion order.
		for (JsonElement e : shop.list("carts")) {
			sb.append(values(e.getAsJsonObject(), "usersId", "goodsId", "goodsSizeId", "goodsColorId", "goodsNums")).append('\n');
		}
		return sb.toString();
	}

	/** Two lines for user 1 (青果 X15 128GB 黑色 x2, 米粒 Note 13 128GB 白色 x1) and one of user 2. */
	static void seedCart(ShopServer shop) throws Exception {
		String[] fields = { "id", "usersId", "goodsId", "goodsSizeId", "goodsColorId", "goodsNums" };
		// Each string gives the values for fields in order. "1 1 1 101 151 2" is cart id 1 for
		// user 1, goods 1, size 101, colour 151, count 2; all are stored as JSON strings.
		for (String line : new String[] { "1 1 1 101 151 2", "2 1 8 801 852 1", "3 2 5 501 551 1" }) {
			JsonObject o = new JsonObject();
			for (int i = 0; i < fields.length; i++) {
				o.addProperty(fields[i], line.split(" ")[i]);
			}
			// Added to the server's own list, so the app sees these lines on its next request.
			shop.list("carts").add(o);
		}
	}

	/** In the PrdSelectActivity the caller started: picks that size and colour, n more, 确定; hands the result back. */
	static void select(Activity caller, int size, int color, int more) throws Exception {
		// getNextStartedActivity removes the intent it returns, so each call sees only activities
		// started since the last one.
		Intent started = shadowOf(caller).getNextStartedActivity();
		Activity select = open(started);
		((AdapterView<?>) select.findViewById(R.id.grid_guige)).performItemClick(null, size, size);
		((AdapterView<?>) select.findViewById(R.id.grid_yanse)).performItemClick(null, color, color);
		// Each click adds one to the count: with more = 1 the line ends up with 2, as in
		// addToCartFromTheProductPage.
		for (int i = 0; i < more; i++) {
			select.findViewById(R.id.tv_shuliang_jia).performClick();
		}
		select.findViewById(R.id.btn_queding).performClick();
		// Robolectric does not deliver results between activities by itself, so the selection's
		// result code and intent are handed to the caller here.
		shadowOf(caller).receiveResult(started, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		// Waits for the add or update request the caller sends on receiving the result.
		ShopTestHelper.awaitRequests();
	}

	/**
	 * Checks the newest dialog's message and presses its positive button, then idles the main
	 * looper so work posted by that button runs.
	 */
	static void confirm(String message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * getChildAt counts only the rows the list has laid out, from the first visible one.
	 */
	private static View row(Activity cart, int i) {
		return ((ListView) cart.findViewById(R.id.cart_lvProducts)).getChildAt(i);
	}

	private static String total(Activity cart) {
		return ((TextView) cart.findViewById(R.id.cart_txttotalAmt)).getText().toString();
	}

	@Test
	public void addToCartFromTheProductPage() throws Exception {
		// With this login, the cart button starts LoginActivity instead of the selection screen.
		ShopTestHelper.login("");
		PrdDetailActivity detail = open(intent(PrdDetailActivity.class).putExtra("id", "1"));
		detail.findViewById(R.id.btn_gouwuche).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		ShopTestHelper.login("1");
		detail.findViewById(R.id.btn_gouwuche).performClick();
		// Size index 1 and colour index 0 with one more give the server line "1 1 102 151 2":
		// goods 1, size 102, colour 151, count 2.
		select(detail, 1, 0, 1);
		assertEquals("成功加入购物车", ShadowToast.getTextOfLatestToast());
		assertEquals("1 1 102 151 2\n", carts(shop));
	}

	@Test
	public void addingTheSameAgainBeyondStockIsRefused() throws Exception {
		PrdDetailActivity detail = open(intent(PrdDetailActivity.class).putExtra("id", "3"));
		detail.findViewById(R.id.btn_gouwuche).performClick();
		select(detail, 0, 0, 1);
		assertEquals("1 3 301 351 2\n", carts(shop));
		// the size has 2 in stock: one more of the same line is refused
		detail.findViewById(R.id.btn_gouwuche).performClick();
		// The same size and colour with no extra count adds one more to a line that already holds
		// the 2 in stock.
		select(detail, 0, 0, 0);
		assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
		assertEquals("1 3 301 351 2\n", carts(shop));
	}

	@Test
	public void cartFromMainShowsLinesSumsTheTickedAndChecksOut() throws Exception {
		seedCart(shop);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits for the requests MainActivity sends while it is set up.
		ShopTestHelper.awaitRequests();
		main.findViewById(R.id.rb_cart).performClick();
		CartActivity cart = open(shadowOf(main).getNextStartedActivity());
		assertEquals("青果 X15\n128GB\n颜色分类：黑色\n¥5699.00\nx2\n编辑\n", ShopTestHelper.texts(row(cart, 0)));
		assertEquals("米粒 Note 13\n128GB\n颜色分类：白色\n¥999.00\nx1\n编辑\n", ShopTestHelper.texts(row(cart, 1)));
		ListView list = (ListView) cart.findViewById(R.id.cart_lvProducts);
		assertEquals(2, list.getCount());
		assertEquals("https://shop.example/img/goods1_c1.jpg", ((CartItem) list.getAdapter().getItem(0)).getImageUrl());

		// With nothing ticked, checkout only shows a toast.
		cart.findViewById(R.id.cart_btnAmt).performClick();
		assertEquals("请选择要结算的订单", ShadowToast.getTextOfLatestToast());
		row(cart, 0).findViewById(R.id.cb_cart).performClick();
		// Ticking row 0 sums price times count: 5699 × 2 = 11398.0.
		assertEquals("合计：¥11398.0", total(cart));
		cart.findViewById(R.id.cb_quanxuan).performClick();
		// The select-all change is posted, so the looper is idled before the total is read: 11398
		// + 999 = 12397.0.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("合计：¥12397.0", total(cart));

		cart.findViewById(R.id.cart_btnAmt).performClick();
		Intent order = shadowOf(cart).getNextStartedActivity();
		assertEquals(PrdOrderActivity.class.getName(), order.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		List<CartItem> lines = (List<CartItem>) order.getSerializableExtra("list");
		assertEquals(2, lines.size());
		assertEquals("1", lines.get(0).getCartId());
		assertEquals("2", lines.get(1).getCartId());
		assertTrue(cart.isFinishing());
	}

	@Test
	public void deleteAsksThenRemovesTheTickedLines() throws Exception {
		seedCart(shop);
		CartActivity cart = open(intent(CartActivity.class));
		// Delete asks first even with nothing ticked; the "nothing selected" toast appears only
		// after confirming, and all 3 server lines, user 2's included, stay.
		cart.findViewById(R.id.bn_del).performClick();
		confirm("你确定要删除么？");
		assertEquals("请选择要删除的订单", ShadowToast.getTextOfLatestToast());
		assertEquals(3, shop.list("carts").size());

		row(cart, 1).findViewById(R.id.cb_cart).performClick();
		cart.findViewById(R.id.bn_del).performClick();
		confirm("你确定要删除么？");
		ShopTestHelper.awaitRequests();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1 1 101 151 2\n2 5 501 551 1\n", carts(shop));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ((ListView) cart.findViewById(R.id.cart_lvProducts)).getChildCount());
		// The only ticked line was deleted and the remaining one is unticked, so the total drops
		// to 0.
		assertEquals("合计：¥0.0", total(cart));
		// a delete lost on the network: the line comes back from the server
		row(cart, 0).findViewById(R.id.cb_cart).performClick();
		ShopTestHelper.noServer();
		cart.findViewById(R.id.bn_del).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs main-looper tasks one at a time while HttpUtils reports idle, so the loop stops
		// once confirming has put the delete request in flight.
		while (com.lidroid.xutils.HttpUtils.isIdle()) { // until 确定 sends the delete; its answer waits
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		Thread.sleep(500);
		ShopTestHelper.useProxy(shop.port());
		ShopTestHelper.awaitRequests();
		// The line is still listed because the server still has it.
		assertEquals(1, ((ListView) cart.findViewById(R.id.cart_lvProducts)).getCount());

		row(cart, 0).findViewById(R.id.cb_cart).performClick();
		cart.findViewById(R.id.bn_del).performClick();
		confirm("你确定要删除么？");
		ShopTestHelper.awaitRequests();
		// After the last line is deleted, checkout shows the toast and starts nothing.
		cart.findViewById(R.id.cart_btnAmt).performClick();
		assertEquals("请选择要结算的订单", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(cart).getNextStartedActivity());
	}

	@Test
	public void editChangesTheLine() throws Exception {
		seedCart(shop);
		CartActivity cart = open(intent(CartActivity.class));
		row(cart, 0).findViewById(R.id.tv_cartedit).performClick();
		// Size index 1, colour index 1 and one more: the seeded count 2 becomes 3, and the server
		// line becomes size 102, colour 152.
		select(cart, 1, 1, 1);
		assertEquals("更新购物车成功！", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("青果 X15\n256GB\n颜色分类：白色\n¥6199.00\nx3\n编辑\n", ShopTestHelper.texts(row(cart, 0)));
		// Only the first line is checked, since the other seeded lines follow it.
		assertTrue(carts(shop).startsWith("1 1 102 152 3\n"));
	}

	@Test
	public void emptyCartSendsShopping() throws Exception {
		CartActivity cart = open(intent(CartActivity.class));
		// With no cart lines the empty-state view is shown, and its button starts MainActivity.
		assertTrue(cart.findViewById(R.id.cart_linenull).isShown());
		cart.findViewById(R.id.cart_btnstroll).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
	}
}

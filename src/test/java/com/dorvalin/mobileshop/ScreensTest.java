/*
 * Opens the app's screens with Robolectric but without a shop server. setUp points HTTP at a
 * loopback port where nothing listens and stores user id 1 as logged in, and each open waits for
 * pending requests so their failure callbacks have run. The tests check that each screen inflates
 * its layout from the extras its callers pass and that the map screen hands the address to another
 * app. They also check that the Alipay screen with blank merchant keys returns unpaid, and that
 * failed requests end in the connection-failure toast or leave the login screen open.
 */
package com.dorvalin.mobileshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.dorvalin.mobileshop.ShopTestHelper.open;
import static com.dorvalin.mobileshop.ShopTestHelper.intent;
import static com.dorvalin.mobileshop.ShopTestHelper.shown;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvalin.mobileshop.alipay.PayDemoActivity;
import com.dorvalin.mobileshop.cart.CartActivity;
import com.dorvalin.mobileshop.cart.CartItem;
import com.dorvalin.mobileshop.cart.payActivity;
import com.dorvalin.mobileshop.deal.DealActivity;
import com.dorvalin.mobileshop.deal.DealdetailActivity;
import com.dorvalin.mobileshop.goumai.GoumaiActivity;
import com.dorvalin.mobileshop.person.AddressAddActivity;
import com.dorvalin.mobileshop.person.AddressListActivity;
import com.dorvalin.mobileshop.person.PinglunActivity;
import com.dorvalin.mobileshop.person.ShoucangActivity;
import com.dorvalin.mobileshop.product.PrdDetailActivity;
import com.dorvalin.mobileshop.product.PrdGridActivity;
import com.dorvalin.mobileshop.product.PrdListActivity;
import com.dorvalin.mobileshop.product.PrdOrderActivity;
import com.dorvalin.mobileshop.product.PrdSelectActivity;
import com.dorvalin.mobileshop.shangjia.MapActivity;
import com.dorvalin.mobileshop.shangjia.ShangjiaBean;
import com.dorvalin.mobileshop.shangjia.ShangjiaListActivity;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProgressDialog;

import java.util.ArrayList;

/** Every screen opens with the extras its callers give; without a shop server each request ends in its failure path. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Before
	public void setUp() throws Exception {
		// Must run before any screen opens, so requests fail to connect rather than reach another
		// host.
		ShopTestHelper.noServer();
		// Screens that need a logged-in user find userid 1 in shared preferences.
		ShopTestHelper.login("1");
	}

	@After
	public void tearDown() throws Exception {
		// Lets the callbacks of failing requests run before the test ends.
		ShopTestHelper.awaitRequests();
	}

	@Test
	public void everyScreenOpensWithItsLayout() throws Exception {
		// Parallel to intents: ids[i] must exist in the screen that intents[i] opens, and several
		// layouts share the view aty_prd_list.
		int[] ids = { R.id.login_login_txt, R.id.et_search_key, R.id.webviewfq, R.id.cart_lvProducts, R.id.rg_deal,
				R.id.spinner_sheng, R.id.aty_prd_list, R.id.aty_prd_list, R.id.prdetail_baseInfo_name, R.id.aty_prd_grid,
				R.id.aty_prd_list, R.id.grid_guige, R.id.aty_prd_list };
		Intent[] intents = { intent(LoginActivity.class), intent(SearchActivity.class),
				intent(FenqiJFenActivity.class).putExtra("title", "分期购").putExtra("c2", "60"), intent(CartActivity.class),
				intent(DealActivity.class), intent(AddressAddActivity.class),
				intent(AddressListActivity.class).putExtra("intentType", "PrdOrderActivity"), intent(ShoucangActivity.class),
				intent(PrdDetailActivity.class).putExtra("id", "1"), intent(PrdGridActivity.class),
				intent(PrdListActivity.class).putExtra("title", "果粉专场").putExtra("cid", "2"),
				intent(PrdSelectActivity.class).putExtra("id", "1"), intent(ShangjiaListActivity.class) };
		for (int i = 0; i < ids.length; i++) {
			// The screen's class name is the failure message, which names the screen whose view
			// was missing.
			assertNotNull(intents[i].getComponent().getClassName(), open(intents[i]).findViewById(ids[i]));
		}

		assertTrue(shown(open(intent(RegisterActivity.class))).contains("注册"));
		assertTrue(shown(open(intent(GetpwdActivity.class))).contains("找回密码"));
		assertTrue(shown(open(intent(HuishouActivity.class))).contains("回收"));
		assertTrue(shown(open(intent(AboutusActivity.class))).contains("4000000000"));
		// Exact equality: the comment screen must show its title and no other text.
		assertEquals("商品评论\n", shown(open(intent(PinglunActivity.class))));
		// Checks only that the purchase screen builds with its four extras; none of its own views
		// is asserted.
		assertNotNull(open(intent(GoumaiActivity.class).putExtra("goodsId", "1").putExtra("goodsNums", "1")
				.putExtra("goodsSizeId", "1").putExtra("goodsColorId", "1")).findViewById(android.R.id.content));
		assertTrue(shown(open(intent(payActivity.class).putExtra("ordersNo", "20261210001").putExtra("oderZmoney", "1999.0")))
				.contains("订单编号: 20261210001"));
		// The actionStatus extra NOT_PAY must give the title state 待付款.
		assertEquals("待付款", ((TextView) open(intent(DealdetailActivity.class).putExtra("ordersNo", "20261210001")
				.putExtra("actionStatus", "NOT_PAY")).findViewById(R.id.tv_titlestate)).getText().toString());

		CartItem item = new CartItem();
		item.setGoodsId("1");
		item.setCount("2");
		item.setPrice("1999.0");
		item.setGuige("64G");
		item.setYanse("黑色");
		item.setTitle("示例手机");
		item.setImageUrl("https://www.shop.example/img/1.jpg");
		ArrayList<CartItem> list = new ArrayList<CartItem>();
		list.add(item);
		// The total is count times price: 2 × 1999.0 = 3998.0, shown as 合计：¥3998.0.
		assertTrue(shown(open(intent(PrdOrderActivity.class).putExtra("list", list).putExtra("isfromselect", true)))
				.contains("合计：¥3998.0"));
	}

	@Test
	public void mapHandsTheStoreToTheMapApp() throws Exception {
		// Gson fills only the address; the store's other fields keep their defaults.
		ShangjiaBean.Shangjia store = new Gson().fromJson("{\"address\":\"北京市海淀区中关村大街1号\"}", ShangjiaBean.Shangjia.class);
		Activity map = open(intent(MapActivity.class).putExtra("shangjia", store));
		// The map screen starts a VIEW intent as soon as it opens and finishes itself.
		Intent view = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// Uri.decode undoes the encoding of the Chinese address in the geo query.
		assertEquals("geo:0,0?q=北京市海淀区中关村大街1号", Uri.decode(view.getDataString()));
		assertTrue(map.isFinishing());
	}

	@Test
	public void alipayWithBlankMerchantKeysAnswersUnpaid() throws Exception {
		Activity pay = open(intent(PayDemoActivity.class).putExtra("ordersNo", "20261210001").putExtra("oderZmoney", "1999.0"));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("需要配置PARTNER | RSA_PRIVATE| SELLER", shadowOf(dialog).getMessage().toString());
		// Confirming the dialog gives result code 1 with payState false; idle runs the posted work
		// before the checks.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, shadowOf(pay).getResultCode());
		assertFalse(shadowOf(pay).getResultIntent().getBooleanExtra("payState", true));
		assertTrue(pay.isFinishing());
	}

	@Test
	public void withoutServerRequestsEndInTheScreensFailurePath() throws Exception {
		open(intent(FenqiJFenActivity.class).putExtra("c2", "60"));
		ShopTestHelper.awaitToast("无法连接到服务器");
		// No toast is awaited for the list screen; the next awaitToast passes once the latest
		// toast, whichever screen showed it, has the failure text.
		open(intent(PrdListActivity.class));
		open(intent(PrdDetailActivity.class).putExtra("id", "1"));
		ShopTestHelper.awaitToast("无法连接到服务器");

		Activity login = open(intent(LoginActivity.class));
		((EditText) login.findViewById(R.id.login_username_input_txt)).setText("13800000000");
		((EditText) login.findViewById(R.id.login_pwd_input_txt)).setText("123456");
		login.findViewById(R.id.login_login_txt).performClick();
		ShopTestHelper.awaitRequests();
		// The latest progress dialog must be dismissed after the failed login, and the login
		// screen stays open.
		assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
		assertFalse(login.isFinishing());
	}
}

/*
 * Robolectric tests of the person centre in MainActivity, the address list and editor, picking an
 * address for an order, and favourites, against a ShopServer with user 1 logged in by setUp. The
 * package-visible static helpers click, fromPerson, row, text, fields, dialog and confirm give
 * other tests the same way to click and wait, find list rows, and read dialogs and stored JSON.
 * Popups and alert dialogs are reached through Robolectric's record of the latest one shown. The
 * address tests check both the screen and the addresses list the server holds afterwards.
 */
package com.dorvalin.mobileshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.dorvalin.mobileshop.ShopTestHelper.open;
import static com.dorvalin.mobileshop.ShopTestHelper.intent;
import static com.dorvalin.mobileshop.ShopTestHelper.shown;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorvalin.mobileshop.cart.CartItem;
import com.dorvalin.mobileshop.deal.DealActivity;
import com.dorvalin.mobileshop.person.AddressListActivity;
import com.dorvalin.mobileshop.person.PinglunActivity;
import com.dorvalin.mobileshop.person.ShoucangActivity;
import com.dorvalin.mobileshop.product.PrdDetailActivity;
import com.dorvalin.mobileshop.product.PrdOrderActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import shopserver.ShopServer;

/** The person centre, the user's addresses (list, add, edit, delete, pick) and favourites; helpers DealTest shares. */
@RunWith(RobolectricTestRunner.class)
public class PersonTest {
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
	}

	/** Clicks the view, waits for the answers and gives the activity started, if any. */
	static Intent click(Activity activity, View view) throws Exception {
		// Returns null when the click starts no activity, as when it only opens a dialog.
		view.performClick();
		ShopTestHelper.awaitRequests();
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Opens the person centre (MainActivity's 我的 tab), then one of its screens. */
	static Activity fromPerson(int itemId) throws Exception {
		// MainActivity is opened with the login extra true, and the screen the item starts is then
		// opened; the item must start an activity.
		Activity main = open(intent(MainActivity.class).putExtra("login", true));
		return open(click(main, main.findViewById(itemId)));
	}

	/** The row of the list's item at that position (after the header row). */
	static View row(Activity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.aty_prd_list);
		// ListView children are only the visible rows, so the index is the position, plus 1 for
		// the header, minus the first visible position. For example, position 0 with row 0 visible
		// gives child 1.
		return list.getChildAt(position + 1 - list.getFirstVisiblePosition());
	}

	static TextView text(Activity activity, int id) {
		return (TextView) activity.findViewById(id);
	}


	/** The values of the fields, with a space between. */
	static String fields(JsonElement o, String... names) {
		StringBuilder sb = new StringBuilder();
		for (String name : names) {
			// The separator is added only once the builder holds text, so fields(o, "a", "b")
			// gives "valueOfA valueOfB".
			sb.append(sb.length() > 0 ? " " : "").append(o.getAsJsonObject().get(name).getAsString());
		}
		return sb.toString();
	}

	static String dialog() {
		// String.valueOf turns a null message into "null" instead of throwing.
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	static void confirm() {
		// Clicks the latest dialog's positive button, then idles the main looper so what it posts
		// runs before the caller checks.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void personCentreOpensItsScreensAndDialsTheHotline() throws Exception {
		Activity main = open(intent(MainActivity.class).putExtra("login", true));
		int[] items = { R.id.usercenter_myorder_layout, R.id.usercenter_prdreviews_layout, R.id.usercenter_mycollection_layout,
				R.id.usercenter_accountmanage_layout, R.id.usercenter_aboutbenlai_layout };
		Class<?>[] screens = { DealActivity.class, PinglunActivity.class, ShoucangActivity.class, AddressListActivity.class,
				AboutusActivity.class };
		// The items and screens arrays are paired by index.
		for (int i = 0; i < items.length; i++) {
			assertEquals(screens[i].getName(), click(main, main.findViewById(items[i])).getComponent().getClassName());
		}
		// The hotline click starts nothing at first; the call is started only after the dialog is
		// confirmed.
		assertEquals(null, click(main, main.findViewById(R.id.tv_dianhua)));
		assertEquals("您确定致电致电：4000000000么？", dialog());
		confirm();
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL + " tel:4000000000", call.getAction() + " " + call.getData());
	}

	@Test
	public void listShowsTheUsersAddressesAndANewOneIsAddedThroughTheAreaCascade() throws Exception {
		Activity list = fromPerson(R.id.usercenter_accountmanage_layout);
		assertTrue(shown(list), shown(list).contains("张三\n13800000000\n中关村大街1号\n编辑"));
		assertFalse(shown(list).contains("李四"));
		Activity add = open(click(list, list.findViewById(R.id.address_add)));
		assertEquals("新增地址", add.getTitle().toString());
		text(add, R.id.addressInfo_etContact).setText("王五");
		text(add, R.id.addressInfo_etCellPhone).setText("13700000000");
		text(add, R.id.addressInfo_etAddress).setText("科技园1号");
		text(add, R.id.addressInfo_etbrief).setText("518000");
		String[] picks = { "广东省", "深圳市", "福田区" };
		int[] spinners = { R.id.spinner_sheng, R.id.spinner_shi, R.id.spinner_qu };
		// Each spinner's item 1 is chosen in order. Requests are awaited after each choice, and
		// the next spinner is only checked after that wait.
		for (int i = 0; i < 3; i++) {
			Spinner spinner = (Spinner) add.findViewById(spinners[i]);
			assertEquals(picks[i], spinner.getAdapter().getItem(1));
			spinner.setSelection(1);
			ShopTestHelper.awaitRequests();
		}
		// Setting the new address as default stores orders "1" on it, and the first address's
		// orders becomes "0".
		add.findViewById(R.id.addressInfo_imgDefault).performClick();
		click(add, add.findViewById(R.id.address_add));
		assertEquals("地址添加成功", ShadowToast.getTextOfLatestToast());
		assertTrue(add.isFinishing());
		assertEquals("王五 13700000000 科技园1号 518000 440000 440300 440304 1", fields(shop.list("addresses").get(2),
				"names", "tel", "address", "postCode", "provinceId", "cityId", "areaId", "orders"));
		assertEquals("0", fields(shop.list("addresses").get(0), "orders"));
	}

	@Test
	public void popupEditFillsTheEditorWithTheStoredAreasAndUpdates() throws Exception {
		// The server's own first address is changed before the list opens, so the editor should
		// preselect those areas.
		JsonObject stored = shop.list("addresses").get(0).getAsJsonObject();
		stored.addProperty("provinceId", "440000");
		stored.addProperty("cityId", "440300");
		stored.addProperty("areaId", "440304");
		Activity list = fromPerson(R.id.usercenter_accountmanage_layout);
		Activity editor = null;
		// three times: the area lists' answers come back in any order
		for (int i = 0; i < 3; i++) {
			row(list, 0).findViewById(R.id.address_linearEdit).performClick();
			// The popup's edit button starts the editor, which is opened from that intent.
			editor = open(click(list, popup(R.id.btn_edit_adds)));
			assertEquals("编辑地址 张三 13800000000 中关村大街1号 广东省 深圳市 福田区", editor.getTitle() + " "
					+ text(editor, R.id.addressInfo_etContact).getText() + " " + text(editor, R.id.addressInfo_etCellPhone).getText() + " "
					+ text(editor, R.id.addressInfo_etAddress).getText() + " " + selected(editor, R.id.spinner_sheng) + " "
					+ selected(editor, R.id.spinner_shi) + " " + selected(editor, R.id.spinner_qu));
		}
		text(editor, R.id.addressInfo_etContact).setText("张三丰");
		editor.findViewById(R.id.addressInfo_imgDefault).performClick();
		click(editor, editor.findViewById(R.id.address_add));
		assertEquals("地址修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(editor.isFinishing());
		// The object fetched before the edit is read again, so the check expects the server to
		// update that object in place.
		assertEquals("张三丰 440000 440300 440304 0", fields(stored, "names", "provinceId", "cityId", "areaId", "orders"));
	}

	@Test
	public void popupDeleteRemovesTheAddress() throws Exception {
		Activity list = fromPerson(R.id.usercenter_accountmanage_layout);
		row(list, 0).findViewById(R.id.address_linearEdit).performClick();
		click(list, popup(R.id.btn_delete_adds));
		assertEquals("地址删除成功", ShadowToast.getTextOfLatestToast());
		assertFalse(shown(list).contains("张三"));
		// Of the two addresses, one remains.
		assertEquals(1, shop.list("addresses").size());
	}

	@Test
	public void addressWithoutReceiverIsRefused() throws Exception {
		Activity list = fromPerson(R.id.usercenter_accountmanage_layout);
		Activity add = open(click(list, list.findViewById(R.id.address_add)));
		text(add, R.id.addressInfo_etAddress).setText("科技园1号");
		// With no receiver, saving does not finish the editor and the server still has 2
		// addresses.
		click(add, add.findViewById(R.id.address_add));
		assertFalse(add.isFinishing());
		assertEquals(2, shop.list("addresses").size());
	}

	@Test
	public void pickModeAnswersTheAddressToTheOrder() throws Exception {
		// A one-line cart list is passed as the "list" extra that PrdOrderActivity reads.
		CartItem item = new CartItem();
		item.setCartId("1");
		item.setCount("1");
		item.setPrice("999.00");
		ArrayList<CartItem> items = new ArrayList<CartItem>();
		items.add(item);
		Activity order = open(intent(PrdOrderActivity.class).putExtra("list", items));
		order.findViewById(R.id.li_shouhuoo).performClick();
		// The address list is started for a result, so it is read from
		// getNextStartedActivityForResult.
		Intent pick = shadowOf(order).getNextStartedActivityForResult().intent;
		Activity list = open(pick);
		row(list, 0).performClick();
		// In pick mode, choosing a row finishes the list; its result is then handed to the order
		// by hand.
		assertTrue(list.isFinishing());
		shadowOf(order).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertTrue(shown(order), shown(order).contains("收货人：张三    电话：13800000000\n收货地址：中关村大街1号"));
	}

	@Test
	public void favouritesListWithPricesAndOpenTheProduct() throws Exception {
		ShopTestHelper.login("2");
		Activity favourites = fromPerson(R.id.usercenter_mycollection_layout);
		assertTrue(shown(favourites), shown(favourites).contains("青果 X15\n6.1英寸 A系列芯片 超视网膜屏\n￥5699.00\n￥5999.00\n"));
		ListView list = (ListView) favourites.findViewById(R.id.aty_prd_list);
		// The view at adapter position 3 is built and clicked directly. The list still counts 4
		// items afterwards.
		list.getAdapter().getView(3, null, list).performClick(); // 查看更多: no second page
		ShopTestHelper.awaitRequests();
		assertEquals(4, list.getCount());
		((ListView) favourites.findViewById(R.id.aty_prd_list)).performItemClick(row(favourites, 1), 2, 2);
		Intent product = shadowOf(favourites).getNextStartedActivity();
		assertEquals(PrdDetailActivity.class.getName() + " 6", product.getComponent().getClassName() + " " + product.getStringExtra("id"));
	}

	private static View popup(int buttonId) {
		// Looks up a button in the last popup window shown, so it must follow the click that
		// opened that popup.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(buttonId);
	}

	private static String selected(Activity activity, int spinnerId) {
		// String.valueOf gives "null" for a spinner with nothing selected.
		return String.valueOf(((Spinner) activity.findViewById(spinnerId)).getSelectedItem());
	}
}

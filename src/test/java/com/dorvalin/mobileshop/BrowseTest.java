/*
 * Drives the browsing screens against a fresh ShopServer for each test, seeded with the products,
 * users, stores and comments the assertions name. Every action is followed by
 * ShopTestHelper.awaitRequests, so the server's answers are on screen before anything is checked.
 * Rows are compared as the texts ShopTestHelper.texts collects, and started screens are read from
 * Robolectric's shadow of the activity, then opened with ShopTestHelper.open. XListView lists
 * carry a header row and a footer row around the data. For that reason tap counts adapter
 * positions, while row, rows and footer work around those two extra rows.
 */
package com.dorvalin.mobileshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.dorvalin.mobileshop.ShopTestHelper.open;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorvalin.mobileshop.bean.CommentBean;
import com.dorvalin.mobileshop.cart.CartItem;
import com.dorvalin.mobileshop.product.CommentAdapter;
import com.dorvalin.mobileshop.product.PrdDetailActivity;
import com.dorvalin.mobileshop.product.PrdGridActivity;
import com.dorvalin.mobileshop.product.PrdListActivity;
import com.dorvalin.mobileshop.product.PrdOrderActivity;
import com.dorvalin.mobileshop.product.PrdSelectActivity;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import shopserver.ShopServer;

/** Browsing against the shop server replacement: 新品, 分类, keyword search, product lists, the shop grid, stores, product detail, specs. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
	private ShopServer shop;

	@Before
	public void setUp() throws Exception {
		shop = ShopTestHelper.startShop();
	}

	@After
	public void tearDown() throws Exception {
		// Requests still running are awaited before the server stops.
		ShopTestHelper.awaitRequests();
		shop.stop();
	}

	/** Opens what the activity started. */
	private static Activity next(Activity from) throws Exception {
		// getNextStartedActivity consumes the intent, so a second call returns the screen started
		// after it, or null if there is none.
		return open(shadowOf(from).getNextStartedActivity());
	}

	/** The id handed to the detail screen the activity started. */
	private static String openedDetail(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(PrdDetailActivity.class.getName(), intent.getComponent().getClassName());
		return intent.getStringExtra("id");
	}

	private static View click(View view) throws Exception {
		view.performClick();
		ShopTestHelper.awaitRequests();
		return view;
	}

	/** Taps the row at the adapter position (an XListView's header row counted). */
	private static void tap(AdapterView<?> list, int position) throws Exception {
		// The row view is built fresh from the adapter, and the position doubles as the item id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		ShopTestHelper.awaitRequests();
	}

	/** The texts the row at the data position shows (an XListView's header row not counted). */
	private static String row(AdapterView<?> list, int i) {
		Adapter adapter = list.getAdapter();
		// Unwrapping skips the header, so i indexes the wrapped data adapter.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return ShopTestHelper.texts(adapter.getView(i, null, list));
	}

	/** The first text of each row. */
	private static String rows(AdapterView<?> list) {
		List<String> rows = new ArrayList<String>();
		// A wrapped adapter also counts the header and the footer, hence the 2: 8 adapter items
		// give 6 rows.
		for (int i = 0; i < list.getCount() - (list.getAdapter() instanceof HeaderViewListAdapter ? 2 : 0); i++) {
			// Only the first of the row's text lines is kept.
			rows.add(row(list, i).split("\n")[0]);
		}
		return rows.toString();
	}

	/** The XListView's 查看更多 footer. */
	private static View footer(ListView list) {
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	/** A finger touches the list at y and moves down step by step (by 0: a tap; from its top by 25: far enough to refresh). */
	private static void drag(View list, int y, int step) throws Exception {
		// Sends eleven events 20 ms apart: DOWN at step 0, MOVE in between and UP at step 10.
		// drag(list, 10, 25) therefore runs from y 10 down to y 260, while a step of 0 keeps every
		// event at y.
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 10; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 100, y + i * step, 0));
		}
		// One second of main-looper time lets delayed work started by the gesture run before its
		// requests are awaited.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ShopTestHelper.awaitRequests();
	}

	private static MainActivity main(int tab) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShopTestHelper.awaitRequests();
		// Tab 0 stays on the home screen.
		if (tab != 0) {
			click(main.findViewById(tab));
		}
		return main;
	}

	@Test
	public void newListSortsPagesRefreshesAndOpensARow() throws Exception {
		MainActivity main = main(R.id.rb_new);
		ListView list = (ListView) main.findViewById(R.id.aty_prd_list);
		// Default order shows a first page of six rows; each sort button then reloads the first
		// page in its own order.
		assertEquals("[米粒 Redmi K70, 远山 畅享 70, 米粒 14, 青果 X14, 青果 X15, 远山 Mate 60]", rows(list));
		click(main.findViewById(R.id.rb_arenqi));
		assertEquals("[米粒 Redmi K70, 米粒 14, 远山 Mate 60, 远山 畅享 70, 青果 X14, 青果 X15]", rows(list));
		click(main.findViewById(R.id.rb_ajge));
		assertEquals("[远山 畅享 70, 米粒 Redmi K70, 青果 SE3, 星辰 21, 米粒 14, 青果 X14]", rows(list));
		// The footer appends the next page, giving eight rows.
		click(footer(list));
		assertEquals("[远山 畅享 70, 米粒 Redmi K70, 青果 SE3, 星辰 21, 米粒 14, 青果 X14, 青果 X15, 远山 Mate 60]", rows(list));
		// Pulling down 250 px from the top refreshes the list back to the first page of six and
		// starts no screen.
		drag(list, 10, 25);
		assertEquals("[远山 畅享 70, 米粒 Redmi K70, 青果 SE3, 星辰 21, 米粒 14, 青果 X14]", rows(list));
		assertNull(shadowOf(main).getNextStartedActivity());

		// A touch with no movement, five pixels into the third child view, counts as a click and
		// opens product 7.
		drag(list, list.getChildAt(2).getTop() + 5, 0);
		assertEquals("7", openedDetail(main));
	}

	@Test
	public void classSearchBuildsConditionChipsAndListsWhatMatchesThemAll() throws Exception {
		MainActivity main = main(R.id.rb_search);
		ListView left = (ListView) main.findViewById(R.id.leftlist_view);
		ListView right = (ListView) main.findViewById(R.id.list_view);
		AdapterView<?> chips = (AdapterView<?>) main.findViewById(R.id.searchListGV);
		assertEquals("[手机价格, 手机品牌, 手机分类, 网络制式, 屏幕尺寸, 运行内存, 机身存储, 摄像头, 操作系统, 特色功能]", rows(left));
		assertEquals("[1000元以下, 1000-2999元, 3000元以上]", rows(right));
		// Values of one condition replace each other: 1000-2999元 takes the place of 3000元以上
		// instead of adding a second chip.
		tap(right, 2);
		assertEquals("[3000元以上, 搜索]", rows(chips));
		tap(right, 1);
		assertEquals("[1000-2999元, 搜索]", rows(chips));
		tap(left, 1);
		assertEquals("[苹果, 华为, 小米, 魅族]", rows(right));
		// A value from another condition joins in front of the existing chips; 搜索 stays last.
		tap(right, 0);
		assertEquals("[苹果, 1000-2999元, 搜索]", rows(chips));
		// Tapping a chip removes it, so the first brand is gone before a brand is picked under
		// 手机分类.
		tap(chips, 0);
		tap(left, 2);
		assertEquals("[苹果, 华为, 小米, 魅族]", rows(right));
		tap(right, 1);
		assertEquals("[华为, 1000-2999元, 搜索]", rows(chips));

		// The 搜索 chip starts the list screen with strs and cid extras built from the chips;
		// together the two conditions narrow the list to two products.
		tap(chips, 2);
		Intent search = shadowOf(main).getNextStartedActivity();
		assertEquals("102-0-0-0-0-0-0-0-0", search.getStringExtra("strs"));
		assertEquals("4", search.getStringExtra("cid"));
		assertEquals("[远山 畅享 70, 远山 Nova 12]", rows((AdapterView<?>) open(search).findViewById(R.id.aty_prd_list)));

		// Removing the brand chip leaves the price chip at index 0, so the second tap hits 搜索. cid
		// is then absent and six products match.
		tap(chips, 0);
		tap(chips, 1);
		search = shadowOf(main).getNextStartedActivity();
		assertNull(search.getStringExtra("cid"));
		assertEquals("[米粒 Redmi K70, 远山 畅享 70, 远山 Nova 12, 星辰 Lucky 08, 星辰 21, 青果 SE3]",
				rows((AdapterView<?>) open(search).findViewById(R.id.aty_prd_list)));
	}

	@Test
	public void keywordSearchListsTheTitlesHoldingTheWordAndRefusesNone() throws Exception {
		MainActivity main = main(R.id.rb_search);
		click(main.findViewById(R.id.search_all_prd_edt));
		Activity search = next(main);
		// An empty keyword only toasts, and no screen is started.
		click(search.findViewById(R.id.btn_search));
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());

		((EditText) search.findViewById(R.id.et_search_key)).setText(" 远山 ");
		// Surrounding spaces are trimmed: the list's title is 远山 and its rows are the titles that
		// contain it.
		click(search.findViewById(R.id.btn_search));
		Activity list = next(search);
		assertEquals("远山", list.getTitle());
		assertEquals("[远山 畅享 70, 远山 Nova 12, 远山 Mate 60]", rows((AdapterView<?>) list.findViewById(R.id.aty_prd_list)));
	}

	@Test
	public void homeOpensEachProductListWhichSortsPagesCountsDownAndOpensARow() throws Exception {
		MainActivity main = main(0);
		// Numeric ids and resource ids are mixed here; each tile opens a product list that is
		// checked against its expected rows, in the same order.
		int[] tiles = { 1001, 1006, R.id.iv_rexiaopaihang, R.id.iv_benzhoutehui, R.id.iv_ad_home, 1002 };
		String[] goods = { "[青果 X14, 青果 X15, 青果 SE3]", "[星辰 Lucky 08, 星辰 21, 星辰 20 Pro]",
				"[米粒 Note 13, 米粒 Redmi K70, 米粒 14, 青果 X14, 远山 Nova 12, 青果 X15, 远山 Mate 60, 星辰 20 Pro]",
				"[米粒 14, 青果 X15, 远山 Mate 60, 星辰 21, 星辰 20 Pro]", "[米粒 Note 13, 米粒 Redmi K70, 青果 X14, 远山 Nova 12, 星辰 Lucky 08]",
				"[远山 Nova 12, 星辰 21]" };
		Activity[] lists = new Activity[tiles.length];
		for (int i = 0; i < tiles.length; i++) {
			click(main.findViewById(tiles[i]));
			lists[i] = next(main);
			assertEquals(goods[i], rows((AdapterView<?>) lists[i].findViewById(R.id.aty_prd_list)));
		}
		ListView hot = (ListView) lists[2].findViewById(R.id.aty_prd_list);
		// Sorting reorders the eight products, and the footer then adds none.
		click(lists[2].findViewById(R.id.rb_ajge));
		String byPrice = "[米粒 Note 13, 米粒 Redmi K70, 远山 Nova 12, 星辰 20 Pro, 米粒 14, 青果 X14, 青果 X15, 远山 Mate 60]";
		assertEquals(byPrice, rows(hot));
		click(footer(hot));
		assertEquals(byPrice, rows(hot));

		ListView flash = (ListView) lists[5].findViewById(R.id.aty_prd_list);
		String before = row(flash, 0);
		// Flash-sale rows carry a countdown. Either side of a minute boundary is accepted, since a
		// second may pass before the row is read.
		assertTrue(before, before.matches("(?s).*\n01 天 (05:59|06:00):\\d\\d\n.*"));
		assertTrue(row(flash, 1).matches("(?s).*\n02 天 (03:59|04:00):\\d\\d\n.*"));
		// Rows of an ordinary list show no countdown.
		assertFalse(row(hot, 0).contains(" 天 "));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// After one second the text compares lower, because the seconds have counted down.
		assertTrue(row(flash, 0).compareTo(before) < 0);
		tap(flash, 1);
		// peek leaves the intent in place for openedDetail, which consumes it.
		assertTrue(shadowOf(lists[5]).peekNextStartedActivity().getBooleanExtra("isQianGou", false));
		assertEquals("5", openedDetail(lists[5]));
	}

	@Test
	public void productListComingBackShowsEachProductOnce() throws Exception {
		// strs "0" lists every product, and the footer brings the count to 14: 12 products plus
		// the header and footer rows.
		ActivityController<PrdListActivity> lists = Robolectric.buildActivity(PrdListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PrdListActivity.class).putExtra("strs", "0")).setup();
		ShopTestHelper.awaitRequests();
		ListView list = (ListView) lists.get().findViewById(R.id.aty_prd_list);
		click(footer(list));
		assertEquals(14, list.getCount());
		// Stop and restart reload the list instead of appending to it, giving 10 items: the first
		// page of 8 plus the two extra rows.
		lists.pause().stop().restart().start().resume();
		ShopTestHelper.awaitRequests();
		assertEquals(10, list.getCount());
	}

	@Test
	public void detailAnsweredWhileStoppedThenRecreatedShowsOneTab() throws Exception {
		ActivityController<PrdDetailActivity> detail = Robolectric.buildActivity(PrdDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PrdDetailActivity.class).putExtra("id", "1")).setup();
		// State is saved and the activity stopped before goodsShow is answered, so the answer
		// arrives while the screen is stopped.
		detail.pause().saveInstanceState(new Bundle()).stop();
		detail.get().goodsShow();
		ShopTestHelper.awaitRequests();
		detail.restart().start().resume();
		click(detail.get().findViewById(R.id.ll_prd_canshu));
		for (int i = 0; i < 2; i++) { // 参数, then 详情 restored
			// Each recreate must leave exactly one tab fragment in the container, not a restored
			// one stacked on a new one.
			detail.recreate();
			ShopTestHelper.awaitRequests();
			assertEquals(1, ((ViewGroup) detail.get().findViewById(R.id.ll_fragment_container)).getChildCount());
		}
	}

	@Test
	public void buyChosenBeforeTheDetailLoadedStillOrders() throws Exception {
		ShopTestHelper.login("1");
		// With no server the detail never loads, yet a result from the spec screen with goodsNums
		// 1 still opens the order screen.
		ShopTestHelper.noServer();
		Activity detail = detail("1");
		detail.findViewById(R.id.btn_goumai).performClick();
		Intent select = shadowOf(detail).getNextStartedActivity();
		shadowOf(detail).receiveResult(select, 1, new Intent().putExtra("goodsNums", "1"));
		assertEquals(PrdOrderActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void shopGridListsTheBestSellersAndOpensOne() throws Exception {
		Activity grid = open(new Intent(RuntimeEnvironment.getApplication(), PrdGridActivity.class));
		AdapterView<?> products = (AdapterView<?>) grid.findViewById(R.id.aty_prd_grid);
		assertEquals(10, products.getAdapter().getCount());
		assertTrue(rows(products), rows(products).startsWith("[6.67英寸 大电量 千元机, 6.67英寸 2K屏 性价比, "));
		Adapter cells = products.getAdapter();
		// Passing cell 0 as convertView for position 1 must give the same texts as a fresh view,
		// so a recycled cell is fully rebound.
		assertEquals(row(products, 1), ShopTestHelper.texts(cells.getView(1, cells.getView(0, null, products), products)));
		// The grid has no header, so position 1 is the second product, id 7.
		tap(products, 1);
		assertEquals("7", openedDetail(grid));
	}

	@Test
	public void storesPageShowPicturesLargeAndOpenTheMap() throws Exception {
		MainActivity main = main(0);
		click(main.findViewById(R.id.iv_riyongbaihuo));
		Activity stores = next(main);
		ListView list = (ListView) stores.findViewById(R.id.aty_prd_list);
		// The first page holds six stores. The footer adds two more and is then hidden.
		assertEquals(6, list.getAdapter().getCount() - 2);
		click(footer(list));
		assertEquals(8, list.getAdapter().getCount() - 2);
		assertTrue(rows(list).endsWith("杭州市西湖区文三路90号, 成都市武侯区人民南路四段27号]"));
		assertEquals(View.GONE, footer(list).getVisibility());
		drag(list, 10, 25); // a refresh lets it page again
		assertEquals(View.VISIBLE, footer(list).getVisibility());

		View big = stores.findViewById(R.id.iv_big);
		// Adapter position 3 counts the header, so this is the third store.
		View row = list.getAdapter().getView(3, null, list);
		click(row.findViewById(R.id.iv_shangjia));
		// The store picture opens large in iv_big. A click on it or the back key hides it, and
		// back does so without closing the screen.
		assertEquals(View.VISIBLE, big.getVisibility());
		click(big);
		assertEquals(View.GONE, big.getVisibility());
		click(row.findViewById(R.id.iv_shangjia));
		stores.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, big.getVisibility());
		assertFalse(stores.isFinishing());

		// Tapping that same row opens a screen that in turn starts a geo: intent querying the
		// store's address.
		tap(list, 3);
		Activity map = next(stores);
		assertEquals("geo:0,0?q=上海市浦东新区世纪大道100号", Uri.decode(shadowOf(map).getNextStartedActivity().getDataString()));
	}

	private static Activity detail(String id) throws Exception {
		return open(new Intent(RuntimeEnvironment.getApplication(), PrdDetailActivity.class).putExtra("id", id));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The 详情 tab's page (support fragments sit in a frame of their own). */
	private static WebView web(ViewGroup tab) {
		return (WebView) ((ViewGroup) tab.getChildAt(0)).getChildAt(0);
	}

	/** A finger on the 收藏 box (the app acts only on pressed changes). */
	private static void touch(CheckBox box) throws Exception {
		box.setPressed(true);
		box.performClick();
		box.setPressed(false);
		ShopTestHelper.awaitRequests();
	}

	@Test
	public void detailShowsPicturesInfoAndItsThreeTabs() throws Exception {
		MainActivity main = main(0);
		// Position 3 of the home grid is product 1, 青果 X15.
		tap((AdapterView<?>) main.findViewById(R.id.gv_product), 3);
		Activity detail = open(shadowOf(main).getNextStartedActivity());
		assertEquals(3, ((ViewPager) detail.findViewById(R.id.viewpager)).getAdapter().getCount());
		ViewGroup dots = (ViewGroup) detail.findViewById(R.id.ll_point);
		assertEquals(3, dots.getChildCount());
		// Three pictures give three dots, and dot 0 starts out disabled.
		assertFalse(dots.getChildAt(0).isEnabled());
		// Polls the server's request log until all three picture paths appear.
		ShopTestHelper.await(new Callable<Boolean>() {
			public Boolean call() {
				return shop.requests.containsAll(Arrays.asList("img/goods1_1.jpg", "img/goods1_2.jpg", "img/goods1_3.jpg"));
			}
		});
		assertEquals("青果 X15", text(detail, R.id.prdetail_baseInfo_name));
		assertEquals("6.1英寸 A系列芯片 超视网膜屏", text(detail, R.id.prdetail_baseInfo_description));
		assertEquals("¥5699.00", text(detail, R.id.prdetail_baseInfo_price));
		assertEquals("销量: 320", text(detail, R.id.tv_prdetail_salnums));

		ViewGroup tab = (ViewGroup) detail.findViewById(R.id.ll_fragment_container);
		// The 详情 tab shows first, and its HTML carries the spec text.
		assertTrue(shadowOf(web(tab)).getLastLoadDataWithBaseURL().data.contains("处理器：A16 六核"));
		click(detail.findViewById(R.id.ll_prd_canshu));
		// 参数 lists names and values as alternating lines.
		assertTrue(ShopTestHelper.texts(tab).contains("网络制式\n5G\n屏幕尺寸\n6.1英寸\nCPU\nA16 六核\n摄像头\n4800万 双摄\n操作系统\niOS 17\n"
				+ "分辨率\n2556x1179\n内存\n6GB\n卡模类型\n双卡双待"));
		click(detail.findViewById(R.id.ll_prd_pingjia));
		// 评价 lists date then text for each comment, with the first rated 5. CommentAdapter, built
		// from the same answer, rates the second comment 4.
		assertEquals("2026-11-20 09:30:00\n屏幕很清楚，拍照好看。\n2026-11-22 18:05:00\n发货快，电池一般。\n", ShopTestHelper.texts(tab));
		assertEquals(5f, ((RatingBar) tab.findViewById(R.id.app_ratingbar)).getRating(), 0f);
		// CommentAdapter renders the same rows in a list, from the same answer
		InputStream answer = new URL("https://www.shop.example/app/goodsReplyList.action?goodsId=1").openStream();
		CommentBean comments = new Gson().fromJson(new InputStreamReader(answer, "UTF-8"), CommentBean.class);
		View row = new CommentAdapter(detail, comments.getResult()).getView(1, null, tab);
		assertEquals("2026-11-22 18:05:00\n发货快，电池一般。\n", ShopTestHelper.texts(row));
		assertEquals(4f, ((RatingBar) row.findViewById(R.id.app_ratingbar)).getRating(), 0f);
		click(detail.findViewById(R.id.ll_prd_xiangqing));
		assertTrue(shadowOf(web(tab)).getLastLoadDataWithBaseURL().data.contains("处理器：A16 六核"));
	}

	@Test
	public void aProductWithoutCommentsSaysSoAndAnUnknownOneShowsTheRefusal() throws Exception {
		Activity detail = detail("2");
		// Product 2 has no comments; id 99 makes the server refuse, and its message is toasted.
		click(detail.findViewById(R.id.ll_prd_pingjia));
		assertEquals("暂无评论\n", ShopTestHelper.texts(detail.findViewById(R.id.ll_fragment_container)));
		detail("99");
		assertEquals("该商品不存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void favouriteBoxShowsAndTogglesTheUsersFavouriteOrAsksForLogin() throws Exception {
		ShopTestHelper.login("2");
		CheckBox box = (CheckBox) detail("1").findViewById(R.id.cb_shoucang);
		// User 2 has product 1 as a favourite. Each touch toggles it on the server, and a reopened
		// detail confirms the change.
		assertTrue(box.isChecked());
		touch(box);
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
		box = (CheckBox) detail("1").findViewById(R.id.cb_shoucang);
		assertFalse(box.isChecked());
		touch(box);
		assertEquals("成功加入收藏", ShadowToast.getTextOfLatestToast());
		assertTrue(((CheckBox) detail("1").findViewById(R.id.cb_shoucang)).isChecked());

		// With no user set, a touch leaves the box unchecked and starts the login screen.
		ShopTestHelper.login("");
		Activity detail = detail("1");
		box = (CheckBox) detail.findViewById(R.id.cb_shoucang);
		touch(box);
		assertFalse(box.isChecked());
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void flashSaleCountsDownAndOnceOverRefusesToBuy() throws Exception {
		ShopTestHelper.login("1");
		Activity detail = detail("5");
		String left = text(detail, R.id.tvlfttime);
		// The sale ends about 30 hours out: 1 day plus 5:59.
		assertTrue(left, left.startsWith("01 天 05:59:"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(text(detail, R.id.tvlfttime).compareTo(left) < 0);
		click(detail.findViewById(R.id.btn_goumai));
		assertEquals(PrdSelectActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		// 30 hours of looper time runs past the end. The countdown stops at zero and both buy
		// buttons refuse.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(30));
		assertEquals("00 天 00：00:00", text(detail, R.id.tvlfttime));
		for (int button : new int[] { R.id.btn_gouwuche, R.id.btn_goumai }) {
			// Resetting ensures each toast checked comes from the button just clicked.
			ShadowToast.reset();
			click(detail.findViewById(button));
			assertEquals("抢购时间已到，不能购买了！", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(detail).getNextStartedActivity());
		}
	}

	@Test
	public void specsPickSizeColourAndQuantityForBuying() throws Exception {
		ShopTestHelper.login("1");
		Activity detail = detail("1");
		click(detail.findViewById(R.id.btn_goumai));
		Intent started = shadowOf(detail).getNextStartedActivity();
		Activity select = open(started);
		AdapterView<?> sizes = (AdapterView<?>) select.findViewById(R.id.grid_guige);
		AdapterView<?> colours = (AdapterView<?>) select.findViewById(R.id.grid_yanse);
		// Product 1 offers two sizes and two colours, and price and stock follow the chosen pair.
		assertEquals("[128GB, 256GB]", rows(sizes));
		assertEquals("[黑色, 白色]", rows(colours));
		assertEquals("¥5699.00", text(select, R.id.tv_price));
		assertEquals("库存15件", text(select, R.id.tv_kucun));
		tap(sizes, 1);
		assertEquals("¥6199.00", text(select, R.id.tv_price));
		assertEquals("库存8件", text(select, R.id.tv_kucun));
		tap(colours, 1);
		assertEquals("库存6件", text(select, R.id.tv_kucun));
		// Quantity starts at 1; plus, plus, minus leaves 2, the count the cart item later carries.
		click(select.findViewById(R.id.tv_shuliang_jia));
		click(select.findViewById(R.id.tv_shuliang_jia));
		click(select.findViewById(R.id.tv_shuliang_jian));
		// Confirming finishes the screen with result code 1 and the chosen colour's picture.
		click(select.findViewById(R.id.btn_queding));
		assertTrue(select.isFinishing());
		assertEquals(1, shadowOf(select).getResultCode());
		Intent choice = shadowOf(select).getResultIntent();
		assertEquals("https://www.shop.example/img/goods1_c2.jpg", choice.getStringExtra("imageurl"));

		// Feeding that result back to the detail starts the order screen with one CartItem. It
		// holds the goods id, count, size and colour ids, price, spec names and title.
		shadowOf(detail).receiveResult(started, 1, choice);
		Intent order = shadowOf(detail).getNextStartedActivity();
		assertEquals(PrdOrderActivity.class.getName(), order.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		CartItem item = ((ArrayList<CartItem>) order.getSerializableExtra("list")).get(0);
		assertEquals("1 2 102 152 6199.00 256GB 白色 青果 X15", item.getGoodsId() + " " + item.getCount() + " " + item.getSizeId() + " "
				+ item.getColorId() + " " + item.getPrice() + " " + item.getGuige() + " " + item.getYanse() + " " + item.getTitle());
	}

	@Test
	public void specsFromTheCartPreselectItsLineAndRefuseMoreThanTheStock() throws Exception {
		// the intent CartAdapter's 编辑 gives
		Activity select = open(new Intent(RuntimeEnvironment.getApplication(), PrdSelectActivity.class).putExtra("id", "3")
				.putExtra("cartcolorId", "352").putExtra("cartcount", "2").putExtra("cartsizeid", "302").putExtra("isFromCart", true));
		// The cart line's size and colour are preselected, so price, stock and a quantity of 2 all
		// match it.
		assertEquals("¥3499.00", text(select, R.id.tv_price));
		assertEquals("库存6件", text(select, R.id.tv_kucun));
		assertEquals("2", text(select, R.id.tv_shuliang));
		click(select.findViewById(R.id.tv_shuliang_jian));
		// Minus stops at 1.
		click(select.findViewById(R.id.tv_shuliang_jian));
		assertEquals("1", text(select, R.id.tv_shuliang));

		// Switching to the first size and adding two makes 3, more than that size's stock, so
		// confirming only toasts and leaves the screen open.
		tap((AdapterView<?>) select.findViewById(R.id.grid_guige), 0);
		click(select.findViewById(R.id.tv_shuliang_jia));
		click(select.findViewById(R.id.tv_shuliang_jia));
		click(select.findViewById(R.id.btn_queding));
		assertEquals("购买数量大于库存数，请重新选择", ShadowToast.getTextOfLatestToast());
		assertFalse(select.isFinishing());
	}
}

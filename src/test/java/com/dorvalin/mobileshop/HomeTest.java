/*
 * Robolectric tests that start MainActivity against a ShopServer and drive the home fragment: the
 * banner ViewPager and its dots, the tiles and the recommended-goods grid. Each click is followed
 * by ShopTestHelper.awaitRequests, and the intent it started is checked for its target class and
 * extras. setUp starts the server, builds the activity and waits for requests before taking the
 * fragment's view. tearDown waits again before stopping the server. The helpers banners and click
 * read the fields main and home, so a test that rebuilds main must also reset home.
 */
package com.dorvalin.mobileshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.dorvalin.mobileshop.bean.PrdListBean;
import com.dorvalin.mobileshop.deal.DealActivity;
import com.dorvalin.mobileshop.fragment.HomeFragment;
import com.dorvalin.mobileshop.product.PrdDetailActivity;
import com.dorvalin.mobileshop.product.PrdListActivity;
import com.dorvalin.mobileshop.shangjia.ShangjiaListActivity;
import com.u1aryz.android.lib.newpopupmenu.MenuItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import shopserver.ShopServer;

/** The home screen, run from MainActivity against the shop server replacement. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	private ShopServer shop;
	private MainActivity main;
	private View home;

	@Before
	public void setUp() throws Exception {
		shop = ShopTestHelper.startShop();
		// The activity is built first, and requests are awaited before the fragment's view is
		// taken, so the home data has arrived by then.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShopTestHelper.awaitRequests();
		home = main.getSupportFragmentManager().findFragmentById(R.id.main_content).getView();
	}

	@After
	public void tearDown() throws Exception {
		// Waiting before stop keeps requests the last step started from running against a server
		// that has already gone.
		ShopTestHelper.awaitRequests();
		shop.stop();
	}

	private ViewPager banners() {
		// The pager is taken as child 0 of view_pager_content; the cast assumes nothing else is
		// placed before it.
		return (ViewPager) ((LinearLayout) home.findViewById(R.id.view_pager_content)).getChildAt(0);
	}

	/**
	 * Robolectric's getNextStartedActivity returns null when nothing was started and consumes what
	 * it returns, so each call sees only starts newer than the last.
	 */
	private Intent click(View view) throws Exception {
		view.performClick();
		ShopTestHelper.awaitRequests();
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void bannersAnsweredAfterLeavingHomeDoNotMove() throws Exception {
		// main and home are rebuilt here without awaiting requests, so the banner answers arrive
		// only after the rb_new tab has been chosen.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		home = main.getSupportFragmentManager().findFragmentById(R.id.main_content).getView();
		ViewPager left = banners();
		main.findViewById(R.id.rb_new).performClick();
		ShopTestHelper.awaitRequests();
		// Idling the main looper for 4 seconds runs any delayed banner steps; the pager left
		// behind must still be on item 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(0, left.getCurrentItem());
	}

	@Test
	public void bannersMoveOnTilesShowTheAdsAndTheGridListsTheRecommendedGoods() throws Exception {
		LinearLayout dots = (LinearLayout) home.findViewById(R.id.ll_point);
		// Three banners give three dots, and the current dot is the disabled one. After 3 seconds
		// the pager is on item 1, so dot 1 becomes disabled and dot 0 enabled again.
		assertEquals(3, banners().getAdapter().getCount());
		assertEquals(3, dots.getChildCount());
		assertFalse(dots.getChildAt(0).isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(1, banners().getCurrentItem());
		assertFalse(dots.getChildAt(1).isEnabled());
		assertTrue(dots.getChildAt(0).isEnabled());

		// Polls until the server has recorded a request for every listed image path, in any order.
		ShopTestHelper.await(new Callable<Boolean>() {
			public Boolean call() {
				return shop.requests.containsAll(Arrays.asList("img/ad1.jpg", "img/ad2.jpg", "img/ad5.jpg", "img/ad6.jpg",
						"img/ad9.jpg", "img/banner1.jpg"));
			}
		});

		GridView grid = (GridView) home.findViewById(R.id.gv_product);
		List<String> ids = new ArrayList<String>();
		// Collects product ids in adapter order, so the expected list fixes the order the grid
		// shows.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			ids.add(((PrdListBean.PrdList) grid.getAdapter().getItem(i)).getId());
		}
		assertEquals(Arrays.asList("7", "6", "10", "1", "4", "9", "3"), ids);
		assertTrue(ShopTestHelper.texts(grid).startsWith("6.67英寸 2K屏 性价比\n￥2299.00\n"));

		// Position 1 in the grid is the second id collected above, "6", which is why the detail
		// intent must carry id "6".
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(PrdDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("6", detail.getStringExtra("id"));
	}

	@Test
	public void tilesAndBannersLeadWhereHomeSendsThem() throws Exception {
		// These tiles are found by numeric ids rather than R.id constants.
		Intent guofen = click(home.findViewById(1001));
		assertEquals(PrdListActivity.class.getName(), guofen.getComponent().getClassName());
		assertEquals("果粉专场", guofen.getStringExtra("title"));
		assertEquals("3", guofen.getStringExtra("cid"));
		assertEquals("6", click(home.findViewById(1006)).getStringExtra("cid"));
		// With a default of false, a missing isQianGou extra fails the check.
		assertTrue(click(home.findViewById(1002)).getBooleanExtra("isQianGou", false));
		Intent firstBanner = click(banners().getChildAt(0));
		assertEquals("限时抢购", firstBanner.getStringExtra("title"));
		assertTrue(firstBanner.getBooleanExtra("isQianGou", false));
		Intent fenqi = click(home.findViewById(1003));
		assertEquals(FenqiJFenActivity.class.getName(), fenqi.getComponent().getClassName());
		assertEquals("60", fenqi.getStringExtra("c2"));
		assertEquals("61", click(home.findViewById(1005)).getStringExtra("c2"));
		assertEquals(HuishouActivity.class.getName(), click(home.findViewById(1004)).getComponent().getClassName());
		assertEquals("热销排行", click(home.findViewById(R.id.iv_rexiaopaihang)).getStringExtra("title"));
		assertEquals("最新活动", click(home.findViewById(R.id.iv_benzhoutehui)).getStringExtra("title"));
		assertEquals("特价推荐", click(home.findViewById(R.id.iv_ad_home)).getStringExtra("title"));
		assertEquals(ShangjiaListActivity.class.getName(), click(home.findViewById(R.id.iv_riyongbaihuo)).getComponent().getClassName());
		assertEquals(SearchActivity.class.getName(), click(home.findViewById(R.id.search_all_prd_edt)).getComponent().getClassName());
		// The same iv_dingdan view leads to LoginActivity before login("1") and to DealActivity
		// after it.
		assertEquals(LoginActivity.class.getName(), click(home.findViewById(R.id.iv_dingdan)).getComponent().getClassName());
		ShopTestHelper.login("1");
		assertEquals(DealActivity.class.getName(), click(home.findViewById(R.id.iv_dingdan)).getComponent().getClassName());

		HomeFragment fragment = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
		// The menu callback is called directly, and only the action of the last broadcast sent is
		// checked.
		fragment.onItemSelected(new MenuItem(0));
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("QIEHUAN", broadcasts.get(broadcasts.size() - 1).getAction());
	}

	@Test
	public void fenqiShowsTheAdsPageOrTheServersRefusal() throws Exception {
		// The activity is built from the intent the 1003 tile starts, so it receives c2 "60".
		FenqiJFenActivity page = (FenqiJFenActivity) Robolectric.buildActivity(FenqiJFenActivity.class, click(home.findViewById(1003))).setup().get();
		ShopTestHelper.awaitRequests();
		WebView web = (WebView) page.findViewById(R.id.webviewfq);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("单笔满1000元可申请分期"));

		// An intent with c2 "999" is expected to end in the toast instead of a page.
		Intent unknown = new Intent(RuntimeEnvironment.getApplication(), FenqiJFenActivity.class).putExtra("c2", "999");
		Robolectric.buildActivity(FenqiJFenActivity.class, unknown).setup();
		ShopTestHelper.awaitToast("该内容不存在");
	}
}

/*
 * Builds the route-guide views in a Robolectric activity, feeds them map events, clicks or search
 * answers, and asserts on the shared state they reach. That state is b.a() for handed-on points,
 * c.a().calls, the FSM's runEvents and the searcher's last request. setUp puts all of it back
 * before each test, because it lives in static fields and singletons that a previous test may have
 * changed.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.ui.routeguide.BNavConfig;
import com.baidu.navisdk.ui.routeguide.a.b;
import com.baidu.navisdk.ui.routeguide.a.c;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.routeguide.model.RGCacheStatus;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RouteGuideTest {
	private Activity activity;
	private FrameLayout container;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		container = new FrameLayout(activity);
		activity.setContentView(container);
		JarUtils.init(activity);
		// Pick type 0 is the baseline; tests that need a via point or an end point set 1 or 2
		// themselves.
		RGCacheStatus.sPickPointType = 0;
		b.a().viaPoint = null;
		b.a().endPoint = null;
		c.a().calls.clear();
		RouteGuideFSM.getInstance().runEvents.clear();
		RouteGuideFSM.getInstance().currentState = "BrowseMap";
	}

	private u shownPicker() {
		u picker = new u(activity, container, null);
		picker.d();
		return picker;
	}

	private void tap(int x, int y) {
		// Map event 2/514 carrying an ACTION_UP at (x, y) is the tap the tests below expect to
		// place the popup at (x, y).
		BNMapController.getInstance().notifyObservers(2, 514, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	private TextView popup() {
		// The popup sits at index 1; index 0 holds the view that showHideRemoveAndDayNight checks.
		return (TextView) container.getChildAt(1);
	}

	@Test
	public void tapShowsViaPointPopupThereAndConfirmHandsItOn() {
		RGCacheStatus.sPickPointType = 1;
		shownPicker();
		tap(120, 80);
		assertEquals("设为途经点", popup().getText().toString());
		assertEquals(View.VISIBLE, popup().getVisibility());
		// The popup lands on the tap point itself, and the route plan records 4 as its select
		// node's from value.
		assertEquals(120f, popup().getX(), 0f);
		assertEquals(80f, popup().getY(), 0f);
		RoutePlanModel plan = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
		assertEquals(4, plan.getPointSelectNode().getFrom());

		container.findViewById(R.id.btn_confirm_pickpoint).performClick();
		GeoPoint via = b.a().viaPoint;
		// Confirm turns the tap into map units around the controller's origin: x 120 adds 1200 to
		// the longitude and y 80 takes 800 off the latitude.
		assertEquals(BNMapController.ORIGIN_LONGITUDE_E6 + 1200, via.getLongitudeE6());
		assertEquals(BNMapController.ORIGIN_LATITUDE_E6 - 800, via.getLatitudeE6());
		assertNull(b.a().endPoint);
		assertEquals(View.GONE, popup().getVisibility());
	}

	@Test
	public void mapEvent263HandsTheEndPointOn() {
		RGCacheStatus.sPickPointType = 2;
		shownPicker();
		tap(10, 20);
		assertEquals("设为终点", popup().getText().toString());
		// Map event 1/263 with no payload hands the point on just as the confirm button does. With
		// pick type 2 the point becomes endPoint, and x 10 gives origin longitude + 100.
		BNMapController.getInstance().notifyObservers(1, 263, null);
		assertEquals(BNMapController.ORIGIN_LONGITUDE_E6 + 100, b.a().endPoint.getLongitudeE6());
		assertNull(b.a().viaPoint);
		assertEquals(View.GONE, popup().getVisibility());
	}

	@Test
	public void confirmHandsNothingWithoutAPointOrAPickType() {
		shownPicker();
		// Confirm before any tap hands nothing on. After a tap with pick type 0, the popup reads
		// 选择此点 and confirm only hides it.
		container.findViewById(R.id.btn_confirm_pickpoint).performClick();
		assertNull(b.a().viaPoint);

		tap(5, 5);
		assertEquals("选择此点", popup().getText().toString());
		container.findViewById(R.id.btn_confirm_pickpoint).performClick();
		assertNull(b.a().viaPoint);
		assertNull(b.a().endPoint);
		assertEquals(View.GONE, popup().getVisibility());
	}

	@Test
	public void backRunsTheFsmAndHidesThePopup() {
		shownPicker();
		tap(5, 5);
		container.findViewById(R.id.btn_pickpoint_back).performClick();
		assertEquals(Collections.singletonList("[返回]按钮点击"), RouteGuideFSM.getInstance().runEvents);
		// Back runs one FSM event and leaves the controller calls l then m, in that order.
		assertEquals(Arrays.asList("l", "m"), c.a().calls);
		assertEquals(View.GONE, popup().getVisibility());
	}

	@Test
	public void showHideRemoveAndDayNight() {
		u picker = shownPicker();
		View view = container.getChildAt(0);
		TextView popup = popup();
		// Showing sets scene 4; e() then moves it to 3 and makes the view INVISIBLE.
		assertEquals(4, com.baidu.navisdk.ui.routeguide.a.a.b().scene);
		// a(true) and a(false) give the title two different text colours.
		picker.a(true);
		assertEquals(0xff333333, ((TextView) container.findViewById(R.id.pickpoint_title_tv)).getCurrentTextColor());
		picker.a(false);
		assertEquals(0xffb2bdc1, ((TextView) container.findViewById(R.id.pickpoint_title_tv)).getCurrentTextColor());
		picker.e();
		assertEquals(View.INVISIBLE, view.getVisibility());
		assertEquals(3, com.baidu.navisdk.ui.routeguide.a.a.b().scene);
		// After c() the view is out of the container, and a later tap leaves the popup GONE.
		picker.c();
		assertEquals(-1, container.indexOfChild(view));
		tap(5, 5);
		assertEquals(View.GONE, popup.getVisibility());
	}

	private L searchView(GeoPoint center) {
		return new L(activity, center, 7);
	}

	@Test
	public void searchSuccessShowsThePois() {
		L view = searchView(new GeoPoint(1, 1));
		// Type 3 with code 258 is the success answer: three names become three POIs and the
		// controller gets one F call.
		new N(view).update(BNPoiSearcher.getInstance(), 3, 258, new SearchArg(1, Arrays.asList("加油站", "停车场", "餐厅")));
		assertEquals(3, view.pois.size());
		assertEquals(Collections.singletonList("F"), c.a().calls);
		assertEquals(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_space_search_refresh_normal, view.refreshIcon);
		assertTrue(view.F);
		assertTrue(view.z.isClickable());
		assertEquals(1, view.G);
	}

	@Test
	public void offlineFailureAsksAgainOnlineOrHidesTheLoading() {
		BNPoiSearcher searcher = BNPoiSearcher.getInstance();
		int before = searcher.searchCount;
		// Code 259 with a first SearchArg value of 0 fails an offline search. With a centre point
		// set, one retry follows with the same catalog 7, 20 POIs and net mode 1, and no
		// controller call is made.
		new N(searchView(new GeoPoint(1, 1))).update(searcher, 3, 259, new SearchArg(0, Collections.<String>emptyList()));
		assertEquals(before + 1, searcher.searchCount);
		assertEquals(7, searcher.lastCatalog);
		assertEquals(20, searcher.lastPoiCount);
		assertEquals(1, searcher.lastNetMode);
		assertTrue(c.a().calls.isEmpty());

		// Without a centre point there is no retry, and F is called instead.
		new N(searchView(null)).update(searcher, 3, 259, new SearchArg(0, Collections.<String>emptyList()));
		assertEquals(before + 1, searcher.searchCount);
		assertEquals(Collections.singletonList("F"), c.a().calls);
	}

	@Test
	public void failureToastsWithoutNetworkAndWhenOnline() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// With no network the failure toasts the connection message; an online failure (first
		// value 1) toasts the retry-later message. Each failure adds one F.
		new N(searchView(new GeoPoint(1, 1))).update(BNPoiSearcher.getInstance(), 3, 259, new SearchArg(0, Collections.<String>emptyList()));
		assertEquals("网络未连接，请检查网络设置", ShadowToast.getTextOfLatestToast());
		new N(searchView(new GeoPoint(1, 1))).update(BNPoiSearcher.getInstance(), 3, 259, new SearchArg(1, Collections.<String>emptyList()));
		assertEquals("搜索失败，请稍后重试", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("F", "F"), c.a().calls);
	}

	@Test
	public void otherTypesAndEventsDoNothing() {
		L view = searchView(new GeoPoint(1, 1));
		// Type 2, or code 260, leaves pois null and makes no call.
		new N(view).update(BNPoiSearcher.getInstance(), 2, 258, new SearchArg(1, Collections.singletonList("餐厅")));
		new N(view).update(BNPoiSearcher.getInstance(), 3, 260, new SearchArg(1, Collections.singletonList("餐厅")));
		assertNull(view.pois);
		assertTrue(c.a().calls.isEmpty());
	}

	@Test
	public void locateButtonTakesTheBranchOfTheStateAndMode() {
		i panel = new i();
		l button = new l(panel, activity);
		RouteGuideFSM.getInstance().currentState = "SpaceSearch";
		// In SpaceSearch the button leaves that state and calls k, then a(5000).
		button.onClick(null);
		assertEquals("leaveSpaceSearch", panel.lastAction);
		assertEquals(Arrays.asList("k", "a(5000)"), c.a().calls);

		RouteGuideFSM.getInstance().currentState = "BrowseMap";
		// Outside SpaceSearch the locate mode picks the action: 2 gives locateCar and 1 gives
		// locateNorth.
		BNavConfig.pRGLocateMode = 2;
		button.onClick(null);
		assertEquals("locateCar", panel.lastAction);
		BNavConfig.pRGLocateMode = 1;
		button.onClick(null);
		assertEquals("locateNorth", panel.lastAction);
	}
}

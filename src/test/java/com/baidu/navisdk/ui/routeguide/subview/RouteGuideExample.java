/*
 * Drives the route-guide views through a single run in a Robolectric activity and prints what each
 * step leaves behind instead of asserting it. RouteGuideTest asserts the same steps one by one.
 * The three sections share static settings and singletons: the pick type, the locate mode, the FSM
 * state and the call log of c.a(). This run sets them without resetting them, and clears only the
 * call log, before the search section.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.ui.routeguide.BNavConfig;
import com.baidu.navisdk.ui.routeguide.a.b;
import com.baidu.navisdk.ui.routeguide.a.c;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.routeguide.model.RGCacheStatus;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/** Plays the Baidu Navi SDK host's part for the route-guide views: mvn test -Dtest=RouteGuideExample */
@RunWith(RobolectricTestRunner.class)
public class RouteGuideExample {

	@Test
	public void run() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout container = new FrameLayout(activity);
		activity.setContentView(container);
		JarUtils.init(activity);

		System.out.println("== 选点 (u, x, v, w)");
		// Pick type 1 is the case RouteGuideTest expects to show "设为途经点" and to hand the point on
		// as b.a().viaPoint.
		RGCacheStatus.sPickPointType = 1;
		u picker = new u(activity, container, null);
		picker.d();
		BNMapController.getInstance().notifyObservers(2, 514, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 240, 160, 0));
		// Index 1 is also where RouteGuideTest reads the popup.
		TextView popup = (TextView) container.getChildAt(1);
		System.out.println("tap (240,160): popup \"" + popup.getText() + "\" at (" + popup.getX() + "," + popup.getY() + ")");
		container.findViewById(R.id.btn_confirm_pickpoint).performClick();
		System.out.println("confirm: via point " + b.a().viaPoint + ", popup shown " + popup.isShown());
		container.findViewById(R.id.btn_pickpoint_back).performClick();
		System.out.println("back: FSM ran " + RouteGuideFSM.getInstance().runEvents + ", controller " + c.a().calls);

		System.out.println("== 空间搜索 (N)");
		c.a().calls.clear();
		L search = new L(activity, new GeoPoint(116404000, 39915000), 1);
		new N(search).update(BNPoiSearcher.getInstance(), 3, 258, new SearchArg(1, Arrays.asList("加油站", "停车场", "餐厅")));
		System.out.println("success: POIs " + search.pois + ", searched " + search.F + ", count " + search.G + ", controller " + c.a().calls);
		// With a network present, RouteGuideTest expects this failure to start one more search,
		// with net mode 1 and 20 POIs.
		new N(search).update(BNPoiSearcher.getInstance(), 3, 259, new SearchArg(0, Collections.<String>emptyList()));
		System.out.println("offline failure: asked again with net mode " + BNPoiSearcher.getInstance().lastNetMode
				+ " for " + BNPoiSearcher.getInstance().lastPoiCount + " POIs");
		// Without an active network, the same failure is expected to end in the connection toast
		// and one F call instead.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		new N(search).update(BNPoiSearcher.getInstance(), 3, 259, new SearchArg(0, Collections.<String>emptyList()));
		System.out.println("offline failure, no network: toast \"" + ShadowToast.getTextOfLatestToast() + "\", controller " + c.a().calls);

		System.out.println("== 定位 (l)");
		i panel = new i();
		l locate = new l(panel, activity);
		// RouteGuideTest expects these results: SpaceSearch leads to leaveSpaceSearch, and in
		// BrowseMap locate mode 2 gives locateCar and mode 1 gives locateNorth.
		RouteGuideFSM.getInstance().currentState = "SpaceSearch";
		locate.onClick(null);
		System.out.println("in SpaceSearch: " + panel.lastAction);
		RouteGuideFSM.getInstance().currentState = "BrowseMap";
		BNavConfig.pRGLocateMode = 2;
		locate.onClick(null);
		System.out.println("locate mode 2: " + panel.lastAction);
		BNavConfig.pRGLocateMode = 1;
		locate.onClick(null);
		System.out.println("locate mode 1: " + panel.lastAction);
	}
}

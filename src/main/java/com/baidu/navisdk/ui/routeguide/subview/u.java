/*
 * Runs the point-picking screen of route guidance on top of the map. The constructor inflates a
 * layout and a b widget into the container and attaches back and confirm listeners. d() shows the
 * screen and registers the map observer x, and c() removes the view and unregisters that observer.
 * A map touch reaches a(MotionEvent), which places the widget's popup at the touched geo point and
 * sets flag e. g() then passes the widget's point to com.baidu.navisdk.ui.routeguide.a.b for pick
 * type 1 or 2.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.ui.routeguide.a.a;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.routeguide.model.RGCacheStatus;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

public class u extends h implements View.OnClickListener {
    private Activity b_4;
    private ViewGroup c_2;
    private ImageButton g;
    private ImageButton h;
    private RelativeLayout i;
    private TextView j;
    private com.baidu.navisdk.ui.routeguide.subview.widget.b f;
    private View d;
    private boolean e = false;
    /**
     * Kept in a field so that c() unregisters the same observer object that d() registered.
     */
    private BNMapObserver k = new x(this);

    public void c() {
        // The null checks let c() be called again after d has been cleared without failing.
        if (!(this.c_2 == null || d == null)) {
            this.c_2.removeView(this.d);
            this.d = null;
        }
        BNMapController.getInstance().deleteObserver(k);
    }

    public u(Activity activity, ViewGroup container, b l) {
        this.b_4 = activity;
        this.a_3 = l;
        this.c_2 = container;
        // Inflated with no parent and then added by hand, so d is the root view that c() later
        // removes from the container.
        this.d = JarUtils.inflate(activity, R.layout.nsdk_layout_rg_selectpt_view, null);
        this.c_2.addView(this.d);
        f = new com.baidu.navisdk.ui.routeguide.subview.widget.b(activity);
        f.a(false);
        f.a(BNMapController.getInstance().getMapController());
        // The widget's view is added after the layout, so it comes later in the container's child
        // order.
        this.c_2.addView(this.f.d());
        // These lookups search the whole container rather than only d.
        i = (RelativeLayout) this.c_2.findViewById(R.id.pickpoint_title_layout);
        j = (TextView) this.c_2.findViewById(R.id.pickpoint_title_tv);
        this.g = (ImageButton) this.c_2.findViewById(R.id.btn_pickpoint_back);
        this.g.setOnClickListener(new v(this));
        this.h = (ImageButton) this.c_2.findViewById(R.id.btn_confirm_pickpoint);
        this.h.setOnClickListener(new w(this));
    }

    protected void d() {
        super.d();
        BNMapController.getInstance().addObserver(this.k);
        if (this.d != null) {
            this.d.setVisibility(View.VISIBLE);
        }
        // Passes 4 to a.b().b when shown; e() passes 3 when hidden.
        a.b().b(4);
    }

    protected void e() {
        super.e();
        if (this.d != null) {
            this.d.setVisibility(View.INVISIBLE);
        }
        a.b().b(3);
    }

    public void onClick(View v) {
    }

    public void a(boolean isDay) {
        // Recoloring is skipped until all four views have been found; the day and night branches
        // choose between paired colors and drawables.
        if (!(this.g == null || this.h == null || this.i == null || this.j == null)) {
            this.j.setTextColor(isDay ? 0xff333333 : 0xffb2bdc1);
            this.g.setBackgroundDrawable(JarUtils.getResources().getDrawable(isDay ? R.drawable.nsdk_drawable_common_bg_prj_card_selector : R.drawable.nsdk_drawable_common_bg_prj_card_night));
            this.g.setImageDrawable(JarUtils.getResources().getDrawable(isDay ? R.drawable.nsdk_drawable_common_ic_map_back : R.drawable.nsdk_drawable_common_ic_map_back_night));
            this.h.setBackgroundDrawable(JarUtils.getResources().getDrawable(isDay ? R.drawable.nsdk_drawable_common_bg_prj_card_selector : R.drawable.nsdk_drawable_common_bg_prj_card_night));
            this.i.setBackgroundDrawable(JarUtils.getResources().getDrawable(isDay ? R.drawable.nsdk_drawable_common_bg_prj_card_selector : R.drawable.nsdk_drawable_common_bg_prj_card_night));
        }
    }

    void a(MotionEvent event) {
        LogUtil.e("RouteGuide", "handleSingleClick START");
        // Touch coordinates are truncated to int before conversion, so an x of 120.7 becomes 120.
        GeoPoint geoPt = BNMapController.getInstance().getGeoPosByScreenPos((int) event.getX(), (int) event.getY());
        RoutePlanModel mPlanNode = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
        // Sets the point-select node's source to 4 on each touch, before the popup is shown.
        mPlanNode.getPointSelectNode().setFrom(4);
        String strPopupText = JarUtils.getResources().getString(R.string.nsdk_string_rg_pick_point);
        // The label defaults to the generic pick-point string; pick types 1 and 2 replace it with
        // the via-point and end-point strings.
        if (RGCacheStatus.sPickPointType == 1) {
            strPopupText = JarUtils.getResources().getString(R.string.nsdk_string_rg_pick_via_point);
        } else if (RGCacheStatus.sPickPointType == 2) {
            strPopupText = JarUtils.getResources().getString(R.string.nsdk_string_rg_pick_end_point);
        }
        if (this.f != null) {
            this.f.a(geoPt, strPopupText, null, 0, true, null);
        }
        // Records that a point has been placed; only this method sets e, and it never clears it.
        this.e = true;
    }

    final void g() {
        LogUtil.e("RouteGuide", "BNPoiSearcherObserver");
        // Proceeds only when the widget's b() is true; it calls c() on the widget before reading
        // the point with a(). For a pick type other than 1 or 2 the point is read but not used.
        if (this.f != null && this.f.b()) {
            this.f.c();
            GeoPoint geoPoint = this.f.a();
            switch (RGCacheStatus.sPickPointType) {
                case 1:
                    com.baidu.navisdk.ui.routeguide.a.b.a().a(geoPoint);
                    LogUtil.e("RouteGuide", "PICK_VIA_POINT");
                    return;
                case 2:
                    com.baidu.navisdk.ui.routeguide.a.b.a().b(geoPoint);
                    LogUtil.e("RouteGuide", "PICK_END_POINT ");
                    return;
                default:
                    return;
            }
        }
    }

    final void h() {
        // Does nothing until a(MotionEvent) has placed a point, so a confirm before any touch is
        // ignored.
        if (this.e) {
            g();
        }
    }

    public void f() {
        // The state machine receives the back event first, then the two c.a() calls run, and the
        // widget's c() runs last and only when b() is true.
        RouteGuideFSM.getInstance().run("[返回]按钮点击");
        com.baidu.navisdk.ui.routeguide.a.c.a().l();
        com.baidu.navisdk.ui.routeguide.a.c.a().m();
        if (this.f != null && this.f.b()) {
            this.f.c();
        }
    }
}

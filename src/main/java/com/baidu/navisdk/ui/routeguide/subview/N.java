/*
 * Handles POI-search callbacks for the view held in a, acting only on type 3. Event 258, logged as
 * success, builds a tip from the POI count and hands the list to the view through L.access$1100.
 * It then calls c.a().F() and resets the view's refresh icon, click state and counters. Event 259,
 * logged as failure, either starts a new online catalog search or shows an error toast, depending
 * on the net mode and whether a network is available.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcherObserver;
import com.baidu.navisdk.ui.routeguide.a.c;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.jar.JarUtils;

class N implements BNPoiSearcherObserver {
    final L a;

    N(L view) {
        this.a = view;
    }

    public void update(BNSubject subject, int type, int event, Object arg) {
        LogUtil.e("RouteGuide", "event:" + event);
        // Other types are ignored; for both handled events arg is cast to SearchArg without a
        // check, so callers must pass that type.
        if (3 == type) {
            String resultTip;
            switch (event) {
                case 258:
                    LogUtil.e("RouteGuide", "searchSpace. asynSpaceSearchByCatalog success, netmode = " + ((SearchArg) arg).mNetMode);
                    if (((SearchArg) arg).mPoiList.size() > 0) {
                        // With 5 POIs the tip is the head string, then "5", then the tail string;
                        // an empty list uses the no-result string instead.
                        resultTip = JarUtils.getResources().getString(R.string.nsdk_string_rg_space_search_result_tip_head) + ((SearchArg) arg).mPoiList.size() + JarUtils.getResources().getString(R.string.nsdk_string_rg_space_search_result_tip_tail);
                    } else {
                        resultTip = JarUtils.getResources().getString(R.string.nsdk_string_rg_space_search_no_result);
                    }
                    // The POI list goes to the view before the refresh control is re-enabled
                    // below.
                    L.access$1100(this.a, ((SearchArg) arg).mPoiList);
                    c.a().F();
                    this.a.a(R.drawable.nsdk_drawable_rg_space_search_refresh_normal);
                    this.a.F = true;
                    this.a.z.setClickable(true);
                    // G is incremented on every successful callback, so it counts completed
                    // searches.
                    this.a.G++;
                    return;
                case 259:
                    LogUtil.e("RouteGuide", "searchSpace. asynSpaceSearchByCatalog failed, netmode = " + ((SearchArg) arg).mNetMode);
                    boolean ret;
                    // Going by the log messages, a non-zero net mode is treated as an online
                    // failure and only reported; mode 0 may fall back to an online retry.
                    if (((SearchArg) arg).mNetMode == 0) {
                        if (NetworkUtils.isNetworkAvailable(this.a.b_4)) {
                            LogUtil.e("RouteGuide", "searchSpace. asynSpaceSearchByCatalog try ONLINE");
                            // Retries with the view's stored E and D, a count of 20 and mode 1; if
                            // the call cannot be started, c.a().F() runs, otherwise this callback
                            // ends without further action.
                            ret = BNPoiSearcher.getInstance().asynSpaceSearchByCatalog(this.a.E, this.a.D, 20, 1);
                            if (!ret) {
                                c.a().F();
                                return;
                            }
                            return;
                        }
                        // With no network there is no retry: the network-error toast is shown and
                        // c.a().F() is called.
                        TipTool.onCreateToastDialog(this.a.b_4, JarUtils.getResources().getString(R.string.nsdk_string_rg_space_search_network_error));
                        c.a().F();
                        return;
                    } else {
                        LogUtil.e("RouteGuide", "searchSpace. asynSpaceSearchByCatalog failed when ONLINE");
                        TipTool.onCreateToastDialog(this.a.b_4, JarUtils.getResources().getString(R.string.nsdk_string_rg_space_search_failed));
                        c.a().F();
                        return;
                    }
                default:
                    return;
            }
        }
    }
}

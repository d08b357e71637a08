/*
 * Handles clicks by first calling c.a().k() and c.a().a(5000), then choosing one of three actions.
 * It calls j() on the view when the route-guide state machine reports "SpaceSearch". Otherwise it
 * calls one of two i methods, depending on whether BNavConfig.pRGLocateMode equals 2.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.content.Context;
import android.view.View;

import com.baidu.navisdk.ui.routeguide.BNavConfig;
import com.baidu.navisdk.ui.routeguide.a.c;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;

class l implements View.OnClickListener {
    final Context a;
    final i b;

    l(i view, Context context) {
        this.b = view;
        this.a = context;
    }

    public void onClick(View v) {
        c.a().k();
        c.a().a(5000);
        if ("SpaceSearch".equals(RouteGuideFSM.getInstance().getCurrentState())) {
            this.b.j();
        } else if (BNavConfig.pRGLocateMode == 2) {
            i.access$1100(this.b, this.a);
        } else {
            i.access$1300(this.b, this.a);
        }
    }
}

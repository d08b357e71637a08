/*
 * Forwards map events to the point-picking view u. Type 2, event 514 passes the data, cast to
 * MotionEvent, to u.a. Type 1, event 263 calls u.g(). Every other type and event pair is ignored.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.view.MotionEvent;

import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;

class x implements BNMapObserver {
    final u a;

    x(u view) {
        this.a = view;
    }

    public void update(BNSubject subject, int type, int e, Object data) {
        if (2 == type) {
            switch (e) {
                case 514:
                    this.a.a((MotionEvent) data);
                    break;
                default:
                    break;
            }
        }
        if (1 == type) {
            switch (e) {
                case 263:
                    this.a.g();
                    break;
                default:
                    return;
            }
        }
    }
}

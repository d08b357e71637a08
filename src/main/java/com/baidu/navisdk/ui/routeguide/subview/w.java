/*
 * Click listener that calls h() on its held u for every click.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.view.View;

class w implements View.OnClickListener {
    final u a;

    w(u view) {
        this.a = view;
    }

    public void onClick(View view) {
        this.a.h();
    }
}

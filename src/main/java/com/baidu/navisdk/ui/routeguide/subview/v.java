/*
 * Click listener that calls f() on its held u for every click.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.view.View;

class v implements View.OnClickListener {
    final u a;

    v(u view) {
        this.a = view;
    }

    public void onClick(View view) {
        this.a.f();
    }
}

/*
 * Shows the product review screen: on creation it inflates its layout and sets a fixed window
 * title.
 */
package com.dorvalin.mobileshop.person;

import android.os.Bundle;

import com.dorvalin.mobileshop.R;
import com.dorvalin.mobileshop.base.BaseActivity;

public class PinglunActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The superclass setup runs before the layout is inflated.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pinglun);
		setTitle("商品评论");
	}

}

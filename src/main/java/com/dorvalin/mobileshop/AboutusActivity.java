/*
 * Static screen: after BaseActivity's setup it shows the activity_aboutus layout and sets its
 * title, with no other logic.
 */
package com.dorvalin.mobileshop;

import android.os.Bundle;

import com.dorvalin.mobileshop.base.BaseActivity;

/**
 * 关于我们
 */
public class AboutusActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		setTitle("关于我们");
	}
}

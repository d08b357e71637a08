/*
 * Static screen: after BaseActivity's setup it shows the activity_huishou layout and sets its
 * title, with no other logic.
 */
package com.dorvalin.mobileshop;

import android.os.Bundle;

import com.dorvalin.mobileshop.base.BaseActivity;

/**
 * 手机回收
 */
public class HuishouActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huishou);
		setTitle("手机回收");
	}
}

/*
 * Bottom radio tabs drive the main screen. Each check swaps the matching fragment into
 * main_content. The cart tab is the exception: it opens CartActivity and checks the previous tab
 * again. tabId remembers the tab on show, so repeated callbacks for it do nothing, and the login
 * extra picks the first tab.
 */
package com.dorvalin.mobileshop;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.mobileshop.cart.CartActivity;
import com.dorvalin.mobileshop.fragment.HomeFragment;
import com.dorvalin.mobileshop.fragment.NewFragment;
import com.dorvalin.mobileshop.fragment.PersonFragment;
import com.dorvalin.mobileshop.fragment.SearchFragment;
import com.dorvalin.zydroid.util.ZyInjector;

/**
 * 主页面：首页、新品、分类、购物车、我的
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	@ZyInjector(id = R.id.rg_main)
	private RadioGroup rg_main;
	/**
	 * Id of the tab whose fragment is shown; it is 0 before the first check, so the first tab
	 * checked always loads a fragment.
	 */
	private int tabId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The listener is set before the check below so that this first check already loads the
		// initial fragment.
		rg_main.setOnCheckedChangeListener(this);
		// 登陆后打开“我的”
		rg_main.check(getIntent().getBooleanExtra("login", false) ? R.id.rb_person : R.id.rb_home);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// RadioGroup 切换时也会为取消选中的按钮回调，只处理新选中的标签
		if (checkedId == tabId || !((RadioButton) group.findViewById(checkedId)).isChecked()) {
			return;
		}
		Fragment fragment;
		switch (checkedId) {
		case R.id.rb_new:
			fragment = new NewFragment();
			break;
		case R.id.rb_search:
			fragment = new SearchFragment();
			break;
		case R.id.rb_person:
			fragment = new PersonFragment();
			break;
		case R.id.rb_cart:
			// 购物车单独打开，标签停留在原来的页面
			baseStartActivity(this, CartActivity.class);
			// Checking tabId again fires this callback once more, and the tabId guard then ignores
			// it.
			rg_main.check(tabId);
			return;
		default:
			fragment = new HomeFragment();
			break;
		}
		tabId = checkedId;
		getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment).commit();
	}
}

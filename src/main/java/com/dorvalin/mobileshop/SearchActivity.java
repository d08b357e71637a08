/*
 * Search form: a non-blank trimmed keyword opens PrdListActivity with it as both the search key
 * and the screen title; blank input only shows a toast.
 */
package com.dorvalin.mobileshop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.mobileshop.product.PrdListActivity;
import com.dorvalin.zydroid.util.ZyInjector;

/**
 * 商品搜索
 */
public class SearchActivity extends BaseActivity {
	@ZyInjector(id = R.id.et_search_key)
	private EditText et_search_key;
	@ZyInjector(click = "onClick", id = R.id.btn_search)
	private Button btn_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		setTitle("搜索");
	}

	/**
	 * Named in btn_search's ZyInjector click attribute, so renaming it or changing its View
	 * parameter breaks the button.
	 */
	public void onClick(View v) {
		String key = et_search_key.getText().toString().trim();
		// Whitespace-only input trims to empty and is rejected here too.
		if ("".equals(key)) {
			Toast.makeText(this, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(this, PrdListActivity.class);
			intent.putExtra("searchKey", key);
			intent.putExtra("title", key);
			baseStartActivity(intent);
		}
	}
}

/*
 * Shows a grid of products and opens a product's detail screen when a cell is tapped. onCreate
 * binds an adapter to the injected grid, sets up the click handler, then calls shopList. shopList
 * sends one POST with a fixed sort key, page size 10 and the current page number. On success it
 * parses the JSON into a PrdListBean and hands the result list to the adapter. Nothing in this
 * class changes page, so only the first page is requested.
 */
package com.dorvalin.mobileshop.product;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvalin.mobileshop.R;
import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.mobileshop.bean.PrdListBean;
import com.dorvalin.zydroid.util.ZyInjector;

/**
 * 商品列表
 * 
 */
public class PrdGridActivity extends BaseActivity {

	private PrdGridAdapter adapter;
	/**
	 * Sent as currentPage; it starts at 1 and no code here changes it.
	 */
	private int page = 1; 
	
	@ZyInjector(id = R.id.aty_prd_grid)
	private GridView aty_prd_grid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prd_grid);
		setTitle("商品列表");
		
		// The adapter must exist before shopList runs, because the success callback writes the
		// parsed list into it.
		adapter = new PrdGridAdapter(this);
		aty_prd_grid.setAdapter(adapter);
		aty_prd_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(PrdGridActivity.this, PrdDetailActivity.class);
				// The tapped position is used directly as the adapter index, and the product id is
				// passed to the detail screen under the "id" key.
				intent.putExtra("id", ((PrdListBean.PrdList) adapter.getItem(arg2)).getId());
				baseStartActivity(intent);
			}
		});
		
		shopList();
	}
	
	public void shopList() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("desc", "sellerNums");
		params.addBodyParameter("pageSize", "10");
		params.addBodyParameter("currentPage", page+"");
		// The progress indicator is dismissed in both onFailure and onSuccess, so every request
		// ends by hiding it.
		showProgress();
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://www.shop.example//JSON/?action=shopList", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.e("shopList", arg1);
				dismissProgress();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				Log.v("shopList", response.result);
				dismissProgress();
				PrdListBean bean = new Gson().fromJson(response.result, PrdListBean.class);
				adapter.setPrdList(bean.getResult());
			}
		});
	}
}

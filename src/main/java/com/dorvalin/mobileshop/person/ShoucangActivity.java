/*
 * Shows the signed-in user's favourite goods in a list that supports pull-to-refresh and
 * load-more, fetches each page by POST, and opens a product's detail screen when a row is tapped.
 * The field page is shared by the list listener and the request callback. Refresh sets it to 1 and
 * load-more increments it. A failed load-more rolls it back so the same page is requested again. A
 * page 1 response replaces prdList, later pages append to it, and the adapter draws from that same
 * list instance.
 */
package com.dorvalin.mobileshop.person;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvalin.mobileshop.R;
import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.mobileshop.product.PrdDetailActivity;
import com.dorvalin.mobileshop.ui.XListView;
import com.dorvalin.mobileshop.util.SharePreferenceUtil;
import com.dorvalin.zydroid.util.ZyInjector;

import java.util.ArrayList;
import java.util.List;

public class ShoucangActivity extends BaseActivity {

	@ZyInjector(id = R.id.aty_prd_list)
	private XListView aty_prd_list;
	private ShoucangListAdapter adapter;
	/**
	 * The adapter holds this exact instance, so it must be changed in place (clear/addAll) and
	 * never reassigned, or the adapter stops seeing updates.
	 */
	private List<ShoucangListBean.GoodsList> prdList = new ArrayList<>();
	/**
	 * A 1-based page number sent to the server; it also decides whether a response replaces the
	 * list or appends to it.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoucang);
		setTitle("我的收藏");

		aty_prd_list.setPullRefreshEnable(true);
		aty_prd_list.setPullLoadEnable(true);

		adapter = new ShoucangListAdapter(ShoucangActivity.this, prdList);
		aty_prd_list.setAdapter(adapter);
		aty_prd_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long id) {
				Intent intent = new Intent(
						ShoucangActivity.this,
						PrdDetailActivity.class);
				// list position includes the header row
				intent.putExtra("id", prdList.get(pos - 1).getGoods().getId());
				startActivity(intent);
			}
		});
		aty_prd_list.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Going back to page 1 makes the response clear the list instead of appending
				// duplicates.
				page = 1;
				getShoucangList();
			}

			@Override
			public void onLoadMore() {
				// The page is advanced before the request is sent. If the request fails, onFailure
				// undoes it: moving from page 2 to 3 and failing puts page back to 2, so the next
				// pull asks for 3 again.
				page++;
				getShoucangList();
			}
		});

		// First load, with page still 1.
		getShoucangList();
	}

	public void getShoucangList() {
		showProgress();
		RequestParams params = new RequestParams();
		// The user id is read from shared preferences under the key "userid" and sent as usersId.
		params.addBodyParameter("usersId",
				SharePreferenceUtil.getSharedStringData(ShoucangActivity.this,
						"userid"));
		params.addBodyParameter("page", page + "");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://www.shop.example//app/goodsCollectList.action", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissProgress();
						// Both indicators are stopped whichever gesture started the request.
						aty_prd_list.stopLoadMore();
						aty_prd_list.stopRefresh();
						// The guard keeps page from dropping below 1 when the first page fails.
						if (page > 1) {
							page--;
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						dismissProgress();
						Log.v("", response.result);
						aty_prd_list.stopLoadMore();
						aty_prd_list.stopRefresh();
						ShoucangListBean prdListBean = null;
						// Malformed JSON is logged and leaves prdListBean null, which is then
						// handled the same way as a missing result.
						try {
							prdListBean = new Gson().fromJson(
									response.result, ShoucangListBean.class);
						} catch (JsonSyntaxException e) {
							Log.e("getShoucangList", response.result, e);
						}
						// On a missing body or result, a toast is shown and the list is left as it
						// was.
						if (prdListBean == null || prdListBean.getResult() == null) {
							Toast.makeText(ShoucangActivity.this, "加载收藏失败", Toast.LENGTH_SHORT).show();
							return;
						}

						// Only the first page replaces existing rows; later pages are appended
						// after them.
						if (page == 1) {
							prdList.clear();
						}

						prdList.addAll(prdListBean.getResult());
						adapter.notifyDataSetChanged();
					}
				});
	}

}

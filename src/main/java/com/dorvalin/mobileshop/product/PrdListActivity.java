/*
 * Lists products in a pull-to-refresh, load-more list whose query depends on the launching intent,
 * with radio buttons to change the sort order. onCreate reads the intent extras, sets up the sort
 * buttons, item clicks and refresh/load-more listener. onResume then loads page 1. shopList builds
 * one filter from the extras, adds sort, page and page size 8, and on success replaces or extends
 * prdList. It then restarts the adapter's countdown from the server time in the first returned
 * item. The adapter holds the same prdList instance, so notifyDataSetChanged is enough to show new
 * rows.
 */
package com.dorvalin.mobileshop.product;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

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
import com.dorvalin.mobileshop.ui.XListView;
import com.dorvalin.zydroid.util.ZyInjector;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表
 * 
 */
public class PrdListActivity extends BaseActivity {

	@ZyInjector(id = R.id.aty_prd_list)
	private XListView aty_prd_list;
	
	private PrdListAdapter adapter;
	/**
	 * Shared by reference with the adapter; it is only cleared and appended in place, never
	 * reassigned.
	 */
	private List<PrdListBean.PrdList> prdList = new ArrayList<PrdListBean.PrdList>();
	/**
	 * One-based page number. It is reset to 1 for every reload from the top, raised by load-more
	 * and lowered again when that request fails.
	 */
	private int page = 1;
	/**
	 * Sort key sent as "orders"; it stays "saleNums" until another sort button is checked.
	 */
	private String oderType = "saleNums";

	@ZyInjector(id = R.id.rg_xpin)
	private RadioGroup rg_tab;
	private String strs = null;
	private String cid = null;
	private String title = null;
	private String searchKey = null;
	/**
	 * Flash-sale mode: passed to the adapter and, when true, adds the time extras to the detail
	 * intent.
	 */
	private boolean isQianGou=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_prd_list);
		title = getIntent().getStringExtra("title");
		if (title != null)
			setTitle(title);
		else
			setTitle("商品列表");
		if(getIntent().hasExtra("isQianGou")){
			isQianGou=getIntent().getBooleanExtra("isQianGou", false);
		}
		// Empty-string extras are treated like missing ones, so shopList falls through to the next
		// filter.
		if (getIntent().getStringExtra("strs") != null && !"".equals(getIntent().getStringExtra("strs")))
			strs = getIntent().getStringExtra("strs");
		if (getIntent().getStringExtra("cid") != null && !"".equals(getIntent().getStringExtra("cid"))){
			cid = getIntent().getStringExtra("cid");
			Log.e("cid00getStringExtra0000000000000", cid);
		}

		if (getIntent().getStringExtra("searchKey") != null && !"".equals(getIntent().getStringExtra("searchKey")))
			searchKey = getIntent().getStringExtra("searchKey");

		rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int checkedId) {
				// Each sort choice sets the sort key and reloads from page 1; any other checked id
				// is ignored.
				switch (checkedId) {
				case R.id.rb_axliang:
					oderType = "saleNums";
					page = 1;
					shopList();
					break;
				case R.id.rb_arenqi:
					oderType = "hits";
					page = 1;
					shopList();
					break;
				case R.id.rb_ajge:
					oderType = "vipprice";
					page = 1;
					shopList();
					break;
				}
			}
		});
		aty_prd_list.setPullRefreshEnable(true);
		aty_prd_list.setPullLoadEnable(true);
		adapter = new PrdListAdapter(this, prdList);
		adapter.setQianGou(isQianGou);
		aty_prd_list.setAdapter(adapter);
		aty_prd_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(PrdListActivity.this, PrdDetailActivity.class);
				// List positions are offset by one against prdList, so position 1 opens prdList
				// index 0.
				intent.putExtra("id", prdList.get(arg2 - 1).getId());
				if(isQianGou){
					intent.putExtra("isQianGou", true);
					// nowTime is the server time string last stored by shopList's success
					// callback.
					intent.putExtra("nowTime", adapter.getNowTime());
					intent.putExtra("endTime", prdList.get(arg2 - 1).getEdates());
				}
				startActivity(intent);
			}
		});

		aty_prd_list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				page = 1;
				shopList();
			}

			@Override
			public void onLoadMore() {
				// The page is raised before the request is sent; onFailure lowers it again so the
				// next load-more asks for the same page.
				page += 1;
				shopList();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every return to the screen reloads page 1, which also restarts the countdown through
		// onSuccess.
		page = 1;
		shopList();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the adapter removes its pending tick, so no further refreshes are posted while
		// the screen is gone.
		adapter.stop();
	}
	@Override
	protected void onStop() {
		super.onStop();
		adapter.stop();	
	}

	public void shopList() {
		RequestParams params = new RequestParams();
		// Only one filter is sent, in this priority: searchKey, then strs (plus cid if present),
		// then the known titles, then cid alone, else the default hotStr. For example, an intent
		// carrying only a cid and an unmatched title sends just cid.
		if (searchKey != null)
			params.addBodyParameter("keys", searchKey);
		else if (strs != null) {
			params.addBodyParameter("strs", strs);
			if (cid != null){
				params.addBodyParameter("cid", cid);
				Log.e("cid0000000000000000000", cid);
			}
		} else if ("热销排行".equals(title))
			params.addBodyParameter("hotStr", "0-0-0-1-0");
		else if ("最新活动".equals(title))
			params.addBodyParameter("hotStr", "1-0-0-0-0");
		else if ("热销品牌".equals(title))
			params.addBodyParameter("hotStr", "0-0-1-0-0");
		else if ("限时抢购".equals(title))
			params.addBodyParameter("isCu", "1");
		else if ("特价推荐".equals(title))
			params.addBodyParameter("hotStr", "0-1-0-0-0");
		else if (cid != null)
			params.addBodyParameter("cid", cid);
		else
			params.addBodyParameter("hotStr", "0-0-1-0-0");
		params.addBodyParameter("orders", oderType);
		params.addBodyParameter("page", page + "");
		params.addBodyParameter("maxPage", "8");
		showProgress();
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://www.shop.example//app/goodsList.action",params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.e("shopList", arg1);
				dismissProgress();
				aty_prd_list.stopLoadMore();
				aty_prd_list.stopRefresh();
				// Undoes the load-more increment; a failed page 1 request leaves page at 1.
				if (page > 1) {
					page--;
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				Log.v("shopList", response.result);
				dismissProgress();
				aty_prd_list.stopLoadMore();
				aty_prd_list.stopRefresh();
				PrdListBean prdListBean = new Gson().fromJson(response.result, PrdListBean.class);
				// Page 1 replaces the list and later pages append. A refresh returning 8 items
				// gives 8 rows, and a following page 2 with 8 more gives 16.
				if (1 == page)
					prdList.clear();
				prdList.addAll(prdListBean.getResult());
				// The flag is set again on every item, including those kept from earlier pages.
				for (int i = 0; i < prdList.size(); i++) {
					prdList.get(i).setToEndTime(true);
				}
				adapter.notifyDataSetChanged();
				// The server time comes from the first item of this response. An empty page leaves
				// the timer and nowTime as they were.
				if (prdListBean.getResult().size() > 0) {
					adapter.setNowTime(prdListBean.getResult().get(0).getNowDate());
					adapter.start();
				}
			}
		});
	}
}

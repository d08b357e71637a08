/*
 * Shows a paged product list fetched by POST from the server, sortable by sales, hits or price
 * through a radio group, with pull-to-refresh and pull-to-load-more. The fields page and oderType
 * hold the request state. Every sort change or refresh resets page to 1, load-more increments it,
 * and shopList sends the current values. A response either replaces prdList (page 1) or is
 * appended to it, and the adapter built on that same list is told to redraw.
 */
package com.dorvalin.mobileshop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.dorvalin.mobileshop.base.BaseFragment;
import com.dorvalin.mobileshop.bean.PrdListBean;
import com.dorvalin.mobileshop.product.PrdDetailActivity;
import com.dorvalin.mobileshop.product.PrdListAdapter;
import com.dorvalin.mobileshop.ui.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表
 */
public class NewFragment extends BaseFragment {

	private View view;
	private XListView aty_prd_list;
	private RadioGroup rg_xpin;
	private PrdListAdapter adapter;
	/**
	 * This list is handed to the adapter in onCreateView, and the response handler changes it in
	 * place instead of replacing it.
	 */
	private List<PrdListBean.PrdList> prdList = new ArrayList<PrdListBean.PrdList>();
	private String oderType = "saleNums";
	private int page = 1;
	/**
	 * Sent unchanged with every request as the maxPage parameter.
	 */
	private int maxPage = 6;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.fragment_new, container, false);
		aty_prd_list = (XListView) view.findViewById(R.id.aty_prd_list);
		rg_xpin = (RadioGroup) view.findViewById(R.id.rg_xpin);

		adapter = new PrdListAdapter(getBaseActivity(), prdList);
		aty_prd_list.setAdapter(adapter);
		aty_prd_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				Intent intent = new Intent(getBaseActivity(),
						PrdDetailActivity.class);
				// 列表带有下拉刷新头部，位置需减一
				intent.putExtra("id", prdList.get(position - 1).getId());
				getBaseActivity().startActivity(intent);
			}
		});

		rg_xpin.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int id) {
				// Each button sets the sort key the server expects and restarts from page 1, so
				// the next success clears the list instead of appending.
				switch (id) {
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
		// Loads the first page as soon as the view is built, using the default sales order.
		shopList();
		aty_prd_list.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				page = 1;
				shopList();
			}

			@Override
			public void onLoadMore() {
				// The page is advanced before the request is sent; onFailure undoes this so that a
				// failed page is asked for again.
				page++;
				shopList();
			}
		});
		return view;
	}

	/**
	 * 获取商品列表
	 */
	public void shopList() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("hotStr", "0-0-1-0-0");
		params.addBodyParameter("maxPage", maxPage + "");
		params.addBodyParameter("page", page + "");
		params.addBodyParameter("orders", oderType);
		getBaseActivity().showProgress();
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://www.shop.example//app/goodsList.action", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e("shopList", msg);
						getBaseActivity().dismissProgress();
						aty_prd_list.stopLoadMore();
						aty_prd_list.stopRefresh();
						// Rolls back a failed load-more: if page 3 fails, page returns to 2 and
						// the next load-more requests 3 again. Page 1 is never decremented.
						if (page > 1) {
							page--;
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						Log.v("shopList", info.result);

						getBaseActivity().dismissProgress();
						aty_prd_list.stopLoadMore();
						aty_prd_list.stopRefresh();

						PrdListBean prdListBean = new Gson().fromJson(
								info.result, PrdListBean.class);

						// Page 1 replaces the current rows, and any later page appends to them.
						if (page == 1) {
							prdList.clear();
						}
						prdList.addAll(prdListBean.getResult());
						adapter.notifyDataSetChanged();
						if (prdListBean.getResult().size() > 0) {
							// The server date of the first returned item is handed to the adapter
							// before start is called; this step is skipped when the page is empty.
							adapter.setNowTime(prdListBean.getResult().get(0).getNowDate());
							adapter.start();
						}
					}
				});
	}

}

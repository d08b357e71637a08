/*
 * Shows the stored user's saved delivery addresses and lets each be edited or deleted, or a new
 * one added. getAddressList fetches the whole list and refills the one list the adapter holds. It
 * runs on every onResume and on pull-to-refresh, so returning from the add or edit screen reloads
 * it. The adapter's edit callback records the tapped row and opens a popup whose buttons either
 * open AddressAddActivity with that address or call deleteAddress for it.
 */
package com.dorvalin.mobileshop.person;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvalin.mobileshop.R;
import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.mobileshop.bean.BaseBean;
import com.dorvalin.mobileshop.product.AddressAdapter;
import com.dorvalin.mobileshop.product.AddressListBean;
import com.dorvalin.mobileshop.ui.XListView;
import com.dorvalin.mobileshop.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class AddressListActivity extends BaseActivity implements AddressAdapter.OnClickEdit {
	private XListView listView;
	/**
	 * Shared with the adapter and never replaced, only cleared and refilled, so
	 * notifyDataSetChanged is enough to redraw.
	 */
	private List<AddressListBean.AddressInfo> addressList = new ArrayList<AddressListBean.AddressInfo>();
	private AddressAdapter adapter;
	private TextView address_add;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_list);
		setTitle("地址管理");
		listView = (XListView) findViewById(R.id.aty_prd_list);
		// Only refresh is enabled, since each request returns the full list.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {

				getAddressList();
			}

			@Override
			public void onLoadMore() {

			}
		});
		adapter = new AddressAdapter(this, addressList);
		listView.setAdapter(adapter);
		// The intentType extra, when present, is forwarded to the adapter together with the
		// need-result flag; otherwise the adapter keeps its defaults.
		if (getIntent().hasExtra("intentType")) {
			adapter.setIntentActType(getIntent().getStringExtra("intentType"));
			adapter.setIsNeedResult(true);
		}
		address_add = (TextView) findViewById(R.id.address_add);
		address_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				baseStartActivity(AddressListActivity.this, AddressAddActivity.class);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so this single call covers both the first load
		// and the reload after returning from AddressAddActivity.
		getAddressList();
	}

	public void getAddressList() {
		showProgress();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("usersId", SharePreferenceUtil.getSharedStringData(this, "userid"));

		String url = "https://www.shop.example//app/usersExpList.action";
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dismissProgress();
				// Both stop calls run on either outcome, so the pull header is reset whether the
				// request came from a refresh or from onResume.
				listView.stopLoadMore();
				listView.stopRefresh();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.v("", arg0.result);
				dismissProgress();
				listView.stopLoadMore();
				listView.stopRefresh();
				AddressListBean item = new Gson().fromJson(arg0.result, AddressListBean.class);
				if ("ok".equals(item.getError())) {
					// Clearing first keeps reloads from duplicating rows; a reply other than "ok"
					// leaves the old rows in place.
					addressList.clear();
					addressList.addAll(item.getResult());
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	SelectPicPopupWindow menuWindow;
	/**
	 * Holds -1 until editClick records a row, and the popup that reads it is only created there.
	 */
	private int listSelectPos = -1;

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_edit_adds:
				Intent i = new Intent(AddressListActivity.this, AddressAddActivity.class);
				Bundle b = new Bundle();
				// Stored under "addressInfo", the extra AddressAddActivity checks to open in edit
				// mode.
				b.putSerializable("addressInfo", addressList.get(listSelectPos));
				Log.e("eeeeeeeeee", addressList.get(listSelectPos).getNames() + "" + addressList.get(listSelectPos).getProvinceId().getName());
				i.putExtras(b);
				startActivity(i);
				break;
			case R.id.btn_delete_adds:
				deleteAddress(listSelectPos);
				break;
			default:
				break;
			}
		}
	};

	public void deleteAddress(final int pos) {
		// The row object is captured now and removed by object on success, so a change in
		// positions while the request is in flight does not remove a different row.
		final AddressListBean.AddressInfo info = addressList.get(pos);
		showProgress();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("usersId", SharePreferenceUtil.getSharedStringData(this, "userid"));
		params.addBodyParameter("expId", addressList.get(pos).getId());
		String url = "https://www.shop.example//app/usersExpDel.action";

		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dismissProgress();
				Log.e(arg1, arg0.getMessage());
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.e("", arg0.result);
				dismissProgress();
				BaseBean item = new Gson().fromJson(arg0.result, BaseBean.class);
				// On a reply other than "ok", or on a failure, the row stays and no message is
				// shown.
				if ("ok".equals(item.getError())) {
					addressList.remove(info);
					adapter.notifyDataSetChanged();
					Toast.makeText(AddressListActivity.this, "地址删除成功", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	@Override
	public void editClick(int position) {
		listSelectPos = position;
		menuWindow = new SelectPicPopupWindow(AddressListActivity.this, itemsOnClick);
		menuWindow.showAtLocation((View) AddressListActivity.this.findViewById(R.id.act_listid), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
}

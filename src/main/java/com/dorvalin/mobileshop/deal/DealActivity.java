/*
 * Shows the signed-in user's orders filtered by one status tab, lets the user select orders to
 * delete them or to proceed to payment, and opens an order's detail screen on tap. dealList()
 * posts the user id and actionStatus to the server, rebuilds the shared dealList from the reply
 * and refreshes the adapter. The list is reloaded in onResume, on pull-to-refresh, on each tab
 * change and after a failed or refused delete. DealAdapter holds the same list instance and
 * reports the selected total back through priceChange, which the checkout button reads.
 */
package com.dorvalin.mobileshop.deal;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.dorvalin.mobileshop.cart.payActivity;
import com.dorvalin.mobileshop.ui.XListView;
import com.dorvalin.mobileshop.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DealActivity extends BaseActivity implements
		DealAdapter.OnDealPriceChange {

	private RadioGroup rg_deal;
	private RadioButton rb_daifukuan;
	private RadioButton rb_daifahuo;
	private RadioButton rb_daishouhuo;
	private RadioButton rb_daipingjia;
	private RadioButton rb_yiwancheng;

	private TextView deal_tvttotalAmt;

	private Button btnDealAmt;
	
	private Button bn_del;

	private CheckBox cb_quanxuan;

	private XListView aty_prd_list;

	/**
	 * Created over the same dealList instance, so clearing or filling that list and then calling
	 * notifyDataSetChanged is how the rows are updated.
	 */
	private DealAdapter adapter;
	/**
	 * Status filter sent with every list request and passed on to the detail screen; the default
	 * is the one the first tab sets.
	 */
	private String actionStatus = "NOT_PAY";
	/**
	 * Last selected total reported by the adapter; the checkout button reads it to decide whether
	 * anything is selected.
	 */
	private double totalPrice = 0D;
	private List<DealItem> dealList = new ArrayList<DealItem>();
	
	private ArrayList<String> listdelGroupId;//动态数组删除数据
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deal);
		setTitle("我的订单");
		deal_tvttotalAmt = (TextView) findViewById(R.id.deal_txttotalAmt);// 计算总额

		rg_deal = (RadioGroup) findViewById(R.id.rg_deal);// 订单状态单选组，用于切换显示的订单

		rb_daifukuan = (RadioButton) findViewById(R.id.rb_daifukuan);
		rb_daifahuo = (RadioButton) findViewById(R.id.rb_daifahuo);
		rb_daishouhuo = (RadioButton) findViewById(R.id.rb_daishouhuo);
		rb_daipingjia = (RadioButton) findViewById(R.id.rb_daipingjia);
		rb_yiwancheng = (RadioButton) findViewById(R.id.rb_yiwancheng);
		
		btnDealAmt = (Button) findViewById(R.id.deal_btnAmt);// 结算

		bn_del = (Button)findViewById(R.id.bn_del);//删除
		
		aty_prd_list = (XListView) findViewById(R.id.aty_prd_list);
		adapter = new DealAdapter(this, dealList);
		aty_prd_list.setAdapter(adapter);
		bn_del.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				
				listdelGroupId = new ArrayList<String>();
				boolean isHavedel = false;
				// Walks backwards so that removing index j never shifts entries that have not been
				// checked yet.
				for(int j = dealList.size()-1;j >= 0;j --)
				{
					if (dealList.get(j).isSelected()) {
						listdelGroupId.add(dealList.get(j).getId());
						dealList.remove(j);
						isHavedel = true;
					}
				}
				
				// Rows are already gone from the local list before these requests finish; a failed
				// or refused delete reloads the list from the server.
				for(int i = 0; i < listdelGroupId.size(); i ++){
					deleteDeal(listdelGroupId.get(i));
				}
				adapter.notifyDataSetChanged();
				if (!isHavedel) {
					Toast.makeText(DealActivity.this, "请选择要删除的订单", Toast.LENGTH_SHORT).show();
				}
			}
		});

		btnDealAmt.setOnClickListener(new View.OnClickListener() { // 添加监听，跳转到支付页面

					@Override
					public void onClick(View arg0) {
						// Anything below one cent, including the initial 0.0, counts as nothing
						// selected.
						if (totalPrice < 0.01) {
							Toast.makeText(DealActivity.this, "请选择要结算的订单",
									Toast.LENGTH_SHORT).show();
						} else {
							baseStartActivity(DealActivity.this,
									payActivity.class);
						}
					}
				});

		cb_quanxuan = (CheckBox) findViewById(R.id.cb_dealquanxuan);

		cb_quanxuan
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean arg1) {
						// Marks or clears every row; the adapter then rebinds the rows and the
						// total is recomputed.
						adapter.selectAll(arg1);
					}
				});

		rg_deal.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int id) {

				// Each tab sets its status string and refetches, so the list always matches the
				// checked tab.
				switch (id) {
				case R.id.rb_daifukuan:
					actionStatus = "NOT_PAY";
					dealList();
					break;
				case R.id.rb_daifahuo:
					actionStatus = "NOT_SEND";
					dealList();
					break;
				case R.id.rb_daishouhuo:
					actionStatus = "NOT_TAKE";
					dealList();
					break;
				case R.id.rb_daipingjia:
					actionStatus = "NOT_REPLY";
					dealList();
					break;
				case R.id.rb_yiwancheng:
					actionStatus = "NOT_OVER";
					dealList();
					break;
				default:
					break;
				}
			}
		});

		// Only pull-to-refresh is used, which reloads the whole list; load-more stays disabled.
		aty_prd_list.setPullLoadEnable(false);
		aty_prd_list.setPullRefreshEnable(true);
		aty_prd_list.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				dealList();
			}

			@Override
			public void onLoadMore() {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first display and on every return to this screen, so orders paid or changed
		// elsewhere show up without a manual refresh.
		dealList();
	}

	public void dealList() {

		// Each call sends a new request with the current actionStatus; the progress indicator is
		// dismissed in both callbacks.
		showProgress();
		RequestParams rm = new RequestParams();
		rm.addBodyParameter("usersId",
				SharePreferenceUtil.getSharedStringData(this, "userid"));
		rm.addBodyParameter("actionStatus", actionStatus);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"https://www.shop.example//app/goodsGroupList.action", rm, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dismissProgress();
				// Stopped on failure as well, or the pull-to-refresh header would stay visible.
				aty_prd_list.stopRefresh();
				aty_prd_list.stopLoadMore();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				 Log.e("aa", responseInfo.result);
				dismissProgress();
				aty_prd_list.stopRefresh();
				aty_prd_list.stopLoadMore();
				// The reply is read twice: Gson checks the error field, then org.json walks the
				// result array.
				BaseBean json_basebean = new Gson().fromJson(
						responseInfo.result, BaseBean.class);
				if ("ok".equals(json_basebean.getError())) {
					try {
						JSONArray arr = new JSONObject(responseInfo.result)
								.getJSONArray("result");
						// Cleared only after a successful reply, so a failed request leaves the
						// previous rows on screen.
						dealList.clear();
						if (arr.length() > 0) {
							for (int i = 0; i < arr.length(); i++) {
								DealItem dealItem = new DealItem();
								// Groups with no children are skipped; each shown row takes its
								// count, image and title from the first child only.
								if (arr.getJSONObject(i).getJSONArray(
										"children").length() > 0) {
									dealItem.setGoodsNums(arr.getJSONObject(i)
											.getJSONArray("children")
											.getJSONObject(0)
											.getString("goodsNums"));
									dealItem.setId(arr.getJSONObject(i)
											.getString("id"));
									// The image field can hold several paths separated by
									// semicolons; only the first is kept, e.g. "a.jpg;b.jpg" gives
									// "a.jpg".
									dealItem.setImgUrl(arr
											.getJSONObject(i)
											.getJSONArray("children")
											.getJSONObject(0)
											.getJSONObject("goods")
											.getString("imgUrl").trim()
											.split(";")[0]);
									dealItem.setOrdersNo(arr.getJSONObject(i)
											.getString("ordersNo"));
									dealItem.setTitle(arr.getJSONObject(i)
											.getJSONArray("children")
											.getJSONObject(0)
											.getJSONObject("goods")
											.getString("title"));
									dealItem.setZmoney(arr.getJSONObject(i)
											.getString("zmoney"));
									dealList.add(dealItem);
								}
							}
							 adapter.notifyDataSetChanged();

						} else {
							adapter.notifyDataSetChanged();
						}

					} catch (JSONException e) {
						// An exception midway keeps the entries parsed so far, and they are still
						// shown.
						e.printStackTrace();
						adapter.notifyDataSetChanged();
					}
				} else {
					// When the server does not answer "ok", the list is emptied and its message is
					// shown.
					dealList.clear();
					adapter.notifyDataSetChanged();
					Toast.makeText(DealActivity.this,
							json_basebean.getMessage(), Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	// 删除订单
	public void deleteDeal(String groupId){
		// Called once for each selected order, so several requests and progress dialogs can
		// overlap.
		showProgress();
		RequestParams rm = new RequestParams();
		rm.addBodyParameter("usersId",
				SharePreferenceUtil.getSharedStringData(this, "userid"));
		rm.addBodyParameter("groupId", groupId);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"https://www.shop.example//app/goodsGroupDel.action", rm, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dismissProgress();
				Toast.makeText(DealActivity.this, "删除订单失败", Toast.LENGTH_SHORT).show();
				dealList();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				 Log.e("aa", arg0.result);
				dismissProgress();
				// When refused(...) returns true for the reply, the list is refetched so that it
				// matches the server again.
				if (refused(arg0.result)) {
					dealList();
					return;
				}
				Toast.makeText(DealActivity.this, "删除订单成功", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	@Override
	public void priceChange(double price) {
		// Called by the adapter with the sum of the selected rows' amounts.
		totalPrice = price;
		deal_tvttotalAmt.setText("合计：" + price);

	}

	@Override
	public void linOderClick(int position) {
		Intent intent = new Intent(DealActivity.this,
				DealdetailActivity.class);
		// Position indexes dealList directly, so it must come from the current adapter contents.
		intent.putExtra("ordersNo", dealList.get(position).getOrdersNo());
		intent.putExtra("actionStatus", actionStatus);
		baseStartActivity(intent);
	}

}

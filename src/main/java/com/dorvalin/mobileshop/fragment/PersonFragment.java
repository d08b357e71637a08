/*
 * Builds the personal center screen. It binds the menu entries, shows the account balance fetched
 * from the server, and routes each tap to another screen, a logout or a phone call. initView must
 * run before getUserInfo, because the network callback writes into user_account_num, which
 * initView looks up. The user id comes from shared preferences under the key userid, the same key
 * that logout overwrites.
 */
package com.dorvalin.mobileshop.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvalin.mobileshop.AboutusActivity;
import com.dorvalin.mobileshop.LoginActivity;
import com.dorvalin.mobileshop.R;
import com.dorvalin.mobileshop.base.BaseFragment;
import com.dorvalin.mobileshop.deal.DealActivity;
import com.dorvalin.mobileshop.person.AddressListActivity;
import com.dorvalin.mobileshop.person.PinglunActivity;
import com.dorvalin.mobileshop.person.ShoucangActivity;
import com.dorvalin.mobileshop.util.SharePreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心
 */
public class PersonFragment extends BaseFragment implements View.OnClickListener {
	private View view;
	/**
	 * Of the four summary fields, this class fills in only this one, from the money value of the
	 * user info response.
	 */
	private TextView user_account_num;// 余额钱数
	private TextView user_avipoints_num;// 会员积分数
	private TextView user_coupon_num;// 优惠券数量
	private TextView user_giftcard_num;// 礼品卡数量
	private LinearLayout usercenter_myorder_layout;// 我的订单
	private LinearLayout usercenter_prdreviews_layout;// 产品评论
	private LinearLayout usercenter_mycollection_layout;// 我的收藏
	private LinearLayout usercenter_accountmanage_layout;// 账户管理
	private LinearLayout usercenter_aboutbenlai_layout;// 关于我们
	private TextView usercenter_logout_txt;// 退出登陆
	private TextView tv_dianhua;// 拨打客服电话
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.fragment_person, container, false);
		initView();
		getUserInfo();// 获取用户信息金额
		return view;
	}

	/** 初始化控件 */
	public void initView() {
		user_account_num = (TextView) view.findViewById(R.id.user_account_num);
		user_avipoints_num = (TextView) view
				.findViewById(R.id.user_avipoints_num);
		user_coupon_num = (TextView) view.findViewById(R.id.user_coupon_num);
		user_giftcard_num = (TextView) view.findViewById(R.id.user_giftcard_num);
		usercenter_myorder_layout = (LinearLayout) view.findViewById(R.id.usercenter_myorder_layout);
		usercenter_prdreviews_layout = (LinearLayout) view.findViewById(R.id.usercenter_prdreviews_layout);
		usercenter_mycollection_layout = (LinearLayout) view.findViewById(R.id.usercenter_mycollection_layout);
		usercenter_accountmanage_layout = (LinearLayout) view.findViewById(R.id.usercenter_accountmanage_layout);
		usercenter_aboutbenlai_layout = (LinearLayout) view.findViewById(R.id.usercenter_aboutbenlai_layout);
		usercenter_logout_txt = (TextView) view.findViewById(R.id.usercenter_logout_txt);
		// The fragment itself handles every click, and onClick tells the sources apart by view id.
		usercenter_myorder_layout.setOnClickListener(this);
		usercenter_prdreviews_layout.setOnClickListener(this);
		usercenter_mycollection_layout.setOnClickListener(this);
		usercenter_accountmanage_layout.setOnClickListener(this);
		usercenter_aboutbenlai_layout.setOnClickListener(this);
		usercenter_logout_txt.setOnClickListener(this);
		tv_dianhua = (TextView) view.findViewById(R.id.tv_dianhua);
		tv_dianhua.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each menu entry opens one activity through the base activity's helper; ids not listed
		// fall through to default and do nothing.
		switch (v.getId()) {
		case R.id.usercenter_myorder_layout://我的订单
			getBaseActivity().baseStartActivity(getBaseActivity(), DealActivity.class);
			break;
		case R.id.usercenter_prdreviews_layout://产品评论
			getBaseActivity().baseStartActivity(getBaseActivity(), PinglunActivity.class);
			break;
		case R.id.usercenter_mycollection_layout://我的收藏
			getBaseActivity().baseStartActivity(getBaseActivity(), ShoucangActivity.class);
			break;
		case R.id.usercenter_accountmanage_layout://账户管理
			getBaseActivity().baseStartActivity(getBaseActivity(), AddressListActivity.class);
			break;
		case R.id.usercenter_aboutbenlai_layout://关于我们
			getBaseActivity().baseStartActivity(getBaseActivity(), AboutusActivity.class);
			break;
		case R.id.usercenter_logout_txt://退出登陆
			// Overwrites the stored user id before opening the login screen, so later calls to
			// getUserInfo no longer send the old id.
			SharePreferenceUtil.setSharedStringData(getBaseActivity(), "userid", "");
			getBaseActivity().baseStartActivity(getBaseActivity(), LoginActivity.class);
			break;
		case R.id.tv_dianhua:// 拨打客服电话
			AlertDialog.Builder builder = new AlertDialog.Builder(
					getBaseActivity());
			// setCancelable(false) means the dialog can only be closed with one of its two
			// buttons.
			builder.setMessage("您确定致电致电：4000000000么？").setCancelable(false)
					.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							String number = "4000000000";
							// ACTION_CALL starts the call at once without showing the dialer, so
							// this dialog is the only confirmation before it; Android requires the
							// CALL_PHONE permission for this intent.
							Intent intent = new Intent(Intent.ACTION_CALL,
									Uri.parse("tel:" + number));
							startActivity(intent);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
			break;
		default:
			break;
		}
	}

	/** 获取用户信息 */
	public void getUserInfo() {
		getBaseActivity().showProgress();
		HttpUtils httpUtils = new HttpUtils();
		// A GET request with the stored user id appended as the usersId query parameter; the
		// progress indicator shown above is dismissed in both callbacks.
		httpUtils.send(HttpRequest.HttpMethod.GET, "https://www.shop.example//app/myUsersInfo.action?usersId="+SharePreferenceUtil.getSharedStringData(getBaseActivity(), "userid"), new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				getBaseActivity().dismissProgress();
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				getBaseActivity().dismissProgress();
				Log.e("aaaaa", info.result);
				try {
					// Expects a JSON object whose result object has a money field, so
					// {"result":{"money":"12.50"}} shows ¥12.50. A malformed or incomplete body
					// only prints a stack trace and leaves the balance text as it was.
					JSONObject json = new JSONObject(info.result);
					String money = json.getJSONObject("result").getString("money");
					user_account_num.setText("¥"+money);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

}

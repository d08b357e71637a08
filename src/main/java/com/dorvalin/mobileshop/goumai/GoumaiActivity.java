/*
 * Holds the details of one item being bought and can submit them as an order. onCreate copies the
 * goods id, quantity, size id and color id from the launching Intent into fields. payGoodsCart
 * later posts those four values with the stored user id to the server, so it must run after
 * onCreate.
 */
package com.dorvalin.mobileshop.goumai;

import android.os.Bundle;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvalin.mobileshop.R;
import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.mobileshop.util.SharePreferenceUtil;

public class GoumaiActivity extends BaseActivity {

	String goodsId;
	String goodsNums;
	String goodsSizeId;
	String goodsColorId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goumai);
		setTitle("订单确认");

		// Each extra is read as a String; getStringExtra gives null for any extra the caller did
		// not put.
		goodsId = getIntent().getStringExtra("goodsId");
		goodsNums = getIntent().getStringExtra("goodsNums");
		goodsSizeId = getIntent().getStringExtra("goodsSizeId");
		goodsColorId = getIntent().getStringExtra("goodsColorId");

	}

	public void payGoodsCart() {

		HttpUtils httpUtils = new HttpUtils();

		RequestParams params = new RequestParams();
		params.addBodyParameter("goodsId", goodsId);
		params.addBodyParameter("goodsSizeId", goodsSizeId);
		params.addBodyParameter("goodsColorId", goodsColorId);
		params.addBodyParameter("goodsNums", goodsNums);
		// The user id comes from shared preferences under "userid", not from the Intent.
		params.addBodyParameter("usersId", SharePreferenceUtil.getSharedStringData(GoumaiActivity.this, "userid"));
		String url = "https://www.shop.example//app/payGoodsCart.action";
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {

			}
		});
	}

}

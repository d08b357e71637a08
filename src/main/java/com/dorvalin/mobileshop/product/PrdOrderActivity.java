/*
 * Shows an order confirmation screen for the cart items passed in the launching intent, lets the
 * user pick a delivery address and a payment label, then submits the order and opens payActivity.
 * onCreate reads the serialized item list, and initlistView builds one row per item and a running
 * total. goodsCartId is then settled in one of two ways: joined from the items' cart ids, or, when
 * the isfromselect flag is set, fetched asynchronously by initpayGoodsCartId. Choosing an address
 * in AddressListActivity comes back through onActivityResult and unlocks the confirm button, which
 * calls submitCart.
 */
package com.dorvalin.mobileshop.product;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvalin.mobileshop.R;
import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.mobileshop.bean.CardidBean;
import com.dorvalin.mobileshop.bean.PrdOrderBean;
import com.dorvalin.mobileshop.cart.CartItem;
import com.dorvalin.mobileshop.cart.payActivity;
import com.dorvalin.mobileshop.person.AddressListActivity;
import com.dorvalin.mobileshop.util.SharePreferenceUtil;
import com.dorvalin.zydroid.util.ZyInjector;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields tagged with ZyInjector are bound to views by id, and those with a click attribute route
 * taps to onClick.
 */
public class PrdOrderActivity extends BaseActivity implements View.OnClickListener{
	@ZyInjector(id = R.id.tv_title)
	private TextView tv_title;
	@ZyInjector(id = R.id.tv_petel)
	private TextView tv_petel;
	@ZyInjector(id = R.id.tv_dizhi)
	private TextView tv_dizhi;
	@ZyInjector(id = R.id.tv_color)
	private TextView tv_color;
	@ZyInjector(id = R.id.tv_number)
	private TextView tv_number;
	@ZyInjector(id = R.id.tv_zhifuType)
	private TextView tv_zhifuType;
	@ZyInjector(id = R.id.edit_beizhu)
	private EditText edit_beizhu;
	@ZyInjector(id = R.id.iv_cart)
	private ImageView iv_cart;
	@ZyInjector(id = R.id.cart_txttotalAmt)
	private TextView tv_privce;
	@ZyInjector(id = R.id.li_list)
	private LinearLayout line_list;
	@ZyInjector(id = R.id.li_shouhuoo, click="onClick")
	private LinearLayout li_shouhuoo;
	@ZyInjector(id = R.id.re_zhifu, click="onClick")
	private RelativeLayout re_zhifu;
	@ZyInjector(id = R.id.cart_btnAmt, click = "onClick")
	private Button bn_queding;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * The first four are filled from the first list entry only in the select flow; goodsShareId is
	 * always taken from the first entry and forwarded to payActivity.
	 */
	String goodsId, goodsNums, goodsSizeId, goodsColorId, goodsShareId;
	/**
	 * Holds comma-separated cart ids and starts empty, so submitCart can treat empty as "no usable
	 * cart id"; for example, cart ids 7 and 9 give "7,9".
	 */
	String goodsCartId = "";

	/**
	 * When true, cart ids are not joined locally and goodsCartId comes from the server instead.
	 */
	private boolean IsFromSelect = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prd_order);
		setTitle("订单确认");
		
		
		
		imageLoader = ImageLoader.getInstance();
		// Uses the placeholder while loading, for an empty URI and on failure, with caching in
		// memory and on disc.
		options = new DisplayImageOptions.Builder().cacheInMemory().showStubImage(R.drawable.place_holder)
                .showImageForEmptyUri(R.drawable.place_holder)
                .showImageOnFail(R.drawable.place_holder).cacheInMemory(true)
                .cacheOnDisc(true).build();
		
		// The list must hold at least one item, because element 0 is read below.
		ArrayList<CartItem> listtmp = (ArrayList<CartItem>) getIntent().getSerializableExtra("list");
		IsFromSelect = getIntent().getBooleanExtra("isfromselect", false);
		// IsFromSelect is already read at this point, so initlistView knows whether to join cart
		// ids.
		initlistView(listtmp);
		
		if(IsFromSelect){
			goodsId = listtmp.get(0).getGoodsId();
			goodsNums = listtmp.get(0).getCount();
			goodsSizeId = listtmp.get(0).getSizeId();
			goodsColorId = listtmp.get(0).getColorId();
			
			// This request is asynchronous, so goodsCartId stays empty until its success callback
			// runs.
			initpayGoodsCartId();
		}
		goodsShareId = listtmp.get(0).getGoodsId();

	}
  
	@SuppressLint("NewApi")
	public void initlistView(List<CartItem> listtmp) {

		// Each item adds a row and then a divider, both inserted at index 0, so the last item ends
		// up at the top and every divider sits directly above its row.
		for (int i = 0; i < listtmp.size(); i++) {

			View viewItem = LayoutInflater.from(this).inflate(R.layout.item_order, null);
			TextView tv_size = (TextView) viewItem.findViewById(R.id.tv_size);
			TextView tv_color = (TextView) viewItem.findViewById(R.id.tv_color);
			TextView tv_privce_item = (TextView) viewItem.findViewById(R.id.tv_privce);
			TextView tv_number = (TextView) viewItem.findViewById(R.id.tv_number);
			TextView tv_title = (TextView) viewItem.findViewById(R.id.tv_title);
			ImageView iv_cart = (ImageView) viewItem.findViewById(R.id.iv_cartleft);
			
			tv_size.setText(listtmp.get(i).getGuige());
			tv_color.setText("颜色:" + listtmp.get(i).getYanse());
			tv_privce_item.setText(listtmp.get(i).getPrice());
			tv_number.setText("x" + listtmp.get(i).getCount());
			tv_title.setText(listtmp.get(i).getTitle());
			
			// These are overwritten on each pass, so only the last item's image URL and title
			// reach payActivity.
			intentimageUrl = listtmp.get(i).getImageUrl();
			extraTitle = listtmp.get(i).getTitle();
			Log.e("---wwww-----", listtmp.get(i).getImageUrl());
			imageLoader.displayImage(listtmp.get(i).getImageUrl(), iv_cart, options);
			
			View view = new View(this);
			view.setBackgroundColor(getResources().getColor(R.color.bl_color_gray_lite));
			// Makes the divider full width and one pixel high.
			ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, 1);
			view.setLayoutParams(params); 
			line_list.addView(viewItem, 0);
			line_list.addView(view, 0);
			
			if (!IsFromSelect){
				// Adds a comma after every id except the last; for example, ids 3, 5 and 8 give
				// "3,5,8".
				if (i < listtmp.size() - 1) {
					goodsCartId += listtmp.get(i).getCartId() + ",";
				} else {
					goodsCartId += listtmp.get(i).getCartId();
				}
			}

			// Adds price times count, both parsed as floats after trimming; a value that does not
			// parse throws NumberFormatException. For example, price "12.5" and count "2" add
			// 25.0.
			total_privce += (Float.parseFloat(listtmp.get(i).getPrice().trim()))
					* (Float.parseFloat(listtmp.get(i).getCount().trim()));

		}
		// The double is appended in its default form, so a total of 25 shows as 25.0.
		tv_privce.setText("合计：¥" + total_privce);

	}

	/**
	 * Posts the single item's goods, size, color and quantity with the stored user id. An "ok"
	 * error field sets goodsCartId to the returned id, and any other reply clears it. A failed
	 * request only logs, which leaves goodsCartId empty, so submitCart will show its error toast.
	 */
	public void initpayGoodsCartId() {

		RequestParams params = new RequestParams();
		params.addBodyParameter("goodsId", goodsId);
		params.addBodyParameter("goodsSizeId", goodsSizeId);
		params.addBodyParameter("goodsColorId", goodsColorId);
		params.addBodyParameter("goodsNums", goodsNums);
		params.addBodyParameter("usersId", SharePreferenceUtil.getSharedStringData(this, "userid"));

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.shop.example//app/payGoodsCart.action", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e("1ssssssssss1111", msg + "--" + goodsId + "--" + goodsSizeId + "--" + goodsColorId + "--" + goodsNums);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("111111111111", responseInfo.result);
				CardidBean bean = new Gson().fromJson(responseInfo.result, CardidBean.class);
				if ("ok".equals(bean.getError())) {
					goodsCartId = bean.getResult().getId();
				}else{
					goodsCartId = "";
				}
			}
		});
	}

	public void payGoodsdetail() {

		RequestParams params = new RequestParams();
		
		params.addBodyParameter("goodsCartId", "241");
		params.addBodyParameter("usersId",
				SharePreferenceUtil.getSharedStringData(this, "userid"));

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.shop.example//app/goodsCartShow.action", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
			
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("", responseInfo.result);
			}
		});
	}

	/**
	 * isSelectAdress is set once an address is returned and gates the confirm button in onClick.
	 */
	private boolean isSelectAdress ,isSelectPayType;
	/**
	 * userExpId is the chosen address id from onActivityResult; ordersNo and oderZmoney are filled
	 * from a successful submit reply.
	 */
	private String userExpId, ordersNo="", oderZmoney="";
	
	/**
	 * Shows a toast instead of posting while goodsCartId is empty. Otherwise it posts the cart
	 * ids, address id, user id and trimmed remark. An "ok" reply forwards the order number,
	 * amount, share goods id, image and title to payActivity and then finishes this activity,
	 * removing it from the back stack; any other reply shows the server's message.
	 */
	public void submitCart() {
		RequestParams params = new RequestParams();
		if (goodsCartId.equals("")) {
			Toast.makeText(this, "获取数据有误", Toast.LENGTH_SHORT).show();
		} else {
			params.addBodyParameter("goodsCartId", goodsCartId);
			params.addBodyParameter("userExpId", userExpId);
			params.addBodyParameter("usersId", SharePreferenceUtil.getSharedStringData(this, "userid"));
			params.addBodyParameter("info", edit_beizhu.getText().toString().trim());
			HttpUtils httpUtils = new HttpUtils();

			httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.shop.example//app/goodsGroupSave.action", params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					Log.e(error.getMessage(), msg);
					// A failed request shows the generic network error toast.
					Toast.makeText(PrdOrderActivity.this, getString(R.string.network_erro), Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					Log.e("", responseInfo.result);
					PrdOrderBean bean = new Gson().fromJson(responseInfo.result, PrdOrderBean.class);
					if ("ok".equals(bean.getError())) {
						Toast.makeText(PrdOrderActivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
						ordersNo = bean.getResult().getOrdersNo();
						oderZmoney = bean.getResult().getZmoney();
						Intent intent = new Intent();
						intent.setClass(PrdOrderActivity.this, payActivity.class);
						intent.putExtra("ordersNo", ordersNo);
						intent.putExtra("oderZmoney", oderZmoney);
						intent.putExtra("goodsShareId", goodsShareId);
						intent.putExtra("imageUrl", intentimageUrl);
						intent.putExtra("extraTitle", extraTitle);
						startActivity(intent);
						finish();
					} else {
						Toast.makeText(PrdOrderActivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	/**
	 * Accumulated by initlistView across all items and never reset in the code shown.
	 */
	private double total_privce = 0;
	private String intentimageUrl = "", extraTitle = "";
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 with an addressInfo extra updates the screen; any other result leaves
		// the previous address choice unchanged.
		if (resultCode == 1) {

			if (data.hasExtra("addressInfo")) {
				AddressListBean.AddressInfo adressInfoitem = (AddressListBean.AddressInfo) data.getSerializableExtra("addressInfo");
				tv_petel.setText("收货人：" + adressInfoitem.getNames() + "    电话：" + adressInfoitem.getTel());
				tv_dizhi.setText("收货地址：" + adressInfoitem.getAddress());
				userExpId = adressInfoitem.getId();
				isSelectAdress = true;
			}
		}
	}
	private zhifuPopupWindow menuWindow;
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The order is submitted only after an address has been returned.
		case R.id.cart_btnAmt:   //订单确认按钮
			if(!isSelectAdress){
				Toast.makeText(this, "请选择收货地址", Toast.LENGTH_SHORT).show();
			}else{
				submitCart();
			}
		
			break;

		case R.id.li_shouhuoo:
			Intent intent = new Intent(this, AddressListActivity.class);
			intent.putExtra("intentType", "PrdOrderActivity");
			// Uses request code 1; the intentType extra names this activity to the address list.
			startActivityForResult(intent, 1);
			break;

		case R.id.re_zhifu:
			// 显示窗口
			menuWindow = new zhifuPopupWindow(PrdOrderActivity.this, PrdOrderActivity.this);
			// Creates a new popup on each tap and anchors it at the bottom centre of the
			// actproderid view.
			menuWindow.showAtLocation((View) findViewById(R.id.actproderid), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
			
			
			
			
		// Each payment case closes the popup, marks a payment type as chosen and shows its label;
		// submitCart does not send this choice.
		case R.id.btn_zhifubao:
			menuWindow.dismiss();
			isSelectPayType = true;
			tv_zhifuType.setText("支付宝支付");
			break;
			
			
		case R.id.btn_yinlian:
			menuWindow.dismiss();
			isSelectPayType = true;
			tv_zhifuType.setText("银联支付");
			break;
			
			
		case R.id.btn_dianziquan:
			menuWindow.dismiss();
			isSelectPayType = true;
			tv_zhifuType.setText("电子券支付");
			menuWindow.dismiss();
			break;
			

		default:
			break;
		}
	}
}

/*
 * Lets the user pick a size, a color and a quantity for one product, then returns the choice to
 * the calling screen. onCreate reads the product id, and any earlier cart selection, from the
 * intent. getGuige loads the size list, and its callback always goes on to getYanse for the color
 * list, so both requests run one after the other. Each grid click, and the color load, overwrites
 * the shared selectKucun and isCanSelect fields. The confirm button checks the quantity against
 * selectKucun and returns the selected ids, titles, price, image and count with result code 1.
 */
package com.dorvalin.mobileshop.product;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvalin.mobileshop.R;
import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.mobileshop.bean.GuigeBean;
import com.dorvalin.mobileshop.bean.YanseBean;
import com.dorvalin.mobileshop.ui.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class PrdSelectActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private CircleImageView iv_prd;
	private TextView tv_price;
	private TextView tv_kucun;
	private TextView tv_shuliang_jian;
	private TextView tv_shuliang_jia;
	private TextView tv_shuliang;
	private ImageView iv_close;
	private Button btn_queding;
	private GridView grid_guige;
	private GridView grid_yanse;
	private GuigeAdapter guigeAdapter;
	private YanseAdapter yanseAdapter;
	private List<GuigeBean.Guige> guigeList = new ArrayList<GuigeBean.Guige>();
	private List<YanseBean.Yanse> yanseList = new ArrayList<YanseBean.Yanse>();
	private String id;
	/**
	 * Set to false when the last chosen option's stock parses to zero or less. It keeps its old
	 * value when the stock text is not an integer.
	 */
	private boolean isCanSelect = true;
	/**
	 * Stock of whichever size or color was chosen last. It starts at 0, so with a quantity of 1,
	 * confirm shows the stock toast until some stock has loaded.
	 */
	private int selectKucun = 0;
	/**
	 * First entry of the chosen color's semicolon-separated image list, with the server base
	 * prefixed. It is sent back in the result.
	 */
	private String image_url;
	
	private boolean isFromCart = false;//判断是否用购物车打开的本页面
	/**
	 * Cart values from the intent. The color and size ids are compared with ids in the loaded
	 * lists to preselect items.
	 */
	private String cartcolorId;
	private String cartcount;
	private String cartsizeid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_prd_select);
		imageLoader = ImageLoader.getInstance();
		// The launcher icon stands in while loading, for an empty URI and on failure. Images are
		// cached in memory and on disc.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory()
				.showStubImage(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisc(true).build();
		initViews();
		// Must run after initViews, because the request URLs use the id read there.
		getGuige();
	}

	private void initViews() {
		iv_prd = (CircleImageView) findViewById(R.id.iv_prd);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_kucun = (TextView) findViewById(R.id.tv_kucun);
		tv_shuliang_jian = (TextView) findViewById(R.id.tv_shuliang_jian);
		tv_shuliang_jian.setOnClickListener(this);
		tv_shuliang_jia = (TextView) findViewById(R.id.tv_shuliang_jia);
		tv_shuliang_jia.setOnClickListener(this);
		tv_shuliang = (TextView) findViewById(R.id.tv_shuliang);
		iv_close = (ImageView) findViewById(R.id.iv_close);
		iv_close.setOnClickListener(this);
		btn_queding = (Button) findViewById(R.id.btn_queding);
		btn_queding.setOnClickListener(this);

		grid_guige = (GridView) findViewById(R.id.grid_guige);
		grid_yanse = (GridView) findViewById(R.id.grid_yanse);

		grid_guige.setSelector(new ColorDrawable(Color.TRANSPARENT));
		grid_yanse.setSelector(new ColorDrawable(Color.TRANSPARENT));

		guigeAdapter = new GuigeAdapter(this, guigeList);
		yanseAdapter = new YanseAdapter(this, yanseList);

		grid_guige.setAdapter(guigeAdapter);
		grid_yanse.setAdapter(yanseAdapter);
		id = getIntent().getStringExtra("id");
		if (getIntent().hasExtra("isFromCart")) {
			isFromCart = getIntent().getBooleanExtra("isFromCart", false);
			cartcolorId = getIntent().getStringExtra("cartcolorId");
			cartcount = getIntent().getStringExtra("cartcount");
			cartsizeid = getIntent().getStringExtra("cartsizeid");
			// Replaces the layout's starting quantity. getCount later parses this text.
			tv_shuliang.setText(cartcount);
		}
		grid_guige.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// A size click sets the price and stock from that size. For example, stock "0"
				// sets isCanSelect to false, and stock "abc" leaves both stock fields unchanged.
				guigeAdapter.setSelection(arg2);
				tv_price.setText("¥" + guigeList.get(arg2).getMobileprice());
				tv_kucun.setText("库存" + guigeList.get(arg2).getStock() + "件");
				try {
					selectKucun = Integer.valueOf(guigeList.get(arg2).getStock());
					if (selectKucun <= 0) {
						isCanSelect = false;
					} else {
						isCanSelect = true;
					}
				} catch (Exception e) {
				}
			}
		});
		grid_yanse.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				yanseAdapter.setSelection(arg2);
				// Example: imgUrl " a.jpg;b.jpg " is trimmed, prefixed with the base, and split on
				// ';'. Only base plus "a.jpg" is shown and kept.
				String img = yanseList.get(arg2).getImgUrl().trim();
				String image = "https://www.shop.example/" + img;
				String[] strarray = image.split(";");
				String url = strarray[0];
				image_url = url;
				// Color stock overwrites any size stock, so the grid clicked last decides the
				// confirm check.
				tv_kucun.setText("库存" + yanseList.get(arg2).getStock() + "件");
				try {
					selectKucun = Integer.valueOf(yanseList.get(arg2).getStock());
					if (selectKucun <= 0) {
						isCanSelect = false;
					} else {
						isCanSelect = true;
					}
				} catch (Exception e) {
				}
				imageLoader.displayImage(url, iv_prd, options);
			}
		});
	}

	public void getGuige() {
		// The progress dialog is dismissed only in getYanse's callbacks. This works because both
		// outcomes of this request call getYanse.
		showProgress();
		HttpUtils utils = new HttpUtils();
		String url = "https://www.shop.example//app/goodsSizeList.action?Id=" + id;
		utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				getYanse();
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				Log.e("", result.result);
				// Called before parsing, so the color list loads whatever this response holds.
				getYanse();
				Gson gson = new Gson();
				GuigeBean guigeBean = gson.fromJson(result.result,
						GuigeBean.class);
				// The list is replaced only when the error field is "ok". Otherwise the grid keeps
				// its current contents, which start empty.
				if ("ok".equals(guigeBean.getError())) {
					guigeList.clear();
					guigeList.addAll(guigeBean.getResult());
					guigeAdapter.notifyDataSetChanged();
					/**设置价格*/
					if (guigeList.size() > 0) {
						tv_price
								.setText("¥" + guigeList.get(0).getMobileprice());
						/**以下是如果是由购物车打开本页面，则根据规格id显示哪种规格被选中*/
						if (isFromCart) {
							for (int j = 0; j < guigeList.size(); j++) {
								// Stops at the first size whose id matches. With no match, the
								// price stays at the first size's price.
								if (cartsizeid.equals(guigeList.get(j).getId())) {
									tv_price
									.setText("¥" + guigeList.get(j).getMobileprice());
									guigeAdapter.setSelection(j);
									break;
								}
							}
						}
					} 
				}
			}
		});
	}

	public void getYanse() {
		HttpUtils utils = new HttpUtils();
		String url = "https://www.shop.example//app/goodsColorList.action?Id=" + id;
		utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dismissProgress();
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				Log.e("", result.result);
				// Dismissed before parsing, so the dialog closes even if the body is not an "ok"
				// reply.
				dismissProgress();
				Gson gson = new Gson();
				YanseBean yanseBean = gson.fromJson(result.result,
						YanseBean.class);
				if ("ok".equals(yanseBean.getError())) {
					yanseList.clear();
					yanseList.addAll(yanseBean.getResult());
					yanseAdapter.notifyDataSetChanged();
					if (yanseList.size() > 0) {
						/**如果是由购物车打开本页面，则根据颜色id显示哪种颜色被选中*/
						int selectPositon = 0;
						if (isFromCart) {
							for (int j = 0; j < yanseList.size(); j++) {
								if (cartcolorId.equals(yanseList.get(j).getId())) {
									selectPositon = j;
									break;
								}
							}
						}
						yanseAdapter.setSelection(selectPositon);
						String img = yanseList.get(selectPositon).getImgUrl().trim();
						String image = "https://www.shop.example/" + img;
						String[] strarray = image.split(";");
						String url = strarray[0];
						image_url = url;
						Log.e("------", url);
						tv_kucun.setText("库存"
								+ yanseList.get(selectPositon).getStock() + "件");
						try {
							// This callback runs after the size callback, so on load selectKucun
							// and isCanSelect reflect the color, not the size.
							selectKucun = Integer.valueOf(yanseList.get(selectPositon).getStock());
							if (selectKucun <= 0) {
								isCanSelect = false;
							} else {
								isCanSelect = true;
							}
						} catch (Exception e) {
						}
						imageLoader.displayImage(url, iv_prd, options);
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			finish();
			break;
		case R.id.tv_shuliang_jian://数量－1
			// Keeps the quantity at 1 or more. The text is read twice, which gives the same value
			// both times.
			if (getCount() > 1) {
				tv_shuliang.setText((getCount() - 1) + "");
			}
			break;
		case R.id.tv_shuliang_jia:
			// No upper bound here. Stock is checked only on confirm.
			tv_shuliang.setText((getCount() + 1) + "");
			break;
		case R.id.btn_queding:
			/**判断购物数量是否大于库存数量，大于则提示，否则返回提交订单*/
			if (getCount() > selectKucun) {
				Toast.makeText(this, "购买数量大于库存数，请重新选择", Toast.LENGTH_SHORT).show();
			} else {
				// Both lists must be non-empty and the last chosen stock must be positive. The
				// adapters' current selections then pick the returned items.
				if (yanseList.size() > 0 && guigeList.size() > 0 && isCanSelect) {
					Intent data = new Intent();
					data.putExtra("goodsNums", getCount() + "");
					data.putExtra("goodsSizeId",
							guigeList.get(guigeAdapter.getSelection()).getId());
					data.putExtra("price", guigeList.get(guigeAdapter.getSelection()).getMobileprice());
					data.putExtra("guigetitle", guigeList.get(guigeAdapter.getSelection()).getTitle());
					data.putExtra("yansetitle", yanseList.get(yanseAdapter.getSelection()).getTitle());
					data.putExtra("imageurl", image_url);
					data.putExtra("goodsColorId",
							yanseList.get(yanseAdapter.getSelection()).getId());
					// Result code 1 carries the data back to the caller.
					setResult(1, data);
				} else {
					Toast.makeText(this, "商品属性获取有误，请购买其他商品", Toast.LENGTH_SHORT).show();
				}
				// Runs in both branches, so when the attributes are invalid the page closes
				// without setting a result.
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Parses the quantity text, which onClick and the cart quantity set.
	 */
	public int getCount() {
		return Integer.valueOf(tv_shuliang.getText().toString());
	}

}

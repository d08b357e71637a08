/*
 * Shows one order's details and runs the actions allowed for its status. onCreate reads the order
 * number and status from the Intent, and initactonStatus sets the title, buttons and review panel
 * for that status. getOderDetail then posts to the server, parses the reply with Gson and fills
 * the header views and one inflated row per order item. It also stores the ids and the total that
 * later requests and the payment screen need. The pay button and the delete button confirm first
 * where needed, then pay, delete, confirm receipt or submit a review, and each request updates
 * this screen or closes it when it succeeds.
 */
package com.dorvalin.mobileshop.deal;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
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
import com.dorvalin.mobileshop.bean.DealDetailBean;
import com.dorvalin.mobileshop.cart.payActivity;
import com.dorvalin.mobileshop.util.SharePreferenceUtil;
import com.dorvalin.mobileshop.util.UrlUtil;
import com.dorvalin.zydroid.util.ZyInjector;

/**
 * 订单详情页面
 *
 */
@SuppressLint("NewApi")
public class DealdetailActivity extends BaseActivity implements
		View.OnClickListener, RatingBar.OnRatingBarChangeListener {
	// 商品总价
	private double totalPrice = 0.0;
	@ZyInjector(id = R.id.tv_dealDate)
	private TextView tv_dealDate;
	@ZyInjector(id = R.id.tv_petel)
	private TextView tv_petel;
	@ZyInjector(id = R.id.tv_dizhi)
	private TextView tv_dizhi;
	@ZyInjector(id = R.id.tv_beizhu)
	private TextView tv_beizhu;
	@ZyInjector(id = R.id.li_list)
	private LinearLayout line_list;
	@ZyInjector(id = R.id.tv_dealmoney)
	private TextView tv_dealmoney;
	// 运费
	@ZyInjector(id = R.id.tv_mnyf)
	private TextView tv_mnyf;
	@ZyInjector(id = R.id.tv_mncart)
	private TextView tv_mncart;
	@ZyInjector(click = "onClick", id = R.id.pay_btnAmt)
	private Button bn_pay_Amt;
	// 删除订单按钮
	@ZyInjector(click = "onClick", id = R.id.del_btnAmt)
	private Button bn_delDeal;
	@ZyInjector(click = "onClick", id = R.id.common_back)
	private ImageButton bn_back;
	@ZyInjector(id = R.id.tv_transport)
	private TextView tv_transport;
	@ZyInjector(id = R.id.tv_titlestate)
	private TextView tv_titlestate;
	// 订单编号
	private String ordersNo = "";
	/**
	 * Order total with shipping, taken from the detail reply; it is shown twice and passed to
	 * payActivity as oderZmoney.
	 */
	private String oderZmoney = "";
	// 购物车里面 的商品任意款式的图片
	private String imageUrl = "";
	// 购物车里面 的商品的名称
	private String extraTitle = "";
	// 订单id
	private String groupId = "";

	// 订单状态
	private String actionStatus = "NOT_PAY";
	// 评分
	private String ratingStar = "";
	// 商品id
	private String goodsId = "";
	// 评价内容
	@ZyInjector(id=R.id.edit_comment_id)
	private EditText et_comment;
	//子项id
	private String ordersId="";
	@ZyInjector(id=R.id.linpingjia)
	private LinearLayout linpingjia;
	/**
	 * Looked up by findViewById in onCreate rather than injected; its listener writes ratingStar.
	 */
	private RatingBar app_ratingbar;
	// ImageLoader图片加载器
	private ImageLoader imageLoader;
	/**
	 * Every image uses the launcher icon while loading, for an empty URI and on failure, and is
	 * cached in memory and on disk.
	 */
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏软键盘
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// The layout must be set before findViewById for the rating bar below.
		setContentView(R.layout.activity_order_detail);
		// 设置图片格式，选项等
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.showStubImage(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher)
				.cacheInMemory(true).cacheOnDisc(true).build();
		// 得到传递过来的参数
		ordersNo = getIntent().getStringExtra("ordersNo");
		// The caller must supply this extra, because initactonStatus calls equals on it directly.
		actionStatus = getIntent().getStringExtra("actionStatus");
		//设置不同的按钮，不同的状态
		initactonStatus(actionStatus);
		// 获取订单详情
		getOderDetail();
		// 获取到评分组件
		app_ratingbar = (RatingBar) this.findViewById(R.id.app_ratingbar);
		// From now on each rating change is stored in ratingStar, which comentStar sends and
		// onClick checks.
		app_ratingbar.setOnRatingBarChangeListener(this);

		
	}
	/*
	 * 进行不同的状态，制定操作按钮的不同行为
	 */
	public void initactonStatus(String status){
		// Each known status hides or relabels controls from the layout's default state; a status
		// not listed here leaves the layout unchanged. NOT_PAY keeps both buttons, so the pay
		// button leads to payment.
		if (status.equals("NOT_PAY")) {
			tv_titlestate.setText("待付款");
			linpingjia.setVisibility(View.GONE);
		} else if (status.equals("NOT_SEND")) {
			linpingjia.setVisibility(View.GONE);
			bn_pay_Amt.setVisibility(View.GONE);
			bn_delDeal.setVisibility(View.GONE);
			tv_titlestate.setText("待发货");
		} else if (status.equals("NOT_TAKE")) {
			linpingjia.setVisibility(View.GONE);
			bn_pay_Amt.setText("确认收货");
			bn_delDeal.setVisibility(View.GONE);
			tv_titlestate.setText("待收货");
		} else if (status.equals("NOT_REPLY")) {
			bn_pay_Amt.setText("评价");
			bn_delDeal.setVisibility(View.GONE);
			tv_titlestate.setText("待评价");
		} else if (status.equals("NOT_OVER")) {
			linpingjia.setVisibility(View.GONE);
			bn_pay_Amt.setVisibility(View.GONE);
			tv_titlestate.setText("已完成");
		}
	}
	/**
	 * 获取订单详情
	 */
	public void getOderDetail() {
		// Posts the user id from shared preferences and ordersNo. The views, groupId, ordersNo,
		// oderZmoney and the per-item fields are set only when the reply's error field is "ok".
		showProgress();
		RequestParams params = new RequestParams();
		params.addBodyParameter("usersId", SharePreferenceUtil
				.getSharedStringData(DealdetailActivity.this,
						"userid"));
		params.addBodyParameter("ordersNo", ordersNo);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"https://www.shop.example//app/goodsGroupShow.action", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// On a network failure the screen keeps its empty default text and only a
						// toast is shown.
						dismissProgress();
						Toast.makeText(DealdetailActivity.this, getString(R.string.network_erro),
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json = responseInfo.result;
						Log.e("----DealdetailActivity----", responseInfo.result);
						dismissProgress();
						// The reply is parsed before anything else is checked; the detail fields
						// are read only on the "ok" path below.
						DealDetailBean detail = new Gson().fromJson(json,
								DealDetailBean.class);
						if ("ok".equals(detail.getError())) {
							// groupId is kept for deleteDeal, which posts it as the order's id.
							groupId = detail.getResult().getId();
							// 设置收货人信息姓名,电话
							tv_petel.setText("收货人：" + detail.getResult().getUsersExp().getNames()
									+ "    电话：" + detail.getResult().getUsersExp().getTel());
							// 设置收货地址
							tv_dizhi.setText("收货地址："
									+ detail.getResult().getUsersExp().getProvinceId().getName()
									+ detail.getResult().getUsersExp().getCityId().getName()
									+ detail.getResult().getUsersExp().getAreaId().getName()
									+ detail.getResult().getUsersExp().getAddress());
							// 设置备注
							if( detail.getResult().getInfo()!=null){
								// When info is null the remark view keeps the text it has in the
								// layout.
								tv_beizhu.setText("备注信息：" + detail.getResult().getInfo());
							}
							
							// Replaces the number from the Intent with the server's value, so
							// later requests and payActivity use this one.
							ordersNo = detail.getResult().getOrdersNo();
							oderZmoney = detail.getResult().getZmoney();
							// 设置成交时间
							tv_dealDate.setText("成交时间："
									+ detail.getResult().getDates());
							// 设置订单金额
							tv_dealmoney.setText("订单金额(含运费)：￥" + oderZmoney);
							// The bottom total shows the same zmoney as the order amount line.
							tv_mncart.setText("￥"+oderZmoney);
							// ordersId, imageUrl, extraTitle and goodsId are reassigned on every
							// pass, so after the loop they hold the last item's values; comentStar
							// and the payment Intent use those.
							for (int i = 0; i < detail.getResult().getChildren()
									.size(); i++) {
								View view = LayoutInflater.from(
										DealdetailActivity.this).inflate(
										R.layout.item_order, null);
								TextView tv_size = (TextView) view
										.findViewById(R.id.tv_size);
								TextView tv_color = (TextView) view
										.findViewById(R.id.tv_color);
								TextView tv_privce_item = (TextView) view
										.findViewById(R.id.tv_privce);
								TextView tv_number = (TextView) view
										.findViewById(R.id.tv_number);
								TextView tv_title = (TextView) view
										.findViewById(R.id.tv_title);
								ImageView iv_cart = (ImageView) view
										.findViewById(R.id.iv_cartleft);
								// 底部的分割线
								View fengefu = new View(DealdetailActivity.this);
								// A separator 1 pixel high that fills the width, added as the
								// row's divider.
								fengefu.setBackgroundColor(getResources().getColor(
										R.color.bl_color_gray_lite));
								ActionBar.LayoutParams maParams = new ActionBar.LayoutParams(
										ActionBar.LayoutParams.MATCH_PARENT, 1);
								fengefu.setLayoutParams(maParams);
								// Both views are inserted at index 0, so the separator lands above
								// its row and later items appear above earlier ones. With items A
								// then B the list reads separator B, B, separator A, A.
								line_list.addView(view, 0);
								line_list.addView(fengefu, 0);	
								//商品订单子项id
								ordersId=detail.getResult().getChildren().get(i).getId();
								// 获取图片地址，取第一张
								String imgs = "https://www.shop.example/"
										+ detail.getResult().getChildren()
												.get(i).getGoodsColor()
												.getImgUrl().trim();
								String[] path = imgs.split(";");
								imageUrl = path[0];
								imageLoader.displayImage(imageUrl, iv_cart,
										options);

								// 产品名字
								extraTitle = detail.getResult().getChildren()
										.get(i).getGoods().getTitle();
								tv_title.setText(extraTitle);
								// 商品id
								goodsId = detail.getResult().getChildren()
										.get(i).getGoods().getId();
								// 尺码
								tv_size.setText(detail.getResult().getChildren()
										.get(i).getGoodsSize().getTitle());
								// Quantity is shown with an "x" prefix, e.g. 2 becomes "x2".
								tv_number.setText("x"
										+ detail.getResult().getChildren()
												.get(i).getGoodsNums());
								// 每一个的钱
								tv_privce_item.setText("￥"
										+ detail.getResult().getChildren()
												.get(i).getGoodsSize()
												.getVipprice());
								// 颜色
								tv_color.setText(detail.getResult().getChildren()
										.get(i).getGoodsColor().getTitle());
							}
						}

					}
				});
	}

	/**
	 * 删除订单
	 */
	public void deleteDeal() {
		// Deletes by groupId, so it works only after the detail reply has set that id.
		showProgress();
		RequestParams params = new RequestParams();
		params.addBodyParameter("usersId", SharePreferenceUtil
				.getSharedStringData(DealdetailActivity.this,
						"userid"));
		params.addBodyParameter("groupId", groupId);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"https://www.shop.example//app/goodsGroupDel.action", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissProgress();
						Toast.makeText(DealdetailActivity.this, "删除订单失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						Log.e("aa", responseInfo.result);
						dismissProgress();
						// If refused reports the reply as rejected, the method stops here with no
						// toast and the screen stays open.
						if (refused(responseInfo.result)) {
							return;
						}

						Toast.makeText(DealdetailActivity.this, "删除订单成功",
								Toast.LENGTH_SHORT).show();
						// Closes the screen after a successful delete.
						finish();
					}
				});
	}

	/**
	 * 删除订单（通过更新订单状态）
	 */
	public void deleteOverDeal() {
		// Deletes by sending a status update: ordersNo with typer "isPay7" goes to the update
		// endpoint instead of the delete endpoint.
		showProgress();
		RequestParams params = new RequestParams();
		params.addBodyParameter("usersId", SharePreferenceUtil
				.getSharedStringData(DealdetailActivity.this,
						"userid"));
		params.addBodyParameter("ordersNo", ordersNo);
		params.addBodyParameter("typer", "isPay7");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"https://www.shop.example//app/goodsGroupIsUpdate.action", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissProgress();
						Toast.makeText(DealdetailActivity.this, "删除订单失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						Log.e("aa", responseInfo.result);
						dismissProgress();
						if (refused(responseInfo.result)) {
							return;
						}
						Toast.makeText(DealdetailActivity.this, "删除订单成功",
								Toast.LENGTH_SHORT).show();
						// Closes the screen after a successful update.
						finish();
					}
				});
	}

	/**
	 * 确认收货
	 */
	public void confirmOrder() {
		// Confirms receipt for ordersNo with typer "isTakeOk".
		showProgress();
		RequestParams params = new RequestParams();
		params.addBodyParameter("usersId", SharePreferenceUtil
				.getSharedStringData(DealdetailActivity.this,
						"userid"));
		params.addBodyParameter("typer", "isTakeOk");
		params.addBodyParameter("ordersNo", ordersNo);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"https://www.shop.example//app/goodsIsTakeOk.action", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissProgress();
						Log.e(arg1, arg0.getMessage());
						Toast.makeText(DealdetailActivity.this, "确认收货失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						Log.e("aa", responseInfo.result);
						dismissProgress();
						if (refused(responseInfo.result)) {
							return;
						}
						Toast.makeText(DealdetailActivity.this, "确认收货成功,给个评价吧！",
								Toast.LENGTH_SHORT).show();
						// Moves the screen to the review state locally, without reloading, so the
						// next tap on the pay button goes to the review branch of onClick.
						actionStatus="NOT_REPLY";
						tv_titlestate.setText("待评价");
						bn_pay_Amt.setText("评价");
						// Shows the review panel, which initactonStatus hid for NOT_TAKE.
						linpingjia.setVisibility(View.VISIBLE);
					}
				});
	}

	/**
	 * 提交商品评价（评分和评论内容）
	 */
	public void comentStar(String coment) {
		// Sends the rating and comment for goodsId and ordersId, which getOderDetail set from the
		// last item in the order.
		showProgress();
		RequestParams params = new RequestParams();
		params.addBodyParameter("usersId", SharePreferenceUtil
				.getSharedStringData(DealdetailActivity.this,
						"userid"));
		
		params.addBodyParameter("goodsId",goodsId);
		// 对应评分
		params.addBodyParameter("stars", ratingStar);
		// 对应评论的内容
		params.addBodyParameter("contents",coment);
		//订单子项id
		params.addBodyParameter("ordersId", ordersId);
		Log.e("----------", goodsId+"---"+ratingStar+"---"+coment+"----"+ordersId);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"https://www.shop.example//app/goodsReplySave.action", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissProgress();
						Log.e(arg1, arg0.getMessage());
						Toast.makeText(DealdetailActivity.this, "评价失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						Log.e("aa", responseInfo.result);
						dismissProgress();
						if (refused(responseInfo.result)) {
							return;
						}
						Toast.makeText(DealdetailActivity.this, "评价成功",
								Toast.LENGTH_SHORT).show();
						// The title shows finished, but actionStatus stays NOT_REPLY; hiding the
						// button is what prevents a second submission.
						tv_titlestate.setText("已完成");
						bn_pay_Amt.setVisibility(View.GONE);
						linpingjia.setVisibility(View.GONE);
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Back closes the screen; the delete and pay buttons ask for confirmation or check input
		// before sending anything.
		switch (v.getId()) {
		case R.id.common_back:
			finish();
			break;
		case R.id.del_btnAmt:
			// 删除订单
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("你确定要删除么？")
					.setCancelable(false)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									if (actionStatus.equals("NOT_OVER")) {
										deleteOverDeal();
									} else {
										deleteOverDeal();
									}
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
			break;
		case R.id.pay_btnAmt:
			// The pay button does one of three things depending on actionStatus: confirm receipt
			// for NOT_TAKE, review for NOT_REPLY, and payment for any other status that shows the
			// button.
			if (actionStatus.equals("NOT_TAKE")) {
				// 如果是确认收货状态，进行确认收货的操作
				AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
				builder1.setMessage("你确定要确认收货么？")
						.setCancelable(false)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										confirmOrder();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});
				AlertDialog alert11 = builder1.create();
				alert11.show();
			} else if (actionStatus.equals("NOT_REPLY")) {
				//如果是评价状态，进行评价的操作
				if(ratingStar.equals("")||et_comment.getText().toString().trim().equals("")){
					UrlUtil.showDialog(DealdetailActivity.this, "通知", "请先评分或评价！", "确定");
				}else{
					// The comment is sent untrimmed; trimming is only used for the blank check.
					comentStar(et_comment.getText().toString());
				}		
			} else {
				// Passes the order number, total, first image and title of the last item, and its
				// goods id to payActivity.
				Intent intent = new Intent();
				intent.setClass(DealdetailActivity.this, payActivity.class);
				intent.putExtra("ordersNo", ordersNo);
				intent.putExtra("oderZmoney", oderZmoney);
				intent.putExtra("imageUrl", imageUrl);
				intent.putExtra("extraTitle", extraTitle);
				intent.putExtra("goodsShareId", goodsId);
				startActivity(intent);
				// Finishing here means Back from payment does not return to this screen.
				finish();
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// The rating is cut to a whole number and stored as text, so 3.5 becomes "3". A rating of
		// 0 stores "0", which is not empty, so the review check passes.
		ratingStar = (int) rating + "";

	}
}

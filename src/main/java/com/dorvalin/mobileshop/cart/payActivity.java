/*
 * Shows an order's number and total, lets the user pick a payment method from a popup, and on the
 * pay button opens the matching payment screen or a phone-call dialog. Payment results come back
 * two ways: through onActivityResult with result code 1, and through a "YGPAYRESULT" broadcast
 * whose receiver is registered in onCreate and unregistered in onDestroy. Both paths set
 * IspaySuccess, and setPayResult then turns the pay button into a link to the order detail screen
 * and offers a share dialog. Each share-platform callback opens the order detail and finishes this
 * screen.
 */
package com.dorvalin.mobileshop.cart;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvalin.mobileshop.R;
import com.dorvalin.mobileshop.alipay.PayDemoActivity;
import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.mobileshop.bean.BaseBean;
import com.dorvalin.mobileshop.deal.DealdetailActivity;
import com.dorvalin.mobileshop.product.zhifuPopupWindow;
import com.dorvalin.zydroid.util.ZyInjector;
import com.unionpay.uppayplugin.JARActivity;
import com.weixinpay.PayWxActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

public class payActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener, Handler.Callback {
	@ZyInjector(id = R.id.pay_oderNo)
	private TextView tv_pay_oderNo;
	@ZyInjector(id = R.id.pay_zmoney)
	private TextView tv_pay_zmoney;
	@ZyInjector(click = "onClick", id = R.id.bngotopay)
	private Button bngotopay;
	@ZyInjector(click = "onClick", id = R.id.re_zhifu)
	private RelativeLayout re_zhifu;
	@ZyInjector(id = R.id.tv_zhifutype)
	private TextView tv_zhifutype;
	/**
	 * Rebuilt on every tap of re_zhifu. The btn_* cases in onClick dismiss it, so they rely on
	 * re_zhifu having been tapped first; before that this field is null.
	 */
	private zhifuPopupWindow menuWindow;

	/**
	 * Starts empty and is replaced by the "ordersNo" intent extra or by a broadcast's "newOrder"
	 * extra; it is passed to every payment screen and to the server post.
	 */
	private String ordersNo = "";
	private String oderZmoney = "";

	/**
	 * Stays null until a btn_* option is chosen. Every btn_* case also sets isSelectPayType, so
	 * the switch on payType in bngotopay only runs once this is set.
	 */
	private PAYTYPE payType = null;
	private boolean isSelectPayType;

	/**
	 * Static, so it is shared by all instances; initImagePath sets it to a file path, or to null
	 * if writing the image fails.
	 */
	public static String TEST_IMAGE;
	private static final String FILE_NAME = "/share_pic.jpg";

	public enum PAYTYPE {
		ZHIFUBAO, //支付宝
		YINLIAN, //银联
		WEIXIN, //微信
		DIANZIQUAN, //电子券
		WUKA, //无卡分期
		GAOXIAO //高校分期
	}

	@ZyInjector(id = R.id.tvpay_oderstate)
	private TextView tvpay_oderstate;
	/**
	 * Decides what bngotopay does: once true, the button leads to the order detail instead of
	 * starting a payment.
	 */
	private boolean IspaySuccess = false;

	private String imageUrl = "";
	private String extraTitle = "示例商城";

	private String goodsShareId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Branches on the extras: "newOrder" replaces the order number, "payState" carries a
		// finished result, and anything else is read as a WeChat result code. A missing
		// "wxresulttype" defaults to -1, which counts as failure, and "msg" is shown as a toast
		// either way.
		bcrpayresult = new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent data) {
				if (data.hasExtra("newOrder")) {
					ordersNo = data.getStringExtra("newOrder");
					tv_pay_oderNo.setText("订单编号: " + ordersNo);
				} else if (data.hasExtra("payState")) {
					IspaySuccess = data.getBooleanExtra("payState", false);
					setPayResult(IspaySuccess);
				} else {
					int resultType = data.getIntExtra("wxresulttype", -1);
					String msg = data.getStringExtra("msg");
					if (0 == resultType) {
						IspaySuccess = true;
						// Code 0 posts the payment to the server first; the success UI appears
						// only after the server replies "ok".
						paySucessSubOder();
					} else if (-1 == resultType) {
						IspaySuccess = false;
					} else if (-2 == resultType) {
						IspaySuccess = false;
					}
					Toast.makeText(payActivity.this, msg, Toast.LENGTH_SHORT).show();
				}
			}
		};

		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("YGPAYRESULT");
		// 只收本应用（同签名）发出的支付结果
		registerReceiver(bcrpayresult, intentfilter, getPackageName() + ".permission.YGPAYRESULT", null);
		setContentView(R.layout.activity_pay_oder);

		setTitle("");

		// Extras are read only when "ordersNo" is present. Missing keys make imageUrl or
		// extraTitle null, which showShare later replaces with defaults.
		if (getIntent().hasExtra("ordersNo")) {
			ordersNo = getIntent().getStringExtra("ordersNo");
			oderZmoney = getIntent().getStringExtra("oderZmoney");
			imageUrl = getIntent().getStringExtra("imageUrl");
			extraTitle = getIntent().getStringExtra("extraTitle");
			tv_pay_oderNo.setText("订单编号: " + ordersNo);
			tv_pay_zmoney.setText("订单金额: ¥" + oderZmoney);
			goodsShareId = getIntent().getStringExtra("goodsShareId");
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Pairs with the registration in onCreate; each onCreate registers a new receiver.
		unregisterReceiver(bcrpayresult);
	}

	BroadcastReceiver bcrpayresult;

	/**
	 * Only a successful result changes anything, and a false argument leaves the screen as it is.
	 * The dialog cannot be dismissed with the back key, so the user must pick share or cancel.
	 */
	private void setPayResult(boolean paySuccess) {
		if (paySuccess) {
			tvpay_oderstate.setText("订单支付成功，我们会尽快发货");
			bngotopay.setText("查看订单");
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("恭喜您，已经支付完成;赶快分享一下把！").setCancelable(false)
					.setPositiveButton("分享", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							showShare();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("---------+++++++++++-------", "jaisjaisjia");
		// The request code is not checked; all three payment launches in onClick use request code
		// 1, and only result code 1 with a "payState" extra updates the state.
		if (resultCode == 1) {
			Log.e("-------------------", "jaisjaisjia");
			if (data.hasExtra("payState")) {
				IspaySuccess = data.getBooleanExtra("payState", false);
				setPayResult(IspaySuccess);
			}
		}
	}

	/**
	 * 支付成功后传输订单
	 */
	public void paySucessSubOder() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("ordersNo", ordersNo);
		params.addBodyParameter("payInfo", "微信支付");
		HttpUtils httpUtils = new HttpUtils();
		// Posts the order number with a fixed pay-info label. On a network failure it shows a
		// toast and closes the screen. On a reply whose error field is not "ok", nothing happens.
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.shop.example//app/goodsPaySave.action", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e(error.getMessage(), String.valueOf(msg));
				Toast.makeText(payActivity.this, "支付结果提交失败", Toast.LENGTH_SHORT).show();
				finish();
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				Log.e("", result.result);

				BaseBean bean = new Gson().fromJson(result.result, BaseBean.class);

				// Calling equals on the literal keeps a null error field from throwing.
				if ("ok".equals(bean.getError())) {
					Toast.makeText(payActivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
					setPayResult(IspaySuccess);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.re_zhifu:
				// 弹出支付方式选择

				menuWindow = new zhifuPopupWindow(this, this);
				menuWindow.showAtLocation((View) findViewById(R.id.repayodid), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			case R.id.bngotopay:
				// There are three outcomes: already paid opens the order detail with status
				// NOT_SEND; no method chosen shows a toast; otherwise the chosen method is
				// dispatched.
				if (IspaySuccess) {
					Intent intent = new Intent(this, DealdetailActivity.class);
					intent.putExtra("ordersNo", ordersNo);
					intent.putExtra("actionStatus", "NOT_SEND");
					baseStartActivity(intent);
					finish();
				} else if (!isSelectPayType) {
					Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent();
					switch (payType) {
						// The three online methods send the same two extras, and their results
						// return through onActivityResult.
						case ZHIFUBAO:
							intent.setClass(payActivity.this, PayDemoActivity.class);
							intent.putExtra("ordersNo", ordersNo);
							intent.putExtra("oderZmoney", oderZmoney);
							startActivityForResult(intent, 1);
							break;
						case YINLIAN:
							intent.setClass(payActivity.this, JARActivity.class);
							intent.putExtra("ordersNo", ordersNo);
							intent.putExtra("oderZmoney", oderZmoney);
							startActivityForResult(intent, 1);
							break;
						case WEIXIN:
							intent.setClass(payActivity.this, PayWxActivity.class);
							intent.putExtra("ordersNo", ordersNo);
							intent.putExtra("oderZmoney", oderZmoney);
							startActivityForResult(intent, 1);

							break;
						// Electronic vouchers can be selected, but tapping pay with them does
						// nothing.
						case DIANZIQUAN:

							break;
						// Instalment options only offer a call. ACTION_CALL dials at once, so the
						// platform requires the CALL_PHONE permission for it.
						case WUKA:
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							builder.setMessage("无卡分期请致电：4000000000").setCancelable(false)
									.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											//用intent启动拨打电话
											String number = "4000000000";
											Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
											startActivity(intent);
										}
									}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
							AlertDialog alert = builder.create();
							alert.show();
							break;
						case GAOXIAO:
							AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
							builder2.setMessage("高校分期请致电：4000000000").setCancelable(false)
									.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											//用intent启动拨打电话
											String number = "4000000000";
											Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
											startActivity(intent);
										}
									}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
							AlertDialog alert2 = builder2.create();
							alert2.show();
							break;
						default:
							break;
					}
				}
				break;
			case R.id.lizhifubao:
				baseStartActivity(this, PayDemoActivity.class);
				break;
			// Each option records the method, sets the selection flag and updates the label, so a
			// later pick overrides an earlier one.
			case R.id.btn_zhifubao:
				menuWindow.dismiss();
				payType = PAYTYPE.ZHIFUBAO;
				isSelectPayType = true;
				tv_zhifutype.setText("支付方式: 支付宝支付");
				break;
			case R.id.btn_yinlian:
				menuWindow.dismiss();
				isSelectPayType = true;
				payType = PAYTYPE.YINLIAN;
				tv_zhifutype.setText("支付方式: 银联支付");
				break;
			case R.id.btn_weixin:
				menuWindow.dismiss();
				isSelectPayType = true;
				payType = PAYTYPE.WEIXIN;
				tv_zhifutype.setText("支付方式: 微信支付");
				break;
			case R.id.btn_dianziquan:
				menuWindow.dismiss();
				isSelectPayType = true;
				payType = PAYTYPE.DIANZIQUAN;
				tv_zhifutype.setText("支付方式: 电子券支付");
				menuWindow.dismiss();
				break;
			case R.id.btn_wuka:
				menuWindow.dismiss();
				isSelectPayType = true;
				payType = PAYTYPE.WUKA;
				tv_zhifutype.setText("支付方式: 无卡分期支付");

				break;
			case R.id.btn_gaoxiao:
				menuWindow.dismiss();
				isSelectPayType = true;
				payType = PAYTYPE.GAOXIAO;
				tv_zhifutype.setText("支付方式: 高校分期支付");
				menuWindow.dismiss();
				break;
		}
	}


	/**
	 * Builds a one-key share with fixed site links and the order's title and image. The share UI
	 * then reports through this activity's PlatformActionListener methods.
	 */
	private void showShare() {
		// The SDK must be initialised before OnekeyShare is configured and shown.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();

		//关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setTitle("示例商城");

		oks.setUrl("https://www.shop.example/mobile/");
		// titleUrl是标题的网络链接
		oks.setTitleUrl("https://www.shop.example/mobile/");
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("https://www.shop.example/mobile/");
		// The defaults are written back into the fields, so later shares reuse them.
		if (extraTitle == null || extraTitle.equals("")) {
			extraTitle = "示例商城";
		}
		if (imageUrl == null || imageUrl.equals("")) {
			imageUrl = "https://www.shop.example/mobile/images/guokrjx.png";
		}
		// text是分享文本
		oks.setText(extraTitle);
		// imageUrl是图片的网络路径
		oks.setImageUrl(imageUrl);

		// comment是我对这条分享的评论
		oks.setComment("很不错的购买手机的网站");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));

		// 启动分享GUI
		oks.show(this);
	}


	/**
	 * Uses external storage when it is mounted and its root exists, and otherwise the app's files
	 * directory. The drawable is written as a JPEG at quality 100 only if the file does not exist
	 * yet. Any Throwable along the way leaves TEST_IMAGE null.
	 */
	private void initImagePath() {
		try {
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
					&& Environment.getExternalStorageDirectory().exists()) {
				TEST_IMAGE = Environment.getExternalStorageDirectory().getAbsolutePath()
						+ FILE_NAME;
			} else {
				TEST_IMAGE = getApplication().getFilesDir().getAbsolutePath()
						+ FILE_NAME;
			}

			File file = new File(TEST_IMAGE);
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(), R.drawable.pic);
				FileOutputStream fos = new FileOutputStream(file);
				pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			TEST_IMAGE = null;
		}
	}

	/**
	 * Returning false tells the Handler that the message was not consumed here.
	 */
	@Override
	public boolean handleMessage(Message message) {
		Log.e("--1111111--", message.toString());
		return false;
	}

	/**
	 * Cancelling a share still leaves this screen for the order detail with status NOT_SEND, so
	 * after payment the user never returns here.
	 */
	@Override
	public void onCancel(Platform arg0, int arg1) {
		Log.e("--222222222222222--", arg0.toString());
		Intent intent = new Intent(this, DealdetailActivity.class);
		intent.putExtra("ordersNo", ordersNo);
		intent.putExtra("actionStatus", "NOT_SEND");
		baseStartActivity(intent);
		finish();
	}

	/**
	 * A completed share takes the same exit as a cancelled one.
	 */
	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		Log.e("--333333333333333--", arg0.toString() + arg2.toString());
		Intent intent = new Intent(this, DealdetailActivity.class);
		intent.putExtra("ordersNo", ordersNo);
		intent.putExtra("actionStatus", "NOT_SEND");
		baseStartActivity(intent);
		finish();
	}

	/**
	 * A failed share also goes to the order detail and finishes this screen, with no error shown
	 * to the user.
	 */
	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		Log.e("--444444444444444--", arg0.toString() + arg2.toString());
		Intent intent = new Intent(this, DealdetailActivity.class);
		intent.putExtra("ordersNo", ordersNo);
		intent.putExtra("actionStatus", "NOT_SEND");
		baseStartActivity(intent);
		finish();
	}

}

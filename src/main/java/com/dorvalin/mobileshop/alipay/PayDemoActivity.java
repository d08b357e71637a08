/*
 * Runs one Alipay payment per launch from the ordersNo and oderZmoney extras. If any key is unset,
 * payment stops at once. Otherwise the order string is built and signed on the main thread,
 * PayTask runs on a new thread, and handler brings its answer back. The missing-key,
 * signing-failure and PayTask-answer paths all end in payResult, which returns result code 1 with
 * payState and finishes.
 */
package com.dorvalin.mobileshop.alipay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.mobileshop.util.Keys;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝支付：按订单编号和金额生成订单信息，用商户私钥签名后调用支付宝，
 * 以 resultCode 1 和 payState 把支付结果返回给支付页面
 */
public class PayDemoActivity extends BaseActivity {
	private String ordersNo;
	private String oderZmoney;
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted from the
	 * pay thread run on the main thread.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("支付宝支付");
		ordersNo = getIntent().getStringExtra("ordersNo");
		oderZmoney = getIntent().getStringExtra("oderZmoney");
		// Any unset key stops payment; the dialog cannot be cancelled, so its button is the way
		// out and it reports failure.
		if (TextUtils.isEmpty(Keys.DEFAULT_PARTNER) || TextUtils.isEmpty(Keys.PRIVATE) || TextUtils.isEmpty(Keys.DEFAULT_SELLER)) {
			new AlertDialog.Builder(this).setTitle("警告").setMessage("需要配置PARTNER | RSA_PRIVATE| SELLER").setCancelable(false)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							payResult(false);
						}
					}).show();
			return;
		}
		pay();
	}

	private void pay() {
		final String payInfo;
		try {
			String orderInfo = getOrderInfo();
			// The signature covers orderInfo exactly as built, then is URL-encoded and appended
			// with sign_type; any change to orderInfo after signing would no longer match it.
			payInfo = orderInfo + "&sign=\"" + URLEncoder.encode(sign(orderInfo), "UTF-8") + "\"&sign_type=\"RSA\"";
		} catch (Exception e) {
			Log.e("PayDemoActivity", "sign", e);
			payResult(false);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String result = new PayTask(PayDemoActivity.this).pay(payInfo, true);
				Log.e("PayDemoActivity", result);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// resultStatus 9000 为支付成功
						payResult(result.startsWith("resultStatus={9000}"));
					}
				});
			}
		}).start();
	}

	private String getOrderInfo() {
		// Every value is wrapped in double quotes; a missing ordersNo or oderZmoney extra appears
		// as the text null.
		return "partner=\"" + Keys.DEFAULT_PARTNER + "\"&seller_id=\"" + Keys.DEFAULT_SELLER + "\"&out_trade_no=\"" + ordersNo
				+ "\"&subject=\"示例商城订单\"&body=\"订单编号" + ordersNo + "\"&total_fee=\"" + oderZmoney
				+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
	}

	private String sign(String content) throws Exception {
		// Keys.PRIVATE must be a Base64 PKCS#8 RSA key; bad Base64 or key material throws, and
		// pay() turns that into a failed result.
		PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(Keys.PRIVATE, Base64.DEFAULT));
		Signature signature = Signature.getInstance("SHA1WithRSA");
		signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(keySpec));
		signature.update(content.getBytes("UTF-8"));
		return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
	}

	private void payResult(boolean paid) {
		Toast.makeText(this, paid ? "支付成功" : "支付失败", Toast.LENGTH_SHORT).show();
		setResult(1, new Intent().putExtra("payState", paid));
		finish();
	}
}

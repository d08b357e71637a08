/* Stand-in for the WeChat Pay activity: charges nothing; answers through the YGPAYRESULT broadcast (unpaid unless a test asks otherwise). */
package com.weixinpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class PayWxActivity extends Activity {
	private static final String TAG = "PayWxActivity";

	/** Whether to answer paid. Only a test's own call sets this; nothing in the app or stubs may. */
	public static boolean sAnswerPaid = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String orderNo = intent != null ? intent.getStringExtra("ordersNo") : null;
		String amount = intent != null ? intent.getStringExtra("oderZmoney") : null;
		boolean paid = sAnswerPaid;
		Log.i(TAG, "WeChat Pay order " + orderNo + ", amount " + amount + ": " + (paid ? "paid" : "not paid"));
		// wxresulttype: 0 paid, -1 error, -2 cancelled
		sendBroadcast(new Intent("YGPAYRESULT")
				.putExtra("wxresulttype", paid ? 0 : -2)
				.putExtra("msg", paid ? "支付成功" : "支付已取消"));
		finish();
	}
}

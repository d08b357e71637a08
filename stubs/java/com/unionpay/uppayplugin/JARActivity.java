/* Stand-in for the UnionPay payment plugin's activity: charges nothing; answers at once with payState (unpaid unless a test asks otherwise). */
package com.unionpay.uppayplugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class JARActivity extends Activity {
	private static final String TAG = "JARActivity";

	/** Whether to answer paid. Only a test's own call sets this; nothing in the app or stubs may. */
	public static boolean sAnswerPaid = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String orderNo = intent != null ? intent.getStringExtra("ordersNo") : null;
		String amount = intent != null ? intent.getStringExtra("oderZmoney") : null;
		boolean paid = sAnswerPaid;
		setResult(1, new Intent().putExtra("payState", paid));
		Log.i(TAG, "UnionPay order " + orderNo + ", amount " + amount + ": " + (paid ? "paid" : "not paid"));
		finish();
	}
}

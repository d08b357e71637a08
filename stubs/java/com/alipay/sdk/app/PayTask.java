/* Stand-in for the Alipay SDK's PayTask: charges nothing; answers unpaid unless a test asks otherwise, a malformed order fails. */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {
	private static final String TAG = "PayTask";

	/** Whether to answer paid. Only a test's own call sets this; nothing in the app or stubs may. */
	public static boolean sAnswerPaid = false;

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/** Runs on the caller's (background) thread and returns the Alipay result string. */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		if (orderInfo == null || !orderInfo.contains("&sign=\"")) {
			Log.i(TAG, "Alipay order without a signature: failed");
			return "resultStatus={4000};memo={订单支付失败};result={}";
		}
		boolean paid = sAnswerPaid;
		Log.i(TAG, "Alipay order for " + activity + ": " + (paid ? "paid" : "not paid"));
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}

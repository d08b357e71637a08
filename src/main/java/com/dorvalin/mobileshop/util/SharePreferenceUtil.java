/*
 * Static helpers over one private preferences file named mobileshop. Writes use apply, so they
 * return before the data reaches disk. No boolean getter here reads back what setSharedBooleanData
 * stores.
 */
package com.dorvalin.mobileshop.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtil {

	private static final String FILE_NAME = "mobileshop";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 取字符串，未保存过时返回 ""
	 */
	public static String getSharedStringData(Context context, String key) {
		return getPreferences(context).getString(key, "");
	}

	public static void setSharedStringData(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).apply();
	}

	public static void setSharedBooleanData(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).apply();
	}
}

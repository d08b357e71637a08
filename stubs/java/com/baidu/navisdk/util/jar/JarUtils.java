/*
 * Stand-in for the Baidu Navi SDK's JarUtils, which serves the SDK's resources: here they are built with the
 * app (stubs/res), so the host hands its Context in once with init().
 */
package com.baidu.navisdk.util.jar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

public class JarUtils {
	private static Resources sResources;

	public static void init(Context context) {
		sResources = context.getResources();
	}

	public static Resources getResources() {
		return sResources;
	}

	public static View inflate(Activity activity, int layoutId, ViewGroup root) {
		return activity.getLayoutInflater().inflate(layoutId, root);
	}
}

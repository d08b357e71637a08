/* Stand-in for ShareSDK's OnekeyShare: shares nothing; show() logs the share fields and keeps them in lastShown. */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class OnekeyShare {
	private static final String TAG = "OnekeyShare";

	/** The fields of the last share offered through show(), for tests. */
	public static HashMap<String, String> lastShown;

	private final HashMap<String, String> fields = new HashMap<String, String>();
	private boolean ssoDisabled;

	public void disableSSOWhenAuthorize() {
		ssoDisabled = true;
	}

	public void setTitle(String title) {
		fields.put("title", title);
	}

	public void setUrl(String url) {
		fields.put("url", url);
	}

	public void setTitleUrl(String titleUrl) {
		fields.put("titleUrl", titleUrl);
	}

	public void setSiteUrl(String siteUrl) {
		fields.put("siteUrl", siteUrl);
	}

	public void setText(String text) {
		fields.put("text", text);
	}

	public void setImageUrl(String imageUrl) {
		fields.put("imageUrl", imageUrl);
	}

	public void setComment(String comment) {
		fields.put("comment", comment);
	}

	public void setSite(String site) {
		fields.put("site", site);
	}

	public void show(Context context) {
		// A copy, so setter calls after show() leave lastShown unchanged; ShareSDK's show opens a
		// share menu, but none appears here.
		HashMap<String, String> shown = new HashMap<String, String>(fields);
		Log.i(TAG, "share offered (nothing sent), sso disabled: " + ssoDisabled);
		for (Map.Entry<String, String> e : shown.entrySet()) {
			Log.i(TAG, e.getKey() + " = " + e.getValue());
		}
		lastShown = shown;
	}
}

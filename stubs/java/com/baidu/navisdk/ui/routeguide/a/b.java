/* Stand-in for the Baidu Navi SDK's route-guide controller: the via and end points handed to it. */
package com.baidu.navisdk.ui.routeguide.a;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

public class b {
	private static b sInstance;
	public GeoPoint viaPoint;
	public GeoPoint endPoint;

	public static synchronized b a() {
		if (sInstance == null) {
			sInstance = new b();
		}
		return sInstance;
	}

	public void a(GeoPoint point) {
		viaPoint = point;
	}

	public void b(GeoPoint point) {
		endPoint = point;
	}
}

/*
 * Stand-in for the Baidu Navi SDK's map controller (the map engine is not served): a flat map whose screen
 * pixel (0,0) is ORIGIN and each pixel STEP millionths of a degree; tells its observers of map events.
 */
package com.baidu.navisdk.comapi.mapcontrol;

import android.graphics.Point;

import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class BNMapController extends BNSubject<BNMapObserver> {
	public static final int ORIGIN_LONGITUDE_E6 = 116300000;
	public static final int ORIGIN_LATITUDE_E6 = 40000000;
	public static final int STEP_E6 = 10;
	private static BNMapController sInstance;

	public static synchronized BNMapController getInstance() {
		if (sInstance == null) {
			sInstance = new BNMapController();
		}
		return sInstance;
	}

	public BNMapController getMapController() {
		return this;
	}

	public GeoPoint getGeoPosByScreenPos(int x, int y) {
		return new GeoPoint(ORIGIN_LONGITUDE_E6 + x * STEP_E6, ORIGIN_LATITUDE_E6 - y * STEP_E6);
	}

	public Point getScreenPosByGeoPos(GeoPoint point) {
		return new Point((point.getLongitudeE6() - ORIGIN_LONGITUDE_E6) / STEP_E6, (ORIGIN_LATITUDE_E6 - point.getLatitudeE6()) / STEP_E6);
	}

	public void notifyObservers(int type, int event, Object arg) {
		for (BNMapObserver observer : new ArrayList<BNMapObserver>(observers)) {
			observer.update(this, type, event, arg);
		}
	}
}

/* Stand-in for the Baidu Navi SDK's GeoPoint (the SDK is not served): a point in degrees × 1E6. */
package com.baidu.nplatform.comapi.basestruct;

public class GeoPoint {
	private final int longitudeE6;
	private final int latitudeE6;

	public GeoPoint(int longitudeE6, int latitudeE6) {
		this.longitudeE6 = longitudeE6;
		this.latitudeE6 = latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public String toString() {
		return longitudeE6 + "," + latitudeE6;
	}
}

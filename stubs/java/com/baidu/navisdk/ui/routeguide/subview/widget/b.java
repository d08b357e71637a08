/* Stand-in for the Baidu Navi SDK's map popup: a text placed over the map at a point, shown or hidden. */
package com.baidu.navisdk.ui.routeguide.subview.widget;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.widget.TextView;

import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

public class b {
	private final TextView view;
	private BNMapController mapController;
	private GeoPoint point;

	public b(Activity activity) {
		view = new TextView(activity);
		view.setVisibility(View.GONE);
	}

	public void a(boolean isDay) {
		view.setTextColor(isDay ? 0xff333333 : 0xffb2bdc1);
	}

	public void a(BNMapController mapController) {
		this.mapController = mapController;
	}

	public View d() {
		return view;
	}

	public void a(GeoPoint point, String text, String subText, int iconId, boolean show, View.OnClickListener listener) {
		this.point = point;
		view.setText(text);
		Point screen = mapController.getScreenPosByGeoPos(point);
		view.setX(screen.x);
		view.setY(screen.y);
		view.setOnClickListener(listener);
		if (show) {
			view.setVisibility(View.VISIBLE);
		}
	}

	public boolean b() {
		return view.getVisibility() == View.VISIBLE;
	}

	public void c() {
		view.setVisibility(View.GONE);
	}

	public GeoPoint a() {
		return point;
	}
}

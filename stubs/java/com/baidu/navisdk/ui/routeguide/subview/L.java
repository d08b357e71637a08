/*
 * Stand-in for the Baidu Navi SDK's space-search view: its centre (E) and catalog (D), the POIs it shows, its
 * refresh button (z) and icon, whether it has searched (F) and how often (G).
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.List;

public class L extends h {
	Activity b_4;
	GeoPoint E;
	int D;
	boolean F;
	int G;
	View z;
	int refreshIcon;
	List<String> pois;

	public L(Activity activity, GeoPoint center, int catalog) {
		b_4 = activity;
		E = center;
		D = catalog;
		z = new ImageView(activity);
		z.setClickable(false);
	}

	void a(int iconId) {
		refreshIcon = iconId;
		((ImageView) z).setImageResource(iconId);
	}

	static void access$1100(L view, List<String> pois) {
		view.pois = pois;
	}
}

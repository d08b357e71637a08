/* Stand-in for the Baidu Navi SDK's route-guide map control panel: which locate action it last took. */
package com.baidu.navisdk.ui.routeguide.subview;

import android.content.Context;

public class i extends h {
	String lastAction;

	/** Leaves the space search. */
	void j() {
		lastAction = "leaveSpaceSearch";
	}

	/** Locates following the car. */
	static void access$1100(i view, Context context) {
		view.lastAction = "locateCar";
	}

	/** Locates north up. */
	static void access$1300(i view, Context context) {
		view.lastAction = "locateNorth";
	}
}

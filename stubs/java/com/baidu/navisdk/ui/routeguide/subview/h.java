/* Stand-in for the Baidu Navi SDK's route-guide subview base: its listener and whether it shows. */
package com.baidu.navisdk.ui.routeguide.subview;

public abstract class h {
	protected b a_3;
	boolean shown;

	protected void d() {
		shown = true;
	}

	protected void e() {
		shown = false;
	}
}

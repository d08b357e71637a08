/* Stand-in for the Baidu Navi SDK's route-guide map scene controller: the scene it was last set to. */
package com.baidu.navisdk.ui.routeguide.a;

public class a {
	private static a sInstance;
	public int scene;

	public static synchronized a b() {
		if (sInstance == null) {
			sInstance = new a();
		}
		return sInstance;
	}

	public void b(int scene) {
		this.scene = scene;
	}
}

/* Stand-in for the Baidu Navi SDK's route-guide view controller: it keeps the calls it was given, in order. */
package com.baidu.navisdk.ui.routeguide.a;

import java.util.ArrayList;
import java.util.List;

public class c {
	private static c sInstance;
	public final List<String> calls = new ArrayList<String>();

	public static synchronized c a() {
		if (sInstance == null) {
			sInstance = new c();
		}
		return sInstance;
	}

	/** Hides the loading. */
	public void F() {
		calls.add("F");
	}

	public void k() {
		calls.add("k");
	}

	public void a(int millis) {
		calls.add("a(" + millis + ")");
	}

	public void l() {
		calls.add("l");
	}

	public void m() {
		calls.add("m");
	}
}

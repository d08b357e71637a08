/* Stand-in for the Baidu Navi SDK's route-guide state machine: its current state and the events it was asked to run. */
package com.baidu.navisdk.ui.routeguide.fsm;

import java.util.ArrayList;
import java.util.List;

public class RouteGuideFSM {
	private static RouteGuideFSM sInstance;
	public String currentState = "BrowseMap";
	public final List<String> runEvents = new ArrayList<String>();

	public static synchronized RouteGuideFSM getInstance() {
		if (sInstance == null) {
			sInstance = new RouteGuideFSM();
		}
		return sInstance;
	}

	public String getCurrentState() {
		return currentState;
	}

	public void run(String event) {
		runEvents.add(event);
	}
}

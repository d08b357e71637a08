/* Stand-in for the Baidu Navi SDK's data engine: the SDK's models by name. */
package com.baidu.navisdk.model;

import java.util.HashMap;
import java.util.Map;

public class NaviDataEngine {
	private static NaviDataEngine sInstance;
	private final Map<String, Object> models = new HashMap<String, Object>();

	public static synchronized NaviDataEngine getInstance() {
		if (sInstance == null) {
			sInstance = new NaviDataEngine();
			sInstance.models.put("RoutePlanModel", new RoutePlanModel());
		}
		return sInstance;
	}

	public Object getModel(String name) {
		return models.get(name);
	}
}

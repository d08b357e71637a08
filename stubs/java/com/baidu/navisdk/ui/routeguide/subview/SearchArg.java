/* Stand-in for the Baidu Navi SDK's space-search answer: the net mode (0 offline, 1 online) and the POIs found. */
package com.baidu.navisdk.ui.routeguide.subview;

import java.util.List;

public class SearchArg {
	public int mNetMode;
	public List<String> mPoiList;

	public SearchArg(int netMode, List<String> poiList) {
		mNetMode = netMode;
		mPoiList = poiList;
	}
}

/*
 * Stand-in for the Baidu Navi SDK's POI searcher (the search engine is not served): it takes a space search
 * by catalog around a centre and keeps what was asked; a search with no centre is refused.
 */
package com.baidu.navisdk.comapi.poisearch;

import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

public class BNPoiSearcher extends BNSubject<BNPoiSearcherObserver> {
	private static BNPoiSearcher sInstance;
	public int lastCatalog;
	public int lastPoiCount;
	public int lastNetMode = -1;
	public int searchCount;

	public static synchronized BNPoiSearcher getInstance() {
		if (sInstance == null) {
			sInstance = new BNPoiSearcher();
		}
		return sInstance;
	}

	public boolean asynSpaceSearchByCatalog(GeoPoint center, int catalog, int poiCount, int netMode) {
		if (center == null) {
			return false;
		}
		lastCatalog = catalog;
		lastPoiCount = poiCount;
		lastNetMode = netMode;
		searchCount++;
		return true;
	}
}

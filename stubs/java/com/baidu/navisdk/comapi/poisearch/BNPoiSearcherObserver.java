/* Stand-in for the Baidu Navi SDK's POI search observer: told of search answers (type 3; 258 done, 259 failed). */
package com.baidu.navisdk.comapi.poisearch;

import com.baidu.navisdk.comapi.base.BNSubject;

public interface BNPoiSearcherObserver {
	void update(BNSubject subject, int type, int event, Object arg);
}

/* Stand-in for the Baidu Navi SDK's map observer: told of the map's events (type 1 map state, 2 touch). */
package com.baidu.navisdk.comapi.mapcontrol;

import com.baidu.navisdk.comapi.base.BNSubject;

public interface BNMapObserver {
	void update(BNSubject subject, int type, int event, Object arg);
}

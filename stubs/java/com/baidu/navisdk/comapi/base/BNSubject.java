/* Stand-in for the Baidu Navi SDK's BNSubject: a source of events that tells its observers. */
package com.baidu.navisdk.comapi.base;

import java.util.ArrayList;
import java.util.List;

public abstract class BNSubject<T> {
	protected final List<T> observers = new ArrayList<T>();

	public void addObserver(T observer) {
		if (!observers.contains(observer)) {
			observers.add(observer);
		}
	}

	public void deleteObserver(T observer) {
		observers.remove(observer);
	}
}

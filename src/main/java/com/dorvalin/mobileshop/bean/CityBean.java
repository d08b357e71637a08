/*
 * Response listing cities as id and name pairs; with getters only, reflection must fill the
 * fields.
 */
package com.dorvalin.mobileshop.bean;

import java.util.List;

public class CityBean extends BaseBean{
	private List<CityInfo> result;

	public List<CityInfo> getResult() {
		return result;
	}

	public class CityInfo{
		private String id;
		private String name;
		public String getId() {
			return id;
		}
		public String getName() {
			return name;
		}
	}
}

/*
 * Category list response adding result to BaseBean; with no setters, only reflection can fill
 * these fields.
 */
package com.dorvalin.mobileshop.base;

import java.util.List;

import com.dorvalin.mobileshop.bean.BaseBean;

public class TypeBean extends BaseBean{
	private List<Type> result;

	public List<Type> getResult() {
		return result;
	}

	public class Type{
		private String id;
		private String title;
		public String getId() {
			return id;
		}
		public String getTitle() {
			return title;
		}
	}
}

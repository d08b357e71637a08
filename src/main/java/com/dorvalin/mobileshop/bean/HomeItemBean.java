/*
 * Home list response: items with id, title, a str field and a semicolon-separated image list that
 * callers must split to get single URLs.
 */
package com.dorvalin.mobileshop.bean;

import java.util.List;

public class HomeItemBean extends BaseBean{
	private List<HomeItem> result;

	public List<HomeItem> getResult() {
		return result;
	}

	public class HomeItem{
		private String id;
		private String title;
		private String str;
		private String imgUrl;	//多张图片以 ; 分隔
		public String getId() {
			return id;
		}
		public String getTitle() {
			return title;
		}
		public String getStr() {
			return str;
		}
		public String getImgUrl() {
			return imgUrl;
		}
	}
}

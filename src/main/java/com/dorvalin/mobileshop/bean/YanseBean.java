/*
 * Colour list response: each colour has id, title, a semicolon-separated image list and a stock
 * string; with getters only, reflection must fill them.
 */
package com.dorvalin.mobileshop.bean;

import java.util.List;

public class YanseBean extends BaseBean{
	private List<Yanse> result;

	public List<Yanse> getResult() {
		return result;
	}

	public class Yanse{
		private String id;
		private String title;
		private String imgUrl;	//多张图片以 ; 分隔
		private String stock;	//库存
		public String getId() {
			return id;
		}
		public String getTitle() {
			return title;
		}
		public String getImgUrl() {
			return imgUrl;
		}
		public String getStock() {
			return stock;
		}
	}
}

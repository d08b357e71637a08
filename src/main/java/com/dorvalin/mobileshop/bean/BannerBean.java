/*
 * Banner list response whose entries carry only an image URL, with getters only.
 */
package com.dorvalin.mobileshop.bean;

import java.util.List;

public class BannerBean extends BaseBean{
	private List<Banner> result;

	public List<Banner> getResult() {
		return result;
	}

	public class Banner{
		private String imgUrl;
		public String getImgUrl() {
			return imgUrl;
		}
	}
}

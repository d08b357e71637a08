/*
 * Store list response; Shangjia is static and Serializable, so a store can travel as the shangjia
 * extra MapActivity reads, with address, phone and semicolon-separated images.
 */
package com.dorvalin.mobileshop.shangjia;

import java.io.Serializable;
import java.util.List;

import com.dorvalin.mobileshop.bean.BaseBean;

public class ShangjiaBean extends BaseBean{
	private List<Shangjia> result;

	public List<Shangjia> getResult() {
		return result;
	}

	public static class Shangjia implements Serializable{
		private String address;
		private String tel;
		private String imgUrl;	//多张图片以 ; 分隔
		public String getAddress() {
			return address;
		}
		public String getTel() {
			return tel;
		}
		public String getImgUrl() {
			return imgUrl;
		}
	}
}

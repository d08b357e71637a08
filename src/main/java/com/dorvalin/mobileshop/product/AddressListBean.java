/*
 * Address list response; AddressInfo and Area are static and Serializable, so an address can be
 * passed through an Intent on its own. Area must stay Serializable because AddressInfo holds three
 * of them, or serializing an address fails.
 */
package com.dorvalin.mobileshop.product;

import java.io.Serializable;
import java.util.List;

import com.dorvalin.mobileshop.bean.BaseBean;

public class AddressListBean extends BaseBean{
	private List<AddressInfo> result;

	public List<AddressInfo> getResult() {
		return result;
	}

	public static class AddressInfo implements Serializable{
		private String id;
		private String names;		//收货人
		private String tel;
		private String address;
		/**
		 * An int, unlike the string fields, so compare it with 1 directly.
		 */
		private int orders;			//1 为默认地址
		private Area provinceId;
		private Area cityId;
		private Area areaId;
		public String getId() {
			return id;
		}
		public String getNames() {
			return names;
		}
		public String getTel() {
			return tel;
		}
		public String getAddress() {
			return address;
		}
		public int getOrders() {
			return orders;
		}
		public Area getProvinceId() {
			return provinceId;
		}
		public Area getCityId() {
			return cityId;
		}
		public Area getAreaId() {
			return areaId;
		}
	}

	public static class Area implements Serializable{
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

/*
 * Wraps one OderInfo result on top of BaseBean, and OderInfo holds four string fields behind plain
 * getters and setters. Because OderInfo is a non-static inner class, each one needs an enclosing
 * PrdOrderBean instance to be created.
 */
package com.dorvalin.mobileshop.bean;

public class PrdOrderBean extends BaseBean{
	private OderInfo result;

	public OderInfo getResult() {
		return result;
	}

	public void setResult(OderInfo result) {
		this.result = result;
	}
	
	public class OderInfo{
		private String id;
		private String ordersNo;
		private String state;
		private String zmoney;
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getOrdersNo() {
			return ordersNo;
		}
		public void setOrdersNo(String ordersNo) {
			this.ordersNo = ordersNo;
		}
		public String getState() {
			return state;
		}
		public void setState(String state) {
			this.state = state;
		}
		public String getZmoney() {
			return zmoney;
		}
		public void setZmoney(String zmoney) {
			this.zmoney = zmoney;
		}
		
	}
}

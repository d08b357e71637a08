/*
 * Extends BaseBean with two plain string properties, ordersNo and result, each stored and returned
 * unchanged.
 */
package com.dorvalin.mobileshop.bean;

public class YinlianBean extends BaseBean{

	private String ordersNo;
	private String result;
	public String getOrdersNo() {
		return ordersNo;
	}
	public void setOrdersNo(String ordersNo) {
		this.ordersNo = ordersNo;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	
}

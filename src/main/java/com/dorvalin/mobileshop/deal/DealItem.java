/*
 * Mutable summary of one order row, built through setters. The first goods' image and title stand
 * for the whole order, while id and ordersNo identify it. Unlike CartItem it is not Serializable,
 * so it cannot go into an Intent as is.
 */
package com.dorvalin.mobileshop.deal;

/**
 * 订单列表中的一个订单
 */
public class DealItem {
	private String id;			//订单组编号
	private String goodsNums;	//数量
	private String imgUrl;		//第一件商品的图片
	private String ordersNo;	//订单号
	private String title;		//第一件商品的名称
	/**
	 * Amount kept as a string, so sums need parsing.
	 */
	private String zmoney;		//订单金额
	private boolean selected;	//是否选中

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getGoodsNums() {
		return goodsNums;
	}
	public void setGoodsNums(String goodsNums) {
		this.goodsNums = goodsNums;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getOrdersNo() {
		return ordersNo;
	}
	public void setOrdersNo(String ordersNo) {
		this.ordersNo = ordersNo;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getZmoney() {
		return zmoney;
	}
	public void setZmoney(String zmoney) {
		this.zmoney = zmoney;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}

/*
 * Mutable record of one cart line, filled through setters; it is Serializable so it can travel in
 * an Intent or Bundle, and selected starts false.
 */
package com.dorvalin.mobileshop.cart;

import java.io.Serializable;

/**
 * 购物车中的一件商品
 */
public class CartItem implements Serializable{
	private String cartId;		//购物车编号
	/**
	 * Count and price are strings, so any total needs both parsed first.
	 */
	private String count;		//数量
	/**
	 * colorId and sizeId identify the choice, while yanse and guige hold its display names.
	 */
	private String colorId;		//颜色编号
	private String sizeId;		//规格编号
	private String goodsId;		//商品编号
	private String guige;		//规格
	private String imageUrl;	//图片地址
	private String price;		//单价
	private String title;		//名称
	private String yanse;		//颜色
	/**
	 * Not transient, so a serialized copy keeps its selection state.
	 */
	private boolean selected;	//是否选中

	public String getCartId() {
		return cartId;
	}
	public void setCartId(String cartId) {
		this.cartId = cartId;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getColorId() {
		return colorId;
	}
	public void setColorId(String colorId) {
		this.colorId = colorId;
	}
	public String getSizeId() {
		return sizeId;
	}
	public void setSizeId(String sizeId) {
		this.sizeId = sizeId;
	}
	public String getGoodsId() {
		return goodsId;
	}
	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}
	public String getGuige() {
		return guige;
	}
	public void setGuige(String guige) {
		this.guige = guige;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getYanse() {
		return yanse;
	}
	public void setYanse(String yanse) {
		this.yanse = yanse;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}

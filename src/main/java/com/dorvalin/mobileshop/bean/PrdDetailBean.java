/*
 * Describes the response for one product's details as a bean: the outer class carries whatever
 * BaseBean holds plus a single result object, and the inner PrdDetail holds every product
 * attribute as a String, each with a matching getter and setter. No method computes or checks
 * anything. Each accessor reads or writes exactly one field, so whatever a deserializer or caller
 * stores is what later readers get back, including null.
 */
package com.dorvalin.mobileshop.bean;

import java.io.Serializable;

/**
 * Extends BaseBean so one object carries BaseBean's own data together with the product payload in
 * result.
 */
public class PrdDetailBean extends BaseBean{
	/**
	 * Stays null until setResult is called or a deserializer fills it, so callers of getResult
	 * must handle null before reading any PrdDetail field.
	 */
	private PrdDetail result;
	
	
	
	public PrdDetail getResult() {
		return result;
	}
	
	public void setResult(PrdDetail result) {
		this.result = result;
	}
	
	/**
	 * Declared as a non-static inner class, so every PrdDetail instance is tied to an enclosing
	 * PrdDetailBean; creating one from outside needs an existing bean, as in bean.new PrdDetail().
	 */
	public class PrdDetail implements Serializable {
		/**
		 * Every attribute is kept as raw text, including values that look numeric or flag-like
		 * such as hits, saleNums or isCu. Any arithmetic or comparison needs parsing first, and a
		 * non-numeric string will fail at that point rather than here.
		 */
		private String camera;
		private String cardMode;
		private String content;
		private String cpu;
		private String dates;
		private String edates;
		private String goodsCode;
		private String hits;
		private String id;
		private String imgUrl;
		private String isCu;
		private String mobileprice;
		private String network;
		private String nowDate;
		private String orders;
		/**
		 * price, mobileprice and vipprice are three separate text fields; nothing here relates
		 * them or picks one, so each caller decides which to use.
		 */
		private String price;
		private String ram;
		private String ratio;
		private String replyNums;
		private String saleNums;
		private String screenSize;
		private String state;
		private String stitle;
		private String system;
		private String title;
		private String toComp;
		private String toHot;
		private String toNew;
		private String toRec;
		private String vipprice;
		/**
		 * The accessors start here and are plain pass-throughs with no trimming, defaulting or
		 * validation, so an empty string and null stay distinct.
		 */
		public String getIsCu() {
			return isCu;
		}
		public void setIsCu(String isCu) {
			this.isCu = isCu;
		}
		public String getNowDate() {
			return nowDate;
		}
		public void setNowDate(String nowDate) {
			this.nowDate = nowDate;
		}
		public String getEdates() {
			return edates;
		}
		public void setEdates(String edates) {
			this.edates = edates;
		}
		public String getMobileprice() {
			return mobileprice;
		}
		public void setMobileprice(String mobileprice) {
			this.mobileprice = mobileprice;
		}
		public String getCamera() {
			return camera;
		}
		public void setCamera(String camera) {
			this.camera = camera;
		}
		public String getCardMode() {
			return cardMode;
		}
		public void setCardMode(String cardMode) {
			this.cardMode = cardMode;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public String getCpu() {
			return cpu;
		}
		public void setCpu(String cpu) {
			this.cpu = cpu;
		}
		public String getDates() {
			return dates;
		}
		public void setDates(String dates) {
			this.dates = dates;
		}
		public String getGoodsCode() {
			return goodsCode;
		}
		public void setGoodsCode(String goodsCode) {
			this.goodsCode = goodsCode;
		}
		public String getHits() {
			return hits;
		}
		public void setHits(String hits) {
			this.hits = hits;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getImgUrl() {
			return imgUrl;
		}
		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}
		public String getNetwork() {
			return network;
		}
		public void setNetwork(String network) {
			this.network = network;
		}
		public String getOrders() {
			return orders;
		}
		public void setOrders(String orders) {
			this.orders = orders;
		}
		public String getPrice() {
			return price;
		}
		public void setPrice(String price) {
			this.price = price;
		}
		public String getRam() {
			return ram;
		}
		public void setRam(String ram) {
			this.ram = ram;
		}
		public String getRatio() {
			return ratio;
		}
		public void setRatio(String ratio) {
			this.ratio = ratio;
		}
		public String getReplyNums() {
			return replyNums;
		}
		public void setReplyNums(String replyNums) {
			this.replyNums = replyNums;
		}
		public String getSaleNums() {
			return saleNums;
		}
		public void setSaleNums(String saleNums) {
			this.saleNums = saleNums;
		}
		public String getScreenSize() {
			return screenSize;
		}
		public void setScreenSize(String screenSize) {
			this.screenSize = screenSize;
		}
		public String getState() {
			return state;
		}
		public void setState(String state) {
			this.state = state;
		}
		public String getStitle() {
			return stitle;
		}
		public void setStitle(String stitle) {
			this.stitle = stitle;
		}
		public String getSystem() {
			return system;
		}
		public void setSystem(String system) {
			this.system = system;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getToComp() {
			return toComp;
		}
		public void setToComp(String toComp) {
			this.toComp = toComp;
		}
		public String getToHot() {
			return toHot;
		}
		public void setToHot(String toHot) {
			this.toHot = toHot;
		}
		public String getToNew() {
			return toNew;
		}
		public void setToNew(String toNew) {
			this.toNew = toNew;
		}
		public String getToRec() {
			return toRec;
		}
		public void setToRec(String toRec) {
			this.toRec = toRec;
		}
		public String getVipprice() {
			return vipprice;
		}
		public void setVipprice(String vipprice) {
			this.vipprice = vipprice;
		}
		
		
		
	}
}

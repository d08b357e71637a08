/*
 * Carries a product list result on top of BaseBean: the outer bean stores a List of PrdList
 * entries, and each entry is a plain holder of string fields with getters and setters, plus one
 * boolean flag. PrdList is a non-static inner class, so each entry is tied to an enclosing
 * PrdListBean instance and must be created through one, as in bean.new PrdList(). No field is
 * parsed or checked here, so prices, counts and timestamps stay as strings for callers to convert.
 */
package com.dorvalin.mobileshop.bean;

import java.util.List;

public class PrdListBean extends BaseBean{

	/**
	 * Null until setResult is called. The getter hands back this same list reference, so changes
	 * made through it show up in the bean.
	 */
	private List<PrdList> result;
	
	

	public List<PrdList> getResult() {
		return result;
	}

	public void setResult(List<PrdList> result) {
		this.result = result;
	}



	public class PrdList{
		public PrdList() {
			super();
			// Makes the flag start as true for every entry built through this constructor; without
			// this line a new entry would start with the boolean default false.
			this.isToEndTime = true;
		}
		
		/**
		 * Exposed as the JavaBeans property toEndTime through isToEndTime and setToEndTime, not
		 * under the field's own name.
		 */
		private boolean isToEndTime;
		private String edates; 	 //"2012-12-12 00:00:00" 	String 	定时抢   结束时间
		private String id;		 //"4"	String	编号
		private String imgUrl; 	//"/zyerp/Public/Temp/GoodsImg/20130314/G20130314065455415.jpg" 	String 	产品大图
		private String isCu; 	//"true" 	String 	是否促销产品
		private String mobileprice; 	//"3788.00" 	String 	微商城活动价
		private String nowDate; 	//"2013-3-26 21:31:06" 	String 	系统当前时间
		private String orders; 	//"3" 	String 	排序
		private String price;	//"4599.00" 	String 	标准价
		private String replyNums; 	//"2" 	String 	评论数
		private String saleNums; 	//"0" 	String 	销售量
		private String stitle; 	//"" 	String 	二级标题
		private String title; 	//"联想K860" 	String 	名称
		private String vipprice; 	//"4599.00" 	String 	会员价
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
		public String getStitle() {
			return stitle;
		}
		public void setStitle(String stitle) {
			this.stitle = stitle;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getVipprice() {
			return vipprice;
		}
		public void setVipprice(String vipprice) {
			this.vipprice = vipprice;
		}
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
		public boolean isToEndTime() {
			return isToEndTime;
		}
		public void setToEndTime(boolean isToEndTime) {
			this.isToEndTime = isToEndTime;
		}
		
		
		
		
		
	}
}

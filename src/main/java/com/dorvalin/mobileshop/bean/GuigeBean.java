/*
 * Spec list response: each spec has id, title, a mobileprice string and a stock string, so numeric
 * checks need parsing first; fields are getter-only.
 */
package com.dorvalin.mobileshop.bean;

import java.util.List;

public class GuigeBean extends BaseBean{
	private List<Guige> result;

	public List<Guige> getResult() {
		return result;
	}

	public class Guige{
		private String id;
		private String title;
		private String mobileprice;
		private String stock;	//库存
		public String getId() {
			return id;
		}
		public String getTitle() {
			return title;
		}
		public String getMobileprice() {
			return mobileprice;
		}
		public String getStock() {
			return stock;
		}
	}
}

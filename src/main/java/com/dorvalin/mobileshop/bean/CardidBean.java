/*
 * Response whose result holds a single cart id, with getters only.
 */
package com.dorvalin.mobileshop.bean;

public class CardidBean extends BaseBean{
	private CardidInfo result;

	public CardidInfo getResult() {
		return result;
	}

	public class CardidInfo{
		private String id;	//购物车编号
		public String getId() {
			return id;
		}
	}
}

/*
 * Response whose result holds one HTML content string, with getters only.
 */
package com.dorvalin.mobileshop.bean;

public class JifenBean extends BaseBean{
	private JifenInfo result;

	public JifenInfo getResult() {
		return result;
	}

	public class JifenInfo{
		private String content;	//html 内容
		public String getContent() {
			return content;
		}
	}
}

package com.dorvalin.mobileshop.bean;

public class BaseBean {
	private String error;	//"ok" 	String 	请求成功时为 ok
	private String message;	//String 	提示信息

	public String getError() {
		return error;
	}

	public String getMessage() {
		return message;
	}
}

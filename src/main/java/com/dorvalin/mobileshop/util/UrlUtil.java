/*
 * Builds endpoint URLs by joining SERVER_URL with action paths and query strings, and shows a
 * one-button alert dialog.
 */
package com.dorvalin.mobileshop.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class UrlUtil {
	public static final String SERVER_URL = "https://www.shop.example/"
	;
	public static final String  IMG_URL = "https://www.shop.example/"
	;
   //验证电话号是否被注册
	public static String checkTel(String tel){
		// The phone number is appended as given, without URL encoding.
		String paramTel = "?tel=" + tel;
		return SERVER_URL + "/app/checkTel.action" + paramTel;
	}
	//验证验证码
	public static String checkRegRndCode(String tel, String rndCode) {
		String paramTel = "?tel=" + tel;
		// With tel "123" and code "9", the query becomes "?tel=123&rndCode=9".
		String paramCode = "&rndCode="+rndCode;
		return SERVER_URL + "/app/checkRegRndCode.action" + paramTel + paramCode;
	}
	//注册
	public static String regAppMember() {
		return SERVER_URL + "/app/regAppUsers.action";
	}
	//登录
	public static String checkLoginMember() {
		return SERVER_URL + "/app/checkLoginUsers.action";
	}
	//首页新闻排行前5条
	public static String newsShopListTopN(String sid){
		StringBuilder sb=new StringBuilder();
		sb.append(SERVER_URL);
		sb.append("/app/newsList.action");
		// Uses a fixed class filter and maxPage=5, so at most five news items are requested.
		sb.append("?classStr=0-0-55");
		sb.append("&maxPage=5");
		return sb.toString();

	}
	//返回的错误消息警告窗口
	public static void showDialog(Context context, String title,String message,String ButtonText){
		// The button's listener does nothing, so a tap only closes the dialog.
		new AlertDialog.Builder(context).setTitle(title)
        .setMessage(message)
        .setPositiveButton(ButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        })
        .show();
	}
}

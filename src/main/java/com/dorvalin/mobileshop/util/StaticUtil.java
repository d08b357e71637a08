/*
 * Static time helpers: two parse date strings to epoch milliseconds, one reads the current time
 * from a web server's Date header, and one formats a millisecond span as days plus hours, minutes
 * and seconds. A caller can subtract one time from another and pass the difference to
 * formatDuring.
 */
package com.dorvalin.mobileshop.util;

import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;

public class StaticUtil {
	/**
	 * Parses in the default time zone; any failure, including null input, returns -1.
	 */
	public static  long getEndTime(String endtime) {
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss");
		 long time1=-1;
		try {
			time1 = format.parse(endtime).getTime();
			

		} catch (Exception e) {
			e.printStackTrace();
		}
		return time1;
	}
	/**
	 * Same as getEndTime, but with a space instead of a literal T between date and time.
	 */
	public static  long getNowTime(String endtime) {
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		 long time1=-1;
		try {
			time1 = format.parse(endtime).getTime();
			

		} catch (Exception e) {
			e.printStackTrace();
		}
		return time1;
	}
		/**
		 * getDate gives the response's Date header in milliseconds; any exception falls back to
		 * the device clock.
		 */
		public static long getBjTime(){
		long time1;
		//得到北京网络时间
	        try {
	            URL url=new URL("http://www.bjtime.cn");
	            URLConnection uc=url.openConnection();
	            uc.connect();
	            time1=uc.getDate();
	            return time1;
	        } catch (Exception e) {
	        	  e.printStackTrace();
	            return System.currentTimeMillis();
	        }
		
	}
	/**
	 * 毫秒转换天时分秒
	 */
	public static String formatDuring(long mss) {  
		    String daystr;
		    String hourstr;
		    String minutestr;
		    String secondstr;
	        // Example: 90061000 ms gives 1 day, 1 hour, 1 minute and 1 second, returned as "01 天
	        // 01:01:01".
	        long days = mss / ( 1000 * 60 * 60 * 24 );  
	        long hours = ( mss % ( 1000 * 60 * 60 * 24 ) ) / ( 1000 * 60 * 60 );  
	        long minutes = ( mss % ( 1000 * 60 * 60 ) ) / ( 1000 * 60 );  
	        long seconds = ( mss % ( 1000 * 60 ) ) / 1000;  
	        // Each part is padded only when below 10, so 100 days or more stays unpadded and a
	        // negative span gives parts like "0-5".
	        if(days < 10){
	        	daystr = "0"+days;
	        } else {
	        	daystr = days +"";
	        }
	        
	        if(hours < 10){
	        	hourstr = "0"+hours;
	        } else {
	        	hourstr = hours +"";
	        }
	        if(minutes < 10){
	        	minutestr = "0"+minutes;
	        } else {
	        	minutestr = minutes +"";
	        }
	        if(seconds < 10){
	        	secondstr = "0"+seconds;
	        } else {
	        	secondstr = seconds +"";
	        }
	        return daystr + " 天 " + hourstr + ":" + minutestr + ":" + secondstr;  
	  
	    }  
}

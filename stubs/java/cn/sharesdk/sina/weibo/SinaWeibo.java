/* Stand-in for ShareSDK's Sina Weibo platform: its name. */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
	public static final String NAME = "SinaWeibo";
}

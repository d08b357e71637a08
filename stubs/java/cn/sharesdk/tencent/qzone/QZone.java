/* Stand-in for ShareSDK's QQ Zone platform: its name. */
package cn.sharesdk.tencent.qzone;

public class QZone {
	public static final String NAME = "QZone";
}

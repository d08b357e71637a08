/*
 * Holds payment settings as string constants: partner id, seller account, a private RSA key and a
 * public RSA key.
 */
package com.dorvalin.mobileshop.util;

public final class Keys
{
	// 商户PID
	public static final String DEFAULT_PARTNER = "";
	
	// 商户  收款支付宝账号
	public static final String DEFAULT_SELLER = "";

	// 商户（RSA）私钥
	public static final String PRIVATE = "";

	// 支付宝（RSA）公钥
	public static final String PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljh" +
			"NhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MM" +
			"L9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";
}

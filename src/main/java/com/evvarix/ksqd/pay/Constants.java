/*
 * Holds the WeChat app id that AppRegister registers with.
 */
package com.evvarix.ksqd.pay;

public class Constants {
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
}

/*
 * Constants for WeChat payment setup, integer payment-type codes, and the key naming the default
 * payment type.
 */
package cn.com.brirovio.sixteen.pay;

public class Constants {
	public static final String APP_ID="YOUR_WECHAT_APP_ID";        //APP在微信开放平台申请的APP_ID
	public static final String API_KEY="YOUR_WECHAT_API_KEY";    //微信商家自定义的API_KEY,而不是微信登录密码

	public static final int WX=0;
	public static final int ZFB=1;
	//key
	public static final String DEFAULT_PAY_TYPE="def_pay_type";

	public static final String MCH_ID="YOUR_WECHAT_MCH_ID";    //微信商家id号
}

/*
 * Default WeChat app parameters, held as public static constants for other code to read.
 */
package cn.calnorel.jzbd.utils;

/**
 * 微信的默认参数，启动后由站点的轮询回答（msg）替换。这里只放占位值，不放真实密钥。
 */
public class Constant {
    public static final String WECHAT_APPID = "wx0000000000000000"; // 微信appid（占位）
    public static final String WECHAT_SECRET = ""; // 微信secret
}

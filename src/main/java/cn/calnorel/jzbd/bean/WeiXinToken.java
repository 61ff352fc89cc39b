/*
 * Read-only holder for a WeChat access-token answer. When nothing fills them, errcode stays 0 and
 * the strings stay null.
 */
package cn.calnorel.jzbd.bean;

/**
 * 微信 sns/oauth2/access_token 的回答，字段名与微信的JSON一致。
 */
public class WeiXinToken {
    private int errcode;
    private String errmsg;
    private String access_token;
    private String openid;

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}

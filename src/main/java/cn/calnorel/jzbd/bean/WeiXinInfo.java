/*
 * Read-only holder for a WeChat user profile. It has no setters or constructor, so only
 * reflection, such as a JSON mapper keyed on these field names, can fill it.
 */
package cn.calnorel.jzbd.bean;

/**
 * 微信 sns/userinfo 的回答，字段名与微信的JSON一致。
 */
public class WeiXinInfo {
    private String unionid;
    private String openid;
    private String nickname;
    private String province;
    private String city;
    private String headimgurl;

    public String getUnionid() {
        return unionid;
    }

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}

/*
 * Immutable event carrying a callback type, an error code and a code string. The two-argument
 * constructor sets the code to an empty string.
 */
package cn.calnorel.jzbd.bean;

/**
 * 微信回调的结果，经EventBus发给MainActivity。
 * type：1 登录授权，2 分享，3 支付。
 */
public class WeiXin {
    private int type;
    private int errCode;
    private String code;

    public WeiXin(int type, int errCode) {
        this(type, errCode, "");
    }

    public WeiXin(int type, int errCode, String code) {
        this.type = type;
        this.errCode = errCode;
        this.code = code;
    }

    public int getType() {
        return type;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getCode() {
        return code;
    }
}

/*
 * Holds a single string, datastr, exposed only through a getter.
 */
package cn.calnorel.jzbd.bean;

/**
 * 微信登录后站点返回的数据，datastr为以|分隔的用户信息。
 */
public class DataInfo {
    private String datastr;

    public String getDatastr() {
        return datastr;
    }
}

package cn.calnorel.jzbd.wxapi;

/**
 * 微信支付的回调（微信按此类名回调），处理与WXEntryActivity相同：支付结果（errCode，0为成功）为WeiXin类型3。
 */
public class WXPayEntryActivity extends WXEntryActivity {
}

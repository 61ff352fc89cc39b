/*
 * Receives WeChat SDK intents and turns each auth, share or pay response into a WeiXin event of
 * type 1, 2 or 3. It posts that event on the default EventBus and then finishes. Both onCreate and
 * onNewIntent hand the intent to the SDK, which calls back onResp. An intent the SDK does not
 * handle closes the activity at once.
 */
package cn.calnorel.jzbd.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.calnorel.jzbd.bean.WeiXin;
import cn.calnorel.jzbd.MainActivity;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * 微信登录授权、分享与支付的回调，结果经EventBus交给MainActivity。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, MainActivity.wx_APPID, false);
        if (!api.handleIntent(getIntent(), this)) {
            finish(); // 不是微信发来的
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see this one rather than the
        // launch intent.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            EventBus.getDefault().post(new WeiXin(1, resp.errCode, ((SendAuth.Resp) resp).code));
        } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            EventBus.getDefault().post(new WeiXin(2, resp.errCode));
        } else if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(new WeiXin(3, resp.errCode));
        }
        // Finishes for every response type, including types that post nothing.
        finish();
    }
}

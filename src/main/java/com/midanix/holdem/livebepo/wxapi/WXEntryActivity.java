/*
 * Short-lived entry activity for the WeChat SDK: it builds an IWXAPI with the plugin's registered
 * app id, lets it handle the launch intent, passes it to WeChatPlugin and finishes. Auth responses
 * are relayed back to WeChatPlugin as a success code or an error code.
 */
package com.midanix.holdem.livebepo.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.plugin.wechat.WeChatPlugin;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    public IWXAPI api;
    public static WXEntryActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (api != null) {
            WeChatPlugin.Instance.OnLogMsg("Already RegisterAppId");
        } else {
            // Relies on WeChatPlugin.InitWeChatPlugin having set RegisterAppId, with
            // WeChatPlugin.Instance already assigned, before this activity was started.
            api = WXAPIFactory.createWXAPI(this, WeChatPlugin.RegisterAppId,
                    false);
            api.handleIntent(getIntent(), this);
            WeChatPlugin.Instance.OnWXEntryCreate(api);
            this.finish();
        }
    }

    public void onReq(BaseReq req) {
    }

    public void onResp(BaseResp resp) {
        // Only a successful SendAuth response yields a code; any other response type, even with
        // ERR_OK, is reported as a failure carrying its errCode.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && (resp instanceof SendAuth.Resp)) {
            WeChatPlugin.Instance.OnResultSuccess(((SendAuth.Resp) resp).code);
        } else {
            WeChatPlugin.Instance.OnResultFail(resp.errCode);
        }
    }
}

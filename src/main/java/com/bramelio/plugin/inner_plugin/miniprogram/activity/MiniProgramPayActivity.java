/*
 * Receives the result a WeChat mini program sends back after payment. The incoming intent goes to
 * the WeChat open SDK, which calls back onResp, and the activity finishes straight away without
 * showing anything. Only launch-mini-program responses are read. Their extMsg JSON becomes a
 * ResponseParams that PayPlugin forwards to the receiver stored by the last PayPlugin.pay call.
 */
package com.bramelio.plugin.inner_plugin.miniprogram.activity;

import android.app.Activity;
import android.os.Bundle;

import com.bramelio.plugin.manager.PayPlugin;
import com.bramelio.plugin.manager.route.dto.ResponseParams;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信小程序支付回调：extMsg 中的 respCode、errorCode、respMsg 交给等待中的接收者后关闭
 */
public class MiniProgramPayActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, null, false).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Other response types are ignored, so they deliver no result to the waiting receiver.
        if (resp.getType() != ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            return;
        }
        try {
            // Missing keys become empty strings through optString. Malformed extMsg JSON is only
            // logged, and the receiver then gets no result.
            JSONObject extMsg = new JSONObject(((WXLaunchMiniProgram.Resp) resp).extMsg);
            PayPlugin.onPayResult(new ResponseParams(extMsg.optString("respCode"),
                    extMsg.optString("errorCode"), extMsg.optString("respMsg")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

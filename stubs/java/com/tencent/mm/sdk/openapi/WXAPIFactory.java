/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory (a sign-in service no
 * registry serves). The WeChat app is not installed here: isWXAppInstalled answers false and
 * sendReq sends nothing (false). handleIntent turns an Intent carrying a SendAuth answer into a
 * SendAuth.Resp for the handler's onResp, so an answer can be delivered to the app's WeChat entry
 * activity by an Intent with the extras "wx_errcode" (int BaseResp.errCode; without it the Intent
 * holds no answer) and "wx_code" (String SendAuth.Resp.code, the auth code).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {

    /**
     * appId and checkSignature are ignored, so registerApp always answers true, whereas the SDK
     * checks the installed WeChat app's signature when checkSignature is true.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (!intent.hasExtra("wx_errcode")) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = intent.getIntExtra("wx_errcode", 0);
                resp.code = intent.getStringExtra("wx_code");
                handler.onResp(resp);
                return true;
            }
        };
    }
}

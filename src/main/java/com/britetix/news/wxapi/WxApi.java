/*
 * Wraps one IWXAPI registered under APP_ID. sendAuthRequest starts a WeChat login, and
 * handleIntent passes WeChat's callback intent to a handler.
 */
package com.britetix.news.wxapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * The app's handle on the WeChat SDK: WeChat login sends an auth request through it, and
 * WXEntryActivity hands WeChat's answer back through it.
 */
public class WxApi {

    /** The id WeChat's open platform issues for this app (none is registered here). */
    private static final String APP_ID = "wx0000000000000000";
    private static final String SCOPE_USERINFO = "snsapi_userinfo";
    private static final String STATE_LOGIN = "britetix_login";

    private final IWXAPI api;

    public WxApi(Context context) {
        // The application context is passed so the SDK handle does not keep the caller, often an
        // activity, alive.
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID, true);
        api.registerApp(APP_ID);
    }

    public boolean isAppInstalled() {
        return api.isWXAppInstalled();
    }

    /** Asks WeChat for an auth code; the answer arrives in WXEntryActivity. */
    public void sendAuthRequest() {
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for access to the user's profile, not only their identity.
        req.scope = SCOPE_USERINFO;
        // WeChat returns state unchanged in its answer, so a receiver can tell this login apart.
        req.state = STATE_LOGIN;
        api.sendReq(req);
    }

    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        return api.handleIntent(intent, handler);
    }
}

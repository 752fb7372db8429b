/*
 * Receives WeChat's callback intents and hands them to the SDK through WxApi. It finishes once the
 * SDK has dispatched to onReq or onResp.
 */
package com.britetix.news.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.britetix.news.help.EventBusHelper;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * The activity the WeChat app calls back with its answer. A login answer is posted as
 * EventMessage(resp, "msg_auth_result"), which LoginActivity handles; the activity shows nothing
 * and closes straight away.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private WxApi wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = new WxApi(this);
        // When the SDK rejects the intent, the activity closes straight away.
        if (!wxApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() in step with the intent now being handled.
        setIntent(intent);
        if (!wxApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only login answers are forwarded, and answers of any other type are dropped.
        if (resp instanceof SendAuth.Resp) {
            EventBusHelper.post(resp, "msg_auth_result");
        }
        finish();
    }
}

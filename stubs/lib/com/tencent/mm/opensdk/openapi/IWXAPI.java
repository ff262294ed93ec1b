/*
 * Stand-in for the WeChat open SDK's IWXAPI: sends requests to the WeChat app and reads its
 * answers from the intent that the app's wxapi entry activity receives.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}

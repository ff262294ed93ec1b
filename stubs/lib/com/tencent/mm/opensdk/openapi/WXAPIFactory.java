/*
 * Stand-in for the WeChat open SDK's WXAPIFactory and, behind IWXAPI, for the WeChat app, which
 * is not rebuilt here. Like the app, it answers a valid payment request by starting the calling
 * app's <package>.wxapi.WXPayEntryActivity with the result, which handleIntent then hands to the
 * activity's handler; an invalid request is refused (sendReq answers false). It answers every
 * payment unpaid, as a user who cancels (errCode -2); no property, setting or start option changes
 * that. Test hook: only test code may assign the public static field "payAnswer" (0 = paid).
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXAPIFactory {
    public static int payAnswer = BaseResp.ErrCode.ERR_USER_CANCEL;
    private static final String ERR_CODE = "wxapi.errCode";

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!req.checkArgs()) return false;
                Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
                        .putExtra(ERR_CODE, payAnswer).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                new Handler(Looper.getMainLooper()).post(() -> context.startActivity(intent));
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(ERR_CODE)) return false;
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(ERR_CODE, BaseResp.ErrCode.ERR_COMM);
                handler.onResp(resp);
                return true;
            }
        };
    }
}

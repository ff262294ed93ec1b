/*
 * Stand-in for the Alipay SDK's PayTask (not served by any registry). Paying happens in Alipay's
 * app and servers, which are not rebuilt here: this plain stand-in answers every payment unpaid,
 * as a user who cancels (resultStatus 6001). No property, setting or start option changes that.
 * Test hook: only test code may assign the public static field "answer" (for instance a map with
 * resultStatus 9000, a paid order); its default is the unpaid answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public static Map<String, String> answer = unpaid();

    public PayTask(Activity activity) {
    }

    /** Pays the signed order; blocks, so call it off the main thread, as with the SDK. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        return new HashMap<>(answer);
    }

    private static Map<String, String> unpaid() {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户取消");
        result.put("result", "");
        return result;
    }
}

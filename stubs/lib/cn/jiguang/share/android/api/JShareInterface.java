/*
 * Stand-in for JiGuang's JShare (not served by any registry), a share host: share() reports the
 * outcome to the listener on the main thread, as the SDK does. A platform's app counts as
 * installed when its name (Wechat, WechatMoments, WechatFavorite, QQ, QZone) is listed in the
 * comma-separated system property "jshare.installed"; unset, none is, and share() reports
 * onError. It keeps the parameters of the last share that completed, for inspection
 * (getLastParams).
 */
package cn.jiguang.share.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashMap;

public class JShareInterface {
    /** The error code the host reports when the platform's app is not installed. */
    public static final int ERROR_NOT_INSTALLED = 40009;
    private static ShareParams lastParams;

    /** Nothing to set up: the host needs no keys. */
    public static void init(Context context, PlatformConfig platformConfig) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void share(String platName, ShareParams params, PlatActionListener listener) {
        Platform platform = new Platform(platName);
        boolean installed = Arrays.asList(System.getProperty("jshare.installed", "").trim().split("\\s*,\\s*")).contains(platName);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (installed) {
                lastParams = params;
                listener.onComplete(platform, Platform.ACTION_SHARE, new HashMap<>());
            } else {
                listener.onError(platform, Platform.ACTION_SHARE, ERROR_NOT_INSTALLED,
                        new IllegalStateException(platName + " is not installed"));
            }
        });
    }

    public static ShareParams getLastParams() {
        return lastParams;
    }
}

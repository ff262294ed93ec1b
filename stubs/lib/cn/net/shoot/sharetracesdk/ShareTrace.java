/*
 * Stand-in for the ShareTrace SDK (not served by any registry), which matches an install to the
 * share link it came from on its own servers. This stand-in has no install data: every
 * getInstallTrace reports onError, on the main thread as the SDK does.
 */
package cn.net.shoot.sharetracesdk;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

public class ShareTrace {
    /** The error code reported when there is no install trace. */
    public static final int ERROR_NO_TRACE = -1;

    public static void init(Application application) {
    }

    public static void getInstallTrace(ShareTraceInstallListener listener) {
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onError(ERROR_NO_TRACE, "no install trace: this install came from no share link"));
    }
}

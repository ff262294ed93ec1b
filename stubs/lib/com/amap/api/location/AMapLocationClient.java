/*
 * Stand-in for the AMap location SDK's client (the AMap location service can't be reached from
 * here): a request is answered on the main thread with the position the device gives, which the
 * system property "amap.location" ("latitude,longitude") stands for; without it the fix carries an
 * error code, as a device without a fix answers. Once-only requests answer once.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
    }

    /** The app tells the SDK that its privacy terms were shown and agreed to; nothing is kept here. */
    public static void updatePrivacyShow(Context context, boolean contains, boolean shown) {
    }

    public static void updatePrivacyAgree(Context context, boolean agreed) {
    }

    public void setLocationOption(AMapLocationClientOption option) { this.option = option; }

    public void setLocationListener(AMapLocationListener listener) { this.listener = listener; }

    /** Ends the client: a fix still on its way reaches no listener. */
    public void onDestroy() { listener = null; }

    public void startLocation() {
        main.post(() -> {
            if (listener != null) listener.onLocationChanged(AMapLocation.current());
        });
    }
}

/*
 * Stand-in for zxing-lite's scanner screen (com.yzq.zxinglibrary, not served by any registry),
 * which drives the camera. It returns at once the text that the system property
 * "zxing.scan.text" gives, as the "codedContent" extra with RESULT_OK, or RESULT_CANCELED when
 * the property is unset, as a user who backs out. Declared in the app's manifest.
 */
package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = System.getProperty("zxing.scan.text");
        if (text == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("codedContent", text));
        }
        finish();
    }
}

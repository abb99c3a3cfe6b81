/*
 * Plain stand-in for the lib_zxing QR scanner screen (a camera device that can't be had here): it
 * scans nothing and returns to its caller with no result.
 */
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}

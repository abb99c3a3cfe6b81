/* Plain stand-in for the lib_zxing QR scanner library's set-up (the scanner needs a camera device): nothing to set up. */
package com.uuzuche.lib_zxing.activity;

import android.content.Context;

public class ZXingLibrary {
    public static void initDisplayOpinion(Context context) {
    }
}

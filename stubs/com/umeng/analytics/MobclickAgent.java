/* Plain stand-in for the UMeng analytics SDK's page tracking (an analytics service that can't be had here): records nothing. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}

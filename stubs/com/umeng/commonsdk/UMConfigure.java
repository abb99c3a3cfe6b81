/* Plain stand-in for the UMeng analytics SDK's set-up call (an analytics service that can't be had here): does nothing. */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}

// A plain stand-in of the Baidu open API SDK for this build: its debug log helper.
package com.baidu.api;

import android.util.Log;

public class Util {

    public static void logd(String tag, String msg) {
        Log.d(tag, msg);
    }
}

/*
 * Writes messages at info level to the Android log under the given tag.
 */
package com.veltevio.sdkf.util;

import android.util.Log;

public class Logger {

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }
}

/*
 * Keeps the SDK's Context and stores string settings in a private SharedPreferences file named
 * sdkf_plugin; init must run before any other method, since each one reads the stored context.
 */
package com.veltevio.sdkf.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class SettingsStore {

    static Context context;

    public static void init(Context ctx) {
        // The application Context is kept so this static field holds no Activity alive.
        context = ctx.getApplicationContext();
    }

    private static SharedPreferences prefs() {
        return context.getSharedPreferences("sdkf_plugin", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return prefs().getString(key, null);
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public static void putString(String key, String value) {
        // commit writes synchronously, so the value is on disk before the call returns.
        prefs().edit().putString(key, value).commit();
    }

    /**
     * 在主线程显示Toast
     */
    public static void showToast(final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

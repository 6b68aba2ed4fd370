/*
 * Passes debug messages straight through to Log.d with the given tag.
 */
package com.melvitro.ybbdw.utils;

import android.util.Log;

/**
 * 功能：日志
 */
public class LogUtil {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}

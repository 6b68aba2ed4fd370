/*
 * Shows a message briefly as a short toast from the given context.
 */
package com.melvitro.ybbdw.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 功能：吐司
 */
public class ToastUtil {
    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}

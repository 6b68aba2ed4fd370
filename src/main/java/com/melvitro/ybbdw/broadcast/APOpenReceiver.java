/*
 * Logs the hotspot state number carried by each broadcast it receives, or -1 when the intent has
 * no such extra, and changes nothing else.
 */
package com.melvitro.ybbdw.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melvitro.ybbdw.utils.LogUtil;

/**
 * 功能：监听手机热点状态
 */
public class APOpenReceiver extends BroadcastReceiver {
    private static final String TAG = "APOpenReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // WifiManager.EXTRA_WIFI_AP_STATE is hidden; its key is "wifi_state"
        LogUtil.d(TAG, "热点状态: " + intent.getIntExtra("wifi_state", -1));
    }
}

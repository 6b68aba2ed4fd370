/*
 * Turns a Wi-Fi state broadcast into one callback: when the state extra says enabled and a
 * listener is set, jump2Two is called. Other states, a missing extra (read as unknown) and an
 * unset listener are ignored.
 */
package com.melvitro.ybbdw.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

/**
 * 功能：监听Wi-Fi打开，打开后跳到配置网络第二步
 */
public class WifiEnReceiver extends BroadcastReceiver {
    private onEnableNetListener mListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
        if (state == WifiManager.WIFI_STATE_ENABLED && mListener != null) {
            mListener.jump2Two();
        }
    }

    public interface onEnableNetListener {
        void jump2Two();
    }

    public void setOnEnableNetListener(onEnableNetListener listener) {
        mListener = listener;
    }
}

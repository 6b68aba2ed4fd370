/*
 * Dialog whose single tappable text leads to the second network setup screen, ConfNetTwoActivity.
 * If Wi-Fi is off, a tap turns it on and registers a receiver for Wi-Fi state changes. When that
 * receiver calls jump2Two, the dialog opens the next screen and finishes the owner activity. If
 * Wi-Fi is already on, the tap saves the current SSID to preferences under current_ssid and opens
 * the next screen at once, leaving the owner activity running.
 */
package com.melvitro.ybbdw.others;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.TextView;

import com.melvitro.ybbdw.R;
import com.melvitro.ybbdw.activity.ConfNetTwoActivity;
import com.melvitro.ybbdw.broadcast.WifiEnReceiver;
import com.melvitro.ybbdw.utils.LogUtil;
import com.melvitro.ybbdw.utils.SPUtil;
import com.melvitro.ybbdw.utils.WIFIControl;

public class NetDialog extends Dialog {

    public NetDialog(@NonNull Context context) {
        // Theme id 0 makes Dialog use its default dialog theme.
        this(context, 0);
        mContext = context;
    }

    private Context mContext;
    private TextView mTvGetper;
    private AlertDialog mDialog;
    private WIFIControl mControl;
    private WifiEnReceiver mEnReceiver;
    private static final String TAG = "ConfNetOneActivity";

    protected NetDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public NetDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        mContext = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_net);
        mTvGetper = findViewById(R.id.tv_getper);
        mTvGetper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mControl = new WIFIControl(mContext);
                boolean isEnable = mControl.isWIFIEnable(mContext);
                if (!isEnable) {
                    mControl.openWifi();
                    // The receiver is created and registered only on the first tap that finds
                    // Wi-Fi off; later taps reuse it.
                    if (mEnReceiver == null) {
                        mEnReceiver = new WifiEnReceiver();
                        IntentFilter filter = new IntentFilter();
                        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                        mContext.registerReceiver(mEnReceiver, filter);
                    }
                    // Each such tap replaces the previous listener, so only the latest one runs
                    // when the receiver calls jump2Two.
                    mEnReceiver.setOnEnableNetListener(new WifiEnReceiver.onEnableNetListener() {
                        @Override
                        public void jump2Two() {
                            Intent intent = new Intent(mContext, ConfNetTwoActivity.class);
                            mContext.startActivity(intent);
                            getOwnerActivity().overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                            getOwnerActivity().finish();
                        }
                    });
                } else {
                    String quotedSsid = mControl.getSSID();
                    // Removes the first and last characters, the quotes that wrap the SSID, so a
                    // quoted Home becomes Home before it is logged and stored.
                    String ssid = quotedSsid.substring(1, quotedSsid.length() - 1);
                    LogUtil.d(TAG, "当前联网的SSID为: " + ssid);
                    SPUtil.putString(mContext, "current_ssid", ssid);
                    Intent intent = new Intent(mContext, ConfNetTwoActivity.class);
                    mContext.startActivity(intent);
                    getOwnerActivity().overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                }
            }
        });
    }


}

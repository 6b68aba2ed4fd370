/*
 * First step of robot network setup: it asks for coarse location on Android 6.0 and later, then
 * makes sure the phone's Wi-Fi is on before moving to ConfNetTwoActivity. The next button either
 * requests the permission, whose result comes back through onRequestPermissionsResult with
 * REQ_CODE, or calls checkWifi directly, so both routes end in checkWifi. When Wi-Fi is on,
 * checkWifi stores the current SSID under "current_ssid", which ConfNetThreeActivity reads later,
 * and advances at once. When Wi-Fi is off, it closes the hotspot, switches Wi-Fi on after a delay
 * and advances when WifiEnReceiver calls back.
 */
package com.melvitro.ybbdw.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.melvitro.ybbdw.R;
import com.melvitro.ybbdw.broadcast.APOpenReceiver;
import com.melvitro.ybbdw.broadcast.WifiEnReceiver;
import com.melvitro.ybbdw.others.NetFrameLayout;
import com.melvitro.ybbdw.utils.LogUtil;
import com.melvitro.ybbdw.utils.SPUtil;
import com.melvitro.ybbdw.utils.WIFIControl;

import dmax.dialog.SpotsDialog;

public class ConfNetOneActivity extends BaseActivity {

    //权限request_code=100
    private static final int REQ_CODE = 100;
    private static final String TAG = "ConfNetOneActivity";
    private Button mBtpageone;
    private WIFIControl mControl;
    private AlertDialog mDialog;
    private WifiEnReceiver mEnReceiver;
    private NetFrameLayout mNfl;
    private Context mContext;
    private TextView mTvGetper;
    private APOpenReceiver apOpenReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conf_net_one);
        int color= getResources().getColor(R.color.text_bg);
        ViewGroup contentView= this.findViewById(android.R.id.content);

        //5.0及以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0以上直接设置statusbar的颜色属性
            View decorView = getWindow().getDecorView();
            // From 5.0 the layout extends under a transparent status bar. On 4.4 the bar is
            // translucent, and a view of the bar's height painted text_bg is added to the content
            // to fill that space.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            //设置颜色
            getWindow().setStatusBarColor(Color.TRANSPARENT);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4到5.0
            //4.4到5.0 使状态栏透明，设置一个和状态栏一样大的view去达到沉浸式状态栏的效果
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View statusBarView = new View(this);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(this));
            statusBarView.setBackgroundColor(color);
            contentView.addView(statusBarView, lp);

        }

        //注册监听ap广播
        mContext=this;
        // Runs in every onCreate; onDestroy unregisters apOpenReceiver with no null check, so this
        // registration must always happen first.
        registerAPBroadcast();
        //初始化view
        initView();
        //初始化监听
        initListener();
    }

    //获得状态栏高度
    private static int getStatusBarHeight(Context context) {
        // Looks up the platform dimen by name; if it were absent, getIdentifier would give 0 and
        // getDimensionPixelSize would throw Resources.NotFoundException.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    private void initView(){
        mBtpageone = findViewById(R.id.bt_pageone_next);
        mTvGetper = findViewById(R.id.tv_getper);
        mNfl = findViewById(R.id.fl_hint_permission);
    }

    private void initListener(){
        //知道开启定位权限按钮设置监听
        mTvGetper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNfl.setVisibility(View.GONE);
            }
        });
        //下一步按钮设置监听
        mBtpageone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runtime permission checks apply only from 6.0; below that the install-time grant
                // applies and checkWifi runs directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager
                        .PERMISSION_GRANTED) {
                        // The result arrives asynchronously in onRequestPermissionsResult; nothing
                        // else happens here until then.
                        ActivityCompat.requestPermissions(ConfNetOneActivity.this,new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},REQ_CODE);
                    }else {
                        checkWifi();
                    }
                }else{
                    checkWifi();
                }
            }
        });
    }
    private void checkWifi(){
        // Progress dialog that an outside touch cannot close; it is dismissed just before moving
        // to step two in either branch.
        mDialog = new SpotsDialog(mContext,"正在配置网络...",R.style.NetDialog);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();

        mControl = new WIFIControl(mContext);

        boolean isEnable = mControl.isWIFIEnable(mContext);
        if (!isEnable){
            boolean apEnabled = mControl.isWifiApEnabled();
            if (apEnabled){
                mControl.closeWifiAp(this);
            }
            // openWifi runs 2000 ms later on a new Handler bound to the calling main thread. This
            // Handler is separate from mHandler, so BaseActivity.onDestroy does not remove this
            // pending call.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mControl.openWifi();
                }
            },2000);
            //注册广播
            if (mEnReceiver == null){
                // The null check means repeated taps register only one receiver, while the
                // listener set below is replaced on each call.
                mEnReceiver = new WifiEnReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                registerReceiver(mEnReceiver, filter);
            }
            //接收状态
            mEnReceiver.setOnEnableNetListener(new WifiEnReceiver.onEnableNetListener() {
                @Override
                public void jump2Two() {
                    // Invoked from WifiEnReceiver; it dismisses the dialog, then finishes this
                    // activity and slides to step two.
                    mDialog.dismiss();
                    startNewActivity(ConfNetTwoActivity.class,true,SLIDE_IN_RIGHT);
                }
            });

        }else{
            //获取ssid,截取ssid,删除头尾的""
            String quotedSsid = mControl.getSSID();
            String ssid;
            // Example: the name Home wrapped in quotes has length 6, so substring(1, 5) gives
            // Home; a value of length 2 or less, just the quotes, stores an empty string.
            int length = quotedSsid.length();
            if (length > 2){
                ssid = quotedSsid.substring(1, length - 1);
            }else {
                ssid = "";
            }
            LogUtil.d(TAG,"当前联网的SSID为: "+ssid);
            //   数据存入SP
            SPUtil.putString(mContext, "current_ssid", ssid);
            //隐藏dialog,跳入下一页
            mDialog.dismiss();
            startNewActivity(ConfNetTwoActivity.class,true,SLIDE_IN_RIGHT);
        }
    }

    //回调方法
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQ_CODE: {
                // grantResults can be empty if the request was interrupted; the flow proceeds only
                // when the single requested permission is granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkWifi();
                } else {
                    // After a denial the user must tap next again, which repeats the permission
                    // request.
                    toast("机器人配置网络需要这个权限,请点击\"下一步\"并点击\"允许\"");
                }
                return;
            }
        }
    }

    /**
     * Activity销毁时调用，解注册广播
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mEnReceiver exists only if checkWifi found Wi-Fi disabled, hence the null check.
        if (mEnReceiver != null){
            unregisterReceiver(mEnReceiver);
        }
        unregisterReceiver(apOpenReceiver);
    }

    /**
     * 注册ap广播
     */
    public void registerAPBroadcast(){
        apOpenReceiver=new APOpenReceiver();
        IntentFilter  intentFilter=new IntentFilter();
        // The hotspot state action is given as a raw string; this registration pairs with the
        // unregister call in onDestroy.
        intentFilter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
        registerReceiver(apOpenReceiver,intentFilter);
    }
}

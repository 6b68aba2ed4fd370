/*
 * Second step of network setup: a button tap scans for the robot's hotspot, joins it and, on
 * success, passes the scan list on to the third step. The click handler resets the retry counters,
 * shows one progress dialog and calls checkAP, which rescans on a 4 s delay until the hotspot
 * shows up in the results. linkRobotAP then checks the current connection. If it is not the
 * hotspot, it asks WIFIControl to join it, and checkWifiEnable polls every 2 s until Wi-Fi reports
 * connected, then calls linkRobotAP again. These steps share mDialog, mControl and mList, so the
 * dialog must exist before checkAP runs.
 */
package com.melvitro.ybbdw.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.melvitro.ybbdw.R;
import com.melvitro.ybbdw.others.WifiBean;
import com.melvitro.ybbdw.utils.Constant;
import com.melvitro.ybbdw.utils.LogUtil;
import com.melvitro.ybbdw.utils.WIFIControl;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置网络界面二
 */
public class ConfNetTwoActivity extends BaseActivity {
    private static final String TAG = "ConfNetTwoActivity";
    private Button mBtpagetwo;
    private ImageView mIvBackTwo;
    private List<ScanResult> mScanlist;
    private WIFIControl mControl;
    private int connectCheckCount = 0;
    private int scanCount = 0;
    private int connectAttemptCount = 0;
    private boolean joinedRobotAP;
    private String mSsid;
    /**
     * Sorted scan results from the latest checkAP pass; linkRobotAP forwards this list to the next
     * screen, so it must be filled before linkRobotAP runs.
     */
    private ArrayList<WifiBean> mList;
    private Context mContext;
    private AlertDialog mDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conf_net_two);
        //设置沉浸式状态栏
        int color = getResources().getColor(R.color.text_bg);
        ViewGroup contentView = findViewById(Window.ID_ANDROID_CONTENT);
        // Lollipop and later draw under a transparent bar, while KitKat makes the bar translucent
        // and adds a text_bg-colored view of status-bar height to the content root to fill that
        // strip; below KitKat nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //内容延伸到状态栏下方
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //设置状态栏透明
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View statusBarView = new View(this);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(this));
            statusBarView.setLayoutParams(params);
            statusBarView.setBackgroundColor(color);
            contentView.addView(statusBarView);
        }

        mContext = this;
        initView();
        initListener();
    }

    //获取状态栏高度
    private static int getStatusBarHeight(Context context) {
        //获取状态栏高度的资源id
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The height is resolved by name from the framework's own dimension resources, since the
        // public android.R.dimen class does not expose it.
        return context.getResources().getDimensionPixelSize(id);
    }

    private void initView() {
        mBtpagetwo = findViewById(R.id.bt_pagetwo_next);
        mIvBackTwo = findViewById(R.id.iv_back_two);
    }

    private void initListener() {
        mIvBackTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow returns to the first setup step with a left slide.
                startNewActivity(ConfNetOneActivity.class, false, SLIDE_IN_LEFT);
            }
        });

        mBtpagetwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both counters restart on every tap so each tap gets the full number of scans and
                // join attempts; connectCheckCount is not reset here and relies on its own reset
                // paths in checkWifiEnable.
                scanCount = 0;
                connectAttemptCount = 0;
                LogUtil.d(TAG, "点击了");
                mDialog = new SpotsDialog(mContext, "正在检测热点...", R.style.NetDialog);
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.show();
                // A new WIFIControl is created on each tap; checkAP and linkRobotAP both use this
                // field, so it must be assigned before checkAP is called.
                mControl = new WIFIControl(mContext);
                checkAP();
            }
        });
    }

    //检测是否开启机器人热点,并进行连接
    private void checkAP() {
        // Retries continue while scanCount <= 2, so one click scans at most three times, 4 s apart
        // (about 12 s), before giving up. scanCount is reset to 0 on each click and on that give-up
        // path.
        scanCount++;
        mControl.startScan();
        //延迟进行网络操作，防止未获取到周围环境中的热点
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Results are read only after the 4 s delay so the scan started above has time to
                // deliver them.
                mScanlist = mControl.getWifiList();
                //对扫描到的热点,根据信号由强到弱进行排序
                mList = (ArrayList) mControl.sortByLevel(mScanlist);
                LogUtil.d(TAG, "扫描的网络为: " + mList.toString());
                // On a match the existing dialog is reused with a new message instead of a second
                // dialog being opened.
                if (checkAPIsOpen(mList)) {
                    //开启了机器人打开的热点
                    mDialog.setMessage("正在连接热点...");
                    mDialog.show();
                    linkRobotAP();
                } else {
                    if (scanCount <= 2) {
                        LogUtil.d(TAG, scanCount + "进入方法checkAP()");
                        //再次检测,如果未能检测到,则提示用户手动打开热点
                        checkAP();
                    } else {
                        LogUtil.d(TAG, scanCount + "未检测到热点，dialog消失");
                        mDialog.dismiss();
                        toast("未检测到热点，请触发机器人热点");
                        scanCount = 0;
                    }
                }
            }
        }, 4 * 1000);

    }

    //在扫描到的热点中,检查是否已经开启机器人的热点
    public boolean checkAPIsOpen(ArrayList<WifiBean> list) {
        // A linear, exact and case-sensitive match against the robot SSID; scan results carry the
        // SSID without quotes, and an empty list returns false.
        boolean scan = false;
        for (int i = 0; i < list.size(); i++) {
            if ("MelviTroRobot".equals(list.get(i).getSSID())) {
                scan = true;
                break;
            }
        }
        return scan;
    }

    //检测手机是否进行wifi连接
    public void checkWifiEnable() {
        //获取WIFI是否连接,并关联机器人热点
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // Only whether the Wi-Fi transport is connected is checked, not which network it
                // joined; linkRobotAP verifies the SSID afterwards.
                boolean connected = info.isConnected();
                if (!connected) {
                    // Retries continue while connectCheckCount <= 4, so five checks run 2 s apart
                    // (about 10 s) before the prompt; the count is reset then and once connected.
                    connectCheckCount++;
                    //尝试四次未连接上,无再次尝试,进行提示
                    if (connectCheckCount <= 4) {
                        checkWifiEnable();
                    } else {
                        toast("未连接上热点，点击重试");
                        connectCheckCount = 0;
                        mDialog.dismiss();
                    }
                } else {
                    LogUtil.d(TAG, "WIFI已连接上");
                    connectCheckCount = 0;
                    // Wi-Fi is connected to some network, so control goes back to linkRobotAP,
                    // which either moves on or counts another join attempt.
                    linkRobotAP();
                }
            }
        }, 2 * 1000);
    }


    private void linkRobotAP() {
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        // WifiInfo.getSSID wraps UTF-8 names in double quotes, which is why the comparison below
        // includes them while checkAPIsOpen does not.
        mSsid = info.getSSID();
        LogUtil.d(TAG, "已经连接上的WIFI的名称: " + mSsid);
        if ("\"MelviTroRobot\"".equals(mSsid)) {
            joinedRobotAP = true;
            LogUtil.d(TAG, "进入方法" + mSsid);
            mDialog.dismiss();
            Intent intent = new Intent(mContext, ConfNetThreeActivity.class);
            // putParcelableArrayListExtra needs an ArrayList of Parcelable, so WifiBean must
            // implement Parcelable for this call to compile.
            intent.putParcelableArrayListExtra("scan_ssid_list", mList);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            // finish drops this step from the back stack, so Back on the third step does not
            // return here.
            finish();
        } else {
            // connectAttemptCount is reset on each click, so one click makes at most two connection
            // attempts (counts 1 and 2). The third pass gives up.
            connectAttemptCount++;
            //如果3次未连接上,则进行吐司,并进行dialog消失
            if (connectAttemptCount < 3) {
                // The phone joins the hotspot with fixed WPA credentials and then polls. If that
                // polling gives up, linkRobotAP is not called again and the tap ends with
                // checkWifiEnable's toast instead of the one below.
                mControl.conNetwork("MelviTroRobot", "12345678", Constant.WIFI_TYPE_WPA);
                LogUtil.d(TAG, "连接机器人热点");
                checkWifiEnable();
            } else {
                mDialog.dismiss();
                toast("未连接上热点，点击重试");
            }
        }
    }
}

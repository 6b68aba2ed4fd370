/*
 * Wraps the system WifiManager for the network setup flow. It switches Wi-Fi on, reads the joined
 * SSID, queries and closes the device hotspot through reflection, and scans. It turns scan results
 * into WifiBean lists sorted strongest first, and adds and enables a network from an SSID,
 * password and security type. Most methods use the manager fetched once in the constructor;
 * isWIFIEnable and closeWifiAp fetch one from the context passed in. Both come from the
 * application context.
 */
package com.melvitro.ybbdw.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.melvitro.ybbdw.others.WifiBean;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 功能：Wi-Fi与热点的开关、扫描和连接
 */
public class WIFIControl {
    private static final String TAG = "WIFIControl";
    private WifiManager mWifiManager;

    public WIFIControl(Context context) {
        mWifiManager = wifiManager(context);
    }

    private static WifiManager wifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public boolean isWIFIEnable(Context context) {
        return wifiManager(context).isWifiEnabled();
    }

    public void openWifi() {
        // Asks for a change only when Wi-Fi is off. The switch-on completes later, so callers
        // learn of it from the state broadcast.
        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }
    }

    /**
     * @return 当前连接的SSID，同WifiInfo.getSSID()一样带引号
     */
    public String getSSID() {
        return mWifiManager.getConnectionInfo().getSSID();
    }

    /**
     * 热点的方法是隐藏的，通过反射调用；平台没有时视为关闭
     */
    public boolean isWifiApEnabled() {
        try {
            Method method = WifiManager.class.getMethod("isWifiApEnabled");
            return (Boolean) method.invoke(mWifiManager);
        } catch (Exception e) {
            LogUtil.d(TAG, "isWifiApEnabled: " + e);
            return false;
        }
    }

    public void closeWifiAp(Context context) {
        WifiManager manager = wifiManager(context);
        try {
            Method config = WifiManager.class.getMethod("getWifiApConfiguration");
            Method enable = WifiManager.class.getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            // Passes the current hotspot configuration back with false, so only the on/off state
            // changes. Failures are logged and otherwise ignored.
            enable.invoke(manager, config.invoke(manager), false);
        } catch (Exception e) {
            LogUtil.d(TAG, "closeWifiAp: " + e);
        }
    }

    public void startScan() {
        mWifiManager.startScan();
    }

    public List<ScanResult> getWifiList() {
        return mWifiManager.getScanResults();
    }

    /**
     * @return 扫描结果转为WifiBean，信号由强到弱
     */
    public List<WifiBean> sortByLevel(List<ScanResult> list) {
        ArrayList<WifiBean> beans = new ArrayList<>();
        if (list == null) {
            return beans;
        }
        for (ScanResult result : list) {
            // Each ScanResult is copied into a Parcelable WifiBean so the sorted list can be put
            // in an Intent.
            beans.add(new WifiBean(result.SSID, result.capabilities, result.level));
        }
        Collections.sort(beans, new Comparator<WifiBean>() {
            @Override
            public int compare(WifiBean a, WifiBean b) {
                // Levels are negative dBm, so b minus a puts the higher value first: -40 before
                // -50 before -70.
                return b.getLevel() - a.getLevel();
            }
        });
        return beans;
    }

    /**
     * 连接指定的Wi-Fi
     * @param type Constant.WIFI_TYPE_NOPASS、WIFI_TYPE_WEP或WIFI_TYPE_WPA
     */
    public void conNetwork(String ssid, String password, int type) {
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration expects SSIDs and text keys wrapped in double quotes, so Home becomes
        // "Home".
        config.SSID = "\"" + ssid + "\"";
        if (type == Constant.WIFI_TYPE_WEP) {
            // WEP: key in slot 0, shared-key authentication, no key management.
            config.wepKeys[0] = "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (type == Constant.WIFI_TYPE_WPA) {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        } else {
            // Any other type value, not only the open constant, is set up as an open network.
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        // addNetwork returns the new network id, and enableNetwork with true also disables the
        // other saved networks, so the device switches to this one.
        int netId = mWifiManager.addNetwork(config);
        mWifiManager.enableNetwork(netId, true);
    }
}

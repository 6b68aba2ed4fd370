/*
 * Holds app-wide constants: string keys for stored or passed values such as the login token,
 * current SSID and scanned SSID list, Wi-Fi security type codes, the robot hotspot's name and
 * credentials, and the robot server's port and address.
 */
package com.melvitro.ybbdw.utils;

public class Constant {

    public static final String LOGIN_TOKEN = "login_token";
    /**
     * Port used together with SERVER_IPADDRESS to reach the robot's server.
     */
    public static final int SERVER_PORT = 3001;
    /**
     * Wi-Fi security type codes; the three values are distinct, so a single int tells the types
     * apart.
     */
    public static final int WIFI_TYPE_NOPASS = 1;
    public static final int WIFI_TYPE_WEP = 2;
    public static final int WIFI_TYPE_WPA = 3;
    public static final String SETTING_WIFI = "setting_wifi";
    public static final String COLOR_MAIN= "#FAA37D";
    public static final String AP_POINT_NAME="MelviTroRobot";
    public static final String AP_POINT_PASSWORD="12345678";
    public static final String CONFIG_WIFI="CONFIG_WIFI:";
    public static final String ADD_MASK="add_mask";
    public static final String CURRENT_SSID="current_ssid";

    public static final String SCAN_SSID_LIST="scan_ssid_list";
    /**
     * The robot's address on its hotspot; the system property robot.host points it elsewhere (a run here).
     */
    public static final String SERVER_IPADDRESS = System.getProperty("robot.host", "192.168.43.1");
    
    public static final String NETWORK_WIFI_SSID = "network_wifi_ssid";
    public static final String NETWORK_WIFI_PASSWORD = "network_wifi_password";



}

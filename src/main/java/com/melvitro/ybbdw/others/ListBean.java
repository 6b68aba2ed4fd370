/*
 * Holds an SSID and an integer Wi-Fi style, both set once in the constructor and only read
 * afterward.
 */
package com.melvitro.ybbdw.others;

public class ListBean {
    private String ssid;
    private int wifistyle;

    public ListBean(String ssid, int wifistyle) {
        this.ssid = ssid;
        this.wifistyle = wifistyle;
    }

    public String getSsid() {
        return ssid;
    }

    public int getWifistyle() {
        return wifistyle;
    }
}

/*
 * Holds one scan result's SSID, security string and signal level, and can travel inside an Intent
 * as a Parcelable. writeToParcel and the Parcel constructor must keep the same field order (SSID,
 * capabilities, level), or values would be read into the wrong fields.
 */
package com.melvitro.ybbdw.others;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能：扫描到的一个Wi-Fi，可随Intent传到下一页
 */
public class WifiBean implements Parcelable {
    private String SSID;
    private String capabilities;
    private int level;

    public WifiBean(String SSID, String capabilities, int level) {
        this.SSID = SSID;
        this.capabilities = capabilities;
        this.level = level;
    }

    protected WifiBean(Parcel in) {
        SSID = in.readString();
        capabilities = in.readString();
        level = in.readInt();
    }

    public String getSSID() {
        return SSID;
    }

    public String getCapabilities() {
        return capabilities;
    }

    public int getLevel() {
        return level;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(SSID);
        dest.writeString(capabilities);
        dest.writeInt(level);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is the static field the Parcelable mechanism looks up to rebuild beans, including
     * the typed array used for lists.
     */
    public static final Creator<WifiBean> CREATOR = new Creator<WifiBean>() {
        @Override
        public WifiBean createFromParcel(Parcel in) {
            return new WifiBean(in);
        }

        @Override
        public WifiBean[] newArray(int size) {
            return new WifiBean[size];
        }
    };

    @Override
    public String toString() {
        // Example: SSID Home, level -50 and capabilities [ESS] print as Home(-50dBm [ESS]).
        return SSID + "(" + level + "dBm " + capabilities + ")";
    }
}

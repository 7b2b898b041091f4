package com.elveza.android.securityteam.model;

/**
 * A Wi-Fi network seen in a scan: its signal level (dBm), BSSID and SSID.
 */
public class WifiScanResult {

    private int level;
    private String bssid;
    private String ssid;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }
}

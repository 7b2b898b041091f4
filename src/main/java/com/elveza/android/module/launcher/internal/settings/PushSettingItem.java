package com.elveza.android.module.launcher.internal.settings;

/**
 * One row of the push settings list, read by Gson from AllAppConfig.pushSettingConfig. type: 0 a
 * switch, 1 a group title, 2 a divider, 3 the system notification status. A switch with
 * tradeAItemId > 0 is a trade push switch; the others are keyed by key.
 */
public class PushSettingItem {

    private String title;
    private int type;
    private String key;
    private int tradeAItemId;
    private boolean needLogin;
    private String logEventOn;
    private String logEventOff;
    /** The switch's current state: filled from the stored flags when the list is shown. */
    public boolean switchOn;

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    public int getTradeAItemId() {
        return tradeAItemId;
    }

    public boolean getNeedLogin() {
        return needLogin;
    }

    public String getLogEventOn() {
        return logEventOn;
    }

    public String getLogEventOff() {
        return logEventOff;
    }

    public boolean isSwitchOn() {
        return switchOn;
    }

    public void setSwitchOn(boolean switchOn) {
        this.switchOn = switchOn;
    }
}

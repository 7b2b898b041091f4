/*
 * Wraps a single DingPanSettingGroup in the zndp field; it stays null until set.
 */
package com.elveza.android.push.sdk.bean;

public class SettingGroup {

    // 智能钉盘
    private DingPanSettingGroup zndp;

    public DingPanSettingGroup getZndp() {
        return zndp;
    }

    public void setZndp(DingPanSettingGroup zndp) {
        this.zndp = zndp;
    }
}

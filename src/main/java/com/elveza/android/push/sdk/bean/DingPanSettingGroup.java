/*
 * Holds two boolean flags, each false until set, behind plain getters and setters; SettingGroup
 * nests one of these under its zndp field.
 */
package com.elveza.android.push.sdk.bean;

public class DingPanSettingGroup {
    // 资讯王牌
    private boolean zxwp;
    // 选时基金
    private boolean xsjj;

    public boolean isZxwp() {
        return zxwp;
    }

    public void setZxwp(boolean zxwp) {
        this.zxwp = zxwp;
    }

    public boolean isXsjj() {
        return xsjj;
    }

    public void setXsjj(boolean xsjj) {
        this.xsjj = xsjj;
    }
}

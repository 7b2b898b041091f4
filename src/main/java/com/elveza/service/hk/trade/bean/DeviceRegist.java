package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 设备登记(F4005)的返回: 校验结果, 与 VerifyPhoneCaptcha 同样的字段
 */
public class DeviceRegist {
    @SerializedName("Jyjg")
    private String Jyjg;

    public String getJyjg() {
        return Jyjg;
    }

    public void setJyjg(String jyjg) {
        Jyjg = jyjg;
    }
}

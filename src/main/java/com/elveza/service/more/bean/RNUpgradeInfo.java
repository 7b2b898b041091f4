package com.elveza.service.more.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * RN 包升级信息：Status 为 0 表示成功，Data 为各 RN 包的升级配置（原样保存）。
 */
public class RNUpgradeInfo implements Serializable {
    public int Status;
    public String Message;
    public Map<String, Object> Data;

    public int getStatus() {
        return Status;
    }

    public Map<String, Object> getData() {
        return Data;
    }
}

package com.elveza.service.more.bean;

import java.io.Serializable;

/**
 * 升级检查的返回：Data.CanUpgrade 为 true 时 Data.Info 为新版本的信息。
 */
public class UpdateInfoResponse implements Serializable {
    public int Status;
    public String Message;
    public DataBean Data;

    public int getStatus() {
        return Status;
    }

    public DataBean getData() {
        return Data;
    }

    public static class DataBean implements Serializable {
        public boolean CanUpgrade;
        public Info Info;
    }

    /**
     * 新版本：版本名、下载地址、安装包大小（字节）、MD5、提示文字和升级策略
     */
    public static class Info implements Serializable {
        public String VersionName;
        public String DownloadUrl;
        public long APKSize;
        public String MD5;
        public String HintWords;
        public boolean DisplayHint;
        public int StrategyType;
    }
}

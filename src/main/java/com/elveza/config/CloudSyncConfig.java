/*
 * Holds the cloud backup host address, the prompt texts shown around upload and restore, a
 * detail-display switch and a backup limit. update() overwrites these items from server-supplied
 * AppSettingConfigData. Most text items are replaced only when the incoming value is non-empty, so
 * a missing field keeps the current value. The limit arrives as a string and must parse as an
 * integer before it is stored.
 */
package com.elveza.config;

import android.text.TextUtils;

import com.elveza.config.base.ConfigurableItem;
import com.elveza.home.bean.AppSettingConfigData;

/**
 * 云备份相关配置
 */
public class CloudSyncConfig {
    /**
     * 云备份网络请求hostUrl
     */
    public static ConfigurableItem<String> cloudSyncUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "云备份hostUrl";
            defaultConfig = "https://dataconfig.example";
            testConfig = "http://203.0.113.153:8142";
        }
    };

    /**
     * 备份上传确认提示文字
     */
    public static ConfigurableItem<String> uploadBakNumTip = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "备份上传确认文字提示";
            defaultConfig = "是否覆盖最早上传的手动备份？";
            // testConfig copies defaultConfig, so this line must follow the default assignment. If
            // the order were reversed, it would copy whatever defaultConfig held before define()
            // set it.
            testConfig = defaultConfig;
        }
    };

    /**
     * 备份还原确认弹框title
     */
    public static ConfigurableItem<String> restoreBakTipsTitle = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "备份还原确认title";
            defaultConfig = "确认从此备份恢复";
            testConfig = defaultConfig;
        }
    };

    /**
     * 备份还原确认弹框content
     */
    public static ConfigurableItem<String> restoreBakTipsContent = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "备份还原确认content";
            defaultConfig = "恢复后，APP现有设置将发生变更";
            testConfig = defaultConfig;
        }
    };

    /**
     * 云备份页面底部话术
     */
    public static ConfigurableItem<String> cloudBakTip = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "云备份页底部话术";
            defaultConfig = "开启自动备份，将自动备份以下数据：\n ･ 推送设置\n ･ 分时&K线设置\n ･ 自选设置\n ･ 其他个性化设置\n\n";
            testConfig = defaultConfig;
        }
    };

    /**
     * 下载备份提示文字
     */
    public static ConfigurableItem<String> downloadBakTip = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "下载备份提示";
            defaultConfig = "前往备份还原页面进行还原，可恢复以前的设置";
            testConfig = defaultConfig;
        }
    };

    /**
     * 上传备份提示文字
     */
    public static ConfigurableItem<String> uploadBakTip = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "上传备份提示";
            defaultConfig = "当前设置已变更，可通过我-账户管理-云备份进行上传";
            testConfig = defaultConfig;
        }
    };


    /**
     * 是否展示备份详情
     */
    public static ConfigurableItem<Boolean> isBakDetailDisplay = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "是否展示备份详情";
            defaultConfig = false;
            testConfig = true;
        }
    };

    /**
     * 备份上限
     */
    public static ConfigurableItem<Integer> bakMaxNum = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "备份上限";
            // The limit is one backup in both slots; update() can replace it from a numeric
            // string.
            defaultConfig = 1;
            testConfig = defaultConfig;
        }
    };

    /**
     * 用下发的配置更新云备份相关项，空值不覆盖
     */
    public static void update(AppSettingConfigData data) {
        // A null payload leaves every item unchanged.
        if (data == null) {
            return;
        }

        if (!TextUtils.isEmpty(data.getUploadBakNumTip())) {
            uploadBakNumTip.update(data.getUploadBakNumTip());
        }
        // The title and content are passed to update() together whenever the restore tips object
        // exists. Unlike the other texts, neither value is checked for emptiness first.
        if (data.getRestoreBakTips() != null) {
            restoreBakTipsTitle.update(data.getRestoreBakTips().getTitle());
            restoreBakTipsContent.update(data.getRestoreBakTips().getText());
        }

        if (!TextUtils.isEmpty(data.getCloudBakTip())) {
            cloudBakTip.update(data.getCloudBakTip());
        }

        if (!TextUtils.isEmpty(data.getDownloadBakTip())) {
            downloadBakTip.update(data.getDownloadBakTip());
        }
        if (!TextUtils.isEmpty(data.getUploadBakTip())) {
            uploadBakTip.update(data.getUploadBakTip());
        }
        // The limit arrives as text: "3" is parsed to 3 and stored. A non-numeric value such as
        // "three" throws NumberFormatException, which is printed, and bakMaxNum keeps its previous
        // value.
        if (!TextUtils.isEmpty(data.getBakMaxNum())) {
            try {
                int maxNum = Integer.parseInt(data.getBakMaxNum());
                bakMaxNum.update(maxNum);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // This switch is updated on every non-null call, with no presence check, unlike the items
        // above.
        isBakDetailDisplay.update(data.isBakDetailDisplay());
    }
}

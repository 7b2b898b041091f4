/*
 * Supplies the shared behavior of trade config managers: remembering the last downloaded config
 * text, choosing the config and MD5 addresses, and storing the config's MD5. The address choice
 * tries the test URL first, then main or standby as switched by a stored flag. The MD5 address is
 * derived from the chosen one by inserting _md5 before the extension. A string of clicked items is
 * loaded on construction, appended to while running, saved by destroy and emptied whenever a new
 * config is saved.
 */
package com.elveza.home.config;

import android.content.Context;
import android.text.TextUtils;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.FileUtils;
import com.elveza.android.util.log.Logger2;

/**
 * 交易配置基类：缓存最后一次下载的配置、记录点击条目并保存md5
 */

public abstract class TradeConfigBase extends ConfigManagerBase implements ConfigDownloadManager.ConfigSource {
    public final String TAG = getClass().getSimpleName();

    //用于sharepreference的key
    private final String KEY_SP_LASTCONFIG               = "sp_last_tradeconfig";        //保存最后一次下载的文件内容
    private final String KEY_CLICKED_ITEM                = "clicked_item";
    private static final String SP_TEST_NAME                   = "eastmoney";  // 测试配置所在的sp
    public static final String KEY_SP_TRADECONFIG_URL          = "key_tradeconfig_url";
    public static final String KEY_SP_TRADECONFIG_TESTURL_ENABLE   = "key_tradeconfig_testurl_enable";
    public static final String KEY_SP_TRADECONFIG_IS_CHANGEMAINSERVER   = "key_tradeconfig_is_changemainserver";
    private static final String KEY_SP_TRADECONFIG_MD5         = "config_md5";					// 保存md5值

    /**
     * 已点击条目记录，destroy时保存
     */
    private String mCickItemStr = "";

    public TradeConfigBase() {
        // Needs mCofigSP to be set by the time this constructor runs, because it restores the
        // clicked items that destroy saved.
        mCickItemStr = mCofigSP.getString(KEY_CLICKED_ITEM, "");
    }

    public String getmCickItemStr() {
        return mCickItemStr;
    }

    public void appendCickItemStr(String item) {
        mCickItemStr += item;
    }

    // 没有缓存时读取本地默认配置
    @Override
    public String getLastConfigStr() {
        String lastConfig = mCofigSP.getString(KEY_SP_LASTCONFIG, "");
        if (TextUtils.isEmpty(lastConfig)) {
            return FileUtils.readAssetText(getLocalDefaultConfigFilePath());
        }
        return lastConfig;
    }

    @Override
    public void destroy() {
        Logger2.log("AppConfigManager", getClass().getSimpleName() + "---->destroy");
        // commit writes synchronously, so the clicked items are stored before destroy returns.
        mCofigSP.edit().putString(KEY_CLICKED_ITEM, mCickItemStr).commit();
    }

    @Override
    public void onConfigDownloadComplete(boolean success) {

    }

    /**
     * 获取测试config远程的网址
     */
    public String getTestUrlValue() {
        Context context = AppContextHolder.getContext();
        // The test address defaults to the main address when none has been stored.
        return context.getSharedPreferences(SP_TEST_NAME, Context.MODE_PRIVATE).getString(KEY_SP_TRADECONFIG_URL, getConfigMainUrl());
    }

    private boolean isChangeMainServer() {
        Context context = AppContextHolder.getContext();
        return context.getSharedPreferences(SP_TEST_NAME, Context.MODE_PRIVATE).getBoolean(KEY_SP_TRADECONFIG_IS_CHANGEMAINSERVER, false);
    }

    /**
     * 由md5地址得到配置地址(去掉"_md5"及其后的部分，加上".txt")
     */
    @Override
    public String getConfigUrl(String md5Url) {
        String configUrl = "";
        if (!TextUtils.isEmpty(md5Url)) {
            int index = md5Url.indexOf("_md5");
            // For example, "cfg_md5.txt" becomes "cfg.txt"; an empty input or one without _md5
            // gives an empty string.
            if (index != -1) {
                configUrl = md5Url.substring(0, index) + ".txt";
            }
        }
        return configUrl;
    }

    @Override
    public String readMd5() {
        return getCofigSP().getString(KEY_SP_TRADECONFIG_MD5, "");
    }

    @Override
    public void writeMd5(String md5) {
        getCofigSP().edit().putString(KEY_SP_TRADECONFIG_MD5, md5).commit();
    }

    @Override
    public String getConfigMD5Url(boolean changeServer) {
        String configUrl = getConfigUrl(changeServer);
        // For example, "cfg.txt" gives ext ".txt" and returns "cfg_md5.txt"; the URL must contain
        // a dot.
        String ext = configUrl.substring(configUrl.lastIndexOf("."));
        configUrl = configUrl.substring(0, configUrl.indexOf(ext)) + "_md5" + ext;
        return configUrl;
    }

    @Override
    public String getConfigUrl(boolean changeServer) {
        if (isTestUrlEnable()) {
            return getTestUrlValue();
        }

        // The stored flag swaps the two servers: when it is set, false picks the main address and
        // true picks the standby.
        if (isChangeMainServer()) {
            changeServer = !changeServer;
        }

        if (changeServer) {
            return getConfigMainUrl();
        } else {
            return getConfigStandbyUrl();
        }
    }

    @Override
    public void saveAndUpdateCurrentConfig(String content) {
        // Editor removals are applied before puts on commit, so the new content is what remains.
        // Clearing the clicked items changes only memory; destroy later writes the empty string.
        mCofigSP.edit().remove(KEY_SP_LASTCONFIG).putString(KEY_SP_LASTCONFIG, content).commit();
        super.saveAndUpdateCurrentConfig(content);
        mCickItemStr = "";
    }

    @Override
    public boolean isTestUrlEnable() {
        return AppContextHolder.getContext().getSharedPreferences(SP_TEST_NAME, Context.MODE_PRIVATE).getBoolean(KEY_SP_TRADECONFIG_TESTURL_ENABLE, false);
    }

    protected abstract String getConfigMainUrl();

    protected abstract String getConfigStandbyUrl();

    protected abstract String getLocalDefaultConfigFilePath();
}

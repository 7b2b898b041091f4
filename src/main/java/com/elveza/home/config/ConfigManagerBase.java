/*
 * Abstract base for config holders that keep their data in a private SharedPreferences file named
 * after the concrete subclass. A subclass supplies the stored config text and the parser. init
 * replays the stored text through initData as old data, while saveAndUpdateCurrentConfig passes
 * fresh text through the same initData marked as new.
 */
package com.elveza.home.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.log.Logger2;

/**
 * 配置基类
 *
 *
 */
public abstract class ConfigManagerBase {

    public static final String KEY_SP_CONFIG_MD5 = "config_md5";
    /**
     * Declared before mCofigSP because field initializers run in textual order. getClass() gives
     * the runtime subclass, so each subclass opens its own prefs file.
     */
    private final String mAppCofigSPName = this.getClass().getSimpleName();
    protected SharedPreferences mCofigSP = AppContextHolder.getContext().getSharedPreferences(mAppCofigSPName, Context.MODE_PRIVATE);

    /**
     * 载入上次保存的配置
     */
    protected void init() {
        String currentConfigContent = getLastConfigStr();
        // Null or empty stored text skips initData, so nothing is parsed when no config has been
        // stored yet.
        if (!TextUtils.isEmpty(currentConfigContent)) {
            initData(currentConfigContent, false);
        }
    }

    /**
     * 供外部传入配置数据
     *
     * @param config
     */
    public void saveAndUpdateCurrentConfig(String config) {
        initData(config, true);
        Logger2.log("AppConfigManager", mAppCofigSPName + "---->saveCurrentConfig");
    }

    public SharedPreferences getCofigSP() {
        return mCofigSP;
    }

    /**
     * 需要外部实现获取本地配置数据
     */
    public abstract String getLastConfigStr();

    public abstract void destroy();

    /**
     * 初始化数据
     *
     * @param config
     * @param isNewData
     */
    protected abstract void initData(String config, boolean isNewData);

}

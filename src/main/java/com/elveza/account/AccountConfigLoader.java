package com.elveza.account;

import com.elveza.passport.PassportDynConfigManager;

/**
 * 载入通行证的动态配置: 第一次取 PassportDynConfigManager 时读出本地保存的配置并安排远端更新
 */
public class AccountConfigLoader {

    public static void load() {
        PassportDynConfigManager.getInstance();
    }
}

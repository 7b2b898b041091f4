package com.elveza.home.config;

/**
 * 交易配置里出现的各服务地址的 host, 作为网页白名单: 交易全局配置解析后推送进来, 打开网页时据此放行
 */
public class TradeServerManager {

    private static TradeServerManager instance;

    private volatile String[] whitelist = new String[0];

    public static synchronized TradeServerManager getInstance() {
        if (instance == null) {
            instance = new TradeServerManager();
        }
        return instance;
    }

    /**
     * Replaces the trade hosts; a null array is ignored.
     */
    public void updateHosts(String[] hosts) {
        if (hosts != null) {
            whitelist = hosts.clone();
        }
    }

    public String[] getWhitelist() {
        return whitelist;
    }
}

package com.elveza.threadpool;

import java.util.HashMap;
import java.util.Map;

/**
 * 按名字记下的服务地址（由配置更新时写入），供启动早期的配置默认值读取。
 */
public class ThreadPoolManager {
    private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();
    private final Map<String, String> urls = new HashMap<>();

    public static ThreadPoolManager getInstance() {
        return INSTANCE;
    }

    public synchronized void record(String name, String url, boolean notify) {
        urls.put(name, url);
    }

    public synchronized String getUrl(String name, String defaultUrl) {
        String url = urls.get(name);
        return url == null ? defaultUrl : url;
    }
}

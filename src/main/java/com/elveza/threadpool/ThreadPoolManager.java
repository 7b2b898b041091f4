package com.elveza.threadpool;

import com.elveza.config.SelfChosenConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按名字记下的服务地址（由配置更新时写入），供启动早期的配置默认值读取；
 * 同一名字下记过的地址按最近写入在前排成轮询列表，请求失败时依次换用。
 */
public class ThreadPoolManager {
    private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();
    private final Map<String, List<String>> urls = new HashMap<>();

    public static ThreadPoolManager getInstance() {
        return INSTANCE;
    }

    /**
     * 启动时登记自选相关配置的当前地址
     */
    public static void init() {
        INSTANCE.record("Myfavor", SelfChosenConfig.roamPrefix.get(), false);
        INSTANCE.record("Highfreqency", SelfChosenConfig.highfreQuency.get(), false);
    }

    public synchronized void record(String name, String url, boolean notify) {
        if (url == null || url.length() == 0) {
            return;
        }
        List<String> list = urls.get(name);
        if (list == null) {
            list = new ArrayList<>();
            urls.put(name, list);
        }
        list.remove(url);
        list.add(0, url);
    }

    public synchronized String getUrl(String name, String defaultUrl) {
        List<String> list = urls.get(name);
        return list == null || list.isEmpty() ? defaultUrl : list.get(0);
    }

    /**
     * 轮询地址: currentUrl 为空时给首选地址, 否则给列表中它之后的一个; 没有下一个时返回 null
     */
    public synchronized String getPollingUrl(String name, String currentUrl) {
        List<String> list = urls.get(name);
        if (list == null || list.isEmpty()) {
            return null;
        }
        if (currentUrl == null || currentUrl.length() == 0) {
            return list.get(0);
        }
        int index = list.indexOf(currentUrl);
        if (index < 0) {
            return list.get(0);
        }
        return index + 1 < list.size() ? list.get(index + 1) : null;
    }
}

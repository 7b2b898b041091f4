/*
 * Describes one host entry: name, host, a scheme code, a weight and a state, plus a display label,
 * a note and a selection flag. The scheme code drives both building the base URL and matching URLs
 * against the host. A host counts as available only with state 1 and non-zero weight.
 */
package com.elveza.hostconfig;

import com.elveza.android.util.StringUtil;

/**
 * 站点配置
 */
public class HostConfig {
    private String name, host;
    private int scheme;
    private double weight;
    private int state;// 服务状态

    /** 域名显示标签 */
    private String label;
    /** 域名描述 */
    private String note;
    /** 域名选中状态 */
    private boolean selected;

    public HostConfig(String name, String host, int scheme, double weight, int state) {
        this.name = name;
        this.host = host;
        this.scheme = scheme;
        this.weight = weight;
        this.state = state;
    }

    public double getWeight() {
        return weight;
    }

    /**
     * A host with state 1 but weight 0 still counts as unavailable.
     */
    public boolean isAvailable() {
        return state == 1 && weight != 0;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * 获得 url 模式，http 模式或 https 模式
     */
    public String buildBaseUrl() {
        // Only scheme 1 yields http; every other value, such as 0 or 2, yields https.
        String baseUrl = scheme == 1 ? "http://" + host : "https://" + host;
        return baseUrl;
    }

    /**
     * 判断一个 url 是否符合配置的站点
     */
    public boolean matchesUrl(String url) {
        if (StringUtil.isBlank(url))
            return false;
        // Scheme 0 matches only https and 1 only http; any other value accepts either.
        if (scheme == 0) {
            return startsWithHost(url, "https://" + host);
        } else if (scheme == 1) {
            return startsWithHost(url, "http://" + host);
        } else {
            return startsWithHost(url, "http://" + host) || startsWithHost(url, "https://" + host);
        }
    }

    private static boolean startsWithHost(String url, String prefix) {
        if (!url.startsWith(prefix))
            return false;
        if (url.length() == prefix.length() || prefix.endsWith("/"))
            return true;
        char c = url.charAt(prefix.length());
        return c == '/' || c == ':' || c == '?' || c == '#';
    }
}

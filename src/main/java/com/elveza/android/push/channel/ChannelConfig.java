package com.elveza.android.push.channel;

import java.util.List;

/**
 * 推送通道配置 (JSON, from the push settings): the channel names to use on each phone maker's
 * system, in order of preference.
 */
public class ChannelConfig {

    private List<String> huawei;
    private List<String> oppo;
    private List<String> xiaomi;
    private List<String> meizu;
    private List<String> other;

    public List<String> getHuaweiChannels() { return huawei; }
    public List<String> getOppoChannels() { return oppo; }
    public List<String> getXiaomiChannels() { return xiaomi; }
    public List<String> getMeizuChannels() { return meizu; }
    public List<String> getDefaultChannels() { return other; }
}

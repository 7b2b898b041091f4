/*
 * Maps push message classes to notification channel settings and makes sure the channel exists
 * before a message of that class is shown. Loading the class builds every ChannelInfo in the
 * static map and the default one, and each constructor registers a channel through
 * NotificationHelper with the context from AppContextHolder, so that context is used at class
 * load. getChannel looks up by exact class, falls back to the default, and registers again on each
 * call, while createAllChannels walks the map alone.
 */
package com.elveza.android.push;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;

import com.elveza.android.push.messages.BigNewsMessage;
import com.elveza.android.push.messages.CombinationMessage;
import com.elveza.android.push.messages.EmServiceMessage;
import com.elveza.android.push.messages.MarketMessage;
import com.elveza.android.push.messages.TradeMessage;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.NotificationHelper;

import java.util.HashMap;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.O)
public class PushChannels {

    /**
     * Keyed by exact message class, so a subclass of a listed class is not matched and gets the
     * default channel.
     */
    private static Map<Class, ChannelInfo> channels = new HashMap<>();
    /**
     * Used for a null class and for any class not in the map.
     */
    private static ChannelInfo defaultChannel = new ChannelInfo(buildGroupId("other"), "其他消息");

    static {
        channels.put(BigNewsMessage.class, new ChannelInfo(buildGroupId("bigNews"), "要闻提示", 4));
        channels.put(CombinationMessage.class, new ChannelInfo(buildGroupId("zuhe"), "组合消息", 4));
        channels.put(MarketMessage.class, new ChannelInfo(buildGroupId("market"), "自选消息", 4));
        channels.put(TradeMessage.class, new ChannelInfo(buildGroupId("trade"), "交易消息", 4));
        channels.put(EmServiceMessage.class, new ChannelInfo(buildGroupId("service"), "系统消息", 4));
    }

    @NonNull
    public static ChannelInfo getChannel(Class clazz) {
        // A null class returns the default without calling createChannel.
        if (clazz == null) return defaultChannel;
        ChannelInfo info = channels.get(clazz);
        if (info == null) info = defaultChannel;
        createChannel(AppContextHolder.getContext(), info);
        return info;
    }

    public static void createChannel(Context context, ChannelInfo info) {
        NotificationHelper.createNotificationChannelDefault(context, info.getId(), info.getName(), info.getDescription(), info.getSummary());
    }

    public static void createAllChannels(Context context) {
        try {
            // An exception from one entry ends the loop, so later entries are not registered in
            // this pass.
            for (Map.Entry<Class, ChannelInfo> entry : channels.entrySet()) {
                createChannel(context, entry.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * in format: packageName$PushGroup$suffix
     */
    public static String buildGroupId(String suffix) {
        return AppUtil2.getPackageName3() + "$PushGroup$" + suffix;
    }

    public static class ChannelInfo {
        String id;
        String name;
        @NonNull String description;
        @NonNull String summary;
        int importance;

        /**
         * Both shorter constructors pass a null id and name, so the full constructor fills in the
         * shared id packageName$PushGroup and a fixed name, and the two strings given land in
         * description and summary; the default channel, for example, gets description
         * buildGroupId("other").
         */
        ChannelInfo(@NonNull String description, @NonNull String summary) {
            this(null, null, description, summary, NotificationManager.IMPORTANCE_DEFAULT);
        }

        ChannelInfo(@NonNull String description, @NonNull String summary, int importance) {
            this(null, null, description, summary, importance);
        }

        ChannelInfo(String id, String name, @NonNull String description, @NonNull String summary, int importance) {
            if (id == null) id = AppUtil2.getPackageName3() + "$PushGroup";
            if (name == null) name = "消息推送";
            this.id = id;
            this.name = name;
            this.description = description;
            this.summary = summary;
            this.importance = importance;
            // Registers the channel at construction time with the given importance; createChannel
            // later uses NotificationHelper's default call, which takes no importance.
            NotificationHelper.createNotificationChannel(AppContextHolder.getContext(), id, name, description, summary, importance);
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        @NonNull
        public String getDescription() {
            return description;
        }

        @NonNull
        public String getSummary() {
            return summary;
        }
    }
}

/*
 * Chooses and runs the push channel for this device and shares it through one static field. init
 * starts a background thread that reads the JSON channel config and picks the list for the
 * device's vendor. That thread drops names the device cannot use and builds one channel, or a
 * CompositeChannel of the first two names. startPush later registers that channel on another
 * thread; on success channelCallback tells the ChannelListeners and binds the token, and on
 * failure it swaps in EmPushChannel and registers again. A shared lock orders initialisation,
 * registration and the swap, while the query methods read the volatile field without it.
 */
package com.elveza.android.push;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.elveza.android.push.channel.ChannelConfig;
import com.elveza.android.push.channel.ChannelInfo;
import com.elveza.android.push.channel.PushChannel;
import com.elveza.android.push.channel.composite.CompositeChannel;
import com.elveza.android.push.channel.eastmoney.EmPushChannel;
import com.elveza.android.push.channel.huawei.HuaweiPushChannel;
import com.elveza.android.push.channel.oppo.OppoPushChannel;
import com.elveza.android.push.channel.xiaomi.XiaomiPushChannel;
import com.elveza.android.push.dispatch.HandlerRegistry;
import com.elveza.android.push.dispatch.MessageHandler;
import com.elveza.android.push.util.PushHelper;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.PushConfig;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PushManager {

    /**
     * 推送渠道监听 UI线程
     */
    public interface ChannelListener {
        /**
         * 当渠道初始化完成或更新后回调
         *
         * @param info   当前渠道及信息
         * @param config 当前渠道及用户信息
         */
        void onChannelUpdated(ChannelInfo info, PushConfig2 config);
    }

    /**
     * Written only while holding lock; volatile so query methods that skip the lock see the newest
     * channel.
     */
    private volatile static PushChannel channel;
    private static Application application;

    private static List<ChannelListener> listeners = new ArrayList<>();

    private static final Object lock = new Object();

    /**
     * 默认初始化
     */
    public static void init(Application application) {
        initAsync(application, null);
    }


    /**
     * A non-empty channelName skips the config and builds that channel directly; init always
     * passes null. If startPush's thread takes the lock before this one, channel is still null and
     * that registration is skipped.
     */
    private static void initAsync(final Application application, final String channelName) {
        PushManager.application = application;
        EMThreadFactory.newThread(ThreadPriority.IMMEDIATE).start(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    Logger3.debug("EmPushManager", "EmPushManager start init...");
                    if (!TextUtils.isEmpty(channelName)) {
                        channel = createChannelByName(channelName);
                    } else {
                        channel = createChannel(application);
                    }
                    if (channel != null) {
                        channel.init(application);
                        Logger3.debug("EmPushManager", "EmPushManager end init." + channel.getChannelInfo().describe());
                    }
                }
            }
        });
    }

    @NonNull
    private static PushChannel createChannel(Application application) {
        // Unusable names are dropped first, and an empty result falls back to android, so
        // createChannelByName only gets supported names. Names after the second are ignored.
        // Example: the list [huawei, xiaomi] on a device without HMS leaves [xiaomi], which gives
        // a single XiaomiPushChannel.
        List<String> channels = getConfiguredChannels();
        configureChannels(application, channels);
        if (channels.isEmpty()) {
            channels.add("android");
        }
        if (channels.size() > 1) {
            return new CompositeChannel(createChannelByName(channels.get(0)), createChannelByName(channels.get(1)));
        } else {
            return createChannelByName(channels.get(0));
        }
    }

    /**
     * Removes entries in place through the iterator, so the list from getConfiguredChannels is
     * changed. Empty names and vendors this device cannot use are dropped. An unknown name throws
     * in debug builds and is dropped otherwise.
     */
    private static void configureChannels(Application application, @NonNull List<String> channels) {
        boolean configured;
        for (Iterator<String> iterator = channels.iterator(); iterator.hasNext(); ) {
            String channelName = iterator.next();
            Logger3.debug("EmPushManager", "config channel : " + channelName);
            if (TextUtils.isEmpty(channelName)) {
                iterator.remove();
                Logger3.debug("EmPushManager", "remove empty channel");
                continue;
            }

            switch (channelName) {
                case "oppo":
                    configured = PushHelper.isHeytapPush(application);
                    break;
                case "huawei":
                    configured = HuaweiPushChannel.isHmsAvailable(application);
                    break;
                case "xiaomi":
                case "android":
                    configured = true;
                    break;
                default:
                    if (AppUtil2.isDebug()) {
                        throw new IllegalArgumentException("not support channel : " + channelName);
                    }
                    configured = false;
                    Logger3.debug("EmPushManager", "not support channel : " + channelName);
            }
            if (!configured) {
                iterator.remove();
                Logger3.debug("EmPushManager", "remove invalid channel : " + channelName);
            }
        }
    }

    @NonNull
    private static List<String> getConfiguredChannels() {
        List<String> channelNames = null;
        // Vendor checks run in a fixed order, so a device matching several checks gets the first
        // list. A null config or a null list gives a new empty list, which createChannel turns
        // into android.
        ChannelConfig configuration = JsonUtil2.fromJson(PushConfig.pushChannelConfig.get(), ChannelConfig.class);
        Logger3.debug("EmPushManager", "push channel config: " + PushConfig.pushChannelConfig.get());
        if (configuration != null) {
            if (PushHelper.isHuawei()) {
                channelNames = configuration.getHuaweiChannels();
            } else if (PushHelper.isOppoOrOnePlus()) {
                channelNames = configuration.getOppoChannels();
            } else if (PushConfig.isXiaomiSystem()) {
                channelNames = configuration.getXiaomiChannels();
            } else if (PushConfig.isMeiZuSystem()) {
                channelNames = configuration.getMeizuChannels();
            } else {
                channelNames = configuration.getDefaultChannels();
            }
        }

        return channelNames == null ? new ArrayList<String>() : channelNames;
    }

    private static PushChannel createChannelByName(String channelName) {
        // Throws IllegalArgumentException for any name other than these four.
        switch (channelName) {
            case "xiaomi":
                return new XiaomiPushChannel();
            case "huawei":
                return new HuaweiPushChannel();
            case "oppo":
                return new OppoPushChannel();
            case "android":
                return new EmPushChannel();
            default:
                throw new IllegalArgumentException("not support type : " + channelName);
        }
    }

    /**
     * Returns at once. Registration runs on a HIGH priority thread under lock, does nothing if no
     * channel exists yet, and reports back through channelCallback.
     */
    public static void startPush(final Context context, final PushConfig2 pushConfig) {
        EMThreadFactory.newThread(ThreadPriority.HIGH).start(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    Logger3.debug("EmPushManager", "startPush...");
                    if (channel != null) {
                        channel.register(context, pushConfig, channelCallback);
                    }
                }
            }
        });
    }

    /**
     * Registers again (after the network came back): messages go to uid when it is given, else to
     * the device; deviceToken, when given, is the token already known.
     */
    public static void restartService(Context context, String uid, String deviceToken) {
        // An empty uid leaves uid and useUid at PushConfig2's defaults. The enabled state is taken
        // from the system notification setting at call time.
        PushConfig2 config = new PushConfig2();
        if (!TextUtils.isEmpty(uid)) {
            config.setUid(uid);
            config.setUseUid(true);
        }
        if (!TextUtils.isEmpty(deviceToken)) {
            config.setDeviceToken(deviceToken);
        }
        config.setEnabled(NotificationManagerCompat.from(context).areNotificationsEnabled());
        startPush(context, config);
    }

    public static void startPushDefault(PushConfig2 pushConfig) {
        // Uses the Application stored by init; before init it is null.
        startPush(application, pushConfig);
    }


    private static void notifyListeners(final ChannelInfo info, final PushConfig2 config) {
        // Listeners run in the posted Runnable, not on the registration thread, in line with the
        // UI-thread contract on ChannelListener.
        AppUtil2.post(new Runnable() {
            @Override
            public void run() {
                for (ChannelListener listener : listeners) {
                    if (listener != null) {
                        listener.onChannelUpdated(info, config);
                    }
                }
            }
        });
    }

    @UiThread
    public static void addListener(ChannelListener listener) {
        listeners.add(listener);
    }


    private static PushChannel.ChannelCallback channelCallback = new PushChannel.ChannelCallback() {
        @Override
        public void onRegisterSuccess(PushChannel pushChannel, PushConfig2 pushConfig) {
            ChannelInfo info = pushChannel.getChannelInfo();
            Logger3.debug("EmPushManager", "onRegisterSuccess:" + info.describe());

            notifyListeners(info, pushConfig);

            pushChannel.bindToken(pushConfig, pushConfig.getToken());

            PushDumper.Companion.refresh(pushConfig.uid);
        }

        @Override
        public void onRegisterFailed(PushChannel pushChannel, PushConfig2 pushConfig) {
            Logger3.debug("EmPushManager", "onRegisterFailed,pushType is:" + pushChannel.getChannelInfo()
                    .describe());
            // The failed channel is released first. EmPushChannel is the last fallback, so its own
            // failure stops here rather than re-registering without end. Any other channel, a
            // CompositeChannel included, is replaced by a fresh EmPushChannel that registers with
            // the same config and callback.
            pushChannel.release();
            if (pushChannel instanceof EmPushChannel) {
                return;
            }
            synchronized (lock) {
                Logger3.debug("EmPushManager", "register failed use eastmoney own push");
                channel = new EmPushChannel();
                // Requires AppContextHolder to hold the Application itself, since the context is
                // cast to it.
                channel.init((Application) AppContextHolder.getContext());
                channel.register(AppContextHolder.getContext(), pushConfig, channelCallback);
            }
        }
    };


    @NonNull
    public static ChannelInfo currentChannelInfo() {
        // Never returns null: until a channel exists, an empty ChannelInfo is returned.
        if (channel == null) {
            return new ChannelInfo();
        }
        return channel.getChannelInfo();
    }

    /******************************注册多个通道******************************/
    public static ChannelInfo[] currentChannelInfos() {
        // Falls back to an empty array, so callers can loop over the result without a null check.
        if (channel != null) {
            ChannelInfo[] channelInfos = channel.getChannelInfos();
            if (channelInfos != null) {
                return channelInfos;
            }
        }
        return new ChannelInfo[0];
    }
    /******************************注册多个通道******************************/

    public static String buildDeviceTag(String tag) {
        // Returns the vendor token for xiaomi, huawei and oppo, and the caller's tag for android.
        // For mixed it builds one type::value entry per channel, joined by ;;, where type 0 uses
        // the tag. Example: types 0 and 1 with tag abc and token t1 give 0::abc;;1::t1. Any other
        // name, or no channel, gives an empty string.
        if (channel == null || channel.getChannelInfo() == null) {
            return "";
        }
        ChannelInfo channelInfo = channel.getChannelInfo();
        switch (channelInfo.getName()) {
            case "xiaomi":
            case "huawei":
            case "oppo":
                return channelInfo.getToken();
            case "android":
                return tag;
            case "mixed":
                ChannelInfo[] channelInfos = currentChannelInfos();
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < channelInfos.length; i++) {
                    ChannelInfo info = channelInfos[i];
                    sb.append(info.getType());
                    sb.append("::");
                    if (info.getType() == 0) {
                        sb.append(tag);
                    } else {
                        sb.append(info.getToken());
                    }
                    if (i != channelInfos.length - 1) {
                        sb.append(";;");
                    }
                }
                return sb.toString();
            default:
                return "";
        }
    }


    /******************************注册多个通道******************************/
    public static int currentChannelType() {
        ChannelInfo channelInfo = currentChannelInfo();
        // For a type 10 channel, returns the first sub-channel of type 5 or 1 in array order, and
        // otherwise 10 itself.
        if (channelInfo.getType() == 10) {
            ChannelInfo[] channelInfos = currentChannelInfos();
            for (ChannelInfo info : channelInfos) {
                if (info.getType() == 5) {
                    return 5;
                } else if (info.getType() == 1){
                    return 1;
                }
            }
        }
        return channelInfo.getType();
    }

    public static String currentChannelName() {
        ChannelInfo channelInfo = currentChannelInfo();
        // Mirrors currentChannelType: type 5 is reported as oppo and type 1 as xiaomi, otherwise
        // the channel's own name.
        if (channelInfo.getType() == 10) {
            ChannelInfo[] channelInfos = currentChannelInfos();
            for (ChannelInfo info : channelInfos) {
                if (info.getType() == 5) {
                    return "oppo";
                } else if (info.getType() == 1){
                    return "xiaomi";
                }
            }
        }
        return channelInfo.getName();
    }
    /******************************注册多个通道******************************/


    public static <T extends IPushMessage> void addMessageHandler(Class<T> type, MessageHandler<T> handler) {
        // Registers handler in the shared HandlerRegistry, keyed by the message class.
        HandlerRegistry.INSTANCE.register(type, handler);
    }

    public static void updateRegistration(PushConfig2 config) {
        // Does nothing until a channel exists.
        if (channel != null) {
            channel.update(config);
        }
    }

    /**
     * 通知状态是否改变
     */
    public static boolean isNotificationStatusChanged() {
        //是否修改了通知权限
        boolean isChanged = false;
        try {
            // Enabled is encoded as 1 and disabled as 2, so a value never stored (-1) always
            // counts as changed. Any exception reports unchanged. This method only reads the
            // stored value and never writes it.
            int currentNotificationFlag = NotificationManagerCompat.from(AppContextHolder.getContext()).areNotificationsEnabled() ? 1 : 2;
            int lastNotificationFlag = PrefsHelper.getInt("tokenset_report_notify_flag", -1);
            if (currentNotificationFlag != lastNotificationFlag) {
                isChanged = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isChanged;
    }


    /**
     * push是否开启的上报
     */
    public static void reportEvent(final Context context, final int type) {
        // Skipped when no channel exists yet; otherwise the report runs inside a posted Runnable.
        if (channel != null) {
            AppUtil2.post(new Runnable() {
                @Override
                public void run() {
                    channel.reportEvent(context, type);
                }
            });
        }
    }
}

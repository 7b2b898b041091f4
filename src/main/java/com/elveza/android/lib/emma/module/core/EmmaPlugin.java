/*
 * Bundles the services a host supplies (login and session, host info and settings, sharing,
 * tracking) with a list of hybrid module providers into one object whose fields are final.
 * Instances are assembled through Builder: each setter stores its value and returns the builder
 * for chaining, and any service left unset is null in the built object. build guarantees a
 * non-null provider list, using an empty one when addPlugin was never called. The built object
 * keeps the builder's own list, so providers added to the same builder after build also show up
 * through getPlugins.
 */
package com.elveza.android.lib.emma.module.core;

import android.app.Activity;
import android.graphics.Bitmap;

import com.elveza.android.lib.emma.module.core.user.EmmaUserModuleContract;
import com.elveza.android.lib.hybrid.core.ModuleProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EmmaPlugin {
    private final PassportProvider passportProvider;
    private final HostEnvironment hostEnvironment;
    private final ActivityTracker activityTracker;
    private final TrackPlugin trackPlugin;
    private final List<ModuleProvider> plugins;

    /**
     * Stores every argument as given, with no null checks; outside subclasses, instances come from
     * Builder.build.
     */
    protected EmmaPlugin(PassportProvider passportProvider, HostEnvironment hostEnvironment,
                         ActivityTracker activityTracker, TrackPlugin trackPlugin, List<ModuleProvider> plugins) {
        this.passportProvider = passportProvider;
        this.hostEnvironment = hostEnvironment;
        this.activityTracker = activityTracker;
        this.trackPlugin = trackPlugin;
        this.plugins = plugins;
    }

    public TrackPlugin getTrackPlugin() {
        return trackPlugin;
    }

    public PassportProvider getPassportProvider() {
        return passportProvider;
    }

    public HostEnvironment getHostEnvironment() {
        return hostEnvironment;
    }

    public ActivityTracker getActivityTracker() {
        return activityTracker;
    }

    /**
     * Returns the live list the builder filled, not a copy, so changes made through it are seen by
     * every caller.
     */
    public List<ModuleProvider> getPlugins() {
        return plugins;
    }


    public interface TrackPlugin {

        enum TrackExceptionType {
            CRASH, OTHER
        }

        String getValue(String type);

        void trackCustom(String url, HashMap<String, Object> params);

        void trackEvent(TrackEvent trackData);

        /**
         * 页面开始; 返回页面记录的标识, 页面结束时传回
         */
        String trackPageResume(String pageName);

        void trackPagePause(String pageId, HashMap<String, Object> params);

        void trackException(TrackExceptionType exceptionType, String crashLevel, String subType, String errorMsg,
                    String errorStatck);

        class TrackEvent {
            public enum TrackEventType {
                CLICK, SLIDE, ENTER
            }

            public TrackEventType type;
            public String eventName;
            public HashMap<String, Object> params;

            /**
             * New events default to CLICK; eventName and params stay null until the caller sets
             * them.
             */
            public TrackEvent() {
                this.type = TrackEventType.CLICK;
            }
        }

    }

    public interface PassportProvider {
        interface LoginCallback {
            void onLoginResult(boolean loggedIn);
        }

        String getSessionId();

        void requestLogin(LoginCallback callback);

        boolean isLoggedIn();

        EmmaUserModuleContract.EMPassportInfo getPassportInfo();
    }

    public interface HostEnvironment {

        class HostInfo {
            public String name;
            public String version;
            public String channel;
            public String platform;
            public boolean debug;
            public boolean offline;
            /**
             * 宿主是否启用插件及插件参数
             */
            public boolean enabled;
            public String pluginString1;
            public String pluginString2;
            public String pluginString3;
        }

        HostInfo getHostInfo();

        void setPreference(final String preference, final String value);

        String launchActivityForResult(final Activity activity, final int requestCode, final String requestData, final String responseType);

        boolean hasPermission(final String permission);

        void requestPermissions(final int requestCode, final String[] permissions);

        void setPreferenceFlag(String name, String key, boolean value);

        void onAppExit();
    }

    public interface ActivityTracker {
        class ShareData {
            public boolean enabled;
            public String title;
            public String content;
            public String imageUrl;
            public String url;
            public String shareUrl;
            public Bitmap thumbnail;
            /**
             * 分享海报: 二维码内容和生成的图片
             */
            public String qrcode;
            public Bitmap image;
            /**
             * 分享为小程序: 小程序id, 页面路径和说明
             */
            public boolean isMiniProgram;
            public String miniProgramId;
            public String path;
            public String description;
        }

        void share(Activity activity, ShareData data);

        void onShareSuccess(Activity activity, ShareData data);

        void onShareFailure(Activity activity, ShareData data);
    }

    public static class Builder {
        /**
         * All fields start null; build passes them on unchanged except plugins, which is never
         * left null.
         */
        private PassportProvider passportProvider;
        private HostEnvironment hostEnvironment;
        private ActivityTracker activityTracker;
        private TrackPlugin trackPlugin;
        private List<ModuleProvider> plugins;

        public Builder setTrackPlugin(TrackPlugin trackPlugin) {
            this.trackPlugin = trackPlugin;
            return this;
        }

        public Builder setPassportProvider(PassportProvider passportProvider) {
            this.passportProvider = passportProvider;
            return this;
        }

        public Builder setHostEnvironment(HostEnvironment hostEnvironment) {
            this.hostEnvironment = hostEnvironment;
            return this;
        }

        public Builder setActivityTracker(ActivityTracker activityTracker) {
            this.activityTracker = activityTracker;
            return this;
        }

        /**
         * Creates the list lazily on first use, then appends in call order; duplicates and nulls
         * are added as given.
         */
        public Builder addPlugin(ModuleProvider module) {
            if (this.plugins == null) {
                this.plugins = new ArrayList<>();
            }
            this.plugins.add(module);
            return this;
        }

        /**
         * Fills in an empty list if no provider was added, so getPlugins never returns null for
         * built instances.
         */
        public EmmaPlugin build() {
            if (this.plugins == null) {
                this.plugins = new ArrayList<>();
            }
            return new EmmaPlugin(passportProvider, hostEnvironment, activityTracker, trackPlugin, plugins);
        }

    }
}

/*
 * Registers, when the module system creates this module, the launcher's push message handlers, its
 * LauncherService and a navigator for launcher paths. The navigator turns a short path name into
 * an activity intent, starts it, and reports whether the path was known. @AutoService generates
 * the ServiceLoader entry for Module, so the class can be found through ServiceLoader.
 */
package com.elveza.android.berlin;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elveza.android.activity.TodayBigNewsActivity;
import com.elveza.android.activity.settingactivity.SystemSettingActivity;
import com.elveza.android.berlin.activity.FeatureManagerActivity;
import com.elveza.android.berlin.activity.HomeActivity;
import com.elveza.android.berlin.impl.LauncherServiceImpl;
import com.elveza.android.berlin.util.PermissionManager;
import com.elveza.android.lib.modules.Module;
import com.elveza.android.lib.modules.navigator.Navigator;
import com.elveza.android.lib.modules.service.LazyServiceProvider;
import com.elveza.android.navigation.NavigationKeys;
import com.elveza.android.push.PushManager;
import com.elveza.android.push.bean.AdMessage;
import com.elveza.android.push.bean.EmUpdateMessage;
import com.elveza.android.push.bean.MustSeeMessage;
import com.elveza.android.pushhandler.AdMessageHandler;
import com.elveza.android.pushhandler.MustSeeMessageHandler;
import com.elveza.android.pushhandler.UpdateMessageHandler;
import com.elveza.android.qrcode.CaptureActivity;
import com.elveza.service.api.LauncherService;
import com.google.auto.service.AutoService;

@AutoService(Module.class)
public class LauncherModule extends Module {

    @Override
    protected void onCreate(Application application) {
        // Permission setup is called before any handler, service or navigator is registered.
        PermissionManager.init();

        //广告推送
        PushManager.registerMessageHandler(AdMessage.class, new AdMessageHandler());
        //更新推送
        PushManager.registerMessageHandler(EmUpdateMessage.class, new UpdateMessageHandler());
        PushManager.registerMessageHandler(MustSeeMessage.class, new MustSeeMessageHandler());
        // The provider holds only a factory: each createService call builds a new
        // LauncherServiceImpl, and LazyServiceProvider decides when that happens.
        registerService(LauncherService.class, new LazyServiceProvider<LauncherService>() {
            @Override
            protected LauncherService createService() {
                return new LauncherServiceImpl();
            }
        });
        // Paths under NavigationKeys.LAUNCHER are routed to UrlNavigator.
        registerNavigator(NavigationKeys.LAUNCHER, new UrlNavigator());
    }

    private static class UrlNavigator implements Navigator {

        /**
         * Builds an intent for a known path and starts it. Example: "feature" with toAdd true
         * opens FeatureManagerActivity with directAdd true, while an unknown path such as
         * "profile" starts nothing and returns false. Each intent carries FLAG_ACTIVITY_NEW_TASK,
         * which Android requires when starting an activity from a context that is not an activity.
         */
        @Override
        public boolean onStart(Context context, String path, Bundle bundle) {
            Intent intent = null;
            boolean started = true;
            switch (path) {
                case "home":
                    intent = new Intent(context, HomeActivity.class);
                    intent.putExtra("CONTEXT_KEY_INVOKE_URL",
                            bundle.getString("CONTEXT_KEY_INVOKE_URL"));
                    // CLEAR_TOP with SINGLE_TOP reuses a HomeActivity already in the task:
                    // activities above it are finished and this intent is delivered to it instead
                    // of creating a second copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    break;
                case "todayBigNews":
                    // 今日大新闻
                    intent = new Intent(context, TodayBigNewsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    break;
                case "systemSettings":
                    intent = new Intent(context, SystemSettingActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    break;
                case "feature":
                    //功能
                    intent = new Intent(context, FeatureManagerActivity.class);
                    // The caller's "toAdd" key becomes the "directAdd" extra, false when the key
                    // is absent.
                    intent.putExtra("directAdd", bundle.getBoolean("toAdd", false));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    break;
                case "scanQRCode":
                    //二维码
                    intent = new Intent(context, CaptureActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    break;
                default:
                    started = false;
                    break;
            }
            // intent is null only when the default branch ran, so started and intent always agree.
            if (intent != null) {

                context.startActivity(intent);
            }
            return started;
        }
    }
}

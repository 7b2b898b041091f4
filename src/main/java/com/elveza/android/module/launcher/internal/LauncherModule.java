/*
 * Sets up the launcher module when it is created with the Application. It first prepares the
 * download task manager, registers a permission checker and wires push message handling. It then
 * registers implementations under their interface classes, plus a navigator, a router and a push
 * statistics listener. The nested navigator turns a page id string, with an optional Bundle of
 * arguments, into an activity start or a LiveManager call, and reports whether it recognised the
 * id. The Application is kept alive past onCreate only inside the push listener, which uses it
 * later to post notifications.
 */
package com.elveza.android.module.launcher.internal;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elveza.account.callback.TokenSource;
import com.elveza.account.service.AccountService;
import com.elveza.android.module.launcher.internal.home.jgg.FeatureManagerActivity;
import com.elveza.android.module.launcher.internal.home.HomeActivity;
import com.elveza.android.berlin.impl.ABTestImpl;
import com.elveza.android.berlin.impl.AccountInfoImpl;
import com.elveza.android.berlin.impl.AccountServiceImpl;
import com.elveza.android.berlin.impl.BerlinUrlConfigImpl;
import com.elveza.android.berlin.impl.DialogLauncherImpl;
import com.elveza.android.berlin.impl.ElementLauncherImpl;
import com.elveza.android.berlin.impl.HomeRefreshImpl;
import com.elveza.android.berlin.impl.JggNavigationImpl;
import com.elveza.android.berlin.impl.LauncherFactoryImpl;
import com.elveza.android.berlin.impl.LauncherServiceImpl;
import com.elveza.android.berlin.impl.MarketStarImpl;
import com.elveza.android.berlin.live.LiveManager;
import com.elveza.android.berlin.util.PermissionManager;
import com.elveza.android.module.ModuleConstants;
import com.elveza.android.lib.modules.Module;
import com.elveza.android.lib.modules.navigator.Navigator;
import com.elveza.android.module.pay.PayRequester;
import com.elveza.android.lib.router.Router;
import com.elveza.android.module.launcher.api.download.DownloadProvider;
import com.elveza.android.module.launcher.internal.apprecommend.AppRecommendActivity;
import com.elveza.android.module.launcher.internal.download.DownloadApiImpl;
import com.elveza.android.module.launcher.internal.download.task.DownloadTaskManager;
import com.elveza.android.module.launcher.internal.me.MeActivity;
import com.elveza.android.module.launcher.internal.pay.PayLauncherImpl;
import com.elveza.android.module.launcher.internal.push.PushListener;
import com.elveza.android.module.launcher.internal.push.PushNotifier;
import com.elveza.android.module.launcher.internal.push.handler.AdMessageHandler;
import com.elveza.android.module.launcher.internal.push.handler.ServiceMessageHandler;
import com.elveza.android.module.launcher.internal.push.handler.UpdateMessageHandler;
import com.elveza.android.module.launcher.internal.qrcode.CaptureActivity;
import com.elveza.android.module.launcher.internal.settings.AboutMeActivity;
import com.elveza.android.module.launcher.internal.settings.DisplaySettingsActivity;
import com.elveza.android.module.launcher.internal.settings.NewsFontSettingActivity;
import com.elveza.android.module.launcher.internal.settings.SkinThemeSettingActivity;
import com.elveza.android.module.launcher.internal.settings.SystemSettingActivityNew;
import com.elveza.android.module.launcher.internal.testing.EAInnerFeedBackActivity;
import com.elveza.android.module.launcher.internal.testing.NSMActivity;
import com.elveza.android.module.launcher.internal.todaybignews.TodayBigNewsActivity;
import com.elveza.android.push.PushDispatcher;
import com.elveza.android.push.messages.AdMessage;
import com.elveza.android.push.bean.BaseMessage;
import com.elveza.android.push.messages.EmServiceMessage;
import com.elveza.android.push.messages.EmUpdateMessage;
import com.elveza.android.push.statistics.PushStatistics;
import com.elveza.launcher.api.DialogLauncher;
import com.elveza.launcher.api.ElementLauncher;
import com.elveza.launcher.api.LauncherService;
import com.elveza.launcher.spi.ABTestSource;
import com.elveza.launcher.spi.KeyValuePair;
import com.elveza.launcher.spi.LauncherFactory;
import com.elveza.launcher.spi.PushCallback;
import com.elveza.launcher.spi.Refreshable;
import com.elveza.launcher.spi.WebViewCallback;

/**
 * 启动器模块
 */
public class LauncherModule extends Module {

    /**
     * The three init helpers run before any registration, so the download singleton, the
     * permission checker and the push handlers exist before any registered service can be reached.
     * Each interface class below is registered exactly once, with a fresh implementation object.
     */
    @Override
    protected void onCreate(Application application) {
        initDownloadTask();
        initPermissions();
        initPushHandlers(application);
        registerService(DownloadProvider.class, new DownloadApiImpl());//注册下载service
        registerService(LauncherService.class, new LauncherServiceImpl());//注册launcherservice
        registerService(AccountService.class, new AccountServiceImpl());//注册账户相关方法
        registerService(ElementLauncher.class, new ElementLauncherImpl());//注册启动东财原生业务的方法
        registerService(DialogLauncher.class, new DialogLauncherImpl());//注册启动dialog的方法
        // Page ids handed to the navigator registered under ModuleConstants.LAUNCHER are resolved
        // by LauncherNavigator.onStart below.
        registerNavigator(ModuleConstants.LAUNCHER, new LauncherNavigator());
        // The launcher's answers to the other modules (com.elveza.launcher.spi).
        registerService(LauncherFactory.class, new LauncherFactoryImpl());
        registerService(WebViewCallback.class, new JggNavigationImpl());
        registerService(ABTestSource.class, new ABTestImpl());
        registerService(PushCallback.class, new MarketStarImpl());
        registerService(Refreshable.class, new HomeRefreshImpl());
        registerService(KeyValuePair.class, new BerlinUrlConfigImpl());
        registerService(PayRequester.class, new PayLauncherImpl());
        registerService(TokenSource.class, new AccountInfoImpl());
        // The router and the push statistics listener are installed last, after every service
        // above is in place.
        Router.register(new LauncherRouter());
        PushStatistics.setListener(new PushListener());
    }

    /**
     * getInstance is called only for its side effect of creating the manager early, and its return
     * value is dropped. Any Exception thrown while creating it is discarded, so onCreate still
     * goes on to register every service.
     */
    private static void initDownloadTask() {
        try {
            DownloadTaskManager.getInstance();
        } catch (Exception e) {

        }
    }

    private static void initPermissions() {
        PermissionManager.registerPermissionChecker();
    }

    /**
     * The application parameter is final because the anonymous listener below captures it and
     * keeps it for the whole life of the listener.
     */
    private static void initPushHandlers(final Application application) {
        // Each of the three push message classes is mapped to its own handler, keyed by the
        // message class.
        PushDispatcher.registerHandler(AdMessage.class, new AdMessageHandler());
        PushDispatcher.registerHandler(EmUpdateMessage.class, new UpdateMessageHandler());
        PushDispatcher.registerHandler(EmServiceMessage.class, new ServiceMessageHandler());

        // This listener is added next to the per-class handlers and is given every BaseMessage
        // passed to it, whatever its class.
        PushDispatcher.addMessageListener(new PushDispatcher.OnMessageListener() {
            @Override
            public void onMessage(BaseMessage baseMessage) {
                // Only messages whose shouldNotify returns true lead to a notification, and the
                // notifier gets the Application rather than an Activity.
                if (baseMessage.shouldNotify()) {
                    PushNotifier.notifyMessage(application);
                }
            }
        });
    }

    /**
     * Stateless navigator: every call builds its own Intent from the given Context and arguments.
     */
    private static class LauncherNavigator implements Navigator {

        /**
         * Returns true once a known page id has been started and false for any other id. A null
         * pageId makes the String switch throw NullPointerException, and ids that read args need a
         * non-null Bundle.
         */
        @Override
        public boolean onStart(Context context, String pageId, Bundle args) {
            switch (pageId) {
                case "me":
                    // No FLAG_ACTIVITY_NEW_TASK is set for "me", "testingNsm" or
                    // "testingFeedback", so Android needs an Activity as context for these three
                    // ids.
                    context.startActivity(new Intent(context, MeActivity.class));
                    return true;

                case "appRecommend": {
                    Intent intent = new Intent(context, AppRecommendActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK lets these pages start from any Context, including
                    // the Application.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return true;
                }

                case "aboutMe": {
                    Intent intent = new Intent(context, AboutMeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return true;
                }

                case "testingNsm":
                    context.startActivity(new Intent(context, NSMActivity.class));
                    return true;

                case "testingFeedback":
                    context.startActivity(new Intent(context, EAInnerFeedBackActivity.class));
                    return true;

                case "displaySetting": {
                    Intent intent = new Intent(context, DisplaySettingsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return true;
                }

                case "vodChannel":
                    // getInt returns 0 when "channelId" is absent, so a missing id opens channel 0
                    // instead of failing.
                    LiveManager.getInstance().openVodChannel(context, args.getInt("channelId"));
                    return true;

                case "liveChannel":
                    LiveManager.getInstance().openLiveChannel(context, args.getInt("channelId"));
                    return true;

                case "todayBigNews": {
                    Intent intent = new Intent(context, TodayBigNewsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return true;
                }

                case "newsFontSetting": {
                    Intent intent = new Intent(context, NewsFontSettingActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return true;
                }

                case "systemSettings": {
                    Intent intent = new Intent(context, SystemSettingActivityNew.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return true;
                }

                case "skinThemeSetting": {
                    Intent intent = new Intent(context, SkinThemeSettingActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return true;
                }

                case "millionChallengeGame":
                    LiveManager.getInstance().openMillionChallengeGame(context);
                    return true;

                case "home":
                    // This case has no braces, so intent stays in scope for the rest of the
                    // switch. Java forbids redeclaring a local that is still in scope, which is
                    // why the later cases use intent1 and intent2.
                    Intent intent = new Intent(context, HomeActivity.class);
                    // getString returns null when the key is absent, and the null is passed on
                    // unchanged as the extra.
                    intent.putExtra("CONTEXT_KEY_INVOKE_URL", args.getString("CONTEXT_KEY_INVOKE_URL"));//将跳转需要的url参数传递到home页面
                    // CLEAR_TOP with SINGLE_TOP means that if HomeActivity is already in the task,
                    // the activities above it are finished and the existing instance gets this
                    // intent through onNewIntent instead of being recreated.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(intent);
                    return true;
                case "scanQRCode": {
                    Intent intent1 = new Intent(context, CaptureActivity.class);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);
                    return true;
                }
                case "feature":
                    Intent intent2 = new Intent(context, FeatureManagerActivity.class);
                    // The argument key "toAdd" is read with a default of false and passed on as
                    // "directAdd".
                    intent2.putExtra("directAdd", args.getBoolean("toAdd", false));
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent2);
                    return true;

            }

            // Unknown ids start nothing and return false.
            return false;
        }
    }
}

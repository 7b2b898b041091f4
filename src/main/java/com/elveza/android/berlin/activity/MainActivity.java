/*
 * Acts as the launch screen. On create it drops a repeated launcher start, shows the welcome
 * layout and runs a privacy check whose callback either hands off to a deep link or starts the
 * startup flow. initStartup starts background config loading, then either waits a fixed delay on
 * the first run of this app version or shows a cached startup image and a splash ad fragment. Both
 * paths end in startNextScreen, which picks the guide or home screen, carries extras and finishes
 * this activity. On destroy, the time since onCreate is reported as a boot event.
 */
package com.elveza.android.berlin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.R;
import com.elveza.android.deeplink.DeepLinkHandler;
import com.elveza.android.fallground.FallGroundManager;
import com.elveza.android.logevent.LogEventDispatcher;
import com.elveza.android.logevent.LogEventFacade;
import com.elveza.android.logevent.LogEventManager;
import com.elveza.android.logevent.TrackUrlUtil;
import com.elveza.android.logevent.bean.EmAppBootEventInfo;
import com.elveza.android.logevent.launcher.LogEventUtil;
import com.elveza.android.module.launcher.internal.dexopt.DexOptimizer;
import com.elveza.android.module.launcher.internal.home.HomeActivity;
import com.elveza.android.module.launcher.internal.home.HomeFunctionManager;
import com.elveza.android.module.launcher.internal.newfeature.NewInstallGuideActivity;
import com.elveza.android.module.launcher.internal.splash.AppStartupInitializer;
import com.elveza.android.module.launcher.internal.splash.SplashAdFragment;
import com.elveza.android.network.nsm.NetworkSpeedMeasurement;
import com.elveza.android.privacy.PrivacyChecker;
import com.elveza.android.privacy.PrivacyLevel;
import com.elveza.android.privacy.PrivacyManager;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.account.AccountManager;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.AppVersionManager;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.TextBgSpan;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.HomeConfig;
import com.elveza.config.IPv6Config;
import com.elveza.home.config.HomeConfigLifecycle;
import com.elveza.home.config.HomePageConfigManager;
import com.elveza.home.config.ShareImageCache;
import com.elveza.phoneauth.TradeSecretStore;

import java.io.File;
import java.util.Set;

public class MainActivity extends BaseActivity {
    public static final String TAG = "MainActivity";
    private FrameLayout startupLayout;
    private ImageView startupImage;
    /**
     * Filled from the per-version preference by the delayed task or the ad callback; those
     * callbacks navigate only while this is still false.
     */
    private boolean firstRun = false;
    /**
     * Stays 0 when onCreate returns early for a relaunch, which makes onDestroy skip the boot
     * report.
     */
    private Long createTime = 0L;
    private ImageView welcomeLogo;

    @Override
    protected void onCreate(Bundle bundle) {
        boolean z;
        super.onCreate(bundle);
        // Checked before any layout or event work, so a relaunched instance finishes without side
        // effects.
        if (isLauncherRelaunch()) {
            finish();
            return;
        }
        // z is true once full or basic consent was given earlier; it picks a timed hot-boot event
        // over the cold-boot flag and hides the welcome logo below.
        if (PrivacyManager.getInstance().isAgreed() || PrivacyManager.getInstance().isBasicAgreed()) {
            z = true;
        } else {
            z = false;
        }
        if (z) {
            LogEventUtil.beginEvent("main_activity_on_create", "hot_boot");
        } else {
            LogEventUtil.setColdBoot(true);
        }
        // Taken before the layout is inflated, so the reported boot time includes inflation and
        // the privacy check.
        this.createTime = Long.valueOf(System.currentTimeMillis());
        setContentView(R.layout.app_activity_welcome);
        showIpv6Label();
        try {
            String d2 = AppUtil2.getChannel();
            if (!TextUtils.isEmpty(d2) && d2.equals("GoAPKMarket9")) {
                ((ImageView) findViewById(R.id.sanfang_logo)).setVisibility(View.VISIBLE);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        this.startupLayout = (FrameLayout) findViewById(R.id.fl_startup);
        this.startupImage = (ImageView) findViewById(R.id.iv_startupimage);
        // The logo is only shown when no consent was recorded yet; the privacy callback hides it
        // again before startup continues.
        if (!z) {
            this.welcomeLogo = (ImageView) findViewById(R.id.iv_welcome_logo);
            this.welcomeLogo.setVisibility(View.VISIBLE);
        }
        // Also started again in startIntentAndFinish when leaving this screen.
        DexOptimizer.start(this);
        Intent d3 = getIntent();
        if (d3 != null) {
            // The intent data may be null when the app is opened from the launcher rather than a
            // link.
            TrackUrlUtil.trackUri(d3.getData());
        }
        // The boolean result is ignored; the callback runs the same flow whatever it reports.
        PrivacyChecker.check(this, PrivacyLevel.NORMAL, true, new PrivacyChecker.PrivacyResultCallback() {
            @Override
            public void onResult(boolean z2) {
                // A "routerUrl" extra that DeepLinkHandler accepts replaces the whole startup
                // flow, and this screen closes without showing the splash.
                if (DeepLinkHandler.handleSmartUrl(MainActivity.this.getIntent() == null ? null : MainActivity.this.getIntent().getStringExtra("routerUrl"))) {
                    MainActivity.this.finish();
                    return;
                }
                if (MainActivity.this.welcomeLogo != null) {
                    MainActivity.this.welcomeLogo.setVisibility(View.INVISIBLE);
                }
                MainActivity.this.initStartup();
                // z is captured from onCreate, so the end event is only sent when the matching
                // begin event was sent.
                if (z) {
                    LogEventUtil.endEvent("main_activity_on_create");
                }
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean z) {
        super.onWindowFocusChanged(z);
        if (z) {
            hideSystemUi();
        }
    }

    /**
     * Builds a label of the app name, a fixed text, an outlined "IPV6" badge and a trailing text,
     * only when the config flag is set.
     */
    private void showIpv6Label() {
        String a2;
        try {
            Boolean bool = IPv6Config.showIPv6SignOnStartup.get();
            // A null flag counts as off, so the label keeps its default visibility.
            if (bool != null && bool.booleanValue()) {
                TextView textView = (TextView) findViewById(R.id.tv_ipv6);
                a2 = AppUtil2.getAppName(this);
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                spannableStringBuilder.append((CharSequence) a2).append((CharSequence) "\u652f\u6301").append((CharSequence) " ");
                int color = getResources().getColor(R.color.em_skin_color_3_whitemode);
                int a3 = ScreenUtils.dpToPx(3.0f);
                int a4 = ScreenUtils.dpToPx(2.0f);
                Paint paint = new Paint();
                paint.setTextSize(ScreenUtils.dpToPx(10.0f));
                // Font height is descent minus ascent at 10dp text; for example ascent -28 and
                // descent 7 give 35, and the corner radius becomes 17 through integer division.
                int fontHeight = paint.getFontMetricsInt().descent - paint.getFontMetricsInt().ascent;
                // The span covers only the last character, the space appended above.
                spannableStringBuilder.setSpan(new TextBgSpan.Builder("IPV6").textColor(color).strokeMode(true).paddingLeft(a3).paddingRight(a3).paddingTop(a4).paddingBottom(a4).strokeColor(color).textSize(ScreenUtils.dpToPx(10.0f)).cornerRadius(fontHeight / 2).build(), spannableStringBuilder.length() - 1, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // Because the span end is exclusive, this text appended after it stays outside the
                // badge.
                spannableStringBuilder.append((CharSequence) "\u7f51\u7edc");
                textView.setText(spannableStringBuilder);
                textView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e2) {
            // Any failure is only logged; the label is made visible only after the text was set,
            // so it stays in its layout state.
            Logger3.error(e2);
        }
    }

    /**
     * Reapplied each time the window gains focus, from onWindowFocusChanged.
     */
    private void hideSystemUi() {
        try {
            // The flags are only set from KitKat on; older versions keep the default system UI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().getDecorView().setSystemUiVisibility(5894);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * True only when this activity is not the task root and was started by a MAIN intent with the
     * LAUNCHER category, such as tapping the icon while the app's task already holds other
     * screens.
     */
    private boolean isLauncherRelaunch() {
        String action;
        boolean z = false;
        if (!isTaskRoot()) {
            Intent d2 = getIntent();
            if (!(d2 == null || (action = d2.getAction()) == null || !action.equals("android.intent.action.MAIN"))) {
                Set<String> categories = d2.getCategories();
                if (categories != null && categories.contains("android.intent.category.LAUNCHER")) {
                    z = true;
                }
            }
        }
        return z;
    }

    /**
     * The preference key is "firstrun" plus the app version, defaulting to true, so every new
     * version counts as a first run until startNextScreen writes false.
     */
    public void initStartup() {
        Logger2.info(TAG, "activity initStartup begin");
        preloadConfig();
        if (AppContextHolder.getContext().getSharedPreferences("main", Context.MODE_PRIVATE).getBoolean("firstrun" + AppUtil2.getVersion(), true)) {
            // On a first run no ad is shown; navigation happens after a fixed 500 ms delay.
            AppUtil2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!MainActivity.this.firstRun) {
                        MainActivity.this.firstRun = AppContextHolder.getContext().getSharedPreferences("main", Context.MODE_PRIVATE).getBoolean("firstrun" + AppUtil2.getVersion(), true);
                        MainActivity.startNextScreen(MainActivity.this, MainActivity.this.firstRun, null);
                    }
                }
            }, 500L);
            return;
        }
        // Later runs show the cached startup image under the ad fragment, which decides when to
        // move on.
        showStartupImage();
        SplashAdFragment splashAdFragment = new SplashAdFragment();
        splashAdFragment.setListener(new SplashAdFragment.SplashAdListener() {
            @Override
            public void onAdFinished(Bundle bundle) {
                if (!MainActivity.this.firstRun) {
                    MainActivity.this.firstRun = AppContextHolder.getContext().getSharedPreferences("main", Context.MODE_PRIVATE).getBoolean("firstrun" + AppUtil2.getVersion(), true);
                    MainActivity.startNextScreen(MainActivity.this, MainActivity.this.firstRun, bundle);
                }
            }
        });
        // Allowing state loss avoids an exception when the privacy callback arrives after the
        // activity state was saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_ad, splashAdFragment, "adfragment").commitAllowingStateLoss();
    }

    /**
     * Binds the log service on the caller's thread, then loads config on a named worker thread;
     * the calls after start() run at once and do not wait for it.
     */
    public static void preloadConfig() {
        LogEventManager.getInstance().bindLogEventService();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Long valueOf = Long.valueOf(System.currentTimeMillis());
                Logger3.debug(MainActivity.TAG, "AppConfig init start");
                LogEventUtil.beginEvents(new String[]{"home_page_config_init"});
                // The two getInstance calls run before HomeConfigLifecycle.initAll, and each
                // logged time is measured from the same start.
                HomePageConfigManager.getInstance();
                HomeFunctionManager.getInstance();
                LogEventUtil.endEvent("home_page_config_init");
                Logger3.debug(MainActivity.TAG, "home page config load finished " + (System.currentTimeMillis() - valueOf.longValue()));
                HomeConfigLifecycle.initAll();
                Logger3.debug(MainActivity.TAG, "config prase finished " + (System.currentTimeMillis() - valueOf.longValue()));
                Logger3.debug(MainActivity.TAG, "AppConfig init success cost:" + (System.currentTimeMillis() - valueOf.longValue()));
                try {
                    Logger3.debug(MainActivity.TAG, "NetworkSpeedMeasurement starting init!");
                    NetworkSpeedMeasurement.getInstance().initialize();
                    Logger3.debug(MainActivity.TAG, "NetworkSpeedMeasurement end init!");
                } catch (Exception e2) {
                    // A speed measurement failure is logged and does not stop
                    // AppStartupInitializer from running.
                    Logger3.error(MainActivity.TAG, "NetworkSpeedMeasurement init error", e2);
                }
                AppStartupInitializer.getInstance().init();
            }
        }, "splash-load-config-thread").start();
        // Paired with setActive(false) in reportBootEvent.
        PermissionManager.setActive(true);
        LogEventFacade.init();
        FallGroundManager.checkModules();
    }

    /**
     * A null intent does nothing, and the activity is not finished; a value of 1 for i adds the
     * fade transition.
     */
    public static void startIntentAndFinish(Activity activity, Intent intent, int i) {
        DexOptimizer.start(activity);
        if (intent != null) {
            try {
                activity.startActivity(intent);
                if (i == 1) {
                    activity.overridePendingTransition(R.anim.fade, R.anim.hold);
                }
                activity.finish();
            } catch (Exception e2) {
                // If starting the activity throws, the current screen is not finished and stays
                // open.
                e2.printStackTrace();
            }
        }
    }

    /**
     * z means first run of this version; bundle is the ad result and is only used on later runs.
     */
    public static void startNextScreen(Activity activity, boolean z, Bundle bundle) {
        Intent intent;
        if (z) {
            // A state of 1 is refreshed once and checked again; only if it is still 1 does the
            // guide screen open.
            if (AppVersionManager.getUpgradeState() == 1) {
                AppVersionManager.refreshUpgradeState();
            }
            if (AppVersionManager.getUpgradeState() == 1) {
                // The first-run flag is not cleared here, so the next launch is still treated as a
                // first run.
                intent = new Intent(activity, NewInstallGuideActivity.class);
            } else {
                intent = new Intent(activity, HomeActivity.class);
                // Clearing the flag here makes later launches take the splash ad path.
                AppContextHolder.getContext().getSharedPreferences("main", Context.MODE_PRIVATE).edit().putBoolean("firstrun" + AppUtil2.getVersion(), false).apply();
            }
            if (!(activity.getIntent() == null || activity.getIntent().getExtras() == null)) {
                intent.putExtras(activity.getIntent().getExtras());
            }
        } else {
            intent = new Intent(activity, HomeActivity.class);
            // An ad bundle replaces the launch extras with only its jump URL, defaulting to an
            // empty string; without a bundle the launch extras are copied.
            if (bundle != null) {
                intent.putExtra("jumpappurl", bundle.getString(SplashAdFragment.EXTRA_JUMP_URL, ""));
            } else if (!(activity.getIntent() == null || activity.getIntent().getExtras() == null)) {
                intent.putExtras(activity.getIntent().getExtras());
            }
        }
        startIntentAndFinish(activity, intent, 1);
    }

    /**
     * Shows the image only when a URL is configured and its cached file passes the validity check;
     * nothing is downloaded here.
     */
    private void showStartupImage() {
        if (!TextUtils.isEmpty(HomeConfig.startupImageUrl.get())) {
            String cachePath = ShareImageCache.getInstance().getCachePath(HomeConfig.startupImageUrl.get(), 1);
            boolean isValidFile = ShareImageCache.getInstance().isValidFile(cachePath);
            Logger2.debug("AppConfigManager", "isStartUpImageDownload: " + isValidFile);
            if (isValidFile) {
                this.startupLayout.setVisibility(View.VISIBLE);
                // Touches the cached file before loading it into the image view.
                ShareImageCache.getInstance().touchFile(cachePath);
                ImageUtil.loadFile(new File(cachePath), this.startupImage);
            }
        }
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Key code 4 is consumed while this screen is shown; all other keys go to the default
        // handling.
        if (i == 4) {
            return true;
        }
        return super.onKeyDown(i, keyEvent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skips the report when onCreate returned early and never set the time.
        if (this.createTime.longValue() != 0L) {
            reportBootEvent(this.createTime.longValue());
        }
    }

    /**
     * Deactivates PermissionManager, resets TradeSecretStore, then reports the time since j; for
     * example created at 1000 ms and destroyed at 3500 ms gives 2500 ms.
     */
    public static void reportBootEvent(long j) {
        PermissionManager.setActive(false);
        TradeSecretStore.getInstance().reset();
        try {
            EmAppBootEventInfo emAppBootEventInfo = new EmAppBootEventInfo(AccountManager.user.getUID());
            emAppBootEventInfo.setSpendTime(System.currentTimeMillis() - j);
            LogEventDispatcher.sendAppBoot(emAppBootEventInfo);
        } catch (Exception e2) {
            // Failures, including from reading the user ID, are logged and do not affect
            // destruction.
            Logger3.error(TAG, "onDestroy", e2);
        }
    }

    @Override
    public boolean isTranslucentSupport() {
        return false;
    }
}

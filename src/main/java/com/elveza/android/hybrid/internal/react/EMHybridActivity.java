/*
 * Hosts one hybrid page. onCreate reads the module name, developer flag, fallback URL and initial
 * properties from the Intent extras, then creates a load reporter for that module. It then asks
 * Hybrid for a HybridInstance and starts it in the container while a splash view shows progress.
 * loadCallback reports success or failure, sends the page appear or disappear events matching the
 * current resumed flag once it is ready, and handles load errors. An error before readiness goes
 * to the fallback URL and finishes; otherwise the splash shows an error. Tapping the splash in
 * error state replaces the instance. Back presses and activity results go to the page first.
 */
package com.elveza.android.hybrid.internal.react;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.hybrid.internal.monitor.HybridControllerFactory;
import com.elveza.android.hybrid.internal.monitor.HybridLoadReporter;
import com.elveza.android.lib.hybrid.core.Hybrid;
import com.elveza.android.lib.hybrid.core.HybridContainer;
import com.elveza.android.lib.hybrid.core.HybridInstance;
import com.elveza.android.lib.hybrid.core.HybridOptions;
import com.elveza.android.lib.hybrid.core.HybridParams;
import com.elveza.android.lib.hybrid.emtheme.DefaultSplashScreenView;
import com.elveza.android.lib.router.Router;
import com.elveza.android.module.hybrid.internal.R;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.config.RnConfig;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 默认的混合应用界面
 */
public class EMHybridActivity extends BaseActivity {
    private HybridInstance controller;
    private HybridContainer container;
    private DefaultSplashScreenView splashView;
    private String moduleName;
    private String fallbackUrl;
    private HybridParams props;
    private boolean developerSupport;
    private boolean resumed;
    private boolean reloading;
    private HybridLoadReporter loadTracker;

    /**
     * The listener is reused across reloads, so ready stays true after the first onReady. A later
     * error then shows the splash error instead of leaving for the fallback.
     */
    private final HybridInstance.InstanceListener loadCallback = new HybridInstance.InstanceListenerAdapter() {
        private boolean ready = false;

        @Override
        public void onOptionsChanged(HybridOptions options) {
            if (options != null && splashView != null) {
                String icon = options.iconUrl;
                String title = options.title;
                ImageUtil.loadImageWithPlaceholder(icon, splashView.getIconImageView(), R.drawable.emhybrid_splash_logo);
                splashView.getTitleTextView().setText(title);
            }
        }

        @Override
        public void onReady(int viewTag) {
            ready = true;
            // Only a splash-background retry sets reloading, and nothing clears it. After the
            // first retry, no success or failure is reported.
            if (!reloading) {
                loadTracker.reportSuccess(controller.getOptions(), viewTag);
            }
            // Lifecycle events may have fired before the page was ready, so the pair matching the
            // current resumed flag is sent again now.
            if (resumed) {
                controller.sendEvent("controllerWillAppear", null);
                controller.sendEvent("controllerDidAppear", null);
            } else {
                controller.sendEvent("controllerWillDisappear", null);
                controller.sendEvent("controllerDidDisappear", null);
            }
        }

        @Override
        public void onError(Throwable e) {
            if (!reloading) {
                loadTracker.reportFailure(controller.getOptions());
            }
            // The fallback URL is used only while the page has never become ready. It is opened
            // through CustomURL when it can handle the URL, otherwise through Router with a "url"
            // parameter, and then the activity closes.
            if (!ready && !TextUtils.isEmpty(fallbackUrl)) {
                if (CustomURL.canHandle(fallbackUrl)) {
                    CustomURL.handle(fallbackUrl);
                } else {
                    Router.newBuilder("", "")
                            .with("url", fallbackUrl)
                            .navigate(AppContextHolder.getContext());
                }
                finish();
            } else {
                splashView.showError();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
        setContentView(R.layout.hybrid_react_act);

        // The order matters: the reporter needs moduleName from the extras, and initViews starts
        // loading with props and relies on loadTracker in the callbacks.
        readIntentExtras();
        initLoadTracker();
        initViews();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }

        // Without extras these fields keep their defaults, and props stays null.
        developerSupport = extras.getBoolean("useDeveloperSupport", false);
        moduleName = extras.getString("");

        Bundle initialProperties = extras.getBundle("initialProperties");
        if (initialProperties != null) {
            // Reads the "fallback" key first and uses the second key only when the first is
            // missing or empty.
            fallbackUrl = initialProperties.getString("fallback");
            if (TextUtils.isEmpty(fallbackUrl)) {
                fallbackUrl = initialProperties.getString("");
            }
        }

        // The environment value is passed under two parameter keys, and initialProperties are
        // added after the built-in parameters.
        String env = RnConfig.env.get();
        props = new HybridParams()
                .withAction(extras.getString("component"))
                .withParam("theme", getThemeName())
                .withParam("", env)
                .withParam("$react_env", env)
                .withParams(initialProperties);
    }

    private void initLoadTracker() {
        loadTracker = HybridControllerFactory.createReporter(this, moduleName);
    }

    private void initViews() {
        container = (HybridContainer) findViewById(R.id.hybridContainer);

        container.setOnStateChangeListener(new HybridContainer.StateChangeListener() {
            @Override
            public void onStateChanged(int newState, int oldState) {
                // State 1 colours the status bar with the splash's suggested colour when
                // translucency is supported. State 2 restores the base status bar unless the page
                // opted out through its options.
                switch (newState) {
                    case 1: // 加载中
                        if (isTranslucentSupport()) {
                            StatusBarUtil.setColor(EMHybridActivity.this, splashView.getSuggestStatusBarColor());
                        }
                        break;
                    case 2: // 已显示
                        if (!isStatusBarResetPrevented()) {
                            onSetStatusBar(EMHybridActivity.this);
                        }
                        break;
                }
            }
        });

        splashView = (DefaultSplashScreenView) findViewById(R.id.splashScreen);
        splashView.setSkin(SkinManager.getTheme() == SkinTheme.BLACK ? 1 : 0);
        splashView.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        splashView.setOnBackgroundClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 加载出错时点击重新加载
                if (controller != null && controller.getState() == 3) {
                    reloading = true;
                    splashView.showLoading();

                    detachController();
                    startLoading(true);
                }
            }
        });

        // First load. Its reload flag is false, which is what separates it from retries.
        startLoading(false);
    }

    private static String getThemeName() {
        SkinTheme theme = SkinManager.getTheme();
        if (theme == SkinTheme.BLACK) {
            return "";
        } else if (theme == SkinTheme.WHITE) {
            return "";
        }
        return "";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        detachController();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onReady reads this flag to decide which events a newly ready page receives.
        resumed = true;

        if (controller != null) {
            controller.sendEvent("controllerWillAppear", null);
            controller.sendEvent("controllerDidAppear", null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        resumed = false;

        if (controller != null) {
            controller.sendEvent("controllerWillDisappear", null);
            controller.sendEvent("controllerDidDisappear", null);
        }
    }

    @Override
    public void onBackPressed() {
        // The page gets the back press first and consumes it by returning true.
        if (controller != null && controller.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Results the page claims are not passed on to the base class.
        if (controller != null && controller.onActivityResult(this, requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * If Hybrid is not initialised, controller stays null. The splash then shows an error that the
     * background tap cannot retry, because its check needs a controller.
     */
    private void startLoading(boolean reload) {
        if (Hybrid.getInstance() != null) {
            controller = Hybrid.getInstance().createPage(moduleName, developerSupport);
            // The listener is added before container.start, so callbacks raised by starting reach
            // loadCallback.
            controller.onActivityAttached(this, reload);
            controller.addListener(loadCallback);
            container.start(controller, props);
        } else {
            splashView.showError();
        }
    }

    private void detachController() {
        // The field is not cleared afterwards, so onDestroy after a retry acts on the current
        // instance.
        if (controller != null) {
            controller.onActivityDestroyed(this);
            controller.removeListener(loadCallback);
            controller.destroy();
        }
    }

    // 判断业务是否自行处理状态栏
    private boolean isStatusBarResetPrevented() {
        // Without a controller or options, the activity resets the status bar itself.
        if (controller != null) {
            HybridOptions options = controller.getOptions();

            if (options != null) {
                return options.getBooleanParam("preventResetStatusBar", false);
            }
        }
        return false;
    }
}

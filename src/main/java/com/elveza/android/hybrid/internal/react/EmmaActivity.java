/*
 * Hosts one hybrid page inside an activity. Intent extras become the module name and root props, a
 * load reporter is made for that module, and the container and splash screen are wired before the
 * first load starts. loadController and releaseController create and tear down the HybridInstance
 * held in controller. One shared loadListener drives the splash screen's text, icon and error
 * state and reports the load outcome. Lifecycle callbacks pass appear/disappear events, back
 * presses and activity results on to that instance, and the resumed and reloading flags carry
 * lifecycle and retry state into the listener's callbacks.
 */
package com.elveza.android.hybrid.internal.react;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.hybrid.internal.monitor.HybridControllerFactory;
import com.elveza.android.hybrid.internal.monitor.HybridLoadReporter;
import com.elveza.android.lib.emma.view.x5.X5WebViewCoreInitManager;
import com.elveza.android.lib.hybrid.core.Hybrid;
import com.elveza.android.lib.hybrid.core.HybridContainer;
import com.elveza.android.lib.hybrid.core.HybridInstance;
import com.elveza.android.lib.hybrid.core.HybridOptions;
import com.elveza.android.lib.hybrid.core.HybridParams;
import com.elveza.android.lib.hybrid.emtheme.EmmaSplashScreenView;
import com.elveza.android.lib.hybrid.support.emma.AppContextProvider;
import com.elveza.android.lib.hybrid.support.emma.EmmaHybridContainer;
import com.elveza.android.lib.hybrid.support.emma.EmmaVisibilityListener;
import com.elveza.android.lib.router.Router;
import com.elveza.android.module.hybrid.internal.R;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.config.RnConfig;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class EmmaActivity extends BaseActivity implements EmmaVisibilityListener {

    /**
     * Read from the intent extras and passed to createPage on every load; it stays false when the
     * intent or its extras are missing.
     */
    private boolean useDeveloperSupport;
    private String moduleName;

    /**
     * Props handed to container.start on each load. They are built once in readIntentExtras and
     * merged into again by onHide, and stay null when the intent carries no extras.
     */
    private HybridParams rootProps;
    private String url;

    /**
     * Current page instance. releaseController destroys it but keeps the reference, and each
     * loadController call that finds a Hybrid singleton overwrites it.
     */
    private HybridInstance controller;
    /**
     * Created once per activity for moduleName; it is only called while reloading is false.
     */
    private HybridLoadReporter moduleLoader;

    private EmmaHybridContainer container;
    private EmmaSplashScreenView splashScreen;

    /**
     * Mirrors onResume/onPause so that onReady can send the matching appear or disappear pair when
     * loading finishes after the lifecycle callback has already run.
     */
    private boolean resumed;
    /**
     * Set on the first manual retry and never cleared, so after any retry neither success nor
     * failure is reported to moduleLoader.
     */
    private boolean reloading;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
        setContentView(R.layout.hybrid_emma_act);
        applyTranslucentStatus();

        // Order matters: the reporter needs moduleName, and initViews starts the first load, which
        // reads rootProps and may report through moduleLoader.
        readIntentExtras();
        initController();
        initViews();
    }

    /**
     * Returns early when the intent or its extras are missing, leaving moduleName and rootProps
     * null and useDeveloperSupport false.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }

        useDeveloperSupport = extras.getBoolean("useDeveloperSupport", false);
        moduleName = extras.getString("");
        String params = extras.getString("params");

        // The raw params string goes into its own Bundle under key_emma_params instead of being
        // set as a top-level param; onHide later overwrites this same key.
        Bundle nativeParams = new Bundle();
        nativeParams.putString("key_emma_params", params);

        // The same environment value is stored under two param keys.
        String emmaEnv = RnConfig.env.get();
        rootProps = new HybridParams()
                .withAction(extras.getString("component"))
                .withParam("theme", getThemeParam())
                .withParam("", emmaEnv)
                .withParam("$react_env", emmaEnv)
                .withParams(nativeParams);
    }

    private void initController() {
        moduleLoader = HybridControllerFactory.createReporter(this, moduleName);
    }

    private void initViews() {
        container = (EmmaHybridContainer) findViewById(R.id.emmaContainer);
        container.setOnStateChangeListener(new HybridContainer.StateChangeListener() {
            @Override
            public void onStateChanged(int newState, int preState) {
                // Only newState 2 triggers anything; preState and every other state are ignored.
                switch (newState) {
                    // container created
                    case 2:
                        HybridControllerFactory.onContainerCreated();
                        break;
                    default:
                        break;
                }
            }
        });

        splashScreen = (EmmaSplashScreenView) findViewById(R.id.splashScreen);
        // Skin index 1 for the black theme, 0 for every other theme.
        splashScreen.setSkin(SkinManager.getCurrentTheme() == SkinTheme.BLACK ? 1 : 0);
        splashScreen.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        splashScreen.setOnBackgroundClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // retry only after a failed load
                if (controller != null && controller.getState() == 3) {
                    // On a retry the failed instance is released and a new one is created with
                    // isReload true. reloading is set first so that the new load's result is not
                    // reported.
                    reloading = true;
                    splashScreen.onLoading();
                    releaseController();
                    loadController(true);
                }
            }
        });
        // The loading state is shown before the first load so that loadController's error path can
        // replace it when no Hybrid singleton exists.
        splashScreen.onLoading();
        loadController(false);
    }

    private static String getThemeParam() {
        SkinTheme theme = SkinManager.getCurrentTheme();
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
        releaseController();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;

        // Sends both appear events back to back; if the page is not ready yet, onReady sends the
        // pair again based on resumed.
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
        // The page decides first: a true return consumes the back press, otherwise the activity
        // handles it as usual.
        if (controller != null && controller.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Results the page consumes never reach the activity's default handling.
        if (controller != null && controller.onActivityResult(this, requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Creates a fresh page for moduleName, attaches it to this activity, then registers
     * loadListener before container.start, so any callback that start fires already finds the
     * listener. Without a Hybrid singleton the splash shows its error state and controller keeps
     * its previous value.
     */
    private void loadController(boolean isReload) {
        if (Hybrid.getInstance() != null) {
            controller = Hybrid.getInstance().createPage(moduleName, useDeveloperSupport);
            controller.onActivityAttached(this, isReload);
            controller.addListener(loadListener);
            container.start(controller, rootProps);
        } else {
            splashScreen.onLoadError();
        }
    }

    /**
     * Detaches, unregisters the listener, then destroys the instance. The field is not cleared, so
     * later null checks on controller still pass.
     */
    private void releaseController() {
        if (controller != null) {
            controller.onActivityDestroyed(this);
            controller.removeListener(loadListener);
            controller.destroy();
        }
    }

    /**
     * One listener object is shared by every instance this activity creates, so its loaded flag
     * carries across reloads.
     */
    private final HybridInstance.InstanceListener loadListener = new HybridInstance.InstanceListenerAdapter() {

        // Becomes true once any instance reports onReady; onError uses it to choose between
        // redirecting away and showing the retry state.
        private boolean loaded = false;

        @Override
        public void onLoaded() {
            if (splashScreen != null) {
                splashScreen.setCenterSecondLineText("");
            }
        }

        @Override
        public void onProgress(int progress) {
            if (splashScreen != null) {
                // Progress is shown as a percentage; for example, 42 becomes "42%".
                splashScreen.setCenterSecondLineText(progress + "%");
            }
        }


        @Override
        public void onLoadingChanged(boolean loading) {
            super.onLoadingChanged(loading);
            if (splashScreen != null) {
                splashScreen.setCenterSecondLineText(loading ?
                        "" : "内核下载失败");
            }
        }

        @Override
        public void onActiveChanged(boolean active) {
            super.onActiveChanged(active);
            if (splashScreen != null) {
                splashScreen.setCenterSecondLineText(active ?
                        "内核安装完成，正在初始化，请稍候" : "");
            }
        }

        @Override
        public void onOptionsChanged(HybridOptions options) {
            if (options == null) {
                return;
            }
            if (splashScreen == null) {
                return;
            }
            final String iconUrl = options.iconUrl;
            final String title = options.title;
            // The title and success state are applied only when the bitmap loads; if the image
            // fails, the splash is left as it is.
            ImageUtil.loadBitmapWithCallback(iconUrl, splashScreen.getIvLogo(), new ImageUtil.LoadCallback() {
                @Override
                public void onResourceReady(String url, Bitmap resource) {
                    splashScreen.onLoadSuccess();
                    splashScreen.setCenterText(title);
                    // 加载完bitmap之后，再通过框架重新赋一遍给ImageView
                    ImageUtil.loadImage(iconUrl, splashScreen.getIvLogo());
                }

                @Override
                public void onLoadError(String url) {

                }
            });
            // Starts loading the X5 web view core each time options arrive, whatever happens to
            // the icon.
            X5WebViewCoreInitManager.getInstance().loadX5Core(AppContextProvider.getContext(), null);
        }


        @Override
        public void onReady(int progress) {
            loaded = true;
            if (!reloading) {
                // The first successful load is reported together with the instance's options and
                // the progress value.
                moduleLoader.reportSuccess(controller.getOptions(), progress);
            }

            // Sends the appear or disappear pair that matches the current lifecycle state, because
            // onResume/onPause may have fired before the page was ready.
            if (resumed) {
                controller.sendEvent("controllerWillAppear", null);
                controller.sendEvent("controllerDidAppear", null);
            } else {
                controller.sendEvent("controllerWillDisappear", null);
                controller.sendEvent("controllerDidDisappear", null);
            }
        }

        @Override
        public void onError(Throwable err) {
            if (!reloading) {
                moduleLoader.reportFailure(controller.getOptions());
            }

            // A failure before any successful load, with a non-empty url, falls back to that url:
            // CustomURL handles it when it can, otherwise the router does, and then this activity
            // closes. Any other failure shows the splash error state, and tapping its background
            // retries.
            if (!loaded && !TextUtils.isEmpty(url)) {
                if (CustomURL.canHandle(url)) {
                    CustomURL.handle(url);
                } else {
                    Router.newBuilder("", "")
                            .with("url", url)
                            .navigate(AppContextHolder.getContext());
                }
                finish();
            } else {
                splashScreen.onLoadError();
            }
        }
    };


    /**
     * 适配沉浸式导航
     */
    private void applyTranslucentStatus() {
        // Applied only when translucent status bars are supported: status bar colour 0 with
        // light-mode icons.
        if (isTranslucentSupport()) {
            StatusBarUtil.setStatusBarColor(this, 0, null);
            StatusBarUtil.setStatusBarLightMode(this, true);
        }
    }

    @Override
    public void onShow() {
        // Visibility callback: showing releases the current instance, and onHide builds a new one.
        releaseController();
    }

    @Override
    public void onHide() {
        Bundle nativeParams = new Bundle();
        // Before reloading, key_emma_params in rootProps is overwritten with an empty string, so
        // the new instance no longer receives the original params string.
        nativeParams.putString("key_emma_params", "");
        rootProps.withParams(nativeParams);
        loadController(false);
    }

}

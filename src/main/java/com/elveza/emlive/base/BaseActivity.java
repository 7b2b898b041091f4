/*
 * Gives the screens that extend it a shared base: a shell layout holding a title bar, a status-bar
 * strip and a content area, into which the screen's own layout is inflated before a fixed chain of
 * empty setup hooks runs. It listens locally for forced-logout broadcasts, then clears the user's
 * data and shows a notice that can't be cancelled and closes the screen. It also times each visit
 * from resume to pause and reports it, and keeps at most one loading indicator. It walks the
 * camera and microphone permission request, handing the outcome to an optional Handler, and asks
 * the server for a newer version to offer.
 */
package com.elveza.emlive.base;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.cache.CacheManager;
import com.elveza.android.h5.H5Manager;
import com.elveza.android.im.ImManager;
import com.elveza.emlive.R;
import com.elveza.emlive.home.service.UpdateApkService;
import com.elveza.emlive.sdk.version.model.VersionCheck;
import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.common.statistics.EventTracker;
import com.elveza.emlive.common.permission.PermissionHelper;
import com.elveza.emlive.common.util.StatusBarUtil;
import com.elveza.emlive.home.view.activity.H5Activity;
import com.elveza.emlive.live.LiveSessionManager;
import com.elveza.emlive.live.view.activity.LiveActivity;
import com.elveza.emlive.live.view.activity.LiveFinishActivity;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.im.ImSdkManager;
import com.elveza.emlive.sdk.statistics.model.SessionDataObject;
import com.elveza.emlive.AppLifecycle;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.user.data.UserDataManager;
import com.elveza.live.ui.KProgressHUD;
import com.elveza.live.ui.TitleBar;
import com.elveza.live.ui.ToastUtil;
import com.elribex.android.util.AppContext;
import com.elribex.android.util.ConfigHelper;
import com.elveza.android.util.DeviceUtils;
import com.elribex.android.util.haitunutil.Logger;
import com.elribex.connect.http.manager.HttpRequestManager;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses call super.onCreate, which installs the shell, and then setContentView with their own
 * layout, which adds it and runs the hooks; a setContentView with a screen layout before
 * super.onCreate matches neither branch there and does nothing.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * 权限申请相关
     */
    private static final int PERMISSION_REQUEST_CODE = 128;
    private static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * The message codes sent to the handler given to setHandler when the camera and microphone
     * check ends: 0 when both are granted, -1 when refused.
     */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILURE = -1;
    public static final String[] requiredPermissions = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    protected Context context;

    /**
     * At most one indicator: both show methods dismiss the current one before replacing this
     * reference, and hideLoading dismisses it but keeps the reference.
     */
    protected KProgressHUD progressHud;

    /**
     * Created anew in onCreate; onResume stamps its start time and onPause turns that into a stay
     * time and reports it.
     */
    protected SessionDataObject sessionData;
    /** The same session under the name the screens of the other version use. */
    protected SessionDataObject sessionTracker;
    /** The same session under the name the login screens use. */
    protected SessionDataObject sessionRecorder;

    /**
     * Kept so a second logout replaces the notice instead of stacking one, and so onDestroy can
     * dismiss it.
     */
    private MaterialDialog errorDialog;
    /**
     * Null when no offer is open; closeUpdateDialog dismisses it and resets it before a new offer
     * and on destroy.
     */
    private AlertDialog updateDialog;

    /**
     * Read only in onCreate, so setFullScreen must be called before super.onCreate to have any
     * effect.
     */
    private boolean fullScreen = false;
    private boolean transparentStatusBar = false;
    /**
     * Set in onStop and cleared only in onResume, so between onStart and onResume the screen still
     * counts as stopped and isForeground returns false.
     */
    public boolean isStopped = false;
    /**
     * Receives the camera and microphone result; while null, the result is dropped.
     */
    private Handler handler = null;

    // 标志是否activity是否已经销毁
    private boolean destroyed = false;
    private boolean permissionIgnored = false;
    private TitleBar titleBar;
    private View rootLayout;
    private LinearLayout contentLayout;
    /**
     * Read in onPostCreate; disableSlideBack has to run before then to keep the status bar colour
     * from being applied.
     */
    private boolean slideBackDisabled = false;
    /**
     * Found by the first applyStatusBarTint call or by initTitleBar; later tint calls reuse it.
     */
    private View statusBarView;

    /**
     * Read when starting activities and when tinting or colouring the status bar; the shell's
     * first tint check in onCreate sees it only if enableImmersive was called before
     * super.onCreate.
     */
    public boolean immersive = false;

    public BaseActivity() {
        // Set in the constructor, so the field already holds this activity when subclass field
        // initialisers run, before onCreate.
        this.context = this;
    }

    /**
     * Each created screen registers its own copy in onCreate and drops it in onDestroy, so every
     * open screen gets a logout broadcast and each clears the data and shows its own notice.
     */
    private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                // The two actions carry their message under different extra keys; in both cases an
                // empty or missing message falls back to the generic login error text in
                // handleLogout.
                case "com.elveza.android.im.event.ACTION_LOG_OUT":
                    String authUserMessage = intent.getStringExtra("authUserMessage");
                    handleLogout(authUserMessage);
                    break;
                case "com.elveza.emlive.sdk.event.ACTION_AUTO_LOGIN_FAILED":
                    String autoLoginFailedMsg = intent.getStringExtra("key_message_auto_login_failed");
                    handleLogout(autoLoginFailedMsg);
                    break;
            }
        }
    };

    /**
     * A screen laid over the one below it (a half-screen sheet): the window draws no background
     * of its own, so the screen below shows through. Called before onCreate.
     */
    protected void setupTranslucentWindow() {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLifecycle.register(getApplication());
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set, so full-screen setup comes
        // before setContentView builds the shell; it drops the title, hides the status bar and
        // asks to hide the navigation bar.
        if (fullScreen) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        // On recreation the fragment manager has already restored the fragments, so only the
        // topmost one is shown again.
        if (savedInstanceState != null) {
            showTopFragmentOnly(savedInstanceState);
        }
        // Runs before the shell is set: clears the window backgrounds and attaches the toast
        // helper, which onDestroy detaches.
        initWindow();
        // Builds the shell and finds its views; the hooks don't run yet, only once the subclass
        // passes its own layout.
        setContentView(R.layout.activity_base);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.elveza.android.im.event.ACTION_LOG_OUT");
        filter.addAction("com.elveza.emlive.sdk.event.ACTION_AUTO_LOGIN_FAILED");
        // A local broadcast manager, so only broadcasts sent inside this app reach the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(logoutReceiver, filter);
        // All three fields name this one object, so a change made through any of them shows in the
        // session onPause reports.
        sessionData = new SessionDataObject();
        sessionTracker = sessionData;
        sessionRecorder = sessionData;
        Logger.info("@Dev base create");
    }

    @Override
    protected void onResume() {
        super.onResume();
        isStopped = false;
        // The start of the stay that onPause measures; a screen that resumes again starts a fresh
        // measurement.
        sessionData.setSessionSartTime(System.currentTimeMillis());
    }

    @Override
    public void startActivity(final Intent intent) {
        if (immersive) {
            // In immersive mode, when the check on the decor view passes, the keyboard is hidden
            // and the start is posted 500 ms later on a Handler of the calling thread; otherwise
            // the activity starts at once.
            if (cn.dreamtobe.kpswitch.b.c.a(getWindow().getDecorView())) {
                cn.dreamtobe.kpswitch.util.KeyboardUtil.hideKeyboard(getWindow().getDecorView());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        superStartActivity(intent);
                    }
                }, 500);
            } else {
                superStartActivity(intent);
            }
        } else {
            superStartActivity(intent);
        }
    }

    @Override
    public void startActivityForResult(final Intent intent, final int requestCode) {
        // The same keyboard handling as startActivity; the request code is kept for the delayed
        // start.
        if (immersive) {
            if (cn.dreamtobe.kpswitch.b.c.a(getWindow().getDecorView())) {
                cn.dreamtobe.kpswitch.util.KeyboardUtil.hideKeyboard(getWindow().getDecorView());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        superStartActivityForResult(intent, requestCode);
                    }
                }, 500);
            } else {
                superStartActivityForResult(intent, requestCode);
            }
        } else {
            superStartActivityForResult(intent, requestCode);
        }
    }

    /**
     * Go straight to the framework; the delayed runnables call these so they don't pass through
     * the overrides and their delay again.
     */
    public void superStartActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    public void superStartActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Whole seconds, truncated and stored as text: a resume at 10000 ms and a pause at 75500
        // ms give 65500 / 1000 = 65, stored as "65".
        sessionData.setSessionStayTime((System.currentTimeMillis() - sessionData.getSessionSartTime()) / 1000 + "");
        // Reported on every pause, so a screen resumed and paused three times yields three
        // reports.
        EventTracker.getInstance().trackSession(sessionData);
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStopped = true;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // A screen that returns true sends the back key through handleBack instead of the
        // framework.
        if (isBackEnabled()) {
            handleBack();
            return;
        }
        // If the framework's back handling throws, the screen is finished anyway and the error
        // goes to the crash log.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            finish();
            e.printStackTrace();
            BuglyLog.e(TAG, e.getMessage());
        }
    }

    /**
     * Calls AppCompatActivity.finish directly, skipping this class's finish and any subclass
     * override of it.
     */
    public void superFinish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Set first, so on platforms before API 17 isActivityDestroyed already reports true during
        // the rest of teardown.
        destroyed = true;
        ToastUtil.detach(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(logoutReceiver);
        super.onDestroy();
        // These only dismiss what is still showing; each checks for null first, so it works when
        // nothing was opened.
        hideLoading();
        dismissErrorDialog();
        closeUpdateDialog();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.debug(TAG, "onNewIntent");
        // A null intent keeps the current one, so getIntent still returns the last non-null
        // intent.
        if (intent != null) {
            setIntent(intent);
        }
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Shell branch: runs once, when the base layout is set and no content area has been found
        // yet; setting the base layout again later matches neither branch.
        if (contentLayout == null && R.layout.activity_base == layoutResID) {
            super.setContentView(R.layout.activity_base);
            applyStatusBarTint();
            contentLayout = (LinearLayout) findViewById(R.id.layout_center);
            titleBar = (TitleBar) findViewById(R.id.toolbar);
            rootLayout = findViewById(R.id.root_layout);
            // Clears whatever the shell layout put in the content area; a failure is logged and
            // ignored.
            try {
                contentLayout.removeAllViews();
            } catch (Exception e) {
                BuglyLog.e(TAG, "exception" + e);
            }
        } else if (layoutResID != R.layout.activity_base && contentLayout != null) {
            // Screen branch: inflates without a parent and adds the view filling the content area;
            // each further call adds another child and runs every hook again.
            View child = LayoutInflater.from(this).inflate(layoutResID, null);
            contentLayout.addView(child,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
            // The hooks run in a fixed order. titleBar and rootLayout are found with the shell
            // above, so subclasses that replace initTitleBar can still use the title setters.
            // applyDefaultBackground runs after initEvents and replaces any root background set
            // earlier.
            onContentAdded();
            bindViews();
            findViews();
            initViews();
            initView();
            initData();
            // loadData runs before initTitleBar, so a title set synchronously in it or earlier is
            // overwritten by initTitleBar's defaults; initTitle and setupTitleBar run late enough
            // to keep theirs.
            loadData();
            initTitleBar();
            initTitle();
            setupTitleBar();
            initEvents();
            initListeners();
            initListener();
            setListeners();
            bindListeners();
            applyDefaultBackground();
            setBackgroundImage();
            // The default initStatusBar does the tint; a screen overriding it without calling
            // super gets no tint.
            initStatusBar();
            setupSystemUi();
            setStatusColor();
            setStatusBar();
            showSplash();
            onReady();
        }
    }

    protected boolean isActivityDestroyed() {
        // From API 17 the framework's own flag is used; older versions rely on the flag onDestroy
        // sets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return isDestroyed();
        }
        return destroyed;
    }

    protected void onContentAdded() {
    }

    protected void applyStatusBarTint() {
        // In non-immersive mode the first call only finds the status bar view and the next call
        // tints it: building the shell finds it, initStatusBar tints it.
        if (!immersive) {
            if (statusBarView != null) {
                StatusBarUtil.tintStatusBarView(this, statusBarView);
            } else {
                statusBarView = findViewById(R.id.status_bar);
            }

        }
    }

    public void hideStatusBar() {
        // Does nothing until the status bar view has been found.
        if (statusBarView != null) {
            statusBarView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** Looks up the content's views; runs right before initViews. */
    public void bindViews() {
    }

    /** The same step as bindViews, under the name some screens use. */
    public void findViews() {
    }

    /** Runs right after initData: screens start loading their content here. */
    protected void loadData() {
    }

    /** Runs after initTitle, for screens that hide or dress the title bar. */
    public void setupTitleBar() {
    }

    /** The same step as initEvents, under the other names some screens use. */
    protected void initListener() {
    }

    protected void setListeners() {
    }

    public void bindListeners() {
    }

    /**
     * The last step once the content is in place: tints the status bar. Screens that draw their
     * own status bar override it.
     */
    protected void initStatusBar() {
        applyStatusBarTint();
    }

    /** Runs after initStatusBar, for screens that set the window's system UI flags. */
    protected void setupSystemUi() {
    }

    /** Runs after setupSystemUi, for screens that colour the status bar themselves. */
    protected void setStatusColor() {
    }

    /** Runs after the default background, for screens with a background picture of their own. */
    protected void setBackgroundImage() {
    }

    /** Runs after setStatusColor, for screens that lay the status bar out themselves. */
    protected void setStatusBar() {
    }

    /** Runs once the content is set up, for the start screens that show a splash picture. */
    protected void showSplash() {
    }

    /** Called by screens before super.onCreate: the theme (initTheme). */
    protected void onPreCreate() {
        initTheme();
    }

    /** The last step once the content is set up, for screens that start work when ready. */
    protected void onReady() {
    }

    /**
     * Called by screens before super.onCreate to set a theme other than the manifest's; the
     * default keeps the manifest's theme.
     */
    protected void initTheme() {
    }

    /** A translucent screen shows the one beneath it, so it gets no default background. */
    protected boolean isTranslucentActivity() {
        return false;
    }

    /**
     * Views are looked up here; initView is the same step under the name some screens use.
     */
    protected void initViews() {
    }

    protected void initView() {
    }

    protected void initData() {
    }

    public void initTitleBar() {
        // Looks the shell views up again, so a screen that calls this directly still gets the same
        // views setContentView found.
        statusBarView = findViewById(R.id.status_bar);
        titleBar = (TitleBar) findViewById(R.id.toolbar);
        rootLayout = findViewById(R.id.root_layout);

        titleBar.setImmersive(false);
        titleBar.setDividerColor(ContextCompat.getColor(this, R.color.new_divier));
        titleBar.setBackgroundColor(ContextCompat.getColor(this, R.color.base_top_bar_bg));
        titleBar.setLeftImageResource(R.drawable.icon_nav_back_normal);
        titleBar.setLeftTextColor(ContextCompat.getColor(this, R.color.colorAccent_text));
        // The chain: onLeftClick calls handleBack, which calls onBackClick, which finishes the
        // screen; any of the three can be overridden.
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftClick();
            }
        });

        // A placeholder two-line title; screens replace it in initTitle or through setTitleText.
        titleBar.setTitle("文章详情\n副标题");
        titleBar.setSubLeftTextColor(ContextCompat.getColor(this, R.color.back_color));
        titleBar.setSubLeftVisible(View.GONE);
        titleBar.setTitleTypeFace(Typeface.DEFAULT_BOLD);
        titleBar.setTitleColor(ContextCompat.getColor(this, R.color.black));
        titleBar.setSubTitleColor(ContextCompat.getColor(this, R.color.colorAccent_text));
        setActionTextColorRes(R.color.colorAccent_text);
    }

    protected void onLeftClick() {
        handleBack();
    }

    /**
     * The back of screens with an edit (manage) mode, which leave the mode first; by default the
     * title bar's back action.
     */
    protected void handleBack() {
        onBackClick();
    }

    /** Whether the back key goes through handleBack too. */
    protected boolean isBackEnabled() {
        return false;
    }

    /** The right title's action: screens with an edit (manage) mode enter it here. */
    protected void enterEditMode() {
    }

    /** The title bar's back action under the name some screens use; by default it finishes. */
    public void onBackClick() {
        finish();
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    /**
     * Listeners are hooked up here; screens without any leave it as is.
     */
    protected void initEvents() {
    }

    /**
     * The same step as initEvents, under the name some screens use.
     */
    protected void initListeners() {
    }

    /**
     * Runs after initTitleBar, for screens that set their own title, actions and visibility.
     */
    protected void initTitle() {
    }

    /**
     * After a sign-in has been saved: tells the account hooks (push binding ...) of the new login.
     */
    protected void notifyLoginChanged() {
        AccountManager.notifyLogin();
    }

    public void showTitleBar(boolean show) {
        setTitleBarVisible(show);
    }

    /**
     * Like most title setters below, this uses titleBar without a null check, so before onCreate
     * has built the shell it throws NullPointerException.
     */
    public void setTitleColorRes(@ColorRes int res) {
        titleBar.setTitleColor(ContextCompat.getColor(this, res));
    }

    public void setLeftTextColorRes(@ColorRes int res) {
        titleBar.setLeftTextColor(ContextCompat.getColor(this, res));
    }


    protected void applyDefaultBackground() {
        if (isTranslucentActivity()) {
            return;
        }
        // Every screen that isn't translucent gets a black root; setRootBackground and
        // setRootBackgroundRes replace it afterwards.
        rootLayout.setBackgroundColor(Color.BLACK);
    }

    public void setRootBackgroundRes(int res) {
        rootLayout.setBackgroundResource(res);
    }

    public void setRootBackground(Drawable drawable) {
        rootLayout.setBackgroundDrawable(drawable);
    }

    public void setTitleBarVisible(boolean visible) {
        titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTitleBarBackgroundRes(int res) {
        titleBar.setBackgroundResource(res);
        titleBar.setDividerColor(ContextCompat.getColor(this, res));
    }

    public void setTitleBarAlpha(int alpha) {
        // Alpha runs 0 to 255 over one fixed colour: 0 leaves the bar fully transparent, 255
        // opaque; the divider gets colour 0, which is fully transparent.
        titleBar.setBackgroundColor(Color.argb(alpha, 225, 104, 39));
        titleBar.setDividerColor(0);
        titleBar.invalidate();
    }

    public void setLeftImageRes(@DrawableRes int res) {
        titleBar.setLeftImageResource(res);
    }

    public void setTitleText(String title) {
        titleBar.setTitle(title);
    }

    public void setTitles(String title, String subTitle) {
        titleBar.setCenterTitle(title);
        titleBar.setSubTitle(subTitle);
    }

    public void setSubTitleSize(float size) {
        titleBar.setSubTitleSize(size);
    }

    public void setActionTextColorRes(@ColorRes int res) {
        titleBar.setActionTextColor(res);
    }

    public void setTitleRes(@StringRes int stringRes) {
        titleBar.setTitle(stringRes);
    }

    public void setTitleBarClickListener(View.OnClickListener listener) {
        // Unlike the other setters, this one does nothing when the title bar hasn't been found
        // yet.
        if (titleBar != null) {
            titleBar.setOnClickListener(listener);
        }
    }

    public void setLeftButton(String text, View.OnClickListener clickListener) {
        setLeftButtonVisible(text, clickListener, View.VISIBLE);
    }

    public void setSubLeftButton(String text, View.OnClickListener clickListener) {
        setSubLeftButtonVisible(text, clickListener, View.VISIBLE);
    }

    public void setSubLeftButtonVisible(String text, View.OnClickListener
            clickListener, int visible) {
        titleBar.setSubLeftVisible(visible);
        titleBar.setSubLeftText(text);
        titleBar.setSubLeftClickListener(clickListener);
    }

    public void setLeftButtonVisible(String text, View.OnClickListener clickListener, int visible) {
        titleBar.setLeftText(text);
        titleBar.setLeftVisible(visible);
        titleBar.setLeftClickListener(clickListener);
    }

    public void setLeftVisible(int visible) {
        titleBar.setLeftVisible(visible);
    }

    /**
     * 设置左侧按钮，clickListener 为空时保留原有的单击事件
     *
     * @param text          左侧显示的文字
     * @param clickListener 单击事件
     * @param visible       左侧按钮是否显示
     */
    protected void setLeftButtonOptional(String text, View.OnClickListener clickListener,
                                         int visible) {
        titleBar.setLeftText(text);
        titleBar.setLeftVisible(visible);
        if (clickListener != null) {
            titleBar.setLeftClickListener(clickListener);
        }
    }

    public void addTitleAction(TitleBar.TitleAction action) {
        titleBar.addAction(action);
    }

    public void addTitleActionIfAbsent(TitleBar.TitleAction action, boolean insertFirst) {
        // Nothing is added when the bar already holds the action; insertFirst puts it at index 0,
        // otherwise addAction picks its default place.
        if (!titleBar.isActionExist(action)) {
            if (insertFirst) {
                titleBar.addAction(action, 0);
            } else {
                titleBar.addAction(action);
            }
        }
    }

    public void addTitleIconAction(TitleBar.TitleIconAction action) {
        titleBar.addAction(action);
    }

    public void setRightColor(@ColorRes int color) {
        titleBar.changeRightColor(color);
    }

    protected void addTextAction(String text) {
        // Every text action added here calls onTitleActionClick, which by default enters edit
        // mode.
        TitleBar.TitleAction action = new TitleBar.TitleAction(text) {
            @Override
            public void onActionClick(View view) {
                onTitleActionClick();
            }
        };
        titleBar.addAction(action);
    }

    protected void clearTitleActions() {
        titleBar.removeAllActions();
    }

    protected void onTitleActionClick() {
        enterEditMode();
    }

    /** The left title's text; a null listener keeps the back action. */
    public void setLeftTitle(String text, View.OnClickListener clickListener, int visible) {
        setLeftButtonOptional(text, clickListener, visible);
    }

    /** The one right title: a text action that calls onTitleActionClick. */
    public void setRightTitle(String text) {
        // Clearing first means repeated calls leave one right action, not a growing row.
        clearTitleActions();
        addTextAction(text);
    }

    public void hideRightTitle() {
        // Removes every title action, including any added through addTitleAction.
        clearTitleActions();
    }

    protected void showTopFragmentOnly(Bundle savedInstanceState) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Nothing to do when no fragment was restored.
        if (fragments == null || fragments.size() <= 0) {
            return;
        }
        boolean showedOne = false;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Walks from the last fragment to the first: the last non-null one is shown, all others
        // hidden; for [A, null, B] B is shown, A hidden and the null skipped.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment != null) {
                if (showedOne) {
                    ft.hide(fragment);
                } else {
                    ft.show(fragment);
                    showedOne = true;
                }
            }
        }
        ft.commit();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The status bar colour is applied after creation unless disableSlideBack was called;
        // applyStatusBarColor itself acts only in immersive mode.
        if (!slideBackDisabled) {
            Logger.info("on post create slideback");
            applyStatusBarColor();
        }
    }

    private void applyStatusBarColor() {
        if (immersive) {
            // The colour call passes a third argument of 0 when light mode could be set and 112
            // when not.
            if (StatusBarUtil.setLightMode(BaseActivity.this
                    , true)) {
                StatusBarUtil.setColor(BaseActivity.this, ContextCompat.getColor(this, R.color.base_top_bar_bg), 0);
            } else {
                StatusBarUtil.setColor(BaseActivity.this, ContextCompat.getColor(this, R.color.base_top_bar_bg), 112);
            }
        }
    }

    /**
     * Called by screens with a text input before super.onCreate: the keyboard starts hidden and
     * resizes the screen when it opens, so the input stays above it.
     */
    protected void setupWindow() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    protected void initWindow() {

        // Both window and decor view lose their background, so the shell's root background (black,
        // or nothing for translucent screens) is what shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().getDecorView().setBackgroundDrawable(null);

        ToastUtil.attach(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull
    int[] grantResults) {

        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Both keys start at 0, which equals PERMISSION_GRANTED, so a permission missing
                // from this result counts as granted: if only the camera was requested and
                // granted, the microphone reads 0 and the check passes.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.CAMERA, 0);
                perms.put(Manifest.permission.RECORD_AUDIO, 0);

                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }

                if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && perms.get(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    // When both are granted the check runs again; with nothing left to ask for it
                    // reports success to the handler.
                    requestCameraAndMicPermissions();

                } else {
                    ToastUtil.show(R.string.require_permission_err);
                    // A single refusal is enough to show the error toast and report failure.
                    sendPermissionResult(false);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    public void requestCameraAndMicPermissions() {
        //没有录音和摄像机的权限或者未获取， 提示用户必须获取两个权限
        List<String> perms = new ArrayList<>();
        final List<String> permissionsToRequest = new ArrayList<>();
        // A permission is added to the request list when missing on API 23+; it is also named in
        // the message when checkPermission returns false, that is when no rationale is due.
        if (!checkPermission(permissionsToRequest, Manifest.permission.CAMERA))
            perms.add("访问摄像头\n");
        if (!checkPermission(permissionsToRequest, Manifest.permission.RECORD_AUDIO))
            perms.add("录音\n");
        // Three outcomes: nothing to request reports success at once; a missing permission with no
        // rationale first shows the explaining dialog; otherwise the request goes out directly.
        if (!permissionsToRequest.isEmpty()) {
            if (!perms.isEmpty()) {
                String text = "为了使程序正常运行，您需要获得这些权限：\n";
                for (int i = 0; i < perms.size(); i++) {
                    text += perms.get(i);
                }
                text += "（如果无法自动获取，请尝试在设置中应用管理赋予权限）";
                // Only the positive button asks again; cancelling closes the dialog and sends no
                // result to the handler.
                showConfirmDialog(text, "好的", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The request list only fills on API 23 and up, so this return keeps
                        // requestPermissions, which starts at that level, off older systems.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            return;
                        }
                        requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), PERMISSION_REQUEST_CODE);

                    }
                });
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), PERMISSION_REQUEST_CODE);
            }
        } else {
            sendPermissionResult(true);
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void showLoading() {
        if (progressHud != null) {
            progressHud.dismiss();
        }
        // A new wheel indicator each time, not cancellable by the user in this form;
        // showLoadingWithMessage adds a label and lets the caller choose.
        progressHud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.PROGRESS_WHEEL);
        progressHud.show();
    }

    public void showLoadingWithMessage(String message, boolean cancelable) {
        if (progressHud != null) {
            progressHud.dismiss();
        }
        progressHud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.PROGRESS_WHEEL)
                .setCancelable(cancelable)
                .setLabel(message);
        progressHud.show();
    }

    public void updateLoadingMessage(String message) {
        if (progressHud != null) {
            // Changes the label of the current indicator only; nothing happens when none was
            // created.
            progressHud.setLabel(message);
        }
    }

    public void hideLoading() {
        if (progressHud != null) {
            progressHud.dismiss();
        }
    }

    /**
     * Shows or takes away the loading indicator itself (screens that override hideLoading hand
     * on to this).
     */
    public void setLoading(boolean loading) {
        if (loading) {
            showLoading();
        } else if (progressHud != null) {
            // Dismisses directly instead of through hideLoading, so an override of hideLoading
            // that calls setLoading(false) doesn't loop back into itself.
            progressHud.dismiss();
        }
    }

    /**
     * The loading state in the number form some screens use: 0 is loaded (the indicator is
     * hidden), any other value shows the indicator.
     */
    public void setLoadingStatus(int status) {
        if (status == 0) {
            hideLoading();
        } else {
            showLoading();
        }
    }

    private void dismissErrorDialog() {
        // Only a notice still on screen is dismissed.
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
    }

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Closes every open screen of the app.
     */
    public static void finishAllActivities() {
        AppLifecycle.exit();
    }

    public static void clearUserData() {
        // Each step clears one store; the account is read before AccountManager.clearAccount runs
        // further down, so the logout event below still sees the old state.
        UserDataManager.getInstance().clear();
        Account mAccount = AccountManager.getAccount();
        com.vellebex.android.socialsdk.SocialSdk.logout(AppContext.get());
        LiveSessionManager.reset();
        CacheManager.getInstance(AppContext.get()).reset();

        if (mAccount != null && mAccount.isLogin()) {
            // Tracked only when an account was logged in at the time of the call.
            EventTracker.getInstance().trackEvent(2);
        }
        ImManager.logout();
        UserManager.clearUser();
        AccountManager.clearAccount();
        HttpRequestManager.getInstance().reset();
        ConfigHelper.remove("giftVersion");

        // The key includes this device's id, so it removes only this device's entry.
        ConfigHelper.remove("flag_em_bind_phone_" + DeviceUtils.getDeviceId());
        ConfigHelper.remove("profile_tip");
        ConfigHelper.remove("EMUId");

        ImSdkManager.release();

        H5Manager.clear(AppContext.get());
    }

    public boolean isForeground() {
        return !isStopped;
    }

    private boolean isLiveRelatedActivity() {
        return this instanceof H5Activity || this instanceof LiveActivity || this instanceof LiveFinishActivity;
    }

    protected boolean isFromH5() {
        // A missing intent or extra counts as false.
        return getIntent() != null && getIntent().getBooleanExtra("isFormH5", false);
    }

    private void handleLogout(String authUserMessage) {
        // An empty or null message uses the generic login error string.
        if (!TextUtils.isEmpty(authUserMessage)) {
            showLogoutDialog(authUserMessage);
        } else {
            showLogoutDialog(getString(R.string.login_info_error));
        }
    }

    private void showLogoutDialog(String message) {
        // Data is cleared before the dialog is built, so it is gone even if showing the notice
        // fails.
        clearUserData();
        // A previous notice is dismissed and dropped, so only the latest message shows.
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
        try {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            // Not cancellable: the only way out is the positive button, which closes this screen.
            builder.cancelable(false);
            builder.title(R.string.notify)
                    .content(message)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();

                            finish();
                        }
                    })
                    .positiveText(R.string.sure);


            errorDialog = builder.build();
            errorDialog.show();
        } catch (Exception e) {
            // A failure to show the notice, for example on a window that is no longer valid, is
            // reported rather than crashing.
            CrashReport.postCatchedException(e);
        }

    }

    private boolean checkPermission(List<String> permissionsList, String permission) {
        // Returns true when granted or below API 23; when missing, adds the permission to the list
        // and returns whether a rationale should be shown, so a first request or a "don't ask
        // again" gives false.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                return shouldShowRequestPermissionRationale(permission);
            }
        }
        return true;
    }

    private void showConfirmDialog(String msg, String yesLabel, String noLabel, DialogInterface.OnClickListener onYesListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton(yesLabel, onYesListener)
                .setNegativeButton(noLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
        // Must be answered with a button; tapping outside or the back key doesn't close it.
        builder.setCancelable(false);
        builder.show();
    }

    private void sendPermissionResult(boolean success) {
        if (handler != null) {
            // Without a handler the outcome goes nowhere.
            handler.sendEmptyMessage(success ? RESULT_SUCCESS : RESULT_FAILURE);
        }
    }

    private void checkExitIfNoPermission() {
        if (!PermissionHelper.hasPermissions((Context) this, new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            if (!permissionIgnored) {
                superFinish();
            }
        }
    }

    public void markPermissionIgnored() {
        permissionIgnored = true;
    }

    protected void disableSlideBack() {
        slideBackDisabled = true;
    }

    public void enableImmersive() {
        this.immersive = true;
    }

    public boolean isImmersive() {
        return immersive;
    }

    public void setTitleBarBackgroundColorRes(@ColorRes int res) {
        if (statusBarView != null) {
            // Colours the status bar view, not the title bar, and only once that view has been
            // found.
            statusBarView.setBackgroundColor(getResources().getColor(res));
        }
    }

    protected void dispatchActivityResult(int requestCode, int resultCode, Intent data,
                                          Fragment... fragments) {
        // Null fragments and ones not added to this activity are skipped, so callers can pass
        // fragments that may not exist yet.
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isAdded()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Offers the new version: "update now" hands its address to UpdateApkService, which downloads
     * and installs it. A forced update can't be put off or cancelled. autoCheck is true for the
     * check made on start, false when the user asked for it.
     */
    public void showUpdateDialog(final VersionCheck versionCheck, boolean autoCheck) {
        // No offer without version data or on a screen that is finishing.
        if (versionCheck == null || isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(versionCheck.getUpdate_message())
                .setMessage(versionCheck.getUpdate_description())
                .setCancelable(!versionCheck.isForce())
                .setPositiveButton(R.string.update_button_update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty address starts nothing; the button still closes the offer.
                        if (!TextUtils.isEmpty(versionCheck.getUpdate_url())) {
                            Intent intent = new Intent(BaseActivity.this, UpdateApkService.class);
                            intent.putExtra("url", versionCheck.getUpdate_url());
                            startService(intent);
                            ToastUtil.show(R.string.update_downloading);
                        }
                    }
                });
        // Only an optional update gets a cancel button.
        if (!versionCheck.isForce()) {
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        // A new offer replaces any offer still open rather than stacking on it.
        closeUpdateDialog();
        updateDialog = builder.show();
    }

    /** Closes the update offer, if one is showing. */
    public void closeUpdateDialog() {
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
        // Reset in every case, so the field never keeps a dismissed dialog.
        updateDialog = null;
    }

    /** The server's answer to a version check: the newest version and how to get it. */
    static class VersionCheckResult {
        int code;
        VersionCheck data;
    }

    /**
     * Asks the server whether a newer version than this one is out; the answer goes to
     * onVersionChecked. autoCheck is true for the check made on start.
     */
    public void checkVersion(final boolean autoCheck) {
        ApiClient.post("version/check", ApiClient.params("version", com.elveza.android.util.AppUtils.getAppVersion(),
                "platform", "android"), VersionCheckResult.class, new ApiClient.ResultCallback<VersionCheckResult>() {
            @Override
            public void onResult(boolean ok, VersionCheckResult result) {
                // Only a successful call with code 0, non-null data and a screen that isn't
                // finishing reaches onVersionChecked; every other answer is dropped silently.
                if (ok && result != null && result.code == 0 && result.data != null && !isFinishing()) {
                    onVersionChecked(result.data);
                }
            }
        });
    }

    /** Checks for a newer version, as a user's check; screens that offer no update override it. */
    public void refreshVersion() {
        checkVersion(false);
    }

    /** Offers a newer version when there is one; screens that handle the answer themselves override it. */
    public void onVersionChecked(VersionCheck versionCheck) {
        // An answer that reports no new version shows nothing.
        if (versionCheck.isNew()) {
            showUpdateDialog(versionCheck, false);
        }
    }

    public void showVersionDialog(VersionCheck versionCheck, boolean autoCheck) {
        // The same offer under another name; both arguments pass through unchanged.
        showUpdateDialog(versionCheck, autoCheck);
    }
}

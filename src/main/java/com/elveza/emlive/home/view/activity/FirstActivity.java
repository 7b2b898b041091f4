/*
 * Runs the launch screen: it holds back startup until runtime permissions are settled, then starts
 * the home presenter, shows a cached start image with a countdown skip ring when one is on disk,
 * and finally opens the main screen or the login check. onCreate reads a preference to decide
 * whether this is the first launch, then checkPermissions either calls initPresenter directly or
 * goes through permission dialogs, the system request or the settings page, whose results come
 * back through onRequestPermissionsResult, onRestart and onActivityResult. initPresenter starts a
 * ConnectionHelper built with this activity as its SplashView, then routeFromIntent follows a deep
 * link, starts the skip timer or enters the app. The flags adPageShow, htmlShowed and
 * settingsOpened are shared by these callbacks and decide which navigation runs.
 */
package com.elveza.emlive.home.view.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.logger.LogWriter;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.haitunutil.BitmapUtil2;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.PermissionUtil;
import com.elveza.emlive.AppLifecycle;
import com.elveza.emlive.R;
import com.elveza.emlive.common.statistics.EventTracker;
import com.elveza.emlive.common.helper.PageSegueParser;
import com.elveza.emlive.common.permission.PermissionHelper;
import com.elveza.emlive.common.util.PageRouter;
import com.elveza.emlive.common.util.StatusBarUtil;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.common.navigation.PermissionNavigator;
import com.elveza.emlive.common.navigation.model.PageSegue;
import com.elveza.emlive.common.widget.CircleProgress;
import com.elveza.emlive.home.model.HomeModel;
import com.elveza.emlive.home.presenter.HomePresenter;
import com.elveza.emlive.home.presenter.impl.ConnectionHelper;
import com.elveza.emlive.home.view.SplashView;
import com.elveza.emlive.sdk.SdkManager;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.user.UserManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FirstActivity extends LoginBaseActivity implements SplashView {
    private static final String TAG = FirstActivity.class.getSimpleName();

    private TextView loadingText;
    private HomePresenter presenter;
    private HomeModel homeModel;

    /**
     * Set when the user has left the splash by tapping the start image or the skip ring; it stops
     * onInitFinished from opening the main screen and picks the second branch of enterApp.
     * onRestart clears it.
     */
    private boolean htmlShowed = false;
    /**
     * True once a cached start image is shown (or after the first onInitFinished call);
     * routeFromIntent reads it to choose the skip countdown over entering the app at once.
     */
    private boolean adPageShow = false;
    private Handler handler;
    private SimpleDraweeView startImage;
    private BitmapDrawable startDrawable;
    private CircleProgress jumpProgress;
    private TimerTask skipTimerTask;

    /**
     * Countdown step sent as the message code to ActivityHandler; it runs from 0 up past 2000,
     * matching the ring's max progress of 2000.
     */
    private int skipCounter = 0;
    /**
     * Guards showPermissionRationale so only one rationale dialog is open at a time; the dialog's
     * dismiss listener clears it.
     */
    private boolean permissionDialogShowing = false;
    /**
     * Derived from the "release_tip" preference; while true, checkPermissions shows the
     * explanatory dialog before any system request.
     */
    private boolean isFirstLaunch = true;
    /**
     * Set just before the settings page opens so that the next onRestart skips its own permission
     * check and leaves the recheck to onActivityResult.
     */
    private boolean settingsOpened = false;

    public FirstActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        onPreCreate();
        super.onCreate(savedInstanceState);
        LogUtil.i("Tobin oncreate first");
        initWindow();
        setContentView(R.layout.activity_first);

        // Must run before checkPermissions, which reads isFirstLaunch to choose between the
        // explanatory dialog and the system request.
        checkFirstLaunch();

        checkPermissions();
    }

    /**
     * Called only once permissions are settled. It starts the presenter and loads the home model,
     * then routes and opens the log writer, so none of these run while permissions are still
     * pending.
     */
    private void initPresenter() {
        presenter = new ConnectionHelper(this);
        presenter.start();
        homeModel = new HomeModel();
        homeModel.loadData();

        routeFromIntent();
        startLogging();
    }

    private void checkFirstLaunch() {
        // The preference is written only in onRequestPermissionsResult, so an empty or absent
        // value means no permission result has been received on this install yet.
        String dialogFirst = PrefUtil.getString("release_tip", null);
        if(TextUtils.isEmpty(dialogFirst))
            isFirstLaunch = true;
        else{
            isFirstLaunch = false;
        }
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    protected void showSplash() {
        // The cached drawable is used only when the start image was actually loaded; otherwise the
        // packaged splash drawable is the background.
        if (adPageShow && startDrawable != null) {
            setRootBackground(startDrawable);
        } else {
            setRootBackgroundRes(R.drawable.splash);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        LogUtil.i("Tobin restart first");

        // Coming back to this screen clears the earlier image tap, so a later enterApp takes the
        // first not-logged-in branch again.
        htmlShowed = false;
        // A return from the settings page is handled in onActivityResult (request code 11), so
        // this path only clears the flag to avoid checking twice.
        if (settingsOpened) {
            settingsOpened = false;
        } else if (PermissionHelper.hasPermissions((Context) this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})) {
            enterApp();
        } else {
            handleDeniedPermissions();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtil.i("Tobin activity result first");

        // back from the permission settings page
        if (requestCode == 11) {
            // 11 is the request code openAppSettings passes, so the full permission check reruns
            // after the user returns from settings.
            checkPermissions();
        }
    }

    @Override
    protected void onDestroy() {
        if (presenter != null)
            presenter.destroy();
        super.onDestroy();
        // Clears pending progress messages from the skip countdown so they no longer reach this
        // destroyed activity.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (skipTimerTask != null) {
            skipTimerTask.cancel();
        }
    }

    @Override
    public void skipSplash() {
        setLoading(false);
    }

    @Override
    public void initViews() {
        loadingText = (TextView) findViewById(R.id.loading_text);
        jumpProgress = (CircleProgress) findViewById(R.id.jump_in_progress);
        startImage = (SimpleDraweeView) findViewById(R.id.image_start);
    }

    @Override
    public void setupSkipButton() {
        // Sets up the ring as a countdown of 2000 steps; the skip timer sends one step per tick,
        // so the ring fills when skipCounter reaches 2000.
        jumpProgress.setType(0);
        jumpProgress.setText(getString(R.string.jump_out_spread_page));
        jumpProgress.setMaxProgress(2000);
        // Loading the cached image here decides adPageShow, which routeFromIntent reads later to
        // start the countdown or enter the app at once.
        loadCachedStartImage();

        jumpProgress.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // Marking htmlShowed keeps onInitFinished from opening the main screen on its own
                // after the user has skipped.
                htmlShowed = true;
                adPageShow = false;
                // The timer is cancelled after enterApp so a tick already running cannot reach its
                // own enterApp call after this one; when no timer was started, enterApp alone
                // runs.
                if (skipTimerTask != null) {
                    enterApp();
                    skipTimerTask.cancel();
                } else {
                    enterApp();
                }

            }
        });
    }

    @Override
    public void onInitFinished() {
        // The first call without a start image flips adPageShow to true, so any later call takes
        // the else branch instead.
        if (!adPageShow) { // 启动页
            LogUtil.i("@Tobin onInitFinished !mIsAdPageShow");
            adPageShow = true;
            // After a 500 ms delay a logged-in user is sent to the main screen and this activity
            // finishes; a user who is not logged in stays here for enterApp's login check.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void run() {
                    if (AccountManager.isLogin()) {
                        Navigator.startMain(FirstActivity.this);
                        overridePendingTransition(0, R.anim.maginify_fade_out);
                        finish();
                    }
                }
            }, 500);
        } else {
            LogUtil.i("@Tobin onInitFinished mIsAdPageShow");
            // Init finished while the start image is showing, so the countdown stops here and the
            // image no longer delays entry.
            if (skipTimerTask != null) {
                skipTimerTask.cancel();
            }
            // If the user already opened the start page or skipped, that navigation has priority
            // and the main screen is not opened from here.
            if (!htmlShowed) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void run() {
                        if (AccountManager.isLogin()) {
                            Navigator.startMain(FirstActivity.this);
                            overridePendingTransition(0, R.anim.maginify_fade_out);
                            finish();
                        }
                    }
                }, 500);
            }
        }
    }

    /**
     * Looks up the URL of the last start image in preferences, finds its file in the image
     * pipeline's disk caches, and shows it; a missing URL or an uncached file hides both the image
     * and the skip ring.
     */
    private void loadCachedStartImage() {
        LogUtil.i(PrefUtil.getString("cached_start_image_url", "") + " ");
        String url = PrefUtil.getString("cached_start_image_url", "");
        if (!TextUtils.isEmpty(url)) {
            LogUtil.i("@Tobin is Cached " + com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().isInBitmapMemoryCache(Uri.parse(url)));
            File file = getCachedImageFile(Uri.parse(url));
            if (file != null) {
                // The decoded bitmap is kept in startDrawable so showSplash can reuse it as the
                // window background.
                Bitmap tmp = BitmapUtil2.decodeFile(file.getPath());
                startDrawable = new BitmapDrawable(tmp);
                LogUtil.i("@Tobin mBitmapDrawable");
                showCachedImage();
            } else {
                hideStartImage();
            }
        } else {
            hideStartImage();
        }
    }

    private void showCachedImage() {
        // Setting adPageShow here is what makes routeFromIntent start the skip countdown instead
        // of entering the app straight away.
        adPageShow = true;
        startImage.setVisibility(View.VISIBLE);
        startImage.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // The tap does nothing unless a start page URL was cached alongside the image.
                if (!TextUtils.isEmpty(PrefUtil.getString("cached_start_page_url", ""))) {
                    LogUtil.i("@Tobin CACHED_START_PAGE_URL: " + PrefUtil.getString("cached_start_page_url", ""));
                    // Marking htmlShowed makes enterApp take its second branch and stops
                    // onInitFinished from sending the user to the main screen over the web page.
                    htmlShowed = true;
                    Navigator.startWebPage(context, PrefUtil.getString("cached_start_page_url", ""), PrefUtil.getString("cached_start_title", ""));
                    if (skipTimerTask != null && handler != null) {
                        Message message = new Message();
                        // Code 2000 equals the ring's max progress, so the ring is drawn full
                        // before the timer is cancelled.
                        message.what = 2000;
                        handler.sendMessage(message);
                        skipTimerTask.cancel();
                    }
                }
            }
        });


    }

    /**
     * Hiding the skip ring too leaves no way to skip; routeFromIntent then finds adPageShow false
     * and enters the app directly.
     */
    private void hideStartImage() {
        startImage.setVisibility(View.GONE);
        jumpProgress.setVisibility(View.GONE);
    }

    /**
     * A launch with a URI scheme is parsed into a PageSegue; when it names a destination class the
     * router opens that page and this activity finishes. Otherwise, like a plain launch, it starts
     * the skip countdown if a start image is shown, or enters the app.
     */
    protected void routeFromIntent() {
        if ((this.getIntent() != null) && StringUtil.isNotEmpty(this.getIntent().getScheme())) {
            LogUtil.d(TAG, "getIntentData  scheme:" + this.getIntent().getScheme() + " uri:" + this.getIntent().getData());

            PageSegue pageSegue = PageSegueParser.parse(this.getIntent());
            if (pageSegue != null && StringUtil.isNotEmpty(pageSegue.getDestClass())) {
                LogUtil.i("@Tobin Validator.isNotEmpty(pageSegue.getDestClass  ");
                new PageRouter(this).go(pageSegue);
                finish();
            } else {
                if (adPageShow) {
                    LogUtil.i("@Tobin mIsAdPageShow");
                    startSkipTimer();
                } else {
                    LogUtil.i("@Tobin mIs not AdPageShow");
                    enterApp();
                }
            }

        } else {
            if (adPageShow) {
                LogUtil.i("@Tobin mIsAdPageShow 2");
                startSkipTimer();
            } else {
                LogUtil.i("@Tobin mIs not AdPageShow2");
                enterApp();
            }
        }
    }

    /**
     * Reuses one ActivityHandler per activity; the handler turns each message code into ring
     * progress on the thread that created it.
     */
    private void startSkipTimer() {
        if (null == handler) {
            handler = new ActivityHandler(this);
        }

        LogUtil.i("@Tobin timer start");
        // Runs every 1 ms after a 300 ms delay; each tick sends the next counter value, and once
        // skipCounter passes 2000 (after values 0 to 2000 have been sent) it enters the app and
        // cancels itself. That gives roughly 2.3 seconds, longer if ticks run late.
        skipTimerTask = new TimerTask() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                try {
                    if (skipCounter > 2000) {
                        enterApp();
                        this.cancel();
                    } else {
                        Message message = new Message();
                        message.what = skipCounter++;
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        // 间隔1毫秒开启
        Timer timer = new Timer(true);
        jumpProgress.setVisibility(View.VISIBLE);
        timer.schedule(skipTimerTask, 300, 1);
    }

    /**
     * requiredPermissions comes from the base class. All granted starts the presenter; on a later
     * launch with no rationale to show, a permission already marked as denied goes to the
     * denied-permission flow and the system request is used otherwise; on the first launch, or
     * when a rationale should be shown, the explanatory dialog comes first.
     */
    public void checkPermissions() {
            if (PermissionHelper.hasPermissions((Context) this, requiredPermissions)) {
                initPresenter();
            } else if (!PermissionHelper.shouldShowRationale(this, requiredPermissions) && !isFirstLaunch) {
                if (PermissionUtil.hasDeniedPermission(this, requiredPermissions)) {
                    handleDeniedPermissions();
                } else {
                    LogUtil.i("@Tobin first request permission");
                    ActivityCompat.requestPermissions(this, requiredPermissions, 0);
                }
            } else {
                LogUtil.i("@Tobin first show Rational");
                showPermissionDialog();
            }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

            LogUtil.i("Tobin ----------------------------result-------------------------");
            // Any permission result marks the install as past its first launch, so later launches
            // may go to the system request or settings prompts directly.
            PrefUtil.putString("release_tip", "permission_first");
            isFirstLaunch = false;

            // A result whose length differs from requiredPermissions comes from the dialog's
            // request for only the missing subset, so the full set is checked again instead of
            // reading grantResults.
            if (grantResults.length != requiredPermissions.length) {
                if (!(PermissionHelper.hasPermissions((Context) this, requiredPermissions))) {
                    handleDeniedPermissions();
                } else {
                    initPresenter();
                }
            } else if (requestCode == 0) {
                // Below target SDK 23 the result array may not show the real state, so the granted
                // state is queried again; both this branch and the next end in initPresenter when
                // all are granted and in the denied flow otherwise.
                if (PermissionHelper.getTargetSdkVersion(this) < 23 && !(PermissionHelper.hasPermissions((Context) this, requiredPermissions))) {
                    handleDeniedPermissions();
                } else if (PermissionHelper.hasPermissions((Context) this, requiredPermissions)) {
                    initPresenter();
                } else {
                    handleDeniedPermissions();
                }
            }

    }

    /**
     * A logged-in user is reported to the login service, user info is fetched if none is loaded
     * yet, and the presenter is initialised. A user who is not logged in goes to the login check
     * after 500 ms and this activity finishes; the two branches differ only in the log text and in
     * passing this activity or the base class context.
     */
    void enterApp() {
        if (AccountManager.isLogin()) {
            SdkManager.getLoginService().onLogin();
            LogUtil.i("@Tobin is login");
            if (UserManager.getUser() == null) {
                SdkManager.getUserService().fetchUserInfo(AccountManager.getAccount().getUid());
            }
            if (presenter != null) {
                presenter.initialize();
            }
        } else if (!htmlShowed) {
            LogUtil.i("@Tobin !mIsHtmlShowed");
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void run() {
                    LogUtil.i("@Tobin startloginchoose1");
                    Navigator.checkLogin(FirstActivity.this);
                    overridePendingTransition(0, R.anim.maginify_fade_out);
                    finish();
                }
            }, 500);
        } else {
            LogUtil.i("@Tobin mIsHtmlShowed");
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void run() {
                    LogUtil.i("@Tobin startloginchoose2");
                    Navigator.checkLogin(context);
                    overridePendingTransition(0, R.anim.maginify_fade_out);
                    finish();
                }
            }, 500);
        }
    }

    /**
     * Lists in one dialog the permissions that are still missing (phone state, location, storage)
     * and asks for just those when Next is tapped. Cancelling the dialog flushes the event tracker
     * and exits the app.
     */
    private void showPermissionDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.cancelListener(new DialogInterface.OnCancelListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onCancel(DialogInterface dialog) {
                EventTracker.getInstance().flush();
                AppLifecycle.exit();
            }
        });

        View view = getLayoutInflater().inflate(R.layout.partial_permission_first, (ViewGroup) findViewById(R.id.permission_dialog));

        TextView tvPhone = (TextView) view.findViewById(R.id.phone);
        TextView tvLocation = (TextView) view.findViewById(R.id.location);
        TextView tvStorage = (TextView) view.findViewById(R.id.storage);
        Button btnNext = (Button) view.findViewById(R.id.next_step_btn);

        // Final so the Next button listener can capture the list of missing permissions built
        // below.
        final String[] missingPermission;

        List<String> arrayList = new ArrayList<>();

        if (!PermissionHelper.hasPermissions(context, new String[]{Manifest.permission.READ_PHONE_STATE})) {
            tvPhone.setVisibility(View.VISIBLE);
            arrayList.add(Manifest.permission.READ_PHONE_STATE);
        } else {
            tvPhone.setVisibility(View.GONE);
        }
        // Location counts as missing if either coarse or fine access is missing, and both are
        // requested together.
        if (!PermissionHelper.hasPermissions(context, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}) || !PermissionHelper.hasPermissions(context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION})) {
            tvLocation.setVisibility(View.VISIBLE);
            arrayList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            arrayList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
            tvLocation.setVisibility(View.GONE);
        }
        if (!PermissionHelper.hasPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            tvStorage.setVisibility(View.VISIBLE);
            arrayList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            tvStorage.setVisibility(View.GONE);
        }

        // Size 2 with coarse location in the list means only the two location permissions are
        // missing, because phone and storage each add one entry. In that case, when a location
        // rationale should be shown, no dialog appears: the phone-state rationale result picks
        // between the denied flow and starting up without location.
        if (arrayList.size() == 2 && arrayList.contains(Manifest.permission.ACCESS_COARSE_LOCATION) && PermissionHelper.shouldShowRationale(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION})) {
            if (!PermissionHelper.shouldShowRationale(this, new String[]{Manifest.permission.READ_PHONE_STATE})) {
                handleDeniedPermissions();
            } else {
                initPresenter();
            }
            return;
        } else {
            missingPermission = arrayList.toArray(new String[arrayList.size()]);
        }

        // The dialog is shown before the button listener is set, so the listener can capture the
        // dialog in order to dismiss it.
        final MaterialDialog dialog = builder.customView(view, true).show();

        btnNext.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Request code 0 sends the answer to the requestCode == 0 branch of
                // onRequestPermissionsResult, unless its length differs from requiredPermissions.
                ActivityCompat.requestPermissions(FirstActivity.this, missingPermission, 0);
            }
        });
    }

    /**
     * Picks one prompt for what is still denied, in order: the explanatory dialog when a rationale
     * applies to phone state or storage, then a settings prompt for phone state, then one for
     * storage. When only location is missing the app starts without it; with everything granted
     * nothing happens.
     */
    void handleDeniedPermissions() {
        if (PermissionHelper.shouldShowRationale(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            showPermissionDialog();
            return;
        }

        // Ask for access phone state
        if (!(PermissionHelper.hasPermissions(this.context, new String[]{Manifest.permission.READ_PHONE_STATE}))) {
            // With closeOnCancel true, refusing this prompt exits the app, so phone state and
            // storage are needed to continue.
            showPermissionRationale(R.string.permission_phone_content, true);
            return;
        }
        // Ask for WRITE_EXTERNAL_STORAGE
        if (!(PermissionHelper.hasPermissions(this.context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}))) {
            showPermissionRationale(R.string.permission_storage_content, true);
            return;
        }
        // Only location is missing: start up the app without it
        if (!(PermissionHelper.hasPermissions(this.context, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION})) || !(PermissionHelper.hasPermissions(this.context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}))) {
            initPresenter();
        }
    }

    /**
     * When closeOnCancel is false, the negative button starts the presenter instead of exiting.
     * The dialog cannot be cancelled, so one of its two buttons must close it, and dismissal
     * clears permissionDialogShowing.
     */
    private void showPermissionRationale(@StringRes int reason, final boolean closeOnCancel) {
        if (!permissionDialogShowing) {
            permissionDialogShowing = true;
            new MaterialDialog.Builder(context)
                    .title(R.string.permission_request)
                    .content(reason)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            openAppSettings();
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            if (closeOnCancel) {
                                EventTracker.getInstance().flush();
                                AppLifecycle.exit();
                            } else {
                                initPresenter();
                            }
                        }
                    })
                    .dismissListener(new DialogInterface.OnDismissListener() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            permissionDialogShowing = false;
                        }
                    })
                    .cancelable(false)
                    .positiveText(R.string.go_set_permission)
                    .negativeColorRes(R.color.home_gray_8)
                    .negativeText(R.string.cancel)
                    .show();
        }
    }

    private void openAppSettings() {
        // Set before leaving so that onRestart skips its own check and onActivityResult, with
        // request code 11, reruns checkPermissions.
        settingsOpened = true;
        PermissionNavigator.openPermissionSettings(this, 11);
    }

    /**
     * Holds the activity through a SoftReference so that pending progress messages do not keep it
     * reachable. When the activity is gone, all queued messages are dropped; otherwise msg.what is
     * drawn as the ring's progress.
     */
    private static class ActivityHandler extends Handler {
        private SoftReference<FirstActivity> activityRef;

        ActivityHandler(FirstActivity activity) {
            activityRef = new SoftReference<>(activity);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FirstActivity activity = activityRef.get();
            if (activity == null) {
                this.removeCallbacksAndMessages(null);
            } else {
                activity.jumpProgress.setSubCurProgress(msg.what);
                activity.jumpProgress.invalidate();
            }
        }
    }

    /**
     * Builds the encoded cache key for the URI and looks it up first in the main disk cache, then
     * in the small-image disk cache. It returns the backing file of the first hit, or null when
     * the URI is null, neither cache has the key, or the resource is gone.
     */
    public static File getCachedImageFile(Uri uri) {
        File localFile = null;
        if (uri == null) {
            return null;
        }
        ImageRequest imageRequest = ImageRequest.fromUri(uri);
        com.facebook.cache.common.CacheKey cacheKey = com.facebook.imagepipeline.cache.DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(
                imageRequest, null);
        if (com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey))
        {
            com.facebook.binaryresource.BinaryResource resource = com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
            localFile = resource != null ? ((com.facebook.binaryresource.FileBinaryResource) resource).getFile() : null;
        }
        else if (com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance().getSmallImageFileCache().hasKey(cacheKey))
        {
            com.facebook.binaryresource.BinaryResource localResource = com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance().getSmallImageFileCache().getResource(cacheKey);
            localFile = localResource != null ? ((com.facebook.binaryresource.FileBinaryResource) localResource).getFile() : null;
        }

        return localFile;
    }

    public void startLogging(){
        // Called last in initPresenter, so the log file is opened only after permissions are
        // settled and routing has run.
        LogWriter.open(LogUtil.LOG_FILE_PATH, 100000000L, 100).trim();
    }

}

/*
 * Hosts the main tabbed screen and coordinates several start-up jobs around it. On creation it
 * builds the tab bar, picks a starting tab from intent extras, reloads a cached channel, syncs
 * direct messages and may show a logout notice. initData starts AMap location updates; their
 * results are cached in preferences and broadcast as ChannelEvents. On each resume, a notice image
 * named in preferences is shown in a full-screen popup, either loaded from a local cache file or
 * fetched through Fresco. Presenter callbacks drive the continue-live and update flows, and the
 * activity stays registered on EventBus from onCreate to onDestroy.
 */
package com.elveza.emlive.home.view.activity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.elveza.cache.CacheManager;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.AppUtils;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.BitmapUtil2;
import com.elveza.emlive.AppLifecycle;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.common.anim.FallInterpolator;
import com.elveza.emlive.common.statistics.EventTracker;
import com.elveza.emlive.common.util.StatusBarUtil;
import com.elveza.emlive.common.util.ViewSizeConfig;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.common.widget.ViewWrapper;
import com.elveza.emlive.home.event.ChannelEvent;
import com.elveza.emlive.home.event.HomeTabEvent;
import com.elveza.emlive.home.presenter.HomePresenter;
import com.elveza.emlive.home.presenter.impl.HomePresenterImpl;
import com.elveza.emlive.home.view.HomeView;
import com.elveza.emlive.sdk.SdkManager;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.event.model.SdkEvent;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.directmessage.prefs.DmPrefKeys;
import com.elveza.emlive.sdk.version.model.VersionCheck;
import com.elveza.haitunlive.push.PushManager;
import com.elveza.live.ui.MainNavigateTabBar;
import com.elveza.live.ui.ToastUtil;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

import de.greenrobot.event.EventBus;

import java.io.File;

public class HomeActivity extends BaseActivity implements AMapLocationListener, HomeView,
        MainNavigateTabBar.OnTabSelectListener {

    private static final String TAG = HomeActivity.class.getSimpleName();
    /**
     * Static flag behind isActive: set in initData and cleared in onDestroy, so it is true between
     * an instance's initialisation and its destruction.
     */
    private static boolean active = false;
    private MainNavigateTabBar tabBar;
    private ImageView releaseLive;
    private TextView releaseTip;
    /**
     * Number of release-tip bounce runs already started; it begins at 1 because the first run
     * starts before any end callback, and ReleaseTipListener stops chaining once it reaches 5.
     */
    private int releaseTipRepeatCount = 1;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; the initial 0 makes
     * the first press always count as the first of a pair.
     */
    private long lastBackPressTime = 0;
    /**
     * Coordinates stored as "longitude;latitude", passed to the live release screen and cached
     * under location_cache.
     */
    private String location;
    /**
     * Besides holding the notice window, a non-null value blocks any further notice for this
     * activity instance, since the field is never reset.
     */
    private PopupWindow noticePopup;

    private AMapLocationClient locationClient = null;
    /**
     * Channel read from the cache in initData; once onStop clears it, onChannelChanged shows no
     * continue dialog.
     */
    private Channel cachedChannel;
    private CacheManager cacheManager;
    private HomePresenter presenter;

    /**
     * Set from the latest version check; while it is true, download failures leave the update
     * dialog open.
     */
    private boolean forceUpdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initTheme();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Tabs must exist before handleIntentPage, which picks a default tab by index among the
        // tabs added here.
        setupTabs(savedInstanceState);
        Intent intent = getIntent();
        handleIntentPage(intent);
        initUserData();
        showLogoutDialog(intent);
        // Subscribes onEvent(HomeTabEvent); the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume; once a notice has been shown its preference keys are removed,
        // so it appears only once.
        showNotice();
        PushManager.refresh();
    }

    @Override
    protected void onStop() {
        if (cacheManager != null) {
            // Dropping the in-memory channel after the activity stops means a later
            // onChannelChanged no longer offers to continue the live.
            cachedChannel = null;
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
        // Releases the AMap client started in initData and nulls it so no later callback uses it.
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
        active = false;
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 100 from a launched activity sends the user to login and closes the
        // home screen.
        if (resultCode == 100) {
            Navigator.openLogin(this);
            finish();
        }
    }

    @Override
    public void refreshVersion() {
        checkVersion(false);
    }

    @Override
    protected void setStatusColor() {
        setTitleBarBackgroundColorRes(R.color.transparent);
    }

    @Override
    protected void setupSystemUi() {
        // On KitKat and later the status bar is made translucent; on Marshmallow and later,
        // content is laid out beneath it and the light-status-bar flag requests dark status icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtil.setTranslucent(this);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    protected void initData() {
        active = true;
        setupGuideTimer();
        cacheManager = CacheManager.get(this);
        // A channel saved under cache_channel, if any, is read here and reloaded later in
        // initUserData.
        cachedChannel = cacheManager.getObject("cache_channel", Channel.class);
        // The location cached by a previous run is the fallback when AMap has no last known fix.
        location = PrefUtil.getString("location_cache", null);
        presenter = new HomePresenterImpl(this);
        locationClient = new AMapLocationClient(getApplicationContext());
        AMapLocation lastKownLocation = locationClient.getLastKnownLocation();
        if (lastKownLocation != null) {
            // Longitude comes first, so longitude 120.15 and latitude 30.28 give "120.15;30.28".
            location = lastKownLocation.getLongitude() + ";" + lastKownLocation
                    .getLatitude();
            LogUtil.d(TAG, "lastKnown location" + location);
            PrefUtil.putString("location_cache", location);
        }

        // Continuous updates follow; onLocationChanged stops them once a fix is accurate enough or
        // permission is missing.
        locationClient.setLocationListener(this);
        locationClient.startLocation();

    }

    @Override
    public void initViews() {
        releaseLive = (ImageView) findViewById(R.id.release_live);
        releaseTip = (TextView) findViewById(R.id.release_tip);
        tabBar = (MainNavigateTabBar) findViewById(R.id.tabhost);
    }

    @Override
    public void bindListeners() {
        // The one-time release tip is shown after a one-second delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showReleaseTipOnce();
            }
        }, 1000);

        releaseLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReleaseClicked();
            }
        });

    }

    /**
     * Passes the current location string, which is still null if neither the cache nor AMap has
     * supplied one.
     */
    void onReleaseClicked() {
        Navigator.openLiveRelease(this, location);
        EventTracker.getInstance().trackEvent("dh.fzb");
    }

    public void onEvent(HomeTabEvent event) {
        // Switches only when the requested index differs from the tab shown, so an event naming
        // the current tab does nothing.
        if (tabBar != null && event.getTabIndex() != tabBar.getCurrentSelectedTab()) {
            tabBar.setCurrentSelectedTab(event.getTabIndex());
        }
    }

    private void showNotice() {
        // An empty image URL means no pending notice. res is the target width in pixels for the
        // image, 1080 by default.
        String url = PrefUtil.getString("notice_url", "");
        String imgUrl = PrefUtil.getString("notice_img_url", "");
        int res = PrefUtil.getInt("notice_res", 1080);

        if (!TextUtils.isEmpty(imgUrl)) {
            // A locally cached copy of the image is preferred; the image is fetched only when no
            // such file exists.
            File file = BitmapUtil2.getCachedFile(imgUrl);
            if (file != null) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                // If the cached file fails to decode, nothing is shown and the image is not
                // fetched again.
                if (bitmap != null && noticePopup == null) {
                    showNoticeDialog(url, bitmap, res);
                }
            } else {
                loadNoticeImage(url, imgUrl, res);
            }
        }

    }

    private void showNoticeDialog(final String linkUrl, @NonNull Bitmap bitmap, int res) {
        View view = getLayoutInflater().inflate(R.layout.dialog_notice, null);
        final ImageView imgUrl = (ImageView) view.findViewById(R.id.notice_img);
        final ImageView closeBtn = (ImageView) view.findViewById(R.id.close_btn);

        LogUtil.i("@Dev noticeres" + res + " ... " + bitmap.getWidth() + " ... " + bitmap
                .getHeight());
        Matrix matrix = new Matrix();
        // Scales uniformly so the image width equals res, or 1080 when res is 0: a 540x900 bitmap
        // with res 1080 gives ratio 2.0 and a 1080x1800 image.
        int right = 1080;
        if (res != 0) {
            right = res;
        }

        float widthRatio = (float) right / (float) bitmap.getWidth();
        matrix.postScale(widthRatio, widthRatio);
        imgUrl.setImageBitmap(
                Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
                        true));

        // The close button appears 600 ms later, after the popup itself has been shown at 300 ms.
        closeBtn.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeBtn.setAnimation(
                        AnimationUtils.loadAnimation(getApplicationContext(), R.anim.es_snack_in));
                closeBtn.setVisibility(View.VISIBLE);
            }
        }, 600);

        // Focus on the content view lets it receive the back key handled below.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);

        noticePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        noticePopup.setFocusable(true);

        noticePopup.setAnimationStyle(R.style.first_open_window);
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    noticePopup.dismiss();
                    result = true;
                }
                return result;
            }
        });

        // Restores the window alpha that the show step lowers to 0.5 to dim the screen behind the
        // popup.
        noticePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });

        // Showing is posted 300 ms later; if the activity is finishing by then, nothing is shown
        // and the preference keys stay, leaving the notice pending.
        findViewById(R.id.root_layout).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 0.5f;
                    getWindow().setAttributes(lp);

                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_fall_in);
                    animation.setInterpolator(new FallInterpolator());
                    imgUrl.setAnimation(animation);

                    noticePopup.showAtLocation(findViewById(R.id.root_layout), Gravity.CENTER, 0, 0);

                    // Removing the keys only after the popup is shown marks the notice as
                    // consumed.
                    PrefUtil.remove("notice_img_url");
                    PrefUtil.remove("notice_url");
                }
            }
        }, 300);

        // Without a link the image is not clickable; with one, a tap opens the page and closes the
        // popup.
        if (!TextUtils.isEmpty(linkUrl)) {
            imgUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.openWebPage(context, linkUrl);
                    noticePopup.dismiss();
                }
            });
        }

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noticePopup.dismiss();
            }
        });
    }

    /**
     * Fetches and decodes the image through the Fresco pipeline; because results are delivered on
     * the UI-thread executor, the callback can build views directly.
     */
    private void loadNoticeImage(final String url, @NonNull String imgUrl, final int res) {
        ImageRequest imageRequest = ImageRequest.fromUri(imgUrl);
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        UiThreadImmediateExecutorService executor = UiThreadImmediateExecutorService.getInstance();
        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(imageRequest, null);
        dataSource.subscribe(
                new BaseBitmapDataSubscriber() {
                    @Override
                    public void onNewResultImpl(@Nullable Bitmap bitmap) {
                        // Same guard as in showNotice, so a popup created in the meantime is not
                        // duplicated.
                        if (bitmap != null && noticePopup == null) {
                            showNoticeDialog(url, bitmap, res);
                        }
                    }

                    @Override
                    public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                        // a failed download simply shows no notice
                    }
                },
                executor);
    }

    /**
     * 双击退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the activity was opened from an H5 page, back only finishes it. Otherwise, if
        // AppUtils.shouldExitApp is true, a press more than 2000 ms after the last toast shows the
        // toast again, and a press within 2000 ms flushes tracking and exits. For example, presses
        // at 5000 and 6500 exit, while presses at 5000 and 7500 toast twice. If shouldExitApp is
        // false, one press exits.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent foo = getIntent();
            if (foo != null && foo.getBooleanExtra("isFormH5", false)) {
                finish();
            } else if (AppUtils.shouldExitApp() && System.currentTimeMillis() - lastBackPressTime > 2000) {
                ToastUtil.show(R.string.twice_exit);
                lastBackPressTime = System.currentTimeMillis();
            } else {
                EventTracker.getInstance().flush();
                AppLifecycle.exitApp();
            }

            // The back key is always consumed here, so the default back handling never runs.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onChannelChanged(Channel channel) {
        // Needs both the stored cache entry and the in-memory copy; showContinueLiveDialog removes
        // the entry first, so the dialog is offered at most once per cached channel.
        if (cacheManager.getObject("cache_channel", Channel.class) != null &&
                cachedChannel != null) {
            showContinueLiveDialog(channel);
        }
    }

    @Override
    public void onVersionChecked(VersionCheck versionCheck) {
        if (versionCheck.isNew()) {
            // Remembered so that onDownloadFailed and onDownloadError know whether the update
            // dialog may be closed.
            forceUpdate = versionCheck.isForce();
            showUpdateDialog(versionCheck, true);
        }
    }

    @Override
    public void onDownloadFailed() {
        ToastUtil.show(R.string.downloading_file_failed);
        // For a forced update the dialog stays open after a failed download; otherwise it is
        // closed.
        if (!forceUpdate) {
            closeUpdateDialog();
        }
    }

    @Override
    public void onDownloadError() {
        ToastUtil.show(R.string.downloading_file_failed);
        if (!forceUpdate) {
            closeUpdateDialog();
        }
    }

    @Override
    public void onTabSelected(MainNavigateTabBar.TabHolder tabInfo) {
        // Tapping the first tab while it is already current posts an SdkEvent of type 3 in
        // addition to the tab event.
        if (tabBar.getCurrentSelectedTab() == 0 && tabInfo.index == 0) {
            EventBus.getDefault().post(new SdkEvent().setType(3));
        }
        // Every selection is broadcast as a HomeTabEvent with source 0, which also reaches this
        // activity's own onEvent.
        EventBus.getDefault().post(new HomeTabEvent(tabInfo.index).setSource(0));

        // Only the tabs tagged 首页 and 我 are tracked; the other tabs send no event.
        if ("首页".equals(tabInfo.tag)) {
            EventTracker.getInstance().trackEvent("dh.sy");
        } else if ("我".equals(tabInfo.tag)) {
            EventTracker.getInstance().trackEvent("dh.w");
        }


    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (null != location) {
            LogUtil.i("@Dev error code is : +++++++ " + location.getErrorCode());

            // Error code 0 is a valid fix: the location is cached and any stored error cleared. A
            // fix with accuracy under 100 stops updates and posts a ChannelEvent of type 0 with
            // the coordinates, e.g. 35 stops, 150 keeps listening.
            if (location.getErrorCode() == 0) {
                this.location = location.getLongitude() + ";" + location
                        .getLatitude();
                PrefUtil.remove("location_err");
                PrefUtil.putString("location_cache", this.location);
                LogUtil.d(TAG, "location update:" + this.location + ",accuray:" +
                        location.getAccuracy());
                if (location.getAccuracy() < 100 && locationClient != null) {
                    locationClient.stopLocation();
                    EventBus.getDefault().post(new ChannelEvent(0, this.location));
                }
            } else if (location.getErrorCode() == 12) {
                PrefUtil.remove("location_cache");
                PrefUtil.putString("location_err", "NO_PERMISSION");
                PrefUtil.putString("release_location", "location_off");
                locationClient.stopLocation();
                EventBus.getDefault().post(new ChannelEvent(2, ""));
            }
        }
    }

    public static boolean isActive() {
        return active;
    }

    private void initUserData() {
        // Reloads a channel left over from a previous session through the presenter.
        if (cachedChannel != null) {
            presenter.loadChannel(cachedChannel.getId());
        }

        Account account = AccountManager.getAccount();

        if (account != null) {
            // Syncs direct messages for a logged-in user, starting from the latest stored message
            // id, or -1 when none is stored.
            SdkManager.getMessageService().syncMessages(account.getUid(),
                    PrefUtil.getLong(DmPrefKeys.latestMessageIdKey(), -1L));
        }
    }

    @SuppressWarnings("unchecked")
    private void setupTabs(Bundle state) {
        // Nothing is set up when the tab bar is null. State is restored before tabs are added, and
        // the order of addTab calls fixes the indexes used by handleIntentPage, e.g. home_me
        // selects index 4, the fifth tab added.
        if (tabBar != null) {
            tabBar.restoreState(state);
            tabBar.setTabSelectListener(this);
            tabBar.addTab(com.elveza.emlive.home.view.fragment.HomeLiveFragment.class,
                    new MainNavigateTabBar.TabParam(R.drawable.icon_home_normal, R.drawable.icon_home_pressed, "首页"),
                    null);
            tabBar.addTab(com.elveza.emlive.home.view.fragment.LiveNewFragment.class,
                    new MainNavigateTabBar.TabParam(R.drawable.icon_discover_normal, R.drawable.icon_discover_pressed, "发现"),
                    null);
            tabBar.addTab(com.elveza.emlive.home.view.fragment.LiveNewFragment.class,
                    new MainNavigateTabBar.TabParam(R.drawable.icon_discover_normal, R.drawable.icon_discover_pressed, "发现"),
                    null);
            tabBar.addTab(com.elveza.emlive.home.view.fragment.LiveConcernFragment.class,
                    new MainNavigateTabBar.TabParam(R.drawable.icon_follow_normal, R.drawable.icon_follow_pressed, "关注"),
                    null);
            tabBar.addTab(com.elveza.emlive.user.view.fragment.HomeMeFragment.class,
                    new MainNavigateTabBar.TabParam(R.drawable.icon_me_normal, R.drawable.icon_me_pressed, "我"),
                    null);
        }
    }

    private void setupGuideTimer() {
        new ViewSizeConfig().setSize(DensityUtil.dpToPx(50f));
    }

    private void showReleaseTipOnce() {
        // The release_tip preference makes this a one-time hint: the first run stores
        // release_first and animates, and later runs hide the tip.
        String release = PrefUtil.getString("release_tip", null);
        if (release != null && release.equals("release_first")) {
            releaseTip.setVisibility(View.GONE);
        } else {
            PrefUtil.putString("release_tip", "release_first");
            releaseTip.setText(R.string.live_release_tip);
            startReleaseTipAnimation();
        }
    }

    /**
     * Fades the tip in, then starts the bounce sequence when that animation ends.
     */
    private void startReleaseTipAnimation() {
        releaseTip.setVisibility(View.VISIBLE);
        Animation animationShow = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.anim_release_tip_show);
        releaseTip.startAnimation(animationShow);
        animationShow.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                //do nothing
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                runReleaseTipBounce();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                //do nothing
            }
        });
    }

    private void runReleaseTipBounce() {
        // Each bounce animates releaseTip through a ViewWrapper target, and ReleaseTipListener
        // chains the next run when one ends.
        AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(getApplicationContext(),
                R.animator.animator_release_tip_show);
        set.setTarget(new ViewWrapper(releaseTip));
        set.start();
        set.addListener(new ReleaseTipListener());
    }


    /**
     * With the count starting at 1, the runs ending at counts 1 to 4 each start another, giving
     * five bounces in all, after which the hide animation plays.
     */
    private class ReleaseTipListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {
            //do nothing
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (releaseTipRepeatCount < 5) {
                releaseTipRepeatCount++;
                runReleaseTipBounce();
            } else {
                Animation animationHide = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.anim_release_tip_hide);
                releaseTip.startAnimation(animationHide);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            //do nothing
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            //do nothing
        }
    }

    private void handleIntentPage(Intent intent) {
        // Only intents flagged isFormH5 choose a starting tab. Page names map to tab indexes 3, 0,
        // 1 and 4; unknown names are only logged, and the bar keeps its default.
        if (intent.getBooleanExtra("isFormH5", false)) {
            Intent foo = getIntent();
            String page = foo.getStringExtra("page");
            if (!TextUtils.isEmpty(page)) {
                if ("home_live_concern".equals(page)) {
                    tabBar.setDefaultSelectedTab(3);
                } else if ("home_live_hot".equals(page)) {
                    tabBar.setDefaultSelectedTab(0);
                } else if ("home_live_new".equals(page)) {
                    tabBar.setDefaultSelectedTab(1);
                } else if ("home_me".equals(page)) {
                    tabBar.setDefaultSelectedTab(4);
                } else {
                    LogUtil.d(TAG, "unSupport Page:" + page);
                }
            }
        }
    }

    private void showContinueLiveDialog(final Channel channel) {
        // Removed before the dialog appears, so a later onChannelChanged finds no entry. The
        // dialog is not cancelable, so one of the two buttons must be chosen.
        cacheManager.remove("cache_channel");
        new MaterialDialog.Builder(this)
                .title(getString(R.string.tishi))
                .titleColor(ContextCompat.getColor(this, R.color.black))
                .content(getString(R.string.continue_live))
                .positiveText(R.string.agree)
                .negativeText(R.string.disagree)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        cacheManager.remove("cache_channel");
                        Navigator.openLive(HomeActivity.this, channel);
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                cacheManager.remove("cache_channel");
                // Declining closes the cached channel through the channel service instead of
                // resuming it.
                SdkManager.getChannelService().closeChannel(channel.getId());
            }
        }).cancelable(false).show();
    }

    private void showLogoutDialog(Intent intent) {
        // Shown only when the launching intent sets isLogoutFromLive; the message text comes from
        // the logoutFromLiveMsg extra.
        if (intent != null && intent.getBooleanExtra("isLogoutFromLive", false)) {
            MaterialDialog.Builder noticeDialog = new MaterialDialog.Builder(this);
            noticeDialog.cancelable(true);
            noticeDialog.title(R.string.notify).content(intent.getStringExtra("logoutFromLiveMsg")).onPositive(
                    new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog,
                                            @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    }).positiveText(R.string.sure);
            MaterialDialog dialog = noticeDialog.build();
            dialog.show();
        }
    }
}

/*
 * Hosts the five-tab home screen. Tab index i is backed by launchers.get(i), and each tab's
 * fragment is created lazily, then hidden or shown rather than replaced. onCreate builds the
 * lifecycle observers, the launcher elements and the tab views in that order, then opens the tab
 * whose launcher resolves the starting intent. Tab clicks are the one path for switching: back
 * handling and setElement both simulate a click, so the refresh icon, sidebar pausing and tracking
 * stay consistent. As LauncherHost, the activity lets elements switch tabs, query the veil and
 * queue tasks, and it sends an auto-refresh broadcast after a long absence.
 */
package com.elveza.android.module.launcher.internal.home;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.AccountExitHelper;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.startup.task.LauncherOrderTask;
import com.elveza.android.berlin.startup.task.LauncherOrderTaskManager;
import com.elveza.android.berlin.observers.LauncherInitObserver;
import com.elveza.android.berlin.observers.LauncherRouterObserver;
import com.elveza.android.berlin.observers.LauncherUpdateObserver;
import com.elveza.android.berlin.observers.ShortCutObserver;
import com.elveza.android.deeplink.DeepLinkHandler;
import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.logevent.helper.PhoneInfoHelper;
import com.elveza.android.logevent.launcher.LogEventUtil;
import com.elveza.android.message.MessageCounter;
import com.elveza.android.module.launcher.internal.clipboard.ClipboardMonitor;
import com.elveza.android.module.launcher.internal.dexopt.DexOptimizer;
import com.elveza.android.module.launcher.internal.home.helpers.LaunchAdDialog;
import com.elveza.android.module.launcher.internal.home.ui.AdviseListSwitch;
import com.elveza.android.module.launcher.internal.splash.SplashHomeObserver;
import com.elveza.android.news.base.NewsFragmentFactory;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.android.util.ActionEvent;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.DeviceFlags;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ProxyUtils;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.ViewUtil;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;
import com.elveza.launcher.LauncherCallback;
import com.elveza.launcher.VeilListener;
import com.elveza.launcher.LauncherElement;
import com.elveza.launcher.LauncherHost;
import com.elveza.launcher.LauncherTask;
import com.elveza.launcher.spi.LauncherFactory;
import com.elveza.stock.panel.PanelHost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 首页 主Activity
 */
public class HomeActivity extends BaseActivity implements LauncherHost {

    /**
     * Wall-clock time recorded about one second after onStop; onResume compares it with
     * refreshIntervalMs.
     */
    private long lastStopTime;
    /**
     * Kept in its own field because registerObservers and onNewIntent both call it directly.
     */
    private LauncherRouterObserver routerObserver;

    private ViewStub veilStub;//面纱

    /**
     * Stays null until the first registerTask call, which is why onDestroy checks for null before
     * clearing it.
     */
    @Nullable private List<LauncherTask> pendingLaunchers;//本地待启动

    /**
     * Created once in onCreate. Tab clicks pause it when leaving tab 0 and resume it on returning
     * there.
     */
    private LaunchAdDialog sidebarHelper;

    /**
     * True only when AdviseListSwitch reports both lists off; it decides whether tab 0 can show
     * the refresh icon.
     */
    private boolean refreshEnabled;
    private ImageView homeIcon;
    private TextView homeLabel;
    /**
     * Records which icon tab 0 currently shows, so setRefreshing swaps images only on a real
     * change.
     */
    private boolean refreshing;

    /**
     * This order defines the tab indexes and must match the order in which initLaunchers adds
     * elements. fragments and tabViews are sized from this array.
     */
    private int[] tabIds = new int[]{
            R.id.btn1,
            R.id.btn2,
            R.id.btn3,
            R.id.btn4,
            R.id.btn5,
    };

    private Fragment[] fragments = new Fragment[tabIds.length];
    public LinearLayout[] tabViews = new LinearLayout[tabIds.length];
    /**
     * Index of the visible tab; switchFragment callers pass it as the from tab, and back handling
     * reads it.
     */
    private int currentTab;

    /**
     * Set by the delayed runnable in onStop and consumed once in onResume.
     */
    private boolean needRefreshOnResume = false;

    /**
     * 600,000 ms between a stop and a resume before the auto-refresh broadcast is sent.
     */
    private final int refreshIntervalMs =
            10 * 60 * 1000; //10分钟
    /**
     * Starts at 0, so the first back press is always far beyond exitConfirmIntervalMs and shows
     * the toast.
     */
    private Long lastBackPressTime = 0L;

    private final int exitConfirmIntervalMs = 2000; //2s内第二次退出提示

    /**
     * Filled by initLaunchers. A list position equals a tab index, which createFragment,
     * setTabSelected and setElement all rely on.
     */
    private List<LauncherElement> launchers = new ArrayList<>();
    /**
     * Holds the observers created in onCreate until onDestroy clears the list.
     */
    private List<android.arch.lifecycle.LifecycleObserver> lifecycleObservers = new ArrayList<>();
    /**
     * Created with the activity on the main thread; runs the delayed bookkeeping posted in onStop.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogEventUtil.init(new String[]{});

        super.onCreate(savedInstanceState);

        DexOptimizer.optimize(this);

        // The switch must be loaded before isBothListsOff is read on the next line.
        AdviseListSwitch.loadListSwitch();
        refreshEnabled = AdviseListSwitch.isBothListsOff();

        // The layout must be set before initTabs, which looks up the tab views and the veil stub.
        setContentView(R.layout.activity_em_home);

        lifecycleObservers.add(new LauncherInitObserver(this, getLifecycle()));
        lifecycleObservers.add(new LauncherUpdateObserver(this, getLifecycle()));
        routerObserver = new LauncherRouterObserver(this, getLifecycle());
        lifecycleObservers.add(routerObserver);
        //注册动态快捷方式监听
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            lifecycleObservers.add(new ShortCutObserver(this, getLifecycle()));
        }

        // Launchers must exist before the start tab is chosen, because both the intent lookup and
        // getFragment read the list.
        initLaunchers();

        initTabs();

        // Any failure while reading the widget extra ends the activity before any tab is shown.
        try {
            handleWidgetIntent();
        } catch (Exception e) {
            finish();
            return;
        }

        // The start tab is the first launcher whose resolveUri returns non-null for the launch
        // intent, otherwise tab 0. For example, if only element 3 matches, tab 3 opens.
        int position = 0;

        try {
            for (int i = 0; i < launchers.size(); i++) {
                LauncherElement element = launchers.get(i);
                if (element.resolveUri(getIntent()) != null) {
                    position = i;
                    break;
                }
            }
        } catch (Exception e) {
            finish();
            return;
        }

        showTab(position);

        registerObservers();
        // Guarded so the dialog helper is created and started only once for this instance.
        if (sidebarHelper == null) {
            sidebarHelper = new LaunchAdDialog();
            sidebarHelper.start(this);
        }
        getLifecycle().addObserver(new SplashHomeObserver());

        LogEventUtil.logEvent("home_activity_on_create");
        // Logs device identifiers, the channel id and the proxy settings at debug level.
        Logger3.debug("HomeActivity",
                "AndroidId == " + DeviceIdFacade.getAppDeviceId(this) + "\n" +
                        "Euid == " + DeviceIdFacade.getSecureAndroidId(this) + "\n" +
                        "Imei == " + DeviceIdFacade.getDeviceIdCompat(this) + "\n" +
                        "InstanceID == " + DeviceIdFacade.getInstanceId(this) + "\n" +
                        "BuildTime == 2020-11-24 15:21" + "\n" +
                        "BuildVersion == fded0e1ce" + "\n" +
                        "Channel == " + AppUtil2.getChannelId() + "\n" +
                        "HasProxy == " + ProxyUtils.isProxySet() + "\n" +
                        "Proxy == " + ProxyUtils.getProxyHost() + ":" + ProxyUtils.getProxyPort());
    }

    /**
     * Hands the router observer and the clipboard monitor, in that array order, to the shared
     * order-task manager and starts it; onDestroy resets the manager.
     */
    private void registerObservers() {
        LauncherOrderTaskManager orderTaskManager = LauncherOrderTaskManager.getInstance();
        orderTaskManager
                .register(new LauncherOrderTask[]{routerObserver,
                        ClipboardMonitor.getInstance(this)});
        orderTaskManager.start();
    }

    @Override
    protected void onSetStatusBar(Activity activity) {
        // On devices without translucent support the status bar is left untouched.
        if (isTranslucentSupport()) {
            StatusBarUtil.setStatusBar(this, 0, null);
        }
    }

    /**
     * Builds one element per entry of tabIds, in tab order, from module services. Each element
     * gets this activity as host, so it can call setElement or registerTask.
     */
    private void initLaunchers() {
        launchers.add(ModuleRouter.getService(LauncherFactory.class).createElement(getLifecycle()));
        launchers.add(ModuleRouter.getService(NewsFragmentFactory.class).createLauncherBinding(getLifecycle()));
        launchers.add(ModuleRouter.getService(PanelHost.class).createCompactPanel(this, getLifecycle()));
        launchers.add(ModuleRouter.getService(PanelHost.class).createPanel(this, getLifecycle()));
        launchers.add(ModuleRouter.getService(TradeConfig.class).createPresenter(this, getLifecycle()));
        for (LauncherElement launcher : launchers) {
            launcher.setHost(this);
        }
    }

    /**
     * Returns the live list, not a copy; onDestroy clears it.
     */
    public List<LauncherElement> getLaunchers() {
        return launchers;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later intents are handed to the router observer; the visible tab is not re-resolved
        // here.
        routerObserver.onNewIntent(intent);
    }

    /**
     * Attaches one click listener per tab view, each capturing its own index in tab.
     */
    private void initTabs() {
        veilStub = findViewById(R.id.veilBg);
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i] = findViewById(tabIds[i]);
            final int tab = i;
            tabViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the already selected tab 0 does not switch fragments. It posts event
                    // 754 with an empty Bundle and spins the icon if it currently shows refresh.
                    if (tab == 0 && tabViews[tab].isSelected()) {
                        BusEvent.post(754, new Bundle());
                        if (refreshing) {
                            startRotateAnimation();
                        }
                        return;
                    }

                    // Leaving for any other tab restores the normal home icon and pauses the
                    // sidebar. Returning to tab 0 turns the refresh icon on when enabled, logs the
                    // click and lets the sidebar show.
                    if(tab != 0) {
                        setRefreshing(false);
                        if(sidebarHelper != null) {
                            sidebarHelper.setPaused(true);
                        }
                    } else {
                        if (refreshEnabled) {
                            setRefreshing(true);
                            HashMap<String, Object> extMap = new HashMap<>();
                            extMap.put("freshTip", "0");
                            Tracking.trackViewSimple(v, "homepage.column.trend", extMap, "click", false);
                        }
                        if(sidebarHelper != null) {
                            sidebarHelper.setPaused(false);
                            sidebarHelper.showWhenReady();
                        }
                    }

                    // Every tab view is deselected before the clicked one is marked, so exactly
                    // one stays selected.
                    for (int j = 0; j < tabViews.length; j++) {
                        tabViews[j].setSelected(false);
                    }
                    LinearLayout tab_ll = (LinearLayout) v;
                    tab_ll.setSelected(true);
                    // Tracking ids are offset by one: tab 1 uses tabTrackIds[0], and tab 0 is not
                    // tracked here.
                    if (tab > 0) {
                        Tracking.newEvent(ActionEvent.tabTrackIds[tab - 1], v).send();
                    }

                    // Errors during the fragment switch are printed and swallowed, and the tab
                    // selection has already been updated by then.
                    try {
                        switchFragment(currentTab, tab);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        //非正常现象
                    }
                }
            });
        }
    }

    /**
     * Used for the start tab. Replace followed by executePendingTransactions adds the fragment at
     * once, so later isAdded checks in switchFragment see it.
     */
    private void showTab(int position) {
        this.getSupportFragmentManager().beginTransaction().replace(R.id.tab_main_content, getFragment(position)).commit();
        this.getSupportFragmentManager().executePendingTransactions();
        tabViews[position].setSelected(true);
        currentTab = position;

        // Starting on tab 0 shows the refresh icon immediately when refreshing is enabled.
        if(position == 0 && refreshEnabled) {
            setRefreshing(true);
        }
    }

    public void scrollTabIntoView(final int position) {
        ViewUtil.scrollIntoView(tabViews[position]);
    }

    /**
     * Fragments stay alive between switches: the old one is hidden, and the new one is added on
     * its first visit and shown afterwards. commitAllowingStateLoss lets this run even after state
     * is saved.
     */
    private void switchFragment(int from, int to) {
        Logger3.debug("HomeActivity", "switchFragment==>>>from" + from + ":" + fragments[from] + ("" + to) + ":" + fragments[to]);
        final FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        if (!getFragment(to).isAdded()) {
            fragmentTransaction.hide(getFragment(from)).add(R.id.tab_main_content, getFragment(to)).commitAllowingStateLoss();
        } else {
            fragmentTransaction.hide(getFragment(from)).show(getFragment(to)).commitAllowingStateLoss();
        }
        // Visibility callbacks go to the launchers. On a same-tab switch only the true call is
        // made, so that element is never told it became hidden.
        if (from != to) {
            setTabSelected(from, false);
            setTabSelected(to, true);
        } else {
            setTabSelected(from, true);
        }
        currentTab = to;
        // Executed immediately so the next isAdded check reflects this transaction.
        this.getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Caches per index; createFragment never returns null, so it runs at most once per tab.
     */
    private Fragment getFragment(int position) {
        if (fragments[position] == null) {
            fragments[position] = this.createFragment(position);
        }
        return fragments[position];
    }

    /**
     * Falls back to a plain HomeFragment when the element supplies no fragment.
     */
    public Fragment createFragment(int position) {
        Fragment fragment = launchers.get(position).getFragment();
        if (fragment == null) {
            return new HomeFragment();
        }
        return fragment;
    }

    /**
     * A launch with extra from set to "widget" sets AppUtil2's flag H, and exitApp2 clears it; any
     * other value leaves the flag unchanged.
     */
    private void handleWidgetIntent() {
        String from = getIntent().getStringExtra("from");
        if (from != null && from.equals("widget")) {
            AppUtil2.setFlagH(true);
        }
    }

    @Override
    protected void onResume() {
        Logger2.info("HomeActivity", "onResume");
        super.onResume();

        // The flag is cleared whether or not the interval passed, so each stop triggers at most
        // one check. Returning after 11 minutes sends the broadcast; returning after 5 minutes
        // sends nothing.
        if (needRefreshOnResume) {
            needRefreshOnResume = false;
            if (System.currentTimeMillis() - lastStopTime >= refreshIntervalMs) {
                sendBroadcast(new Intent("com.elveza.android.berlin.action.broadcast.AUTO_REFRESH_WHEN_RETURN_TO_APP"));
            }
        }

        // Runs on every resume and clears the panel service cache.
        refreshStocks();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        LogEventUtil.trackWindowFocus();

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        MessageCounter.bind(this);

    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        refreshHomeIcon();
    }

    @Override
    protected void onStop() {
        Logger2.info("HomeActivity", "onStop");

        super.onStop();

        // After one second, and only while DeviceFlags is off for this activity, records the stop
        // time and arms the resume check. The timestamp is taken when the runnable runs, about one
        // second after onStop. A resume inside that second does not see the flag yet; the flag
        // then applies to the following resume.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!DeviceFlags.isFlagEnabled(HomeActivity.this)) {
                    lastStopTime = System.currentTimeMillis();
                    needRefreshOnResume = true;
                }
            }
        }, 1000);

    }

    @Override
    protected void onDestroy() {
        // Teardown is wrapped so that any exception is logged instead of propagating.
        try {
            super.onDestroy();
            Logger2.info("HomeActivity", "onDestroy");

            if (sidebarHelper != null) {
                sidebarHelper.dismiss();
            }

            // Clearing the lists drops the references to elements, observers and queued tasks.
            launchers.clear();
            lifecycleObservers.clear();
            if (pendingLaunchers != null) {
                pendingLaunchers.clear();
            }

            // Resets the shared manager that registerObservers started.
            LauncherOrderTaskManager.getInstance().reset();
        } catch (Exception e) {
            Logger3.error(e);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the activity is finishing, every key is consumed.
        if (isFinishing()) {
            return true;
        }
        // DPAD left and right, menu and search are swallowed here; onKeyUp also swallows the DPAD
        // pair.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }

        // The back key is always consumed. It resolves in this order: deep-link exit, element
        // handling, return to tab 0, then double-press exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (DeepLinkHandler.hasActivity()) {
                DeepLinkHandler.hasActivity();
                exitApp2();
            } else {
                // Elements are asked in list order, and the first one returning true stops the
                // search.
                for (LauncherElement element : launchers) {
                    if (element.onBackPressed()) {
                        return true;
                    }
                }
                // Goes through the tab click path so the icon, sidebar and fragment update exactly
                // as for a user tap.
                if (currentTab != 0) {
                    scrollTabIntoView(0);
                    tabViews[0].performClick();
                    return true;
                }
                Long now = System.currentTimeMillis();
                // A second press within 2000 ms exits. Presses at 0 and 1500 ms exit; presses at 0
                // and 2500 ms show the toast again and restart the window.
                if (now - lastBackPressTime <= exitConfirmIntervalMs) {
                    exitApp2();
                } else {
                    EMToast.show("再按一次退出" + PhoneInfoHelper.getAppLabel(AppContextHolder.get()));
                    lastBackPressTime = now;
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Notifies the news service, marks the page event to report on exit, clears the widget flag,
     * then exits the client and finishes the activity.
     */
    private void exitApp2() {
        ModuleRouter.getService(NewsFragmentFactory.class).onTabShown();
        ModuleRouter.getService(NewsFragmentFactory.class).onTabHidden();
        pageEvent.reportOnExit = true;
        AppUtil2.setFlagH(false);
        AccountExitHelper.exitClient();
        finish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }


    /**
     * Every result is forwarded to all launchers, whatever the request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        for (LauncherElement element : launchers) {
            element.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Elements whose tab fragment was never created get no visibility callback; exceptions are
     * printed and ignored.
     */
    private void setTabSelected(int index, boolean visible) {
        try {
            if (fragments[index] == null) {
                return;
            }
            launchers.get(index).onVisibilityChanged(visible);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Called by elements, for example from handleUrl, to bring their tab forward. Null or unknown
     * elements are ignored, and a match is handled as a simulated click.
     */
    @Override
    public void setElement(LauncherElement element) {
        if (element == null) {
            return;
        }

        int pos = launchers.indexOf(element);
        if (pos >= 0) {
            scrollTabIntoView(pos);
            tabViews[pos].performClick();
        }
    }

    @Override
    public boolean isActive() {
        return false;
    }

    /**
     * Looked up once and cached; used by the icon swaps and the rotate animation.
     */
    public ImageView getHomeIcon() {
        if (homeIcon == null) {
            homeIcon = findViewById(R.id.btn1_icon);
        }
        return homeIcon;
    }

    private TextView getHomeLabel() {
        if (homeLabel == null) {
            homeLabel = findViewById(R.id.btn1_name);
        }
        return homeLabel;
    }

    /**
     * Acts only on a state change. Turning on swaps in the skinned refresh drawable, turning off
     * restores the home selector, and both clear the label text.
     */
    public void setRefreshing(boolean refresh) {
        if (refresh && !refreshing) {
            getHomeIcon().setImageResource(SkinManager.getInstance().getId(R.drawable.icon_bottom_refresh));
            getHomeLabel().setText("");
            refreshing = true;
        } else if (!refresh && refreshing){
            getHomeIcon().setImageResource(SkinManager.getInstance().getId(R.drawable.selector_bottom_home_bt));
            getHomeLabel().setText("");
            refreshing = false;
        }
    }

    /**
     * Re-applies the drawable for the current state after a skin change and leaves the label
     * alone.
     */
    public void refreshHomeIcon() {
        if (refreshing) {
            getHomeIcon().setImageResource(SkinManager.getInstance().getId(R.drawable.icon_bottom_refresh));
        } else {
            getHomeIcon().setImageResource(SkinManager.getInstance().getId(R.drawable.selector_bottom_home_bt));
        }
    }

    /**
     * One linear 360-degree turn over 500 ms, started fresh on each call.
     */
    private void startRotateAnimation() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(getHomeIcon(), "rotation", 0f, 360f);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(500);
        animator.start();
    }

    /**
     * Whether the first-start veil (veilBg) is up: a ViewStub leaves the layout once inflated.
     */
    public boolean shouldShowVeil() {
        return veilStub != null && veilStub.getParent() == null;
    }

    /**
     * For a listener waiting for the veil to go. This screen never inflates the veil, so
     * shouldShowVeil() stays false and no one waits.
     */
    public void setVeilListener(LauncherCallback listener) {
    }

    @Override
    public boolean isVeilRequired() {
        return shouldShowVeil();
    }

    @Override
    public void waitForVeil(VeilListener listener) {
        setVeilListener(listener);
    }

    /**
     * Queues tasks without duplicates, as judged by equals; registering the same task twice leaves
     * one entry.
     */
    @Override
    public void registerTask(@NonNull LauncherTask task) {
        if (pendingLaunchers == null) {
            pendingLaunchers = new ArrayList<>();
        }
        if (!pendingLaunchers.contains(task)) {
            pendingLaunchers.add(task);
        }
    }

    private void refreshStocks() {
        ModuleRouter.getService(PanelHost.class).clearCache();
    }
}

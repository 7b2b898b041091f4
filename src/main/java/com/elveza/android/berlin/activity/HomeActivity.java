/*
 * Hosts a five-tab home screen where each tab position belongs to one LauncherHook from a module
 * loader, and the same index selects the launcher, the button and the cached fragment. Each
 * fragment is created the first time its tab is shown, from its launcher or as a HomeFragment when
 * the launcher gives none. Incoming intents can choose the starting tab in onCreate. Intents
 * marked with the fromOnNewIntent extra are resolved in onResume to an invoke URL and offered to
 * the launchers. onStop and onResume together send an auto-refresh broadcast after ten minutes
 * away. The back key goes to the launchers first, then returns to the first tab, and then needs a
 * second press within two seconds to exit.
 */
package com.elveza.android.berlin.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.arch.lifecycle.LifecycleObserver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.AppExitManager;
import com.elveza.android.berlin.fragment.HomeFragment;
import com.elveza.android.berlin.observers.LauncherInitObserver;
import com.elveza.android.berlin.observers.LauncherUpdateObserver;
import com.elveza.android.berlin.ui.home.HomeEvent;
import com.elveza.android.lib.modules.ModuleLoader;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.logevent.helper.PhoneInfoHelper;
import com.elveza.android.message.MessageCounter;
import com.elveza.android.module.launcher.internal.dexopt.DexOptimizer;
import com.elveza.android.news.module.NewsLauncherModule;
import com.elveza.android.trade.module.TradeLauncherModule;
import com.elveza.android.util.ActionEvent;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.AppJumpHelper;
import com.elveza.android.util.log.LogUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.ActivityVisibilityHelper;
import com.elveza.android.util.MainThread;
import com.elveza.android.util.AppContextHolder;
import com.elveza.launcher.BaseLauncherElement;
import com.elveza.launcher.module.ElementLauncher;
import com.elveza.launcher.LauncherCallback;
import com.elveza.launcher.LauncherHook;
import com.elveza.stock.module.StockLauncherModule;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinTheme;
import skin.lib.SkinManager;

/**
 * Implements LauncherCallback so a launcher can bring its own tab to the front through
 * selectLauncher.
 */
public class HomeActivity extends BaseActivity implements LauncherCallback {
    public static final String TAG = "HomeActivity";
    /**
     * The order of these ids fixes the tab indices, and the length sizes both arrays below. It
     * must match the five launchers added in initLaunchers, because one index addresses all three.
     */
    private int[] tabIds = { R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4,
            R.id.btn5 };
    /**
     * Empty until getFragment first creates each entry.
     */
    private android.support.v4.app.Fragment[] fragments = new Fragment[tabIds.length];
    public LinearLayout[] tabButtons = new LinearLayout[tabIds.length];
    /**
     * Index of the tab on screen. switchFragment uses it as the tab to leave, and the back key
     * checks it.
     */
    private int currentIndex;
    /**
     * Set by the delayed check in onStop and used once in the next onResume, together with
     * lastStopTime.
     */
    private boolean needAutoRefresh = false;
    private long lastStopTime;
    /**
     * 切换回应用时触发自动刷新的时间间隔
     */
    private final int autoRefreshInterval = 600 * 1000;// 10min
    private ImageView btnIcon;
    private TextView btnName;
    /**
     * Starts at 0, so the first back press is always far more than 2000 ms after it and shows the
     * toast instead of exiting.
     */
    private Long lastBackPressTime = 0L;
    private final int backPressInterval = 2000;// 2s

    /**
     * True while the first tab's button shows the refresh icon and label. Only setRefreshMode
     * changes it.
     */
    private boolean refreshing;
    private List<LauncherHook> launchers = new ArrayList<>();
    private List<LifecycleObserver> lifecycleObservers = new ArrayList<>();
    /**
     * Created while the activity is constructed, so the runnable posted in onStop runs on that
     * thread's looper.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DexOptimizer.start(this);
        setContentView(R.layout.activity_em_home);

        // The observers are kept in this list only for the activity's lifetime, and onDestroy
        // clears it.
        lifecycleObservers.add(new LauncherInitObserver(this, getLifecycle()));
        lifecycleObservers.add(new LauncherUpdateObserver(this, getLifecycle()));

        // Must run before initTabs and selectTab, because fragment creation looks up launchers by
        // tab index.
        initLaunchers();
        initTabs();

        // Stays 0 when no launcher claims the intent.
        int tabIndex = 0;
        try {
            handleWidgetIntent();
            // The first launcher whose matchIntent returns non-null wins. For example, if only the
            // launcher at index 3 matches, the screen opens on tab 3.
            for (int i = 0; i < launchers.size(); i++) {
                LauncherHook hook = launchers.get(i);
                if (hook.matchIntent(getIntent()) != null) {
                    tabIndex = i;
                    break;
                }
            }
            // A /tab deep link is stored as the invoke URL and flagged like a new intent, so the
            // first onResume dispatches it on the same path as onNewIntent.
            String url = parseTabUrl(getIntent());
            if (url != null) {
                getIntent().putExtra("CONTEXT_KEY_INVOKE_URL", url);
                getIntent().putExtra("fromOnNewIntent", true);
            } else if (!TextUtils.isEmpty(getIntent().getStringExtra(
                    "jumpappurl"))) {
                AppJumpHelper.handleJumpUrl(this,
                        getIntent().getStringExtra("jumpappurl"));
            }
        } catch (Exception e) {
            // Any failure while reading the intent closes the activity before a tab is selected.
            finish();
            return;
        }
        selectTab(tabIndex);
    }

    @Override
    protected void onSetStatusBar(Activity activity) {
        if (isTranslucentSupport()) {
            StatusBarUtil.setColor(this, 0, null);
        }
    }

    private void initLaunchers() {
        launchers.add(ModuleLoader.get(ElementLauncher.class)
                .createLauncher(getLifecycle()));
        launchers.add(ModuleLoader.get(NewsLauncherModule.class)
                .createLauncher(getLifecycle()));
        launchers.add(ModuleLoader.get(StockLauncherModule.class)
                .createSecondaryLauncher(this, getLifecycle()));
        launchers.add(ModuleLoader.get(StockLauncherModule.class)
                .createLauncher(this, getLifecycle()));
        launchers.add(ModuleLoader.get(TradeLauncherModule.class)
                .createLauncher(this, getLifecycle()));

        for (LauncherHook hook : launchers) {
            hook.attach(this);
        }
    }



    /**
     * Returns null unless the data path starts with "/tab" and the matching CustomURL's handler is
     * a UrlProvider. The result is that provider's URL passed through Uri.parse.
     */
    private String parseTabUrl(Intent intent) {
        if (intent != null && intent.getData() != null) {
            Uri data = intent.getData();
            if (data.getPath() != null && data.getPath().startsWith("/tab")) {
                CustomURL customURL = CustomURL.getMatchedCustomURL(data.toString());
                if (customURL != null && customURL.getHandler() instanceof CustomURL.UrlProvider) {
                    String url = ((CustomURL.UrlProvider) customURL.getHandler()).getUrl();
                    return Uri.parse(url).toString();
                }
            }
        }
        return null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            if (intent != null) {
                // The flag is set before setIntent so the onResume that follows sees it and
                // dispatches the link.
                intent.putExtra("fromOnNewIntent", true);
            }
            setIntent(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers the URL to the launchers in list order and stops at the first that returns true. A
     * null or empty URL returns false without asking any launcher.
     */
    private boolean dispatchUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        for (LauncherHook launcher : launchers) {
            boolean result = launcher.handleUrl(url);
            if (result) return true;
        }
        return false;
    }

    /**
     * 初始化Tab
     */
    private void initTabs() {
        for (int i = 0; i < tabButtons.length; i++) {
        	
            tabButtons[i] = (LinearLayout) findViewById(tabIds[i]);
            // Each listener captures its own copy of the index, because the loop variable changes.
            final int index = i;
            tabButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Tapping the first tab while it is already selected posts home event 754
                    // instead of switching. When refresh mode is on, it also spins the icon.
                    if (index == 0 && tabButtons[index].isSelected()) {
                    	HomeEvent.post(754, new Bundle());
                        if (refreshing) {
                            spinRefreshIcon();
                        }
                    } else {

                        if (index != 0) {
                            // Leaving for any other tab sets the first button back to its home
                            // icon and label.
                            setRefreshMode(false);
                        }
                        for (int i = 0; i < tabButtons.length; i++) {
                            tabButtons[i].setSelected(false);
                        }
                        tabButtons[index].setSelected(true);
                        EMLogEvent.viewClick(v, ActionEvent.TAB_BUTTON_EVENTS[index]);

                        BaseLauncherElement.isLaunching = false;
                        // currentIndex is the tab being left. A repeated tap on a selected tab
                        // other than the first gives from equal to to.
                        switchFragment(currentIndex, index);
                    }
                }
            });
        }
    }

    /**
     * 选择默认Tab
     */
    private void selectTab(int index) {
        // Uses replace and runs the transaction at once, so the first fragment is attached before
        // onCreate returns. Unlike switchFragment, it does not notify the launcher of visibility.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.tab_main_content, 
                getFragment(index)).commit();
        getSupportFragmentManager().executePendingTransactions();
        tabButtons[index].setSelected(true);
        currentIndex = index;
    }

    public void clickTab(int index) {
        tabButtons[index].performClick();
    }

    /**
     * 切换Fragment
     */
    private void switchFragment(int from, int to) {
        LogUtil.debug(TAG, "switchFragment==>>>from" + from + ":" + fragments[from]
                + "=======>>>>>" + "to" + to + ":" + fragments[to]);
        FragmentTransaction transcation = getSupportFragmentManager()
                .beginTransaction();

        // On a tab's first visit its fragment is added to the container. Later visits only show
        // it. The tab being left is hidden in both cases.
        if (!getFragment(to).isAdded()) {

            transcation.hide(getFragment(from))
                    .add(R.id.tab_main_content, getFragment(to))
                    .commitAllowingStateLoss();

            // Fragments at indices 2 and 3 are never paused or resumed by hand here. For example,
            // going from 0 to 3 pauses fragment 0 but makes no manual onResume call on fragment 3.
            if (from < 2 || from > 3) {// 第2、3个Tab不在此处手动暂停
                getFragment(from).onPause();
            }

        } else {
            transcation.hide(getFragment(from))
                    .show(getFragment(to))
                    .commitAllowingStateLoss();

            if (from < 2 || from > 3) {
                getFragment(from).onPause();
            }

            // A fragment that has just been added gets no manual onResume call, so this applies
            // only to one that was already added.
            if (to < 2 || to > 3) {
                getFragment(to).onResume();
            }
        }

        BaseLauncherElement.isLaunching = false;

        // When from equals to, only the visible=true call is made, so the launcher is not told its
        // tab was hidden.
        if (from != to) {
            setFragmentVisible(from,false);
            setFragmentVisible(to,true);
        } else {
            setFragmentVisible(to,true);
        }

        currentIndex = to;
        // Runs the commit now so the fragment state matches currentIndex once this method returns.
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }


    private Fragment getFragment(int index) {
        if (fragments[index] == null) {
            fragments[index] = createFragment(index);
        }
        return fragments[index];
    }

    /**
     * 创建指定位置的Fragment，模块未提供时使用HomeFragment
     */
    public Fragment createFragment(int position) {
        // position must be below launchers.size(), which is five after initLaunchers.
        Fragment fragment = launchers.get(position).createFragment();
        if (fragment == null) {
            fragment = new HomeFragment();
        }
        return fragment;
    }

    private void handleWidgetIntent() {
        String from = getIntent().getStringExtra("from");
        // Only the exact value "widget" sets the flag. In this class, only exitApp clears it.
        if (from != null && from.equals("widget")) {
            MainThread.setFromWidget(true);
        }
    }

    @Override
    protected void onResume() {
        Logger.info(TAG, "onResume");
        try {
            Intent extra = getIntent();
            if (extra != null) {

                // Only intents flagged by onNewIntent, or by a /tab link in onCreate, reach the
                // launchers.
                if (extra.getBooleanExtra("fromOnNewIntent", false)) {

                    String url = parseTabUrl(getIntent());
                    Uri uri = null;
                    // Every launcher's parseInvokeUri is called, but only the first non-null
                    // result is kept. That result takes priority over a /tab URL. When there is
                    // neither, whatever invoke URL the intent already holds is dispatched.
                    for (LauncherHook launcherHook : launchers) {
                        Uri parsed = launcherHook.parseInvokeUri(extra);
                        if (uri == null) {
                            uri = parsed;
                        }
                    }
                    if (uri != null) {
                        extra.putExtra("CONTEXT_KEY_INVOKE_URL",
                                uri.toString());
                    } else if (url != null) {
                        extra.putExtra("CONTEXT_KEY_INVOKE_URL",
                                url);
                    }
                    dispatchUrl(extra
                            .getStringExtra("CONTEXT_KEY_INVOKE_URL"));
                }
                // Clearing the flag stops later resumes, such as returning from another activity,
                // from dispatching the same link again.
                extra.putExtra("fromOnNewIntent", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            super.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (needAutoRefresh) {
            needAutoRefresh = false;
            // For example, a return nine minutes after the stop only clears the flag. A return ten
            // minutes or more after it sends the broadcast.
            if (System.currentTimeMillis() - lastStopTime >= autoRefreshInterval) {
                Intent intent = new Intent(
                        "com.elveza.android.berlin.action.broadcast.AUTO_REFRESH_WHEN_RETURN_TO_APP");
                this.sendBroadcast(intent);
            }
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        MessageCounter.onPageResumed(this);
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        refreshIcon();
    }

    @Override
    protected void onStop() {
        Logger.info(TAG, "onStop");
        super.onStop();
        // Checking one second later means a stop that is followed within that second by the
        // activity becoming visible again does not start the refresh timer.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean isVisible = ActivityVisibilityHelper
                        .isVisible(HomeActivity.this);
                if (!isVisible) {
                    lastStopTime = System.currentTimeMillis();
                    needAutoRefresh = true;
                }
            }
        }, 1000);// 1s后看是否activity还在可见用户范围内

    }

    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
            Logger.info(TAG, "onDestroy");
            launchers.clear();
            lifecycleObservers.clear();
        } catch (Exception e) {
            LogUtil.error(e);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While finishing, every key is consumed.
        if (isFinishing()) {
            return true;
        }
        boolean res;
        switch (keyCode) {
            // These keys are swallowed. onKeyUp also swallows D-pad left and right.
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_SEARCH:
                res = true;
                break;
            case KeyEvent.KEYCODE_BACK:
                // Launchers get the back key first, in list order, and the first one to return
                // true consumes it.
                for (LauncherHook launcherHook : launchers) {
                    boolean result = launcherHook.onBackPressed();
                    if (result) return true;
                }

                if (currentIndex != 0) {
                    // 切换至首页
                    tabButtons[0].performClick();
                } else {
                    Long now = System.currentTimeMillis();
                    // For example, presses at 10,000 ms and 11,500 ms are 1,500 ms apart, which is
                    // at most 2,000, so the app exits. A second press at 12,500 ms would show the
                    // toast again and reset the timestamp.
                    if (now - lastBackPressTime <= backPressInterval) {
                        exitApp();
                        return true;
                    } else {
                        Toast.makeText(
                                AppContextHolder.getContext(),
                                "再按一次退出"
                                        + PhoneInfoHelper
                                        .getAppName(AppContextHolder.getContext()),
                                Toast.LENGTH_SHORT).show();
                        lastBackPressTime = now;
                    }
                }

                return true;
            default:
                res = super.onKeyDown(keyCode, event);
                break;
        }
        return res;
    }

    /**
     * Clears the widget flag, notifies AppExitManager and sets NeedToDownLoadAppInfo to true
     * before finishing. apply writes the preference in the background.
     */
    private void exitApp() {
        pageEvent.isExit = true;
        MainThread.setFromWidget(false);
        AppExitManager.onAppExit();
        SharedPreferences preferences;
        preferences = getSharedPreferences(
                "eastmoney", MODE_PRIVATE);
        Editor edit = preferences.edit();
        edit.putBoolean("NeedToDownLoadAppInfo", true);
        edit.apply();
        this.finish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every launcher receives every result, whichever one started the request.
        for (LauncherHook launcherHook : launchers) {
            launcherHook.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void setFragmentVisible(int index,boolean b) {
        try {
            // A launcher is told of a visibility change only once its fragment exists. Errors from
            // the launcher are printed and swallowed.
            if (fragments[index] != null) {
                launchers.get(index).onVisibilityChanged(b);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void selectLauncher(LauncherHook launcherHook) {
        if (launcherHook != null) {
            // Finds the tab by the launcher's position in the list. A null or unknown launcher is
            // ignored. clickTab makes the switch behave like a user tap.
            int tab = launchers.indexOf(launcherHook);
            if (tab >= 0) {
                clickTab(tab);
            }
        }
    }

    public ImageView getBtnIcon() {
        // The first tab's icon and label views are looked up once and then cached.
        if (btnIcon == null) {
            btnIcon = (ImageView) findViewById(R.id.btn1_icon);
        }
        return btnIcon;
    }

    private TextView getBtnName() {
        if (btnName == null) {
            btnName = (TextView) findViewById(R.id.btn1_name);
        }
        return btnName;
    }

    public void setRefreshMode(boolean isRefresh) {
        // Views change only on a real state change, so repeated calls with the same value do
        // nothing. Drawable ids go through SkinManager so the current skin's version is used.
        if (isRefresh && !refreshing) {
            getBtnIcon().setImageResource(
                    SkinManager.getInstance().getId(R.drawable.icon_bottom_refresh));
            getBtnName().setText("刷新");
            refreshing = true;
        }  else if (!isRefresh && refreshing) {
            getBtnIcon()
                    .setImageResource(
                            SkinManager.getInstance()
                                    .getId(R.drawable.selector_bottom_home_bt));
            getBtnName().setText("首页");
            refreshing = false;
        }
    }

    /**
     * Used after a skin change to load the icon for the current mode. It does not change the label
     * or the refreshing flag.
     */
    public void refreshIcon() {
        if (refreshing) {
            getBtnIcon().setImageResource(
                    SkinManager.getInstance().getId(R.drawable.icon_bottom_refresh));
        } else {
            getBtnIcon()
                    .setImageResource(
                            SkinManager.getInstance()
                                    .getId(R.drawable.selector_bottom_home_bt));
        }
    }

    private void spinRefreshIcon() {

        // One full linear turn in 500 ms. Each tap starts a new animator from 0 degrees.
        ObjectAnimator spinAnim = ObjectAnimator.ofFloat(getBtnIcon(),
                "rotation", 0f, 360f);
        spinAnim.setInterpolator(new LinearInterpolator());

        spinAnim.setDuration(500);
        spinAnim.start();
    }
}

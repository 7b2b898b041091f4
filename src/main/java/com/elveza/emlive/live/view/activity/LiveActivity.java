/*
 * Hosts the live-room play screen. It validates the launch intent through LiveEntryHelper, copies
 * the channel id, record, source and scroll flag into a LivePlayFragment, and keeps the screen on.
 * Touch events, back presses, activity results and presenter tips are passed on to that fragment,
 * and a new intent switches it to another channel. On resume it starts or reconnects the IM
 * service if needed. On destroy it unregisters from EventBus, releases the presenter and stops
 * HomeStatsTracker.
 */
package com.elveza.emlive.live.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.elveza.android.im.ImManager;
import com.elveza.android.im.event.UploadLogEvent;
import com.elveza.emlive.R;
import com.elveza.emlive.home.manager.stats.HomeStatsTracker;
import com.elveza.emlive.home.task.LogUploadTask;
import com.elveza.emlive.live.presenter.impl.LiveEntryHelper;
import com.elveza.emlive.live.view.LiveEntryView;
import com.elveza.emlive.live.view.fragment.LivePlayFragment;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.EMLiveConstants;
import com.elveza.emlive.user.view.activity.BaseQQShareActivity;
import com.elribex.android.util.haitunutil.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveActivity extends BaseQQShareActivity implements LiveEntryView {

    private static final String TAG = LiveActivity.class.getSimpleName();

    /**
     * Created in onCreate before the intent check; onDestroy still guards against it being null.
     */
    private LiveEntryHelper presenter;

    private LivePlayFragment playFragment;
    private int channelId;
    private int from = 0;
    private boolean notScroll;
    private RecordEntity record;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        disableSlideBack();
        super.onCreate(savedInstanceState);

        presenter = new LiveEntryHelper(this, false);

        Intent intent = getIntent();
        // finish() does not stop onCreate, so onCreate returns right after it when handleIntent
        // fails.
        boolean hasInvalidParams = !presenter.handleIntent(intent, this);
        if (hasInvalidParams) {
            finish();
            return;
        }

        // Becomes -1 when the extra is missing; the value is handed to the fragment unchanged.
        channelId = getIntent().getIntExtra("channelId", -1);
        record = (RecordEntity) getIntent().getSerializableExtra("channel");

        from = getIntent().getIntExtra("from", 0);
        // Defaults to true when the extra is missing.
        notScroll = getIntent().getBooleanExtra("is_not_scroll", true);

        // The layout must be set before initPlayFragment, whose transaction targets content_layout
        // inside it.
        setContentView(R.layout.activity_live);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 屏幕常亮

        initPlayFragment();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.debug(TAG, "onNewIntent");
        // Only the channel id is re-read here; from keeps the value from the first launch.
        channelId = intent.getIntExtra("channelId", -1);

        playFragment.enterChannel(channelId,from);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Three cases: if the service is down, HomeStatsTracker.start() runs; if it is running but
        // disconnected, ImManager.connect() runs; otherwise only a log line is written.
        if (!ImManager.isServiceRunning()) {
            Logger.error("em_im service not running");
            HomeStatsTracker.start();
        }  else if (!ImManager.isConnected()) {
            Logger.error("em_im service is running but not connected");
            ImManager.connect();
        } else {
            Logger.error("em_im service running and connected");
        }
    }

    @Override
    protected void applyStatusBarTint() {
        // do nothing
    }

    @Override
    protected void onReady() {
        // do nothing
    }

    @Override
    public void bindViews() {
        // do nothing
    }

    @Override
    public void initTitleBar() {
        setTitleBarVisible(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 取消屏幕常亮
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.release();
        }
        // Counterpart of the start call that onResume makes when the IM service was not running.
        HomeStatsTracker.stop();
    }

    @Override
    public void onBackPressed() {
        // Back does not call super, so it never closes the activity; it only resets the fragment's
        // scroll state.
        playFragment.resetScrollState();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The window gets every event first, but the value returned comes from onTouchEvent, so
        // the window's own result is ignored.
        getWindow().superDispatchTouchEvent(ev);
        return onTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false until the fragment exists and is resumed, so early touches are not
        // consumed.
        if (playFragment == null || !playFragment.isResumed()) {
            return false;
        }
        return playFragment.onOutsideTouch(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request codes 10 and 996 go to the play fragment; every other code goes to the
            // presenter.
            case 10:
            case 996:
                dispatchActivityResult(requestCode, resultCode, data, playFragment);
                break;
            default:
                presenter.handleActivityResult(requestCode, resultCode, data, this);
                break;
        }
    }

    @Override
    public void finish() {
        superFinish();
    }

    /**
     * Packs the four values read in onCreate into the fragment arguments; record may be null when
     * the intent had no channel extra.
     */
    private void initPlayFragment() {
        Bundle args = new Bundle();
        playFragment = new LivePlayFragment();
        args.putInt("channelId", channelId);
        args.putInt("from", from);
        args.putSerializable("channel",record);
        args.putBoolean("is_not_scroll",notScroll);
        playFragment.setArguments(args);

        attachPlayFragment();
    }

    /**
     * 添加播放Fragment
     */
    private void attachPlayFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace drops any fragment already in content_layout before adding this one.
        ft.replace(R.id.content_layout, playFragment);
        ft.commit();
    }


    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUploadLogEvent(UploadLogEvent event) {
        Logger.error("em_log receive:" + event);
        // Each received event starts a new LogUploadTask that sends the IM log to the
        // suggest-upload path under EMLIVE_BASE_URL.
        new LogUploadTask("IM日志", 1).execute(EMLiveConstants.EMLIVE_BASE_URL + "/lvbpages/Api/ApiSuggest/SuggestUpload");
    }

    @Override
    public void showLoading() {
        // Shows the auto-login message; reconnect and dismissDialog both hide it again.
        showLoadingWithMessage(getResources().getString(R.string.auto_logining), false);
    }

    @Override
    public void reconnect() {
        hideLoading();
    }

    @Override
    public void showTip(String message) {
        if (playFragment != null) {
            // Tips are shown as channel messages in the fragment and are dropped if it has not
            // been created yet.
            playFragment.onReceiveChannelMessage(message);
        }
    }

    @Override
    public void dismissDialog() {
        hideLoading();
    }

    public LiveEntryHelper getPresenter() {
        return presenter;
    }
}

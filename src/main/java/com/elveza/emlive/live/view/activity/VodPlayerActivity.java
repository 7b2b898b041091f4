/*
 * Plays either a replay or a live channel full screen inside a VodPlayFragment, with the choice
 * taken from the launch intent. parseIntent decides the mode: a launch marked isFormH5 needs a
 * channel id and plays live, while any other launch needs a RecordEntity and plays it on demand
 * after prefetching a blurred avatar background. setupPlayFragment passes that mode and its data
 * to the fragment. Touch events, back presses and activity results are then forwarded to it. The
 * screen stays on until destroy, which also posts a ShareBusEvent on EventBus.
 */
package com.elveza.emlive.live.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.elveza.emlive.PlayType;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.common.util.StatusBarUtil;
import com.elveza.emlive.common.widget.LiveLoadingView;
import com.elveza.emlive.live.view.fragment.VodPlayFragment;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.vellebex.android.socialsdk.otto.ShareBusEvent;
import com.elribex.android.util.haitunutil.Logger;

import org.greenrobot.eventbus.EventBus;

public class VodPlayerActivity extends BaseActivity {
    private static final String TAG = "VideoPlayerActivity";

    /**
     * Set by parseIntent to PlayType.LIVE or PlayType.VOD and passed to the fragment.
     */
    private int playType;
    private VodPlayFragment playFragment;
    private RecordEntity record;

    private int channelId;
    private String avatarSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        disableSlideBack();
        super.onCreate(savedInstanceState);
        // The layout goes in first because the fragment is placed into its content_layout.
        setContentView(R.layout.activity_live);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 屏幕常亮

        if (parseIntent(getIntent())) {
            // 添加播放Fragment
            setupPlayFragment();
        } else {
            Logger.error("invalid intent params");
            // When parsing fails, no fragment is created and the activity closes right away.
            finish();
        }
    }

    @Override
    protected void applyStatusBarTint() {
        StatusBarUtil.setStatusBarColor(this,
                ContextCompat.getColor(this, R.color.black), 0);
    }

    @Override
    public void initTitleBar() {
        setTitleBarVisible(false);
    }

    @Override
    public void bindViews() {
        // do nothing
    }

    @Override
    public void initViews() {
        // do nothing
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        dispatchActivityResult(requestCode, resultCode, data, playFragment);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 取消屏幕常亮
        // Posted on every destroy, whether or not a fragment was set up.
        EventBus.getDefault().post(new ShareBusEvent(4, 0));
    }

    /**
     * 解析intent参数，参数有效时返回true
     */
    private boolean parseIntent(Intent intent) {
        if (intent != null) {
            avatarSize = intent.getStringExtra("avator_size");
            boolean isFormH5 = intent.getBooleanExtra("isFormH5", false);
            if (isFormH5) {
                this.channelId = intent.getIntExtra("channelId", -1);

                // -1 is also the default for a missing extra, so an H5 launch without a channel id
                // is rejected.
                if (this.channelId != -1) {
                    playType = PlayType.LIVE;

                    return true;
                }
            } else {
                record = (RecordEntity) intent
                        .getSerializableExtra("extra_record_item");

                if (record != null) {
                    playType = PlayType.VOD;

                    // 预取模糊背景图
                    LiveLoadingView.prefetchBlurBackground(record.getAnchor().getAvatarUrl(), avatarSize);

                    return true;
                }
            }

        }

        return false;
    }

    /**
     * 创建并添加播放Fragment
     */
    private void setupPlayFragment() {
        // 播放页面
        playFragment = new VodPlayFragment();
        Bundle args = new Bundle();
        args.putInt("extra_vod_play_type", playType);
        args.putString("avator_size", avatarSize);
        // A VOD fragment receives the record, while a live one receives only the channel id.
        if (playType == PlayType.VOD) {
            args.putSerializable("extra_record_entity", record);
        } else {
            args.putInt("extra_channel_id", channelId);
        }
        playFragment.setArguments(args);

        // 替换
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_layout, playFragment);
        ft.commit();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The window handles the event first, and the value returned is whatever onTouchEvent
        // decides.
        getWindow().superDispatchTouchEvent(ev);
        return onTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The fragment sees every touch for swipe handling, but the return value still comes from
        // the base class.
        playFragment.onSwipeTouch(event);
        return super.onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        // Back never closes the activity; it only resets the fragment's scroll state.
        playFragment.resetScrollState();
    }
}

package com.elveza.android.gubainfo.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.elveza.android.gubainfo.activity.base.HttpListenerActivity;
import com.elveza.android.gubainfo.fragment.GbVideoContentFragment;
import com.elveza.android.gubainfo.manager.ChangeFragmentManager;
import com.elveza.android.lib.content.format.StatusBarUtil;
import com.elveza.android.lib.player.EMMediaDataSource;
import com.elveza.android.logevent.TrackUrlUtil;
import com.elveza.android.util.EMToast;
import com.elveza.service.guba.bean.Video;

/**
 * 股吧视频帖子详情
 *
 */
public class GbVideoContentActivity extends HttpListenerActivity {
    /**
     * One label, so the fragment manager only ever shows the fragment at index 0.
     */
    private String[] tabStr = {"tab1"}; // tab选中的label

    private Fragment fragment = null;

    private String mPostId; // 视频帖子id
    private String mPostType; // 视频帖子类型
    private boolean mIsComment; // 是否是进入时直接跳到评论
    private boolean mIsFakePost; // 是否是假的post

    private Video videoData; // 视频数据
    private EMMediaDataSource dataSource; //用于播放视频的数据源


    /**
     * Ignores the position and builds a fresh fragment on each call, also keeping it in the field.
     */
    private ChangeFragmentManager fragmentManager = new ChangeFragmentManager() {

        @Override
        public Fragment getFragment(int postion) {
            fragment = new GbVideoContentFragment();
            // 传值
            Bundle bundle = new Bundle();
            bundle.putString("postid", mPostId);
            bundle.putString("posttype", mPostType);
            bundle.putBoolean("isComment", mIsComment);
            bundle.putBoolean("isFakePost", mIsFakePost);
            bundle.putSerializable("video_data", videoData);
            bundle.putParcelable("video_data_source", dataSource);
            fragment.setArguments(bundle); // 设置参数和值
            return fragment;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An exception while reading the intent finishes the screen before any status bar, view or
        // fragment setup.
        try {
            getIntentData();
        } catch (Exception e) {
            finish();
            return;
        }
        // A failure styling the status bar is ignored so the screen still opens.
        try {
            onSetStatusBar(this);
        } catch (Throwable e) {
        }
        initView();
        // Uses the window's content view as the container, so no layout of its own is inflated.
        fragmentManager.init(getSupportFragmentManager(), tabStr, android.R.id.content);
        fragmentManager.changeFragment(0);
    }

    /**
     * 初始化启动时的参数
     */
    private void getIntentData() {
        Intent intent = getIntent();
        // With a null intent every field keeps its default and no toast is shown.
        if (intent != null) {
            mPostId = intent.getStringExtra("postid");
            mIsComment = intent.getBooleanExtra("isComment", false);
            mPostType = intent.getStringExtra("posttype");
            // The URI is read only when no postid extra was given; the flag, video and data source
            // extras below are read either way.
            if (mPostId == null && intent.getDataString() != null && intent.getDataString().startsWith("dfcft://gubacontent?")) {
                Uri data = intent.getData();
                TrackUrlUtil.trackUri(data);
                mPostId = data.getQueryParameter("postid");
                mPostType = data.getQueryParameter("posttype");
                String isToComment = data.getQueryParameter("tocomment");
                if (!TextUtils.isEmpty(isToComment)) {
                    try {
                        // "1" gives true, any other number such as "0" or "2" gives false, and
                        // non-numeric text falls to false in the catch.
                        mIsComment = Integer.parseInt(isToComment) == 1;
                    } catch (Exception e) {
                        mIsComment = false;
                    }
                }
            }
            mIsFakePost = intent.getBooleanExtra("isFakePost", false);
            videoData = (Video) intent.getSerializableExtra("video_data");
            dataSource = intent.getParcelableExtra("video_data_source");
            // A null or empty id shows a toast and finishes; the return leaves only this method,
            // not onCreate.
            if (TextUtils.isEmpty(mPostId)) {
                EMToast.show("启动参数为空");
                finish();
                return;
            }
        }
    }

    private void initView() {
    }

    @Override
    protected void onSetStatusBar(Activity activity) {
        StatusBarUtil.applyStatusBarSkin(activity);
    }
}

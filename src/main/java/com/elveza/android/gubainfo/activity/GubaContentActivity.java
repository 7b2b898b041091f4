package com.elveza.android.gubainfo.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.elveza.android.gubainfo.activity.base.HttpListenerActivity;
import com.elveza.android.gubainfo.fragment.GubaContentFragment;
import com.elveza.android.gubainfo.fragment.GubaInterviewContentFragment;
import com.elveza.android.gubainfo.manager.ChangeFragmentManager;
import com.elveza.android.logevent.EMLogEvent;

/**
 * 帖子详情页
 *
 */
public class GubaContentActivity extends HttpListenerActivity {
    private String mPostId;// 帖子id
    private String mPostType;
    private String mNewsPostType;
    private boolean mIsComment;//是否显示评论
    private boolean mIsFakePost;

    private String[] tabStr = new String[]{"tab1"};
    /**
     * Null until getFragment runs, then replaced on each call; onKeyDown reads it.
     */
    private GubaContentFragment fragment = null;
    private ChangeFragmentManager fragmentManager = new ChangeFragmentManager() {
        @Override
        public Fragment getFragment(int index) {
            // The choice uses mPostType, which comes only from the "type" extra; the bundle's
            // "posttype" comes from mNewsPostType instead.
            if(!TextUtils.isEmpty(mPostType) && mPostType.equals("8")){
                fragment = new GubaInterviewContentFragment();
            }else {
                fragment = new GubaContentFragment();
            }
            Bundle args = new Bundle();
            args.putString("mainpostid", mPostId);
            args.putString("posttype", mNewsPostType);
            args.putBoolean("isComment", mIsComment);
            args.putBoolean("isFakePost", mIsFakePost);
            fragment.setArguments(args);
            return fragment;
        }
    };//fragment管理

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception while reading the Intent ends the activity before the status bar, views or
        // fragment are set up.
        try {
            getIntentData();
        } catch (Exception e) {
            finish();
            return;
        }
        // Throwable is caught, so even Errors from status bar styling are dropped and the page
        // still opens.
        try {
            onSetStatusBar(this);
        } catch (Throwable e) {
        }
        initView();
        fragmentManager.init(getSupportFragmentManager(), tabStr, android.R.id.content);
        fragmentManager.changeFragment(0);

        EMLogEvent.w(getWindow().getDecorView(), "view.tz", mPostId);
    }

    @Override
    protected void onSetStatusBar( Activity activity) {
        setStatusBar4ContentPage(activity);
    }


    /**
     * 获取传过来的数据
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            mPostId = intent.getStringExtra("mainpostid");
            mIsComment = intent.getBooleanExtra("isComment", false);
            mPostType = intent.getStringExtra("type");
            mNewsPostType = intent.getStringExtra("posttype");

            // The link is used only when no "mainpostid" extra was given; for
            // postid=12&tocomment=1 the id becomes "12" and comments are shown.
            if (mPostId == null && intent.getDataString() != null
                    && intent.getDataString().startsWith("dfcft://gubacontent?")) {
                //data类型如: dfcft://gubacontent?postid=xxxx&posttype=xx&tocomment=1
                Uri uri = intent.getData();
                mPostId = uri.getQueryParameter("postid");
                mNewsPostType = uri.getQueryParameter("posttype");
                String temp = uri.getQueryParameter("tocomment");
                if (!TextUtils.isEmpty(temp)) {
                    try {
                        // "1" gives true; "0", "2" or a non-number give false; an empty or absent
                        // parameter keeps the "isComment" extra.
                        mIsComment = (Integer.parseInt(temp) == 1);
                    } catch (Exception e) {
                        mIsComment = false;
                    }
                }
            }
            // Read from extras on both paths, since the link carries no such parameter.
            mIsFakePost = intent.getBooleanExtra("isFakePost", false);

            if (TextUtils.isEmpty(mPostId)) {
                Toast.makeText(this, "启动参数为空", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    private void initView() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//对contentpage做特殊处理，如果popWindow显示，则消失
            // When the fragment reports that it closed a popup, super is skipped so the same back
            // press does not leave the page.
            if (fragment != null && fragment.setPopWindowDismiss()) {
                return false;
            }
        }
        //否则交给super.onKeyDown
        return super.onKeyDown(keyCode, event);
    }

}

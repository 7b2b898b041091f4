/*
 * Shows the detail page for a multi-level reply thread. onCreate first reads the launch Intent
 * into fields, then styles the title bar, then hosts a MultiReplyDetailFragment whose argument
 * Bundle reuses the same keys the caller used. getIntentData has to run before the Bundle is
 * built, or the fragment would get the field defaults. The activity also tints the status bar to
 * match the current skin. It passes activity results on to the hosted fragment.
 */
package com.elveza.android.gubainfo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.replylist.multilevel.fragment.MultiReplyDetailFragment;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StatusBarUtil;

import java.io.Serializable;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * @info 多层评论详情页
 */
public class MultiReplyDetailActivity extends BaseActivity {

    private String postId;
    private int postType;
    /* 父级评论id */
    private String replyId;
    /* 跳入详情页的当前评论id */
    private String childReplyId;
    /* 排序类型 */
    private int sortType = -1;
    private boolean isReferVisible = true;

    /* 主题详情页跳转过来文章url */
    private String articleUrl;
    /* 主题详情页跳转过来文章标题 */
    private String articleTitle;
    /* 主题详情页跳转传递过来的数据 */
    private Serializable mPostArticle;

    /* 标记从个股贴吧跳转过来 */
    private boolean isFromGb;
    /* 点击来源 */
    private String gbFrom;

    /* 传递删除权限 */
    private boolean hasDeleteAuth = false;

    /* 帖子作者id */
    private String authorId;

    /* 跳入详情页的父级评论是否已删除 */
    private boolean isReplyDeleted;

    /* 回复权限 */
    private int replyAuth = -1;

    MultiReplyDetailFragment fragment;
    private EMTitleBar emTitleBar;

    @SuppressWarnings("WeakerAccess")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_reply_detail);
        // Fills every field the Bundle below copies; calling it later would send only initial
        // values such as null, -1 and true.
        getIntentData();
        initView();
        // After a configuration change the FragmentManager restores the previous fragment with its
        // saved arguments, so a new one is built only when the container is empty; adding one each
        // time would stack duplicates.
        fragment = (MultiReplyDetailFragment) getSupportFragmentManager().findFragmentById(R.id.frag_content);
        if (fragment == null) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        fragment = new MultiReplyDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("postid", postId);
        bundle.putInt("posttype", postType);
        bundle.putString("replyid", replyId);
        bundle.putString("childReplyId", childReplyId);
        bundle.putInt("sortType", sortType);
        bundle.putBoolean("isReferVisible", isReferVisible);
        bundle.putBoolean("isReplyDeleted", isReplyDeleted);
        bundle.putString("articleUrl", articleUrl);
        bundle.putString("articleTitle", articleTitle);
        bundle.putSerializable("postArticle", mPostArticle);
        bundle.putBoolean("isFromGb", isFromGb);
        bundle.putString("gbFrom", gbFrom);
        bundle.putBoolean("delete_author", hasDeleteAuth);
        // The author id key is left out entirely when the id is null or empty, so the fragment
        // sees an absent key rather than an empty value.
        if (!TextUtils.isEmpty(authorId)) {
            bundle.putString("intent_post_author_id", authorId);
        }
        bundle.putInt("intent_reply_authority", replyAuth);
        fragment.setArguments(bundle);
        ft.add(R.id.frag_content, fragment);
        ft.commit();
        }

        // Runs on every onCreate, including recreation after rotation, so one visit can log the
        // view event more than once.
        Tracking.newEvent("gb.pl.viewdetail", (View) null).send();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        postId = intent.getStringExtra("postid");
        postType = intent.getIntExtra("posttype", 0);
        replyId = intent.getStringExtra("replyid");
        childReplyId = intent.getStringExtra("childReplyId");
        sortType = intent.getIntExtra("sortType", -1);
        isReferVisible = intent.getBooleanExtra("isReferVisible", true);
        isReplyDeleted = intent.getBooleanExtra("isReplyDeleted", false);
        articleUrl = intent.getStringExtra("articleUrl");
        articleTitle = intent.getStringExtra("articleTitle");
        mPostArticle = intent.getSerializableExtra("postArticle");
        isFromGb = intent.getBooleanExtra("isFromGb", false);
        gbFrom = intent.getStringExtra("gbFrom");
        hasDeleteAuth = intent.getBooleanExtra("delete_author", false);
        authorId = intent.getStringExtra("intent_post_author_id");
        replyAuth = intent.getIntExtra("intent_reply_authority", -1);
    }

    private void initView() {

        emTitleBar = (EMTitleBar) findViewById(R.id.title_bar);
        emTitleBar.setTitleText("评论详情");
        emTitleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 皮肤切换
        emTitleBar.setDividerColor(SkinColors.getSkinColor(R.color.em_skin_color_10));
        emTitleBar.getTitleCtv().setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_13));
    }

    @Override
    protected void onSetStatusBar(Activity activity) {
        if (isTranslucentSupport()) {
            View view = findViewById(R.id.v_status_bar);
            StatusBarUtil.setTranslucentStatusBar(this, 0, null);
            // The placeholder view is sized to the system status bar height, so the content starts
            // below the translucent bar instead of under it.
            view.getLayoutParams().height = StatusBarUtil.getStatusBarHeight(activity);
            // 皮肤切换
            int color = SkinManager.getInstance().getColor(R.color.em_skin_color_5);
            // From Android M the placeholder takes the skin colour directly and the status-bar
            // icon style is chosen by the theme check; on older versions the colour is passed
            // through StatusBarUtil.blendColor instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                view.setBackgroundColor(color);
                if (SkinManager.getInstance() == SkinTheme.BLACK) {
                    StatusBarUtil.setLightStatusBar(this, false);
                } else {
                    StatusBarUtil.setLightStatusBar(this, true);
                }
            } else {
                view.setBackgroundColor(StatusBarUtil.blendColor(color, 112));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes each result to the detail fragment; the null check covers a result arriving
        // before onCreate has assigned the field.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

}

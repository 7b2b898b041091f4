package com.elveza.emlive.privatemsg.view.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.util.StatusBarUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.privatemsg.view.fragment.DMMessagePostHalfFragment;
import com.elveza.emlive.privatemsg.view.fragment.DirectMsgListHalfFragment;
import com.elveza.emlive.sdk.directmessage.DirectMessageEvent;
import com.elveza.emlive.sdk.directmessage.model.DMUser;

import de.greenrobot.event.EventBus;

/**
 * 半屏私信入口Activity
 */

public class DirectMsgHalfActivity extends BaseActivity {

    private final String[] fragmentTags = {DirectMsgListHalfFragment.class.getSimpleName(),
            DMMessagePostHalfFragment.class.getSimpleName()};
    private FragmentManager fragmentManager = null;

    private FrameLayout contentLayout;
    private RelativeLayout rootLayout;
    private String currentTag;

    private boolean onlyPost;//是否仅仅用于发私信：用户点击发送私信
    private int slideDistance;
    private boolean finishing;

    public DirectMsgHalfActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setupTranslucentWindow();

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_direct_message_half);
        slideDistance = StatusBarUtil.getScreenHeight(this);
        slideIn();

        EventBus.getDefault().register(this);
    }

    @Override
    public void finish() {
        if (!finishing) {
            finishing = true;
            slideOut();
        }
    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected void initStatusBar() {

    }

    @Override
    public void initTitleBar() {
        showTitleBar(false);
    }

    @Override
    public void initView() {
        contentLayout = (FrameLayout) findViewById(R.id.fragment_content);
        rootLayout = (RelativeLayout) findViewById(R.id.layout_content);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        onlyPost = intent.getBooleanExtra("isOnlyPost", false);
        fragmentManager = getSupportFragmentManager();
        if (onlyPost) {
            showPostFragment((DMUser) intent.getSerializableExtra("user"), intent.getIntExtra("messagetype", 0), intent.getIntExtra("channelId", -1), intent.getBooleanExtra("isFollow", true));
        } else {
            showListFragment();
        }

        rootLayout.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View view) {
                hideKeyboard();
                if (fragmentTags[1].equals(currentTag)) {
                    DMMessagePostHalfFragment fragment = (DMMessagePostHalfFragment) fragmentManager.findFragmentByTag(currentTag);
                    if (fragment != null) {
                        if (fragment.isGiftPanelShowing()) {
                            fragment.hideGiftPanel();
                        }
                    }
                }
                finish();
            }
        });
    }

    @Override
    protected boolean isTranslucentActivity() {
        return true;
    }

    public void showListFragment() {
        switchFragment(fragmentTags[0], null, 0, 0, false);
        currentTag = fragmentTags[0];
        EventBus.getDefault().post(new DirectMessageEvent().setType(100));
    }

    public void showPostFragment(DMUser user, int messageType, int channelId, boolean isFollow) {
        switchFragment(fragmentTags[1], user, messageType, channelId, isFollow);
        currentTag = fragmentTags[1];
    }

    @Override
    public void onBackClick() {
        if (onlyPost) {
            finish();
        } else {
            showListFragment();
        }
    }

    public void onEvent(DirectMessageEvent event){
        switch (event.type){
            case 102:
                finish();
                break;
        }
    }

    /**
     * Fragment切换方法
     */
    private void switchFragment(String tag, DMUser user, int messageType, int channelId, boolean isFollow) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        boolean sameTaged = hideOtherFragments(transaction, tag);
        if (sameTaged) {
            return;
        }

        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragmentTags[0].equals(tag)) {
            //显示新Fragment
            if (fragment == null) {
                fragment = new DirectMsgListHalfFragment();
                transaction.add(R.id.fragment_content, fragment, tag);
            } else {
                transaction.show(fragment);
            }
        } else {
            if (null != fragment) {
                transaction.remove(fragment);
            }
            fragment = DMMessagePostHalfFragment.newInstance(user, messageType, channelId, isFollow);
            transaction.add(R.id.fragment_content, fragment, tag);
        }
        try {
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean hideOtherFragments(FragmentTransaction transaction, String tag) {
        boolean isCurrent = false;
        if (TextUtils.equals(tag, currentTag)) {
            isCurrent = true;
        } else if (!TextUtils.isEmpty(currentTag)) {
            Fragment current = fragmentManager.findFragmentByTag(currentTag);
            if (current != null && !current.isHidden()) {
                if (fragmentTags[0].equals(currentTag)) {//列表
                    transaction.hide(current);
                } else {
                    transaction.remove(current);
                }
            }
        }
        return isCurrent;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        if (fragmentTags[1].equals(currentTag)) {
            DMMessagePostHalfFragment fragment = (DMMessagePostHalfFragment) fragmentManager.findFragmentByTag(currentTag);
            if (fragment != null && fragment.isGiftPanelShowing()) {
                fragment.hideGiftPanel();
            } else if (onlyPost) {
                super.onBackPressed();
            } else {
                showListFragment();
            }
        } else {
            super.onBackPressed();
        }
    }

    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void slideIn() {
        ObjectAnimator transAnim = ObjectAnimator.ofFloat(contentLayout, "translationY", slideDistance, 0);
        transAnim.setDuration(300);
        transAnim.start();
    }

    private void slideOut() {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(rootLayout, "alpha", 1f, 0.1f),
                ObjectAnimator.ofFloat(contentLayout, "translationY", 0, slideDistance));
        animatorSet.setDuration(300);
        animatorSet.addListener(new Animator.AnimatorListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                DirectMsgHalfActivity.super.finish();
                overridePendingTransition(0, R.anim.no_anim);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                DirectMsgHalfActivity.super.finish();
                overridePendingTransition(0, R.anim.no_anim);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }
}

/*
 * Hosts the settings list fragment and the logout button. onCreate adds a SettingFragment built
 * from two intent extras, or on recreation looks up the one the fragment manager restored.
 * onResume and a RESULT_OK for request code 10 both ask that fragment to refresh the account
 * level. Tapping exit shows a progress wheel, shrinks the button, clears user data and logs out
 * through AppLifecycle, either at once or after a reveal animation when the device supports
 * animations.
 */
package com.elveza.emlive.user.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.elribex.android.util.haitunutil.DeviceUtil;
import com.elveza.emlive.AppLifecycle;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.common.animation.LoadingAnimator;
import com.elveza.emlive.common.statistics.PageTracker;
import com.elveza.emlive.user.view.fragment.SettingFragment;
import com.pnikosis.materialishprogress.ProgressWheel;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private Button exitButton;
    /**
     * Both branches of onCreate assign this, since onResume calls into it.
     */
    private SettingFragment mSettingFragment;
    private ProgressWheel mProgressWheel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        Intent intent = getIntent();
        String nickName = intent.getStringExtra("");
        String emid = intent.getStringExtra("mEmid");

        // Only a fresh start adds the fragment. After recreation the fragment manager has already
        // restored it into the container, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            mSettingFragment = SettingFragment.newInstance(nickName, emid);
            ft.add(R.id.recyle_view_setting, mSettingFragment);
            ft.commit();
        } else {
            mSettingFragment = (SettingFragment) getSupportFragmentManager().findFragmentById(R.id.recyle_view_setting);
        }
        sessionTracker.setSessionOrder("page.sz");
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSettingFragment.refreshAccountLevel();
        PageTracker.onPageStart("page_sz");
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTracker.onPageEnd("page_sz");
    }

    @Override
    public void initTitleBar() {
        setTitleRes(R.string.setting);
    }

    @Override
    public void initViews() {
        exitButton = (Button) findViewById(R.id.setting_exit);
        mProgressWheel = (ProgressWheel) findViewById(R.id.progressBar);
    }

    @Override
    public void initListeners() {
        exitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.setting_exit:
                // Progress is shown before logout starts, so the spinner and the shrinking button
                // are on screen while the reveal is scheduled.
                showProgress();
                logout();
                break;
        }
    }

    private void logout() {
        // User data is cleared first in both paths, so it is already gone during the half-second
        // delay and the animation, before AppLifecycle takes over.
        clearUserData();
        if (!DeviceUtil.isAnimationSupported()) {
            // Without animation support the session ends immediately, and no reveal runs over the
            // progress wheel.
            AppLifecycle.logout();
        } else {
            // let the exit button animation run before the reveal starts
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The shared context is cast to Activity for the reveal. The logout variant
                    // used here runs only from the animation's end callback, so the session ends
                    // after the reveal finishes.
                    LoadingAnimator.reveal((Activity) context, mProgressWheel)
                            .color(R.color.base_top_bar_bg)
                            .start(new LoadingAnimator.AnimationListener() {
                                @Override
                                public void onAnimationEnd() {
                                    AppLifecycle.logoutAfterAnimation();
                                }
                            });
                }
            }, 500);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10:
                if (resultCode == RESULT_OK) {
                    mSettingFragment.refreshAccountLevel();
                }
               break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The wheel is made visible first, so it is already showing behind the shrinking button and is
     * the view later passed to the reveal.
     */
    private void showProgress() {
        mProgressWheel.setVisibility(View.VISIBLE);
        LoadingAnimator.shrink(exitButton).start();
    }
}

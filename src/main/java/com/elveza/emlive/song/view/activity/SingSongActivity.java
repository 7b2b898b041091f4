/*
 * Song-request screen that switches between a SingSongFragment and a SearchSongFragment in one
 * container. onCreate restores both by tag after recreation, or creates them, adding only the sing
 * fragment at first. animateToSearch and animateToSing run fade and toolbar-slide animations
 * around a call to switchFragment, which hides one fragment and adds or shows the other.
 * currentFragment records which one is visible, and onBackPressed uses it to leave search before
 * closing the screen.
 */
package com.elveza.emlive.song.view.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import cn.jiajixin.nuwa.Hack;

import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.base.BaseFragment;
import com.elveza.emlive.common.util.StatusBarUtil;
import com.elveza.emlive.song.view.fragment.SearchSongFragment;
import com.elveza.emlive.song.view.fragment.SingSongFragment;

/**
 * 点歌页面
 */
public class SingSongActivity extends BaseActivity {
    /**
     * The tags let onCreate find existing fragments after recreation instead of adding duplicates.
     */
    private static final String TAG_SING = "sing_song_fragment";
    private static final String TAG_SEARCH = "search_song_fragment";

    SingSongFragment singFragment;
    SearchSongFragment searchFragment;

    BaseFragment currentFragment;

    public SingSongActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setupWindow();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sing_song);
        if (savedInstanceState != null) {
            singFragment = (SingSongFragment) getSupportFragmentManager().findFragmentByTag(TAG_SING);
            searchFragment = (SearchSongFragment) getSupportFragmentManager().findFragmentByTag(TAG_SEARCH);
        }
        // The search fragment is only instantiated here; switchFragment adds it the first time
        // search opens.
        if (searchFragment == null) {
            searchFragment = new SearchSongFragment();
        }
        // The sing fragment is added only when restoring found nothing, as on first creation.
        if (singFragment == null) {
            singFragment = new SingSongFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.activity_sing_song, singFragment, TAG_SING)
                    .commit();
        }
        // After recreation the search fragment may be the one on screen: if it is added and not
        // hidden it becomes current, otherwise the sing fragment does.
        currentFragment = (searchFragment.isAdded() && !searchFragment.isHidden()) ? searchFragment : singFragment;
    }

    @Override
    public void initTitle() {
        setTitleRes(R.string.sing_a_song);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    protected void applyStatusBarTint() {
        setTitleBarBackgroundColorRes(R.color.white);
    }

    protected boolean hasToolbar() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // While search is current, back cancels search through the fragment instead of closing the
        // screen.
        if(currentFragment != singFragment){
            searchFragment.onCancelClick();
        }else {
            super.onBackPressed();
        }
    }

    public void animateToSearch(final Rect rect){
        // The fade and the toolbar slide both run for 300 ms together; the slide lifts the toolbar
        // by its height plus the status bar height, so a 56 px toolbar with a 24 px status bar
        // ends at translationY -80.
        ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(singFragment.getRootView(), "alpha", 1f, 0f).setDuration(300);
        fadeOutAnimator.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator hideToolbarAnimator = ObjectAnimator.ofFloat(
                findViewById(R.id.toolbar), "translationY", 0, -findViewById(R.id.toolbar).getHeight() - StatusBarUtil.getStatusBarHeight())
                .setDuration(300);
        hideToolbarAnimator.addListener(new AnimatorListenerAdapter() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                singFragment.hideSearchView();
            }

            // The fragment swap waits until the toolbar animation ends, and the search fragment
            // receives the rect before switchFragment shows it.
            @Override
            public void onAnimationEnd(Animator animator) {
                showTitleBar(false);
                super.onAnimationEnd(animator);
                searchFragment.setSearchRect(rect);
                switchFragment(singFragment, searchFragment);
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(fadeOutAnimator,hideToolbarAnimator);
        animatorSet.start();
    }

    public void animateToSing(final Rect rect){
        ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(singFragment.getRootView(), "alpha", 0f, 1f).setDuration(200);
        fadeInAnimator.setInterpolator(new AccelerateInterpolator());
        // The title bar is made visible first so the toolbar can slide back down; these animations
        // take 200 ms.
        showTitleBar(true);
        setTitleRes(R.string.sing_a_song);
        ObjectAnimator showToolbarAnimator = ObjectAnimator.ofFloat(
                findViewById(R.id.toolbar), "translationY", -findViewById(R.id.toolbar).getHeight() - StatusBarUtil.getStatusBarHeight(),0)
                .setDuration(200);
        showToolbarAnimator.addListener(new AnimatorListenerAdapter() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(fadeInAnimator,showToolbarAnimator);
        animatorSet.start();
        // Unlike animateToSearch, the swap happens right away while the animations play, and the
        // sing fragment then runs its own transition from rect.
        searchFragment.hideSearchView();
        switchFragment(searchFragment, singFragment);
        singFragment.startSearchTransition(rect);
    }

    public void switchFragment(BaseFragment from,BaseFragment to){
        // Switching to the fragment that is already current does nothing.
        if(currentFragment != to) {
            currentFragment = to;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The first switch to a fragment adds it under its tag; later switches only show it,
            // and a shown search fragment also restores and shows its search view.
            if (!to.isAdded()) {
                transaction.hide(from).add(R.id.activity_sing_song, to, to == searchFragment ? TAG_SEARCH : TAG_SING).commit();
            } else {
                transaction.hide(from).show(to).commit();
                if(to == searchFragment) {
                    searchFragment.restoreSearchView();
                    searchFragment.showSearchView();
                }
            }
        }
    }
}

/*
 * Hosts one child at a time in fragment_container: an OpinionListFragment of list type 1 for a
 * logged-in user, or an OpinionRecommendFollowFragment otherwise, each created lazily and kept for
 * reuse. switchContent stores the chosen child in currentContent, and setProgressVisible delegates
 * to it. On resume, the login state and the stored user id decide whether to switch. Status
 * reports from children are passed up to this fragment's own parent.
 */
package com.elveza.android.news.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.account.AccountManager;
import com.elveza.android.content.R;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.news.interfaces.INewsOpinionListParent;
import com.elveza.android.news.interfaces.ProgressListener;

public class OpinionListWrapperFragment extends ContentBaseFragment implements INewsOpinionListParent,
        ProgressListener {
    View rootView;
    OpinionListFragment listFragment;
    OpinionRecommendFollowFragment recommendFragment;
    Fragment currentFragment;
    ProgressListener currentContent;
    private String userId;

    public OpinionListWrapperFragment() {
        // The user id is captured at construction and compared on each resume.
        this.userId = AccountManager.currentUser.getUID();
    }

    @Override
    public void setProgressVisible(boolean visible) {
        // currentContent is first set by switchContent, which onCreateView reaches through
        // updateForLogin.
        currentContent.setProgressVisible(visible);
    }

    @Override
    public void onOpinionStatus(ProgressListener listener, Status status) {
        // Passes the report up unchanged when the parent implements INewsOpinionListParent.
        Fragment parent = getParentFragment();
        if (parent instanceof INewsOpinionListParent) {
            ((INewsOpinionListParent) parent).onOpinionStatus(listener, status);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_news_opinion_list_wrapper, container, false);
            updateForLogin();
        }
        return rootView;
    }

    public void updateForLogin() {
        switchContent(AccountManager.isLogin());
    }

    private void showFragment(Fragment fragment) {
        if (currentFragment != fragment) {
            // currentFragment is left unchanged while detached, so a later call retries the
            // replace.
            if (!isAdded()) {
                return;
            }
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            currentFragment = fragment;
            // commitAllowingStateLoss lets the switch commit even after state has been saved.
            transaction.replace(R.id.fragment_container, fragment).commitAllowingStateLoss();
        } else if (fragment instanceof ProgressListener) {
            ((ProgressListener) fragment).setProgressVisible(false);
        }
    }

    /**
     * 切换观点列表内容
     * @param forUser true 显示观点列表，false 显示推荐关注页
     */
    public void switchContent(boolean forUser) {
        if (forUser) {
            if (listFragment == null) {
                // List type 1 is the type whose empty results send control back here through
                // switchContent(false).
                listFragment = createListFragment(1);
            }
            currentContent = listFragment;
            showFragment(listFragment);
        } else {
            if (recommendFragment == null) {
                recommendFragment = new OpinionRecommendFollowFragment();
                // Lets the recommendation page report back to this wrapper.
                recommendFragment.bindListParent(this);
            }
            currentContent = recommendFragment;
            showFragment(recommendFragment);
        }
    }

    private OpinionListFragment createListFragment(int listType) {
        Bundle args = new Bundle();
        args.putInt("OPINION_TYPE_KEY", listType);
        OpinionListFragment fragment = new OpinionListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        if (!AccountManager.isLogin()) {
            // A logged-out user is moved to the recommendation page unless it is already showing,
            // and the id is refreshed before returning.
            if (recommendFragment == null || recommendFragment != currentFragment) {
                switchContent(false);
                this.userId = AccountManager.currentUser.getUID();
                return;
            }
        }
        // 账号发生了变化
        if(!userId.equals(AccountManager.currentUser.getUID())) {
            // When the list is already the current child, showFragment calls
            // setProgressVisible(false) on it instead, which reloads its data.
            switchContent(true);
        }
        this.userId = AccountManager.currentUser.getUID();
    }
}

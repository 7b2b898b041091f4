/*
 * Hosts the logged-in follow feed: a horizontal strip of followed users (the segment) above a feed
 * of their posts (a child fragment in frag_content), all under an app bar with pull-to-refresh.
 * Both parts reload together when the loading hint is tapped, when the user pulls, or when
 * ptrRefresh is called. The segment reports its follow-list result through
 * onRefreshCompleted(success, msg, needLogin), which chooses between the loaded view, a hint and a
 * recommended-friends list. The post feed reports through the RefreshParent callback, and that
 * callback is what ends the pull indicator.
 */
package com.elveza.android.gubainfo.dynamic.follow;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.fragment.GubaDynamicFollowReleaseFragment;
import com.elveza.android.gubainfo.fragment.GubaHomePostListFragment;
import com.elveza.android.gubainfo.fragment.RecommendFriendsFragment;
import com.elveza.android.gubainfo.fragment.base.BaseFragment;
import com.elveza.android.lib.content.refresh.RefreshChild;
import com.elveza.android.lib.content.refresh.RefreshParent;
import com.elveza.android.lib.ui.load.LoadingController;
import com.elveza.android.lib.ui.load.LoadingView;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;

public class GubaDynamicFollowFragment extends BaseFragment implements RefreshParent {
    private LoadingView mLoadView;
    private EMPtrLayout mPtrLayout;
    /**
     * The strip of followed users. Its model callbacks cast the parent fragment back to this
     * class.
     */
    private GubaDynamicFollowSegment mGgubaDynamicFollowSegment;
    private RefreshChild mGubaDynamicFollowReleaseFragment;
    private AppBarLayout mAppBarLayout;
    private RecommendFriendsFragment mRecommendFriendsListFragment;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_guba_dynamic_follow, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loader is shown once the activity exists, while the segment sends its own first
        // request when it is created.
        mLoadView.load();
    }

    private void initView(View view) {
        mLoadView = view.findViewById(R.id.v_loading);
        mLoadView.setOnHintClickListener(new LoadingController.HintClickListener() {
            @Override
            public void onHintClicked() {
                GubaDynamicFollowFragment.this.onRefresh();
            }
        });

        mGgubaDynamicFollowSegment = view.findViewById(R.id.slice_follow);
        // The parent and the request manager are set before the segment is added. Its callbacks
        // cast getParentFragment() to this class, and its onCreate registers its model with
        // getReqModelManager().
        mGgubaDynamicFollowSegment.setParentFragment(this);
        mGgubaDynamicFollowSegment.setReqModelManager(getReqModelManager());
        getSegmentManager().addSegment(mGgubaDynamicFollowSegment);

        mPtrLayout = view.findViewById(R.id.ptr_layout);
        mPtrLayout.setLastUpdateTimeRelateObject(this);
        mPtrLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull reloads both parts, but only the post feed ends the pull indicator,
                // through onRefreshCompleted(RefreshChild, boolean).
                mGubaDynamicFollowReleaseFragment.onRefresh();
                mGgubaDynamicFollowSegment.onRefresh();
            }
        });

        mAppBarLayout = view.findViewById(R.id.home_appbar);
        // Pull-to-refresh is only allowed while the app bar is fully expanded
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset == 0) {
                    mPtrLayout.setRefreshEnabled(true);
                } else {
                    mPtrLayout.setRefreshEnabled(false);
                }
            }
        });

        mGubaDynamicFollowReleaseFragment = new GubaDynamicFollowReleaseFragment();
        // Registering this fragment as refresh parent routes the feed's completion back here.
        // commitNowAllowingStateLoss attaches the feed synchronously and does not throw if state
        // was already saved.
        mGubaDynamicFollowReleaseFragment.onSetRefreshParent(this);
        getChildFragmentManager().beginTransaction().replace(R.id.frag_content, mGubaDynamicFollowReleaseFragment.getFragment()).commitNowAllowingStateLoss();
    }

    /**
     * Called by the segment. On success it hides the loader and removes any recommendation list. A
     * failure with needLogin set shows a tappable hint with msg, or a fixed fallback text when msg
     * is empty, and tapping it reruns onRefresh. Any other failure hides the loader and shows
     * recommended friends in frag_recommend, reusing one instance across calls.
     */
    public void onRefreshCompleted(boolean success, String msg, boolean needLogin) {
        if (success) {
            mLoadView.hide();
            if (mRecommendFriendsListFragment != null) {
                getChildFragmentManager().beginTransaction().remove(mRecommendFriendsListFragment).commitNowAllowingStateLoss();
            }
        } else {
            if (needLogin) {
                mLoadView.hint(TextUtils.isEmpty(msg) ? "没有关注的人" : msg);
            } else {
                mLoadView.hide();
                if (mRecommendFriendsListFragment == null) {
                    mRecommendFriendsListFragment = new RecommendFriendsFragment();
                }
                getChildFragmentManager().beginTransaction().replace(R.id.frag_recommend, mRecommendFriendsListFragment).commitNowAllowingStateLoss();
            }
        }
    }

    private void onRefresh() {
        mLoadView.load();
        mGubaDynamicFollowReleaseFragment.onRefresh();
        mGgubaDynamicFollowSegment.onRefresh();
    }

    @Override
    public void onRefreshCompleted(RefreshChild child, boolean success) {
        mPtrLayout.refreshComplete(success);
    }

    public void ptrRefresh() {
        // These fields are only set in initView, so a call made before the view exists does
        // nothing.
        if (mGubaDynamicFollowReleaseFragment == null || mAppBarLayout == null || mPtrLayout == null) {
            return;
        }
        if (mRecommendFriendsListFragment != null) {
            mRecommendFriendsListFragment.ptrRefresh();
        }
        ((GubaHomePostListFragment) mGubaDynamicFollowReleaseFragment).scrollToTop();
        // Expanding the app bar brings its offset back to 0, the state in which the offset
        // listener enables pulling. autoRefresh then starts the same refresh as a manual pull.
        mAppBarLayout.setExpanded(true, true);
        mPtrLayout.autoRefresh();
    }

}

/*
 * Builds a page whose upper part is a sequence of segment views, chosen and ordered by a
 * comma-separated config value, sitting above a child post-list fragment inside a pull-to-refresh
 * layout with a collapsing app bar. A pull gesture runs doRefresh, which refreshes the child list
 * and every segment that implements RefreshChild. Those children report back through
 * onRefreshCompleted, which ends the refresh header. The inflated root view and the segment list
 * are built once and kept across view recreation. The child fragment is created later, in
 * onActivityCreated, so ptrRefresh and the screenshot helper check it for null.
 */
package com.elveza.android.gubainfo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.fragment.base.BaseFragment;
import com.elveza.android.gubainfo.segment.GbHotStockSegment;
import com.elveza.android.gubainfo.segment.GbHotTopicSegment;
import com.elveza.android.gubainfo.segment.GbIndexSegment;
import com.elveza.android.gubainfo.segment.GbMarketSentimentSegment;
import com.elveza.android.gubainfo.segment.GbVoteSegment;
import com.elveza.android.lib.content.refresh.RefreshChild;
import com.elveza.android.lib.content.refresh.RefreshParent;
import com.elveza.android.lib.content.segment.SegmentSliceView;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.util.log.Logger2;
import com.elveza.config.GubaConfig;

import java.util.ArrayList;
import java.util.List;

public class GubaFindFragment extends BaseFragment  implements RefreshParent {

    private static final String TAG             = "GubaFindFragment";

    /**
     * Cached so that returning to this fragment reuses the same view tree and does not build the
     * segments a second time.
     */
    private View                rootView;

    /**
     * Declared as RefreshChild but always assigned a GubaHomePostListFragment, which ptrRefresh
     * and getScreenShotShareViews rely on when they cast it; stays null until onActivityCreated
     * runs.
     */
    private RefreshChild        gubaHomePostListFragment;
    private EMPtrLayout         mPtrLayout;
    private AppBarLayout        mAppBarLayout;


    //SegmentSliceView实例
    private GbVoteSegment mGbVoteSegment;
    /**
     * Holds the segments in config order; doRefresh and initSegmentSliceView walk this list.
     */
    private List<SegmentSliceView> segmentSliceViews = new ArrayList<>(6);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_guba_find, container, false);
            initView();
        }

        // A reused root may still be attached to the container of an earlier view; it is detached
        // first because Android throws IllegalStateException when a view that already has a parent
        // is added again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        //根据配置添加对应的SegmentSliceView
        String sortString = GubaConfig.gubaHomeSort.get();
        // A missing config becomes an empty string, and "".split(",") gives one empty element that
        // matches no id, so the page then has no segments.
        if(sortString == null){
            sortString = "";
        }
        Logger2.info(TAG, "sort:" + sortString);
        LinearLayout llSegmentContainer = (LinearLayout) rootView.findViewById(R.id.ll_segment_container);
        // Example: "2,1,5" adds the index, market sentiment and vote segments in that order; ids
        // such as "3" match no branch and are skipped, and a repeated id adds a second instance of
        // that segment.
        String[] sortIdArray = sortString.split(",");

        int size = sortIdArray.length;
        for (int i = 0; i < size; i++) {
            if(TextUtils.equals("1", sortIdArray[i])){ //市场情绪
                GbMarketSentimentSegment sliceView = new GbMarketSentimentSegment(getContext());
                llSegmentContainer.addView(sliceView);
                segmentSliceViews.add(sliceView);
            }else if(TextUtils.equals("2", sortIdArray[i])){ //指数信息
                GbIndexSegment sliceView = new GbIndexSegment(getContext());
                llSegmentContainer.addView(sliceView);
                segmentSliceViews.add(sliceView);
            }else if(TextUtils.equals("4", sortIdArray[i])){ //热门股票
                GbHotStockSegment sliceView = new GbHotStockSegment(getContext());
                llSegmentContainer.addView(sliceView);
                segmentSliceViews.add(sliceView);
            }else if(TextUtils.equals("5", sortIdArray[i])){ // 投票
                // Kept in a field so that onActivityResult can pass results on to it; if "5"
                // appears twice, the field points to the last one.
                mGbVoteSegment = new GbVoteSegment(getContext());
                llSegmentContainer.addView(mGbVoteSegment);
                segmentSliceViews.add(mGbVoteSegment);
            }else if(TextUtils.equals("6", sortIdArray[i])){ //热门话题
                GbHotTopicSegment sliceView = new GbHotTopicSegment(getContext());
                llSegmentContainer.addView(sliceView);
                segmentSliceViews.add(sliceView);
            }
        }

        // Runs only after every segment is in the container and in the list, so each one is
        // registered in config order.
        for (SegmentSliceView sliceView : segmentSliceViews) {
            initSegmentSliceView(sliceView);
        }

        mPtrLayout = (EMPtrLayout) rootView.findViewById(R.id.ptr_layout);
        mPtrLayout.setLastUpdateTimeRelateObject(this);
        mPtrLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                doRefresh();
            }
        });

        mAppBarLayout = (AppBarLayout) rootView.findViewById(R.id.home_appbar);
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The offset is 0 only while the app bar is fully expanded, so a pull can start a
                // refresh only then; any collapse turns refresh off.
                if (i == 0) {
                    mPtrLayout.setRefreshEnabled(true);
                } else {
                    mPtrLayout.setRefreshEnabled(false);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        gubaHomePostListFragment = new GubaHomePostListFragment();
        gubaHomePostListFragment.onSetRefreshParent(GubaFindFragment.this);

        // replace keeps a single child in frag_content, and commitNowAllowingStateLoss commits at
        // once, so the child exists as soon as this returns, and it does not throw if state was
        // already saved.
        getChildFragmentManager().beginTransaction().replace(R.id.frag_content, gubaHomePostListFragment.getFragment()).commitNowAllowingStateLoss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(mGbVoteSegment != null){
            mGbVoteSegment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Both the list and the segments are told to refresh; each one later calls onRefreshCompleted
     * on this parent.
     */
    private void doRefresh() {
        //刷新列表
        gubaHomePostListFragment.onRefresh();
        //刷新各SegmentSliceView
        for (SegmentSliceView segmentSliceView : segmentSliceViews) {
            // Segments that do not implement RefreshChild are left alone during a refresh.
            if(segmentSliceView instanceof  RefreshChild){
                ((RefreshChild)segmentSliceView).onRefresh();
            }
        }
    }

    /**
     * Scrolls the list to the top and expands the app bar before autoRefresh, so the offset
     * listener sees 0 and turns pull-to-refresh back on; it does nothing until the child and both
     * views exist.
     */
    public void ptrRefresh() {
        if(gubaHomePostListFragment == null || mAppBarLayout == null || mPtrLayout == null) {
            return;
        }

        ((GubaHomePostListFragment) gubaHomePostListFragment).scrollToTop();
        mAppBarLayout.setExpanded(true, true);
        mPtrLayout.autoRefresh();
    }

    /**
     * 初始化SegmentSliceView
     */
    private void initSegmentSliceView(SegmentSliceView sliceView) {
        // Only RefreshChild segments get this fragment as their parent, which matches the segments
        // that doRefresh will refresh.
        if(sliceView instanceof RefreshChild){
            ((RefreshChild)sliceView).onSetRefreshParent(GubaFindFragment.this);

        }
        sliceView.setReqModelManager(getReqModelManager());
        sliceView.setParentFragment(GubaFindFragment.this);
        sliceView.setParentActivity(mActivity);
        getSegmentManager().addSegment(sliceView);
    }

    @Override
    public void onRefreshCompleted(RefreshChild sender, boolean success) {
        // Whichever child reports first ends the header animation, using that child's success
        // flag.
        mPtrLayout.refreshComplete(success);
    }

    /**
     * 截屏分享时，返回需要进行合成位图的各个View
     */
    public List<View> getScreenShotShareViews() {
        // The app bar is always first in the list, followed by whatever views the child list
        // returns; an empty or null child result adds nothing.
        List<View> views = new ArrayList<>();
        if(mAppBarLayout != null) {
            views.add(mAppBarLayout);
        }

        if(gubaHomePostListFragment != null && gubaHomePostListFragment instanceof GubaHomePostListFragment) {
            List<View> childViews = ((GubaHomePostListFragment)gubaHomePostListFragment).getScreenShotShareViews();
            if(childViews != null && childViews.size() > 0) {
                views.addAll(childViews);
            }
        }
        return views;
    }
}

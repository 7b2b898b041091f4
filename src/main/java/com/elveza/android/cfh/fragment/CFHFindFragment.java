/*
 * Shows a page with a collapsing app bar holding a banner segment and a JGG segment above a
 * FindListFragment, all under a pull-to-refresh layout. Pull-to-refresh is enabled only while the
 * app bar is fully expanded. A refresh updates both the banner and the list. The list reports
 * completion to this fragment, which forwards it to refreshParent and closes the header.
 */
package com.elveza.android.cfh.fragment;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.elveza.android.cfh.adapter.listener.AppBarStateChangeListener;
import com.elveza.android.cfh.segment.CFHFindBannerSegment;
import com.elveza.android.cfh.segment.CFHFindJGGSegment;
import com.elveza.android.content.R;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.content.refresh.RefreshChild;
import com.elveza.android.lib.content.refresh.RefreshParent;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.RefreshHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;

public class CFHFindFragment extends ContentBaseFragment implements RefreshChild, RefreshParent {

    private CFHFindBannerSegment bannerSegment;

    private RefreshParent refreshParent;

    private EMPtrLayout ptrLayout;

    // 触发刷新状态位
    private boolean isExpanded;

    private AppBarLayout appBarLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cfh_find, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        ptrLayout = view.findViewById(R.id.home_refresh_layout);
        ptrLayout.setLastUpdateTimeKey(getClass().getName());
        ptrLayout.disableWhenHorizontalMove(true);
        ptrLayout.setLoadMoreEnabled(false);
        // A pull refreshes the banner and the list together. The header closes after 1000ms at the
        // latest, or earlier when the list reports completion.
        ptrLayout.setRefreshHandler(new RefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshData();
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrLayout.refreshComplete();
                    }
                }, 1000);
            }
        });

        appBarLayout = (AppBarLayout) view.findViewById(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // Pull-to-refresh is enabled only when fully expanded. The collapsed and
                // intermediate states both disable it and clear isExpanded.
                if (state == State.EXPANDED) {
                    ptrLayout.setRefreshEnabled(true);
                    isExpanded = true;
                } else if (state == State.COLLAPSED) {
                    ptrLayout.setRefreshEnabled(false);
                    isExpanded = false;
                } else {
                    ptrLayout.setRefreshEnabled(false);
                    isExpanded = false;
                }
            }
        });

        // Both segments are built from their ViewStubs and registered with the segment manager.
        bannerSegment = new CFHFindBannerSegment(this, (ViewStub) view.findViewById(R.id.banner_segment));
        getSegmentManager().add(bannerSegment);

        CFHFindJGGSegment jggSegment = new CFHFindJGGSegment(this, (ViewStub) view.findViewById(R.id.vs_jgg_container));
        getSegmentManager().add(jggSegment);

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // The list fragment is created once and reused if the view is rebuilt. It reports its
        // refresh completion to this fragment, which passes it on to refreshParent.
        if (findListFragment == null) {
            findListFragment = FindListFragment.newInstance(false);
            findListFragment.onSetRefreshParent(this);
        }
        // replace() puts the same list instance into a rebuilt view. commitAllowingStateLoss runs
        // the transaction later and does not fail after state has been saved.
        ft.replace(R.id.frag_content, findListFragment);
        ft.commitAllowingStateLoss();

        // The first load goes through autoRefresh, so it runs refreshData via the refresh handler.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ptrLayout.autoRefresh();
            }
        });
    }

    @Override
    public void onRefresh() {
        // When the app bar is not fully expanded, a refresh request expands it and scrolls the
        // list to the top without loading. Once expanded, it starts a pull refresh.
        if (!isExpanded) {
            appBarLayout.setExpanded(true, true);
            findListFragment.scrollToTop();
        } else {
            ptrLayout.autoRefresh();
        }
    }

    /**
     * Depends on initView having set bannerSegment and findListFragment.
     */
    private void refreshData() {
        bannerSegment.refresh();
        findListFragment.onRefresh();
    }

    @Override
    public void onSetRefreshParent(RefreshParent parent) {
        this.refreshParent = parent;
    }

    @Override
    public void onRefreshCompleted(RefreshChild child, boolean success) {
        if (refreshParent != null) {
            refreshParent.onRefreshCompleted(child, success);
        }
        // Every completion reported by the list closes the pull header, whatever the success
        // value.
        ptrLayout.refreshComplete();
    }

    @Override
    public Fragment getFragment() {
        return CFHFindFragment.this;
    }

    /**
     * Set once in initView and kept while this fragment instance lives, so a rebuilt view reuses
     * the same list.
     */
    private FindListFragment findListFragment;

}

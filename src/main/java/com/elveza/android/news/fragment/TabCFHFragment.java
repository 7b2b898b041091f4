/*
 * Hosts a find-list child fragment below a collapsible app bar and a top segment, and wraps both
 * in one pull-to-refresh layout. A pull tracks the refresh and asks the child list to refresh. The
 * spinner ends when the child reports completion through onRefreshCompleted or after one second,
 * whichever comes first. Pull is allowed only while the app bar is fully expanded, a login
 * reported by the top segment reloads the list, and the root view is inflated once and reused.
 */
package com.elveza.android.news.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.elveza.android.cfh.fragment.FindListFragment;
import com.elveza.android.content.R;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.content.refresh.RefreshChild;
import com.elveza.android.lib.content.refresh.RefreshParent;
import com.elveza.android.news.segment.TabCFHTopSegment;
import com.elveza.android.news.util.NewsTracker;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;

public class TabCFHFragment extends ContentBaseFragment implements RefreshParent {

    private static final String TAG = "TabCFHFragment";

    private View rootView;

    private FindListFragment listFragment;

    private TabCFHTopSegment topSegment;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_tab_cfh_fragment, container, false);
            initViews(rootView);
        }
        // Detach the kept root first, since a view can belong to only one parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private EMPtrLayout refreshLayout;
    private AppBarLayout appBarLayout;


    protected void initViews(View view) {
        refreshLayout = (EMPtrLayout) view.findViewById(R.id.cfh_refresh_layout);
        // The stored last-update time is keyed by this class name.
        refreshLayout.setLastUpdateTimeKey(getClass().getName());
        // Horizontal drags do not start a pull, and load-more is off because this layout only
        // refreshes.
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setLoadMoreEnabled(false);
        refreshLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                NewsTracker.trackRefresh(getView(), "002");
                if (listFragment != null) {
                    listFragment.onRefresh();
                }
                // Ends the pull spinner after 1000ms even if the child never reports back.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.refreshComplete();
                    }
                }, 1000);
            }
        });

        appBarLayout = (AppBarLayout) view.findViewById(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // Offset 0 means the app bar is fully expanded; any collapse disables pull on both
                // the outer layout and the child list.
                if (i == 0) {
                    refreshLayout.setRefreshEnabled(true);
                    if (listFragment != null) {
                        listFragment.setRefreshEnabled(true);
                    }
                } else {
                    refreshLayout.setRefreshEnabled(false);
                    if (listFragment != null) {
                        listFragment.setRefreshEnabled(false);
                    }
                }
            }
        });

        topSegment = new TabCFHTopSegment(this, (ViewStub) view.findViewById(R.id.top_segment)){
            @Override
            public void onLoggedIn() {
                if (listFragment != null){
                    listFragment.reload();
                }
            }
        };
        getSegmentManager().addSegment(topSegment);


        initListFragment();
    }

    private void initListFragment() {
        FragmentManager fManager = getChildFragmentManager();
        if (fManager == null) {
            return;
        }

        String tag = "FindListFragment";
        // Looks up an existing child by tag first, so a child that the fragment manager restored
        // is reused instead of added twice.
        listFragment = (FindListFragment) fManager.findFragmentByTag(tag);

        if (listFragment == null) {
            listFragment = FindListFragment .newInstance(true);
            // Only a newly created child gets this fragment as its refresh parent, which routes
            // its completion to onRefreshCompleted.
            listFragment.onSetRefreshParent(this);
            FragmentTransaction fTransaction = fManager.beginTransaction();
            fTransaction.replace(R.id.container, listFragment, tag);
            // Commits synchronously so listFragment is attached before initViews returns. State
            // loss is allowed so the commit does not throw after state has been saved.
            fTransaction.commitNowAllowingStateLoss();
        }

    }

    @Override
    public void onRefreshCompleted(RefreshChild child, boolean result) {
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
    }

}

package com.elveza.android.subject.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.base.BaseFragment;
import com.elveza.android.lib.content.refresh.RefreshChild;
import com.elveza.android.lib.content.refresh.RefreshParent;
import com.elveza.android.stock.R;
import com.elveza.home.bean.HomeSpecialSubject;

/**
 * 专题页板块列表：每个板块一个标签，选中的板块显示成分股排行
 */
public class MarketSpecialSubjectBKListFragment extends BaseFragment implements RefreshChild {

    private HomeSpecialSubject.BKItem[] bkItems = new HomeSpecialSubject.BKItem[0];
    private String keycode;
    private int selectedIndex;
    private LinearLayout tabLayout;
    private RefreshParent refreshParent;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            Parcelable[] items = args.getParcelableArray("bk_list");
            if (items != null) {
                bkItems = new HomeSpecialSubject.BKItem[items.length];
                for (int i = 0; i < items.length; i++) {
                    bkItems[i] = (HomeSpecialSubject.BKItem) items[i];
                }
            }
            keycode = args.getString("keycode");
        }
        if (savedInstanceState != null) {
            selectedIndex = savedInstanceState.getInt("selected_index", 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_market_special_subject_bk_list, container, false);
        tabLayout = (LinearLayout) rootView.findViewById(R.id.ll_bk_tabs);
        for (int i = 0; i < bkItems.length; i++) {
            final int index = i;
            TextView tab = new TextView(inflater.getContext());
            tab.setText(bkItems[i].getName());
            tab.setGravity(Gravity.CENTER);
            tab.setBackgroundResource(R.drawable.bg_special_subject_bk_tab);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index != selectedIndex) {
                        select(index);
                    }
                }
            });
            tabLayout.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        if (savedInstanceState == null) {
            select(selectedIndex);
        } else {
            markSelected();
        }
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selected_index", selectedIndex);
    }

    /**
     * Marks the tab and shows the ranking of its block.
     */
    private void select(int index) {
        if (index < 0 || index >= bkItems.length) {
            return;
        }
        selectedIndex = index;
        markSelected();
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_bk_rank_container, MarketSpecialSubjectBKRankListFragment.newInstance(bkItems[index], keycode))
                .commitAllowingStateLoss();
    }

    private void markSelected() {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            tabLayout.getChildAt(i).setSelected(i == selectedIndex);
        }
    }

    @Override
    public void onSetRefreshParent(RefreshParent refreshParent) {
        this.refreshParent = refreshParent;
    }

    @Override
    public void onRefresh() {
        if (isAdded()) {
            select(selectedIndex);
        }
        if (refreshParent != null) {
            refreshParent.onRefreshCompleted(this, true);
        }
    }

    @Override
    public Fragment getFragment() {
        return this;
    }
}

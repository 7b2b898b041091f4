package com.elveza.android.subject.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.base.BaseFragment;
import com.elveza.android.lib.content.refresh.RefreshChild;
import com.elveza.android.lib.content.refresh.RefreshParent;
import com.elveza.android.stock.R;
import com.elveza.home.bean.HomeSpecialSubject;

/**
 * 专题页单个板块：显示该板块的成分股排行
 */
public class MarketSpecialSubjectBKBlockFragment extends BaseFragment implements RefreshChild {

    private HomeSpecialSubject.BKItem bkItem;
    private String keycode;
    private RefreshParent refreshParent;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            bkItem = args.getParcelable("bk_item");
            keycode = args.getString("keycode");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_market_special_subject_bk_block, container, false);
        if (savedInstanceState == null) {
            showRankList();
        }
        return rootView;
    }

    /**
     * A new ranking page reloads the block's stocks.
     */
    private void showRankList() {
        if (bkItem == null) {
            return;
        }
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_bk_rank_container, MarketSpecialSubjectBKRankListFragment.newInstance(bkItem, keycode))
                .commitAllowingStateLoss();
    }

    /**
     * 板块代码: a block is named with "BK" before its number on the quote server (market 90, as
     * the display code shows it); a code that has the prefix already stays as it is.
     */
    public static String formatBlockCode(String code) {
        if (code == null || code.toUpperCase().startsWith("BK")) {
            return code;
        }
        return "BK" + code;
    }

    @Override
    public void onSetRefreshParent(RefreshParent refreshParent) {
        this.refreshParent = refreshParent;
    }

    @Override
    public void onRefresh() {
        if (isAdded()) {
            showRankList();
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

/*
 * Hosts one of three child list fragments in a content container and remembers which tab is
 * current. The starting tab comes from the "Fragment_position" argument, defaulting to 1. It is
 * applied again on every onResume, which replaces the child with a new instance. Header tabs in
 * child pages call setTabPosition to switch, and activity results are forwarded to every child
 * reference still held.
 */
package com.elveza.android.gubainfo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubalib.R;

/**
 * 关注->我的股友页面
 */
public class StockFriendParentFragment extends ParentFragment {
    private View mView;
    private FragmentManager mFragmentManager;
    private int mTabPosition = 1;

    private StockFriendFollowEachFragment stockFriendFollowEachFragment;
    private StockFriendFollowFragment stockFriendFollowFragment;
    private StockFriendFansFragment stockFriendFansFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("Fragment_position")) {
            mTabPosition = arguments.getInt("Fragment_position");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_gubainfo_stock_friend, container, false);
        initView();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        setTabPosition(mTabPosition);
    }

    private void initView() {
        // mFragmentManager is assigned only here, so setTabPosition must not run before
        // onCreateView.
        mFragmentManager = getChildFragmentManager();
    }

    /**
     * 设置tab位置
     *
     * @param position
     */
    public void setTabPosition(int position) {
        // The position is stored before the switch. An unknown value is therefore kept even though
        // no fragment is replaced and an empty transaction is committed.
        this.mTabPosition = position;
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        switch (position) {
            case 1:
                stockFriendFollowEachFragment = new StockFriendFollowEachFragment();
                transaction.replace(R.id.gubainfo_stock_friend_content, stockFriendFollowEachFragment, "StockFriendFollowEachFragment");
                break;
            case 2:
                stockFriendFollowFragment = new StockFriendFollowFragment();
                transaction.replace(R.id.gubainfo_stock_friend_content, stockFriendFollowFragment, "StockFriendFollowFragment");
                break;
            case 3:
                stockFriendFansFragment = new StockFriendFansFragment();
                transaction.replace(R.id.gubainfo_stock_friend_content, stockFriendFansFragment, "StockFriendFansFragment");
                break;
        }

        transaction.commit();
    }

    public int getTabPosition() {
        return mTabPosition;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each field holds the last instance created for its tab and is never cleared. A child
        // replaced earlier still receives the result alongside the current one.
        if (stockFriendFollowEachFragment != null) {
            stockFriendFollowEachFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (stockFriendFollowFragment != null) {
            stockFriendFollowFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (stockFriendFansFragment != null) {
            stockFriendFansFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}

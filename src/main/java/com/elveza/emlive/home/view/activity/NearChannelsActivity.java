/*
 * Hosts a NearChannelsFragment in the same layout that NearActivity uses, and sets the
 * nearby-channels title. In onCreate the fragment is added under the tag "NearChannel" without a
 * back stack, and loadData only passes status 0 to setLoadingStatus.
 */
package com.elveza.emlive.home.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.user.view.fragment.NearChannelsFragment;

/**
 * 附近频道
 */
public class NearChannelsActivity extends BaseActivity {

    /**
     * Holds the fragment added in onCreate. Nothing else in this class reads it.
     */
    private NearChannelsFragment channelsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_near);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        channelsFragment = new NearChannelsFragment();
        transaction.add(R.id.near_root_layout, channelsFragment, "NearChannel");
        transaction.commit();
    }

    @Override
    public void initTitle() {
        setTitleRes(R.string.near_channels);
    }

    @Override
    protected void loadData() {
        setLoadingStatus(0);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initListeners() {

    }
}

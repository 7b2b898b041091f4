/*
 * Two-page screen for red packets, with received packets first and sent packets second. Both
 * fragments are created once in onCreate, and initViewPager adds their titles as tabs.
 * FragmentAdapter then pairs fragments and titles by position, and the page given by the ANCHOR
 * extra is selected.
 */
package com.elveza.android.gubainfo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.adapter.FragmentAdapter;
import com.elveza.android.gubainfo.fragment.MyReceiveRedPacketFragment;
import com.elveza.android.gubainfo.fragment.MySendRedPacketFragment;
import com.elveza.android.lib.ui.tab.scroll.DsyTabLayout;
import com.elveza.android.ui.titlebar.EMTitleBar;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

/**
 * @info 我的红包
 */
public class MyRedPacketActivity extends BaseActivity {

    private ViewPager mViewPager;
    private DsyTabLayout mTabLayout;
    private MySendRedPacketFragment mMySendRedPacketFragment;
    private MyReceiveRedPacketFragment mReceiveRedPacketFragment;
    /**
     * Intent key for the starting page: 0 opens received packets and 1 opens sent packets,
     * following the list order in initViewPager.
     */
    public static final String ANCHOR = "which";

    private int currentItem; //当前选中页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guba_my_red_packet);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mTabLayout = (DsyTabLayout) findViewById(R.id.tabs);
        mMySendRedPacketFragment = new MySendRedPacketFragment();
        mReceiveRedPacketFragment = new MyReceiveRedPacketFragment();
        // Read before initViewPager, which uses it for the starting page; it defaults to 0 when
        // the extra is absent.
        currentItem = getIntent().getIntExtra(ANCHOR, 0);

        initTitleBar();
        initViewPager();
    }

    /**
     * Init Title Bar
     */
    private void initTitleBar(){
        EMTitleBar titleBar = findViewById(R.id.gtitle_bar);
        titleBar.setTitleText("我的红包");
        titleBar.setDividerColor(SkinManager.getInstance().getColor(R.color.em_skin_color_5));
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Init ViewPager
     */
    private void initViewPager(){
        List<String> titleList = new ArrayList<>();
        titleList.add("收到的红包");
        titleList.add("发出的红包");
        for (int i = 0; i < titleList.size(); i++) {
            mTabLayout.addTab(mTabLayout.newTab().setText(titleList.get(i)));
        }

        List<Fragment> fragmentList = new ArrayList<>();
        // The order must match titleList, since the adapter pairs titles and fragments by index;
        // swapping one list but not the other would mislabel the pages.
        fragmentList.add(mReceiveRedPacketFragment);
        fragmentList.add(mMySendRedPacketFragment);
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), fragmentList, titleList);
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);

        // ViewPager clamps an out-of-range ANCHOR value, so for example 5 opens the last page.
        mViewPager.setCurrentItem(currentItem);
    }

}

/*
 * Shows two red-packet fragments in a swipeable pager with matching tabs, under a title bar whose
 * left button closes the screen and whose right text opens MyRedPacketActivity. The guba code and
 * exchange code from the launching Intent are copied into one Bundle, and both fragments receive
 * it as their arguments, so each tab sees the same codes. onCreate must create the fragments and
 * set their arguments before initViewPager hands them to the adapter.
 */
package com.elveza.android.gubainfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.adapter.FragmentAdapter;
import com.elveza.android.gubainfo.fragment.GubaSendRedPacketFragment;
import com.elveza.android.gubainfo.fragment.GubaSignLuckRedPacketFragment;
import com.elveza.android.lib.ui.tab.scroll.DsyTabLayout;
import com.elveza.android.ui.titlebar.EMTitleBar;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

public class GubaRedPacketActivity extends BaseActivity {
    /**
     * Extra keys read from the launching Intent, reused unchanged as the argument keys the
     * fragments receive.
     */
    public static final String GUBA_CODE = "guba_code";
    public static final String STOCK_EXCHANGE_CODE = "stock_exchange_Code";

    private ViewPager mViewPager;
    private DsyTabLayout mTabLayout;

    private GubaSendRedPacketFragment sendRedPacketFragment;
    private GubaSignLuckRedPacketFragment signLuckRedPacketFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guba_red_packet);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mTabLayout = (DsyTabLayout) findViewById(R.id.tabs);
        sendRedPacketFragment = new GubaSendRedPacketFragment();
        signLuckRedPacketFragment = new GubaSignLuckRedPacketFragment();

        // A missing extra comes back as null and is stored as is; the same Bundle object is given
        // to both fragments.
        Bundle bundle = new Bundle();
        bundle.putString(GUBA_CODE, getIntent().getStringExtra(GUBA_CODE));
        bundle.putString(STOCK_EXCHANGE_CODE, getIntent().getStringExtra(STOCK_EXCHANGE_CODE));

        sendRedPacketFragment.setArguments(bundle);
        signLuckRedPacketFragment.setArguments(bundle);
        initTitleBar();
        initViewPager();
    }

    private void initTitleBar() {
        EMTitleBar titleBar = (EMTitleBar) findViewById(R.id.gtitle_bar);
        titleBar.setTitleText("红包");
        titleBar.setDividerColor(SkinManager.getInstance().getColor(R.color.em_skin_color_5));
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setRightText("我的红包");
        titleBar.setRightCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GubaRedPacketActivity.this, MyRedPacketActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initViewPager() {
        // Titles and fragments are paired by position: tab 0 is the normal red packet fragment and
        // tab 1 the sign-luck one, so both lists must keep the same length and order.
        List<String> titles = new ArrayList<>();
        titles.add("普通红包");
        titles.add("签运红包");

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(sendRedPacketFragment);
        fragments.add(signLuckRedPacketFragment);
        FragmentAdapter fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments, titles);
        mViewPager.setAdapter(fragmentAdapter);
        // Linked only after the adapter is set, so the tab layout is tied to a pager that already
        // has its pages.
        mTabLayout.setupWithViewPager(mViewPager);
    }

}

/*
 * Hosts the sector ranking fragment in a standalone screen. It reads a byte bkIndex from the
 * intent extras, defaulting to 0, and passes it on together with isActivity=true. The fragment's
 * left button closes the activity. Back first closes a sector detail fragment shown in the ranking
 * fragment's child manager, and only otherwise leaves the screen.
 */
package com.elveza.android.stocktable.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.market.BKRankingFragment;
import com.elveza.android.stocktable.utils.ProgressBarManager;

/**
 * 板块排名activity
 */
public class BKRankingActivity extends BaseActivity {
    public static ProgressBarManager progressBarManager;

    public BKRankingActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bk_ranking_layout); //设置布局
        // Stays 0 when the activity was started without extras.
        byte bkIndex = 0;
        if (getIntent() != null && getIntent().getExtras() != null) {
            bkIndex = getIntent().getExtras().getByte("bkIndex");
        }
        //添加板块排名Fragment
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        BKRankingFragment bkRankingFragment = new BKRankingFragment();
        //点击后关闭当前页面
        bkRankingFragment.setLeftClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                BKRankingActivity.this.finish();
            }
        });
        //传入bkIndex参数
        Bundle data = new Bundle();
        data.putByte("bkIndex", bkIndex);
        data.putBoolean("isActivity", Boolean.TRUE);
        bkRankingFragment.setArguments(data);
        // The tag is how onBackPressed finds the ranking fragment again.
        transaction.add(R.id.bk_ranking_container, bkRankingFragment, "BKRankingFragment");
        transaction.commit();
    }

    /**
     * 点击返回键
     */
    @Override
    public void onBackPressed() {
        Fragment bkRankingFragment = null;
        Fragment bkDetailFragment = null;
        // The tag lookup runs only when the manager already holds fragments.
        if (getSupportFragmentManager().getFragments().size() > 0) {
            bkRankingFragment = getSupportFragmentManager().findFragmentByTag("BKRankingFragment");
        }
        if (bkRankingFragment != null) {
            // The detail fragment lives in the ranking fragment's child manager under the tag
            // BKDetailFragment, not in the activity's manager.
            bkDetailFragment = bkRankingFragment.getChildFragmentManager().findFragmentByTag("BKDetailFragment");
        }
        if (bkDetailFragment != null) {
            //板块详情Fragment存在时，点击返回按钮使其退出栈
            bkRankingFragment.getChildFragmentManager().popBackStackImmediate();
            return;
        }
        super.onBackPressed();
    }
}

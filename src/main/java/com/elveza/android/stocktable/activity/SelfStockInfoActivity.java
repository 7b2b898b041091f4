/*
 * Shows one of three content pages chosen by the OPEN_INFO_FLAG extra, which is clamped to 0–2.
 * The title and the content fragment both come from that flag. For flags 0 and 1, some active
 * watch-list filters show a hint text in place of the fragment. Flag 2's title depends on login
 * state and is reloaded in onResume.
 */
package com.elveza.android.stocktable.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.base.stock.AbsSelfStockFragment;
import com.elveza.android.config2.ActivityNames;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.news.base.NewsFragmentFactory;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.selfstock.SelfMoneyFlowFragment;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.SkinColors;
import com.elveza.stock.selfstock.SelfStockFilter;

public class SelfStockInfoActivity extends BaseActivity {
    /**
     * Stays 0 when there are no extras; after clamping it is 0, 1 or 2.
     */
    public int openInfoFlag;

    public String title;

    private EMTitleBar titleBar;

    private TextView hintView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_stock_layout);

        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                openInfoFlag = bundle.getInt("OPEN_INFO_FLAG", 0);
                // The clamp keeps the value in range: a value of 5 becomes 2 and -1 becomes 0.
                openInfoFlag = (openInfoFlag > 2) ? 2 : openInfoFlag;
                openInfoFlag = (openInfoFlag < 0) ? 0 : openInfoFlag;
            }
        }

        // Must run before initViews, because setupTitleBar reads this field.
        title = resolveTitle();

        initViews();
        // Flag 0 with filter 7, 4, 8 or 6 active, or flag 1 with filter 5 or 6 active, shows a
        // hint and creates no fragment.
        if (openInfoFlag == 0 && (SelfStockFilter.isFilter7Active() || SelfStockFilter.isFilter4Active()
                || SelfStockFilter.isFilter8Active() || SelfStockFilter.isFilter6Active())) {
            hintView.setText("该分类暂无资金流数据");
            hintView.setVisibility(View.VISIBLE);
            findViewById(R.id.fragContent).setVisibility(View.GONE);
        } else if (openInfoFlag == 1 && (SelfStockFilter.isFilter5Active()
                || SelfStockFilter.isFilter6Active())
        ) {
            hintView.setText("该分类暂无资讯");
            hintView.setVisibility(View.VISIBLE);
            findViewById(R.id.fragContent).setVisibility(View.GONE);
        } else {
            hintView.setVisibility(View.GONE);
            findViewById(R.id.fragContent).setVisibility(View.VISIBLE);
            Fragment fragment = createContentFragment();
            // Null when the reflective load for flag 2 failed; the container stays visible but
            // empty.
            if (fragment != null) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                // The fragment is tagged with its canonical class name.
                ft.add(R.id.fragContent, fragment, fragment.getClass().getCanonicalName());
                ft.commit();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only flag 2's title depends on login state, so it is re-read in case login changed while
        // the screen was away.
        if (openInfoFlag == 2) {
            titleBar.setTitleText(resolveTitle());
        }
    }

    private void initViews() {
        titleBar = findViewById(R.id.titleBar);
        setupTitleBar(titleBar, title);

        hintView = findViewById(R.id.hint_tv);
    }

    public void setupTitleBar(EMTitleBar titleBar, String text) {
        titleBar.setTitleText(text).setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).setRightDrawable(SkinColors.getDrawable(R.drawable.em_search_button)).setRightCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClassName(SelfStockInfoActivity.this, ActivityNames.getSearchActivityName());
                // The search screen opens with selectAnchor set to 0.
                intent.putExtra("selectAnchor", 0);
                startActivity(intent);
            }
        });
    }

    /**
     * Any flag outside 0–2 gives an empty title, but the clamp in onCreate prevents that.
     */
    private String resolveTitle() {
        String title = "";
        switch (openInfoFlag) {
            case 0:
                title = "资金流向";
                break;

            case 1:
                title = "资讯";
                break;

            case 2:
                title = AccountManager.isLoggedIn() ? "股吧" : "热门股吧";
                break;
        }
        return title;
    }

    private Fragment createContentFragment() {
        Fragment fragment = null;
        switch (openInfoFlag) {
            case 0:
                fragment = new SelfMoneyFlowFragment();
                break;

            case 1:
                // Flag 1 takes the fragment at index 1 from the news module's factory.
                fragment = ModuleRouter.getService(NewsFragmentFactory.class).getFragmentAt(1);
                break;

            case 2:
                try {
                    // The class is loaded by name and cast to AbsSelfStockFragment. Any failure,
                    // such as a missing class or a failed cast, is printed and leaves the fragment
                    // null.
                    Class cls = Class.forName("com.elveza.android.gubainfo.fragment.SelfGubaFragment");
                    fragment = (AbsSelfStockFragment) cls.getDeclaredConstructor().newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        return fragment;
    }
}

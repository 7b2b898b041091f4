/*
 * Shows one of two category fragments in a plain container, chosen by the "category_type" extra. A
 * value of 1 picks the DDE fragment. Any other value, or no extra at all, picks the money flow
 * fragment.
 */
package com.elveza.android.stocktable.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.decision.DDECategoryFragment;
import com.elveza.android.stocktable.ui.fragment.decision.MoneyFlowCategoryFragment;

/**
 * 主力资金页
 */
public class MoneyFlowCategoryActivity extends BaseActivity {

    /**
     * Stays 0 when the intent or its extras are null, which selects the money flow fragment.
     */
    private int categoryType = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container_layout);

        final Intent intent = getIntent();
        if (intent != null) {
            final Bundle extras = intent.getExtras();
            if (extras != null) {
                categoryType = extras.getInt("category_type", 0);
            }
        }

        FragmentManager fm = getSupportFragmentManager();
        // 1 为 DDE 分类，其余为资金流向分类
        if (categoryType == 1) {
            fm.beginTransaction()
                    .replace(R.id.fragment_container, DDECategoryFragment.newInstance())
                    .commitAllowingStateLoss();
        } else {
            fm.beginTransaction()
                    .replace(R.id.fragment_container, MoneyFlowCategoryFragment.newInstance())
                    .commitAllowingStateLoss();
        }
    }
}

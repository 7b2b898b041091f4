package com.elveza.android.stocktable.activity;

import android.os.Bundle;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.decision.MoneyFlowListFragment;

/**
 * 资金流向 list (MoneyFlowListFragment), opened from the money-flow menu; the launch extras
 * (titleName, listRange, listRangeExtra ...) are the fragment's arguments.
 */
public class MoneyFlowListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container_layout);
        MoneyFlowListFragment fragment = new MoneyFlowListFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commitAllowingStateLoss();
    }
}

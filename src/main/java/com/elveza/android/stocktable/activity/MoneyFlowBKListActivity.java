package com.elveza.android.stocktable.activity;

import android.os.Bundle;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.decision.MoneyFlowBKListFragment;

/**
 * 资金流向 of one board's stocks (MoneyFlowBKListFragment), opened from a board row of the money-flow
 * list; the launch extras (titleName, bkCode) are the fragment's arguments.
 */
public class MoneyFlowBKListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container_layout);
        MoneyFlowBKListFragment fragment = new MoneyFlowBKListFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commitAllowingStateLoss();
    }
}

package com.elveza.android.stocktable.activity;

import android.os.Bundle;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.decision.DDEListFragment;

/**
 * DDE决策 list (DDEListFragment), opened from the DDE menu or a sector row; the launch extras
 * (titleName, menuIndex, listRange, bkCode ...) are the fragment's arguments.
 */
public class DDEListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container_layout);
        DDEListFragment fragment = new DDEListFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commitAllowingStateLoss();
    }
}

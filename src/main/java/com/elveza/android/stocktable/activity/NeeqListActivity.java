/*
 * Shows NeeqListFragment in the shared fragment container and passes the intent's extras through
 * unchanged as its arguments.
 */
package com.elveza.android.stocktable.activity;

import android.os.Bundle;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.market.NeeqListFragment;

public class NeeqListActivity extends BaseActivity {
    public NeeqListActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_fragment_container_layout);

        // When the activity has no intent or no extras, the fragment gets null arguments.
        Bundle arguments = getIntent() != null ? getIntent().getExtras() : null;

        NeeqListFragment fragment = NeeqListFragment.newInstance();
        fragment.setArguments(arguments);
        // replace clears the container first, and commitAllowingStateLoss lets the commit go
        // through even after the activity state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, "NeeqListFragment").commitAllowingStateLoss();
    }


}

/*
 * Shows NeeqColumnFragment in the shared fragment container and forwards the intent's extras to it
 * unchanged as its arguments.
 */
package com.elveza.android.stocktable.activity;

import android.os.Bundle;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.quotelist.linux.neeq.NeeqColumnFragment;

public class NeeqColumnActivity extends BaseActivity {
    public NeeqColumnActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_fragment_container_layout);

        // When there is no intent or no extras, the fragment receives null arguments.
        Bundle arguments = getIntent() != null ? getIntent().getExtras() : null;

        NeeqColumnFragment fragment = NeeqColumnFragment.newInstance();
        fragment.setArguments(arguments);
        // replace drops whatever is already in the container. commitAllowingStateLoss commits even
        // after the state has been saved, and the fragment is registered under the tag
        // NeeqListFragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, "NeeqListFragment").commitAllowingStateLoss();
    }
}

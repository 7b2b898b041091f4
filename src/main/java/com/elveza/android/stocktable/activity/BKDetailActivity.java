/*
 * Hosts a BKDetailFragment: it checks that the launching intent carries extras, marks them with an
 * isActivity flag, passes them as the fragment's arguments and lets the fragment's left button
 * close the activity.
 */
package com.elveza.android.stocktable.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.market.BKDetailFragment;
import com.elveza.android.util.EMToast;

public class BKDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bk_ranking_layout);

        Bundle bundle;
        // Without extras the fragment would have no arguments, so the activity shows a toast and
        // finishes, returning before any transaction.
        if (getIntent() == null || getIntent().getExtras() == null || getIntent().getExtras().isEmpty()) {
            EMToast.show("启动参数为空");
            finish();
            return;
        }
        bundle = getIntent().getExtras();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        BKDetailFragment instance = new BKDetailFragment();

        instance.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The flag is written into the intent's own extras bundle, which then becomes the
        // fragment's arguments.
        bundle.putBoolean("isActivity", true);
        instance.setArguments(bundle);
        transaction.add(R.id.bk_ranking_container, instance, "BKDetailFragment");
        transaction.commit();
    }
}

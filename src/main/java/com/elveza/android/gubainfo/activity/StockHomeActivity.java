package com.elveza.android.gubainfo.activity;

import android.os.Bundle;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.base.HttpListenerActivity;
import com.elveza.android.gubainfo.fragment.StockHomeFragment;
import com.elveza.android.gubainfo.network.bean.Guba;

/**
 * 股吧主页: 显示 StockHomeFragment. 股吧来自 intent 的 "guba", 或由 "stockbar_code"、"stockbar_name" 组成
 */
public class StockHomeActivity extends HttpListenerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gb_activity_container);
        if (savedInstanceState != null) {
            return;
        }
        Guba guba = (Guba) getIntent().getSerializableExtra("guba");
        if (guba == null && getIntent().hasExtra("stockbar_code")) {
            guba = new Guba();
            guba.setStockbar_code(getIntent().getStringExtra("stockbar_code"));
            guba.setStockbar_name(getIntent().getStringExtra("stockbar_name"));
        }
        StockHomeFragment fragment = new StockHomeFragment();
        Bundle args = new Bundle();
        args.putSerializable(StockHomeFragment.TAG_GUBA, guba);
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.gb_activity_container, fragment).commit();
    }
}

/*
 * Shows an ExchangeFragment inside main_exchange_layout and passes it the int "ticket" extra,
 * which is 0 when the extra is absent. The title is fixed text.
 */
package com.elveza.emlive.user.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.user.view.fragment.ExchangeFragment;

public class ExchangeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange);
        int ticket = getIntent().getIntExtra("ticket", 0);

        // The fragment is added only on first creation. After a recreation the fragment manager
        // restores it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            ExchangeFragment exchangeFragment = ExchangeFragment.newInstance(ticket);
            fragmentTransaction.add(R.id.main_exchange_layout, exchangeFragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void initTitle() {
        setTitleText("兑换钻石");
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }
}

/*
 * Hosts a ConnectedStockFragment with the base title bar hidden, using the layout's own left and
 * right menu views instead. The left view closes the activity; the right one opens search and then
 * closes this screen.
 */
package com.elveza.emlive.user.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.live.view.fragment.ConnectedStockFragment;

public class ConnectedStockActivity extends BaseActivity {

    private TextView leftMenu;

    private ImageView rightMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connected_stock);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();


        ConnectedStockFragment fragment = new ConnectedStockFragment();
        // Added only on first creation; on recreation the fragment manager restores the existing
        // fragment.
        if (savedInstanceState == null) {
            ft.add(R.id.connected_stock_layout, fragment);
            ft.commit();
        }

    }

    @Override
    public void initTitle() {
        // The layout supplies its own menu views, so the shared title bar is hidden.
        setTitleBarVisible(false);
    }

    @Override
    public void initView() {
        // initListener dereferences these fields, so they must be found first.
        leftMenu = (TextView) findViewById(R.id.iv_left_menu);
        rightMenu = (ImageView) findViewById(R.id.iv_right_menu);
    }

    @Override
    public void initListener() {
        leftMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openSearch(ConnectedStockActivity.this, false, true, null);
                // Finishing after starting search replaces this screen with the search screen
                // instead of leaving it underneath.
                finish();
            }
        });
    }
}

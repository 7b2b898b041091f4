/*
 * Horizontal bottom menu of the portfolio home page with two tappable frames. One sends a tracking
 * event and routes the self-portfolio URL pattern through CustomURL; the other sends its own event
 * and opens the creation page through PfNavigator.
 */
package com.elveza.android.porfolio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.util.PfNavigator;
import com.elveza.android.util.CustomURL;

/**
 * 首页，底部导航菜单，包括:自选组合、创建组合
 */
public class PfHomeBottomView extends LinearLayout implements View.OnClickListener {

    public PfHomeBottomView(Context context) {
        super(context);
        initView(context);
    }

    public PfHomeBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PfHomeBottomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Inflates the layout into this view, which also acts as the click listener for both frames.
     */
    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.pf_layout_home_bottom, this, true);
        FrameLayout myPfLayout = (FrameLayout) findViewById(R.id.fl_my_pf);
        FrameLayout createPfLayout = (FrameLayout) findViewById(R.id.fl_create_pf);
        myPfLayout.setOnClickListener(this);
        createPfLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // "My portfolios" opens through CustomURL's URL pattern rather than through a direct
        // PfNavigator call.
        if (v.getId() == R.id.fl_my_pf) {
            Tracking.newEvent("zhsy.btn.wdzh", v).send();
            CustomURL.handle(CustomURL.SelfPortfolio.getUrlPattern());
        } else if (v.getId() == R.id.fl_create_pf) {
            Tracking.newEvent("zhsy.btn.cjzh", v).send();
            PfNavigator.openCreatePf(getContext());
        }
    }
}

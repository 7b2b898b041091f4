/*
 * Shows two tabs, a topic list and a stock list, in a ViewPager linked to a TabLayout. The shared
 * title bar is hidden, and a text view with a back arrow closes the screen instead. findViews
 * looks up the views and setListeners builds the fragments, the adapter and the tabs, so
 * setListeners needs findViews to have run first. Activity results are passed on to the stock
 * fragment.
 */
package com.elveza.emlive.home.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.home.view.adapter.HomeTabFragmentAdapter;
import com.elveza.emlive.home.view.fragment.StockFragment;
import com.elveza.emlive.home.view.fragment.TopicFragment;

import java.util.ArrayList;
import java.util.List;

public class MoreTopicStockActivity extends BaseActivity {

    private final static String TAG = MoreTopicStockActivity.class.getSimpleName();

    private TextView leftMenuText;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private TopicFragment topicFragment;
    private StockFragment stockFragment;

    private HomeTabFragmentAdapter tabAdapter;
    /**
     * The order of this list sets the order of the tabs, and the titles array below must list its
     * names in the same order.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_more_topic_stock);


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void setupTitleBar() {
        // The shared title bar is hidden. leftMenuText takes over the back action.
        showTitleBar(false);
    }

    @Override
    public void findViews() {
        leftMenuText = (TextView) findViewById(R.id.txt_left_menu);
        viewPager = (ViewPager) findViewById(R.id.topic_viewpager);
        tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
    }

    @Override
    public void setListeners() {
        leftMenuText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back, 0, 0, 0);
        // Six dp is converted to pixels for the gap between the arrow and the text.
        leftMenuText.setCompoundDrawablePadding(DensityUtil.dp2px(6.0F));
        leftMenuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        topicFragment = TopicFragment.newInstance(false, false);
        stockFragment = new StockFragment();
        fragments.add(topicFragment);
        fragments.add(stockFragment);

        // Titles are matched by position: the first labels the topic fragment and the second
        // labels the stock fragment.
        String[] titles = {getString(R.string.hot_topic_title), getString(R.string.stock_title)};
        tabAdapter = new HomeTabFragmentAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(tabAdapter);

        viewPager.setCurrentItem(0);

        tabLayout.setupWithViewPager(viewPager);
        // Fixed mode shows both tabs at once without scrolling.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // stockFragment stays null until setListeners runs. Only the stock fragment receives
        // results from here; the topic fragment gets none.
        if (stockFragment != null) {
            stockFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}

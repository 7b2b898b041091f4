/*
 * Shows a TopicChannelFragment for either a stock or a regular topic, chosen by the "is_stock"
 * intent extra, and sets a matching title. In topic mode only, the title bar gets a join action
 * that calls the fragment's openLocation.
 */
package com.elveza.emlive.home.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.home.view.fragment.TopicChannelFragment;
import com.elveza.live.ui.TitleBar;

public class TopicChannelActivity extends BaseActivity {

    private TopicChannelFragment channelFragment;
    private boolean isStock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String title = intent.getStringExtra("topic_name");
        String introduce = intent.getStringExtra("topic_introduce");
        String topicUrl = intent.getStringExtra("topic_url");
        // Missing type or id extras default to 0, and missing string extras are null; all of them
        // are passed on as they are.
        int topicType = intent.getIntExtra("topic_type", 0);
        int topicId = intent.getIntExtra("topic_id", 0);
        isStock = intent.getBooleanExtra("is_stock", false);
        String stockCode = intent.getStringExtra("stock_code");
        setContentView(R.layout.activity_topic_channel);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The stock fragment is built from the stock code alone, while the topic fragment takes
        // the type, id, introduction, URL and title; the other group of extras is read but unused
        // in each branch.
        if (isStock) {
            channelFragment = TopicChannelFragment.newStockInstance(stockCode, isStock);
        } else {
            channelFragment = TopicChannelFragment.newInstance(topicType, topicId, introduce, topicUrl, title, isStock);
        }
        fragmentTransaction.add(R.id.topic_channel_layout, channelFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void initTitle() {
        // Depends on isStock, which onCreate reads from the intent; the join action exists only
        // for topics and relies on channelFragment having been created there.
        if (isStock) {
            setTitleRes(R.string.stock_channel);
        } else {
            setTitleRes(R.string.topic_channel);
            String add = getResources().getString(R.string.join_topic);
            addTitleAction(new TitleBar.TitleBarAction(add) {
                @Override
                public void onClick(View view) {
                    channelFragment.openLocation();
                }
            });
        }
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initListeners() {

    }
}

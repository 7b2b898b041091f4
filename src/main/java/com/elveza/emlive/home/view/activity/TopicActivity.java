/*
 * Hosts a TopicFragment in its layout, configured by two intent flags that also choose the screen
 * title, and passes activity results on to that fragment.
 */
package com.elveza.emlive.home.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.home.view.fragment.TopicFragment;

public class TopicActivity extends BaseActivity {

    private boolean publishMode;
    private boolean moneyTopic;
    private Fragment topicFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The transaction is begun before setContentView, but the fragment is added and committed
        // only after the layout holding topic_layout exists.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Intent args = getIntent();
        // Both flags default to false, which gives the hot-topic title and a non-publish fragment.
        publishMode = args.getBooleanExtra("type_for_publish", false);
        moneyTopic = args.getBooleanExtra("topic_money", false);

        topicFragment = TopicFragment.newInstance(publishMode, moneyTopic);
        setContentView(R.layout.activity_topic);
        fragmentTransaction.add(R.id.topic_layout, topicFragment);
        fragmentTransaction.commit();

    }

    @Override
    public void initTitle() {
        // The money flag matters only in publish mode: publish with money shows the stock title,
        // publish without it the add-topic title, and anything else the hot-topic title.
        if (publishMode) {
            if (moneyTopic) {
                setTitleRes(R.string.add_topic_stock_title);
            } else {
                setTitleRes(R.string.add_topic_title);
            }
        } else {
            setTitleRes(R.string.hot_topic_title);
        }
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initListeners() {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        LogUtil.i("@Kai result topic activity");
        // Results arriving at this activity are forwarded unchanged to the hosted fragment; the
        // null check skips forwarding if no fragment was created.
        if (topicFragment != null) {
            topicFragment.onActivityResult(requestCode, resultCode, intent);
        }
    }
}

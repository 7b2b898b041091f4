package com.elveza.android.gubainfo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.base.HttpListenerActivity;
import com.elveza.android.gubainfo.fragment.TopicFragment;
import com.elveza.android.gubainfo.model.TopicCategoryListModel;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.service.guba.bean.TopicCategory;

import java.util.List;

/**
 * 选择话题: 上方是话题栏目(推荐, 各栏目, 我的关注), 下方的TopicFragment显示所选栏目的话题.
 * need_result为true时把所选话题(intent_topic_name, intent_topic_id)返回给调用方, 否则带着话题进入发帖页.
 */
public class TopicActivity extends HttpListenerActivity {

    private static final int REQ_SEARCH_TOPIC = 101;
    private static final int PAGE_SIZE = 20;

    private boolean mNeedResult;
    private boolean mIsFromFastPost;
    private boolean mShowPostStockDraftLayout;
    private String mGubaCode;
    private String mGubaName;
    private int mDefaultIndex;

    private LinearLayout mTabLayout;
    private TopicFragment mTopicFragment;
    private TopicCategoryListModel mCategoryModel;

    private final ModelCallback mCategoryCallback = new ModelCallback() {
        @Override
        public void onSuccess(boolean isRefresh, boolean hasMore, boolean hasData) {
            showTabs(mCategoryModel.getDataList());
        }

        @Override
        public void onError(int errorCode, String errorMessage, boolean isRefresh) {
            showTabs(mCategoryModel.getDataList());
        }

        @Override
        public void onNoData(String noDataHint) {
            showTabs(mCategoryModel.getDataList());
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gb_activity_topic);
        Intent intent = getIntent();
        mNeedResult = intent.getBooleanExtra("need_result", false);
        mIsFromFastPost = intent.getBooleanExtra("is_from_fast_post", false);
        mShowPostStockDraftLayout = intent.getBooleanExtra("intent_show_post_stock_draft_layout", false);
        mGubaCode = intent.getStringExtra("intent_guba_code");
        mGubaName = intent.getStringExtra("intent_guba_name");
        mDefaultIndex = intent.getIntExtra("default_index", 0);

        mTabLayout = (LinearLayout) findViewById(R.id.gb_topic_tabs);
        findViewById(R.id.gb_topic_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.gb_topic_no_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noAddTopic();
            }
        });
        findViewById(R.id.gb_topic_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent search = new Intent(TopicActivity.this, GbTopicSearchActivity.class);
                search.putExtra("intent_guba_code", mGubaCode);
                search.putExtra("intent_guba_name", mGubaName);
                startActivityForResult(search, REQ_SEARCH_TOPIC);
            }
        });

        mTopicFragment = TopicFragment.newInstance(mGubaCode, mGubaName);
        getSupportFragmentManager().beginTransaction().replace(R.id.gb_topic_container, mTopicFragment).commit();

        mCategoryModel = new TopicCategoryListModel(PAGE_SIZE, false, mDefaultIndex, mCategoryCallback);
        getReqModelManager().add(mCategoryModel);
        mCategoryModel.request();
    }

    private void showTabs(final List<TopicCategory.Item> items) {
        mTabLayout.removeAllViews();
        if (items == null || items.isEmpty()) {
            return;
        }
        int selected = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSelect()) {
                selected = i;
                break;
            }
        }
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            TextView tab = new TextView(this);
            tab.setText(items.get(i).getName());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(24, 0, 24, 0);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(items, position);
                }
            });
            mTabLayout.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        selectTab(items, selected);
    }

    private void selectTab(List<TopicCategory.Item> items, int position) {
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            TextView tab = (TextView) mTabLayout.getChildAt(i);
            tab.setTextColor(i == position ? Color.parseColor("#FFE53935") : Color.parseColor("#FF616161"));
            items.get(i).setSelect(i == position);
        }
        if (mTopicFragment.getView() != null) {
            mTopicFragment.update(position, items.get(position).getId(), items.size());
        }
    }

    /**
     * 不添加话题
     */
    public void noAddTopic() {
        if (mNeedResult) {
            setResult(RESULT_OK, new Intent());
        } else {
            StartActivityUtils.startPostActivity(this, null, null, mGubaCode, null, mIsFromFastPost, mShowPostStockDraftLayout);
        }
        finish();
    }

    /**
     * 选中一个话题
     */
    public void selectTopic(String topicName, String topicId) {
        if (mNeedResult) {
            Intent data = new Intent();
            data.putExtra("intent_topic_name", topicName);
            data.putExtra("intent_topic_id", topicId);
            setResult(RESULT_OK, data);
        } else {
            StartActivityUtils.startPostActivity(this, topicName, topicId, mGubaCode, null, mIsFromFastPost, mShowPostStockDraftLayout);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_SEARCH_TOPIC && resultCode == RESULT_OK && data != null) {
            selectTopic(data.getStringExtra("intent_topic_name"), data.getStringExtra("intent_topic_id"));
        }
    }
}

/*
 * Lists the news saved for offline reading in one channel. onCreate checks the channel extras and
 * closes the screen with a toast when they are invalid. Otherwise it sets the title, picks the
 * adapter that matches the channel type, and reads the cached list on a background thread, then
 * hands it to the UI thread. Read status is reloaded on resume, so items opened from this list
 * show as read when the user comes back, and opening an item goes to the news detail screen.
 */
package com.elveza.android.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.news.R;
import com.elveza.android.news.adapter.NewsBaseAdapter;
import com.elveza.android.news.adapter.NewsListAdapter;
import com.elveza.android.news.adapter.NewsSelectedAdapter;
import com.elveza.android.news.offline.NewsCacheStore;
import com.elveza.android.news.util.EventTracker;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.news.ui.NewsLoadingLayout;
import com.elveza.android.news.ui.NewsReadStatus;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.service.news.bean.NewsListItemBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 文章离线列表页面
 */
public class NewsOfflineArticleListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Intent extra keys; the channel type extra must hold a ChannelType value.
     */
    public static final String EXTRA_CHANNEL_TYPE = "channelType";
    public static final String EXTRA_CHANNEL_ID = "channelID";
    public static final String EXTRA_CHANNEL_NAME = "channelName";
    /**
     * Passed on unchanged to NewsCacheStore.getOfflineNewsList.
     */
    public static final String EXTRA_CHANNEL_NOT_FINISHED = "channelNotFinished";

    private ChannelType channelType;
    private String channelId;
    private String channelName;
    private boolean channelNotFinished;

    private RecyclerView recyclerView;
    private NewsLoadingLayout loadingLayout;

    /**
     * This same instance is handed to the adapter through setDataList, so showNewsList refills it
     * in place with clear and addAll and then notifies the adapter.
     */
    private ArrayList<NewsListItemBean> newsList = new ArrayList<>();
    private NewsBaseAdapter newsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_offline_article_list);

        if (!readIntentExtras()) {
            Toast.makeText(this, ResourceUtil.getString(R.string.error_parameter), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        initTitleBar();
        initRecyclerView();
        loadOfflineData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the read ids, then redraws only when items exist, so read markers are refreshed
        // after returning from a detail page.
        NewsReadStatus.loadReadNewsIds();
        if (newsAdapter != null && newsList.size() > 0) {
            newsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 点击列表项，处理开发页面
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes newsList directly, the same list that backs the adapter.
        final NewsListItemBean item = newsList.get(position);
        final String lastPageLocation = "1";
        NewsNavigator.openNewsDetail(view.getContext(), view, item.getCode(), lastPageLocation, true);
    }

    private boolean readIntentExtras() {
        final Intent intent = getIntent();
        if (intent != null) {
            channelType = (ChannelType) intent.getSerializableExtra(EXTRA_CHANNEL_TYPE);
            channelId = intent.getStringExtra(EXTRA_CHANNEL_ID);
            channelName = intent.getStringExtra(EXTRA_CHANNEL_NAME);
            channelNotFinished = intent.getBooleanExtra(EXTRA_CHANNEL_NOT_FINISHED, false);
            // Valid only with a non-null type, a non-empty id and a non-null name; an empty name
            // is still accepted.
            return channelType != null && StringUtil.isNotEmpty(channelId) && channelName != null;
        }
        return false;
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        final EMTitleBar titleBar = (EMTitleBar) findViewById(R.id.info_title);
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleBar.setTitleText(channelName);
    }

    /**
     * 初始化内容展示的RecyclerView
     */
    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.v_recycler);
        final ListDividerDecoration divider = new ListDividerDecoration(1);
        divider.setDividerColor(R.color.em_skin_color_10);
        // Dividers go between items and after the last one, but not above the first.
        divider.setShowFirstDivider(false);
        divider.setShowLastDivider(true);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);

        loadingLayout = (NewsLoadingLayout) findViewById(R.id.news_loading_layout);
        // Switched to status 2 in showNewsList, whether or not any data was found.
        loadingLayout.setStatus(0);

        // Both ChannelType values are handled; each adapter runs in offline mode and asks
        // NewsReadStatus for read state.
        switch (channelType) {
            case SelectedNews:
                recyclerView.addItemDecoration(divider);
                newsAdapter = new NewsSelectedAdapter() {
                    @Override
                    public boolean isRead(String newsId) {
                        return NewsReadStatus.isNewsRead(newsId);
                    }

                    @Override
                    protected void onNewsItemClick(View view, NewsListItemBean bean, int position) {
                        // 统计精选页面点击数据
                        final Map<String, String> extraMap = new HashMap<>();
                        extraMap.put("Label", "download");
                        // The location is one-based, so the item at position 2 is reported as "3".
                        extraMap.put("Location", String.valueOf(position + 1));
                        EventTracker.trackClick(view, "", bean.getCode(), extraMap);

                        final String lastPageLocation = "1";
                        NewsNavigator.openNewsDetail(view.getContext(), view, bean.getCode(), lastPageLocation, true);
                    }
                };
                newsAdapter.setDataList(newsList);
                ((NewsSelectedAdapter)newsAdapter).setOfflineMode(true);
                break;
            case Headlines:
                recyclerView.addItemDecoration(divider);
                newsAdapter = new NewsListAdapter() {
                    @Override
                    public boolean isRead(String newsId) {
                        return NewsReadStatus.isNewsRead(newsId);
                    }
                };
                newsAdapter.setDataList(newsList);
                ((NewsListAdapter)newsAdapter).setOfflineMode(true);
                break;
        }

        recyclerView.setAdapter(newsAdapter);

    }

    private void loadOfflineData() {
        // The cache is read off the main thread, and the result is posted back through
        // showNewsList.
        new Thread() {
            @Override
            public void run() {
                super.run();
                final ArrayList<NewsListItemBean> itemList = NewsCacheStore.getOfflineNewsList(channelId, channelNotFinished);
                showNewsList(itemList);
            }
        }.start();
    }

    private void showNewsList(final ArrayList<NewsListItemBean> items) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null or empty result shows a toast and leaves the list empty.
                if (items != null && items.size() > 0) {
                    newsList.clear();
                    newsList.addAll(items);
                    newsAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(NewsOfflineArticleListActivity.this, ResourceUtil.getString(R.string.loss_offline_download_data), Toast.LENGTH_SHORT).show();
                }
                loadingLayout.setStatus(2);
            }
        });

    }

    /**
     * Selects which adapter and item layout the list uses.
     */
    public enum ChannelType {
        Headlines, SelectedNews
    }
}

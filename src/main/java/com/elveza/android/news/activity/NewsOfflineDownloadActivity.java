/*
 * Shows the columns already downloaded for offline reading, one block per column with a few cached
 * articles, and implements the download UI callbacks; it passes itself to the settings dialog
 * opened from the title bar. Each reload runs on a new LoadColumnsThread that reads NewsCacheStore
 * off the main thread and posts every view change to the main-thread handler. Those posts run in
 * queue order: clearChannelList, showLoading, one addChannelView per column that has items,
 * showContent, then the tips update. The adapters list is filled by those posts and read by
 * onResume, which rebinds every column so read markers stay current. Each callback stores a number
 * in downloadCount and reloads only when it is above zero.
 */
package com.elveza.android.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.news.R;
import com.elveza.android.news.adapter.NewsBaseAdapter;
import com.elveza.android.news.adapter.NewsImageAdapter;
import com.elveza.android.news.adapter.NewsSelectedAdapter;
import com.elveza.android.news.bean.NewsColumn;
import com.elveza.android.news.offline.NewsCacheStore;
import com.elveza.android.news.offline.NewsDownloadManager;
import com.elveza.android.news.ui.NewsDownloadLayout;
import com.elveza.android.news.ui.NewsLoadingLayout;
import com.elveza.android.news.ui.NewsOfflineReadTopFiveView;
import com.elveza.android.news.ui.NewsReadStatus;
import com.elveza.android.news.ui.NewsSettingsDialog;
import com.elveza.android.news.util.EventTracker;
import com.elveza.android.news.util.ListUtil;
import com.elveza.android.news.util.NewsChannelUtil;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.ResourceUtil;
import com.elveza.service.news.bean.NewsListItemBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 离线阅读页面，显示离线下载已完成的栏目
 */
public class NewsOfflineDownloadActivity extends BaseActivity implements NewsDownloadLayout.NewsDownloadUIUpdater{
    private EMTitleBar titleBar;
    private ImageView noDataImage;
    private LinearLayout dataLayout;
    private TextView tipsView;
    private NewsLoadingLayout loadingLayout;
    /**
     * Set by every download callback and read by updateTipsView: above zero the tips banner shows
     * it, otherwise the banner is hidden. In afterDownloadFailed it holds the error code instead.
     */
    private int downloadCount;//离线下载数量
    /**
     * Created while the activity is constructed on the main thread, so runnables posted here from
     * LoadColumnsThread run on the main thread in the order they were posted.
     */
    private Handler handler = new Handler();
    /**
     * Holds each column's RecyclerView adapter. It is cleared and refilled only inside handler
     * posts, so the main thread is the only one that touches it.
     */
    private List<NewsBaseAdapter> adapters = new ArrayList<NewsBaseAdapter>();//记录rv的adapter
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_offline_download);
        initViews();
        //加载栏目列表
        new LoadColumnsThread().start();
    }

    @Override
    public void onResume() {
        super.onResume();
        //init read status
        NewsReadStatus.loadReadNewsIds();
        //update read status
        if (adapters != null && adapters.size() > 0) {
            for (int i = 0; i < adapters.size(); i++) {
                adapters.get(i).notifyDataSetChanged();
            }
        }
    }


    @Override
    public void afterDownloadCanceled(int count) {
        // Only a positive count reloads the list. With zero, neither the columns nor the tips
        // banner change, because updateTipsView runs only at the end of the loader thread.
        downloadCount = count;
        if (count > 0) {
            new LoadColumnsThread().start();
        }
    }

    @Override
    public void afterDownloadFinished(int count) {
        downloadCount = count;
        if (count > 0) {
            new LoadColumnsThread().start();
        }
    }

    @Override
    public void afterDownloadFailed(final int errorCode) {
        // A positive error code is handled like a count: it triggers a reload and is shown as the
        // number in the tips text.
        downloadCount=errorCode;
        if (errorCode>0){
            new LoadColumnsThread().start();
        }
        //show exception tips
        handler.post(new Runnable() {
            @Override
            public void run() {
                String text = ResourceUtil.getString(R.string.download_exception);
                // Only -1 selects the no-network message; every other code keeps the generic
                // download exception text.
                if (-1 == errorCode) {
                    text = ResourceUtil.getString(R.string.unavailable_internet);
                }
                Toast.makeText(NewsOfflineDownloadActivity.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void beforeDownloadStarted() {
        // Posted to the main thread for the same reason as the failure toast.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(NewsOfflineDownloadActivity.this, ResourceUtil.getString(R.string.download_successed), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Rebuilds the whole list on each start. Its UI steps are queued posts, so the old views are
     * always removed before any new column view is added.
     */
    class LoadColumnsThread extends Thread{
        @Override
        public void run() {
            clearChannelList();
            //loading
            showLoading();
            //load column data
            ArrayList<NewsColumn> data = NewsCacheStore.getColumns();
            if(!ListUtil.isEmpty(data)){
                for (int i = 0; i < data.size(); i++) {
                    // Only the last column can be flagged unfinished, and only while
                    // NewsDownloadManager reports unfinished downloads. For example, with three
                    // columns and two downloads still pending, only the third gets true. The flag
                    // selects the cache data in addChannelView and is passed on to the article
                    // list.
                    if (i==data.size()-1&&NewsDownloadManager.getUnfinishedCount()> 0){
                        addChannelView(data.get(i).getName(),data.get(i).getId(),true);
                    } else {
                        addChannelView(data.get(i).getName(),data.get(i).getId(),false);
                    }
                }
            }
            //show content
            showContent();
            // Queued through runOnUiThread after showContent's post, so the banner is updated
            // after the list is shown.
            updateTipsView();
        }
    }

    private void updateTipsView(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // For example, a count of 5 gives "5" followed by the x_data_download_successed
                // text.
                if (downloadCount>0){
                    tipsView.setVisibility(View.VISIBLE);
                    tipsView.setText(downloadCount+ResourceUtil.getString(R.string.x_data_download_successed));
                } else {
                    tipsView.setVisibility(View.GONE);
                }

            }
        });

    }

    /**
     * Runs as a post rather than directly, so the removal is ordered before the column views
     * posted later in the same reload.
     */
    private void clearChannelList() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                //clear adapters
                adapters.clear();
                //clear view
                if (dataLayout.getChildCount()>0){
                    dataLayout.removeAllViews();
                }
            }
        });
    }

    /**
     * Posted after every addChannelView post, so the child count checked here covers all columns
     * added in this reload. Columns skipped for having no items are not counted, so the empty
     * image also appears when every column was empty.
     */
    private void showContent() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                //show no data image
                if (dataLayout.getChildCount() == 0) {
                    noDataImage.setVisibility(View.VISIBLE);
                } else {
                    noDataImage.setVisibility(View.GONE);
                }

                //set loading success
                loadingLayout.setStatus(2);
                // The download button is hidden by showLoading, so it cannot be pressed between
                // the start of a reload and this point.
                titleBar.showRightCtv();
            }
        });
    }

    private void showLoading() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                titleBar.hiddenRightCtv();
                loadingLayout.setStatus(0);
            }
        });
    }

    /**
     * Opens NewsOfflineArticleListActivity for one column and passes the four values as extras
     * under the keys "channelType", "channelID", "channelName" and "channelNotFinished".
     */
    class ChannelClickListener implements View.OnClickListener {
        private NewsOfflineArticleListActivity.ChannelType channelType; //栏目类型
        private String channelId;
        private String channelName;
        private boolean channelNotFinished;

        public ChannelClickListener(NewsOfflineArticleListActivity.ChannelType channelType, String channelId, String channelName,boolean notFinished){
            this.channelType = channelType;
            this.channelId = channelId;
            this.channelName = channelName;
            this.channelNotFinished=notFinished;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(NewsOfflineDownloadActivity.this, NewsOfflineArticleListActivity.class);
            intent.putExtra("channelType", channelType);
            intent.putExtra("channelID", channelId);
            intent.putExtra("channelName", channelName);
            intent.putExtra("channelNotFinished", channelNotFinished);
            startActivity(intent);
        }
    }


    /**
     * add channel container
     *
     * @param channelName
     * @param channelId
     */
    private void addChannelView(final String channelName, final String channelId,final boolean notFinished) {

        // Both cache reads run on the loader thread. A column with no top items returns here
        // before anything is posted, so it gets no block and no adapter.
        final ArrayList topFive = NewsCacheStore.getTopItems(channelId, notFinished);
        if (ListUtil.isEmpty(topFive)) {
            return;
        }

        //get all article count of one channel
        final int articleCount = NewsCacheStore.getArticleCount(channelId, notFinished);

        handler.post(new Runnable() {
            @Override
            public void run() {
                NewsOfflineReadTopFiveView view = new NewsOfflineReadTopFiveView(NewsOfflineDownloadActivity.this);
                //栏目名称
                view.channelTitle.setText(channelName);
                //每栏目一行，显示栏目名称及栏目内新闻数量
                view.channelMore.setText(String.format(ResourceUtil.getString(R.string.find_more), channelName, articleCount));

                //根据不同的栏目，显示不同的内容，根据rv绑定不同的adapter
                NewsOfflineArticleListActivity.ChannelType type = NewsOfflineArticleListActivity.ChannelType.Headlines;

                // The channel name picks the adapter. Headlines get a NewsImageAdapter, selected
                // news gets a NewsSelectedAdapter. Any other name still adds a block, but its
                // RecyclerView has no adapter and its type stays Headlines.
                if (NewsChannelUtil.isHeadlines(channelName)) {
                    //头条->焦点图
                    NewsImageAdapter imageAdapter = new NewsImageAdapter() {
                        @Override
                        public boolean isRead(String newsId) {
                            return NewsReadStatus.isNewsRead(newsId);
                        }
                    };
                    // The headline adapter gets a new list holding the top items; the
                    // selected-news branch passes topFive itself.
                    ArrayList list = new ArrayList();
                    list.addAll(topFive);
                    imageAdapter.setDataList(list);
                    imageAdapter.setHasFooter(true);//有一个footer
                    view.mRecyclerView.setAdapter(imageAdapter);
                    // setupRecyclerView attaches the adapter again after the divider and layout
                    // manager are in place.
                    setupRecyclerView(view.mRecyclerView, imageAdapter);
                    // Registered so onResume can refresh this column's read markers.
                    adapters.add(imageAdapter);
                    type = NewsOfflineArticleListActivity.ChannelType.Headlines;
                } else if (NewsChannelUtil.isSelectedNews(channelName)) {
                    //精选->精选图文新闻列表
                    NewsSelectedAdapter selectedAdapter = new NewsSelectedAdapter() {
                        @Override
                        public boolean isRead(String newsId) {
                            return NewsReadStatus.isNewsRead(newsId);
                        }

                        @Override
                        protected void onItemClick(View view, NewsListItemBean newsItem, int position) {
                            //统计点击事件
                            Map<String, String> trackerMap = new HashMap<>();
                            // The click is tracked with Label "download" and a 1-based Location,
                            // so adapter position 0 is reported as "1".
                            trackerMap.put("Label", "download");
                            trackerMap.put("Location", String.valueOf(position + 1));
                            EventTracker.trackClick(view, "", newsItem.getCode(), trackerMap);

                            //点击事件
                            NewsNavigator.openNewsDetail(view.getContext(), view, newsItem.getCode(), "1", true);
                        }
                    };
                    selectedAdapter.setDataList(topFive);
                    selectedAdapter.setHasFooter(true);
                    view.mRecyclerView.setAdapter(selectedAdapter);
                    setupRecyclerView(view.mRecyclerView, selectedAdapter);
                    adapters.add(selectedAdapter);
                    type = NewsOfflineArticleListActivity.ChannelType.SelectedNews;
                }

                //click listener
                view.channelMore.setOnClickListener(new ChannelClickListener(type, channelId, channelName,notFinished));

                //添加栏目到布局
                dataLayout.addView(view);
            }
        });
    }


    private void setupRecyclerView(RecyclerView recyclerView, NewsBaseAdapter adapter) {
        // The divider is drawn after every item, including the last, but not above the first.
        ListDividerDecoration dec = new ListDividerDecoration(1);
        dec.setDividerColor(R.color.em_skin_color_10);
        dec.setShowFirstDivider(false);
        dec.setShowLastDivider(true);
        recyclerView.addItemDecoration(dec);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        // With nested scrolling off, the list does not take part in nested scrolling with its
        // parents.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }


    private void initViews() {
        initTitleBar();
        noDataImage = (ImageView)findViewById(R.id.no_offline_data_img);
        dataLayout  = (LinearLayout)findViewById(R.id.offline_data_layout);
        tipsView= (TextView)findViewById(R.id.download_tips);
        // Tapping the banner hides it until a later reload with a positive count shows it again.
        tipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
            }
        });

        //init loading view
        loadingLayout = (NewsLoadingLayout)findViewById(R.id.news_loading_layout);
    }

    private void initTitleBar(){
        titleBar = (EMTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleText(ResourceUtil.getString(R.string.offline_read));
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        titleBar.setRightText(ResourceUtil.getString(R.string.download));
        // The right button gets its text now but stays hidden until the first showContent.
        titleBar.hiddenRightCtv();
        titleBar.setRightCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EMLogEvent.legacyClick(NewsOfflineDownloadActivity.this, "info.shezhi.download1");
                // The activity is passed twice: once as the context and once as the
                // NewsDownloadUIUpdater it implements.
                NewsSettingsDialog.show(NewsOfflineDownloadActivity.this, NewsOfflineDownloadActivity.this);
            }
        });
    }
}

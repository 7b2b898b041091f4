/*
 * Shows news stored for offline reading as a column of titled sections, each backed by its own
 * list adapter. OfflineLoadThread is started on create, and again whenever one of the three
 * listener callbacks reports a positive change. loadNewsSection reads a list through
 * NewsListLoader on its calling thread and posts the section view to uiHandler, so the adapters
 * list is only changed on the main thread. On each resume the set of read URLs is reloaded from
 * InfoReadRecord and all adapters are refreshed. Every adapter answers isRead from that set.
 */
package com.elveza.android.info.activitynew;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.info.adapter.HeadlineAdapter;
import com.elveza.android.info.adapter.NewsListAdapter;
import com.elveza.android.info.adapter.OfflineTimelyAdapter;
import com.elveza.android.info.data.NewsListLoader;
import com.elveza.android.info.storage.InfoReadRecord;
import com.elveza.android.info.ui.OfflineReadListener;
import com.elveza.android.info.ui.OfflineSectionView;
import com.elveza.android.news.R;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.BaseActivity;
import com.elveza.android.util.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class InfoNewOffLineReadActivity extends BaseActivity implements OfflineReadListener {

    /**
     * Every adapter created by loadNewsSection, kept so onResume and notifyAdapters can refresh
     * them together.
     */
    List<BaseAdapter> adapters = new ArrayList<BaseAdapter>();
    ImageView noDataImage;
    LinearLayout offlineDataLayout;
    TextView downloadTips;
    RelativeLayout loadingLayout;
    TitleBar titleBar;
    /**
     * Last value passed to any of the three listener callbacks; this class only writes it.
     */
    int changeType;

    /**
     * Read-record URLs from InfoReadRecord. It is null until the first onResume, and isOffline
     * answers false until then.
     */
    private HashSet<String> offlineKeys;

    /**
     * Bound to the looper of the thread that builds the activity, which Android does on the main
     * thread, so every post below runs there.
     */
    private Handler uiHandler = new Handler(Looper.myLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_offlineread);
        initViews();

        // Runs on its own thread, with this activity passed in.
        new OfflineLoadThread(this).start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads before notifying, so each adapter's isRead sees records made while the activity
        // was hidden.
        loadOfflineKeys();

        if (adapters != null && adapters.size() > 0) {
            for (int i = 0; i < adapters.size(); i++) {
                adapters.get(i).notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSyncChanged(int changeType) {
        this.changeType = changeType;
        // Zero or negative values start no reload.
        if (changeType > 0) {
            new OfflineLoadThread(this).start();
        }
    }

    @Override
    public void onDownloadChanged(int changeType) {
        this.changeType = changeType;
        if (changeType > 0) {
            new OfflineLoadThread(this).start();
        }
    }

    @Override
    public void onCountChanged(int changeType) {
        this.changeType = changeType;
        if (changeType > 0) {
            new OfflineLoadThread(this).start();
        }
        // Shows the loading state only for a zero change while no section has been added yet.
        // Inside the runnable, changeType is the captured parameter, which shadows the field.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (changeType == 0 && offlineDataLayout.getChildCount() == 0) {
                    showLoadingState();
                }
            }
        });
    }

    @Override
    public void refreshData() {
        // This already runs on the main thread, so notifyAdapters' runOnUiThread runs at once
        // while hideLoadingState's own post runs later. Adapters are therefore refreshed before
        // the loading views hide.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                hideLoadingState();
                notifyAdapters();
            }
        });
    }

    final void notifyAdapters() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adapters != null && adapters.size() > 0) {
                    for (int i = 0; i < adapters.size(); i++) {
                        adapters.get(i).notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Removes all section views, then shows the tips and the loading layout.
     */
    final void showLoadingState() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                offlineDataLayout.removeAllViews();
                downloadTips.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    final void hideLoadingState() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                loadingLayout.setVisibility(View.GONE);
                downloadTips.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Swaps the section container for the no-data image; no method in this class reverses this.
     */
    final void showEmptyState() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                noDataImage.setVisibility(View.VISIBLE);
                offlineDataLayout.setVisibility(View.GONE);
            }
        });
    }

    final void loadNewsSection(final String name, final String key, final boolean isLoadGroupList) {
        // Runs on the calling thread; only the view work below is posted. An empty list adds no
        // section and posts nothing.
        final ArrayList items = NewsListLoader.loadList(key, isLoadGroupList);
        if (NewsListLoader.isEmpty(items)) {
            return;
        }
        // A separate count feeds the label, e.g. name "要闻" with count 30 gives "查看更多要闻（30）".
        final int count = NewsListLoader.getCount(key, isLoadGroupList);
        uiHandler.post(new Runnable() {
            public void run() {
                OfflineSectionView sectionView = new OfflineSectionView(InfoNewOffLineReadActivity.this);
                sectionView.titleView.setText(name);
                sectionView.moreView.setText("查看更多" + name + "（" + count + "）");
                InfoNewOffLineReadListActivity.ChannelType channelType = null;
                // The section name picks the adapter and the channel type handed to the more
                // button. Names that are neither headlines nor selected news fall to the timely
                // adapter.
                if (NewsListLoader.isHeadlines(name)) { // 头条
                    // Each adapter's isRead is tied to isOffline, so its read state comes from
                    // offlineKeys.
                    HeadlineAdapter adapterHead = new HeadlineAdapter(InfoNewOffLineReadActivity.this, items) {
                        @Override
                        public boolean isRead(String url) {
                            return isOffline(url);
                        }
                    };
                    adapterHead.setOffline(true);
                    sectionView.listView.setAdapter(adapterHead);
                    // Registered so later refreshes reach this section too.
                    adapters.add(adapterHead);
                    channelType = InfoNewOffLineReadListActivity.ChannelType.Headlines;
                } else if (NewsListLoader.isSelectedNews(name)) { // 精选
                    NewsListAdapter adapter = new NewsListAdapter(InfoNewOffLineReadActivity.this, items) {
                        @Override
                        public boolean isRead(String url) {
                            return isOffline(url);
                        }
                    };
                    sectionView.listView.setAdapter(adapter);
                    adapters.add(adapter);
                    channelType = InfoNewOffLineReadListActivity.ChannelType.SelectedNews;
                } else { // 非头条普通模式
                    OfflineTimelyAdapter adapter = new OfflineTimelyAdapter(InfoNewOffLineReadActivity.this, items) {
                        @Override
                        public boolean isRead(String url) {
                            return isOffline(url);
                        }
                    };
                    sectionView.listView.setAdapter(adapter);
                    adapters.add(adapter);
                    channelType = InfoNewOffLineReadListActivity.ChannelType.TimelyNews;
                }
                // Item clicks and the more link get the same items list, key and name used to
                // build this section.
                sectionView.listView.setOnItemClickListener(new ChannelItemClickListener(InfoNewOffLineReadActivity.this, items));
                sectionView.moreView.setOnClickListener(new ColumnMoreClickListener(InfoNewOffLineReadActivity.this, channelType, key, name, isLoadGroupList));
                // Sections are appended in the order their posts run.
                offlineDataLayout.addView(sectionView);
            }
        });
    }

    private void initViews() {
        initTitleBar();
        noDataImage = (ImageView) findViewById(R.id.no_offline_data_img);
        offlineDataLayout = (LinearLayout) findViewById(R.id.offline_data_layout);
        downloadTips = (TextView) findViewById(R.id.download_tips);
        // An empty listener still makes the view clickable, so taps on the tips are taken by it.
        downloadTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
    }

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleName("离线阅读");
        titleBar.setActivity(this);
        titleBar.init();
        // The download button is set up, then hidden, with a listener that does nothing.
        titleBar.setSecondToRightButton(0, Color.LTGRAY, "　下载　", 0);
        titleBar.setSecondToRightButtonVisibility(View.GONE);
        titleBar.setSecondToRightButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    protected boolean isOffline(String url) {
        // True only for a non-empty url that is in the loaded set.
        return StringUtils.isNotEmpty(url) && offlineKeys != null && offlineKeys.contains(url);
    }

    protected void loadOfflineKeys() {
        // Replaces the whole set rather than merging into it.
        offlineKeys = InfoReadRecord.getReadRecords();
    }
}

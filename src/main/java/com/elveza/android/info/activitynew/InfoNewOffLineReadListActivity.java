/*
 * Shows the news of one channel that was saved for offline reading. onCreate reads the channel
 * type, URL, name and an unfinished-download flag from the intent, and ends with a toast if any of
 * the first three is missing. It then builds the title bar, picks one of three list adapters by
 * channel type, and loads the list on a background thread. The result comes back on the UI thread
 * and replaces newsItems. Each adapter asks the activity's isRead, which checks readIds; these are
 * reloaded on every onResume, so articles opened from onItemClick show as read on return.
 */
package com.elveza.android.info.activitynew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.global.NavigationHelper;
import com.elveza.android.info.adapter.HeadlinesAdapter;
import com.elveza.android.info.adapter.SelectedNewsAdapter;
import com.elveza.android.info.adapter.TimelyNewsAdapter;
import com.elveza.android.info.bean.newslist.NewsItem;
import com.elveza.android.info.data.OfflineNewsStore;
import com.elveza.android.info.util.NewsNavigator;
import com.elveza.android.info.util.ReadRecordManager;
import com.elveza.android.news.R;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.BaseActivity;
import com.elveza.android.util.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 离线阅读列表界面
 */
public class InfoNewOffLineReadListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	
	/**
	 * Arrives as the serializable extra "channelType"; each value picks a different adapter in
	 * initList.
	 */
	enum ChannelType {
		SelectedNews, TimelyNews, Headlines
	}

	private ChannelType channelType;
	/**
	 * Used as the key passed to OfflineNewsStore.loadNewsList.
	 */
	String channelUrl;
	private String channelName;
	/**
	 * 离线下载是否未完成
	 */
	boolean notFinished;
	
	
	private TitleBar titleBar;
	private ListView listView;
	TextView timeTipView;
	RelativeLayout loadingLayout;
	/**
	 * Null until initList runs; onResume checks for this before redrawing.
	 */
	BaseAdapter adapter;
	
	/**
	 * The same list instance is handed to the adapter, so showNews changes it in place with clear
	 * and addAll instead of replacing it. It is only changed on the UI thread.
	 */
	ArrayList<NewsItem> newsItems = new ArrayList<NewsItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_offline_read_list);

		// This must succeed before initList, because the switch there on a null channelType would
		// throw.
		if(!parseIntent()) {
			Toast.makeText(this, "参数有误", Toast.LENGTH_SHORT).show();
			finish();
			return;
		} 
				
		initTitleBar();
		initList();
		loadNewsAsync();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		
		// Reloading on every resume picks up articles read in the opened news page; the list is
		// redrawn only when it already holds items.
		loadReadIds();
		if(adapter != null && newsItems.size() > 0){
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position is used directly as an index into newsItems.
		NewsNavigator.openNews(this, newsItems.get(position), true);
	}
	
	/**
	 * 返回是否已读
	 * @param titleid
	 * @return
	 */
	protected boolean isRead(String titleid) {
		// Returns false for an empty id, or while readIds is still null before the first
		// loadReadIds.
		return StringUtils.isNotEmpty(titleid) &&
				readIds != null && readIds.contains(titleid);
	}
	
	private HashSet<String> readIds;
	/**
	 * 加载已读标识
	 */
	protected void loadReadIds() {
		readIds = ReadRecordManager.getReadIds();
	}
	
	private boolean parseIntent() {
		Intent intent = getIntent();
		boolean result = false;
		if(intent != null) {
			channelType = (ChannelType) intent.getSerializableExtra("channelType");
			channelUrl = intent.getStringExtra("channelUrl");
			channelName = intent.getStringExtra("channelName");
			notFinished = intent.getBooleanExtra("channelNotFinished", false);
			
			// All three strings and the type are required; notFinished defaults to false when
			// absent.
			result = channelType != null && channelUrl != null && channelName != null;
		}
		
		return result;
	}
	
	private void initTitleBar() {
		/**
		 * 标题栏
		 */
		titleBar = (TitleBar) findViewById(R.id.info_title);
		titleBar.setActivity(this);
		titleBar.setLeftButtonListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				NavigationHelper.goBack(InfoNewOffLineReadListActivity.this);
			}
		});
		titleBar.applyDefaultStyle();
		titleBar.setSecondToRightButtonVisibility(View.GONE);
		titleBar.setTitleName(channelName);
	}
	
	private void initList() {
		timeTipView = (TextView) findViewById(R.id.tv_time_tip);
		listView = (ListView) findViewById(R.id.list_view);
		loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
		
		listView.setOnItemClickListener(this);
		// Every adapter subclass delegates isRead to this activity. Only TimelyNews gets the
		// scroll listener, and only Headlines is put into offline mode.
		switch (channelType) {
		case SelectedNews:
			adapter = new SelectedNewsAdapter(this, newsItems) {
				@Override
				public boolean isRead(String titleid) {
					return InfoNewOffLineReadListActivity.this.isRead(titleid);
				}
			};
			break;
		case TimelyNews:
			adapter = new TimelyNewsAdapter(this,  newsItems) {
				@Override
				public boolean isRead(String newsId) {
					return InfoNewOffLineReadListActivity.this.isRead(newsId);
				}
			};
			initScrollListener();
			break;
		case Headlines:
			adapter = new HeadlinesAdapter(this, newsItems) {
				@Override
				public boolean isRead(String newsId) {
					return InfoNewOffLineReadListActivity.this.isRead(newsId);
				}
			};
			((HeadlinesAdapter)adapter).setOfflineMode(true);
			break;
		}
		listView.setAdapter(adapter);
		
	}
	
	private void initScrollListener() {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			int firstVisibleItem = 0;
			
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 0 is SCROLL_STATE_IDLE. When idle near the end (for example 20 items with first
				// visible item 10: 10+12=22>20 and 10<12), start index 11 is set and the tip shows
				// item 0's date. First visible item 12 or more gives 23. Otherwise the tip shows
				// the date of first+1.
				if(scrollState == 0){
					TimelyNewsAdapter timelyListAdapter = (TimelyNewsAdapter)adapter;
					if(firstVisibleItem+12>adapter.getCount()){
						int startIndex = 11;
						if(firstVisibleItem>=12){
							startIndex = 23;
						}
						((TimelyNewsAdapter)adapter).setListStartIndex(startIndex);
						timeTipView.setText(timelyListAdapter.getCurrentItemDate(0));
					}else{
						timeTipView.setText(timelyListAdapter.getCurrentItemDate(firstVisibleItem+1));
					}
				}else{
					timeTipView.setText(((TimelyNewsAdapter)adapter).getCurrentItemDate(firstVisibleItem+1));
				}
			}
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Caches the first visible position, because onScrollStateChanged does not receive
				// it.
				this.firstVisibleItem = firstVisibleItem;
			}
		});
	}
	
	/**
	 * Reads the offline store off the UI thread; showNews posts the result back.
	 */
	private void loadNewsAsync() {
		new Thread(){
			public void run(){
				super.run();
				ArrayList<NewsItem> newsList = OfflineNewsStore.loadNewsList(channelUrl, notFinished);
				showNews(newsList);
			}
		}.start();
	}
	
	private void showNews(final ArrayList<NewsItem> titles) {
		runOnUiThread(new Runnable() {
			
			public void run() {
				if(titles == null) {
					Toast.makeText(InfoNewOffLineReadListActivity.this, "获取新闻失败", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// null and empty are handled differently: null leaves the list untouched with a
				// failure toast, while empty clears it and shows the "no offline content" toast.
				newsItems.clear();
				newsItems.addAll(titles);
				adapter.notifyDataSetChanged();
				if(titles.isEmpty()) {
					Toast.makeText(InfoNewOffLineReadListActivity.this, "无离线内容", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}

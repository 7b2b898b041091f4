/*
 * Shows one news column as a list with pull-to-refresh and load-more. onCreate decides once
 * whether the column is special, and that choice picks both the adapter class and the request
 * method. Cached news is read on a background thread and shown only if the list is still empty.
 * Network responses come in through handleNewsResponse and handleNewsError and end up in
 * updateList, which edits newsList in place and drives the pull layout and status view. Each
 * response stores minId as the cursor for the next page and totalCount as the end limit. A
 * successful first page replaces the list and is written back to the cache.
 */
package com.elveza.android.news.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.elveza.android.news.R;
import com.elveza.android.news.adapter.NewsAdapter;
import com.elveza.android.news.adapter.SpecialNewsAdapter;
import com.elveza.android.news.listener.OnNewsItemClickListener;
import com.elveza.android.news.util.DragLimits;
import com.elveza.android.news.util.ListUtil;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.ui.ptrlayout.OnLoadMoreListener;
import com.elveza.android.ui.ptrlayout.OnRefreshBeginListener;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.util.ResourceUtil;
import com.elveza.connect.NetEvent;
import com.elveza.service.news.manager.NewsCacheManager;
import com.elveza.service.news.bean.NewsItem;
import com.elveza.service.news.bean.NewsListResp;
import com.elveza.service.news.event.NewsEvent;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.util.ArrayList;

public class TabCommonFragment extends TabBaseFragment {

    /**
     * Set in onCreate from the column id; createAdapter and both request methods branch on it.
     */
    private boolean isSpecialColumn = false;
    /**
     * The same instance is handed to the adapter, so updateList must change it in place; replacing
     * the field would leave the adapter showing the old list.
     */
    private ArrayList<NewsItem> newsList = new ArrayList<>();
    /**
     * Taken from the latest successful response's total count and used by updateList to decide
     * when load-more ends.
     */
    private int totalCount;

    public TabCommonFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isSpecialColumn = DragLimits.isSpecialColumn(column.getColumnId());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void loadCachedNews() {
        // The cache is read off the UI thread, and updateList is posted back only when the cache
        // has items.
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
            @Override
            public void run() {
                final ArrayList<NewsItem> cachedNews = NewsCacheManager.getInstance().getNewsCache(column.getId());
                if (!ListUtil.isEmpty(cachedNews)) {
                    postToUi(new Runnable() {
                        @Override
                        public void run() {
                            updateList(DataSet.LoadCache, cachedNews, false);
                        }
                    });
                }
            }
        });
        // Runs right away on the calling thread, without waiting for the cache read.
        loadReadRecords();
    }

    @Override
    protected void createAdapter() {
        if (isSpecialColumn) {
            // Both adapter variants ask this fragment whether an id is read, so read marks follow
            // readRecordIds.
            adapter = new SpecialNewsAdapter(newsList) {
                @Override
                public boolean isRead(String id) {
                    return TabCommonFragment.this.isReadRecord(id);
                }
            };
        } else {
            adapter = new NewsAdapter(newsList) {
                @Override
                public boolean isRead(String id) {
                    return TabCommonFragment.this.isReadRecord(id);
                }
            };
        }
    }

    @Override
    protected void bindListeners() {
        // Pull-down calls loadNews(true) through refreshNews; the load-more handler calls
        // loadNews(false).
        ptrLayout.setRefreshHandler(new OnRefreshBeginListener() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                TabCommonFragment.this.refreshNews();
            }
        });
        ptrLayout.setLoadMoreHandler(new OnLoadMoreListener() {
            @Override
            public void onLoadMoreBegin() {
                TabCommonFragment.this.loadNews(false);
            }
        });
        listView.setOnItemClickListener(new OnNewsItemClickListener() {
            @Override
            public void onNewsItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is used directly as an index into newsList.
                NewsItem item = newsList.get(position);
                NewsNavigator.openNews(activity, view,
                        item.getNewsid(), item.getNewstype(), false);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                handleScroll(view);
            }
        });
    }

    @Override
    public void refreshNews() {
        loadNews(true);
    }

    @Override
    protected void handleNewsResponse(NetEvent e, boolean isLoadMore) {
        // Casts the incoming event to NewsEvent to reach the news-specific overload.
        handleNewsResponse((NewsEvent) e, isLoadMore);
    }

    protected void handleNewsResponse(NewsEvent event, boolean isLoadMore) {
        // Only types 200 and 201 carry a list; any other type is ignored. A null or empty response
        // is handled as a failure.
        switch (event.type) {
            case 200:
            case 201:
                NewsListResp retNews = (NewsListResp) event.data;
                if (retNews == null || ListUtil.isEmpty(retNews.getNews())) {
                    updateList(DataSet.Exception, null, isLoadMore);
                } else {
                    // minId becomes the cursor that getNextPageRequest sends with the next
                    // request.
                    minId = retNews.getMinID();
                    totalCount = retNews.getAllCount();
                    if (isLoadMore) {
                        updateList(DataSet.NextPageResp, retNews.getNews(), true);
                    } else {
                        updateList(DataSet.FirstPageResp, retNews.getNews(), false);
                    }
                }
                break;
        }
    }

    @Override
    protected void handleNewsError(NetEvent e, boolean isLoadMore) {
        handleNewsError((NewsEvent) e, isLoadMore);
    }

    protected void handleNewsError(NewsEvent event, boolean isLoadMore) {
        updateList(DataSet.Exception, null, isLoadMore);
    }

    @Override
    protected int getFirstPageRequest() {
        // The first page sends true and no cursor; getNextPageRequest sends false and the stored
        // minId.
        return isSpecialColumn
                ? NewsCacheManager.getInstance().requestSpecialNewsList(true, column.getId(), null).requestId
                : NewsCacheManager.getInstance().requestNewsList(true, column.getId(), null).requestId;
    }

    @Override
    protected int getNextPageRequest() {
        return isSpecialColumn
                ? NewsCacheManager.getInstance().requestSpecialNewsList(false, column.getId(), minId).requestId
                : NewsCacheManager.getInstance().requestNewsList(false, column.getId(), minId).requestId;
    }

    /**
     * Changes the adapter and views, so it must run on the UI thread, which is why the cache path
     * posts it.
     */
    private void updateList(DataSet dataSet, ArrayList<NewsItem> items, boolean isLoadMore) {
        switch (dataSet) {
            case LoadCache:
                // Cache data applies only to an empty list, so a cache read that finishes after
                // the network response does not overwrite it. Load-more stays off until a real
                // first page arrives.
                if (newsList.isEmpty()) {
                    newsList.addAll(items);
                    adapter.notifyDataSetChanged();
                    statusView.setStatus(2);
                    ptrLayout.setLoadMoreEnabled(false);
                }
                break;
            case NextPageResp:
                newsList.addAll(items);
                adapter.notifyDataSetChanged();
                // Ends load-more once the list reaches the total or a page comes back short. For
                // example, with totalCount 45: 20 + 20 = 40 continues, and a third page of 5 ends.
                if (newsList.size() >= totalCount || items.size() < 20) {
                    ptrLayout.loadMoreEnd(ResourceUtil.getString(R.string.no_more_data));
                } else {
                    ptrLayout.setLoadMoreEnabled(true);
                }
                break;
            case FirstPageResp:
                statusView.setStatus(2);
                // Clears and refills rather than replacing the list, then scrolls to the top and
                // caches only this first page for the column.
                newsList.clear();
                newsList.addAll(items);
                adapter.notifyDataSetChanged();
                ptrLayout.refreshComplete();
                ptrLayout.setLoadMoreEnabled(true);
                listView.setSelection(0);
                NewsCacheManager.getInstance().saveNewsCache(column.getId(), items);
                break;
            case Exception:
                // A failed load-more only marks the footer and keeps the rows. A failed refresh
                // shows the error status only when no rows exist, and shows the message only when
                // this column is the tab currently selected.
                if (isLoadMore) {
                    ptrLayout.loadMoreFail(ResourceUtil.getString(R.string.load_more_point));
                    break;
                }
                ptrLayout.finishRefresh(false);
                if (ListUtil.isEmpty(newsList)) {
                    statusView.setStatus(1);
                    ptrLayout.setLoadMoreEnabled(false);
                }
                if (NewsMainFragment.currentIndex == column.getIndex()) {
                    showMessage(ResourceUtil.getString(R.string.refresh_faild_check_net));
                }
                break;
        }
    }

}

/*
 * Shows a paged headline list for the default column, filling it from a cache first and then from
 * the network. loadPage builds a topic URL, adding the last minId for later pages, and sends it.
 * completed or exception turns the result into a DataSet case, and postUpdate applies that case to
 * items and the list view through uiHandler. The isLoadingMore flag is set by the refresh and
 * get-more callbacks before each request and decides whether a response replaces the list or is
 * appended to it. A receiver registered in onActivityCreated and unregistered in onDestroy starts
 * a list refresh when its broadcast arrives.
 */
package com.elveza.android.info.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.elveza.android.broadcast.RefreshListener;
import com.elveza.android.broadcast.ResumeToForegroundReceiver;
import com.elveza.android.info.activitynew.InfoNewEditColumn;
import com.elveza.android.info.adapter.HeadlinesAdapter;
import com.elveza.android.info.bean.newslist.ADItem;
import com.elveza.android.info.bean.newslist.NewsItem;
import com.elveza.android.info.bean.newslist.NewsListResp;
import com.elveza.android.info.util.InfoReadRecord;
import com.elveza.android.info.util.NewsNavigator;
import com.elveza.android.info.util.TopicApi;
import com.elveza.android.logevent.EventLogger;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.network.http.NetworkError;
import com.elveza.android.network.http.NetworkRequest;
import com.elveza.android.network.http.StringResponse;
import com.elveza.android.ui.pullablelist.OnRefreshListener;
import com.elveza.android.util.JsonUtils;
import com.elveza.android.util.log.LogUtil;

import java.util.ArrayList;

public class TabHeadlinesFragment extends TabBaseFragment<HeadlinesAdapter> {

    /**
     * Paging cursor taken from the last successful response and sent by loadPage for following
     * pages; it stays null until a first page arrives.
     */
    private String minId;           // 分页参数minId
    /**
     * Raw list shared with the adapter, holding NewsItem and ADItem objects; it is only changed
     * inside postUpdate's runnable, so every edit goes through uiHandler.
     */
    ArrayList items = new ArrayList();        // 数据列表（新闻项+广告）
    /**
     * Total taken from the latest response and compared with the number of loaded news items to
     * decide when paging stops.
     */
    int allCount;            // 总数
    /**
     * Number of ads appended after the first page's news; it is subtracted from items.size() so
     * ads are not counted against allCount.
     */
    int firstPageSize;       // 首页广告数量

    /**
     * 资讯接获屏幕重新激活的广播 自动刷新
     */
    private ResumeToForegroundReceiver resumeReceiver = new ResumeToForegroundReceiver(new RefreshListener() {
        @Override
        public void refresh() {
            // Starts the list's own refresh instead of calling loadPage directly.
            listView.startRefresh();
        }
    });

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        if (context != null) {
            // The receiver is only registered when context is set, and onDestroy checks context
            // again before unregistering.
            IntentFilter filter = new IntentFilter("com.elveza.android.berlin.action.broadcast.AUTO_REFRESH_WHEN_RETURN_TO_APP");
            this.context.registerReceiver(resumeReceiver, filter);
        }
    }

    @Override
    protected void initAdapter() {
        // 创建Adapter
        adapter = new HeadlinesAdapter(context, items) {
            @Override
            public boolean accept(String type) {
                return acceptType(type);
            }
        };
    }

    @Override
    protected void onPrepareView() {

    }

    @Override
    protected void bindListeners() {
        // 列表控件事件
        listView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 下拉刷新
                TabHeadlinesFragment.this.onRefresh();
            }

            @Override
            public void onGetMore() {
                // 滚动加载更多
                isLoadingMore = true;
                loadPage(false);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Positions include header rows, so with one header, position 1 maps to items
                // index 0; the range check ignores clicks on headers and footers.
                int index = position - listView.getHeaderViewsCount();
                if (index < items.size() && index > -1) {
                    Object obj = items.get(index);
                    if (obj instanceof NewsItem) {
                        NewsItem item = (NewsItem)obj;
                        // 点击文章列表
                        NewsNavigator.open(context, item);

                        // A logging failure, such as a non-numeric news type in Integer.parseInt,
                        // is swallowed so it cannot disturb the click after navigation has
                        // started.
                        try {
                            LogUtil.debug("LogEventNew", "zixun.list.yaowen added");
                            EventLogger.log("page.zixun", "zixun.list.yaowen", item.getNewsid(), Integer.parseInt(item.getNewstype()), EventLogger.CLICK);
                        } catch (Exception e) {
                        }
                    } else if (obj instanceof ADItem) {
                        // 点击广告
                        ADItem item = (ADItem)obj;
                        NewsNavigator.open(context, item);
                    }

                    // Runs for both news and ad clicks, but not for positions outside items.
                    onNewsClicked();
                }
            }
        });
    }

    /**
     * 加载缓存
     */
    @Override
    protected void loadFromCache() {
        ArrayList<NewsItem> listData = InfoReadRecord.readNewsCache(cacheKey);
        if (!isEmpty(listData)) {
            // 填入缓存数据
            postUpdate(DataSet.LoadCache, listData, null);
        }
        // The cache only fills the view; a network refresh starts either way, including when the
        // cache is empty.
        listView.startRefresh();
    }

    @Override
    public void onRefresh() {
        // Cleared so that the response replaces the list and, on failure, the refresh state is
        // stopped instead of get-more.
        isLoadingMore = false;
        loadPage(true);
    }

    @Override
    public void loadPage(Boolean isFirst) {
        String url = "";
        // The first page sends no minId and later pages send the stored cursor; both ask for 20
        // items.
        if (isFirst) {
            url = TopicApi.buildUrl(InfoNewEditColumn.getDefaultColumnKey(), 20, null);
        } else {
            url = TopicApi.buildUrl(InfoNewEditColumn.getDefaultColumnKey(), 20, getMinId());
        }

        NetworkRequest request = new NetworkRequest(url, true, true);
        sendRequest(request);
    }

    /**
     * 列表数据返回
     */
    @Override
    public synchronized void completed(HttpResponse3 response) {
        // A response counts as data only if it is a StringResponse whose JSON parses into a
        // non-empty news list; anything else is posted as DataSet.Exception.
        if (response != null && response instanceof StringResponse) {
            NewsListResp newsResp = JsonUtils.fromJson(((StringResponse)response).content, NewsListResp.class);
            if (newsResp != null && !isEmpty(newsResp.getNews())) {
                // 记录分页参数
                this.minId = newsResp.getMinID();
                allCount = newsResp.getAllCount();

                // Only the first page passes the ad list; appended pages pass null for ads.
                if (isLoadingMore) {
                    // 加载下一页
                    postUpdate(DataSet.NextPageResp, newsResp.getNews(), null);
                } else {
                    // 刷新，加载首页
                    postUpdate(DataSet.FirstPageResp, newsResp.getNews(), newsResp.getAdlist());
                }
            } else {
                postUpdate(DataSet.Exception, null, null);
            }
        } else {
            postUpdate(DataSet.Exception, null, null);
        }
    }

    @Override
    public void exception(Exception e, NetworkError error) {
        postUpdate(DataSet.Exception, null, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (context != null && resumeReceiver != null) {
            context.unregisterReceiver(resumeReceiver);
        }
    }

    /**
     *
     * @param dataSet 数据类型
     * @param newsList 新闻列表
     * @param adList 广告数据
     */
    private void postUpdate(final DataSet dataSet, final ArrayList<NewsItem> newsList, final ArrayList<ADItem> adList) {
        // All list and view changes are posted to uiHandler and applied in posting order.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                switch (dataSet) {
                    case LoadCache:
                        // 缓存页
                        // 填入页面数据
                        items.clear();
                        // LoadCache is only posted with a non-empty cache list.
                        items.addAll(newsList);
                        adapter.notifyDataSetChanged();
                        showTip(TipState.Hide);
                        // Paging stays off while cached data is shown because no minId exists for
                        // it yet.
                        listView.setGetMoreEnabled(false);
                        break;
                    case FirstPageResp:
                        showTip(TipState.Hide);
                        // 首页返回数据
                        // 填入页面数据
                        items.clear();
                        items.addAll(newsList);
                        // Reset before ads are counted, so a first page without ads leaves 0.
                        firstPageSize = 0;
                        if (!isEmpty(adList)) {
                            firstPageSize = adList.size();
                            // Ads are placed after all news items of the first page.
                            items.addAll(adList);
                        }
                        adapter.notifyDataSetChanged();
                        listView.stopRefresh();
                        listView.setGetMoreEnabled(true);
                        listView.setSelection(0);
                        onLoadComplete();

                        // 保存页面数据
                        InfoReadRecord.saveNewsCache(cacheKey, newsList);
                        break;
                    case NextPageResp:
                        // 新闻项
                        items.addAll(newsList);
                        adapter.notifyDataSetChanged();
                        // 判断: 是否最后一页
                        if (items.size() - firstPageSize >= allCount) {
                            listView.setGetMoreEnabled(false);
                        } else {
                            listView.setGetMoreEnabled(true);
                        }
                        break;
                    case Exception:
                        // 异常页
                        if (isLoadingMore) {
                            // 为加载更多
                            listView.stopGetMore();
                        } else {
                            // 为刷新
                            listView.stopRefresh();
                            // A failed refresh shows the failure tip only when no items exist;
                            // otherwise the old list stays and a toast is shown.
                            if (isEmpty(items)) {
                                // 原列表无数据
                                showTip(TipState.Failure);
                            } else {
                                if (context != null) {
                                    Toast.makeText(context, "刷新失败，请确保您的网络正常", Toast.LENGTH_SHORT).show();
                                }
                            }
                            onLoadComplete();
                        }
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * Returns null until the first successful response.
     */
    public String getMinId() {
        return minId;
    }
}

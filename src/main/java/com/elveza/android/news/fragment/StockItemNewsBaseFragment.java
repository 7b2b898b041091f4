/*
 * Shows a stock's news as a paged ListView. A header row shows a loading spinner or a tappable
 * message, and a footer row shows "load more", a spinner or a retry prompt. onLoad reacts only
 * when the stock code changes: it clears the list, starts a first-page request and runs loadData
 * on a background thread. Subclasses own the data, the adapter and the requests, and report each
 * phase through refreshView. refreshView posts to the UI thread and turns a DataSet value plus a
 * result size into header and footer states. Paging state (pageIndex, isFirstPage) lives here and
 * is set before every requestData call.
 */
package com.elveza.android.news.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.news.R;
import com.elveza.android.news.activity.SelfNewsDetailActivity;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.news.util.NewsUrlBuilder;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.service.news.manager.NewsCacheManager;
import com.elveza.service.news.bean.StockItemListItem;
import com.elveza.stock.bean.Stock;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import de.greenrobot.event.EventBus;

import java.util.HashSet;

import skin.lib.SkinTheme;
import skin.lib.ThemeManager;

/**
 * T is the concrete adapter type, so subclasses get their own adapter back from createAdapter
 * without casting.
 */
public abstract class StockItemNewsBaseFragment<T extends BaseAdapter> extends StockItemBaseFragment {

    private ListView listView;

    /**
     * Starts at 1. refresh resets it, loadNextPage increments it, and a failed next page
     * decrements it, so a retry asks for the same page again.
     */
    protected int pageIndex = 1;
    protected int pageSize;
    protected int pageLimit;
    protected String columnKey = "";
    protected int newsType;
    protected T adapter;

    protected Stock stock;
    /**
     * Set just before requestData, so subclasses can tell whether a response belongs to a
     * first-page or next-page request.
     */
    protected boolean isFirstPage = true;
    /**
     * Stays null until loadReadRecords runs; isReadRecord treats null as "nothing read yet".
     */
    private HashSet<String> readRecordIds;

    private TextView headerText;
    private ProgressBar headerProgress;

    private View footerView;
    private TextView footerText;
    private ProgressBar footerProgress;

    /**
     * Remembers the last visible row, so the scroll listener acts once per change rather than on
     * every onScroll callback for the same position.
     */
    private int lastVisiblePosition;

    /**
     * Load phases handed to refreshView, which maps each one it handles to header and footer UI
     * states.
     */
    protected enum DataSet {
        ClearData,
        LoadCache,
        FirstPageReq,
        FirstPageResp,
        NextPageReq,
        NextPageResp,
        NoMoreData,
        Exception,
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Read from the fragment parameters, defaulting to 1. The item click uses it: 1 opens a
        // news page, 2 and 3 open an info page.
        newsType = getParameter("NEWS_TYPE", Integer.valueOf(1)).intValue();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime and unregistered in onDestroy, so event
        // delivery continues across view recreation.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_stock_item_list, container, false);
        listView = (ListView) rootView.findViewById(R.id.lv_stock_news);
        initViews();
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // adapter is null until onCreateView has run. Reloading read records here lets items
        // opened in a detail screen show as read on return.
        if (adapter != null) {
            loadReadRecords();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onLoad(Stock stock) {
        // Nothing happens when the same stock code arrives again. For example, onLoad(A) followed
        // by onLoad(A) issues one load; a later onLoad(B) clears and reloads.
        boolean refresh = this.stock == null || !this.stock.getCode().equals(stock.getCode());
        this.stock = stock;
        if(refresh) {
            // The ClearData post is queued before the FirstPageReq post inside refresh, so the old
            // rows are cleared before the loading header shows.
            refreshView(DataSet.ClearData, 0, true);
            refresh();
            // loadData runs off the UI thread; any UI change it causes must go through
            // refreshView, which posts to the UI thread.
            EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
                @Override
                public void run() {
                    loadData();
                }
            });
        }
    }

    @Override
    public void refresh() {
        // The cache key depends only on the stock, so the first page and every later page share
        // one key.
        String cacheKey = NewsUrlBuilder.build(stock);
        refreshView(DataSet.FirstPageReq, 0, true);
        pageIndex = 1;
        isFirstPage = true;
        requestData(cacheKey);
    }

    private void loadNextPage() {
        String cacheKey = NewsUrlBuilder.build(stock);
        // The page number is bumped before the request. The Exception branch of refreshView undoes
        // it when the request fails.
        pageIndex++;
        refreshView(DataSet.NextPageReq, 0, false);
        isFirstPage = false;
        requestData(cacheKey);
    }

    private void initViews() {
        //header 添加到 ListView 上
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_stock_item_list_header_footer, null, false);
        headerProgress = (ProgressBar) headerView.findViewById(R.id.loading_progress);
        headerText = (TextView) headerView.findViewById(R.id.loading_text);

        // footer 添加到 ListView 上
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_stock_item_list_header_footer, null, false);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.loading_progress);
        footerText = (TextView) footerView.findViewById(R.id.loading_text);

        // The header is added before setAdapter, which older Android ListView versions require for
        // header views to show.
        listView.addHeaderView(headerView);

        updateHeaderState(UIState.Loading);

        adapter = createAdapter();
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(itemClickListener);
        listView.setOnScrollListener(scrollListener);
    }

    /**
     * Reaching the last row while a footer is attached simulates a tap on that row. Scrolling to
     * the footer therefore takes the same path as tapping it.
     */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if(lastVisiblePosition != listView.getLastVisiblePosition()) {
                lastVisiblePosition = listView.getLastVisiblePosition();
                // reaching the footer triggers it like a click
                if(listView.getFooterViewsCount() > 0 && lastVisiblePosition == listView.getCount() - 1) {
                    // For example, with one header, 20 items and a footer, getCount() is 22, so
                    // reaching position 21 calls performItemClick(null, 21, 0).
                    listView.performItemClick(null, listView.getCount() - 1, 0);
                }
            }
        }
    };

    /**
     * Position 0 is the header. The subclass decides which position counts as the footer and how a
     * position maps to a data item.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int headerCount = listView.getHeaderViewsCount();
            if (0 == position) {
                // The header text is visible only in the Failure and NoMoreData states, so only
                // then does tapping it restart the first page.
                if (headerText.getVisibility() == View.VISIBLE) {
                    refresh();
                    return;
                }
            } else if (!isHeaderOrFooter(position, headerCount)) {
                if (position == getFooterPosition(headerCount)) {
                    // The footer text is hidden while a page is loading, so taps and
                    // scroll-triggered clicks during a load do not start another request.
                    if (footerText.getVisibility() == View.VISIBLE) {
                        loadNextPage();
                    }
                    return;
                }

                StockItemListItem item = getItem(position, headerCount);
                // Falls back to the info code when the record id is empty. When both are empty,
                // the whole item is passed to a local detail screen along with whether the white
                // theme is active.
                String recordID = item.getNewRecordID();
                if (StringUtil.isEmpty(recordID)) {
                    recordID = item.getInfoCode();
                }
                try {
                    if (StringUtil.isEmpty(recordID)) {
                        Intent it = new Intent();
                        it.setClass(getActivity(), SelfNewsDetailActivity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("StockItemListItem", item);
                        mBundle.putBoolean("isWhite", ThemeManager.getTheme().equals(SkinTheme.WHITE));
                        it.putExtras(mBundle);
                        startActivity(it);
                    } else {
                        switch (newsType) {
                            case 2:
                            case 3:
                                // The type strings are swapped: newsType 2 opens with "3" and
                                // newsType 3 opens with "2". Any newsType other than 1, 2 or 3
                                // opens nothing.
                                String type = newsType == 2 ? "3" : "2";
                                NewsNavigator.openInfo(getActivity(), recordID, type);
                                break;
                            case 1:
                                NewsNavigator.openNews(getActivity(), view, recordID, "1", false);
                                break;
                        }
                    }
                } catch (Exception e) {
                    // Failures while starting a screen are printed and not rethrown, so the list
                    // keeps working after a bad item.
                    e.printStackTrace();
                }
            }
        }
    };

    protected boolean isReadRecord(String infoCode) {
        // Returns false for an empty id or before any read records are loaded.
        return StringUtil.isNotEmpty(infoCode) && readRecordIds != null && readRecordIds.contains(infoCode);
    }

    protected void loadReadRecords() {
        readRecordIds = NewsCacheManager.getInstance().getReadRecords();
    }

    private enum UIState {
        Normal,
        Loading,
        Failure,
        Success,
        NoMoreData,
    }

    /**
     * Normal and Failure both show text, which makes the footer actionable. Loading shows only the
     * spinner. Success leaves the footer unchanged.
     */
    private void updateFooterState(UIState state) {
        switch (state) {
            case Normal:
                showFooter();
                footerProgress.setVisibility(View.GONE);
                footerText.setText(ResourceUtil.getString(R.string.load_more));
                footerText.setVisibility(View.VISIBLE);
                break;
            case Loading:
                showFooter();
                footerProgress.setVisibility(View.VISIBLE);
                footerText.setVisibility(View.GONE);
                break;
            case Failure:
                showFooter();
                footerProgress.setVisibility(View.GONE);
                footerText.setText(ResourceUtil.getString(R.string.load_faild_try_againt));
                footerText.setVisibility(View.VISIBLE);
                break;
            case NoMoreData:
                hideFooter();
                break;
        }
    }

    private void hideFooter() {
        // showFooter adds the footer only when none is attached and this removes it only when one
        // is, so at most one footer is ever present.
        if (listView.getFooterViewsCount() == 1) {
            listView.removeFooterView(footerView);
        }
    }

    private void showFooter() {
        if (listView.getFooterViewsCount() == 0) {
            listView.addFooterView(footerView);
        }
    }

    protected void updateHeaderState(UIState state) {
        switch (state) {
            case Normal:
                headerProgress.setVisibility(View.GONE);
                headerText.setVisibility(View.GONE);
                break;
            case Loading:
                headerProgress.setVisibility(View.VISIBLE);
                headerText.setVisibility(View.GONE);
                break;
            case Failure:
                headerProgress.setVisibility(View.GONE);
                headerText.setText(ResourceUtil.getString(R.string.load_faild_try_againt));
                headerText.setVisibility(View.VISIBLE);
                break;
            case NoMoreData:
                headerProgress.setVisibility(View.GONE);
                headerText.setText(ResourceUtil.getString(R.string.no_more_message));
                headerText.setVisibility(View.VISIBLE);
                break;
            case Success:
                headerProgress.setVisibility(View.GONE);
                headerText.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Posts to the UI thread, so subclasses can call it from background threads. For the first
     * page, resultSize 20 means a full page and more may exist, below 20 means the last page, 0
     * means nothing came back and -1 means no usable result.
     */
    protected void refreshView(final DataSet dataSet, final int resultSize, final boolean firstPage) {
        uiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                switch (dataSet) {
                    case ClearData:
                        Log.e("123", "refreshView ClearData resultSize = " + resultSize);
                        clearData();
                        adapter.notifyDataSetChanged();
                        break;
                    case FirstPageReq:
                        Log.e("123", "refreshView FirstPageReq resultSize = " + resultSize);
                        updateHeaderState(UIState.Loading);
                        updateFooterState(UIState.NoMoreData);
                        break;
                    case NextPageReq:
                        Log.e("123", "refreshView NextPageReq resultSize = " + resultSize);
                        updateHeaderState(UIState.Normal);
                        updateFooterState(UIState.Loading);
                        break;
                    case FirstPageResp:
                        Log.e("123", "refreshView FirstPageResp resultSize = " + resultSize);
                        // For 0 only the footer is removed; the header is left as the request left
                        // it. A resultSize above 20 changes neither header nor footer.
                        if (resultSize == 0) {
                            updateFooterState(UIState.NoMoreData);
                        } else if (resultSize == -1) {
                            // For -1, existing rows keep the header hidden; with no rows the
                            // header shows the no-more-data message.
                            if (getDataCount() > 0) {
                                updateHeaderState(UIState.Normal);
                            } else {
                                updateHeaderState(UIState.NoMoreData);
                            }
                            updateFooterState(UIState.NoMoreData);
                        } else if (resultSize < 20) {
                            // 没有更多数据
                            updateHeaderState(UIState.Normal);
                            updateFooterState(UIState.NoMoreData);
                        } else if (resultSize == 20) {
                            // 可加载更多
                            updateHeaderState(UIState.Normal);
                            updateFooterState(UIState.Normal);
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    case NextPageResp:
                        Log.e("123", "refreshView NextPageResp resultSize = " + resultSize);
                        updateHeaderState(UIState.Normal);
                        // Any next page with fewer than 20 results removes the footer, which ends
                        // further scroll-triggered loads.
                        if (resultSize < 20) {
                            updateFooterState(UIState.NoMoreData);
                        } else {
                            updateFooterState(UIState.Normal);
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    case NoMoreData:
                        // 没有更多数据
                        Log.e("123", "refreshView NextPageResp resultSize = " + resultSize);
                        updateFooterState(UIState.NoMoreData);
                        // The header message appears only when the first page itself had nothing;
                        // on later pages the rows already shown stay without a message.
                        if (firstPage) {
                            updateHeaderState(UIState.NoMoreData);
                        } else {
                            updateHeaderState(UIState.Normal);
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    case Exception:
                        // 请求异常
                        Log.e("123", "refreshView Exception resultSize = " + resultSize);
                        // With no rows shown, 0 gives the no-more-data message, -1 gives the
                        // tappable retry message and any other size hides the header.
                        if (firstPage) {
                            if (getDataCount() > 0) {
                                updateHeaderState(UIState.Normal);
                            } else {
                                if (resultSize == 0) {
                                    updateHeaderState(UIState.NoMoreData);
                                } else if (resultSize == -1) {
                                    updateHeaderState(UIState.Failure);
                                } else {
                                    updateHeaderState(UIState.Normal);
                                }
                            }
                            updateFooterState(UIState.NoMoreData);
                        } else {
                            // Undoes the increment from loadNextPage. For example, if page 3
                            // fails, pageIndex returns to 2, and tapping the retry footer
                            // increments it to 3 again.
                            pageIndex--;
                            updateHeaderState(UIState.Normal);
                            updateFooterState(UIState.Failure);
                        }
                        Log.e("123", "checkTitleListData");
                        // Subclass hook, run after the header and footer are updated and before
                        // the adapter is notified.
                        checkTitleListData();
                        adapter.notifyDataSetChanged();
                        break;
                }
            }
        });
    }

    /**
     * Header hidden and footer removed, so cached rows show without a loading indicator and offer
     * no load more.
     */
    protected void onCacheLoaded() {
        Log.e("123", "loadCacheData success");
        updateHeaderState(UIState.Normal);
        updateFooterState(UIState.NoMoreData);
    }

    protected void checkTitleListData() {

    }

    /**
     * The default treats no position as header or footer. Subclasses can override it to skip extra
     * non-item rows in the click handler.
     */
    protected boolean isHeaderOrFooter(int position, int headerCount) {
        return false;
    }

    /**
     * Must return the list position the click handler treats as the footer, given the current
     * header count.
     */
    protected abstract int getFooterPosition(int headerCount);

    protected abstract T createAdapter();

    /**
     * Called after pageIndex and isFirstPage are set for the request.
     */
    protected abstract void requestData(String cacheKey);

    /**
     * Receives the header count so the implementation can turn a list position into an index in
     * its own data.
     */
    protected abstract StockItemListItem getItem(int position, int headerCount);

    protected abstract void clearData();

    /**
     * Called on a background thread from onLoad, right after the first-page request starts.
     */
    protected abstract void loadData();

    /**
     * Decides whether an empty or failed first page hides the header or shows a message.
     */
    protected abstract int getDataCount();

}

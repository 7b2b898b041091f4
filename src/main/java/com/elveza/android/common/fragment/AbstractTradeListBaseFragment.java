/*
 * Drives paged list screens: subclasses run a query and report its outcome through postItems,
 * handleQueryFailed or handleNetworkException, each of which wraps the result in a Message for a
 * private Handler. That Handler runs on the looper of the thread that created the fragment and
 * dispatches on the message code to showItems, showFailedResult or showNetworkException. showItems
 * merges each page into the adapter and uses hasMore, isEmptyQuery and getPageSize to choose
 * between keeping load-more on and showing a bottom count. Every outcome ends in
 * hideProgressAndNotify. initViewLastChance needs rootView from onCreateView, and pull-to-refresh
 * calls resetListState before loadData.
 */
package com.elveza.android.common.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.common.adapter.BaseTradeAdapter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.util.TradeAction;
import com.elveza.android.trade.widget.TradeListView;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.TradeLog;

import java.util.List;

/**
 * 交易系统中"列表"Frame基类
 * 
 */
public abstract class AbstractTradeListBaseFragment<T> extends TradeBaseFragment {
    protected View rootView;
    protected TradeListView listView;
    protected BaseTradeAdapter<T> adapter;
    protected List<T> data;

    // 0: 查询成功, 1: 查询失败, 2: 网络异常
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // The code in msg.what picks the outcome; for codes 1 and 2, arg1 carries the query
            // type and obj the text, and unknown codes fall through with no effect.
            switch (msg.what) {
                case 0: {
                    // The unchecked cast holds because postItems is the only sender of code 0 to
                    // this private handler and it always passes a List<T>.
                    List<T> items = (List<T>) msg.obj;
                    showItems(items);
                    break;
                }
                case 1:
                    showFailedResult(msg.arg1, (String) msg.obj);
                    break;
                case 2:
                    showNetworkException(msg.arg1, (String) msg.obj);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 数据查询成功，post Handler消息给主线程
     * 
     * @param items
     */
    protected void postItems(List<T> items) {
        // The message is queued, not handled at once, so showItems runs later on the handler's
        // thread even when this is called from that same thread.
        Message.obtain(handler, 0, items).sendToTarget();
    }

    /**
     * 显示查询结果
     * 
     * @param items
     */
    protected void showItems(List<T> items) {
        // The assignment happens before the null check, so a null page also replaces the cached
        // data.
        data = items; // 缓存数据
        if (items != null) {
            if (items.size() == 0) {
                // For an empty page, a bottom count appears only when the list is not empty and
                // more is still expected; every other case, including a non-empty list with
                // hasMore false, shows the empty tip.
                if (!isEmptyQuery() && hasMore()) { // 无新数据显示列表末尾数
                    showCount();
                } else // 无数据
                    showEmpty();
            } else {
                // A non-empty page replaces the list when it was empty or no more pages are
                // expected, and is appended otherwise.
                if (isEmptyQuery() || !hasMore()) { // NOTE:刷新-清空数据
                    adapter.clearItems();
                }
                adapter.addItems(items);
                // With the default page size of 20, a 15-item page gives false and shows the
                // count, while a 20-item page keeps whatever hasMore returns.
                boolean hasMoreTemp = items.size() >= getPageSize() ? hasMore() : false; // 不满一页,停止持续订阅

                if (!hasMoreTemp) {
                    showCount(); // 列表末尾数
                } else { // 保持可加载更多
                    listView.setGetMoreEnabled(true);
                }
            }
        }
        // This runs for null and empty pages too, so the progress dialog is always dismissed.
        hideProgressAndNotify();
    }

    /**
     * 查询失败,post Handler给主线程
     * 
     * @param type
     * @param message
     */
    protected void handleQueryFailed(int type, String message) {
        TradeLog.logDebug(TAG, "handleQueryFailedResult type=" + type + ",message=" + message);
        // arg2 is left at 0; only the type and the text reach showFailedResult.
        Message.obtain(handler, 1, type, 0, message).sendToTarget();
    }

    /**
     * 主线程中显示查询失败结果
     *
     * @param type
     * @param msg
     */
    protected void showFailedResult(int type, String msg) {
        // 隐藏加载框
        hideProgressAndNotify();

        // 失败提示
        if (type == getFunctionId()) {
            // A failure for another function id only hides the progress and leaves the list
            // untouched.
            resetList();
            if (listView != null) {
                listView.showNoMoreData(msg);
            }
        }

    }

    /**
     * 网络异常,post Handler给主线程
     * 
     * @param type
     * @param message
     */
    protected void handleNetworkException(int type, String message) {
        TradeLog.logDebug(TAG, "handleQueryNetworkException type=" + type + ",message=" + message);
        Message.obtain(handler, 2, type, 0, message).sendToTarget();
    }

    protected void showNetworkException(int type, String message) {
        // 隐藏加载框
        hideProgressAndNotify();

        // 网络异常提示
        if (type == getFunctionId()) {
            resetList();
            if (listView != null) {
                listView.showNoMoreData(message);
            }
        }
    }

    /**
     * 查询无结果时错误语
     */
    protected void showEmpty() {
        if (listView != null && adapter != null) {
            listView.showNoMoreData(getEmptyTips());
        }
    }

    /**
     * 列表底部显示共多少条数据
     */
    protected void showCount() {
        // getBottomText() must hold one integer format specifier, because it is filled with
        // adapter.size().
        if (listView != null && adapter != null)
            listView.showNoMoreData(String.format(getBottomText(), adapter.size()));
    }

    protected String getEmptyTips() {
        return mActivity.getResources().getString(R.string.query_list_bottom_empty_default);
    }

    protected String getBottomText() {
        return mActivity.getResources().getString(R.string.query_list_bottom_default);
    }

    /**
     * This is the threshold showItems uses to treat a short page as the last one; override it to
     * match the real page size.
     */
    protected int getPageSize() {
        return 20;
    }

    /**
     * 重置列表
     */
    protected void resetList() {
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
            listView.removeFooter(); // 移除原footer,避免重复添加
            listView.initFooterView();
            // The footer is rebuilt before refreshStart so that the refresh state starts on a new
            // footer.
            listView.refreshStart();
        }
        if (adapter != null) {
            adapter.clearItems();
        }
    }

    /**
     * 隐藏加载进度弹层，并通知TradeTitleBar更新时间
     */
    protected void hideProgressAndNotify() {
        hideProgressDialog(); // 隐藏对话框

        // 发送更新交易标题栏刷新消息
        Intent i = new Intent(TradeAction.ACTION_OPEN_TRADE_TITLEBAR_REFRESH);
        // The broadcast is sent after every result, failures included, so the title bar refresh
        // follows each finished query.
        LocalBroadcastUtil.sendBroadcast(AppContextHolder.getContext(), i);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With attachToRoot false, the container is used only for layout parameters, and the
        // fragment framework adds the view itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        mRootView = rootView;
        return rootView;
    }


    /**
     * 初始化列表视图, rootView已由onCreateView创建.
     */
    @Override
    protected void initViewLastChance() {
        // Subclasses should create the adapter in initAdapter(). It is bound only if it is non-null
        // at this point.
        initAdapter();

        // If the layout has no data_list view, listView stays null and the setup below is skipped.
        listView = (TradeListView) rootView.findViewById(R.id.data_list);

        if (listView != null) {
            listView.setHeaderDividersEnabled(false);
            listView.setFooterDividersEnabled(false);

            if (adapter != null) {
                listView.setAdapter(adapter);
            }

            // Both manual and automatic load-more start on; showItems later decides whether paging
            // continues.
            listView.setGetMoreEnabled(true);
            listView.setAutoGetMoreEnabled(true);

            // //////////持续订阅数据回调/////////////
            listView.setOnRefreshListener(new TradeListView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Runs before loadData() so subclasses can reset their paging state first.
                    resetListState();
                    loadData();
                }
            });

            // mScrollView is handed to the list as its parent view.
            listView.setParentView(mScrollView);
        }
    }

    @Override
    protected void refreshBlocked() {
        // Clears the footer and adapter first, then calls reloadData and then loadData, so
        // subclass state is reset before the new query.
        resetList();
        reloadData();
        loadData();
    }

    @Override
    protected abstract int getLayoutId();

    protected abstract void initAdapter();

    protected abstract void reloadData();

    protected abstract void loadData();

    /**
     * Runs when the list is pulled to refresh, before the new query, so subclasses can reset their
     * paging state first.
     */
    protected void resetListState() {
    }

    /**
     * It is compared with the type passed to the failure and network handlers; only a matching
     * type resets the list and shows the message.
     */
    protected abstract int getFunctionId();

    /**
     * 服务器端是否还有更多的数据，仍可进行订阅继续获取
     * 
     * @return
     */
    protected abstract boolean hasMore();

    /**
     * 列表里是否无数据，查询无结果用
     * 
     * @return
     */
    protected abstract boolean isEmptyQuery();
}

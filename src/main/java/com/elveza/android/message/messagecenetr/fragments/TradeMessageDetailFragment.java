/*
 * Shows one category of messages with pull-to-refresh and paging, plus a clear-all action and a
 * link to push settings. initViewLastChance reads the arguments (title, type, funcid, market
 * type), builds the list over the shared messages list and requests the first page. Paging uses
 * lastCno as a cursor: "-1" means the first page, and after each non-empty page it becomes the cno
 * of the page's last item. Three request handles (page, cache, clear) are kept so that
 * onHandleTradeEvent can drop any event whose requestId matches none of them. A -99 timeout sets
 * needRelogin, and onResume then either reloads from the first page or closes the activity,
 * depending on login status.
 */
package com.elveza.android.message.messagecenetr.fragments;

import android.app.AlertDialog;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.lib.ui.load.LoadingView;
import com.elveza.android.message.messagecenetr.contents.cons.MessageConst;
import com.elveza.android.message.messagecenetr.contents.factory.MessageSourceFactory;
import com.elveza.android.message.messagecenetr.contents.request2.TradeMessageSkipper;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.ui.entry.quicklogin.TradeFrameEntry;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.LoadMoreHandler;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.service.trade.bean.Message;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.event.TradeEvent2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 交易消息详情页面
 */

public class TradeMessageDetailFragment extends TradeBaseFragment {
    private String title = "消息中心";
    /**
     * Category code sent with every query. It comes from 'messagecentertype' and defaults to 1.
     */
    private int messageType = 1;//获取消息的类型
    private String funcId;
    private MessageConst.MessageMarketType marketType = MessageConst.MessageMarketType.A;
    private LoadingView loadingView;
    private TextView clearAllView;
    private boolean needRelogin;
    private BaseAdapter messageAdapter;
    private String defaultNo = "123";
    /**
     * Paging cursor: "-1" asks for the first page, otherwise it holds the cno of the last message
     * already shown.
     */
    private String lastCno = "-1";
    /**
     * Items requested per page. A page with fewer items than this turns load-more off.
     */
    private int pageSize = 20;
    private List<Message> messages = new ArrayList<>();
    /**
     * Latest request of each kind. A new call cancels the previous one, and the requestIds of
     * these three fields filter incoming events.
     */
    private EMRequest messageRequest;
    private EMRequest cacheRequest;
    private EMRequest clearRequest;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("message_login_timeout");
        mActivity.registerReceiver(receiver, filter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_trade_message_detail;
    }

    @Override
    protected void initViewLastChance() {
        Bundle b = getArguments();
        if (b != null) {
            // When arguments exist, title, messageType and funcId are overwritten even if their
            // keys are absent (getString gives null, getInt gives 0). Only mark_type is guarded by
            // containsKey.
            title = b.getString("title");
            messageType = b.getInt("messagecentertype");
            funcId = b.getString("funcid");
            if (b.containsKey("mark_type")) {
                marketType = (MessageConst.MessageMarketType) b.getSerializable("mark_type");
            }
        }

        EMTitleBar titleBar = (EMTitleBar) mRootView.findViewById(R.id.tb_title);
        RelativeLayout titleBarView = (RelativeLayout) titleBar.addCustomTitleBarView(R.layout.ui_custom_message_center_titlebar);
        TextView tv_title = (TextView) titleBarView.findViewById(R.id.tv_title);
        tv_title.setText(title);

        ImageView iv_message_setting = (ImageView) titleBarView.findViewById(R.id.titlebar_button_setting);
        FrameLayout fl_setting_layout = (FrameLayout) titleBarView.findViewById(R.id.fl_setting_layout);
        TradeUtils.bindPressFilter(fl_setting_layout, iv_message_setting);

        titleBarView.findViewById(R.id.trade_title_bar_left_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mActivity.isFinishing()) {
                    mActivity.onBackPressed();
                }
            }
        });

        fl_setting_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", TradeMessageSetFragment.class.getCanonicalName());
                b.putString("title", "消息推送设置");
                b.putSerializable("mark_type", marketType);

                new TradeFrameEntry().launch(mActivity, true, null, b);
            }
        });

        ListView lv_content = (ListView) mRootView.findViewById(R.id.lv_content);
        // Uses the factory's list-adapter variant over the shared messages list.
        messageAdapter = MessageSourceFactory.createListAdapter(mActivity, messages, marketType);
        lv_content.setAdapter(messageAdapter);


        mPtrLayout = (EMPtrLayout) mRootView.findViewById(R.id.ptr_refresh);

        mPtrLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrTarget) {
                // Pull-to-refresh resets the cursor, so the reply replaces the list instead of
                // appending to it.
                lastCno = "-1";
                loadPage();
            }
        });

        mPtrLayout.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMoreBegin() {
                TradeLog.logDebug(TAG, "onGetMore");
                // Load-more keeps lastCno, so the next page starts after the last shown message.
                loadPage();
            }
        });
        loadingView = (LoadingView) mRootView.findViewById(R.id.loading_layout);
        clearAllView = (TextView) mRootView.findViewById(R.id.tv_clear_all);
        clearAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearDialog();
            }
        });

        mPtrLayout.getFooterView().onUILoading(mRootView);

        loadPage();


    }


    /**
     * 请求消息数据
     */
    private void loadPage() {
        // Cancels the in-flight page request before starting a new one. A late reply to the old
        // one no longer matches messageRequest and is ignored.
        if (messageRequest != null) {
            messageRequest.cancel();
        }

        messageRequest = MessageSourceFactory.createSource(marketType).queryMessages(funcId, defaultNo, lastCno,
                messageType, pageSize);
    }


    /**
     * 读取缓存
     */
    private void loadCachedMessages() {
        if (cacheRequest != null) {
            cacheRequest.cancel();
        }
        // Queries the stored messages of this type. It is started only when a first page comes
        // back non-empty.
        cacheRequest = MessageSourceFactory.createSource(marketType).queryMessagesByType(funcId, messageType);
    }

    /**
     * 清空所选消息
     */
    private void clearMessages() {
        if (clearRequest != null) {
            clearRequest.cancel();
        }
        // The reply passes the pending-request filter. The list itself is emptied in the dialog's
        // confirm handler without waiting for it.
        clearRequest = MessageSourceFactory.createSource(marketType).clearMessages(funcId, messageType);
    }

    private void showClearDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_trade_no_title, null);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);

        tv_content.setText(StringResUtil.getString3(R.string.trade_message_detail_dialog_clear_tips));
        tv_cancel.setText(StringResUtil.getString3(R.string.trade_message_center_dialog_cancel));
        tv_confirm.setText(StringResUtil.getString3(R.string.trade_message_center_dialog_clear));
        tv_confirm.setTextColor(ContextCompat.getColor(mActivity, R.color.em_kb_skin_color_20_whitemode));
        final AlertDialog dialog = builder.setView(view).show();

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.dismissDialogSafely(mActivity, dialog);
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.dismissDialogSafely(mActivity, dialog);
                // The clear request is sent and the UI is emptied at once: the empty hint is
                // shown, clear-all is hidden and load-more is disabled.
                clearMessages();

                messages.clear();
                messageAdapter.notifyDataSetChanged();
                loadingView.hint(R.drawable.ic_empty, StringResUtil.getString3(R.string.trade_message_detail_empty));
                clearAllView.setVisibility(View.GONE);
                mPtrLayout.setLoadMoreEnabled(false);
                mPtrLayout.refreshComplete();
            }
        });
    }


    @Override
    public void onHandleTradeEvent(TradeEvent2 event) {
        if (event == null) {
            return;
        }

        // Events from requests this fragment did not start, or from ones since replaced, are
        // ignored.
        if (!isPendingRequest(event.requestId)) {
            return;
        }

        // Status -2 resets the cursor, empties the list, shows the network-error hint and ends the
        // refresh as failed.
        if (event.status == -2) {
            lastCno = "-1";
            messages.clear();
            messageAdapter.notifyDataSetChanged();
            loadingView.hint(R.drawable.ic_network_error, StringResUtil.getString3(R.string.trade_message_detail_network_error));
            clearAllView.setVisibility(View.GONE);
            mPtrLayout.setLoadMoreEnabled(false);
            mPtrLayout.refreshComplete(false);
            return;
        }

        // Only -99 triggers a relogin. Other -1 results keep the list and only end the refresh
        // state.
        if (event.status == -1) {
            if (event.code == -99) {
                TradeMessageSkipper.sendTimeoutLoginBroadcast();
                // Remembered so onResume can reload or close once the login flow returns.
                needRelogin = true;
            } else {
                mPtrLayout.refreshComplete(false);
            }

            return;
        }

        switch (event.type) {
            //服务器端消息
            case 103:
            case 120:
                // The local array shadows the field, hence this.messages below.
                Message[] messages = (Message[]) event.data;
                // On a non-empty page, a first page (cursor "-1") replaces the list and also
                // starts the cache query, while later pages append. With pageSize 20, a page of 20
                // keeps load-more on and a page of 7 turns it off.
                if (messages != null && messages.length != 0) {
                    if ("-1".equals(lastCno)) {
                        this.messages.clear();
                        loadCachedMessages();
                    }
                    // The cursor advances to the last item's cno, so the next load-more continues
                    // after it.
                    lastCno = messages[(messages.length - 1)].getmCno();
                    this.messages.addAll(Arrays.asList(messages));
                    messageAdapter.notifyDataSetChanged();
                    loadingView.hide();
                    clearAllView.setVisibility(View.VISIBLE);
                    mPtrLayout.setLoadMoreEnabled(messages.length >= pageSize);
                    mPtrLayout.refreshComplete();
                } else {
                    // An empty first page shows the empty hint. An empty later page only ends
                    // paging and keeps what is shown.
                    if ("-1".equals(lastCno)) {
                        this.messages.clear();
                        messageAdapter.notifyDataSetChanged();
                        loadingView.hint(R.drawable.ic_empty, StringResUtil.getString3(R.string.trade_message_detail_empty));
                        clearAllView.setVisibility(View.GONE);
                        mPtrLayout.setLoadMoreEnabled(false);
                        mPtrLayout.refreshComplete();
                    } else {
                        mPtrLayout.setLoadMoreEnabled(false);
                        mPtrLayout.refreshComplete();
                    }
                }
                break;
            default:
                break;
        }
    }


    private boolean isPendingRequest(int requestId) {
        // A match against any of the three handles counts. A null handle never matches.
        boolean load = messageRequest != null && messageRequest.requestId == requestId;
        boolean cache = cacheRequest != null && cacheRequest.requestId == requestId;
        boolean clear = clearRequest != null && clearRequest.requestId == requestId;
        return load || cache || clear;
    }


    @Override
    public void onResume() {
        TradeLog.logDebug(TAG, "onResume");
        super.onResume();

        // After a timeout, the fragment restarts from the first page if the user is logged in
        // again and otherwise closes the activity.
        if (needRelogin) {
            if (UserInfo.getInstance().getUser().getLoginStatus()) {
                lastCno = "-1";
                loadPage();
                needRelogin = false;
            } else {
                mActivity.finish();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        TradeLog.logDebug(TAG, "onHiddenChanged");
        super.onHiddenChanged(hidden);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels and drops the page request. Unregister failures are printed and otherwise
        // ignored.
        if (messageRequest != null) {
            messageRequest.cancel();
            messageRequest = null;
        }
        try {
            mActivity.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

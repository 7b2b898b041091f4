/*
 * Shows a list of message settings whose data is loaded from a source chosen by market type.
 * onCreate reads the title and market type from the arguments, and onCreateView builds the title
 * bar and a vertical RecyclerView. The adapter comes from MessageSourceFactory and is given the
 * same configList field that later replies refill. onActivityCreated starts the query, and the
 * reply arrives as a TradeEvent2 in onHandleTradeEvent. That handler replaces the list contents on
 * the UI thread and notifies the adapter.
 */
package com.elveza.android.message.messagecenetr.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.message.messagecenetr.contents.cons.MessageConst;
import com.elveza.android.message.messagecenetr.contents.factory.MessageSourceFactory;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.ui.divider.DividerItemDecoration2;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.TradeLog;
import com.elveza.service.trade.bean.MessageConfig;
import com.elveza.service.trade.event.TradeEvent2;

import java.util.ArrayList;
import java.util.List;

public class TradeMessageSetFragment extends TradeBaseFragment {
    private String messageKey = "123";
    private String title;
    private EMTitleBar titleBar;
    private RecyclerView settingsList;
    private List<MessageConfig> configList;
    private RecyclerView.Adapter adapter;
    private MessageConfig[] configs;
    // 市场类型
    private MessageConst.MessageMarketType marketType = MessageConst.MessageMarketType.A;

    /**
     * A missing "title" argument leaves title null, so initViews falls back to the default text. A
     * missing "mark_type" keeps market type A. A stored "mark_type" value must be a
     * MessageMarketType, or the cast throws.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("title");
        }

        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("mark_type")) {
            // 解析市场类型
            marketType = (MessageConst.MessageMarketType) bundle.getSerializable("mark_type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating without a parent returns a detached view, which the fragment framework
        // attaches to its container.
        View view = inflater.inflate(R.layout.activity_trade_settings, null);
        initViews(view);

        return view;
    }

    /**
     * Sets up settingsList and adapter, which onHandleTradeEvent later touches, so this must run
     * before any config reply is handled.
     */
    private void initViews(View view) {
        titleBar = view.findViewById(R.id.title_bar);
        if (!TextUtils.isEmpty(title)) {
            titleBar.setTitleText(title);
        } else {
            titleBar.setTitleText("消息中心");
        }

        //返回
        titleBar.getLeftCtv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A finishing activity is skipped, so a second tap during teardown does not send
                // another back press.
                if (!mActivity.isFinishing()) {
                    mActivity.onBackPressed();
                }
            }
        });

        // The list starts empty. It is the instance handed to the factory, and replies clear and
        // refill it rather than replacing it.
        this.configList = new ArrayList<>();
        this.adapter = MessageSourceFactory.createConfigAdapter(mActivity, this.configList, marketType);
        settingsList = view.findViewById(R.id.list_settings);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        settingsList.setLayoutManager(layoutManager);
        settingsList.addItemDecoration(new DividerItemDecoration2(mActivity, LinearLayoutManager.VERTICAL));
        settingsList.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the list and adapter already exist when the query is sent.
        loadMessageConfig();
    }

    /**
     * Only logs and delegates, so showing the fragment again does not reload the settings.
     */
    public void onHiddenChanged(boolean hidden) {
        TradeLog.logDebug("TradeMessageSetFragment", "onHiddenChanged");
        super.onHiddenChanged(hidden);

    }

    private void loadMessageConfig() {
        // The market type picks the source that answers.
        MessageSourceFactory.createSource(marketType).queryMessageConfig();
    }

    @Override
    public void onHandleTradeEvent(TradeEvent2 event) {
        // Only event types 104 and 122 with non-null data are handled, and their data must be a
        // MessageConfig array. Other events are ignored.
        if (event.type == 104 || event.type == 122) {
            if (event.data != null) {
                final MessageConfig[] newConfigs = (MessageConfig[]) event.data;

                // The event may be handled off the main thread, so the list update and view refresh
                // are posted to the UI thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (configList != null) {
                            configList.clear();
                        }

                        // Keeps the latest array. The loop then copies it in order, so a reply of
                        // 3 configs leaves exactly those 3 in the list and drops the earlier ones.
                        configs = newConfigs;

                        for (int i = 0; i < configs.length; i++) {
                            configList.add(configs[i]);
                        }

                        settingsList.requestLayout();
                        // The list changed in place, so the adapter is told its whole data set
                        // changed.
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }
}

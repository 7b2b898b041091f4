/*
 * Shows the user's option holdings as the first step of a combined exercise, with each row
 * labelled as a pick for contract 1. initViewLastChance fills a custom title bar with an
 * entrust-query shortcut and a back button, builds a four-column header and pull-to-refresh, and
 * wires the row click. It then calls refresh() and registers a local broadcast receiver. loadData
 * sends the hold-list query through requestList. Tapping a row packs that OptionHold into a Bundle
 * and launches a page that hosts OptionsCombineExerciseRightsSelectContractBFragment. The receiver
 * reloads the list on ACTION_COMBINE_EXERCISE_RIGHT_REFRESH until onDestroy unregisters it.
 */
package com.elveza.android.trade.fragment.options;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.OptionHoldAdapter2;
import com.elveza.android.trade.adapter.OptionHoldLabelAdapter;
import com.elveza.android.trade.socket.protocol.tp30039.dto.OptionHold;
import com.elveza.android.trade.socket.protocol.optionholdrequest.OptionHoldProtocol;
import com.elveza.android.trade.util.TradeAction;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.android.trade.widget.TradeScrollView;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.UserInfo;

import com.elveza.android.trade.ui.entry.options.OptionsTradeFragment;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

public class OptionsCombineExerciseRightsSelectContractAFragment extends OptionsListRequestFragment<OptionHold> {
    private LinearLayout emptyLayout;
    private AppCompatCheckedTextView mainTitleView;
    private AppCompatCheckedTextView subTitleView;

    @Override
    protected int getLayoutId() {
        return R.layout.options_fragment_select_contract_a;
    }

    @Override
    protected void initAdapter() {
        List<OptionHold> list = new ArrayList<OptionHold>();
        // Each row carries the fixed label text given here; the cast in initViewLastChance relies
        // on adapter being this OptionHoldLabelAdapter.
        adapter = new OptionHoldLabelAdapter(mActivity, list, "选为合约1");
    }

    @Override
    protected void loadData() {
        requestHoldList();
    }

    /**
     * Sends the user's getYybdm value as the first header field, with the other three fields left
     * empty, and reads the rows from holdListKey.
     */
    private void requestHoldList() {
        // Hides the empty view before every request; getEmptyTips (run by showEmpty) makes it visible again.
        emptyLayout.setVisibility(View.GONE);
        User user = UserInfo.getInstance().getUser();
        TypedDataMap typedDataMap = new TypedDataMap();
        typedDataMap.put2(OptionHoldProtocol.headerKeyOne, user.getYybdm());
        typedDataMap.put2(OptionHoldProtocol.jybkKey, "");
        typedDataMap.put2(OptionHoldProtocol.headerKeyTwo, "");
        typedDataMap.put2(OptionHoldProtocol.headerKeyThree, "");
        requestList(new OptionHoldProtocol(), TAG + "-->" + getFunctionId(), typedDataMap, OptionHoldProtocol.holdListKey);
    }

    @Override
    protected String buildQueryKey(List<OptionHold> list) {
        if (list != null) {
            if (list.size() > 0) {
                return "" + (adapter.size() + 1);
            } else {
                return "1";
            }
        } else {
            return null;
        }
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();
        //在titlebar控件中添加自定义的布局
        RelativeLayout titleBarLayout = (RelativeLayout) ((EMTitleBar) mRootView.findViewById(R.id.frame_titlebar_layout))
                .addCustomTitleBarView(R.layout.ui_custom_options_combine_exercise_rights_titlebar);
        // The main and sub title views are kept in fields because refreshTitle fills them on every
        // resume.
        mainTitleView = (AppCompatCheckedTextView) titleBarLayout.findViewById(R.id.ctv_em_titlebar_maintitle);
        mainTitleView.setVisibility(View.VISIBLE);
        subTitleView = (AppCompatCheckedTextView) titleBarLayout.findViewById(R.id.ctv_em_titlebar_subtitle);
        View queryEntrustBtn = titleBarLayout.findViewById(R.id.text_trade_entrust_query);
        queryEntrustBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is only handled when CustomURL reports it can handle it; otherwise the
                // tap does nothing.
                if (CustomURL.canHandle("dfcft://quicktrade?tradeflag=OptionsEntrustQuery")) {
                    CustomURL.handle("dfcft://quicktrade?tradeflag=OptionsEntrustQuery");
                }
            }
        });
        View backBtn = titleBarLayout.findViewById(R.id.trade_title_bar_left_button);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mActivity.isFinishing()) {
                    mActivity.onBackPressed();
                }
            }
        });

        ListHeadView listHeadView = (ListHeadView) mRootView.findViewById(R.id.list_head_view);
        // Only the two middle columns, holding/available and price/cost, are centred.
        List<ListHeadView.HeadItem> headItems = ListHeadView.ItemFactory.fromStrings(new String[]{"期权名称", "持仓/可用", "现价/成本", "浮动盈亏"});
        headItems.get(1).gravity = Gravity.CENTER;
        headItems.get(2).gravity = Gravity.CENTER;
        listHeadView.show(headItems);
        listHeadView.setTextColor(SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_16));
        mPtrLayout = (EMPtrLayout) mRootView.findViewById(R.id.ptr_frame_layout);//获取"下拉刷新"控件ptr_frame_layout
        mPtrLayout.setLastUpdateTimeRelateObject(this);
        mPtrLayout.setLoadMoreEnabled(false);
        mPtrLayout.setRefreshHandler(new ScrollCheckHandler() {//添加下拉刷新控件，ScrollCheckHandler里的回掉函数onRefreshBegin
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }
        });

        // Only a TradeScrollView is told which child holds the list and which pull-to-refresh
        // layout to work with; any other ScrollView is used as it is.
        mScrollView = (ScrollView) mRootView.findViewById(R.id.scroll_container);
        if (mScrollView instanceof TradeScrollView) {
            ((TradeScrollView) mScrollView).init(mRootView.findViewById(R.id.list_view_layout));
            ((TradeScrollView) mScrollView).setmPtrLayout(mPtrLayout);
        }
        // emptyLayout is bound before refresh() below, because requestHoldList and getEmptyTips
        // dereference it.
        emptyLayout = (LinearLayout) mRootView.findViewById(R.id.empty_layout);
        ((OptionHoldLabelAdapter) adapter).setItemListener(new OptionHoldAdapter2.OnOptionHoldClickListener() {
            @Override
            public void onOptionHoldClick(OptionHold holdDto) {
                openContractDetail(holdDto);
                //在新的fragment里面显示OptionsCombineExerciseRightsSelectContractBFragment
            }
        });
        // The first load starts before the receiver is registered, so a refresh broadcast sent
        // earlier than this line is not received.
        refresh();

        IntentFilter filter = new IntentFilter();
        filter.addAction(TradeAction.ACTION_COMBINE_EXERCISE_RIGHT_REFRESH);
        // The registration made here is undone in onDestroy, so the receiver stays active as long
        // as the fragment lives, not only while its view is shown.
        LocalBroadcastUtil.registerReceiver(mActivity, contractReceiver, filter);
    }


    @Override
    public void onResume() {
        super.onResume();
        refreshTitle();
    }

    /**
     * Ends the pull-to-refresh animation; the null check covers calls made before
     * initViewLastChance has set mPtrLayout.
     */
    public void finishRefresh() {
        if (mPtrLayout != null) {
            mPtrLayout.refreshComplete();//结束下拉刷新控件
        }
    }

    /**
     * The Bundle names the fragment class to show, carries the tapped holding as a Serializable
     * under BUNDLE_KEY_OPTIONS_CONTRACT_A, and sets LOGIN_TO_FRAME_PAGE to true. The page is
     * launched through a new OptionsTradeFragment.
     */
    private void openContractDetail(OptionHold holdDto) {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", OptionsCombineExerciseRightsSelectContractBFragment.class.getName());
        bundle.putSerializable("BUNDLE_KEY_OPTIONS_CONTRACT_A", holdDto);
        bundle.putBoolean("LOGIN_TO_FRAME_PAGE", true);
        new OptionsTradeFragment().launch(mActivity, true, null, bundle);
    }

    public void refreshTitle() {
        // Runs on the UI thread. An unavailable user finishes mActivity at once; otherwise the
        // main title is set and the subtitle shows the masked display name.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!UserInfo.getInstance().isUserAvailable()) {
                    mActivity.finish();
                } else {
                    mainTitleView.setText(mActivity.getResources().getString(R.string.options_display_name_combine_exercise_rights));
                    subTitleView.setText(TradeSettings.maskPrivacyName(UserInfo.getInstance().getUser().getDisplayName()));
                }
            }
        });
    }

    @Override
    protected int getFunctionId() {
        // This id is only used here to build the log tag for the hold-list request.
        return 30088;
    }

    @Override
    protected String getBottomText() {
        return mActivity.getResources().getString(R.string.option_query_list_exercise_holding);
    }

    @Override
    protected String getEmptyTips() {
        // Returns an empty tip and instead makes emptyLayout visible as a side effect.
        emptyLayout.setVisibility(View.VISIBLE);
        return "";
    }

    @Override
    protected boolean isQueryEnabled() {
        // Returning false turns off the inherited query option for this list.
        return false;
    }

    /**
     * Checks the action again even though the filter allows only this one, so any other intent
     * reaching onReceive is ignored.
     */
    private BroadcastReceiver contractReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TradeAction.ACTION_COMBINE_EXERCISE_RIGHT_REFRESH.equals(intent.getAction())) {
                refresh();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that initViewLastChance registered against the same mActivity.
        if (contractReceiver != null) {
            LocalBroadcastUtil.unregisterReceiver(mActivity, contractReceiver);
        }

    }
}

/*
 * Shows the portfolios of a forum user, identified by the uid argument, as a compact list with a
 * count header and a button to that user's full created-portfolio list. initList builds a
 * PfHoldDetailListLoader keyed by the uid, registers it with the request-model manager and gives
 * its data list to the adapter. refresh re-issues the request on each custom resume and on the
 * refresh broadcast. The callbacks toggle the whole fragment view: hidden on no data or error,
 * shown on success. Taps map a list position to an item and choose between the exchange dialog and
 * a detail page.
 */
package com.elveza.android.porfolio.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.portfolio.PortfolioIntents;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.BaseListAdapter;
import com.elveza.android.porfolio.app.base.PfBaseFragment;
import com.elveza.android.porfolio.request.PfHoldDetailListLoader;
import com.elveza.android.porfolio.util.ExchangeDialogHelper;
import com.elveza.android.porfolio.util.PfNavigator;
import com.elveza.android.porfolio.util.PfReceiverHelper;
import com.elveza.android.porfolio.util.PfTextHelper;
import com.elveza.android.porfolio.util.PortfolioNumbers;
import com.elveza.android.ui.WrapContentListView;
import com.elveza.service.portfolio.bean.RPfDetailInfo;

/**
 * 股吧用户的组合列表
 */

public class GubaUserPfListFragment extends PfBaseFragment {

    private WrapContentListView listView;
    private PfItemAdapter adapter;
    private String uid;
    private PfHoldDetailListLoader request;
    private TextView countText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with arguments; the uid itself may still be absent, which
        // the more button checks.
        uid = getArguments().getString("uid");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pf_fragment_guba_pf_list, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        countText = (TextView) view.findViewById(R.id.tv_pf_count);

        view.findViewById(R.id.btn_more).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a uid there is no user to list, so the tap is ignored.
                if (TextUtils.isEmpty(uid)) {
                    return;
                }
                startActivity(PortfolioIntents.buildUserCreatedPfListIntent(uid));
            }
        });

        initList(view);
    }

    private void initList(View view) {
        request = new PfHoldDetailListLoader(dataCallback);
        // The uid is passed as the loader's fund code, together with type 2.
        request.setFundCode(uid);
        request.setType((short)2);
        getReqModelManager().addReqModel(request);

        listView = (WrapContentListView) view.findViewById(R.id.lv_pf_list);
        listView.setHeaderDividersEnabled(false);
        adapter = new PfItemAdapter(getContext());
        // The adapter gets the loader's data list once; callbacks only notify it of changes.
        adapter.setDataList(request.getDataList());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new PfItemClickListener());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered once the activity exists and unregistered in onDestroy.
        PfReceiverHelper.registerRefreshReceiver(activity, receiver);
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        // Every custom resume reloads, so the list is current whenever the page comes back.
        refresh();
    }

    @Override
    public void refresh() {
        super.refresh();
        request.request();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            PfReceiverHelper.unregisterRefreshReceiver(activity, receiver);
        }
    }

    private ModelCallback dataCallback = new ModelCallback() {
        @Override
        public void onNoData(String message) {
            // No data hides the whole fragment view rather than showing an empty list.
            adapter.notifyDataSetChanged();
            if (getView() != null) {
                getView().setVisibility(View.GONE);
            }
        }

        @Override
        public void onSuccess(boolean isRefresh, boolean isLoadAll, boolean isSaveOk) {
            // The header count comes from the first returned item's getZuheCnt, not from the list
            // size.
            countText.setText("他的组合(" + ((RPfDetailInfo) request.getDataList().get(0)).getZuheCnt() + ")");
            adapter.notifyDataSetChanged();
            if (getView() != null) {
                getView().setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onError(int errorCode, String message, boolean isSaveOk) {
            if (getView() != null) {
                getView().setVisibility(View.GONE);
            }
        }
    };

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the gubainfo refresh action triggers a reload; any other action reaching this
            // receiver is ignored.
            if (intent.getAction().equals("com.action.gubainfo.refresh")) {
                refresh();
            }
        }
    };

    private class PfItemAdapter extends BaseListAdapter<RPfDetailInfo> {

        PfItemAdapter(Context context) {
            super(context);
        }

        @Override
        public void bindView(View view, RPfDetailInfo pfDetailInfo, int position) {
            TextView rank = (TextView) findView(view, R.id.rank);
            TextView profit = (TextView) findView(view, R.id.profit);
            TextView label1 = (TextView) findView(view, R.id.label);
            TextView name = (TextView) findView(view, R.id.name);
            TextView concern = (TextView) findView(view, R.id.follow);
            TextView mark = (TextView) findView(view, R.id.mark_real);

            // An empty rate title shows "--" instead of a blank rank.
            rank.setText(TextUtils.isEmpty(pfDetailInfo.getRateTitle()) ? "--" : pfDetailInfo.getRateTitle());
            PfTextHelper.setPercentLarge(profit, pfDetailInfo.getRateForApp());
            label1.setText(pfDetailInfo.getLabel1());
            name.setText(pfDetailInfo.getZhuheNameOrg());
            concern.setText(pfDetailInfo.getConcernCnt());
            PfTextHelper.setMatchLabel(mark, pfDetailInfo);
        }

        @Override
        public int getLayoutId() {
            return R.layout.pf_item_user_pf_list;
        }
    }

    private class PfItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // ListView positions include header views, so they are subtracted; with one header, a
            // tap at position 1 maps to adapter item 0.
            int headerViewsCount = listView.getHeaderViewsCount();
            RPfDetailInfo info = adapter.getItem(position - headerViewsCount);
            // A self-owned non-portfolio entry opens the exchange dialog. Anything else opens
            // its detail page by the portfolio flag.
            if (!info.isZuHe() && info.isSelf()) {
                ExchangeDialogHelper.showExchange(activity, info);
            } else {
                // The zuheflag string is parsed with parseIntSafe to pick the detail page type,
                // and zjzh selects the portfolio.
                PfNavigator.openDetailByTypeCode(getContext(), PortfolioNumbers.parseIntSafe(info.getZuheflag()), info.getZjzh());
            }
        }
    }
}

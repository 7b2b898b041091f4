/*
 * Finance position screen that binds four summary text views and a position list, and turns two
 * section titles into info dialogs. The list adapter is built over the items list, so that list is
 * the data the ListView shows, and it is changed in place. When a refresh is blocked, the loading
 * views are shown and the list is emptied.
 */
package com.elveza.android.trade.fragment;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.PositionAdapter;
import com.elveza.android.trade.widget.horzontalScrollListView.ListItemView;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.StringResUtil;

import java.util.ArrayList;

import skin.lib.SkinManager;

/**
 * @des : 理财持仓
 */
public class TradePositionAFinanceFragment extends TradeBaseFragment {

    private TextView marketCapText;
    private TextView positionYkText;
    private TextView positionRatioText;
    private TextView todayYkText;

    private ListView contentListView;
    /**
     * Shared with the adapter, so any change here must be followed by notifyDataSetChanged.
     */
    private ArrayList<ListItemView.RowData> items;
    private PositionAdapter adapter;

    /**
     * Read as ints from the current skin once, when the view is built.
     */
    private int colorNormal, colorSecondary, colorHighlight;

    private View loadingLayout;
    private View loadingProgressBar;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_trade_position_a_finance;
    }

    @Override
    protected void initViewLastChance() {
        marketCapText = (TextView) mRootView.findViewById(R.id.finance_marketcap_tv);
        positionYkText = (TextView) mRootView.findViewById(R.id.finance_postion_yk_tv);
        todayYkText = (TextView) mRootView.findViewById(R.id.finance_today_yk_tv);
        positionRatioText = (TextView) mRootView.findViewById(R.id.finance_position_ratio_tv);

        //点击今日盈亏
        mRootView.findViewById(R.id.finance_today_yk_title_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = StringResUtil.getString3(R.string.trade_position_finance_today_yk_title);
                String msg = StringResUtil.getString3(R.string.trade_position_finance_today_yk_tips);
                // Uses left-aligned text, unlike the centred position tip below, and is the only
                // dialog here that also records a tracking event.
                DialogUtils.createMessageDialogGravity(mActivity,title,msg, Gravity.LEFT,"我知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show();
                // Sent after the dialog is shown, with no view attached to the event.
                Tracking.newEvent("zjcc.new.lc.wh",(View) null).commit();
            }
        });

        //点击持仓标题
        mRootView.findViewById(R.id.finance_position_title_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = StringResUtil.getString3(R.string.trade_dailog_title);
                String msg = StringResUtil.getString3(R.string.trade_position_finance_cw_tips);
                DialogUtils.createMessageDialogGravity(mActivity,title,msg, Gravity.CENTER,"我知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show();
            }
        });

        contentListView = (ListView) mRootView.findViewById(R.id.content_listview);
        loadingLayout = mRootView.findViewById(R.id.loading_layout);
        loadingProgressBar = mRootView.findViewById(R.id.loading_progress_bar);

        colorNormal = SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_20);
        colorSecondary = SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_19_1);
        colorHighlight = SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_15_1);

        items = new ArrayList<>();
        // The adapter receives this same list instance, so refreshBlocked can clear it and notify
        // without replacing the adapter.
        adapter = new PositionAdapter(mActivity, items);
        contentListView.setAdapter(adapter);

    }

    private void showLoading() {
        // Both the container and the progress bar are made visible, since each has its own
        // visibility.
        loadingLayout.setVisibility(View.VISIBLE);
        loadingProgressBar.setVisibility(View.VISIBLE);
    }
    
    @Override
    protected void refreshBlocked() {
        showLoading();
        // Cleared in place, then notifyDataSetChanged makes the ListView drop the old rows;
        // without the notify, the adapter's data and the drawn rows would disagree.
        items.clear();
        adapter.notifyDataSetChanged();
    }

}

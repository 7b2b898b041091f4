/*
 * Shows Hong Kong Connect settlement rates, with a date chooser for past trade dates.
 * initViewLastChance sets up the title bar, applies the digital font to the four buy and sell rate
 * views and connects the date chooser to updateDateText. applyFirstRate is an override hook. Once
 * historyRates is available, it fills the chooser's range and shows the date of the second history
 * entry.
 */
package com.elveza.android.trade.fragment.ggt;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.util.DigitalFontHelper;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.trade.widget.DateChooseView;
import com.elveza.android.ui.titlebar.EMTitleBarWithSubTitle;
import com.elveza.service.trade.bean.ggt.GGTHistoryExchangeRate;
import com.elveza.service.trade.common.UserInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GGTSettlementRateFragment extends GGTExchangeRateBaseFragment{
    private EMTitleBarWithSubTitle titleBar;

    private DateChooseView dateChooseView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_settlement_rate;
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();

        // set title
        titleBar = (EMTitleBarWithSubTitle) mRootView.findViewById(R.id.title_bar);
        titleBar.setTitleText(R.string.ggt_settlement_rate);

        // When the user is logged in, the subtitle shows the masked client name. Otherwise the
        // main title is given new layout parameters that centre it in the title bar.
        if(UserInfo.getInstance().isUserAvailable()){
            titleBar.setSubTitleText(TradeSettings.maskPrivacyName(UserInfo.getInstance().getUser().getKhmc()));

        }else{
            // 未登录时主标题居中显示
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            titleBar.getMainTitleCtv().setLayoutParams(layoutParams);
        }
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        titleBar.hiddenRightCtv();

        buySgtView = (TextView) mRootView.findViewById(R.id.buy_sgt);
        DigitalFontHelper.applyDigitalFont(buySgtView);
        sellSgtView = (TextView) mRootView.findViewById(R.id.sell_sgt);
        DigitalFontHelper.applyDigitalFont(sellSgtView);
        buyHgtView = (TextView) mRootView.findViewById(R.id.buy_hgt);
        DigitalFontHelper.applyDigitalFont(buyHgtView);
        sellHgtView = (TextView) mRootView.findViewById(R.id.sell_hgt);
        DigitalFontHelper.applyDigitalFont(sellHgtView);

        dateChooseView = (DateChooseView) mRootView.findViewById(R.id.dateChooseView);
        dateChooseView.setMDateListener(new DateChooseView.OnDateSelectListener() {

            @Override
            public void onDateSelected(Calendar calendar) {
                // Choosing a date passes the calendar to updateDateText with an empty second
                // argument, which is also what applyFirstRate does.
                updateDateText(calendar,"");
            }
        });

    }

    @Override
    protected void applyFirstRate() {
        // Nothing happens unless there are at least two entries, because both the range and the
        // displayed date start from index 1. For example, with 3 entries, the dates of entries 1
        // and 2 become the range and entry 1's date is shown.
        if (historyRates != null && historyRates.size() > 1) {

            List<String> tradeDateStrings = new ArrayList<String>();

            // 从第二项起收集可选的交易日期
            for (int i = 1; i < historyRates.size(); i++) {
                GGTHistoryExchangeRate rate = historyRates.get(i);
                // Null entries are skipped, so the range can hold fewer dates than
                // historyRates.size() - 1.
                if (rate == null)
                    continue;
                tradeDateStrings.add(rate.getTradeDate());
            }

            dateChooseView.updateRange(tradeDateStrings);

            // If entry 1 is null, the range is still updated but no date text is set.
            if (historyRates.get(1) != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(parseDateMillis(historyRates.get(1).TradeDate));
                updateDateText(calendar,"");
            }
        }
    }


}

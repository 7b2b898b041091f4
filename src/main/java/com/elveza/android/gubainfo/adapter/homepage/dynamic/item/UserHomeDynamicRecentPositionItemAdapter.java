/*
 * Binds one recent-position row of the user home dynamic list. It reads the context and viewed
 * user id that the hosting fragment puts into the holder extras. It fills the rate, sector,
 * portfolio, trade and stock text views from a DynamicRecentPosition and wires two click targets.
 * The stock name opens the stock screen through StartActivityUtils. A tap anywhere on the row logs
 * an event, tagged by whether the viewed user is the current one, and opens the portfolio detail
 * through PfNavigator. Every view is set on each bind, so recycled rows carry nothing over from
 * earlier data.
 */
package com.elveza.android.gubainfo.adapter.homepage.dynamic.item;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.porfolio.util.PfNavigator;
import com.elveza.android.display.FragmentDataHelper;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.display.activity.DsyActivity;
import com.elveza.android.gubainfo.fragment.UserHomeDynamicFragment;
import com.elveza.android.gubainfo.qa.util.QAShowTextUtil;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubainfo.util.UserHomeHelper;
import com.elveza.android.gubalib.R;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.StringUtils3;
import com.elveza.android.util.StringUtil;
import com.elveza.service.guba.bean.DynamicRecentPosition;

import skin.lib.SkinManager;

public class UserHomeDynamicRecentPositionItemAdapter extends ItemViewAdapter<DynamicRecentPosition> {
    @Override
    protected int onGetLayoutId() {
        return R.layout.item_gb_dynamic_his_recent_position;
    }

    @Override
    public void bindData(final ItemViewHolder holder, final DynamicRecentPosition data, int position) {
        // Both extras are read without a null check, and the context must be a DsyActivity because
        // it is cast to one further down.
        final Context mContext = holder.getExtras().get(UserHomeDynamicFragment.$DYNAMICCONTEXT);
        final String otherUserId = holder.getExtras().get(UserHomeDynamicFragment.$OTHERUSERID);

        RelativeLayout recentPositionLayout = (RelativeLayout) holder.getView(R.id.ll_recent_position);
        TextView rateView = (TextView) holder.getView(R.id.tvRate);
        TextView blkNameView = (TextView) holder.getView(R.id.tvBlkName);
        TextView zuheNameView = (TextView) holder.getView(R.id.tvZuheName);
        TextView realFlagView = (TextView) holder.getView(R.id.tvRealFlag);
        TextView concernCntView = (TextView) holder.getView(R.id.tvConcernCnt);
        TextView cjsjView = (TextView) holder.getView(R.id.tvCjsj);
        TextView mmbzView = (TextView) holder.getView(R.id.tvMmbz);
        TextView stkNameView = (TextView) holder.getView(R.id.tvStkName);
        TextView cjjgView = (TextView) holder.getView(R.id.tvCjjg);

        // Colour rule for the rate: a value starting with "-" is shown in the down colour, any
        // other non-empty value in em_skin_color_22, and an empty one in the neutral default. For
        // example "-1.25" becomes "-1.25%" in green, "3.40" becomes "3.40%" in the other colour,
        // and an empty rate shows "----" in the default colour.
        int defaultColor = SkinManager.getResources().getColor(R.color.guba_equal_white);
        int rateColor;
        if (StringUtil.isNotEmpty(data.getRate())) {
            // substring(0, 1) is only reached after the isNotEmpty check, so the string is
            // expected to have at least one character here.
            if (data.getRate().substring(0, 1).equals("-")) {
                rateColor = SkinManager.getResources().getColor(R.color.guba_down_green);
            } else {
                rateColor = SkinManager.getResources().getColor(R.color.em_skin_color_22);
            }
        } else {
            rateColor = defaultColor;
        }

        rateView.setText(StringUtil.isNotEmpty(data.getRate()) ? data.getRate() + "%" : "----");
        rateView.setTextColor(rateColor);
        blkNameView.setText(QAShowTextUtil.getText(data.getBlkName(), "----"));
        zuheNameView.setText(QAShowTextUtil.getText(data.getZuheName(), "----"));
        // Flags 0, 1 and 2 each show a label; any other value hides the view, which also clears a
        // label left over from a recycled row.
        if (data.getZuheflag() == 0) {
            realFlagView.setVisibility(View.VISIBLE);
            realFlagView.setText("模拟");
        } else if (data.getZuheflag() == 1) {
            realFlagView.setVisibility(View.VISIBLE);
            realFlagView.setText("实盘");
        } else if (data.getZuheflag() == 2) {
            realFlagView.setVisibility(View.VISIBLE);
            realFlagView.setText("大赛");
        } else {
            realFlagView.setVisibility(View.GONE);
        }
        // The count is formatted by StringUtils3 before the 人关注 suffix is appended.
        concernCntView.setText(StringUtils3.format(data.getConcernCnt()) + "人关注");
        cjsjView.setText(QAShowTextUtil.getText(data.getUpdateDate(), "----"));
        mmbzView.setText(QAShowTextUtil.getText(data.getMmbz(), "----"));
        stkNameView.setText(QAShowTextUtil.getText(data.getStkName(), "----"));
        cjjgView.setText(QAShowTextUtil.getText(data.getCjjg(), "----"));

        // Throws ClassCastException if the extras context is not a DsyActivity; FragmentDataHelper
        // then returns the page switcher stored for that activity under $changePage.
        DsyActivity dsyActivity = (DsyActivity) mContext;
        final UserHomeHelper.ChangePage changePage = FragmentDataHelper.get(dsyActivity).get(UserHomeHelper.$changePage);

        //股票代码和名称点击
        stkNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String stkMktCode = data.getStkMktCode();//带market的code
                String name = data.getStkName();
                StartActivityUtils.openStockActivity(mContext, stkMktCode, name);
            }
        });
        //持仓组合点击
        recentPositionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //日志
                EMLogEvent.viewClick(v, UserHomeHelper.isMe(otherUserId) ? "wdtl.dt.zh" : "trzy.dt.zh");
                String zuheType = data.getZjzh();
                // The detail screen is chosen from the portfolio flag and opened with zjzh.
                PfNavigator.openDetailByTypeCode(v.getContext(), data.getZuheflag(), zuheType);
            }
        });
    }
}

/*
 * Binds each RPfDetailInfo row of a ranking list: return rate, label, name, owner nickname, badge,
 * avatar and follow count. The whole row is made clickable, opening the detail page for that entry
 * after a tracking event.
 */
package com.elveza.android.porfolio.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.util.PfNavigator;
import com.elveza.android.porfolio.util.PfTextHelper;
import com.elveza.android.porfolio.util.PortfolioNumbers;
import com.elveza.android.util.UserAvatar;
import com.elveza.service.portfolio.bean.RPfDetailInfo;

public class RankListAdapter extends BaseListAdapter<RPfDetailInfo> {

    public RankListAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindView(View view, final RPfDetailInfo info, int pos) {
        final TextView tvProfitPercent = (TextView) findView(view, R.id.tv_profit_percent);
        final TextView tvLabel = (TextView) findView(view, R.id.tv_label);
        final TextView tvPfName = (TextView) findView(view, R.id.tv_pf_name);
        final ImageView ivUserPic = (ImageView) findView(view, R.id.iv_user_pic);
        final ImageView ivUserVPic = (ImageView) findView(view, R.id.iv_user_v_pic);
        final TextView tvUserName = (TextView) findView(view, R.id.tv_user_name);
        final TextView tvFollowCount = (TextView) findView(view, R.id.tv_follow_count);

        // 收益率
        PfTextHelper.setPercentLarge(tvProfitPercent, info.getRateForApp());
        // 标签
        tvLabel.setText(info.getLabel1());
        // 组合名
        tvPfName.setText(TextUtils.isEmpty(info.getZhuheName()) ? "--" : info.getZhuheName());
        // 博主名
        tvUserName.setText(TextUtils.isEmpty(info.getUidNick()) ? "--" : info.getUidNick());
        // Non-VIP rows hide the badge explicitly, so a recycled view never keeps a badge from an
        // earlier row.
        if (info.isUserVIP()) {
            // 是否VIP归属
            ivUserVPic.setVisibility(View.VISIBLE);
            // Enterprise accounts get the blue icon; other VIP users get the yellow one.
            ivUserVPic.setImageResource(info.isEnterpriseV() ? R.drawable.pf_icon_v_blue :
                    R.drawable.pf_icon_v_yellow);
        } else {
            ivUserVPic.setVisibility(View.GONE);
        }
        // 用户头像
        UserAvatar.loadAvatar(ivUserPic, 0, R.drawable.pf_ic_default_head, info.getUserid(), 0, 0, false);
        // 关注数
        tvFollowCount.setText(PortfolioNumbers.formatTenThousand(info.getConcernCnt()));
        // 点击事件
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("lb.lbdj", v).send();
                PfNavigator.openRealPfDetail(getContext(), info.getZjzh());
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.rpf_item_rank_list;
    }
}

/*
 * Binds one portfolio adjustment message per row. It shows a title, a colored operation word in
 * front of the stock and price text, the relative deal time, and dims rows already read. Each row
 * has two clickable areas tagged with the message. On click, the message is marked read under the
 * same portfolio-id-plus-deal-time key used to dim it, and an intent is opened that depends on the
 * message style and on which area was tapped. formatOperate sets colorRes, which bindItemView
 * reads right after, so the two share state per bind.
 */
package com.elveza.android.msg.list.portfolio;

import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.content.R;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.msg.center.item.MsgCenterItemHelper;
import com.elveza.android.msg.list.util.TimeFormatter;
import com.elveza.android.msg.list.item.MsgItemTypeC;
import com.elveza.android.news.ui.NewsReadStatus;
import com.elveza.android.portfolio.PortfolioIntents;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringUtil;
import com.elveza.home.bean.MsgCenterItemConfig;
import com.elveza.service.news.bean.PortfolioData;
import com.elveza.service.news.bean.PortfolioMessage;

public class PortfolioListAdapter extends MsgItemTypeC implements View.OnClickListener {

    private String prefixText = "组合 ";
    private String suffixText = " 的新调仓";
    /**
     * Set per row by formatOperate just before it is used; it is not per-item state.
     */
    private int colorRes = R.color.portfolio_gray;
    /**
     * Resolved once at construction and only used as a tracking parameter on clicks.
     */
    private MsgCenterItemConfig itemConfig = MsgCenterItemHelper.findItemConfig("group");

    @Override
    public void onFillItemView(CachedViewHolder holder, Object data, int position) {
        this.bindItemView(holder, (PortfolioData) data, position);
    }

    public void bindItemView(CachedViewHolder holder, PortfolioData data, int position) {
        ConstraintLayout module_a = (ConstraintLayout) holder.findViewCached(R.id.module_a);  //点这里跳最新调仓信息页面
        ConstraintLayout module_b = (ConstraintLayout) holder.findViewCached(R.id.module_b);  //点这里跳最新调仓列表页面

        TextView tv_title = (TextView) holder.findViewCached(R.id.tv_title);
        TextView tv_time = (TextView) holder.findViewCached(R.id.tv_time);
        TextView tv_content = (TextView) holder.findViewCached(R.id.tv_content);
        TextView tv_detail = (TextView) holder.findViewCached(R.id.tv_detail);
        tv_detail.setText("查看调仓");

        // The read key is the portfolio id joined with the deal time string, the same key that
        // onClick marks. Alpha is set in both branches because holders are reused across rows.
        PortfolioMessage msg = data.getMessage();
        //是否已读
        if (NewsReadStatus.isNewsRead(msg.getPortfolioId() + msg.getDealTime())) {
            holder.getItemView().setAlpha(0.5f);
        } else {
            holder.getItemView().setAlpha(1.f);
        }

        tv_title.setText(prefixText + msg.getPortfolioName() + suffixText);
        // Builds a space, then name(code), a comma and the price label. The operation word is
        // later inserted at index 0, before the space.
        StringBuilder content = new StringBuilder();
        content.append(" ");
        content.append(msg.getStockName());
        content.append("(").append(msg.getStockCode()).append(")");
        content.append(",");
        content.append("成交价").append(msg.getPrice());

        // Example: operate "买" becomes "买入" with red color, op_count is 2, and the span colors
        // only those first 2 characters.
        int op_count = 0;
        String str = msg.getOperate();
        if (StringUtil.isNotBlank(str)) {
            str = formatOperate(str);
            op_count = str.length();
            content.insert(0, str);
        }
        // op_count is above zero only when operate is not blank; otherwise the text is set without
        // any span.
        if (op_count > 0) {
            SpannableString spannableString = new SpannableString(content.toString());
            spannableString.setSpan(new ForegroundColorSpan(SkinColors.getSkinColor(colorRes)), 0, op_count, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_content.setText(spannableString);
        } else {
            tv_content.setText(content);
        }
        // formatRelative expects yyyy-MM-dd HH:mm:ss; an unparseable deal time is shown as it is.
        tv_time.setText(TimeFormatter.formatRelative(msg.getDealTime()));

        // Both areas carry the same message; onClick tells them apart by view id.
        module_a.setTag(msg);
        module_b.setTag(msg);
        module_a.setOnClickListener(this);
        module_b.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Tracking.newEvent("wdxx-flym.ym.dtxx", v).send();
        Tracking.newEvent(id == R.id.module_a ? "wdxx-flym.dtxx.btx" :
                "wdxx-flym.dtxx.nrx", v).addParam("LocModuleKey", itemConfig.getBurriedPoint()).send();

        Intent intent = null;
        if (v.getTag() == null || !(v.getTag() instanceof PortfolioMessage)) return;

        PortfolioMessage msg = (PortfolioMessage) v.getTag();
        NewsReadStatus.markNewsRead(msg.getPortfolioId() + msg.getDealTime());
        if ("3".equals(msg.getStyle())) {
            if (id == R.id.module_a) {
                intent = PortfolioIntents.buildRealDetailIntent(msg.getPortfolioId());
            } else {
                intent = PortfolioIntents.buildAllAdjustmentsIntent(msg.getPortfolioId(), msg.getZhUID());
            }
        } else if ("1".equals(msg.getStyle())) {
            if (id == R.id.module_a) {
                intent = PortfolioIntents.buildSimulatedDetailIntent(msg.getPortfolioId());
            } else {
                intent = PortfolioIntents.buildAdjustmentListIntent(msg.getPortfolioId(), msg.getPortfolioName(), msg.getZhUID());
            }
        } else if ("2".equals(msg.getStyle())) {
            if (id == R.id.module_a) {
                intent = PortfolioIntents.buildContestDetailIntent(msg.getPortfolioId());
            } else {
                intent = PortfolioIntents.buildAdjustmentListByUid(msg.getZhUID());
            }
        }
        if (intent != null)
            v.getContext().startActivity(intent);
    }

    /**
     * Trimmed "买" and "卖" become full words colored red and blue. Anything else keeps its trimmed
     * text in gray. Callers must read colorRes only after this call.
     */
    private String formatOperate(String op) {
        switch (op.trim()) {
            case "买":
                colorRes = R.color.portfolio_red;
                return "买入";
            case "卖":
                colorRes = R.color.portfolio_blue;
                return "卖出";
        }
        colorRes = R.color.portfolio_gray;
        return op.trim();
    }
}

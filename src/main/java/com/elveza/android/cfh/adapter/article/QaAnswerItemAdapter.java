package com.elveza.android.cfh.adapter.article;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.cfh.adapter.listener.ListenerKeys;
import com.elveza.android.cfh.util.CfhViewUtils;
import com.elveza.android.cfh.util.PriceFormatter;
import com.elveza.android.cfh.util.TextSpanUtils;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.lib_image.transform.rounded.RoundedImageView;
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.UserAvatar;
import com.elveza.config.QAConfig;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.service.cfh.bean.CFHQaAnswerBean;
import com.elveza.service.cfh.cache.CfhCacheStore;

import skin.lib.SkinManager;

/**
 * 问答的回答item：回答者、问题与回答摘要、点赞数；点击打开回答详情
 */
public class QaAnswerItemAdapter extends ItemViewAdapter {

    /**
     * 0 for the QA list; in other modes read answers are greyed out
     */
    private int viewMode;

    public QaAnswerItemAdapter(int viewMode) {
        this.viewMode = viewMode;
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_qa_answer_view;
    }

    @Override
    public void bindData(ItemViewHolder holder, Object data, int position) {
        final CFHQaAnswerBean bean = (CFHQaAnswerBean) data;
        UserAvatar.loadAvatar((ImageView) holder.findView(R.id.avator), ScreenUtils.dpToPx(17.0F), R.drawable.ic_head_default, bean.aUid, 0, 0);
        CfhViewUtils.setVipBadge((RoundedImageView) holder.findView(R.id.v_icon), bean.userV);
        ((TextView) holder.findView(R.id.name)).setText(bean.aNickname);
        ((TextView) holder.findView(R.id.time)).setText(DateUtils.friendlyTime(bean.updateTime));
        String money = bean.money > 0 ? PriceFormatter.format(bean.money) : null;
        TextView question = (TextView) holder.findView(R.id.question);
        question.setText(TextSpanUtils.buildTagSpan(bean.showingStatusType, money, TextSpanUtils.cleanText(bean.questionSummary)));
        ((TextView) holder.findView(R.id.answer)).setText(TextSpanUtils.cleanText(bean.answerSummary));
        ((TextView) holder.findView(R.id.view_number)).setText(bean.likeCount > 0 ? bean.likeCount + "赞" : "");
        if (viewMode != 0) {
            question.setTextColor(SkinManager.getInstance().getColor(CfhCacheStore.isNewsRead(bean.aId)
                    ? R.color.em_skin_color_17 : R.color.em_skin_color_13));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CfhCacheStore.markNewsRead(bean.aId);
                StartActivityUtils.startQAWebUrl(v.getContext(), QAConfig.getQaAnswerDetailUrl() + bean.aId + "&qid=" + bean.qId);
            }
        });
        final Activity activity = holder.getContextMap().get(ListenerKeys.activityKey);
        holder.findView(R.id.head_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(bean.aUid) && activity != null) {
                    ModuleRouter.getService(GubaActionHandler.class).startUserHomeCFHH5Activity(activity, bean.aUid, 4);
                }
            }
        });
    }
}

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
import com.elveza.service.cfh.bean.CFHDirectQaAnswerBean;
import com.elveza.service.cfh.cache.CfhCacheStore;

/**
 * 定向回答item：答主对定向提问的回答；公开时显示回答摘要，未公开时显示围观说明。点击打开问题详情（定向问答）
 */
public class DirectAnswerItemAdapter extends ItemViewAdapter {

    /**
     * true when the answer is open to every reader (the bean is not limited)
     */
    private boolean open;
    private int viewMode;

    public DirectAnswerItemAdapter(boolean open, int viewMode) {
        this.open = open;
        this.viewMode = viewMode;
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_qa_answer_view;
    }

    @Override
    public void bindData(ItemViewHolder holder, Object data, int position) {
        final CFHDirectQaAnswerBean bean = (CFHDirectQaAnswerBean) data;
        UserAvatar.loadAvatar((ImageView) holder.findView(R.id.avator), ScreenUtils.dpToPx(17.0F), R.drawable.ic_head_default, bean.aUid, 0, 0);
        CfhViewUtils.setVipBadge((RoundedImageView) holder.findView(R.id.v_icon), bean.userV);
        ((TextView) holder.findView(R.id.name)).setText(bean.aNickname);
        ((TextView) holder.findView(R.id.time)).setText(DateUtils.friendlyTime(bean.updateTime));
        String money = bean.money > 0 ? PriceFormatter.format(bean.money) : null;
        ((TextView) holder.findView(R.id.question)).setText(
                TextSpanUtils.buildTagSpan(false, money, TextSpanUtils.cleanText(bean.questionSummary)));
        TextView answer = (TextView) holder.findView(R.id.answer);
        String answerText = open ? TextSpanUtils.cleanText(bean.answerSummary) : bean.peepDesc;
        answer.setVisibility(TextUtils.isEmpty(answerText) ? View.GONE : View.VISIBLE);
        answer.setText(answerText);
        ((TextView) holder.findView(R.id.view_number)).setText(bean.likeCount > 0 ? bean.likeCount + "赞" : "");
        final String questionUrl = QAConfig.getQaQuestionDetailUrl() + bean.qId + "&answerType=1";
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewMode != 0) {
                    CfhCacheStore.markNewsRead(bean.aId);
                }
                StartActivityUtils.startQAAnswerDetail(v.getContext(), 1, questionUrl, bean.aId);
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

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
import com.elveza.service.cfh.bean.CFHDirectQaQuestionBean;
import com.elveza.service.cfh.cache.CfhCacheStore;

/**
 * 定向提问item：提问者向指定答主的提问；答案公开时显示回答摘要，未公开时显示围观说明。点击打开问题详情
 */
public class DirectQuestionItemAdapter extends ItemViewAdapter {

    /**
     * true when the answer is open to every reader (the bean is not limited)
     */
    private boolean open;
    private int viewMode;

    public DirectQuestionItemAdapter(boolean open, int viewMode) {
        this.open = open;
        this.viewMode = viewMode;
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_qa_answer_view;
    }

    @Override
    public void bindData(ItemViewHolder holder, Object data, int position) {
        final CFHDirectQaQuestionBean bean = (CFHDirectQaQuestionBean) data;
        UserAvatar.loadAvatar((ImageView) holder.findView(R.id.avator), ScreenUtils.dpToPx(17.0F), R.drawable.ic_head_default, bean.qUid, 0, 0);
        CfhViewUtils.setVipBadge((RoundedImageView) holder.findView(R.id.v_icon), bean.userV);
        ((TextView) holder.findView(R.id.name)).setText(bean.qNickname);
        ((TextView) holder.findView(R.id.time)).setText(DateUtils.friendlyTime(bean.updateTime));
        String money = bean.money > 0 ? PriceFormatter.format(bean.money) : null;
        String target = TextUtils.isEmpty(bean.aNickname) ? "" : "向 @" + bean.aNickname + " 提问：";
        ((TextView) holder.findView(R.id.question)).setText(
                TextSpanUtils.buildTagSpan(false, money, target + TextSpanUtils.cleanText(bean.questionSummary)));
        TextView answer = (TextView) holder.findView(R.id.answer);
        String answerText = open ? TextSpanUtils.cleanText(bean.answerSummary) : bean.peepDesc;
        answer.setVisibility(TextUtils.isEmpty(answerText) ? View.GONE : View.VISIBLE);
        answer.setText(answerText);
        ((TextView) holder.findView(R.id.view_number)).setText(bean.readCount > 0 ? bean.readCount + "阅读" : "");
        final String questionUrl = QAConfig.getQaQuestionDetailUrl() + bean.qId + "&answerType=1";
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewMode != 0) {
                    CfhCacheStore.markNewsRead(bean.qId);
                }
                StartActivityUtils.startQAWebUrl(v.getContext(), questionUrl);
            }
        });
        final Activity activity = holder.getContextMap().get(ListenerKeys.activityKey);
        holder.findView(R.id.head_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(bean.qUid) && activity != null) {
                    ModuleRouter.getService(GubaActionHandler.class).startUserHomeCFHH5Activity(activity, bean.qUid, 4);
                }
            }
        });
    }
}

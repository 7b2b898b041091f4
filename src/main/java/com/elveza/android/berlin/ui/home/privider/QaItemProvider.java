/*
 * Binds question-and-answer cards: question and answer text pass through
 * CardTextUtils.formatSummary and then the Guba service's handQAEmoji before display. The info
 * type decides whether the card links to an answer detail or a question detail page. The Guba
 * service is looked up in onViewHolderCreated and kept in a field, so every bind depends on a
 * holder having been created first. Besides the shared bind, onBindRecommend fills the reward tag
 * and the answer or like count. onBindDynamic fills the time, reward and comment views obtained
 * from DynamicViewHelper.
 */
package com.elveza.android.berlin.ui.home.privider;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.CardTextUtils;
import com.elveza.android.berlin.ui.home.HomeDataObserver;
import com.elveza.android.berlin.ui.home.ItemActionListener;
import com.elveza.android.berlin.ui.DynamicViewHelper;
import com.elveza.android.lib.modules.ModuleLoader;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppJumpHelper;
import com.elveza.android.util.ClickThrottle;
import com.elveza.android.util.CollectionUtil;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DateUtil;
import com.elveza.android.util.DensityUtil;
import com.elveza.config.QAConfig;
import com.elveza.guba.api.GubaApiService;
import com.elveza.sdk.home.bean.QaItem;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.List;

import skin.lib.SkinManager;

public class QaItemProvider extends ClosableItemProvider<QaItem> {

    int moneyBgColor;
    /**
     * Fetched from ModuleLoader each time a holder is created and shared by all binds of this
     * provider.
     */
    private GubaApiService mGubaApiService;

    public QaItemProvider(ItemActionListener<? super QaItem> closeActionListener) {
        super(closeActionListener);
    }

    @Override
    int getLayoutId() {
        return R.layout.item_recommend_qa;
    }

    @Override
    protected void onViewHolderCreated(ViewGroup parent, CommonViewHolder viewHolder) {
        super.onViewHolderCreated(parent, viewHolder);
        moneyBgColor = AppContextHolder.getContext().getResources().getColor(R.color.transparent);
        mGubaApiService = ModuleLoader.getService(GubaApiService.class);
    }

    @Override
    protected void onBindViewHolder(CommonViewHolder viewHolder, final QaItem item) {
        super.onBindViewHolder(viewHolder, item);
        final String summary = CardTextUtils.formatSummary(item.getQuestionSummary());
        // Runs before any view below is set, so every value written afterwards in this bind takes
        // effect over whatever the reset leaves.
        CardTextUtils.resetHolder(viewHolder);
        TextView question = viewHolder.getView(R.id.question);
        CardTextUtils.setBold(question,item.isBold());
        question.setText(mGubaApiService.handQAEmoji(summary));

        String answer = CardTextUtils.formatSummary(item.getAnswerSummary());

        // The answer view is hidden when the formatted answer is empty; the label is forced
        // visible here, and its text and final visibility are set in onBindRecommend.
        boolean hasAnswer = !TextUtils.isEmpty(answer);
        viewHolder.setVisible(R.id.answer, hasAnswer)
                .setVisible(R.id.label, true);
        viewHolder.setText(R.id.answer, mGubaApiService.handQAEmoji(answer));

        String url;
        String trackId;
        // Info type 2603 links to the answer detail. For qId "12" and aId "34", the inner URL is
        // the configured answer base plus "34&qid=12"; it is URL-encoded, appended to the
        // QAANSWERDETAIL pattern, and the track id becomes "12_34". Other types open the question
        // detail, with the qId alone as track id.
        if (item.getInfoType() == 2603) {
            url = QAConfig.getQaAnswerDetailUrl() +
                    item.getaId() +
                    "&qid=" +
                    item.getqId();
            url = CustomURL.QAANSWERDETAIL.getUrlPattern() + URLEncoder.encode(url);
            trackId = item.getqId() + "_" + item.getaId();
        } else {
            url = QAConfig.getQaQuestionDetailUrl() + item.getqId();
            trackId = item.getqId();
        }
        HomeDataObserver.trackView((TextView) viewHolder.getView(R.id.question), trackId);
        HomeDataObserver.trackAnswerView((TextView) viewHolder.getView(R.id.answer), trackId);
        // Copied into final locals so the anonymous click listener can capture them.
        final String jumpUrl = url;
        final String recTrackId = trackId;
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View itemView) {
                ClickThrottle.throttle(itemView, 500);
                // The same 2603 test picks the opener: the wrapped answer URL goes through
                // AppJumpHelper, and the plain question URL goes through CardTextUtils.openUrl.
                if (item.getInfoType() == 2603) {
                    AppJumpHelper.jump(itemView.getContext(), jumpUrl);
                } else {
                    CardTextUtils.openUrl(itemView.getContext(), jumpUrl);
                }
                HomeDataObserver.recordClick(recTrackId);
                // The position is read at click time with getAdapterPosition, so the log reflects
                // where the card sits when tapped, not where it was bound.
                EMLogEvent.wRecEvent(itemView,
                        getClickActionEvent(),
                        item.getInfoCode(),
                        item.getLogEventStr(viewHolder.getAdapterPosition()));
            }
        });
    }

    @Override
    protected void onBindRecommend(CommonViewHolder viewHolder, QaItem item) {

        float money = item.getMoney();
        TextView label1 = viewHolder.getView(R.id.brief);
        // The reward tag shows only for a positive amount; DecimalFormat "0.00" turns 5 into
        // "￥5.00" and 0.5 into "￥0.50".
        viewHolder.setVisible(R.id.brief, money > 0);
        if (money > 0) {
            DecimalFormat df = new DecimalFormat("0.00");

            label1.setText("￥" + df.format(money));
            label1.setPadding(DensityUtil.dp(5f), 0, DensityUtil.dp(5f), 0);
            label1.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));
            CardTextUtils.setBorder(label1, SkinManager.getInstance().getColor(R.color.em_skin_color_17_2), 0, 1,
                    DensityUtil.dp(1f));

        }
        // A positive answer total takes precedence over likes. For example, 0 answers and 3 likes
        // show "3赞", and with both at zero the label is hidden.
        if (item.getAnswerTotal() > 0) {
            viewHolder.setText(R.id.label, item.getAnswerTotal()+"答")
                    .setVisible(R.id.label, item.getAnswerTotal() > 0);
        } else {
            viewHolder.setText(R.id.label, item.getLikeCount()+"赞")
                    .setVisible(R.id.label, item.getLikeCount()>0);
        }

        CardTextUtils.setMarks((TextView) viewHolder.getView(R.id.tag), item.getMarks(), null);
    }

    @Override
    protected void onBindDynamic(CommonViewHolder viewHolder, QaItem item) {
        TextView mTimeView = DynamicViewHelper.getTimeView(viewHolder, item);
        TextView mCommentView = DynamicViewHelper.getCommentView(viewHolder, item);
        TextView mRewardView = DynamicViewHelper.getRewardView(viewHolder, item);

        float money = item.getMoney();
        boolean showing = item.isShowingStatusType();
        // The reward text uses colour code "17", or the fixed hex colour when the item is in
        // showing status; no reward text is written for a zero or negative amount.
        if (money > 0) {
            DecimalFormat df = new DecimalFormat("0.00");
            String str = "悬赏￥"+df.format(money);
            if (!showing) {
                CardTextUtils.setColoredText(mRewardView, str, "17");
            } else {
                CardTextUtils.setColoredText(mRewardView, str, "#fe7801");
            }
        }

        long updateTime = item.getUpdateTime();
        if (updateTime <= 0) {
            mTimeView.setVisibility(View.GONE);
        } else {
            mTimeView.setVisibility(View.VISIBLE);
            mTimeView.setText(DateUtil.formatTime(updateTime));
        }

        // -1 means no count. Type 2603 uses the comment count, 2602 the answer total, and any
        // other type keeps -1, so only the joined elements are shown.
        int commentCount = -1;
        if(item.getInfoType() == 2603){
            commentCount = item.getCommentCount();
        }else if(item.getInfoType() == 2602){
            commentCount = item.getAnswerTotal();
        }
        List elements = item.getShowElements();
        // With no show elements, the comment view is left as DynamicViewHelper returned it.
        // Otherwise, a count of 7 appends "7评" after the elements joined with the true flag.
        if (!CollectionUtil.isEmpty(elements)) {
            String elementText;
            if (commentCount > 0) {
                elementText = CardTextUtils.joinElements(elements, true) + commentCount + "评";
            } else {
                elementText = CardTextUtils.joinElements(elements, false);
            }
            mCommentView.setVisibility(View.VISIBLE);
            mCommentView.setText(elementText);
        }
    }
}

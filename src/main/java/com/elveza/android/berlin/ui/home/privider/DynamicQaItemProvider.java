/*
 * Binds question-and-answer cards into the home feed. Creating a holder fetches the GubaApiService
 * and derives two width limits from the screen width, which later binds pass to its emoji
 * handling. Binding runs the close-button logic, builds a detail URL and a read-state key from the
 * question and answer ids, and wires a card tap that opens the URL and marks the key clicked.
 * onBindDynamic then picks, by info type, which summary goes in the title and detail views, and
 * may prefix a rounded reward tag when the money value is positive.
 */
package com.elveza.android.berlin.ui.home.privider;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.CardViewUtils;
import com.elveza.android.berlin.ui.home.CardTextUtils;
import com.elveza.android.berlin.ui.home.HomeDataObserver;
import com.elveza.android.berlin.ui.view.span.RoundTagSpan;
import com.elveza.android.lib.modules.ModuleLoader;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppJumpHelper;
import com.elveza.android.util.ClickThrottle;
import com.elveza.android.util.CollectionUtil;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DateUtil;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.config.QAConfig;
import com.elveza.guba.api.GubaApiService;
import com.elveza.sdk.home.bean.QaItem;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.List;

import skin.lib.SkinManager;

public class DynamicQaItemProvider extends ClosableItemProvider<QaItem> {
    /**
     * These fields are shared by all holders of this provider. They are overwritten in each
     * onViewHolderCreated and read in onBindDynamic, so a holder must have been created before
     * binding.
     */
    private GubaApiService mGubaApiService;
    private int mTitleMaxWidth;
    private int mDetailMaxWidth;

    /**
     * Passes no remove listener, so ClosableItemProvider always hides the close buttons for these
     * cards.
     */
    public DynamicQaItemProvider() {
        super(null);
    }

    @Override
    int getLayoutId() {
        return R.layout.item_dynamic_qa;
    }

    @Override
    protected void onViewHolderCreated(ViewGroup parent, CommonViewHolder holder) {
        super.onViewHolderCreated(parent, holder);
        mGubaApiService = ModuleLoader.getService(GubaApiService.class);

        Context ctx = AppContextHolder.getContext();
        int screenWidth = ScreenUtils.getScreenWidth(ctx);
        int padding = ctx.getResources().getDimensionPixelSize(R.dimen.recommend_left_margin);
        // Example: a 1080 px screen with 30 px padding gives a title limit of 1020 and a detail
        // limit of 960, because the detail loses two more paddings.
        mTitleMaxWidth = screenWidth - 2 * padding;
        mDetailMaxWidth = screenWidth - 4 * padding;
    }

    @Override
    protected void onBindViewHolder(CommonViewHolder holder, final QaItem item) {
        super.onBindViewHolder(holder, item);

        CardTextUtils.prepareHolder(holder);

        // 2603 items open the answer detail page, others the question page
        String url, keyId;
        if (item.getInfoType() == 2603) {
            url = QAConfig.getQaAnswerDetailUrl() + item.getaId() + "" + item.getqId();
            // The inner answer URL is URL-encoded and appended to the QAANSWERDETAIL pattern, so
            // it travels as one parameter. The key joins the ids as question_answer; for example,
            // q1 and a2 give q1_a2.
            url = CustomURL.QAANSWERDETAIL.getUrlPattern() + URLEncoder.encode(url);
            keyId = item.getqId() + "_" + item.getaId();
        } else {
            url = QAConfig.getQaQuestionDetailUrl() + item.getqId();
            keyId = item.getqId();
        }

        // The title and detail share one key, which is also the key marked clicked on tap, so both
        // views update together.
        HomeDataObserver.bindTitleState((TextView) holder.getView(R.id.title), keyId);
        HomeDataObserver.bindDetailState((TextView) holder.getView(R.id.detail), keyId);

        final String uriShow = url;
        final String uriKey = keyId;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickThrottle.preventRepeatClick(v, 500);
                // The wrapped 2603 URL goes through AppJumpHelper, while question URLs go to
                // CardTextUtils.openUrl.
                if (item.getInfoType() == 2603)
                    AppJumpHelper.jump(v.getContext(), uriShow);
                else
                    CardTextUtils.openUrl(v.getContext(), uriShow);

                HomeDataObserver.markClicked(uriKey);

                EMLogEvent.wRecEvent(v, getClickActionEvent(), item.getInfoCode(), item.getLogEventStr(holder.getAdapterPosition()));
            }
        });
    }

    @Override
    protected void onBindDynamic(CommonViewHolder holder, QaItem item) {
        TextView updateTime = CardViewUtils.getTimeView(holder, item);
        TextView dynamicElements = CardViewUtils.getSubInfoView(holder, item);
        // reward stays null unless the money value is positive, and a null reward makes
        // getSpannable return the text with no tag.
        String title, detail, money, reward = null;
        float balance = item.getMoney();
        boolean isReward = item.isShowingStatusType();

        title = item.getQuestionSummary();
        detail = item.getAnswerSummary();

        if (balance > 0) {
            // Formats the value with two decimals, so 5.5 becomes 5.50; the tag text is this value
            // after a fixed prefix.
            money = new DecimalFormat("0.00").format(balance);
            reward = "" + money;
        }

        TextView tvTitle = holder.getView(R.id.title);
        TextView tvDetail = holder.getView(R.id.detail);
        CardTextUtils.setTitleBold(tvTitle, item.isBold());

        detail = CardTextUtils.formatText(detail);
        // The detail view is shown only when the formatted answer summary is not empty.
        boolean showAnswer = !TextUtils.isEmpty(detail);
        holder.setVisible(R.id.detail, showAnswer);

        title = CardTextUtils.formatText(title);

        // Type 2602 puts the question, with any reward tag, in the title view. Every other type
        // puts the answer summary in the title at title width, and the tagged question in the
        // detail view at the narrower detail width.
        if (item.getInfoType() == 2602)
            tvTitle.setText(getSpannable(isReward, reward, mGubaApiService.handDynamicEmoji(title, mTitleMaxWidth)));
        else {
            tvTitle.setText(mGubaApiService.handDynamicEmoji(detail, mTitleMaxWidth));

            tvDetail.setText(getSpannable(isReward, reward, mGubaApiService.handDynamicEmoji(title, mDetailMaxWidth)));
        }

        long time = item.getUpdateTime();
        if (time <= 0) {
            updateTime.setVisibility(View.GONE);
        } else {
            updateTime.setVisibility(View.VISIBLE);
            updateTime.setText(DateUtil.formatTime(time));
        }

        // Starts at -1, so types other than 2603 and 2602 never show a count. Type 2603 uses the
        // comment count and 2602 the answer total.
        int readCount = -1;
        if (item.getInfoType() == 2603)
            readCount = item.getCommentCount();
        else if (item.getInfoType() == 2602) {
            readCount = item.getAnswerTotal();
        }

        List<Integer> elements = item.getShowElements();
        if (!CollectionUtil.isEmpty(elements)) {
            //评论 阅读
            String abstractText;
            // A positive count is appended after the elements text; otherwise buildElementsText is
            // told no count follows.
            if (readCount > 0) {
                abstractText = CardTextUtils.buildElementsText(elements, true) + readCount + "";
            } else {
                abstractText = CardTextUtils.buildElementsText(elements, false);
            }
            dynamicElements.setVisibility(View.VISIBLE);
            dynamicElements.setText(abstractText);
        }
    }

    /**
     * Builds the tag, a space and the title, where a RoundTagSpan covers the whole balance text
     * with the dynamic_qa_tag_bg background, a 12dp radius and 5dp padding. The tag text is
     * color_fe7801 when showingStatus is set, otherwise the current skin's em_skin_color_17. With
     * no balance, the title is returned unchanged.
     */
    private CharSequence getSpannable(boolean showingStatus, String balance, CharSequence qaTitle) {
        if (balance != null) {
            int bg = AppContextHolder.getContext().getResources().getColor(R.color.dynamic_qa_tag_bg);
            int radius = DensityUtil.dp2px(12);
            int padding = DensityUtil.dp2px(5);
            int textColor;
            if (showingStatus) {
                textColor = AppContextHolder.getContext().getResources().getColor(R.color.color_fe7801);
            } else {
                textColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_17);
            }
            SpannableStringBuilder ss = new SpannableStringBuilder(balance);
            ss.setSpan(new RoundTagSpan(bg, textColor, 0, radius, padding), 0, balance.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            qaTitle = ss.append(" ").append(qaTitle);
        }
        return qaTitle;
    }
}

/*
 * Renders question-and-answer cards from QaItem data. onViewHolderCreated sets the shared paint,
 * text service and the full and narrow widths, which every bind path reads, so it must run before
 * any bind. bindFlowItem, bindItem and onBindViewHolder go to bindQaItem for click wiring and
 * colours, while bindContent and bindDynamicContent go to bindQaQuestion and bindQaAnswer to fill
 * the text, price tag and count line. Info type 2602 puts the question text and tag on the title;
 * any other type puts the answer text on the title and the question text and tag on the detail.
 */
package com.elveza.android.module.launcher.internal.home.recommend.card;

import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.module.launcher.internal.home.StockHighlightHelper;
import com.elveza.android.module.launcher.internal.home.helpers.FlowTracking;
import com.elveza.android.module.launcher.internal.home.helpers.ViewCacheHolder;
import com.elveza.android.module.launcher.internal.home.recommend.ItemBinder;
import com.elveza.android.module.launcher.internal.home.recommend.RecommendItemViews;
import com.elveza.android.module.launcher.internal.home.recommend.RecommendViewBinder;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.config.QAConfig;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.sdk.home.bean.BaseFlowItem;
import com.elveza.sdk.home.bean.QaItem;

import java.net.URLEncoder;
import java.text.DecimalFormat;

/**
 * description: 问答卡片
 */

public class QaCard extends FlowItemDelegate {
    /**
     * Static and shared by every card instance. DecimalFormat is not thread-safe, so formatting
     * must stay on a single thread.
     */
    private static DecimalFormat priceFormat = new DecimalFormat("");
    /**
     * Gap in pixels added to the measured price width to get the text's leading indent.
     */
    private static final float leadingIndent =ScreenUtils.dpToPx(20);
    private GubaActionHandler textService;
    /**
     * Full width leaves one margin on each side; narrow width leaves two margins on each side and
     * is used for the detail text.
     */
    private int fullWidth;
    private int narrowWidth;
    /**
     * Used only to measure the price string at 12 dp for the indent. It stays null until
     * onViewHolderCreated runs.
     */
    private TextPaint titlePaint;
    /**
     * When set, payload updates leave the bound views as they are.
     */
    private boolean skipPayloadBinding;


    public QaCard(ItemBinder binder) {
        super(binder);
    }

    @Override
    int getLayoutId() {
        return R.layout.item_dynamic_qa;
    }

    /**
     * Overwrites the card-wide fields on every holder creation, so all holders of this card share
     * the values from the most recent creation. The super call runs the base setup first.
     */
    @Override
    protected void onViewHolderCreated(ViewGroup viewGroup, ViewCacheHolder holder) {
        super.onViewHolderCreated(viewGroup, holder);
        titlePaint = new TextPaint();
        titlePaint.setTextSize(ScreenUtils.dpToPx(12));
        textService = ModuleRouter.getService(GubaActionHandler.class);
        int screenWidth = DeviceUtils.measureScreenWidth(AppContextHolder.getContext());
        int leftMargin = AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.recommend_left_margin);
        // Example: a screenWidth of 1080 and a leftMargin of 32 give a fullWidth of 1016 and a
        // narrowWidth of 952.
        fullWidth = screenWidth - leftMargin * 2;
        narrowWidth = screenWidth - leftMargin * 4 ;

    }

    @Override
    protected void bindFlowItem(ViewCacheHolder holder, BaseFlowItem item) {
        bindQaItem(holder, (QaItem) item);
    }
    /**
     * Routes payload updates through bindQaPayload, which decides whether the base payload binding
     * runs.
     */
    @Override
    public void bindPayload(ViewCacheHolder holder, BaseFlowItem item, Object payload) {
        bindQaPayload(holder, (QaItem) item, payload);
    }
    @Override
    protected void bindContent(ViewCacheHolder holder, Object item) {
        bindQaQuestion(holder, (QaItem) item);
    }

    @Override
    protected void bindDynamicContent(ViewCacheHolder holder, Object item) {
        bindQaAnswer(holder, (QaItem) item);
    }

    @Override
    protected void bindItem(ViewCacheHolder holder, Object item) {
        bindQaItem(holder, (QaItem) item);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object object) {
        bindQaItem((ViewCacheHolder) holder, (QaItem) object);
    }

    /**
     * Runs the base flow binding and applies padding, then derives the click URL and highlight id
     * from the info type. For type 2603, the detail URL is built from aId then qId, URL-encoded
     * and appended to the custom URL pattern. Any other type uses the question URL with qId only.
     */
    protected void bindQaItem(ViewCacheHolder holder, final QaItem item) {
        super.bindFlowItem(holder, item);
        RecommendViewBinder.applyItemPadding(holder);

        final String url;
        final String id;
        if (item.getInfoType() == 2603) {
            // 是问答回答
            String quest = QAConfig.getQaAnswerDetailUrl() + item.getaId() + "" + item.getqId();
            String question = URLEncoder.encode(quest);
            url = CustomURL.QAANSWERDETAIL.getUrlPattern() + question;
            // Here the id is qId followed by aId, the reverse of the URL order. The colour lookups
            // and markHighlight must all use this same id so that a highlight matches its card.
            id = item.getqId() + "" + item.getaId();
        } else {
            // 是问答的提问
            url = QAConfig.getQaQuestionDetailUrl() + item.getqId();
            id = item.getqId();
        }

        // The title and detail colours are looked up by the same id that the click handler marks.
        StockHighlightHelper.applyTitleColor((TextView) holder.findView(R.id.title), id);
        StockHighlightHelper.applyValueColor((TextView) holder.findView(R.id.detail), id);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blocks repeat taps for 500 ms. Type 2603 opens through ActivityLauncher and
                // other types through RecommendViewBinder.openUrl. The id is then marked and the
                // click tracked with the adapter position read at tap time.
                ViewClickUtil.disableClickTemporarily(view, 500);
                if (item.getInfoType() == 2603) {
                    ActivityLauncher.openUrl(view.getContext(), url);
                } else {
                    RecommendViewBinder.openUrl(view.getContext(), url);
                }
                StockHighlightHelper.markHighlight(id);
                FlowTracking.trackItemClick(view, getListTag(), item, holder.getAdapterPosition());
            }
        });
    }

    /**
     * Fills the title, detail, price tag, time and count line. detail_layout is shown only when
     * the answer summary is non-empty, in both branches. Type 2602 lays the question summary at
     * full width in the title. Any other type puts the answer summary in the title and the
     * question summary at narrow width in the detail.
     */
    protected void bindQaAnswer(ViewCacheHolder holder, QaItem item) {
        TextView time = RecommendItemViews.getTimeView(holder, item);
        TextView readAndComment = RecommendItemViews.getCategoryView(holder, item);
        boolean isStatus = item.isShowingStatusType();

        TextView title = (TextView) holder.findView(R.id.title);
        TextView detail = (TextView) holder.findView(R.id.detail);
        RecommendViewBinder.setBoldText(title, item.isBold());
        String summary = RecommendViewBinder.stripHtml(item.getAnswerSummary());
        boolean isEmptySummary = TextUtils.isEmpty(summary);
        holder.setVisible(R.id.detail_layout, !isEmptySummary);

        String price = "" + priceFormat.format(item.getMoney());
        String summary1 = RecommendViewBinder.stripHtml(item.getQuestionSummary());

        // 问答的情况
        if (item.getInfoType() == 2602) {
                    // Both tag containers get an explicit visibility on every bind, so a recycled
                    // holder does not keep the other branch's tag.
                    holder.findView(R.id.layout_tag_title).setVisibility(View.VISIBLE);
                    holder.findView(R.id.layout_tag_detail).setVisibility(View.GONE);
            CharSequence questionTitle = textService.handPostText(summary1, "", fullWidth);
             SpannableString spannableString = new SpannableString(questionTitle);
             ViewGroup tag = (ViewGroup) holder.findView(R.id.layout_tag_title);
            // A money value above zero shows the price tag and indents the text. Zero or a
            // negative value hides the tag and leaves the text unindented.
            if (item.getMoney() > 0) {
                tag.setVisibility(View.VISIBLE);
                TextView priceTextView = (TextView) tag.findViewById(R.id.type);
                priceTextView.setText(price);
                int spaceColor = SkinColors.getSkinColor(R.color.em_skin_color_55);
                int priceColor;
                // Status-type items use the skinned tag drawable and one colour for both the
                // divider and the price. Other items use a plain background and a separate price
                // colour.
                if (isStatus) {
                    tag.setBackgroundDrawable(SkinColors.getSkinDrawable(R.drawable.home_dynamic_qa_tag_view));
                    priceColor = spaceColor;

                } else {
                    tag.setBackgroundColor(SkinColors.getSkinColor(R.color.em_skin_color_7));
                    priceColor = SkinColors.getSkinColor(R.color.em_skin_color_17_4);
                }
                tag.findViewById(R.id.space).setBackgroundColor(priceColor);
                priceTextView.setTextColor(priceColor);
                // The indent is the 20 dp gap plus the measured price width. For example, at 3x
                // density 20 dp is 60 px; adding a 36 px price gives 96.
                // LeadingMarginSpan.Standard(indent, 0) indents only the first line of each
                // paragraph, so the following lines start at the margin.
                int indent = (int) (leadingIndent + titlePaint.measureText(price));
                spannableString.setSpan(new LeadingMarginSpan.Standard(indent, 0),
                        0, spannableString.length(),
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                tag.setVisibility(View.GONE);
            }
            title.setText(spannableString);
        } else {
            title.setText(textService.handDynamicEmoji(summary, fullWidth));
                holder.findView(R.id.layout_tag_title).setVisibility(View.GONE);
                holder.findView(R.id.layout_tag_detail).setVisibility(View.VISIBLE);
            // The question summary goes to handPostText with narrowWidth here, whereas the 2602
            // branch uses fullWidth.
            CharSequence questionSummary = textService.handPostText(summary1, "", narrowWidth);
            SpannableString spannableString1 = new SpannableString(questionSummary);
            ViewGroup tagDetail = (ViewGroup) holder.findView(R.id.layout_tag_detail);
            if (item.getMoney() > 0) {
                tagDetail.setVisibility(View.VISIBLE);
                TextView priceTextView = (TextView) tagDetail.findViewById(R.id.type);
                priceTextView.setText(price);
                int spaceColor = SkinColors.getSkinColor(R.color.em_skin_color_55);
                int priceColor;
                if (isStatus) {
                    tagDetail.setBackgroundDrawable(SkinColors.getSkinDrawable(R.drawable.home_dynamic_qa_tag_view));
                    priceColor = spaceColor;
                } else {
                    tagDetail.setBackgroundColor(SkinColors.getSkinColor(R.color.em_skin_color_7));
                    priceColor = SkinColors.getSkinColor(R.color.em_skin_color_17_4);
                }
                tagDetail.findViewById(R.id.space).setBackgroundColor(priceColor);
                priceTextView.setTextColor(priceColor);
                int indent = (int) (leadingIndent + titlePaint.measureText(price));
                spannableString1.setSpan(new LeadingMarginSpan.Standard(indent, 0),
                        0, spannableString1.length(),
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                tagDetail.setVisibility(View.GONE);
            }
            detail.setText(spannableString1);
        }

        // A timestamp of zero or less hides the time view; a recycled holder gets it shown again
        // otherwise.
        long updateTimestamp = item.getUpdateTime();
        if (updateTimestamp <= 0) {
            time.setVisibility(View.GONE);
        } else {
            time.setVisibility(View.VISIBLE);
            time.setText(DateUtils.friendlyTime(updateTimestamp));
        }

        // Appends the formatted read count plus a separator resource when reads are positive. Then
        // it adds the comment count for type 2603 or the answer total for type 2602. Any other
        // type keeps -1 and adds no second count. Example: type 2602 with 0 reads and 5 answers
        // shows only the formatted 5.
        String view = "";
        int read = item.getReadCount();
        if (read > 0) {
            view += RecommendViewBinder.formatCount(read);
            view += "" + StringResUtil.getString(R.string.blank);
        }
        String comment = "";
        int commentCount = -1;
        String type = "";
        if (item.getInfoType() == 2603) {
            commentCount = item.getCommentCount();
            type = "";
        } else if (item.getInfoType() == 2602) {
            commentCount = item.getAnswerTotal();
            type = "";
        }
        if (commentCount > 0) {
            comment += RecommendViewBinder.formatCount(commentCount) + type;
        }
        RecommendViewBinder.setTagList(readAndComment, item.getFullShowElements(), view + comment);

    }

    /**
     * Lays out the title, detail and tag the same way as bindQaAnswer, but never touches the time
     * view. It also sets the item's mark on the first-position view and starts the count line with
     * aNickName for type 2603 or qNickName for type 2602.
     */
    protected void bindQaQuestion(ViewCacheHolder holder, QaItem item) {
       RecommendViewBinder.setTagText(RecommendItemViews.getFirstPositionView(holder, item), item.getMark(), null);

        String name = "";
        String category = "";
        if (item.getInfoType() == 2603) {
            // 是问答回答
            name = item.getaNickName() + "";

        } else if (item.getInfoType() == 2602) {
            // 是问答的提问
                name = item.getqNickName() + "";

        }
        TextView readAndComment = RecommendItemViews.getCategoryView(holder, item);
        boolean isStatus = item.isShowingStatusType();

        TextView title = (TextView) holder.findView(R.id.title);
        TextView detail = (TextView) holder.findView(R.id.detail);
        RecommendViewBinder.setBoldText(title, item.isBold());
        String summary = RecommendViewBinder.stripHtml(item.getAnswerSummary());
        boolean isEmptySummary = TextUtils.isEmpty(summary);
        holder.setVisible(R.id.detail_layout, !isEmptySummary);

        category = "" + priceFormat.format(item.getMoney());
        String summary1 = RecommendViewBinder.stripHtml(item.getQuestionSummary());

        // 问答的情况
        if (item.getInfoType() == 2602) {
            holder.findView(R.id.layout_tag_title).setVisibility(View.VISIBLE);
            holder.findView(R.id.layout_tag_detail).setVisibility(View.GONE);

            CharSequence questionTitle = textService.handPostText(summary1, "", fullWidth);
            SpannableString spannableString = new SpannableString(questionTitle);

            ViewGroup tag = (ViewGroup) holder.findView(R.id.layout_tag_title);
            if (item.getMoney() > 0) {
                tag.setVisibility(View.VISIBLE);
                TextView priceTextView = (TextView) tag.findViewById(R.id.type);
                priceTextView.setText(category);
                int spaceColor = SkinColors.getSkinColor(R.color.em_skin_color_55);
                int priceColor;
                if (isStatus) {
                    tag.setBackgroundDrawable(SkinColors.getSkinDrawable(R.drawable.home_dynamic_qa_tag_view));
                    priceColor = spaceColor;
                } else {
                    tag.setBackgroundColor(SkinColors.getSkinColor(R.color.em_skin_color_7));
                    priceColor = SkinColors.getSkinColor(R.color.em_skin_color_17_4);
                }
                tag.findViewById(R.id.space).setBackgroundColor(priceColor);
                priceTextView.setTextColor(priceColor);
                int indent = (int) (leadingIndent + titlePaint.measureText(category));
                spannableString.setSpan(new LeadingMarginSpan.Standard(indent, 0),
                        0, spannableString.length(),
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                tag.setVisibility(View.GONE);
            }
            title.setText(spannableString);
        } else {
            title.setText(textService.handDynamicEmoji(summary, fullWidth));
            holder.findView(R.id.layout_tag_title).setVisibility(View.GONE);
            holder.findView(R.id.layout_tag_detail).setVisibility(View.VISIBLE);
            CharSequence questionSummary = textService.handPostText(summary1, "", narrowWidth);
            SpannableString spannableString1 = new SpannableString(questionSummary);
            ViewGroup tagDetail = (ViewGroup) holder.findView(R.id.layout_tag_detail);
            if (item.getMoney() > 0) {
                tagDetail.setVisibility(View.VISIBLE);
                TextView priceTextView = (TextView) tagDetail.findViewById(R.id.type);
                priceTextView.setText(category);
                int spaceColor = SkinColors.getSkinColor(R.color.em_skin_color_55);
                int priceColor;
                if (isStatus) {
                    tagDetail.setBackgroundDrawable(SkinColors.getSkinDrawable(R.drawable.home_dynamic_qa_tag_view));
                    priceColor = spaceColor;
                } else {
                    tagDetail.setBackgroundColor(SkinColors.getSkinColor(R.color.em_skin_color_7));
                    priceColor = SkinColors.getSkinColor(R.color.em_skin_color_17_4);
                }
                tagDetail.findViewById(R.id.space).setBackgroundColor(priceColor);
                priceTextView.setTextColor(priceColor);
                int indent = (int) (leadingIndent + titlePaint.measureText(category));
                spannableString1.setSpan(new LeadingMarginSpan.Standard(indent, 0),
                        0, spannableString1.length(),
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                tagDetail.setVisibility(View.GONE);
            }
            detail.setText(spannableString1);
        }
        String view = "";
        int read = item.getReadCount();
        if (read > 0) {
            view += RecommendViewBinder.formatCount(read);
            view += "" + StringResUtil.getString(R.string.blank);
        }
        String comment = "";
        int commentCount = -1;
        String type = "";
        if (item.getInfoType() == 2603) {
            commentCount = item.getCommentCount();
            type = "";
        } else if (item.getInfoType() == 2602) {
            commentCount = item.getAnswerTotal();
            type = "";
        }
        if (commentCount > 0) {
            comment += RecommendViewBinder.formatCount(commentCount) + type;
        }

        // The name and the counts are joined with two spaces. Passing null here means the
        // full-show elements are not used, unlike in bindQaAnswer.
        RecommendViewBinder.setTagList(readAndComment, null,
                name + "  " + view + comment);
    }

    /**
     * Calls super.bindPayload directly, because calling this class's own bindPayload override
     * would route straight back into this method.
     */
    public void bindQaPayload(ViewCacheHolder holder, QaItem item, Object payload) {
        if (!skipPayloadBinding) {
            super.bindPayload(holder, item, payload);
        }
    }
}

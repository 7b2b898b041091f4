/*
 * Binds one Q&A question row with the asker's avatar, badge, nickname, answer count, relative time
 * and tagged question text. onCreate resolves the GubaActionHandler service and the text width
 * once per holder, and bindData then uses both to render the question with dynamic emoji. In any
 * viewMode other than 0, questions already marked read in CfhCacheStore are coloured differently.
 * Tapping the row marks it read and opens the detail page, and tapping the header opens the
 * asker's home page when an Activity is in the holder's context map.
 */
package com.elveza.android.cfh.adapter.article;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.cfh.adapter.listener.ListenerKeys;
import com.elveza.android.cfh.util.CfhViewUtils;
import com.elveza.android.cfh.util.PriceFormatter;
import com.elveza.android.cfh.util.TextSpanUtils;
import com.elveza.android.content.R;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.lib_image.transform.rounded.RoundedImageView;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.UserAvatar;
import com.elveza.config.QAConfig;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.service.cfh.bean.CFHQaQuestionBean;
import com.elveza.service.cfh.cache.CfhCacheStore;

import skin.lib.SkinManager;

/**
 * 问财问股item
 */
public class QaQuestionItem extends ItemViewAdapter {

    /**
     * Set in onCreate and used by fillQuestion for emoji rendering, so onCreate must run before
     * any bind.
     */
    private GubaActionHandler qaService;

    /**
     * 0 for the QA list; in other modes read questions are greyed out
     */
    private int viewMode;

    /**
     * width available for the question text
     */
    private int contentWidth;

    /**
     * The view type passed in becomes viewMode, which controls both the spacing before the answer
     * count and the read/unread colouring.
     */
    public QaQuestionItem(int viewType) {
        viewMode = viewType;
    }

    @Override
    public void onCreate(ItemViewHolder holder) {
        super.onCreate(holder);
        qaService = ModuleRouter.getService(GubaActionHandler.class);
        // Screen width minus a 12dp margin on each side, for example 1080px minus 2×36px at 3x
        // density gives 1008px. The value is computed once here, not on every bind.
        contentWidth = DeviceUtils.measureScreenWidth(AppContextHolder.getContext())
                - AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.Dimen_12dp) * 2;
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_qa_question_view;
    }

    @Override
    public void bindData(ItemViewHolder holder, Object data, int position) {
        fillQuestion(holder, (CFHQaQuestionBean) data, position);
    }

    /**
     * Can also be called directly with a holder from this layout. It relies on qaService and
     * contentWidth already being set by onCreate.
     */
    public void fillQuestion(ItemViewHolder holder, final CFHQaQuestionBean bean, int position) {
        TextView name = (TextView) holder.findView(R.id.name);
        ImageView head = (ImageView) holder.findView(R.id.avator);
        RoundedImageView vIcon = (RoundedImageView) holder.findView(R.id.v_icon);
        TextView viewNumber = (TextView) holder.findView(R.id.view_number);
        TextView time = (TextView) holder.findView(R.id.time);
        TextView question = (TextView) holder.findView(R.id.question);
        LinearLayout headLayout = (LinearLayout) holder.findView(R.id.head_layout);

        UserAvatar.loadAvatar(head, ScreenUtils.dpToPx(17.0F), R.drawable.ic_head_default, bean.uid, 0, 0);
        CfhViewUtils.setVipBadge(vIcon, bean.userV);
        name.setText(bean.qNickname);

        // With answerTotal 5, viewMode 0 gives "   5" (three leading spaces) and any other mode
        // gives "5". A count of 0 leaves the text empty.
        int number = bean.answerTotal;
        String nums = "";
        if (number != 0) {
            if (viewMode == 0) {
                nums = nums + "   ";
            } else {
                nums = nums + "";
            }
            nums = nums + number + "";
        }
        viewNumber.setText(nums);
        time.setText(DateUtils.friendlyTime(bean.updateTime));
        double moneyNumber = bean.money;
        // A positive amount becomes PriceFormatter text. Zero or a negative amount becomes null,
        // and that null is what buildTagSpan receives.
        String money = moneyNumber > 0 ? "" + PriceFormatter.format(moneyNumber) : null;

        // The summary is cleaned first, then converted to a spannable with emoji sized for
        // contentWidth, then wrapped with a status tag and the optional money text.
        String qeustionString = TextSpanUtils.cleanText(bean.questionSummary);
        CharSequence spannable = qaService.handDynamicEmoji(qeustionString, contentWidth);
        question.setText(TextSpanUtils.buildTagSpan(bean.showingStatusType, money, spannable));

        // check if this item should be grey
        if (viewMode != 0) {
            // Skin colour 17 is used for read questions and 13 for unread ones. In mode 0 the text
            // colour is never set here.
            if (CfhCacheStore.isNewsRead(bean.qId)) {
                question.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));
            } else {
                question.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_13));
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The question is marked read before navigating, so it shows the read colour the
                // next time it is bound in a non-zero mode.
                CfhCacheStore.markNewsRead(bean.qId);
                // The qId is appended directly to the configured detail URL, followed by a fixed
                // answerType=0 parameter.
                String url = QAConfig.getQaQuestionDetailUrl() + bean.qId + "&answerType=0";
                Router.newBuilder("", "")
                        .param("url", url)
                        .navigate(v.getContext());
            }
        });

        // This reads the Activity stored under activityKey; the lambda below captures it. If the
        // Activity is absent, header taps do nothing.
        Activity activity = holder.getContextMap().get(ListenerKeys.activityKey);
        headLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The home page opens only when both a non-empty uid and an Activity are present.
                // The service is looked up again at click time.
                if (!TextUtils.isEmpty(bean.uid) && activity != null) {
                    ModuleRouter.getService(GubaActionHandler.class).startUserHomeCFHH5Activity(activity, bean.uid,
                            4);
                }
            }
        });
    }
}

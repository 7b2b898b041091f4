/*
 * Binds a home-feed card for CFHStyleItem data, adding its own title, image and mark binding to
 * the close-button and title-size handling in ClosableItemProvider.onBindViewHolder. Items of info
 * type 2404 also get an author header with a follow button. A tap on that button sends a toggle
 * request through NewsApi; when the response names the same author, the item's follow flag is
 * flipped and the button is restyled through setFollow. Each follow callback posts an AdEvent of
 * type 615 on the default EventBus, and tapping the card itself opens the detail module with the
 * item code as "artcode".
 */
package com.elveza.android.berlin.ui.home.privider;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.CardViewUtils;
import com.elveza.android.berlin.ui.home.CardTextUtils;
import com.elveza.android.berlin.ui.home.HomeDataObserver;
import com.elveza.android.berlin.ui.home.ItemActionListener;
import com.elveza.android.constants.ModuleConstants;
import com.elveza.android.lib.modules.ModuleLoader;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ClickThrottle;
import com.elveza.android.util.CollectionUtil;
import com.elveza.android.util.DateUtil;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.ImageLoader;
import com.elveza.sdk.home.AdEvent;
import com.elveza.sdk.home.bean.CFHStyleItem;
import com.elveza.service.news.api.NewsApi;
import com.elveza.service.news.bean.CancelSubscribeCFHAutor;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The remove listener is passed to ClosableItemProvider, which shows close buttons only when it is
 * non-null.
 */
public class CFHItemProvider extends ClosableItemProvider<CFHStyleItem> {

    public CFHItemProvider(ItemActionListener<? super CFHStyleItem> removeItemListener) {
        super(removeItemListener);
    }

    @Override
    int getLayoutId() {
        // The layout must contain every id looked up below; CommonViewHolder.getView returns null
        // for a missing id, and the chained setters would then throw.
        return R.layout.item_recommend_user_cfh;
    }

    @Override
    protected void onBindViewHolder(CommonViewHolder holder, CFHStyleItem item) {
        TextView title = holder.getView(R.id.news_title);
        CardTextUtils.setTitleBold(title, item.isBold());

        holder.setText(R.id.news_title, CardTextUtils.formatText(item.getTitle()));

        // Keys the title's state in HomeDataObserver by the item code, which is the same code
        // later passed as artcode when the card is opened.
        HomeDataObserver.bindTitleState((TextView) holder.getView(R.id.news_title), item.getCode());

        CardViewUtils.bindTitle(title, item.getTitle(), item);

        // Runs the close-button visibility and configured title-size logic from
        // ClosableItemProvider, which in turn calls BaseItemProvider.onBindViewHolder.
        super.onBindViewHolder(holder, item);
        CardViewUtils.bindCommonInfo(holder, item);
        CardTextUtils.bindImageLayout(holder, item.imageType(), item.getLineCount());
        CardTextUtils.bindImages(item.imgList(), holder);
        CardTextUtils.bindMarks(CardViewUtils.getMarksView(holder, item), item.getMarks(), item.getMarksColor());

        // Holders are recycled, so the header must be hidden in the else branch. Otherwise a
        // header shown for an earlier 2404 item would stay visible on a card of another type.
        if (item.getInfoType() == 2404) {
            setFollow((TextView) holder.getView(R.id.follow), item.isFollow());
            holder.setVisible(R.id.user_header_group, true)
                    .setVisible(R.id.user_v_icon, item.isVip())
                    .setText(R.id.user_name, item.getAccountName())
                    .setText(R.id.user_brief, item.getAccountSummary());

            ImageLoader.load(item.getPortrait(), (ImageView) holder.getView(R.id.user_icon));

            // The listener is replaced on every bind, so it captures the item and holder of the
            // current bind.
            holder.getView(R.id.follow).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickThrottle.preventRepeatClick(v, 500);

                    // Captures the follow state at click time, so both callbacks report against
                    // the state the request was built from, even if the item changes before the
                    // reply arrives.
                    final boolean follow = item.isFollow();
                    NewsApi.getInstance().toggleFollow(item.getAuthorId(), follow, new EMCallback<CancelSubscribeCFHAutor.Resp>() {
                        @Override
                        public void onSuccess(Call<CancelSubscribeCFHAutor.Resp> call, Response<CancelSubscribeCFHAutor.Resp> response) {
                            String text = null;
                            CancelSubscribeCFHAutor.Resp res = response.body();
                            // The reply is applied only when the body is present and names the
                            // same author as the item. A null body or a different author id leaves
                            // the item untouched, but the event below is still posted.
                            if (res != null && item.getAuthorId() != null && item.getAuthorId().equals(res.getAuthorId())) {
                                if (res.isSuccess()) {
                                    text = follow ? "" : "";
                                    // Flips the local state and then restyles the button. For
                                    // example, when follow was false and the request succeeds, the
                                    // item becomes followed and the button switches to color_aaa.
                                    item.setFollow(!follow);
                                    setFollow((TextView) holder.getView(R.id.follow), item.isFollow());
                                } else {
                                    text = follow ? "" : "";
                                }

                            }
                            // Posted for every reply, matched or not, so a listener for type 615
                            // gets one event per successful network round trip.
                            EventBus.getDefault().post(new AdEvent().setType(615).setData((Object) text));
                        }

                        @Override
                        public void onFail(Call<CancelSubscribeCFHAutor.Resp> call, Throwable t) {
                            // A failed request posts the same event type, so listeners hear about
                            // every outcome.
                            String text = follow ? "" : "";
                            EventBus.getDefault().post(new AdEvent().setType(615).setData((Object) text));
                        }
                    });
                }
            });
        } else {
            holder.setVisible(R.id.user_header_group, false);
        }

        // A whole-card tap opens the cfhDetail page of the CFH module and logs the click using the
        // adapter position at tap time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("artcode", item.getCode());
                ModuleLoader.openModule(AppContextHolder.getContext(), ModuleConstants.CFH_MODULE, "cfhDetail", bundle);
                EMLogEvent.wRecEvent(v, getClickActionEvent(), item.getInfoCode(), item.getLogEventStr(holder.getAdapterPosition()));
            }
        });
    }

    /**
     * Fills the nickname and sub-mark, and formats the read count only when it is positive.
     * Otherwise the read-count view is bound with the default text set above, which replaces any
     * value left from a recycled item.
     */
    @Override
    protected void onBindRecommend(CommonViewHolder holder, CFHStyleItem item) {
        CardViewUtils.bindText(CardViewUtils.getNicknameView(holder, item), item.getNickname());
        CardViewUtils.bindText(CardViewUtils.getSubInfoView(holder, item), item.getSubMark());

        String elements = "";
        if (item.getReadCount() > 0) {
            elements = CardTextUtils.formatCount(item.getReadCount()) + "";
        }
        CardViewUtils.bindText(CardViewUtils.getReadCountView(holder, item), elements);
    }

    /**
     * Hides the time view when updateTime is zero or negative; otherwise it formats the time
     * through DateUtil. The sub-info line is rebuilt only when the show-elements list is not
     * empty. buildElementsText gets true when a positive read count is appended after it and false
     * otherwise. With an empty list, the sub-info view keeps its previous visibility and text.
     */
    @Override
    protected void onBindDynamic(CommonViewHolder holder, CFHStyleItem item) {
        TextView updateTime = CardViewUtils.getTimeView(holder, item);
        TextView dynamicElements = CardViewUtils.getSubInfoView(holder, item);

        if (item.getUpdateTime() <= 0) {
            updateTime.setVisibility(View.GONE);
        } else {
            updateTime.setVisibility(View.VISIBLE);
            updateTime.setText(DateUtil.formatTime(item.getUpdateTime()));
        }

        List<Integer> elements = item.getShowElements();

        if (!CollectionUtil.isEmpty(elements)) {
            //评论 阅读
            String abstractText;

            if (item.getReadCount() > 0) {
                abstractText = CardTextUtils.buildElementsText(elements, true) + CardTextUtils.formatCount(item.getReadCount()) + "";
            } else {
                abstractText = CardTextUtils.buildElementsText(elements, false);
            }

            dynamicElements.setVisibility(View.VISIBLE);
            dynamicElements.setText(abstractText);
        }
    }

    /**
     * A followed button uses color_aaa and an unfollowed one uses color_3074c2. The stroke colour
     * is always transparent, and 1 and dp2px(1) are passed to CardTextUtils.setBorder. The text
     * colour matches the border's text colour.
     */
    private void setFollow(TextView textView, boolean follow) {
        Resources res = textView.getResources();
        int textColor, strokeColor;
        if (follow) {
            textColor = res.getColor(R.color.color_aaa);
        } else {
            textColor = res.getColor(R.color.color_3074c2);
        }
        strokeColor = res.getColor(R.color.transparent);
        CardTextUtils.setBorder(textView, textColor, strokeColor, 1, DensityUtil.dp2px(1));

        ((TextView) textView).setTextColor(textColor);

        ((TextView) textView).setText(follow ? "" : "");
    }
}

/*
 * Binds a news card in the shared news layout, setting title, source, date and comment count. The
 * image area is forced visible with a height of one fifth of the screen width minus 30 dp. A tap
 * logs analytics, then opens the news module's detail page for the item's code. The analytics
 * event and its fields depend on whether the info type is a headline.
 */
package com.elveza.android.berlin.ui.home.privider;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.CardPositions;
import com.elveza.android.berlin.ui.home.CardTextUtils;
import com.elveza.android.berlin.ui.home.HomeDataObserver;
import com.elveza.android.constants.ModuleConstants;
import com.elveza.android.lib.modules.ModuleLoader;
import com.elveza.android.logevent.AnalyticsLogger;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DateUtil;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.sdk.home.InfoTypes;
import com.elveza.sdk.home.bean.NewsStyleItem;

public class TestItemProvider extends BaseItemProvider<NewsStyleItem> {

    /**
     * 4 dp converted to pixels, recomputed each time a holder is created.
     */
    int bottomMarginTop;

    @Override
    int getLayoutId() {
        return R.layout.item_home_recycler_news;
    }

    @Override
    protected void onViewHolderCreated(ViewGroup parent, CommonViewHolder viewHolder) {
        super.onViewHolderCreated(parent, viewHolder);
        bottomMarginTop = DensityUtil.dp(4f);
    }

    @Override
    protected void onBindViewHolder(CommonViewHolder viewHolder, final NewsStyleItem item) {
        final int infoType = item.getInfoType();
        // Time shows only for a positive update time; the comment label shows for any count of
        // zero or more, so a zero count is still displayed.
        viewHolder.setVisible(R.id.news_img, false)
                .setVisible(R.id.time, item.getUpdateTime() > 0)
                .setVisible(R.id.label, item.getCommentCount() >= 0);

        viewHolder.setText(R.id.news_title, item.getTitle())
                .setText(R.id.brief, item.getSource())
                .setText(R.id.time, DateUtil.formatDate(item.getUpdateTime()))
                .setText(R.id.label, CardTextUtils.formatCount(item.getCommentCount()) + "评");

        // The source text is set again together with its visibility, so an empty source hides the
        // brief view.
        viewHolder.setVisible(R.id.brief, !TextUtils.isEmpty(item.getSource()))
                .setText(R.id.brief, item.getSource())
                .setVisible(R.id.ratio, false);

        HomeDataObserver.trackView((TextView) viewHolder.getView(R.id.news_title), item.getCode());

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View itemView) {
                int position = viewHolder.getAdapterPosition();
                if (InfoTypes.isHeadline(infoType)) {
                    AnalyticsLogger.log("information", "headline", position, CardPositions.getCardPosition(position),
                            item.getPositionInGroup(), item.getCode(), item.getCommentCount());
                } else {
                    AnalyticsLogger.log("information", "news", position, CardPositions.getCardPosition(position), item.getCode(), item.getLabel());
                }
                // The detail page receives the item code as news_id and a fixed news_type of "1".
                Bundle params = new Bundle();
                params.putString("news_id", item.getCode());
                params.putString("news_type", "1");
                ModuleLoader.openModule(itemView.getContext(), ModuleConstants.NEWS_MODULE, "detail", params);

            }
        });

        viewHolder.setVisible(R.id.img_group, true);

        // Example: on a 1080 px wide screen where 30 dp is 90 px, this leaves 990 px, so the image
        // group is 198 px tall (990 × 0.2).
        int screenWidth = ScreenUtils.getScreenWidth(AppContextHolder.getContext()) - DensityUtil.dp(30f);

        float percent = 0.2F;

        viewHolder.getView(R.id.img_group).getLayoutParams().height = (int) (screenWidth * percent);

    }
}

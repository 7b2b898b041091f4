/*
 * Binds an advertisement HomeRecommendItem into the shared recommendation row. Ads with the
 * position code "recommend_sp" get one large cover image sized from the ad's image ratio, an
 * optional clickable notice label and no delete button. Every other ad gets image type 0, 1 or 3,
 * chosen from the size of its image list. Both paths then set the source line, hide the comment
 * count, color the title by eid, and make the row open the jump URL and send a click event.
 */
package com.elveza.android.module.launcher.internal.home.renew.recommend.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.adv2.bean.AdItem;
import com.elveza.android.berlin.R;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.module.launcher.internal.home.StockHighlightHelper;
import com.elveza.android.module.launcher.internal.home.renew.a.PercentTextHelper;
import com.elveza.android.module.launcher.internal.home.renew.recommend.RecommendViewHelper;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.sdk.home.bean.dynamic.HomeRecommendItem;

import java.util.HashMap;

public class RecommendNewsHolder extends ItemViewAdapter {
    /**
     * Screen width less two 15dp margins, fixed at construction; it is the cover width that the
     * image ratio scales.
     */
    private final int contentWidth = DeviceUtils.getScreenWidth() - ScreenUtils.dpToPx(15f) * 2;

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_home_recommend_content_view;
    }

    @Override
    public void bindData(ItemViewHolder holder, Object data, int pos) {
        bindNewsItem(holder, (HomeRecommendItem) data, pos);
    }

    public void bindNewsItem(final ItemViewHolder holder, HomeRecommendItem item, final int position) {
        // Assumes getAdItem() returns an AdItem; any other type fails the cast.
        final AdItem adItem = (AdItem) item.getAdItem();

        TextView titleView = (TextView) holder.findViewCached(R.id.news_title);
        titleView.setText(adItem.getTitle());

        RecommendViewHelper.adjustNewsImage(holder);

        TextView noticeView = (TextView) holder.findViewCached(R.id.tv_download_notice);
        ImageView deleteView = RecommendViewHelper.getDeleteView(holder);
        if (TextUtils.equals(adItem.getAdPositionCode(), "recommend_sp")) {
            RecommendViewHelper.setNewsTitleMaxLines(holder, 0);
            double imageRatio = adItem.getBigImageRatio();
            // The !(ratio > 0) form sends zero, negative and NaN ratios to the 0.55 default; e.g.
            // a 990 px width gives 544.5, which the int cast truncates to a 544 px cover height.
            if (!(imageRatio > 0)) {
                imageRatio = 0.55;
            }
            RecommendViewHelper.loadCoverImage(adItem.getImageUrl(), holder, (int) (contentWidth * imageRatio));
            PercentTextHelper.setTextOrHide(noticeView, adItem.getLabel2());
            deleteView.setVisibility(View.GONE);

            // With no label URL the listener is cleared and clicks are disabled, so a recycled row
            // cannot keep an earlier ad's link.
            if (!TextUtils.isEmpty(adItem.getLabel2Url())) {
                noticeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewClickUtil.disableClickTemporarily(v, 500);
                        ActivityLauncher.openUrl(v.getContext(), adItem.getLabel2Url());
                    }
                });
            } else {
                noticeView.setOnClickListener(null);
                noticeView.setClickable(false);
            }
        } else {
            int imgType = 0;
            // Three images give type 3, any other non-zero count gives type 1, and none gives type
            // 0; e.g. two images → 1.
            if (adItem.getAdImageList().size() != 0) {
                imgType = adItem.getAdImageList().size() == 3 ? 3 : 1;
            }
            RecommendViewHelper.setNewsTitleMaxLines(holder, imgType);
            RecommendViewHelper.bindNewsImages(imgType, adItem.getAdImageList(), holder);

            noticeView.setVisibility(View.GONE);
            // INVISIBLE keeps the delete button's space for normal ads, unlike the GONE used for
            // "recommend_sp".
            deleteView.setVisibility(View.INVISIBLE);
        }

        // An empty tips text falls back to "广告", and the label is appended after three spaces.
        String source = TextUtils.isEmpty(adItem.getTipstext()) ? "广告" : adItem.getTipstext();
        TextView sourceView = RecommendViewHelper.getSourceView(holder);
        sourceView.setText(source + "   " + adItem.getLabel());

        TextView commentView = RecommendViewHelper.getCommentView(holder);
        commentView.setVisibility(View.GONE);

        StockHighlightHelper.applyTitleColor(titleView, adItem.getEid());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The 500 ms click block keeps a double tap from opening the URL twice.
                ViewClickUtil.disableClickTemporarily(v, 500);
                StockHighlightHelper.markHighlight(adItem.getEid());
                ActivityLauncher.openUrl(v.getContext(), adItem.getJumpurl());

                // The event data carries the eid under "eid" and the jump URL under "adid".
                HashMap<String, Object> data = new HashMap<>();
                data.put("eid", adItem.getEid());
                data.put("adid", adItem.getJumpurl());
                Tracking.trackViewSimple(v, "zx.recom.ad", data, "click", false);
            }
        });
    }
}

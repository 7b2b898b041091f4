/*
 * Binds advertisement rows in the dynamic feed, reusing the news-item layout. Each row wraps an
 * AdItem inside a HomeFollowItem. Ads with position code "dynamic_sp" get a full-width cover image
 * sized by an aspect ratio and an optional clickable notice label. Other ads get a 0-, 1- or
 * 3-image group. Comment count and time are hidden. A click opens the jump URL, marks the ad id as
 * highlighted and sends a tracking event.
 */
package com.elveza.android.module.launcher.internal.home.renew.dynamic.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.adv2.bean.AdItem;
import com.elveza.android.berlin.R;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.module.launcher.internal.home.StockHighlightHelper;
import com.elveza.android.module.launcher.internal.home.renew.a.PercentTextHelper;
import com.elveza.android.module.launcher.internal.home.renew.dynamic.NewsItemLayoutHelper;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.sdk.home.bean.dynamic.HomeFollowItem;

import java.util.HashMap;

public class AdDynamicItemAdapter extends ItemViewAdapter {

    // dynamic 页面的左右间距15
    private final int contentWidth = DeviceUtils.getScreenWidth() - ScreenUtils.dpToPx(15.0F) * 2;

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_home_dynamic_content_view;
    }

    @Override
    public void bindData(ItemViewHolder holder, Object data, int position) {
        bindAdItem(holder, (HomeFollowItem) data, position);
    }

    public void bindAdItem(ItemViewHolder holder, HomeFollowItem item, int position) {
        // The row must carry an AdItem; insertAdItems builds these rows through setAdItem.
        final AdItem adItem = (AdItem) item.getAdItem();
        TextView tv = holder.findViewCached(R.id.news_title);
        tv.setText(adItem.getTitle());

        NewsItemLayoutHelper.layoutNewsImage(holder);

        TextView tvDownloadNotice = holder.findViewCached(R.id.tv_download_notice);

        // 广告有两种样式：一种是大图+推广（备注）标签；一种是图片组
        if (TextUtils.equals(adItem.getAdPositionCode(), "dynamic_sp")) {
            NewsItemLayoutHelper.setTitleMaxLines(holder, 0);

            double ratio = adItem.getBigImageRatio();
            // A ratio that is zero, negative or NaN falls back to 0.55. With a width of 990 px the
            // height is 990 * 0.55 = 544.5, which truncates to 544 px.
            if (!(ratio > 0)) {
                ratio = 0.55; // 默认为0.55
            }

            NewsItemLayoutHelper.loadCoverImage(adItem.getImageUrl(), holder, (int) (contentWidth * ratio));
            PercentTextHelper.setTextOrHide(tvDownloadNotice, adItem.getLabel2());

            if (!TextUtils.isEmpty(adItem.getLabel2Url())) {
                tvDownloadNotice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewClickUtil.disableClickTemporarily(v, 500);
                        ActivityLauncher.openUrl(v.getContext(), adItem.getLabel2Url());
                    }
                });
            } else {
                // Clears any listener left from a recycled view, so a label without a URL does not
                // open an earlier ad's link.
                tvDownloadNotice.setOnClickListener(null);
                tvDownloadNotice.setClickable(false);
            }
        } else {
            // The group type follows the image count: 0 images gives 0, exactly 3 gives 3, and any
            // other count gives 1. For example, 2 images give type 1. The same type sets the
            // title's line limit.
            int imageGroupType = adItem.getAdImageList().size() == 0 ? 0 :
                    (adItem.getAdImageList().size() == 3 ? 3 : 1);
            NewsItemLayoutHelper.setTitleMaxLines(holder, imageGroupType);
            NewsItemLayoutHelper.bindImageGroup(imageGroupType, adItem.getAdImageList(), holder);
            tvDownloadNotice.setVisibility(View.GONE);
        }


        TextView tvSource = NewsItemLayoutHelper.getSourceView(holder);
        String strAd;
        // The tip text defaults to "广告" when empty and is followed by three spaces and the ad
        // label.
        if (TextUtils.isEmpty(adItem.getTipstext())) {
            strAd = "广告";
        } else {
            strAd = adItem.getTipstext();
        }

        tvSource.setText(strAd + "   " + adItem.getLabel());
        NewsItemLayoutHelper.getCommentView(holder).setVisibility(View.GONE);
        TextView time = holder.findViewCached(R.id.time);
        time.setVisibility(View.GONE);

        StockHighlightHelper.applyTitleColor(tv, adItem.getEid());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickUtil.disableClickTemporarily(v, 500);
                StockHighlightHelper.markHighlight(adItem.getEid());
                ActivityLauncher.openUrl(v.getContext(), adItem.getJumpurl());

                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("eid", adItem.getEid());
                // The jump URL is sent under the "adid" key of the tracking event.
                map.put("adid", adItem.getJumpurl());
                Tracking.trackViewSimple(v, "zx.dynamic.ad", map, "click", false);
            }
        });
    }
}

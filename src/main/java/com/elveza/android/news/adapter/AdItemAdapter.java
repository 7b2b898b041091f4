/*
 * Binds one ad entry of a news list into the shared news item layout. bindData casts the item to
 * AdItem and hands it to bindAd. bindAd hides the big-image block and then picks a layout by the
 * ad's position code: "importantNewsList_sp" shows a full-width big image and drops the small one,
 * "importantNewsList_stfc" builds a three-image list, and any other code keeps the single small
 * image. It then fills the title, read colour, source and labels, and sets click handlers that
 * mark the ad read before opening a URL.
 */
package com.elveza.android.news.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.adv2.bean.AdItem;
import com.elveza.android.content.R;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.lib_image.ImageLoader;
import com.elveza.android.news.ui.NewsReadStatus;
import com.elveza.android.news.util.NewsImageLoader;
import com.elveza.android.news.util.NewsItemUtil;
import com.elveza.android.ui.RoundedRelativeLayout;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.log.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯列表中的广告Item
 *
 * <p>
 * 广告可以是大图显示，也可以是小图显示
 */
public class AdItemAdapter extends ArticleBaseItemAdapter {

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_news_ad;
    }

    @Override
    public void bindData(ItemViewHolder holder, Object item, int position) {
        bindAd(holder, (AdItem) item, position);
    }

    /**
     * Views come from the holder's cache, so the same recycled views are reset and refilled on
     * every bind.
     */
    public void bindAd(ItemViewHolder holder, final AdItem ad, final int position) {
        RoundedRelativeLayout imgLayout = (RoundedRelativeLayout) holder.findViewCached(R.id.news_big_img_layout);
        ImageView ivBigImg = (ImageView) holder.findViewCached(R.id.big_img_news);
        ImageView icPlay = (ImageView) holder.findViewCached(R.id.ic_play);
        TextView tvTitle = (TextView) holder.findViewCached(R.id.tv_news_title);
        TextView tvSource = (TextView) holder.findViewCached(R.id.tv_source);

        try {
            List<String> imageUrlList = null;
            // Both big-image views are hidden first because the holder is recycled; only the
            // "importantNewsList_sp" branch shows them again.
            imgLayout.setVisibility(View.GONE);
            ivBigImg.setVisibility(View.GONE);
            String smallImageUrl = ad.getImageUrl();
            if (TextUtils.equals("importantNewsList_sp", ad.getAdPositionCode())) {
                //列表通栏bannner轮播
                imgLayout.setVisibility(View.VISIBLE);
                ivBigImg.setVisibility(View.VISIBLE);
                int padding = NewsItemUtil.getItemPadding(holder);
                int itemWidth = NewsItemUtil.getItemWidth(holder) - padding;
                // Height is fixed at 0.5507246 of the width; a width of 1000 px gives (int)
                // 550.7246 = 550 px.
                int itemHeight = (int) (itemWidth * 0.5507246f);
                // Returning here leaves both the try block and the method, so the title, labels
                // and both click listeners are not set for this bind.
                if (itemWidth <= 0 || itemHeight <= 0) {
                    Logger2.e("HeadlinesADAdapter", "bindData return position = " + position);
                    return;
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivBigImg.getLayoutParams();
                if (layoutParams.width != itemWidth) {
                    // 修正尺寸,滚动过程中不反复修改
                    layoutParams.width = itemWidth;
                    layoutParams.height = itemHeight;
                    ivBigImg.setLayoutParams(layoutParams);
                }
                // smallImageUrl still equals ad.getImageUrl() here, so a URL ending in ".gif"
                // loads as an animated GIF and any other URL goes through NewsImageLoader with the
                // default drawable as placeholder and error image.
                if (!TextUtils.isEmpty(smallImageUrl) && smallImageUrl.endsWith(".gif")) {
                    ImageLoader.with(holder.itemView.getContext())
                            .asGif()
                            .load(ad.getImageUrl())
                            .into(ivBigImg);
                } else {
                    NewsImageLoader.loadImageSimple(ad.getImageUrl(), ivBigImg, R.drawable.news_list_img_default, R.drawable.news_list_img_default);
                }
                // 大图已单独显示,普通item中不再显示小图
                smallImageUrl = null;
            } else if (TextUtils.equals("importantNewsList_dt", ad.getAdPositionCode())) {
                //列表通栏单图
            } else if (TextUtils.equals("importantNewsList_stfc", ad.getAdPositionCode())) {
                //三张图
                imageUrlList = new ArrayList<>();
                // The three URLs are added in order as returned, including null or empty ones.
                imageUrlList.add(ad.getImageUrl());
                imageUrlList.add(ad.getImageUrl2());
                imageUrlList.add(ad.getImageUrl3());
            }
            // For every code except "importantNewsList_stfc" the image list stays null, so the
            // title and smallImageUrl alone drive the common layout.
            NewsItemUtil.bindCommonItem(holder, ad.getTitle(), smallImageUrl, imageUrlList);
            // Read state is keyed by the ad's eid, the same key both click handlers pass to
            // markNewsRead, so a clicked ad shows the read colour on its next bind.
            boolean isRead = isReadArticle(ad.getEid());
            if (isRead) {
                tvTitle.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_17));
            } else {
                tvTitle.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_15_1));
            }
            tvSource.setText("广告");
            TextView tvCommentCount = (TextView) holder.findViewCached(R.id.tv_comment_count);
            tvCommentCount.setText(ad.getLabel());
            TextView tvTime = (TextView) holder.findViewCached(R.id.tv_time);
            tvTime.setText(ad.getLabel2());
            tvTime.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_3_4));
            // The time view has its own listener, which opens getLabel2Url() instead of the item's
            // jump URL.
            tvTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsReadStatus.markNewsRead(ad.getEid());
                    ActivityLauncher.openUrl(v.getContext(), ad.getLabel2Url());
                }
            });
        } catch (Exception e) {
            // An exception during binding is only printed, and the item click listener below is
            // still attached.
            e.printStackTrace();
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsReadStatus.markNewsRead(ad.getEid());
                ActivityLauncher.openUrl(v.getContext(), ad.getJumpurl());
            }
        });
    }
}

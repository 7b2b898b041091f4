/*
 * Binds a custom ad slot of the home news list. bindCustomAd takes the HomeCustomADBean carried by
 * the list item and gets one ImageAdData from its ad list. It hides every optional part of
 * item_home_custom_ad, then shows the parts that the item's infoType calls for, from 2001 to 2005.
 * The banner height comes from computeAspectRatio. The right image size and the title line count
 * come from updateImageLayout and countTitleLines, which share static sizes read once from
 * resources.
 */
package com.elveza.android.news.adapter;

import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.content.R;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.lib_image.transform.rounded.RoundedImageView;
import com.elveza.android.news.ui.NewsReadStatus;
import com.elveza.android.news.util.NewsItemUtil;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.sdk.home.bean.ImageAdData;
import com.elveza.service.news.bean.HomeCustomADBean;
import com.elveza.service.news.bean.HomeNewsOutItemBean;

import java.math.BigDecimal;
import java.util.HashMap;

public class HomeCustomAdAdapter extends ArticleBaseItemAdapter {
    /**
     * These are static, so all instances share them; updateImageLayout overwrites them on each
     * call before it uses them.
     */
    private static int itemWidth, itemHeight;

    private static float imageWidth = 0f;

    private static float imageHeight = 0f;

    static {
        // Runs once at class load, so AppContextHolder must already hold a context by then.
        imageWidth = AppContextHolder.getContext().getResources().getDimension(R.dimen.news_common_item_image_width);
        imageHeight = AppContextHolder.getContext().getResources().getDimension(R.dimen.news_common_item_image_height);
    }

    private static final float imageLeftMargin = AppContextHolder.getContext().getResources().getDimension(R.dimen.news_common_item_img_left_margin);
    /**
     * Holds the same dimension as imageWidth; countTitleLines subtracts it to get the width left
     * for the title.
     */
    private static final float defaultImageWidth = AppContextHolder.getContext().getResources().getDimension(R.dimen.news_common_item_image_width);

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_home_custom_ad;
    }

    @Override
    public void bindData(ItemViewHolder holder, Object item, int position) {
        bindCustomAd(holder, (HomeNewsOutItemBean) item, position);
    }

    public void bindCustomAd(ItemViewHolder holder, HomeNewsOutItemBean item, final int position) {
        HomeCustomADBean zxAdDataItem = (HomeCustomADBean) item.itemData;
        // A missing ad bean or an empty ad list returns at once, which leaves the recycled views
        // as the previous bind set them.
        if (zxAdDataItem == null || CollectionUtils.isEmpty(zxAdDataItem.getAdlist())) {
            return;
        }
        final ImageAdData adData = NewsItemUtil.pickRandomAd(zxAdDataItem.getAdlist());
        // A null pick also returns before any view is touched.
        if (adData == null) {
            return;
        }
        float realRatio = computeAspectRatio(adData);
        int infoType = item.getInfoType();
        TextView titleTv = (TextView) holder.findViewCached(R.id.title);
        titleTv.setVisibility(View.GONE);
        String title = adData.getTitle();
        titleTv.setText(title);
        RoundedImageView imgRight = (RoundedImageView) holder.findViewCached(R.id.img_right);
        imgRight.setVisibility(View.GONE);
        ViewGroup imgGroup = (ViewGroup) holder.findViewCached(R.id.img_group);
        imgGroup.setVisibility(View.GONE);
        ViewGroup imgBannerGroup = (ViewGroup) holder.findViewCached(R.id.img_banner_group);
        // The banner height is (item width − padding) × ratio and is set on every bind, even when
        // the banner stays hidden; 690 px of content width at a ratio of 0.5 gives 345 px.
        imgBannerGroup.getLayoutParams().height = (int) ((NewsItemUtil.getItemWidth(holder) - NewsItemUtil.getItemPadding(holder)) * realRatio);
        imgBannerGroup.setVisibility(View.GONE);
        RoundedImageView imgBanner = (RoundedImageView) holder.findViewCached(R.id.img_banner);
        imgRight.setVisibility(View.GONE);
        TextView labelOnImage = (TextView) holder.findViewCached(R.id.label_on_image);
        labelOnImage.setVisibility(View.GONE);
        // The tip text, coloured by its skin colour number with "17" as fallback, is applied only
        // when present; this label is made visible only for infoType 2002.
        if (!TextUtils.isEmpty(adData.getTipstext())) {
            labelOnImage.setText(adData.getTipstext());
            NewsItemUtil.setTextColorBySkin(labelOnImage, !TextUtils.isEmpty(adData.getTipscolornumber()) ? adData.getTipscolornumber() : "17");
        }

        try {
            LinearLayout labelLl = (LinearLayout) holder.findViewCached(R.id.label_ll);
            labelLl.setVisibility(View.GONE);
            RelativeLayout.LayoutParams labelLP = (RelativeLayout.LayoutParams) labelLl.getLayoutParams();
            // The label row's rules are reset on each bind because its params belong to a recycled
            // view and keep rules that an earlier infoType added; passing 0 for
            // ALIGN_PARENT_BOTTOM removes that rule.
            labelLP.addRule(RelativeLayout.BELOW, R.id.title);
            labelLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            TextView label1 = (TextView) holder.findViewCached(R.id.label1);
            TextView label2 = (TextView) holder.findViewCached(R.id.label2);
            // label1 shows the tip text, or the home_news_bottom_ad string when the tip is empty.
            label1.setText(!TextUtils.isEmpty(adData.getTipstext()) ? adData.getTipstext() : StringResUtil.getString3(R.string.home_news_bottom_ad));
            NewsItemUtil.setTextColorBySkin(label1, !TextUtils.isEmpty(adData.getTipscolornumber()) ? adData.getTipscolornumber() : "17");
            label2.setText(adData.getLabel());
            if (2001 == infoType) {
                titleTv.setVisibility(View.VISIBLE);
                titleTv.setMaxLines(2);
                //底部有推荐文字
                labelLl.setVisibility(View.VISIBLE);
                labelLP.addRule(RelativeLayout.BELOW, R.id.title);
            } else if (2002 == infoType) {
                //通栏图,图上显示标签
                imgBannerGroup.setVisibility(View.VISIBLE);
                labelOnImage.setVisibility(View.VISIBLE);
                ImageUtil.loadImageWithPlaceholder(adData.getImageurl(), imgBanner, R.color.color_f4f4f4);
            } else if (2003 == infoType) {
                //多图广告,底部有推荐文字
                titleTv.setVisibility(View.VISIBLE);
                titleTv.setMaxLines(2);
                // The three-image grid is shown, and the label row moved below it, only when all
                // three URLs are non-blank; otherwise the label row stays below the title.
                if (StringUtil.isNotBlank(adData.getImageurl()) && StringUtil.isNotBlank(adData.getImageurl2()) && StringUtil.isNotBlank(adData.getImageurl3())) {
                    imgGroup.setVisibility(View.VISIBLE);
                    ImageUtil.loadImageWithPlaceholder(adData.getImageurl(), (ImageView) holder.findViewCached(R.id.img_first), R.drawable.guba_ic_news_list_img_default);
                    ImageUtil.loadImageWithPlaceholder(adData.getImageurl2(), (ImageView) holder.findViewCached(R.id.img_second), R.drawable.guba_ic_news_list_img_default);
                    ImageUtil.loadImageWithPlaceholder(adData.getImageurl3(), (ImageView) holder.findViewCached(R.id.img_third), R.drawable.guba_ic_news_list_img_default);
                    labelLP.addRule(RelativeLayout.BELOW, R.id.img_group);
                }
                //有推荐文字
                labelLl.setVisibility(View.VISIBLE);
                // Runs whether or not the grid was made visible.
                NewsItemUtil.adjustMultiImageParams(holder);
            } else if (2004 == infoType) {
                //右侧单图
                titleTv.setVisibility(View.VISIBLE);
                titleTv.setMaxLines(3);
                //标题行数
                int lines = countTitleLines(holder, titleTv, title);
                if (lines < 3) {
                    labelLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.img_right);
                }
                imgRight.setVisibility(View.VISIBLE);
                // Sizes the right image for this holder before its image is loaded.
                updateImageLayout(holder);
                ImageUtil.loadImageWithPlaceholder(adData.getImageurl(), imgRight, R.color.color_f4f4f4);

                labelLl.setVisibility(View.VISIBLE);//有推荐文字
            } else if (2005 == infoType) {
                titleTv.setVisibility(View.VISIBLE);
                titleTv.setMaxLines(2);
                //通栏大图,底部有推荐文字
                imgBannerGroup.setVisibility(View.VISIBLE);
                ImageUtil.loadImageWithPlaceholder(adData.getImageurl(), imgBanner, R.color.color_f4f4f4);
                //底部通栏广告的推荐文字靠下
                labelLP.addRule(RelativeLayout.BELOW, R.id.img_banner_group);
                labelLl.setVisibility(View.VISIBLE);//有推荐文字
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //查看title是否已读
        if (NewsReadStatus.isNewsRead(adData.getEid())) {
            titleTv.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_17));
        } else {
            titleTv.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_15_1));
        }

        //是否需要标题加粗
        if (adData.isTitleBold()) {
            titleTv.setTypeface(Typeface.DEFAULT_BOLD); // 加粗
        } else {
            titleTv.setTypeface(Typeface.DEFAULT); // 默认正常字体
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //防止短时间内重复点击
                ViewClickUtil.disableClickTemporarily(v, 500);
                ActivityLauncher.openUrl(v.getContext(), adData.getJumpurl());
                NewsReadStatus.markNewsRead(adData.getEid());
                // 上报点击事件
                HashMap<String, Object> map = new HashMap<>();
                map.put("eid", adData.getEid());
                // The jump URL is reported under the key "adid", next to the eid.
                map.put("adid", adData.getJumpurl());
                Tracking.trackViewSimple(v, "zx.recom.ad", map, "click", false);
            }

        });
    }

    /**
     * 计算高宽比
     */
    private float computeAspectRatio(ImageAdData zxAdData) {
        // Returns height divided by width. If either dimension is 0 the result is 0.313. Otherwise
        // the division runs in BigDecimal to 100 places, rounded half-up, and is capped at 2. For
        // example, 750 wide by 235 tall gives about 0.3133, and 100 wide by 300 tall gives 3,
        // which is capped to 2.
        int width = zxAdData.getImagewidth();
        int height = zxAdData.getImageheight();
        //空判断
        if (width == 0 || height == 0) {
            return 0.313f;
        }
        float ratio;

        //java误差问题，采用BigDecimal转化
        BigDecimal b1 = new BigDecimal(Float.toString(width));
        BigDecimal b2 = new BigDecimal(Float.toString(height));

        ratio = b2.divide(b1, 100, BigDecimal.ROUND_HALF_UP).floatValue();

        //最大值为2
        if (ratio > 2) {
            ratio = 2;
        }
        return ratio;
    }

    /**
     * If three default-width images leave more than 2 dp of content width free, the default
     * dimension sizes are used. Otherwise the width is the content width minus two 5 dp gaps,
     * divided by 3, and the height is 0.6106195 of that width. At density 3, with 900 px of
     * content and a 300 px default width, 0 px is left, so the width is (900 − 30) / 3 = 290 px
     * and the height is (int) 177.08 = 177 px.
     */
    public static void updateImageLayout(final CachedViewHolder holder) {
        float padding = NewsItemUtil.getItemPadding(holder);
        float trueWidth = NewsItemUtil.getItemWidth(holder) - padding;
        int left = (int) (trueWidth - imageWidth * 3);
        int gap = ScreenUtils.dpToPx(1) * 5;
        if (left > ScreenUtils.dpToPx(1) * 2) {
            itemWidth = (int) imageWidth;
            itemHeight = (int) imageHeight;
        } else {
            itemWidth = (int) ((trueWidth - gap * 2) / 3);
            itemHeight = (int) (itemWidth * 0.6106195f);
        }
        // A negative size, which a content width smaller than the two gaps gives, leaves the
        // layout params unchanged.
        if (itemWidth < 0 || itemHeight < 0) {
            return;
        }
        // The params object is read from news_img_layout and, only when its width differs, updated
        // and set on img_right.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.findViewCached(R.id.news_img_layout).getLayoutParams();
        if (layoutParams.width != itemWidth) {
            // 修正尺寸,滚动过程中不反复修改
            layoutParams.width = itemWidth;
            layoutParams.height = itemHeight;
            holder.findViewCached(R.id.img_right).setLayoutParams(layoutParams);
        }
    }

    /**
     * 计算给定标题所占行数
     */
    public static int countTitleLines(final ItemViewHolder holder, TextView tv, String title) {
        // The title width is the content width minus the default image width and its left margin.
        // The title is laid out in a StaticLayout with the TextView's paint, a spacing multiplier
        // of 1 and the title line-spacing dimension, and the line count is returned. A width of
        // zero or less returns 3, so the 2004 branch then skips bottom alignment.
        int titleWidth = (int) (NewsItemUtil.getItemWidth(holder) - NewsItemUtil.getItemPadding(holder) - defaultImageWidth - imageLeftMargin);
        if (titleWidth > 0) {
            TextPaint pp = tv.getPaint();
            StaticLayout staticLayout = new StaticLayout(title, pp, titleWidth, Layout.Alignment.ALIGN_NORMAL, 1, AppContextHolder.getContext().getResources().getDimension(R.dimen.news_common_item_title_lineSpacingExtra), false);
            return staticLayout.getLineCount();
        }
        return 3;
    }
}

/*
 * Binds and sizes the shared news list item: a title plus either one image or a row of three
 * images. bindCommonItem picks the layout from the image data, loads the images through
 * NewsImageLoader, then calls adjustSingleImageParams or adjustMultiImageParams. Those compute
 * sizes from the item width minus its horizontal padding and keep them in static fields that both
 * methods share. The class also picks a random ad from a list and applies skin-aware text colours,
 * cached per theme.
 */
package com.elveza.android.news.util;

import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.lib_image.transform.rounded.RoundedImageView;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.log.Logger3;
import com.elveza.android.util.log.Logger;
import com.elveza.sdk.home.bean.ImageAdData;
import com.elveza.sdk.home.ImageAdFilter;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class NewsItemUtil {
    /**
     * Results of the latest size calculation, overwritten by every adjust call and read only
     * within that call.
     */
    private static int itemImageWidth;
    private static int itemImageHeight;
    /**
     * 图片布局的宽度
     */
    private static final float imageWidthDimen = AppContextHolder.getContext().getResources().getDimension(R.dimen.news_common_item_image_width);
    /**
     * Both dimensions are read once, in pixels, when the class is initialised. They give the
     * preferred size of one image.
     */
    private static final float imageHeightDimen = AppContextHolder.getContext().getResources().getDimension(R.dimen.news_common_item_image_height);

    /**
     * 随机挑选一个广告
     */
    public static ImageAdData pickRandomAd(List<ImageAdData> data) {
        // A single ad is returned as is, without going through ImageAdFilter. With two or more
        // ads, the filtered list is sampled uniformly. null is returned when the input or the
        // filtered list is empty.
        if (!CollectionUtils.isEmpty(data)) {
            if (data.size() == 1) {
                return data.get(0);
            } else {
                List<ImageAdData> availableData = ImageAdFilter.filter(data);
                if (!CollectionUtils.isEmpty(availableData)) {
                    return availableData.get(new Random().nextInt(availableData.size()));
                }
            }
        }
        return null;
    }

    // 缓存已解析的颜色，避免重复计算
    private static HashMap<String, Integer> colorCache = new HashMap<>();

    /**
     * 颜色设置方法，支持颜色缓存和皮肤适配
     *
     * @param textView 要设置颜色的TextView
     * @param colorCode 颜色代码 (#开头的十六进制颜色或资源名称后缀)
     */
    public static void setTextColorBySkin(TextView textView, String colorCode) {
        if (TextUtils.isEmpty(colorCode)) {
            return;
        }
        try {
            // 根据皮肤主题生成缓存key
            String cacheKey;
            // The key carries the current theme because resource colours differ per skin, so each
            // code is cached once per theme.
            if (SkinManager.getCurrentTheme() == SkinTheme.BLACK) {
                cacheKey = colorCode + "_black";
            } else if (SkinManager.getCurrentTheme() == SkinTheme.WHITE) {
                cacheKey = colorCode + "_white";
            } else {
                cacheKey = colorCode + "_default";
            }

            // 检查缓存
            Integer cachedColor = colorCache.get(cacheKey);
            if (cachedColor == null) {
                // 缓存未命中，进行颜色解析
                Resources resources = AppContextHolder.getContext().getResources();
                // A code starting with '#' is parsed directly, e.g. "#FF0000". Any other code has
                // '-' replaced by '_' and is looked up as a color resource named em_skin_color_
                // plus that code, resolved by the current skin.
                if (colorCode.startsWith("#")) {
                    cachedColor = Color.parseColor(colorCode);
                } else {
                    // 资源ID查找
                    int redId = resources.getIdentifier("em_skin_color_" +
                                    colorCode.replace("-", "_"), "color",
                            AppContextHolder.getContext().getPackageName());
                    cachedColor = SkinManager.getCurrentTheme().getColor(redId);
                }
                // 缓存解析结果
                colorCache.put(cacheKey, cachedColor);
            }

            textView.setTextColor(cachedColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void adjustMultiImageParams(CachedViewHolder holder) {
        int paddingWidth = getItemPadding(holder);
        int itemWidth = getItemWidth(holder) - paddingWidth;
        // Space left after three images at the preferred width. For example, 1000 px available and
        // 300 px images leave 100 px.
        int imgWidth = (int) (itemWidth - imageWidthDimen * 3) ;
        int imgItemMargin = ScreenUtils.dpToPx(1) * 5;
        //如果剩余空间足够，就适配空格的大小
        if(imgWidth > ScreenUtils.dpToPx(1) * 2){
            imgItemMargin = imgWidth / 2;
            itemImageWidth = (int) imageWidthDimen;
            itemImageHeight = (int) imageHeightDimen;
        } else {
            itemImageWidth = (itemWidth - imgItemMargin * 2) / 3;
            itemImageHeight = (int) (itemImageWidth * 0.6106195F);
        }
        // 检查参数是否有效，如果无效则不进行调整
        if (itemImageWidth < 0 || itemImageHeight < 0) {
            Logger.e("NewsItemUtil", "adjustMultiImageParams  return position = " + holder.getAdapterPosition());
            return;
        }
        LinearLayout.LayoutParams imgFirstLp = (LinearLayout.LayoutParams) holder.findViewCached(R.id.img_first).getLayoutParams();
        // Params are written only when they differ, which avoids a relayout each time a recycled
        // holder is bound. The first image gets no left margin.
        if(imgFirstLp.width != itemImageWidth){
            imgFirstLp.width = itemImageWidth;
            imgFirstLp.height = itemImageHeight;
            holder.findViewCached(R.id.img_first).setLayoutParams(imgFirstLp);
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.findViewCached(R.id.img_second).getLayoutParams();
        if(lp.width != itemImageWidth || lp.leftMargin != imgItemMargin){
            lp.width = itemImageWidth;
            lp.height = itemImageHeight;
            lp.leftMargin = imgItemMargin;
            holder.findViewCached(R.id.img_second).setLayoutParams(lp);
        }
        lp = (LinearLayout.LayoutParams) holder.findViewCached(R.id.img_third).getLayoutParams();
        if(lp.width != itemImageWidth || lp.leftMargin != imgItemMargin){

            lp.width = itemImageWidth;
            lp.height = itemImageHeight;
            lp.leftMargin = imgItemMargin;
            holder.findViewCached(R.id.img_third).setLayoutParams(lp);
        }
    }

    public static void adjustSingleImageParams(CachedViewHolder holder) {
        int paddingWidth = getItemPadding(holder);
        float itemWidth = getItemWidth(holder) - paddingWidth;
        // Same test as for the three-image row, so on narrow items the single image matches one
        // cell of that row.
        int imgWidth = (int) (itemWidth - imageWidthDimen * 3) ;
        int imgItemMargin = ScreenUtils.dpToPx(1) * 5;
        //如果剩余空间足够，图片根据预设参数显示
        if(imgWidth > ScreenUtils.dpToPx(1) * 2){
            itemImageWidth = (int) imageWidthDimen;
            itemImageHeight = (int) imageHeightDimen;
        } else {
            //如果屏幕太窄时面选择把单图图片大小改成多图的相同规格
            itemImageWidth = (int) ((itemWidth - imgItemMargin * 2) / 3);
            itemImageHeight = (int) (itemImageWidth * 0.6106195F);
        }
        // 检查参数是否有效，如果无效则不进行调整
        if (itemImageWidth < 0 || itemImageHeight < 0) {
            Logger.e("NewsItemUtil", "adjustSingleImageParams return position = " + holder.getAdapterPosition());
            return;
        }
        // Only the width is compared, so a change in height alone is not applied.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.findViewCached(R.id.news_img_layout).getLayoutParams();
        if(lp.width != itemImageWidth){
            lp.width = itemImageWidth;
            lp.height = itemImageHeight;
            holder.findViewCached(R.id.news_img_layout).setLayoutParams(lp);
        }

    }

    public static void bindCommonItem(CachedViewHolder holder, String title, String img,
                                      List<String> imgs) {
        try {
            RelativeLayout relaySingleImg = (RelativeLayout) holder.findViewCached(R.id.news_img_layout);
            LinearLayout imgLayout = (LinearLayout) holder.findViewCached(R.id.img_group);
            ImageView ivSubject = (ImageView) holder.findViewCached(R.id.img_news_head);
            TextView tvTitle = (TextView) holder.findViewCached(R.id.tv_news_title);

            RoundedImageView imgFirst = (RoundedImageView) holder.findViewCached(R.id.img_first);
            RoundedImageView imgSecond = (RoundedImageView) holder.findViewCached(R.id.img_second);
            RoundedImageView imgThird = (RoundedImageView) holder.findViewCached(R.id.img_third);

            tvTitle.setText(title);
            // Three or more URLs show the three-image row with the first three. Otherwise a
            // non-blank single URL shows the single image, and with neither, both image areas are
            // hidden. Sizing runs only for the visible layout.
            if (imgs != null && imgs.size() >= 3) {
                relaySingleImg.setVisibility(View.GONE);
                imgLayout.setVisibility(View.VISIBLE);
                NewsImageLoader.loadImageSimple(imgs.get(0), imgFirst, R.drawable.news_list_img_default, R.drawable.news_list_img_default);
                NewsImageLoader.loadImageSimple(imgs.get(1), imgSecond, R.drawable.news_list_img_default, R.drawable.news_list_img_default);
                NewsImageLoader.loadImageSimple(imgs.get(2), imgThird, R.drawable.news_list_img_default, R.drawable.news_list_img_default);
                adjustMultiImageParams(holder);
            } else if (StringUtil.isNotBlank(img)) {
                relaySingleImg.setVisibility(View.VISIBLE);
                imgLayout.setVisibility(View.GONE);
                NewsImageLoader.loadImageSimple(img, ivSubject, R.drawable.news_list_img_default, R.drawable.news_list_img_default);
                adjustSingleImageParams(holder);
            } else {
                relaySingleImg.setVisibility(View.GONE);
                imgLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any failure, such as a view missing from the layout or of another type, is logged,
            // and binding stops at that point.
            Logger3.logException(NewsItemUtil.class.getSimpleName(), "handleCommonItem", e);
        }
    }

    public static int getItemWidth(CachedViewHolder holder) {
        int width = holder.itemView.getWidth();
        // Before the item is laid out its width is 0, so the screen's short side is used instead.
        if(width <= 0){
            width = DeviceUtils.getScreenShortSide();
        }
        return width;
    }

    public static int getItemPadding(CachedViewHolder holder) {
        int padding = holder.itemView.getPaddingLeft() + holder.itemView.getPaddingRight();
        // If the view has no padding, twice the item padding dimension, in pixels, is assumed: one
        // for each side.
        if(padding <= 0){
            // 像素, 当没Padding时取资源值
            float dp = AppContextHolder.getContext().getResources().getDimension(R.dimen.news_common_item_padding);
            padding = (int) (dp * 2);
        }
        return padding;
    }
}

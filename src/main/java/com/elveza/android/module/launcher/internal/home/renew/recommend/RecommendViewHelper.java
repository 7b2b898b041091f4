/*
 * Sizes and fills the image, title and live-mark views of recommendation rows held in an
 * ItemViewHolder, and also formats counts and reads market and security code from items. Four
 * public static pixel sizes start from dimension resources and are shared by the whole process.
 * adjustImageGroupLayout may shrink them to fit the screen's short side, and adjustNewsImage and
 * adjustMaskImage then size single images from the same values. adjustNewsImage runs the group
 * computation only on its first call, guarded by sizeInitialized. The bind methods choose which
 * image containers are visible from an integer type and load URLs through the image utilities.
 */
package com.elveza.android.module.launcher.internal.home.renew.recommend;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.lib_image.ImageLoader;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.sdk.home.bean.dynamic.HomeRecommendItem;
import com.elveza.sdk.home.bean.dynamic.TypeBaseData;

import java.math.BigDecimal;
import java.util.List;

public class RecommendViewHelper {

    /**
     * Default width of each image in the three-image row; it is overwritten with a smaller value
     * when three images do not fit across the screen.
     */
    public static int itemImageWidth = (int) AppContextHolder.getContext()
            .getResources().getDimension(R.dimen.recommend_img_width);

    public static int groupImageHeight = (int) AppContextHolder.getContext()
            .getResources().getDimension(R.dimen.recommend_img_group_height);

    /**
     * Single-image height, read by adjustNewsImage and adjustMaskImage and overwritten together
     * with the group sizes when the row is shrunk.
     */
    public static int imageHeight = (int) AppContextHolder.getContext()
            .getResources().getDimension(R.dimen.recommend_img_height);

    /**
     * Starts from the same dimension as itemImageWidth but is a separate field, so the two must be
     * updated together, as adjustImageGroupLayout does.
     */
    public static int newsImageWidth = (int) AppContextHolder.getContext().getResources()
            .getDimension(R.dimen.recommend_img_width);

    /**
     * Total horizontal padding of a row, taken as twice the left-margin dimension and subtracted
     * from the screen width before images are fitted.
     */
    public static int horizontalMargin = (int) (AppContextHolder.getContext().getResources()
            .getDimension(R.dimen.dynamic_img_left_margin) * 2);


    /**
     * Height-to-width ratio fixed at class load from the default sizes and never recomputed, so
     * shrunk images keep the original aspect ratio.
     */
    private static float imageRatio = (imageHeight * 1.0f / newsImageWidth);

    /**
     * Set after the first adjustNewsImage call so that method runs the group-size computation only
     * once in the process.
     */
    private static boolean sizeInitialized = false;


    /**
     * 三图排列：屏幕宽度不足以放下默认宽度的三张图时，按比例缩小图片尺寸
     */
    public static void adjustImageGroupLayout(ItemViewHolder holder) {

        int width = itemImageWidth;
        int height = groupImageHeight;
        // Fallback gap of five 1dp units, used only when the images must shrink; 1dp is converted
        // to whole pixels before it is multiplied.
        int margin = ScreenUtils.dpToPx(1.0f) * 5;

        // Width left over after the padding and three default-width images. Example: short side
        // 400, padding 30 and width 110 give 400 - 30 - 330 = 40, which is more than two 1dp
        // units, so the gap becomes 20 and the default sizes stay.
        int space = (DeviceUtils.getScreenShortSide() - horizontalMargin - itemImageWidth * 3);
        if (space > ScreenUtils.dpToPx(1.0f) * 2) {
            margin = space / 2;
        } else {
            // Too little room, so the width left after the padding and two fixed gaps is shared
            // among three images. Example at 1 px per dp: short side 360 and padding 30 give (360
            // - 30 - 10) / 3 = 106 wide, and the height follows imageRatio.
            width = (DeviceUtils.getScreenShortSide() - horizontalMargin - margin * 2) / 3;
            height = (int) (width * imageRatio);

            // Writing the shrunk size back to all four statics makes later single-image sizing
            // match. On a later call the narrower width leaves positive space (360 - 30 - 318 =
            // 12), so the first branch runs and the gap becomes 6.
            imageHeight = height;
            newsImageWidth = width;

            itemImageWidth = width;
            groupImageHeight = height;
        }

        // Layout params are replaced only when the width differs, so rebinding an already sized
        // view skips setLayoutParams and the relayout it requests; height alone is never compared.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.getView(R.id.img_first)
                .getLayoutParams();
        if (params.width != width) {
            params.width = width;
            params.height = height;
            holder.getView(R.id.img_first).setLayoutParams(params);
        }
        // The second and third images also carry the gap as a left margin, so a margin change by
        // itself also triggers an update.
        params = (LinearLayout.LayoutParams) holder.getView(R.id.img_second).getLayoutParams();
        if ((params.width != width) || (params.leftMargin != margin)) {
            params.width = width;
            params.height = height;
            params.leftMargin = margin;
            holder.getView(R.id.img_second).setLayoutParams(params);
        }
        params = (LinearLayout.LayoutParams) holder.getView(R.id.img_third).getLayoutParams();
        if ((params.width != width) || (params.leftMargin != margin)) {
            params.width = width;
            params.height = height;
            params.leftMargin = margin;
            holder.getView(R.id.img_third).setLayoutParams(params);
        }
    }

    /**
     * Sizes the mask image to the current single-image size; the cast requires mask_img to sit
     * inside a RelativeLayout.
     */
    public static void adjustMaskImage(ItemViewHolder holder) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder
                .getView(R.id.mask_img).getLayoutParams();
        if (params.width != newsImageWidth) {
            params.width = newsImageWidth;
            params.height = imageHeight;
            holder.getView(R.id.mask_img).setLayoutParams(params);
        }
    }

    public static void adjustNewsImage(ItemViewHolder holder) {
        // The first call in the process computes the shared sizes through adjustImageGroupLayout,
        // so this holder must also contain the three group image views.
        if (!sizeInitialized) {
            adjustImageGroupLayout(holder);
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder
                .getView(R.id.news_img).getLayoutParams();
        if (params.width != newsImageWidth) {
            params.width = newsImageWidth;
            params.height = imageHeight;
            holder.getView(R.id.news_img).setLayoutParams(params);
        }

        // The flag only skips the call made here; three-image binds still call
        // adjustImageGroupLayout directly every time.
        sizeInitialized = true;

    }

    public static void setNewsTitleMaxLines(ItemViewHolder holder, int market) {
        // Market 1 allows three title lines, while 0 and 3 allow two; any other value leaves
        // whatever max lines an earlier bind set on this view.
        switch (market) {
            case 1:
                ((TextView) holder.getView(R.id.news_title)).setMaxLines(3);
                break;
            case 3:
            case 0:
                ((TextView) holder.getView(R.id.news_title)).setMaxLines(2);
                break;
        }
    }

    /**
     * 根据url加载大图
     */
    public static void loadCoverImage(String url, ItemViewHolder holder, int height) {
        // Both other image layouts are hidden first so only the big cover can show.
        holder.getView(R.id.news_img).setVisibility(View.GONE);
        holder.getView(R.id.img_group).setVisibility(View.GONE);

        if (TextUtils.isEmpty(url)) {
            holder.getView(R.id.fl_big_image).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.fl_big_image).setVisibility(View.VISIBLE);
            ImageView coverImage = (ImageView) holder.getView(R.id.cover_image);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) coverImage
                    .getLayoutParams();
            // The height is written into the cover view's existing params object.
            params.height = height;
            // Only a lowercase .gif ending selects animated loading; any other URL, including a
            // GIF link followed by a query string, goes through the static loader.
            if (url.endsWith(".gif")) {
                ImageLoader.with(AppContextHolder.getContext())
                        .asGif()
                        .load(url)
                        .placeholder(R.drawable.ic_news_default)
                        .error(R.drawable.ic_news_default)
                        .into(coverImage);
            } else {
                ImageUtil.loadImageWithPlaceholders(url, coverImage, R.drawable.ic_news_default,
                        R.drawable.ic_news_default);
            }
        }
    }

    /**
     * 根据type加载图片
     */
    public static void bindNewsImages(int type, List<String> imgUrls, ItemViewHolder holder) {
        // Type 1 needs at least one URL and type 3 at least three, or List.get throws; type 0
        // hides every image container, and any other type leaves visibility as it was.
        switch (type) {
            case 1:
                holder.getView(R.id.news_img).setVisibility(View.VISIBLE);
                holder.getView(R.id.img_group).setVisibility(View.GONE);

                holder.getView(R.id.fl_big_image).setVisibility(View.GONE);

                ImageUtil.loadImageWithPlaceholder(imgUrls.get(0),
                        (ImageView) holder.getView(R.id.news_img), R.drawable.ic_news_default);
                break;
            case 3:
                holder.getView(R.id.news_img).setVisibility(View.GONE);
                holder.getView(R.id.img_group).setVisibility(View.VISIBLE);

                holder.getView(R.id.fl_big_image).setVisibility(View.GONE);

                // Group sizes and gaps are recomputed before loading so the three views have
                // width, height and margin set.
                adjustImageGroupLayout(holder);

                ImageUtil.loadImageWithPlaceholder(imgUrls.get(0),
                        (ImageView) holder.getView(R.id.img_first), R.drawable.ic_news_default);
                ImageUtil.loadImageWithPlaceholder(imgUrls.get(1),
                        (ImageView) holder.getView(R.id.img_second), R.drawable.ic_news_default);
                ImageUtil.loadImageWithPlaceholder(imgUrls.get(2),
                        (ImageView) holder.getView(R.id.img_third), R.drawable.ic_news_default);
                break;
            case 0:
                holder.getView(R.id.news_img).setVisibility(View.GONE);
                holder.getView(R.id.img_group).setVisibility(View.GONE);

                holder.getView(R.id.fl_big_image).setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Same layout choice as bindNewsImages, but the big-image container is left untouched and each
     * load passes an extra third drawable to the loader.
     */
    public static void bindTextImages(int type, List<String> imgUrls, ItemViewHolder holder) {
        switch (type) {
            case 1:
                holder.getView(R.id.news_img).setVisibility(View.VISIBLE);
                holder.getView(R.id.img_group).setVisibility(View.GONE);

                ImageUtil.loadImageWithErrorFallback(imgUrls.get(0),
                        (ImageView) holder.getView(R.id.news_img), R.drawable.ic_news_default,
                        R.drawable.ic_news_default, R.drawable.ic_cfh_list_default);
                break;
            case 3:
                holder.getView(R.id.news_img).setVisibility(View.GONE);
                holder.getView(R.id.img_group).setVisibility(View.VISIBLE);

                adjustImageGroupLayout(holder);

                ImageUtil.loadImageWithErrorFallback(imgUrls.get(0),
                        (ImageView) holder.getView(R.id.img_first), R.drawable.ic_news_default,
                        R.drawable.ic_news_default, R.drawable.ic_cfh_list_default);
                ImageUtil.loadImageWithErrorFallback(imgUrls.get(1),
                        (ImageView) holder.getView(R.id.img_second), R.drawable.ic_news_default,
                        R.drawable.ic_news_default, R.drawable.ic_cfh_list_default);
                ImageUtil.loadImageWithErrorFallback(imgUrls.get(2),
                        (ImageView) holder.getView(R.id.img_third), R.drawable.ic_news_default,
                        R.drawable.ic_news_default, R.drawable.ic_cfh_list_default);
                break;
            case 0:
                holder.getView(R.id.news_img).setVisibility(View.GONE);
                holder.getView(R.id.img_group).setVisibility(View.GONE);
                break;
        }
    }

    public static void bindLiveMark(ItemViewHolder holder, int liveStatus) {
        TextView mark = (TextView) holder.getView(R.id.mark);
        // An exception from any step below is caught and printed, leaving the mark as far as the
        // steps before it had set it.
        try {
            mark.setCompoundDrawablePadding(ScreenUtils.dpToPx(6.0f));
            // Statuses 4, 1 and 3 each get their own color, label and skin icon; every other
            // status hides the mark.
            if (liveStatus == 4) {
                mark.setVisibility(View.VISIBLE);
                mark.setTextColor(Color.parseColor("#3381E3"));
                mark.setText("直播预告");
                Drawable drawable = SkinColors.getSkinDrawable(R.drawable.ic_home_elribex_video_previous);
                // setCompoundDrawables uses the drawable's own bounds, so they are set to the
                // intrinsic size first; with empty bounds the icon would not show.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
                mark.setCompoundDrawables(drawable, null, null, null);
            } else if (liveStatus == 1) {
                mark.setVisibility(View.VISIBLE);
                mark.setTextColor(Color.parseColor("#EA5504"));
                mark.setText("直播中");
                Drawable drawable = SkinColors.getSkinDrawable(R.drawable.ic_home_elribex_video_live);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
                mark.setCompoundDrawables(drawable, null, null, null);
            } else if (liveStatus == 3) {
                mark.setVisibility(View.VISIBLE);
                mark.setTextColor(Color.parseColor("#F5A623"));
                mark.setText("直播回顾");
                Drawable drawable = SkinColors.getSkinDrawable(R.drawable.ic_home_elribex_video_review);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
                mark.setCompoundDrawables(drawable, null, null, null);
            } else {
                mark.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * These getters cast holder views to their widget types; a layout whose view has another type
     * makes the cast throw ClassCastException.
     */
    public static TextView getSourceView(ItemViewHolder holder) {
        return (TextView) holder.getView(R.id.source);
    }

    public static TextView getCommentView(ItemViewHolder holder) {
        return (TextView) holder.getView(R.id.comment);
    }

    public static TextView getStockNameView(ItemViewHolder holder) {
        return (TextView) holder.getView(R.id.stock_name);
    }

    public static TextView getStockPriceView(ItemViewHolder holder) {
        return (TextView) holder.getView(R.id.stock_price);
    }

    public static LinearLayout getStockContentView(ItemViewHolder holder) {
        return (LinearLayout) holder.getView(R.id.stock_content);
    }

    public static ImageView getDeleteView(ItemViewHolder holder) {
        return (ImageView) holder.getView(R.id.delete);
    }

    /**
     * 数量达到一万时以"万"为单位，保留一位小数
     */
    public static String formatCount(int readNum) {
        // Example: 12345 becomes 1.2345 and rounds half up to 1.2万; 15550 gives 1.6万 and 99999
        // gives 10.0万. Below 10000, including negatives, the plain number is returned.
        if (readNum >= 10000) {
            double d = readNum;

            // valueOf goes through the double's decimal string, so rounding works on the shortest
            // printed form of the quotient.
            BigDecimal bigDecimal = BigDecimal.valueOf(d / 10000);
            bigDecimal = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);
            return bigDecimal.toString() + '万';
        } else {
            return readNum + "";
        }
    }

    public static int getMarket(HomeRecommendItem item){
        // Items whose data is null or not a TypeBaseData give market 0, which the bind methods
        // treat as no image with a two-line title.
        if(item.itemData instanceof TypeBaseData){
            TypeBaseData data = (TypeBaseData) item.itemData;
            return data.getMarket();
        }
        return 0;
    }



    public static String getSecurityCode(HomeRecommendItem item){
        // Falls back to an empty string when the data is null or not a TypeBaseData.
        if(item.itemData instanceof TypeBaseData){
            TypeBaseData data = (TypeBaseData) item.itemData;
            return data.getSecurityCode();
        }
        return "";
    }



}

/*
 * Static helpers shared by the news-style card adapters to size image views, choose which image
 * area is shown, load images, style the live-status tag and format counts and times. Image sizes
 * live in static fields read from dimension resources when the class loads. layoutImageGroup may
 * shrink those sizes to fit a narrow screen and writes the new values back, and layoutNewsImage
 * and layoutMaskImage then read the shared values, so the group layout should run first.
 * layoutNewsImage forces this on its first call through the layoutInitialized flag. Each method
 * finds views by id on the holder it gets, so the holder's layout must contain those ids.
 */
package com.elveza.android.module.launcher.internal.home.renew.dynamic;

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
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.sdk.home.bean.dynamic.HomeFollowItem;
import com.elveza.sdk.home.bean.dynamic.TypeBaseData;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * NewsItem中复用的逻辑
 */
public class NewsItemLayoutHelper {

    /** 默认推荐图的宽度 */
    public static int recommendImgWidth = (int) AppContextHolder.getContext().getResources().getDimension(R.dimen.recommend_img_width);

    /** 默认推荐图组的高度 */
    public static int recommendImgGroupHeight = (int) AppContextHolder.getContext().getResources().getDimension(R.dimen.recommend_img_group_height);

    /** 默认推荐图高度 */
    public static int recommendImgHeight = (int) AppContextHolder.getContext().getResources().getDimension(R.dimen.recommend_img_height);

    /** 默认推荐图的宽度 */
    public static int cardImgWidth = (int) AppContextHolder.getContext().getResources().getDimension(R.dimen.recommend_img_width);

    /** 图片组两侧边距之和 */
    public static int imgGroupSpacing = (int) (AppContextHolder.getContext().getResources().getDimension(R.dimen.dynamic_img_left_margin) * 2);

    /** 高宽比 */
    private static float imgAspectRatio = recommendImgHeight * 1.0f / cardImgWidth;

    /** layout是否已初始化 */
    private static boolean layoutInitialized = false;

    /** 日期格式化 */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm");

    /** 图片组 **/
    public static void layoutImageGroup(ItemViewHolder holder) {
        // The group starts from the resource sizes; the gap between the three images comes from
        // whatever width is left on the short side of the screen.
        int itemWidth = recommendImgWidth;
        int itemHeight = recommendImgGroupHeight;
        // 3张图组件的剩余间距
        int space = (DeviceUtils.getScreenShortSide() - imgGroupSpacing - recommendImgWidth * 3);
        // A default gap of 5dp, used only when the three images do not fit with room to spare.
        int newsImgSpacing = ScreenUtils.dpToPx(1.0F) * 5;
        // Example: short side 1080px, group margins 60px and image width 300px give a space of
        // 120px. That exceeds 2dp, so each of the two gaps becomes 60px and the image size stays
        // the same.
        if (space > ScreenUtils.dpToPx(1.0F) * 2) {
            newsImgSpacing = space / 2;
        } else {
            // 空间不足时按屏幕宽度重新计算图片尺寸
            itemWidth = (DeviceUtils.getScreenShortSide() - imgGroupSpacing - newsImgSpacing * 2) / 3;
            itemHeight = (int) (itemWidth * imgAspectRatio);
            // Writing back into the static fields makes every later call, including
            // layoutNewsImage and layoutMaskImage, use the shrunk size.
            recommendImgHeight = itemHeight;
            cardImgWidth = recommendImgWidth = itemWidth;
            recommendImgGroupHeight = itemHeight;
        }
        LinearLayout.LayoutParams firstParams = (LinearLayout.LayoutParams) holder.findView(R.id.img_first).getLayoutParams();
        // Params are reassigned only when the width differs, so a recycled holder that already has
        // the size is left alone; the first image has no left margin.
        if (firstParams.width != itemWidth) {
            firstParams.width = itemWidth;
            firstParams.height = itemHeight;
            holder.findView(R.id.img_first).setLayoutParams(firstParams);
        }
        LinearLayout.LayoutParams secondParams = (LinearLayout.LayoutParams) holder.findView(R.id.img_second).getLayoutParams();
        // The second and third images are also checked for their margin, since the gap can change
        // while the width stays the same.
        if (secondParams.width != itemWidth || secondParams.leftMargin != newsImgSpacing) {
            secondParams.width = itemWidth;
            secondParams.height = itemHeight;
            secondParams.leftMargin = newsImgSpacing;
            holder.findView(R.id.img_second).setLayoutParams(secondParams);
        }
        LinearLayout.LayoutParams thirdParams = (LinearLayout.LayoutParams) holder.findView(R.id.img_third).getLayoutParams();
        if (thirdParams.width != itemWidth || thirdParams.leftMargin != newsImgSpacing) {
            thirdParams.width = itemWidth;
            thirdParams.height = itemHeight;
            thirdParams.leftMargin = newsImgSpacing;
            holder.findView(R.id.img_third).setLayoutParams(thirdParams);
        }
    }

    /** 遮罩 **/
    public static void layoutMaskImage(ItemViewHolder holder) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.findView(R.id.mask_img).getLayoutParams();
        // Uses the shared card size, so it reflects any shrink made earlier by layoutImageGroup.
        if (params.width != cardImgWidth) {
            params.width = cardImgWidth;
            params.height = recommendImgHeight;
            holder.findView(R.id.mask_img).setLayoutParams(params);
        }
    }

    /** 单张图片 **/
    public static void layoutNewsImage(ItemViewHolder holder) {
        // The first call computes the shared sizes through the group layout, so the single image
        // picks up a shrunk size even before any three-image card is bound. On that call the
        // holder must also contain the three group image views.
        if (!layoutInitialized) {// 数据未初始化，在图片部分初始化数据
            layoutImageGroup(holder);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.findView(R.id.news_img).getLayoutParams();
        if (params.width != cardImgWidth) {
            params.width = cardImgWidth;
            params.height = recommendImgHeight;
            holder.findView(R.id.news_img).setLayoutParams(params);
        }
        // Set after the first run, so later calls skip the group layout and only size the single
        // image.
        layoutInitialized = true;
    }

    /** 标题 **/
    public static void setTitleMaxLines(ItemViewHolder holder, int type) {
        TextView title = (TextView) holder.findView(R.id.news_title);
        // Types 0 and 3 allow two lines and type 1 allows three; any other type keeps the line
        // limit the recycled view already had.
        if (type == 0 || type == 3) {
            title.setMaxLines(2);
        } else if (type == 1) {
            title.setMaxLines(3);
        }

    }

    /** load封面图 **/
    public static void loadCoverImage(String picPath, ItemViewHolder holder, int imageHeight) {
        // Hides the single image and the group first, so only the big cover can show; an empty
        // path hides the cover container too.
        holder.findView(R.id.news_img).setVisibility(View.GONE);
        holder.findView(R.id.img_group).setVisibility(View.GONE);
        if (TextUtils.isEmpty(picPath)) {
            holder.findView(R.id.fl_big_image).setVisibility(View.GONE);
        } else {
            holder.findView(R.id.fl_big_image).setVisibility(View.VISIBLE);
            ImageView coverImg = (ImageView) holder.findView(R.id.cover_image);
            ((RelativeLayout.LayoutParams) coverImg.getLayoutParams()).height = imageHeight;
            // The check is case-sensitive, so only paths ending exactly in ".gif" load as animated
            // GIFs. Other paths go through ImageUtil with the default image as both placeholder
            // and error image.
            if (picPath.endsWith(".gif")) {
                ImageLoader.with(AppContextHolder.getContext())
                        .asGif().load(picPath).placeholder(R.drawable.ic_news_default).error(R.drawable.ic_news_default)
                        .into(coverImg);
            } else {
                ImageUtil.loadImageWithPlaceholders(picPath, coverImg, R.drawable.ic_news_default, R.drawable.ic_news_default);
            }
        }
    }

    /** bind 图片组 **/
    public static void bindImageGroup(int imgCount, List<String> urlList, ItemViewHolder holder) {
        // Only counts 0, 1 and 3 are handled; any other count, such as 2, leaves all three
        // containers as they were. For 1 or 3, urlList must hold at least that many URLs or get
        // throws.
        switch (imgCount) {
            case 0:
                holder.findView(R.id.news_img).setVisibility(View.GONE);
                holder.findView(R.id.img_group).setVisibility(View.GONE);
                holder.findView(R.id.fl_big_image).setVisibility(View.GONE);
                break;
            case 1:
                holder.findView(R.id.news_img).setVisibility(View.VISIBLE);
                holder.findView(R.id.img_group).setVisibility(View.GONE);
                holder.findView(R.id.fl_big_image).setVisibility(View.GONE);
                ImageUtil.loadImageWithPlaceholder(urlList.get(0), (ImageView) holder.findView(R.id.news_img), R.drawable.ic_news_default);
                break;
            case 3:
                holder.findView(R.id.news_img).setVisibility(View.GONE);
                holder.findView(R.id.img_group).setVisibility(View.VISIBLE);
                holder.findView(R.id.fl_big_image).setVisibility(View.GONE);
                // Sizes the three views before their images are loaded.
                layoutImageGroup(holder);
                ImageUtil.loadImageWithPlaceholder(urlList.get(0), (ImageView) holder.findView(R.id.img_first), R.drawable.ic_news_default);
                ImageUtil.loadImageWithPlaceholder(urlList.get(1), (ImageView) holder.findView(R.id.img_second), R.drawable.ic_news_default);
                ImageUtil.loadImageWithPlaceholder(urlList.get(2), (ImageView) holder.findView(R.id.img_third), R.drawable.ic_news_default);
                break;
            default:
                break;
        }
    }

    /** bind 新闻图片 **/
    public static void bindNewsImage(int imgCount, List<String> urlList, ItemViewHolder holder) {
        // Same dispatch as bindImageGroup, but it leaves the big-image container untouched and
        // loads through the error-fallback loader with an extra drawable.
        switch (imgCount) {
            case 0:
                holder.findView(R.id.news_img).setVisibility(View.GONE);
                holder.findView(R.id.img_group).setVisibility(View.GONE);
                break;
            case 1:
                holder.findView(R.id.news_img).setVisibility(View.VISIBLE);
                holder.findView(R.id.img_group).setVisibility(View.GONE);
                ImageUtil.loadImageWithErrorFallback(urlList.get(0), (ImageView) holder.findView(R.id.news_img), R.drawable.ic_news_default, R.drawable.ic_news_default, R.drawable.ic_cfh_list_default);
                break;
            case 3:
                holder.findView(R.id.news_img).setVisibility(View.GONE);
                holder.findView(R.id.img_group).setVisibility(View.VISIBLE);
                layoutImageGroup(holder);
                ImageUtil.loadImageWithErrorFallback(urlList.get(0), (ImageView) holder.findView(R.id.img_first), R.drawable.ic_news_default, R.drawable.ic_news_default, R.drawable.ic_cfh_list_default);
                ImageUtil.loadImageWithErrorFallback(urlList.get(1), (ImageView) holder.findView(R.id.img_second), R.drawable.ic_news_default, R.drawable.ic_news_default, R.drawable.ic_cfh_list_default);
                ImageUtil.loadImageWithErrorFallback(urlList.get(2), (ImageView) holder.findView(R.id.img_third), R.drawable.ic_news_default, R.drawable.ic_news_default, R.drawable.ic_cfh_list_default);
                break;
            default:
                break;
        }
    }

    /** bind 直播标签 **/
    public static void bindLiveMark(ItemViewHolder holder, int liveMark) {
        TextView mark = (TextView) holder.findView(R.id.mark);
        try {
            // All the styling is inside a try, so any exception is printed and swallowed, which
            // may leave the tag partly updated.
            mark.setCompoundDrawablePadding(ScreenUtils.dpToPx(6.0F));
            // Marks 4, 1 and 3 show the preview, live and replay labels, each with its own colour
            // and icon; every other value hides the tag.
            if (liveMark == 4) {
                mark.setVisibility(View.VISIBLE);
                mark.setTextColor(Color.parseColor("#3381E3"));
                mark.setText("直播预告");
                Drawable drawable = SkinColors.getSkinDrawable(R.drawable.ic_home_elribex_video_previous);
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // its intrinsic size first.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                mark.setCompoundDrawables(drawable, null, null, null);
            } else if (liveMark == 1) {
                mark.setVisibility(View.VISIBLE);
                mark.setTextColor(Color.parseColor("#EA5504"));
                mark.setText("直播中");
                Drawable drawable = SkinColors.getSkinDrawable(R.drawable.ic_home_elribex_video_live);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                mark.setCompoundDrawables(drawable, null, null, null);
            } else if (liveMark == 3) {
                mark.setVisibility(View.VISIBLE);
                mark.setTextColor(Color.parseColor("#F5A623"));
                mark.setText("直播回顾");
                Drawable drawable = SkinColors.getSkinDrawable(R.drawable.ic_home_elribex_video_review);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                mark.setCompoundDrawables(drawable, null, null, null);
            } else {
                mark.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 来源 **/
    public static TextView getSourceView(ItemViewHolder holder) {
        // This getter and the ones below only look up and cast a view; the holder's layout must
        // contain that id with a matching view class.
        return (TextView) holder.findView(R.id.source);
    }

    /** 评论 **/
    public static TextView getCommentView(ItemViewHolder holder) {
        return (TextView) holder.findView(R.id.comment);
    }

    /** 股票名称 **/
    public static TextView getStockNameView(ItemViewHolder holder) {
        return (TextView) holder.findView(R.id.stock_name);
    }

    /** 股票价格 **/
    public static TextView getStockPriceView(ItemViewHolder holder) {
        return (TextView) holder.findView(R.id.stock_price);
    }

    /** 股票内容 **/
    public static LinearLayout getStockContentView(ItemViewHolder holder) {
        return (LinearLayout) holder.findView(R.id.stock_content);
    }

    /** 格式化数量 如果>=1w，转化为x.x万 */
    public static String formatCount(int count) {
        // Counts of 10000 and up are shown in units of ten thousand, rounded half-up to one
        // decimal: 12345 becomes "1.2万" and 99999 becomes "10.0万". Smaller counts, negative ones
        // included, come back as plain digits.
        if (count >= 10000) {
            String strCount = BigDecimal.valueOf(count / 10000.0).setScale(1, BigDecimal.ROUND_HALF_UP).toString();
            return strCount + "万";
        } else {
            return count + "";
        }
    }

    /** 格式化时间 */
    public static String formatTime(long time) {
        try {
            long now = System.currentTimeMillis();
            // Time elapsed since the timestamp, in milliseconds; a timestamp in the future gives a
            // negative value and so "刚刚".
            long instant = now - time;
            if (instant < 1000 * 60) {
                return "刚刚";
            } else if (instant < 1000 * 60 * 60) {
                // Integer division floors the minutes: 150000 ms ago gives "2分钟前".
                return instant / (1000 * 60) + "分钟前";
            }

            // Day and year are read in the GMT+8 zone. The calendar is first stepped back one day
            // to find yesterday's day of month, then reused for the timestamp.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
            int nowDay = calendar.get(Calendar.DAY_OF_MONTH);
            int nowYear = calendar.get(Calendar.YEAR);
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            int yesterday = calendar.get(Calendar.DAY_OF_MONTH);

            calendar.setTimeInMillis(time);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int year = calendar.get(Calendar.YEAR);

            // Under 24 hours with the same day of month gives only the hour and minute; the
            // elapsed-time bound keeps a date a month back with the same day number from matching.
            if (instant < 1000 * 60 * 60 * 24 && nowDay == day) {
                return DateUtils.HOUR_MINUTE_FORMAT.format(time);
            }
            // Under 48 hours on the day before shows "昨天" plus the hour and minute.
            if (instant < 1000 * 60 * 60 * 24 * 2 && day == yesterday) {
                return "昨天 " + DateUtils.HOUR_MINUTE_FORMAT.format(time);
            }
            // Older times show month, day and time when they fall in the current year, and
            // DateUtils.MINUTE_FORMAT otherwise.
            if (nowYear == year) {
                return timeFormat.format(time);
            } else {
                return DateUtils.MINUTE_FORMAT.format(time);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when formatting throws.
        return "";
    }

    /** 获取市场 */
    public static int getMarket2(HomeFollowItem homeFollowItem) {
        // homeFollowItem itself must be non-null; only itemData of type TypeBaseData yields a
        // market, and anything else gives 0.
        if (homeFollowItem.itemData instanceof TypeBaseData) {
            return ((TypeBaseData) homeFollowItem.itemData).getMarket();
        }
        return 0;
    }

    /** 获取股票代码 */
    public static String getSecurityCode2(HomeFollowItem homeFollowItem) {
        // Same check as getMarket2; data that is not TypeBaseData gives an empty code.
        if (homeFollowItem.itemData instanceof TypeBaseData) {
            return ((TypeBaseData) homeFollowItem.itemData).getSecurityCode();
        }
        return "";
    }
}

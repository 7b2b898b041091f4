/*
 * Static helpers that bind rows of the home recommendation feed and build the short texts shown on
 * them. For each row they adjust the RelativeLayout rules and padding around the title, choose
 * between a single image and a three-image group, and size those images from the screen's short
 * side. They also color tag texts through HomeFragment.tabIndexCache and fit author, count and
 * time texts onto one line by measuring them with StaticLayout. The image dimensions are shared
 * mutable statics: resizeImageGroup can shrink them, layoutNewsImage copies them onto the single
 * image, and refreshImageSizes reloads the width and margin from resources.
 */
package com.elveza.android.module.launcher.internal.home.recommend;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.module.launcher.internal.home.HomeFragment;
import com.elveza.android.module.launcher.internal.home.helpers.ViewCacheHolder;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.StringUtils3;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.GubaConfig;
import com.elveza.config.HomeConfig;
import com.elveza.sdk.home.bean.BaseFlowItem;
import com.elveza.sdk.home.bean.CFHStyleItem;
import com.elveza.sdk.home.bean.GubaItem;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class RecommendViewBinder {

    /**
     * Fixed 20dp height for the one-line topic tag, converted to pixels once when the class loads.
     */
    private static final int tagHeight = ScreenUtils.dpToPx(20F);
    /**
     * Starts as the resource width; resizeImageGroup overwrites it with a smaller width when three
     * images of this size do not fit across the screen, and refreshImageSizes restores it.
     */
    public static int imgWidth = (int) AppContextHolder.getContext().getResources().getDimension(R.dimen.recommend_img_width);//图片宽
    /**
     * Height of each image in the three-image group; replaced together with imgWidth when the
     * group is shrunk.
     */
    public static int imgGroupHeight = (int) AppContextHolder.getContext().getResources().getDimension(R.dimen.recommend_img_group_height);//列表三图高
    /**
     * Height given to the single image by layoutNewsImage; resizeImageGroup also rewrites it when
     * shrinking.
     */
    public static int imgHeight = (int) AppContextHolder.getContext().getResources().getDimension(R.dimen.recommend_img_height);//单图高
    /**
     * Width that layoutNewsImage compares against and applies to the single image, kept equal to
     * imgWidth after a shrink.
     */
    public static int imgWidthCurrent = (int) AppContextHolder.getContext().getResources().getDimension(R.dimen.recommend_img_width);//实际图片宽度
    /**
     * Resource margin doubled to get the space taken by the left and right row paddings together,
     * subtracted from the screen width before images are placed.
     */
    public static int leftMarginTotal = (int) (AppContextHolder.getContext().getResources().getDimension(R.dimen.recommend_left_margin) * 2); //主页每行左右padding的总和
    /**
     * Computed once from the initial height and width and never updated, so every shrink keeps the
     * starting proportion; for example, 75 by 100 pixels gives 0.75, and a new width of 90 gets a
     * height of 67.
     */
    private static float imageRatio = imgHeight * 1.0f / imgWidthCurrent; //图片宽高比的缓存
    /**
     * Set by the first layoutNewsImage call, after which that method stops calling
     * resizeImageGroup; nothing in this class clears it again.
     */
    private static boolean imageSizeApplied = false; //确保手机屏幕还未变化，cache始终有用


    /**
     * 左侧内容区与标题的布局调整，上下padding取自配置
     */
    public static void layoutNewsItemWithImage(ViewCacheHolder holder, int layoutType, int titleLineCount, boolean compact) {
        // The layout params are cast without a check by getLayoutParamsOf, so these views must
        // exist in the holder and sit inside a RelativeLayout, or the assignment throws
        // ClassCastException.
        RelativeLayout.LayoutParams bottomParams = getLayoutParamsOf(holder.findView(R.id.news_left_bottom));
        RelativeLayout.LayoutParams contentParams = getLayoutParamsOf(holder.findView(R.id.img_left_content));
        TextView title = (TextView) holder.findView(R.id.news_title);
        RelativeLayout.LayoutParams titleParams = getLayoutParamsOf(title);
        int paddingTop = ScreenUtils.dpToPx(HomeConfig.customPadding.get().intValue());
        // Bottom padding is the configured dp value less 6dp, in pixels; a configured 12 gives
        // 12dp on top and 6dp below.
        int paddingBottom = ScreenUtils.dpToPx(HomeConfig.customPadding.get().intValue()) - ScreenUtils.dpToPx(6F);
        // Only types 0, 1 and 3 change rules; any other type keeps the recycled view's existing
        // rules and still gets the padding below. Passing 0 to addRule removes a rule, while any
        // non-zero value, such as the view ids used here, switches on a boolean rule like
        // CENTER_VERTICAL.
        switch (layoutType) {
            case 0:
                title.setMaxLines(2);
                contentParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                contentParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                break;
            case 1:
                title.setMaxLines(3);
                // A title of three or more lines decides the row's height, so the content wraps
                // and the centering and alignment rules left by an earlier bind are cleared.
                if (titleLineCount >= 3) {
                    contentParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    contentParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                    titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                    bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                } else {//与单图等高
                    // A shorter title gets a content box as tall as the single image plus 4dp in
                    // compact mode or 8dp otherwise. The title is pinned to its top and the bottom
                    // row to its bottom, and BELOW is dropped so it does not compete with
                    // ALIGN_PARENT_BOTTOM.
                    contentParams.height = AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.recommend_img_height)
                            + ScreenUtils.dpToPx(compact ? 4 : 8);
                    contentParams.addRule(RelativeLayout.CENTER_VERTICAL, R.id.root);
                    titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, R.id.img_left_content);
                    bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.img_left_content);
                    bottomParams.addRule(RelativeLayout.BELOW, 0);
                }
                break;
            case 3:
                contentParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                contentParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                title.setMaxLines(2);
                break;
            default:
                break;
        }
        // Padding is applied after the switch, so it is set for every layoutType, including
        // unhandled ones.
        holder.itemView.setPadding(holder.itemView.getPaddingLeft(), paddingTop, holder.itemView.getPaddingRight(), paddingBottom);
    }

    /**
     * 紧凑样式的左侧内容区与标题布局调整
     */
    public static void layoutNewsItemPadded(ViewCacheHolder holder, int layoutType, int titleLineCount) {
        // Compact twin of layoutNewsItemWithImage: the top padding is a fixed 4dp and the bottom
        // padding is 0 instead of coming from HomeConfig.
        RelativeLayout.LayoutParams bottomParams = getLayoutParamsOf(holder.findView(R.id.news_left_bottom));
        RelativeLayout.LayoutParams contentParams = getLayoutParamsOf(holder.findView(R.id.img_left_content));
        TextView title = (TextView) holder.findView(R.id.news_title);
        RelativeLayout.LayoutParams titleParams = getLayoutParamsOf(title);
        int paddingTop = ScreenUtils.dpToPx(4F);
        int paddingBottom = 0;
        switch (layoutType) {
            case 0:
                title.setMaxLines(2);
                contentParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                contentParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                break;
            case 1:
                title.setMaxLines(3);
                if (titleLineCount >= 3) {
                    contentParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    contentParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                    titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                    bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                } else {//与单图等高
                    // The compact box adds only 4dp to the image height, and the 2dp bottom
                    // padding set just below applies to this short-title case alone.
                    contentParams.height = AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.recommend_img_height)
                            + ScreenUtils.dpToPx(4F);
                    contentParams.addRule(RelativeLayout.CENTER_VERTICAL, R.id.root);
                    titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, R.id.img_left_content);
                    bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.img_left_content);
                    bottomParams.addRule(RelativeLayout.BELOW, 0);
                    paddingBottom = ScreenUtils.dpToPx(2F);
                }
                break;
            case 3:
                contentParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                contentParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                title.setMaxLines(2);
                break;
            default:
                break;
        }
        holder.itemView.setPadding(holder.itemView.getPaddingLeft(), paddingTop, holder.itemView.getPaddingRight(), paddingBottom);
    }

    public static void applyItemPadding(ViewCacheHolder holder) {
        // Applies the same configured dp value to top and bottom, leaving the horizontal padding
        // as it was.
        int padding = ScreenUtils.dpToPx(HomeConfig.customPadding.get().intValue());
        holder.itemView.setPadding(holder.itemView.getPaddingLeft(), padding, holder.itemView.getPaddingRight(), padding);
    }

    public static <T> T getLayoutParamsOf(View v) {
        // Unchecked generic cast: the target type is inferred from the caller's assignment, so a
        // mismatch fails at the caller, not here.
        return (T) v.getLayoutParams();
    }

    /**
     * Picks the image layout from the list size. An empty or null list hides both image views. One
     * or two images show only the first URL in the single view, and the title gets three lines
     * when templateIndex is 3 or more. Three or more images size the group and load the first
     * three URLs, ignoring the rest.
     */
    public static void bindNewsImages(int templateIndex, List<String> imageList, ViewCacheHolder holder) {
        TextView title = (TextView) holder.findView(R.id.news_title);
        if (CollectionUtils.isEmpty(imageList)) {
            // The title may be absent and is checked, but the image views are used without a null
            // check.
            if (title != null) {
                title.setMaxLines(2);
            }
            holder.setVisible(R.id.news_img, false).setVisible(R.id.img_group, false);
        } else {
            if (imageList.size() < 3) {
                if (title != null) {
                    if (templateIndex >= 3) {
                        title.setMaxLines(3);
                    } else {
                        title.setMaxLines(2);
                    }
                }
                holder.setVisible(R.id.news_img, true)
                        .setVisible(R.id.img_group, false);
                String url = imageList.get(0);
                ImageUtil.loadImageWithPlaceholder(url, (ImageView) holder.findView(R.id.news_img), R.drawable.ic_news_default);
            } else if (imageList.size() >= 3) {//三图显示
                if (title != null) {
                    title.setMaxLines(2);
                }
                holder.setVisible(R.id.news_img, false)
                        .setVisible(R.id.img_group, true);
                // The group is resized before the images load, so the three views already have
                // their final widths.
                RecommendViewBinder.resizeImageGroup(holder);

                ImageUtil.loadImageWithPlaceholder(imageList.get(0), (ImageView) holder.findView(R.id.img_first), R.drawable.ic_news_default);
                ImageUtil.loadImageWithPlaceholder(imageList.get(1), (ImageView) holder.findView(R.id.img_second), R.drawable.ic_news_default);
                ImageUtil.loadImageWithPlaceholder(imageList.get(2), (ImageView) holder.findView(R.id.img_third), R.drawable.ic_news_default);
            }
        }
    }

    /**
     * Same size rules as bindNewsImages, keyed on styleType, but the images go through the loader
     * that takes an extra fallback drawable for failed loads.
     */
    public static void bindCfhImages(int styleType, List<String> imageList, ViewCacheHolder holder) {
        TextView title = (TextView) holder.findView(R.id.news_title);
        if (CollectionUtils.isEmpty(imageList)) {
            holder.setVisible(R.id.news_img, false).setVisible(R.id.img_group, false);
            if (title != null) {
                title.setMaxLines(2);
            }
        } else {
            if (imageList.size() < 3) {
                if (title != null) {
                    if (styleType >= 3) {
                        title.setMaxLines(3);
                    } else {
                        title.setMaxLines(2);
                    }
                }
                holder.setVisible(R.id.news_img, true)
                        .setVisible(R.id.img_group, false);
                ImageUtil.loadImageWithErrorFallback(imageList.get(0), (ImageView) holder.findView(R.id.news_img),
                        R.drawable.ic_news_default, R.drawable.ic_news_default, R.drawable.ic_cfh_list_default);
            } else if (imageList.size() >= 3) {//三图显示
                if (title != null) {
                    title.setMaxLines(2);
                }
                holder.setVisible(R.id.news_img, false)
                        .setVisible(R.id.img_group, true);
                // Sizing the group first keeps the three images in step with any shrink computed
                // from the current screen width.
                RecommendViewBinder.resizeImageGroup(holder);

                ImageUtil.loadImageWithErrorFallback(imageList.get(0), (ImageView) holder.findView(R.id.img_first),
                        R.drawable.ic_news_default, R.drawable.ic_news_default, R.drawable.ic_cfh_list_default);
                ImageUtil.loadImageWithErrorFallback(imageList.get(1), (ImageView) holder.findView(R.id.img_second),
                        R.drawable.ic_news_default, R.drawable.ic_news_default, R.drawable.ic_cfh_list_default);
                ImageUtil.loadImageWithErrorFallback(imageList.get(2), (ImageView) holder.findView(R.id.img_third),
                        R.drawable.ic_news_default, R.drawable.ic_news_default, R.drawable.ic_cfh_list_default);
            }
        }
    }

    public static void resizeImageGroup(ViewCacheHolder holder) {
        int currentWidth = imgWidth;
        int currentHeight = imgGroupHeight;

        // Space left over once the row margins and three images of the current width are taken
        // out. For example, a 1080 px short side, 60 px of margins and 320 px images leave 60 px.
        int rightMargin = DeviceUtils.getScreenShortSide() - leftMarginTotal - imgWidth * 3;

        int spaceWidth = 5 * ScreenUtils.dpToPx(1); //多图大图间空隙宽度，默认图间距
        // More than 2dp left over is split into two equal gaps, so 60 px gives 30 px between
        // images and the image size stays the same.
        if (rightMargin > ScreenUtils.dpToPx(1) * 2) {
            spaceWidth = rightMargin / 2;
        } else {
            //平均分配宽高
            currentWidth = (DeviceUtils.getScreenShortSide() - leftMarginTotal - spaceWidth * 2) / 3;
            currentHeight = (int) (imageRatio * currentWidth);//计算新的高度，保持宽高比
            // Writing the shrunk size back into the statics lets later single-image rows and later
            // groups use it without working it out again.
            imgHeight = currentHeight;
            imgWidthCurrent = currentWidth;
            imgWidth = currentWidth;
            imgGroupHeight = currentHeight;
        }
        LinearLayout.LayoutParams params0 = (LinearLayout.LayoutParams) holder.findView(R.id.img_first).getLayoutParams();
        // Layout params are reapplied only when they differ, which spares recycled views that are
        // already sized from an extra layout request; the first image has no left gap.
        if (params0.width != currentWidth) {
            params0.width = currentWidth;
            params0.height = currentHeight;
            holder.findView(R.id.img_first).setLayoutParams(params0);
        }

        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) holder.findView(R.id.img_second).getLayoutParams();
        if (params1.width != currentWidth || params1.leftMargin != spaceWidth) {
            params1.width = currentWidth;
            params1.height = currentHeight;
            params1.leftMargin = spaceWidth;
            holder.findView(R.id.img_second).setLayoutParams(params1);
        }

        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) holder.findView(R.id.img_third).getLayoutParams();
        if (params2.width != currentWidth || params2.leftMargin != spaceWidth) {
            params2.width = currentWidth;
            params2.height = currentHeight;
            params2.leftMargin = spaceWidth;
            holder.findView(R.id.img_third).setLayoutParams(params2);
        }
    }

    public static void layoutNewsImage(ViewCacheHolder holder) {
        // The first call runs resizeImageGroup, so that holder must also contain the three group
        // image views, which are looked up without a null check.
        if (!imageSizeApplied) {//宽高变化
            resizeImageGroup(holder);
        }
        RelativeLayout.LayoutParams params = RecommendViewBinder.getLayoutParamsOf(holder.findView(R.id.news_img));
        // Only the width is compared, and a change in it is taken as a sign that the screen width
        // changed; the height is set with it.
        if (params.width != imgWidthCurrent) {//手机屏幕宽度变化
            params.width = imgWidthCurrent;
            params.height = imgHeight;
            holder.findView(R.id.news_img).setLayoutParams(params);
        }
        imageSizeApplied = true;
    }

    /**
     * 及股，资讯标签颜色解析。
     */
    public static void setSkinTextColor(TextView tv, String skinColorText) {
        // An empty color name leaves the text color untouched.
        if (TextUtils.isEmpty(skinColorText)) {
            return;
        }
        try {
            // The key adds a suffix for the current skin, so the same name is cached once per
            // theme; for example, "red" under BLACK is stored as "red_black".
            String key;
            if (SkinManager.getCurrentTheme() == SkinTheme.BLACK) {
                key = skinColorText + "_black";
            } else if (SkinManager.getCurrentTheme() == SkinTheme.WHITE) {
                key = skinColorText + "_white";
            } else {
                key = skinColorText + "_default";
            }

            int color;
            // The cache is shared with parseSkinColor, and both fill it the same way, so either
            // method can reuse the other's entry.
            if (HomeFragment.tabIndexCache.get(key) == null) {
                Resources res = AppContextHolder.getContext().getResources();
                // A value starting with "#" is parsed as a hex color. Any other value is looked up
                // as a color resource named em_skin_color_ plus the value with hyphens turned into
                // underscores, so "a-b" becomes em_skin_color_a_b.
                if (skinColorText.startsWith("#")) {
                    color = Color.parseColor(skinColorText);
                } else {
                    //非#开头时按名称查找em_skin_color_颜色资源
                    int id = res.getIdentifier("em_skin_color_" + skinColorText.replace("-", "_"), "color", AppContextHolder.getContext().getPackageName());
                    color = SkinManager.getCurrentTheme().getColor(id);
                }
                HomeFragment.tabIndexCache.put(key, color);
            } else {
                color = HomeFragment.tabIndexCache.get(key);
            }

            tv.setTextColor(color);
        } catch (Exception e) {
            // A value that cannot be parsed is printed and leaves the view's color as it was, and
            // nothing is cached for it.
            e.printStackTrace();
        }
    }

    /**
     * 标签Background
     *
     * @param topicTextView tv
     * @param strokeColor   描边颜色
     * @param fillColor     填充色
     * @param strokeWidth   描边width
     * @param radius        圆角（dp）
     */
    public static void setRoundedBackground(View topicTextView, final int strokeColor, final int fillColor, final int strokeWidth, final int radius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // Only the corner radius is converted from dp; strokeWidth is passed to setStroke
        // unchanged, as pixels.
        gradientDrawable.setCornerRadius(ScreenUtils.dpToPx(radius));
        gradientDrawable.setStroke(strokeWidth, strokeColor);
        gradientDrawable.setColor(fillColor);
        // Replaces any background the view had, because a new drawable is created on every call.
        topicTextView.setBackgroundDrawable(gradientDrawable);
    }

    public static void setLiveStatusIcon(TextView liveStateTV, int state) {
        try {
            liveStateTV.setCompoundDrawablePadding(ScreenUtils.dpToPx(6));
            // States 4, 1 and 3 each show the view with their own left icon; every other state
            // hides it.
            if (state == 4) {
                liveStateTV.setVisibility(View.VISIBLE);
                liveStateTV.setTextColor(Color.parseColor(""));
                liveStateTV.setText("");
                Drawable drawable = SkinColors.getDrawable(R.drawable.ic_home_elribex_video_previous);
                // setCompoundDrawables, unlike the IntrinsicBounds variant, draws with the bounds
                // the drawable already has, so the bounds are set to its intrinsic size first.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                liveStateTV.setCompoundDrawables(drawable, null, null, null);
            } else if (state == 1) {
                liveStateTV.setVisibility(View.VISIBLE);
                liveStateTV.setTextColor(Color.parseColor(""));
                liveStateTV.setText("");
                Drawable drawable = SkinColors.getDrawable(R.drawable.ic_home_elribex_video_live);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                liveStateTV.setCompoundDrawables(drawable, null, null, null);
            } else if (state == 3) {
                liveStateTV.setVisibility(View.VISIBLE);
                liveStateTV.setTextColor(Color.parseColor(""));
                liveStateTV.setText("");
                Drawable drawable = SkinColors.getDrawable(R.drawable.ic_home_elribex_video_review);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                liveStateTV.setCompoundDrawables(drawable, null, null, null);
            } else {
                liveStateTV.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // An exception is printed and leaves the view in whatever state the steps before it
            // reached.
            e.printStackTrace();
        }
    }

    /**
     * 资讯底部标签，按elements描述的文案颜色着色
     */
    public static void setElementsText(TextView tv, List<BaseFlowItem.Element> elements, String defaultColor, String postfix) {
        String whiteSpace = StringResUtil.getString3(R.string.blank);
        // With the tag switch off or no elements, the method returns before touching the view, so
        // a recycled view keeps its previous text.
        if (!HomeConfig.showRecommendTag.get() || CollectionUtils.isEmpty(elements))
            return;

        StringBuilder builder = new StringBuilder();
        // Joins the texts with the blank string resource, putting a separator even after a blank
        // text, and adds the postfix after the last element; the postfix never gets a color span.
        for (int i = 0; i < elements.size(); i++) {
            String text = elements.get(i).getText();
            if (StringUtil.isNotBlank(text)) {
                builder.append(text);
            }
            if (i != elements.size() - 1) {//不是最后一个做拼接
                builder.append(whiteSpace);
            } else {//最后一个做固定拼接
                if (StringUtil.isNotBlank(postfix)) {
                    builder.append(whiteSpace).append(postfix);
                }
                break;
            }
        }
        SpannableStringBuilder spannableString = new SpannableStringBuilder(builder);
        int from = 0;
        for (int i = 0; i < elements.size(); i++) {
            BaseFlowItem.Element element = elements.get(i);
            String colorText = element.getColor();
            String text = element.getText();
            if (StringUtil.isNotBlank(text)) {
                // Searching from the end of the previous match keeps repeated texts in order, so
                // two "A" elements color the first and then the second occurrence instead of the
                // first one twice.
                int startPosition = builder.indexOf(text, from);
                from = startPosition + text.length();
                if (StringUtil.isBlank(colorText)) {
                    // An element with no color of its own uses defaultColor, and with no default
                    // it stays uncolored. setTagList passes null, so only elements that carry
                    // their own color are tinted.
                    if (StringUtil.isBlank(defaultColor)) continue;
                    colorText = defaultColor;
                }
                // A failed lookup returns -1, which as an ARGB int is opaque white.
                int color = parseSkinColor(colorText);
                int endPosition = startPosition + text.length();
                spannableString.setSpan(new ForegroundColorSpan(color), startPosition, endPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        tv.setText(spannableString);
    }


    public static void setTagList(TextView tv, List<BaseFlowItem.Element> elements, String postfixDefault) {
        // Elements take priority over the postfix. The postfix alone is shown as plain text, and
        // with neither the view is hidden.
        if (!CollectionUtils.isEmpty(elements)) {
            tv.setVisibility(View.VISIBLE);
            setElementsText(tv, elements, null, postfixDefault);
        } else if (StringUtil.isNotBlank(postfixDefault)) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(postfixDefault);
            tv.requestLayout();
            tv.invalidate();
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    public static int parseSkinColor(String colorText) {
        // -1 is returned for an empty value and for any exception during parsing or lookup.
        int color = -1;
        if (TextUtils.isEmpty(colorText)) {
            return color;
        }
        try {
            String key;
            if (SkinManager.getCurrentTheme() == SkinTheme.BLACK) {
                key = colorText + "_black";
            } else if (SkinManager.getCurrentTheme() == SkinTheme.WHITE) {
                key = colorText + "_white";
            } else {
                key = colorText + "_default";
            }
            // The lookup and caching match setSkinTextColor, including the per-theme key, but the
            // color is returned instead of applied.
            if (HomeFragment.tabIndexCache.get(key) == null) {
                Resources res = AppContextHolder.getContext().getResources();
                if (colorText.startsWith("#")) {
                    color = Color.parseColor(colorText);
                } else {
                    int id = res.getIdentifier("em_skin_color_" + colorText.replace("-", "_"), "color", AppContextHolder.getContext().getPackageName());
                    color = SkinManager.getCurrentTheme().getColor(id);
                }
                HomeFragment.tabIndexCache.put(key, color);
            } else {
                color = HomeFragment.tabIndexCache.get(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
            color = -1;
        }
        return color;
    }

    public static void setTagText(TextView recommend_tag, String text, String color) {
        // The tag is shown only when the HomeConfig switch is on and the text is non-empty;
        // otherwise it is hidden.
        if (HomeConfig.showRecommendTag.get() && !StringUtils3.isEmpty(text)) {
            if (StringUtils3.isEmpty(color)) {
                color = "";  //默认颜色
            }
            recommend_tag.setVisibility(View.VISIBLE);
            recommend_tag.setText(text);
            applyTextColor(recommend_tag, color);
        } else {
            recommend_tag.setVisibility(View.GONE);
        }
    }

    /**
     * Resolves the color the same way as parseSkinColor but skips the cache, so each call looks it
     * up again.
     */
    public static void applyTextColor(TextView tv, String colorText) {
        if (TextUtils.isEmpty(colorText))
            return;

        try {
            Resources res = AppContextHolder.getContext().getResources();
            int color;
            if (colorText.startsWith("#")) {
                color = Color.parseColor(colorText);
            } else {
                //非#开头时按名称查找em_skin_color_颜色资源
                int id = res.getIdentifier("em_skin_color_" + colorText.replace("-", "_"), "color", AppContextHolder.getContext().getPackageName());
                color = SkinManager.getCurrentTheme().getColor(id);
            }
            tv.setTextColor(color);
            tv.requestLayout();
            tv.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String formatCount(int num) {
        // Values from 10000 up are shown in units of ten thousand with one decimal, rounded half
        // up (rounding mode 4); 12500 becomes 1.25 and then "1.3". Smaller values, including
        // negative ones, are printed as they are.
        if (num >= 10000) {
            BigDecimal b = new BigDecimal(num / 10000.0d);
            return b.setScale(1, 4).toString() + "";
        }

        return num + "";
    }

    public static long parseTimeMillis(String timeStr) {
        // Parses with the device's default time zone and returns 0 when the text does not match
        // the pattern.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date recordDate = null;
        try {
            recordDate = sdf.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0L;
        }
        return recordDate.getTime();
    }

    /**
     * 过滤话题无用字符串
     *
     * @param str 原始字符串
     * @return 返回过滤后字符串
     */
    public static String stripHtml(String str) {
        // Null is passed through. Otherwise the text is trimmed and newlines and the &#160; entity
        // are removed; each pattern is treated as a regular expression.
        if (str == null)
            return str;
        return str.trim()
                .replaceAll("", "")
                .replaceAll("", "")
                .replaceAll("\n", "")
                .replaceAll("", "")
                .replaceAll("&#160;", "");
    }

    public static void setBoldText(TextView v, boolean isStrong) {
        if (isStrong) {
            // A null typeface with a style asks the view for the default typeface in that style.
            v.setTypeface(null, Typeface.BOLD);
        } else {
            v.setTypeface(null, Typeface.NORMAL);
        }
    }

    public static void openUrl(Context context, String url) {
        // Opens the given URL through the router, navigating from the caller's context.
        Router.newBuilder("", "")
                .with("url", url)
                .with("leftBtn", "")
                .with("themeType", "")
                .navigate(context);
    }

    /**
     * 一行型话题标签
     */
    public static void setTopicTag(TextView tag, String topic, final String url, final BaseFlowItem raw) {
        // The visibility, layout params and background are reset before checking the topic, so a
        // recycled tag never shows an earlier row's topic when this one has none.
        tag.setVisibility(View.GONE);
        tag.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tag.setBackgroundResource(0);
        if (StringUtil.isNotBlank(topic)) {
            // These params are the LinearLayout ones set a few lines up, so the cast matches them.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tag.getLayoutParams();
            lp.height = tagHeight;
            lp.rightMargin = ScreenUtils.dpToPx(5F);
            tag.setGravity(Gravity.CENTER);
            tag.setVisibility(View.VISIBLE);
            tag.setMaxEms(8);
            tag.setLines(1);
            tag.setEllipsize(TextUtils.TruncateAt.END);
            tag.setTextColor(SkinColors.getColor(R.color.em_skin_color_57));
            tag.setBackgroundColor(SkinManager.getCurrentTheme().getColor(R.color.em_skin_color_7));
            // The topic is wrapped in spaces and hash marks and cut to one line of at most 8 ems,
            // with an ellipsis at the end.
            tag.setText(" #" + topic + "# ");
            if (StringUtil.isNotBlank(url)) {
                tag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // The tracking event depends on the item's class, and other item types
                        // send none. The URL is then turned into a topic detail link by GubaConfig
                        // before navigation.
                        if (raw instanceof CFHStyleItem) {//资讯
                            Tracking.newEvent("dongtai.topic.cfh", v).send();
                        } else if (raw instanceof GubaItem) {//及股
                            Tracking.newEvent("dongtai.topic.guba", v).send();
                        }
                        openTopicUrl(v.getContext(), GubaConfig.createTopicDetailV2Url(url));
                    }
                });
            }
        }
    }

    /**
     * 及股，资讯有话题标签跳转
     */
    public static void openTopicUrl(Context context, String url) {
        // Navigation starts from the application context rather than the context passed in, with a
        // transparent title bar.
        Router.newBuilder("", "")
                .with("url", url)
                .with("leftBtn", "")
                .with("titleBarType", "trans")
                .navigate(AppContextHolder.getContext());
    }


    public static void refreshImageSizes() {
        // Reloads only the width and the margin total. imgHeight, imgGroupHeight, imgWidthCurrent
        // and imageSizeApplied keep the values they had.
        imgWidth = (int) AppContextHolder.getContext().getResources().getDimension(R.dimen.recommend_img_width);//图片宽
        leftMarginTotal = (int) (AppContextHolder.getContext().getResources().getDimension(R.dimen.recommend_left_margin) * 2); //主页每行左右padding的总和
    }

    public static String buildCountText(int commentNum, int clickNum) {
        StringBuilder builder = new StringBuilder();
        // With three or more comments, the click count is shown only above 10000 and is followed
        // by the comment count. With fewer comments, any positive click count is shown alone, and
        // otherwise the result is empty. For example, 5 comments and 20000 clicks give "2.0", a
        // blank, then "5".
        if (commentNum >= 3) {
            if (clickNum > 10000) {
                builder.append(RecommendViewBinder.formatCount(clickNum));
                builder.append("");
                builder.append(StringResUtil.getString3(R.string.blank));
            }
            builder.append(RecommendViewBinder.formatCount(commentNum));
            builder.append("");
        } else if (clickNum > 0) {
            builder.append(RecommendViewBinder.formatCount(clickNum));
            builder.append("");
        }
        return builder.toString();
    }

    public static void bindRecommendTime(TextView recommendTime, long timeStamp) {
        String listTimeType = HomeConfig.showHotRecommendListTime.get();

        // A config value of "3" chooses relative time, "2" chooses the topic-style time, and any
        // other value or a timestamp of 0 or less hides the view.
        if (timeStamp > 0 && (TextUtils.equals(listTimeType, "2") || TextUtils.equals(listTimeType, "3"))) {
            recommendTime.setVisibility(View.VISIBLE);
            recommendTime.setText(TextUtils.equals(listTimeType, "3") ? formatRelativeTime(timeStamp) : formatTopicTime(timeStamp));
        } else {
            recommendTime.setVisibility(View.GONE);
        }
    }

    public static String formatRecommendTime(long timeStamp) {
        // Same selection as bindRecommendTime, but the text is returned, or an empty string where
        // that method would hide the view.
        String listTimeType = HomeConfig.showHotRecommendListTime.get();
        String time = "";
        if (timeStamp > 0 && (TextUtils.equals(listTimeType, "2") || TextUtils.equals(listTimeType, "3"))) {
            time = TextUtils.equals(listTimeType, "3") ? formatRelativeTime(timeStamp) : formatTopicTime(timeStamp);
        }
        return time;
    }

    /**
     * 创建多久之前的字
     */
    private static String formatRelativeTime(long date) {
        // A timestamp in the future gives a negative offset and falls into the first branch. Under
        // an hour, whole minutes are printed, so 25 minutes 30 seconds becomes "25"; under 12
        // hours, whole hours.
        long offset = System.currentTimeMillis() - date;
        if (offset < 10 * 60 * 1000) { //10分钟内
            return "\u521a\u521a";
        } else if (offset < 60 * 60 * 1000) {//一小时以内
            long minutes = offset / (1000 * 60);
            return minutes + "";
        } else if (offset < 12 * 60 * 60 * 1000) {//12小时以内
            long hour = offset / (1000 * 60 * 60);
            return hour + "";
        } else {
            return "";
        }
    }


    /**
     * 话题模板创建时间转换
     */
    private static String formatTopicTime(long unixTimeStamp) {
        try {
            long currentTime = System.currentTimeMillis();
            // Minutes and hours work as in formatRelativeTime, but hours are counted up to 24.
            // Every threshold is an int product well inside the int range.
            long offset = currentTime - unixTimeStamp;
            if (offset < 10 * 60 * 1000) { //10分钟内
                return "\u521a\u521a";
            } else if (offset < 60 * 60 * 1000) {//一小时以内
                long minutes = offset / (1000 * 60);
                return minutes + "";
            } else if (offset < 24 * 60 * 60 * 1000) {//24小时以内
                long hour = offset / (1000 * 60 * 60);
                return hour + "";
            } else {
                // Moves the timestamp to 23:59:59.999 of its own day in GMT+8, so the gap to now
                // counts calendar days in that zone rather than elapsed hours.
                Calendar nearZero = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
                nearZero.setTimeInMillis(unixTimeStamp);
                nearZero.set(Calendar.HOUR_OF_DAY, 23);
                nearZero.set(Calendar.MINUTE, 59);
                nearZero.set(Calendar.SECOND, 59);
                nearZero.set(Calendar.MILLISECOND, 999);
                int year = nearZero.get(Calendar.YEAR);
                long nearZeroStamp = nearZero.getTimeInMillis();
                // The same calendar is reused for the current time, so the year is compared in the
                // same zone.
                nearZero.setTimeInMillis(currentTime);
                long current = nearZero.getTimeInMillis();
                int cyear = nearZero.get(Calendar.YEAR);

                // Time from the end of the posting day to now. A post from 08:00 checked at 10:00
                // the next day has an offset of 26 hours and a gap of about 10 hours, which lands
                // in the first day bucket.
                long l = current - nearZeroStamp;
                if (l < 24 * 60 * 60 * 1000) { //判断是不是昨天
                    return "";
                } else if (l < 48 * 60 * 60 * 1000) { //前天
                    return "";
                } else if (l < 72 * 60 * 60 * 1000) { //大前天
                    return "";
                } else {
                    //同一年
                    if (cyear == year) {
                        SimpleDateFormat sdf = new SimpleDateFormat("");
                        return sdf.format(unixTimeStamp);
                    } else {
                        //不同年
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        return sdf.format(unixTimeStamp);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is logged together with the timestamp, and the method returns an empty
            // string.
            Logger3.error("DynamicFragmentV2", "unixTimeStamp:" + unixTimeStamp, e);
            return "";
        }
    }

    /**
     * 资讯带大图兼容处理
     *
     * @param name             资讯名
     * @param clickNum         点击数
     * @param commentNum       评论数
     * @param unixTimeStamp    时间戳
     * @param safeWidthDP      保守宽度
     * @param isShowIndentFlag 是否展示缩进字符
     */
    public static String buildMetaText(TextView titleTextView, String name, int clickNum, int commentNum, long unixTimeStamp, int safeWidthDP, boolean isShowIndentFlag) {
        String huifu = "", dianji = "";
        // The click and comment parts follow the same thresholds as buildCountText.
        if (commentNum >= 3) {
            if (clickNum > 10000) {
                dianji = RecommendViewBinder.formatCount(clickNum) + "";
            }
            huifu = RecommendViewBinder.formatCount(commentNum) + "";
        } else if (clickNum > 0) {
            dianji = RecommendViewBinder.formatCount(clickNum) + "";
        }
        StringBuilder content = new StringBuilder();
        if (!TextUtils.isEmpty(name)) {
            if (isShowIndentFlag) {
                content.append("");
                content.append("  ");
            }

            content.append(name);
            content.append(StringResUtil.getString3(R.string.blank));
        }

        // The right part joins clicks, comments and time with blanks, and each blank is added only
        // when something is already there.
        StringBuilder right = new StringBuilder();
        if (!TextUtils.isEmpty(dianji)) {
            if (right.length() > 0) {
                right.append(StringResUtil.getString3(R.string.blank));
            }
            right.append(dianji);
        }
        if (!TextUtils.isEmpty(huifu)) {
            if (right.length() > 0) {
                right.append(StringResUtil.getString3(R.string.blank));
            }
            right.append(huifu);
        }

        String createTime = formatRecommendTime(unixTimeStamp);
        if (!TextUtils.isEmpty(createTime)) {
            if (right.length() > 0) {
                right.append(StringResUtil.getString3(R.string.blank));
            }
            right.append(createTime);
        }
        String rightText = right.toString();

        content.append(rightText);
        String c = content.toString();
        // safeWidthDP is used directly as the StaticLayout width in pixels; a line count below 2
        // means the whole text fits on one line.
        StaticLayout layout = new StaticLayout(c, titleTextView.getPaint(), safeWidthDP, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        //不超过2行，不需要兼容
        if (layout.getLineCount() < 2) {
            return c;
        }
        //加用户名前缀
        if (!TextUtils.isEmpty(name)) {
            // Shortening the name comes first. If ellipsizeName returns rightText unchanged, no
            // name length fits, and the next fallbacks are tried.
            String temp = ellipsizeName(titleTextView, name, rightText, safeWidthDP, isShowIndentFlag);
            if (!TextUtils.equals(temp, rightText)) {
                return temp;
            }
        }
        StaticLayout layout3 = new StaticLayout(rightText, titleTextView.getPaint(), safeWidthDP,
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f,
                false);
        if (layout3.getLineCount() < 2) {
            return rightText;
        }
        //不加发布者前缀
        StringBuilder b2 = new StringBuilder();
        if (!TextUtils.isEmpty(dianji)) {
            if (b2.length() > 0) {
                b2.append(StringResUtil.getString3(R.string.blank));
            }
            b2.append(dianji);
        }
        if (!TextUtils.isEmpty(createTime)) {
            if (b2.length() > 0) {
                b2.append(StringResUtil.getString3(R.string.blank));
            }
            b2.append(createTime);
        }

        String t3 = b2.toString();
        StaticLayout layout2 = new StaticLayout(t3, titleTextView.getPaint(), safeWidthDP, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        if (layout2.getLineCount() < 2) {
            return t3;
        }
        return createTime;
    }

    /**
     * Builds the name and reading count without measuring, and adds the count only when it is
     * positive.
     */
    public static String buildMetaLine(String name, int readingAmout, boolean isShowIndentFlag) {
        StringBuilder content = new StringBuilder();
        if (!TextUtils.isEmpty(name)) {
            if (isShowIndentFlag) {
                content.append("");
                content.append("  ");
            }
            content.append(name);
            content.append(StringResUtil.getString3(R.string.blank));
        }

        if (readingAmout > 0) {
            content.append(RecommendViewBinder.formatCount(readingAmout));
            content.append("");
        }

        return content.toString();
    }

    /**
     * 省略成内容显示一行
     *
     * @param titleTextView    资讯view
     * @param name             姓名
     * @param rightText        右边内容
     * @param safeWidthDP      可用宽度
     * @param isShowIndentFlag 是否展示缩进字符
     * @return 一行内可显示的内容
     */
    private static String ellipsizeName(TextView titleTextView, String name, String rightText, int safeWidthDP, boolean isShowIndentFlag) {
        // Rebuilds the caller's line without the two-space indent, so it may fit even when the
        // caller's version did not; in that case it is returned unchanged.
        String origin = (isShowIndentFlag ? "" : "") + name + StringResUtil.getString3(R.string.blank) + rightText;
        StaticLayout layout1 = new StaticLayout(origin, titleTextView.getPaint(), safeWidthDP, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        if (layout1.getLineCount() > 1) {
            // Removes one character from the end of the name per pass and measures again. For
            // example, "ABCDE" tries "ABCD", "ABC", "AB" and "A", and after that rightText is
            // returned. Each pass builds a new StaticLayout.
            while (true) {
                int num = name.length() - 1;
                if (num < 1)
                    return rightText;
                String shortened = name.substring(0, num);
                if (TextUtils.isEmpty(shortened)) {
                    return rightText;
                }
                name = shortened;
                String candidate = (isShowIndentFlag ? "" : "") + name + "" + StringResUtil.getString3(R.string.blank) + rightText;
                StaticLayout layout = new StaticLayout(new SpannableStringBuilder().append(candidate), titleTextView.getPaint(), safeWidthDP, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f,
                        false);
                // The first shortened candidate that fits on one line is returned.
                if (layout.getLineCount() <= 1) {
                    return candidate;
                }
            }
        }
        return origin;
    }
}

/*
 * Picks which of two parallel sets of views a recommend feed item uses, and fills simple text
 * views. Every getter and toggleNewsBottomLayout goes through isTopLayoutItem, which chooses
 * either the plain-id views (top layout) or the left_bottom_ views. For single-image items that
 * choice depends on the title line count that measureTitleLines caches on the item, so that method
 * should run before the getters and the toggle when an item is bound. titleWidth is computed once
 * when the class loads and is shared by all measurements.
 */
package com.elveza.android.module.launcher.internal.home.recommend;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.module.launcher.internal.home.helpers.ViewCacheHolder;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.log.Logger2;
import com.elveza.sdk.home.bean.BaseFlowItem;
import com.elveza.sdk.home.bean.CFHStyleItem;
import com.elveza.sdk.home.bean.MultiImage;
import com.elveza.sdk.home.bean.dynamic.TypeElribex;

public class RecommendItemViews {
    private static final String logTag = "g";
    /**
     * Width left for a title beside the image: the screen's short side, minus the left margin
     * taken twice, minus the image width, minus the image's left margin. For example, 1080 - 2*32
     * - 330 - 24 = 662 px. It is evaluated once at class load, so the application context must be
     * reachable then, and it is never recomputed afterwards.
     */
    private static int titleWidth = DeviceUtils.getScreenShortSide()
            - getDimenPixels(R.dimen.dynamic_left_margin) * 2
            - getDimenPixels(R.dimen.recommend_img_width)
            - getDimenPixels(R.dimen.recommend_img_left_margin);

    /**
     * Resolves a dimension resource to whole pixels through the application context rather than a
     * view's context.
     */
    public static int getDimenPixels(int resId) {
        return AppContextHolder.getContext().getResources().getDimensionPixelSize(resId);
    }

    /**
     * Returns the view from whichever layout isTopLayoutItem selects for this item; every getter
     * below follows the same rule with its own pair of ids.
     */
    public static TextView getFirstPositionView(ViewCacheHolder holder, BaseFlowItem infoItem) {
        TextView positionView;
        if (isTopLayoutItem(infoItem)) {
            positionView = (TextView) holder.findView(R.id.first_position);
        } else {
            positionView = (TextView) holder.findView(R.id.left_bottom_first);
        }
        return positionView;
    }

    public static TextView getSecondPositionView(ViewCacheHolder holder, BaseFlowItem infoItem) {
        TextView positionView;
        if (isTopLayoutItem(infoItem)) {
            positionView = (TextView) holder.findView(R.id.second_position);
        } else {
            positionView = (TextView) holder.findView(R.id.left_bottom_second);
        }
        return positionView;
    }

    public static TextView getStatusView(ViewCacheHolder holder, BaseFlowItem infoItem) {
        TextView statusView;
        if (isTopLayoutItem(infoItem)) {
            statusView = (TextView) holder.findView(R.id.status);
        } else {
            statusView = (TextView) holder.findView(R.id.left_bottom_status);
        }
        return statusView;
    }

    public static TextView getTagView(ViewCacheHolder holder, BaseFlowItem infoItem) {
        TextView tagView;
        if (isTopLayoutItem(infoItem)) {
            tagView = (TextView) holder.findView(R.id.tag);
        } else {
            tagView = (TextView) holder.findView(R.id.left_bottom_tag);
        }
        return tagView;
    }

    public static TextView getCategoryView(ViewCacheHolder holder, BaseFlowItem infoItem) {
        TextView categoryView;
        if (isTopLayoutItem(infoItem)) {
            categoryView = (TextView) holder.findView(R.id.category);
        } else {
            categoryView = (TextView) holder.findView(R.id.left_bottom_category);
        }
        return categoryView;
    }

    public static TextView getBriefView(ViewCacheHolder holder, BaseFlowItem infoItem) {
        TextView briefView;
        if (isTopLayoutItem(infoItem)) {
            briefView = (TextView) holder.findView(R.id.brief);
        } else {
            briefView = (TextView) holder.findView(R.id.left_bottom_brief);
        }
        return briefView;
    }

    public static ImageView getCloseButton(ViewCacheHolder holder, BaseFlowItem infoItem) {
        ImageView closeButton;
        if (isTopLayoutItem(infoItem)) {
            closeButton = (ImageView) holder.findView(R.id.bt_close);
        } else {
            closeButton = (ImageView) holder.findView(R.id.left_bottom_bt_close);
        }
        return closeButton;
    }

    public static TextView getTimeView(ViewCacheHolder holder, BaseFlowItem infoItem) {
        TextView timeView;
        if (isTopLayoutItem(infoItem)) {
            timeView = (TextView) holder.findView(R.id.bottom_tv_time);
        } else {
            timeView = (TextView) holder.findView(R.id.left_bottom_tv_time);
        }

        return timeView;
    }

    /**
     * Measures and caches the title's line count on the item. This happens only for single-image
     * items that have no count yet (zero or less); other items keep whatever count they hold, and
     * a cached count is never measured again.
     */
    public static void measureTitleLines(TextView tv_title, String text, BaseFlowItem currentPageNewLeftItem) {
        if (currentPageNewLeftItem.getLineCount() > 0)
            Logger2.debug(logTag, "title: " + text + "  line count : " + currentPageNewLeftItem.getLineCount());
        if (isSingleImageItem(currentPageNewLeftItem) && currentPageNewLeftItem.getLineCount() <= 0) {
            if (titleWidth > 0) {
                // Lays the text out at titleWidth with the view's own paint and the configured
                // extra line spacing. A title that wraps to 3 lines then makes the item a
                // top-layout item.
                StaticLayout staticLayout = new StaticLayout(text, tv_title.getPaint(), titleWidth, Layout.Alignment.ALIGN_NORMAL,
                        1.0f, AppContextHolder.getContext().getResources().getDimension(R.dimen.dynamic_title_lineSpacing), false);
                currentPageNewLeftItem.setLineCount(staticLayout.getLineCount());
                Logger2.debug(logTag, "title: " + text + "  line count : " + staticLayout.getLineCount());
            } else {
                // With no usable width the count falls back to one line, which keeps a
                // single-image item in the left-bottom layout.
                currentPageNewLeftItem.setLineCount(1);
                Logger2.debug(logTag, "initLineCount sTitleWidth: " + titleWidth);
            }
        }
    }

    /**
     * Null or empty text hides the view entirely (GONE, taking no space). Otherwise the view is
     * made visible again before the text is set, so a view hidden on an earlier bind shows again.
     */
    public static void setTextOrHide(TextView view, String text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }

    /**
     * Shows exactly one of the two bottom containers, matching the views the getters return for
     * the same item.
     */
    public static void toggleNewsBottomLayout(ViewCacheHolder holder, BaseFlowItem infoItem) {
        if (isTopLayoutItem(infoItem)) {
            holder.setVisible(R.id.news_left_bottom, false)
                    .setVisible(R.id.news_bottom, true);
        } else {
            holder.setVisible(R.id.news_left_bottom, true)
                    .setVisible(R.id.news_bottom, false);
        }
    }

    /**
     * Only items that implement MultiImage.IMultiImage and report imageType 1 count; anything
     * else, including null, is not single-image.
     */
    private static boolean isSingleImageItem(BaseFlowItem item) {
        if (!(item instanceof MultiImage.IMultiImage)) {
            return false;
        }

        int imageType = ((MultiImage.IMultiImage) item).imageType();

        return imageType == 1;
    }

    /**
     * A CFH item with a elribex video goes on top if it is LKFW with uiStyle 1; otherwise it goes
     * on top only with 3 or more lines. Any other item goes on top unless it is single-image with
     * fewer than 3 lines.
     */
    private static boolean isTopLayoutItem(BaseFlowItem item) {
        boolean onTop = false;
        if (item instanceof CFHStyleItem) {
            CFHStyleItem cfhItem = (CFHStyleItem) item;
            if (cfhItem.containElribexVideo && cfhItem.elribexVideo != null) {
                TypeElribex elribexVideo = cfhItem.elribexVideo;
                if (elribexVideo.uiStyle == 1
                        && TextUtils.equals(elribexVideo.pubFrom, "LKFW")) {
                    return true;
                }
                // A CFH video item that is not that exact style is decided by line count alone and
                // skips the single-image rule below.
                return item.getLineCount() >= 3;
            }
        }
        // Reached for non-CFH items and for CFH items without a video. Example: a single-image
        // item whose title measured 2 lines gives false, so it uses the left-bottom layout. The
        // same item at 3 lines, or any item that is not single-image, gives true.
        if (!isSingleImageItem(item) ||
                item.getLineCount() >= 3) {
            onTop = true;
        }

        return onTop;
    }
}

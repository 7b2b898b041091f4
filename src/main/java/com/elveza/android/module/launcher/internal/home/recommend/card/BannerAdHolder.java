/*
 * Binds single-image ad items in the home recommendation list. Each row shows an image sized to
 * the screen, an optional title, labels and a mark, and a tap opens the ad's jump URL and logs the
 * click. bindObject and onBindViewHolder both run the full bind in bindBanner, while bindItem only
 * refreshes the tag text through bindMark. The image container height is the usable row width
 * times a ratio from calcAspectRatio. That width comes from the itemWidth field, which is set when
 * a holder is created.
 */
package com.elveza.android.module.launcher.internal.home.recommend.card;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib_image.ImageLoader;
import com.elveza.android.logevent.LogEventSender;
import com.elveza.android.module.launcher.internal.home.HomeFunctionManager;
import com.elveza.android.module.launcher.internal.home.StockHighlightHelper;
import com.elveza.android.module.launcher.internal.home.helpers.FlowTracking;
import com.elveza.android.module.launcher.internal.home.helpers.ViewCacheHolder;
import com.elveza.android.module.launcher.internal.home.recommend.RecommendItemViews;
import com.elveza.android.module.launcher.internal.home.recommend.RecommendViewBinder;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.sdk.home.FlowInfoTypes;
import com.elveza.sdk.home.bean.ImageAdData;
import com.elveza.sdk.home.bean.SingleImageAdStyleItem;

import java.math.BigDecimal;
import java.util.HashMap;

public class BannerAdHolder extends AbstractItemProvider {

    /**
     * Shorter side of the screen in pixels, shared by every holder this provider binds; it stays 0
     * until onViewHolderCreated first runs.
     */
    private int itemWidth;

    @Override
    protected void bindItem(ViewCacheHolder holder, Object item) {
        bindMark(holder, (SingleImageAdStyleItem) item);
    }

    @Override
    protected void bindObject(ViewCacheHolder holder, Object item) {
        bindBanner(holder, (SingleImageAdStyleItem) item);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindBanner((ViewCacheHolder) holder, (SingleImageAdStyleItem) item);
    }

    @Override
    protected void onViewHolderCreated(ViewGroup parent, ViewCacheHolder holder) {
        super.onViewHolderCreated(parent, holder);
        // Taking the minimum keeps sizing tied to the narrow side even in landscape, e.g. a
        // 1080x2340 screen gives 1080 either way.
        itemWidth =
                Math.min(DeviceUtils.measureScreenWidth(parent.getContext()), DeviceUtils.measureScreenHeight(
                        parent.getContext()));
    }

    @Override
    int getLayoutId() {
        return R.layout.item_home_recycler_banner;
    }

    protected void bindBanner(final ViewCacheHolder holder, final SingleImageAdStyleItem item) {
        final ImageAdData data = item.getData();
        // Recycled holders keep old listeners, images and visibility, so a missing payload resets
        // them to an inert, empty row before returning.
        if (data == null) {
            holder.itemView.setOnClickListener(null);
            ((ImageView) holder.findView(R.id.image)).setImageDrawable(null);
            holder.setVisible(R.id.title, false).setVisible(R.id.label_on_image, false)
                    .setVisible(R.id.label_ll, false);
            return;
        }
        float dimension = calcAspectRatio(data);

        boolean labelOk = !TextUtils.isEmpty(data.getLabel());
        boolean label2Ok = !TextUtils.isEmpty(data.getLabel2());
        boolean titleOk = !TextUtils.isEmpty(data.getTitle());
        ImageView image = (ImageView) holder.findView(R.id.image);
        ViewGroup imageGroup = (ViewGroup) holder.findView(R.id.image_group);

        int infoType = item.getInfoType();

        TextView markView = null;

        //根据不同样式显示标签
        RecommendViewBinder.applyItemPadding(holder);
        // Read after applyItemPadding so the image height uses the padding just applied; e.g.
        // itemWidth 1080 with 30+30 padding leaves 1020 pixels.
        int horizontalPadding = holder.itemView.getPaddingLeft() + holder.itemView.getPaddingRight();
        if (FlowInfoTypes.isInfoType2002(infoType)) {
            // With a ratio of 0.4 and 1020 usable pixels the image box is 408 pixels tall; the int
            // cast truncates any fraction.
            imageGroup.getLayoutParams().height = (int) ((itemWidth - horizontalPadding) * dimension);
            holder.setVisible(R.id.title, false)
                    .setVisible(R.id.label_on_image, !TextUtils.isEmpty(data.getTipstext()))
                    .setVisible(R.id.label_ll, false);

            // In this style the mark is drawn over the image, and that view is shown only when
            // tipstext is present.
            markView = (TextView) holder.findView(R.id.label_on_image);
        } else if (FlowInfoTypes.isInfoType2003(infoType) || FlowInfoTypes.isInfoType2005(infoType)) {
            //大盘图高度设计中宽度的151:760
            if (FlowInfoTypes.isInfoType2003(infoType)) {
               // This style ignores the image's own size and uses the fixed ratio, so 1020 usable
               // pixels give 202 after truncation.
               imageGroup.getLayoutParams().height = (int) ((itemWidth - horizontalPadding) * 0.199f);
            } else {
                imageGroup.getLayoutParams().height = (int) ((itemWidth - horizontalPadding) * dimension);
            }
            holder.setVisible(R.id.title, titleOk).setVisible(R.id.label_on_image, false)
                    .setVisible(R.id.label_ll, true).setVisible(R.id.label2, labelOk)
                    .setVisible(R.id.label3, label2Ok);
            // Here the mark goes into the first slot of the label row, with label and label2 in
            // the next two, each hidden when its text is empty.
            markView = (TextView) holder.findView(R.id.label1);
            holder.setText2(R.id.title, data.getTitle())
                    .setText2(R.id.label2, data.getLabel())
                    .setText2(R.id.label3, data.getLabel2());

            TextView title = (TextView) holder.findView(R.id.title);
            StockHighlightHelper.applyTitleColor(title, data.getEid());
            RecommendViewBinder.setBoldText(title, data.isTitleBold());
            // The label3 listener is set only for these two styles; the other handled style hides
            // the whole label row.
            holder.findView(R.id.label3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewClickUtil.disableClickTemporarily(v, 500);
                    ActivityLauncher.openUrl(v.getContext(), data.getLabel2Url());
                }
            });
        }

        // markView stays null for info types outside the handled branches, so those rows get no
        // mark text or color.
        if (markView != null) {
            // Tip text wins over the item's mark, and a blank result falls back to the
            // home_bottom_ad string resource.
            String mark = !TextUtils.isEmpty(data.getTipstext()) ? data.getTipstext() : item.getMark();
            markView.setText(StringUtil.isBlank(mark) ?
                    StringResUtil.getString3(R.string.home_bottom_ad) : mark);
            String colorNumber = "17";
            // The default color number is replaced only by a non-empty tipscolornumber from the
            // data.
            if (!TextUtils.isEmpty(data.getTipscolornumber())) {
                colorNumber = data.getTipscolornumber();
            }
            RecommendViewBinder.setSkinTextColor(markView, colorNumber);
        }

        String url = data.getImageurl();
        //展示图片
        boolean isGif = false;
        // Only a lowercase .gif suffix selects the animated loader; a null URL goes to the static
        // loader path.
        if (url != null && url.endsWith(".gif")) {
            isGif = true;
        }
        if (isGif) {
            ImageLoader.with(AppContextHolder.getContext())
                    .asGif()
                    .load(url)
                    .placeholder(R.drawable.ic_news_default)
                    .into(image);
        } else {
            ImageUtil.loadImageWithPlaceholder(data.getImageurl(), image, R.drawable.ic_news_default);
        }

        //点击
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks repeat taps for 500 ms so one tap does not open the target twice.
                ViewClickUtil.disableClickTemporarily(v, 500);
                // The position is read at click time rather than bind time, so it reflects moves
                // since binding and feeds both the log event and FlowTracking.
                int pos = holder.getAdapterPosition();
                LogEventSender.sendEventWithArgs(
                        "information",
                        "",
                        pos,
                        HomeFunctionManager.getPageNumber(pos),
                        item.getInfoCode());
                ActivityLauncher.openUrl(v.getContext(), data.getJumpurl());
                StockHighlightHelper.markHighlight(data.getEid());

                //tracking log
                {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("", data.getEid());
                    params.put("adid", data.getJumpurl());
                    Tracking.trackViewSimple(v, "", params, "click", false);
                }

                //数据结构也进行log
                FlowTracking.trackItemClick(v, getListTag(), item, pos);
            }
        });
    }

    /**
     * Only refreshes the tag text on the view returned by getFirstPositionView, leaving image,
     * labels and click handling as they were.
     */
    protected void bindMark(ViewCacheHolder holder, SingleImageAdStyleItem item) {
        RecommendViewBinder.setTagText(RecommendItemViews.getFirstPositionView(holder, item), item.getMark(), null);
    }

    /**
     * 图片的真正比例是width*apsectRatio,规定是2
     */
    private float calcAspectRatio(ImageAdData data) {
        // Returns height divided by width, e.g. 750x300 gives 0.4; a zero width or height falls
        // back to 0.313, and tall images such as 400x1000 (2.5) are capped at 2.
        float dimension;
        int imageWidth = data.getImagewidth();
        int imageHeight = data.getImageheight();
        if (imageWidth == 0 || imageHeight == 0) {
            dimension = 0.313F;
        } else {
            // Going through Float.toString into BigDecimal and dividing to 100 places with half-up
            // rounding avoids integer division before narrowing back to float.
            BigDecimal b1 = new BigDecimal(Float.toString(imageWidth));
            BigDecimal b2 = new BigDecimal(Float.toString(imageHeight));
            dimension = b2.divide(b1, 100, BigDecimal.ROUND_HALF_UP).floatValue();
            //比例大于2时保持2/1的比例
            if (dimension > 2) {
                dimension = 2;
            }
        }
        return dimension;
    }
}

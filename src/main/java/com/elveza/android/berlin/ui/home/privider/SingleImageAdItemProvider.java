/*
 * Binds a single advertising banner whose layout depends on the item's info type. Overlay ads put
 * the tag label on the image; single- and three-image ads show a title and a label row under it.
 * The image height is the short screen side measured in onViewHolderCreated, minus the card's
 * horizontal padding, times a fixed ratio. A click logs analytics, opens the ad's jump URL,
 * records the click and reports a tracker event. A null ad payload clears the image, title and
 * label views and the click listener, so a recycled holder shows nothing from its last item.
 */
package com.elveza.android.berlin.ui.home.privider;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.CardPositions;
import com.elveza.android.berlin.ui.home.CardTextUtils;
import com.elveza.android.berlin.ui.home.HomeDataObserver;
import com.elveza.android.lib.tracking.Tracker;
import com.elveza.android.logevent.AnalyticsLogger;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.AppJumpHelper;
import com.elveza.android.util.ClickThrottle;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.ScreenUtils;
import com.elveza.sdk.home.InfoTypes;
import com.elveza.sdk.home.bean.ImageAdData;
import com.elveza.sdk.home.bean.SingleImageAdStyleItem;

import java.util.HashMap;

/**
 * 单张广告位
 */
public class SingleImageAdItemProvider extends BaseItemProvider<SingleImageAdStyleItem> {

    /**
     * Height-to-width ratios for the image area: overlay and single-image ads use 0.406,
     * three-image ads 0.199.
     */
    private static final float IMAGE_RATIO = 0.406F;
    private static final float THREE_IMAGE_RATIO = 0.199F;

    /**
     * The shorter screen side, so landscape still yields the portrait width; measured on each
     * holder creation and used by every bind.
     */
    private int screenWidth;

    @Override
    int getLayoutId() {
        return R.layout.item_home_recycler_banner;
    }

    @Override
    protected void onViewHolderCreated(ViewGroup parent, CommonViewHolder viewHolder) {
        super.onViewHolderCreated(parent, viewHolder);
        screenWidth = Math.min(ScreenUtils.getScreenWidth(parent.getContext()), ScreenUtils.getScreenHeight(parent.getContext()));
    }

    @Override
    protected void onBindViewHolder(final CommonViewHolder holder, final SingleImageAdStyleItem item) {
        final ImageAdData image = item.getData();

        // With null data the previous image, text and click listener are cleared.
        if (image != null) {

            // Both flags are true when the text is empty, so the views they drive are shown only
            // when a flag is false.
            boolean onImgTitle = TextUtils.isEmpty(image.getTitle());
            boolean onImgLabel = TextUtils.isEmpty(image.getLabel());

            ImageView imageView = holder.getView(R.id.image);
            ViewGroup imageGroup = holder.getView(R.id.image_group);
            int infoType = item.getInfoType();
            TextView labelView = null;
            CardTextUtils.resetHolder(holder);

            int paddingLeft = holder.itemView.getPaddingLeft();
            int paddingRight = holder.itemView.getPaddingRight();

            // Example: a 1080 px short side with 30 px padding on each side leaves 1020 px. That
            // gives 414 px of height for ratio 0.406 (414.12 truncated) and 202 px for 0.199
            // (202.98 truncated).
            int realWidth = paddingLeft + paddingRight;

            // An info type matching neither branch keeps the previous layout height and gets no
            // tag label, because labelView stays null.
            if (InfoTypes.isImageOverlay(infoType)) {
                imageGroup.getLayoutParams().height = (int) ((screenWidth - realWidth) * IMAGE_RATIO);

                holder.setVisible(R.id.title, false)
                        .setVisible(R.id.label_on_image, true)
                        .setVisible(R.id.label_ll, false);

                labelView = holder.getView(R.id.label_on_image);
            } else if (InfoTypes.isThreeImageAd(infoType) ||
                    InfoTypes.isSingleImageAd(infoType)) {
                if (InfoTypes.isThreeImageAd(infoType)) {
                    imageGroup.getLayoutParams().height = (int) ((screenWidth - realWidth) * THREE_IMAGE_RATIO);
                } else {
                    imageGroup.getLayoutParams().height = (int) ((screenWidth - realWidth) * IMAGE_RATIO);
                }
                holder.setVisible(R.id.title, !onImgTitle)
                        .setVisible(R.id.label_on_image, false)
                        .setVisible(R.id.label_ll, true)
                        .setVisible(R.id.label2, !onImgLabel);
                labelView = holder.getView(R.id.label1);
                holder.setText(R.id.title, image.getTitle())
                        .setText(R.id.label2, image.getLabel());
                // The ad's eid is the key both for this view tracking and for recordClick when the
                // card is tapped.
                HomeDataObserver.trackView((TextView) holder.getView(R.id.title), image.getEid());
            }
            if (labelView != null) {
                // Falls back to "广告" as the label and colour code "17_2" when the ad supplies no
                // tip text or tip colour.
                labelView.setText(TextUtils.isEmpty(image.getTipstext()) ? "广告" : image.getTipstext());
                String colorCode = TextUtils.isEmpty(image.getTipscolornumber()) ? "17_2" : image.getTipscolornumber();
                CardTextUtils.setTagColor(labelView, colorCode);
            }
            ImageLoader.display(image.getImageurl(), imageView, R.color.color_f4f4f4);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View itemView) {
                    ClickThrottle.throttle(itemView, 500);
                    // Read at click time, so analytics receive the card's current position and the
                    // card position CardPositions derives from it.
                    int position = holder.getAdapterPosition();
                    AnalyticsLogger.log("information", "ad", position, CardPositions.getCardPosition(position), item.getInfoCode());
                    AppJumpHelper.jump(itemView.getContext(), image.getJumpurl());
                    HomeDataObserver.recordClick(image.getEid());
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("eid", image.getEid());
                    // The jump URL also serves as the adid value in the tracker parameters.
                    params.put("adid", image.getJumpurl());
                    Tracker.report(itemView, "zx.recom.ad", params, "click", false);
                    EMLogEvent.wRecEvent(itemView,
                            getClickActionEvent(),
                            item.getInfoCode(),
                            item.getLogEventStr(position));
                }
            });
        } else {
            holder.itemView.setOnClickListener(null);
            ((ImageView) holder.getView(R.id.image)).setImageDrawable(null);
            holder.setVisible(R.id.title, false)
                    .setVisible(R.id.label_on_image, false)
                    .setVisible(R.id.label_ll, false);
        }

    }
}

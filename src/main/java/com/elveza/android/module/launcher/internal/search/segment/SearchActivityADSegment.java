/*
 * Shows up to four ad entries as tappable text labels in a search-screen segment, laid out as two
 * rows of two. The constructor binds the list at once, and each item fills a fixed slot chosen by
 * its index in the list. Tapping a label sends the item's tracking event and then opens its link
 * if it has one. If the item has an image URL, a small remote icon is drawn to the left of the
 * title once it has loaded.
 */
package com.elveza.android.module.launcher.internal.search.segment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.adv2.bean.AdItem;
import com.elveza.android.berlin.R;
import com.elveza.android.lib.content.segment.Segment;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ImageUtil;

import java.util.ArrayList;

public class SearchActivityADSegment extends Segment {
    public SearchActivityADSegment(final Activity hostActivity, @NonNull View segmentContainer, ArrayList<AdItem> adItems) {
        super(hostActivity, segmentContainer);

        this.bindAdItems(adItems);
    }

    /**
     * Slots follow list position, not the count of non-null items. A null at index 1 leaves the
     * second label empty, while the item at index 2 still fills the first label of the second row.
     * A row is made visible only when one of its slots is reached, so three items show the full
     * first row and one label in the second.
     */
    private void bindAdItems(ArrayList<AdItem> adItems) {
        LinearLayout layoutAdText = (LinearLayout) this.findViewById(R.id.layout_ad_text);

        layoutAdText.setVisibility(View.VISIBLE);
        LinearLayout layoutFirst = layoutAdText.findViewById(R.id.layout_first);
        LinearLayout layoutSecond = layoutAdText.findViewById(R.id.layout_second);
        // Caps the list at four slots: with six items, indexes 4 and 5 are ignored. An empty list
        // leaves the container visible with both rows untouched.
        int count = Math.min(adItems.size(), 4);
        for(int i=0; i<count; i++) {
            AdItem adItem = adItems.get(i);
            if(adItem == null) {
                continue;
            }

            if(i == 0) {
                layoutFirst.setVisibility(View.VISIBLE);
                TextView tv_first = layoutFirst.findViewById(R.id.tv_first);
                this.bindAdText(tv_first, adItem);
            }

            if(i == 1) {
                // The divider between a row's two labels appears only when that row's second slot
                // is filled.
                layoutFirst.findViewById(R.id.v_line_first).setVisibility(View.VISIBLE);
                TextView tv_second = layoutFirst.findViewById(R.id.tv_second);
                this.bindAdText(tv_second, adItem);
            }

            if(i == 2) {
                layoutSecond.setVisibility(View.VISIBLE);
                TextView tv_third = layoutSecond.findViewById(R.id.tv_third);
                this.bindAdText(tv_third, adItem);
            }

            if(i == 3) {
                layoutSecond.findViewById(R.id.v_line_second).setVisibility(View.VISIBLE);
                TextView tv_fourth = layoutSecond.findViewById(R.id.tv_fourth);
                this.bindAdText(tv_fourth, adItem);
            }
        }
    }

    /**
     * The title and click handler are set before the image check, so the label stays usable when
     * there is no image or the image fails to load.
     */
    private void bindAdText(final TextView textView, final AdItem ad) {
        textView.setText(ad.getTitle());
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tracking event is sent on every tap, even when there is no link to open.
                Tracking.newEvent(ad.getBuriedpoint(), null).send();

                if(StringUtil.isBlank(ad.getJumpurl())) {
                    return;
                }

                ActivityLauncher.openUrl(v.getContext(), ad.getJumpurl());
            }
        });

        if(TextUtils.isEmpty(ad.getImageUrl())) {
            return;
        }

        //load ad image
        ImageUtil.loadBitmap(ad.getImageUrl(), new ImageUtil.LoadCallback() {
            @Override
            public void onResourceReady(String url, Bitmap bitmap) {
                BitmapDrawable drawable = new BitmapDrawable(bitmap);
                // setCompoundDrawables draws using the drawable's bounds, so the bounds fix the
                // icon at a 16dp square whatever the bitmap's size; the text then sits 6dp from
                // it.
                drawable.setBounds(0, 0, ScreenUtils.dpToPx(16.0F), ScreenUtils.dpToPx(16.0F));
                textView.setCompoundDrawables(drawable, null, null, null);
                textView.setCompoundDrawablePadding(ScreenUtils.dpToPx(6.0F));
            }

            @Override
            public void onLoadError(String url) {

            }
        });
    }
}

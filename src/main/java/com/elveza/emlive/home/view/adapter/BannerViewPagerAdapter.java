/*
 * Supplies banner pages to a ViewPager by inflating one image page per position and looping over a
 * list of banner items. setItems must be called before the pager asks for pages, because both the
 * count and the page contents depend on it. Each page loads its banner image into a drawee view
 * and opens the banner's web page when tapped.
 */
package com.elveza.emlive.home.view.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.emlive.R;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.common.stat.ClickTracker;
import com.elveza.emlive.sdk.channel.model.BannerItem;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class BannerViewPagerAdapter extends PagerAdapter {
    private Context context;
    private List<BannerItem> items;
    /**
     * Page count reported when there are two or more banners, so swiping can run well past the end
     * of the list while positions wrap around it.
     */
    private final int pageLimit = 100;
    private int itemCount = 0;

    public BannerViewPagerAdapter(Context c) {
        if (c != null) {
            this.context = c;
        }
    }

    public void setItems(List<BannerItem> items) {
        this.items = items;
        // The list must not be null here; its cached size drives getCount and the modulo in
        // instantiateItem.
        itemCount = items.size();
    }

    @Override
    public int getCount() {
        // With zero or one banner the real count is used, so a single banner does not loop.
        if (itemCount == 0 || itemCount == 1) {
            return itemCount;
        } else {
            return pageLimit;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (itemCount <= 0) return null;
        View itemView;
        // Wraps the pager position onto the list: with 3 banners, position 7 gives index 7 % 3 =
        // 1.
        final int index = position % itemCount;
        final BannerItem item = items.get(index);
        itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_banner, container, false);
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String uri = item.getUrl();
                // A banner without a link does nothing on click and is not tracked.
                if (!TextUtils.isEmpty(uri)) {
                    Navigator.openWebPage(context, uri, item.getTitle(), "");
                    if (item != null) {
                        /**
                         * 打点
                         */
                        ClickTracker.getInstance().trackBannerClick(item.getImg_url(), item.getUrl());
                    }
                }
            }
        });
        SimpleDraweeView imageView = (SimpleDraweeView) itemView.findViewById(R.id.image);
        imageView.setImageURI(Uri.parse(items.get(index).getImg_url()));
        container.addView(itemView);
        return itemView;
    }
}

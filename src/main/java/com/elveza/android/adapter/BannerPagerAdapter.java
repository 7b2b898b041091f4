/*
 * Shows home-page banner images in a ViewPager, with one ImageView per data item built once in the
 * constructor. When there are at least two items, the view list also gets a copy of the last item
 * at index 0 and a copy of the first item at the end, so the pager can show wrap-around
 * neighbours. instantiateItem and destroyItem add and remove these same prebuilt views rather than
 * creating new ones. notifyDataSetChanged reloads images into them in place by index. Clicks map
 * the pager position back to a data index and open either a web page or a custom action URL.
 */
package com.elveza.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elveza.android.logevent.EventLogger;
import com.elveza.android.network.HomePageData;
import com.elveza.android.util.ActionContext;
import com.elveza.android.util.ActionEvent;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.LogManager;
import com.elveza.android.util.UrlHandler;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    Context context;
    List<HomePageData> data;
    /**
     * Views in pager order: n views for n items, or n+2 when n is at least 2 because of the wrap
     * copies.
     */
    private List<ImageView> imageViews;

    public BannerPagerAdapter(Context context, List<HomePageData> bannerData) {
        // On a null context or an empty list all fields stay null, so getRealCount reports 0 and
        // instantiateItem returns null.
        if (context == null || bannerData.size() <= 0) {
            return;
        }

        this.context = context;
        data = bannerData;
        imageViews = new ArrayList<>();
        for (int i = 0; i < bannerData.size(); i++) {
            ImageView img = new ImageView(context);
            ImageUtil.loadImage(bannerData.get(i).getImageUrl(), img);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            imageViews.add(img);
        }

        // Wrap-around copies: the last item in front and the first item at the end
        if (bannerData.size() >= 2) {
            ImageView headImg = new ImageView(context);
            ImageUtil.loadImage(bannerData.get(bannerData.size() - 1).getImageUrl(), headImg);
            headImg.setScaleType(ImageView.ScaleType.FIT_XY);
            // Inserting at index 0 shifts every real item up by one, so data item i sits at view
            // index i+1.
            imageViews.add(0, headImg);
            ImageView footImg = new ImageView(context);
            ImageUtil.loadImage(bannerData.get(0).getImageUrl(), footImg);
            footImg.setScaleType(ImageView.ScaleType.FIT_XY);
            imageViews.add(imageViews.size(), footImg);
        }
    }

    @Override
    public int getCount() {
        // The page count includes the wrap copies, so 3 banners give 5 pages.
        return getRealCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // instantiateItem returns the view itself as the page key, so identity comparison is
        // enough.
        return view == obj;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (imageViews != null && imageViews.size() > 0) {
            // Because getCount equals the view count, the modulo leaves any valid position
            // unchanged.
            container.removeView(imageViews.get(position % imageViews.size()));
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        if (imageViews != null && imageViews.size() > 0) {
            int realSize = imageViews.size();
            View v=imageViews.get(position % realSize);
            // The listener is set again each time the page is instantiated and captures that
            // page's position.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogManager.LogUtil.log("homepage", "BannerPagerAdapter position:" + position);
                    final HomePageData pageData;
                    // Steps back over the leading copy, so position 2 opens data item 1; the copies wrap around.
                    if (data.size() >= 2) {
                        pageData = data.get((position + data.size() - 1) % data.size());
                    } else {
                        // With a single item there are no copies, so the position is the data
                        // index directly.
                        pageData = data.get(position);
                    }
                    // Web pages open only when a URL is present; otherwise the action URL path is
                    // taken.
                    if (pageData.isWebPage() && !TextUtils.isEmpty(pageData.getWebUrl())) {
                        if (pageData.getWebUrl().startsWith("http://www.ishwap.com")) {
                            EventLogger.onEvent(context, "jgg.lingliuliang");
                        }
                        Intent intent = new Intent();
                        intent.setClassName(context, "com.elveza.android.info.activitynew.InfoNewWebActivity");
                        intent.putExtra("url", pageData.getWebUrl());
                        context.startActivity(intent);
                    } else {
                        // Action URLs that CustomURL cannot handle are ignored without feedback.
                        if (!CustomURL.canHandle(pageData.getActionUrl()))
                            return;
                        CustomURL.handle(pageData.getActionUrl(), new UrlHandler() {
                            @Override
                            public boolean onHandle(CustomURL url, String u, ActionContext ctx) {
                                // Only the Guess action receives the item's act config; every
                                // handled action gets the context under a fixed key before the
                                // event is recorded.
                                if (url == CustomURL.Guess) {
                                    ctx.put("CONTEXT_KEY_ACT_CONFIG", pageData.getActConfig());
                                }
                                ctx.put("CONTEXT_KEY_ACTIVITY_INSTANCE", context);
                                ActionEvent.record(url, u);
                                return false;
                            }
                        });
                    }
                }
            });
            container.addView(v);
            return v;
        } else {
            return null;
        }
    }

    public int getRealCount() {
        if (imageViews != null) {
            synchronized (imageViews) {
                return imageViews.size();
            }
        }
        return 0;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Views are reused by index, so data is assumed to keep its size from construction. With
        // n=3, data 0..2 load into views 1..3, data 2 also loads into view 0, and data 0 loads
        // into view 4.
        if (data.size() >= 2) {
            ImageView headImg = imageViews.get(0);
            ImageUtil.loadImage(data.get(data.size() - 1).getImageUrl(), headImg);
            ImageView footImg = imageViews.get(imageViews.size() - 1);
            ImageUtil.loadImage(data.get(0).getImageUrl(), footImg);
            for (int i = 0; i < data.size(); i++) {
                ImageView img = imageViews.get(i + 1);
                ImageUtil.loadImage(data.get(i).getImageUrl(), img);
            }
        } else {
            for (int i = 0; i < data.size(); i++) {
                ImageView img = imageViews.get(i);
                ImageUtil.loadImage(data.get(i).getImageUrl(), img);
            }
        }
    }

}

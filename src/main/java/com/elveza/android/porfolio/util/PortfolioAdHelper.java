/*
 * Reads cached ad data by channel id from HomeAdConfig and loads its image into an ImageView. Only
 * once the image arrives is the view made visible, tagged with the data and wired to onAdClick,
 * which reads the tag back to navigate. On a load failure the view is hidden.
 */
package com.elveza.android.porfolio.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.home.bean.HomePageData;
import com.elveza.home.config.HomeAdConfig;

public class PortfolioAdHelper {

    public static HomePageData getCachedHomePageData(String channelId) {
        return HomeAdConfig.getInstance().getPortfolioMap().get(channelId);
    }

    /**
     * 广告点击事件处理
     */
    public static void onAdClick(View adView) {
        // The tag is the HomePageData set in loadAdImage; views with any other tag are ignored.
        if (adView.getTag() != null && adView.getTag() instanceof HomePageData) {
            HomePageData data = (HomePageData) adView.getTag();
            PfNavigator.handleHomePageJump(adView.getContext(), adView, data);
        }
    }

    /**
     * 显示广告
     *
     * @param data      广告数据
     */
    public static void bindAd(final ImageView imageView, final HomePageData data) {
        if (imageView != null
                && data != null
                && StringUtil.isNotBlank(data.getImageUrl())) {
            loadAdImage(imageView, data);
        }
    }

    /**
     * 广告显示之前判断isShow是否为true
     */
    public static void bindAdIfVisible(final ImageView imageView, final HomePageData data) {
        // Same as bindAd plus the isShow check; if any check fails, nothing is loaded and the view
        // keeps its current visibility.
        if (imageView != null
                && data != null
                && data.isShow()
                && StringUtil.isNotBlank(data.getImageUrl())) {
            loadAdImage(imageView, data);
        }
    }

    private static void loadAdImage(final ImageView imageView, final HomePageData data) {
        ImageUtil.loadBitmapWithCallback(data.getImageUrl(), imageView, new ImageUtil.LoadCallback() {
            @Override
            public void onResourceReady(String key, Bitmap bitmap) {
                // The tag set here is what onAdClick later reads to find the jump target.
                imageView.setTag(data);
                imageView.setVisibility(View.VISIBLE);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PortfolioAdHelper.onAdClick(v);
                    }
                });
            }

            @Override
            public void onLoadError(String key) {
                imageView.setVisibility(View.GONE);
            }
        });
    }

}

/*
 * Shows the first entry of the module's page data as a banner image, and hides the module when the
 * content list is empty. The image height comes from the screen width. A tap opens the entry's web
 * link, or its app link when the web link is empty, through AppJumpHelper.
 */
package com.elveza.android.berlin.ui.home.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.AbsHomeModule;
import com.elveza.android.util.AppJumpHelper;
import com.elveza.android.util.CollectionUtil;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.ScreenUtils;
import com.elveza.home.bean.HomeModuleData;
import com.elveza.home.bean.HomePageData;

import java.util.List;

/**
 * <p>Description:</p>
 * <ul>
 * <li>广告区图片</li>
 * <ul>
 */
public class HomeImageAd extends AbsHomeModule<HomeModuleData<HomePageData>> {

    /**
     * Height as a fraction of screen width. For example, a 1080px-wide screen gives 1080 × 0.38 =
     * 410.4, truncated to 410px.
     */
    private static final float ASPECT_RATIO = 0.38f;

    public HomeImageAd(final Context context, final HomeModuleData data) {
        super(context, data);
    }

    @Override
    public void onModuleCreated() {
        List<HomePageData> content = moduleData.getContent();
        if (CollectionUtil.isEmpty(content)) {
            setVisibility(GONE);
        } else {
            // Only the first entry is used. If it is null, the module stays visible with its
            // layout but no image and no click handler.
            final HomePageData homePage = content.get(0);
            if (homePage != null) {
                final ImageView imageAd = (ImageView) contentView.findViewById(R.id.image_ad);
                // Changes the height on the params the view already has. The width comes from the
                // layout.
                imageAd.getLayoutParams().height = (int) (ScreenUtils.getScreenWidth() * ASPECT_RATIO);
                int padding = DensityUtil.dp(12.0F);
                imageAd.setPadding(padding, padding, padding, padding);
                ImageLoader.load(homePage.getImageUrl(), imageAd, R.color.color_cecaca);

                imageAd.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        String jumpUrl;
                        // The web link wins whenever it is non-empty. Otherwise the app link is
                        // used, even if it is empty too.
                        if (!TextUtils.isEmpty(homePage.getJumpWebUrl())) {
                            jumpUrl = homePage.getJumpWebUrl();
                        } else {
                            jumpUrl = homePage.getJumpAppUrl();
                        }
                        AppJumpHelper.jump(v.getContext(), jumpUrl);
                    }
                });
            }
        }
    }

    @Override
    protected View createContentView() {
        return View.inflate(getContext(), R.layout.layout_module_image_ad, this);
    }

    @Override
    public boolean optimizeLayout() {
        return true;
    }

}

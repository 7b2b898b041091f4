/*
 * Maps the pull offset onto a profile header: the scroll container and header content slide down
 * by the offset while the header image scales up around its center. On construction the image is
 * shifted by the content height minus its own height; the refresh and drag callbacks do nothing.
 */
package com.elveza.android.gubainfo.ui.refresh;

import android.support.v4.view.ViewCompat;
import android.view.View;

import com.elveza.android.util.log.Logger2;

/**
 * 用户主页刷新背景放大效果
 */
public class UserHomeRefreshListener implements RefreshViewHelper.OnRefreshListener {

    private View mHeadImg;
    private View mHeadContent;
    private View mScrollContainer;

    public UserHomeRefreshListener(View headImg, View headContent, View scrollContainer) {
        mHeadImg = headImg;
        mHeadContent = headContent;
        mScrollContainer = scrollContainer;

        ViewCompat.setTranslationY(mHeadImg, mHeadContent.getHeight() - mHeadImg.getHeight());
    }

    @Override
    public void onUpdatePosition(float overScrollTop) {
        Logger2.debug("onUpdatePosition", "overScrollTop:" + overScrollTop);
        // Negative offsets clamp to 0, putting the views back at rest.
        if (overScrollTop < 0) {
            overScrollTop = 0;
        }
        ViewCompat.setTranslationY(mScrollContainer, overScrollTop);
        ViewCompat.setTranslationY(mHeadContent, overScrollTop);

        // Grows by twice the offset relative to the image height: a 300 px image at offset 60
        // gives (300 + 120) / 300 = 1.4.
        float scale = (mHeadImg.getHeight() + overScrollTop * 2) / mHeadImg.getHeight();
        ViewCompat.setScaleX(mHeadImg, scale);
        ViewCompat.setScaleY(mHeadImg, scale);

    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onCantRefresh() {
    }

    @Override
    public void onPreDrag() {

    }
}

/*
 * Web screen contract on top of the common view. It adds the content view, scroll position,
 * TitleBarType styling, share button state and the pull-to-refresh layout.
 */
package com.elveza.android.h5.api;

import android.view.View;

import com.elveza.android.h5.view.H5PtrLayout;

public interface IWebAppView extends IWebAppCommonView {

    View getContentView();

    void setScrollPosition(float x, float y);

    void setTitleBarType(TitleBarType titleBarType);

    /**
     * 更新分享Btn状态
     *
     * @param isEnable 是否可用
     */
    void updateShareButton(boolean isEnable, String imageUrl, String contentUrl);

    H5PtrLayout getPtrLayout();

    void applyTitleBarType(TitleBarType titleBarType);

    enum TitleBarType {
        DEFAULT, WALLET
    }
}

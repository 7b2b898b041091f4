package com.elveza.android.gubainfo.ui.likeEffect;

import android.support.annotation.DrawableRes;

/**
 * 点赞效果的一组图标：点赞、未点赞两种状态的图片和图标类型
 */
public class Icon {
    private int onIconResourceId;
    private int offIconResourceId;
    private IconType iconType;

    public Icon(@DrawableRes int onIconResourceId, @DrawableRes int offIconResourceId, IconType iconType) {
        this.onIconResourceId = onIconResourceId;
        this.offIconResourceId = offIconResourceId;
        this.iconType = iconType;
    }

    public int getOnIconResourceId() {
        return onIconResourceId;
    }

    public int getOffIconResourceId() {
        return offIconResourceId;
    }

    public IconType getIconType() {
        return iconType;
    }
}

package com.elveza.android.gubainfo.ui.likeEffect;

/**
 * 点赞图标的样式
 */
public enum IconType {
    Heart,
    Thumb,
    Star
}

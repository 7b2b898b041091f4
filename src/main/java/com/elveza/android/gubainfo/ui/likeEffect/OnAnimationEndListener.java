package com.elveza.android.gubainfo.ui.likeEffect;

/**
 * 点赞爆炸动画结束的回调
 */
public interface OnAnimationEndListener {
    void onAnimationEnd(GbLikeView likeView);
}

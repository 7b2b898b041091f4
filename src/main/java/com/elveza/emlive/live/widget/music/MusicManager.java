/*
 * Places the song-playing panel and the sound-effects panel inside the live-room RelativeLayout,
 * and moves them as one when the room is dragged or cleared. The play view is built with this
 * manager as both its music listener and its visibility listener. Its attach state is tracked only
 * through onAttached/onDetached. The effects panel's state is tracked here on every add or remove.
 * show() attaches the play panel and starts a song. Drag handlers shift both panels on X but only
 * the play panel on Y, with clamping and a start threshold that clearTouchFlag() re-arms.
 */
package com.elveza.emlive.live.widget.music;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.ScreenUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.common.util.StatusBarUtil;
import com.elveza.emlive.sdk.song.model.SongInfo;
import com.tencent.rtmp.TXLivePusher;

import java.util.ArrayList;
import java.util.List;

/**
 * 点歌界面在直播界面的位置移动
 */
public final class MusicManager implements MusicPlayView.OnMusicListener, MusicPlayView.VisibilityListener {
    /**
     * 最低Y轴位移
     */
    private static final int MIN_MOVE_OFFSET = DensityUtil.dip2px(5f);

    /**
     * 点歌view的父view
     */
    private RelativeLayout mParentView;

    /**
     * e音点歌view
     */
    private MusicPlayView mPlayView;

    /**
     * e音点歌view的LayoutParams
     */
    private RelativeLayout.LayoutParams mPlayLp;

    /**
     * 是否已经添加到父view
     */
    private boolean mIsPlayViewAttached = false;

    /**
     * 音效view
     */
    private MusicEffectsView mEffectsView;

    /**
     * 音效view的LayoutParams
     */
    private RelativeLayout.LayoutParams mEffectsLp;

    /**
     * 是否添加了音效view
     */
    private boolean mIsEffectsAttached = false;

    /**
     * y轴是否第一次更新位置
     */
    private boolean mIsFirstMoveY = true;

    /**
     * 初始化
     *
     * @param parentView  点歌view的父View
     * @param mLivePusher 直播推流器
     */
    public MusicManager(@NonNull RelativeLayout parentView, @NonNull TXLivePusher mLivePusher) {
        mParentView = parentView;
        // The same instance is passed as OnMusicListener and VisibilityListener, which routes
        // onMusicStop/onEffects and onAttached/onDetached back here.
        mPlayView = new MusicPlayView(parentView.getContext(), mLivePusher, this, this);
        mPlayView.setId(R.id.music_play);
        // 直播界面的宽减去 左右边距 12dp
        mPlayLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(152f));
        // 直播界面的宽高减去 左右边距 12dp 距离顶部 87dp
        mPlayLp.setMargins(DensityUtil.dip2px(12f), DensityUtil.dip2px(87f), DensityUtil.dip2px(12f), 0);

        mEffectsView = new MusicEffectsView(parentView.getContext(), mLivePusher);
        mEffectsLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(128f));
        // The effects panel is pinned to the parent's bottom edge, while the play panel sits 87dp
        // below the top.
        mEffectsLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onMusicStop() {
        // 移除音效view
        if (mIsEffectsAttached) {
            mParentView.removeView(mEffectsView);
            mIsEffectsAttached = false;
        }
        // mIsPlayViewAttached is not cleared here; it changes only when the play view reports
        // onDetached.
        mParentView.removeView(mPlayView);
    }

    @Override
    public void onEffects(){
        // 当音效view已经attach到父view，就不需要再attach，否则会报错
        if (mIsEffectsAttached){
            mParentView.removeView(mEffectsView);
        } else {
            mParentView.addView(mEffectsView, mEffectsLp);
        }
        // Flipping the flag after the branch keeps it equal to whether the effects view is in the
        // parent, so repeated calls alternate add and remove.
        mIsEffectsAttached = !mIsEffectsAttached;
    }

    /**
     * 展示点歌面板
     */
    public void show(SongInfo songInfo) {
        // 当点歌view已经attach到父view，就不需要再attach，否则会报错
        if (!mIsPlayViewAttached) {
            mParentView.addView(mPlayView, mPlayLp);
        }

        // play() runs whether or not the view was just added, so calling show again with a new
        // song reuses the attached panel.
        mPlayView.play(songInfo);
    }

    /**
     * 判断touch事件是否在点歌区域
     */
    public boolean isMusicViewFocus(MotionEvent event) {
        return isViewFocus(event, mPlayView) || isViewFocus(event, mEffectsView);
    }

    public boolean isEffectsViewFocus(MotionEvent event) {
        return isViewFocus(event, mEffectsView);
    }

    public boolean isMusicPlayFocus(MotionEvent event) {
        return isViewFocus(event, mPlayView);
    }

    /**
     * 更新点歌和音效区域的x坐标
     *
     * @param distanceX x位移
     */
    public void updateViewPositionX(float distanceX) {
        // 更新点歌和音效区域的x坐标
        mPlayView.setX(mPlayView.getX() + distanceX);
        // Both panels shift by the same delta, so they keep their horizontal alignment during a
        // drag.
        mEffectsView.setX(mEffectsView.getX() + distanceX);
    }

    /**
     * 更新点歌区域的y坐标
     *
     * @param distanceY y位移
     */
    public float updateViewPositionY(float distanceY) {
        float offset = getEffectiveOffset(distanceY);
        // Only the play panel moves vertically; the effects panel stays at the bottom.
        mPlayView.setY(mPlayView.getY() + offset);
        // The clamped value is returned so the caller can tell how far the panel actually moved,
        // which may be 0.
        return offset;
    }

    public void clearTouchFlag() {
        // Re-arms the start threshold in getEffectiveOffset for the next vertical drag.
        mIsFirstMoveY = true;
    }

    /**
     * @param offset y轴位移
     * @return 返回有效的y轴位移
     */
    private float getEffectiveOffset(float offset) {
        // 屏幕高度-点歌区域高度-状态栏高度
        float maxY = ScreenUtil.getScreenHeight() - mPlayView.getHeight() - StatusBarUtil.getStatusBarHeight();
        // For example, with a 1920px screen, a 456px panel and a 72px status bar, maxY is 1392; at
        // Y=1380 a request of +30 is cut to +12.
        if (mPlayView.getY() + offset > maxY) {
            // 如果y轴位移移动超过最大y坐标，则移动到最大y坐标
            offset = maxY - mPlayView.getY();
        } else if (mPlayView.getY() + offset < 0) {
            // 如果y轴位移移动超过最小y坐标，则移动到最小y坐标
            offset = 0 - mPlayView.getY();
        }
        // Clamping runs first, so a start-of-drag move that clamping shrinks below 5dp is also
        // dropped. Once any move passes, the flag stays false until clearTouchFlag.
        if (mIsFirstMoveY && Math.abs(offset) < MIN_MOVE_OFFSET) {
            // y轴第一次发生位移才进行的判断
            offset = 0;
        } else {
            mIsFirstMoveY = false;
        }
        return offset;
    }

    public List<Animator> getClearAnimator(float begin, float end) {
        List<Animator> animatorList = new ArrayList<>(2);
        // The animators are only created here; the caller must start them, for example in an
        // AnimatorSet. Both panels get the same begin and end values.
        animatorList.add(ObjectAnimator.ofFloat(mPlayView, "translationX", begin, end));
        animatorList.add(ObjectAnimator.ofFloat(mEffectsView, "translationX", begin, end));
        return animatorList;
    }

    /**
     * 判断touch事件是否在当前view区域
     */
    private boolean isViewFocus(MotionEvent event, View view) {
        int[] location = new int[]{0, 0};
        view.getLocationOnScreen(location);
        int viewX = location[0];
        int viewY = location[1];
        int bottom = viewY + view.getHeight();
        int right = viewX + view.getWidth();
        // Bounds come from getLocationOnScreen and are compared with the event's getX/getY. The
        // comparisons are strict, so a touch exactly on an edge counts as outside.
        return event.getX() > viewX && event.getX() < right
                && event.getY() > viewY && event.getY() < bottom;
    }

    @Override
    public void onAttached() {
        mIsPlayViewAttached = true;
    }

    @Override
    public void onDetached() {
        mIsPlayViewAttached = false;
    }

    public boolean isEffectsVisible() {
        // Both conditions must hold; an attached but hidden effects panel reports false.
        return mIsEffectsAttached && mEffectsView.getVisibility() == View.VISIBLE;
    }

    public void hideEffectsView() {
        // Removes the panel whether or not it is attached and always leaves the flag false.
        mParentView.removeView(mEffectsView);
        mIsEffectsAttached = false;
    }
}

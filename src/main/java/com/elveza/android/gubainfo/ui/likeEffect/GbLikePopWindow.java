/*
 * Shows a transparent, unanimated popup that holds a GbLikeView centred over an anchor view, and
 * dismisses it once that view reports the end of its animation. The constructors inflate the
 * layout, make it the content and call initView. initView sets the popup's size, focus and touch
 * behaviour, then loads the view's icons and dot colours either from SkinManager for the given
 * skin or from app resources. showLikeEfect measures the content, positions it over the anchor,
 * clicks the like view and registers an end listener. That listener forwards to the caller's
 * OnAnimaEndListener and then dismisses the popup.
 */
package com.elveza.android.gubainfo.ui.likeEffect;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.elveza.android.content.R;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ScreenUtils;

import skin.lib.SkinManager;

/**
 * 点赞爆炸特效的popWindow
 *
 */
public class GbLikePopWindow extends PopupWindow {

    private View mView;
    private Context mContext;
    private GbLikeView gbLikeView;
    private int mIconSize = ScreenUtils.dpToPx(16.0F);

    public GbLikePopWindow(Context context, int iconSize, @DrawableRes int likeDrawableId, @DrawableRes int unlikeDrawableId, boolean isReSkin, int netSkin) {
        super(context);
        mContext = context;
        // This replaces the 16 dp default before initView hands the size to the like view, so it
        // must stay ahead of the initView call.
        mIconSize = iconSize;
        mView = View.inflate(mContext, R.layout.ui_gb_like_pop_window, null);
        mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(mView);
        initView(likeDrawableId, unlikeDrawableId, isReSkin, netSkin);
    }

    public GbLikePopWindow(Context context, int iconSize, @DrawableRes int likeDrawableId, @DrawableRes int unlikeDrawableId, boolean isReSkin, int netSkin, float expantionScaleSizePx) {
        this(context, iconSize, likeDrawableId, unlikeDrawableId, isReSkin, netSkin);
        // This runs after the delegated constructor has finished initView, so gbLikeView has
        // already been found and configured when the scale factor is applied.
        gbLikeView.setAnimationScaleFactor(expantionScaleSizePx);
    }

    /**
     * This is optional and is read only when the like view's animation ends; if it is null,
     * nothing is forwarded before the popup dismisses.
     */
    private OnAnimaEndListener endListener;

    public void setOnAnimaEndListener(OnAnimaEndListener endListener) {
        this.endListener = endListener;
    }

    public interface OnAnimaEndListener{
        void onAnimaEnd();
    }

    private void initView(@DrawableRes int likeDrawableId, @DrawableRes int unlikeDrawableId, boolean isReSkin, int netSkin) {
        // 弹窗宽度自适应内容
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 弹窗高度自适应内容
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 透明背景
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // 无动画
        this.setAnimationStyle(R.style.noAnimation);
        // Focusable content, together with setFocusable(true) on the popup below, lets key presses
        // reach this listener while the popup is showing.
        this.getContentView().setFocusable(true);
        this.getContentView().setFocusableInTouchMode(true);
        this.getContentView().setOnKeyListener(new View.OnKeyListener() { // 按返回键时关闭弹窗
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // The popup dismisses on back only when the context is an Activity that is not
                    // finishing, but the method returns true for every back press, so the key
                    // never reaches the window underneath.
                    if (mContext instanceof Activity) {
                        if(!((Activity) mContext).isFinishing()) {
                            dismiss();
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        this.setFocusable(true);
        this.setOutsideTouchable(false);
        // A down press outside the content bounds and any ACTION_OUTSIDE event are consumed here,
        // so the popup's default outside-touch handling is skipped. With
        // setOutsideTouchable(false), the popup stays up until the animation ends or back is
        // pressed.
        this.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                final int x = (int) event.getX();
                final int y = (int) event.getY();

                if ((event.getAction() == MotionEvent.ACTION_DOWN)
                        && ((x < 0) || (x >= getWidth()) || (y < 0) || (y >= getHeight()))) {
                    return true;
                }

                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }

                return false;
            }
        });

        gbLikeView = (GbLikeView) mView.findViewById(R.id.gb_like_view);
        gbLikeView.setIconSizePx(mIconSize);
        // isReSkin chooses between the themed resource for netSkin from SkinManager and the plain
        // app resource; the same choice applies to both drawables and all four colours below.
        gbLikeView.setLikeDrawable(isReSkin ? SkinManager.getInstance().getDrawable(likeDrawableId, netSkin) : AppContextHolder.getContext().getResources().getDrawable(likeDrawableId));
        gbLikeView.setUnlikeDrawable(isReSkin ? SkinManager.getInstance().getDrawable(unlikeDrawableId, netSkin) : AppContextHolder.getContext().getResources().getDrawable(unlikeDrawableId));
        gbLikeView.setCircleStartColorInt(isReSkin ? SkinManager.getInstance().getColor(R.color.gb_like_dot_start, netSkin) : AppContextHolder.getContext().getResources().getColor(R.color.gb_like_dot_start));
        gbLikeView.setCircleEndColorInt(isReSkin ? SkinManager.getInstance().getColor(R.color.gb_like_dot_end, netSkin) : AppContextHolder.getContext().getResources().getColor(R.color.gb_like_dot_end));
        gbLikeView.setExplodingDotColorsInt(
                isReSkin ? SkinManager.getInstance().getColor(R.color.gb_like_dot_primary, netSkin) : AppContextHolder.getContext().getResources().getColor(R.color.gb_like_dot_primary),
                isReSkin ? SkinManager.getInstance().getColor(R.color.gb_like_dot_secondary, netSkin) : AppContextHolder.getContext().getResources().getColor(R.color.gb_like_dot_secondary));
    }

    /**
     * 在指定view位置显示
     * @param activity 所在的Activity
     * @param anchor 锚点view
     * @param offsetX 横向偏移
     * @param offsetY 纵向偏移
     */
    public void showLikeEfect(final Activity activity, View anchor, int offsetX, int offsetY) {
        if (anchor == null) {
            return;
        }
        // 测量弹窗内容大小
        mView.measure(0, 0);
        // measure(0, 0) passes UNSPECIFIED specs, so w and h are the content's natural size even
        // though the popup is not yet shown.
        final int w = mView.getMeasuredWidth(); // 获取布局文件宽度
        final int h = mView.getMeasuredHeight(); // 获取布局文件高度
        final int aw = anchor.getWidth(); // 获取锚点控件宽度
        final int ah = anchor.getHeight(); // 获取锚点控件高度

        int[] location = new int[2];
        anchor.getLocationInWindow(location);

        final int x = location[0] + offsetX;
        final int y = location[1] + offsetY;

        // 使弹窗中心与锚点中心对齐
        int realX = x - (w - aw) / 2;
        // Example: 120x120 content over a 40x40 anchor at (200, 500) gives realX = 200 - (120 -
        // 40) / 2 = 160 and realY = 460, so both centres meet at (220, 520). Integer division
        // floors odd size differences.
        int realY = y - (h - ah) / 2;

        // 允许弹窗超出屏幕边界
        setClippingEnabled(false);
        // When the activity is finishing, nothing is shown and no end listener is registered.
        if (activity != null && !activity.isFinishing()) {
            showAtLocation(anchor, Gravity.NO_GRAVITY, realX, realY);
            gbLikeView.performClick();

            gbLikeView.setOnAnimationEndListener(new OnAnimationEndListener() {
                @Override
                public void onAnimationEnd(GbLikeView likeView) {
                    if (endListener != null) {
                        endListener.onAnimaEnd();
                    }
                    // The dismiss is posted with zero delay, so it runs as a later message on this
                    // thread's looper after the end callback returns, and only if the activity is
                    // still alive at that point.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (activity != null && !activity.isFinishing()) {
                                dismiss();
                            }
                        }
                    }, 0);
                }
            });
        }
    }
}

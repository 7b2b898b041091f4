/*
 * Draws a see-through dark overlay over a whole Activity window, with clear holes over chosen
 * views, plus one content view placed relative to a target view. Callers set it up with the
 * chained setters, then call show(). show() waits until every highlighted view and the target view
 * have been laid out, then calls attachAndShow(). attachAndShow() measures the views in decor-view
 * coordinates, adds the hole shapes to MaskContainerView's path, places the content with margins,
 * and adds the container to the decor view. dismiss() removes the container and resets the path,
 * so the same Mask can be shown again.
 */
package com.elveza.android.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 蒙板
 *      高亮区域及内容View的坐标均为相对于 DecorView 的偏移坐标
 */
public class Mask {
    // 需要高亮显示的区域
    private List<HighlightInfo> highlights = new ArrayList<>(3);
    // 内容 View 相对于哪个View 定位，为 null 时相对于左上角。
    private View highlightView;
    // 显示位置，相对于 highlightView的位置，默认在其左上方。
    private int gravity = 68;
    // 偏移值，相对于 gravity 中的坐标系。
    private float offsetX, offsetY;
    // 内容 View
    private View contentView;
    // 内容 View 的点击事件
    private View.OnClickListener contentClickListener;

    /**
     * Stays null when the Activity is null, and then both show() and dismiss() return at once.
     */
    private MaskContainerView containerView;
    private Activity activity;
    /**
     * Stays null if the window is missing or its decor view is not a ViewGroup; attachAndShow()
     * then draws nothing.
     */
    private ViewGroup rootView;

    private boolean dismissOnClick = false;
    /**
     * When false, attachAndShow() keeps the content inside the decor view's bounds; when true, the
     * computed position is used as it is.
     */
    private boolean keepInBounds = false;

    private Mask(Activity activity) {
        this.activity = activity;
        if(activity == null){
            return;
        }
        // 整窗口显示蒙版
        containerView = new MaskContainerView(activity);
        Window window = activity.getWindow();
        if(window == null){
            return;
        }
        View root = window.getDecorView();
        if(root instanceof ViewGroup){
            rootView = (ViewGroup)root;
        }
    }

    public static Mask create(Activity activity) {
        return new Mask(activity);
    }

    public Mask setContentView(View contentView) {
        this.contentView = contentView;
        return this;
    }

    public Mask setContentImage(@DrawableRes int resId) {
        if(activity == null){
            return this;
        }
        ImageView imageView = new ImageView(activity);
        imageView.setImageResource(resId);
        this.contentView = imageView;
        return this;
    }

    /**
     * 添加需要高亮显示的
     *
     * @param highlightView
     */
    public Mask addHighlight(View highlightView) {
        return addHighlight(highlightView, 0, null);
    }
    /**
     * Path.addRoundRect takes eight values, an x and y radius for each of the four corners, so a
     * radius of 0 gives square corners. A padding makes the hole larger on each side.
     */
    public Mask addHighlight(View highlightView, float radius, RectF padding) {
        final float[] radii = new float[8];
        for (int i = 0; i < radii.length; i++) {
            radii[i] = radius;
        }
        HighlightInfo info = new HighlightInfo();
        info.view = highlightView;
        info.radii = radii;
        info.padding = padding;
        this.highlights.add(info);
        return this;
    }

    /**
     * 设置提示View 的布局
     *
     * @param highlightView 重点显示的View
     * @param gravity       显示位置
     * @param offsetX       偏移值
     * @param offsetY       偏移值
     * @return
     */
    public Mask setPosition(View highlightView, int gravity, float offsetX, float offsetY) {
        this.highlightView = highlightView;
        this.gravity = gravity;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        return this;
    }

    /**
     * 设置点击蒙板是否自动关闭
     *
     * @param dismissOnClick
     * @return
     */
    public Mask setDismissOnClick(boolean dismissOnClick) {
        this.dismissOnClick = dismissOnClick;
        return this;
    }

    public Mask setKeepInBounds(boolean keepInBounds) {
        this.keepInBounds = keepInBounds;
        return this;
    }

    private DismissListener dismissListener;

    public Mask setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    public interface DismissListener {
        void onDismiss();
    }

    /**
     * 展示到屏幕上
     */
    public void show() {
        if (containerView == null) {
            return;
        }
        // A parent means the container is already showing, so a second show() adds nothing.
        if (containerView.getParent() != null) {
            return;
        }
        // With nothing to measure, the content is placed at once, relative to the top-left corner.
        if (highlights.isEmpty() && highlightView == null) {
            attachAndShow();
            return;
        }
        // The target view goes at the end of the list so its layout is awaited too, since the
        // content's position depends on it.
        final List<View> targets = new ArrayList<>(highlights.size() + 1);
        for (HighlightInfo info : highlights) {
            targets.add(info.view);
        }
        if(highlightView != null){
            targets.add(highlightView);
        }
        final List<View> ready = new ArrayList<>(highlights.size() + 1);
        // Null views and views whose width is already above 0 count as ready at once. Whichever
        // view, in the loop or in a listener, fills ready to the size of targets triggers the one
        // attachAndShow() call.
        for (View view : targets) {
            // 如果已经布局好，直接计算
            if (view == null || view.getWidth() > 0) {
                ready.add(view);
                // 如果全部布局好则直接显示，否则先不管，只是加入到 ready 等待
                if (ready.size() == targets.size()) {
                    attachAndShow();
                    return;
                }
                continue;
            }
            // 等待高亮View的布局出来之后显示。
            if(view == null){
                return;
            }
            // The listener removes itself before counting, so each view adds at most one entry to
            // ready.
            view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    v.removeOnLayoutChangeListener(this);
                    ready.add(v);
                    // 全部都已经布局过了。
                    if (ready.size() == targets.size()) {
                        attachAndShow();
                    }
                }
            });
        }

    }

    /**
     * 释放并移除展示
     */
    public void dismiss() {
        if (containerView == null
                || rootView== null) {
            return;
        }
        if (containerView.getParent() == null) {
            return;
        }
        // The container's views and its path are cleared, because attachAndShow() adds to both;
        // without this a second show() would draw the old holes again.
        rootView.removeView(containerView);
        containerView.removeAllViews();
        containerView.highlightPath.reset();
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * 绑定布局并显示
     */
    private void attachAndShow() {
        // Without a content view nothing is attached, so show() has no visible effect.
        if (containerView == null
                || rootView== null
                || contentView == null) {
            return;
        }
        for (HighlightInfo info : highlights) {
            // A null view gives a null rect, and the containerView add methods ignore it. Padding
            // moves each edge outward: a padding of 4 turns left 10 into 6 and right 50 into 54.
            RectF highlightRect = getRectInGroup(info.view, rootView);
            if(info.padding != null && highlightRect != null){
                highlightRect.left -= info.padding.left;
                highlightRect.top -= info.padding.top;
                highlightRect.right += info.padding.right;
                highlightRect.bottom += info.padding.bottom;
            }
            // addHighlight always sets radii, so shapes added through it always go through the
            // rounded-rect branch.
            if(info.radii != null){
                containerView.addHighLightRoundRect(highlightRect, info.radii);
            }else {
                containerView.addHighLightRect(highlightRect);
            }
        }

        // With no target view, the bounds are an empty rect at (0,0), so the content is placed
        // around the decor view's top-left corner.
        RectF highlightBounds =  highlightView != null ? getRectInGroup(highlightView, rootView) : new RectF();
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        FrameLayout.LayoutParams contentLayoutParams;
        if(lp instanceof FrameLayout.LayoutParams){
            contentLayoutParams = (FrameLayout.LayoutParams)lp;
        }else{
            contentLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }

        // An unspecified measure runs only when the width or height is not a fixed size.
        // MATCH_PARENT (-1) and WRAP_CONTENT (-2) use the measured size, while a positive width or
        // height in the params replaces the measured one.
        int contentWidth = 0, contentHeight = 0;
        // 宽高有一个没定义的时候再来测量
        if (contentLayoutParams.width <= 0 || contentLayoutParams.height <= 0) {
            contentView.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            contentWidth = contentView.getMeasuredWidth();
            contentHeight = contentView.getMeasuredHeight();
        }
        if (contentLayoutParams.width > 0) {
            contentWidth = contentLayoutParams.width;
        }
        if (contentLayoutParams.height > 0) {
            contentHeight = contentLayoutParams.height;
        }
        positionContent(highlightBounds, contentWidth, contentHeight, contentLayoutParams);

        // 为 false 时将内容限制在根布局范围内
        if (!keepInBounds) {
            // Example: with root width 1080, content width 300 and leftMargin 900, 900 + 300 >
            // 1080, so leftMargin becomes 780. A negative margin, such as -300 from the default
            // gravity with no target, becomes 0.
            if (contentLayoutParams.leftMargin + contentWidth > rootView.getWidth()) {
                contentLayoutParams.leftMargin = rootView.getWidth() - contentWidth;
            }
            if (contentLayoutParams.leftMargin < 0) {
                contentLayoutParams.leftMargin = 0;
            }
            if (contentLayoutParams.topMargin + contentHeight > rootView.getHeight()) {
                contentLayoutParams.topMargin = rootView.getHeight() - contentHeight;
            }
            if (contentLayoutParams.topMargin < 0) {
                contentLayoutParams.topMargin = 0;
            }
        }
        // 在定位的基础上进行偏移
        contentLayoutParams.leftMargin += offsetX;
        // The offsets are added after clamping, so they can push the content outside the bounds.
        // The compound += turns the float result back into an int, so a leftMargin of 10 plus 2.7
        // gives 12.
        contentLayoutParams.topMargin += offsetY;
        containerView.addView(contentView, contentLayoutParams);

        ViewGroup.LayoutParams clp = new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The container fills the decor view, so its translucent background covers the whole
        // window.
        rootView.addView(containerView, clp);

        if(dismissOnClick) {
            containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        if(contentClickListener != null) {
            contentView.setOnClickListener(contentClickListener);
        }

        containerView.requestLayout();
        containerView.invalidate();
    }

    /**
     * The horizontal bits are checked in the order 1, 2, 4, 8 and the vertical bits in the order
     * 16, 32, 64, 128, and the first set bit in each group wins. Example: the default gravity 68
     * is 64 + 4, so with a target at left 100 and top 200 and content 80×40, leftMargin = 100 − 80
     * = 20 and topMargin = 200 − 40 = 160. The content sits to the left of the target and above
     * it.
     */
    private void positionContent(RectF highlightBounds, int contentWidth, int contentHeight, FrameLayout.LayoutParams lp) {
        if(highlightBounds == null || lp == null) {
            return;
        }

        // 1: 与高亮区域左对齐
        if ((this.gravity & 1) == 1) {
            lp.leftMargin = (int) highlightBounds.left;
        }
        // 2: 显示在高亮区域右侧
        else if ((this.gravity & 2) == 2) {
            lp.leftMargin = (int) highlightBounds.right;
        }
        // 4: 显示在高亮区域左侧
        else if ((this.gravity & 4) == 4) {
            lp.leftMargin = (int) (highlightBounds.left - contentWidth);
        }
        // 8: 与高亮区域右对齐
        else if ((this.gravity & 8) == 8) {
            lp.leftMargin = (int) (highlightBounds.right - contentWidth);
        }
        // 其它
        else if ((this.gravity & 0) == 0) {
            // If no horizontal bit is set, the content is centered on the bounds: left 100, right
            // 300 and width 80 give (400 − 80) / 2 = 160.
            lp.leftMargin = (int) ((highlightBounds.left + highlightBounds.right - contentWidth) / 2);
        }

        // 16: 与高亮区域顶部对齐
        if ((this.gravity & 16) == 16) {
            lp.topMargin = (int) highlightBounds.top;
        }
        // 32: 显示在高亮区域下方
        else if ((this.gravity & 32) == 32) {
            lp.topMargin = (int) highlightBounds.bottom;
        }
        // 64: 显示在高亮区域上方
        else if ((this.gravity & 64) == 64) {
            lp.topMargin = (int) (highlightBounds.top - contentHeight);
        }
        // 128: 与高亮区域底部对齐
        else if ((this.gravity & 128) == 128) {
            lp.topMargin = (int) (highlightBounds.bottom - contentHeight);
        }
        // 其它
        else if ((this.gravity & 0) == 0) {
            lp.topMargin = (int) ((highlightBounds.top + highlightBounds.bottom - contentHeight) / 2);
        }
    }

    /**
     * 获取目标view相对于祖先容器的偏移坐标，当祖先容器为parent本身时，其就为在自己parent中的偏移坐标
     *
     * @param descendant
     * @param rootGroup
     * @return
     */
    public static PointF getOffsetInAncestor(View descendant, View rootGroup) {
        if (descendant == null || rootGroup == null) {
            return null;
        }
        View target = descendant;
        float offsetX = 0, offsetY = 0;
        // Walks up the parents, adding each view's getX/getY (which include translation) minus its
        // parent's scroll. Example: a view at x 10 inside a parent at x 20, whose own parent is
        // the root with scrollX 5, gives 10 + (20 − 5) = 25. If the root is never reached, the
        // walk ends at the top-most View and returns that total instead of null.
        while (true) {
            ViewParent parent = target.getParent();
            if (!(parent instanceof View)) {
                break;
            }
            View parentView = (View) parent;
            offsetX += (target.getX() - parentView.getScrollX());
            offsetY += (target.getY() - parentView.getScrollY());

            if (parentView == rootGroup) {
                break;
            }
            target = parentView;
        }
        return new PointF(offsetX, offsetY);
    }

    /**
     * 获取控件相对于group的偏移坐标
     *
     * @param view
     * @param group
     * @return
     */
    public static RectF getRectInGroup(View view, ViewGroup group) {
        if (view == null) {
            return null;
        }
        PointF f = getOffsetInAncestor(view, group);
        if (f == null) {
            return null;
        }
        // The rect has the view's current size at its offset, so it is only right once the view
        // has been laid out.
        return new RectF(f.x, f.y, f.x + view.getWidth(), f.y + view.getHeight());
    }

    /**
     * 用于显示的主View
     */
    public static class MaskContainerView extends FrameLayout{
        /** 目前是矩形模式, 可定制形状 */
        private Path highlightPath;
        /** 背景色 */
        private int bgColor = 0xAA000000;
        private Paint paint;

        public MaskContainerView(Context context) {
            super(context);
            highlightPath = new Path();
            // FrameLayout skips onDraw by default, and without this line the mask and its holes
            // would not be drawn.
            setWillNotDraw(false);
            paint = new Paint();
            paint.setAntiAlias(true);
            // With CLEAR, drawing the path removes pixels instead of painting them, which cuts the
            // holes.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        public void addHighLightRect(RectF rect) {
            if (rect == null) {
                return;
            }
            highlightPath.addRect(rect, Path.Direction.CW);
        }

        public void addHighLightRoundRect(RectF rect, float[] radii) {
            if (rect == null) {
                return;
            }
            highlightPath.addRoundRect(rect, radii, Path.Direction.CW);
        }

        /**
         * 设置蒙板背景色
         * @param color
         */
        public void setBgColor(int color){
            this.bgColor = color;
        }

        @Override
        protected void onDraw(final Canvas canvas) {
            // The offscreen layer makes CLEAR affect only the mask's own pixels. The background
            // color is filled, the holes are cleared, and restoring the layer blends the result
            // over the window, so the views below show through the holes.
            int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            // draw bg color
            canvas.drawColor(bgColor);
            // draw highlight shape
            canvas.drawPath(highlightPath, paint);
            // finish
            canvas.restoreToCount(count);
        }
    }

    /**
     * One entry per addHighlight call: the view whose bounds make the hole, the eight corner
     * radii, and an optional outward padding.
     */
    private static class HighlightInfo{
        private View view;
        private float[] radii;
        private RectF padding;
    }
}

/*
 * Draws a close icon over a FrameLayout's children and reports taps on it to a listener, while
 * other touches reach the children. The icon's touch region and its drawing area are squares
 * placed by the gravity of the chosen ClosePosition. Both are recomputed lazily inside draw
 * whenever boundsChanged is set, so the region is empty until the first draw. A down event inside
 * the region is intercepted from the children. A later up event that is still within the region,
 * widened by the touch slop, calls the listener. The icon starts hidden, and no hit is reported
 * while it is hidden.
 */
package com.elveza.android.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.elveza.android.ui.R;
import com.elveza.android.util.ScreenUtils;

/**
 * 带有关闭图标的可点击布局，
 * 在点击关闭图标的时候，将回调监听器；
 * 在点击除关闭图标之外的区域的时候，将忽略掉该事件使其传递到子布局中处理。
 */
public class ClosableLayout extends FrameLayout {

    private static final int DEFAULT_CLOSE_SIZE = ScreenUtils.dpToPx(20);
    private static final int DEFAULT_CLOSE_PADDING = ScreenUtils.dpToPx(2);
    private static final int DEFAULT_CLOSE_RES = R.drawable.closable_layout_closed;
    /**
     * 该值控制{@link #closeRegionSize}、{@link #closeButtonSize}两个变量的默认值
     */
    private int closeButtonSize = DEFAULT_CLOSE_SIZE;
    /**
     * 触摸区域控制，如果点击区域坐标不在关闭触摸区域范围之内，将不会回调关闭监听器。
     */
    private int closeRegionSize = closeButtonSize;
    /**
     * 关闭图标相对于关闭触摸区域的内边距。
     */
    private int closeButtonPadding = DEFAULT_CLOSE_PADDING;

    private int closeResId = DEFAULT_CLOSE_RES;

    /**
     * 在点击关闭图标的时候回调
     */
    private @Nullable
    OnCloseListener closeListener;

    private @NonNull
    ClosePosition closePosition;

    private @NonNull
    Drawable closeDrawable;

    /**
     * 触摸区域偏移系数
     */
    private int touchSlop;

    /**
     * 该布局显示范围的矩形
     */
    private final Rect layoutRect = new Rect();
    /**
     * 关闭触摸区域范围的矩形
     */
    private final Rect closeBounds = new Rect();

    /**
     * Square of closeButtonSize where the icon is drawn, placed inside the touch region after that
     * region is shrunk by the padding.
     */
    private final Rect drawBounds = new Rect();

    /**
     * Scratch rect holding the touch region shrunk by closeButtonPadding on every side.
     */
    private final Rect insetRect = new Rect();

    /**
     * 标志着该布局的大小是否改变，那么表示需要重新计算几个矩形的大小
     */
    private boolean boundsChanged;

    public ClosableLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ClosableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ClosableLayout);
        closeButtonSize = typedArray.getDimensionPixelSize(R.styleable.ClosableLayout_closeButtonSize, DEFAULT_CLOSE_SIZE);
        // The touch region defaults to the button size read just above, not to the constant.
        closeRegionSize = typedArray.getDimensionPixelSize(R.styleable.ClosableLayout_closeClickRegion, closeButtonSize);
        closeButtonPadding = typedArray.getDimensionPixelSize(R.styleable.ClosableLayout_closeButtonPadding, DEFAULT_CLOSE_PADDING);
        closeResId = typedArray.getResourceId(R.styleable.ClosableLayout_closeRes, DEFAULT_CLOSE_RES);
        typedArray.recycle();
        init(context);
    }

    private void init(Context context) {
        closePosition = ClosePosition.TOP_RIGHT;
        closeDrawable = context.getResources().getDrawable(closeResId);
        // The icon starts hidden, and callers show it with setCloseVisible(true).
        setCloseVisible(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // FrameLayout skips its own draw() while it will not draw; clearing that flag makes the
        // overridden draw run and paint the icon.
        setWillNotDraw(false);
    }

    public void setOnCloseListener(@Nullable OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setClosePosition(@NonNull ClosePosition closePosition) {
        this.closePosition = closePosition;
        boundsChanged = true;
        invalidate();
    }

    public void setCloseVisible(boolean visible) {
        // setVisible reports whether the visibility actually changed, and only then is the icon's
        // region repainted. Before the first draw that region is still empty.
        boolean changed = closeDrawable.setVisible(visible, false);
        if (changed) {
            invalidate(closeBounds);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //layout大小改变后需要重新确定Drawable的显示区域
        boundsChanged = true;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Children are drawn first, so the icon is painted on top of them.
        super.draw(canvas);

        if (boundsChanged) {
            boundsChanged = false;
            layoutRect.set(0, 0, getWidth(), getHeight());
            //计算出可以点击关闭的区域边界
            //计算出绘制关闭drawable的区域边界
            computeCloseBounds(closePosition, layoutRect, closeBounds);
            insetRect.set(closeBounds);
            // Example: a 200 by 100 layout at TOP_RIGHT with a region of 30, a button of 20 and a
            // padding of 2 gives a touch region of (170,0,200,30), this inset rect of
            // (172,2,198,28) and draw bounds of (178,2,198,22).
            insetRect.inset(closeButtonPadding, closeButtonPadding);
            computeDrawBounds(closePosition, insetRect, drawBounds);
            closeDrawable.setBounds(drawBounds);
        }

        if (closeDrawable.isVisible()) {
            closeDrawable.draw(canvas);
        }
    }

    private void computeCloseBounds(ClosePosition position, Rect layoutRect, Rect closeBounds) {
        applyGravity(position, closeRegionSize, layoutRect, closeBounds);
    }

    private void computeDrawBounds(ClosePosition position, Rect layoutRect, Rect closeBounds) {
        applyGravity(position, closeButtonSize, layoutRect, closeBounds);
    }

    private void applyGravity(ClosePosition position, int closeButtonSize, Rect layoutRect, Rect closeBounds) {
        final int gravity = position.getGravity();
        Gravity.apply(gravity,
            closeButtonSize, closeButtonSize,
            layoutRect, closeBounds);
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull MotionEvent ev) {
        // Only a down event can be taken from the children, and only when it lands exactly inside
        // the region with no slop. Once it is intercepted, the rest of the gesture comes to
        // onTouchEvent.
        if (ev.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        return isCloseHit((int) ev.getX(), (int) ev.getY(), 0);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        boolean isCloseHit = isCloseHit((int) event.getX(), (int) event.getY(), touchSlop);
        if (!isCloseHit) {
            // Outside the region the base handling still runs, but false is returned, so after a
            // down event this view gets no more events of that gesture.
            super.onTouchEvent(event);
            return false;
        }

        int action = event.getAction();
        // Only ACTION_UP fires the close callback.
        if (action == MotionEvent.ACTION_UP) {
            dispatchClose();
        }
        return true;
    }

    /**
     * Tests half-open bounds widened by slop on every side. Example: with a region of
     * (170,0,200,30) and a slop of 8, x must be at least 162 and below 208, and y at least -8 and
     * below 38.
     */
    private boolean isCloseHit(int x, int y, int slop) {
        return isCloseVisible()
            && x >= closeBounds.left - slop
            && y >= closeBounds.top - slop
            && x < closeBounds.right + slop
            && y < closeBounds.bottom + slop;
    }

    private void dispatchClose() {
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    void setCloseBounds(Rect bounds) {
        closeBounds.set(bounds);
    }

    /**
     * Returns the live rect, so changing it changes hit testing until the next recompute.
     */
    Rect getCloseBounds() {
        return closeBounds;
    }

    void setCloseBoundChanged(boolean changed) {
        boundsChanged = changed;
    }

    public boolean isCloseVisible() {
        return closeDrawable.isVisible();
    }

    public void setCloseDrawable(@NonNull Drawable closeDrawable) {
        // Visibility is not applied here. Bounds are applied at the next recompute in draw.
        this.closeDrawable = closeDrawable;
        boundsChanged = true;
        invalidate();
    }

    /**
     * Like the button size and padding setters, this neither sets boundsChanged nor invalidates.
     * The new value is used only at the next recompute, which follows a size, position or drawable
     * change.
     */
    public void setCloseRegionSize(int closeRegionSize) {
        this.closeRegionSize = closeRegionSize;
    }

    public void setCloseButtonSize(int closeButtonSize) {
        this.closeButtonSize = closeButtonSize;
    }

    public void setCloseButtonPadding(int closeButtonPadding) {
        this.closeButtonPadding = closeButtonPadding;
    }

    public interface OnCloseListener {
        void onClose();
    }

    /**
     * Each constant holds the Gravity flags handed to Gravity.apply for both the touch region and
     * the icon.
     */
    public enum ClosePosition {

        TOP_LEFT(Gravity.TOP | Gravity.LEFT),

        TOP_CENTER(Gravity.TOP | Gravity.CENTER_HORIZONTAL),

        TOP_RIGHT(Gravity.TOP | Gravity.RIGHT),

        CENTER(Gravity.CENTER),

        BOTTOM_LEFT(Gravity.BOTTOM | Gravity.LEFT),

        BOTTOM_CENTER(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL),

        BOTTOM_RIGHT(Gravity.BOTTOM | Gravity.RIGHT);

        private final int mGravity;

        ClosePosition(int gravity) {
            mGravity = gravity;
        }

        int getGravity() {
            return mGravity;
        }
    }
}

/*
 * Draws a two-state switch as one of two bitmaps and reports state changes to one listener. The
 * view always sizes itself to the on bitmap and draws the bitmap unscaled at its top-left corner.
 * Touch handling toggles on a tap that stays within the touch slop, or on a drag that crosses the
 * horizontal middle toward the other state. toggle and changeSwitchState notify the listener.
 * setSwitchState and updateSwitchState change the state silently, and setSwitchState does not
 * redraw either.
 */
package com.elveza.android.lib.emma.view.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.elveza.android.lib.hybrid.support.emma.R;

/**
 * 自定义开关view
 */
public class UISwitch extends View {

    //为true时点击不切换开关状态
    private boolean notSwitch;

    protected Bitmap onBitmap;
    protected Bitmap offBitmap;

    private boolean switchOn;

    private Matrix matrix;
    private Paint paint;

    /**
     * System touch slop in pixels; horizontal movement up to this distance still counts as a tap.
     */
    private final int touchSlop;

    private float downX;
    /**
     * Set once the finger strays beyond the slop during the gesture, which rules out a tap on
     * release.
     */
    private boolean moved;

    private SwitchListener delegate;

    public UISwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.switchOn = false;
        this.matrix = new Matrix();
        this.paint = new Paint();
        loadBitmaps();
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public UISwitch(@NonNull Context context) {
        this(context, null);
    }

    protected void loadBitmaps() {
        onBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.emma_ui_switch_button_on);
        offBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.emma_ui_switch_button_off);
    }

    /**
     * Ignores the parent's measure specs. The size comes from the on bitmap and is 0 by 0 if it
     * failed to decode.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = 0;
        int h = 0;
        if (onBitmap != null) {
            w = this.onBitmap.getWidth();
            h = this.onBitmap.getHeight();
        }
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (switchOn) {
            if (onBitmap != null) {
                // The matrix is never changed, so the bitmap is drawn at its own size from the
                // top-left.
                canvas.drawBitmap(onBitmap, matrix, paint);
            }
        } else {
            if (offBitmap != null) {
                canvas.drawBitmap(offBitmap, matrix, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                float curX = event.getX();
                if (Math.abs(curX - downX) > touchSlop) {
                    moved = true;
                }
                break;
            }
            // A cancelled gesture never toggles.
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_UP: {
                float upX = event.getX();
                float middle = getWidth() * 0.5f;
                // With slop 8, down at x 10 and up at x 15 is a tap. With width 100 the middle is
                // 50, so an on switch dragged from 80 to 20 toggles off, while a drag from 80 to
                // 60 changes nothing.
                if (!moved && Math.abs(upX - downX) < touchSlop) {
                    toggle();
                } else if (switchOn && downX > middle && upX < middle || !switchOn && downX < middle && upX > middle) {
                    toggle();
                }
                break;
            }
        }
        // Consuming every event, including ACTION_DOWN, keeps the rest of the gesture coming to
        // this view.
        return true;
    }

    public void setNotSwitch(boolean notSwitch) {
        this.notSwitch = notSwitch;
    }

    private void toggle() {
        // With notSwitch set the state stays as it is, but the listener is still called with that
        // unchanged state.
        if (!notSwitch) {
            switchOn = !switchOn;
        }
        if (delegate != null) {
            delegate.onSwitchChanged(switchOn);
        }
        // Uses postInvalidate rather than invalidate to request the redraw.
        postInvalidate();
    }

    /**
     * 改变开关状态并通知回调
     *
     * @param switchState , true标识开，反之标识关
     */
    public void changeSwitchState(boolean switchState) {
        // Notifies the listener even when the new state equals the old one.
        this.switchOn = switchState;
        if (delegate != null) {
            delegate.onSwitchChanged(switchOn);
        }
        postInvalidate();
    }

    /**
     * 设置开关状态
     *
     * @param switchOn , true标识开，反之标识关
     */
    public void setSwitchState(boolean switchOn) {
        // Neither redraws nor notifies. Use it before the first draw or follow it with invalidate,
        // as EmmaSettingActivity does.
        this.switchOn = switchOn;
    }

    /**
     * 获取开关状态
     *
     * @return true开，反之关
     */
    public boolean getSwitchState() {
        return this.switchOn;
    }

    /**
     * 更新开关状态
     *
     * @param switchOn true开，反之关
     */
    public void updateSwitchState(boolean switchOn) {
        // Redraws at once, but the listener is not told.
        this.switchOn = switchOn;
        invalidate();
    }

    /**
     * 设置开关回调
     */
    public void setOnUISwitchDelegate(SwitchListener delegate) {
        this.delegate = delegate;
    }

    public interface SwitchListener {
        void onSwitchChanged(boolean on);
    }

}

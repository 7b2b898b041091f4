package com.elveza.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch. A tap turns it over and tells the delegate; setting the state from code tells no
 * one. A switch set not switchable ignores taps.
 */
public class UISwitch extends View {
    /**
     * Images of the two states; when a subclass loads none, the switch is drawn as a track and a
     * knob.
     */
    protected Bitmap onBitmap;
    protected Bitmap offBitmap;

    private boolean switchState;
    private boolean notSwitch;
    private com.elveza.android.ui.SwitchDelegate delegate;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public UISwitch(Context context) {
        this(context, null);
    }

    public UISwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadSwitchBitmaps();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (notSwitch) {
                    return;
                }
                switchState = !switchState;
                invalidate();
                if (delegate != null) {
                    delegate.onUISwitchDelegate(switchState);
                }
            }
        });
    }

    /**
     * Loads {@link #onBitmap} and {@link #offBitmap}.
     */
    protected void loadSwitchBitmaps() {
    }

    public void setOnUISwitchDelegate(com.elveza.android.ui.SwitchDelegate delegate) {
        this.delegate = delegate;
    }

    public boolean getSwitchState() {
        return switchState;
    }

    public void setSwitchState(boolean on) {
        switchState = on;
        invalidate();
    }

    public void updateSwitchState(boolean on) {
        setSwitchState(on);
    }

    public void setState(boolean on) {
        setSwitchState(on);
    }

    public void setChecked(boolean on) {
        setSwitchState(on);
    }

    /**
     * true: taps no longer turn the switch.
     */
    public void setNotSwitch(boolean notSwitch) {
        this.notSwitch = notSwitch;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Bitmap bitmap = onBitmap != null ? onBitmap : offBitmap;
        float density = getResources().getDisplayMetrics().density;
        int width = bitmap != null ? bitmap.getWidth() : (int) (51 * density);
        int height = bitmap != null ? bitmap.getHeight() : (int) (31 * density);
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap bitmap = switchState ? onBitmap : offBitmap;
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, getPaddingLeft(), getPaddingTop(), paint);
            return;
        }
        rect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        float radius = rect.height() / 2;
        paint.setColor(switchState ? 0xFF4CAF50 : 0xFFBDBDBD);
        if (notSwitch) {
            paint.setAlpha(120);
        }
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(0xFFFFFFFF);
        float cx = switchState ? rect.right - radius : rect.left + radius;
        canvas.drawCircle(cx, rect.centerY(), radius - 2 * getResources().getDisplayMetrics().density, paint);
    }

    public interface SwitchDelegate extends com.elveza.android.ui.SwitchDelegate {
    }

    public interface OnUISwitchDelegate extends com.elveza.android.ui.SwitchDelegate {
    }

    public interface OnSwitchDelegate extends com.elveza.android.ui.SwitchDelegate {
    }

    public interface SwitchListener extends com.elveza.android.ui.SwitchDelegate {
        void onSwitchChanged(boolean on);

        @Override
        default void onUISwitchDelegate(boolean on) {
            onSwitchChanged(on);
        }
    }
}

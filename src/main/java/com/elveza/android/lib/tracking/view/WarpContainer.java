/*
 * Overlay view that draws a dashed outline for each tracked view in viewData and a red label
 * centred at the top of the screen. Outlines are blue for entries with _isConfiguration set and
 * red otherwise. drawText stores the label's bounds on every draw, and dispatchTouchEvent uses
 * them to turn a tap on the label into a toggle of the outlines, which is reported to the
 * FloatListener.
 */
package com.elveza.android.lib.tracking.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.elveza.android.lib.tracking.core.utils.DisplayUtils;
import com.elveza.android.lib.tracking.data.TrackViewEntity;
import com.elveza.android.lib.tracking.data.UploadViewEntity;

public class WarpContainer extends View {
    /**
     * While this is null, taps on the label change nothing.
     */
    FloatListener listener;
    private UploadViewEntity viewData;
    /**
     * 绘制文字的坐标
     */
    private int textLeft;
    /**
     * All four bounds are 0 until the first draw, so no touch can hit the label before then.
     */
    private int textRight;
    private int textTop;
    private int textBottom;

    public void initData(UploadViewEntity data) {
        this.viewData = data;
        invalidate();
    }

    /**
     * Outlines are shown by default; the label text shows the current mode.
     */
    private boolean isShowFloat = true;

    public WarpContainer(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isShowFloat) {
            if (viewData != null && viewData.viewTreeList != null) {
                for (int i = 0; i < viewData.viewTreeList.size(); i++) {
                    drawFrame(viewData.viewTreeList.get(i), canvas);
                }
            }
            // The label is drawn in both modes, so it can always be tapped to toggle back.
            drawText("自配埋点", canvas);
        } else {
            drawText("开启埋点", canvas);
        }
        super.onDraw(canvas);
    }

    public void drawFrame(TrackViewEntity trackViewEntity, Canvas canvas) {
        if (null == canvas) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (trackViewEntity._isConfiguration) {
            paint.setColor(Color.BLUE);
        } else {
            paint.setColor(Color.RED);
        }
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.STROKE);
        // Dashes and gaps are each 2 dp long, with a phase of 1.
        paint.setPathEffect(new DashPathEffect(new float[]{DisplayUtils.dpToPx(2), DisplayUtils.dpToPx(2)}, 1));
        // Frames of width or height 1 or less are skipped, since the 1-unit inset on each side
        // would leave nothing to draw.
        if (trackViewEntity.frame.width > 1 && trackViewEntity.frame.height > 1) {
            // Frame values are converted with dpToPx, so they are in dp; each edge is moved 1 dp
            // inward.
            canvas.drawRect(
                    DisplayUtils.dpToPx(trackViewEntity.frame.left + 1),
                    DisplayUtils.dpToPx(trackViewEntity.frame.top + 1),
                    DisplayUtils.dpToPx(trackViewEntity.frame.left + trackViewEntity.frame.width - 1),
                    DisplayUtils.dpToPx(trackViewEntity.frame.top + trackViewEntity.frame.height - 1),
                    paint);
        }
    }

    public void drawText(String str, Canvas canvas) {
        if (null == canvas) {
            return;
        }
        Paint paint = new Paint();
        paint.setStrokeWidth(DisplayUtils.dpToPx(1));
        paint.setTextSize(DisplayUtils.dpToPx(20));
        paint.setColor(Color.RED);
        paint.setTextAlign(Paint.Align.LEFT);
        Rect rect = new Rect();
        paint.getTextBounds(str, 0, str.length(), rect);
        int textWidth = rect.width();
        int textHeight = rect.height();
        // The label is centred on the screen width, not the view width, so it is centred only when
        // the overlay spans the screen.
        textLeft = DisplayUtils.getScreenWidth() / 2 - textWidth / 2;
        textRight = DisplayUtils.getScreenWidth() / 2 + textWidth / 2;
        textTop = DisplayUtils.dpToPx(40);
        textBottom = DisplayUtils.dpToPx(40) + textHeight;
        // The baseline is set 40 dp plus the text height down, so the text's top sits at about 40
        // dp, which matches the stored touch bounds.
        canvas.drawText(str, DisplayUtils.getScreenWidth() / 2 - rect.width() / 2, DisplayUtils.dpToPx(40)
                + rect.height(), paint);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the down event inside the label flips the state, so one tap flips it once. Nothing
        // flips without a listener. The event is always passed on.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN
                && event.getX() > textLeft && event.getX() < textRight && event.getY() > textTop
                && event.getY() < textBottom) {
            if (listener != null) {
                isShowFloat = !isShowFloat;
                listener.onToggle(isShowFloat);
                invalidate();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public void set(FloatListener listener) {
        this.listener = listener;
    }

    public void setIsShowFloat(boolean isShowFloat) {
        // Changes the mode without calling the listener; the change shows on the next draw.
        this.isShowFloat = isShowFloat;
    }

    public interface FloatListener {
        void onToggle(boolean show);
    }
}

/*
 * Base fragment for chart pieces that share data through a DataBus and draw small rounded labels
 * and buttons onto a Canvas. Binding a bus registers a subscriber whose incoming data is posted to
 * fragmentHandler and handed to onDataReceived. That data is queued while isReady is false and
 * flushed in arrival order once the fragment is ready or its activity is gone.
 * dispatchData(TypedDataMap) sends data to every other subscriber on the same bus. Each fragment
 * keeps a ChartMode, and only changeMode reports a switch through onModeChanged.
 */
package com.elveza.android.chart;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.drawing.DrawingBoard;
import com.elveza.android.stock.R;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;

import java.util.LinkedList;

public abstract class ChartFragment extends StockItemBaseFragment {

    /**
     * These sizes are converted from dp once, when the class loads.
     */
    public static final int horizontalPadding = ScreenUtils.dpToPx(3.0F);
    private static final int cornerRadius = ScreenUtils.dpToPx(2.0F);
    private static final int textSize = ScreenUtils.dpToPx(11.0F);

    private DataBus dataBus;
    private DataBus.Subscriber dataSubscriber;
    private View.OnClickListener clickListener;

    private Runnable deferredTask;
    private final LinkedList<TypedDataMap> pendingData = new LinkedList<TypedDataMap>();

    private ChartMode mode = ChartMode.MAIN_CHART;
    private DrawingBoard drawingBoard;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        com.elveza.android.util.log.Logger3.d("ChartFragment", "onResume! " + this);
    }

    @Override
    public void onPause() {
        super.onPause();
        com.elveza.android.util.log.Logger3.d("ChartFragment", "onPause! " + this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        com.elveza.android.util.log.Logger3.d("ChartFragment", "onDestroy! " + this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        com.elveza.android.util.log.Logger3.d("ChartFragment", "onStop! " + this);
    }

    public enum ChartMode {
        MAIN_CHART,
        COMPARE_CHART_NO1,
        COMPARE_CHART_NO2,
        SUPER_L2_MAIN_CHART,
        SELF_STOCK_LAND_CHART
    }

    /**
     * Sets the mode without calling onModeChanged; null or the current mode is ignored.
     */
    public final void setMode(ChartMode mode) {
        if (mode != null && mode != this.mode) {
            this.mode = mode;
        }
    }

    /**
     * Like setMode, but calls onModeChanged with the old and new mode, and only when the mode
     * really changes.
     */
    public final void changeMode(ChartMode mode) {
        if (mode != null && mode != this.mode) {
            ChartMode old = this.mode;
            this.mode = mode;
            onModeChanged(old, this.mode);
        }
    }

    protected void onModeChanged(ChartMode old, ChartMode current) {
    }

    public final ChartMode getMode() {
        return mode;
    }

    public static void drawButton(Canvas canvas, Rect rect, String text) {
        drawBorderedLabel(canvas, rect, text,
                SkinColors.getSkinColor(R.color.chart_fragment_btn_bg),
                SkinColors.getSkinColor(R.color.chart_fragment_btn_text),
                SkinColors.getSkinColor(R.color.chart_fragment_btn_border));
    }

    /**
     * Uses the same skin colors as drawButton and adds a down arrow at the right edge.
     */
    public static void drawDropdownButton(Canvas canvas, Rect rect, String text) {
        drawArrowLabel(canvas, rect, text,
                SkinColors.getSkinColor(R.color.chart_fragment_btn_bg),
                SkinColors.getSkinColor(R.color.chart_fragment_btn_text),
                SkinColors.getSkinColor(R.color.chart_fragment_btn_border));
    }

    /**
     * Draws text centered both ways in rect over a rounded background of bgColor;
     * drawTextInRectCenter fits the text to the width.
     */
    public static void drawLabel(Canvas canvas, Rect rect, String text, int bgColor, int textColor) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);
        ChartView.drawTextInRectCenter(canvas, rect, text, paint, horizontalPadding, bgColor, cornerRadius);
    }

    /**
     * The border is drawn after the label so it sits on top of the background. A borderColor of 0
     * skips it, and stroke width 1 is in pixels.
     */
    public static void drawBorderedLabel(Canvas canvas, Rect rect, String text, int bgColor, int textColor, int borderColor) {
        drawLabel(canvas, rect, text, bgColor, textColor);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        if (borderColor != 0) {
            paint.setColor(borderColor);
            RectF rectF = new RectF(rect);
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        }
    }

    /**
     * Draws background and border first, then a square icon at the left, then left-aligned text in
     * the space to its right.
     */
    public static void drawIconLabel(Canvas canvas, Rect rect, Drawable image, String text, int bgColor, int textColor, int borderColor) {
        drawBorderedLabel(canvas, rect, "", bgColor, textColor, borderColor);
        // The icon is a square whose side is the height minus two corner radii, inset by
        // cornerRadius. For a rect 40 px high with cornerRadius 4, its bounds run from left+4 to
        // left+36 and from top+4 to bottom-4, giving a 32 px square.
        image.setBounds(rect.left + cornerRadius, rect.top + cornerRadius, rect.left + rect.bottom - rect.top - cornerRadius, rect.bottom - cornerRadius);
        image.draw(canvas);

        // Text starts one cornerRadius right of the icon and runs to the rect's right edge, with
        // no padding and a transparent background.
        Rect textRect = new Rect(image.getBounds().right + cornerRadius, rect.top, rect.right, rect.bottom);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setStyle(Paint.Style.FILL);
        ChartView.drawTextWithRect(canvas, textRect, text, paint, 0, SkinColors.getSkinColor(R.color.transparent), cornerRadius);
    }

    public static void drawArrowLabel(Canvas canvas, Rect rect, String text, int bgColor, int textColor, int borderColor) {
        int arrowSize = ScreenUtils.dpToPx(5.0F);

        drawBorderedLabel(canvas, rect, "", bgColor, textColor, borderColor);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_16));
        Path path = new Path();
        // Downward triangle whose top edge sits at 37% of the height. For right 100, top 0, height
        // 30, padding 3 and arrowSize 5, the points are (97, 11.1), (94.5, 15.1) and (92, 11.1).
        path.moveTo(rect.right - horizontalPadding, rect.top + rect.height() * 0.37f);
        path.lineTo(rect.right - horizontalPadding - arrowSize / 2f, rect.top + rect.height() * 0.37f + arrowSize * 4 / 5f);
        path.lineTo(rect.right - horizontalPadding - arrowSize, rect.top + rect.height() * 0.37f);
        path.close();
        canvas.drawPath(path, paint);

        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);
        // The text is centered in the rect minus the arrow and its padding, so it does not overlap
        // the arrow. Its background is transparent because the full background is already drawn.
        drawLabel(canvas, new Rect(rect.left, rect.top, rect.right - horizontalPadding - arrowSize, rect.bottom), text, SkinColors.getSkinColor(R.color.transparent), textColor);
    }

    public final void bindDataBus(DataBus bus) {
        if (bus == null) {
            return;
        }
        // Each item is posted to fragmentHandler, so deliverData runs on that handler's thread
        // rather than on the broadcaster's.
        dataSubscriber = new DataBus.Subscriber() {
            @Override
            public void onData(final TypedDataMap data) {
                fragmentHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ChartFragment.this.deliverData(data);
                        cleanMessage();
                    }
                });
            }
        };
        // addSubscriber ignores a subscriber already on the bus. Calling bindDataBus again without
        // unbinding leaves the previous subscriber registered on its bus.
        bus.addSubscriber(dataSubscriber);
        this.dataBus = bus;
    }

    public final void unbindDataBus() {
        // Removes only the current subscriber from the current bus. Clearing the fields turns
        // dispatchData(TypedDataMap) into a no-op.
        if (dataBus != null) {
            dataBus.removeSubscriber(dataSubscriber);
            dataBus = null;
            dataSubscriber = null;
        }
    }

    public final boolean hasDataBus() {
        return dataBus != null;
    }

    public DataBus getDataBus() {
        return dataBus;
    }

    public DataBus.Subscriber getSubscriber() {
        return dataSubscriber;
    }

    /**
     * Binds this fragment to bus anew (its subscriber is taken off the bus it had first), so a
     * group that rebinds after configuring its children is not subscribed twice.
     */
    public final void dispatchData(DataBus bus) {
        unbindDataBus();
        bindDataBus(bus);
    }

    public final void dispatchData(TypedDataMap data) {
        // The data goes to every other subscriber on the bus but never back to this fragment;
        // nothing is sent while unbound.
        if (dataSubscriber != null) {
            dataSubscriber.broadcastToOthers(data);
        }
    }

    private void deliverData(TypedDataMap data) {
        // While not ready, each item is queued and a single polling task is started; items
        // arriving later only join the queue.
        if (!isReady()) {
            pendingData.add(data);
            if (deferredTask == null) {
                deferredTask = new Runnable() {

                    boolean isActivityGone(Fragment fragment) {
                        Activity activity = fragment.getActivity();
                        if (activity == null || activity.isFinishing()) {
                            return true;
                        }
                        // Activity.isDestroyed exists only from API 17, so older devices rely on
                        // the null and finishing checks alone.
                        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed();
                    }

                    @Override
                    public void run() {
                        boolean finished = isActivityGone(ChartFragment.this);
                        // Rechecks every 50 ms. Once the fragment is ready, or even if its
                        // activity is gone, every queued item goes to onDataReceived in arrival
                        // order. The queue and task are then reset, so a later not-ready period
                        // starts a new task.
                        if (!isReady() && !finished) {
                            fragmentHandler.postDelayed(this, 50L);
                        } else {
                            for (TypedDataMap map : pendingData) {
                                ChartFragment.this.onDataReceived(map);
                            }
                            pendingData.clear();
                            deferredTask = null;
                        }
                    }
                };
                fragmentHandler.postDelayed(deferredTask, 50L);
            }
        } else {
            // Ready, but a flush is still pending, so the item is queued behind older ones to keep
            // order. For example, A arrives while not ready and is queued; B arrives after the
            // fragment is ready but before the task runs, and is also queued; the task then
            // delivers A, then B.
            if (deferredTask != null) {
                pendingData.add(data);
            } else {
                onDataReceived(data);
            }
        }
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    /**
     * Subclasses override this to hold data back. The default is always ready, so data goes
     * straight to onDataReceived.
     */
    protected boolean isReady() {
        return true;
    }

    protected void onDataReceived(TypedDataMap data) {
    }

    public void setDrawingBoard(DrawingBoard drawingBoard) {
        this.drawingBoard = drawingBoard;
    }

    public DrawingBoard getDrawingBoard() {
        return drawingBoard;
    }
}

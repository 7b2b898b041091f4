/*
 * Custom view that renders a stack of up to 12 Layer objects in the background and replays them in
 * onDraw. Each drawLayer call wraps its layers with one id from a shared counter and submits them
 * to a single-thread executor. Each wrapper records its layer into a Picture at the view's
 * measured size. It is stored in the slot for its z index only if its id is newer than the one
 * already there. onDraw paints slots from index 0 upward, so higher z lands on top, while touches
 * go from the top slot down. Removal stores empty wrappers with newer ids, which also drops older
 * renders still in flight.
 */
package com.elveza.android.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.elveza.android.util.log.Logger3;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public final class ChartView extends View {

    /**
     * Three single-thread executors shared by all instances, so all work for one view runs in
     * submission order on one thread.
     */
    private static final ExecutorService[] executors = new ExecutorService[]{
            Executors.newSingleThreadExecutor(),
            Executors.newSingleThreadExecutor(),
            Executors.newSingleThreadExecutor()};
    /**
     * Shared counter that both picks each view's executor and numbers layer batches, so ids keep
     * growing across all views.
     */
    private final static AtomicLong sequence = new AtomicLong();

    /**
     * Takes the next counter value modulo 3. Because batch ids draw from the same counter, which
     * executor is picked depends on how many values were taken before.
     */
    private final ExecutorService executor = executors[(int) sequence.getAndIncrement() % executors.length];

    /**
     * Indexed by z; writes go through putLayer under this array's lock.
     */
    private final LayerWrapper[] layers = new LayerWrapper[12];
    private final long[] layerVersions = new long[12];
    private final LayerWrapper[] spareLayers = new LayerWrapper[12];
    private boolean debuggable;
    private String name;
    private SizeChangedListener sizeListener;

    public void setName(String name) {
        this.name = name;
    }

    public void setDebugable(boolean debuggable) {
        this.debuggable = debuggable;
    }

    public abstract static class Layer {

        public static class TouchArea {
            public final String name;
            public final Rect bounds;
            /**
             * touchX and touchY are in view coordinates, while localX and localY are relative to
             * the bounds' top-left. For bounds starting at (10, 20), a touch at (15, 30) gives
             * local (5, 10).
             */
            public float touchX, touchY, localX, localY;

            public TouchArea(String name, Rect bounds) {
                this.name = name;
                this.bounds = bounds;
            }
        }

        private int width, height;
        private GestureDetector gestureDetector;
        private TouchArea pressedArea;

        private void initGestureDetector() {
            if (gestureDetector == null) {
                gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        // Reports the area stored by dispatchTouch, then clears it.
                        onTargetTouched(pressedArea);
                        pressedArea = null;
                        return true;
                    }

                    @Override
                    public boolean onDown(MotionEvent e) {
                        return true;
                    }
                });
            }
        }

        private boolean dispatchTouch(MotionEvent event) {
            boolean handled = false;
            TouchArea[] areas = getTouchAreas();
            if (areas != null && areas.length != 0) {
                initGestureDetector();
                for (TouchArea touchArea : areas) {
                    float x = event.getX();
                    float y = event.getY();
                    // Every area containing the point is recorded and fed the event. With
                    // overlapping areas, pressedArea ends as the last match in array order.
                    if (touchArea != null && touchArea.bounds != null && touchArea.bounds.contains((int) x, (int) y)) {
                        touchArea.touchX = x;
                        touchArea.touchY = y;
                        touchArea.localX = x - touchArea.bounds.left;
                        touchArea.localY = y - touchArea.bounds.top;
                        pressedArea = touchArea;
                        handled |= gestureDetector.onTouchEvent(event);
                    }
                }
            }
            return handled != false;
        }

        private void drawWithSize(Canvas canvas) {
            // Width and height come from the recording canvas, which has the view's measured size.
            // They are set before draw so the layer can read them.
            this.width = canvas.getWidth();
            this.height = canvas.getHeight();
            draw(canvas);
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public abstract void draw(Canvas canvas);

        public TouchArea[] getTouchAreas() {
            return null;
        }

        public void onTargetTouched(TouchArea area) {
        }
    }

    private class LayerWrapper implements Runnable {
        private final int z;
        private final long layerId;
        private final Layer layer;
        private Picture picture;
        private String debugInfo;

        private LayerWrapper(int z, long layer, Layer layerLayer) {
            this.z = z;
            this.layerId = layer;
            this.layer = layerLayer;
        }

        private void render() {
            if (layer != null) {
                try {
                    // Skips rendering when the version stored for this slot is newer than this
                    // wrapper's id.
                    if (isLayerOutOfDate(z, layerId)) {
                        Logger3.trace("ChartView", "isLayerOutOfDate=true, " + layer);
                        return;
                    }

                    int width = ChartView.this.getMeasuredWidth();
                    int height = ChartView.this.getMeasuredHeight();
                    // Without a measured size nothing is recorded, but the wrapper is still
                    // stored. That way submitLayers, run from onSizeChanged, can render it again
                    // at the new size.
                    if (width > 0 && height > 0) {
                        Picture p = new Picture();
                        Canvas c = p.beginRecording(width, height);
                        if (debuggable) {
                            long m = System.currentTimeMillis();
                            layer.drawWithSize(c);
                            debugInfo = "LayerWrapper.draw()->" + describeTime(m);
                        } else {
                            layer.drawWithSize(c);
                        }
                        p.endRecording();
                        this.picture = p;
                    }

                    putLayer(this);
                } catch (Exception e) {
                    Logger3.error("ChartView", e.getMessage(), e);
                }
            }
        }

        @Override
        public void run() {
            render();
        }

        @Override
        public String toString() {
            return "[LayerWrapper@" + hashCode() + "]" + "z:" + z + ", layerId:" + layerId + ", layer:" + layer;
        }
    }

    /**
     * Builds "[start-end][start-end as min:sec(elapsed ms)]" for debug logs.
     */
    private String describeTime(long m) {
        long currentTime = System.currentTimeMillis();
        StringBuilder builder = new StringBuilder();
        builder.append("[").append(m).append("-").append(currentTime).append("]");
        builder.append("[").append(formatTime(m)).append("-").append(formatTime(currentTime)).append("(").append(currentTime - m).append(" ms)]");
        return builder.toString();
    }

    private String formatTime(long millis) {
        // Minutes since the epoch plus the remaining seconds; for example, 125500 ms gives
        // "2m:5.5s".
        long min = millis / (1000 * 60);
        double sec = (millis - min * 1000 * 60) / 1000.0D;
        return min + "m:" + sec + "s";
    }

    private synchronized boolean isLayerOutOfDate(int z, long newerId) {
        // True when the version recorded for slot z is greater than newerId.
        return layerVersions[z] > newerId;
    }

    private void putLayer(LayerWrapper layerInfo) {
        int z = layerInfo.z;
        synchronized (layers) {
            // Only a strictly newer id replaces the slot. If slot 3 holds id 7, a render with id 5
            // that finishes late is dropped, and so is a second wrapper with id 7.
            if (layers[z] == null || layers[z].layerId < layerInfo.layerId) {
                layers[z] = layerInfo;
            }
        }
    }

    public ChartView(Context context) {
        super(context);
        useSoftwareLayer();
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        useSoftwareLayer();
    }

    public ChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        useSoftwareLayer();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;

        // Goes from the top z down and stops at the first layer whose touch areas handle the
        // event; otherwise the view's default handling runs.
        for (int i = layers.length - 1; i >= 0; i--) {
            LayerWrapper layer = layers[i];
            if (layer != null && layer.layer != null) {
                Layer.TouchArea[] areas = layer.layer.getTouchAreas();
                if (areas != null && areas.length > 0) {
                    handled |= layer.layer.dispatchTouch(event);
                }
                if (handled) {
                    break;
                }
            }
        }
        if (handled) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 强制使用软件模式
     */
    private void useSoftwareLayer() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (debuggable) {
            Logger3.trace("ChartView", "onDraw():" + name + "@" + hashCode() + " start-----------> " + formatTime(System.currentTimeMillis()));
        }
        // Paints in ascending index order, so higher slots cover lower ones; slots whose picture
        // is not yet recorded are skipped.
        for (LayerWrapper layerInfo : layers) {
            if (layerInfo != null) {
                Picture pic = layerInfo.picture;
                if (pic != null) {
                    if (debuggable) {
                        long m = System.currentTimeMillis();
                        canvas.drawPicture(pic);
                        Logger3.trace("ChartView", "onDraw():" + name + "@" + hashCode() + " -> " + describeTime(m) + " -> " + layerInfo.debugInfo + "[" + getLeft() + "," + getTop() + "|" + getMeasuredWidth() + "," + getMeasuredHeight() + "]" + layerInfo.toString());
                    } else {
                        canvas.drawPicture(pic);
                    }
                }
            }
        }
    }

    /**
     * Goes through the executor so postInvalidate runs after any renders submitted before it on
     * the same thread.
     */
    private final Runnable invalidateTask = new Runnable() {
        @Override
        public void run() {
            postInvalidate();
        }
    };

    private final Runnable redrawTask = new Runnable() {
        @Override
        public void run() {
            submitLayers();
        }
    };

    private void submitLayers() {
        // Re-renders each stored wrapper with its original id at the current size.
        for (LayerWrapper layer : layers) {
            if (layer != null) {
                executor.submit(layer);
            }
        }
        invalidateLayers();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Runs submitLayers on the executor, so the re-renders queue behind work already
        // submitted.
        executor.submit(redrawTask);
        if (sizeListener != null) {
            sizeListener.onViewSized(w, h, oldw, oldh);
        }
    }

    public interface SizeChangedListener {

        void onViewSized(int w, int h, int oldw, int oldh);

    }

    public void setOnSizeChangedListener(SizeChangedListener sizeChangedListener) {
        this.sizeListener = sizeChangedListener;
    }

    private void checkZOrder(int z) {
        int maxZIndex = layers.length - 1;
        // Valid slots are 0 to 11.
        if (z < 0 || z > maxZIndex) {
            throw new IllegalArgumentException("z-order must be in range of 0~" + maxZIndex + "!");
        }
    }

    public void invalidateLayers() {
        executor.submit(invalidateTask);
    }

    public void reDrawLayers() {
        submitLayers();
    }

    public void drawLayer(Layer... layers) {
        if (layers == null) {
            return;

        }
        // Places the layers in slots starting at 0.
        drawLayer(0, layers);
    }

    public void drawLayer(int z, Layer... layers) {
        checkZOrder(z);

        if (layers == null) {
            return;
        }

        // Layers fill consecutive slots. z 3 with three layers uses slots 3, 4 and 5, while z 10
        // with three layers needs slot 12 and throws before anything is submitted.
        int bottom = z;
        int top = z + layers.length - 1;

        checkZOrder(top);

        int[] zzz = new int[layers.length];
        for (int i = 0; i < zzz.length; i++) {
            zzz[i] = bottom + i;
        }
        drawLayersAt(zzz, layers);
    }

    public void drawLayersAt(int[] z, Layer[] layers) {
        for (int i : z) {
            checkZOrder(i);
        }

        if (z.length != layers.length) {
            throw new IllegalArgumentException("z-orders.length!=layers.length!");
        }

        if (layers != null) {
            // All layers of one call share an id that is newer than any id taken before.
            long currentLayerId = sequence.getAndIncrement();
            for (int i = 0; i < layers.length; i++) {
                executor.submit(new LayerWrapper(z[i], currentLayerId, layers[i]));
            }
            // Queued after the renders, so the view redraws once they finish.
            invalidateLayers();
        }
    }

    public void removeLayer(int... z) {
        if (z != null) {
            int length = z.length;
        }
        // Empty wrappers with a new id clear the slots and make putLayer drop older renders still
        // queued.
        long currentLayerId = sequence.getAndIncrement();
        for (int i : z) {
            checkZOrder(i);
            putLayer(new LayerWrapper(i, currentLayerId, null));
        }
        postInvalidate();
    }

    public void removeLayerFrom(int z) {
        checkZOrder(z);
        long currentLayerId = sequence.getAndIncrement();
        // Clears slot z and every slot above it.
        for (int i = z; i < layers.length; i++) {
            putLayer(new LayerWrapper(i, currentLayerId, null));
        }
        postInvalidate();
    }

    public void removeAllLayer() {
        removeLayerFrom(0);
    }

    public void removeLayer(Layer... layers) {
        if (layers == null || layers.length == 0) {
            return;
        }
        long currentLayerId = sequence.getAndIncrement();
        for (int i = 0; i < this.layers.length; i++) {
            LayerWrapper layerInfo = this.layers[i];
            if (layerInfo != null && layerInfo.layer != null) {
                for (Layer layer : layers) {
                    // A slot is cleared when its layer is the same object as, or equals, any of
                    // the given layers.
                    if (layer != null && (layer == layerInfo.layer || layer.equals(layerInfo.layer))) {
                        putLayer(new LayerWrapper(i, currentLayerId, null));
                    }
                }
            }
        }
        postInvalidate();
    }

    /**
     * Draws label in labelRect over an optional rounded background, aligned by the paint's text
     * alignment, with the baseline placed from the text size.
     */
    public static void drawTextWithRect(Canvas c, Rect labelRect, String label, Paint paint, int horizontalPadding, int bgColor, float cornerRadius) {
        if (bgColor != 0) {
            int oldcolor = paint.getColor();
            paint.setColor(bgColor);
            paint.setAntiAlias(true);
            RectF rectF1 = new RectF(labelRect);
            c.drawRoundRect(rectF1, cornerRadius, cornerRadius, paint);
            paint.setColor(oldcolor);
        }

        float originScale = paint.getTextScaleX();
        float[] textwidth = new float[1];
        int width = labelRect.width();
        // Measures up to twice the inner width and drops characters beyond that; text still wider
        // than the inner width is squeezed with textScaleX. For width 60 and padding 3, the inner
        // width is 54 and the limit is 114, so text 80 px wide is scaled by 54/80 = 0.675.
        int count = paint.breakText(label, true, 2 * width - horizontalPadding * 2, textwidth);
        if (count < label.length()) {
            label = label.substring(0, count);
        }
        if (textwidth[0] > width - horizontalPadding * 2) {
            paint.setTextScaleX((width - horizontalPadding * 2) / textwidth[0]);
        } else {
            paint.setTextScaleX(1f);
        }

        float x;
        Paint.Align align = paint.getTextAlign();
        if (align == Paint.Align.LEFT) {
            x = labelRect.left + horizontalPadding;
        } else if (align == Paint.Align.RIGHT) {
            x = labelRect.left + (width - horizontalPadding);
        } else {
            x = labelRect.left + width / 2f;

        }

        float textsize = paint.getTextSize();
        // Half the spare height sits under the text; when the text is as tall as the rect or
        // taller, the padding is used instead. For height 20 and text size 12, space is 4 and the
        // baseline is bottom - 4 - descent + 1.5.
        float space = (labelRect.height() - textsize) / 2f;
        if (space <= 0f) {
            space = horizontalPadding;
        }
        float y = labelRect.bottom - space - paint.descent() + 1.5f;
        c.drawText(label, x, y, paint);
        // Only the scale is restored here, since the color was restored earlier; anti-aliasing
        // stays on once a background has been drawn.
        paint.setTextScaleX(originScale);
    }

    /**
     * Same fitting as drawTextWithRect, except the baseline centers the font's ascent-to-descent
     * height vertically.
     */
    public static void drawTextInRectCenter(Canvas c, Rect labelRect, String label, Paint paint, int horizontalPadding, int bgColor, float cornerRadius) {
        if (bgColor != 0) {
            int oldcolor = paint.getColor();
            paint.setColor(bgColor);
            paint.setAntiAlias(true);
            RectF rectF1 = new RectF(labelRect);
            c.drawRoundRect(rectF1, cornerRadius, cornerRadius, paint);
            paint.setColor(oldcolor);
        }

        float originScale = paint.getTextScaleX();
        float[] textwidth = new float[1];
        int width = labelRect.width();
        int count = paint.breakText(label, true, 2 * width - horizontalPadding * 2, textwidth);
        if (count < label.length()) {
            label = label.substring(0, count);
        }
        if (textwidth[0] > width - horizontalPadding * 2) {
            paint.setTextScaleX((width - horizontalPadding * 2) / textwidth[0]);
        } else {
            paint.setTextScaleX(1f);
        }

        float x;
        Paint.Align align = paint.getTextAlign();
        if (align == Paint.Align.LEFT) {
            x = labelRect.left + horizontalPadding;
        } else if (align == Paint.Align.RIGHT) {
            x = labelRect.left + (width - horizontalPadding);
        } else {
            x = labelRect.left + width / 2f;

        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        // The baseline is center + (descent - ascent)/2 - descent. With ascent -10 and descent 3,
        // it lies 3.5 px below the rect's center.
        float y = labelRect.bottom - labelRect.height() / 2f + textHeight / 2f - fm.descent;
        c.drawText(label, x, y, paint);
        paint.setTextScaleX(originScale);
    }


}

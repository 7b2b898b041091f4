/*
 * Draws a composite chart by holding five sublayers built on one shared GridLayer and driving them
 * in a fixed order, then adding an optional title box and a full-screen button icon. setDayData
 * and setStock push data into the sublayers, and the visibility setters only flip flags that draw
 * reads on its next call. The button's touch rectangle fullRect is computed inside draw, so
 * getTouchAreas and hitFullButton only see it after a draw with the button enabled. In full-screen
 * mode an externally supplied TrendLineLayer2 is drawn and its close area is added to the touch
 * areas and receives touches.
 */
package com.elveza.android.stockdetail.fragment.chart.layer;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.OneDayData;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.stock.bean.Stock;

@SuppressLint("DrawAllocation")
public class FullScreenLayer extends ChartView.Layer {
    /**
     * iconPaint and fullIcon are set only by setFullButtonEnabled(true); draw skips the button
     * while either is null.
     */
    private Paint iconPaint;
    private Bitmap fullIcon;
    /**
     * Assigned only in draw and kept afterwards, even once the button is disabled; it is null
     * before the first button draw.
     */
    private Rect fullRect;
    private Paint titlePaint;

    /**
     * All flags are read on every draw; by default the button is off, full-screen mode is off and
     * the three optional sublayers are shown.
     */
    private boolean fullButtonEnabled = false;
    private boolean upperLayerVisible = true;
    private boolean lowerLayerVisible = true;
    private boolean fullScreenMode = false;
    private boolean topLayerVisible = true;

    /**
     * With an empty or null title, TextUtils.isEmpty is true and no title box is drawn.
     */
    private String title = "";

    private FullScreenListener fullScreenListener;

    private TrendLineLayer axisLayer;
    private TrendLineLayer2 trendLayer;
    private PriceAxisLayer indicatorLayer;
    private IndicatorLayer markerLayer;
    private GridLayer provider;
    /**
     * Side of the square touch area; the icon is drawn 10 px inside each edge, so it spans
     * fullButtonSize - 20 px.
     */
    private int fullButtonSize = ScreenUtils.dpToPx(30);
    private DeltaBarLayer bottomLayer;
    /**
     * Not built in the constructor: set through setTrendLineLayer, and drawn and touched only
     * while fullScreenMode is true.
     */
    private TrendLineLayer2 trendLineLayer;

    public interface FullScreenListener {
        void onFullScreenClick();
    }

    /**
     * Every sublayer shares the same provider, so they all map data into the same content and
     * section rectangles.
     */
    public FullScreenLayer(GridLayer provider) {
        axisLayer = new TrendLineLayer(provider);
        trendLayer = new TrendLineLayer2(provider);
        indicatorLayer = new PriceAxisLayer(provider);
        markerLayer = new IndicatorLayer(provider);
        bottomLayer = new DeltaBarLayer(provider);

        indicatorLayer.setLineCount(3);
        this.provider = provider;
    }

    /**
     * Later draws paint over earlier ones: title, bottomLayer, axisLayer, trendLayer,
     * trendLineLayer, indicatorLayer, markerLayer, then the button on top.
     */
    @Override
    public void draw(Canvas canvas) {
        // 设置标题
        if (!TextUtils.isEmpty(title)) {
            // Created lazily on the first draw that has a title and reused afterwards; only its
            // colour changes inside drawTitle.
            if (titlePaint == null) {
                titlePaint = new Paint();
                titlePaint.setAntiAlias(true);
                titlePaint.setTextAlign(Align.CENTER);
                titlePaint.setTextSize(ScreenUtils.spToPx(13));
            }

            // Centred on the content's horizontal centre and vertically on the content bottom edge.
            float x = provider.getContentRect().centerX();
            float y = provider.getContentRect().bottom;
            drawTitle(title, x, y, titlePaint, canvas);
        }
        // 切换顶部图层
        if (topLayerVisible) {
            bottomLayer.draw(canvas);
        }

        if (upperLayerVisible) {
            axisLayer.draw(canvas);
        }
        // trendLayer and indicatorLayer have no visibility flag and are drawn on every call.
        trendLayer.draw(canvas);

        if (fullScreenMode && trendLineLayer != null) {
            trendLineLayer.draw(canvas);
        }

        indicatorLayer.draw(canvas);
        if (lowerLayerVisible) {
            markerLayer.draw(canvas);
        }
        // 绘制全屏按钮
        if (fullButtonEnabled && fullIcon != null && iconPaint != null) {
            if (provider.getSectionCount() <= 0) {
                // 只有一层
                int i = provider.getRowCount();
                // Example: top 0, height 300 and a result of 2 from provider.getRowCount()
                // give startY = 0 + 300 * 2 / 3 = 200, in integer arithmetic.
                int startY = provider.getContentRect().top + (provider.getContentRect().height() * i / (i + 1));
                // A null source rect draws the whole bitmap scaled into src, which is fullRect
                // shrunk by 10 px on every side.
                Rect src = new Rect(provider.getContentRect().right - fullButtonSize + 10, startY
                        + 10, provider.getContentRect().right - 10, startY + fullButtonSize
                        - 10);
                fullRect = new Rect(provider.getContentRect().right - fullButtonSize, startY, provider.getContentRect().right, startY
                        + fullButtonSize);
                canvas.drawBitmap(fullIcon, null, src, iconPaint);
            } else {
                // With sections present, the button sits in the top-right corner of the first
                // section's content rect instead.
                Rect rect1 = provider.getSectionContentRect(0);

                Rect src = new Rect(rect1.right - fullButtonSize + 10, rect1.top + 10, rect1.right
                        - 10, rect1.top + fullButtonSize - 10);
                fullRect = new Rect(rect1.right - fullButtonSize, rect1.top, rect1.right, rect1.top + fullButtonSize);
                canvas.drawBitmap(fullIcon, null, src, iconPaint);
            }
        }
    }

    /**
     * 获取图层的触控层
     */
    @Override
    public TouchArea[] getTouchAreas() {
        // The fullBtn area carries null bounds until draw has set fullRect; onTargetTouched
        // ignores such targets.
        TouchArea[] touchAreas;
        if (fullScreenMode && trendLineLayer != null) {
            touchAreas = new TouchArea[] { new TouchArea("fullBtn", fullRect), trendLineLayer.initGestureDetector() };
        } else {
            touchAreas = new TouchArea[] { new TouchArea("fullBtn", fullRect) };
        }
        return touchAreas;
    }

    @Override
    public void onTargetTouched(TouchArea target) {
        if (target.bounds == null) {
            return;
        }
        // Without a listener the method returns here, so touches are also not forwarded to
        // trendLineLayer.
        if (fullScreenListener == null) {
            return;
        }
        if ("fullBtn".equals(target.name)) {
            fullScreenListener.onFullScreenClick();
        }

        // Every target with bounds, including fullBtn, is forwarded;
        // TrendLineLayer2.onTargetTouched acts only on "closeBtn".
        if (fullScreenMode && trendLineLayer != null) {
            trendLineLayer.onTargetTouched(target);
        }

    }

    public void setFullScreenListener(FullScreenListener fullScreenListener) {
        this.fullScreenListener = fullScreenListener;
    }

    /**
     * trendLineLayer is not fed here; its data is set by whoever supplies it.
     */
    public void setDayData(OneDayData dayData) {
        axisLayer.setDayData(dayData);
        trendLayer.setDayData(dayData);
        indicatorLayer.setDayData(dayData);
        markerLayer.setDayData(dayData);
        bottomLayer.setData(dayData);
    }

    public void setStock(Stock stock) {
        axisLayer.setStock(stock);
        trendLayer.setStock(stock);
        indicatorLayer.setStock(stock);
        markerLayer.setStock(stock);
        bottomLayer.updateVisibility(stock);
    }

    public void setIndicatorVisible(boolean visible) {
        if (indicatorLayer != null) {
            indicatorLayer.setLabelsVisible(visible);
        }
    }

    public void setMainQuotaVisible(boolean visible) {
        trendLayer.setMainQuotaEnabled(visible);
    }

    public void setUpperLayerVisible(boolean visible) {
        upperLayerVisible = visible;
    }

    public void setLowerLayerVisible(boolean visible) {
        lowerLayerVisible = visible;
    }

    /**
     * Each call with true builds a new paint and reloads the icon; if the skin drawable is null,
     * fullIcon keeps its earlier value. Passing false keeps both, but draw then skips the button.
     */
    public void setFullButtonEnabled(boolean enabled) {
        fullButtonEnabled = enabled;
        if (fullButtonEnabled) {
            iconPaint = new Paint();
            iconPaint.setAntiAlias(true);
            iconPaint.setFilterBitmap(true);
            BitmapDrawable fullIconDrawable = (BitmapDrawable) SkinColors.getSkinDrawable(R.drawable.full_normal);
            if (fullIconDrawable != null) {
                fullIcon = fullIconDrawable.getBitmap();
            }
        }
    }

    public void setTopLayerVisible(boolean visible) {
        topLayerVisible = visible;
    }

    public void setMarkerVisible(boolean visible) {
        // 控制图层绘制
        if (markerLayer != null) {
            markerLayer.setOverlayVisible(visible);
        }
    }

    public boolean hitMarker(int x, int y) {
        return markerLayer != null && markerLayer.handleTouch(x, y);
    }

    /**
     * Returns false until a draw with the button enabled has computed fullRect.
     */
    public boolean hitFullButton(int curX, int curY) {
        return fullRect != null && fullRect.contains(curX, curY);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 设置走势图模式
     */
    public void setChartMode(int mode) {
        // Only trendLayer's mode changes; trendLineLayer keeps its own mode.
        if (trendLayer != null) {
            trendLayer.setChartMode(mode);
        }
    }

    /**
     * Draws a box of font height centred vertically on y and 4 px wider than the text on each
     * side, then text whose descent touches the box bottom. Example: ascent -12, descent 3 give h
     * = 15, a box from y - 7.5 to y + 7.5 and a baseline at y + 4.5.
     */
    private void drawTitle(String name, float x, float y, Paint paint, Canvas canvas) {
        FontMetrics fm = paint.getFontMetrics();
        float h = fm.descent - fm.ascent;
        float w = paint.measureText(name);

        float bottom = y + h / 2;
        float textY = bottom - fm.descent;

        // The same paint draws the box and the text, so its colour is switched between the two
        // calls.
        paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_4));
        canvas.drawRect(x - w / 2 - 4, y - h / 2, x + w / 2 + 4, bottom, paint);
        paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_18));
        canvas.drawText(name, x, textY, paint);
    }

    public void setTrendLineLayer(TrendLineLayer2 trendLineLayer) {
        this.trendLineLayer = trendLineLayer;
    }

    public void setFullScreenMode(boolean fullScreenMode) {
        this.fullScreenMode = fullScreenMode;
    }

    /**
     * Falls back to DataFormatter.SYMBOL_DASH when markerLayer is null; otherwise
     * markerLayer.textAt(y) supplies the text.
     */
    public String formatTooltipValue(float y) {
        return markerLayer == null ? DataFormatter.SYMBOL_DASH : markerLayer.textAt(y);
    }

}

/*
 * Groups several chart sub-layers built on one GridLayer and draws them in a fixed order each
 * frame, optionally above a centered label. It then draws posting markers taken from
 * ChartDataManager slot 0 and keeps the markers the renderer returns. Those kept markers feed
 * getTouchAreas, which exposes at most the first three as touch areas, and hitTest checks against
 * the areas from the latest getTouchAreas call. onTargetTouched either removes the tapped posting
 * or toggles its closable flag, then notifies the listener. updateDayData and updateStock pass the
 * same data to every sub-layer.
 */
package com.elveza.android.stockdetail.fragment.chart.layer;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import com.elveza.android.chart.ChartView;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.OneDayData;
import com.elveza.android.stockdetail.fragment.chart.ChartTouchListener;
import com.elveza.android.stockdetail.util.PostingMarkerRenderer;
import com.elveza.android.util.ChartDataManager;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.log.Logger2;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;

/**
 * 组合图层：依次绘制各子图层，并绘制可点击的推广标记。
 */
@SuppressLint("DrawAllocation")
public class HotspotLayer extends ChartView.Layer {

    private TrendLineLayer2 trendLayer;
    private DeltaBarLayer markerLayer;
    private PriceAxisLayer volumeLayer;
    private boolean showBase = true;
    private IndicatorLayer indicatorLayer;
    private boolean showIndicator = true;
    private boolean showOverlay = false;
    private boolean showMarkers = true;
    private TrendLineLayer candleLayer;
    private Paint paint;
    private TrendLineLayer2 overlayLayer;
    /**
     * Rebuilt by every getTouchAreas call. It is empty until then, so hitTest returns false before
     * the first call.
     */
    private ChartView.Layer.TouchArea[] hotspotAreas = new ChartView.Layer.TouchArea[0];
    private GridLayer chartContext;
    /**
     * Drawn at the bottom center of the content only when non-empty; it is empty by default.
     */
    private String hotspotLabel = "";
    ChartTouchListener listener;
    /**
     * Replaced by the marker list from each draw that finds postings. It starts empty, so touch
     * handling works before any draw.
     */
    private ArrayList<PostingMarkerRenderer.PostingMarker> hotspots = new ArrayList<>();

    public HotspotLayer(GridLayer gridLayer) {
        candleLayer = new TrendLineLayer(gridLayer);
        trendLayer = new TrendLineLayer2(gridLayer);
        volumeLayer = new PriceAxisLayer(gridLayer);
        indicatorLayer = new IndicatorLayer(gridLayer);
        markerLayer = new DeltaBarLayer(gridLayer);
        volumeLayer.setLineCount(3);
        chartContext = gridLayer;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!TextUtils.isEmpty(hotspotLabel)) {
            //在内容区底部居中画标签
            if (paint == null) {
                paint = new Paint();
                paint.setAntiAlias(true);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(ScreenUtils.spToPx(13));
            }
            // x is the content's horizontal center and y is the content's bottom edge. drawLabel centers
            // its box on y, so half of the box extends below the content.
            int x = chartContext.getContentRect().centerX();
            int y = chartContext.getContentRect().bottom;
            drawLabel(hotspotLabel, x, y, paint, canvas);
        }
        // This order sets the stacking: each later layer paints over earlier ones, and the label
        // drawn above sits under all of them.
        if (showMarkers) {
            markerLayer.draw(canvas);
        }
        if (showBase) {
            candleLayer.draw(canvas);
        }
        trendLayer.draw(canvas);
        if (showOverlay && overlayLayer != null) {
            overlayLayer.draw(canvas);
        }
        volumeLayer.draw(canvas);
        if (showIndicator) {
            indicatorLayer.draw(canvas);
        }
        // Markers are drawn last so they sit on top of every sub-layer. If slot 0 has no postings,
        // the markers from the previous draw stay in hotspots.
        if (ChartDataManager.getInstance().getPostings(0) != null) {
            //画推广标记并记录热点
            hotspots = PostingMarkerRenderer.drawMarkers(canvas, ChartDataManager.getInstance().getPostings(0));
        }
    }

    @Override
    public TouchArea[] getTouchAreas() {
        // Caps touch areas at three. With five markers, only the first three get areas, each named
        // by the marker text and bounded by its text bounds.
        hotspotAreas = new TouchArea[Math.min(hotspots.size(), 3)];
        for (int i = 0; i < hotspots.size() && i < 3; i++) {
            hotspotAreas[i] = new TouchArea(hotspots.get(i).text, hotspots.get(i).textBounds);
        }
        return hotspotAreas;
    }

    @Override
    public void onTargetTouched(TouchArea area) {
        Logger2.debug("MarketPosting", "hotspot clicked " + area.name);
        // Every marker is visited. A marker whose text bounds lie inside the tapped area is
        // handled; every other marker is collapsed by setting closable to false.
        for (PostingMarkerRenderer.PostingMarker marker : hotspots) {
            if (area.bounds.contains(marker.textBounds)) {
                // A tap inside the close box removes the posting from slot 0; any other tap inside
                // the marker flips closable.
                if (marker.closeBounds != null
                        && marker.closeBounds.contains((int) area.touchX, (int) area.touchY)) {
                    //点击叉号删除
                    Logger2.debug("MarketPosting", "hotspot clicked delete (" + area.touchX + "," + area.touchY + ")");
                    ChartDataManager.getInstance().removePosting(0, marker);
                } else {
                    //打开收起
                    marker.closable = !marker.closable;
                    Logger2.debug("MarketPosting", "hotspot clicked not delete ");
                }
            } else {
                marker.closable = false;
            }
        }
        // The listener is told on every tap routed here, whether or not a marker changed.
        if (listener != null) {
            listener.onHide();
        }
    }

    /**
     * 更新日表数据
     *
     * @param dayData 当日数据
     */
    public void updateDayData(OneDayData dayData) {
        // Each sub-layer gets the same day data; markerLayer takes it through setData.
        candleLayer.setDayData(dayData);
        trendLayer.setDayData(dayData);
        volumeLayer.setDayData(dayData);
        indicatorLayer.setDayData(dayData);
        markerLayer.setData(dayData);
    }

    /**
     * 更新股票信息
     */
    public void updateStock(Stock stock) {
        candleLayer.setStock(stock);
        trendLayer.setStock(stock);
        volumeLayer.setStock(stock);
        indicatorLayer.setStock(stock);
        markerLayer.updateVisibility(stock);
    }

    /**
     * 设置是否显示基础图层
     *
     * @param showVolumeOrVirtual 是否显示
     */
    public void setShowBase(boolean showVolumeOrVirtual) {
        this.showBase = showVolumeOrVirtual;
    }

    /**
     * 设置是否显示指标图层
     *
     * @param showIndicator 是否显示
     */
    public void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
    }

    /**
     * 命中检测：坐标是否落在某个热点区域内
     */
    public boolean hitTest(int x, int y) {
        // Tests only the areas built by the latest getTouchAreas call, not the current markers.
        for (TouchArea area : hotspotAreas) {
            if (area.bounds.contains(x, y)) {
                return true;
            }
        }
        return false;
    }

    public void setTrendValue(int trendValue) {
        if (trendLayer != null) {
            trendLayer.setChartMode(trendValue);
        }
    }

    /**
     * Draws a filled box and then the label text inside it. The box spans the text width plus 4px
     * on each side and one font height, centered on (centerX, baselineY), so baselineY acts as the
     * vertical center. Example: ascent −12 and descent 4 give a box from y−8 to y+8 and a baseline
     * at y+4. The text color is left on the paint after the call.
     */
    private void drawLabel(String label, float centerX, float baselineY, Paint paint, Canvas canvas) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float height = (metrics.descent - metrics.ascent);
        float lineWidth = paint.measureText(label);
        float top = baselineY - height / 2;
        float bottom = baselineY + height / 2;
        float baseline = baselineY + (metrics.descent - metrics.ascent) / 2 - metrics.descent;
        paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_4));

        canvas.drawRect(centerX - lineWidth / 2 - 4,
                top, centerX + lineWidth / 2 + 4,
                bottom, paint);
        paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_18));
        canvas.drawText(label, centerX, baseline, paint);
    }

    public void setListener(ChartTouchListener listener) {
        this.listener = listener;
    }
}

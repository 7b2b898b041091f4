/*
 * Shows layered drawing on a ChartView: the fragment builds the view itself, fills numbered layer
 * levels when activated and repaints some of them on touch. The touch listener stores the finger
 * position on every DOWN and MOVE, so the long-click handler can draw at a position already
 * recorded. A long press sets longPressing, and until the next UP or CANCEL each DOWN or MOVE
 * redraws a crosshair and two circles at levels 1, 6 and 5. onActivate draws a button layer and a
 * stock-name text at level 7, onInactivate draws a different text at level 7, and onReset removes
 * every layer.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.stockdetail.fragment.chart.layer.TitleLayer;
import com.elveza.stock.bean.Stock;

/**
 * 分层绘制图表的示例页面
 */

public class DemoChartFragment extends ChartFragment {

    /**
     * Set once in onCreateView; every other method draws through it, so they all expect the view
     * to exist already.
     */
    private ChartView chartView;
    /**
     * True from a long press until the next UP or CANCEL; while it is true, each DOWN or MOVE
     * redraws the crosshair.
     */
    private boolean longPressing = false;
    /**
     * Last finger position in view pixels, written on every DOWN and MOVE and read by the
     * long-click handler.
     */
    private float touchX;
    private float touchY;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is created in code rather than inflated from a layout, and it fills its parent
        // in both directions.
        ChartView view = new ChartView(getContext());
        view.setName("DemoChart");
        view.setDebugable(true);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT));
        this.chartView = view;
        setupTouchListeners();
        return view;
    }

    /**
     * 注册手势事件
     */
    private void setupTouchListeners() {
        // 长按画个圆
        chartView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Keeps the parent from intercepting the MOVE events that follow, so dragging
                // after a long press moves the crosshair and does not scroll the container.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                longPressing = true;
                drawCrosshairAt(touchX, touchY);
                // Returning false reports the long click as not consumed.
                return false;
            }
        });

        // 追踪手指
        chartView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getActionMasked removes the pointer index, so the multi-pointer forms of these
                // actions still match the cases below.
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE: {
                        touchX = event.getX();
                        touchY = event.getY();
                        if (longPressing) {
                            drawCrosshairAt(touchX, touchY);
                        }
                    }
                    break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        // Lifting or cancelling clears levels 1, 2, 5 and 6 and ends long-press mode, so
                        // later MOVE events only track the position until the next long press.
                        chartView.removeLayer(new int[]{1, 2, 6, 5});
                        longPressing = false;
                    }
                    break;
                }
                // Returning false lets the view's own touch handling run, and the long press is
                // detected there.
                return false;
            }
        });
    }

    /**
     * Builds two new circle layers around (x, y), updates the shared crosshairLayer, then draws
     * all three in one call at the same three levels each time.
     */
    private void drawCrosshairAt(final float x, final float y) {
        ChartView.Layer circleBig = new ChartView.Layer() {
            @Override
            public void draw(Canvas canvas) {
                Paint p = new Paint();
                p.setColor(0x88ffff00);
                canvas.drawCircle(x, y, 60, p);
            }
        };
        ChartView.Layer circleSmall = new ChartView.Layer() {
            @Override
            public void draw(Canvas canvas) {
                Paint p = new Paint();
                p.setColor(0xff0000ff);
                // The small circle is shifted 15 px right and down, so a touch at (100, 200)
                // centres it at (115, 215) with radius 50, overlapping the 60 px yellow circle.
                canvas.drawCircle(x + 15, y + 15, 50, p);
            }
        };

        // Coordinates are cut to whole pixels before use, so x 123.8 becomes 123 in both the point
        // and the label "x:123".
        int px = (int) x;
        int py = (int) y;
        crosshairLayer.setPointX((float) px);
        crosshairLayer.setPointY((float) py);
        crosshairLayer.setTopText("x:" + px);
        crosshairLayer.setLeftText("y:" + py);

        // Levels and layers are paired by position: crosshairLayer goes to level 1, circleBig to
        // level 6 and circleSmall to level 5.
        chartView.drawLayersAt(new int[]{1, 6, 5}, new ChartView.Layer[]{crosshairLayer, circleBig, circleSmall});
    }

    @Override
    protected void onActivate() {
        // Held in a final local so the anonymous layer can read it each time it draws.
        final Stock stock = getStock();
        ChartView.Layer arbitraryLayer = new ChartView.Layer() {

            @Override
            public void draw(Canvas canvas) {
                Paint p = new Paint();
                p.setColor(0xffffff00);
                p.setTextSize(30);
                canvas.drawText("股票名称：" + stock.getStockName(), 200, 220, p);
            }
        };
        // 画按钮
        chartView.drawLayer(new ChartView.Layer[]{topButtonLayer});
        // 使用layerLevel绘制
        chartView.drawLayer(7, new ChartView.Layer[]{arbitraryLayer});
    }

    /**
     * One instance is shared by all crosshair draws; drawCrosshairAt changes its point and texts
     * instead of making a new layer.
     */
    TitleLayer crosshairLayer = new TitleLayer();
    ButtonLayer topButtonLayer = new ButtonLayer(0);
    /**
     * The same two buttons as topButtonLayer, shifted 100 px down.
     */
    ButtonLayer bottomButtonLayer = new ButtonLayer(100);

    /**
     * Draws two labelled rectangles and reports them as touch areas; offset moves both rectangles
     * down by that many pixels.
     */
    class ButtonLayer extends ChartView.Layer {
        Rect firstRect;
        Rect secondRect;
        TouchArea[] labels;
        private int offset;

        public ButtonLayer(int offset) {
            this.offset = offset;
            // With offset 0 the first rect spans (10,10) to (150,60) and the second (210,10) to
            // (350,80); with offset 100 they cover y 110 to 160 and 110 to 180.
            this.firstRect = new Rect(10, offset + 10, 150, offset + 60);
            this.secondRect = new Rect(210, offset + 10, 350, offset + 80);
            this.labels = new TouchArea[]{
                    new TouchArea("均线设置大法好", firstRect),
                    new TouchArea("DK点", secondRect),
            };
        }

        @Override
        public void draw(Canvas canvas) {
            Paint p = new Paint();
            p.setColor(0xff0000ff);
            p.setColor(0xffffffff);
            p.setTextSize(30);
            p.setAntiAlias(true);
            p.setTextAlign(Paint.Align.CENTER);
            ChartView.drawTextWithRect(canvas, firstRect, labels[0].name, p, 5, 0xffff0000, 10f);
            ChartView.drawTextWithRect(canvas, secondRect, labels[1].name, p, 5, 0xffeeee00, 50f);
            canvas.drawText(getWidth() + "," + getHeight() + "--->", 200, 100, p);
        }

        @Override
        public TouchArea[] getTouchAreas() {
            Rect rect = new Rect(10, offset + 10, 150, offset + 60);
            TouchArea area = new TouchArea("均线设置大法好", rect);
            // Returns the areas built in the constructor, whose rects are the ones draw paints.
            return labels;
        }

        @Override
        public void onTargetTouched(TouchArea area) {
            // A touch on either button only invalidates the whole chart view.
            chartView.invalidate();
        }
    }

    @Override
    protected void onInactivate() {
        final Stock stock = getStock();
        // 使用相同的layerLevel覆盖onActivate中绘制的层
        ChartView.Layer arbitraryLayer = new ChartView.Layer() {

            @Override
            public void draw(Canvas canvas) {
                Paint p = new Paint();
                p.setColor(0xffffff00);
                p.setTextSize(30);
                canvas.drawText("股票名称【钝】：" + stock.getStockName(), 200, 220, p);
            }
        };
        // Reuses level 7, where onActivate drew the plain stock-name text.
        chartView.drawLayer(7, new ChartView.Layer[]{arbitraryLayer});
    }

    @Override
    protected void onReset() {
        // Removes every layer, the button layer and the level-7 text included.
        chartView.removeAllLayer();
    }
}

/*
 * Shows a vertically scrolling price ladder in which each row has a price in the center, actively
 * sold volume on the left and actively bought volume on the right, with bars scaled against the
 * largest volume seen. Rows arrive in pages of 60 from a socket table request; requestPriceData
 * asks for the page that starts ten rows above the top visible row, and handlePriceResponse stores
 * the totals, precision and rows before clampScrollOffset and a new PriceDistributionLayer redraw
 * layer 1 of the chart. Touch moves and the scroll animator change the shared scrollOffset, which
 * is zero at the top and negative below it, and each finished scroll fetches a fresh page.
 */
package com.elveza.android.stockdetail.fragment;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.sdk.net.socket.request.SocketRequest;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.request.SocketRequestKeys;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5075.TableDataCodec;
import com.elveza.android.sdk.net.socket.protocol.p5075.dto.DataType;
import com.elveza.android.sdk.net.socket.protocol.p5075.dto.TableRow;
import com.elveza.android.stock.R;
import com.elveza.android.ui.ScrollRelativeLayout;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.log.Logger3;

import java.util.ArrayList;

public class DealDistributionPriceFragment extends ScrollChartFragment {

    /**
     * Absolute row index of the first entry in distributionList; the layer subtracts it to map a
     * row index into the loaded page.
     */
    private int firstPosition = 0;
    /**
     * Rows of the most recent page, replaced wholesale on each response; each layer gets its own
     * copy of the list.
     */
    private ArrayList<TableRow> distributionList = new ArrayList();
    private PriceDistributionLayer distributionLayer;
    /**
     * Previous close from the response, compared with each row's price to pick its color.
     */
    private int baseValue;
    private int pricePrecision;
    /**
     * Total rows on the server side; it sets contentHeight and where drawing stops, not the size
     * of the loaded page.
     */
    private long rowCount;
    private TextView sellTextView;
    private TextView buyTextView;
    /**
     * Largest sell or buy volume seen since the last onReset; bar widths are fractions of it, so
     * all bars share one scale across pages.
     */
    private long maxVolume = 0;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {

        // The view is inflated once and reused on later calls, so chartView is added to the layout
        // only one time, while initScrollAnimator still runs on every call.
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.fragment_deal_distribution_price,
                    container, false);

            sellTextView = (TextView) rootView.findViewById(R.id.tv_sell);
            buyTextView = (TextView) rootView.findViewById(R.id.tv_buy);

            ScrollRelativeLayout dataRl = (ScrollRelativeLayout) rootView.findViewById(R.id
                    .chartview_rl);
            dataRl.addView(chartView, ScrollRelativeLayout.LayoutParams.MATCH_PARENT, ScrollRelativeLayout
                    .LayoutParams.MATCH_PARENT);
            // Tells the enclosing layout that the list is at its top when the offset truncates to
            // 0, so -0.6 also counts as the top.
            dataRl.setScrollChartViewListener(new ScrollRelativeLayout.ScrollChartViewListener() {
                @Override
                public boolean checkReachTop() {
                    return (int) scrollOffset == 0;
                }
            });
        }

        initScrollAnimator();

        return rootView;
    }

    @Override
    protected void initScrollAnimator() {
        super.initScrollAnimator();
        // handlePriceResponse sets isAnimating when a page lands mid-animation; the next frame
        // then clears the flag and cancels instead of moving the list, and otherwise the animated
        // value becomes the offset and layer 1 is redrawn.
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (isAnimating) {
                    isAnimating = false;
                    animation.cancel();
                } else {
                    scrollOffset = (Integer) animation.getAnimatedValue();
                    chartView.drawLayer(1, new ChartView.Layer[]{distributionLayer});
                }
            }
        });

        chartView.setOnTouchListener(new View.OnTouchListener() {

            {
                // Instance initializer: the tracker is obtained once, when this listener is built.
                velocityTracker = VelocityTracker.obtain();
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Until a page has loaded, touches are ignored but still consumed, since the
                // method returns true in every case.
                if (distributionList.size() > 0) {

                    switch (event.getActionMasked()) {

                        case MotionEvent.ACTION_DOWN:
                            touchDownX = event.getX();
                            touchDownY = event.getY();
                            velocityTracker.clear();
                            // A new touch stops any running fling so the finger takes over from
                            // the current offset.
                            if (scrollAnimator != null && scrollAnimator.isRunning()) {
                                scrollAnimator.cancel();
                            }
                            break;

                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL: {
                            if (scrollState == State.SCROLLING) {
                                startFling(contentHeight);
                            }
                            break;
                        }

                        case MotionEvent.ACTION_MOVE:
                            velocityTracker.addMovement(event);
                            // A unit of 1 gives the velocity in pixels per millisecond.
                            velocityTracker.computeCurrentVelocity(1);
                            scrollVelocity = velocityTracker.getYVelocity();
                            // Deltas are measured from the previous event, because touchDownX and
                            // touchDownY are reset at the end of each move.
                            float longDis = event.getX() - touchDownX;
                            float shortDis = event.getY() - touchDownY;
                            startScrollIfHorizontal(longDis, shortDis);

                            if (scrollState == State.SCROLLING) {
                                // The offset stays within (height - contentHeight, 0). A move past
                                // the top pins it to 0, and a move past the bottom limit is
                                // dropped, leaving the offset where it was. Example: with height
                                // 800, contentHeight 1200 and offset -380, a delta of -30 gives
                                // -410, which is below -400, so nothing changes.
                                if (scrollOffset + shortDis < 0) {
                                    if (scrollOffset + shortDis > chartView.getHeight() - contentHeight) {
                                        scrollOffset += shortDis;
                                        chartView.drawLayer(1, new ChartView.Layer[]{distributionLayer});
                                    }
                                } else {
                                    scrollOffset = 0;
                                    chartView.drawLayer(1, new ChartView.Layer[]{distributionLayer});
                                }
                            }
                            touchDownX = event.getX();
                            touchDownY = event.getY();
                            break;

                        default:
                            break;
                    }
                }

                return true;
            }
        });
    }

    @Override
    protected void onReset() {
        super.onReset();

        // Returns to an empty state with two decimals until a response supplies the real
        // precision.
        baseValue = 0;
        pricePrecision = 2;
        firstPosition = 0;
        distributionList = new ArrayList();

        rowCount = 0;
        maxVolume = 0;
    }

    @Override
    protected void onActivate() {
        super.onActivate();

        // Without a stock there is no code to request, so nothing is drawn or fetched.
        if (getStock() != null) {
            refresh();
            // Draws whatever page is already held before the new request returns.
            distributionLayer = new PriceDistributionLayer((ArrayList<TableRow>) distributionList
                    .clone(), firstPosition);
            chartView.drawLayer(1, new ChartView.Layer[]{distributionLayer});
            requestPriceData();
        }
    }

    @Override
    public void refresh() {
        // Posted to the handler so the labels are set on its thread; the null checks cover calls
        // made before onCreateView has found the views.
        fragmentHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sellTextView != null)
                    sellTextView.setText("主动卖出(手)");

                if (buyTextView != null)
                    buyTextView.setText("主动买入(手)");
            }
        });
    }

    @Override
    protected void onScrollFinished() {
        // Once scrolling stops, the page around the new position is fetched.
        requestPriceData();
    }

    private void requestPriceData() {

        final TypedDataMap params = new TypedDataMap();
        params.put2(TableDataCodec.requestId, 1);
        params.put2(TableDataCodec.ext, 1);
        params.put2(TableDataCodec.code, getStock().getStockCodeWithMarket());
        params.put2(TableDataCodec.dataType, DataType.PRICE);
        // The page starts ten rows above the top visible row and holds 60 rows. Example:
        // lineHeight 40 and offset -1000 give top row 25 and position 15, so rows 15 to 74 are
        // requested; near the top, max keeps the position at 0.
        firstPosition = Math.max(0, (int) Math.abs(scrollOffset / lineHeight) - 10);
        params.put2(TableDataCodec.position, firstPosition);
        params.put2(TableDataCodec.count, 60);

        SocketRequestBuilder.create(new TableDataCodec(), "DealDistributionPriceFragment_P5075")
                .withRequest(params)
                .withCallback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap response = job.getResponse();
                        handlePriceResponse(response);
                        // The rows start at the position this request was sent with.
                        if (response != null) {
                            firstPosition = response.get(SocketRequestKeys.requestData).get(TableDataCodec.position).intValue();
                        }

                        // rowCount may have changed with this response, so the offset is clamped
                        // before the layer is rebuilt.
                        clampScrollOffset();

                        chartView.drawLayer(1, new ChartView.Layer[]{distributionLayer = new
                                PriceDistributionLayer(((ArrayList<TableRow>) distributionList
                                .clone()), firstPosition)});

                    }
                })
                .toJobBuilder()
                .bindTo(this)
                .withSessionLife(MarketSessionLife.DEFAULT)
                .setParamModifier(new SocketRequest.ParamModifier() {
                    @Override
                    public void onModifyParamBeforeSend(TypedDataMap request) {
                        // Recomputed just before sending, because the list may have scrolled since
                        // the job was built.
                        firstPosition = Math.max(0, (int) Math.abs(scrollOffset / lineHeight) - 10);
                        Logger3.e("DealDistributionPriceFragment", "sendRequest5075 " +
                                "doModifyParamBeforeSend  first_position:" + firstPosition);
                        params.put2(TableDataCodec.position, firstPosition);
                    }
                })
                .build()
                .start();
    }

    private void handlePriceResponse(TypedDataMap data) {

        // Flags a running animation so that its next frame cancels it rather than moving the list
        // under the new page.
        if (scrollAnimator != null && scrollAnimator.isRunning()) {
            isAnimating = true;
        }
        // Scrolling is marked as ended whether or not data arrived.
        scrollState = State.IDLE;
        // A null response keeps the previous rows, totals and precision.
        if (data != null) {
            rowCount = data.get(TableDataCodec.totalCount).intValue();
            baseValue = data.get(TableDataCodec.yesterdayClose).intValue();
            pricePrecision = data.get(TableDataCodec.decimal).shortValue();

            distributionList = new ArrayList<>(data.get(TableDataCodec.tableData));
            // Raises maxVolume to any larger sell or buy volume in the page; it is not reset here,
            // so it only grows until onReset.
            for (int i = 0; i < distributionList.size(); i++) {
                if (distributionList.get(i).getSellVolume() > maxVolume) {
                    maxVolume = distributionList.get(i).getSellVolume();
                }
                if (distributionList.get(i).getBuyVolume() > maxVolume) {
                    maxVolume = distributionList.get(i).getBuyVolume();
                }
            }
        }
    }

    /**
     * 修正scrollOffset
     */
    private void clampScrollOffset() {
        // The lowest allowed offset is height - contentHeight. Example: height 800, lineHeight 40
        // and rowCount 30 give contentHeight 1200 and a limit of -400, so -500 becomes -401. With
        // rowCount 10 the limit is +400, and min(399, 0) puts the list at the top.
        contentHeight = lineHeight * rowCount;
        if (scrollOffset < chartView.getHeight() - contentHeight) {
            scrollOffset = Math.min(chartView.getHeight() - contentHeight - 1, 0);
        }
    }

    /**
     * Draws one page of rows; startIndex is the absolute index of the first element in entries,
     * and rows outside the page get dash placeholders.
     */
    private class PriceDistributionLayer extends ChartView.Layer {

        private int startIndex;
        private ArrayList<TableRow> entries = new ArrayList();

        public PriceDistributionLayer(ArrayList<TableRow> entries, int startIndex) {
            super();
            this.entries = entries;
            this.startIndex = startIndex;
        }

        @Override
        public void draw(Canvas canvas) {

            // Fills the whole chart with the background color before the rows are painted.
            paint.reset();
            paint.setAntiAlias(true);
            paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_4));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0, 0, chartView.getWidth(), chartView.getHeight(), paint);

            drawWithSize(canvas);
        }

        private void drawWithSize(Canvas canvas) {
            // Index of the top visible row, so drawing starts there instead of at row 0; for
            // example, offset -1000 with lineHeight 40 gives 25.
            final int curI = (int) Math.abs(scrollOffset / lineHeight);
            int centerX = 0;
            // Row center relative to the scroll offset
            double centerY = curI * lineHeight + lineHeight / 2;

            paint.reset();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(textSize);

            // Width of the center price column, measured from a sample string at the current text
            // size.
            final float FORMAT_AREA_WIDTH = paint.measureText(" 999.9999 ");
            final int ICON_WIDTH = 20;

            int curIndex = curI;
            double curPointCenterY = centerY;

            // Longest possible bar: half of the width left beside the price column, minus room for
            // the widest volume text and ICON_WIDTH.
            final float sellViewWidth = (getWidth() - FORMAT_AREA_WIDTH) / 2 - centerX - paint.measureText
                    (" " + maxVolume) - ICON_WIDTH;

            Paint.FontMetrics fm = paint.getFontMetrics();
            // Full line height of the font, used below to turn a row center into a text baseline.
            float baseline = (fm.bottom - fm.top);
            // Walks down from the top visible row until it reaches the total row count or the
            // bottom edge.
            while (curIndex < rowCount) {
                // A row maps into this page when its distance from startIndex lies in [0,
                // entries.size()); for example, row 25 with startIndex 15 reads entries[10].
                if (curIndex - startIndex < entries.size() && curIndex - startIndex >= 0) {
                    TableRow table = entries.get(curIndex - startIndex);

                    paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
                    paint.setTextAlign(Paint.Align.LEFT);
                    drawFormattedText(DataFormatter.formatVolume2Hand(table
                                    .getSellVolume(), isStockIndex, DataFormatter.FormatType.FORMAT_STR_VOLUMN),
                            centerX,
                            (float) (scrollOffset + curPointCenterY), paint, canvas);

                    paint.setTextAlign(Paint.Align.RIGHT);
                    drawFormattedText(DataFormatter.formatVolume2Hand(table
                                    .getBuyVolume(), isStockIndex, DataFormatter.FormatType.FORMAT_STR_VOLUMN
                            ),
                            getWidth() - centerX, (float) (scrollOffset +
                                    curPointCenterY), paint, canvas);

                    paint.setTextAlign(Paint.Align.CENTER);
                    // The price color comes from comparing the price with baseValue, the previous
                    // close.
                    paint.setColor(getChangeColor(table.getPrice(), baseValue));
                    drawTextCentered(DataFormatter.formatPrice(table
                                    .getPrice(), pricePrecision), getWidth() / 2, (float) (scrollOffset +
                                    curPointCenterY),
                            paint, canvas);

                    //柱形
                    if (maxVolume > 0) {
                        paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_19));
                        // Bar length is the volume's share of maxVolume, and the enclosing check
                        // keeps that division away from zero. Example: sellViewWidth 200, sell
                        // volume 300 and maxVolume 600 give a 100 px bar that grows left from the
                        // price column.
                        float leftToODIndex = (float) table
                                .getSellVolume() / (float) maxVolume;
                        float leftRectWidth = sellViewWidth * leftToODIndex;
                        // Baseline for text centered on the row, computed as center + (bottom -
                        // top) / 2 - bottom; the bar then spans ascent to descent so it matches
                        // the text height.
                        float adjustScroll = (float) (scrollOffset + curPointCenterY + baseline / 2 -
                                fm.bottom);
                        canvas.drawRect((getWidth() - FORMAT_AREA_WIDTH) / 2 - leftRectWidth,
                                adjustScroll + fm.ascent, (getWidth() -
                                        FORMAT_AREA_WIDTH) / 2, adjustScroll + fm
                                        .descent,
                                paint);
                        // The buy bar mirrors the sell bar, starting at the right edge of the
                        // price column and growing to the right.
                        paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_20));
                        float rightToODIndex = (float) table
                                .getBuyVolume() / (float) maxVolume;
                        float rightRectWidth = sellViewWidth * rightToODIndex;
                        canvas.drawRect((getWidth() + FORMAT_AREA_WIDTH) / 2,
                                adjustScroll + fm.ascent, (getWidth() +
                                        FORMAT_AREA_WIDTH) / 2 + rightRectWidth, adjustScroll
                                        + fm
                                        .descent, paint);
                    }

                } else {
                    // Rows outside the loaded page, such as those beyond the 60 fetched, show a
                    // dash in all three columns.
                    paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
                    paint.setTextAlign(Paint.Align.LEFT);
                    drawTextCentered("-", centerX, (float) (scrollOffset + curPointCenterY), paint, canvas);

                    paint.setTextAlign(Paint.Align.RIGHT);
                    drawTextCentered("-", getWidth() - centerX, (float) (scrollOffset +
                            curPointCenterY), paint, canvas);

                    paint.setTextAlign(Paint.Align.CENTER);
                    drawTextCentered("-", getWidth() / 2, (float) (scrollOffset +
                            curPointCenterY), paint, canvas);
                }

                // Stops once this row's bottom edge reaches the last pixel of the chart, so only
                // visible rows are drawn.
                double nextPointY = scrollOffset + curPointCenterY + lineHeight / 2;
                if (nextPointY >= chartView.getHeight() - 1) {
                    break;
                }
                curPointCenterY += lineHeight;
                curIndex++;
            }
        }
    }
}

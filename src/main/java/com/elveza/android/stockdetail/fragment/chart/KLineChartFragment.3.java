package com.elveza.android.stockdetail.fragment.chart;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.kline.config.IndexData;
import com.elveza.android.kline.config.KLineConfigData;
import com.elveza.android.kline.config.KLineConfigHolder;
import com.elveza.android.kline.intervalstatistics.KLineIntervalStatisticsView;
import com.elveza.android.sdk.net.socket.protocol.synonym.$KlineCycleType;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.ChartConfig;
import com.elveza.android.stockdetail.fragment.chart.layer.IndexLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.KLineMainIndexLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.TitleLayer;
import com.elveza.android.stockdetail.util.KLineDataUtil;
import com.elveza.android.stockdetail.util.StockDetailUtil;
import com.elveza.android.stockdetail.util.TrackingUtil;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.TimeManager;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.bean.Stock;

/**
 * 个股-K线图
 */
public class KLineChartFragment extends ChartFragment implements KLineMainIndexLayer.CloseListener {

    public static int displayCount = 1;
    public static int visibleBarCount = 12;

    public static boolean autoRefresh = true;
    private View rootView;

    private LinearLayout btnLayout;
    private ImageView zoomInBtn;
    private ImageView zoomOutBtn;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private ImageView fullBtn;
    private Stock stock;
    private String[] fuquanOptions;
    public long[][] fiveMinData;
    public long[][] dataRows;
    private float touchX, touchY;
    private int touchArea;
    private int chartBottom;
    private float pinchSpacing;
    IndexLayer[] indexLayers;
    public long[][] boardData;
    public long[][] dataN;
    public long[][] amountData;
    public long[][] dataRaw6;

    public long[][] adjustedKlineData;
    private ChartView chartView = new ChartView(AppContextHolder.getContext());
    public long[][] capitalGame;

    public long[][] dataMonthly;
    public long[][] dataQuarterly;
    public long[][] dataYearly;

    class StatisticsSeries extends KLineIntervalStatisticsView.CoordinateSystem {

        long[] values;
        boolean enabled = false;

        public StatisticsSeries(int count, int datum, long[] values, boolean enabled) {
            super(count, datum);
            this.values = values;
            this.enabled = enabled;
        }

        public long[] getValues() {
            return values;
        }

        public long valueAt(int i) {
            // Returns -1 for null or empty values, or i at or above count. i is not checked
            // against values.length or for being negative, so callers must keep it within range.
            if (values == null || values.length == 0 || i >= count) {
                return -1;
            }
            return values[i];
        }

    }

    private static KLineConfigData klineConfig = KLineConfigHolder.CONFIG.get();

    /**
     * maPeriods, maVisible and maEnabled are index-aligned, with 8 entries each.
     */
    public static final int[] maPeriods = { 5, 10, 20, 30, 60, 120, 250, 90 };
    public static final boolean[] maVisible = { true, true, true, false, false, false, false, false };
    public boolean[] maEnabled = new boolean[] { true, true, true, false, false, false, false, false };

    TitleLayer chartLayers = new TitleLayer();

    private void updateButtonLayout(int newBottom) {
        if (rootView == null) {
            return;
        }

        // lastOffset starts at -1, so the first call with any other offset goes through. An offset
        // below 1 hides the whole button row.
        int offset = newBottom - ScreenUtils.dpToPx(27.0F);
        if (offset == lastOffset) {
            return;
        }
        lastOffset = offset;

        if (offset < 1) {
            btnLayout.setVisibility(View.GONE);
            return;
        }

        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) btnLayout.getLayoutParams();
        // The 35 dp left margin applies only in non-autoRefresh mode, where the arrows are shown.
        if (!autoRefresh) {
            p.setMargins(ScreenUtils.dpToPx(35.0F), offset, 0, 0);
        } else {
            p.setMargins(0, offset, 0, 0);
        }
        btnLayout.setLayoutParams(p);

        btnLayout.setVisibility(View.VISIBLE);
        zoomInBtn.setVisibility(View.VISIBLE);
        zoomOutBtn.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the full button's space in the row, so the zoom buttons do not shift.
        if ((getMode() == ChartMode.SELF_STOCK_LAND_CHART) || (getMode() == ChartMode.COMPARE_CHART_NO2)) {
            fullBtn.setVisibility(View.INVISIBLE);
        } else {
            fullBtn.setVisibility(View.VISIBLE);
        }
        if (!autoRefresh) {
            leftArrow.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.VISIBLE);
            fullBtn.setImageDrawable(SkinColors.getSkinDrawable(R.drawable.back_normal));
        } else {
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.GONE);
            fullBtn.setImageDrawable(SkinColors.getSkinDrawable(R.drawable.full_normal));
        }

        btnLayout.requestLayout();
    }

    private ChartConfig chartData = new ChartConfig(getPeriod());
    // 默认是日线
    private $KlineCycleType cycleType = $KlineCycleType.DAY;
    /**
     * There are nine slots, one per zoom band from 2 up to 32. A slot holding -1 makes zooming out
     * into that band reload data, and a slot holding 0 does not.
     */
    private int[] cycleFlags = { -1, -1, -1, -1, 0, 0, 0, 0, 0 };
    private boolean hasKlineMoveRequested;
    /**
     * 偏移量
     */
    private int scrollOffset = 0;
    /**
     * 按住的位置
     */
    private int downX = 0;
    /**
     * 滑动中上一次处理的X坐标
     */
    private int lastX = 0;
    // 是否有滑动
    private boolean moved = false;
    // 是否手指按在触屏上
    private boolean touching = false;
    // 是否正在双指缩放
    private boolean pinching = false;
    // 十字线模式
    private boolean crossLineMode = false;
    private String stockCode = "SH600000";
    public boolean excludeSuspended = false;

    protected boolean tryZoomIn(int seedCount) {
        zoomOutBtn.setEnabled(true);
        zoomOutBtn.setAlpha(1f);
        // With no K-line data, the scale is left alone and true tells the caller to request data
        // with the default count from config id 0. After a local zoom this returns false.
        if (getKlineData() == null) {
            defaultCycleScale = getDefaultVisibleCount();
            lastConfigId = 0;

            return true;
        }
        // 先取消选中点
        chartData.selectedIndex = -1;

        // 2 is the smallest scale and steps straight to 4, matching the snap in tryZoomOut. Above
        // that, the scale grows by seedCount while below 32. The button disables once the scale
        // reaches or passes 32.
        if (getPeriod() == 2) {
            setPeriod(4);
            chartData.maxPoints = getPeriod();


        } else if (getPeriod() < 32) {

            setPeriod(getPeriod() + seedCount);
            chartData.maxPoints = getPeriod();
            if (getPeriod() >= 32) {
                zoomInBtn.setEnabled(false);
                zoomInBtn.setAlpha(0.4f);
            }
        }
        return false;
    }

    private int getDefaultVisibleCount() {
        return calcVisibleCount(4);
    }

    protected boolean tryZoomOut(int seedCount) {
        zoomInBtn.setEnabled(true);
        zoomInBtn.setAlpha(1f);
        if (getKlineData() == null) {
            defaultCycleScale = getDefaultVisibleCount();
            lastConfigId = 0;

            return true;
        }
        // 先取消选中点
        chartData.selectedIndex = -1;

        if (getPeriod() >= 4) {
            setPeriod(getPeriod() - seedCount);

            // A scale below 4 snaps to 2, so the scale is always either 2 or at least 4. For
            // example, 5 minus 2 gives 3, which becomes 2.
            if (getPeriod() < 4) {
                setPeriod(2);
            }
            chartData.maxPoints = getPeriod();

            if (getPeriod() <= 2) {
                zoomOutBtn.setEnabled(false);
                zoomOutBtn.setAlpha(0.4f);
            }
            // Bands of width 4 map to cycleFlags slots: below 4 is slot 0, 4–7 is slot 1, up to
            // 28–31 as slot 7, and 32 or more as slot 8. A slot holding -1 makes this return true,
            // so the caller reloads with calcVisibleCount of the band's lower bound. With the
            // initial flags, only scales below 16 reload.
            if (getPeriod() < 4) {
                if (cycleFlags[0] == -1) {
                    defaultCycleScale = calcVisibleCount(2);

                    return true;
                }
            } else if (getPeriod() >= 4 && getPeriod() < 8) {
                if (cycleFlags[1] == -1) {
                    defaultCycleScale = calcVisibleCount(4);

                    return true;
                }
            } else if (getPeriod() >= 8 && getPeriod() < 12) {

                if (cycleFlags[2] == -1) {
                    defaultCycleScale = calcVisibleCount(8);

                    return true;
                }
            } else if (getPeriod() >= 12 && getPeriod() < 16) {
                if (cycleFlags[3] == -1) {
                    defaultCycleScale = calcVisibleCount(12);

                    return true;
                }
            } else if (getPeriod() >= 16 && getPeriod() < 20) {

                if (cycleFlags[4] == -1) {
                    defaultCycleScale = calcVisibleCount(16);

                    return true;
                }
            } else if (getPeriod() >= 20 && getPeriod() < 24) {
                if (cycleFlags[5] == -1) {
                    defaultCycleScale = calcVisibleCount(20);

                    return true;
                }
            } else if (getPeriod() >= 24 && getPeriod() < 28) {

                if (cycleFlags[6] == -1) {
                    defaultCycleScale = calcVisibleCount(24);

                    return true;
                }
            } else if (getPeriod() >= 28 && getPeriod() < 32) {

                if (cycleFlags[7] == -1) {
                    defaultCycleScale = calcVisibleCount(28);

                    return true;
                }

            } else {
                if (cycleFlags[8] == -1) {
                    defaultCycleScale = calcVisibleCount(32);

                    return true;
                }
            }
        }
        return false;
    }

    private int lastOffset = -1;
    private int lastConfigId = 0;
    private int defaultCycleScale = 1;
    private boolean isCostLineShown = false;
    private boolean needsRedraw = false;

    private void startRepeat(final int msgId) {
        // Sends msgId immediately, then again every 150 ms until stopRepeat.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage(msgId);
                handler.sendMessage(msg);
                handler.postDelayed(this, 150);
            }
        });
    }

    private void stopRepeat(int msgId) {
        // This removes every pending callback and message on handler, not just msgId, so any other
        // message queued there is dropped too.
        handler.removeCallbacksAndMessages(null);
    }

    private void initViews() {
        fuquanOptions = AppContextHolder.getContext().getResources().getStringArray(R.array.fuquan);
        if (rootView != null) {

            btnLayout = (LinearLayout) rootView.findViewById(R.id.btn_rl);
            zoomInBtn = (ImageView) rootView.findViewById(R.id.zoomIn);
            zoomOutBtn = (ImageView) rootView.findViewById(R.id.zoomOut);
            zoomInBtn.setOnTouchListener(touchListener);
            zoomOutBtn.setOnTouchListener(touchListener);
            leftArrow = (ImageView) rootView.findViewById(R.id.leftBtn);
            leftArrow.setOnTouchListener(touchListener);
            rightArrow = (ImageView) rootView.findViewById(R.id.rightBtn);
            rightArrow.setOnTouchListener(touchListener);
            if (getPeriod() >= 32) {
                zoomInBtn.setEnabled(false);
                zoomInBtn.setAlpha(0.4f);
            } else {
                zoomInBtn.setEnabled(true);
                zoomInBtn.setAlpha(1f);
            }
            if (getPeriod() <= 2) {
                zoomOutBtn.setEnabled(false);
                zoomOutBtn.setAlpha(0.4f);
            } else {
                zoomOutBtn.setEnabled(true);
                zoomOutBtn.setAlpha(1f);
            }
            // A scrollOffset of 0 is the end that scrollRight heads toward, so the right arrow is
            // dimmed there.
            if (scrollOffset == 0) {
                rightArrow.setAlpha(0.4f);
            } else {
                rightArrow.setAlpha(1f);
            }
            fullBtn = (ImageView) rootView.findViewById(R.id.fullBtn);
            fullBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String trackEvent = autoRefresh ? "fx.kx.hp" : "fx.kx.sp";
                    TrackingUtil.trackStockEvent(trackEvent, stock);
                    if (getClickListener() != null) {
                        // visibleBarCount is reset to 12 only when a click listener is set.
                        KLineChartFragment.visibleBarCount = 12;
                        getClickListener().onClick(v);
                    }
                }
            });
            if (autoRefresh && getMode() != ChartMode.SELF_STOCK_LAND_CHART) {
                View container = rootView.findViewById(R.id.kline_container);
                if (container != null) {
                    // setPadding takes raw pixels, so 12 is not scaled by screen density.
                    container.setPadding(12, 0, 12, 0);
                }
            }

        }

        chartView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // A long press counts only if the finger has not scrolled or pinched, no cost line
                // is shown, and the press began in a valid region. Setting touchArea to 1 lets the
                // following ACTION_MOVE events drive the cross line, which they do for any
                // non-zero area.
                if (!moved && !pinching && !isCostLineShown && touchArea != -1) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    crossLineMode = true;
                    touchArea = 1;
                    TrackingUtil.trackStockEvent("fx.szgb", stock);
                    updateCrossLine(touchX, touchY);
                }
                return false;
            }
        });
        chartView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                case MotionEvent.ACTION_POINTER_DOWN:
                    pinchSpacing = getPinchSpacing(event);
                    pinching = true;
                    touching = false;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    pinching = false;
                    touching = false;
                    break;
                case MotionEvent.ACTION_DOWN:
                    Logger3.e("KLineChartFragment", "ACTION_DOWN");
                    lastX = downX = (int) event.getX();
                    moved = false;
                    touchX = event.getX();
                    touchY = Math.max(0, event.getY());
                    touchArea = getTouchRegion(event.getX(), event.getY());
                    touching = true;

                    // Already in cross-line mode: a press in an invalid region sets the area to 0
                    // so moves stop driving the line. With keep_cross_line, the line jumps to the
                    // press. Otherwise the area becomes 0 and an immediate update is scheduled.
                    if (crossLineMode) {
                        if (touchArea == -1) {
                            touchArea = 0;
                        } else if (getParameter("keep_cross_line", false)) {
                            updateCrossLine(touchX, touchY);
                        } else {
                            touchArea = 0;
                            scheduleCrossLineUpdate(0);
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (event.getPointerCount() == 1) {
                        // With keep_cross_line, the parent is told not to take over single-finger
                        // moves on this chart.
                        if (getParameter("keep_cross_line", false)) {
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        touchX = event.getX();
                        touchY = Math.max(0, event.getY());
                        if (crossLineMode && touchArea != 0) {
                            updateCrossLine(touchX, touchY);
                        } else if (!autoRefresh) {
                            int x = (int) event.getX();
                            // Drag-scrolling needs touching to be set. Pointer up clears it, so a
                            // finger left down after a pinch does not scroll until the next
                            // ACTION_DOWN.
                            if (touching && Math.abs(lastX - x) >= getPeriod()) {
                                if (crossLineMode) {
                                    scheduleCrossLineUpdate(0);
                                }
                                // Integer division gives one bar per getPeriod() pixels, and the
                                // remainder is dropped because lastX jumps to x. For example, a
                                // period of 8 and a 20 px drag scroll 2 bars and discard 4 px.
                                // Dragging toward larger x gives a positive step.
                                scrollBy((x - lastX) / getPeriod());
                                lastX = x;
                                moved = true;
                            }
                        }
                    } else if (event.getPointerCount() == 2) {
                        scheduleCrossLineUpdate(0);
                        if (pinching) {
                            v.getParent().requestDisallowInterceptTouchEvent(true);

                            float spacing = getPinchSpacing(event);
                            // A 12 px dead band. The baseline is reset after each step, so every
                            // further 12 px of finger travel gives one more zoom step.
                            if (spacing + 12 < pinchSpacing) {
                                zoomOutStep(1);
                                pinchSpacing = spacing;
                            } else if (spacing > pinchSpacing + 12) {
                                zoomInStep(1);
                                pinchSpacing = spacing;
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    Logger3.e("KLineChartFragment", "ACTION_CANCEL");
                    notifyCrossLineChanged();
                    scheduleCrossLineUpdate(3000);
                    pinching = false;
                    touching = false;
                    break;
                case MotionEvent.ACTION_UP:
                    Logger3.e("KLineChartFragment", "ACTION_UP");
                    if (!crossLineMode) {
                        if (touchArea == 3 && !moved && stock != null && indexLayers != null) {
                            // Every index layer under the tap is checked, with no break. A tap on
                            // the activate button of a money index that needs hiding opens its
                            // jump URL. Otherwise the layer switches to the next index type, if
                            // config is loaded and switching is enabled.
                            for (int i = 0; i < indexLayers.length; ++i) {
                                if (indexLayers[i] != null && indexLayers[i].isInBounds(event.getX(), event.getY())) {
                                    if (KLineConfigData.checkMoneyIndexNeedHide(stockCode, stock.getStockType(),
                                            indexLayers[i].getIndexName(), cycleType.toValue().shortValue())
                                            && indexLayers[i].isInActivateButton(
                                                        event.getX(),
                                                        event.getY())) {
                                        switch (indexLayers[i].getIndexName()) {
                                        case "机构监控":
                                            TrackingUtil.trackStockEvent("fx.btn.jgjkgg", stock);
                                            break;
                                        case "散户监控":
                                            TrackingUtil.trackStockEvent("fx.btn.shjkgg", stock);
                                            break;
                                        }
                                        ActivityLauncher
                                                .openUrl(getActivity(), KLineConfigData.getIndexJumpUrl(indexLayers[i]
                                                        .getIndexName()));
                                    } else if (klineConfig != null && !StockDetailUtil.isIndexSwitchDisabled()) {

                                        String indexData = klineConfig.getNextIndexType(indexLayers[i]
                                                .getIndexName(), stock.getStockCodeWithMarket(), stock
                                                .getStockType());

                                        IndexData.logZBEvent(getContext(), indexData, "", stock);
                                        selectIndex(i, indexData);
                                    }
                                }
                            }
                        }
                    } else {
                        // Releasing in cross-line mode notifies listeners and schedules an update
                        // after 3000 ms. ACTION_CANCEL does the same in any mode.
                        notifyCrossLineChanged();
                        scheduleCrossLineUpdate(3000);
                    }
                    moved = false;
                    touching = false;
                    break;
                default:
                    Logger3.e("KLineChartFragment", "action default");
                    break;
                }
                // Returning false lets the view run its own touch handling, which the long-click
                // listener above depends on.
                return false;
            }
        });

    }

    // 返回触摸区域：-1 无效，2 主图，3 指标图
    private int getTouchRegion(float x, float y) {
        int layerBottom = getLayerIndex();
        // y in [0, layer index) returns -1, and y in [layer index, chartBottom) returns 2.
        // Everything else, including negative y, returns 3 if it lies inside an index layer, or -1
        // otherwise.
        if (y >= 0 && y < layerBottom) {
            return -1;
        } else if (y >= layerBottom && y < chartBottom) {
            return 2;
        } else {
            if (indexLayers != null) {
                for (int i = 0; i < indexLayers.length; ++i) {
                    if (indexLayers[i] != null) {
                        if (indexLayers[i].isInBounds(x, y)) {
                            return 3;
                        }
                    }
                }
            }
        }
        return -1;
    }

    private synchronized void zoomInStep(int size) {
        needsRedraw = true;
        scheduleCrossLineUpdate(0);
        if (tryZoomIn(size * 1)) {
            refresh();
            requestKline(true, lastConfigId, defaultCycleScale);
        } else {
            refresh();
        }
    }

    private synchronized void zoomOutStep(int size) {
        needsRedraw = true;
        scheduleCrossLineUpdate(0);
        if (tryZoomOut(size * 1)) {
            refresh();
            updateVisibleCount(false);
            requestKline(true, lastConfigId, defaultCycleScale);
        } else {
            refresh();
        }
    }

    /**
     * The offset never goes below 0 and is capped at the number of loaded rows minus pageEnd. For
     * example, 200 rows with pageEnd 60 give a cap of 140, so a request for 150 lands on 140. With
     * no data, or with pageEnd of 0 or less, the offset is left unchanged.
     */
    private synchronized void scrollBy(int offset) {
        int pendingScrollOffset = Math.max(0, scrollOffset + offset);

        long[][] klineData = getKlineData();
        if (klineData == null || chartData.pageEnd <= 0) {
            return;
        }
        int maxScrollOffset = Math.max(0, klineData.length - chartData.pageEnd);
        if (pendingScrollOffset >= maxScrollOffset) {
            // Reaching the cap asks for more bars only once, guarded by hasKlineMoveRequested, so
            // repeated drags at the edge do not send repeated requests.
            if (scrollOffset <= maxScrollOffset && hasKlineMoveRequested == false) {
                updateVisibleCount(true);
                requestKline(true, lastConfigId, defaultCycleScale);

                hasKlineMoveRequested = true;
            }
        } else {
            maxScrollOffset = pendingScrollOffset;
        }
        scrollOffset = maxScrollOffset;

        refresh();
    }

    private void selectIndex(int newIndex, String indexType) {
        changeIndexType(newIndex, indexType);
        if (isIndicatorEmpty(indexType)) {
            if (KLineConfigData.checkHasMoneyIndex(stock.getStockCodeWithMarket(),stock.getStockType(),indexType)) {
                KLineDataUtil.getCycleMillis(cycleType);
                int last;
                // Finds the first slot whose flag is 0, and the switch maps slot n to its band's
                // lower bound. With the initial flags that is slot 4, giving 16. If no slot is 0,
                // last ends at 9 and the default case applies.
                for (last = 0; last < cycleFlags.length && cycleFlags[last] != 0; ++last) {

                }
                int constHf;
                switch (last) {
                    case 0:
                        constHf = 2;
                        break;
                    case 1:
                        constHf = 4;
                        break;
                    case 2:
                        constHf = 8;
                        break;
                    case 3:
                        constHf = 12;
                        break;
                    case 4:
                        constHf = 16;
                        break;
                    case 5:
                        constHf = 20;
                        break;
                    case 6:
                        constHf = 24;
                        break;
                    case 7:
                        constHf = 28;
                        break;
                    case 8:
                        constHf = 32;
                        break;
                    default:
                        constHf = -1;
                        break;
                }
                // With no zero slot, the current scale is used instead.
                constHf = constHf == -1 ? getPeriod() : constHf;
                constHf = calcVisibleCount(constHf);
                long[][] data = getKlineData();
                if (data != null) {
                    // The request never asks for fewer bars than the loaded rows minus one. For
                    // example, 400 loaded rows give at least 399.
                    constHf = Math.max(constHf, data.length - 1);
                }
                requestIndexData(new String[]{indexType}, true, cycleType, 0, constHf);
            }
        }
        drawIndexLayers();
        refreshLayers();
    }

    // 获取2从触控点间距离
    private float getPinchSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 重新计算需要显示的数据量
     *
     * @param force
     *            即使放大倍数大于4也强制刷新
     */
    private void updateVisibleCount(boolean force) {
        // Only scales of 4 or less are recounted, unless forced.
        if (getPeriod() > 4 && !force) {
            return;
        }

        int idxMillInCycle = KLineDataUtil.getCycleMillis(cycleType);

        int toalCnt;
        // A negative cycle length gives a plain count. Otherwise the count is computed from the
        // time key of the current time.
        if (idxMillInCycle < 0) {
            toalCnt = calcVisibleCount(getPeriod());
        } else {
            long now = TimeManager.getTimeNow();
            long timeKey = KLineDataUtil.parseCycleTimeKey(cycleType, now);
            toalCnt = TimeManager.computeCycleCount(0, timeKey, idxMillInCycle, calcVisibleCount(getPeriod()));
        }

        // Only this branch sets a fresh count, 30 bars above the computed one. Otherwise the
        // previous defaultCycleScale is kept before the row floor below.
        if (isMaValueInRange(toalCnt)) {
            toalCnt = toalCnt + 30;
            defaultCycleScale = toalCnt;
        }

        long[][] data = getKlineData();
        if (data != null) {
            // The floor is the loaded rows minus one, then capped at 1000. For example, 1500 rows
            // give 1000. The cap is applied only when data is present.
            defaultCycleScale = Math.max(defaultCycleScale, data.length - 1);

            if (defaultCycleScale > 1000) {
                defaultCycleScale = 1000;
            }

            // When forced, at least one row must be present: the first row's first column becomes
            // lastConfigId.
            if (force) {
                lastConfigId = (int) data[0][0];
            }
        }
    }

    /**
     * 上一个数据点
     */
    public void scrollLeft() {
        if (chartLayers != null) {
            // Stepping past x = 0 scrolls one bar with scrollBy(1) instead of moving the line.
            if (chartLayers.getSelectedX() - getPeriod() < 0) {
                scrollBy(1);
            } else {
                updateCrossLine(chartLayers.getSelectedX() - getPeriod(), -1);
            }
            notifyCrossLineChanged();
        }
    }

    /**
     * 下一个数据点
     */
    public void scrollRight() {
        if (chartLayers != null) {
            // Stepping past the view width scrolls back with scrollBy(-1), which stops at offset
            // 0.
            if (chartLayers.getSelectedX() + getPeriod() >= chartView.getWidth()) {
                scrollBy(-1);
            } else {
                updateCrossLine(chartLayers.getSelectedX() + getPeriod(), -1);
            }
            notifyCrossLineChanged();
        }
    }

}

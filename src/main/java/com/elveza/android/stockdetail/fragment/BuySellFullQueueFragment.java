/*
 * Shows the full-depth order queue of one stock as a scrollable chart layer, with per-level order
 * cells and tap-through to a per-level detail dialog. onActivate sends a quote request, plus
 * either an entrust-queue request (codes where StockMarketUtil.isPlainCodeA is true) or a pushed
 * trade-flow request (other codes). Responses and level-2 pushes reach dataHandler as messages
 * 5056, 5063 and 5200, matching their protocol packages. dataHandler merges them into the shared
 * entrustList, clamps the scroll offset and signals drawHandler. drawHandler, limited by
 * refreshRateMs, draws a QueueLayer built from a shallow copy of that list. Touch scrolling and
 * the fling animator move scrollOffset, which every row position is drawn against.
 */
package com.elveza.android.stockdetail.fragment;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.minute.MinuteConfigData;
import com.elveza.android.sdk.net.socket.lifecycle.FragmentStrictLife;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.options.PackageCodec;
import com.elveza.android.sdk.net.socket.protocol.p5056.StockQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5063.EntrustQueryPacket;
import com.elveza.android.sdk.net.socket.protocol.p5063.dto.DealDirect;
import com.elveza.android.sdk.net.socket.protocol.p5063.dto.EntrustStatus;
import com.elveza.android.sdk.net.socket.protocol.p5200.TableDataProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5200.dto.QueueEntry;
import com.elveza.android.sdk.net.socket.protocol.p5200.dto.TradeFlagType;
import com.elveza.android.sdk.net.socket.protocol.p5200.dto.TradeQueue;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.util.StockDetailUtil;
import com.elveza.android.ui.ScrollRelativeLayout;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import static com.elveza.android.sdk.net.socket.protocol.p5056.StockQuoteProtocol.*;

/**
 * 全档委托
 */
public class BuySellFullQueueFragment extends ScrollChartFragment {

	/**
	 * Level-1 bid volume from the latest 5056 message; it keeps its previous value when a push
	 * lacks bidVolume1, and the detail dialog uses it for buy rows of isPlainCodeA codes.
	 */
	private long buyVolume = 0;

	/**
	 * Level-1 ask volume, kept like buyVolume but from askVolume1; the detail dialog uses it for
	 * sell rows of isPlainCodeA codes.
	 */
	private long sellVolume = 0;

	/**
	 * Selector for the minimum redraw interval; it is wired up in initRadioButtons, and only the
	 * portrait layout shows it.
	 */
	RadioGroup radioGroup;

	RadioButton noRadio;
	RadioButton halfRadio;
	RadioButton fullRadio;

	/**
	 * Last 5056 map received, read by the ten-level block at the end of drawWithSize; while it is
	 * null that block is skipped.
	 */
	TypedDataMap latestPush;

	/**
	 * Merged queue of price levels, edited in place by the merge methods and replaced only by
	 * onReset; drawHandler draws shallow clones of it.
	 */
	private ArrayList<TradeQueue> entrustList = new ArrayList<TradeQueue>();

	/**
	 * Number of rows in the chart: the first half are sell rows and the second half buy rows, and
	 * contentHeight is lineHeight times this value.
	 */
	private int levelCount = 20;

	// region ---------------- 重置初始状态 ----------------

	@Override
	protected void onReset() {
		// Returns the fragment to its first-use state, and drops queued data and draw messages so
		// that nothing received for the previous stock is merged or drawn afterwards. Clearing
		// queueLayer makes the next onActivate build a new layer and set the initial scroll
		// position again.
		super.onReset();
		prevClose = 0;
		priceDecimals = 2;
		entrustList = new ArrayList<TradeQueue>();
		levelCount = 20;
		queueLayer = null;
		lastDrawTime = 0;
		dataHandler.removeMessages(5056);
		dataHandler.removeMessages(5063);
		dataHandler.removeMessages(5200);
		drawHandler.removeMessages(0);
	}

	// endregion

	// region ---------------- 显示相关 ----------------
	private View rootView;

	/**
	 * Places the shared chartView inside the scroll container. The container asks checkReachTop to
	 * tell whether the queue is scrolled fully to its top.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_buysell_full_queue, container, false);
		ScrollRelativeLayout scrollRelativeLayout = (ScrollRelativeLayout) rootView.findViewById(R.id.chartview_rl);
		scrollRelativeLayout.addView(chartView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		scrollRelativeLayout.setScrollChartViewListener(new ScrollRelativeLayout.ScrollChartViewListener() {
			@Override
			public boolean checkReachTop() {
				// The int cast truncates, so any offset above -1 (for example -0.6) counts as the
				// top.
				return (int) scrollOffset == 0;
			}
		});
		initScrollAnimator();
		return rootView;
	}

	/**
	 * Wires up the refresh-rate selector. Does nothing until onCreateView has set rootView, and
	 * runs on every onActivate, so each activation picks up the stored rate again.
	 */
	private void initRadioButtons() {
		if (rootView != null) {
			noRadio = (RadioButton) rootView.findViewById(R.id.rb_no);
			halfRadio = (RadioButton) rootView.findViewById(R.id.rb_half);
			fullRadio = (RadioButton) rootView.findViewById(R.id.rb_full);
			radioGroup = (RadioGroup) rootView.findViewById(R.id.rg);
			// Each choice stores its minimum interval between redraws in refreshRateMs and saves
			// it in preferences: 1000 ms for rb_full, 500 ms for rb_half, and 0 (draw on every
			// update) otherwise.
			radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (checkedId == R.id.rb_full) {
						refreshRateMs = 1000;
					} else if (checkedId == R.id.rb_half) {
						refreshRateMs = 500;
					} else {
						refreshRateMs = 0;
					}
					PrefsHelper.putLong("KEY_QUANXI_REFRESH_RATE", refreshRateMs);
				}
			});
			// The listener is registered before the stored rate is applied. A setChecked call that
			// changes the selection therefore runs the listener and saves the rate again; a stored
			// value other than 1000 or 500 selects rb_no.
			refreshRateMs = PrefsHelper.getLong("KEY_QUANXI_REFRESH_RATE", 0L);
			if (refreshRateMs == 1000) {
				fullRadio.setChecked(true);
			} else if (refreshRateMs == 500) {
				halfRadio.setChecked(true);
			} else {
				noRadio.setChecked(true);
			}
			// The selector row and its divider are visible only in portrait.
			if (!isPortrait) {
				rootView.findViewById(R.id.rg_ll).setVisibility(View.GONE);
				rootView.findViewById(R.id.rg_divider).setVisibility(View.GONE);
			} else {
				rootView.findViewById(R.id.rg_ll).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.rg_divider).setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void initScrollAnimator() {
		// Adds two behaviours to the superclass animator: a frame listener that applies the
		// animated offset, and a touch listener that turns vertical drags into changes of
		// scrollOffset and a fling on release.
		super.initScrollAnimator();
		scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				// parseTradeList sets isAnimating when trade data arrives during a fling. The next
				// frame then clears the flag and cancels the animation instead of applying the
				// offset, so fresh data is not drawn at a position that is still moving.
				if (isAnimating) {
					isAnimating = false;
					animator.cancel();
				} else {
					scrollOffset = ((Integer) animator.getAnimatedValue()).intValue();
					chartView.drawLayer(1, new ChartView.Layer[] { queueLayer });
				}
			}
		});
		// The listener returns false on every event, so the chart view still gets each touch for
		// its own handling, such as the QueueLayer touch areas.
		chartView.setOnTouchListener(new View.OnTouchListener() {
			{
				// The instance initializer obtains one VelocityTracker when the listener is
				// created; it is reused and cleared on each ACTION_DOWN.
				velocityTracker = VelocityTracker.obtain();
			}

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getActionMasked()) {
					// A new touch stops any running fling, so the finger takes over from the
					// current offset.
					case MotionEvent.ACTION_DOWN:
						touchDownX = event.getX();
						touchDownY = event.getY();
						velocityTracker.clear();
						if (scrollAnimator != null && scrollAnimator.isRunning()) {
							scrollAnimator.cancel();
						}
						break;
					// The fling starts only if the gesture was in the SCROLLING state; taps leave
					// the offset unchanged.
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						if (scrollState == ScrollChartFragment.State.SCROLLING) {
							startFling(contentHeight);
						}
						break;
					// Only move events are added to the tracker. computeCurrentVelocity(1) gives
					// pixels per millisecond, and the Y value is stored as scrollVelocity.
					case MotionEvent.ACTION_MOVE:
						velocityTracker.addMovement(event);
						velocityTracker.computeCurrentVelocity(1);
						scrollVelocity = velocityTracker.getYVelocity();
						// touchDownX and touchDownY are reset at the end of every move, so dx and
						// dy are deltas since the previous event, not since the first touch.
						float dx = event.getX() - touchDownX;
						float dy = event.getY() - touchDownY;
						startScrollIfHorizontal(dx, dy);
						if (scrollState == ScrollChartFragment.State.SCROLLING) {
							// scrollOffset stays between chartView.getHeight() - contentHeight and
							// 0. For example, with a 800 px view and 1200 px content the lower
							// limit is -400: from -390 a drag of dy = -20 would give -410, so the
							// offset stays at -390, while any result at or above 0 snaps to 0.
							if (scrollOffset + dy < 0) {
								// 限制在内容范围内滚动
								if (scrollOffset + dy > chartView.getHeight() - contentHeight) {
									scrollOffset = scrollOffset + dy;
									chartView.drawLayer(1, new ChartView.Layer[] { queueLayer });
								}
							} else {
								scrollOffset = 0;
								chartView.drawLayer(1, new ChartView.Layer[] { queueLayer });
							}
						}
						touchDownX = event.getX();
						touchDownY = event.getY();
						break;
					default:
						break;
				}
				return false;
			}
		});
	}

	/**
	 * Static, so the interval is shared by every instance of this fragment. It is the minimum time
	 * in ms between two redraws in drawHandler; 0 lets every update redraw.
	 */
	private static long refreshRateMs;

	// region ---------------- 绘制相关任务 ----------------
	private QueueLayer queueLayer;

	/**
	 * Draws the queue while limiting how often it redraws. It runs on message 0, which
	 * dataHandler, the quote callback and itself send.
	 */
	private final Handler drawHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			long now = System.currentTimeMillis();

			// Nothing is drawn while the list is empty or the interval has not passed. The message
			// is posted again after 800 ms, so with a 1000 ms rate, a draw at t=0 and an update at
			// t=600, the next attempt runs at t=1400. Delayed messages that pile up meanwhile are
			// removed when a draw happens.
			if (entrustList.size() > 0 && now - lastDrawTime >= refreshRateMs) {
				// 防止消息泛滥
				removeMessages(0);
				// ArrayList.clone is shallow: the layer gets its own list, but it shares the
				// TradeQueue objects that later merges edit in place.
				chartView.drawLayer(1, new ChartView.Layer[] { queueLayer = new QueueLayer((ArrayList<TradeQueue>) entrustList.clone()) });
				lastDrawTime = now;
			} else {
				sendEmptyMessageDelayed(0, 800);
			}
		}
	};

	/**
	 * One snapshot of the queue drawn as chart layer 1. Its entry list is fixed at construction,
	 * but its TradeQueue objects are shared with entrustList; it also handles taps on rows.
	 */
	private class QueueLayer extends ChartView.Layer {

		private ArrayList<TradeQueue> entrusts = new ArrayList<TradeQueue>();

		/**
		 * Width in px of the block with the label, price and volume columns; the order cells start
		 * to the right of it.
		 */
		private float columnWidth;

		/**
		 * Number of BUY levels in the snapshot, counted again on each drawWithSize call and read
		 * by onTargetTouched to map a tapped row to a level.
		 */
		private int buyCount = 0;

		private float rowHeight;

		private int sellCount = 0;

		/**
		 * A single touch area covering the whole chart, rebuilt on each draw; before the first
		 * draw getTouchAreas returns null.
		 */
		private TouchArea[] hitAreas;

		public QueueLayer(ArrayList<TradeQueue> entrust) {
			this.entrusts = entrust;
		}

		@Override
		public void draw(Canvas canvas) {
			paint.reset();
			paint.setAntiAlias(true);
			paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_4));
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(0, 0, chartView.getWidth(), chartView.getHeight(), paint);
			columnWidth = ScreenUtils.dpToPx(isPortrait ? 120f : 100f);
			// Despite its name this is the width of one order cell, and it changes with the view
			// width.
			rowHeight = (getWidth() - columnWidth) / 6f;
			hitAreas = new TouchArea[] {
					new TouchArea("点击", new Rect(0, 0, chartView.getWidth(), chartView.getHeight()))
			};
			// onActivate sets scrollOffset to 9999 to ask for an initial position. With levelCount
			// 20 and lineHeight 60 the second term is 60 * (2 - 10) - 1 = -481, which scrolls
			// eight rows up so that sell rows 2 and 1 are at the top. The max with viewHeight -
			// contentHeight - 1 (-401 for a 800 px view and 1200 px content) keeps the offset from
			// going past the bottom of the content.
			if (BuySellFullQueueFragment.this.scrollOffset >= 9999) {
				BuySellFullQueueFragment.this.scrollOffset = Math.max(chartView.getHeight() - contentHeight - 1, lineHeight * (2 - levelCount / 2) - 1);
			}
			drawWithSize(canvas);
		}

		/**
		 * Draws the rows from top to bottom. The left block has a label column [10, cw/3 - 3dp -
		 * 10], a right-aligned price column and a volume column ending at cw - 10, followed by up
		 * to six order cells. startY is the vertical centre of the current row, and every y value
		 * has scrollOffset added.
		 */
		private void drawWithSize(Canvas canvas) {
			paint.reset();
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.FILL);
			paint.setTextSize(textSize);
			// Row k is centred at lineHeight / 2 + k * lineHeight, so it spans k * lineHeight to
			// (k + 1) * lineHeight before scrolling. The ten-level block and onTargetTouched rely
			// on this.
			double startY = lineHeight / 2;
			float cw = columnWidth;
			// The counts are recomputed on every draw, and onTargetTouched uses them afterwards;
			// entries with neither flag are counted on neither side.
			sellCount = 0;
			buyCount = 0;
			if (entrusts != null) {
				for (int i = 0; i < entrusts.size(); i++) {
					if (entrusts.get(i).getFlag() == TradeFlagType.BUY) {
						buyCount++;
					} else if (entrusts.get(i).getFlag() == TradeFlagType.SELL) {
						sellCount++;
					}
				}
			}
			// Sell labels count down from 10 to 1 and buy labels count up from 1. After drawing
			// sell row 1, num_sell is 0, and after drawing buy row 1, num_buy is 2; the level-1
			// checks below test for these values.
			int num_sell = 10;
			int num_buy = 1;

			Rect rect = new Rect();
			// The layout treats the list as sell levels followed by buy levels. The bound covers
			// all levels or levelCount rows, whichever is more, and the loop stops early once the
			// buy side is full.
			for (int i = 0; i < Math.max(levelCount, sellCount + buyCount); i++) {
				// 卖单超过levelCount/2时，跳过离盘口最远的部分
				if (sellCount <= levelCount / 2 || sellCount - i <= levelCount / 2) {

					// 如果sellCount小于levelCount/2，那么先绘制填充位
					if (i == 0 && sellCount < levelCount / 2) {
						// Placeholder rows fill the top so that sell row 1 always sits in row
						// levelCount / 2 - 1. For example, 7 sell levels give 3 placeholders
						// labelled 卖10, 卖9, 卖8. An empty list gets 10 sell placeholders here and
						// 10 buy placeholders at the tail, so it still shows 20 rows.
						for (int filled = levelCount / 2 - sellCount; filled > 0; filled--) {
							rect.set(10, (int) (startY + scrollOffset - lineHeight / 2), (int) (cw / 3 - ScreenUtils.dpToPx(3f)) - 10, (int) (startY + scrollOffset + lineHeight / 2));
							paint.setTextAlign(Paint.Align.LEFT);
							paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));
							ChartView.drawTextWithRect(canvas, rect, "卖" + num_sell, paint, 0, 0, 0f);
							paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_9_1));
							// Below sell row 1 a 4 px band is drawn instead of the 1 px line,
							// marking the boundary between the sell and buy sides.
							if (num_sell == 1) {
								canvas.drawRect(0, (float) (startY + scrollOffset + lineHeight / 2 - 2), getWidth(), (float) (startY + scrollOffset + lineHeight / 2 + 2), paint);
							} else {
								canvas.drawLine(0, (float) (startY + scrollOffset + lineHeight / 2 - 1), getWidth(), (float) (startY + scrollOffset + lineHeight / 2 - 1), paint);
							}
							num_sell--;
							startY += lineHeight;
						}
					}

					// 绘制当前档位数据
					if (i < entrusts.size()) {
						// Label rectangle for this row; the same rect object is then moved across
						// the price, volume and order-cell columns.
						rect.set(10, (int) (startY + scrollOffset - lineHeight / 2), (int) (cw / 3 - ScreenUtils.dpToPx(3f)) - 10, (int) (startY + scrollOffset + lineHeight / 2));
						TradeQueue record = entrusts.get(i);

						// 绘制位置，然后平移
						paint.setTextAlign(Paint.Align.LEFT);
						paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));
						// The label comes from the record's own flag, and only SELL records count
						// num_sell down. Any other flag is drawn as a buy row.
						if (record.getFlag() == TradeFlagType.SELL) {
							ChartView.drawTextWithRect(canvas, rect, "卖" + num_sell, paint, 0, 0, 0f);
							paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_9_1));
							if (num_sell == 1) {
								canvas.drawRect(0, (float) (startY + scrollOffset + lineHeight / 2 - 2), getWidth(), (float) (startY + scrollOffset + lineHeight / 2 + 2), paint);
							} else {
								canvas.drawLine(0, (float) (startY + scrollOffset + lineHeight / 2 - 1), getWidth(), (float) (startY + scrollOffset + lineHeight / 2 - 1), paint);
							}
							num_sell--;
						} else {
							ChartView.drawTextWithRect(canvas, rect, "买" + num_buy, paint, 0, 0, 0f);
							paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_9_1));
							canvas.drawLine(0, (float) (startY + scrollOffset + lineHeight / 2 - 1), getWidth(), (float) (startY + scrollOffset + lineHeight / 2 - 1), paint);
							num_buy++;
						}

						// 绘制价格
						rect.left = (int) (cw / 3 - ScreenUtils.dpToPx(3f));
						rect.right = (int) (cw * 2 / 3 - ScreenUtils.dpToPx(3f));
						paint.setTextAlign(Paint.Align.RIGHT);
						paint.setColor(getChangeColor((int) record.getKey(), prevClose));
						// For isPlainCodeA codes, the price and volume of sell row 1 and buy row 1
						// are left to the ten-level block below, which draws into the same
						// rectangles from latestPush.
						if (!(StockMarketUtil.isPlainCodeA(getStock().getStockCodeWithMarket()) && num_sell == 0 && record.getFlag() == TradeFlagType.SELL)
								&& (!(StockMarketUtil.isPlainCodeA(getStock().getStockCodeWithMarket()) && num_buy == 2 && record.getFlag() == TradeFlagType.BUY))) {
							ChartView.drawTextWithRect(canvas, rect, DataFormatter.formatPrice(record.getKey(), priceDecimals), paint, 0, 0, 0f);
						}

						// 绘制当前量
						rect.left = (int) (cw * 2 / 3 - ScreenUtils.dpToPx(3f) + 10);
						rect.right = (int) (cw - 10);
						paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
						if (!(StockMarketUtil.isPlainCodeA(getStock().getStockCodeWithMarket()) && num_sell == 0 && record.getFlag() == TradeFlagType.SELL)
								&& !(StockMarketUtil.isPlainCodeA(getStock().getStockCodeWithMarket()) && num_buy == 2 && record.getFlag() == TradeFlagType.BUY)) {
							DataFormatter.DecimalTextDrawer.drawFittedTextBox(
									canvas, rect,
									DataFormatter.formatVolume2Hand(record.getDealVolume(), volumeUnit, DataFormatter.FormatType.FORMAT_MONEYOUTER),
									paint, 0, 0, 0f);
						}

						// The first order cell starts 5 px right of the block edge, and each cell
						// is inset 5 px on both sides.
						rect.left = (int) (cw + 5);
						rect.right = (int) (cw + rowHeight - 5);
						paint.setTextAlign(Paint.Align.CENTER);
						// rowHeight is used as the width of one order cell: (getWidth() -
						// columnWidth) / 6. For example, (720 - 360) / 6 = 60 px. At most six
						// cells are drawn, and the sixth shows "..." when totalCount is above 6.
						for (int j = 0; j < 6 && j < record.entries.size(); j++) {
							if (j == 5 && record.getTotalCount() > 6) {
								paint.setColor(SkinColors.getSkinColor(record.getFlag() == TradeFlagType.SELL ? R.color.em_skin_color_19 : R.color.em_skin_color_20));
								ChartView.drawTextWithRect(canvas, rect, "...", paint, 0, 0, 0f);
							} else {
								// The colour depends on whether the order isMine and on the side.
								if (record.entries.get(j).isMine()) {
									paint.setColor(SkinColors.getSkinColor(record.getFlag() == TradeFlagType.SELL ? R.color.em_skin_color_24 : R.color.em_skin_color_21));
								} else {
									paint.setColor(SkinColors.getSkinColor(record.getFlag() == TradeFlagType.SELL ? R.color.em_skin_color_19 : R.color.em_skin_color_20));
								}
								String amountStr = DataFormatter.formatVolume2Hand(record.entries.get(j).getNumber(), volumeUnit, DataFormatter.FormatType.FORMAT_MONEYOUTER);
								DataFormatter.DecimalTextDrawer.drawFittedTextBox(canvas, rect, amountStr, paint, 0, 0, 0f);

								// Only the first order of sell row 1 or buy row 1 gets the
								// underline, and only when that entry isHighlighted. The underline
								// is as wide as the measured text and sits 10 px below the row
								// centre plus the paint descent.
								if ((num_sell == 0 && record.getFlag() == TradeFlagType.SELL || num_buy == 2 && record.getFlag() == TradeFlagType.BUY) && j == 0 && record.entries.get(j).isHighlighted()) {
									float distance = paint.measureText(amountStr);
									paint.setStyle(Paint.Style.STROKE);
									paint.setStrokeWidth(2);
									canvas.drawLine((rect.left + rect.right) / 2 - distance / 2,
											(float) (startY + scrollOffset + paint.descent() + 10),
											(rect.left + rect.right) / 2 + distance / 2,
											(float) (startY + scrollOffset + paint.descent() + 10), paint);
								}

								// 绘制成交或撤单的样式
								if (record.entries.get(j).isReported() || record.entries.get(j).isChanged()) {
									paint.setStyle(Paint.Style.STROKE);
									paint.setStrokeWidth(2);
									paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_28));
									canvas.drawRect(rect.left + 5, rect.top + 5, rect.right - 5, rect.bottom - 5, paint);
								}
								// 画笔还原
								paint.setStyle(Paint.Style.FILL);
							}
							rect.left += rowHeight;
							rect.right += rowHeight;
						}
						// Separator under the data row; for sell row 1 it is drawn over the
						// thicker band drawn above.
						paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_9_1));
						canvas.drawLine(0, (float) (startY + scrollOffset + lineHeight / 2 - 1), getWidth(), (float) (startY + scrollOffset + lineHeight / 2 - 1), paint);
						// startY moves down only when a data row was actually drawn, so skipped
						// far sell levels take no space.
						startY += lineHeight;
					}

					// Once num_buy passes levelCount / 2 all buy rows are drawn, and the remaining
					// loop iterations are skipped.
					if (num_buy > levelCount / 2) {
						// 如果买的层级大于levelCount/2，那么以后的循环将无意义，直接跳出
						break;
					} else {
						// 判断当前是否是尾巴并且是否需要补充绘制
						if (i >= entrusts.size() - 1 && buyCount < levelCount / 2) {
							// At the last entry, missing buy rows are filled up to levelCount / 2.
							// For example, with 4 buy levels, num_buy is 5 and placeholders 买5 to
							// 买10 are drawn; num_buy then ends at 11, so the next iteration
							// breaks.
							for (int filled = levelCount / 2 - buyCount; filled > 0; filled--) {
								rect.set(10, (int) (startY + scrollOffset - lineHeight / 2), (int) (cw / 3 - ScreenUtils.dpToPx(3f)) - 10, (int) (startY + scrollOffset + lineHeight / 2));
								paint.setTextAlign(Paint.Align.LEFT);
								paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));
								ChartView.drawTextWithRect(canvas, rect, "买" + num_buy, paint, 0, 0, 0f);
								paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_9_1));
								canvas.drawLine(0, (float) (startY + scrollOffset + lineHeight / 2 - 1), getWidth(), (float) (startY + scrollOffset + lineHeight / 2 - 1), paint);
								num_buy++;
								startY += lineHeight;
							}
						}
					}
				}
			}

			// 绘制十档
			if (StockMarketUtil.isPlainCodeA(getStock().getStockCodeWithMarket()) && latestPush != null) {
				// Applies only to isPlainCodeA codes once a 5056 message has arrived. Rows 0 to 19
				// receive ask levels 10 down to 1, then bid levels 1 up to 10, starting at the
				// same row tops (scrollOffset + k * lineHeight) as the queue rows.
				Rect priceRect = new Rect((int) (cw / 3 - ScreenUtils.dpToPx(3f)), (int) (scrollOffset + lineHeight * 0), (int) (cw * 2 / 3 - ScreenUtils.dpToPx(3f)), (int) (scrollOffset + lineHeight + lineHeight * 0));
				Rect volumeRect = new Rect((int) (cw * 2 / 3 - ScreenUtils.dpToPx(3f) + 10), (int) (scrollOffset + lineHeight * 0), (int) (cw - 10), (int) (scrollOffset + lineHeight + lineHeight * 0));
				paint.setTextAlign(Paint.Align.RIGHT);

				// Each level's price and volume are drawn only when the field is present and
				// non-zero, so missing levels stay blank. The price is coloured through intValue
				// against prevClose.
				if (latestPush.get(askPrice10) != null && latestPush.get(askPrice10).longValue() != 0L) {
					paint.setColor(getChangeColor(latestPush.get(askPrice10).intValue(), prevClose));
					ChartView.drawTextWithRect(canvas, priceRect, DataFormatter.formatPrice(latestPush.get(askPrice10).longValue(), priceDecimals), paint, 0, 0, 0f);
				}
				if (latestPush.get(askVolume10) != null && latestPush.get(askVolume10).longValue() != 0L) {
					paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
					DataFormatter.DecimalTextDrawer.drawFittedTextBox(
							canvas, volumeRect,
							DataFormatter.formatVolume2Hand(latestPush.get(askVolume10).longValue(), volumeUnit, DataFormatter.FormatType.FORMAT_MONEYOUTER),
							paint, 0, 0, 0f);
				}
				// After each level the two rectangles move down one row, whether or not anything
				// was drawn, so every field stays in its fixed row.
				priceRect.top += lineHeight;
				priceRect.bottom += lineHeight;
				volumeRect.top += lineHeight;
				volumeRect.bottom += lineHeight;

				if (latestPush.get(askPrice9) != null && latestPush.get(askPrice9).longValue() != 0L) {
					paint.setColor(getChangeColor(latestPush.get(askPrice9).intValue(), prevClose));
					ChartView.drawTextWithRect(canvas, priceRect, DataFormatter.formatPrice(latestPush.get(askPrice9).longValue(), priceDecimals), paint, 0, 0, 0f);
				}
				if (latestPush.get(askVolume9) != null && latestPush.get(askVolume9).longValue() != 0L) {
					paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
					DataFormatter.DecimalTextDrawer.drawFittedTextBox(
							canvas, volumeRect,
							DataFormatter.formatVolume2Hand(latestPush.get(askVolume9).longValue(), volumeUnit, DataFormatter.FormatType.FORMAT_MONEYOUTER),
							paint, 0, 0, 0f);
				}
				priceRect.top += lineHeight;
				priceRect.bottom += lineHeight;
				volumeRect.top += lineHeight;
				volumeRect.bottom += lineHeight;

				if (latestPush.get(askPrice8) != null && latestPush.get(askPrice8).longValue() != 0L) {
					paint.setColor(getChangeColor(latestPush.get(askPrice8).intValue(), prevClose));
					ChartView.drawTextWithRect(canvas, priceRect, DataFormatter.formatPrice(latestPush.get(askPrice8).longValue(), priceDecimals), paint, 0, 0, 0f);
				}
				if (latestPush.get(askVolume8) != null && latestPush.get(askVolume8).longValue() != 0L) {
					paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
					DataFormatter.DecimalTextDrawer.drawFittedTextBox(
							canvas, volumeRect,
							DataFormatter.formatVolume2Hand(latestPush.get(askVolume8).longValue(), volumeUnit, DataFormatter.FormatType.FORMAT_MONEYOUTER),
							paint, 0, 0, 0f);
				}
				priceRect.top += lineHeight;
				priceRect.bottom += lineHeight;
				volumeRect.top += lineHeight;
				volumeRect.bottom += lineHeight;

				if (latestPush.get(askPrice7) != null && latestPush.get(askPrice7).longValue() != 0L) {
					paint.setColor(getChangeColor(latestPush.get(askPrice7).intValue(), prevClose));
					ChartView.drawTextWithRect(canvas, priceRect, DataFormatter.formatPrice(latestPush.get(askPrice7).longValue(), priceDecimals), paint, 0, 0, 0f);
				}
				if (latestPush.get(askVolume7) != null && latestPush.get(askVolume7).longValue() != 0L) {
					paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
					DataFormatter.DecimalTextDrawer.drawFittedTextBox(
							canvas, volumeRect,
							DataFormatter.formatVolume2Hand(latestPush.get(askVolume7).longValue(), volumeUnit, DataFormatter.FormatType.FORMAT_MONEYOUTER),
							paint, 0, 0, 0f);
				}
				priceRect.top += lineHeight;
				priceRect.bottom += lineHeight;
				volumeRect.top += lineHeight;
				volumeRect.bottom += lineHeight;

				if (latestPush.get(askPrice6) != null && latestPush.get(askPrice6).longValue() != 0L) {
					paint.setColor(getChangeColor(latestPush.get(askPrice6).intValue(), prevClose));
					ChartView.drawTextWithRect(canvas, priceRect, DataFormatter.formatPrice(latestPush.get(askPrice6).longValue(), priceDecimals), paint, 0, 0, 0f);
				}
				if (latestPush.get(askVolume6) != null && latestPush.get(askVolume6).longValue() != 0L) {
					paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
					DataFormatter.DecimalTextDrawer.drawFittedTextBox(
							canvas, volumeRect,
							DataFormatter.formatVolume2Hand(latestPush.get(askVolume6).longValue(), volumeUnit, DataFormatter.FormatType.FORMAT_MONEYOUTER),
							paint, 0, 0, 0f);
				}
				priceRect.top += lineHeight;
				priceRect.bottom += lineHeight;
				volumeRect.top += lineHeight;
				volumeRect.bottom += lineHeight;

				if (latestPush.get(askPrice5) != null && latestPush.get(askPrice5).longValue() != 0L) {
					paint.setColor(getChangeColor(latestPush.get(askPrice5).intValue(), prevClose));
					ChartView.drawTextWithRect(canvas, priceRect, DataFormatter.formatPrice(latestPush.get(askPrice5).longValue(), priceDecimals), paint, 0, 0, 0f);
				}
				if (latestPush.get(askVolume5) != null && latestPush.get(askVolume5).longValue() != 0L) {
					paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
					DataFormatter.DecimalTextDrawer.drawFittedTextBox(
							canvas, volumeRect,
							DataFormatter.formatVolume2Hand(latestPush.get(askVolume5).longValue(), volumeUnit, DataFormatter.FormatType.FORMAT_MONEYOUTER),
							paint, 0, 0, 0f);
				}
				priceRect.top += lineHeight;
				priceRect.bottom += lineHeight;
				volumeRect.top += lineHeight;
				volumeRect.bottom += lineHeight;

				if (latestPush.get(askPrice4) != null && latestPush.get(askPrice4).longValue() != 0L) {
					paint.setColor(getChangeColor(latestPush.get(askPrice4).intValue(), prevClose));
					ChartView.drawTextWithRect(canvas, priceRect, DataFormatter.formatPrice(latestPush.get(askPrice4).longValue(), priceDecimals), paint, 0, 0, 0f);
				}
				if (latestPush.get(askVolume4) != null && latestPush.get(askVolume4).longValue() != 0L) {
					paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
					DataFormatter.DecimalTextDrawer.drawFittedTextBox(
							canvas, volumeRect,
							DataFormatter.formatVolume2Hand(latestPush.get(askVolume4).longValue(), volumeUnit, DataFormatter.FormatType.FORMAT_MONEYOUTER),
							paint, 0, 0, 0f);
				}
				priceRect.top += lineHeight;
				priceRect.bottom += lineHeight;
				volumeRect.top += lineHeight;
				volumeRect.bottom += lineHeight;

				if (latestPush.get(askPrice3) != null && latestPush.get(askPrice3).longValue() != 0L) {
					paint.setColor(getChangeColor(latestPush.get(askPrice3).intValue(), prevClose));
					ChartView.drawTextWithRect(canvas, priceRect, DataFormatter.formatPrice(latestPush.get(askPrice3).longValue(), priceDecimals), paint, 0, 0, 0f);
				}
				if (latestPush.get(askVolume3) != null && latestPush.get(askVolume3).longValue() != 0L) {
					paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
					DataFormatter.DecimalTextDrawer.drawFittedTextBox(
							canvas, volumeRect,
							DataFormatter.formatVolume2Hand(latestPush.get(askVolume3).longValue(), volumeUnit, DataFormatter.FormatType.FORMAT_MONEYOUTER),
							paint, 0, 0, 0f);
				}
				priceRect.top += lineHeight;
				priceRect.bottom += lineHeight;
				volumeRect.top += lineHeight;
				volumeRect.bottom += lineHeight;

				if (latestPush.get(askPrice2) != null && latestPush.get(askPrice2).longValue() != 0L) {
					paint.setColor(getChangeColor(latestPush.get(askPrice2).intValue(), prevClose));
					ChartView.drawTextWithRect(canvas, priceRect, DataFormatter.formatPrice(latestPush.get(askPrice2).longValue(), priceDecimals), paint, 0, 0, 0f);
				}
				if (latestPush.get(askVolume2) != null && latestPush.get(askVolume2).longValue() != 0L) {
					paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
					DataFormatter.DecimalTextDrawer.drawFittedTextBox(
							canvas, volumeRect,
							DataFormatter.formatVolume2Hand(latestPush.get(askVolume2).longValue(), volumeUnit, DataFormatter.FormatType.FORMAT_MONEYOUTER),
							paint, 0, 0, 0f);
				}
				priceRect.top += lineHeight;
				priceRect.bottom += lineHeight;
				volumeRect.top += lineHeight;
				volumeRect.bottom += lineHeight;

				if (latestPush.get(askPrice1) != null && latestPush.get(askPrice1).longValue() != 0L) {
					paint.setColor(getChangeColor(latestPush.get(askPrice1).intValue(), prevClose));
					ChartView.drawTextWithRect(canvas, priceRect, DataFormatter.formatPrice(latestPush.get(askPrice1).longValue(), priceDecimals), paint, 0, 0, 0f);
				}
				if (latestPush.get(askVolume1) != null && latestPush.get(askVolume1).longValue() != 0L) {
					paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
					DataFormatter.DecimalTextDrawer.drawFittedTextBox(
							canvas, volumeRect,
							DataFormatter.formatVolume2Hand(latestPush.get(askVolume1).longValue(), volumeUnit, DataFormatter.FormatType.FORMAT_MONEYOUTER),
							paint, 0, 0, 0f);
				}
				priceRect.top += lineHeight;
				priceRect.bottom += lineHeight;
				volumeRect.top += lineHeight;
				volumeRect.bottom += lineHeight;

				// Bid level 1 is row levelCount / 2 for levelCount 20, the first buy row.
				if (latestPush.get(bidPrice1) != null && latestPush.get(bidPrice1).longValue() != 0L) {
					paint.setColor(getChangeColor(latestPush.get(bidPrice1).intValue(), prevClose));
					ChartView.drawTextWithRect(canvas, priceRect, DataFormatter.formatPrice(latestPush.get(bidPrice1).longValue(), priceDecimals), paint, 0, 0, 0f);
				}
				if (latestPush.get(bidVolume1) != null && latestPush.get(bidVolume1).longValue() != 0L) {
					paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
					DataFormatter.DecimalTextDrawer.drawFittedTextBox(
							canvas, volumeRect,
							DataFormatter.formatVolume2Hand(latestPush.get(bidVolume1).longValue(), volumeUnit, DataFormatter.FormatType.FORMAT_MONEYOUTER),
							paint, 0, 0, 0f);
				}
				priceRect.top += lineHeight;
				priceRect.bottom += lineHeight;
				volumeRect.top += lineHeight;
				volumeRect.bottom += lineHeight;

				if (latestPush.get(bidPrice2) != null && latestPush.get(bidPrice2).longValue() != 0L) {
					paint.setColor(getChangeColor(latestPush.get(bidPrice2).intValue(), prevClose));
					ChartView.drawTextWithRect(canvas, priceRect, DataFormatter.formatPrice(latestPush.get(bidPrice2).longValue(), priceDecimals), paint, 0, 0, 0f);
				}
				if (latestPush.get(bidVolume2) != null && latestPush.get(bidVolume2).longValue() != 0L) {
					paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
					DataFormatter.DecimalTextDrawer.drawFittedTextBox(
							canvas, volumeRect,
							DataFormatter.formatVolume2Hand(latestPush.get(bidVolume2).longValue(), volumeUnit, DataFormatter.FormatType.FORMAT_MONEYOUTER),
							paint, 0, 0, 0f);
				}
				priceRect.top += lineHeight;
				priceRect.bottom += lineHeight;
				volumeRect.top += lineHeight;
				volumeRect.bottom += lineHeight;

				if (latestPush.get(bidPrice3) != null && latestPush.get(bidPrice3).longValue() != 0L) {
					paint.setColor(getChangeColor(latestPush.get(bidPrice3).intValue(), prevClose));
					ChartView.drawTextWithRect(canvas, priceRect, DataFormatter.formatPrice(latestPush.get(bidPrice3).longValue(), priceDecimals), paint, 0, 0, 0f);
				}
				if (latestPush.get(bidVolume3) != null && latestPush.get(bidVolume3).longValue() != 0L) {
					paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
					DataFormatter.DecimalTextDrawer.drawFittedTextBox(
							canvas, volumeRect,
							DataFormatter.formatVolume2Hand(latestPush.get(bidVolume3).longValue(), volumeUnit, DataFormatter.FormatType.FORMAT_MONEYOUTER),
							paint, 0, 0, 0f);
				}
				priceRect.top += lineHeight;
				priceRect.bottom += lineHeight;
				volumeRect.top += lineHeight;
				volumeRect.bottom += lineHeight;

				if (latestPush.get(bidPrice4) != null && latestPush.get(bidPrice4).longValue() != 0L) {
					paint.setColor(getChangeColor(latestPush.get(bidPrice4).intValue(), prevClose));
					ChartView.drawTextWithRect(canvas, priceRect, DataFormatter.formatPrice(latestPush.get(bidPrice4).longValue(), priceDecimals), paint, 0, 0, 0f);
				}
				if (latestPush.get(bidVolume4) != null && latestPush.get(bidVolume4).longValue() != 0L) {
					paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
					DataFormatter.DecimalTextDrawer.drawFittedTextBox(
							canvas, volumeRect,
							DataFormatter.formatVolume2Hand(latestPush.get(bidVolume4).longValue(), volumeUnit, DataFormatter.FormatType.FORMAT_MONEYOUTER),
							paint, 0, 0, 0f);
				}
				priceRect.top += lineHeight;
				priceRect.bottom += lineHeight;
				volumeRect.top += lineHeight;
				volumeRect.bottom += lineHeight;

				if (latestPush.get(bidPrice5) != null && latestPush.get(bidPrice5).longValue() != 0L) {
					paint.setColor(getChangeColor(latestPush.get(bidPrice5).intValue(), prevClose));
					ChartView.drawTextWithRect(canvas, priceRect, DataFormatter.formatPrice(latestPush.get(bidPrice5).longValue(), priceDecimals), paint, 0, 0, 0f);
				}
				if (latestPush.get(bidVolume5) != null && latestPush.get(bidVolume5).longValue() != 0L) {
					paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
					DataFormatter.DecimalTextDrawer.drawFittedTextBox(
							canvas, volumeRect,
							DataFormatter.formatVolume2Hand(latestPush.get(bidVolume5).longValue(), volumeUnit, DataFormatter.FormatType.FORMAT_MONEYOUTER),
							paint, 0, 0, 0f);
				}
				priceRect.top += lineHeight;
				priceRect.bottom += lineHeight;
				volumeRect.top += lineHeight;
				volumeRect.bottom += lineHeight;

				if (latestPush.get(bidPrice6) != null && latestPush.get(bidPrice6).longValue() != 0L) {
					paint.setColor(getChangeColor(latestPush.get(bidPrice6).intValue(), prevClose));
					ChartView.drawTextWithRect(canvas, priceRect, DataFormatter.formatPrice(latestPush.get(bidPrice6).longValue(), priceDecimals), paint, 0, 0, 0f);
				}
				if (latestPush.get(bidVolume6) != null && latestPush.get(bidVolume6).longValue() != 0L) {
					paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
					DataFormatter.DecimalTextDrawer.drawFittedTextBox(
							canvas, volumeRect,
							DataFormatter.formatVolume2Hand(latestPush.get(bidVolume6).longValue(), volumeUnit, DataFormatter.FormatType.FORMAT_MONEYOUTER),
							paint, 0, 0, 0f);
				}
				priceRect.top += lineHeight;
				priceRect.bottom += lineHeight;
				volumeRect.top += lineHeight;
				volumeRect.bottom += lineHeight;

				if (latestPush.get(bidPrice7) != null && latestPush.get(bidPrice7).longValue() != 0L) {
					paint.setColor(getChangeColor(latestPush.get(bidPrice7).intValue(), prevClose));
					ChartView.drawTextWithRect(canvas, priceRect, DataFormatter.formatPrice(latestPush.get(bidPrice7).longValue(), priceDecimals), paint, 0, 0, 0f);
				}
				if (latestPush.get(bidVolume7) != null && latestPush.get(bidVolume7).longValue() != 0L) {
					paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
					DataFormatter.DecimalTextDrawer.drawFittedTextBox(
							canvas, volumeRect,
							DataFormatter.formatVolume2Hand(latestPush.get(bidVolume7).longValue(), volumeUnit, DataFormatter.FormatType.FORMAT_MONEYOUTER),
							paint, 0, 0, 0f);
				}
				priceRect.top += lineHeight;
				priceRect.bottom += lineHeight;
				volumeRect.top += lineHeight;
				volumeRect.bottom += lineHeight;

				if (latestPush.get(bidPrice8) != null && latestPush.get(bidPrice8).longValue() != 0L) {
					paint.setColor(getChangeColor(latestPush.get(bidPrice8).intValue(), prevClose));
					ChartView.drawTextWithRect(canvas, priceRect, DataFormatter.formatPrice(latestPush.get(bidPrice8).longValue(), priceDecimals), paint, 0, 0, 0f);
				}
				if (latestPush.get(bidVolume8) != null && latestPush.get(bidVolume8).longValue() != 0L) {
					paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
					DataFormatter.DecimalTextDrawer.drawFittedTextBox(
							canvas, volumeRect,
							DataFormatter.formatVolume2Hand(latestPush.get(bidVolume8).longValue(), volumeUnit, DataFormatter.FormatType.FORMAT_MONEYOUTER),
							paint, 0, 0, 0f);
				}
				priceRect.top += lineHeight;
				priceRect.bottom += lineHeight;
				volumeRect.top += lineHeight;
				volumeRect.bottom += lineHeight;

				if (latestPush.get(bidPrice9) != null && latestPush.get(bidPrice9).longValue() != 0L) {
					paint.setColor(getChangeColor(latestPush.get(bidPrice9).intValue(), prevClose));
					ChartView.drawTextWithRect(canvas, priceRect, DataFormatter.formatPrice(latestPush.get(bidPrice9).longValue(), priceDecimals), paint, 0, 0, 0f);
				}
				if (latestPush.get(bidVolume9) != null && latestPush.get(bidVolume9).longValue() != 0L) {
					paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
					DataFormatter.DecimalTextDrawer.drawFittedTextBox(
							canvas, volumeRect,
							DataFormatter.formatVolume2Hand(latestPush.get(bidVolume9).longValue(), volumeUnit, DataFormatter.FormatType.FORMAT_MONEYOUTER),
							paint, 0, 0, 0f);
				}
				priceRect.top += lineHeight;
				priceRect.bottom += lineHeight;
				volumeRect.top += lineHeight;
				volumeRect.bottom += lineHeight;

				if (latestPush.get(bidPrice10) != null && latestPush.get(bidPrice10).longValue() != 0L) {
					paint.setColor(getChangeColor(latestPush.get(bidPrice10).intValue(), prevClose));
					ChartView.drawTextWithRect(canvas, priceRect, DataFormatter.formatPrice(latestPush.get(bidPrice10).longValue(), priceDecimals), paint, 0, 0, 0f);
				}
				if (latestPush.get(bidVolume10) != null && latestPush.get(bidVolume10).longValue() != 0L) {
					paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
					DataFormatter.DecimalTextDrawer.drawFittedTextBox(
							canvas, volumeRect,
							DataFormatter.formatVolume2Hand(latestPush.get(bidVolume10).longValue(), volumeUnit, DataFormatter.FormatType.FORMAT_MONEYOUTER),
							paint, 0, 0, 0f);
				}
				priceRect.top += lineHeight;
				priceRect.bottom += lineHeight;
				volumeRect.top += lineHeight;
				volumeRect.bottom += lineHeight;
			}

			// A 2 px vertical divider between the left block and the order cells, over the whole
			// layer height.
			paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_9_1));
			canvas.drawRect(cw, 0, cw + 2, getHeight(), paint);
		}

		/**
		 * Returns the area set in draw, which covers the whole chart, so every tap reaches
		 * onTargetTouched.
		 */
		@Override
		public TouchArea[] getTouchAreas() {
			return hitAreas;
		}

		/**
		 * Turns a tap into a level and opens EntrustDetailDialogFragment for it. Only the sell
		 * levels drawn with data, and buy rows up to one past buyCount, can select a level; other
		 * taps do nothing.
		 */
		@Override
		public void onTargetTouched(TouchArea target) {
			if (target.name.contains("点击")) {
				if (entrusts.size() > 0) {
					TradeQueue data = null;
					// Row index under the finger. For example, touchY 700, scrollOffset -100 and
					// lineHeight 60 give (700 + 100) / 60 = 13, which is buy row 3 (买4) with
					// levelCount 20.
					int index = (int) ((target.touchY - scrollOffset) / lineHeight);
					// Rows from levelCount / 2 down are buy rows. The level is found by counting
					// from the first BUY in the list: row 13 with the first buy at index 10 gives
					// entrusts[13], and the bounds check below drops rows past the list.
					if (index - levelCount / 2 >= 0 && index - levelCount / 2 <= buyCount) {
						// 买
						int buyPosition = -1;
						for (int i = 0; i < entrusts.size(); i++) {
							if (entrusts.get(i).getFlag() == TradeFlagType.BUY) {
								buyPosition = i;
								break;
							}
						}
						if (buyPosition >= 0 && index + buyPosition - levelCount / 2 >= 0 && (index + buyPosition - levelCount / 2) < entrusts.size()) {
							data = entrusts.get(buyPosition + (index - levelCount / 2));
						} else {
							data = null;
						}
					} else if (index - levelCount / 2 < 0 && (levelCount / 2 - index) <= sellCount) {
						// 卖
						int sellPosition = -1;
						// Rows above levelCount / 2 are sell rows, counted upward from the last
						// SELL in the list. Row 9 (卖1) maps to that entry itself and row 7 maps
						// two entries before it.
						for (int i = entrusts.size() - 1; i >= 0; i--) {
							if (entrusts.get(i).getFlag() == TradeFlagType.SELL) {
								sellPosition = i;
								break;
							}
						}
						if (sellPosition >= 0) {
							data = entrusts.get(sellPosition - (levelCount / 2 - index - 1));
						}
					} else {
						data = null;
					}
					if (data != null) {

						// The tracking event name differs between portrait and landscape.
						if (isPortrait) {
							Tracking.newEvent("l2sp.dwmx", (View) null).commit();
						} else {
							Tracking.newEvent("l2hp.dwmx", (View) null).commit();
						}

						EntrustDetailDialogFragment entrustDetailDialog = new EntrustDetailDialogFragment();
						entrustDetailDialog.setStock(getStock());
						// The direction passed to the dialog is 0 for buy levels and 1 for
						// everything else.
						int direct;
						if (data.getFlag() == TradeFlagType.BUY) {
							direct = 0;
						} else {
							direct = 1;
						}
						// For isPlainCodeA codes the dialog gets the level-1 volume from the
						// latest 5056 message; for other codes it gets the level's own dealVolume.
						if (StockMarketUtil.isPlainCodeA(getStock().getStockCodeWithMarket())) {
							if (direct == 0) {
								entrustDetailDialog.setEntrustData(direct, data.getKey(), buyVolume, prevClose, priceDecimals);
							} else {
								entrustDetailDialog.setEntrustData(direct, data.getKey(), sellVolume, prevClose, priceDecimals);
							}
						} else {
							entrustDetailDialog.setEntrustData(direct, data.getKey(), data.getDealVolume(), prevClose, priceDecimals);
						}
						entrustDetailDialog.show(getChildFragmentManager(), "EntrustDialogFragment");
					}
				}
			}
		}
	}

	// endregion

	// region ---------------- 消息处理 ----------------
	private int priceDecimals = 2;

	/**
	 * Previous close in the protocol's integer price units, set by the quote callback; prices are
	 * compared with it for colour.
	 */
	private int prevClose = 0;

	/** Volumes of Shanghai/Shenzhen A shares are shown in hands (手). */
	private boolean volumeUnit = false;

	/**
	 * Time of the last draw in ms; resetting it to 0 lets the next draw message draw at once.
	 */
	private long lastDrawTime = 0;

	private final Handler dataHandler = new Handler() {

		// Serializes all data updates. The no-argument Handler is bound to the looper of the
		// thread that creates the fragment, so each merge and scroll clamp runs on that thread in
		// arrival order.
		@Override
		public void handleMessage(Message msg) {
			// 非增量数据时清空原有队列
			if (msg.what != 5056 && msg.obj != null
					&& !((TypedDataMap) msg.obj).get(PackageCodec.attr).isIncremental()) {
				// A response whose PackageCodec.attr reports a non-incremental packet empties the
				// list first, so the merge that follows rebuilds it from that response alone.
				// Quote messages (5056) never clear the queue.
				entrustList.clear();
			}
			switch (msg.what) {
				case 5056:
					// Stores the push for the ten-level block and forwards the level-1 volumes to
					// listeners through SHEntrustChartFragment.PriceEvent, using its setBuyPrice
					// and setSellPrice setters.
					latestPush = (TypedDataMap) msg.obj;
					buyVolume = latestPush.get(bidVolume1) == null ? buyVolume : latestPush.get(bidVolume1).longValue();
					sellVolume = latestPush.get(askVolume1) == null ? sellVolume : latestPush.get(askVolume1).longValue();
					SHEntrustChartFragment.PriceEvent priceEvent = new SHEntrustChartFragment.PriceEvent();
					priceEvent.setBuyPrice(buyVolume);
					priceEvent.setSellPrice(sellVolume);
					EventBus.getDefault().post(priceEvent);
					break;
				case 5063:
					// The merged list is assigned back, though mergeEntrustQueue returns the same
					// list it was given. The raw response is also posted to listeners on the
					// EventBus.
					entrustList = mergeEntrustQueue(entrustList, (TypedDataMap) msg.obj);
					SHEntrustChartFragment.ResponseEvent response = new SHEntrustChartFragment.ResponseEvent();
					response.setResponse((TypedDataMap) msg.obj);
					EventBus.getDefault().post(response);
					break;
				case 5200:
					// parseTradeList also stops an ongoing fling or drag before the new levels are
					// merged in.
					entrustList = mergeTradeFlow(entrustList, parseTradeList((TypedDataMap) msg.obj));
					break;
				default:
					break;
			}
			// Every message, even one that changed nothing, keeps the offset in range and asks
			// drawHandler for a redraw.
			clampScrollOffset();
			drawHandler.sendEmptyMessage(0);
		}

	};
	// endregion

	// region ---------------- 被激活时注册推送数据的监听 ----------------
	@Override
	protected void onActivate() {
		// Runs each time the fragment becomes active. It sizes the content, drops stale queued
		// messages, applies the stored refresh rate, draws the current layer at once and starts
		// the data requests for the stock. Nothing is drawn or requested while getStock() is null.
		super.onActivate();
		if (isPortrait) {
			// In portrait a row is two text lines tall; in landscape lineHeight keeps the
			// superclass value.
			lineHeight = getTextLineHeight() * 2;
		}
		// The content is exactly levelCount rows tall; for example, lineHeight 60 gives 1200 px.
		// The scroll limits in the touch listener and in clampScrollOffset use this value.
		contentHeight = lineHeight * (double) levelCount;
		// Clearing the draw time means the first draw message after activation is not held back by
		// refreshRateMs.
		lastDrawTime = 0;
		dataHandler.removeMessages(5056);
		dataHandler.removeMessages(5063);
		dataHandler.removeMessages(5200);
		drawHandler.removeMessages(0);
		initRadioButtons();
		if (this.getStock() != null) {
			// A null layer means the first activation since onReset. The 9999 offset makes
			// QueueLayer.draw choose the initial position, and the empty or current list is drawn
			// at once as placeholder rows.
			if (queueLayer == null) {
				scrollOffset = 9999;
				queueLayer = new QueueLayer((ArrayList<TradeQueue>) entrustList.clone());
			}
			chartView.drawLayer(1, new ChartView.Layer[] { queueLayer });
			// Both paths request the quote summary; isPlainCodeA codes then use the entrust-queue
			// request, and other codes use the pushed trade flow.
			if (StockMarketUtil.isPlainCodeA(getStock().getStockCodeWithMarket())) {
				requestLevel2Summary();
				requestEntrustQueue();
			} else {
				requestLevel2Summary();
				requestTradeFlow();
			}

		}
	}

	/**
	 * 请求基础数据，用于提供昨收及价格小数位数
	 */
	private void requestLevel2Summary() {
		// Asks for the previous close and the price decimal count, and repeats the request through
		// LOOP_FOREVER while the fragment and market session lifetimes allow. Unlike the other
		// responses, this callback writes the fields directly instead of going through
		// dataHandler, then asks for a redraw.
		SocketRequestBuilder.create(new StockQuoteProtocol(), "BuySellFullQueueFragment_P5056SZ")
				.withRequest(new TypedDataMap().put2(StockQuoteProtocol.codeKey, getStock().getStockCodeWithMarket())
						.put2(StockQuoteProtocol.requestType, PushType.REQUEST)
						.put2(StockQuoteProtocol.fieldIdList, new SocketField[] { StockQuoteProtocol.prePrice, StockQuoteProtocol.decimalNum }))
				.withCallback(new JobCallback2() {
					@Override
					public void run(Job job) {
						TypedDataMap typedDataMap = job.getResponse();
						if (typedDataMap != null) {
							// A non-null response is expected to contain both requested fields;
							// the decimal count is narrowed from a short.
							prevClose = typedDataMap.get(StockQuoteProtocol.fieldValues).get(StockQuoteProtocol.prePrice).intValue();
							priceDecimals = typedDataMap.get(StockQuoteProtocol.fieldValues).get(StockQuoteProtocol.decimalNum).shortValue();
							volumeUnit = StockMarketUtil.isPlainCodeAType23(getStock().getStockCodeWithMarket(), getStock().getStockType());
							drawHandler.sendEmptyMessage(0);
						}
					}
				}).jobBuilder().bindFragment(this).addLife(MarketSessionLife.DEFAULT).loop(LoopJob.LOOP_FOREVER).build().start();
	}

	/**
	 * 接收Level2摘要数据并进行存储和整合
	 *
	 * @param data 推送的针对Level2的推送数据
	 */
	public void onLevel2Push(TypedDataMap data) {
		// 转交给 Handler 处理
		if (data != null) {
			// Public entry point for pushed quote data. Null pushes are ignored, and the rest are
			// queued as message 5056, so they are handled in order with the queue merges.
			Message message = new Message();
			message.what = 5056;
			message.obj = data;
			dataHandler.sendMessage(message);
		}
	}

	// endregion

	/**
	 * 请求委托队列
	 */
	private void requestEntrustQueue() {
		// Asks once for the entrust queue with order number and status per order, bound to the
		// fragment and market session lifetimes. The response, which may be null, is queued as
		// message 5063.
		TypedDataMap request = new TypedDataMap();
		request.put2(EntrustQueryPacket.codeField, getStock().getStockCodeWithMarket());
		request.put2(EntrustQueryPacket.fieldIdList, new SocketField[] { EntrustQueryPacket.numberField, EntrustQueryPacket.statusField });
		SocketRequestBuilder.create(new EntrustQueryPacket(), "BuySellFullQueueFragment_P5063")
				.withRequest(request)
				.withCallback(new JobCallback2() {
					@Override
					public void run(Job job) {
						Message message = new Message();
						message.what = 5063;
						message.obj = job.getResponse();
						dataHandler.sendMessage(message);
					}
				})
				.jobBuilder().bindFragment(this)
				.addLife(MarketSessionLife.DEFAULT)
				.build().start();
	}

	/**
	 * 将委托队列应答合并到当前队列
	 */
	public ArrayList<TradeQueue> mergeEntrustQueue(ArrayList<TradeQueue> entrustQueue, TypedDataMap res) {
		// Builds one TradeQueue per table row of the response and merges it into entrustQueue,
		// matching existing levels by flag only. The list passed in is edited in place and
		// returned. The lock on the fragment instance is also the one that the synchronized
		// mergeTradeFlow takes.
		synchronized (this) {
			ArrayList<TradeQueue> arrayList = new ArrayList<TradeQueue>();
			if (res != null) {
				// A response without a decimal field resets the decimal count to 2.
				priceDecimals = res.get(EntrustQueryPacket.decimalNumField) == null ? 2 : (int) res.get(EntrustQueryPacket.decimalNumField).shortValue();
				if (res.get(EntrustQueryPacket.tableData) != null) {
					for (TypedDataMap data : res.get(EntrustQueryPacket.tableData)) {
						List<TypedDataMap> datas = data.get(EntrustQueryPacket.respTableData);
						if (datas != null) {
							// Rows without order data or without a direction are skipped. A
							// direction other than BUY or SELL leaves the level's flag unset.
							if (data.get(EntrustQueryPacket.directField) != null) {
								TradeQueue tradeQueue = new TradeQueue();
								if (data.get(EntrustQueryPacket.directField) == DealDirect.BUY) {
									tradeQueue.setFlag(TradeFlagType.BUY);
								} else if (data.get(EntrustQueryPacket.directField) == DealDirect.SELL) {
									tradeQueue.setFlag(TradeFlagType.SELL);
								}
								tradeQueue.setAction(0);
								tradeQueue.setKey(data.get(EntrustQueryPacket.priceField).longValue());
								tradeQueue.setDealVolume(data.get(EntrustQueryPacket.volumeField).longValue());
								// Both counts include every order in the row, and fully dealt
								// orders are then left out of entries. For example, 5 orders with
								// 2 fully dealt give a total count of 5 and 3 entries.
								tradeQueue.setTotalCount(datas.size());
								tradeQueue.setCount(datas.size());
								for (int i = 0; i < datas.size(); i++) {
									if (datas.get(i).get(EntrustQueryPacket.statusField) != EntrustStatus.DEAL_ALL) {
										QueueEntry entry = new QueueEntry();
										entry.setNumber(datas.get(i).get(EntrustQueryPacket.numberField).longValue());
										// The index keeps the order's position in the response,
										// including the skipped fully dealt orders.
										entry.setIndex(i);
										// 委托单状态
										if (datas.get(i).get(EntrustQueryPacket.statusField) == EntrustStatus.DEAL_PART) {
											entry.setPartial(true);
										} else if (datas.get(i).get(EntrustQueryPacket.statusField) == EntrustStatus.DEAL_CANCEL) {
											// Cancelled orders get a side-dependent status code
											// instead of a partial flag.
											if (tradeQueue.getFlag() == TradeFlagType.SELL) {
												entry.setStatus((short) 2);
											} else {
												entry.setStatus((short) 32);
											}
										} else {
											entry.setPartial(false);
										}
										tradeQueue.entries.add(entry);
									}
								}
								arrayList.add(tradeQueue);
							}
						}
					}
				}
			}
			// An empty or null response leaves the current list unchanged.
			if (arrayList.size() == 0) {
				return entrustQueue;
			} else {
				if (entrustQueue.size() == 0) {
					entrustQueue.addAll(arrayList);
				} else {
					// Each new level replaces the fields of the first existing level with the same
					// flag, so the prices of the two levels are not compared. A level whose flag
					// matches none is appended.
					for (int i = 0; i < arrayList.size(); i++) {
						int j = -1;
						TradeQueue filterTrade = arrayList.get(i);
						for (int k = 0; k < entrustQueue.size(); k++) {
							if (filterTrade.getFlag() == entrustQueue.get(k).getFlag()) {
								j = k;
								break;
							}
						}
						if (j >= 0) {
							entrustQueue.get(j).setAction(filterTrade.getAction());
							entrustQueue.get(j).setKey(filterTrade.getKey());
							entrustQueue.get(j).setFlag(filterTrade.getFlag());
							entrustQueue.get(j).setDealVolume(filterTrade.getDealVolume());
							entrustQueue.get(j).setTime(filterTrade.getTime());
							entrustQueue.get(j).setTotalCount(filterTrade.getTotalCount());
							// The merged level's count becomes the number of kept entries, not the
							// total order count that new levels get above.
							entrustQueue.get(j).entries = filterTrade.entries;
							entrustQueue.get(j).setCount(filterTrade.entries.size());
						} else {
							entrustQueue.add(filterTrade);
						}
					}
				}

				// The list is sorted by TradeQueue.PRICE_COMPARATOR after every non-empty merge;
				// the drawing and tap mapping depend on this order.
				if (entrustQueue.size() > 0) {
					Collections.sort(entrustQueue, TradeQueue.PRICE_COMPARATOR);
				}
				return entrustQueue;
			}
		}
	}

	/**
	 * 发起一个交易流请求
	 */
	private void requestTradeFlow() {
		// Subscribes to the pushed trade flow for the stock, with order number, volume, flag and
		// status fields. Every push is queued as message 5200. The lifetime is tied to the
		// fragment through FragmentStrictLife and to the market session.
		MinuteConfigData config = StockDetailUtil.getMinuteConfig();
		TypedDataMap request = new TypedDataMap();
		request.put2(TableDataProtocol.codeField, getStock().getStockCodeWithMarket());
		request.put2(TableDataProtocol.requestType, PushType.PUSH_REQUEST);
		request.put2(TableDataProtocol.fieldIdListField, new SocketField[] { TableDataProtocol.liNoField, TableDataProtocol.liVolumeField, TableDataProtocol.cBigFlagField, TableDataProtocol.cStatusField });
		// Six orders per level are requested, matching the six order cells per row.
		request.put2(TableDataProtocol.requestWeituoCountField, Short.valueOf((short) 6));
		// The flag is 1 when the minute configuration reports isBeforeOpenLv2On, otherwise 0.
		request.put2(TableDataProtocol.jingjiaField, Short.valueOf((short) (config.isBeforeOpenLv2On() ? 1 : 0)));
		SocketRequestBuilder.create(new TableDataProtocol(), "BuySellFullQueueFragment_P5200")
				.withRequest(request)
				.withCallback(new JobCallback2() {
					@Override
					public void run(Job job) {
						Message message = new Message();
						message.what = 5200;
						message.obj = job.getResponse();
						dataHandler.sendMessage(message);
					}
				})
				.jobBuilder().addLife(new FragmentStrictLife(this))
				.addLife(MarketSessionLife.DEFAULT)
				.build().start();

	}

	/**
	 * 解析返回的交易流数据
	 *
	 * @param tradeFlow 交易流数据
	 * @return 交易队列列表，数据为空时返回空列表
	 */
	private ArrayList<TradeQueue> parseTradeList(TypedDataMap tradeFlow) {
		// Besides parsing, this stops scrolling so new data does not arrive mid-gesture. A running
		// fling is flagged so that its next frame cancels it, and setting IDLE ends any drag in
		// progress.
		if (scrollAnimator != null && scrollAnimator.isRunning()) {
			isAnimating = true;
		}
		scrollState = ScrollChartFragment.State.IDLE;

		ArrayList<TradeQueue> list = new ArrayList<TradeQueue>();
		// A null response gives an empty list, which mergeTradeFlow treats as nothing to merge.
		if (tradeFlow != null) {
			list = TradeQueue.listOf(tradeFlow.get(TableDataProtocol.tableDataKey));
		}
		return list;
	}

	/**
	 * 合并交易流
	 *
	 * @param crtEntrustQueueList 当前队列
	 * @param diff 新到的交易流
	 * @return 合并后的队列
	 */
	public synchronized ArrayList<TradeQueue> mergeTradeFlow(ArrayList<TradeQueue> crtEntrustQueueList, ArrayList<TradeQueue> diff) {
		// Applies one batch of level changes to the current list in place and returns that list.
		// Action 0 adds a level or merges into a level with the same price and flag, action 1
		// updates orders inside an existing level, and other actions are ignored. An empty batch
		// returns at once, so the 500 ms removal at the end also runs only when a batch arrives.
		ArrayList<TradeQueue> compDiff = diff;
		if (compDiff == null || compDiff.size() == 0) {
			return crtEntrustQueueList;
		}
		// With an empty list (for example just after a non-incremental clear) only action-0 levels
		// with a positive key are taken. Updates are dropped because there is nothing for them to
		// update.
		if (crtEntrustQueueList.size() == 0) {
			for (int i = 0; i < compDiff.size(); i++) {
				TradeQueue tradeQueue = compDiff.get(i);
				if (tradeQueue.getAction() == 0) {
					if (tradeQueue.getKey() > 0) {
						crtEntrustQueueList.add(tradeQueue);
					}
				}
			}
		} else {
			for (int i = 0; i < compDiff.size(); i++) {
				TradeQueue mergeQueue = compDiff.get(i);
				if (mergeQueue.getAction() == 0) {
					// 新增
					if (mergeQueue.getOrderId() > 0) {
						// A positive order id removes the first level whose key equals that id and
						// whose flag matches; this runs before the level itself is added or
						// merged.
						for (int k = 0; k < crtEntrustQueueList.size(); k++) {
							if (mergeQueue.getOrderId() == crtEntrustQueueList.get(k).getKey() && mergeQueue.getFlag() == crtEntrustQueueList.get(k).getFlag()) {
								crtEntrustQueueList.remove(k);
								break;
							}
						}

					}
					// A matching level keeps its own entries merged with the new ones through
					// mergeTimes, while its count is set to the number of incoming entries only.
					if (mergeQueue.getKey() > 0) {
						int j = -1;
						for (int k = 0; k < crtEntrustQueueList.size(); k++) {
							if (mergeQueue.getKey() == crtEntrustQueueList.get(k).getKey() && mergeQueue.getFlag() == crtEntrustQueueList.get(k).getFlag()) {
								j = k;
								break;
							}
						}
						if (j >= 0) {
							crtEntrustQueueList.get(j).setFlag(mergeQueue.getFlag());
							crtEntrustQueueList.get(j).setDealVolume(mergeQueue.getDealVolume());
							crtEntrustQueueList.get(j).setTime(mergeQueue.getTime());
							crtEntrustQueueList.get(j).setTotalCount(mergeQueue.getTotalCount());
							crtEntrustQueueList.get(j).entries = mergeTimes(crtEntrustQueueList.get(j).entries, mergeQueue.entries);
							crtEntrustQueueList.get(j).setCount(mergeQueue.entries.size());
						} else {
							crtEntrustQueueList.add(mergeQueue);
						}
					}
				} else if (mergeQueue.getAction() == 1) {
					// Update: the target level is the one whose key equals getUpdateKey() and
					// whose flag matches. If none matches, the whole update, including its orders,
					// is dropped.
					int j = -1;
					for (int k = 0; k < crtEntrustQueueList.size(); k++) {
						if (mergeQueue.getUpdateKey() == crtEntrustQueueList.get(k).getKey() && mergeQueue.getFlag() == crtEntrustQueueList.get(k).getFlag()) {
							j = k;
							break;
						}
					}

					if (j >= 0) {
						crtEntrustQueueList.get(j).setDealVolume(mergeQueue.getDealVolume());
						crtEntrustQueueList.get(j).setTime(mergeQueue.getTime());
						crtEntrustQueueList.get(j).setTotalCount(mergeQueue.getTotalCount());

						ArrayList<QueueEntry> crtTimes = crtEntrustQueueList.get(j).entries;
						// Incoming orders are matched to existing ones by getTime, scanning from
						// the start and taking the first match.
						for (int k = 0; k < mergeQueue.entries.size(); k++) {
							int m = -1;

							for (int n = 0; n < crtTimes.size(); n++) {
								// 找到相同的时间戳
								if (mergeQueue.entries.get(k).getTime() == crtTimes.get(n).getTime()) {
									m = n;
									break;
								}
							}

							if (m >= 0) {
								// A matched order that is marked changed or reported is kept,
								// stamped with the current time and drawn boxed until the cleanup
								// below removes it. An order with number 0 that is neither is
								// removed at once.
								if (mergeQueue.entries.get(k).getNumber() == 0 || mergeQueue.entries.get(k).isChanged() || mergeQueue.entries.get(k).isReported()) {
									if (mergeQueue.entries.get(k).isChanged() || mergeQueue.entries.get(k).isReported()) {
										crtTimes.get(m).setTimestamp(System.currentTimeMillis());
										crtTimes.get(m).setMine(mergeQueue.entries.get(k).isMine());
										crtTimes.get(m).setPartial(mergeQueue.entries.get(k).isPartial());
										Logger3.e("BuySellFullQueueFragment", "setCheDanTime  " + crtEntrustQueueList.get(j).getKey() + "  " + String.valueOf(mergeQueue.entries.get(k)));
									} else {
										crtTimes.remove(m);
										Logger3.e("BuySellFullQueueFragment", "remove  " + crtEntrustQueueList.get(j).getKey() + "  " + String.valueOf(mergeQueue.entries.get(k)));
									}
								} else {
									// 委托更新了数量或者标记
									crtTimes.get(m).setNumber(mergeQueue.entries.get(k).getNumber());
									// The partial flag copied here is overwritten just below by
									// the side check.
									crtTimes.get(m).setMine(mergeQueue.entries.get(k).isMine());
									crtTimes.get(m).setPartial(mergeQueue.entries.get(k).isPartial());
									// 重新计算部成
									if (crtEntrustQueueList.get(j).getFlag() == TradeFlagType.SELL && crtTimes.get(m).isSellable()
											|| (crtEntrustQueueList.get(j).getFlag() == TradeFlagType.BUY && crtTimes.get(m).isBuyable())) {
										// The partial flag is recomputed from the entry:
										// isSellable on sell levels and isBuyable on buy levels.
										crtTimes.get(m).setPartial(true);
									} else {
										crtTimes.get(m).setPartial(false);
									}
									Logger3.e("BuySellFullQueueFragment", "update  " + crtEntrustQueueList.get(j).getKey() + "  " + String.valueOf(mergeQueue.entries.get(k)));
								}
							} else {
								// An unmatched order is added only when it is cancelled or new;
								// any other unmatched order is discarded and only logged.
								if (mergeQueue.entries.get(k).isCancelled() || mergeQueue.entries.get(k).isNew()) {
									crtTimes.add(mergeQueue.entries.get(k));
									Logger3.e("BuySellFullQueueFragment", "add  " + crtEntrustQueueList.get(j).getKey() + "  " + String.valueOf(mergeQueue.entries.get(k)));
								} else {
									// 直接丢弃
									Logger3.e("BuySellFullQueueFragment", "cancel  " + crtEntrustQueueList.get(j).getKey() + "  " + String.valueOf(mergeQueue.entries.get(k)));
								}
							}
						}

						// Orders in the level are kept in QueueEntry.ORDER_COMPARATOR order, and
						// the count follows the kept entries.
						if (crtTimes.size() > 0) {
							Collections.sort(crtTimes, QueueEntry.ORDER_COMPARATOR);
						}
						crtEntrustQueueList.get(j).setCount(crtTimes.size());
					}
				}
			}
		}
		// The levels are sorted by price after every non-empty batch, as mergeEntrustQueue also
		// does.
		if (crtEntrustQueueList.size() > 0) {
			Collections.sort(crtEntrustQueueList, TradeQueue.PRICE_COMPARATOR);
		}
		// 标记超过500毫秒的条目移除
		for (int i = 0; i < crtEntrustQueueList.size(); i++) {
			// Reported or changed orders are removed once their stamp is more than 500 ms old. For
			// example, an order stamped at t=1000 survives a batch at t=1400 and is removed by one
			// at t=1600. Orders never stamped (timestamp 0) are not removed here.
			Iterator<QueueEntry> iterator = crtEntrustQueueList.get(i).entries.iterator();
			while (iterator.hasNext()) {
				QueueEntry entry = iterator.next();
				if (entry.isReported() || entry.isChanged()) {
					if (entry.getTimestamp() > 0 && System.currentTimeMillis() - entry.getTimestamp() > 500) {
						iterator.remove();
					}
				}
			}
		}
		return crtEntrustQueueList;
	}

	/**
	 * Merges stream into queueEntries in place, matching by getTime: a match copies number, mine
	 * and partial, and anything else is appended. It returns the same list sorted by
	 * QueueEntry.ORDER_COMPARATOR. A second stream entry with the same time as one just appended
	 * updates that one instead of adding another.
	 */
	public static ArrayList<QueueEntry> mergeTimes(ArrayList<QueueEntry> queueEntries, ArrayList<QueueEntry> stream) {
		// Both lists must be non-null; null throws IllegalArgumentException.
		if (queueEntries == null || stream == null) {
			throw new IllegalArgumentException("mergeTimes: times is null!");
		}
		// An empty current list takes the whole stream and is then sorted; an empty stream returns
		// the list as it is, without sorting.
		if (queueEntries.size() == 0) {
			queueEntries.addAll(stream);
		} else if (stream.size() == 0) {
			return queueEntries;
		} else {
			for (int i = 0; i < stream.size(); i++) {
				int j = -1;
				QueueEntry streamEntry = stream.get(i);
				for (int k = 0; k < queueEntries.size(); k++) {
					if (streamEntry.getTime() == queueEntries.get(k).getTime()) {
						j = k;
						break;
					}
				}
				if (j >= 0) {
					queueEntries.get(j).setNumber(streamEntry.getNumber());
					queueEntries.get(j).setMine(streamEntry.isMine());
					queueEntries.get(j).setPartial(streamEntry.isPartial());
				} else {
					queueEntries.add(streamEntry);
				}
			}
		}
		if (queueEntries.size() > 0) {
			Collections.sort(queueEntries, QueueEntry.ORDER_COMPARATOR);
		}
		return queueEntries;
	}

	/**
	 * Pulls the offset back when content has scrolled past its bottom, for example after the view
	 * grew. With a 800 px view and 1200 px content, -500 becomes -401. When the content is shorter
	 * than the view, for example a 1300 px view and 1200 px content, min(99, 0) pins the offset to
	 * 0.
	 */
	private void clampScrollOffset() {
		if (scrollOffset < chartView.getHeight() - contentHeight) {
			scrollOffset = Math.min(chartView.getHeight() - contentHeight - 1, 0);
		}
	}

}

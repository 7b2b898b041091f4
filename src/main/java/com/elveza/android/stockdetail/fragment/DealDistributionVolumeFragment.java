/*
 * Shows a scrollable, paged table of volume-distribution rows: each row has a left volume, a right
 * volume and a price range, with bars scaled against the largest volume loaded. Dragging or
 * flinging changes scrollOffset and redraws layer 1 of the chart view. When scrolling ends, a
 * socket request fetches a 60-row window around the visible position. The response replaces
 * volumeList, updates totalCount and maxVolume, recomputes the scroll range, and hands a cloned
 * snapshot of the rows, with its starting index, to a new VolumeDrawer. scrollOffset is 0 at the
 * top and negative when scrolled down.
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
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5075.TableDataCodec;
import com.elveza.android.sdk.net.socket.protocol.p5075.dto.DataType;
import com.elveza.android.sdk.net.socket.protocol.p5075.dto.TableRow;
import com.elveza.android.stock.R;
import com.elveza.android.ui.ScrollRelativeLayout;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.log.Logger3;

import java.util.ArrayList;

/**
 * 成交分布——成交量
 */

public class DealDistributionVolumeFragment extends ScrollChartFragment {
	/**
	 * 当前请求的列表的起始位置
	 * */
	private int firstPosition = 0;

	/**
	 * 已加载数据中最大的买卖量
	 * */
	private long maxVolume;

	/**
	 * 分价表数据
	 * */
	private ArrayList<TableRow> volumeList = new ArrayList<TableRow>();

	/**
	 * 卖出
	 * */
	private TextView tvSell;
	/**
	 * 成交量
	 * */
	private TextView tvVolume;
	/**
	 * 买入
	 * */
	private TextView tvBuy;
	/** 成交量Drawer */
	private VolumeDrawer volumeDrawer;

	private int startIndex;
	private int pageSize;

	private View rootView;
	/**
	 * 总行数
	 * */
	private long totalCount;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// The view is inflated and the chart view added to its container only on the first call;
		// later calls return the cached rootView.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_deal_distribution_volume, container, false);
			tvSell = (TextView) rootView.findViewById(R.id.tv_sell);
			tvVolume = (TextView) rootView.findViewById(R.id.tv_volume);
			tvBuy = (TextView) rootView.findViewById(R.id.tv_buy);
			ScrollRelativeLayout mContainer = (ScrollRelativeLayout) rootView.findViewById(R.id.chartview_rl);
			mContainer.addView(chartView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			mContainer.setScrollChartViewListener(new ScrollRelativeLayout.ScrollChartViewListener() {

				@Override
				public boolean checkReachTop() {
					// Reports the top only when the truncated offset is exactly 0, which the
					// container uses to decide whether the list is scrolled to its start.
					if ((int) scrollOffset == 0) {
						return true;
					} else {
						return false;
					}
				}
			});
		}

		initScrollAnimator();
		return rootView;
	}

	@Override
	protected void initScrollAnimator() {
		super.initScrollAnimator();
		scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// handleResponse sets isAnimating when new rows arrive during an animation, so the
				// next frame cancels the animation instead of moving the offset again.
				if (isAnimating) {
					isAnimating = false;
					animation.cancel();
				} else {
					scrollOffset = (Integer) animation.getAnimatedValue();
					chartView.drawLayer(1, new ChartView.Layer[] { volumeDrawer });// 重绘成交分布
				}
			}
		});
		chartView.setOnTouchListener(new View.OnTouchListener() {
			{
				// One tracker is obtained when the listener is created and reused for every
				// gesture; ACTION_DOWN clears it.
				velocityTracker = VelocityTracker.obtain();
			}

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Until rows are loaded, touches are consumed but ignored; returning true keeps
				// the whole gesture on the chart view.
				if (volumeList.size() > 0) {
					switch (event.getActionMasked()) {
					case MotionEvent.ACTION_DOWN:
						touchDownX = event.getX();
						touchDownY = event.getY();
						velocityTracker.clear();
						if (scrollAnimator != null && scrollAnimator.isRunning()) {
							scrollAnimator.cancel();
						}
						break;
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
						if (scrollState == State.SCROLLING) {
							startFling(contentHeight);
						}
						break;
					case MotionEvent.ACTION_MOVE:
						velocityTracker.addMovement(event);
						// A units value of 1 gives velocity in pixels per millisecond, the scale
						// startFling receives through scrollVelocity.
						velocityTracker.computeCurrentVelocity(1);
						scrollVelocity = velocityTracker.getYVelocity();

						// dx and dy are measured from the previous event, because touchDown is
						// overwritten at the end of each move.
						final float dx = event.getX() - touchDownX;
						final float dy = event.getY() - touchDownY;

						startScrollIfHorizontal(dx, dy);

						if (scrollState == State.SCROLLING) {
							// The offset stays within [height - contentHeight, 0]; with height 400
							// and contentHeight 1000, an offset of -590 and dy -20 gives -610,
							// which is past -600, so that move is ignored rather than clamped.
							if (scrollOffset + dy < 0) {
								// 未滚到底部时才跟随手指移动
								if (scrollOffset + dy > chartView.getHeight() - contentHeight) {
									scrollOffset = scrollOffset + dy;
									chartView.drawLayer(1, new ChartView.Layer[] { volumeDrawer });// 重绘成交分布
								}
							} else {
								scrollOffset = 0;
								chartView.drawLayer(1, new ChartView.Layer[] { volumeDrawer });// 重绘成交分布
							}
						}
						touchDownX = event.getX();
						touchDownY = event.getY();
						break;
					}
				}
				return true;
			}
		});
	}

	/***
	 * 重置数据
	 */
	@Override
	protected void onReset() {
		super.onReset();
		startIndex = 0;
		pageSize = 2;
		volumeList = new ArrayList<TableRow>();
		totalCount = 0;
		maxVolume = 0;
	}

	@Override
	protected void onActivate() {
		super.onActivate();
		if (getStock() != null) {
			refresh();
			// Draws the rows already held (none after a reset) until the request below returns.
			volumeDrawer = new VolumeDrawer((ArrayList<TableRow>) volumeList.clone(), firstPosition);
			chartView.drawLayer(1, new ChartView.Layer[] { volumeDrawer }); // 更新成交量
			sendVolumeRequest();
		}
	}

	@Override
	public void refresh() {
		fragmentHandler.post(new Runnable() {
			@Override
			public void run() {
				if (tvSell != null) {
					tvSell.setText("");
				}
				if (tvVolume != null) {
					tvVolume.setText("");
				}
				if (tvBuy != null) {
					tvBuy.setText("");
				}
			}
		});
	}

	@Override
	protected void onScrollFinished() {
		sendVolumeRequest();
	}

	private void sendVolumeRequest() {
		final TypedDataMap params = new TypedDataMap();
		params.put(TableDataCodec.requestId, 1);
		params.put(TableDataCodec.ext, 1);
		params.put(TableDataCodec.code, getStock().getStockCodeWithMarket());
		params.put(TableDataCodec.dataType, DataType.VOLUME);
		// Starts the window 10 rows above the first visible row: with scrollOffset -500 and
		// lineHeight 20 the visible row is 25, so position is 15.
		firstPosition = Math.max(0, (int) Math.abs(scrollOffset / lineHeight) - 10);
		params.put(TableDataCodec.position, firstPosition);
		// Requests 60 rows; with the 10-row lead this covers the screen plus a margin on both
		// sides.
		params.put(TableDataCodec.count, 60);
		SocketRequestBuilder.create(new TableDataCodec(), "DealDistributionVolumeFragment_P5075").withParams(params)
				.onSuccess(new JobCallback2() {
					@Override
					public void run(Job job) {
						handleResponse(job.getResult());
						// 更新滚动范围
						updateScrollLimit();
						// 更新图表内容
						chartView.drawLayer(1, new ChartView.Layer[] {
								volumeDrawer = new VolumeDrawer((ArrayList<TableRow>) volumeList.clone(), firstPosition) });
					}
				}).jobBuilder().bindTo(this).withSessionLife(MarketSessionLife.DEFAULT)
				.setParamModifier(new SocketRequest.ParamModifier() {
					@Override
					public void onModifyParamBeforeSend(final TypedDataMap data) {
						// Recomputed just before sending, because scrolling may have moved on
						// since the request was built; it writes into the same params map captured
						// above.
						firstPosition = Math.max(0, (int) Math.abs(scrollOffset / lineHeight) - 10);
						Logger3.e("DealDistributionVolumeFragment",
								"sendRequest5075 doModifyParamBeforeSend  first_position:" + firstPosition);
						params.put(TableDataCodec.position, firstPosition);
					}
				}).build().start();
	}

	// 处理分价表数据
	private void handleResponse(final TypedDataMap data) {
		// Flags a running animation so its update listener cancels it on the next frame.
		if (scrollAnimator != null && scrollAnimator.isRunning()) {
			isAnimating = true;
		}
		scrollState = State.IDLE;
		if (data != null) {
			// A null result leaves totalCount, volumeList and maxVolume unchanged.
			totalCount = data.get(TableDataCodec.totalCount).intValue();
			volumeList = new ArrayList<TableRow>(data.get(TableDataCodec.tableData));
			// maxVolume only grows here; onReset is the only place that lowers it, so bars keep
			// the scale of the largest volume seen in any page since then.
			for (int i = 0; i < volumeList.size(); ++i) {
				if (volumeList.get(i).getLeftVolume() > maxVolume) {
					maxVolume = volumeList.get(i).getLeftVolume();
				}
				if (volumeList.get(i).getRightVolume() > maxVolume) {
					maxVolume = volumeList.get(i).getRightVolume();
				}
			}
		}
	}

	private void updateScrollLimit() {
		// Example: height 400, lineHeight 20 and totalCount 50 give contentHeight 1000 and a limit
		// of -600; an offset of -700 becomes -601. With totalCount 10 the limit is 200, so the
		// offset becomes 0.
		contentHeight = lineHeight * totalCount;
		if (scrollOffset < chartView.getHeight() - contentHeight) {
			scrollOffset = Math.min(chartView.getHeight() - contentHeight - 1, 0);
		}
	}

	/**
	 * 绘制成交分布各行
	 */
	private class VolumeDrawer extends ChartView.Layer {

		/**
		 * Each drawer keeps its own row snapshot and the absolute index of its first row, so a
		 * later volumeList replacement does not change what it draws.
		 */
		private ArrayList<TableRow> items = new ArrayList<TableRow>();
		private int firstIndex;

		public VolumeDrawer(ArrayList<TableRow> mVolumeList, int firstIndex) {
			super();
			this.items = mVolumeList;
			this.firstIndex = firstIndex;
		}

		@Override
		public void draw(Canvas canvas) {
			// Fills the whole chart with the background colour before drawing rows, because each
			// redraw replaces layer 1 completely.
			paint.reset();
			paint.setAntiAlias(true);
			paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_4));
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(0, 0, chartView.getWidth(), chartView.getHeight(), paint);
			drawWithSize(canvas);
		}

		private void drawWithSize(Canvas canvas) {
			paint.reset();
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.FILL);
			paint.setTextSize(textSize);

			// Example: scrollOffset -50 and lineHeight 20 give row 2, centred at content y 50,
			// which is screen y 0.
			int startIndex = (int) Math.abs(scrollOffset / lineHeight);
			double yPos = (startIndex) * lineHeight + lineHeight / 2.0;
			String gap = isStockIndex ? "" : "";
			float gapWidth = paint.measureText(gap);
			// Bar room per side is half the width, less the gap width, the width of the largest
			// volume as text, and 20 pixels.
			float baritemWidth = (getWidth() - gapWidth) / 2 - paint.measureText(" " + maxVolume) - 20;

			float textHeight = paint.getFontMetrics().bottom - paint.getFontMetrics().top;
			for (int i = startIndex; i < totalCount; i++) {
				// Absolute row i maps to items[i - firstIndex]; with firstIndex 15 and 60 items,
				// rows 15 to 74 draw data and any others draw placeholders.
				if (i - firstIndex >= 0 && i - firstIndex < items.size()) {
					final TableRow row = items.get(i - firstIndex);
					paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
					paint.setTextAlign(Paint.Align.LEFT);
					drawFormattedText(
							DataFormatter.formatVolume2Hand(row.getLeftVolume(), isStockIndex,
									DataFormatter.FormatType.FORMAT_STR_VOLUMN),
							0, (float) (scrollOffset + yPos), paint, canvas);
					paint.setTextAlign(Paint.Align.RIGHT);
					drawFormattedText(
							DataFormatter.formatVolume2Hand(row.getRightVolume(), isStockIndex,
									DataFormatter.FormatType.FORMAT_STR_VOLUMN),
							getWidth(), (float) (scrollOffset + yPos), paint, canvas);
					String from = DataFormatter.formatVolume2Hand(row.getRangeFrom(), isStockIndex,
							DataFormatter.FormatType.FORMAT_MONEYOUTER2);
					String to = DataFormatter.formatVolume2Hand(row.getRangeTo(), isStockIndex,
							DataFormatter.FormatType.FORMAT_MONEYOUTER2);
					String separator = "";
					String head = "";
					// A range end counts as present only when it is above -1; with only one end
					// present that end is shown alone, and with neither end present the range text
					// is blank.
					if (row.getRangeFrom() > -1 && row.getRangeTo() > -1) {
						separator = "";
						head = from;
					} else if (row.getRangeFrom() > -1) {
						separator = "";
						to = from;
					} else if (row.getRangeTo() > -1) {
						separator = "";
					} else {
						to = "";
					}
					String drawString = head + separator + to;
					float startX = getWidth() / 2;
					if (!isStockIndex) {
						paint.setTextAlign(Paint.Align.CENTER);
						drawTextCentered(drawString, startX, (float) (scrollOffset + yPos), paint, canvas);
					} else {
						paint.setTextAlign(Paint.Align.LEFT);
						// For an index the three range parts are measured, shifted left by half
						// their total width, and drawn one after another so the whole text is
						// centred.
						float ldSize = DataFormatter.DecimalTextDrawer.measureDecimalText(head, paint);
						float smSize = DataFormatter.DecimalTextDrawer.measureDecimalText(separator, paint);
						float lSize = DataFormatter.DecimalTextDrawer.measureDecimalText(to, paint);
						startX -= (ldSize + smSize + lSize) / 2;
						drawFormattedText(head, startX, (float) (scrollOffset + yPos), paint, canvas);
						startX += ldSize;
						drawFormattedText(separator, startX, (float) (scrollOffset + yPos), paint, canvas);
						startX += smSize;
						drawFormattedText(to, startX, (float) (scrollOffset + yPos), paint, canvas);
					}
					// Bars are skipped while maxVolume is 0, which also avoids dividing by it.
					if (maxVolume > 0) {
						paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_19));
						float available = (float) row.getLeftVolume() / maxVolume * baritemWidth;
						// startY is the text baseline; the bars span the font's ascent to descent
						// around it, so they match the text height. The left bar grows leftward
						// from the centre and the right bar grows rightward.
						double startY = scrollOffset + yPos + textHeight / 2 - paint.getFontMetrics().bottom;
						canvas.drawRect((getWidth() - gapWidth) / 2 - available,
								(float) startY + paint.getFontMetrics().ascent,
								(getWidth() - gapWidth) / 2,
								(float) startY + paint.getFontMetrics().descent, paint);

						paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_20));
						available = (float) row.getRightVolume() / maxVolume * baritemWidth;
						canvas.drawRect((getWidth() + gapWidth) / 2,
								(float) startY + paint.getFontMetrics().ascent,
								(getWidth() + gapWidth) / 2 + available,
								(float) startY + paint.getFontMetrics().descent, paint);
					}
				} else {
					// Rows outside the loaded window show a dash in each of the three columns
					// until their page arrives.
					paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
					paint.setTextAlign(Paint.Align.LEFT);
					drawTextCentered("-", 0, (float) (scrollOffset + yPos), paint, canvas);
					paint.setTextAlign(Paint.Align.RIGHT);
					drawTextCentered("-", getWidth(), (float) (scrollOffset + yPos), paint,
							canvas);
					paint.setTextAlign(Paint.Align.CENTER);
					drawTextCentered("-", getWidth() / 2, (float) (scrollOffset + yPos), paint, canvas);
				}
				// Stops after the first row whose bottom edge reaches the chart's bottom, so only
				// visible rows are drawn.
				if (scrollOffset + yPos + lineHeight / 2 >= chartView.getHeight() - 1) {
					break;
				}
				yPos += lineHeight;

			}
		}

	}
}

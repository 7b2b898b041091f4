/*
 * Shows a price header: a latest value, its change from the last price and a code, all tinted up,
 * down or flat, plus an expand control. Clicks on the control go to a MinuteExpandClickListener,
 * while the expanded flag and the icon level change only through showUpMinuteExpandIv and
 * showDownMinuteExpandIv.
 */
package com.elveza.android.porfolio.hq.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.hq.PriceCalculator;
import com.elveza.android.porfolio.hq.model.StockQuote;

import skin.lib.SkinManager;

public class PfRecentPriceView extends ConstraintLayout {
	private TextView latestPriceText;
	private TextView rangeText;
	private TextView percentageText;
	private int upColor;// 设置上涨颜色
	private int downColor;// 设置下跌颜色
	private int flatColor;// 时间图中未变色线条
	private LinearLayout expandLayout;
	private ImageView expandIcon;
	private MinuteExpandClickListener expandClickListener;
	private boolean expanded;// 是否已经展开

	public PfRecentPriceView(Context context) {
		super(context);
		initViews(context);
	}

	public PfRecentPriceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context) {
		// Colours are read from the current skin once, at construction; the layout is inflated
		// into this view, so the child lookups below must come after inflate.
		flatColor = SkinManager.getTheme().getColor(R.color.em_skin_color_13);
		upColor = SkinManager.getTheme().getColor(R.color.em_skin_color_20);
		downColor = SkinManager.getTheme().getColor(R.color.em_skin_color_19_1);

		inflate(context, R.layout.view_pf_recent_price, this);
		expandLayout = (LinearLayout) findViewById(R.id.layout_minute_view_expand_ctrl);
		expandLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The callback follows the expanded flag as the show methods left it: onExpand
				// while it is true, onCollapse while false; the click itself does not change the
				// flag.
				if (expandClickListener != null) {
					if (expanded) {
						expandClickListener.onExpand();
					} else {
						expandClickListener.onCollapse();
					}
				}
			}
		});
		expandIcon = (ImageView) findViewById(R.id.iv_minute_view_expand_ctrl);
		latestPriceText = (TextView) findViewById(R.id.topLatestPrice);
		rangeText = (TextView) findViewById(R.id.topRange);
		percentageText = (TextView) findViewById(R.id.topPercentage);
	}

	public void showUpMinuteExpandIv() {
		// Acts only when the state actually changes and the icon is on screen; level 1 marks the
		// expanded icon, and showDownMinuteExpandIv sets level 0 and clears the flag.
		if (!expanded && expandIcon != null && expandIcon.isShown()) {
			expandIcon.setImageLevel(1);
			expanded = true;
		}
	}

	public void showDownMinuteExpandIv() {
		if (expanded && expandIcon != null && expandIcon.isShown()) {
			expandIcon.setImageLevel(0);
			expanded = false;
		}
	}

	/**
	 * 刷新价格区域
	 */
	public void inValidateData(StockQuote quote) {
		// The value shown is quote.turnover and the change is turnover minus lastPrice, e.g. 1050
		// - 1000 = 50 as formatted by PriceCalculator, or a dash when turnover is 0; all three
		// texts share one colour.
		int color = colorOf(quote);
		latestPriceText.setText(PriceCalculator.formatPrice(quote.turnover, quote));
		latestPriceText.setTextColor(color);

		if (quote.turnover == 0) {
			rangeText.setText(DataFormatter.SYMBOL_DASH);
		} else {
			rangeText.setText(PriceCalculator.formatPriceOrZero(quote.turnover - quote.lastPrice, quote));
		}
		rangeText.setTextColor(color);

		percentageText.setText(quote.code);
		percentageText.setTextColor(color);
	}

	public void setOnMinuteExpandClickListener(MinuteExpandClickListener listener) {
		this.expandClickListener = listener;
	}

	public interface MinuteExpandClickListener {
		public void onExpand();

		public void onCollapse();
	}

	private int colorOf(StockQuote q) {
		// A zero in either value, or equal values, gives flat; otherwise turnover above lastPrice
		// is up and below it is down.
		return q.turnover == 0 || q.lastPrice == 0 || q.turnover == q.lastPrice ? flatColor : q.turnover > q.lastPrice ? upColor
				: downColor;
	}
}

/*
 * Drives the trend-chart area of a portfolio detail screen, which also has a summary row showing
 * return, index comparison and win rate. The constructor binds the child views and routes tab
 * changes and index/reload taps to host listeners. The host calls showDefaultState for the tab and
 * ad layout, then setTrendData with the chart points and an optional summary, then setIndexName.
 * Finally refreshTrend makes the chart visible and redraws it. setIndexName also reports a
 * tracking event for six known index names each time it is called.
 */
package com.elveza.android.porfolio.app.segment;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.lib.content.segment.Segment;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.ui.PfDetailTrendTouchView;
import com.elveza.android.porfolio.ui.PfLoadingView;
import com.elveza.android.porfolio.ui.PfTrendSelectTabView;
import com.elveza.android.porfolio.util.PfTextHelper;
import com.elveza.android.porfolio.util.PortfolioAdHelper;
import com.elveza.home.bean.HomePageData;
import com.elveza.home.config.HomeAdConfig;
import com.elveza.service.portfolio.bean.PfTrendInfo;
import com.elveza.service.portfolio.bean.TendencySummary;

import java.util.List;

/**
 * 投资组合详情页-走势图区域V2
 */

public class PfDetailTrendSegmentV2 extends Segment implements PfTrendSelectTabView.OnTabChangeListener {

	private PfTrendSelectTabView tabView;
	/**
	 * Set through setTabChangeListener. While it is null, tab changes are neither forwarded nor
	 * tracked.
	 */
	private PeriodChangeListener periodListener;

	private RelativeLayout indexLayout;
	private TextView indexIdentifier;

	private PfDetailTrendTouchView touchView;
	private PfLoadingView loadingView;
	private TextView startDateView;
	private TextView endDateView;
	private TextView rateProfit;
	private TextView winningIndex;
	private TextView winLabel;
	private View capitalInfoDivider;
	private ImageView midAd;

	private ActionListener actionListener;

	public PfDetailTrendSegmentV2(Fragment fragment, @NonNull View container) {
		super(fragment, container);
		tabView = findViewById2(R.id.cv_detail_trend_tab);
		tabView.set("当月", "近三月", "近半年", "近一年", "总收益");
		tabView.setOnTabChangeListener(this);

		indexLayout = findViewById2(R.id.rl_index_layout);
		indexIdentifier = findViewById2(R.id.tv_index_identifier);
		indexIdentifier.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (actionListener != null) {
					actionListener.onIndexClick(v);
				}
			}
		});

		touchView = findViewById2(R.id.cv_detail_trend_touch);
		loadingView = findViewById2(R.id.cv_trend_loading);
		loadingView.setOnReloadListener(new PfLoadingView.ReloadListener() {
			@Override
			public void onReload() {
				if (actionListener != null) {
					actionListener.onReload();
				}
			}
		});
		startDateView = findViewById2(R.id.tv_start_date);
		endDateView = findViewById2(R.id.tv_end_date);
		rateProfit = findViewById2(R.id.tv_rate_profit);
		winningIndex = findViewById2(R.id.tv_winning_index);
		winLabel = findViewById2(R.id.tv_detail_trend_win_label);
		// Bound from the contest capital divider id. This class only ever hides it, in
		// showDefaultState.
		capitalInfoDivider = findViewById2(R.id.v_contest_capital_info_divider);

		midAd = findViewById2(R.id.iv_mid_ad);
	}

	@Override
	public void onTabChanged(View v, int position) {
		if (periodListener != null) {
			periodListener.onPeriodSelected(position);
			trackPeriod(v, position);
		}
	}

	/**
	 * 默认状态（模拟/实盘区分）
	 * 当模拟、实盘切换时， 如果tabView之前是不可见状态，为什么还是要初始化下tab选择为第三个？？？
	 */
	public void showDefaultState(boolean isSimulation) {
		LinearLayout.LayoutParams indexLayoutLp = (LinearLayout.LayoutParams) indexLayout.getLayoutParams();
		if (indexLayoutLp != null) {
			indexLayoutLp.topMargin = 0;
			indexLayout.setLayoutParams(indexLayoutLp);
		}
		tabView.setVisibility(View.VISIBLE);
		// Every call resets the selection to index 2, whatever tab was selected before.
		tabView.setSelect(2, false);

		Drawable indexIcon = indexIdentifier.getCompoundDrawables()[0];
		indexIdentifier.setCompoundDrawablesWithIntrinsicBounds(indexIcon, null,
				getResources2().getDrawable(R.drawable.rpf_ic_detail_trend_down_arrow), null);
		indexIdentifier.setClickable(true);
		capitalInfoDivider.setVisibility(View.GONE);
		// Simulation portfolios use ad mode 0 and real-trading ones use mode 1.
		showMidAd(isSimulation ? 0 : 1);
	}

	/**
	 * 设置走势图数据
	 */
	public void setTrendData(PfTrendInfo[] trendInfos, TendencySummary tendencySummary) {
		int size = 2;
		// A null array, or one with fewer than two points, is replaced by two placeholders,
		// keeping size at 2 so index size - 1 is valid.
		if (trendInfos == null || trendInfos.length < 2) {
			trendInfos = new PfTrendInfo[]{new PfTrendInfo("0", 0.0f, 0.0f), new PfTrendInfo("0", 0.0f, 0.0f)};
		} else {
			size = trendInfos.length;
		}

		touchView.hideTipAndDotView();
		touchView.set(trendInfos);
		PfTrendInfo firstInfo = trendInfos[0];
		String startDateStr = firstInfo.getYk_date();
		String startDateFormat = formatDate(startDateStr);
		// The first point's date fills endDateView and the last point's date fills startDateView.
		endDateView.setText(startDateFormat);

		String endDateStr = trendInfos[size - 1].getYk_date();
		String endDateFormat = formatDate(endDateStr);
		startDateView.setText(endDateFormat);

		// With a null summary, the return, index and win-rate texts keep their earlier values.
		if (tendencySummary != null) {
			String profit = !TextUtils.isEmpty(tendencySummary.getProfit()) ? tendencySummary.getProfit() : "--";
			rateProfit.setText(buildProfitText("收益率\n", profit));

			String index = "跑赢指数\n";
			try {
				// The label switches to the losing wording only for a parseable negative value,
				// e.g. "-1.5". A non-numeric value throws NumberFormatException, which is caught,
				// so the winning wording stays.
				if (!TextUtils.isEmpty(tendencySummary.getBeatIndex()) && Float.valueOf(tendencySummary.getBeatIndex()) < 0) {
					index = "跑输指数\n";
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			// The raw beat-index string is shown with its sign. An empty value becomes "--" before
			// buildProfitText appends "%".
			String profitIndex = !TextUtils.isEmpty(tendencySummary.getBeatIndex()) ? tendencySummary.getBeatIndex() : "--";
			winningIndex.setText(buildProfitText(index, profitIndex + ""));

			// An empty beat rate becomes "--", so setWinRate shows "--%" rather than its own
			// "0.00" fallback.
			String beatRate = !TextUtils.isEmpty(tendencySummary.getBeatRate()) ? tendencySummary.getBeatRate() : "--";
			setWinRate(beatRate);
		}
	}

	private static String formatDate(String dateStr) {
		return dateStr.length() == 8 ? dateStr.substring(0, 4) + "-" + dateStr.substring(4, 6)
				+ "-" + dateStr.substring(6, 8) : DataFormatter.SYMBOL_DASH;
	}

	public void setIndexName(String indexName) {
		// Tracking fires on every call, including programmatic ones, before the label text
		// changes.
		trackIndexClick(indexIdentifier, indexName);
		indexIdentifier.setText(indexName);
		touchView.setIndexName(indexName);
	}

	/**
	 * 跑赢指数/跑赢指数打点统计
	 */
	private void trackIndexClick(View view, final String indexName) {
		// Returns early on an empty name or a null view. Names outside the six cases below report
		// nothing.
		if (TextUtils.isEmpty(indexName) || view == null) {
			return;
		}

		switch (indexName) {
			case "上证指数":
				Tracking.newEvent("spzh.sylzs.szzs", view).report();
				break;
			case "上证50":
				Tracking.newEvent("spzh.sylzs.sz", view).report();
				break;
			case "中小板指":
				Tracking.newEvent("spzh.sylzs.zxbz", view).report();
				break;
			case "创业板指":
				Tracking.newEvent("spzh.sylzs.cybz", view).report();
				break;
			case "深证成指":
				Tracking.newEvent("spzh.sylzs.szcz", view).report();
				break;
			case "沪深300":
				Tracking.newEvent("spzh.sylzs.hs", view).report();
				break;
			default:
				break;
		}
	}

	public void setWinRate(String percent) {
		if (TextUtils.isEmpty(percent)) {
			percent = "0.00";
		}
		winLabel.setText("战胜组合\n" + percent + "%");
	}

	public CharSequence buildProfitText(String title, String profit) {
		// Only null or empty becomes "0.00"; a "--" placeholder passes through and shows as "--%".
		// The colour comes from PfTextHelper.colorForValue on the raw string and covers only the
		// value and its % sign, not the title.
		if (TextUtils.isEmpty(profit)) {
			profit = "0.00";
		}
		int color = PfTextHelper.colorForValue(profit);
		SpannableString profitString = new SpannableString(profit + "%");
		profitString.setSpan(new ForegroundColorSpan(color),
				0, profitString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append(title);
		builder.append(profitString);
		return builder;
	}

	private void showMidAd(int mode) {
		List<HomePageData> list;
		switch (mode) {
			case 1:
				list = HomeAdConfig.getInstance().getRealtimeComboList();
				break;
			case 2:
				list = HomeAdConfig.getInstance().getContestComboList();
				break;
			default:
				list = HomeAdConfig.getInstance().getSimulationComboList();
				break;
		}

		// Only the second entry (index 1) of the chosen list is used. A null list, or one with
		// fewer than two entries, hides the ad.
		if (list != null && list.size() > 1) {
			HomePageData data = list.get(1);
			PortfolioAdHelper.bindAdIfVisible(midAd, data);
		} else {
			midAd.setVisibility(View.GONE);
		}
	}

	/**
	 * Redraws the chart after its data has been set; the trend area shows from then on.
	 */
	public void refreshTrend() {
		// Visibility is set before the redraw, so calling this after setTrendVisible(false) shows
		// the chart again.
		setTrendVisible(true);
		touchView.refreshChart();
	}

	public void setTrendVisible(boolean visible) {
		// Only the chart view is toggled; the dates, summary and tabs keep their visibility.
		touchView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public PfLoadingView getLoadingView() {
		return loadingView;
	}

	public void setTabChangeListener(PeriodChangeListener tabChangeListener) {
		this.periodListener = tabChangeListener;
	}

	public void setActionListener(ActionListener actionListener) {
		this.actionListener = actionListener;
	}

	public interface PeriodChangeListener {
		void onPeriodSelected(int position);
	}

	public interface ActionListener {
		void onIndexClick(View v);
		void onReload();
	}

	// 埋点
	private static void trackPeriod(View v, int position) {
		// Positions 0, 1, 3 and 4 map to their own events. Position 2 and any other value use the
		// default event.
		switch (position) {
			case 0:
				Tracking.newEvent("syzs.20", v).report();
				break;
			case 1:
				Tracking.newEvent("syzs.60", v).report();
				break;
			case 3:
				Tracking.newEvent("syzs.250", v).report();
				break;
			case 4:
				Tracking.newEvent("syzs.zsy", v).report();
				break;
			default:
				Tracking.newEvent("syzs.120", v).report();
				break;
		}
	}

}

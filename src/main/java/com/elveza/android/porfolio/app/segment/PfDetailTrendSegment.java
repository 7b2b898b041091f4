/*
 * Drives the trend-chart area of a portfolio detail screen. The constructor binds every child view
 * and routes the period tabs, the index label and the reload button to two host-supplied
 * listeners. The host then switches the area between a default layout and a contest layout, and
 * pushes chart data, index name, win rate and contest amounts into it. showDefaultState and
 * showContestInfo toggle the same group of views in opposite directions, so whichever ran last
 * decides which rows are visible. The chart is redrawn only when refreshChart is called after the
 * setters.
 */
package com.elveza.android.porfolio.app.segment;

import android.annotation.SuppressLint;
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

import com.elveza.account.AccountManager;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.lib.content.segment.Segment;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.ui.PfDetailTrendTouchView;
import com.elveza.android.porfolio.ui.PfLoadingView;
import com.elveza.android.porfolio.ui.PfTrendSelectTabView;
import com.elveza.android.porfolio.util.PfNavigator;
import com.elveza.android.porfolio.util.PfTextHelper;
import com.elveza.android.porfolio.util.PortfolioAdHelper;
import com.elveza.android.util.ScreenUtils;
import com.elveza.home.bean.HomePageData;
import com.elveza.home.config.HomeAdConfig;
import com.elveza.service.portfolio.bean.PfTrendInfo;

import java.util.List;

import skin.lib.SkinManager;

/**
 * 投资组合详情页-走势图区域
 */
public class PfDetailTrendSegment extends Segment implements PfTrendSelectTabView.OnTabChangeListener {

	private PfTrendSelectTabView tabView;
	/**
	 * Receives the selected tab index. While it is null, tab changes are neither forwarded nor
	 * tracked.
	 */
	private PeriodChangeListener tabChangeListener;

	private RelativeLayout indexLayout;
	private TextView indexIdentifier;

	private PfDetailTrendTouchView touchView;
	private PfLoadingView loadingView;
	private TextView startDateView;
	private TextView endDateView;
	private TextView sectionProfit;
	private TextView winLabel;

	private View contestCapitalDivider;
	private View contestCapitalInfo;
	private TextView contestCapital;
	private TextView contestDrawBonus;
	private View contestHistoryProfit;

	private ImageView midAd;

	private View myContestDivider;
	private View myContestLayout;
	private TextView myContestText;

	/**
	 * Host callbacks for taps on the index label and on the loading view's reload. Null is allowed
	 * and makes those taps do nothing.
	 */
	private ActionListener actionListener;

	public PfDetailTrendSegment(Fragment fragment, @NonNull View container) {
		super(fragment, container);
		tabView = findViewById2(R.id.cv_detail_trend_tab);
		// The order of these five labels defines the positions 0 to 4 that onTabChanged and
		// trackPeriod receive.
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
		sectionProfit = findViewById2(R.id.tv_section_profit);
		winLabel = findViewById2(R.id.tv_detail_trend_win_label);

		contestCapitalDivider = findViewById2(R.id.v_contest_capital_info_divider);
		contestCapitalInfo = findViewById2(R.id.ll_contest_capital_info);
		contestCapital = findViewById2(R.id.tv_contest_capital);
		contestDrawBonus = findViewById2(R.id.tv_contest_draw_bonus);
		contestHistoryProfit = findViewById2(R.id.tv_contest_history_profit);

		midAd = findViewById2(R.id.iv_mid_ad);

		myContestDivider = findViewById2(R.id.v_divider_my_contest);
		myContestLayout = findViewById2(R.id.ll_my_contest);
		myContestText = findViewById2(R.id.tv_my_contest);
	}

	@Override
	public void onTabChanged(View v, int position) {
		// Tracking is reported inside this check, so a tab change with no listener set produces no
		// event at all.
		if (tabChangeListener != null) {
			tabChangeListener.onPeriodSelected(position);
			trackPeriod(v, position);
		}
	}

	/**
	 * 默认状态（模拟/实盘区分）
	 * 当模拟、实盘切换时， 如果tabView之前是不可见状态，为什么还是要初始化下tab选择为第三个？？？
	 */
	public void showDefaultState(boolean isSimulation) {
		// The cast assumes the index row sits inside a LinearLayout; any other parent would throw
		// ClassCastException here. Null params are skipped and leave the margin as it was.
		LinearLayout.LayoutParams indexLayoutLp = (LinearLayout.LayoutParams) indexLayout.getLayoutParams();
		if (indexLayoutLp != null) {
			indexLayoutLp.topMargin = 0;
			indexLayout.setLayoutParams(indexLayoutLp);
		}
		tabView.setVisibility(View.VISIBLE);
		tabView.setSelect(2, false);

		// Index 0 is the left compound drawable. It is kept, and only the right-hand slot gets the
		// down arrow.
		Drawable indexIcon = indexIdentifier.getCompoundDrawables()[0];
		indexIdentifier.setCompoundDrawablesWithIntrinsicBounds(indexIcon, null,
				SkinManager.getSkinTheme().getDrawable(R.drawable.pf_ic_detail_trend_down_arrow), null);
		indexIdentifier.setClickable(true);

		contestHistoryProfit.setVisibility(View.GONE);
		contestHistoryProfit.setOnClickListener(null);
		// setViewVisible hides with GONE, so showContestInfo collapses this row; setTrendData then
		// stops updating its text.
		setViewVisible(sectionProfit, true);
		contestCapitalDivider.setVisibility(View.GONE);
		contestCapitalInfo.setVisibility(View.GONE);

		// Simulation portfolios use ad mode 0 and real-trading ones use mode 1; showContestInfo
		// uses mode 2.
		showMidAd(isSimulation ? 0 : 1);

		setViewVisible(myContestDivider, false);
		setViewVisible(myContestLayout, false);
	}

	/**
	 * 比赛的特殊奖金信息
	 */
	public void showContestInfo(final String contestId, final String userId) {
		LinearLayout.LayoutParams indexLayoutLp = (LinearLayout.LayoutParams) indexLayout.getLayoutParams();
		if (indexLayoutLp != null) {
			// The tabs are hidden in contest mode, so the index row gets a 10dp top margin instead
			// of 0.
			indexLayoutLp.topMargin = ScreenUtils.dpToPx(10.0F);
			indexLayout.setLayoutParams(indexLayoutLp);
		}
		tabView.setVisibility(View.GONE);

		Drawable indexIcon = indexIdentifier.getCompoundDrawables()[0];
		// Removing the right drawable and disabling clicks keeps the label from firing
		// onIndexClick, even though its click listener stays attached.
		indexIdentifier.setCompoundDrawablesWithIntrinsicBounds(indexIcon, null, null, null);
		indexIdentifier.setClickable(false);

		contestHistoryProfit.setVisibility(View.VISIBLE);
		contestHistoryProfit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PfNavigator.openContestHistoryProfitH5(getContext2(), contestId, userId);
			}
		});
		setViewVisible(sectionProfit, false);
		contestCapitalDivider.setVisibility(View.VISIBLE);
		contestCapitalInfo.setVisibility(View.VISIBLE);

		showMidAd(2);

		setViewVisible(myContestDivider, true);
		setViewVisible(myContestLayout, true);
		// The sign-up text shows when no user id is given or it differs from the current account's
		// UID. Each call attaches a fresh click listener, replacing the previous one.
		if (TextUtils.isEmpty(userId) || !userId.equals(AccountManager.currentAccount.getUID())) {
			myContestText.setText("一键报名");
		} else {
			myContestText.setText("我的大赛");
		}
		myContestText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PfNavigator.openUserContestH5(v.getContext());
			}
		});
	}

	/**
	 * 设置走势图数据
	 */
	@SuppressLint("SetTextI18n")
	public void setTrendData(PfTrendInfo[] trendInfos) {
		// A null array, or one with fewer than two points, is replaced by two placeholder points.
		// Then size stays 2, so trendInfos[size - 1] is always valid.
		int size = 2;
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
		// The first entry's date fills endDateView and the last entry's date fills startDateView.
		// Placeholder dates of "0" have length 1, so they show the dash symbol.
		endDateView.setText(startDateFormat);

		String endDateStr = trendInfos[size - 1].getYk_date();
		String endDateFormat = formatDate(endDateStr);
		startDateView.setText(endDateFormat);

		// This is skipped while the row is hidden in contest mode, so the text keeps whatever it
		// held before.
		if (sectionProfit.getVisibility() == View.VISIBLE) {
			// The interval profit comes from the first entry's total rate.
			sectionProfit.setText("区间收益：" + firstInfo.getTotalRate() + "%");
		}
	}

	/**
	 * An eight-character string is split 4-2-2 and joined with dashes. Any other length yields
	 * DataFormatter.SYMBOL_DASH.
	 */
	private static String formatDate(String dateStr) {
		return dateStr.length() == 8 ? dateStr.substring(0, 4) + "-" + dateStr.substring(4, 6)
				+ "-" + dateStr.substring(6, 8) : DataFormatter.SYMBOL_DASH;
	}

	/**
	 * Redraws the chart after its data, index name and win rate have been set.
	 */
	public void refreshChart() {
		touchView.refreshChart();
	}

	public void setIndexName(String indexName) {
		indexIdentifier.setText(indexName);
		touchView.setIndexName(indexName);
	}

	public void setWinRate(String percent) {
		// Null or empty falls back to "0.00". Only the percent and its % sign get the rise colour;
		// the surrounding words keep the default colour.
		if (TextUtils.isEmpty(percent)) {
			percent = "0.00";
		}
		SpannableString percentString = new SpannableString(percent + "%");
		percentString.setSpan(new ForegroundColorSpan(PfTextHelper.getRiseColor()),
				0, percentString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append("总收益战胜");
		builder.append(percentString);
		builder.append("的组合");
		winLabel.setText(builder);
	}

	public void setContestAmounts(String amount, String bonus) {
		contestCapital.setText(buildAmountText("获决赛资产", amount));
		contestDrawBonus.setText(buildAmountText("抽取决赛奖金", bonus));
	}

	/**
	 * The span starts at title.length(), so it covers the line break, the amount and the unit. For
	 * example, a 5-character title and amount "100" make a 10-character string coloured from 5 to
	 * 10. An empty amount shows the dash symbol.
	 */
	private static CharSequence buildAmountText(String title, String amount) {
		if (TextUtils.isEmpty(amount)) {
			amount = DataFormatter.SYMBOL_DASH;
		}
		SpannableString ss = new SpannableString(title + "\n" + amount + "元");
		ss.setSpan(new ForegroundColorSpan(PfTextHelper.getRiseColor()), title.length(), ss.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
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

	public PfLoadingView getLoadingView() {
		return loadingView;
	}

	public void setTabChangeListener(PeriodChangeListener tabChangeListener) {
		this.tabChangeListener = tabChangeListener;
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
		// Positions 0, 1, 3 and 4 have their own events. Position 2 and any out-of-range value
		// fall through to the default event.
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

	/**
	 * Visibility is compared before it is set, so an unchanged view gets no redundant
	 * setVisibility call.
	 */
	private static void setViewVisible(View view, boolean visible) {
		if (visible) {
			if (view.getVisibility() != View.VISIBLE) {
				view.setVisibility(View.VISIBLE);
			}
		} else {
			if (view.getVisibility() == View.VISIBLE) {
				view.setVisibility(View.GONE);
			}
		}
	}

}

/*
 * Shows a stock's minute chart for one trading date in a dialog docked to the bottom of the
 * screen. setDisplayParams must supply the stock, date, chart types and time zone before the view
 * is built. onCreateView then picks the chart: an IndexPopupChartFragment when the date is today,
 * a HistoryMinChartFragment otherwise. The lifecycle methods bind, activate and inactivate that
 * chart, setHistoryDate swaps it for another date while open, and a local openAfterHours broadcast
 * restarts it.
 */
package com.elveza.android.stockdetail.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elveza.android.chart.ChartFragment;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.AbsMinuteChartFragment;
import com.elveza.android.stockdetail.fragment.chart.HistoryMinChartFragment;
import com.elveza.android.stockdetail.fragment.chart.IndexPopupChartFragment;
import com.elveza.android.stockdetail.keys.DataKeys;
import com.elveza.android.stockdetail.playback.PlaybackStockActivity;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.FragmentUtils;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.bean.Stock;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class HistoryMinDialogFragment extends DialogFragment {
	private Stock stock;
	private long historyDate;
	private long todayDate;
	private int dataType;
	private TextView dateText;
	private ChartFragment chartFragment;
	private DialogInterface.OnDismissListener dismissListener;
	private int subType;
	private String timeZoneId;
	/**
	 * Matches only the openAfterHours action that refreshReceiver handles.
	 */
	private final IntentFilter actionFilter = new IntentFilter(
			DataKeys.openAfterHours.getName());

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE,
				R.style.MMTheme_Dialog_WithTitle);
		// Registered here and unregistered in onDismiss, so the receiver lives from creation until
		// the dialog is dismissed.
		LocalBroadcastUtil.registerReceiver(getContext(),
				refreshReceiver, actionFilter
				);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger3.debug("HistoryMinDialogFragment", "todayDate = " + todayDate
				+ " , historyDate = " + historyDate + " , GMTOffset = "
				+ timeZoneId);

		getDialog().setCanceledOnTouchOutside(false);
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.history_minute, container, false);
		dateText = (TextView) view.findViewById(R.id.date_text);
		String dateString = String.valueOf(historyDate);

		// A today value of 0 means none was given; it is then computed as yyyyMMdd in timeZoneId,
		// or in Asia/Shanghai when that is null. Any exception is only logged and todayDate stays
		// 0.
		if (todayDate == 0) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
				sdf.setTimeZone(TimeZone.getTimeZone(timeZoneId != null ? timeZoneId
						: "Asia/Shanghai"));
				todayDate = Long
						.parseLong(sdf.format(System.currentTimeMillis()));
			} catch (Exception e) {
				Logger3.logException(e);
			}
		}

		// A date with fewer than eight digits, such as 0, cannot be split into year, month and
		// day, so the dialog falls back to today.
		if (dateString.length() < 8) {
			historyDate = todayDate;
			dateString = String.valueOf(historyDate);
		}
		// Shown as yyyy/MM/dd from the first eight digits of the yyyyMMdd value.
		dateText.setText(String.format("%s/%s/%s", dateString.substring(0, 4),
				dateString.substring(4, 6), dateString.substring(6, 8)));
		// Today's date uses the popup chart; any other date gets the history chart, which also
		// needs the date, dataType, subType and time zone.
		if (historyDate == todayDate) {
			chartFragment = (ChartFragment) addChildFragment(R.id.chart_container,
					IndexPopupChartFragment.class, "IndexPopupChartFragment");
		} else {
			chartFragment = (ChartFragment) addChildFragment(R.id.chart_container,
					HistoryMinChartFragment.class, "HistoryMinChartFragment");
			((HistoryMinChartFragment) chartFragment).setDateAndScale(historyDate,
					dataType, subType, timeZoneId);
		}
		((AbsMinuteChartFragment) chartFragment).setPendingRefresh(true);
		((AbsMinuteChartFragment) chartFragment).setHidden(true);
		View gotoPlaybackView = view.findViewById(R.id.goto_playback);
		// Playback is offered only for A-share stocks and opens PlaybackStockActivity with the
		// stock and the shown date.
		if (stock != null && stock.isAShare()) {
			gotoPlaybackView.setVisibility(View.VISIBLE);
			gotoPlaybackView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Tracking.newEvent("Fx.kx.history.cjfp", v).send();
					Intent intent = new Intent(getActivity(),
							PlaybackStockActivity.class);
					intent.putExtra("stock", (Serializable) stock);
					intent.putExtra("HistoryDate", historyDate);
					startActivity(intent);
				}
			});
		} else {
			gotoPlaybackView.setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		try {
			// Docks the dialog to the bottom, full width and 270 dp high with no dimming;
			// FLAG_NOT_TOUCH_MODAL lets touches outside it reach the screen behind, and
			// setCanceledOnTouchOutside(false) keeps those touches from closing it.
			Window window = getDialog().getWindow();
			WindowManager.LayoutParams dialogParams = window.getAttributes();
			dialogParams.gravity = Gravity.BOTTOM;
			dialogParams.y = 0;
			dialogParams.height = ScreenUtils
					.dpToPx(270.0F);
			dialogParams.dimAmount = 0f;
			dialogParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			window.setAttributes(dialogParams);
			window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
					WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
			window.setBackgroundDrawable(new ColorDrawable(
					SkinColors.getSkinColor(R.color.stock_minute_bg_color)));

			// 绑定数据
			if (stock != null && chartFragment != null) {
				// The stock is bound only after the window is set up; any failure in this block,
				// binding included, is logged instead of thrown.
				chartFragment.bindStock(stock);
			}
		} catch (Exception e) {
			Logger3.error("HistoryMinDialogFragment", e.getMessage());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (stock != null && chartFragment != null) {
			// Paired with onStop, so the chart is active only between onResume and onStop.
			chartFragment.activate();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (stock != null && chartFragment != null) {
			chartFragment.inactivate();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (dismissListener != null) {
			dismissListener.onDismiss(dialog);
		}
		LocalBroadcastUtil.unregisterReceiver(getContext(),
				refreshReceiver);
	}

	public void setHistoryDate(long historyDate) {
		// Setting the current date again does nothing; dateText is used below, so this must be
		// called after onCreateView.
		if (this.historyDate == historyDate)
			return;

		String dateString = String.valueOf(historyDate);
		// The new date is not stored when this check rejects it, and the shown chart is left
		// unchanged.
		if (dateString.length() < 8) {
			EMToast.show("historyDate error:" + historyDate);
			Logger3.error("HistoryMinDialogFragment", "historyDate error:"
					+ historyDate);
			return;
		}
		this.historyDate = historyDate;
		dateText.setText(String.format("%s/%s/%s", dateString.substring(0, 4),
				dateString.substring(4, 6), dateString.substring(6, 8)));
		// The chart type is chosen again for the new date, by the same rule as in onCreateView.
		if (this.historyDate != todayDate) {
			chartFragment = (ChartFragment) addChildFragment(R.id.chart_container,
					HistoryMinChartFragment.class, "HistoryMinChartFragment");
			((HistoryMinChartFragment) chartFragment).setDateAndScale(this.historyDate,
					dataType, subType, timeZoneId);
		} else {
			chartFragment = (ChartFragment) addChildFragment(R.id.chart_container,
					IndexPopupChartFragment.class, "IndexPopupChartFragment");
		}
		((AbsMinuteChartFragment) chartFragment).setPendingRefresh(true);
		((AbsMinuteChartFragment) chartFragment).setHidden(true);

		// The new chart is restarted in this order: inactivate, bind the stock, reset, activate.
		chartFragment.inactivate();
		chartFragment.bindStock(stock);
		chartFragment.reset();
		chartFragment.activate();
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		this.dismissListener = listener;
	}

	/**
	 * Call before the dialog is shown, since onCreateView reads every value set here; GMTOffset is
	 * used as a TimeZone id, and today 0 makes onCreateView compute today's date.
	 */
	public void setDisplayParams(Stock curStock, int dataType, int subType,
			long tradeDate, String GMTOffset, long today) {
		this.stock = curStock;
		this.historyDate = tradeDate;
		this.dataType = dataType;
		this.subType = subType;
		this.timeZoneId = GMTOffset;
		this.todayDate = today;
	}

	public Fragment addChildFragment(int viewId,
			Class<? extends Fragment> classType, String s) {
		return FragmentUtils.addFragment(getChildFragmentManager(), viewId,
				classType, s);
	}

	private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// On the openAfterHours broadcast the current chart is restarted by inactivating and
			// then activating it.
			if (DataKeys.openAfterHours.getName().equals(action)
					&& chartFragment != null) {
				chartFragment.inactivate();
				chartFragment.activate();
			}
		}
	};
}

/*
 * Shows buy-quantity shortcuts (maximum, reference and one quarter) under two tabs, cash buy and
 * financing buy, and reports the tapped quantity to a listener before closing. Callers supply both
 * three-value arrays through setValues. refreshTabs paints the active tab and copies that tab's
 * array into the three rows, while getValue reads the same array when a row is tapped. The
 * financing tab opens only for an HK margin account; otherwise a dialog offers to open one through
 * a trade route. Subclasses swap the layout through getLayoutId and adjust views in initViews.
 */
package com.elveza.android.hk.trade.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.b.a.a.route.HkTradeEntry;
import com.elveza.android.b.a.a.route.TradeRoute;
import com.elveza.android.trade.R;
import com.elveza.android.util.DialogUtils;
import com.elveza.config.HKQuotaConfig;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import skin.lib.SkinManager;

public class PositionChoosePopup extends ListPopupWindow2 implements View.OnClickListener{
	private RelativeLayout cashBuyLayout;
	protected RelativeLayout financingBuyLayout;
	private TextView cashBuyText;
	private TextView financingBuyText;
	private View cashBuyLine;
	private View financingBuyLine;
	private LinearLayout maxLayout;
	private LinearLayout secondLayout;
	private LinearLayout quarterLayout;
	private TextView maxBuyText;
	private TextView secondBuyText;
	private TextView quarterBuyText;
	protected LinearLayout topTabLayout;
	protected View tabDividerLine;

	//股票买入数量
	private String[] cashValues;
	//融资买入数量
	private String[] financingValues;
	//记录所在tab. true:现金买入, false:融资买入
	private boolean cashSelected = true;
	private OnPositionSelectedListener listener;
	private LinearLayout bottomAmountLayout;
	/**
	 * This tip replaces the quantities on the financing tab when allowRzrqTips is false and the
	 * account has HK but not US margin trading.
	 */
	private TextView usaNotOpenRzTips;
	//是否允许显示非港股融资账号类型
	private boolean allowRzrqTips = true;

	public PositionChoosePopup(Context context, int width) {
		super(context, width , ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.view_hk_trade_position_choose;
	}

	@Override
	protected void initViews(View contentView) {
		cashBuyLayout = (RelativeLayout)contentView.findViewById(R.id.cash_buy_layout);
		financingBuyLayout = (RelativeLayout)contentView.findViewById(R.id.financing_buy_layout);
		cashBuyText = (TextView)contentView.findViewById(R.id.cash_buy);
		financingBuyText = (TextView)contentView.findViewById(R.id.financing_buy);
		cashBuyLine = contentView.findViewById(R.id.cash_buy_line);
		financingBuyLine = contentView.findViewById(R.id.financing_buy_line);
		maxLayout = (LinearLayout)contentView.findViewById(R.id.max_layout);
		secondLayout = (LinearLayout)contentView.findViewById(R.id.second_layout);
		quarterLayout = (LinearLayout)contentView.findViewById(R.id.quarter_layout);
		maxBuyText = (TextView)contentView.findViewById(R.id.max_buy_tv);
		secondBuyText = (TextView)contentView.findViewById(R.id.second_buy_tv);
		quarterBuyText = (TextView)contentView.findViewById(R.id.quarter_buy_tv);
		topTabLayout = (LinearLayout)contentView.findViewById(R.id.top_tab_layout);
		tabDividerLine = contentView.findViewById(R.id.divider_line_below_tab_layout);
		bottomAmountLayout = (LinearLayout)contentView.findViewById(R.id.bottom_amount_layout);
		usaNotOpenRzTips = (TextView)contentView.findViewById(R.id.usa_not_open_rz_tips);

		cashBuyLayout.setOnClickListener(this);
		financingBuyLayout.setOnClickListener(this);
		maxLayout.setOnClickListener(this);
		secondLayout.setOnClickListener(this);
		quarterLayout.setOnClickListener(this);

		// With margin trading switched off in config, the tab row is hidden from the start, and
		// nothing in this class shows it again.
		if (!HKQuotaConfig.hkMarginTradeOn.getDefaultConfig()) {
			topTabLayout.setVisibility(View.GONE);
			tabDividerLine.setVisibility(View.GONE);
		}
	}

	/**
	 * 是否允许显示非港股融资账号类型
	 * @param allowRzrqTips
	 */
	public void setAllowRzrqTips(boolean allowRzrqTips) {
		this.allowRzrqTips = allowRzrqTips;
	}

	/**
	 * 设置要显示的仓位值
	 * @param cashValues  现金买入时，最多，参考，四分之一时的对应数量
	 * @param financingValues 融资买入时，最多，参考，四分之一时的对应数量
	 */
	public void setValues(String[] cashValues, String[] financingValues){
		this.cashValues = cashValues;
		this.financingValues = financingValues;
		// Redraws at once, so values set later replace what the rows show for the current tab.
		refreshTabs();
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.cash_buy_layout){
			//现金买入
			if(!cashSelected){
				cashSelected = true;
				refreshTabs();
			}
		} else if(v.getId() == R.id.financing_buy_layout){
			//融资买入
			if (!HkTradeAccountManager.getInstance().isHkRzrqAccount()) {
				showOpenAccountDialog();
			} else if(cashSelected){
				cashSelected = false;
				refreshTabs();
			}

		} else if(v.getId() == R.id.max_layout){
			//最多
			if (listener != null) {
				// Index 0 is the maximum, 1 the reference and 2 the quarter, taken from the array
				// of the active tab.
				listener.onPositionSelected(getValue(0));
			}
			dismiss();

		} else if(v.getId() == R.id.second_layout){
			//参考
			if (listener != null) {
				listener.onPositionSelected(getValue(1));
			}
			dismiss();

		} else if(v.getId() == R.id.quarter_layout){
			//1/4仓位
			if (listener != null) {
				listener.onPositionSelected(getValue(2));
			}
			dismiss();

		}
	}

	/**
	 * Casts context to Activity, so this popup must be created with an Activity context or the
	 * cast throws. Confirming opens the margin-account path through a route with native mode off
	 * and login mode on. If build2 returns null, nothing is dispatched.
	 */
	private void showOpenAccountDialog() {
		DialogUtils
				.createMessageDialogGravityTwo(
						(Activity) context,
						context.getString(R.string.trade_dailog_title),
						context.getString(R.string.trade_upgrade_immediate_tips),
						Gravity.CENTER,
						context.getString(R.string.immediately_update),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.dismiss();
								TradeRoute tradeRoute = new HkTradeEntry().setNativeMode(false).setLoginMode(true).setUrl("/MarginAccount/Open").enableHandlers().build2();
								if (tradeRoute != null) {
									tradeRoute.dispatch(context);
								}
							}
						}, context.getString(R.string.hk_trade_cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * 当前位置得到的数值. 值为"-"时返回""
	 * @param position 0/1/2 最大， 参考， 四分之一
	 * @return
	 */
	private String getValue(int position){
		// Returns null when the active array is null or shorter than position plus one, and
		// returns "" for a "-" entry. For example, cash values {"1000", "500", "-"} with position
		// 2 yield "", while the row itself shows "-".
		String retValue = null;
		if(cashSelected){
			if (cashValues != null && cashValues.length > position){
				retValue = cashValues[position];
			}
		} else {
			if (financingValues != null && financingValues.length > position){
				retValue = financingValues[position];
			}
		}

		if ("-".equals(retValue)) return "";
		return retValue;
	}

	private void refreshTabs(){
		// Only ever hides the tab row. Nothing here makes it visible again, so once hidden it
		// stays hidden for this popup.
		if (!HkTradeAccountManager.getInstance().isHkRzrqAccount() && !allowRzrqTips) {
			topTabLayout.setVisibility(View.GONE);
			tabDividerLine.setVisibility(View.GONE);
		}
		// Resets the tip to hidden and the amount rows to visible first, so the financing branch
		// below can override them.
		if(usaNotOpenRzTips != null){
			usaNotOpenRzTips.setVisibility(View.GONE);
		}

		if(bottomAmountLayout != null){
			bottomAmountLayout.setVisibility(View.VISIBLE);
		}

		if(cashSelected){
			cashBuyText.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_23));
			cashBuyLine.setVisibility(View.VISIBLE);
			financingBuyText.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_17));
			financingBuyLine.setVisibility(View.INVISIBLE);
			fillCashValues();
		} else {
			cashBuyText.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_17));
			cashBuyLine.setVisibility(View.INVISIBLE);
			financingBuyText.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_23));
			financingBuyLine.setVisibility(View.VISIBLE);
			//港股融资账号但未开通美股融资时，显示提示并隐藏数量
			if (!allowRzrqTips && HkTradeAccountManager.getInstance().isHkRzrqAccount() && !(HkTradeAccountManager.getInstance().isUSARzrqAccount())) {
				usaNotOpenRzTips.setVisibility(View.VISIBLE);
				bottomAmountLayout.setVisibility(View.GONE);
			}else {
				fillFinancingValues();
			}
		}
	}

	private void fillCashValues(){
		// Requires exactly three values. Any other length, or null, shows "--" in all three rows.
		if (cashValues != null && cashValues.length == 3){
			maxBuyText.setText(cashValues[0]);
			secondBuyText.setText(cashValues[1]);
			quarterBuyText.setText(cashValues[2]);
		} else {
			fillPlaceholders();
		}
	}

	/**
	 * 融资买入时，显示值
	 */
	private void fillFinancingValues(){
		if (financingValues != null && financingValues.length == 3){
			maxBuyText.setText(financingValues[0]);
			secondBuyText.setText(financingValues[1]);
			quarterBuyText.setText(financingValues[2]);
		} else {
			fillPlaceholders();
		}
	}

	private void fillPlaceholders(){
		maxBuyText.setText("--");
		secondBuyText.setText("--");
		quarterBuyText.setText("--");
	}

	public void setOnPositionSelectedListener(OnPositionSelectedListener listener){
		this.listener = listener;
	}

	public interface OnPositionSelectedListener{
		/**
		 * 仓位选择后触发此方法, 调用后popwindow会自动dismiss,所以dismiss无需额外调用
		 * @param value 所选择到的值，注意有可能是""或null
		 */
		void onPositionSelected(String value);
	}
}

/*
 * Shows a page where the user chooses between RMB and HKD for Hong Kong Connect trading, then
 * reports the choice to the calling activity. onCreate reads the starting currency and a guide
 * flag from the arguments. initViewLastChance builds the title bar and the two option rows, then
 * marks the starting option without any dialog. A tap on the other row goes through
 * selectCurrency, which opens a confirmation dialog. Confirming uploads the choice, sets the
 * activity result and finishes. Closing the dialog puts the selection back to the starting
 * currency.
 */
package com.elveza.android.trade.fragment.ggt;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.tradesetting.TradeSettingManager;
import com.elveza.service.trade.common.UserInfo;

import skin.lib.SkinManager;

/**
 * 货币类型切换页面
 */
public class GGTMoneyTypeSwitchFragment extends TradeBaseFragment {

	private View hkdLayout, rmbLayout;
	private RadioButton hkdRadio, rmbRadio;
	private TextView hkdTitleText, hkdContentText;
	private TextView rmbTitleText, rmbContentText;
	/**
	 * Starting currency from the arguments, defaulting to RMB; it is never reassigned afterwards,
	 * so closing or cancelling the dialog always reverts to it.
	 */
	private boolean rmbCurrency = true;
	/**
	 * Not used for any decision here; it is only echoed back in the result intent so the caller
	 * gets the same value it sent.
	 */
	private boolean currencyGuide = false;
	private AlertDialog guideDialog;

	private EMTitleBar titleBar;
	private RelativeLayout customTitleBar;
	private View titleLeftView;
	private TextView mainTitleText, subTitleText, settingText;
	private TextView refreshButton;
	private ProgressBar progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		if (arguments != null) {
			rmbCurrency = arguments.getBoolean("BUNDLE_KEY_TYPE_CURRENCY_RMB", true);
			currencyGuide = arguments.getBoolean("BUNDLE_KEY_CURRENCY_GUIDE", false);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_ggt_money_type_switch;
	}

	@Override
	protected void initViewLastChance() {
		super.initViewLastChance();

		// The status bar is recoloured to match the title bar only when the host activity supports
		// translucent bars.
		if (mActivity instanceof BaseActivity && ((BaseActivity) mActivity).isTranslucentSupport()) {
			StatusBarUtil.setStatusBarColor(mActivity, SkinManager.getSkinTheme().getColor(R.color.em_skin_color_1));
		}

		titleBar = (EMTitleBar) mRootView.findViewById(R.id.layout_titlebar);
		customTitleBar = (RelativeLayout) titleBar.addCustomTitleBarView(R.layout.ui_custom_trade_frame_titlebar);
		titleLeftView = customTitleBar.findViewById(R.id.layout_trade_title_left);
		mainTitleText = (TextView) customTitleBar.findViewById(R.id.ctv_em_titlebar_maintitle);
		mainTitleText.setVisibility(View.VISIBLE);
		subTitleText = (TextView) customTitleBar.findViewById(R.id.ctv_em_titlebar_subtitle);
		settingText = (TextView) customTitleBar.findViewById(R.id.text_trade_title_setting);
		refreshButton = (TextView) customTitleBar.findViewById(R.id.titlebar_button_refresh);
		progressBar = (ProgressBar) customTitleBar.findViewById(R.id.titlebar_progress_bar);

		customTitleBar.setBackgroundColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_1));
		titleLeftView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mActivity.onBackPressed();
			}
		});
		mainTitleText.setText(mActivity.getResources().getString(R.string.ggt_money_type_switch_page_title));
		// The subtitle shows the user's display name after masking with maskPrivacyName.
		subTitleText.setText(TradeSettings.maskPrivacyName(UserInfo.getInstance().getUser().getDisplayName()));
		settingText.setVisibility(View.GONE);
		refreshButton.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);

		hkdLayout = mRootView.findViewById(R.id.layout_hkdSel);
		hkdLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Row taps pass showGuide = true, so a user choice asks for confirmation before
				// anything is saved.
				selectCurrency(false, true);
			}
		});
		hkdRadio = (RadioButton) mRootView.findViewById(R.id.rb_hkdSel);
		hkdRadio.setButtonDrawable(SkinManager.getSkinTheme().getDrawable(R.drawable.selector_ggt_money_type_switch_btn));
		hkdTitleText = (TextView) mRootView.findViewById(R.id.tv_hkdTitle);
		hkdContentText = (TextView) mRootView.findViewById(R.id.tv_hkdContent);
		rmbLayout = mRootView.findViewById(R.id.layout_rmbSel);
		rmbLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectCurrency(true, true);
			}
		});
		rmbRadio = (RadioButton) mRootView.findViewById(R.id.rb_rmbSel);
		rmbRadio.setButtonDrawable(SkinManager.getSkinTheme().getDrawable(R.drawable.selector_ggt_money_type_switch_btn));
		rmbTitleText = (TextView) mRootView.findViewById(R.id.tv_rmbTitle);
		rmbContentText = (TextView) mRootView.findViewById(R.id.tv_rmbContent);
		// The first selection passes showGuide = false, so opening the page shows no dialog.
		selectCurrency(rmbCurrency, false);
		TextView answer4Text = (TextView) mRootView.findViewById(R.id.tv_answer4_content);

		// Two skin colours, 16 and 17, are converted to hash colour strings and filled into a
		// format string, which is parsed as HTML so parts of the answer text can carry those
		// colours.
		Spanned spanned = Html.fromHtml(StringResUtil
				.getFormattedString(R.string.ggt_money_type_switch_answer4_format, TradeUtils.formatHashColor(StringResUtil.getString3(SkinManager.getSkinTheme().getId(R.color.em_skin_color_16)))
						, TradeUtils.formatHashColor(StringResUtil.getString3(SkinManager.getSkinTheme().getId(R.color.em_skin_color_17)))));
		answer4Text.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_17));
		answer4Text.setText(spanned);

	}

	/**
	 * Checks one option and clears the other, keeping each radio button in step with its title and
	 * content highlighting. If the chosen option is already checked, the inner block is skipped
	 * and no dialog opens. For example, on a page opened with RMB, tapping HKD checks HKD, clears
	 * RMB and shows the HKD dialog. Tapping RMB again at that point shows the RMB dialog.
	 */
	private void selectCurrency(boolean rmbCurrency, boolean showGuide) {
		if (rmbCurrency) {
			if (!rmbRadio.isChecked()) {
				rmbRadio.setTag(Boolean.valueOf(showGuide));
				rmbRadio.setChecked(true);
				rmbTitleText.setSelected(true);
				rmbContentText.setSelected(true);
				if (showGuide) {
					showGuideDialog(true);
				}
			}
			// The other option is cleared even when the chosen one was already checked, which
			// keeps the two options mutually exclusive.
			hkdRadio.setChecked(false);
			hkdTitleText.setSelected(false);
			hkdContentText.setSelected(false);
		} else {
			if (!hkdRadio.isChecked()) {
				hkdRadio.setTag(Boolean.valueOf(showGuide));
				hkdRadio.setChecked(true);
				hkdTitleText.setSelected(true);
				hkdContentText.setSelected(true);
				if (showGuide) {
					showGuideDialog(false);
				}
			}
			rmbRadio.setChecked(false);
			rmbTitleText.setSelected(false);
			rmbContentText.setSelected(false);
		}

	}

	/**
	 * Builds and shows the confirmation dialog for the given currency; rmb picks which set of
	 * title and content strings is used.
	 */
	private void showGuideDialog(final boolean rmb) {
		// Any earlier guide dialog is dismissed first, so at most one is shown through this field.
		DialogUtils.dismissDialogSafely(mActivity, guideDialog);
		View guideView = LayoutInflater.from(mActivity).inflate(R.layout.ui_ggt_guide_currency_sel_dialog_v88, null);
		ImageView closeButton = (ImageView) guideView.findViewById(R.id.iv_close);
		TextView titleText = (TextView) guideView.findViewById(R.id.CustomDlgTitleText);
		TextView contentText = (TextView) guideView.findViewById(R.id.CustomDlgContentText);
		TextView contentDescText = (TextView) guideView.findViewById(R.id.CustomDlgContentDescText);
		TextView confirmButton = (TextView) guideView.findViewById(R.id.btn_confirm);
		if (!rmb) {
			titleText.setText(R.string.ggt_guide_currency_sel_dialog_v88_title_hkd);
			contentText.setText(R.string.ggt_guide_currency_sel_dialog_v88_content_hkd);
			contentDescText.setText(R.string.ggt_guide_currency_sel_dialog_v88_content_hkd_desc);
		} else {
			titleText.setText(R.string.ggt_guide_currency_sel_dialog_v88_title_rmb);
			contentText.setText(R.string.ggt_guide_currency_sel_dialog_v88_content_rmb);
			contentDescText.setText(R.string.ggt_guide_currency_sel_dialog_v88_content_rmb_desc);
		}

		guideDialog = DialogUtils.createDialogWithTheme(mActivity,
				guideView, R.style.EMTradeDialogTheme);
		// Because the dialog is not cancelable, back presses and outside touches don't close it;
		// the close and confirm buttons are the exits handled here.
		guideDialog.setCancelable(false);
		guideDialog.setCanceledOnTouchOutside(false);
		DialogUtils.showDialogSafely(mActivity, guideDialog);
		// The window size is set after the dialog is shown: a fixed 290dp width, with the height
		// wrapping the content.
		Window window = guideDialog.getWindow();
		android.view.WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = DensityUtil.dpToPx(mActivity, 290.0F);
		lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		guideDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Reverts to the field rmbCurrency, meaning the page's starting currency, not the
				// option that was just tapped.
				selectCurrency(rmbCurrency, false);
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtils.dismissDialogSafely(mActivity, guideDialog);
				if(rmb){
					Tracking.newEvent("ggt.bzqh.rmb",(View) null).send();
				}else{
					Tracking.newEvent("ggt.bzqh.hkd",(View) null).send();
				}
				// Confirming tracks an event per currency, uploads the choice and returns it to
				// the caller with RESULT_OK before finishing the activity.
				TradeSettingManager.getInstance().uploadGgtMoneyType(rmb);
				Intent intent = new Intent();
				intent.putExtra("BUNDLE_KEY_TYPE_CURRENCY_RMB", rmb);
				intent.putExtra("BUNDLE_KEY_CURRENCY_GUIDE", currencyGuide);
				mActivity.setResult(Activity.RESULT_OK, intent);
				mActivity.finish();
			}
		});
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtils.dismissDialogSafely(mActivity, guideDialog);
				// Closing without confirming undoes the tap by reselecting the starting currency,
				// again with no dialog.
				selectCurrency(rmbCurrency, false);
			}
		});
	}

}

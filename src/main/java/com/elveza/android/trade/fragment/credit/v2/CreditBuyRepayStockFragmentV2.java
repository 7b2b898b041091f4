/*
 * Buy-to-repay-stock screen using CreditBuyMqPresenter and entrust mode 2, with a three-tab bottom
 * list. Whenever setKeysEnabled runs with a stock selected, it asks the presenter for data via
 * submitEntrustFull. The answer arrives in showPositions, which posts a count or a denial, and
 * handleMessage turns that into a tip bar linking to a guide page or clears the tips. The asset
 * tip and denial callbacks are left empty here.
 */
package com.elveza.android.trade.fragment.credit.v2;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;

import com.elveza.android.common.handler.MessageHandlerHelper;
import com.elveza.android.common.adapter.CreditTradeListBaseAdapter;
import com.elveza.android.common.presenter.BaseTradePresenter2;
import com.elveza.android.common.presenter.CreditBuyMqPresenter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.credit.CreditTabDailyDealFragment;
import com.elveza.android.trade.fragment.credit.CreditDayEntrustFragment;
import com.elveza.android.trade.fragment.credit.CreditTabHyProductFragment;
import com.elveza.android.trade.fragment.credit.CreditTradeTabBottomFragment;
import com.elveza.android.trade.ui.PaddedImageSpan;
import com.elveza.android.trade.util.TradeJumpUtils;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.service.trade.bean.credit.CreditMoneyFundPosition;
import com.elveza.service.trade.common.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 买券还券 买入fragment
 */
public class CreditBuyRepayStockFragmentV2 extends CreditBuyBaseFragmentV2 implements MessageHandlerHelper.MessageCallback {
	@Override
	protected void initTradeUi() {
		super.initTradeUi();
		tradeTypeLayout.disableClick(); // 名称不可点击

		// Focus changes on the price input are reported to this fragment.
		priceInput.setOnFocusChangeListener(this);
		// 设置提交按钮文字
		buySellButton.setText(StringResUtil.getString3(R.string.trade_credit_buy_repay));

		entrustMode = 2;
	}

	/**
	 * 创建 Presenter
	 */
	@Override
	public BaseTradePresenter2 createPresenter() {
		return new CreditBuyMqPresenter();
	}


	@Override
	public void onRetry() {
		// Scrolls back to the top, then builds two parallel lists where the title at each index
		// labels the fragment class at the same index. Adding a tab means adding to both lists.
		mScrollView.scrollTo(0, 0);

		// 列表的初始化信息
		ArrayList<String> tabTitles = new ArrayList<>();
		ArrayList<Class<?>> classes = new ArrayList<>();

		tabTitles.add(StringResUtil.getString3(R.string.credit_hy));
		tabTitles.add(StringResUtil.getString3(R.string.daily_deal_title));
		tabTitles.add(StringResUtil.getString3(R.string.daily_entrust_title));
		classes.add(CreditTabHyProductFragment.class);
		classes.add(CreditTabDailyDealFragment.class);
		classes.add(CreditDayEntrustFragment.class);

		Bundle args = new Bundle();
		args.putSerializable("source_to_position", getSourceType());
		args.putSerializable("BUNDLE_KEY_TAB_TITLE_LIST", tabTitles);
		args.putSerializable("BUNDLE_KEY_TAB_CLASS_LIST", classes);
		creditTabFragment = (CreditTradeTabBottomFragment) showOrCreateFragment(
			getChildFragmentManager(), R.id.tab_bottom,
			CreditTradeTabBottomFragment.class,
			"CreditTradeTabBottomFragment",
			-1, -1, true, args);
		creditTabFragment.setScrollView(mScrollView);
	}

	@Override
	protected CreditTradeListBaseAdapter.SourceType getSourceType() {
		return CreditTradeListBaseAdapter.SourceType.repaybuyFragment;
	}

	/**
	 * 输入框是否获取焦点
	 * @param hasFocus true 表示获取焦点
	 */
	@Override
	public void setKeysEnabled(boolean hasFocus){
		// After the superclass step, a request is sent whether hasFocus is true or false, but only
		// when the presenter exists, the query text is non-empty and a current code is set. It
		// passes the fixed "1" and "0" and the main credit account.
		super.setKeysEnabled(hasFocus);

		if(priceController != null &&
			!TextUtils.isEmpty(stockQueryView.getText()) &&
			stockQueryView.getmCurrentCode() != null){
			priceController.submitEntrustFull(
				"1",
				"0",
				UserInfo.getInstance().getUser().getMainCreditAccount(),
				stockQueryView.getmCurrentCode(),
				"",
				"",
				""
			);
		}
	}

	@Override
	public void showConfirmMessage(final String option) {
		// Both this method and showNotice post MSG_SHOW_NOTICE; this one passes option along,
		// while showNotice sends null and ignores its argument.
		postMessage(MSG_SHOW_NOTICE, option);
	}

	@Override
	public void showNotice(final String option) {
		postMessage(MSG_SHOW_NOTICE, null);
	}

	@Override
	public void resetTradeState() {
		super.resetTradeState();

		// Besides the superclass reset, the remain hint is emptied and hidden.
		remainHintText.setText("");
		remainHintText.setVisibility(View.GONE);
	}

	@Override
	protected void refreshBlocked() {
		super.refreshBlocked();
		if (priceController != null) {
			// Also clears the presenter's state after the superclass refresh.
			priceController.clear();
		}
	}

	/**
	 * Codes passed to postMessage and read back in handleMessage. MSG_SHOW_NOTICE has no case in
	 * the switch below, so it is handled only by super.handleMessage.
	 */
	private static final int MSG_SET_REMAIN = 0;
	private static final int MSG_SHOW_DENIED = 1;
	private static final int MSG_SHOW_NOTICE = 6;

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case MSG_SET_REMAIN:
				// Expects the boxed int posted by showPositions. A count of 3 shows the tip bar;
				// 0, a negative count or a non-Integer object clears the tips.
				if (msg.obj instanceof Integer) {
					int count = (int) msg.obj;
					if (count > 0) {
						tipsLayout.setVisibility(View.VISIBLE);
						tipsLine.setVisibility(View.VISIBLE);
						// The two leading spaces matter: the span over index 0 to 1 replaces the
						// first space with the icon, and the second keeps a gap before the text.
						// The bounds are set to the intrinsic size so the span can measure the
						// icon.
						SpannableString spannableString = new SpannableString("  " + StringResUtil.getString3(R.string.trade_credit_buy_repay_stock_tips));
						Drawable draw = ContextCompat.getDrawable(mActivity,R.drawable.ic_trade_credit_tip);
						draw.setBounds(0, 0, draw.getIntrinsicWidth(), draw.getIntrinsicHeight());
						spannableString.setSpan(new PaddedImageSpan(draw, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						tipsContent.setText(spannableString);
						tipsLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								TradeJumpUtils.openQuickTradeUri(mActivity,"/MarginSearch/RqsdkGuide_App");
							}
						});
					} else {
						clearTips();
					}
				}else {
					clearTips();
				}
				break;

			case MSG_SHOW_DENIED:
				clearTips();
				break;
		}
	}

	@Override
	public void showPositions(List<CreditMoneyFundPosition> positions, String content) {
		// A null list posts the denial, whose handler clears the tips. Any other list, even an
		// empty one, posts its size, and a size of 0 or less also clears them.
		int count = 0;
		if (positions != null){
			count = TradeUtils.sizeOf(positions);
			postMessage(MSG_SET_REMAIN, count);
		} else {
			postMessage(MSG_SHOW_DENIED, content);
		}
	}

	@Override
	protected void onPriceReset() {
		// Unlike the normal buy screen, the PH label here depends only on isStiPhdjMode, not on
		// protected limit or the special flag.
		if (isBsTrade()) {
			if (isStiPhdjMode()) {
				buySellButton.setText(R.string.trade_credit_buy_repay_ph);
			} else {
				buySellButton.setText(R.string.trade_credit_buy_repay);
			}
		} else if (isProtectedLimit) {
			buySellButton.setText(StringResUtil.getFormattedString(R.string.credit_buy_sell_btn_repay_buy_format, entrustType.getmLabelSimplified()));
		} else {
			buySellButton.setText(R.string.trade_credit_buy_repay);
		}
	}

	/**
	 * Does nothing, so no available-asset tip is shown on this screen.
	 */
	@Override
	public void showTip(String info) {

	}

	@Override
	public void showDenied(String errorMsg) {

	}

}

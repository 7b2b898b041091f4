/*
 * Shows a portfolio's holdings grouped by sector, with buy, sell and quote actions for each stock.
 * initAdapter and registerListener fill the base class's adapter and model fields, and the model
 * is keyed by accountCode. HoldItemAdapter binds each row and shows a sector header only where the
 * sector name changes. Tapping a row opens or closes its button bar, and the open rows are tracked
 * by position in the shared selectedIds. A refresh clears that selection before the base class
 * handles the data.
 */
package com.elveza.android.porfolio.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.BaseListAdapter;
import com.elveza.android.porfolio.request.PfPositionHoldListLoader;
import com.elveza.android.porfolio.util.PfNavigator;
import com.elveza.android.porfolio.util.PfTextHelper;
import com.elveza.android.porfolio.util.PortfolioNumbers;
import com.elveza.service.portfolio.bean.RPfHoldDetailItem;

/**
 * 持仓股详情
 */

public class RPfHoldDetailFragment extends PfHoldDetailBaseFragment<PfPositionHoldListLoader> {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.rpf_fragment_hold, container, false);
		return root;
	}

	@Override
	protected void initAdapter() {
		adapter = new HoldItemAdapter();
	}

	@Override
	protected void registerListener(ModelCallback requestListener) {
		model = new PfPositionHoldListLoader(requestListener);
		model.setPortfolioId(accountCode);
	}

	@Override
	protected void onDataLoaded(boolean refresh, boolean hasData) {
		// selectedIds holds row positions, so after a refresh they would point at different
		// stocks; the selection is cleared before the base handles the new rows.
		if (refresh)
			clearSelection();
        super.onDataLoaded(refresh, hasData);
	}

	/*协助买入/卖出*/
	class HoldItemAdapter extends BaseListAdapter<RPfHoldDetailItem> {

		/**
		 * Colors are read once, when the adapter is built, and the same three values are used for
		 * every row.
		 */
		private int upColor = PfTextHelper.getRiseColor();
		private int downColor = PfTextHelper.getFallColor();
		private int flatColor = PfTextHelper.getFlatColor();

		/**
		 * Set once in the constructor by comparing the logged-in UID with the viewed userId, and
		 * used to choose the buy and sell labels.
		 */
		private boolean isSelfAccount;

		HoldItemAdapter() {
			super(RPfHoldDetailFragment.this.getContext());
			isSelfAccount = AccountManager.info.getUID().equals(userId);
		}

		@Override
		public void bindView(View inflateView, final RPfHoldDetailItem item, final int position) {
			if (item == null)
				return;
			TextView stockName = (TextView) findView(inflateView, R.id.portfolio_item_stock_name);
			TextView stockCode = (TextView) findView(inflateView, R.id.portfolio_item_stock_code);
			TextView cbPrice = (TextView) findView(inflateView, R.id.portfolio_item_stock_cb_price);
			TextView cw = (TextView) findView(inflateView, R.id.portfolio_item_stock_cw);
			TextView nowPrice = (TextView) findView(inflateView, R.id.portfolio_item_stock_new_price);
			TextView yk = (TextView) findView(inflateView, R.id.portfolio_item_stock_yk);
			final RelativeLayout btnContainer = (RelativeLayout) findView(inflateView, R.id.portfolio_item_stock_btn_layout);
			TextView buy = (TextView) findView(inflateView, R.id.portfolio_item_stock_buy);
			TextView sell = (TextView) findView(inflateView, R.id.portfolio_item_stock_sell);
			TextView hq = (TextView) findView(inflateView, R.id.portfolio_item_stock_hq);
			LinearLayout llClick = (LinearLayout) findView(inflateView, R.id.ll_click);
			View dividerView = findView(inflateView, R.id.divider_view);
			LinearLayout llBlk = (LinearLayout) findView(inflateView, R.id.ll_blk);
			TextView blkName = (TextView) findView(inflateView, R.id.blk_name);
			TextView blkRatio = (TextView) findView(inflateView, R.id.blk_ratio);
			View blkDivider = findView(inflateView, R.id.blk_divider);

			stockName.setText(item.getName());
			stockCode.setText(item.getCode());

			//成本价/最新价/仓位占比
			cbPrice.setText(item.getCbj());
			nowPrice.setText(item.getZxjg());
			if (!TextUtils.isEmpty(item.getHoldPos())) {
				// Rounds half up by adding 0.5 and truncating: "12.4" gives 12%, "12.5" gives 13%.
				// When holdPos is empty, cw is cleared.
				int temp = (int) (Double.valueOf(item.getHoldPos()) + 0.5);
				cw.setText(temp + "%");
			} else {
				cw.setText("");
			}

			//盈亏率
			yk.setText(item.getWebYkRate() + "%");
			// code stays 0 when compare throws, and an empty rate is compared as "0", so both
			// cases get the flat color; "-1.2" gives a negative code and the fall color.
			int code = 0;
			try {
				code = PortfolioNumbers.compare(TextUtils.isEmpty(item.getWebYkRate()) ? "0" : item.getWebYkRate(), "0");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			if (code > 0) {
				yk.setTextColor(upColor);
			} else if (code < 0) {
				yk.setTextColor(downColor);
			} else {
				yk.setTextColor(flatColor);
			}

			buy.setText(isSelfAccount? "实盘买入" : "实盘跟买");
			sell.setText(isSelfAccount? "实盘卖出" : "实盘跟卖");

			buy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The first argument is true for buy and false for sell; the code, name and
					// viewed userId go to showPrompt unchanged.
					showPrompt(true, item.getStkMktCode(), item.getName(), userId);
				}
			});
			sell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPrompt(false, item.getStkMktCode(), item.getName(), userId);
				}
			});

			hq.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PfNavigator.openStockGuba(activity, item.getStkMktCode(), item.getName());
				}
			});

			// Visibility is set on every bind from selectedIds, so a row view shows the bar state
			// of its own position rather than the state it had before.
			if (selectedIds.contains(position)) {
				btnContainer.setVisibility(View.VISIBLE);
			} else {
				btnContainer.setVisibility(View.GONE);
			}

			llClick.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (selectedIds.contains(position)) {
						selectedIds.remove(position);
					} else {
						selectedIds.add(position);
					}
					// The bar is updated here on the tap itself, so the row does not need to be
					// bound again.
					btnContainer.setVisibility(selectedIds.contains(position) ? View.VISIBLE : View.GONE);
				}
			});
			//板块信息
			if (position == 0 || !getItem(position - 1).getBlockName().equals(item.getBlockName())) {
				llBlk.setVisibility(View.VISIBLE);
				dividerView.setVisibility(View.VISIBLE);
				blkName.setText(item.getBlockName());
				// Uses the same half-up rounding as the position share: "33.5" gives 34%.
				int temp = (int) (Double.valueOf(item.getBlkRatio()) + 0.5);
				blkRatio.setText(temp + "%");
				// The cash sector's header row hides its stock line and sector divider, so cash
				// has no tappable row or buy and sell bar.
				if ("现金".equals(item.getBlockName())) {
					llClick.setVisibility(View.GONE);
					blkDivider.setVisibility(View.GONE);
				} else {
					llClick.setVisibility(View.VISIBLE);
					blkDivider.setVisibility(View.VISIBLE);
				}
			} else {
				// Later rows of the same sector hide the header and both dividers but keep the
				// stock line.
				llBlk.setVisibility(View.GONE);
				dividerView.setVisibility(View.GONE);
				llClick.setVisibility(View.VISIBLE);
				blkDivider.setVisibility(View.GONE);
			}
		}

		@Override
		public int getLayoutId() {
			return R.layout.rpf_item_hold_list;
		}
	}
}

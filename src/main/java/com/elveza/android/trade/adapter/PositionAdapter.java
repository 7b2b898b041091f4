/*
 * Turns a list of RowData into position rows of seven kinds, picking the kind from each row's
 * extra flag (0–6) and a layout for each kind. Kinds 0 and 2–5 keep a RowViewHolder in the view
 * tag and also append it to a per-kind list the first time their layout is inflated. The shared
 * per-kind click listener walks that list so that, within a kind, only the tapped row's bottom
 * panel stays open. Bind writes the row's RowData into each bottom button's tag. On a click, the
 * listener reads that tag to build a route for TradeJumpUtils or CustomURL and sends a Tracking
 * event.
 */
package com.elveza.android.trade.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.TradeJumpUtils;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.horzontalScrollListView.ListItemView;
import com.elveza.android.trade.widget.horzontalScrollListView.ListItemView.RowData;
import com.elveza.android.trade.widget.horzontalScrollListView.ListItemView.RowViewHolder;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.ResUtil;
import com.elveza.stock.util.StockMarketUtil;
import skin.lib.SkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Kinds 1 and 6 have no holder and no expandable panel. Kind 1 looks its views up on every bind,
 * and kind 6 binds no data at all.
 */
public class PositionAdapter extends BaseAdapter {

	/**
	 * Used to inflate every row layout, and by the click listeners as the context for opening
	 * pages.
	 */
	protected Context context;
	/**
	 * list数据
	 */
	protected List<RowData> items;
	/**
	 * Read once from the skin theme in the constructor and used for the "/"-separated header
	 * highlight. A skin change after construction does not reach this field.
	 */
	private int skinColor;

	/**
	 * The list is stored as passed, not copied, so edits the caller makes to it show up after the
	 * next notifyDataSetChanged.
	 */
	public PositionAdapter(Context context, List<RowData> items) {
		this.context = context;
		this.items = items;
		skinColor = SkinManager.getSkinTheme().getColor(R.color.em_skin_color_15_1);
	}

	/**
	 * The value returned here selects the case in getView. It has to stay within
	 * 0..getViewTypeCount()-1, because Android adapters require view types to fall below the type
	 * count.
	 */
	@Override
	public int getItemViewType(int position) {
		return items.get(position).getExtraFlag();
	}

	@Override
	public int getViewTypeCount() {
		// One type per case in getView, 0 through 6.
		return 7;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the list shows no rows instead of failing.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids are not stable when rows are inserted or removed.
		return position;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Each holder of a kind is added when its view is first inflated and is never removed. The
	 * list therefore covers every row view of that kind created so far, including ones currently
	 * being recycled, and the click listeners iterate it to collapse the other rows.
	 */
	private ArrayList<RowViewHolder> ttbHolders = new ArrayList<RowViewHolder>();
	private ArrayList<RowViewHolder> fundHolders = new ArrayList<RowViewHolder>();
	private ArrayList<RowViewHolder> notMoneyFundHolders = new ArrayList<RowViewHolder>();
	private ArrayList<RowViewHolder> regularFinanceHolders = new ArrayList<RowViewHolder>();
	private ArrayList<RowViewHolder> otherFinanceHolders = new ArrayList<RowViewHolder>();

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The item is read before the switch, and getItemViewType reads the same list, so both
		// refer to the same row.
		RowData item = (RowData) getItem(position);
		switch (getItemViewType(position)) {
		case 0: {// ttb持仓
			RowViewHolder holder = null;
			// A new layout is inflated only when there is no view to recycle. Android hands back
			// only views of the same view type, so the tag cast in the else branch finds the
			// holder stored here.
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.list_item_trade_position_ttb, null);
				holder = RowViewHolder.from(convertView);
				// The four extra layouts are the buttons of the bottom panel. Their ids
				// bottom0..bottom3 are what ttbClickListener dispatches on.
				holder.extraLayout1 = convertView.findViewById(R.id.bottom0_layout);
				holder.extraLayout2 = convertView.findViewById(R.id.bottom1_layout);
				holder.extraLayout3 = convertView.findViewById(R.id.bottom2_layout);
				holder.extraLayout4 = convertView.findViewById(R.id.bottom3_layout);
				convertView.setTag(holder);
				ttbHolders.add(holder);
			} else {
				holder = (RowViewHolder) convertView.getTag();
			}

			// Listeners and tags are set again on every bind because a recycled view may last have
			// shown another row. The tag is how a button knows which RowData it belongs to.
			holder.contentLayout.setOnClickListener(ttbClickListener);
			holder.extraLayout1.setOnClickListener(ttbClickListener);
			holder.extraLayout1.setTag(item);
			holder.extraLayout2.setOnClickListener(ttbClickListener);
			holder.extraLayout2.setTag(item);
			holder.extraLayout3.setOnClickListener(ttbClickListener);
			holder.extraLayout3.setTag(item);
			holder.extraLayout4.setOnClickListener(ttbClickListener);
			holder.extraLayout4.setTag(item);
			// A row position of 0 marks the first row of its group, and only that row shows the
			// group header.
			if (item.getPosition() == 0) {
				holder.titleLayout.setVisibility(View.VISIBLE);
				TradeUtils.highlightText(holder.titleTv, skinColor, "/");
			} else {
				holder.titleLayout.setVisibility(View.GONE);
			}

			// Every bind collapses the panel, so a recycled view does not bring along another
			// row's open panel.
			holder.bottomLayout.setVisibility(View.GONE);
			bindRowData(holder, item);
		}
			break;
		// This kind keeps no holder and has no expandable panel. The title is highlighted only
		// when the view is inflated, and a recycled view keeps that styling.
		case 1: {// ttb空数据
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.list_item_trade_position_ttb_null_data, null);
				TradeUtils.highlightText(((TextView) convertView.findViewById(R.id.title0_tv)), skinColor, "/");
			}
			final TextView ttbAdTv = (TextView) convertView.findViewById(R.id.ttb_ad_tv);
			final TextView ttbProfitTv = (TextView) convertView.findViewById(R.id.ttb_profit_tv);
			final TextView openTtbTv = (TextView) convertView.findViewById(R.id.open_ttb_tv);
			/*
			 * 0-未开通，1-已开通，其他-直接显示该文本
			 */
			String status = item.getSubtitle();
			// For "0" the profit line is hidden, and the button opens the opening page and sends
			// its own tracking event.
			if ("0".equals(status)) {
				ttbAdTv.setText("白天炒股，晚上自动赚钱");
				ttbProfitTv.setVisibility(View.GONE);
				openTtbTv.setText("立即开通");
				openTtbTv.setVisibility(View.VISIBLE);
				// A new listener object is created on every bind and replaces the one the recycled
				// view held.
				openTtbTv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						TradeJumpUtils.openPage(context,
								"/SchroederFund/Index_App");
						Tracking.newEvent("zjcc.new.lc.ttb.ljkt", v).send();
					}
				});
			} else if ("1".equals(status)) {
				ttbAdTv.setText("闲钱不闲置，收益赚不停");
				openTtbTv.setText("立即充值");
				openTtbTv.setVisibility(View.VISIBLE);
				openTtbTv.setOnClickListener(new View.OnClickListener() {


					@Override
					public void onClick(View v) {
						TradeJumpUtils.openPage(context,
								"/SchroederFund/Deposit_App");
						Tracking.newEvent("zjcc.new.lc.ttb.ljcz", v).send();
					}
				});
				// The profit shows only when the extra title is a decimal above zero. For example,
				// "1.25" is shown, while "0" or "-2" hides the line. Because of &&, parseDouble
				// runs only after isDecimal returned true.
				String profit = item.getExtraTitle();
				if (TradeUtils.isDecimal(profit) && Double.parseDouble(profit) > 0) {
					ttbProfitTv.setVisibility(View.VISIBLE);
					// The format receives a hash colour built from skin colour 21 and the profit
					// text. The result is rendered with Html.fromHtml so that colour markup takes
					// effect.
					String contentDesc = ResUtil.getFormattedString(R.string.trade_position_ttb_profit_format,
							TradeUtils.formatHashColor(ResUtil.getString(SkinManager.getSkinTheme().getId(R.color.em_skin_color_21))),
							profit);
					ttbProfitTv.setText(Html.fromHtml(contentDesc));
				} else {
					ttbProfitTv.setVisibility(View.GONE);
				}
			} else {
				ttbProfitTv.setVisibility(View.GONE);
				openTtbTv.setVisibility(View.GONE);
				ttbAdTv.setText(status);
			}

			// The status is stored on the button's tag, and no listener in this adapter reads it
			// back.
			openTtbTv.setTag(status);
		}
			break;
		// Same pattern as the case 0 rows, but with its own layout, holder list and listener.
		// These rows also toggle a title_line separator together with the header.
		case 2: {// 货币基金
			RowViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.list_item_trade_position_money_fund, null);
				holder = RowViewHolder.from(convertView);
				holder.extraLayout1 = convertView.findViewById(R.id.bottom0_layout);
				holder.extraLayout2 = convertView.findViewById(R.id.bottom1_layout);
				holder.extraLayout3 = convertView.findViewById(R.id.bottom2_layout);
				holder.extraLayout4 = convertView.findViewById(R.id.bottom3_layout);
				convertView.setTag(holder);
				fundHolders.add(holder);
			} else {
				holder = (RowViewHolder) convertView.getTag();
			}

			holder.contentLayout.setOnClickListener(fundClickListener);
			holder.extraLayout1.setOnClickListener(fundClickListener);
			holder.extraLayout1.setTag(item);
			holder.extraLayout2.setOnClickListener(fundClickListener);
			holder.extraLayout2.setTag(item);
			holder.extraLayout3.setOnClickListener(fundClickListener);
			holder.extraLayout3.setTag(item);
			holder.extraLayout4.setOnClickListener(fundClickListener);
			holder.extraLayout4.setTag(item);
			if (item.getPosition() == 0) {
				holder.titleLayout.setVisibility(View.VISIBLE);
				// title_line is not cached in the holder, so it is looked up with findViewById on
				// every bind.
				convertView.findViewById(R.id.title_line).setVisibility(View.VISIBLE);
				TradeUtils.highlightText(holder.titleTv, skinColor, "/");
			} else {
				holder.titleLayout.setVisibility(View.GONE);
				convertView.findViewById(R.id.title_line).setVisibility(View.GONE);
			}
			holder.bottomLayout.setVisibility(View.GONE);
			bindRowData(holder, item);
		}
			break;
		// Same structure as case 2, except that the holders go to notMoneyFundHolders and clicks
		// go to notMoneyFundClickListener.
		case 3: {// 非货币基金
			RowViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.list_item_trade_position_not_money_fund, null);
				holder = RowViewHolder.from(convertView);
				holder.extraLayout1 = convertView.findViewById(R.id.bottom0_layout);
				holder.extraLayout2 = convertView.findViewById(R.id.bottom1_layout);
				holder.extraLayout3 = convertView.findViewById(R.id.bottom2_layout);
				holder.extraLayout4 = convertView.findViewById(R.id.bottom3_layout);
				convertView.setTag(holder);
				notMoneyFundHolders.add(holder);
			} else {
				holder = (RowViewHolder) convertView.getTag();
			}

			holder.contentLayout.setOnClickListener(notMoneyFundClickListener);
			holder.extraLayout1.setOnClickListener(notMoneyFundClickListener);
			holder.extraLayout1.setTag(item);
			holder.extraLayout2.setOnClickListener(notMoneyFundClickListener);
			holder.extraLayout2.setTag(item);
			holder.extraLayout3.setOnClickListener(notMoneyFundClickListener);
			holder.extraLayout3.setTag(item);
			holder.extraLayout4.setOnClickListener(notMoneyFundClickListener);
			holder.extraLayout4.setTag(item);
			if (item.getPosition() == 0) {
				holder.titleLayout.setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.title_line).setVisibility(View.VISIBLE);
				TradeUtils.highlightText(holder.titleTv, skinColor, "/");
			} else {
				holder.titleLayout.setVisibility(View.GONE);
				convertView.findViewById(R.id.title_line).setVisibility(View.GONE);
			}
			holder.bottomLayout.setVisibility(View.GONE);
			bindRowData(holder, item);
		}
			break;
		// Only two bottom buttons are wired here. regularFinanceClickListener handles just bottom0
		// and bottom1.
		case 4: {// 定期理财
			RowViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.list_item_trade_position_regular_finance, null);
				holder = RowViewHolder.from(convertView);
				holder.extraLayout1 = convertView.findViewById(R.id.bottom0_layout);
				holder.extraLayout2 = convertView.findViewById(R.id.bottom1_layout);
				convertView.setTag(holder);
				regularFinanceHolders.add(holder);
			} else {
				holder = (RowViewHolder) convertView.getTag();
			}

			holder.contentLayout.setOnClickListener(regularFinanceClickListener);
			holder.extraLayout1.setOnClickListener(regularFinanceClickListener);
			holder.extraLayout1.setTag(item);
			holder.extraLayout2.setOnClickListener(regularFinanceClickListener);
			holder.extraLayout2.setTag(item);
			if (item.getPosition() == 0) {
				holder.titleLayout.setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.title_line).setVisibility(View.VISIBLE);
				TradeUtils.highlightText(holder.titleTv, skinColor, "/");
			} else {
				holder.titleLayout.setVisibility(View.GONE);
				convertView.findViewById(R.id.title_line).setVisibility(View.GONE);
			}
			holder.bottomLayout.setVisibility(View.GONE);
			bindRowData(holder, item);
		}
			break;
		// Same two-button structure as case 4, with its own layout, holder list and listener.
		case 5: {// 其他理财
			RowViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.list_item_trade_position_other_finance, null);
				holder = RowViewHolder.from(convertView);
				holder.extraLayout1 = convertView.findViewById(R.id.bottom0_layout);
				holder.extraLayout2 = convertView.findViewById(R.id.bottom1_layout);
				convertView.setTag(holder);
				otherFinanceHolders.add(holder);
			} else {
				holder = (RowViewHolder) convertView.getTag();
			}

			holder.contentLayout.setOnClickListener(otherFinanceClickListener);
			holder.extraLayout1.setOnClickListener(otherFinanceClickListener);
			holder.extraLayout1.setTag(item);
			holder.extraLayout2.setOnClickListener(otherFinanceClickListener);
			holder.extraLayout2.setTag(item);
			if (item.getPosition() == 0) {
				holder.titleLayout.setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.title_line).setVisibility(View.VISIBLE);
				TradeUtils.highlightText(holder.titleTv, skinColor, "/");
			} else {
				holder.titleLayout.setVisibility(View.GONE);
				convertView.findViewById(R.id.title_line).setVisibility(View.GONE);
			}
			holder.bottomLayout.setVisibility(View.GONE);
			bindRowData(holder, item);
		}
			break;

		// A static placeholder row. Nothing from the RowData is bound, and the break inside the
		// braces leaves the switch.
		case 6: {//股票空白
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.list_item_trade_position_stock_blank, null);
			}
			break;
		}
		default:
			return null;
		}
		return convertView;
	}

	/**
	 * Shared by every ttb row and dispatched on the clicked view's id. Content taps toggle panels,
	 * and button taps open fixed pages.
	 */
	private OnClickListener ttbClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.content_layout) {
				for (RowViewHolder holder : ttbHolders) {
					// The tapped row's panel flips and every other row of this kind collapses,
					// with rows matched by reference to contentLayout. Example: with row A open,
					// tapping B makes A GONE and B VISIBLE, and tapping B again makes B GONE.
					holder.bottomLayout.setVisibility(holder.contentLayout == v ? ((holder.bottomLayout.getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE) : View.GONE);
				}
			} else if (id == R.id.bottom0_layout) {
				// The tag check only confirms that bind attached a RowData. The ttb pages opened
				// here take nothing from the row itself.
				if (v.getTag() instanceof RowData) {
					TradeJumpUtils.openPage(context,
							"/SchroederFund/Deposit_App");
					Tracking.newEvent("zjcc.new.lc.ttb.cz", v).send();
				}
			} else if (id == R.id.bottom1_layout) {
				if (v.getTag() instanceof RowData) {
					TradeJumpUtils.openPage(context,
							"/SchroederFund/FundCash_App");
					Tracking.newEvent("zjcc.new.lc.ttb.qx",v).send();
				}
			} else if (id == R.id.bottom2_layout) {
				if (v.getTag() instanceof RowData) {
					TradeJumpUtils.openPage(context,
							"/SchroederFund/FundTransfer_App");
					Tracking.newEvent("zjcc.new.lc.ttb.hz",v).send();
				}
			} else if (id == R.id.bottom3_layout) {
				if (v.getTag() instanceof RowData) {
					TradeJumpUtils.openPage(context,
							"/SchroederFund/Index_App");
					Tracking.newEvent("zjcc.new.lc.ttb.xq",v).send();
				}
			}
		}
	};

	/**
	 * Button routes here take the fund code from the tagged row's getExtraFirst.
	 */
	private OnClickListener fundClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.content_layout) {
				for (RowViewHolder holder : fundHolders) {
					holder.bottomLayout.setVisibility(holder.contentLayout == v ? ((holder.bottomLayout.getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE) : View.GONE);
				}
			} else if (id == R.id.bottom0_layout) {
				Object tag0 = v.getTag();
				if (tag0 instanceof RowData) {
					Tracking.newEvent("zjcc.new.lc.hbjj.sg", v).send();
					// With an extra-first value of "123456", the route becomes
					// "/OpenFund/Buy_App?jjdm=123456&__emRnForwardId=finance".
					TradeJumpUtils.openPage(context,
							String.format("/OpenFund/Buy_App?jjdm=%1$s&__emRnForwardId=finance", ((RowData) tag0).getExtraFirst()));
				}
			} else if (id == R.id.bottom1_layout) {
				Object tag1 = v.getTag();
				if (tag1 instanceof RowData) {
					Tracking.newEvent("zjcc.new.lc.hbjj.sh", v).send();
					TradeJumpUtils.openPage(context,
							String.format("/OpenFund/Sale_App?jjdm=%1$s&__emRnForwardId=finance", ((RowData) tag1).getExtraFirst()));
				}
			} else if (id == R.id.bottom2_layout) {
				Object tag2 = v.getTag();
				if (tag2 instanceof RowData) {
					Tracking.newEvent("zjcc.new.lc.hbjj.xq", v).send();
					// The first argument is always "", so the route contains "subType=&fundCode="
					// followed by the row's code.
					TradeJumpUtils.openPage(context,
							String.format("/OpenFund/HoldDetail_App?type=7&subType=%1$s&fundCode=%2$s&__emRnForwardId=finance", "", ((RowData) tag2).getExtraFirst()));
				}
			} else if (id == R.id.bottom3_layout) {
				Object tag3 = v.getTag();
				if (tag3 instanceof RowData) {
					Tracking.newEvent("zjcc.new.lc.hbjj.hq", v).send();
					// Opens the quote page for a code made by concatenating the prefix
					// StockMarketUtil returns for 150 (with true) in front of the row's code. The
					// third argument is an empty string.
					TradeJumpUtils.openStockDetail(
							context,
							StockMarketUtil.getMarketPrefixById(150, true).concat(((RowData) tag3).getExtraFirst()),
							"");
				}
			}
		}
	};

	/**
	 * Same routes as fundClickListener for each button, but with its own tracking event names.
	 */
	private OnClickListener notMoneyFundClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.content_layout) {
				for (RowViewHolder holder : notMoneyFundHolders) {
					holder.bottomLayout.setVisibility(holder.contentLayout == v ? ((holder.bottomLayout.getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE) : View.GONE);
				}
			} else if (id == R.id.bottom0_layout) {
				Object tag0 = v.getTag();
				if (tag0 instanceof RowData) {
					Tracking.newEvent("zjcc.new.lc.fhbjj.sg", v).send();
					TradeJumpUtils.openPage(context,
							String.format("/OpenFund/Buy_App?jjdm=%1$s&__emRnForwardId=finance", ((RowData) tag0).getExtraFirst()));
				}
			} else if (id == R.id.bottom1_layout) {
				Object tag1 = v.getTag();
				if (tag1 instanceof RowData) {
					Tracking.newEvent("zjcc.new.lc.fhbjj.sh", v).send();
					TradeJumpUtils.openPage(context,
							String.format("/OpenFund/Sale_App?jjdm=%1$s&__emRnForwardId=finance", ((RowData) tag1).getExtraFirst()));
				}
			} else if (id == R.id.bottom2_layout) {
				Object tag2 = v.getTag();
				if (tag2 instanceof RowData) {
					Tracking.newEvent("zjcc.new.lc.fhbjj.xq", v).send();
					TradeJumpUtils.openPage(context,
							String.format("/OpenFund/HoldDetail_App?type=7&subType=%1$s&fundCode=%2$s&__emRnForwardId=finance", "", ((RowData) tag2).getExtraFirst()));
				}
			} else if (id == R.id.bottom3_layout) {
				Object tag3 = v.getTag();
				if (tag3 instanceof RowData) {
					Tracking.newEvent("zjcc.new.lc.fhbjj.hq", v).send();
					TradeJumpUtils.openStockDetail(
							context,
							StockMarketUtil.getMarketPrefixById(150, true).concat(((RowData) tag3).getExtraFirst()),
							"");
				}
			}
		}
	};


	/**
	 * Button bottom0 opens a fixed route that takes no row data. Button bottom1 chooses its route
	 * from the row's subtitle.
	 */
	private OnClickListener regularFinanceClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.content_layout) {
				for (RowViewHolder holder : regularFinanceHolders) {
					holder.bottomLayout.setVisibility(holder.contentLayout == v ? ((holder.bottomLayout.getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE) : View.GONE);
				}
			} else if (id == R.id.bottom0_layout) {
				Object tag0 = v.getTag();
				if (tag0 instanceof RowData) {
					Tracking.newEvent("zjcc.new.lc.dq.qx", v).send();
					TradeJumpUtils.openPage(context,
							String.format("/OTC/Expiredate_App?__emRnForwardId=finance"));
				}
			} else if (id == R.id.bottom1_layout) {
				Object tag1 = v.getTag();
				if (tag1 instanceof RowData) {
					Tracking.newEvent("zjcc.new.lc.dq.xq", v).send();
					final RowData rowData = (RowData) tag1;
					String subTitle = rowData.getSubtitle();

					// A "BJHG" subtitle goes to CustomURL.handle with a deep link. Stkcode comes
					// from extra-first, Orderdate and Matchdate both come from getExtraNote, and
					// Matchcode comes from getExtraText.
					if("BJHG".equals(subTitle)){
						CustomURL.handle(String.format(
                                "dfcft://emrn?id=finance&page=HoldDetailBJHG&Stkcode=%1$s&Orderdate=%2$s&Matchdate=%3$s&Matchcode=%4$s",
                                rowData.getExtraFirst(),
                                rowData.getExtraNote(),
                                rowData.getExtraNote(),
                                rowData.getExtraText()));
					}else {
						// Any other subtitle is passed on as subType, with extra-first as cpdm.
						// For example, subtitle "X" and code "123456" give
						// "/OTC/HoldDetail_App?type=E&subType=X&cpdm=123456&__emRnForwardId=finance".
						TradeJumpUtils.openPage(context,
								String.format("/OTC/HoldDetail_App?type=E&subType=%1$s&cpdm=%2$s&__emRnForwardId=finance", rowData.getSubtitle(), rowData.getExtraFirst()));
					}

				}
			}
		}
	};

	/**
	 * For these rows, bottom0 does nothing beyond the tag check, and bottom1 opens a fixed route
	 * that takes no row data.
	 */
	private OnClickListener otherFinanceClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.content_layout) {
				for (RowViewHolder holder : otherFinanceHolders) {
					holder.bottomLayout.setVisibility(holder.contentLayout == v ? ((holder.bottomLayout.getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE) : View.GONE);
				}
			} else if (id == R.id.bottom0_layout) {
				Object tag0 = v.getTag();
				if (tag0 instanceof RowData) {
					// 暂无操作
				}
			} else if (id == R.id.bottom1_layout) {
				Object tag1 = v.getTag();
				if (tag1 instanceof RowData) {
					Tracking.newEvent("zjcc.new.lc.qt.cx", v).send();
					TradeJumpUtils.openPage(context,
							String.format("/OTC/Assets_App?__emRnForwardId=finance"));
				}
			}
		}
	};

	/**
	 * 绑定数据
	 * 
	 * @param holder
	 *            ViewHolder
	 * @param object
	 *            RowData
	 */
	private void bindRowData(RowViewHolder holder, RowData object) {
		// Fills the four columns from the matching RowData getters. Each column has a first and a
		// second text view with their own text and colour.
		ListItemView.setRowData(holder.column0FirstTv, object.getColumn0FirstText(), holder.column0SecondTv, object.getColumn0SecondText(),
				object.getColumn0FirstColor(), object.getColumn0SecondColor());
		ListItemView.setRowData(holder.column1FirstTv, object.getColumn1FirstText(), holder.column1SecondTv, object.getColumn1SecondText(),
				object.getColumn1FirstColor(), object.getColumn1SecondColor());
		ListItemView.setRowData(holder.column2FirstTv, object.getColumn2FirstText(), holder.column2SecondTv, object.getColumn2SecondText(),
				object.getColumn2FirstColor(), object.getColumn2SecondColor());
		ListItemView.setRowData(holder.column3FirstTv, object.getColumn3FirstText(), holder.column3SecondTv, object.getColumn3SecondText(),
				object.getColumn3FirstColor(), object.getColumn3SecondColor());
	}
}

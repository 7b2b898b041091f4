/*
 * Lists margin-account repayment items in three layouts, chosen by each item's type field, and
 * forwards repay taps to an OnRepayClickListener. getViewTypeCount and getItemViewType make the
 * list recycle rows only within the same type, so each switch branch can cast the recycled tag to
 * its own holder class. Type 2 rows show totals plus a help icon that opens a message dialog.
 * Types 0 and 1 show a per-security row with name, code and due date.
 */
package com.elveza.android.trade.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.util.DialogUtils;
import com.elveza.service.trade.bean.credit.CreditCashRepayHy;

import java.util.List;

public class CreditCashRepayAdapter extends BaseAdapter {
	/**
	 * Kept as the reference passed to the constructor, so changes made to that list show on the
	 * next refresh.
	 */
	private List<CreditCashRepayHy> items;
	private Activity activity;

	/**
	 * The click handlers read this field when they fire, so setting or replacing the listener also
	 * works for rows already bound.
	 */
	public void setListener(OnRepayClickListener listener) { this.listener = listener; }

	private OnRepayClickListener listener;

	public interface OnRepayClickListener {
		void onRepayClick(CreditCashRepayHy item);
	}

	public CreditCashRepayAdapter(List<CreditCashRepayHy> items,
								  Activity activity) {
		this.items = items;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every value getItemViewType returns. Item types are expected to be 0, 1 or 2,
		// which matches the three switch cases in getView.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// Returns the item's own type field unchanged. The list uses it both to choose the branch
		// in getView and to decide which recycled rows may be handed back.
		return items.get(position).type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater;
		RzrqViewHolder rzrqViewHolder = null;
		RzViewHolder rzViewHolder = null;
		RqViewHolder rqViewHolder = null;

		final CreditCashRepayHy item = items.get(position);
		int type = getItemViewType(position);

		// A type other than 0, 1 or 2 matches no case, and convertView is returned as it came in.
		switch (type) {
			// 融资融券
			case 2:
				if (convertView == null) {
					inflater = LayoutInflater.from(activity);
					convertView = inflater.inflate(R.layout.fragment_credit_cash_repay_hy_adapter_rzrq, null, false);

					// The holder is set as the tag before its fields are filled. This works
					// because the tag refers to the same object the fields are then assigned on.
					rzrqViewHolder = new RzrqViewHolder();

					convertView.setTag(rzrqViewHolder);

					rzrqViewHolder.questionIcon = (ImageView) convertView.findViewById(R.id.wenhao_iv);
					rzrqViewHolder.repayButton = (TextView) convertView.findViewById(R.id.repay_tv);
					rzrqViewHolder.financingAmountText = (TextView) convertView.findViewById(R.id.rzje_tv);
					rzrqViewHolder.unpaidTotalText = (TextView) convertView.findViewById(R.id.whze_tv);
					rzrqViewHolder.financingVolumeText = (TextView) convertView.findViewById(R.id.rzsl_tv);
					rzrqViewHolder.unpaidPrincipalText = (TextView) convertView.findViewById(R.id.whbj_tv);
					rzrqViewHolder.shortVolumeText = (TextView) convertView.findViewById(R.id.rqsl_tv);
					rzrqViewHolder.unpaidInterestText = (TextView) convertView.findViewById(R.id.whxf_tv);
				} else {
					rzrqViewHolder = (RzrqViewHolder) convertView.getTag();
				}

				// Amounts and volumes are shown as the raw strings from the item, with no
				// rounding.
				rzrqViewHolder.financingAmountText.setText(item.rzje);
				rzrqViewHolder.unpaidTotalText.setText(item.whze);
				rzrqViewHolder.financingVolumeText.setText(item.rzsl);
				rzrqViewHolder.unpaidPrincipalText.setText(item.whbj);
				rzrqViewHolder.shortVolumeText.setText(item.rqsl);
				rzrqViewHolder.unpaidInterestText.setText(item.whxf);

				// The help icon opens a dialog built from the title and tips string resources,
				// with a single button whose handler does nothing more.
				rzrqViewHolder.questionIcon.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String title = activity.getResources().getString(R.string.trade_dailog_title);
						String tips = activity.getResources().getString(R.string.credit_total_hy_tips);

						DialogUtils.createMessageDialog(activity, title, tips, "确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						}).show();
					}
				});

				// Re-setting this on each bind makes a recycled row hand its current item, not an
				// earlier one, to the listener.
				rzrqViewHolder.repayButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						if (listener != null) {
							listener.onRepayClick(item);
						}
					}
				});
				break;
			// 融资
			case 0:
				if (convertView == null) {
					inflater = LayoutInflater.from(activity);
					convertView = inflater.inflate(R.layout.fragment_credit_cash_repay_hy_adapter_rz, null, false);

					rzViewHolder = new RzViewHolder();

					convertView.setTag(rzViewHolder);

					rzViewHolder.nameText = (TextView) convertView.findViewById(R.id.name_tv);
					rzViewHolder.codeText = (TextView) convertView.findViewById(R.id.code_tv);
					rzViewHolder.repayButton = (TextView) convertView.findViewById(R.id.repay_tv);
					rzViewHolder.dueDateText = (TextView) convertView.findViewById(R.id.dqrq_tv);
					rzViewHolder.unpaidTotalText = (TextView) convertView.findViewById(R.id.whze_tv);
					rzViewHolder.financingAmountText = (TextView) convertView.findViewById(R.id.rzje_tv);
					rzViewHolder.unpaidPrincipalText = (TextView) convertView.findViewById(R.id.whbj_tv);
					rzViewHolder.financingVolumeText = (TextView) convertView.findViewById(R.id.rzsl_tv);
					rzViewHolder.unpaidInterestText = (TextView) convertView.findViewById(R.id.whxf_tv);
				} else {
					rzViewHolder = (RzViewHolder) convertView.getTag();
				}

				rzViewHolder.nameText.setText(item.name);
				rzViewHolder.codeText.setText(item.code);
				// Due dates go through TradeUtils.normalizeDate, while the amount fields are shown
				// as stored.
				rzViewHolder.dueDateText.setText(TradeUtils.normalizeDate(item.dqrq));
				rzViewHolder.unpaidTotalText.setText(item.whze);
				rzViewHolder.financingAmountText.setText(item.rzje);
				rzViewHolder.unpaidPrincipalText.setText(item.whbj);
				rzViewHolder.financingVolumeText.setText(item.rzsl);
				rzViewHolder.unpaidInterestText.setText(item.whxf);

				rzViewHolder.repayButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						if (listener != null) {
							listener.onRepayClick(item);
						}
					}
				});
				break;
			// 融券
			case 1:
				if (convertView == null) {
					inflater = LayoutInflater.from(activity);
					convertView = inflater.inflate(R.layout.fragment_credit_cash_repay_hy_adapter_rq, null, false);

					rqViewHolder = new RqViewHolder();
					convertView.setTag(rqViewHolder);

					rqViewHolder.nameText = (TextView) convertView.findViewById(R.id.name_tv);
					rqViewHolder.codeText = (TextView) convertView.findViewById(R.id.code_tv);
					rqViewHolder.repayButton = (TextView) convertView.findViewById(R.id.repay_tv);
					// The repay button is made visible only when the row is first inflated.
					// Recycled rows keep that state because nothing in this adapter hides it.
					rqViewHolder.repayButton.setVisibility(View.VISIBLE);
					rqViewHolder.dueDateText = (TextView) convertView.findViewById(R.id.dqrq_tv);
					rqViewHolder.interestText = (TextView) convertView.findViewById(R.id.whxf_tv);
					rqViewHolder.shortVolumeText = (TextView) convertView.findViewById(R.id.rqsl_tv);
				} else {
					rqViewHolder = (RqViewHolder) convertView.getTag();
				}

				rqViewHolder.nameText.setText(item.name);
				rqViewHolder.codeText.setText(item.code);
				// Type 1 rows bind only name, code, due date, volume and the whxf field. Here whxf
				// goes into interestText, while type 0 puts the same field into
				// unpaidInterestText.
				rqViewHolder.dueDateText.setText(TradeUtils.normalizeDate(item.dqrq));
				rqViewHolder.shortVolumeText.setText(item.rqsl);
				rqViewHolder.interestText.setText(item.whxf);

				rqViewHolder.repayButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						if (listener != null) {
							listener.onRepayClick(item);
						}
					}
				});
				break;
		}
		return convertView;
	}

	/**
	 * Holder for type 2 rows. Each holder class matches exactly one layout, so a tag is only ever
	 * cast back within its own branch.
	 */
	public class RzrqViewHolder {
		public ImageView questionIcon;
		public TextView repayButton;
		public TextView financingAmountText;
		public TextView unpaidTotalText;
		public TextView financingVolumeText;
		public TextView unpaidPrincipalText;
		public TextView shortVolumeText;
		public TextView unpaidInterestText;
	}

	public class RzViewHolder {
		public TextView nameText;
		public TextView codeText;
		public TextView repayButton;
		public TextView dueDateText;
		public TextView unpaidTotalText;
		public TextView financingAmountText;
		public TextView unpaidPrincipalText;
		public TextView financingVolumeText;
		public TextView unpaidInterestText;
	}

	public class RqViewHolder {
		public TextView nameText;
		public TextView codeText;
		public TextView repayButton;
		public TextView dueDateText;
		public TextView interestText;
		public TextView shortVolumeText;
	}

}

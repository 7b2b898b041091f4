/*
 * Shows credit repayment rows in a single layout and reports taps to an OnRepayClickListener with
 * the row's item. The item list is kept as passed in. getView binds name, code, normalized due
 * date, two volume fields and the interest field, and hides the bottom divider on the last row.
 * Taps on either the repay button or the whole row both report the same item.
 */
package com.elveza.android.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.service.trade.bean.credit.CreditCashRepayHy;

import java.util.List;

public class CreditStockRepayAdapter extends BaseAdapter {
	private List<CreditCashRepayHy> items;
	private Context context;

	public void setListener(OnRepayClickListener listener) { this.listener = listener; }

	private OnRepayClickListener listener;

	public interface OnRepayClickListener {
		void onRepayClick(CreditCashRepayHy item);
	}

	public CreditStockRepayAdapter(List<CreditCashRepayHy> items, Context context) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null, so the bound item cannot be fetched through getItem.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder2 rqViewHolder = null;

		final CreditCashRepayHy item = items.get(position);

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_credit_stock_repay_hy_adapter_rq, null, false);

			rqViewHolder = new ViewHolder2();

			convertView.setTag(rqViewHolder);

			rqViewHolder.nameText = (TextView) convertView.findViewById(R.id.name_tv);
			rqViewHolder.codeText = (TextView) convertView.findViewById(R.id.code_tv);
			rqViewHolder.repayButton = (TextView) convertView.findViewById(R.id.repay_tv);
			rqViewHolder.dueDateText = (TextView) convertView.findViewById(R.id.dqrq_tv);
			rqViewHolder.interestText = (TextView) convertView.findViewById(R.id.whxf_tv);
			rqViewHolder.shortVolumeText = (TextView) convertView.findViewById(R.id.rqsl_tv);
			rqViewHolder.unreturnedVolumeText = (TextView) convertView.findViewById(R.id.whsl_tv);
			rqViewHolder.bottomDivider = convertView.findViewById(R.id.bottom_layout);
			// This section is switched on once, at inflation. Nothing in the adapter hides it
			// again, so recycled rows keep it visible.
			convertView.findViewById(R.id.whsl_layout).setVisibility(View.VISIBLE);
		} else {
			rqViewHolder = (ViewHolder2) convertView.getTag();
		}

		// Both branches are needed because a view that was last may be recycled into a higher row.
		// For example, with 5 items only position 4 loses the divider.
		if (position == getCount() - 1) {
			rqViewHolder.bottomDivider.setVisibility(View.GONE);
		} else {
			rqViewHolder.bottomDivider.setVisibility(View.VISIBLE);
		}

		rqViewHolder.nameText.setText(item.name);
		rqViewHolder.codeText.setText(item.code);
		rqViewHolder.dueDateText.setText(TradeUtils.normalizeDate(item.dqrq));
		rqViewHolder.shortVolumeText.setText(item.rqsl);
		rqViewHolder.interestText.setText(item.whxf);
		rqViewHolder.unreturnedVolumeText.setText(item.yhzqsl);

		// The button and the whole row call the listener with the same item, so a tap anywhere on
		// the row reports it. Both handlers are set again on every bind so that recycled rows
		// report their current item.
		rqViewHolder.repayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onRepayClick(item);
				}
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onRepayClick(item);
				}
			}
		});

		return convertView;
	}

	static class ViewHolder2 {
		TextView nameText;
		TextView codeText;
		TextView repayButton;
		TextView dueDateText;
		TextView interestText;
		TextView shortVolumeText;
		TextView unreturnedVolumeText;
		View bottomDivider;
	}

}

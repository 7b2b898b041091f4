/*
 * Shows one day's bank-transfer entries as a list, one row per BankDayAccount, and reports row
 * taps through OnAccountClickListener. Callers fill the backing list with addAccounts and empty it
 * with clear, and both call notifyDataSetChanged so the list redraws. getView reuses rows through
 * a ViewHolder2 kept as the view tag. It then picks the row's icon, the sign of the amount and
 * whether the fail label shows from the account's fields.
 */
package com.elveza.android.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.service.trade.bean.BankDayAccount;

import java.util.ArrayList;
import java.util.List;

public class BankDayTurnoverAdapter extends BaseAdapter {

    private Context context;
    /**
     * Optional. Clicks are dropped while it is null, and it can be replaced at any time because
     * the row click handler reads this field when the click happens, not when the row was bound.
     */
    private OnAccountClickListener listener;

    /**
     * Created empty in the constructor and only appended to or cleared, so positions follow
     * insertion order across calls to addAccounts.
     */
    private List<BankDayAccount> accounts;

    public interface OnAccountClickListener {
        void onAccountClick(BankDayAccount account);
    }

    public void setListener(OnAccountClickListener listener) {
        this.listener = listener;
    }

    public BankDayTurnoverAdapter(Context context) {
        this.accounts = new ArrayList<BankDayAccount>();
        this.context = context;
    }

    public void addAccounts(List<BankDayAccount> accounts) {
        // A null argument is ignored and no refresh happens, so passing null leaves both the list
        // and the screen unchanged.
        if (this.accounts != null && accounts != null) {
            this.accounts.addAll(accounts);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        if (this.accounts != null) {
            this.accounts.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return accounts == null ? 0 : accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return getAccount(position);
    }

    /**
     * No bounds check is done here, so a position outside 0..getCount()-1 throws from List.get.
     */
    public BankDayAccount getAccount(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever entries are cleared and added
        // again.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder2 holder;
        // A recycled row already carries its holder as its tag, so findViewById runs only when a
        // row is first inflated.
        if (convertView == null) {
            holder = new ViewHolder2();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_bank_day_turnover, null, false);
            holder.typeIcon = (ImageView) convertView.findViewById(R.id.iv_transfer_type);
            holder.typeText = (TextView) convertView.findViewById(R.id.tv_transfer_type);
            holder.bankText = (TextView) convertView.findViewById(R.id.tv_bank_depository);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            holder.amountText = (TextView) convertView.findViewById(R.id.tv_amount);
            holder.failText = (TextView) convertView.findViewById(R.id.tv_fail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }

        final BankDayAccount account = accounts.get(position);
        // Only an exact match with this literal picks the inbound icon. Any other value, null
        // included, gets the outbound icon.
        if ("银行转证券".equals(account.getYwmc())) {
            holder.typeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_bank_transfer_into));
        } else {
            holder.typeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_bank_transfer_out));
        }
        holder.typeText.setText(account.getYwmc());
        holder.bankText.setText(account.getYhmc());
        holder.timeText.setText(TradeUtils.formatTimeString(account.getZzsj()));
        // The amount is rounded to two decimals first, and the plus sign is decided on that
        // rounded text. For example, a rounded 100.50 parses as positive and shows +100.50, while
        // -20.00 or 0.00 is shown unchanged.
        String amount = DecimalMath.roundScale(account.getZzje(), 2);
        double d = 0;
        try {
            d = Double.parseDouble(amount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (d > 0) {
            holder.amountText.setText("+" + amount);
        } else {
            holder.amountText.setText(amount);
        }
        String jyzt = account.getJyzt();
        // Only these two status codes hide the fail label. Every other value, null included, shows
        // getJyztsm(). The visible branch must reset visibility because a recycled row may have
        // been hidden before.
        if ("2".equals(jyzt) || "7".equals(jyzt)) {
            holder.failText.setVisibility(View.GONE);
        } else {
            holder.failText.setVisibility(View.VISIBLE);
            holder.failText.setText(account.getJyztsm());
        }

        // A new listener is set on every bind, so a recycled row reports the account now at this
        // position rather than the one it first showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAccountClick(account);
                }
            }
        });

        return convertView;
    }

    static class ViewHolder2 {
        public ImageView typeIcon;
        public TextView typeText;
        public TextView bankText;
        public TextView timeText;
        public TextView amountText;
        public TextView failText;
    }

}

/*
 * Shows a list of bank accounts, with one row per Bank giving the bank's icon and name, and
 * highlights the row at the position passed to the constructor. getCount reports zero for a null
 * list, but getItem and getView index the list directly, so they rely on the list view asking only
 * for positions below that count. Rows are recycled through a holder stored as the view's tag. The
 * full-width, 50 dp row size is therefore applied only when a row is first inflated.
 */
package com.elveza.android.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.util.BankHelper;
import com.elveza.android.util.DensityUtil;
import com.elveza.service.trade.bean.Bank;

import java.util.List;

/**
 * 银行列表适配器
 */
public class BankListAdapter extends BaseAdapter {

    private Context context;
    private List<Bank> banks;
    private int selectedPosition = -1;

    public BankListAdapter(Context context, List<Bank> banks, int selectedPosition) {
        this.context = context;
        this.banks = banks;
        // Passing -1, or any index outside the list, leaves every row in the default black text
        // colour.
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return banks != null ? banks.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return banks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BankListAdapter.BankViewHolder holder;
        View view;
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_item_bank_list, null);
            holder = new BankListAdapter.BankViewHolder();
            holder.nameView = (TextView) view.findViewById(R.id.tv_bank_name);
            holder.iconView = (ImageView) view.findViewById(R.id.iv_bank_icon);

            // The row width is the default display's full width in pixels, not the width of the
            // parent view.
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            view.setLayoutParams(new AbsListView.LayoutParams(width, DensityUtil.dpToPx(context, 50.0f)));
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (BankListAdapter.BankViewHolder) convertView.getTag();
        }

        holder.iconView.setImageResource(BankHelper.getBankIconResId(banks.get(position).getSfcgyhdm()));
        // The account-type suffix is added only when more than one bank is listed, so two accounts
        // render as "name(type)" while a lone account shows just its name.
        if (banks.size() > 1) {
            holder.nameView.setText(banks.get(position).getYhmc() + "(" + BankHelper.getAccountTypeName(banks.get(position)) + ")");
        } else {
            holder.nameView.setText(banks.get(position).getYhmc());
        }

        // The colour is set on every bind because a recycled row otherwise keeps the highlight
        // colour from the position it last showed.
        if (selectedPosition == position) {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.general_blue));
        } else {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.important_black));
        }

        return view;
    }

    class BankViewHolder {
        TextView nameView;
        ImageView iconView;
    }
}

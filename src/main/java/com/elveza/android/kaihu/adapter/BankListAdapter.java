/*
 * Shows a list of banks in a RecyclerView, one row per Bank with an icon loaded from the bank's
 * image URL and the bank's name. Row taps go to an optional OnBankClickListener along with the
 * position and the Bank. The adapter holds the list passed to its constructor, and a null list
 * shows no rows.
 */
package com.elveza.android.kaihu.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.kaihu.R;
import com.elveza.android.util.ImageUtil;
import com.elveza.server.kaihu.bean.Bank;

import java.util.ArrayList;

public class BankListAdapter extends RecyclerView.Adapter<BankListAdapter.BankViewHolder> {

    private Context context;
    private ArrayList<Bank> banks;

    static class BankViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView bankName;
        View divider;

        BankViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.item_bank_icon);
            bankName = (TextView) view.findViewById(R.id.item_bank_name);
            divider = view.findViewById(R.id.item_bank_divider);
        }
    }

    public BankListAdapter(Context context, ArrayList<Bank> banks) {
        this.context = context;
        this.banks = banks;
    }

    /**
     * This listener is optional, and taps are ignored while it is null.
     */
    private OnBankClickListener listener;
    public  void setListener(OnBankClickListener listener){
        this.listener = listener;
    }
    @NonNull
    @Override
    public BankViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_item_bank_list, parent, false);
        return new BankViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final BankViewHolder holder, final int position) {
        // Binding stops early for a null list or a null Bank entry.
        if(banks == null){
            return;
        }
        final Bank bank = banks.get(position);
        if(bank == null){
            return;
        }
        // bank_gd is the placeholder drawable given to the image loader.
        ImageUtil.loadImageWithPlaceholder(bank.getImgUrl(), holder.icon, R.drawable.bank_gd);
        holder.bankName.setText(bank.getBankName());
        // The divider is hidden only on the last row. With 5 banks, position 4 gives 4 + 1 == 5
        // and hides it, while positions 0 to 3 show it.
        if ((position + 1) == getItemCount()) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        // The click handler captures position and bank as they were at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onBankClick(position,bank);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return null == banks ? 0 : banks.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }


    public interface OnBankClickListener{
        void onBankClick(int position,Bank bank);
    }
}

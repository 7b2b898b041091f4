/*
 * Lists OptionsContractItem entries by their OPT_NAME in a popup list, with a header shown only
 * above the first row. Views are inflated once per recycled row and cached in a ContractViewHolder
 * stored as the tag, and getItem and getItemId expose the element and its position.
 */
package com.elveza.android.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.socket.protocol.tp30062.dto.OptionsContractItem;

import java.util.List;

public class OptionsContractPopupAdapter extends BaseAdapter {

    private Context context;
    private List<OptionsContractItem> contracts;

    public class ContractViewHolder {
        public TextView nameText;
        public RelativeLayout headLayout;
    }

    public OptionsContractPopupAdapter(Context context, List<OptionsContractItem> contracts) {
        this.context = context;
        this.contracts = contracts;
    }

    @Override
    public int getCount() {
        // The list must be non-null, since size is called on it directly.
        return contracts.size();
    }

    @Override
    public Object getItem(int position) {
        return contracts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContractViewHolder holder;
        if (convertView == null) {
            holder = new ContractViewHolder();
            // Inflated without a parent root, so the layout params of the item XML root are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.options_contract_popupwindow, null);
            holder.nameText = (TextView)convertView.findViewById(R.id.options_contract_name);
            holder.headLayout = (RelativeLayout)convertView.findViewById(R.id.contract_list_head);
            convertView.setTag(holder);
        } else {
            holder = (ContractViewHolder)convertView.getTag();
        }
        holder.nameText.setText(contracts.get(position).OPT_NAME);
        // The else branch resets the header on a recycled view that previously showed row 0.
        if (position == 0) {
            holder.headLayout.setVisibility(View.VISIBLE);
        } else {
            holder.headLayout.setVisibility(View.GONE);
        }
        return convertView;
    }
}

package com.elveza.android.tel_to_security.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.trade.R;

/**
 * The saved branches of the broker config screen, one row each (券商名 + 营业部名) with a
 * delete button that asks the screen to confirm the removal.
 */
class BranchAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final BrokerConfigActivity activity;

    BranchAdapter(Context context, BrokerConfigActivity activity) {
        this.inflater = LayoutInflater.from(context);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.branchNames.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.branchNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.broker_config_item, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.branch_name);
        name.setText(activity.branchNames.get(position));
        convertView.findViewById(R.id.branch_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.confirmDelete(position);
            }
        });
        return convertView;
    }
}

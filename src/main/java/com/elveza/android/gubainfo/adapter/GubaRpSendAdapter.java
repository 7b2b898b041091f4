/*
 * Turns the user's own sent red packets into RecyclerView rows. Each row shows the full type name,
 * a description message, the amount sent and the send time. setData replaces the list and redraws
 * all rows. Tapping a row opens the packet's detail page. The sender identity passed there comes
 * from the logged-in account, not from the list entry.
 */
package com.elveza.android.gubainfo.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.content.R;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.gubainfo.network.bean.GubaSendRedPacketInfo;
import com.elveza.android.gubainfo.util.StartActivityUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * @description: 发出的红包列表适配器
 */
public class GubaRpSendAdapter extends RecyclerView.Adapter<GubaRpSendAdapter.ViewHolder> {

    /**
     * Starts empty, so the list shows no rows before setData. A null list passed to setData would
     * make getItemCount fail on size().
     */
    private List<GubaSendRedPacketInfo.SendRpList> data = new ArrayList<>();
    /**
     * Formats the amount with two decimals, such as 12 becoming "12.00", before "元" is appended.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");

    public void setData(List<GubaSendRedPacketInfo.SendRpList> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_red_packet_send_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GubaRpSendAdapter.ViewHolder holder, int position) {
        // A null entry returns early and leaves the holder's views unchanged.
        final GubaSendRedPacketInfo.SendRpList list = data.get(position);
        if (list == null) {
            return;
        }
        // Types 1 to 3 map to their full names. Any other type leaves the previously bound text in
        // place.
        if (list.redPacketType == 1) {
            holder.mTvTypeName.setText("等额红包");
        } else if (list.redPacketType == 2) {
            holder.mTvTypeName.setText("拼手气红包");
        } else if (list.redPacketType == 3) {
            holder.mTvTypeName.setText("签运红包");
        }
        holder.mTvRpState.setText(list.descripMsg);

        holder.mTvSendRpMoney.setText(decimalFormat.format(list.sendAmount) + "元");
        // The send time is shown in the view looked up from R.id.state.
        holder.mTvSendRpState.setText(DataFormatter.formatPublishTime(list.sendTime));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sender UID and nickname are read from AccountManager.accountInfo when the
                // tap happens, not when the row is bound.
                StartActivityUtils.startRedPacketDetail(v.getContext(), list.redPacketID, AccountManager.accountInfo.getUID(), AccountManager.accountInfo.getNickName(), false);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * The field names do not match the layout ids: mTvTypeName comes from R.id.name and mTvRpState
     * from R.id.dest.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvTypeName;       // 红包类型
        private TextView mTvSendRpState;    // 红包发送时间
        private TextView mTvSendRpMoney;    // 红包金额
        private TextView mTvRpState;        // 红包发送到哪里

        public ViewHolder(View itemView) {
            super(itemView);
            mTvTypeName = itemView.findViewById(R.id.name);
            mTvSendRpState = itemView.findViewById(R.id.state);
            mTvSendRpMoney = itemView.findViewById(R.id.money);
            mTvRpState = itemView.findViewById(R.id.dest);
        }
    }
}

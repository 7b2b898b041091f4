/*
 * Turns a list of received red packets into RecyclerView rows. Each row shows the sender's
 * nickname, a one-character type label, the grabbed amount and the grab time. setData swaps in a
 * new list and redraws every row. onBindViewHolder reads the entry at its position and gives the
 * row a click that opens that packet's detail page with the sender's UID and nickname.
 */
package com.elveza.android.gubainfo.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.gubainfo.network.bean.GubaReceiveRedPacketInfo;
import com.elveza.android.gubainfo.util.StartActivityUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * @description: 收到的红包列表适配器
 */
public class GubaRpReceiveAdapter extends RecyclerView.Adapter<GubaRpReceiveAdapter.ViewHolder> {

    /**
     * Starts as an empty list, so getItemCount returns 0 until setData is called. Callers must
     * pass a non-null list, because getItemCount calls size() on it.
     */
    private List<GubaReceiveRedPacketInfo.ReceiveRpList> data = new ArrayList<>();
    /**
     * Always prints two decimals before "元" is appended. For example, 5 gives "5.00" and 1.5 gives
     * "1.50".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");

    public void setData(List<GubaReceiveRedPacketInfo.ReceiveRpList> data) {
        // Keeps the caller's list reference. notifyDataSetChanged then rebinds every visible row.
        this.data = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_red_packet_receive_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GubaRpReceiveAdapter.ViewHolder holder, int position) {
        final GubaReceiveRedPacketInfo.ReceiveRpList list = data.get(position);
        // A null entry is skipped, and nothing in the holder is updated for that row.
        if (list == null) {
            return;
        }
        holder.mTvOriginal.setText(list.nickName);

        // Only codes 1, 2 and 3 get a label. Any other code leaves the type view as it was on the
        // holder's previous bind.
        if (list.redPacketType == 1) {
            holder.mTvType.setText("等");
        } else if (list.redPacketType == 2) {
            holder.mTvType.setText("拼");
        } else if (list.redPacketType == 3) {
            holder.mTvType.setText("签");
        }

        holder.mTvGetRpMoney.setText(decimalFormat.format(list.grabAmount) + "元");
        holder.mTvGetRpTime.setText(DataFormatter.formatPublishTime(list.grabTime));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures this row's entry, so a tap opens the detail for the packet
                // that was bound here.
                StartActivityUtils.startRedPacketDetail(v.getContext(), list.redPacketID, list.fromUID, list.nickName, false);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * Looks up the row's text views once at creation so each bind can reuse them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvOriginal;
        private TextView mTvType;
        private TextView mTvGetRpMoney;
        private TextView mTvGetRpTime;
        private TextView mTvDestination;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvOriginal = itemView.findViewById(R.id.name);
            mTvType = itemView.findViewById(R.id.type);
            mTvGetRpTime = itemView.findViewById(R.id.time);
            mTvGetRpMoney = itemView.findViewById(R.id.money);
            mTvDestination = itemView.findViewById(R.id.dest);
        }
    }
}

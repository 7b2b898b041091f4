package com.elveza.android.message.messagecenetr.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.message.messagecenetr.contents.cons.MessageConst;
import com.elveza.android.message.messagecenetr.contents.factory.MessageSourceFactory;
import com.elveza.android.trade.R;
import com.elveza.android.ui.UISwitch;
import com.elveza.service.trade.bean.MessageConfig;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * 港股消息推送设置：服务端返回的每个消息分类一行开关，切换后提交到港股消息服务。
 */
public class MessageSettingAdapter extends RecyclerView.Adapter<MessageSettingAdapter.SwitchViewHolder> {

    private Context context;
    private List<MessageConfig> messageConfigs;
    private final Map<MessageConfig, Integer> submittedStatus = new IdentityHashMap<>();

    public MessageSettingAdapter(Context context, List<MessageConfig> messageConfigs) {
        this.context = context;
        this.messageConfigs = messageConfigs;
    }

    @NonNull
    @Override
    public SwitchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.message_set_item_layout, parent, false);
        return new SwitchViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull SwitchViewHolder holder, int position) {
        final MessageConfig config = messageConfigs.get(position);
        holder.nameView.setText(getItemName(config.getmCitem()));
        Integer status = submittedStatus.get(config);
        holder.switchView.updateSwitchState((status != null ? status : config.getmCitemStatus()) == 1);
        holder.switchView.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
            @Override
            public void onUISwitchDelegate(boolean isOn) {
                submittedStatus.put(config, isOn ? 1 : 0);
                MessageSourceFactory.createSource(MessageConst.MessageMarketType.HK)
                        .updateItemStatus(config.getmCitem(), isOn ? 1 : 0, config.getmUcid());
            }
        });
    }

    @Override
    public int getItemCount() {
        return messageConfigs == null ? 0 : messageConfigs.size();
    }

    /**
     * The category name of a message type, as in the message center's category rows.
     */
    private String getItemName(int type) {
        for (int i = 0; i < MessageCategoryAdapter.sortOrder.length; i++) {
            if (MessageCategoryAdapter.sortOrder[i] + 1 == type) {
                return context.getString(MessageCategoryAdapter.titleResIds[i]);
            }
        }
        return context.getString(R.string.trade_message_type_other);
    }

    public static class SwitchViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public UISwitch switchView;

        public SwitchViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
            switchView = (UISwitch) itemView.findViewById(R.id.switch_view);
        }
    }
}

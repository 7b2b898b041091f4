/*
 * Backs a settings list of message-type switches, where each row shows a fixed type name and a
 * UISwitch. A row's starting state comes from this session's toggles first, then the server config
 * list, then the value saved locally under the row's name. Toggling a row records the choice in
 * memory, sends it to the server through the message source for market type A, and saves it
 * locally. Rows are bound by position into the parallel itemTypes and itemNames arrays, so the two
 * must stay the same length and order.
 */
package com.elveza.android.message.messagecenetr.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.message.messagecenetr.contents.cons.MessageConst;
import com.elveza.android.message.messagecenetr.contents.factory.MessageSourceFactory;
import com.elveza.android.trade.R;
import com.elveza.android.ui.UISwitch;
import com.elveza.service.trade.bean.MessageConfig;
import com.elveza.service.trade.manager.TradeLocalManager;

import java.util.List;

public class MessageSetAdapter extends RecyclerView.Adapter {
    private Context context;

    private List<MessageConfig> messageConfigs = null;

    /**
     * Type codes sent to the server, matched by index to itemNames; position 1 therefore binds
     * type 3 together with the name at index 1.
     */
    private final int[] itemTypes = {1, 3, 4, 2, 5, 7, 8, 6};

    private final String[] itemNames = {"交易提醒", "资金变动", "打新提示", "系统通知", "市场提示", "条件单", "基金理财", "其他消息"};

    private int itemCount = itemTypes.length;

    /**
     * Switch states set by the user in this adapter, keyed by type code. They take priority over
     * both server and local values when a row is rebound, so a row scrolled off and back keeps its
     * toggle.
     */
    private final SparseBooleanArray toggledStates = new SparseBooleanArray();

    public MessageSetAdapter(Context context, List<MessageConfig> messageConfigs) {
        this.context = context;
        this.messageConfigs = messageConfigs;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindSwitchHolder((SwitchViewHolder) holder, position);
    }

    /**
     * Every branch returns itemCount, so the list always shows all eight types whatever
     * messageConfigs holds, and each position indexes the two arrays within range.
     */
    @Override
    public int getItemCount() {
        //条目数不超过预设的消息类型数
        if (messageConfigs != null && messageConfigs.size() > 0) {
            if (messageConfigs.size() > itemCount) {
                return itemCount;
            } else {
                return itemCount;
            }
        } else {
            return itemCount;
        }
    }

    public SwitchViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.message_set_item_layout, parent, false);
        return new SwitchViewHolder(itemView);
    }

    public void bindSwitchHolder(@NonNull SwitchViewHolder holder, int position) {
        final String name = getItemName(position);
        final int type = getItemType(position);
        holder.nameView.setText(name);
        boolean state;
        //配置列表完整时使用服务端状态，否则读取本地保存的状态
        if (toggledStates.indexOfKey(type) >= 0) {
            state = toggledStates.get(type);
        } else if (messageConfigs != null && messageConfigs.size() >= itemNames.length) {
            // The config list is read at type code minus one, so it must be ordered by code: for
            // type 3 this reads index 2. Only status 1 counts as on.
            int state_t = messageConfigs.get(type - 1).getmCitemStatus();
            if (state_t == 1) {
                state = true;
            } else {
                state = false;
            }
        } else {
            // With fewer than eight configs, or none, the row falls back to the value saved under
            // its display name.
            state = TradeLocalManager.readTradeMessageValue(context, name);
        }

        holder.switchView.updateSwitchState(state);
        // The delegate captures this row's type and name, so a toggle updates the type the row is
        // showing.
        holder.switchView.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
            @Override
            public void onUISwitchDelegate(boolean isOn) {
                toggledStates.put(type, isOn);
                // Status is sent as 1 for on and 0 for off, and the local save below runs on every
                // toggle as well.
                saveSwitchState(type, isOn == true ? 1 : 0);
                TradeLocalManager.saveTradeMessageValue(context, name, isOn);
            }
        });
        //同步当前状态到本地
        TradeLocalManager.saveTradeMessageValue(context, name, state);
    }

    private void saveSwitchState(int type, int status) {
        // A source for market type A is made on each call, and the ucid argument is the fixed
        // string "123".
        MessageSourceFactory.createSource(MessageConst.MessageMarketType.A).updateItemStatus(type, status, "123");
    }

    private int getItemType(int position) {
        return itemTypes[position];
    }

    private String getItemName(int position) {
        return itemNames[position];
    }

    /**
     * Holds one row's label and switch, looked up once when the holder is created so binding does
     * not search the view tree.
     */
    public class SwitchViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public UISwitch switchView;

        public SwitchViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
            switchView = (UISwitch) itemView.findViewById(R.id.switch_view);
        }
    }


}

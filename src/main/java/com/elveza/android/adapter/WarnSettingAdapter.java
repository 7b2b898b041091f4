package com.elveza.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.stock.R;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.EMToast;
import com.elveza.config.HLDotInDayConfig;
import com.elveza.config.L2Config;
import com.elveza.stock.bean.StockWarnInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 个股提醒设置列表: the sections of a {@link StockWarnInfo} (price, notice/report, handicap,
 * finance) and the alert frequency row. Inputs and switches write straight into the warn info.
 */
public class WarnSettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // view types
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_INPUT = 2;
    public static final int TYPE_STATE = 3;
    public static final int TYPE_FREQUENCY = 4;

    // groups
    public static final int GROUP_PRICE = 1;
    public static final int GROUP_NOTICE_REPORT = 2;
    public static final int GROUP_HANDICAP = 3;
    public static final int GROUP_FINANCE = 4;
    public static final int GROUP_FREQUENCY = 5;

    public interface OnFrequencyClickListener {
        void onFrequencyClick();
    }

    /**
     * One row: its view type, the group it belongs to and the warn item it edits (the title text
     * for a title row).
     */
    public static class Item {
        private final int type;
        private final int group;
        private Object data;
        private boolean showDivider;

        public Item(int type, int group, Object data) {
            this.type = type;
            this.group = group;
            this.data = data;
        }

        public int getType() {
            return type;
        }

        public int getGroup() {
            return group;
        }

        public Object getData() {
            return data;
        }

        /**
         * The last row of a group is followed by a gap.
         */
        public boolean isShowDivider() {
            return showDivider;
        }
    }

    /**
     * Raised when the user leaves to open Level-2 for the 资金异动 signal; the screen checks the
     * permission again when it comes back.
     */
    public boolean needHandicapRefresh;
    /**
     * Raised when the user leaves to open the 日内高低点 power (RNGDD).
     */
    public boolean needHlDotRefresh;
    /**
     * Raised when 日内高低点 could not be switched on for the daily subscription limit; the screen
     * loads the subscription status again when it comes back.
     */
    public boolean needHlDotStatusRefresh;

    private final Context context;
    private final StockWarnInfo stockWarnInfo;
    private final OnFrequencyClickListener frequencyClickListener;
    private final List<Item> items = new ArrayList<>();
    private RecyclerView recyclerView;

    public WarnSettingAdapter(Context context, StockWarnInfo stockWarnInfo, OnFrequencyClickListener listener) {
        this.context = context;
        this.stockWarnInfo = stockWarnInfo;
        this.frequencyClickListener = listener;
        buildItems();
        // The warn info may drop or add sections (new server data), so the rows are built again
        // whenever the whole list is said to have changed.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                buildItems();
            }
        });
    }

    private void buildItems() {
        items.clear();
        StockWarnInfo.SetPriceWarn price = stockWarnInfo.getSetPriceWarn();
        if (price != null) {
            addItem(TYPE_TITLE, GROUP_PRICE, "价格提醒");
            addItem(TYPE_INPUT, GROUP_PRICE, price.riseItem);
            addItem(TYPE_INPUT, GROUP_PRICE, price.downItem);
            addItem(TYPE_INPUT, GROUP_PRICE, price.dayPercentItem);
            addItem(TYPE_INPUT, GROUP_PRICE, price.risePercent5MinItem);
            addItem(TYPE_INPUT, GROUP_PRICE, price.downPercent5MinItem);
            if (price.dayHLDotItem != null) {
                addItem(TYPE_STATE, GROUP_PRICE, price.dayHLDotItem);
            }
            endGroup();
        }
        StockWarnInfo.SetNoticeReportWarn noticeReport = stockWarnInfo.getSetNoticeReportWarn();
        if (noticeReport != null) {
            addItem(TYPE_TITLE, GROUP_NOTICE_REPORT, "公告、研报提醒");
            addItem(TYPE_STATE, GROUP_NOTICE_REPORT, noticeReport.noticeReportItem);
            endGroup();
        }
        StockWarnInfo.SetHandicapWarn handicap = stockWarnInfo.getSetHandicapWarn();
        if (handicap != null) {
            addItem(TYPE_TITLE, GROUP_HANDICAP, "盘口信号提醒");
            addItem(TYPE_STATE, GROUP_HANDICAP, handicap.fundItem);
            addItem(TYPE_STATE, GROUP_HANDICAP, handicap.rocketItem);
            addItem(TYPE_STATE, GROUP_HANDICAP, handicap.fastReboundItem);
            addItem(TYPE_STATE, GROUP_HANDICAP, handicap.fastFallItem);
            addItem(TYPE_STATE, GROUP_HANDICAP, handicap.diveItem);
            endGroup();
        }
        StockWarnInfo.SetFinanceWarn finance = stockWarnInfo.getSetFinanceWarn();
        if (finance != null) {
            addItem(TYPE_TITLE, GROUP_FINANCE, "财务提醒");
            addItem(TYPE_INPUT, GROUP_FINANCE, finance.totalValueUpItem);
            addItem(TYPE_INPUT, GROUP_FINANCE, finance.totalValueDownItem);
            addItem(TYPE_INPUT, GROUP_FINANCE, finance.peRatioUpItem);
            addItem(TYPE_INPUT, GROUP_FINANCE, finance.peRatioDownItem);
            addItem(TYPE_INPUT, GROUP_FINANCE, finance.pbRatioUpItem);
            addItem(TYPE_INPUT, GROUP_FINANCE, finance.pbRatioDownItem);
            endGroup();
        }
        addItem(TYPE_FREQUENCY, GROUP_FREQUENCY, null);
        endGroup();
    }

    private void addItem(int type, int group, Object data) {
        items.add(new Item(type, group, data));
    }

    private void endGroup() {
        items.get(items.size() - 1).showDivider = true;
    }

    public Item getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /**
     * Redraws the row of the given type and group that edits data (any row of them when data is
     * null), after its item was changed from outside.
     */
    public void updateItem(int type, int group, Object data) {
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            if (item.type == type && item.group == group && (data == null || item.data == data)) {
                notifyItemChanged(i);
            }
        }
    }

    /**
     * The latest quote: price and today's high/low change for the price section, market value and
     * the two ratios for the finance section (their hints and checks).
     */
    public void updateQuote(double currentSale, double highChangeValue, double lowChangeValue,
                            double capitalizationValue, double totalVolume, double totalPrice) {
        stockWarnInfo.getSetPriceWarn().setCurrentValue(currentSale, highChangeValue, lowChangeValue);
        if (stockWarnInfo.getSetFinanceWarn() != null) {
            stockWarnInfo.getSetFinanceWarn().setCurrentValue(capitalizationValue, totalVolume, totalPrice);
        }
        notifyDataSetChanged();
    }

    /**
     * Ends editing: the focused input gives up focus and the keyboard closes.
     */
    public void clearFocus() {
        if (recyclerView == null) {
            return;
        }
        View focused = recyclerView.findFocus();
        if (focused != null) {
            focused.clearFocus();
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(recyclerView.getWindowToken(), 0);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_INPUT:
                return new InputHolder(inflater.inflate(R.layout.item_warn_setting_input, parent, false));
            case TYPE_STATE:
                return new StateHolder(inflater.inflate(R.layout.item_warn_setting_state, parent, false));
            case TYPE_FREQUENCY:
                return new FrequencyHolder(inflater.inflate(R.layout.item_warn_setting_frequency, parent, false));
            default:
                return new TitleHolder(inflater.inflate(R.layout.item_warn_setting_title, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Item item = items.get(position);
        if (holder instanceof InputHolder) {
            ((InputHolder) holder).bind(item);
        } else if (holder instanceof StateHolder) {
            ((StateHolder) holder).bind(item);
        } else if (holder instanceof FrequencyHolder) {
            ((FrequencyHolder) holder).bind();
        } else {
            ((TitleHolder) holder).titleView.setText((String) item.data);
        }
    }

    private String getHintMsg(Item item) {
        StockWarnInfo.InputItem input = (StockWarnInfo.InputItem) item.data;
        if (item.group == GROUP_FINANCE) {
            return stockWarnInfo.getSetFinanceWarn().getSetHintMsg(input);
        }
        return stockWarnInfo.getSetPriceWarn().getSetHintMsg(input);
    }

    /**
     * A switch that needs a power the user lacks stays off and sends the user to open it.
     */
    private boolean canSwitchOn(Item item) {
        StockWarnInfo.StateItem state = (StockWarnInfo.StateItem) item.data;
        if (state.wantPower == StockWarnInfo.StateItem.L2_POWER_VALUE && !PermissionManager.hasHsPermission()) {
            needHandicapRefresh = true;
            ActivityLauncher.openUrl(context, L2Config.buyL2PageURLInner.get());
            return false;
        }
        if (state.wantPower == StockWarnInfo.StateItem.RNGDD_POWER_VALUE) {
            if (!AccountManager.accountInfo.getAuthMap().contains("RNGDD")) {
                needHlDotRefresh = true;
                ActivityLauncher.openUrl(context, HLDotInDayConfig.hlDotPowerOpen.get());
                return false;
            }
            if (stockWarnInfo.isArriveUpperForSubscribeHLDotInDay()) {
                needHlDotStatusRefresh = true;
                EMToast.show("日内高低点提醒最多设置" + StockWarnInfo.DAY_HL_DOT_UPPER_COUNT + "只股票");
                return false;
            }
        }
        return true;
    }

    class TitleHolder extends RecyclerView.ViewHolder {
        final TextView titleView;

        TitleHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_warn_title);
        }
    }

    class InputHolder extends RecyclerView.ViewHolder implements TextWatcher {
        final TextView labelView;
        final EditText valueView;
        final TextView unitView;
        final TextView hintMsgView;
        Item item;

        InputHolder(View itemView) {
            super(itemView);
            labelView = (TextView) itemView.findViewById(R.id.tv_warn_label);
            valueView = (EditText) itemView.findViewById(R.id.et_warn_value);
            unitView = (TextView) itemView.findViewById(R.id.tv_warn_unit);
            hintMsgView = (TextView) itemView.findViewById(R.id.tv_warn_hint_msg);
            valueView.addTextChangedListener(this);
        }

        void bind(Item item) {
            // Cleared first so that filling in the bound value writes nothing back.
            this.item = null;
            StockWarnInfo.InputItem input = (StockWarnInfo.InputItem) item.data;
            labelView.setText(input.label);
            unitView.setText(input.unit);
            valueView.setHint(input.hint);
            valueView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                    | (input.hasNegativeNumber ? InputType.TYPE_NUMBER_FLAG_SIGNED : 0));
            valueView.setText(input.value);
            hintMsgView.setText(getHintMsg(item));
            this.item = item;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (item == null) {
                return;
            }
            StockWarnInfo.InputItem input = (StockWarnInfo.InputItem) item.data;
            String text = s.toString().trim();
            // An input is on exactly when it holds a value, as with the server data.
            input.value = text;
            input.openState = text.length() > 0;
            hintMsgView.setText(getHintMsg(item));
        }
    }

    class StateHolder extends RecyclerView.ViewHolder implements UISwitch.SwitchDelegate {
        final TextView labelView;
        final UISwitch switchView;
        Item item;

        StateHolder(View itemView) {
            super(itemView);
            labelView = (TextView) itemView.findViewById(R.id.tv_warn_label);
            switchView = (UISwitch) itemView.findViewById(R.id.switch_warn_state);
            switchView.setOnUISwitchDelegate(this);
        }

        void bind(Item item) {
            this.item = item;
            StockWarnInfo.StateItem state = (StockWarnInfo.StateItem) item.data;
            labelView.setText(state.label);
            switchView.setSwitchState(state.openState);
        }

        @Override
        public void onUISwitchDelegate(boolean on) {
            StockWarnInfo.StateItem state = (StockWarnInfo.StateItem) item.data;
            if (on && !canSwitchOn(item)) {
                switchView.setSwitchState(false);
                return;
            }
            state.openState = on;
        }
    }

    class FrequencyHolder extends RecyclerView.ViewHolder {
        final TextView valueView;

        FrequencyHolder(View itemView) {
            super(itemView);
            valueView = (TextView) itemView.findViewById(R.id.tv_warn_frequency);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearFocus();
                    if (frequencyClickListener != null) {
                        frequencyClickListener.onFrequencyClick();
                    }
                }
            });
        }

        void bind() {
            valueView.setText(stockWarnInfo.getAlertFrequencyStr());
        }
    }
}

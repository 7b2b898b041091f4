/*
 * Builds the stock-watch settings screen: one switch controls whether the fluctuation bar shows on
 * the quote page, and two groups (basic and expanding) each pair a master switch with a
 * RecyclerView of per-item switches. Item lists are loaded from StockTablePrefs when the fragment
 * object is created, edited in place by the switch handlers, and written back to StockTablePrefs
 * after every change, together with the group's master state. A master switch sets every item in
 * its group. An item turning on forces the master on, and the last relevant item turning off
 * forces it off. Each change is also reported through TrackingUtil with the optional stock, and
 * pausing asks StockFluctuationFragment to reload its settings.
 */
package com.elveza.android.stocktable.ui.fragment.decision;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.base.EmBaseFragment;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.util.TrackingUtil;
import com.elveza.android.stocktable.adapter.ColorDividerDecoration;
import com.elveza.android.stocktable.adapter.PkydSettingAdapter;
import com.elveza.android.stocktable.bean.PKYDSettingItem;
import com.elveza.android.stocktable.category.StockTablePrefs;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.util.SkinColors;
import com.elveza.cloudsync.CloudSyncManager;
import com.elveza.stock.bean.Stock;

import java.util.List;

import skin.lib.SkinTheme;

/**
 * <pre>
 *     包名    com.elveza.android.stocktable.ui.fragment.decision
 *     描述    盯盘选股设置
 * </pre>
 */
public class StockFluctuationSettingFragment extends EmBaseFragment {
    /**
     * Optional stock set by newInstance; it is only forwarded to TrackingUtil calls and may be
     * null.
     */
    private Stock stock;
    /**
     * One divider instance is added to both lists, so reSkin only has to recolor this one object.
     */
    private final ColorDividerDecoration divider = new ColorDividerDecoration(SkinColors.getSkinColor(R.color.unitarytableview_divider), 1, false);
    /**
     * Read from StockTablePrefs when the fragment object is created; the same list is handed to
     * the basic adapter, mutated by the switch handlers and saved back after each change.
     */
    private final List<PKYDSettingItem> basicItems = StockTablePrefs.getPkydBasicItemList();
    /**
     * Same role as basicItems, for the expanding group.
     */
    private final List<PKYDSettingItem> expandingItems = StockTablePrefs.getPkydExpandItemList();

    /**
     * Use this instead of the constructor; the stock is set on the field directly rather than
     * passed in an arguments Bundle.
     */
    public static StockFluctuationSettingFragment newInstance(@Nullable Stock stock) {
        StockFluctuationSettingFragment f = new StockFluctuationSettingFragment();
        f.stock = stock;
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting_stock_fluctuation_list, container, false);
    }

    @Override
    public void reSkin(SkinTheme theme) {
        super.reSkin(theme);

        // Refetches the divider color for the new theme so the decoration already attached to both
        // lists draws with it.
        divider.setColor2(SkinColors.getSkinColor(R.color.unitarytableview_divider));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initViews needs the inflated layout; if no view exists, nothing is wired up.
        View contentView = getView();
        if (contentView == null) {
            return;
        }

        initViews(contentView);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Tells StockFluctuationFragment to reload its settings each time this screen pauses; by
        // then the handlers have already persisted every change to StockTablePrefs.
        com.elveza.android.stockdetail.fragment.StockFluctuationFragment.reloadSettings();
    }

    private void initViews(View contentView) {
        /*盯盘选股行情页标题栏展示切换开关*/
        UISwitch switch_show_on_quote = contentView.findViewById(R.id.switch_show_on_quote);
        // The initial state comes from the saved bar preference, and the delegate below writes the
        // new value back on every toggle.
        switch_show_on_quote.setSwitchState(StockTablePrefs.isStockFluctuationBarState());
        switch_show_on_quote.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
            @Override
            public void onUISwitchDelegate(boolean isChecked) {
                // On every toggle the quote intro is requested first, then the event is tracked
                // and the preference saved.
                CloudSyncManager.getInstance().showQuoteIntro(null);
                if(isChecked){
                    TrackingUtil.trackStockEvent("", stock);
                }else{
                    TrackingUtil.trackStockEvent("", stock);
                }
                StockTablePrefs.setStockFluctuationBarState(isChecked);
            }
        });

        /*基础项切换开关、展示列表*/
        UISwitch switch_pkyd_basic = contentView.findViewById(R.id.switch_pkyd_basic);
        RecyclerView rv_pkyd_basic = contentView.findViewById(R.id.rv_pkyd_basic);
        /*扩展项切换开关、展示列表*/
        UISwitch switch_pkyd_expanding = contentView.findViewById(R.id.switch_pkyd_expending);
        RecyclerView rv_pkyd_expanding = contentView.findViewById(R.id.rv_pkyd_expanding);

        // 基础项开关
        switch_pkyd_basic.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
            @Override
            public void onUISwitchDelegate(boolean isChecked) {
                // 开：所有项开启
                // 关：所有项关闭
                // save
                StockTablePrefs.setPkydBasicItemState(isChecked);
                // The master state is saved first, then every item in the group is set to match
                // and the whole list is saved, so master and items agree in storage; the adapter
                // was given this same list, and notifyDataSetChanged redraws the new states.
                setAllOn(basicItems, isChecked);
                StockTablePrefs.setPkydBasicItemList(basicItems);

                // 通知刷新
                rv_pkyd_basic.getAdapter().notifyDataSetChanged();

                // 打点
                TrackingUtil.trackStockEvent(""+ (isChecked ? "" : ""), stock);
            }
        });

        // 扩展项开关
        switch_pkyd_expanding.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
            @Override
            public void onUISwitchDelegate(boolean isChecked) {
                // 开：所有项开启
                // 关：所有项关闭
                // save
                StockTablePrefs.setPkydExpandItemState(isChecked);
                // Same sequence as the basic group: save the master state, set every item, save
                // the list, refresh the adapter.
                setAllOn(expandingItems, isChecked);
                StockTablePrefs.setPkydExpandItemList(expandingItems);

                // 通知刷新
                rv_pkyd_expanding.getAdapter().notifyDataSetChanged();

                // 打点
                TrackingUtil.trackStockEvent(""+ (isChecked ? "" : ""), stock);
            }
        });

        //置入开关状态
        switch_pkyd_basic.setSwitchState(StockTablePrefs.isPkydBasicItemState());
        // Like the basic master switch above, this state comes from its own saved flag, not from
        // the item list.
        switch_pkyd_expanding.setSwitchState(StockTablePrefs.isPkydExpandItemState());

        // Each list gets nested scrolling turned off, a vertical LinearLayoutManager and the
        // shared divider.
        rv_pkyd_basic.setNestedScrollingEnabled(false);
        rv_pkyd_basic.addItemDecoration(divider);
        rv_pkyd_basic.setLayoutManager(new LinearLayoutManager(getContext()));
        PkydSettingAdapter adapter1 = new PkydSettingAdapter(basicItems);
        adapter1.setOnSwitchChangeListener(new PkydSettingAdapter.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(int position, boolean isChecked) {
                // The adapter position indexes basicItems directly, since the adapter was built
                // from this list; the item is updated before reporting so reportItemChange sees
                // the new state.
                PKYDSettingItem item = basicItems.get(position);
                item.setOn(isChecked);
                // 打点
                reportItemChange(item);

                // 同步开关开启【子项开关状态变化】
                if(isChecked){  // 子项设为开启状态：
                    // Any item turning on forces the master switch on; the check avoids rewriting
                    // the flag when it is already on, and invalidate redraws the switch after the
                    // change made from code.
                    if(!switch_pkyd_basic.getSwitchState()){
                        switch_pkyd_basic.setSwitchState(true);
                        switch_pkyd_basic.invalidate();
                        StockTablePrefs.setPkydBasicItemState(true);
                    }
                }else{ // 子项为关闭状态：判断是否所有子项的开关为关闭状态
                    // Turning an item off only turns the master off when allSwitchesOff finds no
                    // relevant item still on; for example, with items A and B both on, turning B
                    // off leaves the master on.
                    if(allSwitchesOff(basicItems)){ // 同步开关设为关闭状态
                        switch_pkyd_basic.setSwitchState(false);
                        switch_pkyd_basic.invalidate();
                        StockTablePrefs.setPkydBasicItemState(false);
                    }
                }

                // The list is saved on every item change, whether or not the master state moved.
                StockTablePrefs.setPkydBasicItemList(basicItems);
            }
        });
        rv_pkyd_basic.setAdapter(adapter1);

        rv_pkyd_expanding.setNestedScrollingEnabled(false);
        rv_pkyd_expanding.addItemDecoration(divider);
        rv_pkyd_expanding.setLayoutManager(new LinearLayoutManager(getContext()));
        PkydSettingAdapter adapter2 = new PkydSettingAdapter(expandingItems);
        adapter2.setOnSwitchChangeListener(new PkydSettingAdapter.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(int position, boolean isChecked) {
                // Mirrors the basic group handler, using expandingItems, the expanding master
                // switch and its preference flag.
                PKYDSettingItem item = expandingItems.get(position);
                item.setOn(isChecked);

                // 打点
                reportItemChange(item);

                // 同步开关开启【子项开关状态变化】
                if(isChecked){  // 子项设为开启状态：
                    if(!switch_pkyd_expanding.getSwitchState()){
                        switch_pkyd_expanding.setSwitchState(true);
                        switch_pkyd_expanding.invalidate();
                        StockTablePrefs.setPkydExpandItemState(true);
                    }
                }else{ // 子项为关闭状态：判断是否所有子项的开关为关闭状态
                    if(allSwitchesOff(expandingItems)){ // 同步开关设为关闭状态
                        switch_pkyd_expanding.setSwitchState(false);
                        switch_pkyd_expanding.invalidate();
                        StockTablePrefs.setPkydExpandItemState(false);
                    }
                }

                StockTablePrefs.setPkydExpandItemList(expandingItems);
            }
        });
        rv_pkyd_expanding.setAdapter(adapter2);
    }

    /**
     * Sets every item in place; a null or empty list is left alone.
     */
    private void setAllOn(List<PKYDSettingItem> m, boolean isOn){
        if(m != null && !m.isEmpty()){
            for (PKYDSettingItem i: m) {
                i.setOn(isOn);
            }
        }
    }

    /**
     * Reports whether every item that counts is off. A null or empty list returns false, so the
     * master switch is never turned off for it. Without Hs permission, level-2 items are ignored:
     * with A (level-2, on) and B (off), the result is true without permission and false with it.
     */
    private boolean allSwitchesOff(List<PKYDSettingItem> m){
        if(m == null || m.isEmpty() ){
            return false;
        }
        // Permission is read once per call, not once per item.
        boolean hasPermission = PermissionManager.hasHsPermission();
        for(PKYDSettingItem item : m){
            // 无权限时跳过需要权限的开关
            if(!hasPermission && item.isLevel2()) continue;

            if(item.isOn()){
                return false;
            }
        }

        return true;
    }

    private void reportItemChange(PKYDSettingItem item){
        // A null item sends no event.
        if(item == null) return;
        // 按消息类型打点
        switch ((int)item.getMsgType()) {
            case 8:
                TrackingUtil.trackStockEvent(item.isOn() ? "" : "", stock);
                break;
            case 4:
                TrackingUtil.trackStockEvent(item.isOn() ? "" : "", stock);
                break;
            case 512:
                TrackingUtil.trackStockEvent(item.isOn() ? "" : "", stock);
                break;
            case 256:
                TrackingUtil.trackStockEvent(item.isOn() ? "" : "", stock);
                break;
            case 128:
                TrackingUtil.trackStockEvent(item.isOn() ? "" : "", stock);
                break;
            case 64:
                TrackingUtil.trackStockEvent(item.isOn() ? "" : "", stock);
                break;
            case 32:
                TrackingUtil.trackStockEvent(item.isOn() ? "" : "", stock);
                break;
            case 16:
                TrackingUtil.trackStockEvent(item.isOn() ? "" : "", stock);
                break;
            case 2:
                TrackingUtil.trackStockEvent(item.isOn() ? "" : "", stock);
                break;
            case 1:
                TrackingUtil.trackStockEvent(item.isOn() ? "" : "", stock);
                break;

            case 8193:
                TrackingUtil.trackStockEvent(item.isOn() ? "" : "", stock);
                break;
            case 8194:
                TrackingUtil.trackStockEvent(item.isOn() ? "" : "", stock);
                break;
            case 8195:
                TrackingUtil.trackStockEvent(item.isOn() ? "" : "", stock);
                break;
            case 8196:
                TrackingUtil.trackStockEvent(item.isOn() ? "" : "", stock);
                break;
            case 8201:
                TrackingUtil.trackStockEvent(item.isOn() ? "" : "", stock);
                break;
            case 8202:
                TrackingUtil.trackStockEvent(item.isOn() ? "" : "", stock);
                break;
            case 8203:
                TrackingUtil.trackStockEvent(item.isOn() ? "" : "", stock);
                break;
            case 8204:
                TrackingUtil.trackStockEvent(item.isOn() ? "" : "", stock);
                break;
            case 8205:
                TrackingUtil.trackStockEvent(item.isOn() ? "" : "", stock);
                break;
            case 8206:
                TrackingUtil.trackStockEvent(item.isOn() ? "" : "", stock);
                break;
            case 8207:
                TrackingUtil.trackStockEvent(item.isOn() ? "" : "", stock);
                break;
            case 8208:
                TrackingUtil.trackStockEvent(item.isOn() ? "" : "", stock);
                break;
            case 8209:
                TrackingUtil.trackStockEvent(item.isOn() ? "" : "", stock);
                break;
            case 8210:
                TrackingUtil.trackStockEvent(item.isOn() ? "" : "", stock);
                break;
            case 8211:
                TrackingUtil.trackStockEvent(item.isOn() ? "" : "", stock);
                break;
            case 8212:
                TrackingUtil.trackStockEvent(item.isOn() ? "" : "", stock);
                break;
            case 8213:
                TrackingUtil.trackStockEvent(item.isOn() ? "" : "", stock);
                break;
            case 8214:
                TrackingUtil.trackStockEvent(item.isOn() ? "" : "", stock);
                break;
            case 8215:
                TrackingUtil.trackStockEvent(item.isOn() ? "" : "", stock);
                break;
            case 8216:
                TrackingUtil.trackStockEvent(item.isOn() ? "" : "", stock);
                break;
            default:
                break;
        }
    }
}

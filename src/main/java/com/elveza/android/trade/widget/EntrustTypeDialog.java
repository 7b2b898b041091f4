/*
 * Shows a dialog that lists order types for one market, marks the currently selected type with a
 * radio, and reports the user's choice through OnEntrustTypeListener. The constructor builds the
 * AlertDialog once. Each show call then rebuilds the type list for the given MarketType, installs
 * a new adapter and item click handler, and displays the dialog. Tapping a row calls onSelect and
 * dismisses, tapping the tips text calls onCancel and dismisses, and the close button only
 * dismisses. resolveMarketType maps a security code to the MarketType that show expects, and the
 * context must be an Activity because every show and dismiss casts it to one.
 */
package com.elveza.android.trade.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.lib_dialog.R;
import com.elveza.android.util.DialogUtils;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.service.trade.common.EntrustTypeDict;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.List;

public class EntrustTypeDialog implements View.OnClickListener {
    private Context context;

    private AlertDialog dialog;

    /**
     * The adapter compares this by identity to decide which row is checked. If it is not in the
     * current list, or is null, no row is checked.
     */
    private EntrustTypeDict selectedType;

    /**
     * Replaced on each show call. The click handler reads this field at click time, so a position
     * always maps into the list from the latest show call.
     */
    private List<EntrustTypeDict> entrustTypes;

    private OnEntrustTypeListener listener;

    private ListView listView;

    public EntrustTypeDialog(Context context) {
        this(context, 0);
    }

    public EntrustTypeDialog(Context context, int theme) {
        this.context = context;

        setupDialog(context, theme);
    }

    private void setupDialog(Context context, int theme) {
        AlertDialog.Builder build;
        // A theme of 0 or below, including the 0 passed by the one-argument constructor, falls
        // back to EMDialogTheme.
        if (theme > 0) {
            build = new AlertDialog.Builder(context, theme);
        } else {
            build = new AlertDialog.Builder(context, R.style.EMDialogTheme);
        }

        View view = LayoutInflater.from(context).inflate(com.elveza.android.trade.R.layout.view_entrust_type_dialog, null, false);

        listView = (ListView) view.findViewById(com.elveza.android.trade.R.id.list_view);
        TouchChangeAlphaButton closeButton = (TouchChangeAlphaButton) view.findViewById(com.elveza.android.trade.R.id.close_btn);
        TextView entrustTypeTips = (TextView) view.findViewById(com.elveza.android.trade.R.id.entrust_type_tips);
        // Both views share this object's onClick, which tells them apart by view id.
        closeButton.setOnClickListener(this);
        entrustTypeTips.setOnClickListener(this);
        build.setView(view);
        dialog = build.create();
    }

    /**
     * listView already exists from the constructor, so show can be called repeatedly. Each call
     * swaps in a fresh adapter instead of updating the old one.
     */
    public void show(EntrustTypeDict entrustTypeDict, MarketType marketType) {
        selectedType = entrustTypeDict;

        entrustTypes = buildTypeList(marketType);
        EntrustTypeAdapter adapter = new EntrustTypeAdapter(entrustTypes);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // Indexes the list directly because the adapter's getItem returns null.
                    listener.onSelect(entrustTypes.get(position));
                }

                DialogUtils.dismissDialogSafely((Activity) EntrustTypeDialog.this.context, dialog);
            }
        });

        DialogUtils.showDialogSafely((Activity) context, dialog);
    }

    /**
     * Every non-empty list starts with ALL_XJWT. GEMBoard repeats the ShenShi entries and adds
     * STIBOARD_PHDJ. STIBoard_Credit is the STIBoard list without STIBOARD_PHDJ. A null market
     * matches no branch and yields an empty list, so the dialog shows no rows.
     */
    private List<EntrustTypeDict> buildTypeList(MarketType marketType) {
        List<EntrustTypeDict> types = new ArrayList<>();
        if (marketType == MarketType.ShenShi) {
            types.add(EntrustTypeDict.ALL_XJWT);
            types.add(EntrustTypeDict.SZ_DFZYJ);
            types.add(EntrustTypeDict.SZ_BFZYJ);
            types.add(EntrustTypeDict.SZ_JSCJSYCX);
            types.add(EntrustTypeDict.SZ_ZYWDSYCX);
            types.add(EntrustTypeDict.SZ_QECJHCX);
        } else if (marketType == MarketType.HuShi) {
            types.add(EntrustTypeDict.ALL_XJWT);
            types.add(EntrustTypeDict.SH_ZYWDSYCX);
            types.add(EntrustTypeDict.SH_ZYWDSYZX);
        } else if (marketType == MarketType.STIBoard) {
            types.add(EntrustTypeDict.ALL_XJWT);
            types.add(EntrustTypeDict.STIBOARD_ZYWDSYCX);
            types.add(EntrustTypeDict.STIBOARD_ZYWDSYZX);
            types.add(EntrustTypeDict.STIBOARD_DFZYJ);
            types.add(EntrustTypeDict.STIBOARD_BFZYJ);
            types.add(EntrustTypeDict.STIBOARD_PHDJ);
        } else if (marketType == MarketType.STIBoard_Credit) {
            types.add(EntrustTypeDict.ALL_XJWT);
            types.add(EntrustTypeDict.STIBOARD_ZYWDSYCX);
            types.add(EntrustTypeDict.STIBOARD_ZYWDSYZX);
            types.add(EntrustTypeDict.STIBOARD_DFZYJ);
            types.add(EntrustTypeDict.STIBOARD_BFZYJ);
        } else if (marketType == MarketType.GEMBoard) {
            types.add(EntrustTypeDict.ALL_XJWT);
            types.add(EntrustTypeDict.SZ_DFZYJ);
            types.add(EntrustTypeDict.SZ_BFZYJ);
            types.add(EntrustTypeDict.SZ_JSCJSYCX);
            types.add(EntrustTypeDict.SZ_ZYWDSYCX);
            types.add(EntrustTypeDict.SZ_QECJHCX);
            types.add(EntrustTypeDict.STIBOARD_PHDJ);
        }
        return types;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.elveza.android.trade.R.id.close_btn) {
            DialogUtils.dismissDialogSafely((Activity) context, dialog);
        } else if (v.getId() == com.elveza.android.trade.R.id.entrust_type_tips) {
            if (listener != null) {
                listener.onCancel();
            }
            DialogUtils.dismissDialogSafely((Activity) context, dialog);
        }
    }

    public void setListener(OnEntrustTypeListener listener) {
        this.listener = listener;
    }

    public interface OnEntrustTypeListener{
        void onSelect(EntrustTypeDict type);

        void onCancel();
    }

    /**
     * Holds the list passed in by show. getItem and getItemId return placeholders, so callers
     * index that list directly.
     */
    private class EntrustTypeAdapter extends BaseAdapter {
        private List<EntrustTypeDict> types;

        public EntrustTypeAdapter(List<EntrustTypeDict> types) {
            this.types = types;
        }

        @Override
        public int getCount() {
            return types == null ? 0 : types.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views come from this same item layout, so the tag cast in the else branch
            // expects the ViewHolder2 set when the view was first inflated.
            ViewHolder2 holder = null;
            if (convertView == null) {
                holder = new ViewHolder2();
                convertView = LayoutInflater.from(context).inflate(com.elveza.android.trade.R.layout.view_list_item_entrust_type, parent, false);
                holder.titleView = (TextView) convertView.findViewById(com.elveza.android.trade.R.id.title_type);
                holder.radioButton = (CustomRadioView) convertView.findViewById(com.elveza.android.trade.R.id.radio_button);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }

            EntrustTypeDict type = types.get(position);

            holder.titleView.setText(type.getmLabel());

            // Both branches set the state, so a recycled row never keeps a check mark left over
            // from an earlier position.
            if (type == selectedType) {
                holder.radioButton.setChecked(true);
            } else {
                holder.radioButton.setChecked(false);
            }

            return convertView;
        }

        private class ViewHolder2{
            TextView titleView;
            CustomRadioView radioButton;
        }
    }

    public enum MarketType{
        ShenShi,    // 深市
        HuShi,      // 沪市
        STIBoard,   // 科创板，非融资专用类型
        STIBoard_Credit,    // 科创板，融资专用类型
        GEMBoard;    // 创业板
    }

    /**
     * 根据证券代码获取根据A股市场分类
     *
     * @return 返回市场类型，如沪市、深市、科创板等
     */
    public static MarketType getMarketType(String code) {
        // Passes credit false and kcbState true, so this never returns STIBoard_Credit but can
        // return GEMBoard.
        return resolveMarketType(code, false, true);
    }

    /**
     * 根据证券代码获取根据A股市场分类
     *
     * @return 返回市场类型，如沪市、深市、科创板等
     */
    public static MarketType resolveMarketType(String code, boolean credit, boolean kcbState) {
        // Checks run in order. An empty or null code gives HuShi, the first StockMarketUtil check
        // wins over the SH prefix test, and anything not matched by then ends as GEMBoard or
        // ShenShi. For example, a code without the SH prefix that passes neither StockMarketUtil
        // check returns ShenShi whatever credit is.
        if (TextUtils.isEmpty(code)) {
            return MarketType.HuShi;
        }
        if (StockMarketUtil.isPlainCodeAType23(code, -1)) {
            return credit ? EntrustTypeDialog.MarketType.STIBoard_Credit : EntrustTypeDialog.MarketType.STIBoard;
        }
        if (code.startsWith("SH")) {
            return MarketType.HuShi;
        }
        // GEMBoard needs all three conditions: the StockMarketUtil check, newCybSwitch equal to 1
        // and kcbState true. If any one fails, the code is treated as ShenShi.
        if (StockMarketUtil.isPlainCodeBType80(code, -1) && TradeGlobalConfigManager.newCybSwitch == 1 && kcbState) {
            return MarketType.GEMBoard;
        } else {
            return MarketType.ShenShi;
        }
    }
}

/*
 * Builds one `AlertDialog` holding a list of order types and reuses it for every show.
 * `showStandardTypes` or `showMarketTypes` replaces the `types` list, records which entry is
 * marked, sets a fresh adapter and shows the dialog. Tapping a row reports that entry to the
 * listener and dismisses. The close button only dismisses. The tips view is wired to
 * `onTipsClicked` but hidden when the dialog is built.
 */
package com.elveza.android.trade.widget;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.lib_dialog.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 期权选择委托类型对话框
 */
public class OptionsEntrustTypeDialog implements View.OnClickListener {
    private ListView listView;
    private List<EntrustTypeDict> types;
    private EntrustTypeListener listener;
    private AlertDialog alertDialog;
    private Context context;
    private EntrustTypeDict selected;

    public OptionsEntrustTypeDialog(Context context) {
       this(context, 0);
    }

    public OptionsEntrustTypeDialog(Context context, int style){
        this.context = context;
        createDialog(context, style);
    }

    /**
     * Runs once from the constructor, so the chosen theme and content view are fixed for this
     * instance.
     */
    private void createDialog(Context context, int style) {
        AlertDialog.Builder builder;
        // Only a positive style id is used, so the one-argument constructor's 0 falls back to the
        // default theme.
        if(style > 0){
            builder = new AlertDialog.Builder(context, style);
        }else{
            builder = new AlertDialog.Builder(context, R.style.EMDialogTheme);
        }
        View contentView = LayoutInflater.from(context)
                .inflate(com.elveza.android.trade.R.layout.view_entrust_type_dialog, null, false);
        listView = (ListView) contentView.findViewById(com.elveza.android.trade.R.id.list_view);
        TouchChangeAlphaButton closeBtn = (TouchChangeAlphaButton) contentView.findViewById(com.elveza.android.trade.R.id.close_btn);
        TextView tipsView = (TextView) contentView.findViewById(com.elveza.android.trade.R.id.entrust_type_tips);
        closeBtn.setOnClickListener(this);
        tipsView.setOnClickListener(this);
        // The tips click listener stays registered though the view starts hidden, as does the
        // divider.
        tipsView.setVisibility(View.GONE);
        contentView.findViewById(com.elveza.android.trade.R.id.divider_line).setVisibility(View.GONE);
        builder.setView(contentView);
        alertDialog = builder.create();
    }

    /**
     * 展示标准选项类型
     */
    public void showStandardTypes(EntrustTypeDict dict) {
        types = buildStandardTypes();
        showDialog(dict);
    }

    /**
     * 展示市价选项类型
     */
    public void showMarketTypes(EntrustTypeDict dict){
        types = buildMarketTypes();
        showDialog(dict);
    }

    private void showDialog(EntrustTypeDict dict){
        // Compared by identity in `getView`, which is exact for enum constants; null marks no row.
        selected = dict;
        // The item click reads the `types` field, which matches this adapter's list because it was
        // assigned just before.
        listView.setAdapter(new EntrustTypeAdapter(types));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onTypeSelected(types.get(position));
                }
                if(alertDialog != null){
                    alertDialog.dismiss();
                }
            }
        });
        if (alertDialog != null) {
            alertDialog.show();
        }
    }

    /**
     * 构建标准类型
     */
    private List<EntrustTypeDict> buildStandardTypes() {
        // Insertion order is display order; `LMT` and `LOK` head both lists.
        List<EntrustTypeDict> types = new ArrayList<>();
        types.add(EntrustTypeDict.LMT);
        types.add(EntrustTypeDict.LOK);
        types.add(EntrustTypeDict.FAL);
        types.add(EntrustTypeDict.FAK);
        types.add(EntrustTypeDict.FOK);
        return types;
    }


    /**
     * 构建市价类型
     */
    private List<EntrustTypeDict> buildMarketTypes() {
        List<EntrustTypeDict> types = new ArrayList<>();
        types.add(EntrustTypeDict.LMT);
        types.add(EntrustTypeDict.LOK);
        types.add(EntrustTypeDict.SJZYWDJSCJ);
        types.add(EntrustTypeDict.SJQCHC);
        types.add(EntrustTypeDict.SJBFZY);
        types.add(EntrustTypeDict.SJDSZY);
        types.add(EntrustTypeDict.SJJSCJ);
        return types;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.elveza.android.trade.R.id.close_btn) {
            if(alertDialog != null){
                alertDialog.dismiss();
            }
        } else if (v.getId() == com.elveza.android.trade.R.id.entrust_type_tips) {
            if (listener != null) {
                listener.onTipsClicked();
            }
            if(alertDialog != null){
                alertDialog.dismiss();
            }
        }
    }

    private class EntrustTypeAdapter extends BaseAdapter {
        private List<EntrustTypeDict> types;

        public EntrustTypeAdapter(List<EntrustTypeDict> types) {
            this.types = types;
        }

        @Override
        public int getCount() {
            // A null list shows an empty list.
            return types == null ? 0 : types.size();
        }

        @Override
        public Object getItem(int position) {
            // `getItem` and `getItemId` return placeholders; the click handler reads `types`
            // directly instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view = convertView;
            // Inflates a row and its holder only when no recycled view is offered; otherwise the
            // holder is reused from the tag.
            if (convertView == null) {
                view = LayoutInflater.from(context)
                        .inflate(com.elveza.android.trade.R.layout.view_options_list_item_entrust_type, parent, false);
                holder = new ViewHolder();
                holder.titleView = (TextView) view.findViewById(com.elveza.android.trade.R.id.title_type);
                holder.radioButton = view.findViewById(com.elveza.android.trade.R.id.radio_button);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            EntrustTypeDict item = types.get(position);
            holder.titleView.setText(item.getLabel());

            // Both branches set the background, so a recycled row never keeps a stale selection
            // mark.
            if (item == selected) {
                holder.radioButton.setBackgroundDrawable(context.getResources()
                        .getDrawable(com.elveza.android.trade.R.drawable.circle_selected));
            }else{
                holder.radioButton.setBackgroundDrawable(context.getResources()
                        .getDrawable(com.elveza.android.trade.R.drawable.circle_unselected));
            }

            return view;
        }

        private class ViewHolder {
            TextView titleView;
            View radioButton;
        }
    }

    /**
     * 选项类型字典
     */
    public enum EntrustTypeDict {
        //普通委托
        LMT("130", "限价委托（LMT）"), LOK("131", "限价委托（LOK）"), FAL("132", "市价剩余转限价（FAL）"),
        /**
         * Codes do not follow declaration order (`FAK` is "134", `FOK` "133"), so map by
         * `getCode`, not by ordinal.
         */
        FAK("134", "市价剩余撤销（FAK）"), FOK("133", "市价全成或撤销（FOK）"),
        //市价委托
        SJZYWDJSCJ("121", "市价最优五档即时成交剩余撤销"), SJQCHC("122", "市价全额成交或撤销"), SJBFZY("123", "市价本方最优价格"), SJDSZY("124", "市价对手方最优价格"),SJJSCJ("125", "市价即时成交剩余撤销");

        private String code;
        private String label;

        EntrustTypeDict(String code, String label) {
            this.code = code;
            this.label = label;
        }

        public String getCode() {
            return code;
        }

        public String getLabel() {
            return label;
        }
    }


    /**
     * Both callbacks fire before the dialog dismisses itself.
     */
    public interface EntrustTypeListener {
        /**
         * 类型点击
         */
        void onTypeSelected(EntrustTypeDict type);

        /**
         * 期权委托类型提示
         */
        void onTipsClicked();
    }

    /**
     * May be null; every callback site checks for it.
     */
    public void setListener(EntrustTypeListener listener) {
        this.listener = listener;
    }
}

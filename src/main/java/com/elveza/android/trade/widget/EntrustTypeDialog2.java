/*
 * Shows a list of HkTradeDict entry types in an AlertDialog, with a radio mark on the current one,
 * a close button and a tips text. The three static lists of two, three and four types are
 * ready-made inputs for show. show stores the selection and the list, installs a new adapter, and
 * installs a row handler that reports the tapped type to OnEntrustTypeActionListener and then
 * dismisses. A tap on the tips text calls onTipsClick and dismisses, while the close button only
 * dismisses. The listener is read at each tap, so it can be set before or after show.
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
import com.elveza.service.hk.trade.common.HkTradeDict;

import java.util.Arrays;
import java.util.List;

/**
 * 委托类型选择弹窗
 * <p>
 * 港股通 2个 3个
 * <p>
 * 港股 4个
 */
public class EntrustTypeDialog2 implements View.OnClickListener {

    /**
     * The order within each list is the row order shown by the dialog. Arrays.asList makes these
     * lists fixed in size.
     */
    public static List<HkTradeDict> ggtTwoTypes = Arrays.asList(HkTradeDict.ggt_wtsx_jjxjp, HkTradeDict.ggt_wtsx_zqxjp);

    public static List<HkTradeDict> ggtThreeTypes = Arrays.asList(HkTradeDict.ggt_wtsx_xjp,
            HkTradeDict.ggt_wtsx_tbxjp, HkTradeDict.ggt_wtsx_zeroxjp);

    public static List<HkTradeDict> hkTypes = Arrays.asList(HkTradeDict.wtsx_jjxjp, HkTradeDict.wtsx_zqxjp,
            HkTradeDict.wtsx_xjp, HkTradeDict.wtsx_tbxjp);

    private Context context;

    private AlertDialog dialog;
    private ListView listView;
    private TextView tipsView;

    private List<HkTradeDict> typeList;
    private HkTradeDict selectedType;

    private OnEntrustTypeActionListener actionListener;

    public EntrustTypeDialog2(Context context) {
        this(context, 0);
    }

    public EntrustTypeDialog2(Context context, int themeResId) {
        this.context = context;
        initDialog(context, themeResId);
    }

    /**
     * A themeResId above zero picks the theme; otherwise EMDialogTheme is used.
     */
    private void initDialog(Context context, int themeResId) {
        AlertDialog.Builder builder;
        if (themeResId > 0) {
            builder = new AlertDialog.Builder(context, themeResId);
        } else {
            builder = new AlertDialog.Builder(context, R.style.EMDialogTheme);
        }

        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        View contentView = mLayoutInflater.inflate(com.elveza.android.trade.R.layout.view_entrust_type_dialog, null, false);

        listView = (ListView) contentView.findViewById(com.elveza.android.trade.R.id.list_view);
        TouchChangeAlphaButton closeBtn = (TouchChangeAlphaButton) contentView.findViewById(com.elveza.android.trade.R.id.close_btn);
        tipsView = (TextView) contentView.findViewById(com.elveza.android.trade.R.id.entrust_type_tips);

        closeBtn.setOnClickListener(this);
        // Both the close button and the tips text send clicks to this object's onClick, which
        // tells them apart by view id.
        tipsView.setOnClickListener(this);

        builder.setView(contentView);
        // The dialog is created only after setView, so the content view is part of the built
        // dialog.
        dialog = builder.create();
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view id fall through and do nothing.
        if (v.getId() == com.elveza.android.trade.R.id.close_btn) {
            if (dialog != null) {
                dialog.dismiss();
            }
        } else if (v.getId() == com.elveza.android.trade.R.id.entrust_type_tips) {
            // The listener runs before the dismiss, while the dialog is still showing.
            if (actionListener != null) {
                actionListener.onTipsClick();
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    public void setActionListener(OnEntrustTypeActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * A null typeList gives zero rows. The row handler reads the typeList field at tap time, so a
     * later show call changes which list a position indexes. For example, tapping row 1 of hkTypes
     * reports wtsx_zqxjp.
     */
    public void show(HkTradeDict selectedType, List<HkTradeDict> typeList) {
        this.selectedType = selectedType;
        this.typeList = typeList;
        EntrustTypeAdapter adapter = new EntrustTypeAdapter(this.typeList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (actionListener != null) {
                    // The position indexes the same list the adapter was built from, so the
                    // reported type matches the tapped row.
                    actionListener.onTypeSelected(EntrustTypeDialog2.this.typeList.get(position));
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * 控制tips文本的可见性
     *
     * @param visibility 显示
     */
    public void setTipsVisibility(int visibility) {
        // visibility takes the View constants, such as VISIBLE or GONE.
        if (null != tipsView) {
            tipsView.setVisibility(visibility);
        }
    }

    private class EntrustTypeAdapter extends BaseAdapter {

        private List<HkTradeDict> types;

        public EntrustTypeAdapter(List<HkTradeDict> types) {
            this.types = types;
        }

        @Override
        public int getCount() {
            // A null list gives zero rows instead of throwing.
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
            EntrustTypeHolder holder;
            if (convertView == null) {
                holder = new EntrustTypeHolder();
                // A new row inflates the shared entry-type row layout and stores its views in a
                // holder tag, and a recycled row reads them back.
                convertView = LayoutInflater.from(context).inflate(com.elveza.android.trade.R.layout.view_list_item_entrust_type, parent, false);
                holder.titleView = (TextView) convertView.findViewById(com.elveza.android.trade.R.id.title_type);
                holder.radioButton = (CustomRadioView) convertView.findViewById(com.elveza.android.trade.R.id.radio_button);
                convertView.setTag(holder);
            } else {
                holder = (EntrustTypeHolder) convertView.getTag();
            }

            HkTradeDict typeDict = types.get(position);
            // When a decorator is present it rewrites the label before display; otherwise the raw
            // label is shown.
            HkTradeDict.LabelDecorator labelDecorator = typeDict.getLabelDecorator();
            if (labelDecorator != null) {
                holder.titleView.setText(labelDecorator.decorate(typeDict.getLabel()));
            } else {
                holder.titleView.setText(typeDict.getLabel());
            }

            // The comparison is by reference, so only the same instance as selectedType is
            // checked. The else branch clears any checked state left over from a recycled row.
            if (typeDict == selectedType) {
                holder.radioButton.setChecked(true);
            } else {
                holder.radioButton.setChecked(false);
            }

            return convertView;
        }

        private class EntrustTypeHolder {
            TextView titleView;
            CustomRadioView radioButton;
        }
    }

    /**
     * onTypeSelected fires on a row tap and onTipsClick on a tips tap, and each is followed by a
     * dismiss.
     */
    public interface OnEntrustTypeActionListener {
        void onTypeSelected(HkTradeDict tradeType);

        void onTipsClick();
    }
}

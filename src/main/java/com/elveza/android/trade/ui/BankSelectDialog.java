/*
 * Shows a full-width bottom sheet listing bank cards and reports a tapped card and its position to
 * a BankSelectListener. BankDialogBuilder collects the list, the selected position, the cancel
 * flag and a row cap, and create3 passes them to the private constructor. One of the two build
 * methods then inflates a layout, stores a new AlertDialog in the shared dialog field and returns
 * this so show() can follow. The listener is read only at click time, so setListener may be called
 * before or after building.
 */
package com.elveza.android.trade.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.BankListAdapter;
import com.elveza.android.trade.util.BankHelper;
import com.elveza.android.trade.util.TradeJumpUtils;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.DialogUtils;
import com.elveza.service.trade.bean.Bank;

import java.util.List;

public class BankSelectDialog {

    /**
     * Private, so it is reached only through BankDialogBuilder.create3. The context is typed
     * Activity, which keeps the (Activity) casts in show and dismiss valid.
     */
    private BankSelectDialog(Activity context, final List<Bank> banks,
                             int selectedIndex,
                             boolean cancelable, int maxVisibleItems) {
        this.context = context;
        this.banks = banks;
        this.cancelable = cancelable;
        this.maxItems = maxVisibleItems;
        this.selectedIndex = selectedIndex;
    }

    private List<Bank> banks;

    private Context context;
    private boolean cancelable;
    private AlertDialog dialog;

    private BankOptionsAdapter adapter;

    private BankSelectListener listener;
    /**
     * A cap of -1 (or any value of zero or less) makes limitListHeight return early, so the list
     * keeps its layout height.
     */
    private int maxItems = -1;

    private int selectedIndex = -1;

    /**
     * Each call creates a new AlertDialog and overwrites dialog, so show and dismiss act only on
     * the latest one.
     */
    public BankSelectDialog buildBankDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_trade_bank_bottom_pop, null);
        this.dialog = new AlertDialog.Builder(context, R.style.Dialog_FS)
                .create();

        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setView(view);
        ListView listView = (ListView) view.findViewById(R.id.content_listview);
        adapter = new BankOptionsAdapter(banks, selectedIndex);
        listView.setAdapter(adapter);
        // This must run after setAdapter, because limitListHeight reads the adapter back from the
        // ListView and does nothing if there is none.
        limitListHeight(listView, maxItems);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onBankSelected(banks.get(position), position);
                }
            }
        });

        view.findViewById(R.id.item_c1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAndClose();
                TradeJumpUtils.openNativeUri(context, "/AssetMerge/AddCard_App");
            }
        });
        view.findViewById(R.id.item_c2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAndClose();
                TradeJumpUtils.openBankCardManage(context);
            }
        });

        // With five or more banks, the item_c1 row (which opens /AssetMerge/AddCard_App) and its
        // divider line2 are set to GONE, so they take no space. With four or fewer banks, or a
        // null list, both stay.
        if (banks != null && banks.size() >= 5) {
            view.findViewById(R.id.item_c1).setVisibility(View.GONE);
            view.findViewById(R.id.line2).setVisibility(View.GONE);
        }

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The window takes the full display width and wraps its content height. With bottom
        // gravity this places it as a sheet along the bottom edge, using BottomPopWinStyle as its
        // window animations.
        int width = wm.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.windowAnimations = R.style.BottomPopWinStyle;
        window.setAttributes(params);

        return this;
    }

    /**
     * Sets the ListView height to fit exactly the first visibleItems rows plus the dividers
     * between them, capping visibleItems at the row count. With no adapter, no rows, or a cap of
     * zero or less, the height is left as it is. Example: a cap of 4 with six banks, 150 px rows
     * and a 2 px divider gives 4*150 + 2*3 = 606 px.
     */
    private void limitListHeight(ListView listView, int visibleItems) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null || visibleItems <= 0) {
            return;
        }
        // 统计可见子项的总高度
        int totalHeight = 0;
        int count = adapter.getCount();
        if (count <= 0) {
            return;
        }

        if (visibleItems > count) {
            visibleItems = count;
        }
        for (int i = 0; i < visibleItems; i++) {
            // Each row is built fresh with a null convertView, and its explicit layout-params
            // height is read without measuring. This depends on the adapter giving rows a fixed
            // height, as BankOptionsAdapter does.
            View listItem = adapter.getView(i, null, listView);
            totalHeight += listItem.getLayoutParams().height;
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (visibleItems - 1));
        listView.setLayoutParams(params);
    }

    public BankSelectDialog setListener(BankSelectListener listener) {
        this.listener = listener;
        return this;
    }

    public boolean isShowing() {
        if (dialog != null && dialog.isShowing()) {
            return true;
        }
        return false;
    }

    public void show() {
        DialogUtils.showDialogSafely((Activity) context, dialog);
    }

    public void dismiss() {
        DialogUtils.dismissDialogSafely((Activity) context, dialog);
    }

    public void dismissAndClose() {
        DialogUtils.dismissDialogSafely((Activity) context, dialog);
    }

    public interface BankSelectListener {
        void onBankSelected(Bank bank, int ordinal);
    }

    /**
     * A variant with its own layout, BankListAdapter and a cancel text. No height cap is applied
     * here, and the click handler checks the position against the list size before reading it.
     */
    public BankSelectDialog buildSelectBankDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_bank_bottom_pop, null);
        this.dialog = new AlertDialog.Builder(context, R.style.Dialog_FS).create();

        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setView(view);
        ListView listView = (ListView) view.findViewById(R.id.content_listview);
        TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
        BankListAdapter adapter = new BankListAdapter(context, banks, selectedIndex);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null && banks != null && position < banks.size()) {
                    listener.onBankSelected(banks.get(position), position);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(dialog != null){
                   dialog.dismiss();
               }
            }
        });

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.windowAnimations = R.style.BottomPopWinStyle;
        window.setAttributes(params);

        return this;
    }


    /**
     * The row adapter for buildBankDialog. It is an inner class because it uses the outer context
     * for inflation, sizing and colours. A null list counts as zero rows.
     */
    public class BankOptionsAdapter extends BaseAdapter {

        private List<Bank> banks;
        private int selectedIndex = -1;

        public BankOptionsAdapter(List<Bank> banks, int selectedIndex) {
            this.banks = banks;
            this.selectedIndex = selectedIndex;
        }

        @Override
        public int getCount() {
            return banks != null ? banks.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return banks.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BankItemHolder holder;
            if (convertView == null) {


                convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_bank_manager, null);
                holder = new BankItemHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.content);
                holder.iconView = (ImageView) convertView.findViewById(R.id.icon);


                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                int width = wm.getDefaultDisplay().getWidth();
                // Each row gets a fixed height from dip2px(50f) at full display width.
                // limitListHeight adds up this explicit height, so it must stay a fixed pixel
                // value.
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, DensityUtil.dip2px(context, 50f));
                convertView.setLayoutParams(params);
                convertView.setTag(holder);
            } else {
                holder = (BankItemHolder) convertView.getTag();
            }
            holder.iconView.setImageResource(BankHelper.getBankIconResId(banks.get(position).getSfcgyhdm()));
            // With more than one bank, each name is followed by its account type in parentheses,
            // as name(type). A single bank shows only getYhmc().
            if (banks.size() > 1) {
                holder.nameText.setText(banks.get(position).getYhmc() + "(" + BankHelper.getAccountTypeName(banks.get(position)) + ")");
            } else {
                holder.nameText.setText(banks.get(position).getYhmc());
            }

            // Only the row equal to selectedIndex is drawn in general_blue; with -1, no row
            // matches. The colour is set on every bind because a recycled view keeps its previous
            // colour.
            if (selectedIndex == position) {
                holder.nameText.setTextColor(context.getResources().getColor(R.color.general_blue));
            } else {
                holder.nameText.setTextColor(context.getResources().getColor(R.color.important_black));
            }

            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        class BankItemHolder {
            TextView nameText;
            ImageView iconView;
        }
    }

    /**
     * The defaults are cancelable on outside touch, no row cap and no selection. Setters return
     * the builder for chaining. create3 only constructs the dialog, so a build method must still
     * be called before show().
     */
    public static class BankDialogBuilder {

        private List<Bank> banks;

        private boolean cancelable = true;
        private int maxItems = -1;
        private int selectedIndex = -1;

        public BankDialogBuilder(List<Bank> banks) {
            this.banks = banks;
        }

        public BankDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public BankDialogBuilder setMaxItems(int maxVisibleItems) {
            this.maxItems = maxVisibleItems;
            return this;
        }

        public BankDialogBuilder setSelectedIndex(int index) {
            this.selectedIndex = index;
            return this;
        }

        public BankSelectDialog create3(Activity context) {
            return new BankSelectDialog(context, banks, selectedIndex, cancelable, maxItems);
        }

    }

}

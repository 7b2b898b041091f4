/*
 * Shows a list of strings in an AlertDialog, marking the row equal to a chosen string with a
 * checked radio view and passing row taps to a listener supplied by the caller. The constructor
 * builds the dialog and its content view once. Each show call then installs a new adapter and
 * click listener before showing. The selected string lives in a field that the inner adapter reads
 * while it binds rows. The cancel view dismisses the dialog, but a row tap leaves it open unless
 * the caller's listener dismisses it.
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

import java.util.Arrays;
import java.util.List;

public class BankListDialog {

    private Context context;

    private AlertDialog dialog;
    private ListView listView;

    private String selectedItem;

    public BankListDialog(Context context) {
        // A theme id of zero makes the other constructor use EMDialogTheme.
        this(context, 0);
    }

    public BankListDialog(Context context, int themeResId) {
        this.context = context;
        // Only a positive id counts as a theme; zero or a negative id falls back to EMDialogTheme.
        if (themeResId > 0) {
            dialog = new AlertDialog.Builder(context, themeResId).create();
        } else {
            dialog = new AlertDialog.Builder(context, R.style.EMDialogTheme).create();
        }
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        // The view is inflated with no parent because the dialog takes it through setView below.
        View contentView = mLayoutInflater.inflate(com.elveza.android.trade.R.layout.view_bank_list_dialog, null, false);

        listView = (ListView) contentView.findViewById(com.elveza.android.trade.R.id.list_view);
        TextView cancelView = (TextView) contentView.findViewById(com.elveza.android.trade.R.id.cancel_view);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        dialog.setView(contentView);
    }

    /**
     * items must not be null, because Arrays.asList would throw on it. Rows follow the array's
     * order, and the listener gets the row position. Because getItemId always returns 0, the
     * listener's id argument is always 0.
     */
    public void show(String selectedItem, String[] items, AdapterView.OnItemClickListener listener) {
        this.selectedItem = selectedItem;
        List<String> itemList = Arrays.asList(items);

        BankListAdapter adapter = new BankListAdapter(itemList);
        listView.setAdapter(adapter);
        // The listener is the only thing that reacts to a tap, so it must dismiss the dialog if
        // the dialog should close.
        listView.setOnItemClickListener(listener);

        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismiss() {
        // The isShowing check makes a second dismiss call do nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * getItem returns null and getItemId returns 0 for every row, so callers must map a position
     * back to the items themselves.
     */
    private class BankListAdapter extends BaseAdapter {

        private List<String> items;

        public BankListAdapter(List<String> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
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
            BankListHolder holder;
            // A new row inflates its layout and keeps its views in a holder tag, and a recycled
            // row reuses that holder.
            if (convertView == null) {
                holder = new BankListHolder();
                convertView = LayoutInflater.from(context).inflate(com.elveza.android.trade.R.layout.view_list_item_entrust_type, parent, false);
                holder.titleView = (TextView) convertView.findViewById(com.elveza.android.trade.R.id.title_type);
                holder.radioButton = (CustomRadioView) convertView.findViewById(com.elveza.android.trade.R.id.radio_button);
                convertView.setTag(holder);
            } else {
                holder = (BankListHolder) convertView.getTag();
            }

            String item = items.get(position);
            holder.titleView.setText(item);

            // Matching uses equals, so if items hold duplicates, every equal row is checked, and a
            // null selection checks none. The explicit unchecking is needed because a recycled row
            // keeps its old checked state.
            if (selectedItem != null && selectedItem.equals(item)) {
                holder.radioButton.setChecked(true);
            } else {
                holder.radioButton.setChecked(false);
            }

            return convertView;
        }

        private class BankListHolder {
            TextView titleView;
            CustomRadioView radioButton;
        }
    }
}

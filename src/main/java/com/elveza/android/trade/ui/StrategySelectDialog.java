/*
 * Shows a full-width bottom sheet of strings with an optional title and an optional bottom text
 * row, and reports a tapped string and its position to a StrategySelectListener.
 * StrategyDialogBuilder collects the settings and create2 constructs the dialog. build() then
 * inflates the layout, stores the AlertDialog in dialog and returns this so show() can follow.
 * Rows are centred TextViews from StrategyAdapter, each given a fixed height, and limitListHeight
 * sizes the list from those heights.
 */
package com.elveza.android.trade.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.DialogUtils;

import java.util.List;

public class StrategySelectDialog {

    private List<String> items;
    private String title;
    private String bottomText;

    private Context context;
    private boolean cancelable;
    private AlertDialog dialog;

    private StrategyAdapter adapter;

    private StrategySelectListener listener;
    private int maxVisibleItems = -1;

    private ListView listView;

    private int selectedIndex = -1;

    private StrategySelectDialog(Activity context, String title, List<String> items, String bottomText, int selectedIndex,
                                 boolean cancelable, int maxVisibleItems) {
        this.context = context;
        this.title = title;
        this.items = items;
        this.bottomText = bottomText;
        this.cancelable = cancelable;
        this.maxVisibleItems = maxVisibleItems;
        this.selectedIndex = selectedIndex;
    }

    /**
     * Each call inflates a fresh layout and replaces dialog. The listener is read at click time,
     * so setListener works before or after build().
     */
    public StrategySelectDialog build() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_options_select_strategy_bottom_pop, null);
        this.dialog = new AlertDialog.Builder(context, R.style.Dialog_FS)
                .create();

        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setView(view);
        ListView listView = (ListView) view.findViewById(R.id.content_listview);
        this.listView = listView;
        adapter = new StrategyAdapter(items, selectedIndex);
        listView.setAdapter(adapter);

        // This runs after setAdapter, because limitListHeight reads the adapter from the ListView
        // and returns early without one.
        limitListHeight(listView, maxVisibleItems);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemSelected(items.get(position), position);
                }
            }
        });

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.windowAnimations = R.style.BottomPopWinStyle;
        window.setAttributes(params);

        TextView titleView = view.findViewById(R.id.title_tv);
        // A null or empty title removes the title view; otherwise the view shows the title.
        if (TextUtils.isEmpty(title)) {
            view.findViewById(R.id.title_tv).setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }

        TextView bottomView = view.findViewById(R.id.bottom_tv);
        // With no bottom text, both the text and its divider bottom_line are removed. Otherwise
        // tapping the text closes the dialog.
        if (TextUtils.isEmpty(bottomText)) {
            view.findViewById(R.id.bottom_line).setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
        } else {
            bottomView.setText(bottomText);
            bottomView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                    }
                    dismiss();
                }
            });
        }

        return this;
    }


    /**
     * Fits the ListView to the first visibleItems rows, capped at the item count, plus
     * visibleItems - 1 dividers. Example: 6 items with a cap of 5, rows of 132 px and a 1 px
     * divider give 5*132 + 4 = 664 px. A cap of zero or less, no adapter or no items leaves the
     * height unchanged.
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
            View listItem = adapter.getView(i, null, listView);
            // Rows are built fresh and their explicit height is read without measuring, which
            // relies on getView assigning a fixed pixel height.
            totalHeight += listItem.getLayoutParams().height;
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (visibleItems - 1));
        listView.setLayoutParams(params);
    }

    public StrategySelectDialog setListener(StrategySelectListener listener) {
        this.listener = listener;
        return this;
    }


    /**
     * Shows or dismisses the dialog stored by the latest build() call, passing the Activity to
     * DialogUtils.
     */
    public void show() {
        DialogUtils.showDialogSafely((Activity) context, dialog);
    }

    public void dismiss() {
        DialogUtils.dismissDialogSafely((Activity) context, dialog);
    }

    public interface StrategySelectListener {
        void onItemSelected(String strategy, int ordinal);
    }


    /**
     * An inner class, so it can use the outer context to build rows and pick colours. A null list
     * counts as zero rows.
     */
    public class StrategyAdapter extends BaseAdapter {

        private List<String> items;
        private int selectedIndex = -1;

        public StrategyAdapter(List<String> items, int selectedIndex) {
            this.items = items;
            this.selectedIndex = selectedIndex;
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder holder;
            if (convertView == null) {
                // Rows are created in code, not inflated: a centred TextView at full display width
                // with a height from dip2px(44f). The holder is kept as the view's tag for reuse.
                TextView tv = new TextView(context);
                convertView = tv;
                tv.setGravity(Gravity.CENTER);
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                int width = wm.getDefaultDisplay().getWidth();
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, DensityUtil.dip2px(context, 44f));
                convertView.setLayoutParams(params);
                holder = new ItemHolder();
                holder.textView = tv;
                tv.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }
            holder.textView.setText(items.get(position));

            // The colour is reset on every bind so that a recycled row does not keep the
            // highlight. With selectedIndex -1, no row is drawn in general_blue.
            if (selectedIndex == position) {
                holder.textView.setTextColor(context.getResources().getColor(R.color.general_blue));
            } else {
                holder.textView.setTextColor(context.getResources().getColor(R.color.important_black));
            }

            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        class ItemHolder {
            TextView textView;
        }
    }


    /**
     * The defaults are cancelable, no row cap and no selection. Setters return the builder, and
     * create2 only constructs the dialog, so build() must still be called.
     */
    public static class StrategyDialogBuilder {

        private String title;
        private List<String> items;
        private String bottomText;

        private boolean cancelable = true;
        private int maxVisibleItems = -1;
        private int selectedIndex = -1;

        public StrategyDialogBuilder(List<String> items) {
            this.items = items;
        }

        public StrategyDialogBuilder setBottomText(String text) {
            this.bottomText = text;
            return this;
        }

        public StrategyDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public StrategySelectDialog create2(Activity context) {
            return new StrategySelectDialog(context, title, items, bottomText, selectedIndex, cancelable, maxVisibleItems);
        }


    }
}

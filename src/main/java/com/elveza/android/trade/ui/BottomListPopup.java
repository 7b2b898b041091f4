/*
 * Shows a full-width bottom dialog with an optional heading, a list of strings and an optional
 * bottom text row. Builder gathers items and options; Builder.build(activity) returns the popup,
 * and the popup's own build() must then run to create the dialog before show() or dismiss().
 * Tapping a list row passes its string to StringSelectListener without closing the dialog. Tapping
 * the bottom row passes the bottom text and then dismisses. The row at selectedIndex is drawn in
 * general_blue and other rows in the configured color.
 */
package com.elveza.android.trade.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Display;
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

public class BottomListPopup {
    private Context context;
    private AlertDialog dialog;
    private String title;
    private List<String> items;
    private StringListAdapter adapter;
    private StringSelectListener listener;
    private boolean cancelable;
    /**
     * Zero or below leaves the list at its layout height; a positive value caps it at that many
     * rows.
     */
    private int visibleCount = -1;
    private String bottomText;
    /**
     * Index of the row drawn highlighted; -1 highlights none.
     */
    private int selectedIndex = -1;
    /**
     * A colour resource id for unselected rows; 0, the Builder default, falls back to
     * important_black.
     */
    private int itemTextColorRes;

    private BottomListPopup(Activity activity, String title, List<String> items, String bottomText, int selectedIndex, boolean cancelable, int visibleCount, int itemTextColorRes) {
        this.context = activity;
        this.title = title;
        this.items = items;
        this.bottomText = bottomText;
        this.cancelable = cancelable;
        this.visibleCount = visibleCount;
        this.selectedIndex = selectedIndex;
        this.itemTextColorRes = itemTextColorRes;
    }

    /**
     * Creates the dialog, adapter, window settings, heading and bottom row, then returns this for
     * chaining with setListener and show.
     */
    public BottomListPopup build() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_trade_login_bottom_pop, null);
        dialog = new AlertDialog.Builder(context, R.style.Dialog_FS).create();
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setView(view);
        ListView listView = (ListView) view.findViewById(R.id.content_listview);
        // The adapter shares the same items list that the click handler indexes, so a row position
        // maps to the string shown in that row.
        adapter = new StringListAdapter(items, selectedIndex);
        listView.setAdapter(adapter);
        setListHeight(listView, visibleCount);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The list click reports the string but does not dismiss; closing is left to the
                // listener or to a touch outside when cancelable.
                if (listener != null)
                    listener.onItemSelected(items.get(position));
            }
        });
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // 定义获得窗口的默认显示对象
        Display display = manager.getDefaultDisplay();
        int width = display.getWidth(); // 获得屏幕宽
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.windowAnimations = R.style.BottomPopWinStyle;
        window.setAttributes(params);
        TextView titleView = (TextView) view.findViewById(R.id.title_tv);
        // An empty or null title hides the heading view, so the list sits at the top of the
        // dialog.
        if (TextUtils.isEmpty(title))
            view.findViewById(R.id.title_tv).setVisibility(View.GONE);
        else
            titleView.setText(title);
        TextView bottomView = (TextView) view.findViewById(R.id.bottom_tv);
        // With no bottom text, both the bottom row and the line above it are hidden.
        if (TextUtils.isEmpty(bottomText)) {
            view.findViewById(R.id.bottom_line).setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
        } else {
            bottomView.setText(bottomText);
            bottomView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener gets the bottom text itself, so it tells this row apart from
                    // list items only by comparing strings.
                    if (listener != null)
                        listener.onItemSelected(bottomText);
                    dismiss();
                }
            });
        }

        return this;
    }

    /**
     * Sums each row's layout height rather than measuring, which works because getView gives every
     * new row a fixed 44dp AbsListView.LayoutParams. Example: if dpToPx yields 132px per row, with
     * visibleCount 4 and a 1px divider the result is 4*132 + 3 = 531px.
     */
    private void setListHeight(ListView listView, int visibleCount) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null || visibleCount <= 0) { // pre-condition
            return;
        }
        int totalHeight = 0;
        int count = listAdapter.getCount();
        if (count <= 0)
            return;
        if (visibleCount > count)
            visibleCount = count;
        for (int i = 0; i < visibleCount; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            ViewGroup.LayoutParams params = listItem.getLayoutParams();
            // Reads params.height directly; this relies on getView always setting LayoutParams on
            // the row it builds.
            totalHeight += params.height;
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers fall only between rows, hence visibleCount - 1 of them.
        params.height = totalHeight
                + (listView.getDividerHeight() * (visibleCount - 1));
        listView.setLayoutParams(params);
    }

    public BottomListPopup setListener(StringSelectListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        DialogUtils.showDialogSafely((Activity) context, dialog);
    }

    public void dismiss() {
        DialogUtils.dismissDialogSafely((Activity) context, dialog);
    }

    /**
     * Returns false before build() has created the dialog, instead of touching a null field.
     */
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * A list item can represent a string, which is returned when clicked
     */
    public interface StringSelectListener {
        /**
         * Called when the string list is clicked
         */
        void onItemSelected(String s);
    }

    public class StringListAdapter extends BaseAdapter {
        private List<String> items;
        /**
         * Index compared against each row position in getView to choose the highlight colour.
         */
        private int selectedPosition = -1;

        public StringListAdapter(List<String> list, int selectedPosition) {
            this.items = list;
            this.selectedPosition = selectedPosition;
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
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder;
            if (convertView == null) {
                TextView tv = new TextView(context);
                convertView = tv;
                tv.setGravity(Gravity.CENTER);
                WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                // 定义获得窗口的默认显示对象
                Display display = manager.getDefaultDisplay();
                int width = display.getWidth(); // 获得屏幕宽
                // Rows are plain TextViews as wide as the display and 44dp tall, which is the
                // height setListHeight adds up.
                tv.setLayoutParams(new AbsListView.LayoutParams(width, DensityUtil.dpToPx(context, 44.0F)));
                holder = new ViewHolder2();
                holder.nameView = tv;
                tv.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }

            holder.nameView.setText(items.get(position));
            // Colour is set on every bind, so a recycled view never keeps the highlight of the row
            // it last showed.
            if (selectedPosition == position) {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.general_blue));
            } else {
                // A resource id above zero means a caller-supplied colour; 0 selects
                // important_black.
                if (itemTextColorRes > 0) {
                    holder.nameView.setTextColor(context.getResources()
                            .getColor(itemTextColorRes));
                } else {
                    holder.nameView.setTextColor(context.getResources()
                            .getColor(R.color.important_black));
                }
            }
            return convertView;
        }

        class ViewHolder2 {
            TextView nameView;
        }

    }

    public static class Builder {
        private List<String> items;
        private boolean cancelable = true;
        private int visibleCount = -1;
        private String title;
        private String bottomText;
        private int selectedIndex = -1;
        private int textColorRes;

        public Builder(List<String> items) {
            this.items = items;
        }

        /**
         * Despite its name, this stores the bottom row text; setTitleText sets the heading.
         */
        public Builder setTitle(String bottomText) {
            this.bottomText = bottomText;
            return this;
        }

        /**
         * 列表上方的标题；为空时不显示标题行
         */
        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        /**
         * 未选中条目的文字颜色
         */
        public Builder setItemColor(int textColorRes) {
            this.textColorRes = textColorRes;
            return this;
        }

        /**
         * 设置是否可取消
         *
         * @param cancelable false：必须做出选择，true：点击边缘位置可关闭
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * 设置可见行数，使用户看到有新的底部更多列表
         */
        public Builder setVisibleCount(int visibleCount) {
            this.visibleCount = visibleCount;
            return this;
        }

        public Builder setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            return this;
        }

        /**
         * Returns a popup whose dialog is not created yet; call build() on the result before
         * show().
         */
        public BottomListPopup build(Activity activity) {
            return new BottomListPopup(activity, title, items, bottomText, selectedIndex, cancelable, visibleCount, textColorRes);
        }
    }
}

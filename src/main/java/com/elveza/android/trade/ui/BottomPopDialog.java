/*
 * Shows a list of string options in an AlertDialog pinned to the bottom of the screen at full
 * display width, and reports the tapped option to a listener. The constructor does all the work
 * once: it inflates the layout from getLayoutRes, fills its ListView through the inner adapter,
 * which colors the row at the selected index differently, calls the onContentInflated hook, and
 * then sets the window's gravity, width and animation. Both hooks run during the superclass
 * constructor, so a subclass sees them before its own field initializers have run. A listener must
 * be set before the user taps.
 */
package com.elveza.android.trade.ui;

import android.content.Context;
import android.support.v7.app.AlertDialog;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.util.DensityUtil;

public class BottomPopDialog {
    protected AlertDialog dialog;
    private Context context;
    private OnOptionSelectedListener listener;

    private OptionAdapter adapter;

    public interface OnOptionSelectedListener {
        void onSelected(String option);
    }

    public BottomPopDialog(Context context, final String[] options, int selectedIndex) {
        init(context, options, selectedIndex);
    }

    private void init(Context context, final String[] options, int selectedIndex) {
        this.context = context;

        // The layout is inflated with no parent. Its root must be a LinearLayout, because it is
        // cast here and handed to onContentInflated, and it must contain a ListView with id list.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this.context).inflate(getLayoutRes(), null);

        dialog = new AlertDialog.Builder(context, R.style.Dialog_FS).create();
        dialog.setView(layout);
        dialog.setCanceledOnTouchOutside(true);

        ListView lv = (ListView) layout.findViewById(R.id.list);

        adapter = new OptionAdapter(options);
        adapter.setSelectedIndex(selectedIndex);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                // dismiss is inside the null check, so with no listener set a tap neither reports
                // anything nor closes the dialog.
                if (listener != null) {
                    // position indexes the same array the adapter shows, so the reported string is
                    // exactly the tapped row's text.
                    listener.onSelected(options[position]);
                    dialog.dismiss();
                }
            }
        });

        onContentInflated(layout);

        // Width is the display width in pixels, and height wraps the list, so the dialog grows
        // with the option count.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager m = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);

        Display d = m.getDefaultDisplay(); // 获取屏幕宽

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = d.getWidth();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.windowAnimations = R.style.BottomPopWinStyle;
        window.setAttributes(lp);
    }

    protected int getLayoutRes() {
        return R.layout.dialog_bottom_pop;
    }

    public void setOnOptionSelectedListener(OnOptionSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * The isShowing check makes repeated calls harmless.
     */
    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Holds the row TextView, stored in the row's tag so recycled rows skip the lookup.
     */
    class ViewHolder2 {
        public TextView textView;
    }

    private class OptionAdapter extends BaseAdapter {
        private int selectedIndex;
        private String[] options;

        public OptionAdapter(String[] options) {
            this.options = options;
        }

        /**
         * notifyDataSetChanged makes the list redraw its rows with the new highlight color.
         */
        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return options.length;
        }

        @Override
        public Object getItem(int position) {
            return options[position];
        }

        @Override
        public long getItemId(int position) {
            // All rows report id 0, so item ids cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder;
            // New rows are built in code as a centered TextView, display-wide and 44dp tall.
            // Recycled rows get their holder back from the tag.
            if (convertView == null) {
                TextView textView = new TextView(BottomPopDialog.this.context);
                convertView = textView;

                textView.setGravity(Gravity.CENTER);

                WindowManager m = (WindowManager) BottomPopDialog.this.context.getSystemService(Context.WINDOW_SERVICE);

                Display d = m.getDefaultDisplay(); // 获取屏幕宽

                textView.setLayoutParams(new AbsListView.LayoutParams(d.getWidth(), DensityUtil.dp2px(BottomPopDialog.this.context, 44.0F)));

                holder = new ViewHolder2();
                holder.textView = textView;

                textView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }

            holder.textView.setText(options[position]);

            // A selectedIndex outside 0..count-1, such as -1, highlights no row.
            if (selectedIndex == position) {
                holder.textView.setTextColor(BottomPopDialog.this.context.getResources().getColor(R.color.general_blue));
            } else {
                holder.textView.setTextColor(BottomPopDialog.this.context.getResources().getColor(R.color.general_gray2));
            }

            return convertView;
        }

    }

    /**
     * Empty by default; subclasses override it to adjust the inflated content before the window is
     * configured.
     */
    protected void onContentInflated(LinearLayout view) {

    }
}

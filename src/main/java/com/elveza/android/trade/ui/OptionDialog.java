/*
 * Shows a bottom-anchored, full-width dialog that lists option strings and highlights the
 * initially selected index. Everything is built in the constructor, so setOptionListener and show
 * can follow straight away. A row tap reports the option string and dismisses, but only when a
 * listener is set. The bottom button just dismisses. The context must be an Activity, because both
 * dialog creation and show() cast it.
 */
package com.elveza.android.trade.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import com.elveza.android.util.DialogUtils;

public class OptionDialog {

    /**
     * The caller must pass an Activity as the context; setup and show cast it.
     */
    public OptionDialog(Context context, String[] options, int initSelectedIndex) {
        this.setup(context, options, initSelectedIndex);
    }

    private void setup(Context context, final String[] options, int initSelectedIndex) {
        this.context = context;
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.trade_setting_dialog, null);
        dialog = DialogUtils.createDialogWithTheme(
                (Activity) context, layout, R.style.Dialog_FS);
        // Touching outside always closes this dialog; no option changes that.
        dialog.setCanceledOnTouchOutside(true);

        ListView listView = (ListView) layout.findViewById(R.id.list);
        adapter = new OptionAdapter(options);
        // Sets the starting highlight; an index outside the array, such as -1, highlights no row.
        adapter.setSelectedIndex(initSelectedIndex);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // With no listener set, a row tap neither reports nor dismisses, so the dialog
                // stays open.
                if (listener != null) {
                    listener.onOptionSelected(options[position]);
                    OptionDialog.this.dialog.dismiss();
                }
            }
        });

        // This button only closes the dialog and reports nothing to the listener.
        bottomButton = (TextView) layout.findViewById(R.id.bottom_btn);
        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptionDialog.this.dialog.dismiss();
            }
        });

        // Sizes the window to the full display width at the bottom, with wrap-content height and
        // the BottomPopWinStyle animations.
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
    }

    /**
     * set the option listener
     *
     * @param listener The listener
     */
    public void setOptionListener(OptionSelectListener listener) {
        this.listener = listener;
    }

    public void show(){
        DialogUtils.showDialogSafely((Activity) context, dialog);
    }
    /**
     * Listener for the option item
     */
    public interface OptionSelectListener {
        /**
         * notify the selected option
         *
         * @param option The selected option item
         */
        void onOptionSelected(String option);
    }

    /**
     * Fields are set by setup(); context and dialog are what show() needs, and dialog is protected
     * so subclasses can reach it.
     */
    private Context context;
    private OptionSelectListener listener;
    private TextView bottomButton;
    protected Dialog dialog;
    private OptionAdapter adapter;


    /**
     * Adapter to display option list
     */
    private class OptionAdapter extends BaseAdapter {

        private String[] options;

        private int selectedIndex;

        public OptionAdapter(String[] options) {
            this.options = options;
        }

        /**
         * Stores the highlighted position and notifies the list so visible rows are rebound with
         * the new colours.
         */
        public void setSelectedIndex(int i) {
            selectedIndex = i;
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
                // Each row is a display-width TextView 44dp tall with centred text.
                tv.setLayoutParams(new AbsListView.LayoutParams(width, DensityUtil.dpToPx(context, 44.0F)));
                holder = new ViewHolder2();
                holder.nameView = tv;
                tv.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }

            holder.nameView.setText(options[position]);
            // The colour is chosen on every bind, general_blue for the selected position and
            // topmenu_black otherwise, so recycled rows never keep stale highlighting.
            if (selectedIndex == position) {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.general_blue));
            } else {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.topmenu_black));
            }
            return convertView;
        }

        class ViewHolder2 {
            public TextView nameView;
        }
    }
}

/*
 * Adapts the stock query input for the options page. Once a suggestion is chosen, the field shows
 * the chosen name centered, and any later edit clears the whole field instead of changing the
 * name. The adapter switches between two row layouts with optionMode: toggleListView turns option
 * mode on and onListUpdated turns it off. Both the header and each row read the flag when they are
 * built. An OnTextClearListener is notified whenever such a clear happens.
 */
package com.elveza.android.trade.widget;

import android.content.Context;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.util.DensityUtil;

import skin.lib.SkinManager;

/**
 * 期权页面数据显示特殊处理的输入框
 *
 */
public class EditTextStockQueryNewForOptions extends EditTextStockQueryNew {
    /**
     * True while the field holds a chosen item's name; it changes how onTextChanged2 handles the
     * next edit.
     */
    private boolean itemSelected = false;
    private OnTextClearListener textClearListener;

    @Override
    protected String getViewDisplay() {
        // Displays only currentName; onTextChanged2 treats text equal to currentName as an
        // unchanged selection.
        return currentName;
    }

    @Override
    public void handleItemClick(StockItem2 item) {
        super.handleItemClick(item);
        itemSelected = true;
        // Centered gravity marks the selected state, and clearing switches back to left alignment.
        editText.setGravity(Gravity.CENTER);
    }

    @Override
    public void setText(String str) {
        super.setText(str);
        // Any non-empty text counts as a selection and moves the cursor to the end; empty text
        // resets to left, vertically centered gravity.
        if (!TextUtils.isEmpty(str)) {
            itemSelected = true;
            editText.setGravity(Gravity.CENTER);
            Selection.setSelection((Spannable) editText.getText(), editText.getText().length());
        } else {
            itemSelected = false;
            editText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
    }

    @Override
    protected void onTextChanged2(CharSequence s) {
        // When a selection is active and the text no longer equals currentName, the user has
        // edited a chosen name, so the field is cleared entirely instead of being partly edited.
        if (itemSelected && !TextUtils.isEmpty(getText()) && !getText().equals(currentName)) {
            itemSelected = false;
            // textWatcher is detached around setText("") so the clearing itself is not reported
            // back through the watcher.
            editText.removeTextChangedListener(textWatcher);
            editText.setText("");
            editText.addTextChangedListener(textWatcher);
            editText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            if (textClearListener != null) {
                textClearListener.onTextClear();
            }
        } else {
            // Ordinary typing, or text that still equals currentName, goes through the base
            // handling.
            super.onTextChanged2(s);
        }
    }

    @Override
    protected void search(String key) {
        // An empty key never starts a search here.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        super.search(key);
    }

    @Override
    public void showListView(boolean show) {
        super.showListView(show);
    }

    @Override
    protected void toggleListView() {
        super.toggleListView();
        // The flag is set after the base toggle runs; any header or rows built after this use the
        // option layout.
        if (adapter instanceof OptionAdapter) {
            ((OptionAdapter) adapter).setOptionMode(true);
        }
    }

    @Override
    protected void onListUpdated() {
        super.onListUpdated();
        // After a list update, rows built from then on use the code-and-name layout again.
        if (adapter instanceof OptionAdapter) {
            ((OptionAdapter) adapter).setOptionMode(false);
        }
    }

    public void setOnTextClearListener(OnTextClearListener textClearListener) {
        this.textClearListener = textClearListener;
    }

    private void createSearchTask() {
        // Sets the base widget's fields and views for the options page; each constructor calls it
        // after the base constructor.
        keyboardType = 65;
        hintVisible = false;
        stockCodeView.setVisibility(View.GONE);
        editText.setMaxLines(2);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        // The same 20dp value is used for the text's end padding and for the right icon's width
        // and height.
        int paddingEnd = DensityUtil.dpToPx(getContext(), 20);

        editText.setPadding(editText.getPaddingLeft(), editText.getPaddingTop(), paddingEnd, editText.getPaddingBottom());

        rightIcon.getLayoutParams().width = paddingEnd;
        rightIcon.getLayoutParams().height = paddingEnd;

        editText.setBackgroundDrawable(null);
        editText.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_15_1));
    }

    public EditTextStockQueryNewForOptions(Context context) {
        super(context);
        createSearchTask();
    }

    public EditTextStockQueryNewForOptions(Context context, AttributeSet attrs) {
        super(context, attrs);
        createSearchTask();
    }

    @Override
    protected StockAdapter createAdapter() {
        return new OptionAdapter();
    }

    class OptionAdapter extends StockAdapter {
        /**
         * Read by createHeaderView and getView each time they build a view, so a change affects
         * only views built afterwards.
         */
        private boolean optionMode = false;

        public void setOptionMode(boolean optionMode) {
            this.optionMode = optionMode;
        }

        @Override
        protected LinearLayout createHeaderView() {
            //使用LinearLayout做为header的根布局
            LinearLayout headerRoot = new LinearLayout(context);
            headerRoot.setOrientation(LinearLayout.HORIZONTAL);
            //设置header背景，所有布局子项为透明，否则会将其隐藏
            headerRoot.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.shape_pop_stock_query_list_header));
            // In option mode the name column has weight 2 and the direction column weight 1;
            // otherwise code has weight 1 and name weight 2, and every title is 32dp high.
            if (optionMode) {
                TextView titleName = new TextView(context);
                titleName.setText("期权名称");
                titleName.setTextSize(12);
                titleName.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));
                titleName.setGravity(Gravity.CENTER);
                TextView titleOptions = new TextView(context);
                titleOptions.setText("方向");
                titleOptions.setTextSize(12);
                titleOptions.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));
                titleOptions.setGravity(Gravity.CENTER);
                //设置基相同，高为32，weight设为1的占比1倍宽，weight设为2的占比2倍宽
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(0, DensityUtil.dpToPx(getContext(), 32));
                lp1.weight = 2;
                headerRoot.addView(titleName, lp1);
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(0, DensityUtil.dpToPx(getContext(), 32));
                lp2.weight = 1;
                headerRoot.addView(titleOptions, lp2);
            } else {
                TextView titleCode = new TextView(context);
                titleCode.setText("代码");
                titleCode.setTextSize(12);
                titleCode.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));
                titleCode.setGravity(Gravity.CENTER);
                TextView titleName = new TextView(context);
                titleName.setText("期权名称");
                titleName.setTextSize(12);
                titleName.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));
                titleName.setGravity(Gravity.CENTER);
                //设置基相同，高为32，weight设为1的占比1倍宽，weight设为2的占比2倍宽
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(0, DensityUtil.dpToPx(getContext(), 32));
                lp1.weight = 1;
                headerRoot.addView(titleCode, lp1);
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(0, DensityUtil.dpToPx(getContext(), 32));
                lp2.weight = 2;
                headerRoot.addView(titleName, lp2);
            }
            return headerRoot;
        }

        @Override
        protected ViewHolder2 createHolder(View convertView) {
            ViewHolder2 holder = new ViewHolder2();
            holder.codeView = (TextView) convertView.findViewById(R.id.code);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.optionView = (TextView) convertView.findViewById(R.id.option);
            return holder;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            StockItem2 item = (StockItem2) getItem(position);
            // Header, footer and empty-tip rows are sentinel items matched by identity; each is
            // built by its own create method instead of being recycled.
            if (item == StockItem2.header) {
                return createHeaderView();
            }
            if (item == StockItem2.footer) {
                return createFooterView();
            }

            if (item == StockItem2.emptyTip) {
                return createEmptyView();
            }

            ViewHolder2 holder;
            // A recycled view is reused only if it carries a ViewHolder2 tag; otherwise the
            // options row layout is inflated and tagged with a new holder.
            if (convertView == null || !(convertView.getTag() instanceof ViewHolder2)) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_trade_query_search_association_options, null);
                holder = createHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }

            // Option mode hides the code and shows the name and option; otherwise code and name
            // are shown and both are highlighted with highlightMatch against inputText.
            if (optionMode) {
                holder.codeView.setVisibility(View.GONE);
                holder.optionView.setVisibility(View.VISIBLE);
                holder.nameView.setText(item.name);
                holder.optionView.setText(item.option);
            } else {
                holder.optionView.setVisibility(View.GONE);
                holder.codeView.setVisibility(View.VISIBLE);
                holder.codeView.setText(item.code);
                holder.nameView.setText(item.name);
                highlightMatch(holder.codeView, inputText);
                highlightMatch(holder.nameView, inputText);
            }
            return convertView;
        }
    }

    /**
     * 选中项后重新输入导致输入框被清空时的回调
     */
    public interface OnTextClearListener {
        void onTextClear();
    }

}

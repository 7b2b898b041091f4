package com.elveza.android.ui;

import android.content.Context;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.stock.R;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.SkinColors;

/**
 * One board (板块) block of the quote home tabs: board name, its change, and below the leading
 * stock (or the board's extra info) with its own change. The last data shown is kept for clicks.
 */
public class BKBlockView extends LinearLayout {

    private TextView nameView;

    private TextView changeView;

    private TextView leadNameView;

    private TextView leadChangeView;

    private BkBlockData bkData;

    public BKBlockView(Context context) {
        super(context);
        initViews(context);
    }

    public BKBlockView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BKBlockView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        nameView = addText(context, this, 15);
        changeView = addText(context, this, 17);
        LinearLayout leadRow = new LinearLayout(context);
        leadRow.setOrientation(HORIZONTAL);
        leadRow.setGravity(Gravity.CENTER);
        addView(leadRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        leadNameView = addText(context, leadRow, 12);
        leadChangeView = addText(context, leadRow, 12);
        leadChangeView.setPadding(8, 0, 0, 0);
    }

    private static TextView addText(Context context, LinearLayout parent, int sizeSp) {
        TextView view = new TextView(context);
        view.setTextSize(sizeSp);
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setText(DataFormatter.SYMBOL_DASH);
        parent.addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * 最后一次显示的板块数据, 未显示过时为null
     */
    public BkBlockData getBKData() {
        return bkData;
    }

    /**
     * A null value leaves the views unchanged. On the main thread the update runs at once.
     * Otherwise it is handed to AppUtil2.post.
     */
    public void invalidateBKData(final BkBlockData data) {
        if (data == null) {
            return;
        }
        bkData = data;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                final int textColor = SkinColors.getSkinColor(R.color.em_skin_color_12);
                nameView.setTextColor(textColor);
                leadNameView.setTextColor(textColor);
                setText(nameView, data.getName());
                setText(leadNameView, data.getLeadName());
                setText(changeView, data.getChangeText());
                changeView.setTextColor(data.getChangeColor() != 0 ? data.getChangeColor() : textColor);
                setText(leadChangeView, data.getLeadChangeText());
                leadChangeView.setTextColor(data.getLeadChangeColor() != 0 ? data.getLeadChangeColor() : textColor);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            AppUtil2.post(runnable);
        }
    }

    /**
     * Null or empty text shows a dash.
     */
    private static void setText(TextView view, String text) {
        view.setText(TextUtils.isEmpty(text) ? DataFormatter.SYMBOL_DASH : text);
    }

    /**
     * Plain holder of one board. The screens fill it under their own names (rate, change percent,
     * leader, leading, right side), so each field has those setters too.
     */
    public static class BkBlockData {
        private String code;
        private String name;
        private String changeText;
        private int changeColor;
        private String leadName;
        private String leadChangeText;
        private int leadChangeColor;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getChangeText() {
            return changeText;
        }

        public void setChangeText(String changeText) {
            this.changeText = changeText;
        }

        public void setChangeRate(String changeText) {
            setChangeText(changeText);
        }

        public void setRateText(String changeText) {
            setChangeText(changeText);
        }

        public void setChangePct(String changeText) {
            setChangeText(changeText);
        }

        public int getChangeColor() {
            return changeColor;
        }

        public void setChangeColor(int changeColor) {
            this.changeColor = changeColor;
        }

        public void setRateColor(int changeColor) {
            setChangeColor(changeColor);
        }

        public void setChangePctColor(int changeColor) {
            setChangeColor(changeColor);
        }

        /**
         * 领涨股名称, 行情首页沪深板块为板块信息
         */
        public String getLeadName() {
            return leadName;
        }

        public void setLeadName(String leadName) {
            this.leadName = leadName;
        }

        public void setLeaderName(String leadName) {
            setLeadName(leadName);
        }

        public void setLeadingName(String leadName) {
            setLeadName(leadName);
        }

        public void setBk(String leadName) {
            setLeadName(leadName);
        }

        public String getLeadChangeText() {
            return leadChangeText;
        }

        public void setLeadChangeText(String leadChangeText) {
            this.leadChangeText = leadChangeText;
        }

        public void setLeaderChangeText(String leadChangeText) {
            setLeadChangeText(leadChangeText);
        }

        public void setLeaderChangeRate(String leadChangeText) {
            setLeadChangeText(leadChangeText);
        }

        public void setLeadingRateText(String leadChangeText) {
            setLeadChangeText(leadChangeText);
        }

        public void setRightText(String leadChangeText) {
            setLeadChangeText(leadChangeText);
        }

        public int getLeadChangeColor() {
            return leadChangeColor;
        }

        public void setLeadChangeColor(int leadChangeColor) {
            this.leadChangeColor = leadChangeColor;
        }

        public void setLeaderColor(int leadChangeColor) {
            setLeadChangeColor(leadChangeColor);
        }

        public void setLeaderChangeColor(int leadChangeColor) {
            setLeadChangeColor(leadChangeColor);
        }

        public void setLeadingRateColor(int leadChangeColor) {
            setLeadChangeColor(leadChangeColor);
        }

        public void setRightColor(int leadChangeColor) {
            setLeadChangeColor(leadChangeColor);
        }
    }
}

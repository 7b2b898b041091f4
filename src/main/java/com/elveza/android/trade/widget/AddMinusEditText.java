package com.elveza.android.trade.widget;

import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.trade.util.UnitConverter;

/**
 * An input between a minus and a plus button, with the unit of its value parser after it. The
 * buttons only report to the AddMinusListener: the screen decides the step. With a value parser
 * the input shows the value in the parser's unit (e.g. 3 for 30000 in 万), and getEditTextValue
 * gives it back as the raw value.
 */
public class AddMinusEditText extends LinearLayout {

    public interface AddMinusListener {
        void onPlus();

        void onMinus();
    }

    private final ImageView mIBMinus;
    private final ImageView mIBPlus;
    private final EditTextWithDel mETMiddle;
    private PopupWindow tipsPopup;
    private final TextView unitView;
    private AddMinusListener mAddMinusListener;
    private UnitConverter mValueParser;

    public AddMinusEditText(Context context) {
        this(context, null);
    }

    public AddMinusEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        mIBMinus = createButton(context, R.drawable.trade_minus_new);
        mIBMinus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAddMinusListener != null) {
                    mAddMinusListener.onMinus();
                }
            }
        });
        addView(mIBMinus, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        mETMiddle = new EditTextWithDel(context);
        mETMiddle.setSingleLine(true);
        mETMiddle.setGravity(Gravity.CENTER);
        addView(mETMiddle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        unitView = new TextView(context);
        unitView.setVisibility(GONE);
        addView(unitView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mIBPlus = createButton(context, R.drawable.trade_add_new);
        mIBPlus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAddMinusListener != null) {
                    mAddMinusListener.onPlus();
                }
            }
        });
        addView(mIBPlus, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    private static ImageView createButton(Context context, int imageRes) {
        ImageView button = new ImageView(context);
        button.setImageResource(imageRes);
        button.setScaleType(ImageView.ScaleType.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        button.setPadding(padding, 0, padding, 0);
        return button;
    }

    public ImageView getmIBMinus() {
        return mIBMinus;
    }

    public ImageView getmIBPlus() {
        return mIBPlus;
    }

    public EditTextWithDel getmETMiddle() {
        return mETMiddle;
    }

    public void addTextChangedListener(TextWatcher watcher) {
        mETMiddle.addTextChangedListener(watcher);
    }

    public void setmAddMinusListener(AddMinusListener listener) {
        this.mAddMinusListener = listener;
    }

    /**
     * The parser's unit is shown after the input; null shows the plain value without a unit.
     */
    public void setmValueParser(UnitConverter valueParser) {
        this.mValueParser = valueParser;
        if (valueParser == null || TextUtils.isEmpty(valueParser.getUnit())) {
            unitView.setVisibility(GONE);
        } else {
            unitView.setText(valueParser.getUnit());
            unitView.setVisibility(VISIBLE);
        }
    }

    /**
     * The input as a raw value: converted by the value parser when one is set, else as typed.
     */
    public String getEditTextValue() {
        String text = mETMiddle.getText().toString().trim();
        if (mValueParser == null) {
            return text;
        }
        return mValueParser.toRawValue(text);
    }

    /**
     * Shows a raw value, in the parser's unit when a parser is set.
     */
    public void setEditTextNumValue(String rawValue) {
        String text = rawValue;
        if (mValueParser != null) {
            String[] split = mValueParser.splitUnit(rawValue);
            text = split == null ? "" : split[0];
        }
        mETMiddle.setText(text);
        mETMiddle.setSelection(mETMiddle.getText().length());
    }

    /**
     * The input as shown, in the parser's unit (no conversion).
     */
    public String getEditTextNumValue() {
        return mETMiddle.getText().toString().trim();
    }

    /**
     * The input as shown followed by the parser's unit, e.g. "3万"; empty input gives "".
     */
    public String getEditTextSimpleValue() {
        String text = getEditTextNumValue();
        if (TextUtils.isEmpty(text) || mValueParser == null || TextUtils.isEmpty(mValueParser.getUnit())) {
            return text;
        }
        return text + mValueParser.getUnit();
    }

    /**
     * Shows the text as given, without conversion.
     */
    public void setEditTextValue(String text) {
        mETMiddle.setText(text);
        mETMiddle.setSelection(mETMiddle.getText().length());
    }

    /**
     * A one-line tip shown above the input until hideTipsPopupWindow; a new tip replaces the old.
     */
    public void showTipsPopupWindow(String tips) {
        hideTipsPopupWindow();
        if (TextUtils.isEmpty(tips) || getWindowToken() == null) {
            return;
        }
        TextView tipsView = new TextView(getContext());
        tipsView.setText(tips);
        int padding = (int) (6 * getResources().getDisplayMetrics().density);
        tipsView.setPadding(padding, padding, padding, padding);
        tipsView.setBackgroundColor(0xEE333333);
        tipsView.setTextColor(0xFFFFFFFF);
        tipsView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        tipsPopup = new PopupWindow(tipsView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tipsPopup.showAsDropDown(mETMiddle, 0, -(mETMiddle.getHeight() + tipsView.getMeasuredHeight()));
    }

    public void hideTipsPopupWindow() {
        if (tipsPopup != null) {
            tipsPopup.dismiss();
            tipsPopup = null;
        }
    }
}

package com.elveza.android.trade.widget;

import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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

    private final EditTextWithDel mETMiddle;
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

        TextView minus = createButton(context, "-");
        minus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAddMinusListener != null) {
                    mAddMinusListener.onMinus();
                }
            }
        });
        addView(minus, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        mETMiddle = new EditTextWithDel(context);
        mETMiddle.setSingleLine(true);
        mETMiddle.setGravity(Gravity.CENTER);
        addView(mETMiddle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        unitView = new TextView(context);
        unitView.setVisibility(GONE);
        addView(unitView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TextView plus = createButton(context, "+");
        plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAddMinusListener != null) {
                    mAddMinusListener.onPlus();
                }
            }
        });
        addView(plus, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    private static TextView createButton(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        button.setPadding(padding, 0, padding, 0);
        return button;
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
}

/*
 * Labelled input row made of a title, an editable content field and a right-hand icon, inflated
 * from a layout and filled from XML attributes. The setters that return this can be chained to
 * configure the field after inflation, and getContentValue reads back what was typed.
 */
package com.elveza.android.kaihu.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.kaihu.R;

/**
 * 开户流程通用显示view, 包含标题 , 内容, 和一个图标
 */
public class KaihuGeneralTextView extends LinearLayout {

    private TextView titleView;
    private EditText contentView;
    private ImageView rightIcon;

    private View divider;

    public KaihuGeneralTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with this as the root, so the layout's views attach directly and are found
        // through the returned root.
        View view = LayoutInflater.from(context).inflate(R.layout.view_kaihu_general_view, this);

        titleView = (TextView) view.findViewById(R.id.title);
        contentView = (EditText) view.findViewById(R.id.content);
        rightIcon = (ImageView) view.findViewById(R.id.rightIcon);

        divider = view.findViewById(R.id.divider);

        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.GeneralTextView);
        titleView.setText(t.getString(R.styleable.GeneralTextView_GTV_Title));
        contentView.setHint(t.getString(R.styleable.GeneralTextView_GTV_Content_Hint));
        contentView.setText(t.getString(R.styleable.GeneralTextView_GTV_Content));
        // -1 marks an absent attribute, in which case the icon keeps whatever the layout gives it.
        int rightRes = t.getResourceId(R.styleable.GeneralTextView_GTV_Src, -1);
        if (rightRes != -1) {
            rightIcon.setImageResource(rightRes);
        }
        t.recycle();
    }

    public void setOnRightBtnClickListener(OnClickListener listener) {
        rightIcon.setOnClickListener(listener);
    }

    public KaihuGeneralTextView setEditTextHint(String hint) {
        contentView.setHint(hint);
        return this;
    }

    public KaihuGeneralTextView setEditTextInputTypeAsNumeric() {
        // Uses the phone input class, so the keyboard is a dial pad rather than a pure number pad.
        contentView.setInputType(InputType.TYPE_CLASS_PHONE);
        return this;
    }

    public KaihuGeneralTextView setEditTextInputTypeAsPwd() {
        // The password variation only takes effect together with the text class, hence both flags;
        // the typed text is masked.
        contentView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        return this;
    }

    public KaihuGeneralTextView setEditSingleLine() {
        contentView.setSingleLine();
        return this;
    }

    public KaihuGeneralTextView setRightBtnGone() {
        rightIcon.setVisibility(View.GONE);
        return this;
    }

    /**
     * Rotation is in degrees around the icon's centre, e.g. 180 turns it upside down.
     */
    public KaihuGeneralTextView setRightBtnRotate(float degree) {
        rightIcon.setRotation(degree);
        return this;
    }

    public KaihuGeneralTextView setTitleTextViewWidth(int width) {
        titleView.setWidth(width);
        return this;
    }

    public void setContentValue(String msg) {
        contentView.setText(msg);
    }

    public String getContentValue() {
        // Returns an empty string, not null, when nothing has been entered.
        return contentView.getText().toString();
    }

    public void setContentHint(String hint) {
        contentView.setHint(hint);
    }

    public void setDividerVisibility(int visibility) {
        divider.setVisibility(visibility);
    }
}

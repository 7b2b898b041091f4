/*
 * A dialog body with an optional title and two stacked text buttons, inflated from a layout during
 * its only constructor. Each button forwards its clicks to a listener stored in a field, and that
 * field is read at click time, so listeners can be set or replaced at any point after
 * construction. A null listener means clicks on that button do nothing. The text setters also
 * force the matching view to VISIBLE, while the Visable setters take any View visibility constant.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.content.R;

/**
 * @Description: 自定义的上下双按钮
 */

public class DoubleButtonView extends LinearLayout {

    private View.OnClickListener topbuttonListener;
    private View.OnClickListener bottombuttonListener;
    private TextView tv_tittle;
    private TextView tv_topbutton;
    private TextView tv_bottombutton;
    private LinearLayout view;
    private Context mContext;

    public DoubleButtonView(Context context) {
        super(context);
        mContext = context;
        initUI(mContext);
    }

    private void initUI(Context context) {
        view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.ui_gubainfo_double_button_dialog, this, true);
        tv_tittle= view.findViewById(R.id.double_button_dialog_tittle);
        tv_topbutton= view.findViewById(R.id.double_button_dialog_topbutton);
        // This wrapper is installed once; it looks up topbuttonListener on every click rather than
        // binding a listener at setup.
        tv_topbutton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check lets the button be tapped before any listener is set without
                // failing.
                if (topbuttonListener != null)
                    topbuttonListener.onClick(v);
            }
        });
        // The bottom button follows the same forwarding pattern, using its own field.
        tv_bottombutton= view.findViewById(R.id.double_button_dialog_bottombutton);
        tv_bottombutton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottombuttonListener != null)
                    bottombuttonListener.onClick(v);
            }
        });
    }

    public void setTitleText(String text) {
        // Setting text also makes the title visible, so a title hidden by the layout or by
        // setTitleTextVisable appears again once it is given text.
        tv_tittle.setVisibility(VISIBLE);
        tv_tittle.setText(text);
    }

    public void setTitleTextSize(float size) {
        tv_tittle.setTextSize(size);
    }

    public void setTitleTextColor(int color) {
        tv_tittle.setTextColor(color);
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE; GONE also frees the title's space in the dialog.
     */
    public void setTitleTextVisable(int visible) {
        tv_tittle.setVisibility(visible);
    }

    public void setTopButtonText(String text) {
        tv_topbutton.setVisibility(VISIBLE);
        tv_topbutton.setText(text);
    }

    public void setTopButtonTextSize(float size) {
        tv_topbutton.setTextSize(size);
    }

    public void setTopButtonColor(int color) {
        tv_topbutton.setTextColor(color);
    }

    public void setTopButtonVisable(int visible) {
        tv_topbutton.setVisibility(visible);
    }

    public void setBottomButtonText(String text) {
        tv_bottombutton.setVisibility(VISIBLE);
        tv_bottombutton.setText(text);
    }

    public void setBottomButtonTextSize(float size) {
        tv_bottombutton.setTextSize(size);
    }

    public void setBottomButtonColor(int color) {
        tv_bottombutton.setTextColor(color);
    }
    public void setBottomButtonVisable(int visible) {
        tv_bottombutton.setVisibility(visible);
    }

    /**
     * Passing null turns off callbacks for the top button, because the wrapper skips null
     * listeners.
     */
    public void setOnTopButtonClickListener(OnClickListener listener) {
        topbuttonListener = listener;
    }

    public void setOnBottomButtonClickListener(OnClickListener listener) {
        bottombuttonListener = listener;
    }
}

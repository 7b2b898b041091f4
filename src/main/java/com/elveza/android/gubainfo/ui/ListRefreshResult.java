/*
 * A small banner that shows a refresh result message. It inflates its layout into itself, binds
 * the root and text views, and can set the message at construction; changeStyle later recolours
 * the background and the text.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.content.R;

public class ListRefreshResult extends LinearLayout{
    TextView tvResult;
    LinearLayout llRoot;

    public ListRefreshResult(Context context) {
        super(context);
        init(context);
    }

    public ListRefreshResult(Context context, CharSequence result) {
        super(context);
        init(context);
        setResultInfo(result);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.gubainfo_item_refresh_result, this);
        llRoot = (LinearLayout) findViewById(R.id.ll_root);
        tvResult = (TextView) findViewById(R.id.tvRefreshResult);
    }

    /**
     * Skips the update when the text view was not found in the layout.
     */
    private void setResultInfo(CharSequence text) {
        if (null != tvResult) {
            tvResult.setText(text);
        }
    }

    public void changeStyle(int backgroundColor, int textColor){
        llRoot.setBackgroundColor(backgroundColor);
        tvResult.setTextColor(textColor);
    }



}

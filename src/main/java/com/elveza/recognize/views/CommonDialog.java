/*
 * Builds a Dialog from an inflated layout through chained setters that each return this. Every
 * part of the layout starts hidden. The title and button setters only record, in flags, what was
 * supplied. show() calls updateVisibility to turn those flags into visibility, falling back to an
 * "Alert" title and a lone "OK" button when nothing was set. A button click runs the caller's
 * listener first and then dismisses the dialog while dismissOnClick holds.
 */
package com.elveza.recognize.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.recognize.R;
import com.elveza.recognize.util.DensityUtil;

public class CommonDialog {
    private boolean titleSet = false;
    private boolean messageSet = false;
    private boolean rightButtonSet = false;
    private boolean leftButtonSet = false;
    private boolean dismissOnClick = true;
    private Dialog dialog;
    private TextView titleView;
    private TextView messageView;
    private Button leftButton;
    private Button rightButton;
    private View view;
    private Context context;
    private ImageView divider;

    public CommonDialog( Context context) {
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.recog_dialog_common, null);
        titleView = (TextView) view.findViewById(R.id.txt_title);
        // Everything starts GONE, so only what updateVisibility later turns on is displayed.
        titleView.setVisibility(View.GONE);
        messageView  = (TextView) view.findViewById(R.id.txt_msg);
        messageView.setVisibility(View.GONE);
        leftButton= (Button) view.findViewById(R.id.bt_left);
        leftButton.setVisibility(View.GONE);
        rightButton = (Button) view.findViewById(R.id.bt_right);
        rightButton.setVisibility(View.GONE);
        divider = (ImageView) view.findViewById(R.id.img_line);
        divider.setVisibility(View.GONE);
        dialog = new Dialog(context, R.style.RecogCommonDialog);
        dialog.setContentView(view);
        // Sets a 300x160 dp default. A later setSize call replaces these layout params.
        setSize(DensityUtil.dpToPx(300.0f), DensityUtil.dpToPx(160.0f));
    }

    /**
     * The width and height are pixel values placed on the content view's layout params.
     */
    public CommonDialog setSize(int width, int height) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        view.setLayoutParams(params);
        return this;
    }

    public CommonDialog setCancelable(boolean anchor) {
        dialog.setCancelable(anchor);
        return this;
    }

    public CommonDialog setTitle(String resId) {
        // Applies the default style: the resource black color, text size 17 and bold.
        return setTitle(resId, context.getResources().getColor(R.color.recog_dialog_black), 17 , true);
    }

    public CommonDialog setTitle(String str, int color, int size, boolean bold) {
        titleSet = true;
        titleView.setText(str);
        // A color of -1 keeps the layout's own color, and a size of 0 or less keeps the layout's
        // size.
        if(color != -1){
            titleView.setTextColor(color);
        }
        if(size > 0){
            titleView.setTextSize(size);
        }
        if(bold){
            // Adds bold to the current typeface instead of replacing the family.
            titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
        }
        return this;
    }

    public CommonDialog setRightButton(String resId, View.OnClickListener listener) {
        return setRightButton(resId, context.getResources().getColor(R.color.recog_dialog_blue), 17, true , listener);
    }
    public CommonDialog setRightButton(String str, int color, int size, boolean bold, final View.OnClickListener listener) {
        rightButtonSet = true;
        // Null or empty text falls back to "OK".
        if(TextUtils.isEmpty(str)){
            rightButton.setText("OK");
        }else{
            rightButton.setText(str);
        }

        if(color != -1){
            rightButton.setTextColor(color);
        }
        if(size > 0){
            rightButton.setTextSize(size);
        }
        if(bold){
            rightButton.setTypeface(rightButton.getTypeface(), Typeface.BOLD);
        }
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed; the click then only dismisses.
                if(listener != null){
                    listener.onClick(v);

                }
                if (dismissOnClick) {
                    dialog.dismiss();
                }
            }
        });
        return this;
    }

    public CommonDialog setLeftButton(String resId,  View.OnClickListener listener) {
        return setLeftButton(resId, context.getResources().getColor(R.color.recog_dialog_black),17, true , listener);
    }
    public CommonDialog setLeftButton(String str, int color, int size, boolean bold,final View.OnClickListener listener) {
        leftButtonSet = true;
        // Null or empty text falls back to "Cancel".
        if(TextUtils.isEmpty(str)){
            leftButton.setText("Cancel");
        }else {
            leftButton.setText(str);
        }
        if(color != -1){
            leftButton.setTextColor(color);
        }
        if(size > 0){
            leftButton.setTextSize(size);
        }
        if(bold){
            leftButton.setTypeface(leftButton.getTypeface(), Typeface.BOLD);
        }
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onClick(v);
                }
                if (dismissOnClick) {
                    dialog.dismiss();
                }
            }
        });
        return this;
    }
    /**
     * Overwrites the left-button flag. false hides an already configured left button at the next
     * show. true shows it even without a setLeftButton call, using the layout's text and no
     * listener.
     */
    public CommonDialog setLeftButtonEnabled(boolean anchor){
        leftButtonSet = anchor;
        return this;
    }


    private void updateVisibility(){
        // When neither title nor message was supplied, a default "Alert" title is shown.
        if(!titleSet && !messageSet ){
            titleView.setText("Alert");
            titleView.setVisibility(View.VISIBLE);
        }

        if(titleSet) {
            titleView.setVisibility(View.VISIBLE);
        }
        if(messageSet){
            messageView.setVisibility(View.VISIBLE);
        }

        // The divider is reset on each call and shown again only when both buttons are visible.
        divider.setVisibility(View.GONE);
        // With no button configured, a lone "OK" is shown. Its listener replaces any earlier one
        // and only dismisses.
        if(!rightButtonSet && !leftButtonSet){
            rightButton.setText("OK");
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        if(rightButtonSet && !leftButtonSet){
            rightButton.setVisibility(View.VISIBLE);
            leftButton.setVisibility(View.GONE);
        }
        if( !rightButtonSet && leftButtonSet) {
            leftButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.GONE);
        }
        if( rightButtonSet && leftButtonSet) {
            rightButton.setVisibility(View.VISIBLE);
            leftButton.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }
    }



    public void show() {
        // Visibility must be settled before show so the dialog appears with the right parts.
        updateVisibility();
        dialog.show();
    }
    public boolean isShowing(){
        // dialog is assigned in the constructor, so these null checks only matter if that
        // assignment failed.
        if(dialog == null){
            return false;
        }
        return dialog.isShowing();
    }

    public void dismiss(){
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

}

/*
 * Wraps a Dialog that shows an inflated loading layout with one message TextView. The setters
 * return this so calls can be chained, and show, isShowing and dismiss delegate to the dialog.
 */
package com.elveza.recognize.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elveza.recognize.R;
import com.elveza.recognize.util.AppContext;

public class LoadingDialog {
    private View view;
    private Dialog dialog;
    private Context context;
    private TextView messageView;

    public LoadingDialog( Context context) {
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.recog_dialog_loading, null);
        messageView = (TextView) view.findViewById(R.id.message);
        dialog = new Dialog(context, R.style.RecogCommonDialog);
        dialog.setContentView(view);
    }

    public LoadingDialog setCancelable(boolean anchor) {
        dialog.setCancelable(anchor);
        return this;
    }
    /**
     * The string is resolved through the AppContext singleton rather than the context passed to
     * the constructor.
     */
    public LoadingDialog setMessage(int resId){
        messageView.setText(AppContext.getInstance().getString(resId));
        return this;
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing(){
        if(dialog == null){
            return false;
        }
        return dialog.isShowing();
    }

    public void dismiss(){
        // dismiss is a no-op unless the dialog is showing, so repeated calls are harmless.
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

}

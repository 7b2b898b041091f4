package com.elveza.android.kaihu.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 开户的底部弹窗: 显示给定布局, 布局生成后交给 DialogViewListener 绑定事件
 */
public class KaihuDialog extends Dialog {

    public interface DialogViewListener {
        void onInflate(View view, KaihuDialog dialog);
    }

    public KaihuDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static KaihuDialog show(Context context, int layoutRes, boolean cancelable, DialogViewListener listener) {
        KaihuDialog dialog = new KaihuDialog(context);
        View view = View.inflate(context, layoutRes, null);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        if (listener != null) {
            listener.onInflate(view, dialog);
        }
        dialog.show();
        return dialog;
    }
}

/*
 * Builds and shows bottom-anchored dialogs in the MMTheme_DataSheet style, one holding a
 * NewsAlterLayout and one holding a FontSetLayout. Both methods follow the same steps: they create
 * the dialog and wire the content's callback to dismiss it. They then widen the content, pin the
 * window to the bottom, allow cancel on outside touch, and show it, so the caller gets back a
 * dialog that is already visible.
 */
package com.elveza.android.news.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.elveza.android.content.R;

/**
 * Description : 生成弹框
 */

public class AlterDialogs {

    /**
     * 底部提示框
     */
    public static Dialog createAlterDialog (Context context) {
        final Dialog dialog = new Dialog(context, R.style.MMTheme_DataSheet);
        NewsAlterLayout layout = new NewsAlterLayout(context);
        // The layout's dismiss callback closes this dialog, so the content can close its own host
        // without holding a reference to it.
        layout.setOnDisMissListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // A minimum width far wider than the window makes the layout measure as wide as the window
        // allows.
        layout.setMinimumWidth(10000);
        WindowManager.LayoutParams mWindowLayoutParams = dialog.getWindow().getAttributes();
        mWindowLayoutParams.x = 0;
        // With BOTTOM gravity, y is measured up from the bottom edge, so the negative value pushes
        // the window down against that edge.
        mWindowLayoutParams.y = -1000;
        mWindowLayoutParams.gravity = Gravity.BOTTOM;
        // The edited attributes are handed back to the dialog so its window picks up the new
        // gravity and offset.
        dialog.onWindowAttributesChanged(mWindowLayoutParams);
        dialog.setCanceledOnTouchOutside(true);//外部点击取消
        dialog.setContentView(layout);
        dialog.show();
        return dialog;
    }

    /**
     * 选择字号弹框
     */
    public static Dialog createFontSetDialog (Context context, final FontSetLayout.OnFontChangeListener listener) {
        final Dialog dialog = new Dialog(context, R.style.MMTheme_DataSheet);
        FontSetLayout layout = new FontSetLayout(context);
        layout.setFontChangeListener(new FontSetLayout.OnFontChangeListener() {
            @Override
            public void onFontChanged(int size) {
                // The caller's listener is optional, and either way the dialog closes after the
                // first size pick.
                if (listener != null) {
                    listener.onFontChanged(size);
                }
                dialog.dismiss();
            }
        });
        layout.setMinimumWidth(10000);
        WindowManager.LayoutParams mWindowLayoutParams = dialog.getWindow().getAttributes();
        mWindowLayoutParams.x = 0;
        mWindowLayoutParams.y = -1000;
        mWindowLayoutParams.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(mWindowLayoutParams);
        dialog.setCanceledOnTouchOutside(true);//外部点击取消
        dialog.setContentView(layout);
        dialog.show();
        return dialog;
    }
}

/*
 * Makes a Dialog with no title bar and a transparent background that fills the display's width,
 * and its height minus the status bar. All of this happens in the constructor, and
 * requestWindowFeature runs first because Android needs window features requested before any
 * content is added.
 */
package com.elveza.android.trade.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.elveza.android.util.StatusBarUtil;

/**
 * 全屏
 */
public class FullScreenDialog extends Dialog {

    public FullScreenDialog(Context context) {
        super(context);
        setupWindow(context);
    }

    private void setupWindow(Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ColorDrawable cd = new ColorDrawable(0);
        getWindow().setBackgroundDrawable(cd);
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        Window window = getWindow();
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        // Multiplying by 1.0 and casting truncates any fraction. For example, a display 1920
        // pixels high with a 72-pixel status bar gives a height of 1848.
        p.height = (int) ((d.getHeight() * 1.0) - StatusBarUtil.getStatusBarHeight(getContext()));
        p.width = (int) (d.getWidth() * 1.0);
        window.setAttributes(p);
    }
}

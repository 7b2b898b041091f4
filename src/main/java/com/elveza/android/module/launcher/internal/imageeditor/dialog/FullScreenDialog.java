/*
 * Configures a Dialog as soon as it is constructed: no title, the fullscreen window flag,
 * transparent backgrounds, the display's width, and the display's height minus the status bar.
 */
package com.elveza.android.module.launcher.internal.imageeditor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.elveza.android.util.StatusBarUtil;

/**
 * 沉浸式状态栏Dialog
 */
public class FullScreenDialog extends Dialog {

    public FullScreenDialog(Context context) {
        super(context);
        initWindow(context);
    }

    private void initWindow(Context context) {
        // Called from the constructor, before any content is set, which requestWindowFeature
        // requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ColorDrawable drawable = new ColorDrawable(Color.TRANSPARENT);
        getWindow().setBackgroundDrawable(drawable);
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);

        Window window = getWindow();
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        WindowManager.LayoutParams params = window.getAttributes();
        // E.g. a 1920px display with a 72px status bar gives a 1848px dialog height.
        params.height = (int) (display.getHeight() * 1.0 - StatusBarUtil
                .getStatusBarHeight(getContext())); //显示框高度
        params.width = (int) (display.getWidth() * 1.0);
        window.setAttributes(params);

    }
}

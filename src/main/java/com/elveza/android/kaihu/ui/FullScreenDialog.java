/*
 * Opens a title-less, fullscreen-flagged dialog with a fully transparent window and decor
 * background. The window is sized to the default display's full width and to its height minus the
 * status bar, and all of this runs in the constructor before any content is set.
 */
package com.elveza.android.kaihu.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.elveza.android.util.StatusBarUtil;

/**
 * 在全屏上面弹出的Dialog
 */
public class FullScreenDialog extends Dialog {
  public FullScreenDialog(Context context) {
    super(context);
    setupWindow(context);
  }

  private void setupWindow(Context context) {

    // Must run before a content view is set on the dialog, which is why it is done in the
    // constructor.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);

    ColorDrawable dw = new ColorDrawable(0x00000000);
    this.getWindow().setBackgroundDrawable(dw);
    this.getWindow().getDecorView().setBackgroundColor(0x00000000);

    Window win = getWindow();
    Display dis =
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    WindowManager.LayoutParams params = win.getAttributes();
    // For example, a 1920-pixel display with a 72-pixel status bar gives a 1848-pixel window
    // height.
    params.height = (int) (dis.getHeight() * 1.0 - StatusBarUtil.getStatusBarHeight(getContext()));
    params.width = (int) (dis.getWidth() * 1.0);
    win.setAttributes(params);
  }
}

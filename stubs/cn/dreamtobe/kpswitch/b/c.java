// Stand-in for the KPSwitch library's KeyboardUtil under its short name (no registry serves this name): hands on to the served cn.dreamtobe.kpswitch.util.KeyboardUtil.
package cn.dreamtobe.kpswitch.b;

import android.graphics.Rect;
import android.view.View;


import cn.dreamtobe.kpswitch.util.KeyboardUtil;

public class c {
    /** Whether the soft keyboard covers part of the window of {@code view}. */
    public static boolean a(View view) {
        View root = view.getRootView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int covered = root.getHeight() - visible.bottom;
        return covered > root.getResources().getDisplayMetrics().density * 100;
    }

    /** hideKeyboard */
    public static void c(View view) {
        KeyboardUtil.hideKeyboard(view);
    }
}

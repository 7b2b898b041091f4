// Stand-in for a KPSwitch helper under its short name (no registry serves this name, and the served cn.dreamtobe.kpswitch library 1.6.1 has no method of this shape): tells whether the soft keyboard covers part of a view's window.
package cn.dreamtobe.kpswitch.b;

import android.graphics.Rect;
import android.view.View;

public class c {
    /** Whether the soft keyboard covers part of the window of {@code view}. */
    public static boolean a(View view) {
        View root = view.getRootView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int covered = root.getHeight() - visible.bottom;
        return covered > root.getResources().getDisplayMetrics().density * 100;
    }
}

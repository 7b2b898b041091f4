// Small working replacement for the skin library's SkinManager under its short name (not served by any registry).
package skin.lib;

import android.content.Context;

public class e {
    public static void a(Context context) {
        SkinManager.init(context);
    }

    public static SkinTheme b() {
        return SkinManager.getCurrentTheme();
    }
}

// Small working replacement for the skin library's ThemeManager (not served by any registry): the older name of SkinManager's theme calls.
package skin.lib;

import android.content.Context;

public class ThemeManager {
    public static SkinTheme getCurrentTheme() {
        return SkinManager.getCurrentTheme();
    }

    public static SkinTheme getInstance() {
        return SkinManager.getCurrentTheme();
    }

    public static SkinTheme getTheme() {
        return SkinManager.getCurrentTheme();
    }

    public static SkinTheme getSkinResources() {
        return SkinManager.getCurrentTheme();
    }

    public static void setTheme(SkinTheme theme, Context context) {
        SkinManager.setTheme(theme, context);
    }

    public static void switchTheme(SkinTheme theme, Context context) {
        SkinManager.setTheme(theme, context);
    }
}

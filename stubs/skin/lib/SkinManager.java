// Small working replacement for the skin library's SkinManager (not served by any registry): keeps the current theme, saves it, and tells the open screens when it changes.
package skin.lib;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class SkinManager {
    private static final String PREFS = "skin_lib";
    private static final String KEY_THEME = "theme";

    private static Context appContext;
    private static volatile SkinTheme current = SkinTheme.DEFAULT;
    private static final List<Skinnable> screens = new ArrayList<>();

    /** Reads the saved theme. */
    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String name = prefs().getString(KEY_THEME, SkinTheme.DEFAULT.name());
        try {
            current = SkinTheme.valueOf(name);
        } catch (IllegalArgumentException e) {
            current = SkinTheme.DEFAULT;
        }
    }

    /** Makes {@code theme} current, saves it and reskins every open screen. */
    public static void setTheme(SkinTheme theme, Context context) {
        if (theme == null) {
            return;
        }
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
        current = theme;
        if (context() != null) {
            prefs().edit().putString(KEY_THEME, theme.name()).apply();
        }
        List<Skinnable> copy;
        synchronized (screens) {
            copy = new ArrayList<>(screens);
        }
        for (Skinnable screen : copy) {
            screen.reSkin(theme);
        }
    }

    public static SkinTheme getCurrentTheme() {
        return current;
    }

    public static SkinTheme getInstance() {
        return current;
    }

    public static SkinTheme getSkinResources() {
        return current;
    }

    public static SkinTheme getSkinTheme() {
        return current;
    }

    public static SkinTheme getTheme() {
        return current;
    }

    public static SkinTheme getSkin() {
        return current;
    }

    public static SkinTheme getResources() {
        return current;
    }

    public static SkinTheme getCurrentSkin() {
        return current;
    }

    public static SkinTheme getCurrent() {
        return current;
    }

    public static SkinTheme current() {
        return current;
    }

    public static SkinTheme currentTheme() {
        return current;
    }

    public static SkinTheme b() {
        return current;
    }

    /** A key that changes with the theme (for caches of themed images). */
    public static String getSkinKey() {
        return current.name();
    }

    static void register(Skinnable screen) {
        synchronized (screens) {
            if (!screens.contains(screen)) {
                screens.add(screen);
            }
        }
    }

    static void unregister(Skinnable screen) {
        synchronized (screens) {
            screens.remove(screen);
        }
    }

    static Context context() {
        if (appContext == null) {
            try {
                appContext = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                return null;
            }
        }
        return appContext;
    }

    private static SharedPreferences prefs() {
        return context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}

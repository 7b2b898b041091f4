// Small working replacement for the skin library's SkinTheme (not served by any registry): a theme picks each resource by its name plus the theme's suffix.
package skin.lib;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;

public enum SkinTheme {
    DEFAULT("经典黑", ""),
    WHITE("简约白", "_whitemode"),
    BLACK("夜间黑", "_blackmode");

    private final String themeName;
    private final String themeSuffix;
    private final SparseIntArray ids = new SparseIntArray();

    SkinTheme(String themeName, String themeSuffix) {
        this.themeName = themeName;
        this.themeSuffix = themeSuffix;
    }

    public String getThemeName() {
        return themeName;
    }

    public String getThemeSuffix() {
        return themeSuffix;
    }

    /** The id of the resource named like {@code id} plus this theme's suffix, or {@code id} when the theme has none. */
    public int getId(int id) {
        if (themeSuffix.length() == 0 || id == 0) {
            return id;
        }
        synchronized (ids) {
            int found = ids.get(id, -1);
            if (found != -1) {
                return found;
            }
            found = id;
            Context context = SkinManager.context();
            if (context != null) {
                try {
                    Resources res = context.getResources();
                    int skinned = res.getIdentifier(res.getResourceEntryName(id) + themeSuffix,
                            res.getResourceTypeName(id), res.getResourcePackageName(id));
                    if (skinned != 0) {
                        found = skinned;
                    }
                } catch (Resources.NotFoundException e) {
                    // not an app resource: keep the id
                }
            }
            ids.put(id, found);
            return found;
        }
    }

    public int getColor(int id) {
        return resources().getColor(getId(id));
    }

    public ColorStateList getColorStateList(int id) {
        return resources().getColorStateList(getId(id));
    }

    public Drawable getDrawable(int id) {
        return resources().getDrawable(getId(id));
    }

    /** The resource as the theme numbered {@code skinType} (declaration order) shows it; another number means this theme. */
    public int getColor(int id, int skinType) {
        return resources().getColor(byType(skinType).getId(id));
    }

    public Drawable getDrawable(int id, int skinType) {
        return resources().getDrawable(byType(skinType).getId(id));
    }

    private SkinTheme byType(int skinType) {
        return skinType >= 0 && skinType < values().length ? values()[skinType] : this;
    }

    /** The current theme. */
    public static SkinTheme getSkinResources() {
        return SkinManager.getCurrentTheme();
    }

    /** The current theme. */
    public static SkinTheme getResources() {
        return SkinManager.getCurrentTheme();
    }

    private static Resources resources() {
        Context context = SkinManager.context();
        return context != null ? context.getResources() : Resources.getSystem();
    }
}

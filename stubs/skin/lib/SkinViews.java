// Part of the small working replacement for the skin library (not served by any registry): the views and attributes a screen or fragment reskins.
package skin.lib;

import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class SkinViews {
    private final Map<View, List<SkinAttr>> attrs = new LinkedHashMap<>();
    private final List<Skinnable> customs = new ArrayList<>();

    void addSkinView(View view, List<? extends SkinAttr> list) {
        if (view == null || list == null) {
            return;
        }
        attrs.put(view, new ArrayList<SkinAttr>(list));
        apply(view, list, SkinManager.getCurrentTheme());
    }

    void removeSkinView(View view) {
        attrs.remove(view);
    }

    void addCustomView(Skinnable view) {
        if (view != null && !customs.contains(view)) {
            customs.add(view);
        }
    }

    void removeCustomView(Skinnable view) {
        customs.remove(view);
    }

    void reSkin(SkinTheme theme) {
        for (Map.Entry<View, List<SkinAttr>> e : new ArrayList<>(attrs.entrySet())) {
            apply(e.getKey(), e.getValue(), theme);
        }
        for (Skinnable s : new ArrayList<>(customs)) {
            s.reSkin(theme);
        }
    }

    void clear() {
        attrs.clear();
        customs.clear();
    }

    private static void apply(View view, List<? extends SkinAttr> list, SkinTheme theme) {
        for (SkinAttr a : list) {
            a.apply(view, theme);
        }
    }
}

// Small working replacement for the skin library's BaseSkinActivity (not served by any registry): a screen that reskins its registered views and fragments when the theme changes.
package skin.lib;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import java.util.List;

public class BaseSkinActivity extends FragmentActivity implements Skinnable {
    private final SkinViews skinViews = new SkinViews();
    private SkinTheme shownTheme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shownTheme = SkinManager.getCurrentTheme();
        SkinManager.register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (shownTheme != SkinManager.getCurrentTheme()) {
            reSkin(SkinManager.getCurrentTheme());
        }
    }

    @Override
    protected void onDestroy() {
        SkinManager.unregister(this);
        skinViews.clear();
        super.onDestroy();
    }

    public void addSkinView(View view, List<? extends SkinAttr> attrs) {
        skinViews.addSkinView(view, attrs);
    }

    public void removeSkinView(View view) {
        skinViews.removeSkinView(view);
    }

    public void addCustomView(Skinnable view) {
        skinViews.addCustomView(view);
    }

    public void removeCustomView(Skinnable view) {
        skinViews.removeCustomView(view);
    }

    @Override
    public void reSkin(SkinTheme theme) {
        shownTheme = theme;
        skinViews.reSkin(theme);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment f : fragments) {
            if (f instanceof Skinnable) {
                ((Skinnable) f).reSkin(theme);
            }
        }
    }
}

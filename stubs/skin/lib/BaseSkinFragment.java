// Small working replacement for the skin library's BaseSkinFragment (not served by any registry): a fragment that reskins its registered views and child fragments.
package skin.lib;

import android.support.v4.app.Fragment;
import android.view.View;

import java.util.List;

public class BaseSkinFragment extends Fragment implements Skinnable {
    private final SkinViews skinViews = new SkinViews();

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
    public void onDestroyView() {
        skinViews.clear();
        super.onDestroyView();
    }

    @Override
    public void reSkin(SkinTheme theme) {
        skinViews.reSkin(theme);
        if (isAdded()) {
            List<Fragment> children = getChildFragmentManager().getFragments();
            for (Fragment f : children) {
                if (f instanceof Skinnable) {
                    ((Skinnable) f).reSkin(theme);
                }
            }
        }
    }
}

// Small working replacement for the skin library's Skinnable (not served by any registry): a view, fragment or screen that redraws itself for a theme.
package skin.lib;

public interface Skinnable {
    void reSkin(SkinTheme theme);
}

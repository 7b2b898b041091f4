// Small working replacement for the skin library's SkinChangeListener (not served by any registry): a Skinnable under another name.
package skin.lib;

public interface SkinChangeListener extends Skinnable {
}

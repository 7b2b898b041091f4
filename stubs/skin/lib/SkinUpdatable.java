// Small working replacement for the skin library's SkinUpdatable (not served by any registry): a Skinnable under another name.
package skin.lib;

public interface SkinUpdatable extends Skinnable {
}

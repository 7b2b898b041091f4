// Small working replacement for the skin library's SkinnableView (not served by any registry): a Skinnable under another name.
package skin.lib;

public interface SkinnableView extends Skinnable {
}

// Small working replacement for the skin library's SkinChangeable (not served by any registry): a Skinnable under another name.
package skin.lib;

public interface SkinChangeable extends Skinnable {
}

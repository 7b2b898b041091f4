// Small working replacement for the skin library's SkinViewAttr (not served by any registry): the newer name of SkinAttr.
package skin.lib;

public class SkinViewAttr extends SkinAttr {
    public SkinViewAttr(String attrName, int resId) {
        super(attrName, resId);
    }
}

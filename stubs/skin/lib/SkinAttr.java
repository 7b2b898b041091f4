// Small working replacement for the skin library's SkinAttr (not served by any registry): one view attribute ("background", "textColor", "src") bound to a skinned resource.
package skin.lib;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class SkinAttr {
    public final String attrName;
    public final int resId;

    public SkinAttr(String attrName, int resId) {
        this.attrName = attrName;
        this.resId = resId;
    }

    /** Sets the attribute on the view from the theme's resource. */
    public void apply(View view, SkinTheme theme) {
        int id = theme.getId(resId);
        String type = view.getResources().getResourceTypeName(id);
        if ("background".equals(attrName)) {
            if ("color".equals(type)) {
                view.setBackgroundColor(theme.getColor(resId));
            } else {
                view.setBackgroundResource(id);
            }
        } else if ("textColor".equals(attrName) && view instanceof TextView) {
            ((TextView) view).setTextColor(theme.getColorStateList(resId));
        } else if ("src".equals(attrName) && view instanceof ImageView) {
            ((ImageView) view).setImageResource(id);
        }
    }
}

// Stand-in for the VirtualView engine's layout, Layout: a virtual view holding children, which can swap the subtree of one template for another.
package com.tmall.wireless.vaf.virtualview.core;

import android.view.View;

import com.tmall.wireless.vaf.framework.VafContext;

import java.util.ArrayList;
import java.util.List;

public class Layout extends ViewBase {
    public Layout(VafContext context, ViewCache viewCache) {
        super(context, viewCache);
    }

    /** the first child's native view */
    public View getDisplayViewContainer() {
        return children.isEmpty() ? null : children.get(0).getNativeView();
    }

    /** removes the children that came from template */
    public void a(String template) {
        List<ViewBase> drop = b(template);
        children.removeAll(drop);
    }

    /** the children that came from template */
    public List<ViewBase> b(String template) {
        List<ViewBase> list = new ArrayList<>();
        for (ViewBase child : children) {
            if (template != null && template.equals(child.template)) {
                list.add(child);
            }
        }
        return list;
    }

    public Params getComLayoutParams() {
        return params;
    }

    public void addView(ViewBase child) {
        child.parent = this;
        children.add(child);
    }

    public List<ViewBase> g() {
        return children;
    }
}

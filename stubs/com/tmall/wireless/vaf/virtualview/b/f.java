// Stand-in for the VirtualView engine's layout under its short name: a virtual view holding children, which can swap the subtree of one template for another.
package com.tmall.wireless.vaf.virtualview.b;

import android.view.View;


import java.util.ArrayList;
import java.util.List;

public class f extends h {
    public f(com.tmall.wireless.vaf.a.a_2 context, i viewCache) {
        super(context, viewCache);
    }

    /** the first child's native view */
    public View m() {
        return children.isEmpty() ? null : children.get(0).e();
    }

    /** removes the children that came from template */
    public void a(String template) {
        List<h> drop = b(template);
        children.removeAll(drop);
    }

    /** the children that came from template */
    public List<h> b(String template) {
        List<h> list = new ArrayList<>();
        for (h child : children) {
            if (template != null && template.equals(child.template)) {
                list.add(child);
            }
        }
        return list;
    }

    /** getComLayoutParams of this layout */
    public Params f() {
        return params;
    }

    /** addView */
    public void a(h child) {
        child.parent = this;
        children.add(child);
    }

    public List<h> g() {
        return children;
    }
}

// Stand-in for the VirtualView engine's event data under its short name: the view an event came from.
package com.tmall.wireless.vaf.virtualview.c;

import com.tmall.wireless.vaf.a.a_2;
import com.tmall.wireless.vaf.virtualview.b.h;

import java.util.HashMap;
import java.util.Map;

public class b_2 {
    public a_2 c;
    public h b;
    /** event parameters */
    public final Map<String, Object> g = new HashMap<>();

    public b_2() {
    }

    public b_2(a_2 context, h view) {
        this.c = context;
        this.b = view;
    }

    /** obtain */
    public static b_2 a(a_2 context, h view) {
        return new b_2(context, view);
    }

    /** recycle */
    public void a() {
        c = null;
        b = null;
        g.clear();
    }
}

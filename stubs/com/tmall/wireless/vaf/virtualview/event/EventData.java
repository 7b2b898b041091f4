// Stand-in for the VirtualView engine's event data, EventData: the view an event came from.
package com.tmall.wireless.vaf.virtualview.event;

import com.tmall.wireless.vaf.framework.VafContext;
import com.tmall.wireless.vaf.virtualview.core.ViewBase;

import java.util.HashMap;
import java.util.Map;

public class EventData {
    public VafContext c;
    public ViewBase b;
    /** event parameters */
    public final Map<String, Object> g = new HashMap<>();

    public EventData() {
    }

    public EventData(VafContext context, ViewBase view) {
        this.c = context;
        this.b = view;
    }

    /** obtain */
    public static EventData a(VafContext context, ViewBase view) {
        return new EventData(context, view);
    }

    /** recycle */
    public void a() {
        c = null;
        b = null;
        g.clear();
    }
}

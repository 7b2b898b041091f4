// Stand-in for the VirtualView engine's event data, EventData: the view an event came from.
package com.tmall.wireless.vaf.virtualview.event;

import com.tmall.wireless.vaf.framework.VafContext;
import com.tmall.wireless.vaf.virtualview.core.ViewBase;

import java.util.HashMap;
import java.util.Map;

public class EventData {
    public VafContext c;
    public ViewBase b;
    public final Map<String, Object> paramMap = new HashMap<>();

    public EventData() {
    }

    public EventData(VafContext context, ViewBase view) {
        this.c = context;
        this.b = view;
    }

    public static EventData obtainData(VafContext context, ViewBase view) {
        return new EventData(context, view);
    }

    public void recycle() {
        c = null;
        b = null;
        paramMap.clear();
    }
}

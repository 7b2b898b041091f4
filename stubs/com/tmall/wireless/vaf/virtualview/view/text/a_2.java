// Stand-in for the VirtualView engine's text view base under its short name.
package com.tmall.wireless.vaf.virtualview.view.text;

import com.tmall.wireless.vaf.virtualview.b.h;
import com.tmall.wireless.vaf.virtualview.b.i;

public class a_2 extends h {
    public a_2(com.tmall.wireless.vaf.a.a_2 context, i viewCache) {
        super(context, viewCache);
    }
}

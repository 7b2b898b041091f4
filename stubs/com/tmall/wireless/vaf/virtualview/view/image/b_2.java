// Stand-in for the VirtualView engine's native image under its short name.
package com.tmall.wireless.vaf.virtualview.view.image;

import com.tmall.wireless.vaf.virtualview.b.i;

public class b_2 extends a_2 {
    public b_2(com.tmall.wireless.vaf.a.a_2 context, i viewCache) {
        super(context, viewCache);
    }
}

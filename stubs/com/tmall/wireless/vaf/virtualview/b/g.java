// Stand-in for the VirtualView engine's native view base under its short name: a virtual view backed by a native Android view.
package com.tmall.wireless.vaf.virtualview.b;


public class g extends h {
    public g(com.tmall.wireless.vaf.a.a_2 context, i viewCache) {
        super(context, viewCache);
    }
}

// Stand-in for the VirtualView engine's event processor interface under its short name.
package com.tmall.wireless.vaf.virtualview.c;

public interface d {
    boolean process(b_2 data);
}

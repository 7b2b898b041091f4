// Stand-in for the VirtualView engine's container interface (IContainer) under its short name.
package com.tmall.wireless.vaf.virtualview.b;

import android.view.View;

public interface d {
    void attachViews();

    void setVirtualView(h view);

    h getVirtualView();

    View getHolderView();

    int getType();
}

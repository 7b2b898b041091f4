// Stand-in for the VirtualView engine's container interface, IContainer.
package com.tmall.wireless.vaf.virtualview.core;

import android.view.View;

public interface IContainer {
    void attachViews();

    void setVirtualView(ViewBase view);

    ViewBase getVirtualView();

    View getHolderView();

    int getType();
}

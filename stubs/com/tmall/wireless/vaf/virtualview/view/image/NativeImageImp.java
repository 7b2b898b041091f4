// Stand-in for the VirtualView engine's native image view.
package com.tmall.wireless.vaf.virtualview.view.image;

import android.content.Context;
import android.widget.ImageView;

import com.tmall.wireless.vaf.virtualview.core.ViewBase;

public class NativeImageImp extends ImageView {
    private ViewBase virtualView;

    public NativeImageImp(Context context) {
        super(context);
    }

    public void setVirtualView(ViewBase view) {
        this.virtualView = view;
    }

    public ViewBase getVirtualView() {
        return virtualView;
    }
}

// Stand-in for the VirtualView engine's native image view.
package com.tmall.wireless.vaf.virtualview.view.image;

import android.content.Context;
import android.widget.ImageView;

import com.tmall.wireless.vaf.virtualview.b.h;

public class NativeImageImp extends ImageView {
    private h virtualView;

    public NativeImageImp(Context context) {
        super(context);
    }

    public void setVirtualView(h view) {
        this.virtualView = view;
    }

    public h getVirtualView() {
        return virtualView;
    }
}

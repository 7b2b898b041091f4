// Stand-in for the VirtualView engine's native image, NativeImage.
package com.tmall.wireless.vaf.virtualview.view.image;

import com.tmall.wireless.vaf.framework.VafContext;
import com.tmall.wireless.vaf.virtualview.core.ViewCache;

public class NativeImage extends ImageBase {
    public NativeImage(VafContext context, ViewCache viewCache) {
        super(context, viewCache);
    }
}

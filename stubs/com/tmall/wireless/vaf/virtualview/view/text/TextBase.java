// Stand-in for the VirtualView engine's text view base, TextBase.
package com.tmall.wireless.vaf.virtualview.view.text;

import com.tmall.wireless.vaf.framework.VafContext;
import com.tmall.wireless.vaf.virtualview.core.ViewBase;
import com.tmall.wireless.vaf.virtualview.core.ViewCache;

public class TextBase extends ViewBase {
    public TextBase(VafContext context, ViewCache viewCache) {
        super(context, viewCache);
    }
}

// Stand-in for the VirtualView engine's native text view.
package com.tmall.wireless.vaf.virtualview.view.text;

import android.content.Context;
import android.widget.TextView;

public class NativeTextImp extends TextView {
    public NativeTextImp(Context context) {
        super(context);
    }
}

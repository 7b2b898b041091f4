// Stand-in for the React Native runtime's ReactViewGroup (React Native is not served by any registry in a matching version): a plain view group that lays out nothing itself.
package com.facebook.react.views.view;

import android.content.Context;
import android.view.ViewGroup;

public class ReactViewGroup extends ViewGroup {
    public ReactViewGroup(Context context) {
        super(context);
    }

    public void setTranslucentBackgroundDrawable(android.graphics.drawable.Drawable background) {
        setBackground(background);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}

/*
 * A smaller UISwitch that loads small on and off images and picks the off image from the current
 * skin theme.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class SmallUISwitch extends UISwitch {
    public SmallUISwitch(Context context) {
        super(context);
    }

    public SmallUISwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void loadSwitchBitmaps() {
        onBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.small_switch_button_on);
        // The white theme gets its own off image and every other theme shares the default one,
        // while the on image is the same for all themes.
        if (SkinManager.getSkinTheme() == SkinTheme.WHITE) {
            offBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.small_switch_button_off_whitemode);
        } else {
            offBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.small_switch_button_off);
        }
    }
}

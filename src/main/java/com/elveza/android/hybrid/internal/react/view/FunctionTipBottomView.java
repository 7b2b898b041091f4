/*
 * Restyles a bottom tips bar for the skin theme. The constructor only sets the bar's background,
 * choosing a separate drawable for the WHITE theme. changeTheme re-applies that background from
 * the given theme and also restyles the close icon, the add button background and the two text
 * colors.
 */
package com.elveza.android.hybrid.internal.react.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.module.hybrid.internal.R;
import com.elveza.android.ui.jgg.BottomTipsBar;
import com.elveza.android.util.SkinColors;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class FunctionTipBottomView extends BottomTipsBar {
    public FunctionTipBottomView(@NonNull Context context) {
        super(context);
        // The WHITE theme uses its own background resource, and every other theme shares the
        // second one.
        if (SkinManager.getSkinTheme().equals(SkinTheme.WHITE)) {
            findViewById(R.id.rl_nav_bottombar).setBackgroundDrawable(SkinColors.getSkinDrawable(R.drawable.shape_rn_nineblockbox_bg));
        } else {
            findViewById(R.id.rl_nav_bottombar).setBackgroundDrawable(SkinColors.getSkinDrawable(R.drawable.shape_nineblockbox_bg));
        }
    }

    public void changeTheme(SkinTheme theme) {
        if (theme.equals(SkinTheme.WHITE)) {
            findViewById(R.id.rl_nav_bottombar).setBackgroundDrawable(theme.getDrawable(R.drawable.shape_rn_nineblockbox_bg));
        } else {
            findViewById(R.id.rl_nav_bottombar).setBackgroundDrawable(theme.getDrawable(R.drawable.shape_nineblockbox_bg));
        }
        ((ImageView) findViewById(R.id.iv_bottombar_close)).setImageResource(theme.getId(R.drawable.nineblockbox_nav_close_white));
        findViewById(R.id.tv_add).setBackgroundResource(theme.getId(R.drawable.nineblockbox_nav_btn_bg));
        ((TextView) findViewById(R.id.tv_name)).setTextColor(theme.getColor(R.color.nineblockbox_nav_bottombar_text));
        ((TextView) findViewById(R.id.tv_bottomtip)).setTextColor(theme.getColor(R.color.nineblockbox_nav_bottombar_sub_text));
    }
}

/*
 * Top tip bar whose nav bar background, tip text colour, close icon and outer background can be
 * reskinned at runtime.
 */
package com.elveza.android.hybrid.internal.react.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.module.hybrid.internal.R;
import com.elveza.android.ui.jgg.TopTipsBar;

import skin.lib.SkinTheme;

public class FunctionTipTopView extends TopTipsBar {

	public FunctionTipTopView(@NonNull Context context) {
		super(context);
	}

	public void changeTheme(SkinTheme skin){
		// Each resource is resolved through the given skin, so calling again with another
		// SkinTheme replaces all four appearances at once.
		findViewById(R.id.rl_nav_topbar).setBackgroundColor(skin.getColor(R.color.nineblockbox_nav_topbar_bg_foreground));
		((TextView)findViewById(R.id.tv_toptip)).setTextColor(skin.getColor(R.color.nineblockbox_nav_top_text));
		((ImageView)findViewById(R.id.iv_topbar_close)).setImageResource(skin.getId(R.drawable.nineblockbox_nav_top_close));
		setBackgroundColor(skin.getColor(R.color.nineblockbox_nav_topbar_bg));
	}
}

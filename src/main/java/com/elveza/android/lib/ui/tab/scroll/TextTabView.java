/*
 * Tab item shown as a centred text view whose colour comes from a two-colour state list built from
 * skin colours; update copies the tab's text in, and reSkin rebuilds the colours after a skin
 * change.
 */
package com.elveza.android.lib.ui.tab.scroll;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import com.elveza.android.lib.content.R;
import com.elveza.android.util.ScreenUtils;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;
import skin.lib.Skinnable;

public class TextTabView extends TabView implements Skinnable {

    private int horizontalPadding = ScreenUtils.dpToPx(12F);
    private final float textSize;

    public TextTabView(Context context, float textSize) {
        super(context);
        this.textSize = textSize;
    }

    @Override
    protected View onCreateView(Context context) {
        AppCompatTextView tv = new AppCompatTextView(context);

        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(
                DsyTabLayout.createColorStateList(
                        SkinManager.getInstance().getColor(R.color.em_skin_color_16),
                        SkinManager.getInstance().getColor(R.color.em_skin_color_23_2)));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

        // Horizontal padding is added only if a tab is already bound when the view is created and
        // its layout mode is 0; getMode reads the tab's parent, so that tab must have one.
        Tab tab = getTab();
        if (tab != null && tab.getMode() == 0) {
            tv.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        }
        return tv;
    }


    @Override
    protected void update(View view, Tab tab) {
        // Reads the stored view rather than the parameter; TabView.update passes that same view.
        AppCompatTextView tv = (AppCompatTextView) getView();
        tv.setText(tab.getText());
    }

    @Override
    protected void onTabSelected() {

    }

    @Override
    protected void onTabUnselected() {

    }


    @Override
    public void reSkin(SkinTheme skinTheme) {
        // getView is null until createView has run, so reSkin must not be called before then.
        AppCompatTextView tv = (AppCompatTextView) getView();
        tv.setTextColor(
                DsyTabLayout.createColorStateList(
                        SkinManager.getInstance().getColor(R.color.em_skin_color_16),
                        SkinManager.getInstance().getColor(R.color.em_skin_color_23_2)));
    }

}

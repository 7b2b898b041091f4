/*
 * Tab view for reply tabs in the scrollable tab layout. onCreateView builds a centred
 * AppCompatTextView sized by the constructor's text size, and update copies each Tab's text into
 * it. reSkin reapplies the skin colour when the theme changes. The nested factory creates these
 * views with 16dip text.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import com.elveza.android.content.R;
import com.elveza.android.lib.ui.tab.scroll.DsyTabLayout;
import com.elveza.android.lib.ui.tab.scroll.Tab;
import com.elveza.android.lib.ui.tab.scroll.TabView;
import com.elveza.android.util.ScreenUtils;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;
import skin.lib.Skinnable;

public class GubaReplyTabView extends TabView implements Skinnable {

    private static final String TAG = "GubaReplyTabView";

    /**
     * Text size in dip, applied with COMPLEX_UNIT_DIP in onCreateView.
     */
    private final float mTextSize;

    public GubaReplyTabView(Context context, float textSize) {
        super(context);
        mTextSize = textSize;
    }


    /**
     * 12dp converted to pixels, used only as left padding.
     */
    private int PADDING = ScreenUtils.dpToPx(12.0F);

    @Override
    protected View onCreateView(Context context) {
        AppCompatTextView textView = new AppCompatTextView(context);
        textView.setGravity(Gravity.CENTER);
        // Both arguments use the same skin colour; reSkin rebuilds the colour list the same way.
        textView.setTextColor(DsyTabLayout.createColorStateList(SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_15_1)
                , SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_15_1)));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTextSize);

        Tab tab = getTab();
        if (tab != null) {
            // Only a tab whose mode is 0 gets the left padding; a null tab or any other mode gets
            // none.
            if (tab.getMode() == 0) {
                textView.setPadding(PADDING, 0, 0, 0);
            }
        }
        return textView;
    }

    @Override
    protected void onTabSelected() {
    }

    @Override
    protected void onTabUnselected() {
    }

    @Override
    protected void update(View view, Tab tab) {
        // Casts getView() to the text view that onCreateView returned.
        AppCompatTextView textView = (AppCompatTextView) getView();
        textView.setText(tab.getText());
    }


    @Override
    public void reSkin(SkinTheme theme) {
        AppCompatTextView textView = (AppCompatTextView) getView();
        textView.setTextColor(DsyTabLayout.createColorStateList(SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_15_1)
                , SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_15_1)));
    }

    public static class GubaReplyTabViewFactory implements TabViewFactory {
        @Override
        public TabView onCreateTabView(Context context) {
            // Every tab this factory makes gets a text size of 16dip.
            return new GubaReplyTabView(context, 16);
        }
    }
}

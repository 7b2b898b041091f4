/*
 * A tab for a scrollable tab strip that shows either a text label or an icon bitmap. onCreateView
 * inflates the tab layout and caches its two child views. update and the selection callbacks use
 * those cached views, so they rely on onCreateView having run first. FaceTabViewFactory lets the
 * strip create these tabs, and reSkin does nothing.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.lib.ui.tab.scroll.Tab;
import com.elveza.android.lib.ui.tab.scroll.TabView;

import skin.lib.SkinTheme;
import skin.lib.Skinnable;

/**
 * @Description: Tab实现
 */

public class FaceTabView extends TabView implements Skinnable {

    private TextView mTextView;
    private ImageView mImageView;

    public FaceTabView(Context context) {
        super(context);
    }

    @Override
    protected void update(View contentView, Tab tab) {
        // When a tab has both text and an icon, the icon block runs second, so the icon is shown
        // and the text is hidden. With neither, both views keep their earlier visibility.
        if (!TextUtils.isEmpty(tab.getText())) {
            mTextView.setText(tab.getText());
            mTextView.setVisibility(View.VISIBLE);
            mImageView.setVisibility(View.GONE);
        }
        if (tab.getIcon() != null) {
            mImageView.setImageBitmap(tab.getIcon());
            mImageView.setVisibility(View.VISIBLE);
            mTextView.setVisibility(View.GONE);
        }

    }

    @Override
    protected View onCreateView(Context context) {
        // With a null parent, the layout_ attributes on the layout's root are not turned into
        // LayoutParams.
        View inflate = LayoutInflater.from(context).inflate(R.layout.gubainfo_ui_face_tab,null);
        mTextView = inflate.findViewById(R.id.text_tab);
        mImageView = inflate.findViewById(R.id.image_tab);
        return inflate;
    }

    @Override
    protected void onTabSelected() {
        super.onTabSelected();
        // Both children are marked selected so that selector colors or drawables on either one
        // respond to the tab state.
        mTextView.setSelected(true);
        mImageView.setSelected(true);
    }

    @Override
    protected void onTabUnselected() {
        super.onTabUnselected();
        mTextView.setSelected(false);
        mImageView.setSelected(false);
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
    }

    /**
     * Hands a new FaceTabView to the tab strip for each tab it creates.
     */
    public static class FaceTabViewFactory implements TabViewFactory {
        @Override
        public TabView onCreateTabView(Context context) {
            return new FaceTabView(context);
        }
    }
}

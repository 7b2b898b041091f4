/*
 * Supplies the news font-size choices to SingleChoiceSettingActivity: four named options rendered
 * at 16, 18, 20 and 22 sp, one row each, separated by a 1-pixel skin-colored line. The stored
 * FontSizeUtil type runs from 1 to 4, while the option arrays run from 0 to 3. initChoices turns
 * the stored type into the option name to tick, and getFontIndex turns a picked name back into a
 * type. Row keys are the display names, so the four name strings must differ.
 */
package com.elveza.android.module.launcher.internal.settings;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.util.FontSizeUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringResUtil;

import skin.lib.SkinManager;

/**
 * 咨讯的字体大小设置
 */
public class NewsFontSettingActivity extends SingleChoiceSettingActivity {

    /**
     * Parallel to fontSizes: option i is shown at fontSizes[i], and getChoiceCount uses this
     * length, so both arrays must stay the same length.
     */
    private final String[] fontNames = new String[]{
        StringResUtil.getString3(R.string.S_font),
        StringResUtil.getString3(R.string.M_font),
        StringResUtil.getString3(R.string.L_font),
        StringResUtil.getString3(R.string.XL_font)
    };

    private final int[] fontSizes = new int[]{
        16, 18, 20, 22
    };

    @Override
    protected int getChoiceCount() {
        return fontNames.length;
    }

    @Override
    protected SingleChoiceItem getChoiceItem(int index) {
        return new FontSizeItem(this, fontNames[index], fontSizes[index]);
    }

    /**
     * Filled lazily on the first isChoiceChecked call, then reused for the life of this instance.
     */
    private String currentFont = null;

    @Override
    protected boolean isChoiceChecked(int index) {
        if (currentFont == null) {
            currentFont = initChoices();
        }
        return fontNames[index].equals(currentFont);
    }

    @Override
    protected View createSeparatorView() {
        View view = new View(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        view.setLayoutParams(params);
        view.setBackgroundColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_10));
        return view;
    }

    @Override
    protected String getTitleText() {
        return "字体大小";
    }

    @Override
    protected void onItemSelected(SingleChoiceItem item) {
        // For example, picking the third row, keyed by the L_font string, stores type 3.
        FontSizeUtil.setFontSizeType(getFontIndex(item.getKey()));
    }

    private String initChoices() {
        String fontName = null;
        int fontSizeType = FontSizeUtil.getFontSizeType();
        // Types 1, 3 and 4 map to their options; 2 and any other value fall to the M_font option.
        switch (fontSizeType) {
            case 1:
                fontName = fontNames[0];
                break;
            case 3:
                fontName = fontNames[2];
                break;
            case 4:
                fontName = fontNames[3];
                break;
            default:
                fontName = fontNames[1];//default M.
                break;
        }
        return fontName;
    }

    /**
     * Inverse of initChoices: the type is the array index plus one, and an unknown key stores 2.
     */
    private int getFontIndex(String key) {
        if (fontNames[0].equals(key)) {
            return 1;
        } else if (fontNames[1].equals(key)) {
            return 2;
        } else if (fontNames[2].equals(key)) {
            return 3;
        } else if (fontNames[3].equals(key)) {
            return 4;
        }
        return 2;//default M.
    }

    /**
     * A 50 dp row with 15 dp side padding. It holds the name, drawn at its own size and taking the
     * spare width, and a tick image that is visible only while checked.
     */
    private static class FontSizeItem extends LinearLayout implements SingleChoiceSettingActivity.SingleChoiceItem {

        private static final int itemHeight = ScreenUtils.dpToPx(50f);
        private static final int itemPadding = ScreenUtils.dpToPx(15f);

        private boolean selected;
        private String fontName;
        private ImageView tickView;

        public FontSizeItem(Context context, String fontName, int fontSize) {
            super(context);
            selected = false;
            setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
            setBackgroundDrawable(SkinManager.getSkinResources().getDrawable(R.drawable.selector_normal_color_5_click_color_10));
            setPadding(itemPadding, 0, itemPadding, 0);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            setClickable(true);
            this.fontName = fontName;
            buildContentViews(fontName, fontSize);
        }

        @Override
        public View getView() {
            return this;
        }

        @Override
        public String getKey() {
            return this.fontName;
        }

        @Override
        public void setChecked(boolean newStatus) {
            // compareSelection gives 0 for no change, 1 when going from selected to unselected,
            // and -1 the other way; an unchanged call returns early without touching the views.
            int cmpStatus = compareSelection(selected, newStatus);
            if (cmpStatus == 0) {
                return;
            }
            if (cmpStatus == 1) {
                setSelected(false);
                tickView.setVisibility(View.INVISIBLE);
            } else if (cmpStatus == -1) {
                setSelected(true);
                tickView.setVisibility(View.VISIBLE);
            }
            this.selected = newStatus;
        }

        private void buildContentViews(String fontName, int fontSize) {

            // Width 0 with weight 1 lets the name fill whatever space the tick leaves.
            LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            TextView nameView = new TextView(getContext());
            nameView.setLayoutParams(wrapParams);
            nameView.setText(fontName);
            nameView.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_15_1));
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            addView(nameView);

            tickView = new ImageView(getContext());
            wrapParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tickView.setLayoutParams(wrapParams);
            tickView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            tickView.setImageDrawable(getResources().getDrawable(R.drawable.ic_skin_theme_tick));
            // Starts hidden to match selected being false after the constructor.
            tickView.setVisibility(View.INVISIBLE);
            addView(tickView);

        }

        private static int compareSelection(boolean oldStatus, boolean newStatus) {

            return oldStatus == newStatus ? 0 : (oldStatus ? 1 : -1);
        }

    }
}

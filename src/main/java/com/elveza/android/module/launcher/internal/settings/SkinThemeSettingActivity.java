/*
 * Shows three side-by-side skin theme cards and applies the tapped theme through SkinManager.
 * themeNames and themeIcons are parallel arrays indexed by card position. buildThemeItems creates
 * one holder per entry, keeps it in themeItems and sets the initial marks. refreshThemeChecks
 * compares each card's name with the current theme's name to show either the checked or the
 * unchecked icon. A tap on the current theme is ignored; any other tap sets the theme, refreshes
 * the marks and sends one tracking event for the new theme.
 */
package com.elveza.android.module.launcher.internal.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.lib.content.activity.ContentBaseActivity;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.ui.titlebar.EMTitleBar;

import java.util.ArrayList;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 皮肤主题设置
 */
public class SkinThemeSettingActivity extends ContentBaseActivity {

    /**
     * Defines card order and must stay aligned with themeIcons. The selected card is found by
     * comparing these names with the current theme's name.
     */
    private final String[] themeNames = {
            SkinTheme.DEFAULT.getThemeName(),
            SkinTheme.BLACK.getThemeName(),
            SkinTheme.WHITE.getThemeName()
    };


    private final int[] themeIcons = {
            R.drawable.ic_skin_theme_preview_defaultmode,
            R.drawable.ic_skin_theme_preview_blackmode,
            R.drawable.ic_skin_theme_preview_whitemode
    };

    /**
     * Holders stored in the same order as themeNames, so a list index doubles as a name index in
     * refreshThemeChecks.
     */
    private final ArrayList<ThemeViewHolder> themeItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin_theme_setting_preview);
        EMTitleBar titleBar = (EMTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleText("皮肤设置");
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        buildThemeItems();
    }

    private void buildThemeItems() {
        LinearLayout modeContainer = (LinearLayout) findViewById(R.id.ll_mode_container);
        for (int i = 0; i < themeNames.length; i++) {
            final View itemView = LayoutInflater.from(this)
                    .inflate(R.layout.item_skin_theme_setting_view, modeContainer, false);
            ThemeViewHolder holder = new ThemeViewHolder(itemView);
            holder.nameView.setText(themeNames[i]);
            holder.previewView.setImageResource(themeIcons[i]);
            // Final copy of the loop index, captured by the click listener.
            final int index = i;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isThemeSelected(index)) {
                        return;
                    }
                    // Maps the card's name back to its enum; a name matching no theme falls back
                    // to the current theme.
                    SkinTheme newTheme = themeFromName(themeNames[index]);
                    SkinManager.setTheme(newTheme, SkinThemeSettingActivity.this);
                    // Runs after setTheme, so the marks are recomputed from SkinManager's current
                    // theme.
                    refreshThemeChecks();
                    switch (newTheme) {
                        case DEFAULT:
                            Tracking.newEvent("more.pifu.black", (View) null).send();
                            break;
                        case BLACK:
                            Tracking.newEvent("more.pifu.dark", (View) null).send();
                            break;
                        case WHITE:
                            Tracking.newEvent("more.pifu.white", (View) null).send();
                            break;
                    }
                }
            });
            themeItems.add(holder);
            // Zero width with weight 1 splits the container width equally, so each of the three
            // cards takes a third.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.weight = 1;
            modeContainer.addView(itemView, lp);
        }
        // Sets the initial marks once every holder has been added.
        refreshThemeChecks();
    }

    private void refreshThemeChecks() {
        for (int i = 0; i < themeItems.size(); i++) {
            ThemeViewHolder holder = themeItems.get(i);
            // Stops at the first holder whose index has no matching name.
            if (i > themeNames.length - 1) {
                return;
            }
            // The checked and unchecked icons are always opposite. INVISIBLE keeps their space, so
            // the card layout does not shift.
            holder.checkedView.setVisibility(isThemeSelected(i) ? View.VISIBLE : View.INVISIBLE);
            holder.uncheckView.setVisibility(isThemeSelected(i) ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * An out-of-range index is treated as 0; for example, index 5 compares DEFAULT's name with the
     * current theme's name.
     */
    protected boolean isThemeSelected(int index) {
        if (index < 0 || index > themeNames.length - 1) {
            index = 0;
        }
        return themeNames[index].equals(currentThemeName());
    }

    private static String currentThemeName() {
        return SkinManager.currentTheme().getThemeName();
    }

    /**
     * Matches by theme name against the three known themes; any other name returns the current
     * theme.
     */
    private static SkinTheme themeFromName(String name) {
        if (SkinTheme.DEFAULT.getThemeName().equals(name)) {
            return SkinTheme.DEFAULT;
        } else if (SkinTheme.BLACK.getThemeName().equals(name)) {
            return SkinTheme.BLACK;
        } else if (SkinTheme.WHITE.getThemeName().equals(name)) {
            return SkinTheme.WHITE;
        }
        return SkinManager.currentTheme();
    }

    /**
     * Plain holder used without RecyclerView, keeping each card's views found once.
     */
    private static class ThemeViewHolder {
        private final View itemView;
        private final TextView nameView;
        private final ImageView previewView;
        private final ImageView checkedView;
        private final ImageView uncheckView;

        private ThemeViewHolder(View view) {
            itemView = view;
            nameView = view.findViewById(R.id.name);
            previewView = view.findViewById(R.id.iv_mode_preview);
            checkedView = view.findViewById(R.id.iv_checked);
            uncheckView = view.findViewById(R.id.iv_uncheck);
        }
    }
}

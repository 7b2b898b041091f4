package com.elveza.android.stockpick.marketstyle;

/**
 * Card of a market style with seven or more themes (the first seven are shown).
 */
class SevenThemeAdapter extends ThemeCardAdapter {
    SevenThemeAdapter(ThemeViewFactory factory) {
        super(factory, 7);
    }
}

package com.elveza.android.stockpick.marketstyle;

/**
 * Card of a market style with five themes.
 */
class FiveThemeAdapter extends ThemeCardAdapter {
    FiveThemeAdapter(ThemeViewFactory factory) {
        super(factory, 5);
    }
}

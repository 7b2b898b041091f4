package com.elveza.android.stockpick.marketstyle;

/**
 * Card of a market style with two themes.
 */
class TwoThemeAdapter extends ThemeCardAdapter {
    TwoThemeAdapter(ThemeViewFactory factory) {
        super(factory, 2);
    }
}

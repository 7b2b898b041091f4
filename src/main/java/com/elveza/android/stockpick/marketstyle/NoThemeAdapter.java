package com.elveza.android.stockpick.marketstyle;

/**
 * Card of a market style with no theme.
 */
class NoThemeAdapter extends ThemeCardAdapter {
    NoThemeAdapter(ThemeViewFactory factory) {
        super(factory, 0);
    }
}

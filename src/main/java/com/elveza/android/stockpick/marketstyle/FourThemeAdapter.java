package com.elveza.android.stockpick.marketstyle;

/**
 * Card of a market style with four themes.
 */
class FourThemeAdapter extends ThemeCardAdapter {
    FourThemeAdapter(ThemeViewFactory factory) {
        super(factory, 4);
    }
}

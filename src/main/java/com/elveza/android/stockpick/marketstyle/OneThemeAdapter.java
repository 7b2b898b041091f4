package com.elveza.android.stockpick.marketstyle;

/**
 * Card of a market style with one theme.
 */
class OneThemeAdapter extends ThemeCardAdapter {
    OneThemeAdapter(ThemeViewFactory factory) {
        super(factory, 1);
    }
}

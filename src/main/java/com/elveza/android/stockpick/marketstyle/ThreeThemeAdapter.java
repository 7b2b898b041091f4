package com.elveza.android.stockpick.marketstyle;

/**
 * Card of a market style with three themes.
 */
class ThreeThemeAdapter extends ThemeCardAdapter {
    ThreeThemeAdapter(ThemeViewFactory factory) {
        super(factory, 3);
    }
}

package com.elveza.android.stockpick.marketstyle;

/**
 * Card of a market style with six themes.
 */
class SixThemeAdapter extends ThemeCardAdapter {
    SixThemeAdapter(ThemeViewFactory factory) {
        super(factory, 6);
    }
}

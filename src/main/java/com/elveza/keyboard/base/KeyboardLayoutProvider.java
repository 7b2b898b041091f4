/*
 * Turns an integer keyboard style into a LayoutConfig holding the XML ids of a main keyboard
 * layout and an optional sub keyboard layout, which TradeKeyboardView reads through setEntity.
 * Both fields start at -1, meaning no layout, and each case sets only what it needs. Styles
 * outside the switch therefore return a config with both ids still -1.
 */
package com.elveza.keyboard.base;

import com.elveza.keyboard.R;

/**
 * 内容:具体的键盘布局
 */
public class KeyboardLayoutProvider {

    /**
     * Inner, non-static class, so instances are created through a provider instance, as
     * createLayoutConfig does.
     */
    public class LayoutConfig {

        int mainLayout = -1;
        int subLayout = -1;

        public int getMainLayout() {
            return mainLayout;
        }

        public void setMainLayout(int mainLayout) {
            this.mainLayout = mainLayout;
        }

        public int getSubLayout() {
            return subLayout;
        }

        public void setSubLayout(int subLayout) {
            this.subLayout = subLayout;
        }
    }

    /**
     * A fresh config is built on every call, so a caller may change it without affecting later
     * results.
     */
    public LayoutConfig createLayoutConfig(int style) {
        LayoutConfig config = new LayoutConfig();
        switch (style) {
            // Styles 10 to 12 fall through to one pair: for style 11 the main layout is
            // a_trade_login_step_symbol and the sub layout is trade_full_keyboard_symbol.
            case 10:
            case 11:
            case 12:
                config.setMainLayout(R.xml.a_trade_login_step_symbol);
                config.setSubLayout(R.xml.trade_full_keyboard_symbol);
                break;
            // Styles 13 to 15 share a_trade_login_complete_symbol as main and
            // trade_full_keyboard_confirm_symbol as sub.
            case 13:
            case 14:
            case 15:
                config.setMainLayout(R.xml.a_trade_login_complete_symbol);
                config.setSubLayout(R.xml.trade_full_keyboard_confirm_symbol);
                break;
            // From here on most cases set only the main layout. The sub stays -1, which
            // TradeKeyboardView.getSubKeyboardLayout replaces with
            // trade_full_keyboard_confirm_symbol, so style 20 still gets a second keyboard to
            // switch to.
            case 20:
                config.setMainLayout(R.xml.a_trade_ship_space_buy_symbol);
                break;
            case 21:
                config.setMainLayout(R.xml.a_trade_ship_space_buy_symbol);
                break;
            case 22:
                config.setMainLayout(R.xml.a_trade_ship_space_buy_symbol);
                break;
            case 23:
                config.setMainLayout(R.xml.a_trade_ship_space_sell_symbol);
                break;
            case 24:
                config.setMainLayout(R.xml.a_trade_ship_space_sell_symbol);
                break;
            case 25:
                config.setMainLayout(R.xml.a_trade_ship_space_sell_symbol);
                break;
            case 30:
                config.setMainLayout(R.xml.a_trade_code_symbol);
                break;
            case 31:
                config.setMainLayout(R.xml.hk_trade_code_symbol);
                break;
            case 32:
                config.setMainLayout(R.xml.hk_trade_code_symbol);
                break;
            case 40:
                config.setMainLayout(R.xml.a_trade_price_buy_symbol);
                break;
            case 41:
                config.setMainLayout(R.xml.hk_trade_price_buy_symbol);
                break;
            case 42:
                config.setMainLayout(R.xml.hk_trade_price_buy_symbol);
                break;
            case 43:
                config.setMainLayout(R.xml.a_trade_price_sell_symbol);
                break;
            case 44:
                config.setMainLayout(R.xml.hk_trade_price_sell_symbol);
                break;
            case 45:
                config.setMainLayout(R.xml.hk_trade_price_sell_symbol);
                break;
            case 50:
                config.setMainLayout(R.xml.a_trade_check_msn_symbol);
                break;
            case 51:
                config.setMainLayout(R.xml.a_trade_gh_keyboard_symbol);
                break;
            case 52:
                config.setMainLayout(R.xml.a_trade_hold_change_cost_symbol);
                break;
            case 53:
                config.setMainLayout(R.xml.futures_trade_price_sell_symbol);
                break;
            case 54:
                config.setMainLayout(R.xml.futures_trade_ship_space_symbol);
                break;
            // Style 55 is the pair of styles 10 to 12 with main and sub swapped, so the full
            // keyboard shows first.
            case 55:
                config.setMainLayout(R.xml.trade_full_keyboard_symbol);
                config.setSubLayout(R.xml.a_trade_login_step_symbol);
                break;
            case 56:
                config.setMainLayout(R.xml.option_trade_price_sell_symbol);
                break;
            case 57:
                config.setMainLayout(R.xml.a_trade_price_change_symbol);
                break;
            case 58:
                config.setMainLayout(R.xml.a_trade_number_change_symbol);
                break;
            case 59:
                config.setMainLayout(R.xml.option_trade_number_symbol);
                break;
            case 60:
                config.setMainLayout(R.xml.a_trade_number_dot_keyboard_symbol);
                break;
            case 61:
                config.setMainLayout(R.xml.a_trade_number_hide_keyboard_symbol);
                break;
            case 62:
                config.setMainLayout(R.xml.a_trade_number_confirm_keyboard_symbol);
                break;
            case 63:
                config.setMainLayout(R.xml.a_trade_identity_card_keyboard_symbol);
                break;
            // Style 64 likewise swaps the pair used by styles 13 to 15.
            case 64:
                config.setMainLayout(R.xml.trade_full_keyboard_confirm_symbol);
                config.setSubLayout(R.xml.a_trade_login_complete_symbol);
                break;
            case 65:
                config.setMainLayout(R.xml.option_trade_code_symbol);
                break;
            // Unknown styles, including 0 and negatives, leave both ids at -1.
            default:
                break;
        }
        return config;
    }
}

package com.elveza.android.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.elveza.android.ui.StockItem.BottomTabButton;

/**
 * The {@link IndexBar} of the tabs under a stock's chart, one button per {@link BottomTabButton}.
 */
public class IndexBarForStockItem extends IndexBar {
    private BottomTabButton[] tabButtons = new BottomTabButton[0];

    public IndexBarForStockItem(Context context) {
        super(context);
    }

    public IndexBarForStockItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setButtons(int mode, BottomTabButton... buttons) {
        tabButtons = buttons == null ? new BottomTabButton[0] : buttons;
        String[] labels = new String[tabButtons.length];
        for (int i = 0; i < tabButtons.length; i++) {
            labels[i] = tabButtons[i].label;
        }
        setButtons(mode, labels);
    }

    public BottomTabButton getBottomTabButtonByIndex(int index) {
        return index >= 0 && index < tabButtons.length ? tabButtons[index] : null;
    }

    public BottomTabButton getPressedBottomTabButton() {
        return getBottomTabButtonByIndex(getPressedIndex());
    }

    /**
     * The bar's button for the given tab: the same tab, else one that shows the same content.
     */
    public BottomTabButton findEqualButton(BottomTabButton button) {
        if (button == null) {
            return null;
        }
        for (BottomTabButton b : tabButtons) {
            if (b == button) {
                return b;
            }
        }
        for (BottomTabButton b : tabButtons) {
            if (b.contentFragmentClass == button.contentFragmentClass && b.label.equals(button.label)) {
                return b;
            }
        }
        return null;
    }

    public void setPressedByButton(BottomTabButton button) {
        for (int i = 0; i < tabButtons.length; i++) {
            if (tabButtons[i] == button) {
                setPressed(i);
                return;
            }
        }
    }
}

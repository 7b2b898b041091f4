package com.elveza.android.stocktable.bean;

/**
 * One cell of the option filter summary grid: a label such as "标的品种：50ETF".
 */
public class OptionFilterGrid {
    private final String text;

    public OptionFilterGrid(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}

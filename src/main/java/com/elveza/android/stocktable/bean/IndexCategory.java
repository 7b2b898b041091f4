package com.elveza.android.stocktable.bean;

/**
 * An index of the default concerned-index lists: the legacy id (saved in the old "#"-separated
 * preference), its name and its code with the market prefix (SH000001).
 */
public class IndexCategory {
    private int id;
    private String name;
    private String codeWithMarket;

    public IndexCategory(int id, String name, String codeWithMarket) {
        this.id = id;
        this.name = name;
        this.codeWithMarket = codeWithMarket;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCodeWithMarket() {
        return codeWithMarket;
    }
}

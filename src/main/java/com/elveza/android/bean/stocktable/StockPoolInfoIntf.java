package com.elveza.android.bean.stocktable;

/**
 * A stock pool row: cells by column index, each with its text, text colour and background colour,
 * shown with its own row layout.
 */
public interface StockPoolInfoIntf {
    String getCode();

    String getName();

    int getColor(int index);

    String getInfo(int index);

    void setInfo(int index, String info);

    /**
     * 列数
     */
    int getLength();

    /**
     * 重新计算各列的显示文字和颜色
     */
    void refreshData();

    int getBackColor(int index);

    void setBackColor(int index, int color);

    int getLayoutID();
}

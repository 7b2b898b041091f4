/*
 * Holds one table row's cells in order and returns them with unchecked casts to whatever TableCell
 * subtype the caller asks for, with index 0 as the first cell.
 */
package com.elveza.android.stockpick.ui.table;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行数据所对应的cell集合
 */

public class CellGroup2 {

    protected final List<TableCell> cells = new ArrayList<>();

    //获取首个cell
    @NonNull
    public <T extends TableCell> T getFirst() {
        return get(0);
    }

    //获取其余cell
    @NonNull
    public <T extends TableCell> List<T> getRest() {
        //初始化一个新的cell列表
        List<T> cells = new ArrayList<>();
        // Starts at 1 so the first cell is skipped, which means a group of zero or one cell gives
        // an empty list.
        for (int i = 1 ; i < getAll().size() ; i++) {
            cells.add(get(i));
        }
        return cells;
    }

    //根据索引获取cell
    @NonNull
    public <T extends TableCell> T get(int index) {
        // The cast is unchecked, so a wrong requested type fails only where the caller uses the
        // result.
        return (T) cells.get(index);
    }

    //获取所有cell
    @NonNull
    public <T extends TableCell> List<T> getAll() {
        return (List<T>) cells;
    }

}

/*
 * Keeps an ordered list of neighbouring stocks plus a cursor position, so a caller can step to the
 * previous or next stock with wrap-around at both ends. Stocks enter through the add overloads or
 * through copy, and the cursor is set with setCurrentPosition, for example from an index found by
 * getPosition. getPreviousStock and getNextStock move the cursor and then return the stock at its
 * new index.
 */
package com.elveza.stock.bean;

import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 统一管理近邻股票阵列，以及当前股票在阵列中的位置。
 * </p>
 */
public class NearStockManager implements Serializable {
    public static final String KEY_NEAR_STOCK_MANAGER = "KEY_NEAR_STOCK_MANAGER";

    /**
     * Static, so every instance shares it, and Java serialization does not write it with an
     * instance.
     */
    public static Stock mStock = null;

    // 当前选中股票在股票阵列中的位置
    private int position;
    // 当前股票阵列，将位置编号与阵列的股票对应
    private final List<Stock> stockList = new ArrayList<Stock>();

    public static NearStockManager newInstance() {
        return new NearStockManager();
    }

    /**
     * 将股票加入阵列中
     */
    public void add(Stock stock) {
        if (stock == null || TextUtils.isEmpty(stock.getStockCodeWithMarket())) {
            return;
        }
        stockList.add(stock);
    }

    /**
     * 将股票阵列加入到自管理阵列中。
     */
    public void add(List<Stock> stockList) {
        // Adds every element as given, without the null or empty-code check that the single-stock
        // add applies.
        if (stockList == null) {
            return;
        }
        this.stockList.addAll(stockList);
    }

    /**
     * 将股票信息加入到阵列中
     */
    public void add(String code, String name) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        Stock stock = new Stock(code, name);
        stockList.add(stock);
    }

    /**
     * 外部股票是否属于本内部股票。
     *
     * @param stockCode 带市场的股票code
     * @return 是否属于本内部股票，-1时不属于，其他属于，并返回对应位置position。
     */
    public int getPosition(String stockCode) {
        if (TextUtils.isEmpty(stockCode)) {
            return -1;
        }
        if (stockList == null || stockList.size() == 0) {
            return -1;
        }
        int result = -1;

        // The loop does not stop at a match, so when codes repeat the last matching index is
        // returned.
        for (int i = 0; i < stockList.size(); i++) {
            Stock s = stockList.get(i);
            String cm = s.getStockCodeWithMarket();
            if (cm.equals(stockCode)) {
                result = i;
            }
        }
        return result;
    }

    /**
     * 设置当前股票在阵列的位置
     */
    public void setCurrentPosition(int position) {
        this.position = position;
    }

    /**
     * 得到当前股票在阵列的位置
     *
     * @return 当前股票在阵列的位置
     */
    public int getCurrentPosition() {
        return position;
    }

    /**
     * 改变位置，获取前一只股票。
     *
     * @return 前一只股票，若已到开头，则返回阵列的最后一只股票
     */
    public Stock getPreviousStock() {
        if (stockList == null || stockList.size() == 0) {
            return null;
        }
        // Example with 3 stocks: position 0 becomes -1 and wraps to 2. A position left beyond the
        // end is clamped to the last index.
        position--;
        position = position > -1 ? position : stockList.size() - 1;
        position = position >= stockList.size() ? (stockList.size() - 1) : position;
        Stock previousStock = stockList.get(position);
        return previousStock;
    }

    /**
     * 改变位置，获取下一只股票。
     *
     * @return 下一只股票，若已到末尾，则返回阵列的第一只股票
     */
    public Stock getNextStock() {
        if (stockList == null || stockList.size() == 0) {
            return null;
        }
        // Example with 3 stocks: position 2 becomes 3 and wraps to 0.
        position++;
        position = position < stockList.size() ? position : 0;
        Stock nextStock = stockList.get(position);
        return nextStock;
    }

    /**
     * 清除近邻条内所有股票
     */
    public void clean() {
        stockList.clear();
    }

    public Stock getStockAt(int position) {
        if (stockList == null || stockList.size() == 0) {
            return null;
        }
        if (position < 0 || position > (stockList.size() - 1)) {
            return null;
        }
        return stockList.get(position);
    }

    public void replaceStockAt(int location, Stock stock) {
        if (stock == null || TextUtils.isEmpty(stock.getStockCodeWithMarket())) {
            return;
        }
        // Removing and then inserting keeps both the list size and the index. An out-of-range
        // location makes the list throw before anything is inserted.
        stockList.remove(location);
        stockList.add(location, stock);
    }

    public int getCount() {
        return stockList.size();
    }

    public boolean isEmpty() {
        // Also reports empty when the cursor is negative, even if the list holds stocks.
        return (position < 0 || stockList == null || stockList.isEmpty());

    }

    public boolean isNull() {
        return (stockList == null || stockList.size() == 0);
    }

    /**
     * 获得近邻条内所有股票的列表，注意：建议使用{@link #getCopyArrayList()}
     *
     * @return 股票列表的副本
     */
    public List<Stock> getCopyList() {
        return getCopyArrayList();
    }

    /**
     * 获得近邻条内所有股票的列表，利于传递parcelable实体
     *
     * @return 股票列表的副本
     */
    public ArrayList<Stock> getCopyArrayList() {
        ArrayList<Stock> copyList = new ArrayList<Stock>();
        // Shallow copy: a new list holding the same Stock objects, so adding or removing entries
        // in the copy does not change this manager.
        copyList.addAll(stockList);
        return copyList;
    }

    /**
     * 用传入的列表替换阵列中的股票
     */
    public void copy(ArrayList<Parcelable> list) {
        if (list == null) {
            return;
        }
        // Clears the list first, then casts each element to Stock; a non-Stock element throws
        // ClassCastException after the list has already been cleared.
        this.stockList.clear();
        for (Parcelable parcelable : list) {
            Stock stock = (Stock) parcelable;
            this.stockList.add(stock);
        }
    }
}

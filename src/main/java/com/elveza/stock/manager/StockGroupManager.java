package com.elveza.stock.manager;

import com.elveza.stock.util.StockMarketUtil;

import java.util.List;
import java.util.Vector;

/**
 * 按行情服务器给代码分组：[0] 走旧服务器的代码，[1] 走新服务器的代码（同 Stock.isToWindowsServer），
 * 各组保持原来的顺序。
 */
public class StockGroupManager {

    public static Vector[] split(List<String> codes) {
        Vector<String> oldServerCodes = new Vector<>();
        Vector<String> newServerCodes = new Vector<>();
        if (codes != null) {
            for (String code : codes) {
                if (StockMarketUtil.hasSeparator(code)) {
                    newServerCodes.add(code);
                } else {
                    oldServerCodes.add(code);
                }
            }
        }
        return new Vector[]{oldServerCodes, newServerCodes};
    }
}

package com.elveza.stock.manager;

import com.elveza.config.RelatedStockBondConfig.RelatedStockBond;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 可转债代码集合: 取自相关证券对应表(RelatedStockBondManager)中类型为可转债(TYPE_CV_BOND)的代码,
 * 启动时由 init 载入当前表并登记监听, 对应表每次更新后重建
 */
public class ConvertibleBondManager {

    private static volatile Set<String> bondCodes = Collections.emptySet();

    private static final RelatedStockBondListener listener = new RelatedStockBondListener() {
        @Override
        protected void onStockBondTableUpdated(RelatedStockBond[][] table) {
            rebuild(table);
        }
    };

    public static void init() {
        RelatedStockBondListener.register(listener);
        rebuild(RelatedStockBondManager.getStockBondTable());
    }

    /**
     * @param code 对应表中的代码(带市场)
     */
    public static boolean isConvertibleBond(String code) {
        return code != null && bondCodes.contains(code);
    }

    private static void rebuild(RelatedStockBond[][] table) {
        if (table == null) {
            return;
        }
        Set<String> codes = new HashSet<>();
        for (RelatedStockBond[] row : table) {
            if (row == null) continue;
            for (RelatedStockBond item : row) {
                if (item != null && item.code != null && item.type == RelatedStockBond.TYPE_CV_BOND) {
                    codes.add(item.code);
                }
            }
        }
        bondCodes = codes;
    }
}

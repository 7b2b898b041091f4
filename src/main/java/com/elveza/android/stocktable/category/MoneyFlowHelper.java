/*
 * Keeps a list of money flow rows up to date and in order. findMoneyFlow is the shared lookup by
 * market-qualified code. mergeMoneyFlows uses it to flag existing rows with new last-sale values
 * and to append rows it has not seen, then optionally narrows the result with selectByCodes.
 * sortMoneyFlows orders a list in place by one of the row values.
 */
package com.elveza.android.stocktable.category;

import com.elveza.android.util.StringUtil;
import com.elveza.stock.bean.MoneyFlowInfo;
import com.elveza.stock.selfstock.bean.SelfDisplayKeyConfigPo;
import com.elveza.stock.selfstock.index.SelfStockManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MoneyFlowHelper {

    /**
     * Does a linear search while holding a lock on the list itself and returns the first row whose
     * code with market equals code, or null. As a side effect, a found row whose name is blank or
     * a placeholder takes the given name, so callers passing null never change names.
     */
    public static MoneyFlowInfo findMoneyFlow(List<MoneyFlowInfo> moneyFlowInfos, String code, String name) {
        if (moneyFlowInfos == null) {
            return null;
        } else if (StringUtil.isBlank(code)) {
            return null;
        }

        MoneyFlowInfo infoCombined = null;
        synchronized (moneyFlowInfos) {
            for (MoneyFlowInfo info : moneyFlowInfos) {
                if (info == null) {
                    continue;
                }
                String stockCode = info.getCodeWithMarket();
                if (stockCode != null && stockCode.equals(code)) {
                    String oldName = info.getName();
                    if (name != null && SelfStockManager.isBlankOrPlaceholder(oldName)) {
                        info.setName(name);
                    }
                    infoCombined = info;
                    break;
                }
            }
        }

        return infoCombined;
    }

    /**
     * 将维护的数据和新数据进行合并
     *
     * @param oldMoneyFlowes 旧的数据，有可能为空
     * @param newMoneyFlowes 新的数据
     * @param mergeAll       是否要全部合并
     * @param code           keys中的排序，合并后，只返回此keys中股票，若为null，则返回合并后的全部数据
     * @return 合并后的总表
     */
    public static ArrayList<MoneyFlowInfo> mergeMoneyFlows(ArrayList<MoneyFlowInfo> oldMoneyFlowes, ArrayList<MoneyFlowInfo> newMoneyFlowes, boolean mergeAll, List<String> code) {
        // When either list is null the new list is returned itself, not a copy. Otherwise existing
        // rows stay as the same objects and are updated in place. Example: old [A, B] and new [B,
        // C] give the total [A, B, C], with B flagged from the new B's last sale; with codes [C,
        // A] the result is [C, A].
        if (newMoneyFlowes == null || oldMoneyFlowes == null) {
            return newMoneyFlowes;
        }
        ArrayList<MoneyFlowInfo> total = new ArrayList<MoneyFlowInfo>();
        ArrayList<MoneyFlowInfo> addItems = new ArrayList<MoneyFlowInfo>();
        synchronized (newMoneyFlowes) {
            for (MoneyFlowInfo info : newMoneyFlowes) {
                if (info == null) {
                    continue;
                }
                String stockCode = info.getCodeWithMarket();
                if (stockCode == null) {
                    continue;
                }

                MoneyFlowInfo infoOld = findMoneyFlow(oldMoneyFlowes, stockCode, info.getName());
                if (infoOld == null) {
                    addItems.add(info);
                } else {
                    // The matched old row is kept and told about the new last sale; the new row
                    // object itself is not added to the result.
                    infoOld.setChangeLastSaleFlag(info.getLastSale());
                }
            }
        }

        total.addAll(oldMoneyFlowes);
        total.addAll(addItems);

        if (mergeAll || code == null) {
            return total;
        } else {
            return selectByCodes(total, code);
        }
    }

    /**
     * The result follows the order of codes, skipping blank codes and codes with no row. A code
     * listed twice adds the same row twice. codes must not be null because its size is read first.
     */
    public static ArrayList<MoneyFlowInfo> selectByCodes(List<MoneyFlowInfo> moneyFlowInfos, List<String> codes) {
        int len = codes.size();
        ArrayList<MoneyFlowInfo> local = new ArrayList<MoneyFlowInfo>(len);
        for (String code : codes) {
            if (StringUtil.isBlank(code)) {
                continue;
            }
            MoneyFlowInfo info = findMoneyFlow(moneyFlowInfos, code, null);
            if (info != null) {
                local.add(info);
            }
        }
        return local;
    }

    public static SelfDisplayKeyConfigPo createDisplayKeyConfig(int marketId, String displayKeyId, int sortIndex) {
        // Every config is tied to the fixed id "self_stock_table_ps_id" and built with 1 as its
        // last constructor argument; only the market, key and sort index vary.
        SelfDisplayKeyConfigPo po = new SelfDisplayKeyConfigPo("self_stock_table_ps_id", marketId, displayKeyId, 1);
        po.setSortIndex(sortIndex);
        return po;
    }

    public static void sortMoneyFlows(List<MoneyFlowInfo> moneyFlowInfos, final int sortType, final boolean asc) {
        Collections.sort(moneyFlowInfos, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareInfos((MoneyFlowInfo) lhs, (MoneyFlowInfo) rhs);
            }

            public int compareInfos(MoneyFlowInfo inputL, MoneyFlowInfo inputR) {
                // Only the sign of the difference is used. Example with values 3 and 5: a is -2,
                // so for an ordinary type with asc true the result is -1 * -1 = 1, and 5 sorts
                // ahead of 3, giving a descending list. For types 6, 8 and 10 the same call gives
                // -1 and an ascending list.
                double a = inputL.getValue(sortType) - inputR.getValue(sortType);
                // sort types 6, 8 and 10 use the reversed direction
                if (sortType == 6
                        || sortType == 8
                        || sortType == 10) {
                    if (a != 0) {
                        return (a > 0 ? 1 : -1) * (asc ? 1 : -1);
                    }
                } else {
                    if (a != 0) {
                        return (a > 0 ? 1 : -1) * (asc ? -1 : 1);
                    }
                }
                // Equal values return 0, and because Collections.sort is stable they keep their
                // previous relative order.
                return 0;
            }
        });
    }
}

/*
 * Keeps each self-stock group supplied with three index slots, each a code plus a name, for every
 * market filter id. When any of a record's three codes is blank, all three are replaced. The
 * replacements come from a remote-config index group, which must hold exactly three entries, or
 * else from a built-in list chosen by filter id. fillGroupIndexes drives the batch path: it reuses
 * matching records from a caller list or creates new ones, fills them, attaches them to each
 * group, and writes the newly filled ones to the database in one call. After filling, the names
 * for two specific codes are always replaced by fixed strings.
 */
package com.elveza.stock.selfstock.index;

import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.StringUtil;
import com.elveza.home.bean.index.ConfigIndex;
import com.elveza.home.bean.index.IndexGroup;
import com.elveza.home.config.AppConfigManager;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.bean.SelfStockIndexPo;
import com.elveza.stock.selfstock.database.SelfStockDbHandler;
import com.elveza.stock.util.IndexCodeFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no state of its own. Every method is static and works on the records, lists and config it
 * is given or fetches.
 */
public class SelfStockIndexHelper {

    /**
     * Group names looked up in the zx page of the index config. fillIndexCodes maps filter id 1,
     * and any id without a case, to GROUP_ALL, and maps ids 2 to 8 each to one of the others.
     */
    private static final String GROUP_ALL = "all";
    private static final String GROUP_HS_ALL = "hs";
    private static final String GROUP_HK_ALL = "hk";
    private static final String GROUP_GZ = "gz";
    private static final String GROUP_US_ALL = "us";
    private static final String GROUP_FUND_ALL = "fund";
    private static final String GROUP_SP_ALL = "sp";

    /**
     * Used for filter id 8, with getDefaultEsIndexes as its fallback.
     */
    private static final String GROUP_ES = "es";

    /**
     * Returns null for a null group or a filter id of zero or below. Otherwise it returns a new
     * record keyed by the group's uid and group id, with its codes filled. The record is not
     * written to the database, and the result of the fill is discarded.
     */
    public static SelfStockIndexPo createIndexPo(SelfStockGroupPo groupPo, int marktFilterId) {
        if (groupPo != null && marktFilterId > 0) {
            SelfStockIndexPo indexPo = new SelfStockIndexPo(groupPo.getUid(), groupPo.getGroupId(), marktFilterId);
            fillIndexCodes(indexPo);
            return indexPo;
        }
        return null;
    }

    /**
     * For each non-null group not marked hold, attaches index records: a default group gets a map
     * keyed by filter ids 1 to 8, and any other group gets a single record for filter 1. When a
     * record in list matches uid, group id and filter, that same object is reused and updated in
     * place. With update false nothing is persisted; with update true, only records whose codes
     * had to be filled are saved. A null or empty groupList returns at once.
     */
    public static void fillGroupIndexes(List<SelfStockIndexPo> list,
                                        List<SelfStockGroupPo> groupList, boolean update) {
        if (groupList == null) {
            return;
        }

        int count = groupList.size();
        if (count == 0) {
            return;
        }

        // Left null when update is false, which findOrCreateIndexPo takes as a signal not to
        // collect anything.
        List<SelfStockIndexPo> tosave = null;
        if (update) {
            tosave = new ArrayList<>();
        }

        for (int i = 0; i < count; i++) {
            SelfStockGroupPo groupPo = groupList.get(i);

            // Groups marked hold get no records and keep whatever they already had.
            if (groupPo != null && !groupPo.isHold()) {
                if (groupPo.isDefaultGroup()) {
                    // One entry per filter id. Each put runs a separate linear lookup over list,
                    // so a default group costs eight passes.
                    Map<Integer, SelfStockIndexPo> indexMap = new HashMap<>(8);

                    indexMap.put(1,
                                 SelfStockIndexHelper.findOrCreateIndexPo(list, groupPo.getUid(),
                                                                          groupPo.getGroupId(),
                                                                          1,
                                                                          tosave));

                    indexMap.put(2,
                                 SelfStockIndexHelper.findOrCreateIndexPo(list, groupPo.getUid(),
                                                                          groupPo.getGroupId(),
                                                                          2,
                                                                          tosave));

                    indexMap.put(3,
                                 SelfStockIndexHelper.findOrCreateIndexPo(list, groupPo.getUid(),
                                                                          groupPo.getGroupId(),
                                                                          3,
                                                                          tosave));

                    indexMap.put(4,
                                 SelfStockIndexHelper.findOrCreateIndexPo(list, groupPo.getUid(),
                                                                          groupPo.getGroupId(),
                                                                          4,
                                                                          tosave));

                    indexMap.put(5,
                                 SelfStockIndexHelper.findOrCreateIndexPo(list, groupPo.getUid(),
                                                                          groupPo.getGroupId(),
                                                                          5,
                                                                          tosave));

                    indexMap.put(6,
                                 SelfStockIndexHelper.findOrCreateIndexPo(list, groupPo.getUid(),
                                                                          groupPo.getGroupId(),
                                                                          6,
                                                                          tosave));

                    indexMap.put(7,
                                 SelfStockIndexHelper.findOrCreateIndexPo(list, groupPo.getUid(),
                                                                          groupPo.getGroupId(),
                                                                          7,
                                                                          tosave));

                    indexMap.put(8,
                                 SelfStockIndexHelper.findOrCreateIndexPo(list, groupPo.getUid(),
                                                                          groupPo.getGroupId(),
                                                                          8,
                                                                          tosave));

                    groupPo.setSelfStockIndexMap(indexMap);
                } else {
                    // Non-default groups only ever get filter 1, which resolves through the
                    // GROUP_ALL path.
                    SelfStockIndexPo indexPo =
                            SelfStockIndexHelper.findOrCreateIndexPo(list, groupPo.getUid(),
                                                                     groupPo.getGroupId(),
                                                                     1,
                                                                     tosave);
                    groupPo.setSelfStockIndexPo(indexPo);
                }
            }
        }

        // The database write happens once, after the loop, and only when at least one record was
        // filled. For example, a default group whose eight stored records all have three codes
        // adds nothing to tosave and causes no write.
        if (null != tosave && tosave.size() > 0) {
            SelfStockDbHandler.getInstance().updateIndexInfos(tosave);
        }
    }

    /**
     * Linear search for the first non-null record matching uid, group id and filter. The search is
     * skipped for a null list, a blank id or a filter id of zero or below; in that case a new
     * record is made from those same values. Either way the record is filled, and it is added to
     * tocollect only when fillIndexCodes reports that codes were set, so unchanged stored records
     * are not saved again.
     */
    private static SelfStockIndexPo findOrCreateIndexPo(List<SelfStockIndexPo> list,
                                                        String uid, String groupId,
                                                        int marketFilterId,
                                                        List<SelfStockIndexPo> tocollect) {
        SelfStockIndexPo indexPo = null;

        if (list != null && StringUtil.isNotBlank(uid) && StringUtil.isNotBlank(groupId)
                && marketFilterId > 0) {
            int count = list.size();
            for (int i = 0; i < count; i++) {
                SelfStockIndexPo po = list.get(i);
                if (po != null && po.isThis(uid, groupId, marketFilterId)) {
                    indexPo = po;
                    break;
                }
            }
        }

        if (indexPo == null) {
            indexPo = new SelfStockIndexPo(uid, groupId, marketFilterId);
        }

        boolean b = SelfStockIndexHelper.fillIndexCodes(indexPo);
        if (b && tocollect != null) {
            tocollect.add(indexPo);
        }

        return indexPo;
    }

    // Returns true when default index codes had to be filled in.
    public static boolean fillIndexCodes(SelfStockIndexPo indexPo) {
        // A null record is left alone and reports false.
        if (indexPo == null) {
            return false;
        }

        String code1 = indexPo.getIndexCode1();
        String code2 = indexPo.getIndexCode2();
        String code3 = indexPo.getIndexCode3();

        // A single blank slot is enough to replace all three, so a record with two valid codes and
        // one blank loses the two valid ones too.
        boolean needSet =
                StringUtil.isBlank(code1) || StringUtil.isBlank(code2) || StringUtil
                        .isBlank(code3);

        if (needSet) {
            List<ConfigIndex> indexList = null;

            // Each filter id first tries its remote config group and falls back to a built-in
            // list. For example, id 3 with no valid "hk" group ends up with the three entries of
            // getDefaultHkIndexes, and the method returns true. The default label covers id 1 and
            // every id not listed, including zero or negative ids passed straight in.
            switch (indexPo.getMarketFilterId()) {
                default:
                    indexList = SelfStockIndexHelper.getGroupIndexList(GROUP_ALL);
                    if (indexList == null) {
                        indexList = SelfStockIndexHelper.getDefaultSummaryIndexes();
                    }
                    break;
                case 2:
                    indexList = SelfStockIndexHelper.getGroupIndexList(GROUP_HS_ALL);
                    if (indexList == null) {
                        indexList = SelfStockIndexHelper.getDefaultHsIndexes();
                    }
                    break;
                case 3:
                    indexList = SelfStockIndexHelper.getGroupIndexList(GROUP_HK_ALL);
                    if (indexList == null) {
                        indexList = SelfStockIndexHelper.getDefaultHkIndexes();
                    }
                    break;
                case 4:
                    indexList = SelfStockIndexHelper.getGroupIndexList(GROUP_US_ALL);
                    if (indexList == null) {
                        indexList = SelfStockIndexHelper.getDefaultUsIndexes();
                    }
                    break;
                case 5:
                    indexList = SelfStockIndexHelper.getGroupIndexList(GROUP_FUND_ALL);
                    if (indexList == null) {
                        indexList = SelfStockIndexHelper.getDefaultFundIndexes();
                    }
                    break;
                case 6:
                    indexList = SelfStockIndexHelper.getGroupIndexList(GROUP_SP_ALL);
                    if (indexList == null) {
                        indexList = SelfStockIndexHelper.getDefaultFuturesIndexes();
                    }
                    break;
                case 7:
                    indexList = SelfStockIndexHelper.getGroupIndexList(GROUP_GZ);
                    if (indexList == null) {
                        indexList = SelfStockIndexHelper.getDefaultThirdBoardIndexes();
                    }
                    break;
                case 8:
                    indexList = SelfStockIndexHelper.getGroupIndexList(GROUP_ES);
                    if (indexList == null) {
                        indexList = SelfStockIndexHelper.getDefaultEsIndexes();
                    }
                    break;
            }

            if (indexList == null) {
                indexList = SelfStockIndexHelper.getDefaultSummaryIndexes();
            }

            // Both codes and names are overwritten from the chosen list.
            SelfStockIndexHelper.applyIndexList(indexPo, indexList);
        }

        // Runs whether or not filling happened, so the stored names for the two overridden codes
        // are replaced on every call.
        indexPo.setIndexName1(SelfStockIndexHelper.lookupIndexName(indexPo.getIndexCode1(), indexPo.getIndexName1()));

        indexPo.setIndexName2(SelfStockIndexHelper.lookupIndexName(indexPo.getIndexCode2(), indexPo.getIndexName2()));

        indexPo.setIndexName3(SelfStockIndexHelper.lookupIndexName(indexPo.getIndexCode3(), indexPo.getIndexName3()));

        return needSet;
    }

    /**
     * Precondition: indexList has at least three entries, because items 0 to 2 are read without a
     * size check. getGroupIndexList only returns lists of exactly three, and each built-in
     * fallback used here holds three. Slot n takes entry n-1.
     */
    private static void applyIndexList(SelfStockIndexPo indexPo, List<ConfigIndex> indexList) {
        indexPo.setIndexCode1(indexList.get(0).getCodeWithMarket());
        indexPo.setIndexName1(indexList.get(0).getName());

        indexPo.setIndexCode2(indexList.get(1).getCodeWithMarket());
        indexPo.setIndexName2(indexList.get(1).getName());

        indexPo.setIndexCode3(indexList.get(2).getCodeWithMarket());
        indexPo.setIndexName3(indexList.get(2).getName());
    }

    /**
     * Returns the zx page's full config list, with every non-null entry's checked flag set to
     * false. A null or empty config list yields the built-in list of 27 entries instead, whose
     * checked flags are left untouched.
     */
    public static List<ConfigIndex> getZxIndexList() {

        List<ConfigIndex> indexList =
                AppConfigManager.getInstance().getIndexConfig().getZxPage().getAllList();

        if (CollectionUtils.isEmpty(indexList)) {
            return getDefaultAllIndexes();
        }

        for (ConfigIndex index : indexList) {
            if (index != null) {
                index.setChecked(false);
            }
        }

        return indexList;
    }

    /**
     * Returns null for a blank name, a missing group, or a group whose list is null or not exactly
     * three long. For example, a configured group with four entries is treated as absent, so
     * callers fall back to their built-in defaults.
     */
    public static List<ConfigIndex> getGroupIndexList(String groupName) {
        if (StringUtil.isBlank(groupName)) {
            return null;
        }

        IndexGroup indexGroup =
                AppConfigManager.getInstance().getIndexConfig().getZxPage()
                        .getGroup(groupName, null);

        if (indexGroup != null) {
            List<ConfigIndex> info = indexGroup.getIndexList();
            if (info == null || info.size() != 3) {
                info = null;
            }

            return info;
        }

        return null;
    }

    /**
     * Built-in fallback for getZxIndexList, created fresh on each call. The IndexCodeFilter switch
     * swaps one block of three entries for another, so the list has 27 entries either way.
     */
    private static List<ConfigIndex> getDefaultAllIndexes() {
        List<ConfigIndex> list = new ArrayList<>();

        list.add(new ConfigIndex("SH000001", "上证指数"));
        list.add(new ConfigIndex("SZ399001", "深证成指"));
        list.add(new ConfigIndex("SH000300", "沪深300"));
        list.add(new ConfigIndex("SF040120", "IF当月连续"));
        list.add(new ConfigIndex("SZ399006", "创业板指"));
        list.add(new ConfigIndex("SZ399005", "中小板指"));
        list.add(new ConfigIndex("SH000016", "上证50"));
        list.add(new ConfigIndex("SH000905", "中证500"));
        list.add(new ConfigIndex("QQZS|DJIA", "道琼斯"));
        list.add(new ConfigIndex("QQZS|NDX", "纳斯达克"));
        list.add(new ConfigIndex("QQZS|SPX", "标普500"));
        list.add(new ConfigIndex("QQZS|HSI", "恒生指数"));
        list.add(new ConfigIndex("QQZS|HSCEI", "国企指数"));
        list.add(new ConfigIndex("QQZS|HSAHP", "AH股溢价"));
        list.add(new ConfigIndex("QQZS|N225", "日经225"));

        if (IndexCodeFilter.isFilterEnabled()) {
            list.add(new ConfigIndex("QQZS|SX5E", "欧洲斯托克50"));
            list.add(new ConfigIndex("CNYRATE|GBPCNYC", "英镑人民币中间价"));
            list.add(new ConfigIndex("FOREX|GBPUSD", "英镑兑美元"));
        } else {
            list.add(new ConfigIndex("QQZS|FTSE", "英国富时100"));
            list.add(new ConfigIndex("QQZS|MCX", "英国富时250"));
            list.add(new ConfigIndex("QQZS|AXX", "富时AIM全股"));
        }

        list.add(new ConfigIndex("QQZS|GDAXI", "德国DAX"));
        list.add(new ConfigIndex("QQZS|FCHI", "法国CAC"));
        list.add(new ConfigIndex("SZ899001", "三板成指"));
        list.add(new ConfigIndex("SZ899002", "三板做市"));
        list.add(new ConfigIndex("SZ899003", "创新成指"));

        list.add(new ConfigIndex("QQZS|UDI", "美元指数"));
        list.add(new ConfigIndex("CNYOFFS|USDCNH", "离岸人民币"));

        list.add(new ConfigIndex("COMEX|GC00Y", "COMEX黄金"));
        list.add(new ConfigIndex("NYMEX|CL00Y", "NYMEX原油"));

        return list;
    }

    /**
     * Fallback for filter 1 and unmatched ids, and the list used by createDefaultIndexPo.
     * fillIndexCodes also uses it as a last resort. Its entries match those of getDefaultHsIndexes
     * and getDefaultFundIndexes.
     */
    private static List<ConfigIndex> getDefaultSummaryIndexes() {
        List<ConfigIndex> indexes = new ArrayList<>();
        indexes.add(new ConfigIndex("SH000001", "上证指数"));
        indexes.add(new ConfigIndex("SZ399001", "深证成指"));

        indexes.add(new ConfigIndex("SZ399006", "创业板指"));
        return indexes;
    }

    /**
     * Each per-filter default builds a new three-entry list on every call, so a caller may change
     * the result without affecting later calls.
     */
    private static List<ConfigIndex> getDefaultHsIndexes() {
        List<ConfigIndex> indexes = new ArrayList<>();
        indexes.add(new ConfigIndex("SH000001", "上证指数"));
        indexes.add(new ConfigIndex("SZ399001", "深证成指"));
        indexes.add(new ConfigIndex("SZ399006", "创业板指"));
        return indexes;
    }

    private static List<ConfigIndex> getDefaultHkIndexes() {
        List<ConfigIndex> indexes = new ArrayList<>();
        indexes.add(new ConfigIndex("QQZS|HSI", "恒生指数"));
        indexes.add(new ConfigIndex("QQZS|HSCEI", "国企指数"));
        indexes.add(new ConfigIndex("QQZS|HSAHP", "AH股溢价"));
        return indexes;
    }

    private static List<ConfigIndex> getDefaultUsIndexes() {
        List<ConfigIndex> indexes = new ArrayList<>();
        indexes.add(new ConfigIndex("QQZS|DJIA", "道琼斯"));
        indexes.add(new ConfigIndex("QQZS|NDX", "纳斯达克"));
        indexes.add(new ConfigIndex("QQZS|SPX", "标普500"));
        return indexes;
    }

    /**
     * Like getDefaultAllIndexes, picks one of two three-entry sets depending on IndexCodeFilter,
     * so the size stays three as applyIndexList requires.
     */
    private static List<ConfigIndex> getDefaultEsIndexes() {
        List<ConfigIndex> indexes = new ArrayList<>();
        if (IndexCodeFilter.isFilterEnabled()) {
            indexes.add(new ConfigIndex("QQZS|SX5E", "欧洲斯托克50"));
            indexes.add(new ConfigIndex("CNYRATE|GBPCNYC", "英镑人民币中间价"));
            indexes.add(new ConfigIndex("FOREX|GBPUSD", "英镑兑美元"));
        } else {
            indexes.add(new ConfigIndex("QQZS|FTSE", "英国富时100"));
            indexes.add(new ConfigIndex("QQZS|MCX", "英国富时250"));
            indexes.add(new ConfigIndex("QQZS|AXX", "富时AIM全股"));
        }
        return indexes;
    }

    private static List<ConfigIndex> getDefaultThirdBoardIndexes() {
        List<ConfigIndex> indexes = new ArrayList<>();
        indexes.add(new ConfigIndex("SZ899001", "三板成指"));
        indexes.add(new ConfigIndex("SZ899002", "三板做市"));
        indexes.add(new ConfigIndex("SZ899003", "创新成指"));
        return indexes;
    }

    private static List<ConfigIndex> getDefaultFundIndexes() {
        List<ConfigIndex> indexes = new ArrayList<>();
        indexes.add(new ConfigIndex("SH000001", "上证指数"));
        indexes.add(new ConfigIndex("SZ399001", "深证成指"));
        indexes.add(new ConfigIndex("SZ399006", "创业板指"));
        return indexes;
    }

    /**
     * Fallback for filter 6, used when the "sp" config group is absent or invalid.
     */
    private static List<ConfigIndex> getDefaultFuturesIndexes() {
        List<ConfigIndex> indexes = new ArrayList<>();
        indexes.add(new ConfigIndex("SF040120", "IF当月连续"));
        indexes.add(new ConfigIndex("COMEX|GC00Y", "COMEX黄金"));
        indexes.add(new ConfigIndex("NYMEX|CL00Y", "NYMEX原油"));
        return indexes;
    }

    /**
     * The first entry whose code with market equals code exactly (case-sensitive) wins, and
     * entries with blank codes are skipped. Returns null for a null list, a blank code or no
     * match.
     */
    public static ConfigIndex findIndexByCode(String code, List<ConfigIndex> indexes) {
        if (indexes == null || StringUtil.isBlank(code)) {
            return null;
        }

        ConfigIndex index = null;

        int count = indexes.size();
        for (int i = 0; i < count; i++) {
            ConfigIndex item = indexes.get(i);
            String codeWithMarket = item.getCodeWithMarket();
            if (!StringUtil.isBlank(codeWithMarket) && code.equals(codeWithMarket)) {
                index = item;
                break;
            }
        }

        return index;
    }

    /**
     * Fills blank codes on the record first, then returns three new entries in slot order 1, 2, 3.
     * Anything filled here is set on the record but not persisted.
     */
    public static List<ConfigIndex> toConfigIndexList(SelfStockIndexPo indexPo) {
        SelfStockIndexHelper.fillIndexCodes(indexPo);
        List<ConfigIndex> list = new ArrayList<>(3);
        list.add(new ConfigIndex(indexPo.getIndexCode1(), indexPo.getIndexName1()));
        list.add(new ConfigIndex(indexPo.getIndexCode2(), indexPo.getIndexName2()));
        list.add(new ConfigIndex(indexPo.getIndexCode3(), indexPo.getIndexName3()));
        return list;
    }

    /**
     * Only the two codes checked here get fixed names. A null code or any other code returns
     * defaultName unchanged; for example, "QQZS|HSI" keeps whatever name is passed in.
     */
    public static String lookupIndexName(String indexCode, String defaultName) {
        if (indexCode == null) {
            return defaultName;
        }

        if (indexCode.equals("QQZS|DJIA")) {
            return "道琼斯";
        }

        if (indexCode.equals("QQZS|NDX")) {
            return "纳斯达克";
        }

        return defaultName;
    }

    /**
     * Unlike fillIndexCodes, this always overwrites all three slots for filter 1, taking them from
     * the "all" config group or the summary defaults. It skips lookupIndexName and saves nothing
     * to the database.
     */
    public static SelfStockIndexPo createDefaultIndexPo(String uid, String groupId) {
        SelfStockIndexPo indexPo = new SelfStockIndexPo(uid, groupId, 1);

        List<ConfigIndex> indexList = SelfStockIndexHelper.getGroupIndexList("all");
        if (indexList == null) {
            indexList = SelfStockIndexHelper.getDefaultSummaryIndexes();
        }

        SelfStockIndexHelper.applyIndexList(indexPo, indexList);

        return indexPo;
    }
}

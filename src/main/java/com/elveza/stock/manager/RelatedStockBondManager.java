package com.elveza.stock.manager;

import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.network.log.NetworkLog;
import com.elveza.android.util.FileUtils;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.RelatedStockBondConfig;
import com.elveza.config.RelatedStockBondConfig.RelatedStockBond;
import com.elveza.config.TestConfig;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.ahb.AhbSwitchManager;
import com.elveza.stock.util.ahb.model.AhbSwitchInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Holds a table of groups of related securities, where each inner array is one group of codes
 * tagged with a numeric type. It is loaded at class init from the common cache or, failing that,
 * from a bundled JSON asset, and update() replaces it from an HTTP source on a background job.
 * Lookups scan the groups for the first one holding a code, and can drop that code or order the
 * group by a fixed type rank. Every load also builds A/B/H share triples from groups that hold at
 * least two of types 1, 2 and 3, and hands them to AhbSwitchManager. After a successful update the
 * new table is cached for about six months and listeners are told.
 */
public class RelatedStockBondManager implements Serializable {

    private static final String TAG = "RelatedStockBondManager";

    private static final String KEY_CACHE_RELATED_STOCK_BOND = "KEY_CACHE_RELATED_STOCK_BOND";

    /**
     * Rows and their entries may hold nulls or null codes; every scan below skips them.
     */
    private static RelatedStockBond[][] stockBondTable;

    /**
     * Class-level lock shared with updateStockBondTable, so readers see either the old or the new
     * table reference.
     */
    public synchronized static RelatedStockBond[][] getStockBondTable() {
        return stockBondTable;
    }

    private synchronized static void updateStockBondTable(RelatedStockBond[][] newTable) {
        stockBondTable = newTable;
    }

    /**
     * void updateABHInfo(RelatedStockBond[][] stockBondTable)
     * <p>
     * ! call from 1. static init   2. update
     *
     * @param stockBondTable
     */
    private static void updateABHInfo(RelatedStockBond[][] stockBondTable) {
        // Called from the static init and from a successful update.
        if (stockBondTable == null) {
            Logger3.info(TAG, "RelatedStockBond.updateABHInfo(), stockBondTable=null!");
            return;
        }

        // With this test switch on, AhbSwitchManager keeps whatever infos it already has.
        if (TestConfig.onlyUseLegacyABHInAPK.get()) {
            Logger3.info(TAG, "RelatedStockBond.updateABHInfo(), not updated! " + "onlyUseLegacyABHInAPK=true! " + "stockBondTable.size=" + stockBondTable.length);
            return;
        }

        List<AhbSwitchInfo> infos = new ArrayList<>(168);
        for (RelatedStockBond[] relatedSBs : stockBondTable) {
            String aCode = null;
            String bCode = null;
            String hCode = null;

            // Bit mask of kinds seen: 1 for type 1, 2 for type 2, 4 for type 3; if a kind repeats
            // in a group, the last code wins.
            int aCount = 0;
            for (RelatedStockBond relatedSB : relatedSBs) {
                if (relatedSB == null || relatedSB.code == null) continue;
                if (relatedSB.type == 1) {
                    aCode = relatedSB.code;
                    aCount |= 1;
                } else if (relatedSB.type == 2) {
                    bCode = relatedSB.code;
                    aCount |= 2;
                } else if (relatedSB.type == 3) {
                    hCode = relatedSB.code;
                    aCount |= 4;
                }
            }

            // 至少含A、B、H中的两类才加入
            if (aCount == 0 || aCount == 1 || aCount == 2 || aCount == 4) {
                continue;
            }

            infos.add(new AhbSwitchInfo(aCode, bCode, hCode));
        }

        Logger3.info(TAG, "RelatedStockBond.updateABHInfo(), size=" + infos.size());
        // An empty result leaves the previous infos in AhbSwitchManager.
        if (infos.size() > 0) {
            AhbSwitchManager.setInfos(infos);
        }
    }

    static {
        // The static block assigns the field directly, since no other thread can reach the class
        // before init finishes.
        stockBondTable = CommonCache.where(KEY_CACHE_RELATED_STOCK_BOND).get(RelatedStockBond[][].class);

        // 缓存为空时，读APK内的json
        if (stockBondTable == null || stockBondTable.length == 0) {
            Logger3.info(TAG, "static$stockBondTable == null -> initialize use local stock_relation.json");
            String json = FileUtils.readAssetText("stock_relation.json");
            stockBondTable = JsonUtil2.fromJson(json, RelatedStockBond[][].class);
        }

        // If both the cache and the asset fail the table stays null, so lookups return null or
        // false until an update succeeds.
        RelatedStockBondManager.updateABHInfo(stockBondTable);
    }

    /**
     * Returns the first group holding the code, as a fixed-size Arrays.asList view over that table
     * row; a null or unlisted code gives null.
     */
    public static List<RelatedStockBond> findRelatedStockBond(String code) {
        RelatedStockBond[][] stockBondTable = getStockBondTable();
        if (stockBondTable == null) {
            return null;
        }

        RelatedStockBond[] hit = null;
        for (RelatedStockBond[] sbTable : stockBondTable) {
            for (RelatedStockBond sb : sbTable) {
                if (sb == null || sb.code == null) {
                    continue;
                }
                if (sb.code.equals(code)) {
                    hit = sbTable;
                    break;
                }
            }
            // The break above only leaves the inner loop, so the outer loop stops here.
            if (hit != null) {
                break;
            }
        }
        if (hit == null) {
            return null;
        }

        return Arrays.asList(hit);
    }

    /**
     * 返回与该代码同组的其他标的（不含自己）
     */
    public static List<RelatedStockBond> findRelatedStockBondExcludeMe(String stockCode) {
        // Builds a new list, so callers may sort or change it without touching the table.
        List<RelatedStockBond> hit = findRelatedStockBond(stockCode);
        if (hit == null) {
            return null;
        }

        List<RelatedStockBond> rs = new ArrayList<>();
        for (RelatedStockBond sb : hit) {
            if (sb == null || sb.code == null) {
                continue;
            }
            if (!sb.code.equals(stockCode)) {
                rs.add(sb);
            }
        }
        return rs;
    }

    /**
     * Only the first matching entry decides: true just when its type is 4.
     */
    public static boolean isConvertibleBounds(String stockCode) {
        RelatedStockBond[][] stockBondTable = getStockBondTable();
        if (stockBondTable == null) {
            return false;
        }

        for (RelatedStockBond[] sbTable : stockBondTable) {
            for (RelatedStockBond sb : sbTable) {
                if (sb == null || sb.code == null) {
                    continue;
                }
                if (sb.code.equals(stockCode)) {
                    return sb.type == 4;
                }
            }
        }
        return false;
    }

    public static boolean isConvertibleBounds(Stock stock) {
        // The table is consulted only for stocks flagged as bonds, and is searched with the
        // market-prefixed code.
        if (stock == null || !stock.isZhaiQuan()) {
            return false;
        }

        return isConvertibleBounds(stock.getStockCodeWithMarket());
    }


    /**
     * Sort order by type: 1, 3, 6, 4, 2, 5, 7, 8, 9. Any other type, or a null entry, gets rank 0 and sorts first.
     * Ranks are small, so the subtraction in the comparators cannot overflow.
     */
    private static int rankOf(RelatedStockBond sb) {
        if (sb == null) {
            return 0;
        }
        switch (sb.type) {
            case 1:
                return 1;
            case 3:
                return 2;
            case 6:
                return 3;
            case 4:
                return 4;
            case 2:
                return 5;
            case 5:
                return 6;
            case 7:
                return 7;
            case 8:
                return 8;
            case 9:
                return 9;
        }
        return 0;
    }

    public static List<RelatedStockBond> findRelatedStockBondSorted(String stockCode) {
        List<RelatedStockBond> list = findRelatedStockBond(stockCode);
        if (list == null) {
            return null;
        }
        // Copied because the asList view cannot remove elements, and sorting it in place would
        // reorder the shared table row.
        list = new ArrayList<>(list);
        // Null entries are left out, as in findRelatedStockBondExcludeMe: callers read each code.
        list.removeAll(Collections.singleton(null));

        // Collections.sort is stable, so equal ranks keep table order; e.g. types 2, 1, 4 rank 5,
        // 1, 4 and come out as 1, 4, 2.
        Collections.sort(list, new Comparator<RelatedStockBond>() {

            @Override
            public int compare(RelatedStockBond lhs, RelatedStockBond rhs) {
                return compareByRank(lhs, rhs);
            }

            public int compareByRank(RelatedStockBond lhs, RelatedStockBond rhs) {
                int lRank = rankOf(lhs);
                int rRank = rankOf(rhs);
                return lRank - rRank;
            }
        });
        return list;
    }

    public static List<RelatedStockBond> findRelatedStockBondExcludeMeSorted(String stockCode) {
        List<RelatedStockBond> list = findRelatedStockBondExcludeMe(stockCode);
        if (list == null) {
            return null;
        }

        // Sorts the fresh list from findRelatedStockBondExcludeMe in place.
        Collections.sort(list, new Comparator<RelatedStockBond>() {

            @Override
            public int compare(RelatedStockBond lhs, RelatedStockBond rhs) {
                return compareByRank(lhs, rhs);
            }

            public int compareByRank(RelatedStockBond lhs, RelatedStockBond rhs) {
                int lRank = rankOf(lhs);
                int rRank = rankOf(rhs);
                return lRank - rRank;
            }
        });
        return list;
    }


    /**
     * The lock covers only creating and starting the job; the fetch runs later and unlocked.
     */
    public synchronized static void update() {

        Logger3.info(TAG, "RelatedStockBond.update()...");

        new Job("RelatedStockBondJob") {

            {
                setTag("RelatedStockBondJob");
            }

            @Override
            protected Job.State execute() {
                try {
                    String url = RelatedStockBondConfig.url.get();
                    final OkHttpClient client = NetworkLog.getClient();

                    Logger3.info(TAG, "send request for RelatedStockBond, url=" + url);
                    Response response = client.newCall(
                            new Request.Builder()
                                    .url(url)
                                    .get()
                                    .build())
                            .execute();
                    // Only a missing response or body yields failure; the parse and status
                    // problems below are logged and reported as success, keeping the current
                    // table.
                    if (response == null || response.body() == null) {
                        Logger3.error(TAG, "RelatedStockBond, response=null");
                        return State.failure();
                    }

                    String jsonResp = response.body().string();
                    Logger3.info(TAG, "RelatedStockBond, responseCode=" + response.code());


                    RelatedStockBondConfig.Response respObj;
                    respObj = JsonUtil2.fromJson(jsonResp, RelatedStockBondConfig.Response.class);
                    if (respObj == null) {
                        Logger3.error(TAG, "RelatedStockBond, json fail! response=null");
                        return State.success();
                    }
                    if (!respObj.success) {
                        Logger3.error(TAG, "RelatedStockBond, fail! response.code=" + respObj.code + ", response.message=" + respObj.message);
                        return State.success();
                    }

                    // response is successfully.
                    RelatedStockBondConfig.RelationResp relationResp = respObj.result;
                    if (relationResp == null) {
                        Logger3.error(TAG, "RelatedStockBond, relationResp=null，need not updated!");
                        return State.success();
                    }
                    RelatedStockBond[][] relatedStockBondTable;
                    relatedStockBondTable = relationResp.data;
                    if (relatedStockBondTable == null) {
                        Logger3.error(TAG, "RelatedStockBond, stockBondTable=null，need not updated!");
                        return State.success();
                    }
                    // An empty table is not applied, so a bad reply cannot wipe the groups.
                    if (relatedStockBondTable.length == 0) {
                        Logger3.warn(TAG, "RelatedStockBond, warning! stockBondTable.length=0，not updated!");
                        return State.success();
                    }

                    // update cache...
                    CommonCache.where(KEY_CACHE_RELATED_STOCK_BOND)
                            .expireAfter(6 * 30 * 24 * 60 * 60 * 1000L/*6个月*/)
                            .save(relatedStockBondTable);

                    // The cache entry above expires after 6*30*24*60*60*1000L = 15,552,000,000 ms
                    // (180 days); the long suffix keeps the product from overflowing int.
                    Logger3.info(TAG, "RelatedStockBond, stockBondTable updated! stockBondTable.size()=" + relatedStockBondTable.length);

                    // update table in runtime
                    updateStockBondTable(relatedStockBondTable);

                    // update ABH:
                    updateABHInfo(relatedStockBondTable);

                    // Runs after the live table and ABH infos are updated, so listeners that call
                    // getStockBondTable see the new data.
                    RelatedStockBondListener.onUpdated(relatedStockBondTable);

                } catch (Exception e) {
                    Logger3.error(TAG, e.getMessage(), e);
                    // Wrapped in RuntimeException because the cause may be checked while execute
                    // declares none.
                    throw new RuntimeException(e);
                }

                return State.success();
            }
        }.start();

    }

}

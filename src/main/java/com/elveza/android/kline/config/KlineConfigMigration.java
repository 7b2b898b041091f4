/*
 * Upgrades the K-line chart configuration held by KLineConfigHolder in two phases. migrate() first
 * reconciles the ordered index list and the index map through a fixed series of guarded steps,
 * each of which inserts, adds or removes an entry only when it is missing or present. If any step
 * changed something, it writes the config back once. It then checks the last recorded version
 * code: at or above the threshold it only clears the MA setting store, and below it it copies
 * values from older preference keys and the "ma_file" preferences into the same config object,
 * deletes those sources and writes again. The private helpers each test, read or remove one legacy
 * preference key and are called only from migrate().
 */
package com.elveza.android.kline.config;

import android.content.Context;

import com.elveza.android.ma.MaSettingData;
import com.elveza.android.ma.MaSettingStore;
import com.elveza.android.sdk.net.socket.protocol.synonym.$FuquanType;
import com.elveza.android.sdk.net.socket.protocol.synonym.$KlineCycleType;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.PrefsHelper;

/**
 * Stateless holder of static migration logic; all state lives in KLineConfigHolder's config and in
 * shared preferences.
 */
public class KlineConfigMigration {

    /**
     * True while the legacy adjustment-type value has not been migrated yet; clearFuquanShareKey()
     * makes this false, so the copy in migrate() happens at most once per stored value.
     */
    private static boolean hasFuquanShareKey() {
        return PrefsHelper.containsKey("fuquan_share_key");
    }

    /**
     * Called only after the value has been copied into the config, so clearing first would lose
     * the setting.
     */
    private static void clearFuquanShareKey() {
        PrefsHelper.removeKey("fuquan_share_key");
    }

    /**
     * Reads the stored int and maps it through $FuquanType.toSynonym; if the key is absent the
     * read falls back to QIAN_FUQUAN's value, though migrate() only calls this after
     * hasFuquanShareKey() returned true.
     */
    private static $FuquanType getFuquanType() {
        return $FuquanType.toSynonym(PrefsHelper.getInt("fuquan_share_key", $FuquanType.QIAN_FUQUAN.toValue().shortValue()));
    }

    /**
     * Marks that a legacy index selection is still stored and has to be moved into the config.
     */
    private static boolean hasIndexShareKey() {
        return PrefsHelper.containsKey("index_share_key");
    }

    /**
     * Must run after every getLegacyIndexName() call in migrate(), because each of those calls
     * reads this key again.
     */
    private static void clearIndexShareKey() {
        PrefsHelper.removeKey("index_share_key");
    }

    /**
     * Translates the stored legacy index code into an index name by a fixed switch. Only codes 1,
     * 4, 5, 7 and 13 have their own names. Every other listed code, and any value outside the
     * cases, returns the same result as the default branch. A missing key reads as 0.
     */
    private static String getLegacyIndexName() {
        switch (PrefsHelper.getInt("index_share_key", 0)) {
            case 0:
                return "";
            case 1:
                return "MACD";
            case 2:
                return "";
            case 3:
                return "";
            case 4:
                return "BOLL";
            case 5:
                return "EXPMA";
            case 6:
                return "";
            case 7:
                return "BIAS";
            case 8:
                return "";
            case 9:
                return "";
            case 10:
                return "";
            case 11:
                return "";
            case 12:
                return "";
            case 13:
                return "TRIX";
            case 14:
                return "";
            case 15:
                return "";
            case 16:
                return "";
            case 17:
                return "";
            case 18:
                return "";
            case 19:
                return "";
            case 20:
                return "";
            case 21:
                return "";
            case 22:
                return "";
            default:
                return "";
        }
    }

    /**
     * True when the "ma_file" preferences hold at least one entry of any kind; an existing but
     * empty file counts as no legacy MA data.
     */
    private static boolean hasMaFile() {
        return !AppContextHolder.getContext().getSharedPreferences("ma_file", Context.MODE_PRIVATE).getAll().isEmpty();
    }

    /**
     * Runs both phases against a single config instance from KLineConfigHolder. Each guarded step
     * is idempotent, so a second run over an already migrated config leaves changed false and
     * skips the write. Any exception ends the method at the point where it is thrown. Work done
     * before that point stays in effect, and later steps and writes are skipped.
     */
    public static void migrate() {
        try {
            // The same object is mutated in both phases and handed to update() up to two times;
            // the second write includes the first phase's changes as well.
            KLineConfigData config = KLineConfigHolder.instance.get();
            // Kept apart from changed so each phase decides on its own whether it needs a write.
            boolean legacyChanged = false;
            boolean changed = false;

            // Bring the stored index list and index map up to date
            if(config.getIndexList().contains("")) {
                // contains() has just succeeded, so indexOf is non-negative and remove(int)
                // deletes by position. Only the first occurrence goes, and any duplicates stay in
                // the list.
                int index = config.getIndexList().indexOf("");
                config.getIndexList().remove(index);
                changed = true;
            }
            if(config.getIndexMap().get("") != null) {
                config.getIndexMap().remove("");
                changed = true;
            }
            if(!config.getIndexList().contains("")) {
                int index = config.getIndexList().indexOf("");
                // Inserts directly after the anchor name. If the anchor is absent, indexOf gives
                // -1 and the name lands at position 0, the head of the list.
                config.getIndexList().add(index+1,"");
                changed = true;
            }
            if(config.getIndexMap().get("") == null) {
                // Map entries are keyed by their own indexName, so the key and the stored name
                // stay equal. This entry gets no per-cycle parameters.
                IndexData indexData = new IndexData();
                indexData.indexName = "";
                config.getIndexMap().put(indexData.indexName, indexData);
                changed = true;
            }
            if(!config.getIndexList().contains("")) {
                int index = config.getIndexList().indexOf("");
                config.getIndexList().add(index+1,"");
                changed = true;
            }
            if(config.getIndexMap().get("") == null) {
                // Builds an entry with per-cycle parameters from IndexParaFactory. All twelve
                // cycle keys point at the one IndexPara object created here, so a later change
                // made through any cycle's entry is seen by every cycle until an entry is
                // replaced.
                IndexData indexData = new IndexData();
                indexData.indexName = "";
                IndexData.IndexPara indexPara = new IndexData.IndexPara();
                indexPara.otherPara = IndexParaFactory.createOtherPara(indexData.indexName);
                indexData.indexPara.put($KlineCycleType.MIN1,indexPara);
                indexData.indexPara.put($KlineCycleType.MIN5,indexPara);
                indexData.indexPara.put($KlineCycleType.MIN15,indexPara);
                indexData.indexPara.put($KlineCycleType.MIN30,indexPara);
                indexData.indexPara.put($KlineCycleType.MIN60,indexPara);
                indexData.indexPara.put($KlineCycleType.MIN120,indexPara);
                indexData.indexPara.put($KlineCycleType.DAY,indexPara);
                indexData.indexPara.put($KlineCycleType.WEEK,indexPara);
                indexData.indexPara.put($KlineCycleType.MONTH,indexPara);
                indexData.indexPara.put($KlineCycleType.SEASON,indexPara);
                indexData.indexPara.put($KlineCycleType.HALFYEAR,indexPara);
                indexData.indexPara.put($KlineCycleType.YEAR,indexPara);
                config.getIndexMap().put(indexData.indexName, indexData);
                changed = true;
            }
            // Inserts LON after an anchor name, or at the head when the anchor is missing. From
            // here on LON is in the list, because no later step removes it.
            if(!config.getIndexList().contains("LON")) {
                int index = config.getIndexList().indexOf("");
                config.getIndexList().add(index+1,"LON");
                changed = true;
            }
            if(config.getIndexMap().get("LON") == null) {
                IndexData indexData = new IndexData();
                indexData.indexName = "";
                IndexData.IndexPara indexPara = new IndexData.IndexPara();
                indexPara.otherPara = IndexParaFactory.createOtherPara(indexData.indexName);
                indexData.indexPara.put($KlineCycleType.MIN1,indexPara);
                indexData.indexPara.put($KlineCycleType.MIN5,indexPara);
                indexData.indexPara.put($KlineCycleType.MIN15,indexPara);
                indexData.indexPara.put($KlineCycleType.MIN30,indexPara);
                indexData.indexPara.put($KlineCycleType.MIN60,indexPara);
                indexData.indexPara.put($KlineCycleType.MIN120,indexPara);
                indexData.indexPara.put($KlineCycleType.DAY,indexPara);
                indexData.indexPara.put($KlineCycleType.WEEK,indexPara);
                indexData.indexPara.put($KlineCycleType.MONTH,indexPara);
                indexData.indexPara.put($KlineCycleType.SEASON,indexPara);
                indexData.indexPara.put($KlineCycleType.HALFYEAR,indexPara);
                indexData.indexPara.put($KlineCycleType.YEAR,indexPara);
                config.getIndexMap().put(indexData.indexName, indexData);
                changed = true;
            }
            if(!config.getIndexList().contains("")) {
                int index = config.getIndexList().indexOf("");
                config.getIndexList().add(index+1,"");
                changed = true;
            }
            if(config.getIndexMap().get("") == null) {
                IndexData indexData = new IndexData();
                indexData.indexName = "";
                config.getIndexMap().put(indexData.indexName, indexData);
                changed = true;
            }
            if(!config.getIndexList().contains("")) {
                int index = config.getIndexList().indexOf("");
                config.getIndexList().add(index+1,"");
                changed = true;
            }
            if(config.getIndexMap().get("") == null) {
                IndexData indexData = new IndexData();
                indexData.indexName = "";
                config.getIndexMap().put(indexData.indexName, indexData);
                changed = true;
            }
            if(!config.getIndexList().contains("")) {
                int index = config.getIndexList().indexOf("");
                // This step inserts before the anchor instead of after it. The anchor has to be
                // present: a -1 index makes add() throw, and the outer catch then ends the
                // migration before the first update().
                config.getIndexList().add(index,"");
                changed = true;
            }
            if(config.getIndexMap().get("") == null) {
                IndexData indexData = new IndexData();
                indexData.indexName = "";
                config.getIndexMap().put(indexData.indexName, indexData);
                changed = true;
            }
            // Drops a retired name from the list and then its map entry, keeping the two
            // structures consistent.
            if(config.getIndexList().contains("")) {
                int index = config.getIndexList().indexOf("");
                config.getIndexList().remove(index);
                changed = true;
            }
            if(config.getIndexMap().get("") != null) {
                config.getIndexMap().remove("");
                changed = true;
            }
            if(!config.getIndexList().contains("")) {
                int index = config.getIndexList().indexOf("");
                config.getIndexList().add(index+1,"");
                changed = true;
            }
            if(config.getIndexMap().get("") == null) {
                IndexData indexData = new IndexData();
                indexData.indexName = "";
                config.getIndexMap().put(indexData.indexName, indexData);
                changed = true;
            }
            if(!config.getIndexList().contains("")) {
                int index = config.getIndexList().indexOf("");
                config.getIndexList().add(index+1,"");
                changed = true;
            }
            if(config.getIndexMap().get("") == null) {
                IndexData indexData = new IndexData();
                indexData.indexName = "";
                config.getIndexMap().put(indexData.indexName, indexData);
                changed = true;
            }
            if(config.getIndexList().contains("")) {
                int index = config.getIndexList().indexOf("");
                config.getIndexList().remove(index);
                changed = true;
            }
            if(config.getIndexMap().get("") != null) {
                config.getIndexMap().remove("");
                changed = true;
            }
            if(!config.getIndexList().contains("")) {
                int index = config.getIndexList().indexOf("");
                // Inserts before the anchor, with the same presence requirement as the earlier
                // insertion that has no offset.
                config.getIndexList().add(index,"");
                changed = true;
            }
            // Same shared-IndexPara construction as the other factory-built entries: one object
            // covers all twelve cycles.
            if(config.getIndexMap().get("") == null) {
                IndexData indexData = new IndexData();
                indexData.indexName = "";
                IndexData.IndexPara indexPara = new IndexData.IndexPara();
                indexPara.otherPara = IndexParaFactory.createOtherPara(indexData.indexName);
                indexData.indexPara.put($KlineCycleType.MIN1,indexPara);
                indexData.indexPara.put($KlineCycleType.MIN5,indexPara);
                indexData.indexPara.put($KlineCycleType.MIN15,indexPara);
                indexData.indexPara.put($KlineCycleType.MIN30,indexPara);
                indexData.indexPara.put($KlineCycleType.MIN60,indexPara);
                indexData.indexPara.put($KlineCycleType.MIN120,indexPara);
                indexData.indexPara.put($KlineCycleType.DAY,indexPara);
                indexData.indexPara.put($KlineCycleType.WEEK,indexPara);
                indexData.indexPara.put($KlineCycleType.MONTH,indexPara);
                indexData.indexPara.put($KlineCycleType.SEASON,indexPara);
                indexData.indexPara.put($KlineCycleType.HALFYEAR,indexPara);
                indexData.indexPara.put($KlineCycleType.YEAR,indexPara);
                config.getIndexMap().put(indexData.indexName, indexData);
                changed = true;
            }
            if(!config.getIndexList().contains("")) {
                // Anchored on LON, which the earlier LON step guarantees is in the list, so the
                // insertion lands right after it.
                int index = config.getIndexList().indexOf("LON");
                config.getIndexList().add(index+1,"");
                changed = true;
            }
            if(config.getIndexMap().get("") == null) {
                IndexData indexData = new IndexData();
                indexData.indexName = "";
                config.getIndexMap().put(indexData.indexName, indexData);
                changed = true;
            }
            if(!config.getIndexList().contains("")) {
                int index = config.getIndexList().indexOf("");
                config.getIndexList().add(index+1,"");
                changed = true;
            }
            if(config.getIndexMap().get("") == null) {
                IndexData indexData = new IndexData();
                indexData.indexName = "";
                config.getIndexMap().put(indexData.indexName, indexData);
                changed = true;
            }
            if(!config.getIndexList().contains("")) {
                int index = config.getIndexList().indexOf("");
                config.getIndexList().add(index+1,"");
                changed = true;
            }
            if(config.getIndexMap().get("") == null) {
                IndexData indexData = new IndexData();
                indexData.indexName = "";
                config.getIndexMap().put(indexData.indexName, indexData);
                changed = true;
            }
            if(!config.getIndexList().contains("")) {
                int index = config.getIndexList().indexOf("");
                config.getIndexList().add(index+1,"");
                changed = true;
            }
            if(config.getIndexMap().get("") == null) {
                IndexData indexData = new IndexData();
                indexData.indexName = "";
                config.getIndexMap().put(indexData.indexName, indexData);
                changed = true;
            }
            // Converts the old boolean for a second index pane into a count of 2 and clears the
            // flag, so later runs do not convert again.
            if (config.isShowSecondIndex()) {
                config.setIndexTypeCount(2);
                config.setShowSecondIndex(false);
                changed = true;
            }
            // One write covers every change made in this phase, however many steps touched the
            // config.
            if(changed){
                KLineConfigHolder.instance.update(config);
            }

            // Configs whose last recorded version code is at or above this threshold skip the move
            // from legacy keys entirely. The MA store is still cleared on this path.
            if (KLineConfigHolder.instance.getLastVersionCode() >= 6009000) {
                MaSettingStore.clear2();
                return;
            }

            // Move settings kept under the older preference keys into the config
            if (hasFuquanShareKey()) {
                config.setFuquan(getFuquanType());
                clearFuquanShareKey();
                legacyChanged = true;
            }

            if (hasIndexShareKey()) {
                // Writes the same legacy index name into four slots of index type 1, picked by the
                // second and third arguments. Each call reads the preference again, so all four
                // must run before clearIndexShareKey().
                config.setIndexType(1, "", -1, getLegacyIndexName());
                config.setIndexType(1, "", -1, getLegacyIndexName());
                config.setIndexType(1, "", 1, getLegacyIndexName());
                config.setIndexType(1, "others", -1, getLegacyIndexName());
                clearIndexShareKey();
                legacyChanged = true;
            }

            if (hasMaFile()) {
                // Relies on the map holding this entry. If get() returns null, the dereference
                // below throws and the outer catch skips the second update().
                IndexData indexData = config.getIndexMap().get("");
                // Unlike the first phase, each cycle here gets its own IndexPara. Its MA
                // parameters are loaded from MaSettingStore at the slot that indexOfCycle computes
                // for that cycle. The old per-cycle parameters for this entry are replaced.
                IndexData.IndexPara indexPara = new IndexData.IndexPara();
                indexPara.maPara = MaSettingStore.load(MaSettingStore.indexOfCycle($KlineCycleType.MIN1));
                indexData.indexPara.put($KlineCycleType.MIN1, indexPara);

                indexPara = new IndexData.IndexPara();
                indexPara.maPara = MaSettingStore.load(MaSettingStore.indexOfCycle($KlineCycleType.MIN5));
                indexData.indexPara.put($KlineCycleType.MIN5, indexPara);

                indexPara = new IndexData.IndexPara();
                indexPara.maPara = MaSettingStore.load(MaSettingStore.indexOfCycle($KlineCycleType.MIN15));
                indexData.indexPara.put($KlineCycleType.MIN15, indexPara);

                indexPara = new IndexData.IndexPara();
                indexPara.maPara = MaSettingStore.load(MaSettingStore.indexOfCycle($KlineCycleType.MIN30));
                indexData.indexPara.put($KlineCycleType.MIN30, indexPara);

                indexPara = new IndexData.IndexPara();
                indexPara.maPara = MaSettingStore.load(MaSettingStore.indexOfCycle($KlineCycleType.MIN60));
                indexData.indexPara.put($KlineCycleType.MIN60, indexPara);

                indexPara = new IndexData.IndexPara();
                indexPara.maPara = MaSettingStore.load(MaSettingStore.indexOfCycle($KlineCycleType.MIN120));
                indexData.indexPara.put($KlineCycleType.MIN120, indexPara);

                indexPara = new IndexData.IndexPara();
                indexPara.maPara = MaSettingStore.load(MaSettingStore.indexOfCycle($KlineCycleType.DAY));
                indexData.indexPara.put($KlineCycleType.DAY, indexPara);

                indexPara = new IndexData.IndexPara();
                indexPara.maPara = MaSettingStore.load(MaSettingStore.indexOfCycle($KlineCycleType.WEEK));
                indexData.indexPara.put($KlineCycleType.WEEK, indexPara);

                indexPara = new IndexData.IndexPara();
                indexPara.maPara = MaSettingStore.load(MaSettingStore.indexOfCycle($KlineCycleType.MONTH));
                indexData.indexPara.put($KlineCycleType.MONTH, indexPara);

                indexPara = new IndexData.IndexPara();
                // SEASON, HALFYEAR and YEAR get freshly built MaSettingData constructed from
                // MIN1's value rather than stored settings.
                indexPara.maPara = new MaSettingData($KlineCycleType.MIN1.toValue().shortValue());
                indexData.indexPara.put($KlineCycleType.SEASON, indexPara);

                indexPara = new IndexData.IndexPara();
                indexPara.maPara = new MaSettingData($KlineCycleType.MIN1.toValue().shortValue());
                indexData.indexPara.put($KlineCycleType.HALFYEAR, indexPara);

                indexPara = new IndexData.IndexPara();
                indexPara.maPara = new MaSettingData($KlineCycleType.MIN1.toValue().shortValue());
                indexData.indexPara.put($KlineCycleType.YEAR, indexPara);

                // Cleared only after all nine load() calls above, since clearing first would leave
                // nothing to load.
                MaSettingStore.clear2();
                legacyChanged = true;
            }

            if (legacyChanged) {
                // Persists the legacy values. The legacy keys were already removed above, so if
                // this write is skipped by an exception, those values exist only in the in-memory
                // config.
                KLineConfigHolder.instance.update(config);
            }
        } catch (Exception e) {
            // Failures are only printed. The method returns normally and gives the caller no
            // signal.
            e.printStackTrace();
        }
    }

}

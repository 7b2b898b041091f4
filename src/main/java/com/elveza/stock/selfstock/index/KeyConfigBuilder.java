/*
 * Builds the per-group lists of display key configs. Any gap is filled with blank-named defaults
 * whose keyId runs from 1 to 24, with sortIndex one less than keyId. applyDisplayKeys splits a
 * flat list of stored configs among groups: for each site sub number, a group takes the configs
 * whose work site id equals its group id, and completeKeys then pads that list. Configs that were
 * newly created or had their names cleared are gathered and written through SelfStockDbHandler in
 * one call. The other factory methods build fixed default lists without touching stored data.
 */
package com.elveza.stock.selfstock.index;

import com.elveza.android.util.StringUtil;
import com.elveza.stock.selfstock.bean.SelfDisplayKeyConfigPo;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.database.SelfStockDbHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KeyConfigBuilder {
    /**
     * Returns null for a null group or a site sub number below 1; otherwise returns a fresh list
     * of all 24 defaults for that group and site.
     */
    public static List<SelfDisplayKeyConfigPo> buildKeyConfigs(SelfStockGroupPo group, int siteSubNo) {
        if (null == group || siteSubNo <= 0)
            return null;

        // 构建key configs(最完整的)
        List<SelfDisplayKeyConfigPo> configs = new ArrayList<SelfDisplayKeyConfigPo>();
        completeKeys(configs, group.getUid(), group.getGroupId(), siteSubNo, null);
        return configs;
    }

    /**
     * @param configs 字段配置
     * @param groups  自选股分组
     */
    public static void applyDisplayKeys(List<SelfDisplayKeyConfigPo> configs, List<SelfStockGroupPo> groups, boolean needUpdate) {
        if (null == groups)
            return;
        int groupSize = groups.size();
        if (0 == groupSize)
            return;
        // When needUpdate is false this stays null, which turns off both the name clearing in
        // extractSiteKeys and the collection of new defaults, so nothing is written to the
        // database.
        List<SelfDisplayKeyConfigPo> toUpdate = null;
        if (needUpdate) {
            toUpdate = new ArrayList<SelfDisplayKeyConfigPo>();
        }
        for (int i = 0; i < groupSize; i++) {
            SelfStockGroupPo group = groups.get(i);
            if (group != null) {
                // Groups for which isHold is true get no keys assigned.
                if (!group.isHold()) {
                    if (group.isDefaultGroup()) {
                        // The default group gets one list for each site sub number from 1 to 8,
                        // stored under that number; because each call removes its matches from
                        // configs, every stored config goes to at most one list.
                        HashMap<Integer, List<SelfDisplayKeyConfigPo>> map = new HashMap<Integer, List<SelfDisplayKeyConfigPo>>(8);
                        map.put(1, collectGroupKeys(configs, group.getUid(), group.getGroupId(), 1, toUpdate));
                        map.put(2, collectGroupKeys(configs, group.getUid(), group.getGroupId(), 2, toUpdate));
                        map.put(3, collectGroupKeys(configs, group.getUid(), group.getGroupId(), 3, toUpdate));
                        map.put(4, collectGroupKeys(configs, group.getUid(), group.getGroupId(), 4, toUpdate));
                        map.put(8, collectGroupKeys(configs, group.getUid(), group.getGroupId(), 8, toUpdate));
                        map.put(5, collectGroupKeys(configs, group.getUid(), group.getGroupId(), 5, toUpdate));
                        map.put(6, collectGroupKeys(configs, group.getUid(), group.getGroupId(), 6, toUpdate));
                        map.put(7, collectGroupKeys(configs, group.getUid(), group.getGroupId(), 7, toUpdate));
                        group.setSelfDisplayKeyMap(map);
                    } else {
                        // Other groups only get the list for site sub number 1.
                        group.setSelfDisplayKeys(collectGroupKeys(configs, group.getUid(), group.getGroupId(), 1, toUpdate));
                    }
                }
            }
        }
        // The changed and newly created configs from every group are saved in a single call.
        if (null != toUpdate && toUpdate.size() > 0) {
            SelfStockDbHandler.getInstance().updateDisplayKeyInfo(toUpdate);
        }
    }

    /**
     * Takes the stored keys for one group and site out of configs, then lets completeKeys fill
     * them out before returning them.
     */
    private static List<SelfDisplayKeyConfigPo> collectGroupKeys(List<SelfDisplayKeyConfigPo> configs, String uid, String groupId, int siteSubNo, List<SelfDisplayKeyConfigPo> needUpdate) {
        List<SelfDisplayKeyConfigPo> keys = extractSiteKeys(configs, groupId, siteSubNo, needUpdate);
        completeKeys(keys, uid, groupId, siteSubNo, needUpdate);
        return keys;
    }

    /**
     * The siteId argument receives a group id and is compared with each config's work site id,
     * together with the site sub number.
     */
    private static List<SelfDisplayKeyConfigPo> extractSiteKeys(List<SelfDisplayKeyConfigPo> configs, String siteId, int siteSubNo, List<SelfDisplayKeyConfigPo> needUpdate) {
        List<SelfDisplayKeyConfigPo> keys = new ArrayList<SelfDisplayKeyConfigPo>(24);
        if (null == configs)
            return keys;
        if (StringUtil.isBlank(siteId))
            return keys;
        int configSize = configs.size();
        // 按site id提取对应的key configs, 并删除该地方的configs
        for (int i = 0; i < configSize; i++) {
            SelfDisplayKeyConfigPo config = configs.get(i);
            // Configs with no work site id are neither taken nor cleared.
            if (StringUtil.isBlank(config.getWorkSiteId())) {
                continue;
            }
            if (config.getWorkSiteId().equals(siteId) && config.getWorkSiteSubNo() == siteSubNo) {
                keys.add(config);
            }
            // 清空keyId为5和6的key名称
            if (null != needUpdate) {
                // This clearing runs for every scanned config that has a work site id, not only
                // the matched ones; once a name is empty, that config is not added again on later
                // scans.
                if (config.getKeyId() == 5 && !config.getKeyName().equals("")) {
                    config.setKeyName("");
                    needUpdate.add(config);
                }
                if (config.getKeyId() == 6 && !config.getKeyName().equals("")) {
                    config.setKeyName("");
                    needUpdate.add(config);
                }
            }
        }
        // 删除选中的key配置
        if (keys.size() > 0) {
            // Removing the taken configs shrinks the list that the next collectGroupKeys call
            // scans.
            configs.removeAll(keys);
        }
        return keys;
    }

    /**
     * 补全缺失的字段
     *
     * @param keys:       传入的key列表
     * @param uid
     * @param groupId
     * @param siteSubNo   股票市场号
     * @param needInitDb: 不为空时收集补全的key
     */
    private static void completeKeys(List<SelfDisplayKeyConfigPo> keys, String uid, String groupId, int siteSubNo, List<SelfDisplayKeyConfigPo> needInitDb) {
        // A list of 24 keys is kept as it is, a list of 16 gets keys 17 to 24 appended, and any
        // other list falls through to both adders. Only that fall-through copies the list into
        // needInitDb, so an empty lookup for site 3 adds 24 new configs to the pending write.
        if (null == keys) {
            keys = new ArrayList<SelfDisplayKeyConfigPo>(24);
        } else if (keys.size() == 24) {
            return;
        } else if (keys.size() == 16) {
            addRemainingKeys(keys, uid, groupId, siteSubNo);
            return;
        }
        addFirstKeys(keys, uid, groupId, siteSubNo);
        addRemainingKeys(keys, uid, groupId, siteSubNo);
        if (null != needInitDb) {
            needInitDb.addAll(keys);
        }
    }

    /**
     * Adds keys 1 to 16 with sortIndex 0 to 15, but only to an empty list.
     */
    private static void addFirstKeys(List<SelfDisplayKeyConfigPo> keys, String uid, String groupId, int siteSubNo) {
        if (null == keys)
            return;
        if (keys.size() > 0)
            return;
        keys.add(newKeyConfig(uid, groupId, siteSubNo, 1, "", 0));
        keys.add(newKeyConfig(uid, groupId, siteSubNo, 2, "", 1));
        keys.add(newKeyConfig(uid, groupId, siteSubNo, 3, "", 2));
        keys.add(newKeyConfig(uid, groupId, siteSubNo, 4, "", 3));
        keys.add(newKeyConfig(uid, groupId, siteSubNo, 5, "", 4));
        keys.add(newKeyConfig(uid, groupId, siteSubNo, 6, "", 5));
        keys.add(newKeyConfig(uid, groupId, siteSubNo, 7, "", 6));
        keys.add(newKeyConfig(uid, groupId, siteSubNo, 8, "", 7));
        keys.add(newKeyConfig(uid, groupId, siteSubNo, 9, "", 8));
        keys.add(newKeyConfig(uid, groupId, siteSubNo, 10, "", 9));
        keys.add(newKeyConfig(uid, groupId, siteSubNo, 11, "", 10));
        keys.add(newKeyConfig(uid, groupId, siteSubNo, 12, "", 11));
        keys.add(newKeyConfig(uid, groupId, siteSubNo, 13, "", 12));
        keys.add(newKeyConfig(uid, groupId, siteSubNo, 14, "", 13));
        keys.add(newKeyConfig(uid, groupId, siteSubNo, 15, "", 14));
        keys.add(newKeyConfig(uid, groupId, siteSubNo, 16, "", 15));
    }

    /**
     * Appends keys 17 to 24 with sortIndex 16 to 23, whatever the list already holds.
     */
    private static void addRemainingKeys(List<SelfDisplayKeyConfigPo> keys, String uid, String groupId, int siteSubNo) {
        if (null == keys)
            return;
        keys.add(newKeyConfig(uid, groupId, siteSubNo, 17, "", 16));
        keys.add(newKeyConfig(uid, groupId, siteSubNo, 18, "", 17));
        keys.add(newKeyConfig(uid, groupId, siteSubNo, 19, "", 18));
        keys.add(newKeyConfig(uid, groupId, siteSubNo, 20, "", 19));
        keys.add(newKeyConfig(uid, groupId, siteSubNo, 21, "", 20));
        keys.add(newKeyConfig(uid, groupId, siteSubNo, 22, "", 21));
        keys.add(newKeyConfig(uid, groupId, siteSubNo, 23, "", 22));
        keys.add(newKeyConfig(uid, groupId, siteSubNo, 24, "", 23));
    }

    private static SelfDisplayKeyConfigPo newKeyConfig(String uid, String groupId, int siteSubNo, int keyId, String keyName, int sortIndex) {
        // Every generated config gets an empty first argument, an empty key name and 1 as the last
        // constructor argument; the caller supplies the sort position.
        SelfDisplayKeyConfigPo po = new SelfDisplayKeyConfigPo("", uid, groupId, siteSubNo, keyId, keyName, 1);
        po.setSortIndex(sortIndex);
        return po;
    }

    /**
     * Builds a single config for key 1 at sortIndex 0 for the given group and site; a null group
     * throws NullPointerException.
     */
    public static SelfDisplayKeyConfigPo createDefaultKey(SelfStockGroupPo group, int siteSubNo) {
        SelfDisplayKeyConfigPo row = new SelfDisplayKeyConfigPo("", group.getUid(), group.getGroupId(), siteSubNo, 1, "", 1);
        row.setSortIndex(0);
        return row;
    }

    /**
     * Returns keys 1 to 16 for site 1 with an empty uid and group id.
     */
    public static List<SelfDisplayKeyConfigPo> createBlankKeys() {
        List<SelfDisplayKeyConfigPo> keys = new ArrayList<SelfDisplayKeyConfigPo>(16);
        addFirstKeys(keys, "", "", 1);
        return keys;
    }

    /**
     * Returns 21 keys, numbered 1 to 21, for site 1 of the given user and group, stopping short of
     * keys 22 to 24.
     */
    public static List<SelfDisplayKeyConfigPo> createKeyList(String uid, String gid) {
        List<SelfDisplayKeyConfigPo> keys = new ArrayList<SelfDisplayKeyConfigPo>(21);
        addFirstKeys(keys, uid, gid, 1);
        keys.add(newKeyConfig(uid, gid, 1, 17, "", 16));
        keys.add(newKeyConfig(uid, gid, 1, 18, "", 17));
        keys.add(newKeyConfig(uid, gid, 1, 19, "", 18));
        keys.add(newKeyConfig(uid, gid, 1, 20, "", 19));
        keys.add(newKeyConfig(uid, gid, 1, 21, "", 20));
        return keys;
    }
}

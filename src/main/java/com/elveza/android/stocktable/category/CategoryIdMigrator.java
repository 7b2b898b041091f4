/*
 * Converts a saved list of followed category ids from an older numbering to the current one.
 * migrateCategoryIds reads the "category_ids" string from the "concerned_categories" preferences
 * and translates each id through the lazily filled idMap. It hands the result to CategoryPrefs
 * under that class's key, then deletes the old key so later calls find nothing and return at once.
 * Ids without an entry in the table are dropped.
 */
package com.elveza.android.stocktable.category;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史 category ids 的转换
 */

public class CategoryIdMigrator {

    /**
     * Parses the '#'-separated old value into integers in stored order. Returns null when the key
     * is missing or blank, which the caller takes as nothing to migrate. Pieces that fail to parse
     * are skipped silently: "1##2" splits into "1", "" and "2", and yields [1, 2].
     */
    @Nullable
    private static List<Integer> loadCategoryIds() {
        String categoryIdsStr = getPrefs().getString("category_ids", "");
        if (StringUtil.isBlank(categoryIdsStr)) {
            return null;
        }
        String[] categoryIds = categoryIdsStr.split("#");
        List<Integer> categories = new ArrayList<>();
        for (String id : categoryIds) {
            try {
                categories.add(Integer.parseInt(id));
            } catch (NumberFormatException e) {
            }

        }
        return categories;
    }

    /**
     * Same preferences file CategoryPrefs uses, so the old and new keys live side by side in it.
     */
    private static SharedPreferences getPrefs() {
        return AppContextHolder.getContext().getSharedPreferences("concerned_categories", Context.MODE_PRIVATE);
    }

    /**
     * Shared static table, empty until initIdMap runs; it holds old ids as keys and new ids as
     * values.
     */
    private static SparseIntArray idMap = new SparseIntArray();

    // old category id -> new category id
    private static void initIdMap() {
        // The size check keeps later calls from refilling the table. Keys are not contiguous: 28,
        // 29, 31, 64 and 91 to 99 have no entry, so such old ids are discarded during migration.
        // Several keys from 500 upward map into the lower new range, for example 514 to 6.
        if (idMap.size() == 0) {
            idMap.put(1, 1);
            idMap.put(2, 2);
            idMap.put(3, 3);
            idMap.put(4, 4);
            idMap.put(5, 5);
            idMap.put(6, 7);
            idMap.put(7, 8);
            idMap.put(8, 9);
            idMap.put(9, 10);
            idMap.put(10, 11);
            idMap.put(11, 12);
            idMap.put(12, 13);
            idMap.put(13, 15);
            idMap.put(14, 16);
            idMap.put(15, 17);
            idMap.put(16, 18);
            idMap.put(17, 19);
            idMap.put(18, 20);
            idMap.put(19, 21);
            idMap.put(20, 22);
            idMap.put(21, 23);
            idMap.put(22, 32);
            idMap.put(23, 33);
            idMap.put(24, 34);
            idMap.put(25, 35);
            idMap.put(26, 36);
            idMap.put(27, 37);
            idMap.put(30, 38);
            idMap.put(32, 39);
            idMap.put(33, 40);
            idMap.put(34, 41);
            idMap.put(35, 42);
            idMap.put(36, 43);
            idMap.put(37, 44);
            idMap.put(38, 45);
            idMap.put(39, 51);
            idMap.put(40, 52);
            idMap.put(41, 53);
            idMap.put(42, 54);
            idMap.put(43, 55);
            idMap.put(44, 56);
            idMap.put(45, 57);
            idMap.put(46, 59);
            idMap.put(47, 60);
            idMap.put(48, 61);
            idMap.put(49, 62);
            idMap.put(50, 63);
            idMap.put(51, 64);
            idMap.put(52, 65);
            idMap.put(53, 66);
            idMap.put(54, 68);
            idMap.put(55, 69);
            idMap.put(56, 75);
            idMap.put(57, 78);
            idMap.put(58, 79);
            idMap.put(59, 80);
            idMap.put(60, 81);
            idMap.put(61, 82);
            idMap.put(62, 84);
            idMap.put(63, 85);
            idMap.put(65, 86);
            idMap.put(66, 88);
            idMap.put(67, 89);
            idMap.put(68, 90);
            idMap.put(69, 91);
            idMap.put(70, 92);
            idMap.put(71, 93);
            idMap.put(72, 94);
            idMap.put(73, 95);
            idMap.put(74, 96);
            idMap.put(75, 98);
            idMap.put(76, 99);
            idMap.put(77, 100);
            idMap.put(78, 101);
            idMap.put(79, 102);
            idMap.put(80, 103);
            idMap.put(81, 104);
            idMap.put(82, 105);
            idMap.put(83, 106);
            idMap.put(84, 107);
            idMap.put(85, 108);
            idMap.put(86, 109);
            idMap.put(87, 110);
            idMap.put(88, 111);
            idMap.put(89, 112);
            idMap.put(90, 113);
            idMap.put(100, 114);
            idMap.put(101, 115);
            idMap.put(102, 116);
            idMap.put(103, 118);
            idMap.put(104, 70);
            idMap.put(105, 71);
            idMap.put(106, 72);
            idMap.put(107, 73);
            idMap.put(108, 74);
            idMap.put(500, 97);
            idMap.put(501, 67);
            idMap.put(503, 58);
            idMap.put(504, 76);
            idMap.put(505, 77);
            idMap.put(506, 24);
            idMap.put(507, 25);
            idMap.put(508, 26);
            idMap.put(509, 27);
            idMap.put(510, 28);
            idMap.put(511, 29);
            idMap.put(512, 30);
            idMap.put(513, 31);
            idMap.put(514, 6);
            idMap.put(515, 87);
            idMap.put(516, 47);
            idMap.put(517, 48);
            idMap.put(518, 83);
            idMap.put(519, 117);
            idMap.put(520, 46);
            idMap.put(521, 49);
            idMap.put(522, 50);
            idMap.put(523, 119);
            idMap.put(524, 14);
        }
    }


    /**
     * Example: a stored "6#28#514" parses to [6, 28, 514], and the lookups give 7, -1 and 6, so
     * "7#6" is saved under the new key. If the old key holds only unparseable pieces, the list is
     * empty and an empty string is written. CategoryPrefs later reads that as no saved categories.
     */
    public static void migrateCategoryIds() {
        List<Integer> categoryIds = loadCategoryIds();
        if (categoryIds == null) {
            return;
        }
        initIdMap();
        List<String> newIds = new ArrayList<>();
        for (Integer id : categoryIds) {
            // -1 serves as the not-found marker because no new id in the table is negative; the
            // Integer is unboxed for the lookup.
            int newId = idMap.get(id, -1);
            if (newId != -1) {
                newIds.add(String.valueOf(newId));
            }
        }
        // The translated value is written before the old key is removed. Both edits use apply, so
        // they are written asynchronously.
        CategoryPrefs.saveCategoryIds(newIds);
        getPrefs().edit().remove("category_ids").apply();
    }

}

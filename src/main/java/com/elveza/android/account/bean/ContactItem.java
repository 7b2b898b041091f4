/*
 * Holds one contact's nickname, full name and a pinyin form built from a list of AreaEntry
 * records, and supports keyword search and sort ordering. Building the uppercase pinyin string in
 * the constructor also fills rawName from the first entry and, when asked, the one-letter initial.
 * compareItem then orders items by that initial group, then by rawName, then by the full pinyin. A
 * null initial, rawName or pinyin always reads back as "$".
 */
package com.elveza.android.account.bean;

import com.elveza.android.util.AreaDataManager.AreaEntry;
import com.elveza.android.util.StringUtil;

import java.util.List;

public class ContactItem {
    /**
     * Sort group, which is a letter A–Z from toInitial, "$" when unknown, or any value passed to
     * setInitial; compareItem treats only "$" and "常" specially.
     */
    private String initial;

    private int sortWeight; // 排序权重

    public String nickName;

    public String fullName;

    private String pinyinAll;

    private String rawName;

    public ContactItem(String nickName, String fullName, List<AreaEntry> chnPinyin, boolean needInitial) {
        this.nickName = nickName;
        this.fullName = fullName;
        this.pinyinAll = buildPinyinAll(chnPinyin, needInitial);
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }

    public int getSortWeight() {
        return sortWeight;
    }

    public void setSortWeight(int sortWeight) {
        this.sortWeight = sortWeight;
    }

    // 搜索使用
    public boolean matchesKeyword(String keyword, boolean onlyChn) {

        // The keyword is compared unchanged against the lowercased names, so a caller must pass it
        // in lowercase for a name match. The pinyin check uppercases it because pinyinAll is
        // stored in uppercase. A blank keyword matches every item.
        if (StringUtil.isBlank(keyword)) {
            return true;
        }
        // 匹配中文名
        if (nickName.toLowerCase().contains(keyword)) {
            return true;
        }
        // 匹配中文名
        if (fullName.toLowerCase().contains(keyword)) {
            return true;
        }
        if (onlyChn) {
            return false;
        }
        if (StringUtil.isBlank(pinyinAll)) {
            return false;
        }
        keyword = keyword.toUpperCase();
        // 匹配拼音
        if (pinyinAll.contains(keyword)) {
            return true;
        }
        return false;
    }

    /**
     * Items in the "$" group come first and items in the "常" group last; all others are ordered by
     * rawName, then by pinyinAll, using plain String comparison. The "常" test runs first, so a "常"
     * item still sorts after a "$" item. A null other sorts before this item.
     */
    public int compareItem(ContactItem other) {
        if (other == null) {
            return 1;
        }
        // “常”分组排在后面
        if (getInitial().equals("常") && !other.getInitial().equals("常")) {
            return 1;
        }
        if (!getInitial().equals("常") && other.getInitial().equals("常")) {
            return -1;
        }

        // “$”分组排在前面
        if (getInitial().equals("$") && !other.getInitial().equals("$")) {
            return -1;
        }
        if (!getInitial().equals("$") && other.getInitial().equals("$")) {
            return 1;
        }

        // 先按首个拼音排序，再按全拼排序
        int temp = getRawName().compareTo(other.getRawName());
        if (temp != 0)
            return temp;
        return getPinyinAll().compareTo(other.getPinyinAll());
    }

    public String getInitial() {
        if (initial == null) {
            return "$";
        }
        return initial;
    }

    public String getPinyinAll() {
        if (pinyinAll == null) {
            return "$";
        }
        return pinyinAll;
    }

    public String getRawName() {
        if (rawName == null) {
            return "$";
        }
        return rawName;
    }

    public String buildPinyinAll(List<AreaEntry> chnPinyin, boolean needInitial) {
        // Returns null for a null or empty list, or when any entry is null or has a type other
        // than 2, and by then rawName and initial may already be set from the first entry.
        // Example: "zhang" and "san" give "ZHANGSAN", with rawName "zhang" and initial "Z".
        int len = chnPinyin != null ? chnPinyin.size() : 0;
        if (len > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < len; i++) {
                AreaEntry entry = chnPinyin.get(i);
                if (entry != null) {
                    if (entry.type != 2) {
                        return null;
                    }
                }
                else {
                    return null;
                }

                String py = entry.pinyin;
                if (i == 0) {
                    rawName = py;
                    if (needInitial) {
                        initial = toInitial(py);
                    }
                }
                // 为空特殊处理
                if (StringUtil.isBlank(py)) {
                    continue;
                }
                sb.append(py.toUpperCase());
            }
            return sb.toString();
        }
        else {
            return null;
        }
    }

    public static String toInitial(String PY) {
        /** 为空特殊处理 */
        if (StringUtil.isBlank(PY)) {
            return "$";
        }
        // Only the first non-space character counts: " li" gives "L" and "1a" gives "$".
        PY = PY.trim().substring(0, 1).toUpperCase();
        if (!PY.matches("[A-Z]")) {
            return "$";
        }
        else {
            return PY;
        }
    }
}

package com.elveza.android.gubainfo.ui.quicklySelectBar;

import android.text.TextUtils;

import com.elveza.android.gubainfo.network.bean.GubaUserDataList;

import java.util.Comparator;

/**
 * 按昵称首字母（uFirstEnName，不区分大小写）排序：字母开头的在前，其他字符开头的随后，没有首字母的排在最后，
 * 与快速定位条按字母查找第一行的方式一致。
 */
public class QuicklyBarComparator implements Comparator<GubaUserDataList> {

    @Override
    public int compare(GubaUserDataList left, GubaUserDataList right) {
        int rankLeft = rank(left);
        int rankRight = rank(right);
        if (rankLeft != rankRight) {
            return rankLeft - rankRight;
        }
        if (rankLeft == 2) {
            return 0;
        }
        return left.uFirstEnName.toUpperCase().compareTo(right.uFirstEnName.toUpperCase());
    }

    /**
     * 0 for a name starting with a letter, 1 for any other first character, 2 for no name.
     */
    private static int rank(GubaUserDataList user) {
        if (user == null || TextUtils.isEmpty(user.uFirstEnName)) {
            return 2;
        }
        char first = Character.toUpperCase(user.uFirstEnName.charAt(0));
        return (first >= 'A' && first <= 'Z') ? 0 : 1;
    }
}

/*
 * Maps a search type, or a tab index, to the short code string used for that category.
 */
package com.elveza.android.search.helper;

import com.elveza.android.search.sdk.bean.SearchType;

public class SearchTypeNames {

    /**
     * Types not listed fall back to "quanbu", the same code as newsMix; a null searchType throws,
     * because a switch on an enum dereferences it.
     */
    public static String getTypeCode(SearchType searchType) {
        String typeName = "quanbu";
        switch (searchType) {
            case wenDongMi:
                typeName = "wendongmi";
                break;
            case cmsArticle:
                typeName = "zixun";
                break;
            case newsMix:
                typeName = "quanbu";
                break;
            case notice:
                typeName = "gonggao";
                break;
            case researchReport:
                typeName = "yanbao";
                break;
            case fortuneArticle:
                typeName = "caifuhao";
                break;
            case gubaArticle:
                typeName = "guba";
                break;
        }

        return typeName;
    }

    /**
     * Indices 3, 5 and any out-of-range value fall back to "zonghe", the same code as index 6; for
     * example, 7 gives "licai" and 9 gives "zonghe".
     */
    public static String getTypeCodeFromIndex(int index) {
        String typeCode = "zonghe";
        switch (index) {
            case 0:
                typeCode = "gupiao";
                break;
            case 1:
                typeCode = "zuhe";
                break;
            case 2:
                typeCode = "yonghu";
                break;
            case 4:
                typeCode = "zixun";
                break;
            case 6:
                typeCode = "zonghe";
                break;
            case 7:
                typeCode = "licai";
                break;
        }

        return typeCode;
    }

}

package com.elveza.service.bean;

/**
 * 主题搜索结果，也作为搜索记录保存
 */
public class RptThemeSearch {
    public static final String TAG = "RptThemeSearch";
    private String CategoryCode;
    private String CategoryName;
    private String ParentName;
    private String IsFocused;

    /**
     * Fills the String fields by column name; returns null when data or its rows are null.
     */
    public static InvestResp.Data<RptThemeSearch> parseToList(InvestResp.Data data) {
        return InvestResp.Data.parseToData(data, RptThemeSearch.class);
    }

    public String getCategoryCode() {
        return CategoryCode;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public String getParentName() {
        return ParentName;
    }

    public boolean isFollowed() {
        return "1".equals(IsFocused);
    }

    public void setIsFollowed(boolean followed) {
        IsFocused = followed ? "1" : "0";
    }

    /**
     * 同一主题（CategoryCode 相同）的记录相等：搜索记录用 contains/remove 去重
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RptThemeSearch)) {
            return false;
        }
        String code = ((RptThemeSearch) o).CategoryCode;
        return CategoryCode == null ? code == null : CategoryCode.equals(code);
    }

    @Override
    public int hashCode() {
        return CategoryCode == null ? 0 : CategoryCode.hashCode();
    }
}

/*
 * One result item read by Gson, whose code and name may contain HTML tags. Two items are the same
 * when their market and tag-stripped code match. The stripped code and name are computed on demand
 * and cached on the item itself.
 */
package com.elveza.android.search.sdk.bean;

import com.elveza.android.util.StringUtil;
import com.google.gson.annotations.SerializedName;

import java.util.regex.Pattern;

public class SearchItem {

    @SerializedName("market")
    private int market;

    @SerializedName("code")
    private String code;

    @SerializedName("name")
    private String name;

    @SerializedName("type")
    private String type;

    @SerializedName("smallType")
    private int smallType;

    /**
     * 清除HTML标签后的代码
     */
    @SerializedName("clearCode")
    private String clearCode;

    @SerializedName("nIssueEndDate")
    private long issueEndDate;

    /**
     * 清除HTML标签后的名称
     */
    private transient String cachedName;

    /**
     * Transient, like cachedName and rank, so Gson neither reads nor writes it and it holds only
     * client-side state.
     */
    private transient String cachedExtra;

    /**
     * Starts at Integer.MIN_VALUE, so no value a caller sets can be lower.
     */
    private transient int rank = Integer.MIN_VALUE;

    /**
     * Matches any run from "<" to the next ">", including tag attributes.
     */
    private static Pattern HTML_TAG_PATTERN = Pattern.compile("<[^>]+>", Pattern.CASE_INSENSITIVE);

    public int getMarket() {
        return market;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getSmallType() {
        return smallType;
    }

    public long getIssueEndDate() {
        return issueEndDate;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getClearCode() {
        return clearCode;
    }

    public void setClearCode(String clearCode) {
        this.clearCode = clearCode;
    }

    public String getCachedName() {
        return cachedName;
    }

    public void setCachedName(String cachedName) {
        this.cachedName = cachedName;
    }

    public String getCachedExtra() {
        return cachedExtra;
    }

    public void setCachedExtra(String cachedExtra) {
        this.cachedExtra = cachedExtra;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * Items in the same market are equal when their stripped codes match, so "<em>ab</em>c" equals
     * "abc". As a side effect, the comparison fills clearCode on both items.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        SearchItem that = (SearchItem) o;
        if (this.market != that.market) {
            return false;
        }

        String thisCode = resolveClearCode(this);
        String thatCode = resolveClearCode(that);
        return thisCode.equals(thatCode);
    }

    /**
     * Consistent with equals because it uses the same market and stripped code; an item with no
     * code hashes to 31 * market.
     */
    @Override
    public int hashCode() {
        return 31 * market + resolveClearCode(this).hashCode();
    }

    /**
     * The argument must not be null; both resolve methods check for null before they call this.
     */
    public static String stripTags(String html) {
        return HTML_TAG_PATTERN.matcher(html).replaceAll("");
    }

    /**
     * Returns clearCode when it is not blank; otherwise it strips tags from code and stores the
     * result in clearCode. A null item or null code gives "", and a code that strips to blank is
     * stripped again on every call.
     */
    public static String resolveClearCode(SearchItem item) {
        if (item == null) {
            return "";
        }
        String code = item.getClearCode();
        if (StringUtil.isBlank(code)) {
            code = item.code == null ? null : stripTags(item.code);
            item.setClearCode(code);
        }
        return code == null ? "" : code;
    }

    /**
     * Same lazy stripping for the name, cached in cachedName; a null item or null name gives "".
     */
    public static String resolveCachedName(SearchItem item) {
        if (item == null) {
            return "";
        }
        String name = item.getCachedName();
        if (StringUtil.isBlank(name)) {
            name = item.getName() == null ? null : stripTags(item.getName());
            item.setCachedName(name);
        }
        return name == null ? "" : name;
    }

}

package com.elveza.android.news.decoration;

/**
 * 按日期分组的分割线：同一日期的条目共用一个日期头部
 */
public class DateItemDecoration extends StickyHeaderItemDecoration {

    /**
     * Gives the date key of a position (e.g. "2020-01-31"); items with equal keys share a header.
     * Null means no header for that item.
     */
    public interface DateProvider {
        String getDateKey(int pos);
    }

    public DateItemDecoration(final DateProvider dateProvider) {
        super(dateProvider == null ? null : new HeaderTextProvider() {
            @Override
            public String getHeaderText(int pos) {
                return dateProvider.getDateKey(pos);
            }
        });
    }

    /**
     * 换肤后重新读取颜色
     */
    public void reSkin() {
        refreshColors();
    }
}

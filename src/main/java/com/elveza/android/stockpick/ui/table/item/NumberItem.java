/*
 * Parses a numeric string into a BigDecimal, formats it for display with a magnitude suffix and an
 * optional unit, and orders items by numeric value.
 */
package com.elveza.android.stockpick.ui.table.item;

import android.support.annotation.NonNull;

import com.elveza.android.stock.R;
import com.elveza.android.util.SkinColors;
import com.elveza.service.bean.Column;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberItem implements ItemList.SortableItem {
    private final BigDecimal value;
    private final String text;
    private final Column.Unit unit;

    private static final BigDecimal SMALL_THRESHOLD = new BigDecimal("0.01"); // 0.01的绝对值
    private static final BigDecimal TEN_THOUSAND = new BigDecimal(10000); // 万
    private static final BigDecimal HUNDRED_MILLION = new BigDecimal(100000000); // 亿
    private static final BigDecimal TRILLION = new BigDecimal(1000000000000L); // 万亿

    public NumberItem(String text, Column.Unit unit) {
        this.text = text;
        // Throws NumberFormatException for text that is not a plain decimal number, so callers
        // must pass parseable text.
        this.value = new BigDecimal(text);
        this.unit = unit;
    }

    private BigDecimal getValue() {
        return value;
    }

    public int getColor() {
        return SkinColors.getSkinColor(R.color.em_skin_color_12);
    }

    public String format() {
        String result;
        BigDecimal v = value.abs();
        // Thresholds test the absolute value, so negatives get the same suffix as positives, and
        // each test is strict, so exactly 10000 falls through unscaled. Example: 123456789 moves 8
        // places to 1.23456789, rounds to 1.23 and gets the hundred-million suffix.
        if (v.compareTo(TRILLION) > 0) {
            result = value.movePointLeft(12).setScale(2, RoundingMode.HALF_UP).toString() + "万亿";
        } else if (v.compareTo(HUNDRED_MILLION) > 0) {
            result = value.movePointLeft(8).setScale(2, RoundingMode.HALF_UP).toString() + "亿";
        } else if (v.compareTo(TEN_THOUSAND) > 0) {
            result = value.movePointLeft(4).setScale(2, RoundingMode.HALF_UP).toString() + "万";
        } else if (v.compareTo(SMALL_THRESHOLD) < 0) {
            result = value.setScale(3, RoundingMode.HALF_UP).toString();
        } else if (value.scale() > 2) {
            result = value.setScale(2, RoundingMode.HALF_UP).toString();
        } else {
            result = value.toString();
        }
        // Only percentage and permillage append their unit text; other units show the bare number.
        if (unit == Column.Unit.PERCENTAGE || unit == Column.Unit.PERMILLAGE) {
            result += unit.unit;
        }
        return result;
    }

    @Override
    public int compareTo(@NonNull Object o) {
        return compareValue((NumberItem) o);
    }

    public int compareValue(@NonNull NumberItem item) {
        return value.compareTo(item.getValue());
    }
}

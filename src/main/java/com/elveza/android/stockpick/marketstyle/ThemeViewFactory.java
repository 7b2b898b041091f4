package com.elveza.android.stockpick.marketstyle;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.stock.R;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.service.bean.MarketStyle;

import java.util.List;

/**
 * Builds and fills the market-style cards shared by the theme item adapters: the category title,
 * then one cell per theme (name and change), at most four cells a row. A cell's background is the
 * rise or fall colour, the stronger the bigger the change, as in the colour legend above the list.
 */
public class ThemeViewFactory {

    private static final int MAX_PER_ROW = 4;
    /** Background alpha for changes under 1%, 2%, 3%, 4% and from 5% up. */
    private static final int[] ALPHAS = {0x59, 0x72, 0x99, 0xBF, 0xE5};

    /**
     * A card for count themes (0 gives the title and an empty hint). Child 0 is the title; the
     * theme cells follow in rows.
     */
    public View createCard(Context context, int count) {
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        int padding = ScreenUtils.dpToPx(10.0F);
        card.setPadding(padding, padding / 2, padding, padding / 2);
        TextView title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        card.addView(title);
        if (count <= 0) {
            TextView empty = new TextView(context);
            empty.setText("暂无主题");
            empty.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            empty.setPadding(0, padding / 2, 0, padding / 2);
            card.addView(empty);
            return card;
        }
        int rows = (count + MAX_PER_ROW - 1) / MAX_PER_ROW;
        int made = 0;
        for (int r = 0; r < rows; r++) {
            // Cells are spread evenly: 7 themes give rows of 4 and 3, 6 give 3 and 3.
            int inRow = (count - made + (rows - r) - 1) / (rows - r);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            for (int c = 0; c < inRow; c++) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                params.setMargins(2, 2, 2, 2);
                row.addView(createCell(context), params);
            }
            made += inRow;
            card.addView(row);
        }
        return card;
    }

    private View createCell(Context context) {
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER);
        int padding = ScreenUtils.dpToPx(8.0F);
        cell.setPadding(0, padding, 0, padding);
        TextView name = new TextView(context);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        name.setGravity(Gravity.CENTER);
        name.setSingleLine(true);
        cell.addView(name);
        TextView change = new TextView(context);
        change.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        change.setGravity(Gravity.CENTER);
        cell.addView(change);
        return cell;
    }

    /**
     * The theme cells of a card made by createCard, in theme order.
     */
    public View[] getThemeViews(View card) {
        LinearLayout layout = (LinearLayout) card;
        int count = 0;
        for (int i = 1; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof LinearLayout) {
                count += ((LinearLayout) child).getChildCount();
            }
        }
        View[] views = new View[count];
        int index = 0;
        for (int i = 1; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof LinearLayout) {
                LinearLayout row = (LinearLayout) child;
                for (int c = 0; c < row.getChildCount(); c++) {
                    views[index++] = row.getChildAt(c);
                }
            }
        }
        return views;
    }

    /**
     * Fills a card with the style's category and themes; cells without a theme are hidden.
     */
    public void bindCard(View card, MarketStyle style) {
        TextView title = (TextView) ((LinearLayout) card).getChildAt(0);
        title.setText(style.getCategory());
        title.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
        List<MarketStyle.ThemeItem> themes = style.getThemeList();
        View[] cells = getThemeViews(card);
        for (int i = 0; i < cells.length; i++) {
            MarketStyle.ThemeItem theme = themes != null && i < themes.size() ? themes.get(i) : null;
            cells[i].setVisibility(theme == null ? View.INVISIBLE : View.VISIBLE);
            if (theme != null) {
                bindCell((LinearLayout) cells[i], theme);
            }
        }
    }

    private void bindCell(LinearLayout cell, MarketStyle.ThemeItem theme) {
        TextView name = (TextView) cell.getChildAt(0);
        TextView change = (TextView) cell.getChildAt(1);
        name.setText(theme.getName());
        String chg = theme.getChg();
        change.setText(TextUtils.isEmpty(chg) ? DataFormatter.SYMBOL_DASH : chg + "%");
        double value = parse(chg);
        boolean strong = Math.abs(value) >= 1;
        cell.setBackgroundColor(backgroundFor(value));
        int textColor = strong ? Color.WHITE : SkinColors.getSkinColor(R.color.em_skin_color_12);
        name.setTextColor(textColor);
        change.setTextColor(textColor);
    }

    /** Rise colour for a rise, fall colour for a fall, grey when flat or unknown. */
    private int backgroundFor(double change) {
        if (change == 0 || Double.isNaN(change)) {
            return 0xCC8E8E93;
        }
        int base = SkinColors.getSkinColor(change > 0 ? R.color.em_skin_color_20 : R.color.em_skin_color_19);
        int step = (int) Math.min(Math.abs(change), ALPHAS.length - 1);
        return (ALPHAS[step] << 24) | (base & 0x00FFFFFF);
    }

    private static double parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return Double.NaN;
        }
        try {
            return Double.parseDouble(text.replace("%", "").trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
}

/*
 * CellStyle that keeps a second background color alongside the inherited text size, text color and
 * cell background. DEFAULT2 copies CellStyle.DEFAULT and adds the skin's table data background,
 * which is read once when the class loads.
 */
package com.elveza.android.ui.tableview;

import com.elveza.android.stock.R;
import com.elveza.android.util.SkinColors;

class DataCellStyle extends CellStyle {
    public static final DataCellStyle DEFAULT2 = new DataCellStyle(CellStyle.DEFAULT,
            SkinColors.getSkinColor(R.color.tableview_data_background_color));

    private final int backgroundColor;

    DataCellStyle(CellStyle cellStyle, int backgroundColor) {
        this(cellStyle.textSize, cellStyle.textColor, cellStyle.bgColor, backgroundColor);
    }

    private DataCellStyle(int textSize, int textColor, int bgColor, int backgroundColor) {
        super(textSize, textColor, bgColor);
        this.backgroundColor = backgroundColor;
    }

    int getBackgroundColor() {
        return backgroundColor;
    }
}

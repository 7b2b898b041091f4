/*
 * Renders a stock alert summary as lines of label, value and unit text drawn directly on the
 * canvas, two items per line. initContent turns a StockWarnInfo into an ordered list of Sections
 * of TextRows and keeps only switched-on items. onDraw and the two height getters walk that same
 * list with the same line-breaking rule, so the three must change together. openState chooses
 * between drawing every line and stopping after maxRows + 1 lines, and getDrawContentHeight
 * reports the matching height.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.stock.R;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringUtil;
import com.elveza.stock.bean.StockWarnInfo;

import java.util.ArrayList;
import java.util.List;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinTheme;
import skin.lib.Skinnable;

/**
 * 股票预警展示View
 *
 */
public class StockWarnDisplayView extends View implements Skinnable {

    /**
     * True draws every line; false stops once more than maxRows lines are finished.
     */
    private boolean openState;
    private Paint paint;

    /**
     * One drawn item: the label is drawn in the neutral color, then the value in color, then the
     * unit; value and unit are skipped when blank.
     */
    class TextRow {
        public TextRow(String label, String value, int color, String unit) {
            this.label = label;
            this.value = value;
            this.color = color;
            this.unit = unit;
        }

        String label;
        String value;
        int color;
        String unit;
    }

    /**
     * spaced adds one empty line after the section, both in onDraw and in the height getters;
     * title is only read in initContent to find the price section.
     */
    class Section {
        public Section(List<TextRow> rows, boolean spaced, String title) {
            this.rows = rows;
            this.spaced = spaced;
            this.title = title;
        }

        List<TextRow> rows;
        boolean spaced;
        String title;
    }

    /**
     * Rebuilt by each initContent; the order of adds there is the top-to-bottom drawing order.
     */
    private List<Section> sections;
    /**
     * Every check uses rows > maxRows, so collapsed content shows up to maxRows + 1 = 3 lines.
     */
    private final int maxRows = 2;
    private int textSize;
    /**
     * Set to 1.75 × textSize in initContent and 0 before the first non-null info, in which case
     * both height getters return 1.
     */
    private float lineHeight;


    public StockWarnDisplayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initPaint();
    }

    public StockWarnDisplayView(Context context) {
        this(context, null);
    }

    public StockWarnDisplayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Also creates sections, so the list exists before any initContent or onDraw.
     */
    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.LEFT);
        sections = new ArrayList<Section>(4);
    }

    /**
     * Rebuilds sections under the view's monitor. With null info the list is left empty and
     * textSize, lineHeight and the paint size keep their previous values. It neither invalidates
     * nor requests layout itself.
     */
    public void initContent(StockWarnInfo info, int textSize) {
        synchronized (this) {
            sections.clear();
            if (info == null) {
                return;
            }
            this.textSize = textSize;
            // Example: textSize 20 gives lineHeight 35 px per line.
            lineHeight = 1.75f * textSize;
            paint.setTextSize(textSize);

            boolean hasStockWarnOpen = false;

            //公告预警信息添加
            StockWarnInfo.SetNoticeReportWarn setNoticeReportWarn = info.getSetNoticeReportWarn();
            // Added only when the notice item is switched on; it shows a fixed value in the
            // neutral color and starts out spaced.
            if (setNoticeReportWarn != null && setNoticeReportWarn.noticeReportItem.openState) {
                List<TextRow> rows1 = new ArrayList<TextRow>(1);
                rows1.add(new TextRow(setNoticeReportWarn.noticeReportItem.label + ":", "开启",
                        getTextColor(0), ""));
                sections.add(new Section(rows1, true, "SetNoticeReportWarn"));
            }

            //预警频率预警信息添加
            List<TextRow> plistrow = new ArrayList<StockWarnDisplayView.TextRow>(1);
            plistrow.add(new TextRow(info.getAlertFrequencyStr(), "", getTextColor(0), ""));
            sections.add(new Section(plistrow, false, "AlertFrequency"));


            StockWarnInfo.SetPriceWarn setPriceWarn = info.getSetPriceWarn();
            if (setPriceWarn != null) {
                List<TextRow> rows = new ArrayList<StockWarnDisplayView.TextRow>(6);
                // Color type 1 and -1 select the sign-based colors of getTextColor for rise and
                // fall items, 0 the neutral one; switched-off or blank-valued items add nothing.
                addPriceItem(setPriceWarn.riseItem, rows, 1);
                addPriceItem(setPriceWarn.downItem, rows, -1);
                addPriceItem(setPriceWarn.dayPercentItem, rows, 0);
                addPriceItem(setPriceWarn.risePercent5MinItem, rows, 1);
                addPriceItem(setPriceWarn.downPercent5MinItem, rows, -1);
                // The day high/low item carries no value of its own and is the only item that sets
                // hasStockWarnOpen.
                if (setPriceWarn.dayHLDotItem != null && setPriceWarn.dayHLDotItem.openState) {
                    rows.add(new TextRow(setPriceWarn.dayHLDotItem.label + ":", "开启",
                            getTextColor(0), ""));
                    hasStockWarnOpen = true;
                }
                // Empty groups are skipped, so every section holds at least one row.
                if (rows.size() > 0) {
                    sections.add(new Section(rows, true, "SetPriceWarn"));
                }
            }

            StockWarnInfo.SetHandicapWarn setHandicapWarn = info.getSetHandicapWarn();
            if (setHandicapWarn != null) {
                List<TextRow> rows = new ArrayList<TextRow>(5);
                // Each switched-on state item shows the same fixed group label, with the item's
                // own label as the value.
                addStateItem(setHandicapWarn.fundItem, rows, "异动提醒");
                addStateItem(setHandicapWarn.rocketItem, rows, "异动提醒");
                addStateItem(setHandicapWarn.fastReboundItem, rows, "异动提醒");
                addStateItem(setHandicapWarn.fastFallItem, rows, "异动提醒");
                addStateItem(setHandicapWarn.diveItem, rows, "异动提醒");
                if (rows.size() > 0) {
                    sections.add(new Section(rows, true, "SetHandicapWarn"));
                }
            }

            StockWarnInfo.SetFinanceWarn setFinanceWarn = info.getSetFinanceWarn();
            if (setFinanceWarn != null) {
                List<TextRow> rows = new ArrayList<TextRow>(6);
                addPriceItem(setFinanceWarn.totalValueUpItem, rows, 0);
                addPriceItem(setFinanceWarn.totalValueDownItem, rows, 0);
                addPriceItem(setFinanceWarn.peRatioUpItem, rows, 0);
                addPriceItem(setFinanceWarn.peRatioDownItem, rows, 0);
                addPriceItem(setFinanceWarn.pbRatioUpItem, rows, 0);
                addPriceItem(setFinanceWarn.pbRatioDownItem, rows, 0);

                if (rows.size() > 0) {
                    sections.add(new Section(rows, true, "SetFinanceWarn"));
                }
            }

            int sectionSize = sections.size();
            // Frequency is always present, so two sections with hasStockWarnOpen means frequency
            // plus price; a price section with a single row can only hold the high/low row, and
            // the list is cut to that section alone, dropping the frequency line.
            if (hasStockWarnOpen && sectionSize == 2) {
                Section priceSection = null;
                for (int i = 0; i < sectionSize; i++) {
                    Section s = sections.get(i);
                    if (s.title.equals("SetPriceWarn")) {
                        priceSection = s;
                        break;
                    }
                }
                if (priceSection != null && priceSection.rows.size() == 1) {
                    sections.clear();
                    sections.add(priceSection);
                }
            }
            // The last two sections lose their trailing blank line; e.g. with [notice, frequency,
            // price] only notice stays spaced, and a lone section is simply unspaced.
            int idx = sections.size() - 2;
            if (idx >= 0) {
                sections.get(idx).spaced = false;
            }
            idx = sections.size() - 1;
            if (idx >= 0) {
                sections.get(idx).spaced = false;
            }
        }
    }

    /**
     * Skips null, switched-off or blank-value items; a colon is appended to the label and the unit
     * is kept for onDraw.
     */
    private void addPriceItem(StockWarnInfo.InputItem item, List<TextRow> rows, int textColorType) {
        if (item == null || !item.openState) {
            return;
        }
        if (StringUtil.isBlank(item.value)) {
            return;
        }
        rows.add(new TextRow(item.label + ":", item.value, getTextColor(textColorType), item.unit));
    }

    private void addStateItem(StockWarnInfo.StateItem item, List<TextRow> rows, String label) {
        if (item == null || !item.openState) {
            return;
        }
        rows.add(new TextRow(label + ":", item.label, getTextColor(0), ""));
    }

    /**
     * Heights follow onDraw's layout: one leading blank line, one line per pair of rows, one blank
     * line after each spaced section, then 1 px added after truncation.
     */
    public int getDrawContentHeight(boolean warnIsOpen) {
        return warnIsOpen ? getOpenTotalHeight() : getCloseTotalHeight();
    }

    /**
     * 获取折叠时的整体高度
     */
    private int getCloseTotalHeight() {
        // Example: lineHeight 35 and one unspaced section of 7 rows; lines close at indexes 1, 3
        // and 5, rows reaches 3 and the loop stops at index 6, so totalH is 35 + 3×35 = 140 and
        // the result 141.
        float totalH = lineHeight;
        int rows = 0;
        int sectionSize = sections.size();
        for (int index = 0; index < sectionSize; index++) {
            if (rows > maxRows) {
                break;
            }
            Section section = sections.get(index);
            int sectionRows = section.rows.size();
            for (int i = 0; i < sectionRows; i++) {
                if (rows > maxRows) {
                    break;
                }
                // A line is finished at each odd index or at the last row, so 5 rows close lines
                // at indexes 1, 3 and 4.
                if (i % 2 == 1 || i == sectionRows - 1) {
                    rows++;
                    totalH += lineHeight;
                }
            }

            // A section that fills the last allowed line gets no trailing blank line counted.
            if (rows > maxRows) {
                break;
            }
            if (section.spaced) {
                totalH += lineHeight;
            }
        }
        return (int) totalH + 1;
    }

    /**
     * 获取全部展开整体高度
     *
     * @return 整体高度
     */
    private int getOpenTotalHeight() {
        // Same rule with no limit; e.g. lineHeight 35, a spaced 1-row section then an unspaced
        // 3-row one: 35 + 35 + 35 + 2×35 = 175, result 176.
        float totalH = lineHeight;
        int sectionSize = sections.size();
        for (int index = 0; index < sectionSize; index++) {
            Section section = sections.get(index);
            int sectionRows = section.rows.size();
            for (int i = 0; i < sectionRows; i++) {
                if (i % 2 == 1 || i == sectionRows - 1) {
                    totalH += lineHeight;
                }
            }
            if (section.spaced) {
                totalH += lineHeight;
            }
        }
        return (int) totalH + 1;
    }

    /**
     * Only redraws; the parent must size the view separately through getDrawContentHeight.
     */
    public void setOpenState(boolean isOpen) {
        openState = isOpen;
        invalidate();
    }

    @Override
    public void reSkin(SkinTheme theme) {
        invalidate();
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration with the skin activity is paired with removal in onDetachedFromWindow.
        if (getContext() instanceof BaseSkinActivity) {
            ((BaseSkinActivity) getContext()).addCustomView(this);
        }
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getContext() instanceof BaseSkinActivity) {
            ((BaseSkinActivity) getContext()).removeCustomView(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sections == null) {
            return;
        }
        int height = getHeight();
        int width = getWidth();
        if (height <= 0 || width <= 0) {
            return;
        }

        // Font metrics top is negative and bottom positive, both measured from the baseline.
        float fontHeight = paint.getFontMetrics().top;
        float fontHeight2 = paint.getFontMetrics().bottom;

        int lineOffX = ScreenUtils.dpToPx(15.0f);
        int labelOffX = ScreenUtils.dpToPx(3.0f);
        int valueOffX = ScreenUtils.dpToPx(1.0f);
        // Odd-indexed rows start at half the screen width plus the 15 dp margin, independent of
        // the view's own width.
        int offX = ScreenUtils.getScreenWidth() / 2 + lineOffX;

        // Places the baseline so the top-to-bottom glyph box is centered in the second line slot,
        // leaving the first slot blank as the height getters count it.
        float y = lineHeight + (lineHeight - fontHeight - fontHeight2) / 2f;
        int index = 0;
        int sectionSize = sections.size();
        for (int i = 0; i < sectionSize; i++) {
            // Same rows > maxRows test as getCloseTotalHeight, so collapsed drawing stops after
            // three lines.
            if (!openState && index > maxRows) {
                break;
            }
            Section section = sections.get(i);
            List<TextRow> rows1 = section.rows;
            int rowsSize = rows1.size();
            for (int j = 0; j < rowsSize; j++) {
                if (!openState && index > maxRows) {
                    break;
                }
                TextRow row = rows1.get(j);
                float x = (j % 2) == 0 ? lineOffX : offX;
                // The neutral label color is resolved on each draw, while row.color was fixed when
                // initContent ran.
                paint.setColor(getTextColor(0));
                canvas.drawText(row.label, x, y, paint);
                if (StringUtil.isNotBlank(row.value)) {
                    x += paint.measureText(row.label) + labelOffX;
                    paint.setColor(row.color);
                    canvas.drawText(row.value, x, y, paint);
                }
                if (StringUtil.isNotBlank(row.unit)) {
                    // x holds the value's start here, so the unit follows the value after a 1 dp
                    // gap.
                    float xUnit = x + (paint.measureText(row.value) + valueOffX);
                    paint.setColor(getTextColor(0));
                    canvas.drawText(row.unit, xUnit, y, paint);
                }

                if (j % 2 == 1 || j == rowsSize - 1) {
                    index++;
                    y += lineHeight;
                }
            }

            if (section.spaced) {
                y += lineHeight;
            }
        }
    }

    /**
     * Maps the sign to one of three skin colors for positive, negative and zero; callers in this
     * class pass 1, -1 or 0.
     */
    public static int getTextColor(double number) {
        if (number > 0) {
            return SkinColors.getSkinColor(R.color.em_skin_color_20);
        } else if (number < 0) {
            return SkinColors.getSkinColor(R.color.em_skin_color_19);
        } else {
            return SkinColors.getSkinColor(R.color.em_skin_color_12);
        }
    }
}

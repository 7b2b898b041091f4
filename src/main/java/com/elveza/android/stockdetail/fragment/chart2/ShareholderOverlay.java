/*
 * Draws a floating information panel over a chart for the entry at selectedIndex in an array of
 * HsgtVolumeItem. Callers fill in the holders, the selected index, the stock and the decimal
 * limits through setters, and the chart then calls draw. draw sizes and places the panel, paints
 * its background and border, and then passes control to one of three row layouts chosen by mode.
 * Each layout draws a centered date title, then label and value rows stacked rowHeight apart.
 * Labels use a local paint, while values use the shared paint, right-aligned and colored.
 */
package com.elveza.android.stockdetail.fragment.chart2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.sdk.net.socket.protocol.p6124.dto.HsgtVolumeItem;
import com.elveza.android.stock.R;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class ShareholderOverlay extends ChartView.Layer {

    /**
     * Both margins are zero dp, but draw still uses them when it places the panel against the left
     * or right edge of the canvas.
     */
    public static final int paddingLeft = ScreenUtils.dpToPx(0);
    public static final int paddingRight = ScreenUtils.dpToPx(0);

    private int mode = 1; // 1: 持股信息，2：融券信息，3：前5持股
    /**
     * Recomputed on every draw from the canvas width and from the number of rows the current mode
     * draws.
     */
    private int panelWidth, panelHeight;
    /**
     * Shared by the background, the border and every value text. Each draw step sets the color,
     * style and alignment it needs before it uses the paint.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every draw and set again each time; draw creates a new one if it has become null.
     */
    private Rect bounds = new Rect();
    private HsgtVolumeItem[] holders;
    private Stock stock;
    /**
     * Passed to DataFormatter as the decimal limits for the closing price; both default to 2.
     */
    private int minDecimals = 2, maxDecimals = 2;
    /**
     * -1 means nothing is selected, and any negative or out-of-range index makes draw return
     * without painting.
     */
    private int selectedIndex = -1;

    /**
     * After the constructor runs, this holds the line height measured at 12dp.
     */
    private float textHeight;
    private float titleHeight;
    private float rowHeight;
    private int bgColor;
    private int borderColor;
    private int textColor;
    private int valueColor;
    private int downColor;
    private int upColor;

    /**
     * Modes 2 and 3 pick their own layouts; draw shows any other mode value with the holdings
     * layout.
     */
    public ShareholderOverlay(int mode) {
        this.mode = mode;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);
        // The paint is measured at 14dp to get the title height (1.2 line heights) and then at
        // 12dp to get the row height (1.3 line heights). It is left at 12dp.
        paint.setTextSize(ScreenUtils.dpToPx(14));
        textHeight = paint.getFontMetrics().bottom - paint.getFontMetrics().top;
        titleHeight = textHeight * 1.2f;
        paint.setTextSize(ScreenUtils.dpToPx(12));
        textHeight = paint.getFontMetrics().bottom - paint.getFontMetrics().top;
        rowHeight = textHeight * 1.3f;
        // from theme
        bgColor = SkinColors.getSkinColor(R.color.em_skin_color_7_1);
        borderColor = SkinColors.getSkinColor(R.color.em_skin_color_9_1);
        textColor = SkinColors.getSkinColor(R.color.em_skin_color_16_1);
        valueColor = SkinColors.getSkinColor(R.color.em_skin_color_15);
        downColor = SkinColors.getSkinColor(R.color.em_skin_color_19);
        upColor = SkinColors.getSkinColor(R.color.em_skin_color_20);
    }

    public void setHolders(HsgtVolumeItem[] holders) {
        this.holders = holders;
    }

    public void setMinDecimals(int minDecimals) {
        this.minDecimals = minDecimals;
    }

    public void setMaxDecimals(int maxDecimals) {
        this.maxDecimals = maxDecimals;
    }

    public void setStock(Stock stock) {
        this.stock = stock;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn for null or empty holders or an index outside the array, so passing -1
        // to setSelectedIndex hides the panel.
        if (holders == null || holders.length < 1 || selectedIndex < 0 || selectedIndex >= holders.length) {
            return;
        }

        // Mode 3 draws one row per top holder plus three fixed rows (total share, close, change).
        // With 5 top holders the height is titleHeight + 2 rows + 6 rows = titleHeight + 8 rows,
        // which is 5 + 3 rows. The other modes draw exactly five rows.
        if (mode == 3) {
            panelHeight = (int) (titleHeight + 2 * rowHeight + rowHeight * (holders[selectedIndex].getTopHolders().length + 1));
        } else {
            panelHeight = (int) (titleHeight + rowHeight * 5);
        }

        // The panel is two fifths of the canvas width; on a 1000px canvas it is 400px wide.
        panelWidth = canvas.getWidth() * 2 / 5;
        if (bounds == null) {
            bounds = new Rect();
        }
        // Indices below length/2 + 1 put the panel at the right edge and the rest at the left
        // edge. With 10 items, indices 0 to 5 go right and 6 to 9 go left. Both placements give a
        // rectangle panelWidth - 1 wide, starting at y 0.
        if (selectedIndex < holders.length / 2 + 1) {
            bounds.set(canvas.getWidth() - paddingRight - panelWidth + 1, 0, canvas.getWidth() - paddingRight, panelHeight - 1);
        } else {
            bounds.set(paddingLeft, 0, paddingLeft + panelWidth - 1,  panelHeight - 1);
        }

        // The background is painted first so that the rows drawn by the mode methods sit on top of
        // it.
        drawWithSize(canvas);

        if (mode == 2) {
            drawShortSelling(canvas);
        } else if (mode == 3) {
            drawTopHolders(canvas);
        } else {
            drawHoldings(canvas);
        }
    }

    /**
     * setAlpha comes after setColor because setColor replaces the alpha with the color's own
     * alpha. The fill is painted at alpha 230 of 255, and the border is stroked at full opacity
     * over the same rectangle.
     */
    private void drawWithSize(Canvas canvas) {
        paint.setColor(bgColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(230);
        canvas.drawRect(bounds, paint);
        paint.setAlpha(255);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(borderColor);
        canvas.drawRect(bounds, paint);
    }

    private void drawHoldings(Canvas canvas) {
        // The clip keeps long labels or values inside the panel; the matching restore at the end
        // removes it before other layers draw.
        canvas.save();
        canvas.clipRect(bounds);
        // Labels get a new paint so that their size and left alignment do not change the shared
        // value paint.
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(ScreenUtils.dpToPx(14));
        textPaint.setTextAlign(Paint.Align.CENTER);

        int left = bounds.left + ScreenUtils.dpToPx(3);
        int right = bounds.right - ScreenUtils.dpToPx(3);
        int top = bounds.top;
        int bottom = (int) (bounds.top + titleHeight);
        // The split point is 40% of the way across: with left 0 and right 100, mid is 40. Labels
        // get the left 40% and the right-aligned values the other 60%.
        int mid = (left * 3 + right * 2) / 5;
        Rect titleRect = new Rect(left, top, right, bottom);
        Rect titleLeftRect = new Rect(left, top, mid, bottom);
        Rect titleRightRect = new Rect(mid, top, right, bottom);
        // The title row shows the item's date from formatDate, centered across the full inner
        // width at 14dp.
        ChartView.drawTextWithRect(canvas, titleRect, formatDate(holders[selectedIndex].getDate()), textPaint, 0, 0, 0);

        // Groups thousands and shows no decimals, so 1234567 becomes 1,234,567 with the default
        // locale's separators.
        DecimalFormat decimalFormat = new DecimalFormat("###,###");
        textPaint.setTextSize(ScreenUtils.dpToPx(12));
        textPaint.setTextAlign(Paint.Align.LEFT);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.RIGHT);

        // Rows start at the absolute y of titleHeight. bounds.top is always set to 0, so the first
        // row sits directly under the title.
        titleLeftRect.top = (int) titleHeight;
        titleLeftRect.bottom = (int) (titleLeftRect.top + rowHeight);
        titleRightRect.top = (int) titleHeight;
        titleRightRect.bottom = (int) (titleRightRect.top + rowHeight);

        ChartView.drawTextWithRect(canvas, titleLeftRect, "持股比例", textPaint, 0, 0, 0);
        paint.setColor(valueColor);
        ChartView.drawTextWithRect(canvas, titleRightRect, formatPercent(holders[selectedIndex].getPercent()), paint, 0, 0, 0);

        // Each following row moves both halves down by rowHeight, and the bottoms move with the
        // tops so the row height stays the same.
        titleLeftRect.top = (int) (titleLeftRect.top + rowHeight);
        titleLeftRect.bottom = (int) (titleLeftRect.bottom + rowHeight);
        titleRightRect.top = (int) (titleRightRect.top + rowHeight);
        titleRightRect.bottom = (int) (titleRightRect.bottom + rowHeight);
        ChartView.drawTextWithRect(canvas, titleLeftRect, "持股量", textPaint, 0, 0, 0);
        paint.setColor(valueColor);
        ChartView.drawTextWithRect(canvas, titleRightRect, decimalFormat.format(holders[selectedIndex].getVolume()), paint, 0, 0, 0);

        titleLeftRect.top = (int) (titleLeftRect.top + rowHeight);
        titleLeftRect.bottom = (int) (titleLeftRect.bottom + rowHeight);
        titleRightRect.top = (int) (titleRightRect.top + rowHeight);
        titleRightRect.bottom = (int) (titleRightRect.bottom + rowHeight);
        // The stock must be set before drawing in this mode. Codes for which isPrefixCodeG holds
        // show the holding change, colored up when positive, down when negative and in the value
        // color when zero. Other codes show the participant count.
        if (StockMarketUtil.isPrefixCodeG(stock.getStockCodeWithMarket())) {
            ChartView.drawTextWithRect(canvas, titleLeftRect, "持股变化", textPaint, 0, 0, 0);
            paint.setColor(valueColor);
            if (holders[selectedIndex].getChange() > 0) {
                paint.setColor(upColor);
            } else if (holders[selectedIndex].getChange() < 0) {
                paint.setColor(downColor);
            }
            ChartView.drawTextWithRect(canvas, titleRightRect, decimalFormat.format(holders[selectedIndex].getChange()), paint, 0, 0, 0);
        } else {
            ChartView.drawTextWithRect(canvas, titleLeftRect, "参与人数", textPaint, 0, 0, 0);
            paint.setColor(valueColor);
            ChartView.drawTextWithRect(canvas, titleRightRect, decimalFormat.format(holders[selectedIndex].getParticipantCount()), paint, 0, 0, 0);
        }

        titleLeftRect.top = (int) (titleLeftRect.top + rowHeight);
        titleLeftRect.bottom = (int) (titleLeftRect.bottom + rowHeight);
        titleRightRect.top = (int) (titleRightRect.top + rowHeight);
        titleRightRect.bottom = (int) (titleRightRect.bottom + rowHeight);
        ChartView.drawTextWithRect(canvas, titleLeftRect, "收盘价", textPaint, 0, 0, 0);
        // The close price and change rate use the item's own color, not the panel's value color.
        paint.setColor(holders[selectedIndex].getColor());
        ChartView.drawTextWithRect(canvas, titleRightRect, formatDecimal(holders[selectedIndex].getClose(), minDecimals, maxDecimals), paint, 0, 0, 0);

        titleLeftRect.top = (int) (titleLeftRect.top + rowHeight);
        titleLeftRect.bottom = (int) (titleLeftRect.bottom + rowHeight);
        titleRightRect.top = (int) (titleRightRect.top + rowHeight);
        titleRightRect.bottom = (int) (titleRightRect.bottom + rowHeight);
        ChartView.drawTextWithRect(canvas, titleLeftRect, "涨跌幅", textPaint, 0, 0, 0);
        paint.setColor(holders[selectedIndex].getColor());
        // The change rate is drawn as the item supplies it, without further formatting.
        ChartView.drawTextWithRect(canvas, titleRightRect, holders[selectedIndex].getRate(), paint, 0, 0, 0);

        // Leaves the shared paint left-aligned after the right-aligned values; the clip is then
        // undone.
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.restore();
    }

    /**
     * Uses the same geometry, 40/60 split and row stepping as drawHoldings, with five fixed rows.
     * The percent, change and volume fields appear here under short-selling labels.
     */
    private void drawShortSelling(Canvas canvas) {
        canvas.save();
        canvas.clipRect(bounds);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(ScreenUtils.dpToPx(14));
        textPaint.setTextAlign(Paint.Align.CENTER);

        int left = bounds.left + ScreenUtils.dpToPx(3);
        int right = bounds.right - ScreenUtils.dpToPx(3);
        int top = bounds.top;
        int bottom = (int) (bounds.top + titleHeight);
        int mid = (left * 3 + right * 2) / 5;
        Rect titleRect = new Rect(left, top, right, bottom);
        Rect titleLeftRect = new Rect(left, top, mid, bottom);
        Rect titleRightRect = new Rect(mid, top, right, bottom);
        ChartView.drawTextWithRect(canvas, titleRect, formatDate(holders[selectedIndex].getDate()), textPaint, 0, 0, 0);

        DecimalFormat decimalFormat = new DecimalFormat("###,###");
        textPaint.setTextSize(ScreenUtils.dpToPx(12));
        textPaint.setTextAlign(Paint.Align.LEFT);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.RIGHT);

        titleLeftRect.top = (int) titleHeight;
        titleLeftRect.bottom = (int) (titleLeftRect.top + rowHeight);
        titleRightRect.top = (int) titleHeight;
        titleRightRect.bottom = (int) (titleRightRect.top + rowHeight);
        ChartView.drawTextWithRect(canvas, titleLeftRect, "卖空比例", textPaint, 0, 0, 0);
        paint.setColor(valueColor);
        ChartView.drawTextWithRect(canvas, titleRightRect, formatPercent(holders[selectedIndex].getPercent()), paint, 0, 0, 0);

        titleLeftRect.top = (int) (titleLeftRect.top + rowHeight);
        titleLeftRect.bottom = (int) (titleLeftRect.bottom + rowHeight);
        titleRightRect.top = (int) (titleRightRect.top + rowHeight);
        titleRightRect.bottom = (int) (titleRightRect.bottom + rowHeight);
        ChartView.drawTextWithRect(canvas, titleLeftRect, "卖空股数", textPaint, 0, 0, 0);
        paint.setColor(valueColor);
        // getChange is shown here as an uncolored share count with thousands grouping, unlike the
        // colored change in drawHoldings.
        ChartView.drawTextWithRect(canvas, titleRightRect, decimalFormat.format(holders[selectedIndex].getChange()), paint, 0, 0, 0);

        titleLeftRect.top = (int) (titleLeftRect.top + rowHeight);
        titleLeftRect.bottom = (int) (titleLeftRect.bottom + rowHeight);
        titleRightRect.top = (int) (titleRightRect.top + rowHeight);
        titleRightRect.bottom = (int) (titleRightRect.bottom + rowHeight);
        ChartView.drawTextWithRect(canvas, titleLeftRect, "成交股数", textPaint, 0, 0, 0);
        paint.setColor(valueColor);
        ChartView.drawTextWithRect(canvas, titleRightRect, decimalFormat.format(holders[selectedIndex].getVolume()), paint, 0, 0, 0);

        titleLeftRect.top = (int) (titleLeftRect.top + rowHeight);
        titleLeftRect.bottom = (int) (titleLeftRect.bottom + rowHeight);
        titleRightRect.top = (int) (titleRightRect.top + rowHeight);
        titleRightRect.bottom = (int) (titleRightRect.bottom + rowHeight);
        ChartView.drawTextWithRect(canvas, titleLeftRect, "收盘价", textPaint, 0, 0, 0);
        paint.setColor(holders[selectedIndex].getColor());
        ChartView.drawTextWithRect(canvas, titleRightRect, formatDecimal(holders[selectedIndex].getClose(), minDecimals, maxDecimals), paint, 0, 0, 0);

        titleLeftRect.top = (int) (titleLeftRect.top + rowHeight);
        titleLeftRect.bottom = (int) (titleLeftRect.bottom + rowHeight);
        titleRightRect.top = (int) (titleRightRect.top + rowHeight);
        titleRightRect.bottom = (int) (titleRightRect.bottom + rowHeight);
        ChartView.drawTextWithRect(canvas, titleLeftRect, "涨跌幅", textPaint, 0, 0, 0);
        paint.setColor(holders[selectedIndex].getColor());
        ChartView.drawTextWithRect(canvas, titleRightRect, holders[selectedIndex].getRate(), paint, 0, 0, 0);

        paint.setTextAlign(Paint.Align.LEFT);
        canvas.restore();
    }

    /**
     * Lists each top holder with its percentage, then a total share row and the close and change
     * rows. This matches the n + 3 rows that draw reserves in mode 3.
     */
    private void drawTopHolders(Canvas canvas) {
        canvas.save();
        canvas.clipRect(bounds);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(ScreenUtils.dpToPx(14));
        textPaint.setTextAlign(Paint.Align.CENTER);

        int left = bounds.left + ScreenUtils.dpToPx(3);
        int right = bounds.right - ScreenUtils.dpToPx(3);
        int top = bounds.top;
        int bottom = (int) (bounds.top + titleHeight);
        // Names get two thirds of the width here: with left 0 and right 90, mid is 60.
        int mid = (1 * left + 2 * right) / 3;
        Rect titleRect = new Rect(left, top, right, bottom);
        Rect titleLeftRect = new Rect(left, top, mid, bottom);
        Rect titleRightRect = new Rect(mid, top, right, bottom);
        ChartView.drawTextWithRect(canvas, titleRect, formatDate(holders[selectedIndex].getDate()), textPaint, 0, 0, 0);

        new DecimalFormat("###,###");
        textPaint.setTextSize(ScreenUtils.dpToPx(12));
        textPaint.setTextAlign(Paint.Align.LEFT);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.RIGHT);

        titleLeftRect.top = (int) titleHeight;
        titleLeftRect.bottom = (int) (titleLeftRect.top + rowHeight);
        titleRightRect.top = (int) titleHeight;
        titleRightRect.bottom = (int) (titleRightRect.top + rowHeight);
        // Set once before the loop, so every holder percentage and the total row that follows
        // share the value color.
        paint.setColor(valueColor);
        // One row per top holder, with the name on the left and the percentage on the right. An
        // empty array leaves only the total, close and change rows.
        for (int i = 0; i < holders[selectedIndex].getTopHolders().length; i++) {
            ChartView.drawTextWithRect(canvas, titleLeftRect, holders[selectedIndex].getTopHolders()[i].getName(), textPaint, 0, 0, 0);
            ChartView.drawTextWithRect(canvas, titleRightRect, formatPercent(holders[selectedIndex].getTopHolders()[i].getPercent()), paint, 0, 0, 0);
            titleLeftRect.top = (int) (titleLeftRect.top + rowHeight);
            titleLeftRect.bottom = (int) (titleLeftRect.bottom + rowHeight);
            titleRightRect.top = (int) (titleRightRect.top + rowHeight);
            titleRightRect.bottom = (int) (titleRightRect.bottom + rowHeight);
        }
        ChartView.drawTextWithRect(canvas, titleLeftRect, "前5总持股比", textPaint, 0, 0, 0);
        // The total uses the item's own getPercent and not a sum of the listed holders.
        ChartView.drawTextWithRect(canvas, titleRightRect, formatPercent(holders[selectedIndex].getPercent()), paint, 0, 0, 0);

        titleLeftRect.top = (int) (titleLeftRect.top + rowHeight);
        titleLeftRect.bottom = (int) (titleLeftRect.bottom + rowHeight);
        titleRightRect.top = (int) (titleRightRect.top + rowHeight);
        titleRightRect.bottom = (int) (titleRightRect.bottom + rowHeight);
        ChartView.drawTextWithRect(canvas, titleLeftRect, "收盘价", textPaint, 0, 0, 0);
        paint.setColor(holders[selectedIndex].getColor());
        ChartView.drawTextWithRect(canvas, titleRightRect, formatDecimal(holders[selectedIndex].getClose(), minDecimals, maxDecimals), paint, 0, 0, 0);

        titleLeftRect.top = (int) (titleLeftRect.top + rowHeight);
        titleLeftRect.bottom = (int) (titleLeftRect.bottom + rowHeight);
        titleRightRect.top = (int) (titleRightRect.top + rowHeight);
        titleRightRect.bottom = (int) (titleRightRect.bottom + rowHeight);
        ChartView.drawTextWithRect(canvas, titleLeftRect, "涨跌幅", textPaint, 0, 0, 0);
        paint.setColor(holders[selectedIndex].getColor());
        ChartView.drawTextWithRect(canvas, titleRightRect, holders[selectedIndex].getRate(), paint, 0, 0, 0);

        paint.setTextAlign(Paint.Align.LEFT);
        canvas.restore();
    }

    /**
     * Delegates to DataFormatter with the limits set through setMinDecimals and setMaxDecimals.
     */
    private String formatDecimal(long i, int min, int max){
        return DataFormatter.formatWithDecimal(i, min, max);
    }

    /**
     * Treats the long as hundredths of a percent: 1234 becomes 12.34% and 5 becomes 0.05%, rounded
     * half up to two places.
     */
    private String formatPercent(long value) {
        return BigDecimal.valueOf(value / 100f).setScale(2, BigDecimal.ROUND_HALF_UP) + "%";
    }

    /**
     * Needs at least eight characters and inserts slashes after the fourth and the sixth, so
     * 12345678 gives 1234/56/78. Extra characters are ignored, and a shorter value throws
     * StringIndexOutOfBoundsException.
     */
    private String formatDate(long orgDate) {
        String str = orgDate + "";
        return str.substring(0, 4) + "/" + str.substring(4, 6) + "/" + str.substring(6, 8);
    }
}

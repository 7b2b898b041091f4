package com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.protocol.depthquote.DepthQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5056.StockQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5058.TradeDataProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5514.FuturesTradeListCodec;
import com.elveza.android.stock.R;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Drawing shared by the buy/sell and deal panels of the stock screen: the bid/ask book (卖N..卖1,
 * 买1..买N), the band with the toggle arrow, the deal rows (time, price, volume) and the "more"
 * bar at the bottom. Prices are coloured against the previous close with the skin's rise (20),
 * fall (19) and flat (15) colours.
 * <p>
 * The book is read by a 20-slot index: 0..9 are 卖10..卖1, 10..19 are 买1..买10. It can be a
 * StockQuoteProtocol depth group (reqAskBid1/5/10) or a DepthQuoteProtocol array (askBid1/5/10Array).
 * Deal rows come from TradeDataProtocol or FuturesTradeListCodec tables.
 */
public final class BuyDealDrawUtil {

    /** 0 shows the book with the latest deals, 1 the taller deal list; kept across the panels. */
    public static byte sharedState = 0;

    private static final SocketField[] SQ_ASK_PRICE = {StockQuoteProtocol.askPrice1, StockQuoteProtocol.askPrice2,
            StockQuoteProtocol.askPrice3, StockQuoteProtocol.askPrice4, StockQuoteProtocol.askPrice5,
            StockQuoteProtocol.askPrice6, StockQuoteProtocol.askPrice7, StockQuoteProtocol.askPrice8,
            StockQuoteProtocol.askPrice9, StockQuoteProtocol.askPrice10};
    private static final SocketField[] SQ_ASK_VOLUME = {StockQuoteProtocol.askVolume1, StockQuoteProtocol.askVolume2,
            StockQuoteProtocol.askVolume3, StockQuoteProtocol.askVolume4, StockQuoteProtocol.askVolume5,
            StockQuoteProtocol.askVolume6, StockQuoteProtocol.askVolume7, StockQuoteProtocol.askVolume8,
            StockQuoteProtocol.askVolume9, StockQuoteProtocol.askVolume10};
    private static final SocketField[] SQ_BID_PRICE = {StockQuoteProtocol.bidPrice1, StockQuoteProtocol.bidPrice2,
            StockQuoteProtocol.bidPrice3, StockQuoteProtocol.bidPrice4, StockQuoteProtocol.bidPrice5,
            StockQuoteProtocol.bidPrice6, StockQuoteProtocol.bidPrice7, StockQuoteProtocol.bidPrice8,
            StockQuoteProtocol.bidPrice9, StockQuoteProtocol.bidPrice10};
    private static final SocketField[] SQ_BID_VOLUME = {StockQuoteProtocol.bidVolume1, StockQuoteProtocol.bidVolume2,
            StockQuoteProtocol.bidVolume3, StockQuoteProtocol.bidVolume4, StockQuoteProtocol.bidVolume5,
            StockQuoteProtocol.bidVolume6, StockQuoteProtocol.bidVolume7, StockQuoteProtocol.bidVolume8,
            StockQuoteProtocol.bidVolume9, StockQuoteProtocol.bidVolume10};
    private static final SocketField[] DQ_ASK_PRICE = {DepthQuoteProtocol.ask1Price, DepthQuoteProtocol.ask2Price,
            DepthQuoteProtocol.ask3Price, DepthQuoteProtocol.ask4Price, DepthQuoteProtocol.ask5Price,
            DepthQuoteProtocol.ask6Price, DepthQuoteProtocol.ask7Price, DepthQuoteProtocol.ask8Price,
            DepthQuoteProtocol.ask9Price, DepthQuoteProtocol.ask10Price};
    private static final SocketField[] DQ_ASK_VOLUME = {DepthQuoteProtocol.ask1Volume, DepthQuoteProtocol.ask2Volume,
            DepthQuoteProtocol.ask3Volume, DepthQuoteProtocol.ask4Volume, DepthQuoteProtocol.ask5Volume,
            DepthQuoteProtocol.ask6Volume, DepthQuoteProtocol.ask7Volume, DepthQuoteProtocol.ask8Volume,
            DepthQuoteProtocol.ask9Volume, DepthQuoteProtocol.ask10Volume};
    private static final SocketField[] DQ_BID_PRICE = {DepthQuoteProtocol.bid1Price, DepthQuoteProtocol.bid2Price,
            DepthQuoteProtocol.bid3Price, DepthQuoteProtocol.bid4Price, DepthQuoteProtocol.bid5Price,
            DepthQuoteProtocol.bid6Price, DepthQuoteProtocol.bid7Price, DepthQuoteProtocol.bid8Price,
            DepthQuoteProtocol.bid9Price, DepthQuoteProtocol.bid10Price};
    private static final SocketField[] DQ_BID_VOLUME = {DepthQuoteProtocol.bid1Volume, DepthQuoteProtocol.bid2Volume,
            DepthQuoteProtocol.bid3Volume, DepthQuoteProtocol.bid4Volume, DepthQuoteProtocol.bid5Volume,
            DepthQuoteProtocol.bid6Volume, DepthQuoteProtocol.bid7Volume, DepthQuoteProtocol.bid8Volume,
            DepthQuoteProtocol.bid9Volume, DepthQuoteProtocol.bid10Volume};

    private static final String[] LEVEL_NAMES = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    /** The text size each paint had when first handed in; fitting starts from it every time. */
    private static final Map<Paint, Float> baseTextSizes = new WeakHashMap<>();

    private static Bitmap upArrow, downArrow;

    private BuyDealDrawUtil() {
    }

    // ------------------------------------------------------------------ colours

    /**
     * DataFormatter.getColor gives red for a rise, green for a fall and grey when flat; this
     * turns that into the skin's rise, fall and flat colours.
     */
    public static int toSkinColor(int color) {
        if (color == Color.RED) {
            return SkinColors.getSkinColor(R.color.em_skin_color_20);
        } else if (color == Color.GREEN || color == 0xFF00CC00) {
            return SkinColors.getSkinColor(R.color.em_skin_color_19);
        }
        return SkinColors.getSkinColor(R.color.em_skin_color_15);
    }

    public static int getColor(int color) {
        return toSkinColor(color);
    }

    public static int toColor(int color) {
        return toSkinColor(color);
    }

    public static int toColorValue(int color) {
        return toSkinColor(color);
    }

    public static int toDisplayColor(int color) {
        return toSkinColor(color);
    }

    public static int resolveColor(int color) {
        return toSkinColor(color);
    }

    public static int mapColor(int color) {
        return toSkinColor(color);
    }

    public static int toTextColor(int color) {
        return toSkinColor(color);
    }

    // ------------------------------------------------------------------ text

    /**
     * A deal time as HH:mm (or HH:mm:ss). Times are HHmmss numbers (93005), or epoch seconds or
     * milliseconds for the larger values.
     */
    public static String formatTime(long time, boolean withSeconds) {
        int h, m, s;
        if (time >= 100000000L) {
            long millis = time >= 100000000000L ? time : time * 1000L;
            java.util.Calendar calendar = java.util.Calendar.getInstance();
            calendar.setTimeInMillis(millis);
            h = calendar.get(java.util.Calendar.HOUR_OF_DAY);
            m = calendar.get(java.util.Calendar.MINUTE);
            s = calendar.get(java.util.Calendar.SECOND);
        } else {
            h = (int) (time / 10000);
            m = (int) (time / 100 % 100);
            s = (int) (time % 100);
        }
        return withSeconds ? String.format("%02d:%02d:%02d", h, m, s) : String.format("%02d:%02d", h, m);
    }

    public static String formatTime(long time) {
        return formatTime(time, false);
    }

    /**
     * Sets the colour and alignment, and the text size: the paint's first size, made smaller
     * until text fits in maxWidth.
     */
    public static void setupPaint(Paint paint, String text, float maxWidth, int color, Paint.Align align) {
        paint.setColor(color);
        paint.setTextAlign(align);
        Float base;
        synchronized (baseTextSizes) {
            base = baseTextSizes.get(paint);
            if (base == null) {
                base = paint.getTextSize();
                baseTextSizes.put(paint, base);
            }
        }
        float size = base;
        paint.setTextSize(size);
        if (text == null || maxWidth <= 0) {
            return;
        }
        while (size > 1 && paint.measureText(text) > maxWidth) {
            size -= 0.5f;
            paint.setTextSize(size);
        }
    }

    public static void fitTextPaint(Paint paint, String text, float maxWidth, int color, Paint.Align align) {
        setupPaint(paint, text, maxWidth, color, align);
    }

    /** Small triangle pointing up in the rise colour, for a deal above the one before it. */
    public static synchronized Bitmap getUpArrow() {
        if (upArrow == null) {
            upArrow = createTriangle(true, SkinColors.getSkinColor(R.color.em_skin_color_20));
        }
        return upArrow;
    }

    /** Small triangle pointing down in the fall colour. */
    public static synchronized Bitmap getDownArrow() {
        if (downArrow == null) {
            downArrow = createTriangle(false, SkinColors.getSkinColor(R.color.em_skin_color_19));
        }
        return downArrow;
    }

    private static Bitmap createTriangle(boolean up, int color) {
        int size = Math.max(ScreenUtils.dpToPx(6), 1);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        Path path = new Path();
        if (up) {
            path.moveTo(size / 2f, 0);
            path.lineTo(size, size);
            path.lineTo(0, size);
        } else {
            path.moveTo(0, 0);
            path.lineTo(size, 0);
            path.lineTo(size / 2f, size);
        }
        path.close();
        canvas.drawPath(path, paint);
        return bitmap;
    }

    // ------------------------------------------------------------------ book levels

    /**
     * Price and volume at a 20-slot index (0..9 卖10..卖1, 10..19 买1..买10); zeros when absent.
     */
    public static long[] getLevelValues(TypedDataMap book, int index) {
        long[] result = new long[2];
        if (book == null || index < 0 || index >= 20) {
            return result;
        }
        boolean ask = index < 10;
        int level = ask ? 10 - index : index - 9;
        Number price = (Number) get(book, (ask ? SQ_ASK_PRICE : SQ_BID_PRICE)[level - 1]);
        Number volume = (Number) get(book, (ask ? SQ_ASK_VOLUME : SQ_BID_VOLUME)[level - 1]);
        if (price == null && volume == null) {
            price = (Number) get(book, (ask ? DQ_ASK_PRICE : DQ_BID_PRICE)[level - 1]);
            volume = (Number) get(book, (ask ? DQ_ASK_VOLUME : DQ_BID_VOLUME)[level - 1]);
        }
        result[0] = price == null ? 0 : price.longValue();
        result[1] = volume == null ? 0 : volume.longValue();
        return result;
    }

    public static long[] getPriceVolumeLevel(TypedDataMap book, int index) {
        return getLevelValues(book, index);
    }

    public static long[] getLevelPriceVolume(TypedDataMap book, int index) {
        return getLevelValues(book, index);
    }

    public static long[] getPriceAndVolume(TypedDataMap book, int index) {
        return getLevelValues(book, index);
    }

    @SuppressWarnings("unchecked")
    private static Object get(TypedDataMap map, SocketField field) {
        return map.get(field);
    }

    /**
     * The level group of a DepthQuoteProtocol reply (the deepest present), or the map itself when
     * it already holds the levels.
     */
    private static TypedDataMap depthBook(TypedDataMap quote) {
        if (quote == null) {
            return null;
        }
        TypedDataMap book = quote.get(DepthQuoteProtocol.askBid10Array);
        if (book == null) {
            book = quote.get(DepthQuoteProtocol.askBid5Array);
        }
        if (book == null) {
            book = quote.get(DepthQuoteProtocol.askBid1Array);
        }
        return book != null ? book : quote;
    }

    private static int depthScale(TypedDataMap quote) {
        Number scale = quote == null ? null : (Number) get(quote, DepthQuoteProtocol.priceScale);
        return scale == null ? -1 : scale.intValue();
    }

    private static int depthDisplayDecimal(TypedDataMap quote, int scale) {
        Number decimal = quote == null ? null : (Number) get(quote, DepthQuoteProtocol.displayDecimal);
        return decimal == null ? scale : decimal.intValue();
    }

    private static long depthPreClose(TypedDataMap quote) {
        Number preClose = quote == null ? null : (Number) get(quote, DepthQuoteProtocol.preClosePrice);
        return preClose == null ? 0 : preClose.longValue();
    }

    // ------------------------------------------------------------------ the book

    /**
     * The book's levels 卖levels..卖1 then 买1..买levels, one row each: label, price coloured
     * against preClose, volume. A null book or unknown digits (-1) show dashes.
     */
    public static void drawHeaderRow(Canvas canvas, RectF rect, Paint paint, TypedDataMap book, int levels,
                                     int priceDigits, long preClose, Stock stock) {
        drawBook(canvas, rect, paint, book, levels, priceDigits, priceDigits, preClose, stock);
    }

    public static void drawBuySellQueue(Canvas canvas, RectF rect, Paint paint, TypedDataMap book, int levels,
                                        int priceDigits, long preClose, Stock stock) {
        drawBook(canvas, rect, paint, book, levels, priceDigits, priceDigits, preClose, stock);
    }

    public static void drawBuySellTable(Canvas canvas, RectF rect, Paint paint, TypedDataMap book, int levels,
                                        int priceDigits, long preClose, Stock stock) {
        drawBook(canvas, rect, paint, book, levels, priceDigits, priceDigits, preClose, stock);
    }

    public static void drawBuySell(Canvas canvas, RectF rect, Paint paint, TypedDataMap book, int levels,
                                   int priceDigits, long preClose, Stock stock) {
        drawBook(canvas, rect, paint, book, levels, priceDigits, priceDigits, preClose, stock);
    }

    public static void drawTitleRow(Canvas canvas, RectF rect, Paint paint, TypedDataMap book, int levels,
                                    int priceDigits, long preClose, Stock stock) {
        drawBook(canvas, rect, paint, book, levels, priceDigits, priceDigits, preClose, stock);
    }

    /**
     * The book of a DepthQuoteProtocol reply (scale, decimals and previous close from the reply).
     */
    public static void drawHeader(Canvas canvas, RectF rect, Paint paint, TypedDataMap quote, int levels, Stock stock) {
        int scale = depthScale(quote);
        drawBook(canvas, rect, paint, depthBook(quote), levels, scale, depthDisplayDecimal(quote, scale),
                depthPreClose(quote), stock);
    }

    public static void drawHeader(Canvas canvas, RectF rect, Paint paint, TypedDataMap quote, Stock stock) {
        drawHeader(canvas, rect, paint, quote, 1, stock);
    }

    public static void drawQuote(Canvas canvas, RectF rect, Paint paint, TypedDataMap quote) {
        drawHeader(canvas, rect, paint, quote, 1, null);
    }

    private static void drawBook(Canvas canvas, RectF rect, Paint paint, TypedDataMap book, int levels,
                                 int scale, int displayDecimal, long preClose, Stock stock) {
        if (rect == null || rect.isEmpty() || levels <= 0) {
            return;
        }
        levels = Math.min(levels, 10);
        int rows = levels * 2;
        float rowHeight = rect.height() / rows;
        float padding = ScreenUtils.dpToPx(8);
        float labelWidth = rect.width() / 4f;
        float priceRight = rect.left + rect.width() * 0.6f;
        boolean hand = stock != null && StockMarketUtil.isPlainCodeAType23(stock.getStockCodeWithMarket(), stock.getStockType());
        for (int row = 0; row < rows; row++) {
            // Rows 0..levels-1 are 卖levels..卖1, the rest 买1..买levels.
            boolean ask = row < levels;
            int level = ask ? levels - row : row - levels + 1;
            int index = ask ? 10 - level : 9 + level;
            float baseline = textBaseline(paint, rect.top + rowHeight * row, rowHeight);

            setupPaint(paint, "", Integer.MAX_VALUE, SkinColors.getSkinColor(R.color.em_skin_color_16_1), Paint.Align.LEFT);
            canvas.drawText((ask ? "卖" : "买") + LEVEL_NAMES[level - 1], rect.left + padding, baseline, paint);

            String priceText = DataFormatter.SYMBOL_DASH;
            String volumeText = DataFormatter.SYMBOL_DASH;
            int priceColor = SkinColors.getSkinColor(R.color.em_skin_color_15);
            if (book != null && scale != -1) {
                long[] values = getLevelValues(book, index);
                if (values[0] != 0 || values[1] != 0) {
                    priceText = DataFormatter.formatOuterPrice(values[0], scale, displayDecimal);
                    volumeText = DataFormatter.formatVolume2Hand(values[1], hand, DataFormatter.FormatType.FORMAT_MONEYOUTER2);
                    priceColor = toSkinColor(DataFormatter.getColor(values[0], preClose));
                }
            }
            setupPaint(paint, priceText, priceRight - rect.left - labelWidth, priceColor, Paint.Align.RIGHT);
            canvas.drawText(priceText, priceRight, baseline, paint);
            setupPaint(paint, volumeText, rect.right - priceRight - padding * 2,
                    SkinColors.getSkinColor(R.color.em_skin_color_12), Paint.Align.RIGHT);
            canvas.drawText(volumeText, rect.right - padding, baseline, paint);
        }
        // The line between the asks and the bids.
        drawLine(canvas, rect.left, rect.top + rowHeight * levels, rect.right, paint);
    }

    // ------------------------------------------------------------------ deals

    /**
     * The newest count deals of a TradeDataProtocol or FuturesTradeListCodec table, one row each:
     * time, price coloured against preClose, volume coloured by side (买 rise colour, 卖 fall).
     */
    public static void drawDealRows(Canvas canvas, RectF rect, Paint paint, TypedDataMap deals, int count,
                                    int priceDigits, long preClose, Stock stock) {
        drawDeals(canvas, rect, paint, deals, count, priceDigits, priceDigits, preClose, stock);
    }

    public static void drawRows(Canvas canvas, RectF rect, Paint paint, TypedDataMap deals, int count,
                                int priceDigits, long preClose, Stock stock) {
        drawDeals(canvas, rect, paint, deals, count, priceDigits, priceDigits, preClose, stock);
    }

    public static void drawDealDetails(Canvas canvas, RectF rect, Paint paint, TypedDataMap deals, int count,
                                       int priceDigits, long preClose, Stock stock) {
        drawDeals(canvas, rect, paint, deals, count, priceDigits, priceDigits, preClose, stock);
    }

    public static void drawBookRows(Canvas canvas, RectF rect, Paint paint, TypedDataMap deals, int count,
                                    int priceDigits, long preClose, Stock stock) {
        drawDeals(canvas, rect, paint, deals, count, priceDigits, priceDigits, preClose, stock);
    }

    public static void drawDealList(Canvas canvas, RectF rect, Paint paint, TypedDataMap deals, int count,
                                    int priceDigits, long preClose, Stock stock) {
        drawDeals(canvas, rect, paint, deals, count, priceDigits, priceDigits, preClose, stock);
    }

    public static void drawDealDetail(Canvas canvas, RectF rect, Paint paint, TypedDataMap deals, int count,
                                      int priceDigits, long preClose, Stock stock) {
        drawDeals(canvas, rect, paint, deals, count, priceDigits, priceDigits, preClose, stock);
    }

    /**
     * Deals priced with a scale (decNum) and display decimals (oriNum), as the depth replies send.
     */
    public static void drawRows(Canvas canvas, RectF rect, Paint paint, TypedDataMap deals, int count,
                                int decNum, int oriNum, long lastClose) {
        drawDeals(canvas, rect, paint, deals, count, decNum, oriNum, lastClose, null);
    }

    public static void drawDealDetail(Canvas canvas, RectF rect, Paint paint, TypedDataMap deals, int count,
                                      int decNum, int oriNum, long lastClose) {
        drawDeals(canvas, rect, paint, deals, count, decNum, oriNum, lastClose, null);
    }

    /**
     * As above for the outer markets; times are shown as sent (the exchange's own zone, gmtOffset).
     */
    public static void drawDealDetail(Canvas canvas, RectF rect, Paint paint, TypedDataMap deals, int count,
                                      int displayDecimal, int priceScale, long preClose, Stock stock, String gmtOffset) {
        drawDeals(canvas, rect, paint, deals, count, priceScale, displayDecimal < 0 ? priceScale : displayDecimal,
                preClose, stock);
    }

    private static void drawDeals(Canvas canvas, RectF rect, Paint paint, TypedDataMap deals, int count,
                                  int scale, int displayDecimal, long preClose, Stock stock) {
        if (rect == null || rect.isEmpty() || deals == null || count <= 0 || scale == -1) {
            return;
        }
        TypedDataMap[] rows = deals.get(TradeDataProtocol.tableData);
        if (rows == null) {
            rows = deals.get(FuturesTradeListCodec.tableData);
        }
        if (rows == null || rows.length == 0) {
            return;
        }
        float rowHeight = rect.height() / count;
        float padding = ScreenUtils.dpToPx(8);
        float timeRight = rect.left + rect.width() / 4f;
        float priceRight = rect.left + rect.width() * 0.6f;
        boolean hand = stock != null && StockMarketUtil.isPlainCodeAType23(stock.getStockCodeWithMarket(), stock.getStockType());
        int start = Math.max(0, rows.length - count);
        for (int i = start; i < rows.length; i++) {
            TypedDataMap row = rows[i];
            if (row == null) {
                continue;
            }
            float baseline = textBaseline(paint, rect.top + rowHeight * (i - start), rowHeight);
            Number time = (Number) first(row, TradeDataProtocol.iTime, FuturesTradeListCodec.liTimeField);
            Number price = (Number) first(row, TradeDataProtocol.liPrice, FuturesTradeListCodec.liPriceField);
            Number volume = (Number) first(row, TradeDataProtocol.liVolume, FuturesTradeListCodec.liVolumeField);
            Object flag = first(row, TradeDataProtocol.cTradeFlag, FuturesTradeListCodec.tradeFlagField);

            String timeText = time == null ? DataFormatter.SYMBOL_DASH : formatTime(time.longValue());
            setupPaint(paint, timeText, timeRight - rect.left - padding,
                    SkinColors.getSkinColor(R.color.em_skin_color_16_1), Paint.Align.LEFT);
            canvas.drawText(timeText, rect.left + padding, baseline, paint);

            String priceText = price == null ? DataFormatter.SYMBOL_DASH
                    : DataFormatter.formatOuterPrice(price.longValue(), scale, displayDecimal);
            int priceColor = price == null ? SkinColors.getSkinColor(R.color.em_skin_color_15)
                    : toSkinColor(DataFormatter.getColor(price.longValue(), preClose));
            setupPaint(paint, priceText, priceRight - timeRight, priceColor, Paint.Align.RIGHT);
            canvas.drawText(priceText, priceRight, baseline, paint);

            String volumeText = volume == null ? DataFormatter.SYMBOL_DASH
                    : DataFormatter.formatVolume2Hand(volume.longValue(), hand, DataFormatter.FormatType.FORMAT_MONEYOUTER2);
            String side = flag instanceof Enum ? ((Enum) flag).name() : "";
            int volumeColor = "BUY".equals(side) ? SkinColors.getSkinColor(R.color.em_skin_color_20)
                    : "SELL".equals(side) ? SkinColors.getSkinColor(R.color.em_skin_color_19)
                    : SkinColors.getSkinColor(R.color.em_skin_color_12);
            setupPaint(paint, volumeText, rect.right - priceRight - padding * 2, volumeColor, Paint.Align.RIGHT);
            canvas.drawText(volumeText, rect.right - padding, baseline, paint);
        }
    }

    private static Object first(TypedDataMap row, SocketField a, SocketField b) {
        Object value = get(row, a);
        return value != null ? value : get(row, b);
    }

    // ------------------------------------------------------------------ bands and bars

    /**
     * The band between the book and the deals: a line across, with the toggle arrow (if any) in
     * the middle of it.
     */
    public static void drawArrowRow(Canvas canvas, RectF rect, Paint paint, Bitmap arrow) {
        if (rect == null || rect.isEmpty()) {
            return;
        }
        float centerY = rect.centerY();
        if (arrow == null) {
            drawLine(canvas, rect.left, centerY, rect.right, paint);
            return;
        }
        float gap = ScreenUtils.dpToPx(4);
        float arrowLeft = rect.centerX() - arrow.getWidth() / 2f;
        drawLine(canvas, rect.left, centerY, arrowLeft - gap, paint);
        drawLine(canvas, arrowLeft + arrow.getWidth() + gap, centerY, rect.right, paint);
        canvas.drawBitmap(arrow, arrowLeft, centerY - arrow.getHeight() / 2f, paint);
    }

    public static void drawArrowBar(Canvas canvas, RectF rect, Paint paint, Bitmap arrow) {
        drawArrowRow(canvas, rect, paint, arrow);
    }

    public static void drawArrow(Canvas canvas, RectF rect, Paint paint, Bitmap arrow) {
        drawArrowRow(canvas, rect, paint, arrow);
    }

    public static void drawDealTitle(Canvas canvas, RectF rect, Paint paint, Bitmap arrow) {
        drawArrowRow(canvas, rect, paint, arrow);
    }

    public static void drawHeader(Canvas canvas, RectF rect, Paint paint, Bitmap arrow) {
        drawArrowRow(canvas, rect, paint, arrow);
    }

    public static void drawButtonBackground(Canvas canvas, RectF rect, Paint paint, Bitmap arrow) {
        drawArrowRow(canvas, rect, paint, arrow);
    }

    public static void drawSeparator(Canvas canvas, RectF rect, Paint paint, Bitmap arrow) {
        drawArrowRow(canvas, rect, paint, arrow);
    }

    public static void drawDivider(Canvas canvas, RectF rect, Paint paint, Bitmap arrow) {
        drawArrowRow(canvas, rect, paint, arrow);
    }

    public static void drawBar(Canvas canvas, RectF rect, Paint paint, Bitmap arrow) {
        drawArrowRow(canvas, rect, paint, arrow);
    }

    /**
     * The bar at the bottom that opens the full deal list: a line on top and "更多" centred.
     */
    public static void drawBottomBar(Canvas canvas, Rect rect, Paint paint) {
        if (rect == null || rect.isEmpty()) {
            return;
        }
        int color = paint.getColor();
        Paint.Style style = paint.getStyle();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_4));
        canvas.drawRect(rect, paint);
        paint.setStyle(style);
        paint.setColor(color);
        drawLine(canvas, rect.left, rect.top, rect.right, paint);
        String text = "更多";
        setupPaint(paint, text, rect.width(), SkinColors.getSkinColor(R.color.em_skin_color_16_1), Paint.Align.CENTER);
        canvas.drawText(text, rect.exactCenterX(), textBaseline(paint, rect.top, rect.height()), paint);
    }

    public static void drawBottomLabel(Canvas canvas, Rect rect, Paint paint) {
        drawBottomBar(canvas, rect, paint);
    }

    public static void drawLabelBackground(Canvas canvas, Rect rect, Paint paint) {
        drawBottomBar(canvas, rect, paint);
    }

    public static void drawBottomButton(Canvas canvas, Rect rect, Paint paint) {
        drawBottomBar(canvas, rect, paint);
    }

    public static void drawMoreButton(Canvas canvas, Rect rect, Paint paint) {
        drawBottomBar(canvas, rect, paint);
    }

    // ------------------------------------------------------------------ helpers

    private static float textBaseline(Paint paint, float top, float height) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return top + height / 2f - (fm.ascent + fm.descent) / 2f;
    }

    /** A horizontal line in the skin's line colour; the paint's colour and style come back after. */
    private static void drawLine(Canvas canvas, float left, float y, float right, Paint paint) {
        if (right <= left) {
            return;
        }
        int color = paint.getColor();
        Paint.Style style = paint.getStyle();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_18));
        canvas.drawLine(left, y, right, y, paint);
        paint.setStyle(style);
        paint.setColor(color);
    }
}

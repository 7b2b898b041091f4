/*
 * Draws a one-stock price header on a ChartView and keeps it updated from quote requests and
 * pushes. A TitleLayer paints one of nine layouts, chosen by displayMode, from the fragment's
 * StockTitleData. onBindStock stores the stock, and onActivate calls loadData, which picks a
 * request by stock kind: OTC money fund, other OTC fund, isToWindowsServer, or plain quote. Each
 * reply handler writes into titleData and then calls refresh, which copies it into the layer and
 * redraws. Because the handlers dereference titleData, onReset has to have created it first.
 * Price-board pushes in modes 4 to 7 draw a second layer at index 2, and a local broadcast updates
 * mode 2.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.http.RequestJobBuilder;
import com.elveza.android.sdk.net.http.fund.protocol.OtcFundProtocol;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.TimeLevel;
import com.elveza.android.sdk.net.socket.protocol.p5056.StockQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.StockStatus;
import com.elveza.android.sdk.net.socket.protocol.depthquote.DepthQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5512.dto.OTCIncomeType;
import com.elveza.android.sdk.net.socket.protocol.p5512.dto.TradeStatus;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.request.SocketRequestKeys;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.PriceBoardData;
import com.elveza.android.stockdetail.bean.StockTitleData;
import com.elveza.android.stockdetail.http.bean.StringDataResp;
import com.elveza.android.stockdetail.keys.DataKeys;
import com.elveza.android.stockdetail.util.IndexStocks;
import com.elveza.android.stockdetail.util.StockDetailUtil;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Holds the bound stock, the shared titleData and the mode-dependent request jobs for one header,
 * and exposes the formatted title fields through getters.
 */
public class StockTitleChartFragment extends ChartFragment {
    /**
     * onRefreshedKey的key，内容是一个StockTitleData的实例
     */
    public static final DataKey<StockTitleData> stockTitleDataKey = DataKey.of("StockTitleChart$StockTitleData");
    /**
     * Key of the outer map that publishData dispatches. Its value is a TypedDataMap holding
     * titleData under stockTitleDataKey, and it is sent only from applyStockSnapshot in modes 5
     * and 6.
     */
    public static final DataKey<TypedDataMap> onRefreshedKey = DataKey.of("StockTitleChart$onRefreshed()");
    /**
     * Static, so every instance shares one decoded arrow bitmap. drawArrowAndSymbol decodes the up
     * arrow when the field is null, and setShowArrow replaces it in mode 3.
     */
    private static Bitmap arrowBitmap;
    /**
     * Built at field initialisation with the application context, so the same view exists before
     * onCreateView, which only sizes and returns it.
     */
    private ChartView chartView = new ChartView(AppContextHolder.getContext());
    /**
     * Working quote state that every loader and the receiver write into. onReset replaces it with
     * a fresh instance, and refresh hands a clone of it to the main layer.
     */
    private StockTitleData titleData;
    /**
     * Main layer. It is created in onReset with the current displayMode as its style and drawn
     * without an index by refresh.
     */
    private TitleLayer layer;
    /**
     * Second layer, drawn at index 2 only from onDataReceived. It is created on first use and kept
     * across resets.
     */
    private TitleLayer priceLayer;
    private Stock stock;
    /**
     * The main loader started by loadData. onReset cancels it. The issue-status job started by
     * loadIssueStatus is not kept here.
     */
    private Job loadJob;
    /**
     * Tag suffix read from the REQS_TAG_SUFFIX parameter. It is appended to every request tag, and
     * isMustReset compares it with the current parameter.
     */
    private String reqSuffix = "";
    /**
     * Set from StockDetailUtil.isRealPriceSupported on bind. loadIssueStatus can only clear it.
     * When it is false, non-money OTC funds show dashes instead of a price and rate.
     */
    public boolean realPriceEnabled;
    private boolean showArrow = true;
    /**
     * Read as values 0 to 8: it selects the layer style, the request tag, which loader fields and
     * session lives are used, and whether pushes and broadcasts are handled.
     */
    private int displayMode;//表头显示模式，决定请求标签与绘制样式
    private final IntentFilter filter = new IntentFilter("action_fund_title_data");
    /**
     * Accepts title data pushed by local broadcast. It only acts in mode 2 while the fragment is
     * active, so other modes ignore the broadcast even though every instance registers the
     * receiver.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent i) {

            if ("action_fund_title_data".equals(i.getAction())
                    && displayMode == 2 && isActive()) {
                // The instanceof check also rejects a missing extra, because null fails
                // instanceof. The incoming object then replaces titleData outright.
                if (i.getSerializableExtra("extra_data") instanceof StockTitleData) {
                    titleData = (StockTitleData) i.getSerializableExtra("extra_data");
                    // The price text is rebuilt from the scaled newPrice with decLen and
                    // showDecLen. Any newPriceS already carried in the broadcast is discarded.
                    titleData.newPriceS = DataFormatter.formatOuterPrice(titleData.newPrice,
                            titleData.decLen, titleData.showDecLen);
                    // For OTC funds the broadcast deltaRate is divided by 100 before being
                    // formatted to two places. For example, 82 becomes 0.82 and then gets a "%"
                    // suffix. Other stocks derive the rate from newPrice against closePrice.
                    if(stock != null && stock.isOtcFund()) {
                        titleData.deltaRateS = DataFormatter.format(titleData.deltaRate / 100, 2) + "%";
                    } else {
                        titleData.deltaRateS = DataFormatter.formatRate(titleData.newPrice, titleData.closePrice);
                    }
                    refresh();
                }
            }
        }
    };

    /**
     * Chart layer that paints the header from its own cloned StockTitleData. It reads the outer
     * fragment's stock, realPriceEnabled and the static arrowBitmap at draw time.
     */
    private class TitleLayer extends ChartView.Layer {
        private StockTitleData data;
        /**
         * One paint is reused by every layout, and its size and alignment carry over between
         * draws. drawOtcFundLine and drawOtcPriceRow set no size, so they use whatever size the
         * paint last held, 12sp when the layer is created.
         */
        private Paint textPaint = new Paint();
        /**
         * Copied from displayMode when the layer is configured. Only onReset and onDataReceived
         * call setStyle.
         */
        private int style;
        private Paint fillPaint;

        /**
         * Horizontal gap between drawn items is 8dp. The vertical value of 11dp is used only by
         * drawHeaderTwoLine to place its rows.
         */
        private float paddingH;
        private float paddingV;

        TitleLayer() {
            textPaint.setTextSize(ScreenUtils.spToPx(12));
            textPaint.setAntiAlias(true);

            paddingH = ScreenUtils.dpToPx(8);
            paddingV = ScreenUtils.dpToPx(11);

            fillPaint = new Paint();
            fillPaint.setStyle(Paint.Style.FILL);
        }

        @Override
        public void draw(Canvas canvas) {
            // Nothing is drawn until a stock is bound and setData has run, so an early redraw
            // leaves the layer blank.
            if (stock == null || data == null) {
                return;
            }

            // 按显示模式绘制背景和内容
            switch (style) {
                // A style outside 0 to 8 draws nothing at all. Style 3 is the only case that
                // paints no background rectangle before its content.
                case 0:
                    fillPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_4));
                    canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), fillPaint);
                    drawHeaderTwoLine(canvas);
                    break;
                case 1:
                    fillPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_7_1));
                    canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), fillPaint);
                    drawOtcFundLine(canvas);
                    break;
                case 2:
                    fillPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_4));
                    canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), fillPaint);
                    drawOtcPriceRow(canvas);
                    break;
                case 3:
                    drawArrowAndSymbol(canvas);
                    break;
                case 4:
                    fillPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_7_1));
                    canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), fillPaint);
                    drawWithSize(canvas);
                    break;
                case 5:
                    fillPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_1));
                    canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), fillPaint);
                    drawWideTitleRow(canvas);
                    break;
                case 6:
                    fillPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_1));
                    canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), fillPaint);
                    drawSpacedTitleRow(canvas);
                    break;
                case 7:
                    fillPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_1));
                    canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), fillPaint);
                    drawCenteredRow(canvas);
                    break;
                case 8:
                    fillPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_4));
                    canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), fillPaint);
                    drawCompactHeader(canvas);
                    break;
            }
        }

        /**
         * Stores a clone, so later writes to the fragment's titleData only reach the screen on the
         * next setData from refresh or onDataReceived.
         */
        public void setData(StockTitleData d) {
            this.data = d.clone();
        }

        public void setStyle(int style) {
            this.style = style;
        }

        /**
         * Style 4 draws a single row: name, then price, rate and change, then turnover. The whole
         * row is first shrunk so it fits the canvas width.
         */
        private void drawWithSize(Canvas canvas) {
            String name = this.ellipsize(stock.getStockName(), 4);
            String price = data.newPriceS + "  " + data.deltaRateS + "  " + data.deltaPriceS;
            String cje = data.chenJE;

            // The fit budget is the canvas width minus three paddings and 2px, one padding for
            // each gap drawn. The measured text excludes the two spaces between items because each
            // gap is added separately.
            fitTextSize(name + price + cje, canvas.getWidth() - paddingH * 3 - 2, ScreenUtils.dpToPx(12));
            float x = paddingH;
            textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
            drawTextCentered(name, x, canvas.getHeight() / 2, canvas);
            // Every measureText call here uses the size that fitTextSize settled on, so positions
            // match the drawn text.
            x += textPaint.measureText(name) + paddingH;
            textPaint.setColor(pickPriceColor(data));
            drawTextCentered(price, x, canvas.getHeight() / 2, canvas);
            x += textPaint.measureText(price) + paddingH;
            textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_14));
            drawTextCentered(cje, x, canvas.getHeight() / 2, canvas);
        }

        /**
         * Style 1 draws the name and then two label/value pairs. For money funds the labels switch
         * to an income label and the 7-day label, and the values come from deliverData.
         */
        private void drawOtcFundLine(Canvas canvas) {
            float x = paddingH;
            textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
            String name = ellipsize(stock.getStockName(), 4);
            drawTextCentered(name, x, canvas.getHeight() / 2, canvas);
            x += textPaint.measureText(name) + paddingH;

            String priceText = "最新价";
            String rateText = "涨跌幅";
            // Chooses the income label from otcIncomeType: INCOME_M gives "百万份收益", INCOME_H gives
            // "百份收益", and any other value, including the INCOME_W default set in deliverData,
            // gives "万份收益".
            if (stock.isOtcMoneyFund()) {
                priceText = data.otcIncomeType == OTCIncomeType.INCOME_M.toValue()
                        ? "百万份收益"
                        : data.otcIncomeType == OTCIncomeType.INCOME_H.toValue()
                        ? "百份收益" : "万份收益";
                rateText = "7日年化";
            }

            // Computed once here, because the colour for the price and for the non-OTC rate is the
            // same.
            int c = pickOtcColor(data);

            textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_17));
            drawTextCentered(priceText, x, canvas.getHeight() / 2, canvas);
            x += textPaint.measureText(priceText) + paddingH;
            // A non-money OTC fund without real-price support shows a dash instead of its price.
            // The x position still advances by the dash width so the rate label follows it.
            if (stock.isOtcFund() && !stock.isOtcMoneyFund() && !realPriceEnabled) {
                textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_15));
                drawTextCentered(DataFormatter.SYMBOL_DASH, x, canvas.getHeight() / 2, canvas);
                x += textPaint.measureText(DataFormatter.SYMBOL_DASH) + paddingH;
            } else {
                textPaint.setColor(c);
                drawTextCentered(data.newPriceS, x, canvas.getHeight() / 2, canvas);
                x += textPaint.measureText(data.newPriceS) + paddingH;
            }


            textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_17));
            drawTextCentered(rateText, x, canvas.getHeight() / 2, canvas);
            x += textPaint.measureText(rateText) + paddingH;
            // For a money fund, deltaRateS holds the 7-day figure without a sign, so "%" is
            // appended unless it is the dash placeholder. Its colour comes from comparing that
            // text with "0".
            if (stock.isOtcFund()) {
                if (stock.isOtcMoneyFund()) {
                    int color = PriceBoardData.getColorByCompare(data.deltaRateS, "0");
                    textPaint.setColor(color);
                    if(!DataFormatter.SYMBOL_DASH.equals(data.deltaRateS)) {
                        drawTextCentered(data.deltaRateS + "%", x, canvas.getHeight() / 2, canvas);
                    } else {
                        drawTextCentered(data.deltaRateS, x, canvas.getHeight() / 2, canvas);
                    }
                } else {
                    if (realPriceEnabled) {
                        textPaint.setColor(c);
                        drawTextCentered(data.deltaRateS, x, canvas.getHeight() / 2, canvas);
                    } else {
                        textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_15));
                        drawTextCentered(DataFormatter.SYMBOL_DASH, x, canvas.getHeight() / 2, canvas);
                    }
                }
            } else {
                textPaint.setColor(c);
                drawTextCentered(data.deltaRateS, x, canvas.getHeight() / 2, canvas);
            }
        }

        /**
         * Style 0 puts the name on the upper line and the code on the lower line at x 0. Price,
         * rate and change follow on the upper line, starting after the wider of name and code plus
         * 15dp.
         */
        private void drawHeaderTwoLine(Canvas canvas) {
            float padding = ScreenUtils.dpToPx(15);
            // Upper line centre is half of the canvas height minus 11dp padding and 5dp. For
            // example, with a 60dp canvas it lies at 22dp.
            float y = (canvas.getHeight() - paddingV - ScreenUtils.dpToPx(5)) / 2;
            float x = 0;
            textPaint.setTextSize(ScreenUtils.dpToPx(16));
            textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_15));
            String name = ellipsize(stock.getStockName(), 6);
            drawTextCentered(name, x, y, canvas);
            float nWidth = textPaint.measureText(name);


            textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_17_5));
            textPaint.setTextSize(ScreenUtils.dpToPx(11));
            // Lower line centre is the height minus half of the vertical padding minus 3dp. With a
            // 60dp canvas that is 51.5dp.
            drawTextCentered(stock.getCode(), x, canvas.getHeight() - paddingV / 2 - ScreenUtils.dpToPx(3), canvas);
            float cWidth = textPaint.measureText(stock.getCode());
            x += Math.max(nWidth, cWidth) + padding;

            textPaint.setTextSize(ScreenUtils.dpToPx(15));
            // When tingPai is set, only the fixed label "停牌" is drawn where the price would go. It
            // keeps the code's colour, because the price colour is not picked on this path.
            if (data.tingPai) {
                drawTextCentered("停牌", x, y, canvas);
                return;
            }
            textPaint.setColor(pickPriceColor(data));
            drawTextCentered(data.newPriceS, x, y, canvas);
            x += textPaint.measureText(data.newPriceS) + padding;
            drawTextCentered(data.deltaRateS, x, y, canvas);
            x += textPaint.measureText(data.deltaRateS) + padding;
            drawTextCentered(data.deltaPriceS, x, y, canvas);
        }

        /**
         * Style 8 puts name and code on the first line and price and rate on the second line, both
         * second-line items starting from the left edge.
         */
        private void drawCompactHeader(Canvas canvas) {
            float padding = ScreenUtils.dpToPx(15);
            float y = (canvas.getHeight() - padding - ScreenUtils.dpToPx(5)) / 2;
            float y2 = canvas.getHeight() - padding / 2 - ScreenUtils.dpToPx(3);
            float x = 0;
            textPaint.setTextSize(ScreenUtils.dpToPx(16));
            textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_15));
            String name = ellipsize(stock.getStockName(), 6);
            drawTextCentered(name, x, y, canvas);
            // The code is placed 10dp after the name on the same line, so unlike style 0 its
            // position depends on the name width.
            x += textPaint.measureText(name) + ScreenUtils.dpToPx(10);


            textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_17_5));
            textPaint.setTextSize(ScreenUtils.dpToPx(11));
            drawTextCentered(stock.getCode(), x, y, canvas);

            // 第二行从左边开始绘制价格
            textPaint.setTextSize(ScreenUtils.dpToPx(15));
            // Just as in style 0, the "停牌" label replaces the price and rate and keeps the code's
            // colour.
            if (data.tingPai) {
                drawTextCentered("停牌", 0, y2, canvas);
                return;
            }
            int c = pickPriceColor(data);
            textPaint.setColor(c);
            drawTextCentered(data.newPriceS, 0, y2, canvas);
            // The rate starts 25dp after the price text's end. x is reassigned rather than added
            // to, because the price itself starts at 0.
            x = textPaint.measureText(data.newPriceS) + ScreenUtils.dpToPx(25);
            drawTextCentered(data.deltaRateS, x, y2, canvas);
        }

        /**
         * Style 5 stacks the name above the code at the left. To the right of the wider of the
         * two, price, rate and change are drawn as one string centred vertically.
         */
        private void drawWideTitleRow(Canvas canvas) {
            float x = paddingH;
            float fsize2 = ScreenUtils.spToPx(12);
            textPaint.setTextSize(ScreenUtils.spToPx(15));


            textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_12_1));
            String name = ellipsize(stock.getStockName(), 4);
            // The name's centre is raised by the height of the 12sp code line plus 3dp and then
            // shifted down 3dp, so the two lines share the canvas height.
            drawTextCentered(name, x, (canvas.getHeight() - fsize2 - ScreenUtils.dpToPx(3)) / 2 + ScreenUtils.dpToPx(3), canvas);
            float nWidth = textPaint.measureText(name);


            textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_12_1));
            textPaint.setTextSize(fsize2);
            drawTextCentered(stock.getCode(), x, canvas.getHeight() - fsize2 / 2 - ScreenUtils.dpToPx(3), canvas);
            float cWidth = textPaint.measureText(stock.getCode());
            x += Math.max(nWidth, cWidth) + paddingH;

            textPaint.setTextSize(ScreenUtils.spToPx(14));
            textPaint.setColor(pickTextColor(data));
            drawTextCentered(data.newPriceS + "  " + data.deltaRateS + "  " + data.deltaPriceS, x, canvas.getHeight() / 2, canvas);
        }

        /**
         * Style 6 draws name, code and the price string on one line at 16sp, 16sp and 14sp, with
         * wide space runs inside the price string.
         */
        private void drawSpacedTitleRow(Canvas canvas) {
            float x = paddingH;
            textPaint.setTextSize(ScreenUtils.spToPx(16));

            textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_12_1));
            String name = ellipsize(stock.getStockName(), 4);
            drawTextCentered(name, x, (canvas.getHeight()) / 2, canvas);
            float nWidth = textPaint.measureText(name);
            x += textPaint.measureText(name) + paddingH;

            textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_12_1));
            textPaint.setTextSize(ScreenUtils.spToPx(16));
            drawTextCentered(stock.getCode(), x, (canvas.getHeight()) / 2, canvas);
            float cWidth = textPaint.measureText(stock.getCode());
            // x first moved past the name, and it now moves again by the wider of name and code.
            // The price therefore starts after the code plus a padding, as long as the name is at
            // least as wide as the code.
            x += Math.max(nWidth, cWidth) + paddingH;

            textPaint.setTextSize(ScreenUtils.spToPx(14));
            textPaint.setColor(pickTextColor(data));
            drawTextCentered(data.newPriceS + "      " + data.deltaRateS + "      " + data.deltaPriceS, x, canvas.getHeight() / 2, canvas);
        }

        /**
         * Style 7 centres the name and the "price  rate" string as one group. Each part is
         * measured at the size it will be drawn with.
         */
        private void drawCenteredRow(Canvas canvas) {
            float width = canvas.getWidth();
            float contentWidth;

            textPaint.setTextSize(ScreenUtils.spToPx(16));
            String stockName = ellipsize(stock.getStockName(), 4);
            float nameWidth = textPaint.measureText(stockName);
            contentWidth = nameWidth;

            textPaint.setTextSize(ScreenUtils.spToPx(14));
            String stockPrice = data.newPriceS + "  " + data.deltaRateS;
            contentWidth += textPaint.measureText(stockPrice);

            // Example: width 400, name 64, price text 120, padding 8 gives x = (400 − 184 − 8) / 2
            // = 104. The name is drawn at 104 and the price at 176, ending at 296.
            float x = (width - contentWidth - paddingH) / 2;
            textPaint.setTextSize(ScreenUtils.spToPx(16));
            textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_12_1));
            drawTextCentered(stockName, x, canvas.getHeight() / 2, canvas);
            x += nameWidth + paddingH;
            textPaint.setTextSize(ScreenUtils.spToPx(14));
            textPaint.setColor(pickTextColor(data));
            drawTextCentered(stockPrice, x, canvas.getHeight() / 2, canvas);
        }

        /**
         * Style 2 draws only values with no name. A money fund shows the income value and then the
         * 7-day figure, another OTC fund shows price and rate or two dashes, and any other stock
         * shows price, rate and change in one string.
         */
        private void drawOtcPriceRow(Canvas canvas) {
            int c;
            float x = paddingH;

            if (stock.isOtcFund()) {
                if (stock.isOtcMoneyFund()) {
                    textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_14));
                    drawTextCentered(data.newPriceS + "   ", x, canvas.getHeight() / 2, canvas);
                    x += textPaint.measureText(data.newPriceS + "   ");
                    c = PriceBoardData.getColorByCompare(data.deltaRateS, "0");
                    textPaint.setColor(c);
                    if (!DataFormatter.SYMBOL_DASH.equals(data.deltaRateS)) {
                        drawTextCentered(data.deltaRateS + "%", x, canvas.getHeight() / 2, canvas);
                    } else {
                        drawTextCentered(data.deltaRateS, x, canvas.getHeight() / 2, canvas);
                    }
                } else {
                    if (realPriceEnabled) {
                        // Colour here comes from the numeric deltaRate turned into text and
                        // compared with "0". The money-fund branch compares the formatted
                        // deltaRateS instead.
                        c = PriceBoardData.getColorByCompare(data.deltaRate + "", "0");
                        textPaint.setColor(c);
                        drawTextCentered(data.newPriceS + "  " + data.deltaRateS, x, canvas.getHeight() / 2, canvas);
                    } else {
                        textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_17));
                        drawTextCentered(DataFormatter.SYMBOL_DASH + "   " + DataFormatter.SYMBOL_DASH, x, canvas.getHeight() / 2, canvas);
                    }
                }
            } else {
                c = pickPriceColor(data);
                textPaint.setColor(c);
                drawTextCentered(data.newPriceS + "  " + data.deltaRateS + "  " + data.deltaPriceS, x, canvas.getHeight() / 2, canvas);
            }
        }

        /**
         * Style 3 draws the arrow bitmap at the top centre and the price centred below it. The
         * name goes in the left 55% and the rate in the right 45% of the lower row.
         */
        private void drawArrowAndSymbol(Canvas canvas) {
            if (arrowBitmap == null) {
                arrowBitmap = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.drawable.arrow_up_buysell);
            }

            int canvasW = canvas.getWidth();

            float arrowAreaHeight = ScreenUtils.dpToPx(8);
            float x = canvasW * 1.f / 2;
            // The bitmap is scaled into a 12dp by 8dp box centred on the canvas midline. A null
            // source rect uses the whole bitmap.
            RectF r = new RectF(x - ScreenUtils.dpToPx(6), 0, x + ScreenUtils.dpToPx(6), arrowAreaHeight);
            canvas.drawBitmap(arrowBitmap, null, r, null);


            int color = pickPriceColor(data);
            textPaint.setColor(color);
            float textSize = ScreenUtils.spToPx(13);
            textPaint.setTextSize(textSize);
            // Alignment is switched to CENTER here and never reset. Inside this layout every x
            // passed to drawTextCentered is therefore a horizontal centre, not a left edge.
            textPaint.setTextAlign(Paint.Align.CENTER);
            drawTextCentered(data.newPriceS, canvasW / 2, ScreenUtils.dpToPx(19 - 2), canvas);


            textSize = ScreenUtils.spToPx(12);
            textPaint.setTextSize(textSize);
            // Uses the shorter name from IndexStocks when there is one, and falls back to the full
            // stock name when it returns null or empty.
            String name = IndexStocks.getShortName(stock.getStockName());
            if (TextUtils.isEmpty(name)) {
                name = stock.getStockName();
            }
            // The name is shrunk to fit 55% of the width and centred at half of that. The rate
            // below is fitted to 45% and centred at 0.55W + 0.225W.
            float maxWidth = canvas.getWidth() * 0.55f;
            fitTextSize(name, maxWidth, ScreenUtils.spToPx(12));
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));
            drawTextCentered(name, maxWidth / 2, ScreenUtils.dpToPx(34), canvas);

            maxWidth = canvas.getWidth() * 0.45f;
            fitTextSize(data.deltaRateS, maxWidth, ScreenUtils.spToPx(12));
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setColor(color);
            drawTextCentered(data.deltaRateS, maxWidth / 2 + canvas.getWidth() * 0.55f, ScreenUtils.dpToPx(34), canvas);
        }

        // 逐步缩小字号直到文字宽度不超过maxWidth，最小到6
        private void fitTextSize(String text, float maxWidth, float textSize) {
            // Example: starting at 12 with text that first fits at 9, the size is set to 11, 10
            // and 9. If nothing fits, the paint ends at 6, because the loop stops when the next
            // size would be 5.
            textPaint.setTextSize(textSize);
            float current = textPaint.measureText(text);
            while (current > maxWidth) {
                textSize -= 1;
                if (textSize < 6)
                    break;
                textPaint.setTextSize(textSize);
                current = textPaint.measureText(text);
            }
        }

        // 汉字按1、其他字符按0.5计长度，超过6时截取前wordCount个字符加省略号
        private String ellipsize(String s, int wordCount) {
            // Example: a name of 7 CJK characters counts 7, which is over 6, and is longer than a
            // wordCount of 4, so it becomes the first 4 characters plus "...". A 10-character
            // Latin name counts 5 and stays whole. A null name would throw here.
            char[] arr = s.toCharArray();
            double len = 0;
            for (int i = 0; i < arr.length; i++) {
                // Only chars from 0x4E00 up to but not including 0x9EAF count as 1. Every other
                // char, including other CJK ranges and surrogate halves, counts 0.5.
                if (arr[i] >= 0x4e00 && arr[i] < 0x9eaf) {
                    len += 1;
                } else {
                    len += 0.5;
                }
            }
            if (len > 6 && s.length() > wordCount) {
                return s.substring(0, wordCount) + "...";
            }
            return s;
        }

        /**
         * Colour for OTC values. Money funds always use skin colour 14. Other OTC funds compare
         * the deltaPriceS text with "0". Any other stock falls back to pickPriceColor.
         */
        private int pickOtcColor(StockTitleData data) {
            if (stock.isOtcFund()) {
                if (stock.isOtcMoneyFund()) {
                    return SkinColors.getSkinColor(R.color.em_skin_color_14);
                }
                return PriceBoardData.getColorByCompare(data.deltaPriceS, "0");
            }
            return pickPriceColor(data);
        }

        /**
         * Compares scaled newPrice with closePrice. A closePrice of 0 means no reference price, so
         * the neutral colour 17 is used, just as for an unchanged price.
         */
        private int pickPriceColor(StockTitleData data) {
            if (data.closePrice == 0) {
                return SkinColors.getSkinColor(R.color.em_skin_color_17);
            }
            //涨
            if (data.newPrice > data.closePrice) {
                return SkinColors.getSkinColor(R.color.em_skin_color_20);
            }
            //平
            else if (data.newPrice == data.closePrice) {
                return SkinColors.getSkinColor(R.color.em_skin_color_17);
            }
            //跌
            else {
                return SkinColors.getSkinColor(R.color.em_skin_color_19);
            }
        }

        /**
         * Same comparison as pickPriceColor, but it uses the title-bar red and green skin colours,
         * and it uses a fixed resource colour for the no-reference and unchanged cases. Styles 5,
         * 6 and 7 use it.
         */
        private int pickTextColor(StockTitleData data) {
            if (data.closePrice == 0) {
                return getResources().getColor(R.color.stock_minute_text_normal_color);
            }
            //涨
            if (data.newPrice > data.closePrice) {
                return SkinColors.getSkinColor(R.color.title_bar_stock_price_text_red);
            }
            //平
            else if (data.newPrice == data.closePrice) {
                return getResources().getColor(R.color.stock_minute_text_normal_color);
            }
            //跌
            else {
                return SkinColors.getSkinColor(R.color.title_bar_stock_price_text_green);
            }
        }

        // 以y为文字的垂直中心绘制
        private void drawTextCentered(String str, float x, float y, Canvas canvas) {
            // The baseline is y + (bottom − top)/2 − bottom. Example: top −14 and bottom 4 give a
            // baseline of y + 5, so the glyph box spans y − 9 to y + 9 around the requested
            // centre.
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            canvas.drawText(str, x, y + (metrics.bottom - metrics.top) / 2 - metrics.bottom, textPaint);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The chart is named after the fragment class. This runs on every view creation, because
        // chartView itself is created once per fragment.
        chartView.setName(getClass().getName());
        chartView.setDebugable(false);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        chartView.setLayoutParams(lp);
        return chartView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver stays registered from onCreate to onDestroy, not only while the view
        // exists. onReceive therefore checks isActive itself.
        LocalBroadcastUtil.registerReceiver(getContext(), receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastUtil.unregisterReceiver(getContext(), receiver);
    }

    @Override
    protected void onDataReceived(TypedDataMap data) {
        // Push updates apply only in modes 4, 5, 6 and 7. Mode 4 reads the refreshLightStockTitle
        // map and the others read refreshPriceBoard.
        if(data == null){
            return;
        }
        if (displayMode != 5 &&
                displayMode != 6
                && displayMode != 7
                && displayMode != 4) {
            return;
        }

        TypedDataMap robj;
        if (displayMode == 4) {
            robj = data.get(DataKeys.refreshLightStockTitle);
        } else {
            robj = data.get(DataKeys.refreshPriceBoard);
        }
        if (robj == null) {
            return;
        }
        // A missing or false showOrClear removes the overlay at index 2. The main layer underneath
        // stays as it was.
        if (robj.get(DataKeys.showOrClear) == null || !robj.get(DataKeys.showOrClear)) {
            chartView.removeLayer(2);
        } else {
            // Works on a clone, so pushed prices go only to priceLayer and never change the
            // fragment's titleData, its getters or later requests.
            StockTitleData d = titleData.clone();
            //最新价：
            Double latestPrice = robj.get(DataKeys.latestPrice);
            Double preClose = robj.get(DataKeys.prevClose);
            // Both prices are doubles in display units and both are required. Without them, the
            // overlay is left as it was.
            if (latestPrice == null || preClose == null) {
                return;
            }
            // Scales the price to an integer with decLen decimals. 12.5 with decLen 2 gives 1250.
            // The product is rounded to the nearest whole number.
            d.newPrice = Math.round(latestPrice * Math.pow(10, d.decLen));
            d.newPriceS = formatScale(latestPrice, d.decLen);
            // Mode 7 reformats the price from the scaled integer with showDecLen. The other modes
            // keep the text from formatScale at decLen places.
            if (displayMode == 7) {
                d.newPriceS = DataFormatter.formatOuterPrice(d.newPrice, d.decLen, d.showDecLen);
            }
            //成交额：
            Double turnover = robj.get(DataKeys.turnover);
            if (turnover != null) {
                d.chenJE = DataFormatter.formatMoneyOuter(turnover.longValue());
            }

            // With no positive previous close, no change can be computed and the overlay is not
            // drawn. Example: latest 12.5 and close 12.0 give a change of "0.50" and a rate of
            // 0.5/12×100 → "4.17%" when decLen is 2.
            if (preClose > 0) {
                d.closePrice = Math.round(preClose * Math.pow(10, d.decLen));
                Double cha = latestPrice - preClose;
                d.deltaPriceS = formatScale(cha, d.decLen);
                d.deltaRateS = formatScale(cha / preClose * 100, 2) + "%";
                if (priceLayer == null) {
                    priceLayer = new TitleLayer();
                }
                priceLayer.setData(d);
                // The overlay takes the current displayMode as its style on every push, so a mode
                // change is applied on the next push.
                priceLayer.setStyle(displayMode);
                chartView.drawLayer(2, priceLayer);
            }

        }
    }

    /**
     * Polls a text snapshot for a non-money OTC fund over HTTP, with a 60-second timeout. Its tag
     * joins the request tag and the fund code, for example "X_otcfundsnapshot_C".
     */
    private Job loadOtcFundSnapshot(String reqTag) {
        final String code = stock.getRequestCode();
        RequestJobBuilder builder = RequestJobBuilder.of(new OtcFundProtocol.AcquireTimeRequest(101, code), String.format("%s_otcfundsnapshot_%s", reqTag, code))
                .withLoop().timeout(60_000L).bindFragment(this).onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        StringDataResp resp = JsonUtil2.fromJson(job.getDataMap().get(OtcFundProtocol.responseData), StringDataResp.class);
                        if (resp == null) {
                            return;
                        }
                        if (resp.isSuccess()) {
                            String data = resp.getData();
                            if (data == null) {
                                return;
                            }
                            // The data must have exactly four comma-separated parts: price text,
                            // change text, rate and a fourth value that is not read. Any other
                            // count is logged and ignored.
                            String[] arr = data.split(",");
                            if (arr.length != 4) {
                                Logger3.e("StockTitleChartFragment", "Fund real price error:" + data);
                                return;
                            } else {
                                titleData.newPriceS = arr[0];
                                titleData.deltaPriceS = arr[1];
                                // A rate that fails to parse keeps the previous numeric deltaRate,
                                // but deltaRateS still takes the raw text plus "%". Example:
                                // "0.82" gives deltaRate 0.82 and "0.82%".
                                try {
                                    titleData.deltaRate = Float.parseFloat(arr[2]);
                                } catch (Exception e) {
                                }
                                titleData.deltaRateS = arr[2] + "%";
                                refresh();
                            }
                        }
                    }
                });
        // Only mode 2 adds the LOOP life. Other modes build the job with just its loop and timeout
        // settings.
        if (displayMode == 2) {
            builder.addLife(LoopJob.LOOP);
        }
        return builder.build();
    }

    /**
     * Builds a looping depth-quote request for a money fund, bound to the COMM session. Each reply
     * for this fund goes through deliverData and then refresh.
     */
    private Job loadMoneyFundJob(final String req) {
        final TypedDataMap request = new TypedDataMap();
        request.put2(DepthQuoteProtocol.pushType, PushType.REQUEST);
        request.put2(DepthQuoteProtocol.codeField, stock.getStockCodeWithMarket());
        request.put2(DepthQuoteProtocol.fieldIdList,
                new SocketField[]{DepthQuoteProtocol.preClosePrice, DepthQuoteProtocol.priceScale, DepthQuoteProtocol.displayDecimal,
                        DepthQuoteProtocol.lastPrice, DepthQuoteProtocol.otcNrpmType, DepthQuoteProtocol.otcPerNav,
                        DepthQuoteProtocol.yield7D});
        return SocketRequestBuilder.of(new DepthQuoteProtocol(), req).withRequest(request).prepare().bindFragment(this)
                .addLife(MarketSessionLife.COMM).addLife(LoopJob.LOOP)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap data = job.getDataMap();

                        String code = data.get(DepthQuoteProtocol.codeField);
                        // Replies for another code share the request tag, so they are dropped
                        // before they can overwrite titleData.
                        if (!stock.getStockCodeWithMarket().equals(code)) {
                            return;
                        }
                        TypedDataMap robj = data.get(DepthQuoteProtocol.fieldValues);
                        deliverData(robj);
                        refresh();
                    }
                }).build();
    }

    /**
     * Starts a separate looping request for the issue-status field, tagged with "-OTC-IssueStatus"
     * appended. It runs alongside the main OTC loader but is not stored in loadJob.
     */
    private void loadIssueStatus(final String req) {
        TypedDataMap requestMap = new TypedDataMap();
        requestMap.put2(DepthQuoteProtocol.pushType, PushType.REQUEST);
        requestMap.put2(DepthQuoteProtocol.codeField, stock.getStockCodeWithMarket());
        requestMap.put2(DepthQuoteProtocol.fieldIdList, new SocketField[]{DepthQuoteProtocol.otcIssueStatus});
        SocketRequestBuilder.of(new DepthQuoteProtocol(), req + "-OTC-IssueStatus").withRequest(requestMap).prepare().bindFragment(this)
                .addLife(LoopJob.LOOP).onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        try {
                            TypedDataMap data = job.getDataMap();
                            if (stock == null || !stock.getStockCodeWithMarket().equals(data.get(DepthQuoteProtocol.codeField))) {
                                return;
                            }
                            // The AND means a reply can only turn real prices off. The flag stays
                            // true only while the status field equals 3, which is also the default
                            // used when the field is absent.
                            realPriceEnabled = realPriceEnabled && data.get(DepthQuoteProtocol.fieldValues).get(DepthQuoteProtocol.otcIssueStatus, (short) 3) == 3;
                            refresh();
                        } catch (Exception e) {
                            Logger3.logException(e);
                        }
                    }
                }).build().start();
    }

    /**
     * One-off quote request. It carries the base fields from buildFieldList, plus trade status and
     * next and entrust limit prices in modes 5 and 6. It is bound to the COMM session and has no
     * loop life.
     */
    private Job loadStockSnapshot(final String req) {
        TypedDataMap requestMap = new TypedDataMap();
        requestMap.put2(StockQuoteProtocol.codeKey, stock.getStockCodeWithMarket());
        requestMap.put2(StockQuoteProtocol.pushType, PushType.REQUEST);
        ArrayList<SocketField<?, ?>> fields = buildFieldList();
        if (displayMode == 5 || displayMode == 6) {
            // 这两种模式额外请求交易状态和委托涨跌停价
            fields.add(StockQuoteProtocol.tradeStatus);
            fields.add(StockQuoteProtocol.nextUpPrice);
            fields.add(StockQuoteProtocol.nextDownPrice);
            fields.add(StockQuoteProtocol.limitUpper);
            fields.add(StockQuoteProtocol.limitLower);
        }

        // The protocol takes a SocketField array, so the list is copied into an array of exactly
        // its size.
        SocketField[] fs = new SocketField[fields.size()];
        fields.toArray(fs);
        requestMap.put2(StockQuoteProtocol.fieldIdList, fs);

        return SocketRequestBuilder.of(new StockQuoteProtocol(), req).withRequest(requestMap).prepare().bindFragment(this)
                .addLife(MarketSessionLife.COMM)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap requestQuoteReply = job.getDataMap();
                        String code = requestQuoteReply.get(StockQuoteProtocol.codeKey);
                        if (!stock.getStockCodeWithMarket().equals(code)) {
                            return;
                        }
                        applyStockSnapshot(requestQuoteReply);
                        refresh();
                    }
                })
                .onFailure(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        // A failed request still redraws, so the header shows whatever titleData
                        // already holds.
                        refresh();
                    }
                })
                .build();
    }

    /**
     * Base fields every plain stock snapshot needs: previous close and settlement, decimals,
     * status, last price, amount, volume and daily limit prices. applyStockSnapshot reads all of
     * them.
     */
    private ArrayList<SocketField<?, ?>> buildFieldList() {
        ArrayList<SocketField<?, ?>> list = new ArrayList<>();
        list.add(StockQuoteProtocol.prePrice);
        list.add(StockQuoteProtocol.preSettlementPrice);
        list.add(StockQuoteProtocol.decimalNum);
        list.add(StockQuoteProtocol.stockStatus);
        list.add(StockQuoteProtocol.priceLast);
        list.add(StockQuoteProtocol.amount);
        list.add(StockQuoteProtocol.volume);
        list.add(StockQuoteProtocol.limitUpPrice);
        list.add(StockQuoteProtocol.limitDownPrice);
        return list;
    }

    /**
     * Depth-quote request for stocks that report isToWindowsServer. Its session life and looping
     * depend on market, permission and display mode.
     */
    private Job loadRealtimeJob(final String req) {
        TypedDataMap requestMap = new TypedDataMap();
        requestMap.put2(DepthQuoteProtocol.codeField, stock.getStockCodeWithMarket());
        requestMap.put2(DepthQuoteProtocol.pushType, PushType.REQUEST);
        requestMap.put2(DepthQuoteProtocol.fieldIdList, new SocketField[]{DepthQuoteProtocol.preClosePrice,
                DepthQuoteProtocol.lastPrice,
                DepthQuoteProtocol.preSettlementPrice,
                DepthQuoteProtocol.priceScale,
                DepthQuoteProtocol.displayDecimal,
                DepthQuoteProtocol.amount,
                DepthQuoteProtocol.volume,
                DepthQuoteProtocol.tradeStatus});
        // In modes 0 and 8, a GangGu or delay-quote stock without hasHsPermission asks for the
        // DELAY_15 time level. Other modes never set a time level.
        if ((displayMode == 0 || displayMode == 8)
                && (stock.isGangGu() || StockMarketUtil.isDelayQuoteMarket(stock.getStockCodeWithMarket()))) {
            // 没有实时行情权限时请求延时15分钟的数据
            if (!PermissionManager.hasHsPermission()) {
                requestMap.put2(DepthQuoteProtocol.timeLevel, TimeLevel.DELAY_15);
            }
        }

        SocketRequestBuilder socketRequestBuilder = SocketRequestBuilder.of(new DepthQuoteProtocol(), req)
                .withRequest(requestMap).bindFragment(this).prepare().onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap replyMap = job.getDataMap();
                        // The code is read from the echoed request data inside the reply, not from
                        // a field of the reply itself.
                        String code = replyMap.get(SocketRequestKeys.requestData).get(DepthQuoteProtocol.codeField);
                        if (!stock.getStockCodeWithMarket().equals(code)) {
                            return;
                        }
                        applyRealtimeSnapshot(replyMap);
                        refresh();
                    }
                }).onFailure(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        refresh();
                    }
                });
        // GangGu stocks always get the HK life. Only modes other than 0 and 8 without permission
        // also loop. Modes 0 and 8, and permitted users, use the single HK-bound request.
        if (stock.isGangGu()) {
            if (displayMode != 0 && displayMode != 8) {
                if (isGangGuRealtime()) {
                    return socketRequestBuilder.addLife(MarketSessionLife.HK).build();
                } else {
                    return socketRequestBuilder.addLife(MarketSessionLife.HK).addLife(LoopJob.LOOP).build();
                }
            } else {
                return socketRequestBuilder.addLife(MarketSessionLife.HK).build();
            }
        } else {
            // Other stocks loop only on a delay-quote market without permission outside modes 0
            // and 8. Otherwise they take StockDetailUtil's session life when it gives one, or no
            // extra life.
            if (StockMarketUtil.isDelayQuoteMarket(stock.getStockCodeWithMarket()) &&
                    !PermissionManager.hasHsPermission() &&
                    displayMode != 0 && displayMode != 8) {
                return socketRequestBuilder.addLife(LoopJob.LOOP).build();
            }
            if (StockDetailUtil.getSessionLife(stock) != null) {
                return socketRequestBuilder.addLife(StockDetailUtil.getSessionLife(stock)).build();
            }
            return socketRequestBuilder.build();
        }
    }

    /**
     * Fills titleData from a money-fund reply. The price text comes from otcPerNav (0 when absent)
     * rather than lastPrice, and the scaled prices are still stored for colour comparison.
     */
    private void deliverData(TypedDataMap r) {
        // preClosePrice and lastPrice are unboxed to long here, so a reply missing either field
        // would throw.
        long preClosePrice = r.get(DepthQuoteProtocol.preClosePrice), newPrice;
        newPrice = r.get(DepthQuoteProtocol.lastPrice);
        titleData.closePrice = preClosePrice;
        titleData.decLen = r.get(DepthQuoteProtocol.priceScale);
        titleData.showDecLen = r.get(DepthQuoteProtocol.displayDecimal);
        titleData.newPrice = newPrice;
        titleData.newPriceS = DataFormatter.formatOuterPrice(r.get(DepthQuoteProtocol.otcPerNav, 0L), titleData.decLen, titleData.showDecLen, false);
        titleData.deltaRateS = DataFormatter.formatRate(newPrice, preClosePrice);
        Integer yield7D = r.get(DepthQuoteProtocol.yield7D);
        // For a money fund, a present 7-day value replaces the computed rate with that value
        // formatted to 4 decimals and no "%". The drawing code appends the sign itself.
        if (yield7D != null && stock.isOtcMoneyFund()) {
            titleData.deltaRateS = DataFormatter.formatPrice(yield7D, 4);
        }
        // Missing income types default to INCOME_W, which drawOtcFundLine shows with its default
        // income label.
        titleData.otcIncomeType = r.get(DepthQuoteProtocol.otcNrpmType, OTCIncomeType.INCOME_W).toValue();
    }

    /**
     * Fills titleData from a plain quote reply. Prices stay scaled integers with decLen decimals,
     * and the text forms are derived from them.
     */
    private void applyStockSnapshot(TypedDataMap responseQuote) {
        TypedDataMap responseMap = responseQuote.get(StockQuoteProtocol.fieldValues);
        if(responseMap == null) {
            return;
        }
        titleData.decLen = responseMap.get(StockQuoteProtocol.decimalNum);
        // tingPai is true for any status other than NORMAL, not only for one specific status.
        titleData.tingPai = responseMap.get(StockQuoteProtocol.stockStatus) != StockStatus.NORMAL;
        // 昨日收盘价
        long prePrice = responseMap.get(StockQuoteProtocol.prePrice);
        // 昨日结算价
        long prePriceHk = responseMap.get(StockQuoteProtocol.preSettlementPrice);
        // Stocks flagged isUseYesterdaySettle measure change against the previous settlement price
        // instead of the previous close.
        if (stock.isUseYesterdaySettle()) {
            titleData.closePrice = prePriceHk;
        } else {
            titleData.closePrice = prePrice;
        }
        titleData.closePriceS = DataFormatter.formatPrice(titleData.closePrice, titleData.decLen);
        // 最新成交价
        long priceLast = responseMap.get(StockQuoteProtocol.priceLast);
        // A last price of 0 or less is replaced by the reference price. This makes the change 0
        // and the colour neutral instead of showing a −100% move.
        if (priceLast > 0) {
            titleData.newPrice = priceLast;
        } else {
            titleData.newPrice = titleData.closePrice;
        }
        titleData.newPriceS = DataFormatter.formatPrice(titleData.newPrice, titleData.decLen);
        // 涨跌幅
        if (titleData.closePrice > 0) {
            // Change strings are updated only when closePrice is positive. Example: close 1200 and
            // last 1250 with decLen 2 give a change of 50 scaled units and a rate of 50/1200×100 →
            // "4.17%".
            long cha = titleData.newPrice - titleData.closePrice;
            titleData.deltaPriceS = DataFormatter.formatWithDecimal(cha, titleData.decLen, titleData.decLen);
            titleData.deltaRateS = formatScale(cha * 1D / titleData.closePrice * 100, 2) + "%";
        }
        // 成交额
        Long amount = responseMap.get(StockQuoteProtocol.amount);
        // amount is taken boxed and passed straight on, so a missing amount reaches
        // formatMoneyOuter as null.
        titleData.chenJE = DataFormatter.formatMoneyOuter(amount);
        // 成交量
        long volume = responseMap.get(StockQuoteProtocol.volume);
        // Volume is converted to lots with the hand unit for this code and stock type before
        // formatting.
        titleData.chenJL = DataFormatter.formatVolume2Hand(volume, StockMarketUtil.getHandUnit(stock.getStockCodeWithMarket(), stock.getStockType()),
                DataFormatter.FormatType.FORMAT_VOLUMN);
        // Limit prices of null or 0 leave the previous text in place, so a stale limit can remain
        // after a reply without limits.
        if (responseMap.get(StockQuoteProtocol.limitUpPrice) != null && responseMap.get(StockQuoteProtocol.limitUpPrice) != 0) {
            titleData.limitUpS = DataFormatter.formatWithDecimal(responseMap.get(StockQuoteProtocol.limitUpPrice), titleData.decLen, titleData.decLen);
        }
        if (responseMap.get(StockQuoteProtocol.limitDownPrice) != null && responseMap.get(StockQuoteProtocol.limitDownPrice) != 0) {
            titleData.limitDownS = DataFormatter.formatWithDecimal(responseMap.get(StockQuoteProtocol.limitDownPrice), titleData.decLen, titleData.decLen);
        }

        // The extra fields are read only in the modes that requested them, and only these modes
        // publish the refreshed data to other charts.
        if (displayMode == 5 || displayMode == 6) {
            // tradeStatus defaults to 0 when absent, which matches the value getTradeStatus
            // returns before any data exists.
            titleData.cTradeStatus = responseMap.get(StockQuoteProtocol.tradeStatus, (short) 0);
            if (responseMap.get(StockQuoteProtocol.nextUpPrice) != null && responseMap.get(StockQuoteProtocol.nextUpPrice) != 0) {
                titleData.nextUpPrice = DataFormatter.formatWithDecimal(responseMap.get(StockQuoteProtocol.nextUpPrice), titleData.decLen, titleData.decLen);
            }
            if (responseMap.get(StockQuoteProtocol.nextDownPrice) != null && responseMap.get(StockQuoteProtocol.nextDownPrice) != 0) {
                titleData.nextDownPrice = DataFormatter.formatWithDecimal(responseMap.get(StockQuoteProtocol.nextDownPrice), titleData.decLen, titleData.decLen);
            }
            if(responseMap.get(StockQuoteProtocol.limitUpper) != null){
                titleData.entrustLimitUpper = DataFormatter.formatWithDecimal(responseMap.get(StockQuoteProtocol.limitUpper), titleData.decLen, titleData.decLen);
            }
            if(responseMap.get(StockQuoteProtocol.limitLower) != null){
                titleData.entrustLimitLower = DataFormatter.formatWithDecimal(responseMap.get(StockQuoteProtocol.limitLower), titleData.decLen, titleData.decLen);
            }
            publishData(titleData);
        }
    }

    /**
     * Wraps the data twice: the inner map holds it under stockTitleDataKey, and the outer map
     * carries that inner map under onRefreshedKey for dispatchData.
     */
    private void publishData(StockTitleData data) {
        TypedDataMap broadcast = new TypedDataMap();
        broadcast.put2(stockTitleDataKey, data);
        TypedDataMap dispatch = new TypedDataMap();
        dispatch.put2(onRefreshedKey, broadcast);
        dispatchData(dispatch);
    }

    /**
     * Fills titleData from a depth-quote reply, the same way as applyStockSnapshot, but it formats
     * with showDecLen and sets tingPai only for TradeStatus.HALT.
     */
    private void applyRealtimeSnapshot(TypedDataMap rsp) {
        TypedDataMap robj = rsp.get(DepthQuoteProtocol.fieldValues);
        // Both decimal fields are unboxed to short, so each must be present in the reply.
        short decLen = robj.get(DepthQuoteProtocol.priceScale), showDecLen = robj.get(DepthQuoteProtocol.displayDecimal);
        titleData.decLen = decLen;
        titleData.showDecLen = showDecLen;

        long preClosePrice = robj.get(DepthQuoteProtocol.preClosePrice);
        long preSettlementPrice = robj.get(DepthQuoteProtocol.preSettlementPrice);
        if (stock.isUseYesterdaySettle()) {
            titleData.closePrice = preSettlementPrice;
        } else {
            titleData.closePrice = preClosePrice;
        }
        titleData.closePriceS = DataFormatter.formatWithDecimal(titleData.closePrice, decLen, showDecLen);
        TradeStatus tradeStatus = robj.get(DepthQuoteProtocol.tradeStatus);
        titleData.tingPai = tradeStatus == TradeStatus.HALT;

        long newprice = robj.get(DepthQuoteProtocol.lastPrice);
        // A non-positive last price falls back to the reference price, just as in
        // applyStockSnapshot.
        if (newprice > 0) {
            titleData.newPrice = newprice;
        } else {
            titleData.newPrice = titleData.closePrice;
        }

        titleData.newPriceS = DataFormatter.formatWithDecimal(titleData.newPrice, decLen, showDecLen);
        if (titleData.closePrice > 0) {
            long cha = titleData.newPrice - titleData.closePrice;
            titleData.deltaPriceS = DataFormatter.formatWithDecimal(cha, decLen, showDecLen);
            titleData.deltaRateS = formatScale(cha * 1D / titleData.closePrice * 100, 2) + "%";
        }

        long number = robj.get(DepthQuoteProtocol.amount);
        titleData.chenJE = DataFormatter.formatMoneyOuter(number);

        number = robj.get(DepthQuoteProtocol.volume);
        // Volume is formatted as received, with no lot conversion unlike applyStockSnapshot.
        titleData.chenJL = DataFormatter.formatVolumn(number);
    }

    public static String formatScale(double value, int scale) {
        // BigDecimal.valueOf(double) uses the double's shortest decimal text, so HALF_UP works on
        // that value. 1.005 gives "1.01" at scale 2, while 2.5 at scale 0 gives "3".
        BigDecimal bd = BigDecimal.valueOf(value);
        bd = bd.setScale(scale, BigDecimal.ROUND_HALF_UP);
        return bd.toString();
    }

    @Override
    protected void onReset() {
        // Clears both layers from the view, then recreates titleData and the main layer with the
        // current displayMode as its style. priceLayer is kept and reused.
        chartView.removeAllLayer();
        titleData = new StockTitleData();
        layer = new TitleLayer();
        layer.setData(titleData);
        layer.setStyle(displayMode);
        // Cancelling the old loader stops replies for the previous stock from writing into the new
        // titleData. loadData starts a new job when the fragment is next activated.
        if (loadJob != null)
            loadJob.cancel();
    }

    @Override
    protected void onBindStock(Stock s) {
        this.stock = s;
        // The suffix read at bind time is the value isMustReset later compares against.
        reqSuffix = getParameter("REQS_TAG_SUFFIX", "");
        // Real prices start enabled only for supported codes. For OTC funds, loadIssueStatus may
        // clear the flag later.
        realPriceEnabled = stock != null
                && StockDetailUtil.isRealPriceSupported(stock.getStockCodeWithMarket(), stock.getStockType());
        refresh();
    }

    @Override
    protected boolean isMustReset() {
        String originReqSuffix = getParameter("REQS_TAG_SUFFIX", "");
        // A change to REQS_TAG_SUFFIX since the last bind forces a reset, so new request tags are
        // used.
        if (!originReqSuffix.equals(reqSuffix)) {
            return true;
        }
        return super.isMustReset();
    }

    @Override
    protected void onActivate() {
        // Redraws existing data at once, then starts the loaders only when a stock is bound,
        // because every loader dereferences stock.
        refresh();
        if (stock != null) {
            loadData();
        }
    }

    private void loadData() {
        // Request tags: modes 3, 4, 2 and 1 use fixed tags, and every other mode appends the stock
        // code. reqSuffix is then added.
        String reqS = displayMode == 3
                ? "StockTitleChartFragmentDOCK"
                : (displayMode == 4
                ? "StockTitleChartFragmentPOPU"
                : (displayMode == 2 ? "StockTitleChartFragmentCOMP"
                : (displayMode == 1 ? "StockTitleChartFragmentRMAK" : ("StockTitleChartFragment" + stock.getStockCodeWithMarket()))));
        reqS += reqSuffix;
        // OTC funds run the issue-status check plus either the money-fund or the snapshot loader.
        // Other stocks use the depth-quote loader if isToWindowsServer, or the plain quote loader.
        if (stock.isOtcFund()) {
            loadIssueStatus(reqS);
            if (stock.isOtcMoneyFund()) {
                loadJob = loadMoneyFundJob(reqS);
            } else {
                loadJob = loadOtcFundSnapshot(reqS);
            }
        } else if (stock.isToWindowsServer()) {
            loadJob = loadRealtimeJob(reqS);
        } else {
            loadJob = loadStockSnapshot(reqS);
        }
        if (loadJob != null)
            loadJob.start();
    }

    @Override
    public void refresh() {
        if (layer != null && titleData != null) {
            // setData clones, so the layer gets a snapshot of titleData taken at this moment.
            layer.setData(titleData);
            chartView.drawLayer(layer);
            // Modes 5 and 6 also send volume and turnover text to the price board on every
            // refresh, even when those strings are still unset.
            if (displayMode == 5 || displayMode == 6) {
                TypedDataMap tradeMap = new TypedDataMap();
                tradeMap.put2(DataKeys.volumeText, titleData.chenJL);
                tradeMap.put2(DataKeys.turnoverText, titleData.chenJE);
                TypedDataMap map = new TypedDataMap();
                map.put2(DataKeys.broadcastPriceBoard, tradeMap);
                dispatchData(map);
            }
        }
    }

    public void setShowArrow(boolean showArrow) {
        // Repeating the current value does nothing. Since showArrow starts true, the first call
        // with true returns here without decoding anything.
        if (showArrow == this.showArrow) {
            return;
        }

        // Outside mode 3 nothing happens, and the stored flag is not updated either.
        if (displayMode == 3) {
            if (showArrow) {
                arrowBitmap = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.drawable.arrow_up_buysell);
            } else {
                arrowBitmap = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.drawable.arrow_down_buysell);
            }
            refresh();
            // The flag is stored after the redraw. The redraw itself reads only the bitmap, which
            // is already replaced.
            this.showArrow = showArrow;
        }
    }

    /**
     * Changes which loader fields, tags and push handling apply. The main layer's style changes
     * only on the next onReset.
     */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
        // Mode 3 asks for the up arrow, which only takes effect if the arrow was last set to down.
        if (this.displayMode == 3) {
            this.setShowArrow(true);
        }
        if (layer != null) {
            refresh();
        }
    }

    /**
     * Replaces the working data without redrawing. The next refresh or reply handler uses it.
     */
    public void setTitleData(StockTitleData titleData) {
        this.titleData = titleData;
    }

    /**
     * Each getter returns the dash placeholder only when there is no titleData. Otherwise it
     * returns the field as it stands, which may not yet be set.
     */
    public String getNewPriceS() {
        if (titleData != null) {
            return titleData.newPriceS;
        }
        return DataFormatter.SYMBOL_DASH;
    }

    public String getLimitUpS() {
        if (titleData != null) {
            return titleData.limitUpS;
        }
        return DataFormatter.SYMBOL_DASH;
    }

    public String getLimitDownS() {
        if (titleData != null) {
            return titleData.limitDownS;
        }
        return DataFormatter.SYMBOL_DASH;
    }

    public String getClosePriceS() {
        if (titleData != null) {
            return titleData.closePriceS;
        }
        return DataFormatter.SYMBOL_DASH;
    }

    public String getNextUpPrice() {
        if (titleData != null) {
            return titleData.nextUpPrice;
        }
        return DataFormatter.SYMBOL_DASH;
    }

    public String getNextDownPrice() {
        if (titleData != null) {
            return titleData.nextDownPrice;
        }
        return DataFormatter.SYMBOL_DASH;
    }
    public String getEntrustLimitUpper(){
        if (titleData != null) {
            return titleData.entrustLimitUpper;
        }
        return DataFormatter.SYMBOL_DASH;
    }

    public String getEntrustLimitLower(){
        if (titleData != null) {
            return titleData.entrustLimitLower;
        }
        return DataFormatter.SYMBOL_DASH;
    }

    /**
     * True only for GangGu stocks when hasHsPermission holds. loadRealtimeJob uses it to skip
     * looping.
     */
    private boolean isGangGuRealtime() {
        return stock.isGangGu() && PermissionManager.hasHsPermission();
    }

    /**
     * Returns 0 until titleData exists. The field is filled only by applyStockSnapshot in modes 5
     * and 6.
     */
    public int getTradeStatus() {
        if (titleData != null) {
            return titleData.cTradeStatus;
        }
        return 0;
    }
}

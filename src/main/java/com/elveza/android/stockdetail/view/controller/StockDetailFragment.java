/*
 * Base class for stock-detail controllers. It holds the current stock, the latest header price
 * data and the AH comparison data, and it builds the network requests for A/B and A/H comparisons
 * and exchange rates. A premium is computed and pushed to the StockGroupView only when both the
 * isApriceBack and isHpriceBack flags are set and both price objects exist. refreshPriceBar and
 * refreshAHPriceData may arrive in either order, and whichever comes second triggers the
 * calculation. Full-screen header updates pass through a Handler and then go to a
 * HorizontalStockActivity. Subclasses supply view switching, touch handling, stock switching and
 * automatic requests.
 */
package com.elveza.android.stockdetail.view.controller;

import common.price.ChangeColors;
import common.price.PriceFormatter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.elveza.android.activity.HorizontalStockActivity;
import com.elveza.android.berlin.Stock;
import com.elveza.android.controller.StockControllerBase;
import com.elveza.android.network.http.BinaryReader;
import com.elveza.android.network.http.CompositeRequest;
import com.elveza.android.network.http.HttpRequest;
import com.elveza.android.network.http.HttpResponse2;
import com.elveza.android.network.http.NetTask;
import com.elveza.android.network.bean.StockGroupPriceData;
import com.elveza.android.network.req.ABRequests;
import com.elveza.android.network.req.PushRequests;
import com.elveza.android.network.req.QuoteRequests;
import com.elveza.android.network.req.common.RequestFactory;
import com.elveza.android.network.resp.WudangResponse;
import com.elveza.android.stockdetail.view.StockGroupView;
import com.elveza.android.stockdetail.view.StockGroupViewFull;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.LoggerFactory;
import com.elveza.android.util.stock.code.StockCodeResolver;

import java.util.Vector;

/**
 * 个股详情
 */
@SuppressWarnings("squid:MaximumInheritanceDepth")
public abstract class StockDetailFragment extends StockControllerBase {
    private static final String TAG = "StockDetailFragment";
    private static final Logger2 log4j = LoggerFactory.getLogger(StockDetailFragment.class.getSimpleName());
    protected Stock stock;
    protected Context mContext;
    /**
     * Each constructor sets exactly one of these two views and leaves the other null, which is why
     * refreshPriceBar null-checks stockGroupView.
     */
    protected StockGroupView stockGroupView = null;
    protected StockGroupViewFull stockGroupViewFull = null;
    //保存价格信息
    protected StockGroupPriceData priceData = null;
    /**
     * AH 股票 价格头部信息
     */
    protected StockGroupPriceData ahPriceData = null;

    /**
     * These hooks have empty default bodies, and getWudangData returns null, unless a subclass
     * overrides them.
     */
    protected void setClosePrice(int closePrice) {

    }

    protected void setDecLen(int decLen) {

    }

    protected WudangResponse getWudangData() {
        return null;
    }

    protected void setUpDownPrice(int upPrice, int downPrice) {

    }

    protected void setGuben(double guben) {

    }

    /**
     * Both flags must be true before any AH premium is calculated. clearCurrentViewData resets
     * them when the stock changes.
     */
    protected boolean isApriceBack = false;
    protected boolean isHpriceBack = false;
    /**
     * Plain value with a getter and setter. Nothing in this class reads it.
     */
    private int state = 0;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public StockDetailFragment(StockGroupView stockGroupView, Context context) {
        super(context);
        this.mContext = context;
        this.stockGroupView = stockGroupView;
    }

    public StockDetailFragment(StockGroupViewFull stockGroupViewFull, Context context) {
        super(context);
        this.mContext = context;
        this.stockGroupViewFull = stockGroupViewFull;
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public abstract void onSwitchView(int viewID, Bundle bundle);

    public abstract void setViewData(Bundle bundle);

    public abstract Bundle getViewData();

    public abstract void setPriceBarDat(StockGroupPriceData stockGroupPriceData);

    public abstract View getCurrentView();

    /**
     * 是否有添加有动态线条显示
     *
     * @return
     */
    public abstract boolean isLineShow();

    public abstract void handleTouchEvent(MotionEvent event);

    /**
     * 更换股票调用的方法
     *
     * @param stock
     * @param changdi 是否切换了场地
     */
    public abstract void switchStock(Stock stock, boolean changdi);

    /**
     * 自动请求的数据
     */
    public abstract void autoSend();

    /**
     * Defaults to no push support. Subclasses can override this.
     */
    boolean hasSupportPush() {
        return false;
    }

    /**
     * 由windows AH 报价列表 启动的AH报价的请求
     */
    public void autoSendWindowsAHReq() {

    }

    /**
     * 当切换股票的时候，清除当前页面的数据缓存
     */
    public void clearCurrentViewData() {
        isApriceBack = false;
        isHpriceBack = false;
    }

    /**
     * 刷新行情头部数据
     *
     * @param stockGroupPriceData
     */
    public void refreshPriceBar(StockGroupPriceData stockGroupPriceData) {
        // Stored before the AH check so that calAHPriceData uses this newest H price.
        priceData = stockGroupPriceData;
        if (stockGroupView != null) {
            stockGroupView.refreshPriceBar(stockGroupPriceData);
        }
        // If any condition fails, only the normal price bar is refreshed. The AH row updates only
        // when calAHPriceData reports usable A and exchange prices.
        if (isApriceBack && isHpriceBack && stockGroupView != null && ahPriceData != null && priceData != null) {
            if (calAHPriceData()) {
                stockGroupView.refreshAH(ahPriceData);
            }
        }
    }

    /**
     * 返回外网AH 数据，刷新头部
     *
     * @param ahPriceData
     */
    public void refreshAHPriceData(StockGroupPriceData ahPriceData) {
        this.ahPriceData = ahPriceData;
        // Mirrors refreshPriceBar, so the premium appears no matter which of the two data sets
        // arrives last.
        if (isApriceBack && isHpriceBack && stockGroupView != null && this.ahPriceData != null && priceData != null) {
            if (calAHPriceData()) {
                stockGroupView.refreshAH(this.ahPriceData);
            }
        }
    }

    public void refreshPriceBarFull(StockGroupPriceData stockGroupPriceData) {

    }

    /**
     * A no-argument Handler binds to the looper of the thread that creates the fragment. Updates
     * posted through refreshPriceBarFull2 therefore run on that thread.
     */
    private Handler refreshHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            refreshPriceBarFullInHandler((StockGroupPriceData) msg.obj);
        }
    };

    /**
     * Safe to call from any thread. The data object travels in msg.obj and is cast back in
     * handleMessage.
     */
    public final void refreshPriceBarFull2(StockGroupPriceData stockGroupPriceData) {
        Message msg = new Message();
        msg.obj = stockGroupPriceData;
        refreshHandler.sendMessage(msg);
    }

    public void refreshPriceBarFullInHandler(StockGroupPriceData stockGroupPriceData) {
        // mContext must be a HorizontalStockActivity, or the cast throws. Both branches send 11
        // values with matching colours, and the last five slots use -1 as their colour.
        if (stock.isStockOptions()) {
            int[] colors = {
                    stockGroupPriceData.getNewPriceColor(),
                    stockGroupPriceData.getNewPriceColor(),
                    stockGroupPriceData.getNewPriceColor(),
                    stockGroupPriceData.getHighPriceColor(),
                    stockGroupPriceData.getLowPriceColor(),
                    stockGroupPriceData.getOpenPriceColor(), -1, -1, -1, -1, -1};

            String[] data = new String[]{
                    stockGroupPriceData.getStrNewPrice(),
                    stockGroupPriceData.getStrDeltaRate(),
                    stockGroupPriceData.getStrDeltaPrice(),
                    stockGroupPriceData.getStrHighPrice(),
                    stockGroupPriceData.getStrLowPrice(),
                    stockGroupPriceData.getStrOpenPrice(),
                    stockGroupPriceData.getStrYesterdayClosePrice(),
                    stockGroupPriceData.getStrAmount(),
                    stockGroupPriceData.getChenjiaoE(),
                    stockGroupPriceData.getInValue(),
                    stockGroupPriceData.getRemainDays()
            };

            ((HorizontalStockActivity) mContext).updatePriceBar(colors, data);
        } else {
            // US stocks show the previous close in slot 6 and the 52-week high and low in slots 9
            // and 10. Other stocks show getStrChangeRate there, plus the getZongshizhi and
            // getLiutongshizhi values.
            String prevClose = stock.isUSA() ? stockGroupPriceData.getStrYesterdayClosePrice() : stockGroupPriceData.getStrChangeRate();
            String amount = stockGroupPriceData.getStrAmount();
            String deltaRate = stockGroupPriceData.getStrDeltaRate();
            String deltaPrice = stockGroupPriceData.getStrDeltaPrice();
            String chenjiaoE = stockGroupPriceData.getChenjiaoE();
            String dong = stock.isUSA() ? stockGroupPriceData.getHigh52() : stockGroupPriceData.getZongshizhi();
            String jing = stock.isUSA() ? stockGroupPriceData.getLow52() : stockGroupPriceData.getLiutongshizhi();

            int[] colors = {
                    stockGroupPriceData.getNewPriceColor(),
                    stockGroupPriceData.getNewPriceColor(),
                    stockGroupPriceData.getNewPriceColor(),
                    stockGroupPriceData.getHighPriceColor(),
                    stockGroupPriceData.getLowPriceColor(),
                    stockGroupPriceData.getOpenPriceColor(), -1, -1, -1, -1, -1};

            String[] data = new String[]{
                    stockGroupPriceData.getStrNewPrice(),
                    deltaRate,
                    deltaPrice,
                    stockGroupPriceData.getStrHighPrice(),
                    stockGroupPriceData.getStrLowPrice(),
                    stockGroupPriceData.getStrOpenPrice(),
                    prevClose,
                    amount,
                    chenjiaoE,
                    dong,
                    jing
            };
            ((HorizontalStockActivity) mContext).updatePriceBar(colors, data);
        }

    }

    /**
     * 获取计算AH对应的 外汇请求
     *
     * @return
     */
    public HttpRequest getOuterRequestABH() {
        // Chooses by compare type: 1 builds the A/B exchange-rate request, 2 builds the A/H
        // request, 3 reuses the A/H request, and any other value yields null.
        int relation = StockCodeResolver.getCompareType(stock.getStockNum());
        if (relation == 2) {
            return geOuterRequestOnlyAH();
        }
        else if (relation == 1) {
            return getOuterRequestOnlyAB();
        }
        else if(relation == 3){
            return getOuterRequestBothABH();
        }
        else {
            return null;
        }
    }

    /**
     * 获取计算AH对应的 外汇请求
     *
     * @return
     */
    private HttpRequest getOuterRequestBothABH() {
        // The combined case sends only the A/H request.
        return geOuterRequestOnlyAH();
    }

    /**
     * 获取计算AB对应的 外汇请求
     *
     * @return
     */
    private HttpRequest getOuterRequestOnlyAB() {
        NetTask qr = null;
        // The same four field IDs are requested in every exchange-rate request in this class.
        int[] fields = new int[]{0x0C, 0x08, 0x23, 0x24};
        qr = RequestFactory.create("CNYRATE|USDCNYC", fields);
        // The default pair is used unless the code starts with SZ, in which case that request
        // replaces it.
        if (stock.getStockNum().startsWith("SZ")) {
            qr = RequestFactory.create("CNYFOREX|HKDCNYI", fields);
        }

        // Exchange-rate and outer requests here use request type 2, while quote requests use type
        // 1.
        qr.setRequestType((byte) 2);
        NetTask[] crnets = new NetTask[]{qr};
        return new CompositeRequest(crnets, 0, true);
    }

    /**
     * 获取计算AH对应的 外汇请求
     *
     * @return
     */
    private HttpRequest geOuterRequestOnlyAH() {
        // The counterpart quote goes first and the exchange-rate request second in the composite.
        String comStockNum = StockCodeResolver.getHShareCodeOfA(stock.getStockNum());
        NetTask qr = null;
        NetTask qr2 = null;
        int[] fields = new int[]{0x0C, 0x08, 0x23, 0x24};

        qr = RequestFactory.create(comStockNum, fields);
        qr2 = RequestFactory.create("CNYFOREX|HKDCNYI", fields);

        qr.setRequestType((byte) 2);
        qr2.setRequestType((byte) 2);
        NetTask[] nets = new NetTask[2];

        nets[0] = qr;
        nets[1] = qr2;
        return new CompositeRequest(nets, 0, true);
    }

    /**
     * 获取A股或者B股单个股票的请求信息
     *
     * @return
     */
    public NetTask getRequestAB() {
        // Returns null for stocks sent to the Windows server, stocks with a non-zero market type,
        // and stocks whose compare type is not 1.
        if (stock.isToWindowsServer() || stock.getMarketType() != 0) {
            return null;
        }
        if (StockCodeResolver.getCompareType(stock.getStockNum()) != 1) {
            return null;
        }
        // compareCode stays empty for a stock that is neither an A nor a B share, and that case
        // returns null.
        String compareCode = "";
        NetTask qr2 = null;
        if (stock.isAShare()) {
            compareCode = StockCodeResolver.getBShareCodeOfA(stock.getStockNum());
        } else if (stock.isBShare()) {
            compareCode = StockCodeResolver.getAShareCodeOfB(stock.getStockNum());
        }
        if (compareCode.equals("")) {
            return null;
        }
        Vector<String> stocklist = new Vector<>();
        stocklist.add(compareCode);
        // screenID and mode are inherited from the controller base.
        qr2 = ABRequests.create(screenID, stocklist, mode);
        qr2.setRequestType((byte) 1);
        return qr2;
    }

    /**
     * 获取A股或者B股单个股票的请求信息
     *
     * @return
     */
    public NetTask getRequestAB5028() {
        // Unlike getRequestAB, this method skips the compare-type check and always quotes the
        // stock itself. For an A share with a B counterpart the list holds 2 codes, and without a
        // counterpart it holds 1. The list size is passed as the count.
        if (stock.isToWindowsServer() || stock.getMarketType() != 0) {
            return null;
        }
        String compareCode = "";
        NetTask qr = null;
        int[] fields = {1, 209, 210, 3, 16};
        if (stock.isAShare()) {
            compareCode = StockCodeResolver.getBShareCodeOfA(stock.getStockNum());
        }
        else if (stock.isBShare()) {
            compareCode = StockCodeResolver.getAShareCodeOfB(stock.getStockNum());
        }
        Vector<String> stockLists = new Vector<>();

        stockLists.add(stock.getStockNum());
        if (!compareCode.equals("")) {
            stockLists.add(compareCode);
        }

        qr = QuoteRequests.create(0, 0, 0, 0, stockLists.size(), 0, fields, stockLists);

        qr.setRequestType((byte) 1);

        return qr;
    }

    /**
     * 返回港股对应A股的请求对象
     *
     * @return
     */
    public HttpRequest getARequestForH() {
        // Only Hong Kong stocks (isGangGu) that have an A-share counterpart get a request.
        // Otherwise the result is null.
        if (!stock.isGangGu()) {
            return null;
        }
        String compareCode = StockCodeResolver.getAShareCodeOfH(stock.getStockNum());
        if ("".equals(compareCode)) {
            return null;
        }
        NetTask qr2 = null;
        int[] fields = {3, 16};
        Vector<String> stocklist = new Vector<>();
        stocklist.add(compareCode);
        // Asks for one stock with two fields.
        qr2 = QuoteRequests.create(0, 0, 0, 0, 1, 0, fields, stocklist);
        qr2.setRequestType((byte) 1);
        NetTask[] nets = new NetTask[1];
        nets[0] = qr2;
        return new CompositeRequest(nets, 0, true);
    }

    /**
     * 返回港股对应A股的推送请求对象
     *
     * @return
     */
    public HttpRequest getPushRequestAForH(byte compareType) {
        // Builds the push counterpart of getARequestForH. compareType is passed through to the
        // push request.
        if (!stock.isGangGu()) {
            return null;
        }
        String compareCode = StockCodeResolver.getAShareCodeOfH(stock.getStockNum());
        if (!"".equals(compareCode)) {
            NetTask qr2 = PushRequests.create(screenID, compareType, compareCode);
            NetTask[] nets = new NetTask[1];
            nets[0] = qr2;
            return new CompositeRequest(nets, 0, true, true, (byte) 5);
        }
        return null;
    }

    /**
     * 返回外汇汇率对象
     *
     * @return
     */
    public NetTask getExStructRequest() {
        //如果为空
        if ("".equals(StockCodeResolver.getAShareCodeOfH(stock.getStockNum()))) {
            return null;
        }
        NetTask qr = null;
        qr = RequestFactory.create("CNYFOREX|HKDCNYI", new int[]{0x0C, 0x08, 0x23, 0x24});
        qr.setRequestType((byte) 2);
        return qr;
    }

    /**
     * 获取5028 A 股价格信息
     *
     * @param r
     */
    public StockGroupPriceData get5028AHPriceData(HttpResponse2 r) {
        // Returns null for non-Hong Kong stocks, for stocks without an A counterpart, and when the
        // response lacks block 0x13A4.
        if (!stock.isGangGu()) {
            return null;
        }
        if ("".equals(StockCodeResolver.getAShareCodeOfH(stock.getStockNum()))) {
            return null;
        }

        StockGroupPriceData hpriceData = null;
        byte[] bData = r.getData(0x13A4);
        if (bData == null) {
            return null;
        }
        hpriceData = new StockGroupPriceData();
        BinaryReader br = new BinaryReader(bData);
        // Block layout: one skipped byte, a flag byte and a count byte. Then come count index
        // entries, each one byte when the flag is 0 and a short otherwise. After two skipped
        // shorts come the decimals byte, the current price int and the previous-close int. Only
        // the first record's prices are read.
        br.readByte();
        int flag = br.readByte();
        int itemCount = br.readByte(); // 个数
        int[] stockIndexs = new int[itemCount];
        for (int i = 0; i < itemCount; i++) {
            stockIndexs[i] = flag == 0 ? br.readByte() : br.readShort();
        }
        br.readShort();
        br.readShort();
        int decValue = br.readByte();
        int nowPrice = br.readInt();
        int preClosePrice = br.readInt();
        hpriceData.setAhPrice(PriceFormatter.formatPrice(nowPrice, decValue));
        hpriceData.setAhClosPrice(PriceFormatter.formatPrice(preClosePrice, decValue));
        // The change rate and colour both compare the current price with the previous close.
        hpriceData.setAhDeltaRate(PriceFormatter.formatDeltaRate(nowPrice, preClosePrice));
        hpriceData.setAhPriceColor(PriceFormatter.getPriceColor(nowPrice, preClosePrice));
        hpriceData.setAhTitle("A股报价");
        hpriceData.setAhTitle2("溢价(H/A)");
        return hpriceData;
    }

    /**
     * 计算价格数据
     *
     * @return
     */
    boolean calAHPriceData() {
        // Needs priceData and ahPriceData to be non-null, which both callers check first. H prices
        // and exchange rates come from priceData, and A prices come from ahPriceData.
        String hClosePriceStr = priceData.getStrYesterdayClosePrice();
        log4j.debug("hClosePrice===>>" + hClosePriceStr);

        log4j.debug("ExClosePrice===>>" + priceData.getExClosePrice());

        String exNowPriceStr = priceData.getExPrice();
        log4j.debug("exNowPrice===>>" + exNowPriceStr);

        double hNowPrice = ChangeColors.parseDouble(priceData.getStrNewPrice());
        double hClosePrice = ChangeColors.parseDouble(hClosePriceStr);

        double aNowPrice = ChangeColors.parseDouble(ahPriceData.getAhPrice());
        double aClosePrice = ChangeColors.parseDouble(ahPriceData.getAhClosPrice());

        double exNowPrice = ChangeColors.parseDouble(priceData.getExPrice());
        double exClosePrice = ChangeColors.parseDouble(priceData.getExClosePrice());
        String yijiaStr = ChangeColors.calcPremium(aNowPrice, aClosePrice, hNowPrice, hClosePrice, exNowPrice, exClosePrice);
        // The premium text and colour are written before the validity checks, so ahPriceData holds
        // them even when this method returns false.
        ahPriceData.setAhYijia(yijiaStr);
        ahPriceData.setAhYijiaColor(ChangeColors.getColor(yijiaStr));
        // Returns false, and the caller skips refreshAH, when both A prices parse to 0 or both
        // exchange rates parse to 0. For example, an A price of 0 with a close of 0 gives false.
        if (aNowPrice == 0 && aClosePrice == 0) {
            return false;
        }
        if (exNowPrice == 0 && exClosePrice == 0) {
            return false;
        }
        return true;
    }

}

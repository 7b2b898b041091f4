package com.elveza.android.stockdetail.fragment.chart;
import android.view.View;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.StockStatus;
import com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields;
import com.elveza.android.stockdetail.bean.PriceBoardData;
import com.elveza.android.stockdetail.bean.BoardReleaseInfo;
import com.elveza.android.stockdetail.fragment.chart.layer.BoardListener;
import com.elveza.android.stockdetail.fragment.chart.layer.BoardLayerListener;
import com.elveza.android.stockdetail.fragment.chart.layer.ChartLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.OverlayLayer;
import com.elveza.android.ui.AutoVerticalScrollTextView;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.log.AppLog;
import com.elveza.config.RelatedStockBondConfig;
import com.elveza.config.XinSanBanConfig;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockCategoryUtil;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Fills PriceBoardData from P5056 data blocks and shows it in the price board.
 */
public class PriceBoardStaticFragment extends ChartFragment implements ChartDataListener, BoardListener,
        BoardLayerListener.ChartLayerCallback {
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyMMddHHmm");
    private static final int DEFAULT_WIDTH = DensityUtil.dip2px(80f);

    private ChartLayer chartLayer;
    private OverlayLayer infoLayer;
    private PriceBoardData boardData;
    private BoardReleaseInfo boardBean;
    private Calendar calendar = Calendar.getInstance();
    private AutoVerticalScrollTextView scrollNotice;

    private XinSanBanConfig.OCRelation ocRelation;

    private List<RelatedStockBondConfig.RelatedStockBond> relatedBonds;
    private RelatedStockBondConfig.RelatedStockBond selectedBond;
    private Stock stock;
    private ChartView chartView;
    private View contentView;
    private boolean compact;
    
    /**
     * 仅当当前股票与创建时的股票一致时保持存活
     */
    class StockMatchLife extends LoopJob.Life {
    	/**
    	 * The stock is captured once at construction, and the job stays alive only while the
    	 * current stock has the same code with market.
    	 */
    	private Stock stock;
    	StockMatchLife(){
    		stock = getStock();
    	}

		@Override
        public LoopJob.Life.State checkState(LoopJob loopJob) {
			Stock s = getStock();
			// If either stock or its code is null, the job is reported dead.
			if(this.stock != null && s != null && this.stock.getStockCodeWithMarket() != null && 
					this.stock.getStockCodeWithMarket().equals(s.getStockCodeWithMarket())) {
				return LoopJob.Life.State.STATE_ALIVE;
			}
			return LoopJob.Life.State.STATE_DEAD;
        }

		@Override
		protected void onAlive(LoopJob loopJob) {}

		@Override
		protected void onDead(LoopJob loopJob) {}
    }
    
    /**
     * 更新现价、涨跌额、涨跌幅、今开、最高、最低、成交量、成交额等指标
     * @param dataBlock
     */
    private void updatePriceFields(DataMap dataBlock){
		short power = dataBlock.get(P5056Fields.PRICE_DECIMAL);//小数点位数
		boardData.priceDecimal = power;
		boardData.displayDecimal = power;
		//使用昨结算时，以昨结算作为涨跌的基准价
		long price;
		// Settle-based stocks measure change against yesterday's settle price, otherwise against
		// yesterday's close; updateVolumeFields and updateTurnover use the same rule so the
		// figures agree.
		if(stock.isUseYesterdaySettle()){
			price = dataBlock.get(P5056Fields.YESTERDAY_SETTLE_PRICE);
			boardData.settlePriceText = DataFormatter.formatPrice(price, power);
		}else{
			price = dataBlock.get(P5056Fields.YESTERDAY_CLOSE_PRICE);
		}
		long current = dataBlock.get(P5056Fields.LATEST_PRICE);//现价
		// With no latest price, price and change show a dash and boardData.price keeps its earlier
		// value.
		if(current == 0){
			boardData.changeText = DataFormatter.SYMBOL_DASH;
			boardData.priceText = DataFormatter.SYMBOL_DASH;
		}else{
			boardData.changeText = DataFormatter.formatWithDecimal(current - price, power, power);
			boardData.price = current;
			boardData.priceText = DataFormatter.formatWithDecimal(current, power, power);
		}
		boardData.preClosePriceText = DataFormatter.formatPrice(price, power);
		boardData.changeRateText = DataFormatter.formatRate(current, price);
		//今开
		long temp = dataBlock.get(P5056Fields.OPEN_PRICE);
		boardData.openPrice = temp;
		boardData.openText = DataFormatter.formatWithDecimalZeroToDetch((int)temp,power,power);
		//最高
		temp = dataBlock.get(P5056Fields.HIGH_PRICE);
		boardData.highPrice = temp;
		boardData.highText = DataFormatter.formatWithDecimalZeroToDetch((int)temp,power,power);
		//最低
		temp = dataBlock.get(P5056Fields.LOW_PRICE);
		boardData.lowText = DataFormatter.formatWithDecimalZeroToDetch((int)temp, power, power);
		//成交量
		long volume = dataBlock.get(P5056Fields.VOLUME);
		boardData.volumeText = DataFormatter.formatVolume2Hand(volume, StockCategoryUtil.isVolumeInShares(getStock().getStockCodeWithMarket(), getStock().getStockType()),
				DataFormatter.FormatType.FORMAT_VOLUMN);
		//成交额
		temp = dataBlock.get(P5056Fields.AMOUNT);
		boardData.amountText = DataFormatter.formatMoneyOuter(temp);
		temp = dataBlock.get(P5056Fields.FLOAT_SHARES);
		// FLOAT_SHARES arrives scaled down by 10000 and is multiplied back before being stored, so
		// a field value of 1234 becomes 12340000 for both the float market value and the turnover
		// below.
		temp *= 10000;
		boardData.floatShares = temp;
		boardData.floatMarketValueText = DataFormatter.calLiuZhi((int)current, (int)price, power, temp);
		// Volume is multiplied by 100 unless isVolumeInShares says this stock already counts in
		// shares, so 350 becomes 35000 before it is set against the float shares.
		boardData.turnoverText = DataFormatter.calHands(volume*(StockCategoryUtil.isVolumeInShares(stock.getStockCodeWithMarket(), stock.getStockType())?1:100),
				temp);
		boardData.limitUpFlag = dataBlock.get(P5056Fields.LIMIT_UP_FLAG, (short)0);
		boardData.limitDownFlag = dataBlock.get(P5056Fields.LIMIT_DOWN_FLAG, (short)0);
    }
    
	/**
	 * 更新内外盘、委比、振幅、换手、量比、均价、总市值、市盈率与集合竞价数据
	 * @param dataBlock
	 */
	private void updateVolumeFields(DataMap dataBlock){
		// The decimal count is taken from boardData, so updatePriceFields must already have run
		// for this block or the values below are formatted with an old count.
		int power = boardData.priceDecimal;
		
		long price;
		if(stock.isUseYesterdaySettle()){
			price = dataBlock.get(P5056Fields.YESTERDAY_SETTLE_PRICE);
		}else{
			price = dataBlock.get(P5056Fields.YESTERDAY_CLOSE_PRICE);
		}
		
		long current = dataBlock.get(P5056Fields.LATEST_PRICE);//现价
		
		//外盘
		long volume = dataBlock.get(P5056Fields.VOLUME);
		long outside = dataBlock.get(P5056Fields.OUTER_VOLUME);
		boardData.outerVolumeText = DataFormatter.formatVolumn(outside);
		// Inner volume is total minus outer, e.g. 1000 - 620 = 380.
		boardData.innerVolumeText = DataFormatter.formatVolumn(volume - outside);
		//委比
		long temp = dataBlock.get(P5056Fields.ORDER_RATIO);
		// Order ratio always carries 4 stored decimals shown as 2, whatever the price decimals
		// are.
		boardData.orderRatioText = DataFormatter.formatWithDecimal((int)temp, 4, 2);
		//振幅
		temp = dataBlock.get(P5056Fields.AMPLITUDE);
		boardData.amplitudeText = DataFormatter.formatWithDecimal((int)temp, power, power);
		//换手
		temp = dataBlock.get(P5056Fields.TURNOVER_RATE);
		boardData.turnoverRateText = DataFormatter.formatWithDecimal((int)temp, power, power);
		//量比
		temp = dataBlock.get(P5056Fields.VOLUME_RATIO);
		boardData.volumeRatioText = DataFormatter.formatWithDecimal((int)temp, power, power);
		//均价
		temp = dataBlock.get(P5056Fields.AVERAGE_PRICE);
		boardData.averagePriceText = DataFormatter.formatWithDecimal((int)temp, power, power);
		
		short iPn = dataBlock.get(P5056Fields.PROFIT_PERIOD);
		double netProfit = dataBlock.get(P5056Fields.NET_PROFIT);
		long totalEquity = dataBlock.get(P5056Fields.TOTAL_SHARES);
		boardData.sharesText = DataFormatter.formatBigData(totalEquity);
		//总市值
		boardData.totalMarketValueText = DataFormatter.calZongshizhi((int)current, (int)price, power, totalEquity);
		//动态市盈率
		boardData.peText = DataFormatter.calPEWithNet((int)current, (int)price, power, totalEquity, netProfit, iPn);
		StockStatus stockStatus = dataBlock.get(P5056Fields.STOCK_STATUS);
		// Any status other than NORMAL, null included, marks the stock as abnormal.
		boardData.abnormalStatus = (stockStatus!=StockStatus.NORMAL); 
		Long totalAmount = dataBlock.get(P5056Fields.TOTAL_AMOUNT);
		boardData.totalAmount = totalAmount;
		boardData.totalAmountText = DataFormatter.formatWithDecimal(totalAmount.intValue(), power, power);
		
		//集合竞价
		temp = dataBlock.get(P5056Fields.AUCTION_PRICE);
		boardData.auctionPriceText = DataFormatter.formatPrice(temp, power);
		temp = dataBlock.get(P5056Fields.AUCTION_REFERENCE_PRICE);
		boardData.auctionReferencePriceText = DataFormatter.formatPrice(temp, power);
		Integer num = dataBlock.get(P5056Fields.AUCTION_NET_BUY);
		// A missing or zero net buy leaves the previous text in place.
		if(!(num == null || num.equals(Integer.valueOf(0)))){
			boardData.auctionNetBuyText = DataFormatter.formatPrice(num.intValue(), power);
		}
	}
    
	/**
	 * 更新科创板的交易状态等数据，并按交易状态切换contentView的显示
	 * @param dataBlock
	 */
	private void updateKcbStatus(DataMap dataBlock){
		// This reads its own decimal count from the block instead of boardData, so it does not
		// depend on updatePriceFields running first.
		final short power = dataBlock.get(P5056Fields.PRICE_DECIMAL);//小数点位数

		Long temp = dataBlock.get(P5056Fields.KCB_VOLUME);
		Long money = dataBlock.get(P5056Fields.KCB_AMOUNT);
		// A missing volume or amount leaves the previous text in place.
		if (null != temp) {
			boardData.kcbVolumeText = DataFormatter.formatVolume2Hand(temp, true, DataFormatter.FormatType.FORMAT_VOLUMN);
		}

		if (null != money) {
			boardData.kcbAmountText = DataFormatter.formatMoneyOuter(money);
		}

		// A missing bid or ask price is formatted as 0.
		boardData.kcbBidPriceText = DataFormatter.formatWithDecimal(dataBlock.get(P5056Fields.KCB_BID_PRICE, Integer.valueOf(0)).intValue(), power, power);
		boardData.kcbAskPriceText = DataFormatter.formatWithDecimal(dataBlock.get(P5056Fields.KCB_ASK_PRICE, Integer.valueOf(0)).intValue(), power, power);

		Short status = dataBlock.get(P5056Fields.KCB_TRADE_STATUS);
		AppLog.debug("PriceBoardStaticFragment", "kcbTradeStatus:" + status);
		// A missing status is stored as 0.
		boardData.kcbTradeStatus = status==null?0:status.shortValue();

		// The panel is switched only when a status is present and the board is not compact; status
		// 8 and above shows contentView, below 8 hides it, and each branch posts only when the
		// current visibility differs.
		if (status != null && !compact) {
			if (status.shortValue() >= 8 && contentView.getVisibility() == View.GONE) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						contentView.setVisibility(View.VISIBLE);
					}

				});
				boardData.kcbPanelVisible = true;
				AppLog.debug("PriceBoardStaticFragment", "change visibility: VISIBLE");
			}
			if (status.shortValue() < 8 && contentView.getVisibility() == View.VISIBLE) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						contentView.setVisibility(View.GONE);
					}
				});
				boardData.kcbPanelVisible = false;
				AppLog.debug("PriceBoardStaticFragment", "change visibility: GONE");
			}
		}
	
	}
    
	/**
	 * 解析发行信息，填充ocRelation后在主线程刷新面板
	 */
	private void updateFxRelease(DataMap dataBlock) {
		// The flag is set before parsing so the board is already marked as a release board when
		// configureBoard runs.
		boardData.isFxRelease = true;
		boardBean = new BoardReleaseInfo();
		boardBean.parse(dataBlock);
		
		long releaseVolume = dataBlock.get(P5056Fields.RELEASE_VOLUME);
		ocRelation = new XinSanBanConfig.OCRelation();
		ocRelation.offerType = "type_fx";
		// A positive release volume is shown with the share suffix; zero or negative shows a dash.
		ocRelation.releaseVolume = (releaseVolume > 0?DataFormatter.formatVolumn(releaseVolume) +"股":DataFormatter.SYMBOL_DASH);
		
		// ocRelation and boardBean are filled on this thread, and configureBoard is then posted to
		// the UI thread.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				configureBoard();
			}
		});
	}
	
	private void updateRelatedBond() {
		String p_h = boardData.priceText;
		String p = boardData.preClosePriceText;
		
		//没有现价时以昨收代替
		if (boardData.price == 0) {
			p_h = boardData.preClosePriceText;
		}
		
		if(selectedBond != null) {
			// Types 1 and 8 share the same slots, only 5 and 6 also carry the change ratio, and
			// any other type writes nothing.
			switch (selectedBond.type) {
				case 1:
				case 8:
					boardData.relatedPriceType1 = p_h;
					boardData.relatedPreCloseType1 = p;
					break;
				case 2:
					boardData.relatedPriceType2 = p_h;
					boardData.relatedPreCloseType2 = p;
					break;
				case 3:
					boardData.relatedPriceType3 = p_h;
					boardData.relatedPreCloseType3 = p;
					break;
				case 4:
					boardData.relatedPriceType4 = p_h;
					boardData.relatedPreCloseType4 = p;
					break;
				case 5:
					boardData.relatedPriceType5 = p_h;
					boardData.relatedPreCloseType5 = p;
					boardData.relatedChgRatioType5 = selectedBond.chgRatio;
					break;
				case 6:
					boardData.relatedPriceType6 = p_h;
					boardData.relatedPreCloseType6 = p;
					boardData.relatedChgRatioType6 = selectedBond.chgRatio;
					break;
				case 7:
					boardData.relatedPriceType7 = p_h;
					boardData.relatedPreCloseType7 = p;
					break;
			}
		}
	}
	

	private void updateVolumeAmount(DataMap dataBlock){
        long volume = dataBlock.get(P5056Fields.VOLUME);
        //外盘
        long outside = dataBlock.get(P5056Fields.OUTER_VOLUME);
        boardData.outerVolumeText = DataFormatter.formatVolumn(outside);
        boardData.innerVolumeText = DataFormatter.formatVolumn(volume-outside);
        long mainNet = dataBlock.get(P5056Fields.MAIN_NET_VOLUME);
        boardData.mainNetVolumeText = DataFormatter.formatVolumn(mainNet);
	}
	
	private void updateTurnover(DataMap dataBlock){
        // Like updateVolumeFields, this relies on updatePriceFields having set priceDecimal first.
        int power = boardData.priceDecimal;

        long price;
		if(stock.isUseYesterdaySettle()) {
            price = dataBlock.get(P5056Fields.YESTERDAY_SETTLE_PRICE);
        } else {
            price = dataBlock.get(P5056Fields.YESTERDAY_CLOSE_PRICE);
        }

		long current = dataBlock.get(P5056Fields.LATEST_PRICE);// 现价
		long temp = dataBlock.get(P5056Fields.SHARE_CAPITAL).longValue();
		boardData.sharesText = DataFormatter.formatBigData(temp);
		long totalEquity = dataBlock.get(P5056Fields.TOTAL_SHARES).longValue();
        boardData.totalMarketValueText = DataFormatter.calZongshizhi((int) current, (int) price,
				power, totalEquity);

        int numberV1 = dataBlock.get(P5056Fields.UNRESTRICTED_SHARES);
        int numberV2 = dataBlock.get(P5056Fields.FROZEN_SHARES);
        int numberV3 = dataBlock.get(P5056Fields.ORIGINAL_HOLDER_SHARES);
        // Dashes are shown only when all three counts are zero; otherwise the raw numbers are
        // shown, so a single zero appears as "0".
        if (numberV1 == 0 && numberV2 == 0 && numberV3 == 0) {
			boardData.frozenSharesText = DataFormatter.SYMBOL_DASH;
			boardData.unrestrictedSharesText = DataFormatter.SYMBOL_DASH;
			boardData.originalHolderSharesText = DataFormatter.SYMBOL_DASH;
        } else {
			boardData.frozenSharesText = "" + numberV2;
			boardData.unrestrictedSharesText = "" + numberV1;
			boardData.originalHolderSharesText = "" + numberV3;
        }

        // 涨跌幅，正值时追加%
		int temp1 = dataBlock.get(P5056Fields.CHANGE_RATE);
		String shRate = DataFormatter.formatPrice(temp1, 2);
		// Only a positive rate gets the percent sign, e.g. 125 with 2 decimals becomes "1.25%",
		// while zero and negative rates have none.
		shRate = (temp1 > 0) ? (shRate + "%") : (shRate);
		boardData.turnoverText = shRate;
	}

    private ArrayList<SocketField<?, ?>> buildRequestIds() {
        ArrayList<SocketField<?, ?>> fields = new ArrayList<SocketField<?, ?>>();
        fields.add(P5512Fields.AMPLITUDE);
        fields.add(P5512Fields.PE_RATIO);
        fields.add(P5512Fields.LIMIT_UP_PRICE);
        fields.add(P5512Fields.LIMIT_DOWN_PRICE);
        fields.add(P5512Fields.UNDISTRIBUTED_PROFIT_PER_SHARE);
        fields.add(P5512Fields.TURNOVER_RATE);
        fields.add(P5512Fields.SHARE_CAPITAL);
        fields.add(P5512Fields.FLOAT_SHARES);
        fields.add(P5512Fields.NET_ASSETS);
        fields.add(P5512Fields.NET_PROFIT);
		fields.add(P5512Fields.PB_RATIO);
        fields.add(P5512Fields.CHANGE_RATE);
        fields.add(P5512Fields.STOCK_STATUS);
        fields.add(P5512Fields.MAPPED_VARIETY);
		fields.add(P5512Fields.MINUTE_ALERT_COUNT);
		fields.add(P5512Fields.OPEN_PRICE);
        return fields;
	}

	/**
	 * 追加额外的请求字段
	 */
	private void addExtraRequests(ArrayList<SocketField<?, ?>> fields) {
		fields.add(P5512Fields.QUOTE_ALERT);
		fields.add(P5512Fields.TOTAL_AMOUNT);
		fields.add(P5512Fields.TOTAL_SHARES);
		fields.add(P5512Fields.ORDER_RATIO);
		//集合竞价
		fields.add(P5512Fields.AUCTION_REFERENCE_PRICE);
		fields.add(P5512Fields.AUCTION_VOLUME);
		fields.add(P5512Fields.AUCTION_NET_BUY);
		fields.add(P5512Fields.LIMIT_DOWN_FLAG);
		fields.add(P5512Fields.KCB_VOLUME);
		fields.add(P5512Fields.KCB_AMOUNT);
		fields.add(P5512Fields.KCB_TRADE_STATUS);
	}
}

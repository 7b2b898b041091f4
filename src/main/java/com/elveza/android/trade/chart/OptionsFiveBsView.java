/*
 * Renders a ten-row quote ladder on top of FiveBSView: ask rows sale5 to sale1 and bid rows buy1
 * to buy5, with a top price line above and a down price line below. When there is no controller or
 * price data, the same layout is filled with "--". The overrides fix the row count at 10, turn off
 * the new-price row and header content, and shift row indexes past the gap between asks and bids.
 */
package com.elveza.android.trade.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.util.DensityUtil2;
import com.elveza.service.trade.bean.quote.BuySellFiveRespData;

/**
 * 买5 卖5 列表对应的 view 
 */
public class OptionsFiveBsView extends FiveBSView {

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public OptionsFiveBsView(Context context) {
		super(context);
		computeLineHeight();
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param attrs
	 */
	public OptionsFiveBsView(Context context, AttributeSet attrs) {
		super(context, attrs);	
		computeLineHeight();
	}
	
	/** 计算每行高度 */
	private void computeLineHeight() {
		// Both spacing fields are set to 10dp before measureTextHeight runs, so it works with
		// these values.
		gapHeight = bottomSpacing = DensityUtil2.dp2px(10.0f);
		measureTextHeight();
	}
	
	/** 初始化行数 */
	@Override
	protected void initRowCount() {
		rowCount = 10;
	}
	
	/** 初始化高度 */
	@Override
	protected void initHeight() {
	}

	/** 获得第一行开始的Y坐标 */
	@Override
	protected float getInitLastY() {
		// Every row adds rowHeight before drawing, so the top price line sits one row above
		// contentTop and the first ask row sits at contentTop.
		return contentTop - rowHeight;
	}
	
	/**
	 * 获取价格和数量之间分界线位置
	 */
	@Override
	protected float getPriceTextXCoordinate(){
		double widthD = viewWidth;		
		// The price column ends at 60% of the width less 5dp; a width of 500 gives 300 minus 5dp.
		return  (float)(widthD * 0.6) - DensityUtil2.dp2px(5.0f);
	}
	
	@Override
    protected void onSaleStart(float x) {
	}
    
	@Override
    protected void onBuyEnd(float downX) {
		
	}
    
    /** 显示新数据行 */
	@Override
    protected boolean showNewPriceRow(){
    	return false;
    }
  
    /** 绘制 买卖 5档列表 */
	@Override
    public void paintBuySale5(Canvas canvas) {
		if (quoteController == null || priceData == null) {
			// 空白
			textPaint.setTextAlign(Paint.Align.RIGHT);
			// The placeholder uses this coordinate, while the data branch below uses
			// getPriceTextPointX.
			float left = getPriceTextXCoordinate(); // 左右分割线
			float lastY = getInitLastY();
			// 空白数据
			String nullStr = "--";    	
	    	drawTopPrice(nullStr, left, lastY);
	    	textPaint.setColor(volumeColor);
	    	// Placeholder mode draws 10 dash rows of price and volume, then the bottom price line
	    	// below the last one.
	    	for (int i = 0; i < 10; i++) {
	    		lastY += rowHeight;
	    		// 价格
	    		canvas.drawText(nullStr, left, lastY, textPaint);
	    		// 股数
	    		canvas.drawText(nullStr, viewWidth - rightMargin, lastY, textPaint);	    		
	    	}	
	    	drawDownPrice(nullStr, left, lastY + rowHeight);
	    	return;
		}
		int decLen = quoteController.getMinuteViewData().decLen;
		BuySellFiveRespData bsFiveBean = quoteController.buySellFiveData;		
		// 卖5 ~ 卖1
		textPaint.setTextAlign(Paint.Align.RIGHT);
		// Since showNewPriceRow returns false, the five ask rows are followed directly by the five
		// bid rows, and the down price line sits one row below the last bid.
		float left = getPriceTextPointX(); // 左右分割线
		float lastY = getInitLastY(); 
		
		// 涨
		drawTopPrice(priceData.getStrTopPrice(), left, lastY);
		
		// 数据
		long[][] saleValues = new long[][] {
			{bsFiveBean.sale5, bsFiveBean.sale5_count},
			{bsFiveBean.sale4, bsFiveBean.sale4_count},
			{bsFiveBean.sale3, bsFiveBean.sale3_count},
			{bsFiveBean.sale2, bsFiveBean.sale2_count},
			{bsFiveBean.sale1, bsFiveBean.sale1_count}
		};
		
		// 卖窗口
		for (int i = 0; i < saleValues.length; i++) {
			lastY += rowHeight;
			// Each price is coloured by comparing it with yesClosePrice; volumes always use
			// volumeColor.
			textPaint.setColor(getChangeColor(bsFiveBean.yesClosePrice, saleValues[i][0]));
			canvas.drawText(DataFormatter.formatPrice(saleValues[i][0], decLen), left, lastY, textPaint);
			textPaint.setColor(volumeColor);
			canvas.drawText(formatVolume(saleValues[i][1]), viewWidth - rightMargin, lastY, textPaint);
		}
				
		if (showNewPriceRow()) {
			textPaint.setColor(mapColor(priceData.getNewPriceColor()));
			textPaint.setTypeface(Typeface.DEFAULT_BOLD);		
			lastY += rowHeight;
			canvas.drawText(priceData.getStrNewPrice(), left, lastY, textPaint);
			
			// 涨幅
			canvas.drawText(formatSignedRate(priceData.getStrDeltaRate()), viewWidth - rightMargin, lastY, textPaint);
		}
		
		// Resets the bold typeface that the new-price row may have set, so bid rows are drawn in
		// the normal face.
		textPaint.setTypeface(Typeface.DEFAULT);
		
		// 买数据
		long[][] buyValues = new long[][] {
			{bsFiveBean.buy1, bsFiveBean.buy1_count},
			{bsFiveBean.buy2, bsFiveBean.buy2_count},
			{bsFiveBean.buy3, bsFiveBean.buy3_count},
			{bsFiveBean.buy4, bsFiveBean.buy4_count},
			{bsFiveBean.buy5, bsFiveBean.buy5_count}
		};
		// 买窗口
		for (int i = 0; i < buyValues.length; i++) {
			lastY += rowHeight;
			textPaint.setColor(getChangeColor(bsFiveBean.yesClosePrice, buyValues[i][0]));
			canvas.drawText(DataFormatter.formatPrice(buyValues[i][0], decLen), left, lastY, textPaint);
			textPaint.setColor(volumeColor);
			canvas.drawText(formatVolume(buyValues[i][1]), viewWidth - rightMargin, lastY, textPaint);
		}
		
		drawDownPrice(priceData.getStrDownPrice(), left, lastY + rowHeight);
	}
	
	/** 
     * 调整索引
	 * @param index 索引
	 * @return 调整后的索引
	 */
	@Override
    protected int adjustIndex(int index) {
		// Skips one slot after the first five indexes: index 4 becomes 5 and index 5 becomes 7.
		if (index < 5) {
			return index + 1;
		} else {
			return index + 2;
		}
	}
    /** 头部不显示内容 */ 
	@Override
    public void paintHeadContent(){
		
	}
}

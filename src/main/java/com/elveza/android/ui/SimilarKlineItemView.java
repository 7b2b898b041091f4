/*
 * Shows one similar-candlestick result row: the compared stock's name and code, its price change
 * as a coloured percentage, a correlation percentage, and an up or down arrow for its expanded
 * state. Every constructor inflates the same layout and caches the child views and three skin
 * colours. setView then fills them from a SimilarKlineData.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.SimilarKlineData;
import com.elveza.android.util.SkinColors;

import java.math.BigDecimal;

public class SimilarKlineItemView extends RelativeLayout {
	ImageView arrowView; 
	TextView stockNameView,stockCodeView,deltaView,correlationView;
	/**
	 * Resolved once in initViews. setView uses these stored values and never reads the skin again.
	 */
	int fallColor,flatColor,riseColor;
	public SimilarKlineItemView(Context context) {
		super(context);
		initViews(context);
	}
	
	public SimilarKlineItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public SimilarKlineItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);

	}

	private void initViews(final Context context) {
		// Inflates with this view as the root, so the layout's children attach here and the
		// findViewById calls below can find them.
		LayoutInflater.from(context).inflate(R.layout.item_similarkline, this);

		arrowView=(ImageView)findViewById(R.id.iv_arrow);
		stockNameView=(TextView)findViewById(R.id.tv_stockname);
		stockCodeView=(TextView)findViewById(R.id.tv_stockcode);
		deltaView=(TextView)findViewById(R.id.tv_delta);
		correlationView=(TextView)findViewById(R.id.tv_correlation);
		
		fallColor = SkinColors.getSkinColor(R.color.em_skin_color_19_1);
		flatColor = SkinColors.getSkinColor(R.color.em_skin_color_13);
		riseColor = SkinColors.getSkinColor(R.color.em_skin_color_20);
	}



	public ImageView getIv_arrow() {
		return arrowView;
	}


	public TextView getTv_stockname() {
		return stockNameView;
	}

	public TextView getTv_stockcode() {
		return stockCodeView;
	}

	public TextView getTv_delta() {
		return deltaView;
	}

	public TextView getTv_correlation() {
		return correlationView;

	}
	
	public void setView(SimilarKlineData similardata) {
		getTv_stockname().setText(similardata.getCompareStock().getStockName());
		getTv_stockcode().setText(similardata.getCompareStock().getCode());
		// The same price-limit value drives both the text and the colour: above zero uses the rise
		// colour, below zero the fall colour, and exactly zero the flat colour.
		String string = formatPercent(similardata.getCorrelationInfo().getPricelimit(),2);
		getTv_delta().setText(string);
		if(similardata.getCorrelationInfo().getPricelimit() > 0 ) {
		    getTv_delta().setTextColor(riseColor);
		} else if ( similardata.getCorrelationInfo().getPricelimit() < 0) {
		    getTv_delta().setTextColor(fallColor);
		} else {
		    getTv_delta().setTextColor(flatColor);
		}
		getTv_correlation().setText(formatPercent(similardata.getCorrelationInfo().getCorrelation(),2));
		// Expanded shows the up arrow and collapsed shows the down arrow. The arrow is set as the
		// background, not as the image source.
		getIv_arrow().setBackgroundDrawable(similardata.isExpanded()?SkinColors.getSkinDrawable(R.drawable.ic_gray_up_arrow):SkinColors.getSkinDrawable(R.drawable.ic_gray_down_arrow));
	}

	/**
	 * Treats number as hundredths and rounds half up to scale decimals. For example, 1234 becomes
	 * 12.34f and then "12.34%", and 0 becomes "0.00%".
	 */
	private String formatPercent(long number, int scale){
	    float temp = number/100.0f;
		BigDecimal num= BigDecimal.valueOf(temp).setScale(scale,BigDecimal.ROUND_HALF_UP );
		return num+"%";
	}
}

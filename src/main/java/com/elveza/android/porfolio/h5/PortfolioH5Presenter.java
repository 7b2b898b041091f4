/*
 * Answers two bridge calls from the H5 trading page by reading the cached default buy or sell
 * price label and mapping it to a number with parsePriceLevel. The number goes back as
 * {"buyPrice":n} or {"sellPrice":n} through executeCallBack to the callback the page named. The
 * constructor passes the view executor and the IPortfolioH5Methods interface to BaseJsBridge.
 */
package com.elveza.android.porfolio.h5;

import com.elveza.android.lib.h5.jsbridge.BaseJsBridge;
import com.elveza.android.lib.h5.view.H5ViewActions;
import com.elveza.android.porfolio.util.DefaultPriceCache;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.log.Logger2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * @ClassName: PortfolioH5Presenter 
 * @Description: 处理交易h5页面(港股)和原生的交互
 *
 */
public class PortfolioH5Presenter extends BaseJsBridge implements IPortfolioH5Methods {

	public PortfolioH5Presenter(H5ViewActions jsExecutor) {
		super(jsExecutor, IPortfolioH5Methods.class);
	}

	@Override
	public void getEMH5HkBuyPrice(String json) {
		Logger2.info("PortfolioWebPresenter", "getEMH5BuyPrice json=" + json);
		try{
			// A missing "callbackname" key gives an empty name from optString; JSON that cannot be
			// parsed throws, the catch only prints it, and no callback runs.
			String callbackName = new JSONObject(json).optString("callbackname");
			Map<String, Object> data = new HashMap<String,Object>();
			String buyPrice = DefaultPriceCache.getHkDefaultBuyPrice(AppContextHolder.getContext());
			data.put("buyPrice",parsePriceLevel(buyPrice));
			executeCallBack(callbackName, new JSONObject(data).toString());
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void getEMH5HkSellPrice(String json) {
		Logger2.info("PortfolioWebPresenter", "getEMH5SellPrice json=" + json);
		try{
			String callbackName = new JSONObject(json).optString("callbackname");
			Map<String, Object> data = new HashMap<String,Object>();
			String sellPrice = DefaultPriceCache.getHkDefaultSellPrice(AppContextHolder.getContext()); //得到价格的文字串
			data.put("sellPrice", parsePriceLevel(sellPrice));
			executeCallBack(callbackName, new JSONObject(data).toString());
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Maps each buy or sell label to 1–5 for its order-book level and "最新价" to 6; "空" and any
	 * unknown label give 0.
	 */
	private int parsePriceLevel(String price) {
		switch (price) {
		case "买一价":
		case "卖一价":
			return 1;
		case "买二价":
		case "卖二价":
			return 2;
		case "买三价":
		case "卖三价":
			return 3;
		case "买四价":
		case "卖四价":
			return 4;
		case "买五价":
		case "卖五价":
			return 5;
		case "最新价":
			return 6;
		case "空":
			return 0;
		default:
			return 0;
		}
	}
}

/*
 * Models one quoted instrument: an identifier string stockNum, a display name, cached quote text
 * and colour fields, and flags saying whether it is in a self-stock group or held. The identifier
 * comes in one of two forms. It is either a two-letter prefix joined to the code, such as
 * "SH600000", or a market name and code joined by a pipe, such as "HK|00700", and most tests first
 * decide which form they face. Constructors store stockNum first, then derive marketType through
 * checkType and ask the SelfStockManager singleton for the two flags. Static helpers convert
 * between prefixes, numeric market codes and search labels, and test code ranges to decide which
 * features an instrument gets.
 */
package com.elveza.android.berlin;

import com.elveza.android.util.LogManager.Logger;
import com.elveza.stock.selfstock.index.SelfStockManager;
import java.io.Serializable;
import java.util.Locale;

public class Stock implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Holds either the prefixed form ("SZ000001") or the pipe form ("COMEX|GC"). The is* tests
	 * parse this string again on every call, except isUseYesterdaySettle, which reads the cached
	 * marketType.
	 */
	private String stockNum = "";
	private String stockcode;
	private int market;
	private String stockGubaNum = "";
	private String pinyin = "";
	private String stockName = "";
	/**
	 * Starts as STOCKTYPE_GEGU (0) and is overwritten by the constructors; setStockNum does not
	 * recompute it, so changing the identifier later leaves this value as it was.
	 */
	private int marketType = STOCKTYPE_GEGU;
	/**
	 * Both flags are snapshots taken at construction from SelfStockManager; nothing here refreshes
	 * them when group membership changes.
	 */
	private boolean isAdd = false;
	private boolean isAddChicang = false;

	// 行情数据
	private String mCurrentPrice="";
	/**
	 * Quote values are kept as ready-formatted strings that default to empty, so callers display
	 * them without parsing; no arithmetic is done on them in this class.
	 */
	private String mDeltaPrice="";
	private String mDeltaRate="";
	private String highPrice="";
	private String lowPrice="";
	private String amount="" ;
	private String change="";
	private String PE="";
	private String mTotalShiZhi = ""; // 总市值
	private String mLiuTongShiZhi = ""; // 流通市值
	private int highPriceColor;
	private int lowPriceColor;
	/**
	 * Search type code that getSearchTagName pairs with market; it stays 0 unless the
	 * five-argument constructor or setType supplies it.
	 */
	private int type;
	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * Returns the value it just stored, so a caller can assign and use it in one expression.
	 */
	public int setType(int tp) {
		type = tp;
		return tp;
	}
	/**
	 * @return the stocktype
	 */
	public String getStocktype() {
		return stocktype;
	}

	/**
	 * Defaults to "2"; only the (num, name, stocktype) constructor replaces it, and there is no
	 * setter.
	 */
	private String stocktype = "2" ;
	/**
	 * @return the pE
	 */
	public String getPE() {
		return PE;
	}
	/**
	 * @param pE the pE to set
	 */
	public void setPE(String pE) {
		PE = pE;
	}

	private int mPriceColor=0;

	public String getCurrentPrice() {
		return mCurrentPrice;
	}
	
	public void setCurrentPrice(String mCurrentPrice) {
		this.mCurrentPrice = mCurrentPrice;
	}
	
	public String getDeltaPrice() {
		return mDeltaPrice;
	}
	public void setDeltaPrice(String mDeltaPrice) {
		this.mDeltaPrice = mDeltaPrice;
	}
	public String getDeltaRate() {
		return mDeltaRate;
	}
	public void setDeltaRate(String mDeltaRate) {
		this.mDeltaRate = mDeltaRate;
	}
	public int getPriceColor() {
		return mPriceColor;
	}
	public void setPriceColor(int priceColor) {
		this.mPriceColor = priceColor;
	}
	

	/**
	 * @return the market
	 */
	public int getMarket() {
		return market;
	}
	/**
	 * @param market the market to set
	 */
	public void setMarket(int market) {
		this.market = market;
	}
	/**
	 * @return the stockcode
	 */
	public String getStockcode() {
		return stockcode;
	}
	/**
	 * @param stockcode the stockcode to set
	 */
	public void setStockcode(String stockcode) {
		this.stockcode = stockcode;
	}

	/**
	 * Chains to the two-argument constructor, so marketType and both self-stock flags are derived
	 * before the quote fields are filled in.
	 */
	public Stock(String _stockNum, String _stockNm, String currentPrice, String deltaPrice, String deltaRate, int priceColor){
		this(_stockNum, _stockNm);
		this.mCurrentPrice = currentPrice;
		this.mDeltaPrice = deltaPrice;
		this.mDeltaRate = deltaRate;
		this.mPriceColor=priceColor;
	}

	/**
	 * Also chains to the two-argument constructor first; the amont argument is stored in the
	 * amount field.
	 */
	public Stock(String _stockNum, String _stockNm, String currentPrice, String deltaPrice, String deltaRate, String highPrice, String lowPrice, String change, String amont,int highPriceColor ,int lowPriceColor, int priceColor){
		this(_stockNum, _stockNm);
		this.mCurrentPrice = currentPrice;
		this.mDeltaPrice = deltaPrice;
		this.mDeltaRate = deltaRate;
		this.mPriceColor=priceColor;
		this.amount = amont;
		this.change = change;
		this.highPrice = highPrice;
		this.lowPrice = lowPrice;
		this.highPriceColor = highPriceColor;
		this.lowPriceColor = lowPriceColor;
	}

	/**
	 * Reuses the twelve-argument constructor for everything else, then adds PE and the total and
	 * circulating market-value strings.
	 */
	public Stock(String _stockNum, String _stockNm, String currentPrice, String deltaPrice, String deltaRate, String highPrice, String lowPrice, String change, String amont,String PE,String TotalSZ,String LiuTongSZ,int highPriceColor ,int lowPriceColor, int priceColor){
		this(_stockNum, _stockNm, currentPrice, deltaPrice, deltaRate, highPrice, lowPrice, change, amont, highPriceColor, lowPriceColor ,  priceColor);
		this.PE = PE;
		this.mTotalShiZhi = TotalSZ;
		this.mLiuTongShiZhi = LiuTongSZ;
	}
	
	/**
	 * stockNum must be stored before checkType runs, because checkType's later branches read this
	 * object's stockNum instead of the argument. Calling it earlier would classify the default
	 * empty string for those branches.
	 */
	public Stock(String stockNum, String _stockcode, String stockNm, int market){
		setStockNum(stockNum);
		setStockcode(_stockcode);
		setStockName(stockNm);
		setMarket(market);
		setmarketType(checkType(stockNum));
		setIsAdd(checkIsAdd(stockNum));
		setIsAddChicang(checkIsAddChicang(stockNum));
	}

	/**
	 * Same sequence as the four-argument constructor, plus the search type that getSearchTagName
	 * combines with market.
	 */
	public Stock(String stockNum, String _stockcode, String stockNm, int market, int type){
		setStockNum(stockNum);
		setStockcode(_stockcode);
		setStockName(stockNm);
		setMarket(market);
		this.type = type;
		setmarketType(checkType(stockNum));
		setIsAdd(checkIsAdd(stockNum));
		setIsAddChicang(checkIsAddChicang(stockNum));
	}

	/**
	 * Leaves stockcode null and market 0; stocktype is assigned after the derived fields and does
	 * not influence them.
	 */
	public Stock(String _stockNum, String stockNm, String stocktype){
		setStockNum(_stockNum);
		setStockName(stockNm);
		setmarketType(checkType(_stockNum));
		setIsAdd(checkIsAdd(_stockNum));
		setIsAddChicang(checkIsAddChicang(_stockNum));
		this.stocktype = stocktype;
	}
	
	/**
	 * The caller's isAdd is taken as given, so only the held flag is looked up in
	 * SelfStockManager.
	 */
	public Stock(String _stockNum, String stockNm, boolean _isAdd){
		setStockNum(_stockNum);
		setStockName(stockNm);
		setmarketType(checkType(_stockNum));
		setIsAdd(_isAdd);
		setIsAddChicang(checkIsAddChicang(_stockNum));
	}

	/**
	 * Uses the caller's marketType without running checkType, so an explicit value wins even where
	 * checkType would choose another.
	 */
	public Stock(String _stockNum, String stockNm, int _marketType, boolean _isAdd){
		setStockNum(_stockNum);
		setStockName(stockNm);
		setmarketType(_marketType);
		setIsAdd(_isAdd);
		setIsAddChicang(checkIsAddChicang(_stockNum));
	}

	/**
	 * Base constructor that the price constructors chain to; it derives marketType and asks
	 * SelfStockManager for both flags.
	 */
	public Stock(String stockNum, String stockNm){
		setStockNum(stockNum);
		setStockName(stockNm);
		setmarketType(checkType(stockNum));
		setIsAdd(checkIsAdd(stockNum));
		setIsAddChicang(checkIsAddChicang(stockNum));
	}

	/**
	 * Never queries SelfStockManager. isAddChicang keeps its default false, market stays 0 and
	 * stockcode stays null.
	 */
	public Stock(){
		setStockNum("");
		setStockName("");
		setmarketType(STOCKTYPE_GEGU);
		setIsAdd(false);
	}
	
	//*****************************************************
	private static final String SPLIT = "|";
	
	/**
	 * Pipe-form identifiers: the text before "|" is the market name that the is* tests and
	 * getIntegerMarket match, and the text after it is what getCode returns. "CNYRATE" maps to 120
	 * in getIntegerMarket; "CNYFOREX" is not one of its names, so getMarket gives 0 for HKDCNYI.
	 */
	public static final String HKDCNYI = "CNYFOREX|HKDCNYI";
	public static final String USDCNY = "CNYRATE|USDCNYC";
	//*****************************************************

	// marketType值
	public static final byte STOCKTYPE_GEGU   = 0x00;	//个股
	/**
	 * Values 0x00 to 0x0B are the categories checkType picks from prefix tests such as "SH000",
	 * "SF", "IX", "BI" and "SO"/"FO".
	 */
	public static final byte STOCKTYPE_DPZS   = 0x01;	//大盘指数
	public static final byte STOCKTYPE_GZQH   = 0x02;	//沪深&股指期货
	public static final byte STOCKTYPE_QQZS   = 0x03;	//环球指数
	public static final byte STOCKTYPE_BKZS   = 0x04;	//板块指数
	public static final byte STOCKTYPE_GG     = 0x05;	//港股
	public static final byte STOCKTYPE_GGQQ   = 0x0A;
	public static final byte STOCKTYPE_ZJSQQ  = 0x0B;	//中金所权证
	public static final byte STOCKTYPE_GLOBALINDEX = 0x64;
	// 全球市场
	public static final byte STOCKTYPE_NYSE   = 0x6A;
	public static final byte STOCKTYPE_NASDAQ = 0x69;
	public static final byte STOCKTYPE_AMEX   = 0x6B;
	public static final byte STOCKTYPE_WAIHUI   = 0x77;	//外汇
	public static final byte STOCKTYPE_SGE		= 0x76;	//上海金
	public static final byte STOCKTYPE_HK	   	= 0x74;	//港股
	public static final byte STOCKTYPE_CZCE		= 0x73;	//郑州商品期货交割
	public static final byte STOCKTYPE_DCE 		= 0x72; //大连商品期货交割
	public static final byte STOCKTYPE_SHFE		= 0x71; //上海商品期货交割
	public static final byte STOCKTYPE_CNYRATE = 0x78; //离岸人民币和人民币
	public static final byte STOCKTYPE_QH_COMEX	= 0x65;	//纽约金属期货COMEX
	public static final byte STOCKTYPE_QH_NYMEX 	= 0x66;	//纽约商品期货TNYMEX
	public static final byte STOCKTYPE_QH_COBOT 	= 0x67;	//芝加哥期货交易所
	public static final byte STOCKTYPE_QH_SGX 	= 0x68;	//新加坡期货交易所TSGX
	public static final byte STOCKTYPE_QH_NYBOT	= 0x6C;	//纽约期货交易所TNYBOT
	public static final byte STOCKTYPE_QH_LME 	= 0x6D;	//伦敦金属期货交易所TLME
	public static final byte STOCKTYPE_QH_MDEX	= 0x6E;	//美股期货交易所TMDEX
	public static final byte STOCKTYPE_QH_TOCOM	= 0x6F;	//东京商品期货交易所TTOCOM
	public static final byte STOCKTYPE_QH_IPE		= 0x70;	//英国商品期货交易所TIPE
	public static final byte STOCKTYPE_XH_FORPM = 0x7A;	//外汇现货
	public static final byte STOCKTYPE_XH_HKPM  = 0x7B;	//港股现货
	
	/**
	 * Runs the tests in a fixed order and the first hit wins, which settles overlaps: "QQZS|HSI"
	 * passes isGlobal first and gets STOCKTYPE_QQZS (3). Only the first four tests use the
	 * argument; the rest read this object's stockNum. A pipe form that no named test claims, such
	 * as "COMEX|GC", reaches the last branch and gets getIntegerMarket("COMEX") = 101, equal to
	 * STOCKTYPE_QH_COMEX. A prefixed code that matches nothing, like "SH600000", stays
	 * STOCKTYPE_GEGU.
	 */
	public int checkType(String _stockNum){
		int condition = STOCKTYPE_GEGU;
		if(isDaPan(_stockNum))
			condition = STOCKTYPE_DPZS;
		else if(isGZQH(_stockNum))
			condition = STOCKTYPE_GZQH;
		else if(isGlobal(_stockNum))
			condition = STOCKTYPE_QQZS;
		else if(isBanKuai(_stockNum))
			condition = STOCKTYPE_BKZS;
		else if(isGangGu())
			condition = STOCKTYPE_GG;
		else if(isGlobalIndex()) 
			condition = STOCKTYPE_GLOBALINDEX;
		else if(isNYSE()) 
			condition = STOCKTYPE_NYSE;
		else if(isNASDAQ()) 
			condition = STOCKTYPE_NASDAQ;
		else if(isAMEX()) 
			condition = STOCKTYPE_AMEX;
		else if(isGJHL()) 
			condition = STOCKTYPE_WAIHUI;
		else if(isCNYRATE())
			condition = STOCKTYPE_CNYRATE;
		else if(isDCE())
			condition = STOCKTYPE_DCE;
		else if(isCZCE())
			condition = STOCKTYPE_CZCE;
		else if(isSGE())
			condition = STOCKTYPE_SGE;
		else if(isSHFE())
			condition = STOCKTYPE_SHFE;
		else if(isStockOptions())
			condition = STOCKTYPE_GGQQ;
		else if(getStockNum().contains("|")){
			// The pipe is escaped because String.split takes a regular expression, where a bare
			// "|" matches the empty string and would split between every character.
			String marketStr = getStockNum().split("\\" + SPLIT)[0];
			condition = getIntegerMarket(marketStr);
		}
		return condition;
	}

	public boolean checkIsAdd(String _stockNum){
		// Membership is a match on the full stockNum string in any self-stock group.
		return SelfStockManager.getInstance().containsStock(_stockNum);		
	}

	/**
	 * Asks the SelfStockManager singleton whether the identifier is a held position; the
	 * constructors cache the answer in isAddChicang.
	 */
	public boolean checkIsAddChicang(String _stockNum){
		return SelfStockManager.getInstance().isHoldStock(_stockNum);
	}
	
	/**
	 * Static and string-only. It returns true only for pipe forms whose market part is exactly
	 * NYSE, NASDAQ or AMEX, so "NYSE|X" is true and any prefixed code is false.
	 */
	public static boolean isUsaStock(String _stockNum){
		boolean isUS = false;
		if(_stockNum.contains(SPLIT)){
			String marketStr = _stockNum.split("\\" + SPLIT)[0];
			if(marketStr.equals("NYSE") || marketStr.equals("NASDAQ") || marketStr.equals("AMEX"))
				isUS = true;
		}
		return isUS;
	}
	
	/**
	 * Matches the market part against forex, international futures, domestic commodity futures and
	 * spot names. Identifiers without a pipe, such as "SH600000", always return false.
	 */
	public static boolean is24HourRefreshStock(String _stockNum){
		boolean isKind = false;
		if(_stockNum.contains(SPLIT)){
			String marketStr = _stockNum.split("\\" + SPLIT)[0];
			if(marketStr.equals("FOREX") || marketStr.equals("CNYRATE") //外汇
					|| marketStr.equals("COMEX") || marketStr.equals("NYMEX") 
					|| marketStr.equals("COBOT") || marketStr.equals("SGX")			//国际期货
					|| marketStr.equals("NYBOT") || marketStr.equals("LME") 
					|| marketStr.equals("MDEX") || marketStr.equals("TOCOM")
					|| marketStr.equals("IPE")
					|| marketStr.equals("DCE") || marketStr.equals("CZCE") 
					|| marketStr.equals("SGE") || marketStr.equals("SHFE") 	//商品期货
					|| marketStr.equals("FORPM") || marketStr.equals("HKPM")) //现货
				isKind = true;
		}			
		return isKind;
	}
	
	/**
	 * Combines the three exchange tests, so it needs the pipe form; a prefixed code never counts.
	 */
	public boolean isUSA(){
		return isNYSE() || isNASDAQ() || isAMEX(); 
	}
	
	/**
	 * Like the exchange tests that follow, this is true only when stockNum contains "|" and the
	 * part before it equals the name exactly, case included. "qqzs|HSI" returns false.
	 */
	public boolean isGlobalIndex(){
		boolean bo = false;
		if(getStockNum().contains(SPLIT)){
			String marketStr = getStockNum().split("\\" + SPLIT)[0];
			if(marketStr.equals("QQZS")){
				bo = true;
			}
		}
		return bo;
	}

	public boolean isNYSE(){
		boolean bo = false;
		if(getStockNum().contains(SPLIT)){
			String marketStr = getStockNum().split("\\" + SPLIT)[0];
			if(marketStr.equals("NYSE")){
				bo = true;
			}
		}
		return bo;
	}

	public boolean isNASDAQ(){
		boolean bo = false;
		if(getStockNum().contains(SPLIT)){
			String marketStr = getStockNum().split("\\" + SPLIT)[0];
			if(marketStr.equals("NASDAQ")){
				bo = true;
			}
		}
		return bo;
	}

	public boolean isAMEX(){
		boolean bo = false;
		if(getStockNum().contains(SPLIT)){
			String marketStr = getStockNum().split("\\" + SPLIT)[0];
			if(marketStr.equals("AMEX")){
				bo = true;
			}
		}
		return bo;
	}

	
	/////////////////////////////////////
	private boolean isGJHL(){
		// Matches FOREX alone; CNYRATE is tested separately so that checkType can give it
		// STOCKTYPE_CNYRATE rather than STOCKTYPE_WAIHUI.
		boolean bo = false;
		if(getStockNum().contains(SPLIT)){
			String marketStr = getStockNum().split("\\" + SPLIT)[0];
			if(marketStr.equals("FOREX")){
				bo = true;
			}
		}
		return bo;
	}

	/**
	 * Covers both FOREX and CNYRATE; getGubaId uses it to send every such identifier to the single
	 * id "waihui".
	 */
	public boolean isWaiHui(){
		boolean isKind = false;
		if(getStockNum().contains(SPLIT)){
			String marketStr = getStockNum().split("\\" + SPLIT)[0];
			if(marketStr.equals("FOREX") || marketStr.equals("CNYRATE")){
				isKind = true;
			}
		}
		return isKind;
	}
	
	public boolean isCNYRATE(){
		return getStockNum().contains(SPLIT) && getStockNum().split("\\" + SPLIT)[0].equals("CNYRATE");
	}

	/**
	 * Groups the three domestic commodity exchanges together with SGE.
	 */
	public boolean isSPQH(){
		return isDCE() || isCZCE() || 
			isSGE() || isSHFE();
	}
	
	/**
	 * Covers the nine international futures names that getIntegerMarket maps to 101–104 and
	 * 108–112.
	 */
	public boolean isGJQH(){
		boolean isKind = false;
		if(getStockNum().contains(SPLIT)){
			String marketStr = getStockNum().split("\\" + SPLIT)[0];
			if(marketStr.equals("COMEX") || marketStr.equals("NYMEX") 
					|| marketStr.equals("COBOT") || marketStr.equals("SGX") 
					|| marketStr.equals("NYBOT") || marketStr.equals("LME") 
					|| marketStr.equals("MDEX") || marketStr.equals("TOCOM")
					|| marketStr.equals("IPE")){
				isKind = true;
			}
		}
		return isKind;
	}
	
	/**
	 * FORPM and HKPM are the spot markets whose codes 122 and 123 equal STOCKTYPE_XH_FORPM and
	 * STOCKTYPE_XH_HKPM.
	 */
	public boolean isSpot(){
		boolean isKind = false;
		if(getStockNum().contains(SPLIT)){
			String marketStr = getStockNum().split("\\" + SPLIT)[0];
			if(marketStr.equals("FORPM") || marketStr.equals("HKPM"))
				isKind = true;
		}			
		return isKind;
	}
	
	/**
	 * Union of domestic futures, spot and international futures; a true result for any of them
	 * makes this true.
	 */
	public boolean isQhTemplet(){
		return isDCE() || isCZCE() || 
			isSGE() || isSHFE() || isSpot() || isGJQH();
	}
	
	public boolean isDCE(){
		// Uses the same pipe test in one expression; the && short-circuit skips the split when
		// there is no pipe.
		return getStockNum().contains(SPLIT) && getStockNum().split("\\" + SPLIT)[0].equals("DCE");
	}
	
	public boolean isCZCE(){
		return getStockNum().contains(SPLIT) && getStockNum().split("\\" + SPLIT)[0].equals("CZCE");
	}
	
	public boolean isSGE(){
		return getStockNum().contains(SPLIT) && getStockNum().split("\\" + SPLIT)[0].equals("SGE");
	}
	
	public boolean isSHFE(){
		return getStockNum().contains(SPLIT) && getStockNum().split("\\" + SPLIT)[0].equals("SHFE");
	}
	
	public boolean isDaPan(){
		return isDaPan(getStockNum());
	}
	
	/**
	 * Null-safe and needs more than five characters: "SH000001" and "SZ399006" are true, while
	 * "SH000" alone is false.
	 */
	public static boolean isDaPan(String _stockNum){
		return _stockNum != null && _stockNum.length() > 5
				&& (_stockNum.startsWith("SH000") || _stockNum.startsWith("SZ399"));
	}

	public boolean isGuZhi(){
		return isGZQH(getStockNum());
	}
	
	/**
	 * Needs an "SF" prefix and no pipe, so "SF|X" is false even though it starts with SF.
	 */
	public static boolean isGZQH(String _stockNum){
		return (_stockNum != null && _stockNum.length() > 2 
				&& _stockNum.substring(0, 2).equals("SF")) && !_stockNum.contains(SPLIT);
	}
	/**
	 * Applies exactly the same test as isGZQH; checkHasFuncDK is the only caller here.
	 */
	private static boolean isQZ(String _stockNum){
		return _stockNum != null && _stockNum.length() > 2 
				&& _stockNum.substring(0, 2).equals("SF") && !_stockNum.contains(SPLIT);
	}

	public boolean isStockOptions(){
		return isStockOptions(getStockNum());
	}

	/**
	 * Treats both "SO" and "FO" prefixes as options; pipe forms are rejected.
	 */
	public static boolean isStockOptions(String _stockNum){
		return _stockNum != null && _stockNum.length() > 2 
				&& (_stockNum.substring(0, 2).equals("SO") || _stockNum.substring(0, 2).equals("FO")) && !_stockNum.contains(SPLIT);
	}

	/* 港股 */
	public boolean isGangGu(){
		return isGGHQ(getStockNum());
	}

	/**
	 * Not null-safe. Only the pipe form counts: "HK|00700" is true, but "HK00700" is false.
	 */
	public static boolean isGGHQ(String str){
		return str.contains(SPLIT) && str.split("\\" + SPLIT)[0].equals("HK");
	}

	public boolean isQuanQiu(){
		return isGlobal(getStockNum());
	}
	
	/**
	 * With a pipe, the market part must be "QQZS"; without one, the identifier must start with
	 * "IX". "QQZS|DJIA" and "IXSOMETHING" both pass.
	 */
	public static boolean isGlobal(String _stockNum){
		return _stockNum.contains(SPLIT) ?
				_stockNum.split("\\" + SPLIT)[0].equals("QQZS") :
					_stockNum != null && _stockNum.length() > 2
					&& _stockNum.substring(0, 2).equals("IX") && !_stockNum.contains(SPLIT);
	}

	public boolean isBankuai(){
		return isBanKuai(getStockNum());
	}
	
	/**
	 * Accepts only the "BI" prefix without a pipe. "BK" codes fail here even though
	 * checkHasLandLineInfo and getIntegerMarket accept "BK".
	 */
	public static boolean isBanKuai(String _stockNum){
		return _stockNum.length() > 2 
				&& _stockNum.substring(0, 2).equals("BI") && !_stockNum.contains(SPLIT);
	}

	public String getStockNum() {
		return stockNum;
	}

	public void setStockNum(String stockNum) {
		this.stockNum = stockNum;
	}

	/**
	 * Never returns null; a null name yields "" and logs the identifier so the missing name can be
	 * traced.
	 */
	public String getStockName() {
		String result = "";
		if(stockName == null){
			Logger.log("", " stockName is null and stockNm is===>>>"+stockNum);
		}
		else{
			result = stockName;
		}
		return result;
	}

	public void setStockName(String stockName) {
		this.stockName = stockName;
	}

	public String getCode(){
		return getCode(getStockNum());
	}

	/**
	 * Pipe form returns the part after the pipe ("HK|00700" gives "00700"). Otherwise two
	 * characters are dropped only when hasPrefix sees a known prefix: "SH600000" gives "600000",
	 * while "600000" comes back unchanged.
	 */
	public static String getCode(String _stockNum){
		if(_stockNum.contains(SPLIT)){
			return _stockNum.split("\\" + SPLIT)[1];
		}
		return _stockNum.substring(hasPrefix(_stockNum)?2:0);
	}

	public String getStockMarketStr(){
		return getStockMarketStr(getStockNum());
	}

	/**
	 * Keeps the trailing pipe for pipe forms ("HK|00700" gives "HK|"), otherwise returns the first
	 * two characters; a shorter identifier throws.
	 */
	public static String getStockMarketStr(String _stockNum){
		if(_stockNum.contains(SPLIT)){
			return _stockNum.split("\\" + SPLIT)[0] + SPLIT;
		}
		return _stockNum.substring(0, 2);
	}
	
	/**
	 * @return the marketType
	 */
	public int getMarketType() {
		return marketType;
	}

	/**
	 * @param marketType the marketType to set
	 */
	public void setmarketType(int marketType) {
		// Stores the value as given; nothing checks it against stockNum.
		this.marketType = marketType;
	}

	/**
	 * @return the isAdd
	 */
	public boolean getIsAdd() {
		return isAdd;
	}

	/**
	 * @param isAdded the isAdd to set
	 */
	public void setIsAdd(boolean isAdded) {
		isAdd = isAdded;
	}

	/**
	 * @return the isAddChicang
	 */
	public boolean getIsAddChicang() {
		return isAddChicang;
	}

	/**
	 * @param isAddedChicang the isAddChicang to set
	 */
	public void setIsAddChicang(boolean isAddedChicang) {
		isAddChicang = isAddedChicang;
	}

	public boolean isAShare(){
		return  isAShare(stockNum);
	}
	
	/**
	 * Strings shorter than eight characters are rejected first, so substring(0, 5) cannot throw.
	 * Example: "SZ300750" matches "SZ300" and "SH688001" matches "SH6", so both are true.
	 */
	public static boolean isAShare(String stockNum){
		boolean isAShare = false;
		if(stockNum.length() < 8){
			return false;
		}
		String prefixStr = stockNum.substring(0, 5);
		if(prefixStr.equals("SZ000") ||
				prefixStr.equals("SZ002") ||
				prefixStr.equals("SZ300") ||
				prefixStr.equals("SZ001")){
			isAShare = true;
		}else{
			prefixStr = stockNum.substring(0, 3);
			if(stockNum.startsWith("SH780") || prefixStr.equals("SH6")){
				isAShare = true;
			}
		}
		return isAShare;
	}
	
	public boolean isBShare(){
		return  isBShare(stockNum);
	}

	/**
	 * Same length guard; only "SH900" and "SZ200" prefixes count.
	 */
	public static boolean isBShare(String stockNum){
		boolean isBShare = false;
		if(stockNum.length() < 8){
			return false;
		}
		String prefixStr = stockNum.substring(0, 5);
		if(prefixStr.equals("SH900") ||
				prefixStr.equals("SZ200")){
			isBShare = true;
		}
		return isBShare;
	}
	
	public static boolean isSHBShare(String stockNum){
		// Combines an SH prefix with isBShare, which already limits SH to "SH900".
		return stockNum.startsWith("SH") && isBShare(stockNum);
	}
	
	public static boolean isSZBShare(String stockNum){
		// Null-safe variant that checks for "SZ200" directly.
		return stockNum != null && stockNum.length() >= 8 && stockNum.substring(0, 5).equals("SZ200");
	}
	
	public boolean isSBStock()
	{
		return isSBStock(stockNum);
	}
	
	public static boolean isSBStock(String stockNum)
	{
		// After the length guard, "SZ830001" matches through its four-character prefix "SZ83", and
		// "SZ400001" through "SZ400".
		boolean isSBStock = false;
		if(stockNum.length() < 8){
			return false;
		}
		String prefixStr = stockNum.substring(0, 5);
		if(prefixStr.equals("SZ400") ||
				prefixStr.equals("SZ420") || prefixStr.equals("SZ430") ||
				prefixStr.substring(0, 4).equals("SZ83")){
			isSBStock = true;
		}
		return isSBStock;
	}
	
	public boolean checkHasFuncF10(){
		// F10 is offered only for A and B shares.
		if(isBShare(stockNum) || isAShare(stockNum))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	/**
	 *  是否为权证
	 * @return
	 */
	public boolean isQuanZhen()
	{
		return isQuanZhen(stockNum);
	}
	

	/**
	 *  是否为权证(新规则)
	 * @return
	 */
	public static boolean isQuanZhen(String stockNum)
	{
		// Requires at least four characters, or substring throws. "SH580001" and "SZ031001" are
		// true.
		String prefixStr = stockNum.substring(0, 4);
		if(prefixStr.equals("SH58") || prefixStr.equals("SZ03"))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	/**
	 * 判断股票是否为基金
	 * @return
	 */
	public boolean isJiJin()
	{
		return isJiJin(stockNum);
	}
	
	/**
	 * 判断股票是否为基金
	 * @param stockNum 股票代码
	 * @return
	 */
	public static boolean isJiJin(String stockNum)
	{
		// Prefix tests are case-sensitive: "SH510050" and "SZ159901" are true, while "sh510050" is
		// false.
		if(     stockNum.startsWith("SH50") ||
				stockNum.startsWith("SH51") ||
				stockNum.startsWith("SH52") ||
				stockNum.startsWith("SZ15") ||
				stockNum.startsWith("SZ16") ||
				stockNum.startsWith("SZ18"))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * 是否为债券
	 */
	public boolean isZhaiQuan()
	{
		return isZhaiQuan(stockNum);
	}
	
	public static boolean isZhaiQuan(String stockNum)
	{
		// Works by exclusion: within SH and SZ, any code outside the listed stock, fund, index and
		// warrant prefixes counts as a bond. "SH110001" is true, "SH600000" is false, "SZ123001"
		// is true, and any other prefix, including pipe forms, is false.
		if(stockNum.startsWith("SH"))
		{
			String code = stockNum.substring(2);
			if(code.startsWith("6")   ||
			   code.startsWith("9")   ||
			   code.startsWith("500") ||
			   code.startsWith("51")  ||
			   code.startsWith("000") ||
			   code.startsWith("000696") ||
			   code.startsWith("580"))
				return false;
            else
            	return true;
		}
		else if(stockNum.startsWith("SZ"))
		{
			String code = stockNum.substring(2);
			if(code.startsWith("002") ||
			   code.startsWith("30")  ||
			   code.startsWith("00")  ||
			   code.startsWith("15")  ||
			   code.startsWith("16")  ||
			   code.startsWith("17")  ||
			   code.startsWith("18")  ||
			   code.startsWith("20")  ||
			   code.startsWith("03")  ||
			   code.startsWith("399"))
				return false;
            else
                return true;
		}
		else
			return false;
	}
	
	/**
	 * 是否有二级行情权限
	 * @return
	 */
	public boolean checkHasFuncLevel2()
	{
		return checkHasFuncLevel2(stockNum);
	}
	
	public static boolean checkHasFuncLevel2(String stockNum) {
		// Level-2 access is granted when any of five category tests passes; the tests
		// short-circuit left to right.
		return isAShare(stockNum) || isBShare(stockNum)
				|| isJiJin(stockNum) || isQuanZhen(stockNum)
				|| isZhaiQuan(stockNum);
	}
	/**
	 * 是否有动态行情权限
	 * @return
	 */
	public boolean checkHasFuncDK()
	{		
		return checkHasFuncDK(stockNum);
	}
	
	public static boolean checkHasFuncDK(String stockNum)
	{
		// Besides shares, funds and warrants, this grants index ("SH000"/"SZ399"), sector ("BI")
		// and "SF" futures codes through isQZ.
		return  isAShare(stockNum) || 
				isBShare(stockNum) ||
				Stock.isDaPan(stockNum)||
				Stock.isBanKuai(stockNum)||
				isJiJin(stockNum)||
				isQuanZhen(stockNum)||
				isQZ(stockNum);
	}
	
	/**
	 * 是否有资金流向权限
	 * @return
	 */
	public boolean checkHasFuncMoneyFlow()
	{
		return checkHasFuncMoneyFlow(stockNum);
	}
	
	public static boolean checkHasFuncMoneyFlow(String stockNum)
	{
		// Among indices, only three exact identifiers qualify; other index codes fall through to
		// false.
		if(isAShare(stockNum) ||
				isBShare(stockNum) ||
				//上证指数、深证成指、沪深300
				stockNum.equals("SH000001")||
				stockNum.equals("SZ399001")||
				stockNum.equals("SH000300")||
				isBanKuai(stockNum))
		{
			return true;
		}	
		else
		{
			return false;
		}
	}
	
	/**
	 * 是否有股吧权限
	 * 股票，基金，权证，上证指数，深圳成指
	 * @return
	 */
	public boolean checkHasFuncGuba()
	{
		// Indices qualify only through the explicit list in isDaPanExtr, so "SH000905" gets no
		// forum even though isDaPan accepts it.
		if(     isJiJin() 
				|| isZhaiQuan() 
				|| isAShare() 
				|| isBShare() 
				|| isQuanZhen()
				|| isDaPanExtr(stockNum)
				)
			return true;
		else
			return false;
	}
	
	private boolean isDaPanExtr(String stockNum) {
		// Exact string matches only; a code without its prefix, such as "000001", is not
		// recognised.
		return stockNum.equals("SH000001")//上证指数
			|| stockNum.equals("SZ399001")//深证成指
			|| stockNum.equals("SH000002")//上证A
			|| stockNum.equals("SH000003")//上证B
			|| stockNum.equals("SH000016")//上证50
			|| stockNum.equals("SH000010")//上证180
			|| stockNum.equals("SH000300")//沪深300
			|| stockNum.equals("SH000011")//基金指数
			|| stockNum.equals("SH000015")//红利指数
			|| stockNum.equals("SZ399002") //深证B
			|| stockNum.equals("SZ399003") //成份Ａ股
			|| stockNum.equals("SZ399004") //深证100Ｒ
			|| stockNum.equals("SZ399005") //中小板指
			|| stockNum.equals("SZ399006") //创业板指
			|| stockNum.equals("SH000009") //上证380
			;
	}
	
	public static boolean isSZMain(String stockNum) {
		// Prefix test without a length check; "SZ000001" and "SZ001979" are true.
		return stockNum.startsWith("SZ000") || stockNum.startsWith("SZ001");
	}

	public static boolean isSHMain(String stockNum) {
		return stockNum.startsWith("SH60");
	}

	public static boolean isZX(String stockNum) {
		// Drops the first two characters whatever they are, so the input must be prefixed and at
		// least two characters long; "SZ002415" gives "002415" and is true.
		String code = stockNum.substring(2);
		return code.startsWith("002");
	}

	public static boolean isCY(String stockNum) {
		// Same stripping as isZX; "SZ300750" gives "300750" and is true.
		String code = stockNum.substring(2);
		return code.startsWith("300");
	}

	public static boolean HasBelongBanKuai(String stockNum)
	{
		// Sector membership is offered only to A shares.
		return isAShare(stockNum);
	}
	/**
	 * 是否有股票盘口信息
	 * @param stockNum
	 * @return true 有， false 没有
	 */
	public static boolean checkHasLandLineInfo(String stockNum)
	{
		boolean bHas = true;
		// The literal text "null" is rejected as well as a real null, for identifiers built by
		// string concatenation.
		if(stockNum == null || stockNum.equals("") || stockNum.equals("null")){
			bHas = false;
			return bHas;
		}
		
		/*沪深A股*/
		if(stockNum.startsWith("SZ000") || stockNum.startsWith("SZ002") 
				|| stockNum.startsWith("SZ300") || stockNum.startsWith("SH6")
				/*沪深B股*/
				|| stockNum.startsWith("SH900") || stockNum.startsWith("SZ200"))
		{
			bHas = true;
		}
		else if(stockNum.startsWith("SH") || stockNum.startsWith("SZ"))
		{
			// The next two characters are read, so a bare "SH" or "SZ" of fewer than four
			// characters throws. "SH510050" gives "51" and returns true; "SH000001" gives "00" and
			// returns false.
			String namePart = stockNum.substring(2,4);
			/*基金代码的前缀 01,10,11,12,15,16,18,50,51,52*/
			if(namePart.equals("01") || namePart.equals("10") || namePart.equals("11")
					|| namePart.equals("12") || namePart.equals("15") || namePart.equals("16") 
					|| namePart.equals("18") ||namePart.equals("50")
					|| namePart.equals("51") || namePart.equals("52"))
			{
				bHas = true;
			}
			else
			{
				bHas = false;
			}
		}
		/*板块*/
		else if(stockNum.substring(0,2).equalsIgnoreCase("BI") || stockNum.substring(0,2).equalsIgnoreCase("BK"))
		{
			// Sector prefixes are compared ignoring case, so "bk0475" passes too.
			bHas = true;
		}
		else if(stockNum.substring(0,2).equalsIgnoreCase("FO") || stockNum.substring(0,2).equalsIgnoreCase("SO"))
		{
			bHas = true;
		}else if(stockNum.startsWith("NYSE") || stockNum.startsWith("NASDAQ") 
				|| stockNum.startsWith("AMEX"))/*美股*/{
			// Uses startsWith on the market name, so the pipe form "NYSE|X" matches, and so does
			// "HK00700" as well as "HK|00700".
			bHas = true;
		}else if(stockNum.startsWith("HK")){
		/*港股*/
			bHas = true;
		}else{
			bHas=false;
		}
		return bHas;
	}
	
	
	public static boolean hasPrefix(String _stockNum){
		// Upper-cases first, so "sh600000" counts as prefixed and getCode strips it to "600000".
		String stockNumUpper = _stockNum.toUpperCase();
		return stockNumUpper.startsWith("SF") || stockNumUpper.startsWith("HK") 
		|| stockNumUpper.startsWith("IX") || stockNumUpper.startsWith("BI")
		|| stockNumUpper.startsWith("SZ") || stockNumUpper.startsWith("SH")
		|| stockNumUpper.startsWith("SO") || stockNumUpper.startsWith("FO");
	}
	
	public boolean hasPrefix(){
		return hasPrefix(getStockNum());
	}
	
	public String toString() {
		// The output has no separator between "IsAdded" and its value, so it reads like
		// "IsAddedtrue".
		return "STOCK[StockName: " + stockName + ", StockNum: " + stockNum + ", MarketType: " + marketType + 
				", IsAdded" + isAdd + "]";
	}

	/**
	 * @return the highPrice
	 */
	public String getHighPrice() {
		return highPrice;
	}

	/**
	 * @param highPrice the highPrice to set
	 */
	public void setHighPrice(String highPrice) {
		this.highPrice = highPrice;
	}

	/**
	 * @return the lowPrice
	 */
	public String getLowPrice() {
		return lowPrice;
	}

	/**
	 * @param lowPrice the lowPrice to set
	 */
	public void setLowPrice(String lowPrice) {
		this.lowPrice = lowPrice;
	}

	/**
	 * @return the amount
	 */
	public String getAmont() {
		return amount;
	}

	/**
	 * @param amont the amount to set
	 */
	public void setAmont(String amont) {
		this.amount = amont;
	}

	/**
	 * @return the change
	 */
	public String getChange() {
		return change;
	}

	/**
	 * @param change the change to set
	 */
	public void setChange(String change) {
		this.change = change;
	}

	/**
	 * @return the highPriceColor
	 */
	public int getHighPriceColor() {
		return highPriceColor;
	}

	/**
	 * @param highPriceColor the highPriceColor to set
	 */
	public void setHighPriceColor(int highPriceColor) {
		this.highPriceColor = highPriceColor;
	}

	/**
	 * @return the lowPriceColor
	 */
	public int getLowPriceColor() {
		return lowPriceColor;
	}

	/**
	 * @param lowPriceColor the lowPriceColor to set
	 */
	public void setLowPriceColor(int lowPriceColor) {
		this.lowPriceColor = lowPriceColor;
	}

	public String getmLiuTongShiZhi() {
		return mLiuTongShiZhi;
	}

	public void setmLiuTongShiZhi(String mLiuTongShiZhi) {
		this.mLiuTongShiZhi = mLiuTongShiZhi;
	}
	
	public static String ConvertToLocStr(String stockNum) {
		// Only six-character bare codes are changed. The SH list is checked first, so "000300"
		// becomes "SH000300" even though "000" also appears in the SZ list, and "120xxx" goes to
		// SH. "000001" becomes "SZ000001". "399006" matches neither list and is returned
		// unchanged.
		if (stockNum.length() == 6)
		{
			if (stockNum.equals("000300") ||
				// 上海B股
				stockNum.startsWith("900") ||
				// 基金
				stockNum.startsWith("50") || stockNum.startsWith("51") || stockNum.startsWith("52") ||
				stockNum.startsWith("201") || stockNum.startsWith("202") || stockNum.startsWith("203") || stockNum.startsWith("204") ||
				// 上海A股
				stockNum.startsWith("60") ||
				// 中期国债/短期国债/附息国债
				stockNum.startsWith("01") || stockNum.startsWith("02") || stockNum.startsWith("104") || stockNum.startsWith("105") || stockNum.startsWith("106")||stockNum.startsWith("107")||
				// 分离可交债和品种转换的可转债
				stockNum.startsWith("110") || stockNum.startsWith("113") || stockNum.startsWith("120") ||
				stockNum.startsWith("121") || stockNum.startsWith("122") || stockNum.startsWith("1260") || stockNum.startsWith("130") )
			{
				stockNum = "SH" + stockNum;
			}
			else if ((
				stockNum.startsWith("000") || stockNum.startsWith("001") || stockNum.startsWith("002") || stockNum.startsWith("300") || stockNum.startsWith("200") ||
				stockNum.startsWith("100") || stockNum.startsWith("101") || stockNum.startsWith("108") || stockNum.startsWith("109") || stockNum.startsWith("111") ||
				stockNum.startsWith("112") || stockNum.startsWith("115") || stockNum.startsWith("119") || stockNum.startsWith("120") || stockNum.startsWith("125") ||
				stockNum.startsWith("1267") || stockNum.startsWith("129") || stockNum.startsWith("131") ||
				// 深圳基金
				stockNum.startsWith("15") || stockNum.startsWith("16") || stockNum.startsWith("18")) || 
				// 深证指数
				stockNum.startsWith("399001") || stockNum.startsWith("399002") || 
				stockNum.startsWith("399003") || stockNum.startsWith("399106") || stockNum.equals("399300"))
			{
				stockNum = "SZ" + stockNum;
			}  
		}
		return stockNum;
	}

	public static int getMarket(String stockNum) {
		// The market name is taken before the pipe, or from the first two characters otherwise:
		// "SH600000" gives 1, "COMEX|GC" gives 101. A string shorter than two characters without a
		// pipe throws.
		String marketStr = "";
		if (stockNum.contains(SPLIT)){
			marketStr = stockNum.split("\\" + SPLIT)[0];
		}
		else {
			marketStr = stockNum.substring(0, 2);
		}
		return getIntegerMarket(marketStr);
	}

	public static int getIntegerMarket(String marketStr) {
		// Any unrecognised name returns 0, the same value as "SZ", so callers cannot tell the two
		// apart.
		int market = 0;
		if("SH".equals(marketStr)){
			market = 1;
		}else if("SZ".equals(marketStr)){
			market = 0;
		}else if("SF".equals(marketStr)){//股指期货
			market = 8;
		}else if("SO".equals(marketStr)){
			market = 10;
		}else if("FO".equals(marketStr)){
			market = 11;
		}
		else if("BI".equals(marketStr)||"BK".equals(marketStr)){//板块
			market = 90;
		}else if("QQZS".equals(marketStr)){//全球指数
			market = 100;
		}else if("COMEX".equals(marketStr)){
			market = 101;
		}else if("NYMEX".equals(marketStr)){
			market = 102;
		}else if("COBOT".equals(marketStr)){
			market = 103;
		}else if("SGX".equals(marketStr)){
			market = 104;
		}else if("NASDAQ".equals(marketStr)){
			market = 105;
		}else if("NYSE".equals(marketStr)){
			market = 106;
		}else if("AMEX".equals(marketStr)){
			market = 107;
		}else if("NYBOT".equals(marketStr)){
			market = 108;
		}else if("LME".equals(marketStr)){
			market = 109;
		}else if("MDEX".equals(marketStr)){
			market = 110;
		}else if("TOCOM".equals(marketStr)){
			market = 111;
		}else if("IPE".equals(marketStr)){
			market = 112;
		}else if("SHFE".equals(marketStr)){
			market = 113;
		}else if("DCE".equals(marketStr)){
			market = 114;
		}else if("CZCE".equals(marketStr)){
			market = 115;
		}else if("HK".equals(marketStr)){
			market = 116;
		}else if("SGE".equals(marketStr)){
			market = 118;
		}else if("FOREX".equals(marketStr)){
			market = 119;
		}else if("CNYRATE".equals(marketStr)){
			market = 120;
		}else if("FORPM".equals(marketStr)){
			market = 122;
		}else if("HKPM".equals(marketStr)){
			market = 123;
		}

		return market;
	}
	
	public String getGubaId() {
		String ret = "";
		// Order matters. Shares, listed funds and SB stocks use their plain code first. Named
		// indices map to fixed ids: "SH000001" gives "szzs", and both "SH000300" and "SZ399300"
		// give "000300". Pipe forms come later, and anything unmatched falls back to "gssz".
		if(isAShare() || isBShare() || hasFundBar() || isSBStock()){
			ret = getCode();
		} else if (stockNum.equals("SH000300")){
			ret = "000300"; //沪深300
		} else if (isJiJin()) {
			ret = getCode(); //基金
		} else if (stockNum.equals("SZ399300")){
			ret = "000300";
		} else if(stockNum.equals("SZ399006")){
			ret = "cyb";
		} else if(stockNum.equals("SZ399005")){
			ret = "zxb";
		} else if(stockNum.equals("SH000001")){
			ret = "szzs";
		} else if(stockNum.equals("SZ399001") || stockNum.equals("399001")){
			ret = "399001";
		} else if(stockNum.equals("SZ399002")){
			ret = "399002";
		} else if(stockNum.equals("SZ399003")){
			ret = "399003";
		} else if(stockNum.equals("SZ399106")){
			ret = "399106";
		} 
		else if(stockNum.equals("SH000016")){
			ret = "sz50";
		} 
		else if(stockNum.equals("SH000009")){
			ret = "sz380";
		} 
		else if(stockNum.equals("SH000010")){
			ret = "sz180";			
		}else if(stockNum.equals("QQZS|HSI")){
			ret = "hkhsi";
		}else if(stockNum.equals("QQZS|HSCEI")){
			ret = "hkhscei";
		}else if(stockNum.equals("QQZS|NDX")){
			ret = "nsdk";
		}else if(stockNum.equals("QQZS|SPX")){
			ret = "bp500";
		}else if(stockNum.equals("QQZS|DJIA")){
			ret = "dqs";
		}else if(isWaiHui()){
			ret = "waihui";
		}else if(isStockOptions()){
			// Prefixes the code with the cached marketType rather than a name: "SO10000001" with
			// marketType 10 (STOCKTYPE_GGQQ) gives "10|10000001".
			ret = getMarketType() + SPLIT + getCode();
		}else if(isSPQH() || isGJQH() || isSpot()){
			// For futures and spot the cached type is a getIntegerMarket code, so "COMEX|GC" gives
			// "101|GC".
			ret = getMarketType() + SPLIT + getCode();
		}else if(isZhaiQuan()){
			ret = "zq";
		}else if(isGuZhi()){
			ret = "qh";
		}else if(isQuanQiu()){
			ret = "qqgs";
		}else if(isGangGu()){
			// Removes the pipe and lower-cases the whole identifier: "HK|00700" becomes "hk00700".
			ret = getStockNum().replace(SPLIT, "").toLowerCase(Locale.getDefault());
		}else if(isUSA()){
			ret = "us"+ getCode().toLowerCase(Locale.getDefault());
		}else if(isBankuai()){
			ret = "bk" + getCode().toLowerCase(Locale.getDefault());
		}else{
			ret = "gssz";
		}
		return ret;
	}
	
	public boolean hasFundBar(){
		// Only identifiers that pass isJiJin are compared with this fixed list, so a non-fund code
		// with a matching number returns false.
		if(isJiJin()){
			String[] funds = {"510880","510180","510090","510060","510050",
					"510020","510010","500058","500056","500038",
					"500018","500015","500011","500009","500005",
					"500002","159903","159902","159901","184728",
					"184722","184721","184701","184699","184698",
					"184693","184692","184691","184691","184689"};
			for(String fund : funds){
				if(fund.equals(getCode()))
					return true;
			}
		}
		return false;
	}

	public static String getStockMarket(String marketId) {
		// Reverses getStockMarketType's ids, with "SH" as the default for unknown input. Both "7"
		// and "8" give "SF", and "99" gives "SZ".
		String market = "SH";
		if("0".equals(marketId)) {
			market = "SZ";
		}else if("1".equals(marketId)){
			market = "SH";
		}else if("3".equals(marketId)){
			market = "AH";
		}else if("6".equals(marketId)){
			market = "HK";
		}else if("7".equals(marketId)){
			market = "SF";
		}else if("8".equals(marketId)){
			market = "SF";
		}else if("10".equals(marketId)){
			market = "SO";
		}else if("11".equals(marketId)){
			market = "FO";
		}else if("90".equals(marketId)){
			market = "BI";
		}else if("99".equals(marketId)){
			market = "SZ";
		}
		return market;
	}

	public String getStockMarketType() {
		String market = "";
		// Only the first two characters are read, so "HK|00700" gives "HK" and id "6". An unknown
		// or too-short identifier keeps the default "0".
		if(stockNum!=null && stockNum.length()>=2){
			market = stockNum.substring(0,2);
		}
		String marketId = "0";
		if("SZ".equals(market)) {
			marketId = "0";
		}else if("SH".equals(market)){
			marketId = "1";
		}else if("AH".equals(market)){
			marketId = "3";
		}else if("HK".equals(market)){
			marketId = "6";
		}else if("SF".equals(market)){
			String code = "";
			// SF codes are split by the code after the prefix: "SF04xxxx" gives "7", and any other
			// SF code gives "8". A code under eight characters leaves code empty, which also gives
			// "8".
			if(stockNum!=null && stockNum.length()>=8){
				code = stockNum.substring(2);
			}
			if(code.startsWith("04")) {
				marketId = "7";
			} else {
				marketId = "8";
			}
		}else if("SO".equals(market)) {
			marketId = "10";
		}else if("FO".equals(market)) {
			marketId = "11";
		}else if("BI".equals(market) || "BK".equals(market)) {
			marketId = "90";
		}
		return marketId;
	}
	
	public static String handleCode(String code){
		// String.replace removes every "BK" occurrence, not only the first: "90,BK0475" becomes
		// "90,0475".
		if(code!=null && code.startsWith("90,BK")){
			code = code.replace("BK", "");
		}
		return code;
	}
	
	public boolean isToWindowsServer(){
		// Calls checkType again on the current stockNum instead of reading the cached marketType,
		// so a later setStockNum is reflected. Futures such as "COMEX|GC" pass because checkType
		// returns 101, which equals STOCKTYPE_QH_COMEX.
		int mktype = checkType(getStockNum());
		return mktype == STOCKTYPE_GG || mktype == STOCKTYPE_HK || mktype == STOCKTYPE_QQZS  || mktype == STOCKTYPE_GLOBALINDEX
				|| mktype == STOCKTYPE_NYSE || mktype == STOCKTYPE_NASDAQ
				|| mktype == STOCKTYPE_AMEX 	|| mktype == STOCKTYPE_WAIHUI || mktype == STOCKTYPE_CNYRATE
				|| mktype == STOCKTYPE_SGE || mktype == STOCKTYPE_SHFE || mktype == STOCKTYPE_CZCE
				|| mktype == STOCKTYPE_DCE || mktype == STOCKTYPE_QH_COMEX || mktype == STOCKTYPE_QH_NYMEX
				|| mktype == STOCKTYPE_QH_COBOT || mktype == STOCKTYPE_QH_SGX || mktype == STOCKTYPE_QH_NYBOT
				|| mktype == STOCKTYPE_QH_LME || mktype == STOCKTYPE_QH_MDEX || mktype == STOCKTYPE_QH_TOCOM
				|| mktype == STOCKTYPE_QH_IPE || mktype == STOCKTYPE_XH_FORPM 
				|| mktype == STOCKTYPE_XH_HKPM;
	}
	
	public static String getSearchTagName(int market, int type){
		// The first match wins and unmatched pairs keep "其他". Market 0 with type 6 gives "深A", and
		// market 1 with type 2 gives "沪A". Markets such as 90, 100 or 116 are labelled whatever
		// the type is.
		String tagName = "其他";
		if(market == 0 && (type == 6 || type == 13 || type == 80)){
			tagName = "深A";
		}else if(market == 1 && type == 2){
			tagName = "沪A";
		}else if(market == 0 && type == 81){
			tagName = "股转";
		}else if(market == 1 && type == 3){
			tagName = "沪B";
		}else if(market == 0 && type == 7){
			tagName = "深B";
		}else if(market == 90){
			tagName = "板块";
		}else if(market == 1 && type == 1){
			tagName = "指数";
		}else if(market == 0 && type == 5){
			tagName = "指数";
		}else if(market == 100){
			tagName = "指数";
		}else if(market == 1 && type == 9){
			tagName = "基金";
		}else if(market == 0 && type == 10){
			tagName = "基金";
		}else if(market == 1 && type == 4){
			tagName = "债券";
		}else if(market == 0 && type == 8){
			tagName = "债券";
		}else if(market == 10 || market == 11){
			tagName = "期权";
		}else if(market == 118 || market == 122 || market == 123){
			tagName = "现货";
		}else if(market == 119 || market == 120){
			tagName = "外汇";
		}else if(market == 8 || market == 101 || market == 102
				|| market == 103 || market == 104 || market == 108 || market == 109
				|| market == 110 || market == 111 || market == 112 || market == 113
				|| market == 114 || market == 115){
			tagName = "期货";
		}else if(market == 116){
			tagName = "港股";
		}else if(market == 105 || market == 106 || market == 107){
			tagName = "美股";
		}
		return tagName;
	}
	
	public String getSearchTagName(){
		return getSearchTagName(market, type);
	}
	
	/***
	 * 支持交易
	 * @return
	 */
	public boolean isSupportTrade() {
		boolean onsale=false;
		// Pairs a prefix test on stockNum with a prefix test on getCode: "SH600000" has code
		// "600000" starting with "6", so the result is true; "SZ131810" passes through the "13"
		// clause.
		if(   this.getStockNum().startsWith("SH") && this.getCode().startsWith("6")    //普通A
		 ||  this.getStockNum().startsWith("SZ") && this.getCode().startsWith("00")   //深A
		 ||  this.getStockNum().startsWith("SZ") && this.getCode().startsWith("30")   //创业
		 ||  this.getStockNum().startsWith("SH") && this.getCode().startsWith("9")   //普B
		 ||  this.getStockNum().startsWith("SZ") && this.getCode().startsWith("20")   //普B
		 ||  this.getStockNum().startsWith("SH") && this.getCode().startsWith("500")  //封基
		 ||  this.getStockNum().startsWith("SH") && this.getCode().startsWith("51")   //ETF
		 ||  this.getStockNum().startsWith("SZ") && this.getCode().startsWith("15")   //ETF
		 ||  this.getStockNum().startsWith("SZ") && this.getCode().startsWith("16")   //LOF
		 ||  this.getStockNum().startsWith("SZ") && this.getCode().startsWith("18")   //封基
		 ||  this.getStockNum().startsWith("SZ") && this.getCode().startsWith("002")   //中小
		 ||  this.getStockNum().startsWith("SH") && this.getCode().startsWith("20")
		 ||  this.getStockNum().startsWith("SZ") && (this.getCode().startsWith("13"))
			) {
			onsale=true;
		}
		return onsale;
	}

	//***********************************************************************
	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
	
	public boolean isUseYesterdaySettle() {
		boolean po = false;
		// Reads the cached marketType, so the result depends on what the constructor or
		// setmarketType stored. "DCE|X" gets STOCKTYPE_DCE directly from checkType, while "LME|X"
		// gets 109 from the pipe branch, which equals STOCKTYPE_QH_LME.
		int[] arr = new int[]{
				STOCKTYPE_SHFE,STOCKTYPE_DCE,STOCKTYPE_CZCE,STOCKTYPE_SGE, //国内期货
				STOCKTYPE_QH_COMEX, STOCKTYPE_QH_NYMEX, STOCKTYPE_QH_COBOT, 
				STOCKTYPE_QH_SGX, STOCKTYPE_QH_NYBOT, STOCKTYPE_QH_LME, 
				STOCKTYPE_QH_MDEX, STOCKTYPE_QH_TOCOM, STOCKTYPE_QH_IPE,
				STOCKTYPE_XH_FORPM, STOCKTYPE_XH_HKPM	//现货
		};
		for(int i : arr){
			if(marketType == i){
				po = true;
				break;
			}
		}
		return po;
	}
}

/*
 * Static helpers for a trade ticket's price and quantity steppers, session checks, lot rounding
 * and display formatting. Price steps come from one of two tick rules: a banded table when the
 * market code matches the HK code, otherwise a flag-and-price rule; the `setPrice…` methods write
 * the stepped value into a TextView, and the `formatPrice…` methods return it as a string. Upward
 * steps use bands closed at their lower bound and downward steps use bands closed at their upper
 * bound, so stepping down from a band edge uses the smaller tick below it. Session methods compare
 * the device clock against fixed times of day on a shared Calendar. No state is kept except the US
 * start and end times in preferences.
 */
package com.elveza.android.hk.trade.calc;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.util.PrefsHelper;
import com.elveza.service.hk.trade.bean.StockInfo;
import com.elveza.service.hk.trade.common.HkTradeDict;

import java.math.BigDecimal;
import java.util.Calendar;

public class TradePriceCalc {

	/**
	 * 设置价格加一个价位，按指定小数位数格式化
	 */
	public static void setPriceText(TextView mEtPrice, String val, int direction, String marketCode, String priceFlag) {
		// Any parse or arithmetic failure clears the field rather than leaving a partial value.
		try {
			double pvalue = 0D;
			if (HkTradeDict.scdm_hk.getValue().equals(marketCode)) {
				pvalue = priceTickSize(val);
			} else {
				pvalue = minPriceUnit(val, priceFlag);
			}

			String pText = mEtPrice.getText().toString().trim();
			// An empty field stays empty; the step is only applied to an existing price.
			if (TextUtils.isEmpty(pText)) return;

			String ret = DecimalMath.add3(pText, pvalue + "");
			// The sum is rounded to `direction` decimal places, so the caller passes the display
			// scale here.
			mEtPrice.setText(DecimalMath.roundScale(ret, direction));
		} catch (Exception e) {
			mEtPrice.setText("");
		}
	}

	public static String formatPrice(String price, int scale, double pvalue) {

		if (TextUtils.isEmpty(price)) return "";
		String bigDecimal = "";

		try {
			bigDecimal = DecimalMath.add3(price, pvalue + "");
			// A scale of 0 means "use the tick's own decimals", e.g. a tick of 0.05 gives "0.05"
			// and scale 2.
			int defaultScale = decimalScale(pvalue);
			bigDecimal = DecimalMath.roundScale(bigDecimal, scale != 0 ? scale : defaultScale);

		} catch (Exception e) {
		}

		// On failure this returns whatever was computed before the exception, initially "".
		return bigDecimal;
	}

	/**
	 * The scale is taken from the double's String form, so 0.001 gives 3 and 1.0 gives 1.
	 */
	private static final int decimalScale(double value) {
		BigDecimal big = new BigDecimal(String.valueOf(value));
		int scale2 = big.scale();
		return scale2;
	}

	public static void setPriceTextClamped(TextView mEtPrice, String val, int direction, String marketCode, String priceFlag) {
		try {
			double pvalue = 0D;
			if (HkTradeDict.scdm_hk.getValue().equals(marketCode)) {
				// The exclusive table is used when stepping down, e.g. at 10 it gives 0.01, so 10
				// goes to 9.99 instead of 9.98.
				pvalue = priceTickSizeExclusive(val);
			} else {
				pvalue = minPriceUnitStrict(val, priceFlag);
			}
			String pText = mEtPrice.getText().toString().trim();
			if (TextUtils.isEmpty(pText)) return;

			String ret = DecimalMath.subtract3(pText, pvalue + "");
			// A result of zero or below is shown as "0" rather than a negative price.
			if (DecimalMath.compare(ret + "", "0") == -1 || DecimalMath.compare(ret + "", "0") == 0) {
				mEtPrice.setText("0");
			} else {
				mEtPrice.setText(DecimalMath.roundScale(ret, direction));
			}

		} catch (Exception e) {
			mEtPrice.setText("");
		}
	}

	public static String formatPriceNonNegative(String price, int scale, double pvalue) {
		if (TextUtils.isEmpty(price)) return "";
		String bigDecimal = "";
		try {
			bigDecimal = DecimalMath.subtract3(price, pvalue + "");
			// Zero or negative results are clamped to "0" before rounding, so the rounded string
			// keeps the chosen scale.
			if (DecimalMath.compare(bigDecimal + "", "0") == -1 || DecimalMath.compare(bigDecimal + "", "0") == 0) {
				bigDecimal = "0";
			}

			int defaultScale = decimalScale(pvalue);
			bigDecimal = DecimalMath.roundScale(bigDecimal, scale != 0 ? scale : defaultScale);
		} catch (Exception e) {
		}
		return bigDecimal;
	}

	/**
	 * 设置数量加手数，上限为10000000000000
	 */
	public static void setVolumeText(TextView mEtAmount, String val, int direction) {
		try {
			// With an empty field the step itself becomes the quantity, e.g. stepping by 100 from
			// empty shows "100".
			if (TextUtils.isEmpty(val)) {
				mEtAmount.setText(direction + "");
			} else {
				String ret = DecimalMath.add3(val, direction + "");
				// Results above 10000000000000 are capped at that value; equality is allowed
				// through.
				if (DecimalMath.compare(ret + "", "10000000000000") == 1) {
					mEtAmount.setText("10000000000000");
				} else {
					mEtAmount.setText(ret);
				}
			}
		} catch (Exception e) {
			mEtAmount.setText("");
		}
	}

	public static String formatVolumeCapped(String amount, String lotSize) {
		// An empty or unparseable lot size becomes 100, so the step is never 0.
		int unitNum = parseLotSize(lotSize);
		String bigDecimal = "";
		if (TextUtils.isEmpty(amount)) {
			// An empty amount starts at one lot.
			return unitNum + "";
		}
		try {
			bigDecimal = DecimalMath.add3(amount, unitNum + "");
			if (DecimalMath.compare(bigDecimal + "", "10000000000000") == 1) {
				bigDecimal = "10000000000000";
			}
		} catch (Exception e) {
		}

		return bigDecimal;
	}

	public static void setVolumeTextNonNegative(TextView mEtAmount, String val, int direction) {
		try {
			// Unlike the upward stepper, an empty field is left untouched.
			if (TextUtils.isEmpty(val)) return;
			String ret = DecimalMath.subtract3(val, direction + "");
			if (DecimalMath.compare(ret + "", "0") == -1 || DecimalMath.compare(ret + "", "0") == 0) {
				mEtAmount.setText("0");
			} else {
				mEtAmount.setText(ret);
			}
		} catch (Exception e) {
			mEtAmount.setText("");
		}
	}

	public static String formatVolumeFloor(String amount, String lotSize) {
		int unitNum = parseLotSize(lotSize);
		String bigDecimal = "";
		// An empty amount stays empty, and a result of zero or below also becomes "" instead of
		// "0".
		if (TextUtils.isEmpty(amount)) return bigDecimal;
		try {
			bigDecimal = DecimalMath.subtract3(amount, unitNum + "");
			if (DecimalMath.compare(bigDecimal + "", "0") == -1 || DecimalMath.compare(bigDecimal + "", "0") == 0) {
				bigDecimal = "";
			}
		} catch (Exception e) {
		}

		return bigDecimal;
	}

	/**
	 * 根据港股报价跳动表-计算港股最小价位
	 */
	public static double priceTickSize(String val) {
		// An unparseable price gives a tick of 0, so the stepper adds nothing and only re-rounds.
		double value = 0;
		try {
			value = Double.parseDouble(val);
		} catch (Exception e) {
			return 0D;
		}

		// Each band includes its lower bound, e.g. 0.5 gives 0.01 and 20 gives 0.05. Prices below
		// 0.25, or above 9995, fall back to 0.001.
		double priceSize = 0.001;
		if (value >= 0.250 && value < 0.500) {
			priceSize = 0.005;
		} else if (value >= 0.500 && value < 10) {
			priceSize = 0.01;
		} else if (value >= 10 && value < 20) {
			priceSize = 0.02;
		} else if (value >= 20 && value < 100) {
			priceSize = 0.05;
		} else if (value >= 100 && value < 200) {
			priceSize = 0.1;
		} else if (value >= 200 && value < 500) {
			priceSize = 0.2;
		} else if (value >= 500 && value < 1000) {
			priceSize = 0.5;
		} else if (value >= 1000 && value < 2000) {
			priceSize = 1.0;
		} else if (value >= 2000 && value < 5000) {
			priceSize = 2.0;
		} else if (value >= 5000 && value <= 9995) {
			priceSize = 5.0;
		} else {
			priceSize = 0.001;
		}

		return priceSize;
	}

	public static double priceTickSizeExclusive(String val) {
		double value = 0;
		try {
			value = Double.parseDouble(val);
		} catch (Exception e) {
			return 0D;
		}

		double priceSize = 0.001;
		// Each band includes its upper bound instead, e.g. 0.5 gives 0.005 and 20 gives 0.02. This
		// matches the tick of the band just below a boundary.
		if (value > 0.250 && value <= 0.500) {
			priceSize = 0.005;
		} else if (value > 0.500 && value <= 10) {
			priceSize = 0.01;
		} else if (value > 10 && value <= 20) {
			priceSize = 0.02;
		} else if (value > 20 && value <= 100) {
			priceSize = 0.05;
		} else if (value > 100 && value <= 200) {
			priceSize = 0.1;
		} else if (value > 200 && value <= 500) {
			priceSize = 0.2;
		} else if (value > 500 && value <= 1000) {
			priceSize = 0.5;
		} else if (value > 1000 && value <= 2000) {
			priceSize = 1.0;
		} else if (value > 2000 && value <= 5000) {
			priceSize = 2.0;
		} else if (value > 5000 && value <= 9995) {
			priceSize = 5.0;
		} else {
			priceSize = 0.001;
		}

		return priceSize;
	}

	public static boolean isFiveCentTick(String priceFlag) {
		// Only the exact string "0.05" counts; "0.050" does not.
		return priceFlag != null && "0.05".equals(priceFlag);
	}

	// 根据当前价格和价位标志，计算当前最小价位单位
	public static double minPriceUnit(String val, String priceFlag) {
		double minValue = 0.01D;// 默认1分钱
		// A missing flag always yields 0.01, whatever the price.
		if (priceFlag == null || priceFlag.length() == 0) return minValue;

		if (isFiveCentTick(priceFlag)) {
			return 0.05D;
		}

		double value = 1;
		try {
			value = Double.parseDouble(val);
		} catch (Exception e) {
			return minValue;
		}

		// 价格大于等于1元
		if (value >= 1) {
			minValue = 0.01D;// 1分钱
		} else {
			minValue = 1 / 10000D;// 0.0001元
		}

		return minValue;
	}

	/**
	 * Here the price is replaced by a decimal count: fewer than 4 digits gives 0.01, otherwise
	 * 0.0001. The "0.05" flag is not treated specially.
	 */
	public static double minPriceUnitByDigits(int decimalDigits, String priceFlag) {
		double minValue = 0.01D;
		if (priceFlag == null || priceFlag.length() == 0) return minValue;
		if (decimalDigits < 4) {
			minValue = 0.01D;
		} else {
			minValue = 1 / 10000D;
		}
		return minValue;
	}

	public static double minPriceUnitStrict(String val, String priceFlag) {
		double minValue = 0.01D;// 默认1分钱
		if (priceFlag == null || priceFlag.length() == 0) return minValue;

		if (isFiveCentTick(priceFlag)) {
			return 0.05D;
		}

		double value = 1;
		try {
			value = Double.parseDouble(val);
		} catch (Exception e) {
			return minValue;
		}

		// 价格大于1元
		if (value > 1) {
			minValue = 0.01D;// 1分钱
		} else {
			minValue = 1 / 10000D;// 0.0001元
		}

		return minValue;
	}

	public static double minPriceUnitByDigitsStrict(int decimalDigits, String priceFlag) {
		double minValue = 0.01D;
		if (priceFlag == null || priceFlag.length() == 0) return minValue;
		if (decimalDigits < 4) {
			minValue = 0.01D;
		} else {
			minValue = 1 / 10000D;
		}
		return minValue;
	}
	
	
	/**
	 * The unit is picked by trade direction and parsed with the default of 100 when it is blank or
	 * invalid.
	 */
	public static int getLotSize(String view, StockInfo stockInfo, Context context){
		// 获取交易单位
		String lotSize = getCounterpartyCode(view, stockInfo, context);
		return parseLotSize(lotSize);
	}
	// 按买卖方向取交易单位
	public static String getCounterpartyCode(String view, StockInfo stockInfo,
			Context context) {
		String counterpartyCode = "";
		// Only the buy label selects the buy unit; any other value, including null, takes the sell
		// unit.
		if (context.getResources().getString(R.string.hk_direction_entrust_buy).equals(view)) {// 买入
			if (stockInfo != null && !TextUtils.isEmpty(stockInfo.getmMrdw())) {
				counterpartyCode = stockInfo.getmMrdw();
			}
		} else {// 卖出

			if (stockInfo != null && !TextUtils.isEmpty(stockInfo.getmMcdw())) {
				counterpartyCode = stockInfo.getmMcdw();
			}
		}
		return counterpartyCode;
	}
	
	/**
	 * Null, empty, non-numeric and "0" all become 100; a negative value is returned unchanged.
	 */
	public static int parseLotSize(String lotSizeStr) {
		int lotSize = 0;
		try {
			if (lotSizeStr != null && lotSizeStr.length() > 0) {
				lotSize = Integer.parseInt(lotSizeStr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (lotSize == 0) {
			lotSize = 100;
		}
		return lotSize;
	}


	/**
	 * 格式化时间，将String 类型的数据转换成hh:mm:ss
	 */
	public static String formatTime(String time) {

		StringBuilder formatStr = new StringBuilder();

		if (time == null || time.length() == 0) {
			return "";
		}

		// Only a six-character input is formatted, e.g. "093005" becomes "09:30:05"; any other
		// length returns "".
		if (time.length() == 6) {

			formatStr.append(time.substring(0, 2));
			formatStr.append(":");
			formatStr.append(time.substring(2, 4));
			formatStr.append(":");
			formatStr.append(time.substring(4, 6));
		}
		return formatStr.toString();
	}

	/**
	 * Divides the available quantity by `sz`, truncates, then rounds down to a whole number of
	 * lots, e.g. 1050 with sz 2 and lot 100 gives 525, then 500.
	 */
	public static String floorToLot(String tradableNumberStr, int sz, String lotSizeStr) {
		if (TextUtils.isEmpty(tradableNumberStr)) return "0";
		double tradableNumber = 0;
		int lotSize = 100;
		try {
			tradableNumber = Double.parseDouble(tradableNumberStr);
			if (TextUtils.isEmpty(lotSizeStr)) {
				lotSize = 100;
			} else {
				// Unlike parseLotSize, "0" is kept here, so the division below throws and the
				// method returns "0".
				lotSize = Integer.parseInt(lotSizeStr);
			}
		} catch (Exception e) {
			return "0";
		}
		int toant = (int) (tradableNumber / sz);
		try {
			toant = (toant / lotSize) * lotSize;
			return toant + "";
		} catch (Exception e) {
			return "0";
		}
	}

	/**
	 * Rounds to lots like floorToLot but never below one lot when at least one lot is available.
	 */
	public static String ceilToLot(String tradableNumberStr, int sz, String lotSizeStr) {
		double tradableNumber = 0;
		int lotSize = 100;
		double lotSizeD = 100;
		try {
			// A null or unparseable quantity throws here and yields "0".
			tradableNumber = Double.parseDouble(tradableNumberStr);
			if (TextUtils.isEmpty(lotSizeStr)) {
				lotSize = 100;
			} else {
				lotSize = Integer.parseInt(lotSizeStr);
			}
			lotSizeD = lotSize;
			// Quantities under one lot, or an `sz` of 1, are returned as given, not rounded.
			if (tradableNumber < lotSizeD) return tradableNumberStr;
			if (sz == 1) return tradableNumberStr;// 档位为1时直接使用可买数量
		} catch (Exception e) {
			return "0";
		}
		int toant = (int) (tradableNumber / sz);
		try {
			toant = (toant / lotSize) * lotSize;
			// E.g. 150 with sz 2 and lot 100 gives 75, which floors to 0, and is lifted to 100
			// because 100 ≤ 150.
			if (toant == 0 && lotSizeD <= tradableNumber) {
				toant = lotSize;
			}

			return toant + "";
		} catch (Exception e) {
			return "0";
		}
	}

	public static String formatTo3Decimals(String value) {
		return DecimalMath.roundScale(value, 3);
	}

	public static String formatTo4Decimals(String value) {
		return DecimalMath.roundScale(value, 4);
	}

	/**
	 * 获取香港市场的交易时段,9:00 - 9:15 ,16:00-16:10 允许为競价盤传递及交易。
	 */
	public static HkTradeDict getTradeSessionDict() {
		// The times use the device's default time zone, and the one Calendar is reset before each
		// boundary.
		Calendar currentCalendar = Calendar.getInstance();

		long time1 = toMillisOfDay(currentCalendar, 9, 0, 0);
		long time2 = toMillisOfDay(currentCalendar, 9, 15, 0);

		long time3 = toMillisOfDay(currentCalendar, 16, 0, 0);
		long time4 = toMillisOfDay(currentCalendar, 16, 10, 0);

		long currentTimeMillis = System.currentTimeMillis();

		// Both windows include their endpoints, so 09:15:00 and 16:10:00 still return the auction
		// value.
		if ((currentTimeMillis >= time1 && currentTimeMillis <= time2) || (currentTimeMillis >= time3 && currentTimeMillis <= time4)) {
			return HkTradeDict.wtsx_jjxjp;// 竞价区
		} else {
			return HkTradeDict.wtsx_zqxjp;// 其他时间
		}
	}

	/**
	 * 港股通的时间段,9:20 - 16:00
	 * 
	 * @return 港股通报盘属性
	 */
	public static HkTradeDict getGgtSessionDict() {
		Calendar currentCalendar = Calendar.getInstance();

		long time1 = toMillisOfDay(currentCalendar, 9, 20, 0);
		long time2 = toMillisOfDay(currentCalendar, 16, 0, 0);

		long currentTimeMillis = System.currentTimeMillis();

		// The window includes 09:20 but excludes 16:00, so 16:00 exactly falls in the "other time"
		// branch.
		if ((currentTimeMillis >= time1 && currentTimeMillis < time2)) {
			return HkTradeDict.ggt_wtsx_zqxjp;// 时段内
		} else {
			return HkTradeDict.ggt_wtsx_jjxjp;// 其他时间
		}
	}

	/**
	 * 港股通的时间段,9:20 - 16:00
	 */
	public static HkTradeDict getGgtTbSessionDict() {
		Calendar currentCalendar = Calendar.getInstance();

		long time1 = toMillisOfDay(currentCalendar, 9, 20, 0);
		long time2 = toMillisOfDay(currentCalendar, 16, 0, 0);

		long currentTimeMillis = System.currentTimeMillis();

		// Uses the same window as getGgtSessionDict but returns a different pair of values.
		if ((currentTimeMillis >= time1 && currentTimeMillis < time2)) {
			return HkTradeDict.ggt_wtsx_tbxjp;// 盘中
		} else {
			return HkTradeDict.ggt_wtsx_xjp;// 其他时间
		}
	}

	/**
	 * This sets the passed calendar in place and keeps its date and milliseconds, so callers
	 * sharing one instance must not rely on its earlier time.
	 */
	public static long toMillisOfDay(Calendar calendar, int hour, int minute, int second) {

		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, second);
		return calendar.getTimeInMillis();
	}

	public static boolean hasNonZeroValue(EditTextWithDel editText) {
		// Blank, null and zero values count as empty; text that is not a number counts as a value.
		if (editText.getRealText() == null) return false;
		String value = editText.getRealText().toString().trim();

		if (value.length() == 0) return false;
		// The untrimmed text is re-read; Double.parseDouble ignores surrounding whitespace anyway.
		value = editText.getRealText().toString();
		try {
			if (Double.parseDouble(value) == 0) return false;
		} catch (Exception e) {
		}

		return true;
	}
	
	/**
	 * 美股开盘时间
	 */
	public static String getUsaStartTime() {
		// Stored as a plain string under a fixed preference key; "" when it has never been set.
		return PrefsHelper.getString("usa_start_time", "");
	}
	
	/**
	 * 美股收盘时间
	 */
	public static String getUsaEndTime() {
		return PrefsHelper.getString("usa_end_time", "");
	}
	
	public static void setUsaStartTime(String time) {
		PrefsHelper.putString("usa_start_time", time);
	}
	
	public static void setUsaEndTime(String time) {
		PrefsHelper.putString("usa_end_time", time);
	}

	/**
	 * 价格是否小于speci
	 * @return true:是  false:否
	 */
	public static boolean isLessThan(String price, double speci) {
		try {
			// Null or unparseable prices return false, not true.
			if (Double.parseDouble(price) < speci) return true;
		} catch (Exception e) {
		}
		return false;
	}

	public static int getLevelColorRes(String fxzt) {
		if (!TextUtils.isEmpty(fxzt)) {
			// Only "0" to "3" map to colours; anything else, or empty, returns -1, which callers
			// must check before using it as a resource id.
			switch (fxzt) {
			case "0":
				return R.color.trade_fxzt_text_level_0;
			case "1":
				return R.color.trade_fxzt_text_level_1;
			case "2":
				return R.color.trade_fxzt_text_level_2;
			case "3":
				return R.color.trade_fxzt_text_level_3;
			}
		}
		return -1;
	}

	public static String multiplyScaled3(String bookRate, String hkdrmb, String mktval) {
		if (TextUtils.isEmpty(bookRate) || TextUtils.isEmpty(hkdrmb) || TextUtils.isEmpty(mktval)) return "";
		try {
			BigDecimal bookBig = new BigDecimal(bookRate);
			BigDecimal hkdBig = new BigDecimal(hkdrmb);
			BigDecimal mktvalBig = new BigDecimal(mktval);
			// Multiplies all three values exactly, then rounds half up to 3 places, e.g. "0.5",
			// "0.9", "100" gives "45.000". Empty or unparseable input returns "".
			return bookBig.multiply(hkdBig).multiply(mktvalBig).setScale(3, BigDecimal.ROUND_HALF_UP).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

}

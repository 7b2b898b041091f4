package com.elveza.android.trade.util;

import android.text.TextUtils;
import android.widget.EditText;

/**
 * 委托界面价格、数量输入框的加减和按比例填数: 价格按一个最小变动价位加减(股票 2 位小数, 基金等 3 位,
 * 步长见 CreditProductUtil), 数量按一手(100 股)加减, 按比例填数时取可买(可卖)数量的 1/ratio 并向下取整到整手。
 */
public class PriceStepUtil {

    private static final int LOT = 100;

    /**
     * 全部由数字组成(空串不算)
     */
    public static boolean isNumeric(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 价格减一个价位, 最低到 0; 输入框为空时不变
     *
     * @param scale 价格小数位数(0 按 2 位)
     */
    public static void decreasePrice(EditText priceEdit, int scale) {
        String price = priceEdit.getText().toString().trim();
        if (TradeUtils.isDecimal(price)) {
            priceEdit.setText(CreditProductUtil.decreaseByPriceStep(price, scale));
        }
    }

    /**
     * 价格加一个价位; 输入框为空时不变
     *
     * @param scale 价格小数位数(0 按 2 位)
     */
    public static void increasePrice(EditText priceEdit, int scale) {
        String price = priceEdit.getText().toString().trim();
        if (TradeUtils.isDecimal(price)) {
            priceEdit.setText(CreditProductUtil.increaseByPriceStep(price, scale));
        }
    }

    /**
     * 数量减一手, 不足一手时清为 0
     */
    public static void decreaseAmount(EditText amountEdit) {
        long amount = parseAmount(amountEdit.getText().toString().trim());
        amountEdit.setText(String.valueOf(amount > LOT ? amount - LOT : 0));
    }

    /**
     * 数量加一手; 空的输入框从一手开始
     */
    public static void increaseAmount(EditText amountEdit) {
        long amount = parseAmount(amountEdit.getText().toString().trim());
        amountEdit.setText(String.valueOf(amount + LOT));
    }

    /**
     * maxAmount 的 1/ratio, 向下取整到整手(不足一手时原样返回); maxAmount 不是数字时返回 "0"
     */
    public static String divideAmount(String maxAmount, int ratio) {
        return TradeUtils.roundToLot(maxAmount, ratio);
    }

    /**
     * 按比例填数量: ratio 为 1 全部, 2 一半, 3 三分之一; 可买数量为空或 0 时清空输入框
     */
    public static void setAmountByRatio(EditText amountEdit, String maxAmount, int ratio) {
        if (TextUtils.isEmpty(maxAmount) || parseAmount(maxAmount) <= 0) {
            amountEdit.setText("");
            return;
        }
        amountEdit.setText(divideAmount(maxAmount, ratio));
    }

    /**
     * 交易键盘上的比例键: 4 为清空, 其余同 setAmountByRatio
     */
    public static void setKeyboardAmountByRatio(EditText amountEdit, String maxAmount, int ratio) {
        if (ratio == 4) {
            amountEdit.setText("");
            return;
        }
        setAmountByRatio(amountEdit, maxAmount, ratio);
    }

    private static long parseAmount(String text) {
        try {
            return (long) Double.parseDouble(text);
        } catch (Exception e) {
            return 0;
        }
    }
}

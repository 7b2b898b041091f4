/*
 * Implements the step and clamp actions of trade input fields: each method reads a TextView's
 * trimmed text, changes it with PortfolioNumbers string arithmetic, and writes the result back.
 * Decimal amounts step by one unit of their last decimal place. Ratios step by 100 and are kept
 * between zero and 10000000000000. Share amounts are divided by a lot weight and floored to
 * multiples of 100. Exceptions are swallowed: the field is emptied or set to "0", and the divide
 * helpers return -1.
 */
package com.elveza.android.porfolio.util;

import android.text.TextUtils;
import android.widget.TextView;

import com.elveza.android.porfolio.ui.VPfTradeEditTextWithClear;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

public final class PfNumberTextHelper {

    public static void formatDecimal(TextView amountText, int precision) {
        // A precision of 0 is treated as 2, so the step becomes 0.01.
        precision = (precision == 0) ? 2 : precision;

        // The step is one unit in the last kept decimal place, e.g. precision 2 gives 0.01.
        // Precision 4 or more turns into exponent notation when converted with + "", because
        // Double.toString uses it below 10^-3.
        double diffFloat = Math.pow(10, -precision);
        try {
            String amount = amountText.getText()
                    .toString()
                    .trim();
            // Empty input is left as is, so the step does nothing until a value is typed.
            if (TextUtils.isEmpty(amount)) {
                return;
            }
            amount = PortfolioNumbers.add2(amount, diffFloat + "");
            // Truncation drops digits past precision that the addition may carry, e.g. "1.234"
            // plus 0.01 with precision 2 ends as "1.24".
            amount = PortfolioNumbers.truncate(amount, precision);
            amountText.setText(amount);
        } catch (Exception e) {
            amountText.setText("");
        }
    }

    /**
     * Steps an amount down by one unit of its last decimal place and never below zero. As in
     * formatDecimal, precision 0 means 2.
     */
    public static void formatPositiveDecimal(TextView amountText, int precision) {
        precision = precision == 0 ? 2 : precision;

        double diffFloat = Math.pow(10, -precision);
        try {
            String amount = amountText.getText()
                    .toString()
                    .trim();
            if (TextUtils.isEmpty(amount)) {
                return;
            }
            amount = PortfolioNumbers.subtract2(amount, diffFloat + "");
            // A result at or below zero shows "0" rather than a negative number, e.g. "0.01" minus
            // 0.01 displays "0".
            if (PortfolioNumbers.compare(amount + "", "0") == -1 || PortfolioNumbers
                    .compare(amount + "", "0") == 0) {
                amountText.setText("0");
            } else {
                amount = PortfolioNumbers.truncate(amount, precision);
                amountText.setText(amount);
            }
        } catch (Exception e) {
            amountText.setText("");
        }
    }

    /**
     * Raises a ratio by 100, capped at 10000000000000. An empty field starts at "100", the first
     * step from nothing.
     */
    public static void limitMaxRatio(TextView ratioText) {
        try {
            String ratio = ratioText.getText()
                    .toString()
                    .trim();
            if (TextUtils.isEmpty(ratio)) {
                ratioText.setText("100");
                return;
            }
            ratio = PortfolioNumbers.add2(ratio, 100 + "");
            // Only a result strictly above the cap is replaced, so a value exactly at the cap is
            // kept.
            if (PortfolioNumbers.compare(ratio + "", "10000000000000") == 1) {
                ratioText.setText("10000000000000");
            } else {
                ratioText.setText(ratio);
            }
        } catch (Exception e) {
            ratioText.setText("");
        }
    }

    /**
     * Same as limitMaxRatio, except that empty text or the exact text "0" jumps straight to "200".
     * Text such as "0.0" does not match and is added to like any other value.
     */
    public static void limitMaxRatioOrDefault(TextView ratioText) {
        try {
            String ratio = ratioText.getText()
                    .toString()
                    .trim();
            if (TextUtils.isEmpty(ratio) || TextUtils.equals(ratio, "0")) {
                ratioText.setText("200");
                return;
            }
            ratio = PortfolioNumbers.add2(ratio, 100 + "");
            if (PortfolioNumbers.compare(ratio + "", "10000000000000") == 1) {
                ratioText.setText("10000000000000");
            } else {
                ratioText.setText(ratio);
            }
        } catch (Exception e) {
            ratioText.setText("");
        }
    }

    /**
     * Lowers a ratio by 100 and floors it at 0, e.g. "150" becomes "50" and "80" becomes "0".
     * Empty input is left untouched, unlike limitMaxRatio.
     */
    public static void clampMinRatio(TextView ratioText) {
        try {
            String ratio = ratioText.getText()
                    .toString()
                    .trim();
            if (TextUtils.isEmpty(ratio)) {
                return;
            }
            ratio = PortfolioNumbers.subtract2(ratio, 100 + "");
            if (PortfolioNumbers.compare(ratio + "", "0") == -1 || PortfolioNumbers
                    .compare(ratio + "", "0") == 0) {
                ratioText.setText("0");
            } else {
                ratioText.setText(ratio);
            }
        } catch (Exception e) {
            ratioText.setText("");
        }
    }

    /**
     * Lowers a ratio by 100 like clampMinRatio, e.g. 250 becomes 150, and 50 gives -50, which is
     * shown as 0.
     */
    public static void clampRatio(TextView ratioText) {
        try {
            String ratio = ratioText.getText()
                    .toString()
                    .trim();
            if (TextUtils.isEmpty(ratio)) {
                return;
            }
            ratio = PortfolioNumbers.subtract2(ratio, 100 + "");
            if (PortfolioNumbers.compare(ratio + "", "0") == -1 || PortfolioNumbers
                    .compare(ratio + "", "100") == 0) {
                ratioText.setText("0");
            } else {
                ratioText.setText(ratio);
            }
        } catch (Exception e) {
            ratioText.setText("");
        }
    }

    /**
     * Picks the rounding for a trade side. Buy amounts may round down to 0. Other amounts use the
     * variant that never rounds a value of 100 or more down to 0.
     */
    public static void setRoundedTextChoice(TextView amountText, String date, int roundWeight,
            boolean buy) {
        if (buy) {
            setRoundedText(amountText, date, roundWeight);
        } else {
            setRoundedTextPositive(amountText, date, roundWeight);
        }
    }

    public static void setRoundedText(TextView amountText, String date, int roundWeight) {
        try {
            // A null or empty input, like any failure, writes "0".
            if (!TextUtils.isEmpty(date)) {
                date = roundDownToHundred(date, roundWeight);
                if (amountText instanceof VPfTradeEditTextWithClear) {
                    ((VPfTradeEditTextWithClear) amountText).setTextWithAnim(date);
                } else {
                    amountText.setText(date);
                }
            } else {
                amountText.setText("0");
            }
        } catch (Exception e) {
            amountText.setText("0");
        }
    }

    /**
     * Divides by roundWeight, truncates toward zero with the int cast, then drops to a multiple of
     * 100. For example, "12345" with roundWeight 10 gives 1234.5, then 1234, then "1200".
     * Unparsable input returns "0".
     */
    public static String roundDownToHundred(String date, int roundWeight) {
        try {
            double dateDouble = Double.parseDouble(date);
            int til = (int) (dateDouble / roundWeight);
            return (til / 100 * 100) + "";
        } catch (Exception e) {
        }

        return "0";
    }

    public static void setRoundedTextPositive(TextView amountText, String date, int roundWeight) {
        try {
            if (!TextUtils.isEmpty(date)) {
                date = roundDownToHundredMin(date, roundWeight);
                if (amountText instanceof VPfTradeEditTextWithClear) {
                    ((VPfTradeEditTextWithClear) amountText).setTextWithAnim(date);
                } else {
                    amountText.setText(date);
                }
            }
            else {
                amountText.setText("0");
            }
        } catch (Exception e) {
            amountText.setText("0");
        }
    }

    /**
     * Like roundDownToHundred, but values under 100, or any value when roundWeight is 1, come back
     * as the original string. A result that would round to 0 becomes 100, e.g. "150" with
     * roundWeight 10 gives 15, then 0, then "100".
     */
    public static String roundDownToHundredMin(String date, int roundWeight) {
        try {
            double dateDouble = Double.parseDouble(date);
            if (dateDouble < 100 || roundWeight == 1) {
                return date;
            } else {
                int til = (int) (dateDouble / roundWeight);
                int totalNumber = (til / 100 * 100);
                return (totalNumber == 0 ? 100 : totalNumber) + "";
            }
        } catch (Exception e) {

        }
        return "0";
    }

    /**
     * 测算比例末尾如果不是整数，则向下取正
     */
    public static long divideFloor(String a, String b) {
        // Both operands must parse as numbers above zero, otherwise -1 is returned. Callers can
        // tell -1 apart from any valid quotient, since the floor of a positive ratio is at least
        // 0.
        if (TextUtils.isEmpty(a) || !isPositiveNumber(a) || TextUtils.isEmpty(b) || !isPositiveNumber(
                b)) {
            return -1;
        }
        try {
            BigDecimal numerator = new BigDecimal(a);
            BigDecimal denominator = new BigDecimal(b);
            // Scale 0 with FLOOR keeps only the whole part, e.g. "1000" / "3" gives 333. Strings
            // that Double accepts but BigDecimal rejects, such as "Infinity", fail here and return
            // -1 through the catch.
            BigDecimal tmp = numerator.divide(denominator, 0, RoundingMode.FLOOR);
            return tmp.longValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Parses with Double, so null or non-numeric text gives false, and so do zero and negative
     * values.
     */
    public static boolean isPositiveNumber(String num) {
        double d = -1;
        try {
            d = Double.valueOf(num).doubleValue();
        } catch (Exception e) {
            return false;
        }

        if (d <= 0) {
            return false;
        }
        return true;
    }

    /**
     * 测算比例末尾如果不是整数，则向下取正
     * 并返回整数部分的 multiple 倍数
     */
    public static long divideFloorMultiple(String a, String b, String multiple) {
        // multiple must also parse as an integer. An integer outside int range, or zero, throws
        // below and likewise ends in -1.
        if (TextUtils.isEmpty(a) || !isPositiveNumber(a) || TextUtils.isEmpty(multiple) || !isInteger(
                multiple) || TextUtils.isEmpty(b) || !isPositiveNumber(b)) {
            return -1;
        }
        try {
            final int iMul = Integer.parseInt(multiple);
            BigDecimal numerator = new BigDecimal(a);
            BigDecimal denominator = new BigDecimal(b);
            BigDecimal tmp = numerator.divide(denominator, 0, RoundingMode.FLOOR);
            // Floors the quotient, then rounds down to a multiple of iMul, e.g. "1000" / "3" with
            // multiple "100" gives 333, then 300.
            return tmp.longValue() / iMul * iMul;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Accepts an optional sign and decimal digits, as BigInteger does; "1.0" and null both return
     * false.
     */
    public static boolean isInteger(String num) {
        try {
            new BigInteger(num);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}

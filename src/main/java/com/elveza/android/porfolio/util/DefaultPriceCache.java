/*
 * Reads and writes the default trade settings, kept as text labels in two private
 * SharedPreferences files: one main file and one for HK. The price helpers read the saved buy or
 * sell level label and turn it into a long price from a StockQuote's order-book fields, using -1
 * to mean "no price". The fallback variants start at the saved level and step toward level one and
 * then the turnover field, stopping at the first non-zero price. setQuantityText turns the saved
 * quantity label into a small choice number for PfNumberTextHelper.
 */
package com.elveza.android.porfolio.util;

import android.content.Context;
import android.widget.TextView;

import com.elveza.android.porfolio.hq.model.StockQuote;

public class DefaultPriceCache {
    /**
     * Falls back to "卖一价" when nothing has been saved. getBuyPriceByDefault and
     * getBuyPriceFallback switch on this exact label, so a stored value that matches none of their
     * cases is treated like "空".
     */
    public static String getDefaultBuyPrice(Context context) {
        return context.getSharedPreferences("eastmoney_cache", Context.MODE_PRIVATE)
                .getString("默认买入价格", "卖一价");
    }

    /**
     * The "空" default makes setQuantityText clear the quantity field instead of filling it.
     */
    public static String getDefaultBuyCount(Context context) {
        return context.getSharedPreferences("eastmoney_cache", Context.MODE_PRIVATE)
                .getString("默认买入数量", "空");
    }

    public static String getDefaultSellPrice(Context context) {
        return context.getSharedPreferences("eastmoney_cache", Context.MODE_PRIVATE)
                .getString("默认卖出价格", "买一价");
    }

    public static String getDefaultSellCount(Context context) {
        return context.getSharedPreferences("eastmoney_cache", Context.MODE_PRIVATE)
                .getString("默认卖出数量", "空");
    }

    /**
     * The key must be one of the labels the getters read, for example "默认买入价格". apply() updates
     * the in-memory preferences at once, so a getter called right afterward sees the new value,
     * and the disk write happens in the background.
     */
    public static void putCacheValue(Context context, String key, String value) {
        context.getSharedPreferences("eastmoney_cache", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * Writes only to the HK file, which only getHkDefaultBuyPrice and getHkDefaultSellPrice read.
     * The price and fallback helpers below read the main file.
     */
    public static void putHkCacheValue(Context context, String key, String value) {
        context.getSharedPreferences("eastmoney_hk_cache", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getHkDefaultBuyPrice(Context context) {
        return context.getSharedPreferences("eastmoney_hk_cache", Context.MODE_PRIVATE)
                .getString("默认买入价格", "卖一价");
    }

    public static String getHkDefaultSellPrice(Context context) {
        return context.getSharedPreferences("eastmoney_hk_cache", Context.MODE_PRIVATE)
                .getString("默认卖出价格", "买一价");
    }

    public static long getBuyPriceByDefault(Context context, StockQuote quote) {
        // A null quote or null quoteDetail returns -1 at once, the same value used for "空" or an
        // unknown label, so callers cannot tell these cases apart.
        if (quote != null && quote.quoteDetail != null) {

            String price = DefaultPriceCache.getDefaultBuyPrice(context);
            long defaultPrice;
            // This maps the label straight to a field, with no skipping. For example, a saved
            // "卖三价" returns sellPrice3 even when that field is 0. Only the fallback method skips
            // zero levels.
            switch (price) {
                case "卖一价":
                    defaultPrice = quote.quoteDetail.sellPrice1;
                    break;
                case "卖二价":
                    defaultPrice = quote.quoteDetail.sellPrice2;
                    break;
                case "卖三价":
                    defaultPrice = quote.quoteDetail.sellPrice3;
                    break;
                case "卖四价":
                    defaultPrice = quote.quoteDetail.sellPrice4;
                    break;
                case "卖五价":
                    defaultPrice = quote.quoteDetail.sellPrice5;
                    break;
                case "最新价":
                    defaultPrice = quote.turnover;
                    break;
                case "空":
                    defaultPrice = -1;
                    break;
                default:
                    defaultPrice = -1;
                    break;
            }
            return defaultPrice;
        }
        return -1;
    }

    public static long getSellPriceByDefault(Context context, StockQuote quote) {
        // Mirrors getBuyPriceByDefault on the other side of the book: sell labels choose buyPrice1
        // to buyPrice5, "最新价" reads turnover, and anything else gives -1.
        if (quote != null && quote.quoteDetail != null) {
            String price = DefaultPriceCache.getDefaultSellPrice(context);
            long defaultPrice;
            switch (price) {
                case "买一价":
                    defaultPrice = quote.quoteDetail.buyPrice1;
                    break;
                case "买二价":
                    defaultPrice = quote.quoteDetail.buyPrice2;
                    break;
                case "买三价":
                    defaultPrice = quote.quoteDetail.buyPrice3;
                    break;
                case "买四价":
                    defaultPrice = quote.quoteDetail.buyPrice4;
                    break;
                case "买五价":
                    defaultPrice = quote.quoteDetail.buyPrice5;
                    break;
                case "最新价":
                    defaultPrice = quote.turnover;
                    break;
                case "空":
                    defaultPrice = -1;
                    break;
                default:
                    defaultPrice = -1;
                    break;
            }
            return defaultPrice;
        }
        return -1;
    }

    public static void setQuantityText(Context context, TextView quantityEdit, String stockCount, boolean isBuy) {
        // Starts from the buy count label and replaces it only when isBuy is false, so a single
        // switch handles both sides.
        String quantity = DefaultPriceCache.getDefaultBuyCount(context);
        if (!isBuy) {
            quantity = DefaultPriceCache.getDefaultSellCount(context);
        }
        int flag;
        // The number 1 to 6 is the denominator in the label, with "全仓" as 1. It goes to
        // setRoundedTextChoice together with stockCount and isBuy. For example, "1/3" passes 3.
        switch (quantity) {
            case "全仓":
                flag = 1;
                break;
            case "1/2":
                flag = 2;
                break;
            case "1/3":
                flag = 3;
                break;
            case "1/4":
                flag = 4;
                break;
            case "1/5":
                flag = 5;
                break;
            case "1/6":
                flag = 6;
                break;
            case "空":
                flag = -1;
                break;
            default:
                flag = -1;
                break;
        }
        // A -1 result clears the field, so a value left over from an earlier order does not stay
        // on screen.
        if (flag == -1) {
            quantityEdit.setText("");
        } else {
            PfNumberTextHelper.setRoundedTextChoice(quantityEdit, stockCount, flag, isBuy);
        }
    }

    /**
     * Starting at the configured buy level, walks down through the sell levels
     * (e.g. 卖五 → 卖四 → ... → 卖一) and then the latest price, returning the first
     * non-zero value; otherwise returns lastPrice.
     */
    public static long getBuyPriceFallback(Context context, StockQuote quote) {
        // A null quote or detail gives -1. A quote whose levels are all zero instead reaches the
        // lastPrice return.
        if (quote == null || quote.quoteDetail == null) {
            return -1;
        }
        String price = DefaultPriceCache.getDefaultBuyPrice(context);
        int startIdx = buyLevelToIndex(price);
        // Example: for "卖三价", startIdx is 3. If sellPrice3 is 0 and sellPrice2 is 1250, the method
        // returns 1250. For "空" or an unknown label, startIdx is -1, the loop body never runs, and
        // lastPrice is returned directly.
        for (int idx = startIdx; idx > -1; idx--) {
            if (idx == 5) {
                if (quote.quoteDetail.sellPrice5 != 0L) {
                    return quote.quoteDetail.sellPrice5;
                }
            } else if (idx == 4) {
                if (quote.quoteDetail.sellPrice4 != 0L) {
                    return quote.quoteDetail.sellPrice4;
                }
            } else if (idx == 3) {
                if (quote.quoteDetail.sellPrice3 != 0L) {
                    return quote.quoteDetail.sellPrice3;
                }
            } else if (idx == 2) {
                if (quote.quoteDetail.sellPrice2 != 0L) {
                    return quote.quoteDetail.sellPrice2;
                }
            } else if (idx == 1) {
                if (quote.quoteDetail.sellPrice1 != 0L) {
                    return quote.quoteDetail.sellPrice1;
                }
            } else if (idx == 0) {
                if (quote.turnover != 0L) {
                    return quote.turnover;
                }
            }
        }
        return quote.lastPrice;
    }

    /**
     * "最新价" maps to 0 so that it is the only step tried, and -1 makes the caller's loop do
     * nothing.
     */
    private static int buyLevelToIndex(String level) {
        switch (level) {
            case "卖一价":
                return 1;
            case "卖二价":
                return 2;
            case "卖三价":
                return 3;
            case "卖四价":
                return 4;
            case "卖五价":
                return 5;
            case "最新价":
                return 0;
            case "空":
            default:
                return -1;
        }
    }

    /**
     * Starting at the configured sell level, walks down through the buy levels
     * (e.g. 买五 → 买四 → ... → 买一) and then the latest price, returning the first
     * non-zero value; otherwise returns lastPrice.
     */
    public static long getSellPriceFallback(Context context, StockQuote quote) {
        // Same contract as the buy fallback: -1 only when the quote or its detail is missing.
        if (quote == null || quote.quoteDetail == null) {
            return -1;
        }
        String price = DefaultPriceCache.getDefaultSellPrice(context);
        int startIdx = sellLevelToIndex(price);
        // Example: for "买二价", startIdx is 2. The loop checks buyPrice2, then buyPrice1, then
        // turnover, and returns lastPrice if all three are 0.
        for (int idx = startIdx; idx > -1; idx--) {
            if (idx == 5) {
                if (quote.quoteDetail.buyPrice5 != 0L) {
                    return quote.quoteDetail.buyPrice5;
                }
            } else if (idx == 4) {
                if (quote.quoteDetail.buyPrice4 != 0L) {
                    return quote.quoteDetail.buyPrice4;
                }
            } else if (idx == 3) {
                if (quote.quoteDetail.buyPrice3 != 0L) {
                    return quote.quoteDetail.buyPrice3;
                }
            } else if (idx == 2) {
                if (quote.quoteDetail.buyPrice2 != 0L) {
                    return quote.quoteDetail.buyPrice2;
                }
            } else if (idx == 1) {
                if (quote.quoteDetail.buyPrice1 != 0L) {
                    return quote.quoteDetail.buyPrice1;
                }
            } else if (idx == 0) {
                if (quote.turnover != 0L) {
                    return quote.turnover;
                }
            }
        }
        return quote.lastPrice;
    }

    /**
     * The index must stay in step with the idx branches in getSellPriceFallback: 5 down to 1 for
     * the buy levels and 0 for "最新价".
     */
    private static int sellLevelToIndex(String level) {
        switch (level) {
            case "买一价":
                return 1;
            case "买二价":
                return 2;
            case "买三价":
                return 3;
            case "买四价":
                return 4;
            case "买五价":
                return 5;
            case "最新价":
                return 0;
            case "空":
            default:
                return -1;
        }
    }
}

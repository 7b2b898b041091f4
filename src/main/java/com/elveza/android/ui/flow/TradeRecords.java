/*
 * Holds one trade row for a tick list: its raw time, price and trade number, ready-to-show
 * strings, a colour from comparing the price with one base price, and an arrow from comparing it
 * with another. All text and colours are computed once in the constructors; later changes come
 * only through the setters and reset. The three constructors take different inputs. The first also
 * records date, position and index and can shift the time into a market's time zone. The second
 * takes position and index but no order, and the third takes an order but no position or index.
 */
package com.elveza.android.ui.flow;

import android.text.TextUtils;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.stock.R;
import com.elveza.android.util.SkinColors;

public class TradeRecords
{
    public static int defaultMode = 1;

    /**
     * 交易TradeRecord对象，储存交易数据
     */
    public static class TradeRecord
    {

        int timeValue;
        int price;
        int tradeNo;
        /**
         * date stays 0, position -1 and extra -1 unless a constructor or setExtra sets them. Only
         * the first constructor sets date, and the third sets neither date nor position.
         */
        int date = 0;
        int position = -1;
        int extra = -1;
        String timeText;
        String tradeNoText;
        String priceText;
        String volumeText;
        String orderText;
        String indexText;
        /**
         * Every colour starts as the default skin colour from resolveColor(0), and only trendColor
         * is recomputed in the constructors. The others change only through their setters or
         * reset, and tertiaryColor through neither.
         */
        int trendColor = resolveColor(0);
        int secondaryColor = resolveColor(0);
        int tertiaryColor = resolveColor(0);
        int quaternaryColor = resolveColor(0);
        int arrowImage;
        /**
         * True only when the price equals the arrow base price, or after reset or setUnchanged.
         */
        boolean unchanged;
        String remark;

        /**
         * Example: iTime 93005 is padded to "093005" and shown as "09:30:05". With a non-empty
         * fullCode, the date and time are joined as yyyyMMddHHmmss and passed with that code to
         * DataFormatter.getLocalDateByTimeZone. The result from its ninth character on replaces
         * the time before the colons are added.
         */
        public TradeRecord(int iTime, int iTradeNo, int iPrice, int iVolume, int iOrder, int iDate, int iPosition, int iIndex, String remark, int iColorBasePrice, int iPriceFormat, byte byteDecimal, int iArrowBasePrice, boolean showUnit, String fullCode)
        {
            timeValue = iTime;
            price = iPrice;
            tradeNo = iTradeNo;
            date = iDate;
            position = iPosition;
            // 格式化时间，为六位数，以防分位的0丢失
            timeText = iTime + "";
            // Left-pads to six digits. A longer value is not cut, so every digit after the fourth
            // goes behind the second colon.
            for (int i = timeText.length(); i < 6; i++)
                timeText = "0" + timeText;
            if (!TextUtils.isEmpty(fullCode))
            {
                timeText = DataFormatter.getLocalDateByTimeZone(iDate + timeText, "yyyyMMddHHmmss", fullCode).substring(8);
            }
            timeText = timeText.substring(0, 2) + ":" + timeText.substring(2, 4) + ":" + timeText.substring(4);
            tradeNoText = String.valueOf(iTradeNo);
            priceText = DataFormatter.formatData(iPrice, iPriceFormat, byteDecimal);
            volumeText = DataFormatter.formatVolume2Hand(iVolume, showUnit, DataFormatter.FormatType.FORMAT_MONEYOUTER2);
            orderText = String.valueOf(iOrder);

            // getColorResIdIndex returns an index that resolveColor maps to a skin colour: 1 and 2
            // map to two distinct colours, and anything else maps to the default.
            trendColor = resolveColor(DataFormatter.getColorResIdIndex(iPrice, iColorBasePrice));

            // 箭头设置
            arrowImage = iPrice > iArrowBasePrice ? R.drawable.price_up_arrow : (iPrice == iArrowBasePrice ? R.drawable.noarrow : R.drawable.price_down_arrow);
            if (iPrice == iArrowBasePrice)
            {
                unchanged = true;
            }
            indexText = String.valueOf(iIndex);
            this.remark = remark;
        }

        /**
         * Same time formatting as above, but it never converts time zones. The price goes through
         * formatPrice instead of a price format code, orderText is empty and date stays 0.
         */
        public TradeRecord(int iTime, int iTradeNo, int iPrice, int iVolume, int iPosition, int iIndex, String remark, byte byteDecimal, int iColorBasePrice, int iArrowBasePrice, boolean showUnit)
        {
            timeValue = iTime;
            price = iPrice;
            tradeNo = iTradeNo;
            position = iPosition;
            // 格式化时间，为六位数，以防分位的0丢失
            timeText = iTime + "";
            for (int i = timeText.length(); i < 6; i++)
                timeText = "0" + timeText;
            timeText = timeText.substring(0, 2) + ":" + timeText.substring(2, 4) + ":" + timeText.substring(4);
            tradeNoText = String.valueOf(iTradeNo);
            priceText = DataFormatter.formatPrice(iPrice, byteDecimal);
            volumeText = DataFormatter.formatVolume2Hand(iVolume, showUnit, DataFormatter.FormatType.FORMAT_MONEYOUTER2);
            orderText = "";

            trendColor = resolveColor(DataFormatter.getColorResIdIndex(iPrice, iColorBasePrice));
            // 箭头设置
            arrowImage = iPrice > iArrowBasePrice ? R.drawable.price_up_arrow : (iPrice == iArrowBasePrice ? R.drawable.noarrow : R.drawable.price_down_arrow);
            if (iPrice == iArrowBasePrice)
            {
                unchanged = true;
            }
            indexText = String.valueOf(iIndex);
            this.remark = remark;
        }

        /**
         * Same formatting as the second constructor, except that it fills orderText. position
         * stays -1 and indexText stays null.
         */
        public TradeRecord(int iTime, int iTradeNo, int iPrice, int iVolume, int iOrder, String remark, int iColorBasePrice, byte byteDecimal, int iArrowBasePrice, boolean showUnit)
        {
            timeValue = iTime;
            price = iPrice;
            tradeNo = iTradeNo;
            // 格式化时间，为六位数，以防分位的0丢失
            timeText = iTime + "";
            for (int i = timeText.length(); i < 6; i++)
                timeText = "0" + timeText;
            timeText = timeText.substring(0, 2) + ":" + timeText.substring(2, 4) + ":" + timeText.substring(4);
            tradeNoText = String.valueOf(iTradeNo);
            priceText = DataFormatter.formatPrice(iPrice, byteDecimal);
            volumeText = DataFormatter.formatVolume2Hand(iVolume, showUnit, DataFormatter.FormatType.FORMAT_MONEYOUTER2);
            orderText = String.valueOf(iOrder);

            trendColor = resolveColor(DataFormatter.getColorResIdIndex(iPrice, iColorBasePrice));
            // 箭头设置
            arrowImage = iPrice > iArrowBasePrice ? R.drawable.price_up_arrow : (iPrice == iArrowBasePrice ? R.drawable.noarrow : R.drawable.price_down_arrow);
            if (iPrice == iArrowBasePrice)
            {
                unchanged = true;
            }
            this.remark = remark;
        }

        /**
         * @see java.lang.Object#toString()
         */
        @Override
        public String toString()
        {
            return "iTime=" + getTimeValue() + ", iDate=" + date + ", iPosition=" + getPosition() + ", time='" + getTimeText() + ", tradeNo='" + tradeNoText + ", price='"
                    + getPriceText() + ", volume='" + getVolumeText() + ", order='" + getOrderText() + ", arrowImage=" + getArrowImage();
        }

        public int getTimeValue()
        {
            return timeValue;
        }

        public int getPrice()
        {
            return price;
        }

        public int getTradeNo()
        {
            return tradeNo;
        }

        public int getPosition()
        {
            return position;
        }

        public int getExtra()
        {
            return extra;
        }

        public void setExtra(int extra)
        {
            this.extra = extra;
        }

        public String getTimeText()
        {
            return timeText;
        }

        public String getPriceText()
        {
            return priceText;
        }

        public String getVolumeText()
        {
            return volumeText;
        }

        public String getOrderText()
        {
            return orderText;
        }

        /**
         * 获取列表中的颜色
         */
        public int getTrendColor()
        {
            return trendColor;
        }

        /**
         * 设置价格text
         * @param priceText 价格text，比如需要显示 ---,而不是算出来的价格
         */
        public void setPriceText(String priceText)
        {
            this.priceText = priceText;
        }

        /**
         * 设置列表中的颜色
         */
        public void setTrendColor(int trendColor)
        {
            this.trendColor = trendColor;
        }

        public int getArrowImage()
        {
            return arrowImage;
        }

        public boolean isUnchanged()
        {
            return unchanged;
        }

        public void setUnchanged(boolean change)
        {
            this.unchanged = change;
        }

        public int getSecondaryColor()
        {
            return secondaryColor;
        }

        public void setSecondaryColor(int secondaryColor)
        {
            this.secondaryColor = secondaryColor;
        }

        public String getIndexText()
        {
            return indexText;
        }

        public int getTertiaryColor()
        {
            return tertiaryColor;
        }

        public String getRemark()
        {
            return remark;
        }

        public int getQuaternaryColor()
        {
            return quaternaryColor;
        }

        public void setQuaternaryColor(int quaternaryColor)
        {
            this.quaternaryColor = quaternaryColor;
        }

        /**
         * Maps a DataFormatter colour index to a skin colour. It is also called from the field
         * initialisers, which run before each constructor body.
         */
        private int resolveColor(int colorIndex)
        {
            switch (colorIndex)
            {
            case 1:
                return SkinColors.getSkinColor(R.color.em_skin_color_20);
            case 2:
                return SkinColors.getSkinColor(R.color.em_skin_color_19);
            default:
                return SkinColors.getSkinColor(R.color.em_skin_color_12);
            }
        }

        /**
         * reset all elements to default.
         */
        public void reset()
        {
            setPriceText(DataFormatter.SYMBOL_DASH);
            setTrendColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));
            setUnchanged(true);
            setSecondaryColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));
            setQuaternaryColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));
        }
    }

}

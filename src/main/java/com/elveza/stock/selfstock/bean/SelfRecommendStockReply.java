/*
 * Holds a paged recommended-stock reply as Gson maps it from JSON: a status of message, code and
 * success flag, plus a result block with a page count, a current page and a list of stock items.
 * Each item carries its JSON fields as strings. It also has three unannotated fields, a numeric
 * change rate, a chosen flag and a market-qualified code, which Gson would still fill if JSON keys
 * with those exact Java names appeared. All three classes implement Serializable, so a reply can
 * go through Java serialization as a whole.
 */
package com.elveza.stock.selfstock.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SelfRecommendStockReply implements Serializable
{
    /**
     * These fields have no annotation, so Gson matches them to the JSON keys message, code and
     * success; absent keys leave null, 0 and false.
     */
    private String message;
    private int code;
    private boolean success;

    @SerializedName("result")
    private SelfRecommendStockResult result;

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public int getCode()
    {
        return code;
    }

    public void setCode(int code)
    {
        this.code = code;
    }

    public boolean isSuccess()
    {
        return success;
    }

    public void setSuccess(boolean success)
    {
        this.success = success;
    }

    public SelfRecommendStockResult getResult()
    {
        return result;
    }

    public void setResult(SelfRecommendStockResult result)
    {
        this.result = result;
    }

    /**
     * The page block of the reply; itemList is read from the JSON key data, so renaming the Java
     * field leaves the wire format unchanged, and it stays null when data is absent.
     */
    public static class SelfRecommendStockResult implements Serializable
    {
        @SerializedName("pages")
        private int pages;

        @SerializedName("currentpage")
        private int currentpage;

        @SerializedName("data")
        private List<SelfRecommendStockItem> itemList;

        public int getPages()
        {
            return pages;
        }

        public void setPages(int pages)
        {
            this.pages = pages;
        }

        public int getCurrentpage()
        {
            return currentpage;
        }

        public void setCurrentpage(int currentpage)
        {
            this.currentpage = currentpage;
        }

        public List<SelfRecommendStockItem> getItemList()
        {
            return itemList;
        }

        public void setItemList(List<SelfRecommendStockItem> itemList)
        {
            this.itemList = itemList;
        }
    }

    /**
     * One stock entry, whose upper-case JSON keys are bound through SerializedName, so the Java
     * names can differ from the feed's names.
     */
    public static class SelfRecommendStockItem implements Serializable
    {
        @SerializedName("SECUCODE")
        private String recommendCode;

        @SerializedName("SECURITY_CODE")
        private String code;

        @SerializedName("SECURITY_NAME_ABBR")
        private String name;

        /**
         * Kept as the raw string from JSON; nothing here parses it into changeRateValue.
         */
        @SerializedName("CHANGE_RATE")
        private String changeRate;

        /**
         * Starts at -100 through the field initializer, which runs because the class has an
         * implicit no-argument constructor that Gson can call. It stays -100 until
         * setChangeRateValue is called, so comparing with DEFAULT_VALUE_CHANGE_RATE tells whether
         * it was set.
         */
        private double changeRateValue = DEFAULT_VALUE_CHANGE_RATE;

        @SerializedName("ORDER")
        private String order;

        @SerializedName("DIRECTION_TYPE")
        private String directionType;

        @SerializedName("DIRECTION_TYPE_CODE")
        private String directionTypeCode;

        @SerializedName("HOT_DIRECTION")
        private String hotDirection;

        @SerializedName("HOT_DIRECTION_CODE")
        private String hotDirectionCode;

        /**
         * A JSON number; when the key is missing it stays 0.
         */
        @SerializedName("LOCATION")
        private int location;

        /**
         * isChoose and codeWithMarket are state held on the item next to the mapped feed fields,
         * and are changed only through their setters here.
         */
        private boolean isChoose;

        private String codeWithMarket;

        /**
         * Static fields are skipped by Gson. Because this one is not final, assigning it changes
         * the starting rate only for items built afterwards.
         */
        public static int DEFAULT_VALUE_CHANGE_RATE = -100;

        public String getRecommendCode()
        {
            return recommendCode;
        }

        public void setRecommendCode(String recommendCode)
        {
            this.recommendCode = recommendCode;
        }

        public String getCode()
        {
            return code;
        }

        public void setCode(String code)
        {
            this.code = code;
        }

        public String getName()
        {
            return name;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public String getChangeRate()
        {
            return changeRate;
        }

        public double getChangeRateValue()
        {
            return changeRateValue;
        }

        public void setChangeRateValue(double changeRateValue)
        {
            this.changeRateValue = changeRateValue;
        }

        /**
         * Stores only the string; changeRateValue is left as it was, so the two must be set
         * separately to stay in step.
         */
        public void setChangeRate(String changeRate)
        {
            this.changeRate = changeRate;

        }

        public String getOrder()
        {
            return order;
        }

        public void setOrder(String order)
        {
            this.order = order;
        }

        public String getDirectionType()
        {
            return directionType;
        }

        public void setDirectionType(String directionType)
        {
            this.directionType = directionType;
        }

        public String getDirectionTypeCode()
        {
            return directionTypeCode;
        }

        public void setDirectionTypeCode(String directionTypeCode)
        {
            this.directionTypeCode = directionTypeCode;
        }

        public String getHotDirection()
        {
            return hotDirection;
        }

        public void setHotDirection(String hotDirection)
        {
            this.hotDirection = hotDirection;
        }

        public String getHotDirectionCode()
        {
            return hotDirectionCode;
        }

        public void setHotDirectionCode(String hotDirectionCode)
        {
            this.hotDirectionCode = hotDirectionCode;
        }

        public int getLocation()
        {
            return location;
        }

        public void setLocation(int location)
        {
            this.location = location;
        }

        public boolean isChoose()
        {
            return isChoose;
        }

        /**
         * Named setChoose so that, with isChoose(), it forms the bean property choose rather than
         * isChoose.
         */
        public void setChoose(boolean choose)
        {
            isChoose = choose;
        }

        public String getCodeWithMarket()
        {
            return codeWithMarket;
        }

        public void setCodeWithMarket(String codeWithMarket)
        {
            this.codeWithMarket = codeWithMarket;
        }

    }

}

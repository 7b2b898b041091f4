/*
 * Gson-mapped response with Status, Message and a Data object that holds a security code, a
 * target-price summary and a per-period rank list. Status and message are exposed as getRc and
 * getMe, and the data object as getDataBean. The nested classes have no annotations. They rely on
 * their capitalized field names matching the JSON keys under Gson's default field naming.
 */
package com.elveza.service.news.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StockItemReportHKHeaderResp {
   @SerializedName("Status")
   private int status;
   @SerializedName("Message")
   private String message;
   /**
    * The JSON key Data is stored in dataBean, so its accessor is getDataBean, not getData.
    */
   @SerializedName("Data")
   private DataBean dataBean;

   public int getRc() {
      return status;
   }

   public void setRc(int status) {
      this.status = status;
   }

   public String getMe() {
      return message;
   }

   public void setMe(String message) {
      this.message = message;
   }

   public DataBean getDataBean() {
      return dataBean;
   }

   public void setDataBean(DataBean dataBean) {
      this.dataBean = dataBean;
   }

   public static class DataBean {

      /**
       * Capitalized names such as SecurityCode and TargetPrice are what let Gson match the keys
       * without annotations. Renaming them to lower case would stop these fields from being
       * filled.
       */
      private String SecurityCode;
      private TargetPriceBean TargetPrice;
      private List<RankListBean> RankList;

      public String getSecurityCode() {
         return SecurityCode;
      }

      /**
       * The parameter differs in case from the field, so the assignment needs no this.
       */
      public void setSecurityCode(String securityCode) {
         SecurityCode = securityCode;
      }

      public TargetPriceBean getTargetPrice() {
         return TargetPrice;
      }

      public void setTargetPrice(TargetPriceBean targetPrice) {
         TargetPrice = targetPrice;
      }

      public List<RankListBean> getRankList() {
         return RankList;
      }

      public void setRankList(List<RankListBean> rankList) {
         RankList = rankList;
      }

      /**
       * Summary of target prices for the security.
       */
      public static class TargetPriceBean {

         /**
          * OrgNum is an int count. The four prices are strings kept exactly as sent, with no
          * numeric parsing.
          */
         private int OrgNum;
         private String AvgPrice;
         private String HighPrice;
         private String LowPrice;
         private String ClosePrice;

         public int getOrgNum() {
            return OrgNum;
         }

         public void setOrgNum(int orgNum) {
            OrgNum = orgNum;
         }

         public String getAvgPrice() {
            return AvgPrice;
         }

         public void setAvgPrice(String avgPrice) {
            AvgPrice = avgPrice;
         }

         public String getHighPrice() {
            return HighPrice;
         }

         public void setHighPrice(String highPrice) {
            HighPrice = highPrice;
         }

         public String getLowPrice() {
            return LowPrice;
         }

         public void setLowPrice(String lowPrice) {
            LowPrice = lowPrice;
         }

         public String getClosePrice() {
            return ClosePrice;
         }

         public void setClosePrice(String closePrice) {
            ClosePrice = closePrice;
         }
      }

      /**
       * One rank row per Period and Level.
       */
      public static class RankListBean {

         private String Period;
         private String Level;
         /**
          * Buy, Hold, Stay, Reduce and Sell are int counts that default to 0 when a key is
          * missing, so a missing key reads the same as a real zero.
          */
         private int Buy;
         private int Hold;
         private int Stay;
         private int Reduce;
         private int Sell;

         public String getPeriod() {
            return Period;
         }

         public void setPeriod(String period) {
            Period = period;
         }

         public String getLevel() {
            return Level;
         }

         public void setLevel(String level) {
            Level = level;
         }

         public int getBuy() {
            return Buy;
         }

         public void setBuy(int buy) {
            Buy = buy;
         }

         public int getHold() {
            return Hold;
         }

         public void setHold(int hold) {
            Hold = hold;
         }

         public int getStay() {
            return Stay;
         }

         public void setStay(int stay) {
            Stay = stay;
         }

         public int getReduce() {
            return Reduce;
         }

         public void setReduce(int reduce) {
            Reduce = reduce;
         }

         public int getSell() {
            return Sell;
         }

         public void setSell(int sell) {
            Sell = sell;
         }
      }
   }
}

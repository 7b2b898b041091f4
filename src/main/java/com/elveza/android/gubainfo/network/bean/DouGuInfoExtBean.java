/*
 * Builds a DouGuExtBean tree out of an org.json object through parseData: the score, tags and
 * statuses, a PostStart, a ClosePosition and a Guba. The sub-objects are read in a fixed order
 * inside one try block. The result is attached only at the end, so parsing is all or nothing.
 * getFormatPostScore then turns the stored score into display text.
 */
package com.elveza.android.gubainfo.network.bean;

import java.math.BigDecimal;

import org.json.JSONObject;

public class DouGuInfoExtBean {
    private DouGuExtBean dougu_Info;

    public DouGuExtBean getDougu_Info() {
        return dougu_Info;
    }

    public void setDougu_Info(DouGuExtBean dougu_Info) {
        this.dougu_Info = dougu_Info;
    }

    /**
     * This always returns a non-null instance. For a null input it returns at once with dougu_Info
     * still null.
     */
    public static DouGuInfoExtBean parseData(JSONObject postBase) {
        DouGuInfoExtBean inst = new DouGuInfoExtBean();
        if (postBase == null) {
            return inst;
        }

        // optJSONObject gives null for a missing key, and the next opt call on that null throws.
        // The catch then skips setDougu_Info, so a missing dougu_Info, post_start, close_position
        // or relateguba leaves the whole result without info.
        try {
            JSONObject infoObj = postBase.optJSONObject("dougu_Info");
            DouGuExtBean douGuExtBean = new DouGuExtBean();
            // Missing scalar keys do not throw. optDouble gives NaN, optString gives "" and optInt
            // gives 0.
            douGuExtBean.setPost_score(infoObj.optDouble("post_score"));
            douGuExtBean.setRelatedincode(infoObj.optString("relatedincode"));
            douGuExtBean.setCover_image(infoObj.optString("cover_image"));
            douGuExtBean.setInit_rankstate( infoObj.optInt("init_rankstate"));
            douGuExtBean.setBullish_bearish_tag(infoObj.optInt("bullish_bearish_tag"));
            douGuExtBean.setPost_tag_status(infoObj.optInt("post_tag_status"));
            douGuExtBean.setClose_position_status(infoObj.optInt("close_position_status"));
            JSONObject poststartObj = infoObj.optJSONObject("post_start");
            PostStart postStart = new PostStart();
            postStart.setPrice(poststartObj.optDouble("price"));
            postStart.setTime(poststartObj.optString("time"));
            douGuExtBean.setPost_start(postStart);
            JSONObject closeObj = infoObj.optJSONObject("close_position");
            ClosePosition close = new ClosePosition();
            close.setEfftime(closeObj.optString("efftime"));
            close.setTime(closeObj.optString("time"));
            close.setPrice(closeObj.optDouble("price"));
            douGuExtBean.setClose_position(close);

            JSONObject relategubaObj = infoObj.optJSONObject("relateguba");
            Guba guba = new Guba();
            guba.setStockbar_type(relategubaObj.optString("stockbar_type"));
            guba.setStockbar_code(relategubaObj.optString("stockbar_code"));
            // This value is set directly on the field, while the others go through setters.
            guba.stockBarInnerCode = relategubaObj.optString("stockbar_inner_code");
            guba.setStockbar_name(relategubaObj.optString("stockbar_name"));
            guba.setStockbar_market(relategubaObj.optString("stockbar_market"));
            guba.setStockbar_quote(relategubaObj.optString("stockbar_quote"));
            guba.setStockbar_exchange(relategubaObj.optString("stockbar_exchange"));
            guba.setStockbar_external_code(relategubaObj.optString("stockbar_external_code"));
            douGuExtBean.setRelateguba(guba);

            // Attaching last means callers see either a fully filled DouGuExtBean or none at all.
            inst.setDougu_Info(douGuExtBean);
        } catch (Exception e) {
            // The exception is only printed, and the caller gets the empty instance rather than an
            // error.
            e.printStackTrace();
        }
        return inst;
    }


    /**
     * Holds the price and time taken from "post_start". A missing price key leaves NaN here.
     */
    public static class PostStart {
        private double price;
        private String time;

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }

    /**
     * Holds the values from "close_position": price, time, and the "efftime" string.
     */
    public static class ClosePosition {
        private double price;
        private String time;
        private String efftime;

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getEfftime() {
            return efftime;
        }

        public void setEfftime(String efftime) {
            this.efftime = efftime;
        }
    }

    /**
     * Holds the parsed values. parseData never fills list_time or post_rank, so after parsing
     * those stay null and 0 unless their setters are called.
     */
    public static class DouGuExtBean {
        private PostStart post_start;
        private Guba relateguba;
        private ClosePosition close_position;
        private double post_score;
        private int init_rankstate;
        private int post_tag_status;
        private int bullish_bearish_tag;
        private int close_position_status;
        private String relatedincode;
        private String cover_image;
        private String list_time;
        private int post_rank;



        public int getInit_rankstate() {
            return init_rankstate;
        }

        public void setInit_rankstate(int init_rankstate) {
            this.init_rankstate = init_rankstate;
        }

        public String getRelatedincode() {
            return relatedincode;
        }

        public void setRelatedincode(String relatedincode) {
            this.relatedincode = relatedincode;
        }

        public int getClose_position_status() {
            return close_position_status;
        }

        public void setClose_position_status(int close_position_status) {
            this.close_position_status = close_position_status;
        }

        public int getPost_tag_status() {
            return post_tag_status;
        }

        public void setPost_tag_status(int post_tag_status) {
            this.post_tag_status = post_tag_status;
        }

        public int getBullish_bearish_tag() {
            return bullish_bearish_tag;
        }

        public void setBullish_bearish_tag(int bullish_bearish_tag) {
            this.bullish_bearish_tag = bullish_bearish_tag;
        }

        public String getCover_image() {
            return cover_image;
        }

        public void setCover_image(String cover_image) {
            this.cover_image = cover_image;
        }

        public ClosePosition getClose_position() {
            return close_position;
        }

        public void setClose_position(ClosePosition close_position) {
            this.close_position = close_position;
        }

        public PostStart getPost_start() {
            return post_start;
        }

        public void setPost_start(PostStart post_start) {
            this.post_start = post_start;
        }

        public Guba getRelateguba() {
            return relateguba;
        }

        public void setRelateguba(Guba relateguba) {
            this.relateguba = relateguba;
        }
        /**
         * This turns the score into text using 1e8 and 1e4 thresholds, with two decimals rounded
         * half up. 123456.7 becomes 123457, which divides to 12.3457 and prints as 12.35 with the
         * 万 suffix. 250000000 prints 2.50 with 亿.
         */
        public String getFormatPostScore() {

            // Rounding comes before the threshold test, so 9999.6 becomes 10000 and prints as 1.00
            // with 万. A NaN score rounds to 0.
            long tempScore = Math.round(post_score);
            if (tempScore >= 100000000) {
                BigDecimal result = new BigDecimal(tempScore);
                // A scale of 2 keeps trailing zeros, so exactly 100000000 prints "1.00", not "1".
                return "本文得分 " + result.divide(new BigDecimal(100000000), 2, BigDecimal.ROUND_HALF_UP).toString() + "亿";
            } else if (tempScore >= 10000) {
                BigDecimal result = new BigDecimal(tempScore);
                return "本文得分 " + result.divide(new BigDecimal(10000), 2, BigDecimal.ROUND_HALF_UP).toString() + "万";
            } else {
                // Below 10000 the whole rounded number is shown with no decimals. For example,
                // 42.4 shows as 42.
                return "本文得分 " + tempScore;
            }
        }
        public void setPost_score(double post_score) {
            this.post_score = post_score;
        }

        public double getPost_score() {
            return post_score;
        }

        public String getList_time() {
            return list_time;
        }

        public void setList_time(String list_time) {
            this.list_time = list_time;
        }

        public int getPost_rank() {
            return post_rank;
        }

        public void setPost_rank(int post_rank) {
            this.post_rank = post_rank;
        }
        
    }


}

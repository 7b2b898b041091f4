/*
 * Holds extra data for an opinion post: a score, a cover image, a bullish/bearish direction, a
 * start price point and a closing-position record. Fields carry Gson names for direct mapping.
 * parseDouGu instead reads a raw JSON string with org.json, taking the nested "dougu_Info" object
 * and its child objects "post_start", "close_position" and "relateguba". isBullish and
 * isClosePosition turn integer status fields into flags.
 */
package com.elveza.sdk.home.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

public class DouGuExtend implements Serializable {
    @SerializedName("innerCode")
    private String innerCode;
    @SerializedName("gubaID")
    private String gubaId;
    @SerializedName("market")
    private int market;
    @SerializedName("codeWithMarket")
    private String codeWithMarket;
    @SerializedName("post_score")
    private double postScore;
    @SerializedName("relatedincode")
    private String relatedIncode;
    @SerializedName("cover_image")
    private String coverImage;
    @SerializedName("category")
    private int category;
    @SerializedName("bullish_bearish_tag")
    private int bullishBearishTag;//多空方向 1看多
    @SerializedName("post_tag_status")
    private int postTagStatus;
    @SerializedName("post_rank")
    private long postRank;
    @SerializedName("gubaName")
    private String gubaName;
    @SerializedName("close_position")
    private ClosePosition closePosition;//平仓
    @SerializedName("close_position_status")
    private int closePositionStatus;
    @SerializedName("post_start")
    private PostStart postStart;

    public void setInnerCode(String innerCode) {
        this.innerCode = innerCode;
    }

    public void setGubaId(String gubaId) {
        this.gubaId = gubaId;
    }

    public void setMarket(int market) {
        this.market = market;
    }

    public void setCodeWithMarket(String codeWithMarket) {
        this.codeWithMarket = codeWithMarket;
    }

    public void setPostScore(double postScore) {
        this.postScore = postScore;
    }

    public void setPostTagStatus(int postTagStatus) {
        this.postTagStatus = postTagStatus;
    }

    public void setPostRank(long postRank) {
        this.postRank = postRank;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setBullishBearishTag(int bullishBearishTag) {
        this.bullishBearishTag = bullishBearishTag;
    }

    public void setRelatedIncode(String relatedIncode) {
        this.relatedIncode = relatedIncode;
    }

    public void setGubaName(String gubaName) {
        this.gubaName = gubaName;
    }

    public void setClosePosition(ClosePosition closePosition) {
        this.closePosition = closePosition;
    }

    public void setClosePositionStatus(int closePositionStatus) {
        this.closePositionStatus = closePositionStatus;
    }

    public void setPostStart(PostStart postStart) {
        this.postStart = postStart;
    }

    /**
     * Only the value 1 counts as bullish; 0, which is the default for a missing field, and every
     * other value return false.
     */
    public boolean isBullish(){
        return bullishBearishTag == 1;
    }
    /**
     * Same rule as isBullish: only status 1 means the position is closed.
     */
    public boolean isClosePosition(){
        return closePositionStatus == 1;
    }

    public String getInnerCode() {
        return innerCode;
    }

    public String getGubaId() {
        return gubaId;
    }

    public int getMarket() {
        return market;
    }

    public String getCodeWithMarket() {
        return codeWithMarket;
    }

    public double getPostScore() {
        return postScore;
    }

    public int getPostTagStatus() {
        return postTagStatus;
    }

    public long getPostRank() {
        return postRank;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public int getCategory() {
        return category;
    }

    public int getBullishBearishTag() {
        return bullishBearishTag;
    }

    public String getRelatedIncode() {
        return relatedIncode;
    }

    public String getGubaName() {
        return gubaName;
    }

    public ClosePosition getClosePosition() {
        return closePosition;
    }

    public int getClosePositionStatus() {
        return closePositionStatus;
    }

    public PostStart getPostStart() {
        return postStart;
    }

    /**
     * Fills only the score, related code, cover image, direction tag, the two status fields, the
     * start point, the close record and the forum name. innerCode, gubaId, market, codeWithMarket,
     * category and postRank stay at their defaults. The method returns null when content is not
     * valid JSON.
     */
    public static DouGuExtend parseDouGu(String content) {
        try {
            JSONObject jsonTotal = new JSONObject(content);
            // optJSONObject returns null when the key is missing, and the next dereference then
            // throws. The catch turns that into a null result, so a missing "dougu_Info",
            // "post_start", "close_position" or "relateguba" object discards the whole parse.
            JSONObject douGuJson = jsonTotal.optJSONObject("dougu_Info");

            DouGuExtend extend = new DouGuExtend();
            // Missing scalar keys do not fail the parse: optDouble gives NaN, optInt gives 0 and
            // optString gives "".
            extend.setPostScore(douGuJson.optDouble("post_score"));
            extend.setRelatedIncode(douGuJson.optString("relatedincode"));
            extend.setCoverImage(douGuJson.optString("cover_image"));
            extend.setBullishBearishTag(douGuJson.optInt("bullish_bearish_tag"));
            extend.setPostTagStatus(douGuJson.optInt("post_tag_status"));
            extend.setClosePositionStatus(douGuJson.optInt("close_position_status"));

            JSONObject startObj = douGuJson.optJSONObject("post_start");
            PostStart postStart = new PostStart();
            postStart.setPrice(startObj.optDouble("price"));
            postStart.setTime(startObj.optString("time"));
            extend.setPostStart(postStart);

            JSONObject closePositionObj = douGuJson.optJSONObject("close_position");
            ClosePosition closePosition = new ClosePosition();
            // The JSON key here is "efftime", all lowercase, unlike the setter name.
            closePosition.setEffTime(closePositionObj.optString("efftime"));
            closePosition.setTime(closePositionObj.optString("time"));
            closePosition.setPrice(closePositionObj.optDouble("price"));
            extend.setClosePosition(closePosition);

            // The forum name comes from "relateguba.stockbar_name" on this path, not from the
            // top-level "gubaName" key used by the Gson mapping.
            extend.setGubaName(douGuJson.optJSONObject("relateguba").optString("stockbar_name"));
            return extend;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

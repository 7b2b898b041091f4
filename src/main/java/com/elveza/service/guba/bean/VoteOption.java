/*
 * One option of a vote: its count, percentage text, whether it was voted for, its text and its id,
 * plus a local isSelect flag. parseData builds it from a JSONObject field by field with opt
 * getters, so missing keys fall back to 0, an empty string or false instead of throwing.
 */
package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

public class VoteOption implements Serializable {

    @SerializedName("vote_count")
    private int voteCount;

    @SerializedName("vote_percent")
    private String votePercent;

    /**
     * Accessors drop the is prefix from this field: isVote() and setVote(boolean).
     */
    @SerializedName("is_vote")
    private boolean isVote;

    @SerializedName("option_content")
    private String optionContent;

    @SerializedName("option_id")
    private int optionId;

    private boolean isSelect; //投票选项是否已选


    public static VoteOption parseData(JSONObject jsonData) {
        VoteOption voteOption = new VoteOption();
        // A null input yields an option holding defaults instead of null, so callers always get an
        // object back.
        if (jsonData == null) {
            return voteOption;
        }

        try {
            // The opt getters also coerce compatible values, for example the string "12" reads as
            // 12 through optInt, and return the default when a value cannot be converted.
            voteOption.setVoteCount(jsonData.optInt("vote_count"));
            voteOption.setVotePercent(jsonData.optString("vote_percent"));
            voteOption.setVote(jsonData.optBoolean("is_vote"));
            voteOption.setOptionContent(jsonData.optString("option_content"));
            voteOption.setOptionId(jsonData.optInt("option_id"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return voteOption;
    }

    public int getVoteCount() {
        return voteCount;
    }

    public void setVoteCount(int voteCount) {
        this.voteCount = voteCount;
    }

    public String getVotePercent() {
        return votePercent;
    }

    public void setVotePercent(String votePercent) {
        this.votePercent = votePercent;
    }

    public boolean isVote() {
        return isVote;
    }

    public void setVote(boolean vote) {
        isVote = vote;
    }

    public String getOptionContent() {
        return optionContent;
    }

    public void setOptionContent(String optionContent) {
        this.optionContent = optionContent;
    }

    public int getOptionId() {
        return optionId;
    }

    public void setOptionId(int optionId) {
        this.optionId = optionId;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}

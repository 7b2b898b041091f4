/*
 * Holds one option of a PK vote and can be filled in two ways. Gson fills it through the
 * SerializedName keys. parseData fills it from an org.json JSONObject that uses the same keys. The
 * two paths differ on missing strings: Gson leaves them null, while parseData stores empty
 * strings. isSelect is set by neither path; only setSelect changes it.
 */
package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * description : pk投票选项
 *
 */

public class PKOption implements Serializable{
    @SerializedName("vote_count")
    private int voteCount;
    /**
     * The percentage is kept as the string sent and is not computed from voteCount.
     */
    @SerializedName("vote_percent")
    private String votePercent;
    @SerializedName("is_vote")
    private boolean isVote;
    @SerializedName("option_content")
    private String optionContent;
    @SerializedName("option_description")
    private String  optionDescription ;
    @SerializedName("option_id")
    private int optionId;
    /**
     * Separate from isVote: parseData fills isVote, but isSelect changes only through setSelect.
     */
    private boolean isSelect;//是否选中

    /**
     * Never returns null. A null json yields a fresh option whose ints are 0, whose booleans are
     * false and whose strings are null. For a non-null json, the opt getters do not throw on
     * missing keys: optInt gives 0, optBoolean false, and optString an empty string. optInt also
     * converts a numeric string, so {"vote_count":"7"} sets voteCount to 7.
     */
    public static PKOption parseData(JSONObject json) {
        PKOption option = new PKOption();
        if (null == json){
            return option;
        }

        try {
            option.setVoteCount(json.optInt("vote_count"));
            option.setVotePercent(json.optString("vote_percent"));
            option.setVote(json.optBoolean("is_vote"));
            option.setOptionContent(json.optString("option_content"));
            option.setOptionDescription(json.optString("option_description"));
            option.setOptionId(json.optInt("option_id"));
        } catch (Exception e) {
            // If a setter throws, the stack trace is printed and the option is still returned,
            // carrying whatever fields were set before the failure.
            e.printStackTrace();
        }
        return option;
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

    public void setVote(boolean isVote) {
        this.isVote = isVote;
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

    public String getOptionDescription() {
        return optionDescription;
    }

    public void setOptionDescription(String optionDescription) {
        this.optionDescription = optionDescription;
    }
}

/*
 * Carries one question-and-answer record that Gson fills field by field from the JSON keys named
 * in each @SerializedName, with plain getters and setters and no logic of its own. Ids, money,
 * state and qa_anum are kept as strings; qa_id is a long and qa_type an int.
 */
package com.elveza.android.gubainfo.network.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QAInfo implements Serializable {
    /**
     * 问题id
     */
    @SerializedName("qa_id")
    private long qa_id; 
    /**
     * Read from "qa_qid" as text; a missing key leaves null.
     */
    @SerializedName("qa_qid")
    private String qa_qid;
    
    /**
     * 回答帖文id
     */
    @SerializedName("qa_aid")
    private String qa_aid;
    
    /**
     * 帖文类型
     */
    @SerializedName("qa_type")
    private int qa_type;
    
    /**
     * 帖文金额
     */
    @SerializedName("qa_money")
    private String qa_money;
    
    /**
     * 用户id
     */
    @SerializedName("user_id")
    private String user_id;
    
    /**
     * 昵称
     */
    @SerializedName("user_nickname")
    private String user_nickname;
    
    /**
     * 问题内容
     */
    @SerializedName("qa_content")
    private String qa_content;
    

    /**
     * 问题状态 
     */
    @SerializedName("qa_state")
    private String qa_state;
    
    
    /**
     * Read from "qa_anum" as text; a missing key leaves null.
     */
    @SerializedName("qa_anum")
    private String qa_anum;

    /**
     * 0 when "qa_id" is missing, since the primitive keeps its default.
     */
    public long getQa_id() {
        return qa_id;
    }

    public void setQa_id(long qa_id) {
        this.qa_id = qa_id;
    }

    public String getQa_qid() {
        return qa_qid;
    }

    public void setQa_qid(String qa_qid) {
        this.qa_qid = qa_qid;
    }

    public String getQa_aid() {
        return qa_aid;
    }

    public void setQa_aid(String qa_aid) {
        this.qa_aid = qa_aid;
    }

    /**
     * 0 when "qa_type" is absent.
     */
    public int getQa_type() {
        return qa_type;
    }

    public void setQa_type(int qa_type) {
        this.qa_type = qa_type;
    }

    /**
     * The amount is stored as text, so callers must parse it before any arithmetic.
     */
    public String getQa_money() {
        return qa_money;
    }

    public void setQa_money(String qa_money) {
        this.qa_money = qa_money;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getQa_content() {
        return qa_content;
    }

    public void setQa_content(String qa_content) {
        this.qa_content = qa_content;
    }

    public String getQa_state() {
        return qa_state;
    }

    public void setQa_state(String qa_state) {
        this.qa_state = qa_state;
    }

    public String getQa_anum() {
        return qa_anum;
    }

    public void setQa_anum(String qa_anum) {
        this.qa_anum = qa_anum;
    }
    
    
}

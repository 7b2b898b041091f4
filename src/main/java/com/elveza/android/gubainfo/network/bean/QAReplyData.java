/*
 * Wraps a list of QAReplyListData and converts it to and from a JSON string with Gson. toJson and
 * parseFromJson use the same field layout, so a string made by one can be read back by the other.
 */
package com.elveza.android.gubainfo.network.bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

public class QAReplyData implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Has no SerializedName, so Gson reads and writes this list under the JSON key "mList".
     */
    private ArrayList<QAReplyListData> mList;

    public QAReplyData() {

    }

    public ArrayList<QAReplyListData> getmList() {
        return mList;
    }

    public void setmList(ArrayList<QAReplyListData> mList) {
        this.mList = mList;
    }

    /**
     * Builds a new Gson on each call and serializes this whole object, including the list.
     */
    public String toJson()
    {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static QAReplyData parseFromJson(String jsonStr)
    {
        Gson gson = new Gson();
        return gson.fromJson(jsonStr, QAReplyData.class);
    }

}

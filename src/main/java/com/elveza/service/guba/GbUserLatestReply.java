/*
 * Gson bean for a reply listing: a count and the reply_list array read as GbLatestReply objects.
 */
package com.elveza.service.guba;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GbUserLatestReply implements Serializable {

  @SerializedName("count")
  private int count;

  /**
   * Null rather than empty when reply_list is missing, and count is never checked against its
   * size.
   */
  @SerializedName("reply_list")
  private List<GbLatestReply> replyList;

  public int getCount() {
    return count;
  }

  public void setCount(int count) {
    this.count = count;
  }

  public List<GbLatestReply> getReplyList() {
    return replyList;
  }

  public void setReplyList(List<GbLatestReply> replyList) {
    this.replyList = replyList;
  }
}

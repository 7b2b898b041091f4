/*
 * Holds one page of a reply listing as Gson maps it: counts, the page's replies, a parallel fake
 * reply list, ads, and an extension object with permission values. Every member except hasMore is
 * a plain accessor. hasMore is what lets this type serve as an IPageListBean, and it looks only at
 * the current page's replies. None of the count fields is checked against the list sizes.
 */
package com.elveza.service.guba.bean;

import com.elveza.android.gubainfo.network.bean.IPageListBean;
import com.elveza.android.gubainfo.network.bean.PostRetAd;
import com.elveza.android.util.CollectionUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MultiReplyList implements IPageListBean,Serializable {
    @SerializedName("rc")
    private int rc;
    @SerializedName("me")
    private String me;
    /**
     * Stored as sent; nothing here keeps count, replyTotalCount or topReplyCount in step with
     * replyList.size().
     */
    @SerializedName("count")
    private int  count;
    @SerializedName("reply_total_count")
    private int replyTotalCount;
    @SerializedName("manager_comment_count")
    private int managerCommentCount;
    @SerializedName("time")
    private String time;
    /**
     * The page's replies come from the key re; hasMore reads only this list.
     */
    @SerializedName("re")
    private   List<MultiReply> replyList;
    @SerializedName("fake_reply_list")
    private   List<MultiReply> fakeReplyList;
    /**
     * Declared as ArrayList, so Gson builds an ArrayList here and callers get that concrete type.
     */
    @SerializedName("ad_list")
    private   ArrayList<PostRetAd> adList;
    /**
     * Null when extend_data is absent, so permission checks must null-check before calling its
     * getters.
     */
    @SerializedName("extend_data")
    private  MultiReplyListExtendObj extendData;
    @SerializedName("top_reply_count")
    private int topReplyCount;
    @SerializedName("post_comment_authority")
    private  int postCommentAuthority;
    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }
    public String getMe()
    {
        return me;
    }
    public void setMe(String data)
    {
        me = data;
    }
    public int getCount()
    {
        return count;
    }
    public void setCount(int data)
    {
        count = data;
    }
    public int getReplyTotalCount()
    {
        return replyTotalCount;
    }
    public void setReplyTotalCount(int data)
    {
        replyTotalCount = data;
    }
    public int getManagerCommentCount()
    {
        return managerCommentCount;
    }
    public void setManagerCommentCount(int data)
    {
        managerCommentCount = data;
    }
    public String getTime()
    {
        return time;
    }
    public void setTime(String data)
    {
        time = data;
    }
    public List<MultiReply> getReplyList()
    {
        return replyList;
    }
    public void setReplyList(List<MultiReply> data)
    {
        replyList = data;
    }
    public List<MultiReply> getFakeReplyList()
    {
        return fakeReplyList;
    }
    public void setFakeReplyList(List<MultiReply> data)
    {
        fakeReplyList = data;
    }
    public ArrayList<PostRetAd> getAdList()
    {
        return adList;
    }
    public void setAdList(ArrayList<PostRetAd> data)
    {
        adList = data;
    }
    public  MultiReplyListExtendObj getExtendData()
    {
        return extendData;
    }
    public void setExtendData( MultiReplyListExtendObj data)
    {
        extendData = data;
    }

    public int getTopReplyCount() {
        return topReplyCount;
    }

    public void setTopReplyCount(int topReplyCount) {
        this.topReplyCount = topReplyCount;
    }

    public int getPostCommentAuthority() {
        return postCommentAuthority;
    }

    public void setPostCommentAuthority(int postCommentAuthority) {
        this.postCommentAuthority = postCommentAuthority;
    }

    /**
     * Returns true whenever this page carries replies. For example, a last page of 3 replies still
     * reports true, and paging stops only when the next page comes back with none. The total
     * counts are not consulted.
     */
    @Override
    public boolean hasMore() {
        return !CollectionUtils.isEmpty(getReplyList());
    }
}

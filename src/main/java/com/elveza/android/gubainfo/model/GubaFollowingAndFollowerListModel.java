/*
 * Loads a user's following list or follower list page by page. setModelParams sets the list type,
 * the user id and the page size, and must run before a request is built. A type other than 0 or 1
 * builds a null request. A refresh always asks for START_PAGE, and load-more asks for nextPageNo,
 * which moves forward only on success. fillListData parses the JSON, appends the users, saves a
 * hint message when a page comes back empty, and reports more data when a page is full.
 */
package com.elveza.android.gubainfo.model;

import android.text.TextUtils;

import com.elveza.android.gubainfo.network.bean.GubaRecommendFriendList;
import com.elveza.android.gubainfo.network.bean.UserInfo;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.util.StringUtil;
import com.elveza.service.guba.api.GubaApiImpl;

import java.util.List;

/**
 * 关注列表和粉丝列表
 */
public class GubaFollowingAndFollowerListModel extends ListRequest<String, UserInfo> {

    private String uid;
    private int type;//0:关注列表  1:粉丝

    /**
     * Also the threshold for fillListData: a page of this size means more data may follow.
     */
    private int pageSize = 20;
    /**
     * Set only when a parsed page is empty. It is never cleared, so it keeps its value after later
     * pages arrive.
     */
    private String hintMsg;

    private final int START_PAGE = 1;
    private int nextPageNo = START_PAGE;

    public GubaFollowingAndFollowerListModel(boolean isRefresh, ModelCallback callback) {
        super(isRefresh, callback);
    }

    public void setModelParams(int type, String uid, int pageSize) {
        this.type = type;
        this.uid = uid;
        this.pageSize = pageSize;
    }

    @Override
    protected EMRequest buildRequest() {
        EMRequest request = null;
        if (type == 0) {
            request = GubaApiImpl.getInstance().getFollowingList(uid, START_PAGE, pageSize);
        } else if (type == 1) {
            request = GubaApiImpl.getInstance().getFollowerList(uid, START_PAGE, pageSize);
        }
        return request;
    }

    @Override
    protected EMRequest buildMoreRequest() {
        EMRequest request = null;
        if (type == 0) {
            request = GubaApiImpl.getInstance().getFollowingList(uid, nextPageNo, pageSize);
        } else if (type == 1) {
            request = GubaApiImpl.getInstance().getFollowerList(uid, nextPageNo, pageSize);
        }
        return request;
    }

    @Override
    protected void onRequestSuccess(boolean isRefresh) {
        super.onRequestSuccess(isRefresh);
        // Example: a refresh loads page 1 and sets nextPageNo to 2; each successful load-more
        // raises it by one.
        if (isRefresh) {
            nextPageNo = START_PAGE + 1;
        } else {
            nextPageNo++;
        }
    }

    @Override
    protected boolean fillListData(String json, boolean isRefresh) {
        // The list is cleared before the blank check, so a refresh with a blank response leaves
        // the list empty.
        if (isRefresh) {
            dataList.clear();
        }
        if (StringUtil.isBlank(json)) {
            return false;
        }
        GubaRecommendFriendList list = GubaRecommendFriendList.parseData(json);
        if (list == null) {
            return false; //解析失败
        }
        List<UserInfo> datalist = list.getDatalist();
        if (datalist == null) {
            return false;// 返回数据无效
        }

        if (datalist.size() > 0) {
            dataList.addAll(datalist);
        } else {
            // The server's message is used when present; otherwise a fixed default text is used.
            hintMsg = getHint(list.getMe());
        }
        // Example: with a pageSize of 20, a page of 20 users returns true and a page of 13 returns
        // false.
        return datalist.size() >= pageSize;
    }

    public String getHintMsg() {
        return hintMsg;
    }

    private String getHint(String msg) {
        return !TextUtils.isEmpty(msg) ? msg : "当前列表为空";
    }
}

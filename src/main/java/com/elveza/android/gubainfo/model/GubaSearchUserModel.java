/*
 * Searches users page by page. The text comes from the constructor or setSearchText, the page
 * number from setParam, and buildRequest sends both with a fixed size of 20.
 */
package com.elveza.android.gubainfo.model;

import com.elveza.android.gubainfo.network.bean.SearchUserList;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.guba.api.GubaApiImpl;

/**
 * Description: 根据用户名查询用户列表
 */
public class GubaSearchUserModel extends BaseRequest<SearchUserList> {

    private String searchText;
    private final static int PAGE_SIZE = 20;//每页的大小
    private int pageNumber;//页号

    public GubaSearchUserModel(RequestCallback<SearchUserList> requestCallback, String searchText) {
        super(requestCallback);
        this.searchText = searchText;
    }

    /**
     * pageNumber stays 0 until this is called. The text can be changed between pages without
     * building a new model.
     */
    public void setParam(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    @Override
    protected EMRequest buildRequest() {
        return GubaApiImpl.getInstance().requestSearchUsers(PAGE_SIZE, pageNumber, searchText);
    }
}

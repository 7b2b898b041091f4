/*
 * Search-result list built on PostBaseListFragment. It supplies a refresh URL built from the
 * current search key and the page values, and allows automatic refresh only while a key is set.
 * The key comes from the SEARCH_TEXT argument at creation or from search(), which stores it and
 * calls mPtrLayout.autoRefresh once the list view exists. Scrolling the list or tapping its empty
 * area hides the keyboard of the EditText given to setEditText.
 */
package com.elveza.android.gubainfo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;

import com.elveza.android.gubainfo.list.GListView;
import com.elveza.android.gubainfo.network.req.ReqPackage;
import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.util.log.Logger2;

import java.util.HashMap;
import java.util.Map;

public class GubaSearchListFragment extends PostBaseListFragment {
    /**
     * Argument key under which callers pass the initial search text.
     */
    public static final String SEARCH_TEXT_FLAG = "SEARCH_TEXT";
    private String searchKey = null;

    private EditText searchEditView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null && args.containsKey(SEARCH_TEXT_FLAG)) {
            searchKey = args.getString(SEARCH_TEXT_FLAG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Any scroll state change hides the keyboard, the same as a tap on the empty area below.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                hindSoftInput();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

            }
        });
        mListView.setOnClickNoDateAreaListener(new GListView.OnClickNoDateAreaListener() {

            @Override
            public void onClickNoDateArea() {
                hindSoftInput();
            }
        });
        return v;
    }

    @Override
    public void onCustomResume() {
        super.onCustomResume();
    }

    @Override
    public String getOnRefreshUrl(int wh, int position) {
        return buildUrl(wh, position);
    }

    @Override
    public String getOnGetDownUrl(int wh, int position, String objid) {
        // Returns null for every call; this list builds no URL for the down request.
        return null;
    }

    @Override
    public boolean canRefreshAuto() {
        // True only for a non-null, non-empty key, so a missing argument or search("") starts no
        // automatic refresh.
        return !TextUtils.isEmpty(searchKey);
    }

    private String buildUrl(int wh, int position) {
        // For example, wh 20, position 1 and key "abc" give ps=20, p=1 and text=abc, which
        // ReqPackage.createReqUrl combines with the search-by-content URL.
        Map<String, String> params = new HashMap<>();
        params.put("ps", "" + wh);
        params.put("p", "" + position);
        params.put("text", searchKey);
        String url = ReqPackage.createReqUrl("" + URLUtil.GUBA_SEARCH_BY_CONTENT_URL, params);
        Logger2.e("TAG", url);
        return url;
    }

    @Override
    public int getListType() {
        return 6;
    }

    public void search(String key) {
        searchKey = key;
        // Before the view exists, the key is only stored; the canRefreshAuto override sees it
        // afterwards.
        if (mListView != null) {
            if (canRefreshAuto()) {
                mPtrLayout.autoRefresh();
            }
        }
    }

    public void setEditText(EditText editView) {
        searchEditView = editView;
    }

    @Override
    protected boolean mustShowTheEndTip() {
        // Returns false so the base class is not made to show the end-of-list tip for search
        // results.
        return false;
    }

    /**
     * Public, so the host can also hide the keyboard. It does nothing until setEditText has
     * supplied a view.
     */
    public void hindSoftInput() {
        if (searchEditView != null) {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (imm != null && imm.isActive()) {
                imm.hideSoftInputFromWindow(
                        searchEditView.getWindowToken(), 0);
            }
        }
    }
}

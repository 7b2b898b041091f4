/*
 * Loads a list of users from the guba API and shows it in a pull-to-refresh list, or an error view
 * when there is nothing to show. The title button, the pull gesture and the initial load all go
 * through refreshList, which skips the call while mIsRequesting is set, and send then records the
 * id of the new request. onHandleGubaEvent handles only event type 107 whose requestId matches
 * that id, so a late reply to an older request cannot overwrite the screen. The finally block
 * clears the in-flight flag and both progress indicators whatever the outcome.
 */
package com.elveza.android.gubainfo.activity;

import android.os.Bundle;
import android.view.View;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.base.HttpListenerActivity;
import com.elveza.android.gubainfo.adapter.InvestmentMasterAdapter;
import com.elveza.android.gubainfo.list.GListView;
import com.elveza.android.gubainfo.network.bean.InvestmentMaster;
import com.elveza.android.gubainfo.network.bean.User;
import com.elveza.android.gubainfo.ui.ErrorLayout;
import com.elveza.android.gubainfo.ui.GTitleBar;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.errors.GubaNetworkTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 投资大师列表
 */
public class InvestmentMasterActivity extends HttpListenerActivity {

    /**
     * Codes passed to handleException: 1 selects the empty-data view, 2 the network-error view.
     */
    private static final int MESSAGE_ID_ERROR_NO_DATA = 1;

    private static final int MESSAGE_ID_ERROR_NETWORK_NOT_AVAILABLE = 2;

    private InvestmentMasterAdapter mAdapter;

    /**
     * Count sent with every request; no offset or page is kept, so each refresh replaces the whole
     * list.
     */
    private int REQUESTCOUNT = 50;

    private GListView mListView;

    /**
     * Set in send and cleared in the event handler's finally block; while true, refreshList
     * ignores further taps and pulls.
     */
    private boolean mIsRequesting = false;

    /**
     * Total reported by the server in the last response that carried a user list.
     */
    private int mTotalCount;

    /**
     * Id of the most recent request; responses carrying any other id are dropped.
     */
    private int mReqId;

    private List<User> userList;

    /**
     * Scratch list refilled by handleData; userList is then a clone of it, so the adapter holds a
     * separate list object.
     */
    private List<User> copyList;

    private EMPtrLayout mPtrLayout;

    private ErrorLayout mErrorLayout;

    private GTitleBar mTitleBar;

    /**
     * Server-supplied text shown by the empty-data view; it keeps its last value if a later
     * response does not reach an assignment.
     */
    private String me = "";

    private InvestmentMaster resultList = null;

    /**
     * Does not start the title progress, so a caller other than refreshList, such as the error
     * retry button, shows no title spinner.
     */
    private void send() {
        mIsRequesting = true;
        mReqId = GubaApiImpl.getInstance().requestByIntString(REQUESTCOUNT, null).requestId;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invest_master);
        initView();
    }

    private void initView(){
        mAdapter = new InvestmentMasterAdapter(this);
        mPtrLayout = (EMPtrLayout)findViewById(R.id.ptr_frame_layout);
        mListView = (GListView)findViewById(R.id.person_listview);
        mErrorLayout = (ErrorLayout)findViewById(R.id.gubainfo_rv_errorlayout);
        mErrorLayout.setVisibility(View.GONE);
        mTitleBar = (GTitleBar)findViewById(R.id.gtitle_bar);
        mTitleBar.setTitleName(getString(R.string.ac_investment_master_title));
        mTitleBar.hideQueryStock();
        mTitleBar.setActivity(this);
        copyList = new ArrayList<User>();
        userList = new ArrayList<User>();
        // Both the title button and the pull gesture go through refreshList, so the in-flight
        // guard covers both.
        mTitleBar.setSecondToRightButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                refreshList();
            }
        });
        mPtrLayout.setLastUpdateTimeRelateObject(this);
        mPtrLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshList();
            }
        });
        mListView.setAdapter(mAdapter);
        mPtrLayout.initList();
        initErrorLayoutClick();
        // Runs last so the adapter, lists and error layout already exist when the first response
        // arrives.
        refreshList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops a pull-to-refresh animation that would otherwise keep running while the screen is
        // in the background.
        mPtrLayout.refreshComplete();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHandleGubaEvent(GubaNetworkTask event) {
        int eventType = event.type;
        boolean isSuccess = event.success;
        switch(eventType){
            // investment master list response
            case 107:
                if (mReqId != event.requestId) {
                    break;
                }

                try {
                    // Only a successful String payload is parsed; any other outcome shows the
                    // network-error view.
                    if (isSuccess && event.data instanceof String) {
                        resultList = InvestmentMaster.parseData((String) event.data);
                        // A result code other than "1" shows the empty-data view with the server's
                        // message.
                        if (resultList.getRc().equals("1")) {
                            if (null != resultList && resultList.getRe() != null) {
                                mTotalCount = resultList.getCount();
                                List<User> subShares = new ArrayList<User>();
                                subShares.addAll(resultList.getRe());
                                if (subShares.size() > 0) {
                                    handleData(subShares);
                                } else {
                                    me = resultList.getMe();
                                    // An empty reply shows the error only when nothing is
                                    // displayed yet, so a refresh that returns no rows keeps the
                                    // earlier list.
                                    if (userList.size() <= 0) {
                                        handleException(MESSAGE_ID_ERROR_NO_DATA);
                                    }
                                }
                            }
                        } else {
                            me = resultList.getMe();
                            handleException(MESSAGE_ID_ERROR_NO_DATA);
                        }
                    } else {
                        handleException(MESSAGE_ID_ERROR_NETWORK_NOT_AVAILABLE);
                    }
                } finally {
                    mIsRequesting = false;
                    mTitleBar.closeTitleProgress();
                    mPtrLayout.refreshComplete();
                }
                break;
        }
    }

    private void handleData(List<User> mAdapterUserList){
        copyList.clear();
        copyList.addAll(mAdapterUserList);
        userList.clear();
        userList = (List<User>)((ArrayList<User>)copyList).clone();
        mAdapter.setList(userList);
        mAdapter.notifyDataSetChanged();
        mListView.setAdapter(mAdapter);
        mErrorLayout.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        mPtrLayout.refreshComplete();
    }

    /**
     * Both cases hide the list and show the error layout; only the empty-data case passes the
     * server message.
     */
    private void handleException(int errType){
        switch(errType){
            case MESSAGE_ID_ERROR_NO_DATA:
                mErrorLayout.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                mErrorLayout.showNoData(me, "");
                mTitleBar.closeTitleProgress();
                mPtrLayout.refreshComplete(false);
                break;
            case MESSAGE_ID_ERROR_NETWORK_NOT_AVAILABLE:
                mErrorLayout.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                mTitleBar.closeTitleProgress();
                mPtrLayout.refreshComplete(false);
                mErrorLayout.showNetError();
                break;
        }
    }

    private void refreshList() {
        if (mIsRequesting) {
            return;
        }
        send();
        mTitleBar.startTitleProgress();
    }

    private void initErrorLayoutClick(){
        // The retry button calls send directly, without the in-flight check that refreshList
        // applies.
        mErrorLayout.setOnBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }
}

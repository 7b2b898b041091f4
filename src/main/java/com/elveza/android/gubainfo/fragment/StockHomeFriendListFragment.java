/*
 * Shows the list of post friends for one stock bar, used as the third tab of StockHomeFragment.
 * doRefresh sends a request for up to COUNT entries and shows a loading tip. The reply arrives on
 * an EventBus background thread, is filtered by request id and type, and is passed as a message,
 * usually wrapped in WrapData, to SuccessHandler or ErrorHandler. Both handlers run on the thread
 * that created the fragment. Each handler stores the response DTO where one is present and then
 * calls changePrgState. That method picks the tip text or shows the list, and it resets the
 * parent's refresh icon.
 */
package com.elveza.android.gubainfo.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.adapter.EastMoneyStockFriendAdapter;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.network.bean.BaseDTO;
import com.elveza.android.gubainfo.network.bean.GubaUserDataList;
import com.elveza.android.gubainfo.network.resp.RespUserDataList;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.errors.GubaNetworkTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

import skin.lib.SkinTheme;

/**
 * 个股首页 加载贴友列表
 */
public class StockHomeFriendListFragment extends ParentFragment {

    private int mType;
    /**
     * Bar code sent with each request; it stays null if no arguments were given.
     */
    private String mCode;

    private View mRoot;
    private ListView mListView;
    /**
     * One list instance is kept and cleared then refilled on each non-empty reply, so the adapter
     * keeps the same list object.
     */
    private List<GubaUserDataList> mList = new ArrayList<>();

    private EastMoneyStockFriendAdapter mAdapter;
    private LinearLayout mLlPrg;
    private ProgressBar mProgressBar;
    private TextView mTxtPrgTip;

    /**
     * Each handler holds the fragment only weakly, so a queued message does not keep a destroyed
     * fragment alive; messages for a collected fragment are dropped.
     */
    private Handler errorHandler = new ErrorHandler(this);
    private Handler successHandler = new SuccessHandler(this);

    /**
     * Last response DTO; its resultHint replaces the default tip for empty and response-error
     * states.
     */
    private BaseDTO mDto;

    /**
     * Maximum number of entries asked for in each request.
     */
    private static final int COUNT = 50;

    /**
     * These codes serve both as Message.what values and as mPrgFlag; the negative ones are
     * failures.
     */
    private static final int NO_DATA = 0;// 没数据
    private static final int HAVE_DATA = 1;// 有数据
    private static final int NET_ERROR = -1;// 网络错误
    private static final int DATA_PARSE_ERROR = -2;// 数据解析错误
    private static final int DATA_RESP_ERROR = -3;// 数据响应错误
    private int mPrgFlag = NO_DATA;

    /**
     * Id of the latest request; replies to older ones are ignored.
     */
    private int mRequestId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is built once and reused; it is detached from any earlier parent because a
        // view can have only one parent.
        if ( mRoot == null ) {
            mRoot = inflater.inflate(R.layout.fragment_gubainfo_stock_home_all, container, false);
            initView();
        }
        ViewGroup parent = (ViewGroup)mRoot.getParent();
        if ( parent != null ) parent.removeView(mRoot);
        return mRoot;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Code and type come from the bundle built for tab 2 in StockHomeFragment.
        Bundle bundle = getArguments();
        if ( bundle != null ) {
            mType = bundle.getInt(StockHomeFragment.TAG_LIST_TYPE);
            mCode = bundle.getString(StockHomeFragment.TAG_LIST_CODE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list is requested again each time the activity is created.
        doRefresh();
    }

    private void initView() {
        mListView = (ListView)mRoot.findViewById(R.id.listview);
        initPrg();
        mAdapter = new EastMoneyStockFriendAdapter(mActivity, 12321);
        // Tapping a row opens that user's home page by uId.
        mAdapter.setEastMoneyStockFriendListener(new EastMoneyStockFriendAdapter.EastMoneyStockFriendListener() {
            @Override
            public void onItemClickListener(GubaUserDataList object) {
                StartActivityUtils.startUserHome(mActivity, object.uId);
            }
        });
    }

    private void initPrg() {
        mLlPrg = (LinearLayout)mRoot.findViewById(R.id.ll_prg);
        mProgressBar = (ProgressBar)mRoot.findViewById(R.id.progressBar);
        mTxtPrgTip = (TextView)mRoot.findViewById(R.id.txt_prg_tip);
        mLlPrg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the tip area retries only after a network error; the other failure tips
                // ignore taps.
                if ( mPrgFlag == NET_ERROR ) {
                    doRefresh();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(GubaNetworkTask task) {
        if ( task == null ) return;
        // Replies to earlier or unrelated requests are dropped before the type is even checked.
        if ( task.requestId != mRequestId ) return;
        if ( task.type == 107 ) {
            boolean success = task.success;
            String result = (String)task.data;
            if ( success ) {
                BaseDTO baseDTO = RespUserDataList.getRespData(result);
                if ( baseDTO == null ) {
                    errorHandler.sendEmptyMessage(DATA_PARSE_ERROR);
                    return;
                }
                // A code of "1" marks success: a non-empty list goes out as HAVE_DATA, and an
                // empty or null one as NO_DATA, both through successHandler.
                if ( "1".equals(baseDTO.code) ) {
                    List<GubaUserDataList> list = baseDTO.gubaUserDataList;
                    if ( list != null && list.size() > 0 ) {
                        WrapData wrapData = new WrapData();
                        wrapData.dto = baseDTO;
                        wrapData.list = list;
                        Message msg = successHandler.obtainMessage();
                        msg.what = HAVE_DATA;
                        msg.obj = wrapData;
                        msg.sendToTarget();
                    } else {
                        WrapData wrapData = new WrapData();
                        wrapData.dto = baseDTO;
                        Message msg = successHandler.obtainMessage();
                        msg.what = NO_DATA;
                        msg.obj = wrapData;
                        msg.sendToTarget();
                    }
                } else {
                    // Any other code is a response error; the DTO is passed along so its
                    // resultHint can be shown.
                    WrapData wrapData = new WrapData();
                    wrapData.dto = baseDTO;
                    Message msg = errorHandler.obtainMessage();
                    msg.what = DATA_RESP_ERROR;
                    msg.obj = wrapData;
                    msg.sendToTarget();
                }
            } else {
                errorHandler.sendEmptyMessage(NET_ERROR);
            }
        }
    }

    public void doRefresh() {
        // The new id is stored before the loading tip appears; a late reply to an earlier call
        // then fails the id check.
        mRequestId = GubaApiImpl.getInstance().requestByIntString(COUNT, mCode).requestId;
        refreshing();
    }

    /**
     * Carries the DTO and list from the background thread to a handler in Message.obj.
     */
    static class WrapData {
        BaseDTO dto;
        List<GubaUserDataList> list;
    }

    private void changePrgState(int flag) {
        // Any outcome, including success, stops the parent's spinning refresh icon.
        closePrarentProgress();
        this.mPrgFlag = flag;
        switch (mPrgFlag) {
        case NO_DATA:
        case DATA_RESP_ERROR:
            String txtError = "加载失败，请稍后再试";
            // For NO_DATA and DATA_RESP_ERROR a non-empty server hint replaces the default
            // message; e.g. a DTO whose resultHint is empty still shows the default text.
            if ( mDto != null && mDto.resultHint != null && !TextUtils.isEmpty(mDto.resultHint) ) {
                txtError = mDto.resultHint;
            }
            setTipText(txtError);
            break;
        case DATA_PARSE_ERROR:
            setTipText("加载失败，请稍后再试");
            break;
        case NET_ERROR:
            // A network error shows a resource string, and the tip becomes tappable for retry.
            String txt = getStrResoure(R.string.frg_stock_home_data_failed_upload);
            setTipText(txt);
            break;
        case HAVE_DATA:
            mLlPrg.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            break;
        }
    }

    /**
     * 正在刷新
     */
    private void refreshing() {
        // The loading state shows only the tip text; the progress bar itself stays hidden.
        mListView.setVisibility(View.GONE);
        mLlPrg.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mTxtPrgTip.setVisibility(View.VISIBLE);
        mTxtPrgTip.setText(getStrResoure(R.string.gubainfo_intersted_tv_loading));
    }

    private void setTipText(String msg) {
        mListView.setVisibility(View.GONE);
        mLlPrg.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mTxtPrgTip.setVisibility(View.VISIBLE);
        mTxtPrgTip.setText(msg);
    }

    private void closePrarentProgress() {
        Fragment fragment = getParentFragment();
        // Only a StockHomeFragment parent gets its icon reset; with no parent or another type
        // nothing happens.
        if ( fragment != null && fragment instanceof StockHomeFragment ) {
            ((StockHomeFragment)fragment).closeTitleProgress();
        }
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        // Rows are redrawn so they pick up the new skin.
        mAdapter.notifyDataSetChanged();
    }

    private static class SuccessHandler extends Handler {

        WeakReference<StockHomeFriendListFragment> wf;

        SuccessHandler(StockHomeFriendListFragment fragment) {
            this.wf = new WeakReference<StockHomeFriendListFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            StockHomeFriendListFragment fragment = wf.get();
            if ( fragment == null ) return;
            switch (msg.what) {
            case HAVE_DATA:
                Object objReally = msg.obj;
                if ( !(objReally instanceof WrapData) ) return;
                WrapData wrapData = (WrapData)objReally;
                fragment.mDto = wrapData.dto;
                // mDto is updated even when the list is missing, but then the method returns
                // without changing the shown state.
                if ( wrapData.dto != null && wrapData.list != null ) {
                    fragment.mList.clear();
                    fragment.mList.addAll(wrapData.list);
                    // The total count passed to the adapter comes from the DTO rather than from
                    // the list size.
                    fragment.mAdapter.setList(fragment.mList, wrapData.dto.count);
                    fragment.mListView.setAdapter(fragment.mAdapter);
                } else return;
                break;
            case NO_DATA:
                Object objNoData = msg.obj;
                if ( !(objNoData instanceof WrapData) ) return;
                WrapData noDataWrap = (WrapData)objNoData;
                fragment.mDto = noDataWrap.dto;
                // For NO_DATA only the DTO is stored, so changePrgState can show its hint.
                break;
            }
            fragment.changePrgState(msg.what);
        }

    }

    /**
     * This changes the state shown; it updates mDto only for a response error and never the list.
     */
    private static class ErrorHandler extends Handler {

        WeakReference<StockHomeFriendListFragment> wf;

        ErrorHandler(StockHomeFriendListFragment fragment) {
            this.wf = new WeakReference<StockHomeFriendListFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            StockHomeFriendListFragment fragment = wf.get();
            if ( fragment == null ) return;
            // Parse and network errors arrive as empty messages, so for them the previous mDto
            // stays in place.
            if ( msg.what == DATA_RESP_ERROR && msg.obj instanceof WrapData ) {
                fragment.mDto = ((WrapData)msg.obj).dto;
            }
            fragment.changePrgState(msg.what);
        }

    }

}

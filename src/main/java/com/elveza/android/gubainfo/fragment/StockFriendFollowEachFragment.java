/*
 * Shows the signed-in user's mutual-follow list as a contact list grouped by first letter, with a
 * letter side bar. Setup first shows the list cached in the session store under "FOLLOW_EACH_NEW_"
 * plus the user ID, then sends a network request. A type-55 event whose ID matches mReqId is
 * parsed and passed through the handler to a worker thread. The worker sorts the users, flags each
 * letter's first row, caches the result and posts it back for binding on the handler's thread.
 * Error paths replace the view with a hint only when no rows are shown.
 */
package com.elveza.android.gubainfo.fragment;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.gubainfo.db.manager.GubaSessionManager;
import com.elveza.android.gubainfo.network.bean.BaseDTO;
import com.elveza.android.gubainfo.network.bean.GubaUserDataList;
import com.elveza.android.gubainfo.network.resp.RespUserDataList;
import com.elveza.android.gubainfo.ui.quicklySelectBar.QuicklyBarComparator;
import com.elveza.android.gubainfo.ui.quicklySelectBar.SideBar;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.ui.ptrlayout.RefreshHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.util.log.Logger;
import com.elveza.android.util.AvatarLoader;
import com.elveza.service.guba.manager.GubaRequestManager;
import com.elveza.service.guba.event.GubaEvent;

import java.util.Collections;
import java.util.List;

import skin.lib.SkinManager;

/**
 * 互相关注界面
 */
public class StockFriendFollowEachFragment extends  StockFriendFragment {

    /**
     * Holds the rows on screen; the loading and error methods check its list to decide whether a
     * hint may cover the list.
     */
    private ContactAdapter mAdapter;
    private SideBar mSideBar;
    /**
     * Kept so the floating letter hint can be added in initView and removed again in onDestroy.
     */
    private WindowManager mWindowManager;
    /**
     * Floating letter bubble that the side bar writes into; it lives in the window, not in this
     * fragment's layout.
     */
    private TextView mShowToastHint;
    /**
     * ID of the latest follow-each request; events with any other ID are ignored, so only the
     * reply to the most recent request is handled.
     */
    private int mReqId;
    /**
     * resultHint from the last parsed reply with code "1"; loadSuccess shows it when the bound
     * list turned out empty.
     */
    private String mTipText;
    /**
     * Opened on each resume and closed on pause. Besides the UID check, the worker thread caches
     * into it and item clicks read from it, and both skip their work while it is null.
     */
    private GubaSessionManager sessionManager;

    // 请求异常
    private final int REQUEST_EXCEPTION_FIRST = 201;
    /**
     * Handler message codes: 201 carries the server's hint text, 202 is the network or parse
     * failure path, 204 carries a sorted list ready to show, and 404 is re-posted as 202.
     */
    private final int ANALYSIS_EXCEPTION_FIRST = 202;
    private final int FOLLOW_EACH = 204;
    private final int EXCEPTION = 404;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void initChildView() {
        initView();
    }
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        mWindowManager = (WindowManager) mActivity
                .getSystemService(Context.WINDOW_SERVICE);
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        // A new session manager is opened on every resume and closed again in onCustomPaused.
        sessionManager = new GubaSessionManager(mActivity);
        String  uid = sessionManager.select("UID", String.class);

        // No UID was stored yet but the user is now logged in, so the pull-to-refresh list is
        // reset; the adapter's clear only makes the side bar visible and keeps its rows.
        if(TextUtils.isEmpty(uid) && isLogin()){
            mPtrLayout.initList();
            mAdapter.clear();
        }
        // Stores the current UID so the next resume finds it and skips the reset above.
        sessionManager.insert("UID", AccountManager.UserSession.getUID());
    }
    @Override
    public void onCustomPaused() {
        super.onCustomPaused();
        if(sessionManager != null){
            sessionManager.close(sessionManager.getGubaDao());
        }
        // Ends any refresh animation still running when the page is hidden.
        mPtrLayout.refreshComplete();
    }
    private void initView() {
		setTabPosition(1);
        mSideBar = (SideBar) mView.findViewById(R.id.sideBar);
        mAdapter = new ContactAdapter(mActivity);
        // The side bar scrolls this list when a letter is touched.
        mSideBar.setListView(mGListView);

        mLoginLayout.setVisibility(View.GONE);
        // The side bar stays hidden until the scroll listener or setList shows it.
        mSideBar.setVisibility(View.INVISIBLE);
        mShowToastHint = (TextView) LayoutInflater.from(mActivity).inflate(
                R.layout.item_gubainfo_list_position, null);
        mShowToastHint.setVisibility(View.INVISIBLE);

        // Not focusable and not touchable, so the bubble floats over the window without taking key
        // focus or touches from the list below; the translucent format allows see-through pixels.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);

        mWindowManager.addView(mShowToastHint, lp);
        mSideBar.setTextView(mShowToastHint);


        mPtrLayout.setRefreshHandler(new RefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                sendFollowEach();
            }
        });
        mGListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position 0 is skipped. The row is read from the cached list, not the adapter, at
                // position minus the header count: with one header, position 1 maps to index 0.
                // The worker caches the same sorted list object it hands to the adapter, so the
                // indexes line up.
                if(position >= 1){
                    if(sessionManager != null){
                        List<GubaUserDataList> lsit = (List<GubaUserDataList>) sessionManager.select
                                ("FOLLOW_EACH_NEW_" +
                                AccountManager.UserSession.getUID(), List.class);
                        if(lsit != null){
                            GubaUserDataList user = lsit.get(position - mGListView.getHeaderViewsCount());
                            if(user != null){
                                StartActivityUtils.startUserHome(StockFriendFollowEachFragment.this.mActivity, user.uId);
                            }
                        }
                    }
                }
            }
        });
        mGListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // The side bar is shown only while mLine is on screen with its top at or above the
                // window's top edge, or still at its layout position; otherwise it is hidden.
                Rect r = new Rect();
                if (mLine.getGlobalVisibleRect(r) && ((r.top <= 0) || (r.top == mLine.getTop()))) {
                    mSideBar.setVisibility(View.VISIBLE);
                } else {
                    mSideBar.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Detaches any adapter so nothing is drawn until setAdapter binds a loaded list.
        mGListView.setAdapter(null);

        // A separate session manager, closed at the end of this method, reads the cache here.
        GubaSessionManager sessionMan = new GubaSessionManager(mActivity);

        List<GubaUserDataList> list = (List<GubaUserDataList>)sessionMan
                .select("FOLLOW_EACH_NEW_" + AccountManager.UserSession.getUID(),
                List.class);
        // Cached rows were sorted and flagged before they were stored, so they go straight to
        // FOLLOW_EACH for display without passing through the worker.
        if(list != null && list.size() > 0){
            Logger.e("TAG", "缓存里面有缓存的数据");
            sendHandlerMsg(FOLLOW_EACH, list);
        }

        // The network refresh runs even when cached rows were shown; loading() then keeps the
        // spinner hidden.
        sendFollowEach();
        //关闭数据库，（主要是创建的新会话数据库）
        if(sessionMan != null){
            sessionMan.close(sessionMan.getGubaDao());
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the bubble that initView added to the window manager, so it does not outlive the
        // fragment.
        if (mWindowManager != null && mShowToastHint != null) {
            mWindowManager.removeView(mShowToastHint);
        }
    }

    @Override
    public void onHandleGubaEvent(GubaEvent gubaEvent) {
        switch (gubaEvent.type) {
            // Only event type 55 is handled.
            case 55:
                {
                    //是否当前reqid发出
                    if (mReqId == gubaEvent.requestId) {
                        boolean isSuccess = gubaEvent.success;
                        if (isSuccess && gubaEvent.data instanceof String) {
                            // A null parse result takes the 202 path. Code "1" with a non-null
                            // list, even an empty one, goes to the worker through FOLLOW_EACH_ID.
                            // Any other code, or a null list, sends resultHint as the 201 hint
                            // text.
                            BaseDTO userList = RespUserDataList.getRespData((String) gubaEvent.data);
                            if(userList == null){
                                sendHandlerMsg(ANALYSIS_EXCEPTION_FIRST, "");
                                return ;
                            }
                            if("1".equals(userList.code)){

                                List<GubaUserDataList> list = userList.gubaUserDataList;
                                if(list != null ){
                                    Logger.e("TAG", "解析成功>>>FOLLOW_EACH_ID");
                                    mTipText = userList.resultHint;
                                    sendHandlerMsg(FOLLOW_EACH_ID, list);
                                    return ;
                                }
                            }
                            sendHandlerMsg(REQUEST_EXCEPTION_FIRST, userList.resultHint);
                        } else {
                            sendHandlerMsg(ANALYSIS_EXCEPTION_FIRST, "");
                        }
                    }
                 }
                 break;
            default:
                break;
        }
    }

    /**
     * Every result goes through the handler, so the event callback and the worker thread both
     * reach views on the handler's thread; arg1 is left at 0.
     */
    private void sendHandlerMsg(int type, Object obj){
        Message msg = new Message();
        msg.what = type;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    private void sendFollowEach(){
        // Shows the spinner only if no rows are on screen, then records the new request ID so
        // replies to older requests are dropped.
        loading(1);
        mReqId = GubaRequestManager.getInstance().requestFollowEachList().requestId;
    }
    //开启线程创建list
    private class FollowEachThread extends Thread{

        private List<GubaUserDataList> list;
        public FollowEachThread(List<GubaUserDataList> list){
            this.list = list;
        }

        @Override
        public void run() {
            super.run();
            // The result may be null; the handler skips binding in that case.
            sendHandlerMsg(FOLLOW_EACH, initListViewData(list));
        }
        private List<GubaUserDataList> initListViewData(List<GubaUserDataList> list) {
            if (list == null) {
                return null;
            }
            // Sorts in place, so the list from the reply is itself reordered and then cached as
            // is.
            Collections.sort(list, new QuicklyBarComparator());
            // 根据a-z进行排序源数据
            String c = "";
            for (int i = 0; i < list.size(); i++) {
                GubaUserDataList user = list.get(i);
                String firstEnName = user.uFirstEnName;
                if(!TextUtils.isEmpty(firstEnName) && firstEnName.length() > 0){
                    String temp = firstEnName.substring(0, 1);
                    if (!c.equalsIgnoreCase(temp)) {// 新字母的第一个记录)
                        c = temp;
                        user.soIsShowTitile = true;
                    } else {
                        user.soIsShowTitile = false;
                    }
                }
            }

            // Caches the sorted list under the per-user key; this is skipped when no session
            // manager is open.
            if(sessionManager != null){
                sessionManager.insert(("FOLLOW_EACH_NEW_" +
                        AccountManager.UserSession.getUID()), list, 2);
            }

            return list;
        }
    }
    private void initListData(List<GubaUserDataList> list){
        // Each call starts a new thread; nothing joins or cancels earlier ones.
        FollowEachThread thread = new FollowEachThread(list);
        thread.start();
    }
    private void  setAdapter(List<GubaUserDataList> list){
        // A null list leaves the current rows and the adapter binding as they are.
        if(list != null){
            mAdapter.setList(list);
            // Binding here also replaces the null adapter that initView set.
            mGListView.setAdapter(mAdapter);
            loadSuccess(1);
        }

    }

    private void loading(int type){
        // 这里但这已经存在数据时，不要每次都去显示加载框
        if (mAdapter != null) {
            List<GubaUserDataList> list = mAdapter.getList();

            if(list == null || list.size() <= 0){
                mHintLayout.setVisibility(View.GONE);
                mLoading.setVisibility(View.VISIBLE);
            }
        }
    }
    private void loadSuccess(int type){
        mPtrLayout.refreshComplete();
        mHintLayout.setVisibility(View.GONE);
        mLoading.setVisibility(View.GONE);
        // After binding, an empty list that has server hint text shows that text instead of an
        // empty list.
        if (mAdapter != null && !TextUtils.isEmpty(mTipText)) {
            List<GubaUserDataList> list = mAdapter.getList();

            if(list == null || list.size() <= 0){
                mHintLayout.setVisibility(View.VISIBLE);
                mLoading.setVisibility(View.GONE);
                mHint.setText(mTipText);
            }
        }
    }

    /**
     * After a network or parse failure, stops refresh and load-more. The internet-exception text
     * appears only when no rows are shown; otherwise the existing rows stay.
     */
    private void showAnalysis(){
        mPtrLayout.setLoadMoreEnabled(false);
        mPtrLayout.refreshComplete(false);
        if (mAdapter != null) {
            List<GubaUserDataList> list = mAdapter.getList();

            if(list == null || list.size() <= 0){
                mHintLayout.setVisibility(View.VISIBLE);
                mLoading.setVisibility(View.GONE);
                mHint.setText(getStrResoure(R.string.guba_info_internet_exception));
            }
        }
    }
    private void showError(int type, String msg){
        mPtrLayout.refreshComplete(false);
        mPtrLayout.setLoadMoreEnabled(false);

        if (mAdapter != null) {
            List<GubaUserDataList> list = mAdapter.getList();

            if(list == null || list.size() <= 0){
                mHintLayout.setVisibility(View.VISIBLE);
                mLoading.setVisibility(View.GONE);
                // Same as showAnalysis, but the hint is the server's own text.
                mHint.setText(msg);
            }
        }
    }

    private final int FOLLOW_EACH_ID = 2008;
    /**
     * Bound to the looper of the thread that constructs the fragment; the event callback and the
     * worker reach views only through it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            List<GubaUserDataList> list = null;
            switch (msg.what) {
                // A fresh server list is sent to the worker for sorting and caching before it is
                // displayed.
                case FOLLOW_EACH_ID:

                    list = (List<GubaUserDataList>)msg.obj;
                    initListData(list);
                    break;
                // A sorted list, from the worker or the cache, ready to bind.
                case FOLLOW_EACH:
                    list = (List<GubaUserDataList>)msg.obj;
                    if(list != null){
                        setAdapter(list);
                    }
                    break;
                case EXCEPTION:
                    sendHandlerMsg(ANALYSIS_EXCEPTION_FIRST, "");
                    break;
                case REQUEST_EXCEPTION_FIRST:
                    // arg1 is always 0 here because sendHandlerMsg never sets it.
                    showError(msg.arg1, msg.obj.toString());
                    break;
                case ANALYSIS_EXCEPTION_FIRST:
                    showAnalysis();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Shows each user's avatar, nickname and description, with a letter header on flagged rows,
     * and maps a side-bar letter to the first row that starts with it.
     */
    private class ContactAdapter extends BaseAdapter implements SectionIndexer {

        private List<GubaUserDataList> mList;
        private Context mContext;

        public ContactAdapter(Context context) {
            this.mContext = context;
        }

        /**
         * A null list hides the side bar and keeps the old rows; any other list replaces them and
         * redraws the list.
         */
        public synchronized void setList(List<GubaUserDataList> list) {
            if(list == null){
                mSideBar.setVisibility(View.GONE);
            } else {
                mList = list;
                mSideBar.setVisibility(View.VISIBLE);
                // 通知Activity更新adapter
                notifyDataSetChanged();
            }
        }

        public synchronized List<GubaUserDataList> getList(){
            return mList;
        }
        /**
         * Only makes the side bar visible; the rows stay.
         */
        public void clear() {
            mSideBar.setVisibility(View.VISIBLE);
        }

        @Override
        public int getCount() {

            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList == null ? null : mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_gubainfo_hots, null);
                holder = new ViewHolder();
                holder.rlListView = (RelativeLayout) convertView.findViewById(R.id.list_view_layout);
                // Skin colours are applied only when a row view is first inflated; recycled views
                // keep the colours from that time.
                holder.rlListView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_5_1));
                holder.tvCatalog = (TextView) convertView
                        .findViewById(R.id.contactitem_catalog);
                holder.tvCatalog.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_6_1));
                holder.imageView = (ImageView) convertView.findViewById(R.id.list_item_hots_pic);
                holder.titleTV = (TextView) convertView.findViewById(R.id.list_item_hots_title);
                holder.contentTV = (TextView) convertView.findViewById(R.id.list_item_hots_content);
                holder.line = convertView.findViewById(R.id.list_item_hots_line);
                holder.line.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_10_1));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            GubaUserDataList mContractBean = mList.get(position);
            String name = mContractBean.uFirstEnName;
            String catalog = "";
            // catalog is the uppercased first letter, or empty when the name is empty.
            if(!TextUtils.isEmpty(name)){
               catalog = name.substring(0, 1).toUpperCase();
            }
            // A flagged row shows the letter header and hides the divider line; other rows show
            // the line instead.
            if(mContractBean.soIsShowTitile){
                holder.line.setVisibility(View.GONE);
                holder.tvCatalog.setVisibility(View.VISIBLE);
                holder.tvCatalog.setText(catalog.toUpperCase());
            }else {
                holder.line.setVisibility(View.VISIBLE);
                holder.tvCatalog.setVisibility(View.GONE);
            }
            AvatarLoader.loadAvatar(mContractBean.picUrl, holder.imageView, 141, R.drawable.guba_icon_default_head, GubaUtils.getVLevel(mContractBean.uV));
            holder.titleTV.setText(mContractBean.uNickName);
            holder.contentTV.setText(mContractBean.soDescription);
            return convertView;

        }

        private class ViewHolder {
            TextView tvCatalog;// 首字母
            ImageView imageView;
            TextView titleTV;
            TextView contentTV;
            View line;
            RelativeLayout rlListView;
        }

        /**
         * Linear scan for the first row whose uppercased initial equals the section's char code:
         * for section 'B' (66) and rows "amy", "bob" it returns 1. The scan stops with -1 at the
         * first null user or empty name, and returns -1 when no row matches.
         */
        public int getPositionForSection(int section) {
            if(mList != null){
                for(int i=0;i < mList.size(); i++){
                    GubaUserDataList user = mList.get(i);
                    if(user == null){
                        return -1;
                    }
                    String name = user.uFirstEnName;
                    if(!TextUtils.isEmpty(name) && name.length() >= 1){
                        String tempic = name.substring(0, 1).toUpperCase();
                        char firstChar = tempic.charAt(0);
                        if(firstChar == section){
                            return i;
                        }
                    } else {
                        return -1;
                    }
                }
            }
            return -1;
        }

        /**
         * Returns a fixed 0, and getSections returns null; only getPositionForSection maps letters
         * to rows.
         */
        public int getSectionForPosition(int position) {
            return 0;
        }

        @Override
        public Object[] getSections() {
            return null;
        }
    }

}

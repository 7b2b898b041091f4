/*
 * An activity for searching among the users the current account follows. It reads the follow list
 * from a local store keyed by the account UID. If that store is empty, it sends a network request
 * whose reply arrives later through EventBus in onEvent, is stored and is then shown. Sorting,
 * letter grouping and filtering run on a FollowEachThread worker, which posts its result to
 * handler; handler fills ContactAdapter on the UI thread. A side bar with a floating letter hint
 * helps jump through the list. The hint view is added to the WindowManager in initView and removed
 * in onDestroy.
 */
package com.elveza.android.gubainfo.activity;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.db.manager.GubaSessionManager;
import com.elveza.android.gubainfo.network.bean.BaseDTO;
import com.elveza.android.gubainfo.network.bean.GubaUserDataList;
import com.elveza.android.gubainfo.network.resp.RespUserDataList;
import com.elveza.android.gubainfo.ui.ErrorLayout;
import com.elveza.android.gubainfo.ui.quicklySelectBar.QuicklyBarComparator;
import com.elveza.android.gubainfo.ui.quicklySelectBar.SideBarSearch;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.util.UserAvatar;
import com.elveza.android.util.log.Logger2;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.errors.GubaNetworkTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 已关注的用户中搜索
 *
 */
public class FollowEachSearchActivity extends BaseActivity {

    private TextView mBtnBack,mSearchCancel;
    private EditText mSearchTv;
    private ImageView mDelete;

    private ListView mListView;//装载数据的listview
    private ContactAdapter mAdapter;//适配器
    private SideBarSearch mSideBar;//快速搜索条

    private WindowManager mWindowManager;//操作屏幕
    private TextView mShowToastHint;//提示字

    private ErrorLayout mErrorLayout;

    /**
     * Local store that holds the follow list under the key "FOLLOW_EACH_NEW_" plus the account
     * UID, so each account reads and writes its own cache. It is closed in onDestroy.
     */
    private GubaSessionManager sessionManager;

    private RelativeLayout rlBg;//最外层背景



    /**
     * Id of the most recent follow-list request. onEvent drops replies that carry any other id, so
     * a later request makes earlier replies stale.
     */
    private int mReqId;
    /**
     * Codes passed to handleException. Only NO_DATA has a case there, so EXCEPTION leaves the
     * screen as it is.
     */
    private final int EXCEPTION = 404;// 请求异常

    /**
     * Message codes that FollowEachThread sends through sendHandlerMsg: the full sorted list, or a
     * search result that may be null.
     */
    private final int INIT_LISTVIEW_DATA = 1000;//listview的数据
    private final int DO_SEARCH = 1002;//进行了一次搜索

    private final int NO_DATA = 1001;

    /**
     * Holds the trimmed text. The delayed search runnables read this field when they run, not when
     * they are posted.
     */
    private String mInput = "";//需要搜索的内容

    /**
     * Created with the default constructor while the activity is built on the main thread, so
     * handleMessage runs on the UI thread. It is the only place worker results reach the views.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what){
                // setList itself switches between the list and the error layout. Setting the
                // adapter again then rebinds the list.
                case INIT_LISTVIEW_DATA:
                    mAdapter.setList((List<GubaUserDataList>)msg.obj);
                    mListView.setAdapter(mAdapter);
                    break;
                case DO_SEARCH:
                    List<GubaUserDataList> doList = (List<GubaUserDataList>)msg.obj;
                    // A null result means the input was empty, the source list was empty or
                    // nothing matched. In each case the list and side bar are hidden and the
                    // no-result text is shown.
                    if (doList == null || doList.size() <= 0){
                        Logger2.e("TAG","没有搜索到数据x");
                        mErrorLayout.setVisibility(View.VISIBLE);
                        mSideBar.setVisibility(View.GONE);
                        mListView.setVisibility(View.GONE);
                        mErrorLayout.showNoData(getResources().getString(R.string.guba_info_search_no_data), "");
                    }else {
                        Logger2.e("TAG","搜索到了数据x");
                        mSideBar.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.VISIBLE);
                        mAdapter.setList((List<GubaUserDataList>)msg.obj);
                        mListView.setAdapter(mAdapter);
                        mErrorLayout.setVisibility(View.GONE);
                    }

                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before initView because initView can send the network request, and its reply
        // is delivered only to registered subscribers.
        EventBus.getDefault().register(this);
        mWindowManager = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
        setContentView(R.layout.activity_follow_each_search);

        // The adapter and the session manager must exist before initView, because initView calls
        // initData and that uses both.
        mAdapter = new ContactAdapter(this);
        sessionManager = new GubaSessionManager(FollowEachSearchActivity.this);
        initView();
    }

    private void initView() {
        rlBg = (RelativeLayout)findViewById(R.id.rl_bg);
        mBtnBack = (TextView)findViewById(R.id.btnBack);
        mSearchCancel = (TextView)findViewById(R.id.follow_each_search_cancel);
        mSearchTv = (EditText)findViewById(R.id.follow_each_tv);
        mListView = (ListView)findViewById(R.id.follow_each_listview);
        mDelete = (ImageView)findViewById(R.id.deletetext);
        mSideBar = (SideBarSearch)findViewById(R.id.sideBar);
        mErrorLayout = (ErrorLayout)findViewById(R.id.view_error);

        mErrorLayout.setVisibility(View.GONE);

        //设置要使用的listview
        mSideBar.setListView(mListView);
        // The letter hint is inflated without a parent and added straight to the window. The flags
        // make it a non-focusable, non-touchable overlay, so it never takes input from the list.
        // It starts invisible and is handed to the side bar through setTextView.
        mShowToastHint = (TextView) LayoutInflater.from(this).inflate(R.layout.item_gubainfo_list_position, null);
        mShowToastHint.setVisibility(View.INVISIBLE);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);

        mWindowManager.addView(mShowToastHint, lp);


        mSideBar.setTextView(mShowToastHint);

        // Fills the list (from the cache or through a request) before any listener is attached.
        initData();
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        
        mSearchTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(final CharSequence charSequence, int i, int i1, int i2) {
                // Trimming means input made only of spaces counts as empty and restores the full
                // list.
                mInput = charSequence.toString().trim();
                if (!TextUtils.isEmpty(mInput)){
                    mDelete.setVisibility(View.VISIBLE);
                    // The cache is read again on each change. If it is empty, only the "no
                    // follows" message is shown and no request is sent.
                    final List<GubaUserDataList> list = sessionManager.select("FOLLOW_EACH_NEW_"+ AccountManager.accountInfo.getUID(),List.class);
                    if (list != null && list.size() > 0){
                        // The search runs after 100 ms. Because run reads mInput then, text typed
                        // in between is the text searched, while the list is the one read now.
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Logger2.e("TAG","input>>>"+mInput);
                                doSearchInput(mInput,list);
                            }
                        },100);

                    }else {
                        mErrorLayout.showNoData(getResources().getString(R.string.guba_info_no_follow_each_data), "");
                        mSideBar.setVisibility(View.INVISIBLE);
                    }
                }else {
                    mDelete.setVisibility(View.INVISIBLE);
                    // Clearing the text goes back through initData, which sends a request if the
                    // cache is empty.
                    initData();
                }


            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires onTextChanged with empty input, which hides this button
                // and reloads the full list.
                if (!TextUtils.isEmpty(mInput)){
                    mSearchTv.setText("");
                }
            }
        });
        
        mSearchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same button searches when there is text and cancels when there is none.
                // Unlike typing, an empty cache here only hides the side bar.
                if (!TextUtils.isEmpty(mInput)){//点击搜索
                    mDelete.setVisibility(View.VISIBLE);//显示
                    final List<GubaUserDataList> list = sessionManager.select("FOLLOW_EACH_NEW_"+ AccountManager.accountInfo.getUID(),List.class);
                    if (list != null && list.size() > 0){
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                doSearchInput(mInput,list);
                            }
                        },100);
                    }else {
                        mSideBar.setVisibility(View.INVISIBLE);
                    }
                }else {//点击取消   返回没有搜索前的数据
                    mDelete.setVisibility(View.INVISIBLE);//不显示
                    initData();
                }

            }
        });
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Logger2.e("TAG", i + "");
                // getItem returns null when the adapter list is empty, so the null check guards
                // the user-home call.
                GubaUserDataList hots = (GubaUserDataList) adapterView.getAdapter().getItem(i);

                if (hots != null) {
                    StartActivityUtils.startUserHome(FollowEachSearchActivity.this, hots.uId);
                }
            }
        });
    }

    /**
     * 处理该用户关注的所有人的请求结果
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(GubaNetworkTask event) {
        // With POSTING mode this runs on whatever thread posted the event. It receives every
        // GubaNetworkTask, but only type 55 with the matching request id is handled.
        int type = event.type;
        boolean success = event.success;
        switch (type) {
            case 55:
                if (mReqId != event.requestId){
                    return;
                }
                // A failed task or non-String data goes to EXCEPTION, which handleException
                // ignores.
                if (success && event.data instanceof String){
                    BaseDTO resp = RespUserDataList.getRespData((String)event.data);
                    if (resp == null){
                        handleException(NO_DATA);
                        return;
                    }else {
                        // Only code "1" with a non-empty list is stored and then shown. Storing
                        // first lets later searches read it through sessionManager.select.
                        if ("1".equals(resp.code)){
                            if (resp.gubaUserDataList != null && resp.gubaUserDataList.size() > 0){
                                sessionManager.insert("FOLLOW_EACH_NEW_"+ AccountManager.accountInfo.getUID(),resp.gubaUserDataList,2);
                                handleData(resp.gubaUserDataList);
                            }else {
                                handleException(NO_DATA);
                            }
                        }else {
                            handleException(NO_DATA);
                        }
                    }
                }else {
                    handleException(EXCEPTION);
                }
                break;
        }
    }


    /**
     * 处理获取到数据的操作
     */
    private void handleData(List<GubaUserDataList> data) {
        // Goes through initListView, so an empty list only hides the side bar.
        initListView(data);
    }

    /**
     * 处理请求异常或没有数据的情况
     */
    private void handleException(int type){
        switch (type){
            case NO_DATA:
                mErrorLayout.showNoData(getResources().getString(R.string.guba_info_no_follow_each_data),"");
                break;
        }
    }

    private void sendHandlerMsg(int msgType,Object obj){
        // Called from the worker thread. The message is queued to handler, so views are touched
        // only on the UI thread.
        Message msg = new Message();
        msg.what = msgType;
        msg.obj = obj;

        handler.sendMessage(msg);
    }

    /**
     * 发起请求并记录请求id
     */
    private void sendFollowEach() {
        // Keeps the id of the newest request so onEvent can match replies. Calling again
        // overwrites it, so only the latest reply is handled.
        mReqId = GubaApiImpl.getInstance().requestCategory().requestId;
    }

    private void initListView(List<GubaUserDataList> list) {
        // On an empty list only the side bar is hidden. The list and error layout keep their
        // state.
        if (list == null || list.size() <= 0){
            mSideBar.setVisibility(View.INVISIBLE);
            return;
        }else {
            mSideBar.setVisibility(View.VISIBLE);
            initListViewData(list);
        }

    }

    /**
     * 进行了一次搜索
     */
    private void doSearchInput(String input,List<GubaUserDataList> list){
        // Each call starts a new thread and none is cancelled. Results are shown in the order the
        // threads finish, not the order they started.
        new FollowEachThread(input,list).start();
    }


    private void initListViewData(List<GubaUserDataList> list){
        // Sorting and grouping run off the UI thread. The result comes back as INIT_LISTVIEW_DATA.
        new FollowEachThread(list).start();
    }

    /**
     * 异步线程
     */
    private class FollowEachThread extends Thread{
        /**
         * 0 means sort and group the whole list; the search constructor sets 1.
         */
        private int type = 0;//没有输入搜索
        private List<GubaUserDataList> list;
        private String searchInput;


        public FollowEachThread(List<GubaUserDataList> list) {
            this.list = list;
        }

        public FollowEachThread(String searchInput,List<GubaUserDataList> list) {
            type = 1;//有输入搜索
            this.searchInput = searchInput;
            this.list = list;
        }

        @Override
        public void run() {
            super.run();
            Logger2.e("TAG","type>>>"+type);

            // Computes off the UI thread, then posts the result to handler under the matching
            // code.
            switch (type){
                case 0:
                    sendHandlerMsg(INIT_LISTVIEW_DATA,initListViewData(list));
                    break;
                case 1:
                    sendHandlerMsg(DO_SEARCH,doSearchInput(searchInput,list));
                    break;
            }


        }


        /**
         * 用户输入了/点击了搜索 后的处理
         */
        private  List<GubaUserDataList> doSearchInput(String input,List<GubaUserDataList> list){
            // Empty input yields null, which handler shows as "no result".
            if (TextUtils.isEmpty(input)){
                return null;
            }

            if (list != null && list.size() > 0){
                List<GubaUserDataList> mSearchList = new ArrayList<>();

                for (int i = 0; i < list.size(); i++){
                    GubaUserDataList user = list.get(i);
                    if (user != null){
                        // Case-sensitive substring match on nickname or uFirstEnName. For example,
                        // input "an" matches nickname "Dan" but not "DAN".
                        if (user.uNickName.contains(input) || (user.uFirstEnName != null && user.uFirstEnName.contains(input))){//昵称或首字母包含输入内容
                            Logger2.e("TAG","通过关键字搜索到了----" + user.uNickName);
                            mSearchList.add(user);
                        }
                    }
                }



                // The matches are sorted and flagged again, so letter headers reflect only the
                // matched users.
                if (mSearchList.size() > 0){
                    return initListViewData(mSearchList);
                }else {
                    return  null;
                }


            }else {
                return  null;
            }


        }

        /**
         * 处理listview的数据初始化
         */
        private List<GubaUserDataList> initListViewData(List<GubaUserDataList> list){
            // Sorts the given list in place with QuicklyBarComparator, then marks the first entry
            // of each initial letter. Empty or null input yields null.
            if (list != null && list.size() > 0) {
                // 根据a-z进行排序源数据
                Collections.sort(list, new QuicklyBarComparator());
                String lastFirstName = "";
                for (int i = 0; i < list.size(); i++) {
                    GubaUserDataList dataList = list.get(i);

                    String name = dataList.uFirstEnName;
                    // Entries with an empty uFirstEnName keep their old flag and do not update
                    // lastFirstName.
                    if (!TextUtils.isEmpty(name) && name.length() > 0) {
                        String currentFirstName = name.substring(0, 1);
                        // The compare ignores case. For initials A, a, B the flags come out true,
                        // false, true.
                        boolean isShow = !lastFirstName.equalsIgnoreCase(currentFirstName);
                        if (isShow) {
                            dataList.soIsShowTitile = true;
                        } else {
                            dataList.soIsShowTitile = false;
                        }
                        lastFirstName = currentFirstName;
                    }
                }
                return list;
            }else {
                return null;
            }
        }

    }
    
    /**
     * Of the SectionIndexer methods, only getPositionForSection does real work: getSections
     * returns null and getSectionForPosition always returns 0.
     */
    private class ContactAdapter extends BaseAdapter implements SectionIndexer {

        private Context mContext;

        private List<GubaUserDataList> mList;

        public ContactAdapter(Context handler) {
            this.mContext = handler;
        }

        public void setList(List<GubaUserDataList> list) {
            // An empty or null list leaves mList as it was and skips notifyDataSetChanged. Only
            // visibility is switched to the error layout.
            if (list != null && list.size() > 0){
                Logger2.e("TAG","搜到了数据");
                mErrorLayout.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mSideBar.setVisibility(View.VISIBLE);
                this.mList = list;
                notifyDataSetChanged();
            }else {
                Logger2.e("TAG","没有搜到数据");
                mErrorLayout.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                mSideBar.setVisibility(View.GONE);
            }


        }

        @Override
        public int getCount() {
            if (mList != null && mList.size() > 0) {
                return mList.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int i) {
            if (mList != null && mList.size() > 0) {
                return mList.get(i);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Reuses recycled rows. Their child views are looked up once and kept in a ViewHolder
            // set as the tag.
            final ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_gubainfo_hots, null);
                holder = new ViewHolder();
                holder.tvCatalog = (TextView) view.findViewById(R.id.contactitem_catalog);
                holder.imageView = (ImageView) view.findViewById(R.id.list_item_hots_pic);
                holder.titleTV = (TextView) view.findViewById(R.id.list_item_hots_title);
                holder.contentTV = (TextView) view.findViewById(R.id.list_item_hots_content);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final GubaUserDataList hot = mList.get(i);
            String nameFirst = "";
            if (!TextUtils.isEmpty(hot.uFirstEnName)) {
                nameFirst = hot.uFirstEnName.substring(0, 1);
            }
            // soIsShowTitile is set by initListViewData, so the uppercase letter header shows only
            // on the first row of each letter group.
            if (hot.soIsShowTitile) {
                holder.tvCatalog.setVisibility(View.VISIBLE);
                holder.tvCatalog.setText(nameFirst.toUpperCase());
            } else {
                holder.tvCatalog.setVisibility(View.GONE);
            }

            UserAvatar.loadAvatarByUrl(hot.picUrl, holder.imageView, 141, R.drawable.guba_icon_default_head,GubaUtils.getVLevel(hot.uV));
            holder.titleTV.setText(hot.uNickName);
            holder.contentTV.setText(hot.soDescription);

            return view;
        }

        @Override
        public Object[] getSections() {
            return null;
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            // sectionIndex is compared with a character code. For 'B' (66) it returns the first
            // position whose uFirstEnName starts with b or B, and -1 if there is none or the list
            // is empty.
            if (mList != null && mList.size() > 0) {
                for (int i = 0; i < mList.size(); i++) {
                    GubaUserDataList hot = mList.get(i);
                    if (hot == null) {
                        continue;
                    }

                    if (TextUtils.isEmpty(hot.uFirstEnName) || hot.uFirstEnName.length() < 1) {
                        continue;
                    }

                    String nameFirst = hot.uFirstEnName.substring(0, 1).toUpperCase();
                    char firstChar = nameFirst.charAt(0);
                    if (firstChar == sectionIndex) {
                        return i;
                    }
                }
                return -1;
            } else {
                return -1;
            }
        }

        @Override
        public int getSectionForPosition(int i) {
            // Always reports section 0 for any position.
            return 0;
        }

        private class ViewHolder {
            TextView tvCatalog, titleTV, contentTV;
            ImageView imageView;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
        // The hint was added to the WindowManager directly rather than to the layout, so it has to
        // be removed here as well.
        mWindowManager.removeView(mShowToastHint);
        if (sessionManager != null){
            sessionManager.close(sessionManager.getGubaDao());//关闭数据库
        }
    }

    /**
     * Uses the cached list when there is one. Otherwise it sends the request, and the reply
     * reaches the screen through onEvent and then handleData.
     */
    private void initData(){
        List<GubaUserDataList> list = sessionManager.select("FOLLOW_EACH_NEW_"+ AccountManager.accountInfo.getUID(),List.class);
        if (list != null && list.size() > 0){
            mErrorLayout.setVisibility(View.GONE);
            initListView(list);
        }else {
            sendFollowEach();
        }
    }

    @Override
    public void reSkin(SkinTheme theme) {
        super.reSkin(theme);
        // Resets the outer background to the color of the current theme.
        rlBg.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_6_1));
    }

}

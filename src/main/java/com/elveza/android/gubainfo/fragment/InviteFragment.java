/*
 * Lists the phone contacts that did not come back as matches from the server's friend-list
 * request, so they can be invited. A pull refresh, or the retry button on the error layout, starts
 * a PhoneNumberContentThread with this fragment's handler. The handler's 99999 case reads the
 * comma-separated phone number string from the session store and sends request 2011. httpCompleted
 * parses the reply and only posts messages; the handler does all view work. Code 2011 builds the
 * adapter, and ANALYSIS shows a network-error or no-data layout. The fields list, mPhoneNumList
 * and mResultHint are shared between the response path and the handler.
 */
package com.elveza.android.gubainfo.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.gubaapi.db.session.SessionManager;
import com.elveza.android.gubainfo.activity.PhoneAddressBookActivity;
import com.elveza.android.gubainfo.adapter.common.ListViewAdapter;
import com.elveza.android.gubainfo.adapter.common.Options;
import com.elveza.android.gubainfo.adapter.common.ViewHolder;
import com.elveza.android.gubainfo.adapter.common.init;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.list.GListView;
import com.elveza.android.gubainfo.network.bean.BaseDTO;
import com.elveza.android.gubainfo.network.bean.GubaFriendList;
import com.elveza.android.gubainfo.network.bean.PhoneContact;
import com.elveza.android.gubainfo.network.req.ReqGubaFriendsList;
import com.elveza.android.gubainfo.network.resp.RespGubaFriendList;
import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.gubainfo.ui.ErrorLayout;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.gubainfo.util.PhoneNumberContentThread;
import com.elveza.android.gubalib.R;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.network.http.NetworkError;
import com.elveza.android.network.http.StringResponse;
import com.elveza.android.ui.pullablelist.PullListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 通过手机联系人发现好友List
 */
public class InviteFragment extends ParentFragment
{
    /**
     * Set in onCreate by casting the host activity, so hosting this fragment in any other activity
     * throws ClassCastException.
     */
    PhoneAddressBookActivity activity;
    GListView mListView;
    /**
     * gubaapi
     */
    SessionManager sessionManager;
    /**
     * 匹配手机联系人列表
     */
    String mPhoneNumList;
    /**
     * Result of the last successful parse. The ANALYSIS case checks it, so rows from an earlier
     * success keep the error layout hidden when a later refresh fails.
     */
    List<PhoneContact> list;
    // 异常布局(无网\无数据布局)
    ErrorLayout mErrorLayout;
    private View mView;
    private ListViewAdapter<PhoneContact> adapter;
    /**
     * Handler code for failures, distinct from 2011 (rows ready) and 99999 (contact numbers
     * ready).
     */
    private final int ANALYSIS = 402;

    /**
     * Middle part of the last three-part resultHint seen by getHint, and empty until then.
     * initListView posts it with ANALYSIS when the matched list is empty.
     */
    private String mResultHint = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity =  (PhoneAddressBookActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.activity_scroll_listview, container, false);
       
        // Shares the session store with the contact thread and the handler, and is closed in
        // onDestroy.
        sessionManager = new SessionManager(activity);
        initView();
        return mView;
    }
    
    @Override
    public void onCustomResume()
    {
        super.onCustomResume();
    }

    @Override
    public void onCustomPause()
    {
        super.onCustomPause();
    }

    private void initView()
    {
        mListView = ((GListView) mView.findViewById(R.id.listview));
        mErrorLayout = (ErrorLayout) mView.findViewById(R.id.view_error);

        // Only pull-to-refresh is enabled; loading more at the bottom is not.
        mListView.setBottomEnable(false);
        mListView.setRefreshValid(true);
        mListView.setOnRefreshListener(new PullListener() {

            @Override
            public void onRefresh()
            {
                // 通讯录上传
                PhoneNumberContentThread phoneNumberContentThread = new PhoneNumberContentThread(activity, handler);
                phoneNumberContentThread.start();
            }

            @Override
            public void onGetDown()
            {

            }
        });
        // The list starts with no adapter until the first 2011 message builds one.
        mListView.setAdapter(null);
        mListView.iniList();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void httpCompleted(HttpResponse3 response)
    {
        if (response instanceof StringResponse)
        {
            StringResponse stringResponse = (StringResponse) response;
            // Only request id 2011 is handled; other ids are ignored.
            short requestId = stringResponse.requestId;
            String resContent = stringResponse.content;
            switch (requestId)
            {
                case 2011:
                    BaseDTO gubaFriendListData = RespGubaFriendList.getRespData(resContent);
                    // An unparsable reply posts ANALYSIS with an empty hint, which the handler
                    // shows as a network error with a retry button.
                    if (gubaFriendListData == null)
                    {
                        sendHandlerMsg(ANALYSIS, "");
                        return;
                    }
                    if (gubaFriendListData.code.equals("1"))
                    {
                        // getHint runs even on success so that mResultHint is set before
                        // initListView may need it for an empty result.
                        String hint = getHint(gubaFriendListData.resultHint);
                        List<GubaFriendList> gubaFriendList = gubaFriendListData.gubaFriendList;
                        if (gubaFriendList != null)
                        {
                            list = dealWithGubaFriendList(gubaFriendList);
                            if (list == null)
                                list = new ArrayList<PhoneContact>();
                            // An empty match list still goes through 2011; initListView then turns
                            // it into ANALYSIS.
                            sendHandlerMsg(2011, (Object) list);
                        }
                        else
                        {
                            sendHandlerMsg(ANALYSIS, hint);
                        }
                    }
                    else
                    {
                        sendHandlerMsg(ANALYSIS, getHint(gubaFriendListData.resultHint));
                    }
                    break;
            }
        }
    }

    @Override
    public void exception(Exception e, NetworkError networkError)
    {
        if (networkError != null)
        {
            String url = networkError.getUrl();
            // Only failures whose URL contains the friend-list URL are reported, and always with
            // an empty hint, which means the network-error layout.
            if (url.contains(URLUtil.GUBA_FRIEND_LIST_URL + ""))
            {
                sendHandlerMsg(ANALYSIS, "");
            }
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment.
     */
    Handler handler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 99999:
                    // The contact thread has stored the numbers under PHONE_CONTENT_LIST; they
                    // become the request body and the input that dealWithGubaFriendList filters.
                    mPhoneNumList = sessionManager.read("PHONE_CONTENT_LIST", String.class);
                    sendGubaFriendList();
                    break;
                case 2011:
                    // Success hides the error layout, ends the pull animation and rebuilds the
                    // adapter.
                    mErrorLayout.setVisibility(View.GONE);
                    mListView.onRefreshComplete();
                    initListView((List<PhoneContact>) msg.obj);
                    break;
                case ANALYSIS:
                    mListView.onRefreshComplete();
                    // The error layout appears only when no rows are held. An empty hint shows the
                    // network error with a retry that re-uploads contacts; any other hint shows
                    // the no-data layout with that text.
                    if (list == null || list.size() <= 0)
                    {
                        mErrorLayout.setVisibility(View.VISIBLE);
                        String hint = (String) msg.obj;
                        if (TextUtils.isEmpty(hint))
                        {
                            mErrorLayout.showNetError();
                            mErrorLayout.setOnBtnClickListener(new ErrorLayout.OnBtnClickListener() {

                                @Override
                                public void onClick()
                                {
                                    // 通讯录上传
                                    PhoneNumberContentThread phoneNumberContentThread = new PhoneNumberContentThread(activity, handler);
                                    phoneNumberContentThread.start();
                                }
                            });
                        }
                        else
                        {
                            // 显示默认暂无数据异常布局
                            mErrorLayout.showNoData(hint, "");
                        }
                    }
                    else
                    {
                        mErrorLayout.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    private void sendHandlerMsg(int what, Object obj)
    {
        // A fresh Message is queued, so handling runs later on the handler's thread and not inside
        // httpCompleted.
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    private void clearListView()
    {
        if (adapter != null)
        {
            // The adapter is emptied and reattached; nothing happens before the first adapter
            // exists.
            adapter.addList(null);
            mListView.setAdapter(adapter);
        }
    }

    /**
     * 获取手机联系人列表
     * 
     * @param list 通讯录接口返回的最终匹配后的手机联系人
     */
    final void initListView(List<PhoneContact> list)
    {
        // The parameter shadows the field but is the same object set in httpCompleted. An empty
        // list queues ANALYSIS, which then finds the field empty and shows mResultHint, or the
        // network error if that is still empty. The method does not return here, so an adapter
        // over the empty list is still built below.
        if (list == null || list.size() <= 0)
        {
            clearListView();
            sendHandlerMsg(ANALYSIS, mResultHint);
        }
        // Each row shows the name, clientversion and invite text, plus a photo looked up by phone
        // number. The avatar and invite regions get Options with the row position and indexes 0
        // and 1.
        adapter = new ListViewAdapter<PhoneContact>(R.layout.item_gubainfo_phone_invite, new init<PhoneContact>(list) {
            @Override
            public ViewHolder initViewHolder(View v, PhoneContact t, int positon)
            {
                ViewHolder viewHolder = new ViewHolder(v);
                viewHolder.setTextView(R.id.person_name_tv, t.name);
                viewHolder.setTextView(R.id.person_info_tv, t.clientversion);
                viewHolder.setTextView(R.id.invite_font_tv, t.invite);
                viewHolder.setImageViewBitmap(R.id.person_avatar_img, ImageUtil.getPhoneContactsPhoto(activity, t.phoneNumber));
                viewHolder.setRelativeLayout(R.id.person_avatar_re, new Options(positon, 0, null));
                viewHolder.setRelativeLayout(R.id.invite_font_text_re, new Options(positon, 1, null));
                return viewHolder;
            }
        });
        adapter.setmCtx(activity);
        adapter.setListView(mListView);
    }

    /**
     * 处理从服务器接口返回的数据
     * 
     * @param gubaFriendList 通讯录接口返回的好友列表
     * @return 最终匹配后的手机联系人；好友列表为空时返回全部手机联系人
     */
    public List<PhoneContact> dealWithGubaFriendList(List<GubaFriendList> gubaFriendList)
    {
        // Keeps the stored contacts whose number is in mPhoneNumList but equals no friend's
        // tauserId. Example: numbers "111,222,333" and one friend with tauserId "222" return the
        // contacts numbered 111 and 333. A contact stored twice appears twice, and numbers with no
        // stored contact drop out. An empty number string or no stored contacts gives an empty
        // list, and an empty friend list returns every stored contact unfiltered.
        List<PhoneContact> finishList = new ArrayList<PhoneContact>();
        if (TextUtils.isEmpty(mPhoneNumList))
            return finishList;
        // Read as a raw List; its elements are used as PhoneContact without a check.
        List<PhoneContact> phoneContactList = sessionManager.read("PHONE_CONTACT", List.class);
        if (phoneContactList == null || phoneContactList.size() <= 0)
            return finishList;
        // The split does not trim, so " 222" never matches "222".
        String[] PhoneNumList = mPhoneNumList.split(",");
        if (gubaFriendList != null && gubaFriendList.size() > 0)
        {
            for (int i = 0; i < PhoneNumList.length; i++)
            {
                boolean isEqual = false;
                for (int j = 0; j < gubaFriendList.size(); j++)
                {
                    GubaFriendList gubaFriendListResultDTO = gubaFriendList.get(j);
                    if (gubaFriendListResultDTO != null && !TextUtils.isEmpty(gubaFriendListResultDTO.tauserId)
                            && gubaFriendListResultDTO.tauserId.equals(PhoneNumList[i]))
                    {
                        isEqual = true;
                        break;
                    }
                }
                if (!isEqual)
                {
                    for (int k = 0; k < phoneContactList.size(); k++)
                    {
                        PhoneContact phoneChineseCheckList = phoneContactList.get(k);
                        if (phoneChineseCheckList != null && phoneChineseCheckList.phoneNumber.equals(PhoneNumList[i]))
                        {
                            finishList.add(phoneChineseCheckList);
                        }
                    }
                }
            }
            return finishList;
        }
        return phoneContactList;
    }

    /**
     * 将每次获取到的手机联系人的 手机号字符串 发给服务端获取匹配列表
     */
    final void sendGubaFriendList()
    {
        addRequest(ReqGubaFriendsList.createRequest(mPhoneNumList, "1"));
    }

    private String getHint(String hint)
    {
        // Splits on "|". Exactly three parts, such as "a|No match|b", store and return "No match".
        // Any other count returns the frg_invite_uninvite_list string and leaves mResultHint
        // unchanged.
        String[] split = hint.split("\\|");
        if (split.length == 3)
        {
            mResultHint = split[1];
            return mResultHint;
        }
        else
        {
            return getStrResoure(R.string.frg_invite_uninvite_list);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Closes the database behind the session manager created in onCreateView.
        if (sessionManager != null)
            sessionManager.closeDb(sessionManager.getDb());
    }

}

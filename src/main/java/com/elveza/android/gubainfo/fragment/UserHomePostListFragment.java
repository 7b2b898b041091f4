/*
 * Shows one user's main posts as a list on a user home page, with a header holding the post count
 * and a draft-error notice. An empty uid argument, or one equal to the session uid, turns on "own
 * page" mode. That mode allows pull refresh, requires login, adds the uid to the cache key and
 * registers two local broadcast receivers. A broadcast article is put at the top of the list and
 * the count goes up by one. Each load result goes back to a RefreshParent; a zero total also sends
 * the post count to the parent fragment's ReceiverCount.
 */
package com.elveza.android.gubainfo.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.display.FragmentDataHelper;
import com.elveza.android.lib.content.refresh.RefreshChild;
import com.elveza.android.lib.content.refresh.RefreshParent;
import com.elveza.android.display.fragment.DsyFragment;
import com.elveza.android.gubainfo.activity.DraftBoxActivity;
import com.elveza.android.gubainfo.activity.MyDiscussActivity;
import com.elveza.android.gubainfo.adapter.PostListAdapter;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.req.UrlBaseList;
import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.gubalib.R;
import com.elveza.android.ui.pullablelist.OnMoreDataLoadListener;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.StringUtils3;
import com.elveza.android.util.PreferenceUtil;

import java.util.ArrayList;

import skin.lib.SkinManager;

/**
 * 用户主页主帖列表
 */
public class UserHomePostListFragment extends PostBaseListFragment implements RefreshChild {

    private TextView txtPostCount;
    /**
     * -1 means the count is not known yet: setTxtPostCountText ignores negative values, so the
     * header text stays unset until a count of zero or more arrives.
     */
    private int postCount = -1;

    /**
     * Read from the arguments in onAttach; a null or empty value makes isMe() and mustLogin()
     * true.
     */
    private String mUid;
    public static final String BUNDLE_UID = "uid";

    private TextView mHeadTxtDrafError;

    /**
     * Null until onSetRefreshParent is called, so load results are only passed on once a parent is
     * set.
     */
    private RefreshParent mUserHomeParent;

    private ViewGroup mHeadView;

    public UserHomePostListFragment() {
        // The base class calls this after each more-data load with the total it got; a total of -1
        // counts as a failed load.
        mListener = new OnMoreDataLoadListener() {
            @Override
            public void onMoreDataLoadComplete(int iTotal) {
                // Runs only for a zero total once the header and mPostList exist; the count then
                // comes from mPostList, not from the load total.
                if (iTotal == 0 && null != txtPostCount && null != mPostList) {
                    Fragment fragment = getParentFragment();
                    if (fragment instanceof DsyFragment) {
                        UserHomeGubaFragment.ReceiverCount rc = FragmentDataHelper.of((DsyFragment) fragment).get(UserHomeGubaFragment.$receiverCount);
                        if (rc != null) {
                            int postCount = 0;
                            try {
                                // A non-numeric or null count throws NumberFormatException and is
                                // sent as 0; for example, "12" sends 12.
                                postCount = Integer.parseInt(mPostList.getCount());

                            } catch (NumberFormatException e) {
                            }
                            rc.onReceiverCount(postCount);
                        }
                    }
                }
                if (mUserHomeParent != null) {
                    // Only -1 reports failure; every other total, including 0, reports a finished
                    // refresh.
                    if (iTotal == -1) {
                        mUserHomeParent.onRefreshCompleted(UserHomePostListFragment.this, false);
                    } else {
                        mUserHomeParent.onRefreshCompleted(UserHomePostListFragment.this, true);
                    }
                }
            }
        };
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        if (isMe()) {
            // The flag key ends with the session uid, so each account keeps its own unsaved-draft
            // state; a missing key reads as false and hides the notice.
            boolean hasNewDraf = PreferenceUtil.getBoolean("has_new_draf" + AccountManager.UserSession.getUID(), false);
            if (hasNewDraf) {
                mHeadTxtDrafError.setVisibility(View.VISIBLE);
            } else {
                mHeadTxtDrafError.setVisibility(View.GONE);
            }
            IntentFilter ittFilter = new IntentFilter(
                    "com.eastmonet.android.gubainfo.errormsg");
            // Registered only while resumed and removed in onCustomPaused, so an error broadcast
            // only shows the notice on a visible page.
            LocalBroadcastUtil.registerReceiver(mActivity.getApplicationContext(), errorReceiver, ittFilter);
        }
    }

    @Override
    public void onCustomPaused() {
        super.onCustomPaused();
        if (isMe()) {
            LocalBroadcastUtil.unregisterReceiver(AppContextHolder.getContext(), errorReceiver);
        }
    }

    @Override
    public void initListView() {
        super.initListView();
        if (!isMe()) {
            // Pages of other users cannot be pulled to refresh.
            mPtrLayout.setRefreshEnabled(false);
        }
        View v = inflater.inflate(R.layout.ui_gubainfo_user_post_count, null);
        txtPostCount = (TextView) v.findViewById(R.id.txtPostCount);
        mHeadTxtDrafError = (TextView) v.findViewById(R.id.txtDraftError);
        mHeadView = (ViewGroup) mRoot.findViewById(R.id.flListHeadView);
        mHeadView.addView(v);
        // Applies a count set by setPostCount before the header views existed.
        setTxtPostCountText(postCount);
        mHeadTxtDrafError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity act = getActivity();
                // The draft box opens only when the host is MyDiscussActivity; anywhere else a tap
                // does nothing.
                if (act != null && act instanceof MyDiscussActivity) {
                    Intent intent = new Intent(act, DraftBoxActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    public void setPostCount(int postCount) {
        // Stored as well as shown, so initListView can apply it if the header is not built yet.
        this.postCount = postCount;
        setTxtPostCountText(postCount);
    }

    private void showOrHideHeadView() {
        if (mHeadView != null && TextUtils.isEmpty(mUid)
                && TextUtils.isEmpty(AccountManager.UserSession.getUID())) {
            mHeadView.setVisibility(View.GONE);
        } else if (mHeadView != null) {
            mHeadView.setVisibility(View.VISIBLE);
        }
    }

    private void setTxtPostCountText(int postCount) {
        if (null != txtPostCount && postCount >= 0) {
            // Masking drops the alpha byte so the color fits an HTML font tag; for example,
            // 0xFF3366CC becomes 0x3366CC, written as "3366cc".
            int n = SkinManager.getSkinResources().getColor(R.color.em_skin_color_21_1) & 0x00ffffff;
            String str = "共有<font color=\"#" + Integer.toHexString(n) + "\">"
                    + StringUtils3.formatNumber("" + postCount) + "</font>条主帖";
            txtPostCount.setText(Html.fromHtml(str));
        }
    }

    @Override
    public String getOnRefreshUrl(int iPageNum, int iListType) {
        // Each page request carries the page number, the list type and mUid.
        return UrlBaseList.createPageUrl("" + URLUtil.USER_POST_LIST_URL, iPageNum, iListType, mUid);
    }

    @Override
    public String getOnGetDownUrl(int type, int pageNum, String lastPostId) {
        // Null means this list has no "get down" URL.
        return null;
    }

    @Override
    public int getListType() {
        // Type 2 is used both in the page URL and by the adapter built in the receiver.
        return 2;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mUid is only set here, so any isMe() check made before attach treats the page as the
        // user's own.
        Bundle bd = getArguments();
        if (bd != null) {
            mUid = bd.getString(BUNDLE_UID);
        }
        if (isMe()) {
            IntentFilter ittFilter = new IntentFilter(
                    "com.eastmonet.android.gubainfo.success");
            // Active from attach to detach, not only while resumed, so a post published on another
            // screen still reaches this list.
            LocalBroadcastUtil.registerReceiver(mActivity, receiver, ittFilter);
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        if (isMe()) {
            LocalBroadcastUtil.unregisterReceiver(mActivity, receiver);
        }
    }


    @Override
    protected String getKey(String pgType) {
        String key = super.getKey(pgType);
        // On the user's own page the cache key gets the session uid; for example, key "posts" and
        // uid "123" give "posts123", so two accounts do not share a cache.
        return isMe() ? key + AccountManager.UserSession.getUID() : key;
    }

    private boolean isMe() {
        return (TextUtils.isEmpty(mUid)
                || mUid.equals(AccountManager.UserSession.getUID()));
    }


    @Override
    protected boolean mustLogin() {
        // Same test as isMe(): only the user's own page requires a login.
        return (TextUtils.isEmpty(mUid)
                || mUid.equals(AccountManager.UserSession.getUID()));
    }

    @Override
    protected boolean canViewErrorShow() {
        return true;
    }

    @Override
    protected boolean isViewErrorInCenter() {
        return false;
    }


    private BroadcastReceiver errorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.eastmonet.android.gubainfo.errormsg")) {
                mHeadTxtDrafError.setVisibility(View.VISIBLE);
            }
        }
    };

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast is ignored when it has no "ARTICLE" extra or when the list view does
            // not exist yet.
            PostArticle mData = (PostArticle) intent
                    .getSerializableExtra("ARTICLE");
            if (mData != null && null != mListView) {
                int n = 0;
                if (mPostList != null) {
                    try {
                        // Any parse failure leaves n at 0, so "5" becomes 6 and an unreadable
                        // count becomes 1.
                        n = Integer.parseInt(mPostList.getCount());
                    } catch (Exception e) {
                    }
                    n += 1;
                    mPostList.setCount("" + n);
                    setPostCount(n);
                }
                // mList and mGInfoDataList are kept index-aligned. The article is added at
                // position 0 of both and the adapter is notified. When there is no adapter yet,
                // new lists and a new adapter are built with the same list and style type as
                // normal loads.
                if (mList != null && mAdapter != null) {
                    mList.add(0, mData);
                    mGInfoDataList.add(0, mDataAdapter.changeDataType(mData));
                    mAdapter.notifyDataAdd2First();
                } else {
                    mList = new ArrayList<PostArticle>();
                    mList.add(mData);
                    mGInfoDataList.add(mDataAdapter.changeDataType(mData));
                    mAdapter = new PostListAdapter(mList, mGInfoDataList);
                    mAdapter.setListType(getListType());
                    mAdapter.setStyleType(getStyleType());
                    mListView.setDataAdapter(mAdapter);
                }
                if (mViewError != null) {
                    // The list now has at least one row, so the error view is hidden.
                    mViewError.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void onRefresh() {
        // RefreshChild entry point: the RefreshParent starts the refresh, and the result comes
        // back through the load listener.
        doRefresh();
    }

    @Override
    public void onSetRefreshParent(RefreshParent parent) {
        mUserHomeParent = parent;
    }
}

/*
 * Lists the replies posted by the user whose id is passed in the "uid" argument. When that id is
 * empty or equals the logged-in user's id, the list counts as the user's own: login is required,
 * pull-to-refresh stays on and the cache key gets the user's id appended. The fragment acts as a
 * RefreshChild: a parent calls onRefresh and receives itself through onSetRefreshParent. The
 * listener set in the constructor reports each load back to that parent, and after a first page it
 * passes the total reply count to a ReceiverCount that the parent fragment holds.
 */
package com.elveza.android.gubainfo.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.android.display.FragmentDataHelper;
import com.elveza.android.lib.content.refresh.RefreshChild;
import com.elveza.android.lib.content.refresh.RefreshParent;
import com.elveza.android.display.fragment.DsyFragment;
import com.elveza.android.gubainfo.network.req.UrlBaseList;
import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.ui.pullablelist.OnMoreDataLoadListener;

/**
 * 我的评论.
 */
public class MyCommentFragment extends ReplyBaseListFragment implements RefreshChild {

    public static final String BUNDLE_UID = "uid";
    private String mUid;
    private RefreshParent mUserHomeParent;

    /**
     * The id is read from the arguments on attach, so isMe, getKey and mustLogin see it in the
     * later lifecycle calls.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mUid = bundle.getString(BUNDLE_UID);
        }
    }

    public MyCommentFragment(){
        // Set in the constructor so the listener exists before any load can complete.
        mListener = new OnMoreDataLoadListener() {

            @Override
            public void onMoreDataLoadComplete(int pageFlagGetDown) {

                // On a first page (flag 0), the server count is parsed and sent to the parent's
                // ReceiverCount; a count that does not parse is sent as 0.
                if (pageFlagGetDown == 0) {
                    if (mReplyList != null){
                        Fragment fragment = getParentFragment();
                        if (fragment instanceof DsyFragment){
                            FragmentDataHelper fh = FragmentDataHelper.with((DsyFragment)fragment);
                            UserHomeGubaFragment.ReceiverCount receiverCount = fh.get(UserHomeGubaFragment.$receiverCount);
                            if (receiverCount != null){
                                int count = 0;
                                try{
                                    count = Integer.parseInt(mReplyList.getCount());
                                }catch (NumberFormatException e){
                                }
                                receiverCount.onReceiverCount(count);

                            }
                        }
                    }
                }
                if (mUserHomeParent != null){
                    // A page flag of -1 is reported to the parent as false, and every other flag
                    // as true.
                    if (pageFlagGetDown == -1){
                        mUserHomeParent.onRefreshCompleted(MyCommentFragment.this, false);
                    }else{
                        mUserHomeParent.onRefreshCompleted(MyCommentFragment.this, true);
                    }
                }
            }

        };
    }

    @Override
    public void initListView() {
        super.initListView();
        // Another user's reply list cannot be pulled to refresh.
        if (!isMe()) {
            mPtrLayout.setRefreshEnabled(false);
        }
    }

    @Override
    public int getListType() {
        return 5;
    }

    @Override
    public String getOnRefreshUrl(int pageIndex, int articleid) {
        return UrlBaseList.createPageUrl("" + URLUtil.USER_REPLY_LIST_URL, pageIndex, articleid, mUid);
    }

    @Override
    public String getOnGetDownUrl(int pageIndex, int articleid, String uid) {
        return null;
    }

    /**
     * For the user's own list, the logged-in id is appended, so each account keeps a separate
     * cache entry.
     */
    @Override
    protected String getKey(String flag) {
        String key = super.getKey(flag);
        if (isMe()) {
            key = key + AccountManager.UserSession.getUID();
        }
        return key;
    }

    @Override
    protected boolean mustLogin() {
        return isMe();
    }

    @Override
    protected boolean canViewErrorShow() {
        return true;
    }

    @Override
    protected boolean isViewErrorInCenter() {
        return false;
    }

    private boolean isMe() {
        // An empty or missing uid counts as the logged-in user.
        return TextUtils.isEmpty(mUid) || mUid.equals(AccountManager.UserSession.getUID());
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    /**
     * Entry point for a refresh started by the parent; it runs the same doRefresh as a pull-down.
     */
    @Override
    public void onRefresh() {
        doRefresh();
    }

    @Override
    public void onSetRefreshParent(RefreshParent refreshParent2) {
        mUserHomeParent = refreshParent2;
    }
}

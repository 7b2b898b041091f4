/*
 * Shows a small card of recommended users with per-row follow buttons, backed by a per-account
 * cache. initView restores the cached list for the current account and then calls refresh. Both
 * the recommendation response and the follow results arrive as GubaNetworkTask events on EventBus,
 * which this fragment joins in onCreate and leaves in onDestroy. Recommendation responses are
 * matched by mRefreshReqId and replace the list only when non-empty. onDestroyView writes the list
 * to the cache under the uid it was loaded for. onResume reloads when the signed-in account has
 * changed, and the card is hidden when a response leaves the list empty.
 */
package com.elveza.android.gubainfo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseFragment;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.RecommendFriendsListActivity;
import com.elveza.android.gubainfo.activity.UserHomePageActivity;
import com.elveza.android.gubainfo.adapter.home.GubaFriendsAdapter;
import com.elveza.android.gubainfo.manager.FollowStateManager;
import com.elveza.android.gubainfo.network.bean.UserInfo;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.log.Logger2;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.SimpleResponse;
import com.elveza.service.guba.errors.GubaNetworkTask;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class GubaFriendsFragment extends BaseFragment implements View.OnClickListener , GubaFriendsAdapter.IHomeGubaListener {

    public static final String KEY_FOLLOW_UID  = "follow_uid";

    private static final String TAG = "GubaFriendsFragment";

    /**
     * This same list instance is handed to the adapter and is only changed in place, never
     * reassigned, so notifyDataSetChanged shows each update.
     */
    private List<UserInfo> gubaDatas = new ArrayList<UserInfo>();
    private RelativeLayout title_rl;
    private TextView title;

    private TextView more;
    private ListView guba_list;

    private GubaFriendsAdapter friendsAdapter;

    /**
     * 每次请求个数
     */
    private static final int SIZE = 3;

    private static final String CACHE_KEY_GUBA = "home_guba";
    /**
     * 1000*3600*24*2 = 172,800,000 ms, or 48 hours; it fits in int arithmetic before being widened
     * to long.
     */
    private static final long CACHE_EXPIRES = 1000*3600*24*2;

    /**
     * The uid of the account whose data is in gubaDatas, set only after a non-empty successful
     * response. It serves as the cache key suffix and as the baseline for detecting an account
     * switch.
     */
    private String mDataUid = null;

    /**
     * Request id of the latest recommendation request; responses carrying any other id are
     * dropped.
     */
    private int mRefreshReqId;
    private int mFollowReqId;
    private View mView;

    /**
     * Only views that are GONE become VISIBLE; INVISIBLE views keep their state.
     */
    private void showView(View... views) {
        for (View view : views) {
            if (view.getVisibility() == View.GONE) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_home_category, null);
        initView();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only after data was loaded once and the account has since changed; the list is
        // cleared first so the old account's users are not shown while the new request runs.
        if(mDataUid != null && !mDataUid.equals(AccountManager.currentAccount.getUID())) {
            gubaDatas.clear();
            friendsAdapter.notifyDataSetChanged();
            mDataUid = AccountManager.currentAccount.getUID();
            refresh();
        }
    }

    @Override
    public void onDestroyView() {
        // Runs before super so the current list is cached each time the view is torn down.
        cacheGubaData();
        super.onDestroyView();
    }

    @Override
	public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

	@Override
    public void onClick(View view) {
    }

    private void initView() {

        this.title = (TextView) mView.findViewById(R.id.category_name);
        this.more = (TextView) mView.findViewById(R.id.category_more_top);
        this.guba_list = (ListView) mView.findViewById(R.id.category_list);
        this.title_rl = (RelativeLayout) mView.findViewById(R.id.category_title_rl);

        this.title.setText("股友推荐");
        this.more.setText("查看更多");

        // Each account has its own cache entry, for example uid "123" reads key "home_guba123"; an
        // empty result leaves the list unchanged.
        List<UserInfo> caches = CommonCache.where(CACHE_KEY_GUBA + AccountManager.currentAccount.getUID())
                .get(new TypeToken<List<UserInfo>>() {});
        if (caches != null && caches.size() > 0) {
            Logger2.debug(TAG, "restore from cache key : " + AccountManager.currentAccount.getUID());
            gubaDatas.clear();
            gubaDatas.addAll(caches);
        }
        this.title_rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), RecommendFriendsListActivity.class);
                startActivity(intent);
                Tracking.newEvent("gytj.ckgd", v)
                        .send();
            }
        });

        // The adapter lives in a field, so a recreated view reuses it with the same list.
        if (friendsAdapter == null) {
            friendsAdapter = new GubaFriendsAdapter(getActivity(), gubaDatas, this);
        }
        this.guba_list.setAdapter(friendsAdapter);
        this.guba_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), UserHomePageActivity.class);
                // The click position indexes gubaDatas directly, since the adapter shows that
                // list.
                intent.putExtra("uid", gubaDatas.get(position).getUser_id());
                startActivity(intent);
                Tracking.newEvent("gytj.sggy", view)
                        .send();
            }
        });

        // Cached rows stay on screen until the response replaces them.
        refresh();
    }

    @Override
    public void setFollowing(FollowStateManager.FollowBuilder builder) {
        FollowStateManager.getInstance().sendRequest(builder);
    }

    @SuppressWarnings("unchecked")
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(GubaNetworkTask task) {
        // 87 and 88 are follow results, with 88 treated as follow and 87 as unfollow through
        // isFollow; 99 is the recommendation list; other types are ignored.
        switch (task.type) {
            case 87:
            case 88:
                boolean ret = task.success;
                boolean isFollow = (task.type == 88);
                String mUid = (String) task.ext;
                // On a transport success the row's follow flag changes only when rc is 1;
                // otherwise the server message me is shown as a toast, or a default failure toast
                // when there is none.
                if (ret) {
                    UserInfo msg = friendsAdapter.getUserInfoById(mUid);
                    SimpleResponse data = (SimpleResponse) task.data;
                    if (data != null && data.rc == 1) {
                        if (msg != null) msg.setIs_following(isFollow);
                    } else {
                        if (data != null && data.me != null) EMToast.show(data.me);
                        else EMToast.show(isFollow ? "关注失败" : "取消关注失败");
                    }
                } else if (mFollowReqId == task.requestId) {
                    EMToast.show(isFollow ? "关注失败" : "取消关注失败");
                }

                // The loading marks are cleared for that row only, or for all rows when the uid is
                // empty.
                if (TextUtils.isEmpty(mUid)) {
                    friendsAdapter.clearLoadingList();
                } else {
                    friendsAdapter.removeLoadingId(mUid);
                }

                friendsAdapter.notifyDataSetChanged();
                break;

            case 99:
                // Drops responses from older or unrelated requests.
                if(mRefreshReqId != task.requestId) return;

                if(task.success && task.data != null) {
                    String listJsonData = (String) task.data;
                    try {
                        JSONObject obj = new JSONObject(listJsonData);
                        // The list is replaced only when rc is 1 and "re" holds at least one user;
                        // tempList is filled before clearing, so a parse exception or an empty
                        // array keeps the earlier, possibly cached, rows.
                        if (obj.optInt("rc") == 1) {
                            List<UserInfo> tempList = new ArrayList<UserInfo>();
                            JSONArray arr = obj.optJSONArray("re");
                            if (arr != null) {
                                for (int i = 0; i < arr.length(); i++) {
                                    tempList.add(UserInfo.parse(arr.getJSONObject(i)));
                                }
                                if (tempList.size() > 0) {
                                    gubaDatas.clear();
                                    gubaDatas.addAll(tempList);
                                    showView(mView);
                                    friendsAdapter.notifyDataSetChanged();
                                    // The only place mDataUid is set, so caching and
                                    // account-switch checks start only after one non-empty load.
                                    mDataUid = AccountManager.currentAccount.getUID();
                                }
                            }
                        }
                    }
                    catch (Exception e) { e.printStackTrace(); }
                }
                else {
                    // A failed or empty-bodied response only clears loading marks and keeps the
                    // current rows.
                    friendsAdapter.clearLoadingList();
                    friendsAdapter.notifyDataSetChanged();
                }

                // The card stays hidden until a later non-empty response shows it again through
                // showView.
                if(gubaDatas.size() == 0) {
                    mView.setVisibility(View.GONE);
                }
                break;
        }
    }

    public void refresh() {
        // Asks for SIZE (3) users and records the request id that onEvent checks.
        mRefreshReqId = GubaApiImpl.getInstance().requestRecommendFriends(SIZE).requestId;
    }

    private void cacheGubaData() {
        // Skipped when nothing was loaded, so one account's list is never saved under another
        // account's key.
        if(gubaDatas.size() > 0 && mDataUid != null) {
            Logger2.debug(TAG, "cacheGubaData key : " + mDataUid);
            CommonCache.where(CACHE_KEY_GUBA + mDataUid)
                    .expires(CACHE_EXPIRES)
                    .save(gubaDatas);
        }
    }
}

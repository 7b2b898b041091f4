package com.elveza.android.module.launcher.internal.home.recommend.card;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.R;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.module.launcher.internal.home.helpers.ViewCacheHolder;
import com.elveza.android.module.launcher.internal.home.request.GubaStateLoader;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.sdk.home.bean.FollowItem;
import com.elveza.service.guba.bean.SimpleResponse;

/**
 * 推荐关注卡片: 每位推荐用户一行(昵称、推荐理由与关注按钮); 点击昵称打开用户主页, 点击按钮关注或取消关注
 */
public class FollowProvider extends AbstractItemProvider<FollowItem> {

    /**
     * Tells the provider whether the list got new data since the card was last bound.
     */
    public interface Callback {
        boolean hasPendingData();

        void clearPendingData();
    }

    private final Activity activity;
    private final Callback callback;
    private GubaStateLoader followRequest;
    /**
     * The user whose follow request is on the way, with the button that shows its state.
     */
    private FollowItem.FollowUser pendingUser;
    private TextView pendingButton;

    private final RequestCallback<SimpleResponse> followCallback = new RequestCallback<SimpleResponse>() {
        @Override
        public void onSuccess(SimpleResponse response) {
            // Only rc == 1 flips the local follow flag; the message is shown either way.
            if (response.rc == 1 && pendingUser != null) {
                pendingUser.isFollow = !pendingUser.isFollow;
                ModuleRouter.getService(GubaActionHandler.class).setGubaIsFollow(pendingUser.uid, pendingUser.isFollow);
                if (pendingButton != null) {
                    styleFollowButton(pendingButton, pendingUser.isFollow);
                }
            }
            EMToast.fastShow(response.me);
        }

        @Override
        public void onError(int errorCode, String error) {
            EMToast.fastShow(error);
        }
    };

    public FollowProvider(Activity activity, ContentBaseFragment fragment, Callback callback) {
        this.activity = activity;
        this.callback = callback;
        if (fragment != null) {
            followRequest = new GubaStateLoader(followCallback);
            fragment.getReqModelManager().add(followRequest);
        }
    }

    @Override
    int getLayoutId() {
        return R.layout.item_home_flow_card;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindFollow((ViewCacheHolder) holder, (FollowItem) item);
    }

    protected void bindFollow(ViewCacheHolder holder, FollowItem item) {
        // New list data means the follow states are read again from the follow service.
        boolean refreshStates = callback != null && callback.hasPendingData();
        if (refreshStates) {
            callback.clearPendingData();
        }
        holder.setText2(R.id.news_title, item.title);
        holder.setVisible(R.id.news_bottom, false);
        LinearLayout rows = holder.findView(R.id.card_rows);
        rows.removeAllViews();
        if (!CollectionUtils.isEmpty(item.followUsers)) {
            GubaActionHandler gubaService = ModuleRouter.getService(GubaActionHandler.class);
            LayoutInflater inflater = LayoutInflater.from(rows.getContext());
            for (FollowItem.FollowUser user : item.followUsers) {
                if (refreshStates && gubaService != null && !TextUtils.isEmpty(user.uid)) {
                    user.isFollow = gubaService.getFollowState(user.uid);
                }
                rows.addView(createUserRow(inflater, rows, user));
            }
        }
        rows.setVisibility(rows.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    private View createUserRow(LayoutInflater inflater, ViewGroup parent, final FollowItem.FollowUser user) {
        View row = inflater.inflate(R.layout.item_home_flow_follow_user, parent, false);
        TextView name = (TextView) row.findViewById(R.id.follow_user_name);
        TextView reason = (TextView) row.findViewById(R.id.follow_user_reason);
        final TextView button = (TextView) row.findViewById(R.id.follow_user_button);
        name.setText(user.uAlias);
        reason.setText(user.reason);
        styleFollowButton(button, user.isFollow);
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity != null && !TextUtils.isEmpty(user.uid)) {
                    ModuleRouter.getService(GubaActionHandler.class).startUserHomeActivity(activity, user.uid, 0);
                }
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewClickUtil.disableClickTemporarily(view, 500);
                if (followRequest == null || BaseActivity.openLoginDialog(activity)) {
                    return;
                }
                pendingUser = user;
                pendingButton = button;
                // The request asks for the opposite of the current flag, which flips on success.
                followRequest.setTarget(user.uid, !user.isFollow);
                followRequest.request();
            }
        });
        return row;
    }

    private static void styleFollowButton(TextView button, boolean isFollow) {
        button.setText(isFollow ? "已关注" : "关注");
        button.setSelected(isFollow);
    }
}

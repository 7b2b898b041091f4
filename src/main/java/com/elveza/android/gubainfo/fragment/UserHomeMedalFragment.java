/*
 * Shows a user's medals in a five-column grid and keeps the whole view hidden until a load reports
 * data. onAttach settles the uid, and onViewCreated builds the list model around it, so uid must
 * be set before the view is created. The adapter is handed the model's data list, and each
 * successful load refreshes the grid and the count label from that model. onRefresh and the first
 * view setup both call request on the same model. Tapping the header opens the full medal list,
 * and tapping a medal opens its detail dialog.
 */
package com.elveza.android.gubainfo.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.MedalDetailDialogActivity;
import com.elveza.android.gubainfo.activity.UserMedalListActivity;
import com.elveza.android.gubainfo.model.UserHomeMedalListModel;
import com.elveza.android.gubainfo.util.UserHomeHelper;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.refresh.RefreshChild;
import com.elveza.android.lib.content.refresh.RefreshParent;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.lib.ui.recyclerview.adapter.MultiRecyclerViewAdapter;
import com.elveza.android.util.ImageUtil;
import com.elveza.service.guba.bean.MedalInfo;
import com.elveza.service.guba.bean.UserMedalInfo;

/**
 * 他人主页勋章
 */
public class UserHomeMedalFragment extends ContentBaseFragment implements RefreshChild {

    //主页所属用户的uid，未传入时为当前登录用户
    private String uid;
    private View rootView;
    /**
     * Created in onViewCreated; onRefresh calls request on it, so a refresh needs the view to have
     * been created first.
     */
    private UserHomeMedalListModel userHomeMedalListModel;
    private RecyclerView recyclerView;
    private LocalAdapter adapter;
    private TextView tvPercent;

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // With no arguments bundle, or a bundle carrying an empty uid, uid falls back to the
        // logged-in user.
        Bundle bundle = getArguments();
        if (bundle == null) {
            uid = AccountManager.accountInfo.getUID();
            return;
        }
        uid = bundle.getString("uid");
        if (TextUtils.isEmpty(uid)) {
            uid = AccountManager.accountInfo.getUID();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gb_frag_user_home_medal, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        // Starts hidden so an empty section never shows; only onSuccess makes it visible, and
        // onNoData hides it again.
        rootView.setVisibility(View.GONE);

        // The callback reads adapter and tvPercent, which are assigned further down; the request
        // is sent only at the end of this method, after both exist.
        userHomeMedalListModel = new UserHomeMedalListModel(uid, false, new ModelCallback() {
            @Override
            public void onSuccess(boolean isNewData, boolean hasCache, boolean isFinish) {
                if (rootView != null) {
                    rootView.setVisibility(View.VISIBLE);
                }
                // The adapter holds the model's list from setData below, so this redraw shows
                // whatever that list holds now.
                adapter.notifyDataSetChanged();
                tvPercent.setText(getPercentText());
            }

            @Override
            public void onNoData(String errorMsg) {
                if (rootView != null) {
                    rootView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg, boolean hasCache) {

            }
        });
        getReqModelManager().add(userHomeMedalListModel);
        tvPercent = view.findViewById(R.id.tv_label_percent);
        recyclerView = view.findViewById(R.id.recycler_view_medal);
        // Five medals per row; items wrap onto further rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 5);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new LocalAdapter();
        // The adapter is given this list once, and the callbacks never call setData again.
        adapter.setData(userHomeMedalListModel.getDataList());
        recyclerView.setAdapter(adapter);

        // The header row opens the full medal list for the same uid, whether that is the logged-in
        // user or someone else.
        view.findViewById(R.id.rl_label).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("homepage.xz.more", v).report();
                Intent intent = new Intent(getContext(), UserMedalListActivity.class);
                intent.putExtra("uid", uid);
                startActivity(intent);
            }
        });

        // Issued last, once the label, adapter and click handler are in place.
        userHomeMedalListModel.request();
    }

    @Override
    public void onSetRefreshParent(RefreshParent refreshParent) {

    }

    @Override
    public void onRefresh() {
        // Reuses the model and callback built in onViewCreated, so a refresh updates the same grid
        // and label.
        userHomeMedalListModel.request();
    }

    /**
     * Every item uses one view type, so each row is built by MedalNormalItemViewAdapter.
     */
    private class LocalAdapter extends MultiRecyclerViewAdapter {
        public static final int TYPE_NORMAL = 0;

        @Override
        public ItemViewAdapter onCreateItemViewAdapter(int viewType) {
            return new MedalNormalItemViewAdapter();
        }

        @Override
        public int getViewType(Object o, int i) {
            return TYPE_NORMAL;
        }
    }

    private class MedalNormalItemViewAdapter extends ItemViewAdapter<UserMedalInfo> {

        @Override
        protected int onGetLayoutId() {
            return R.layout.gb_item_user_home_medal_normal;
        }

        @Override
        public void bindData(ItemViewHolder holder, final UserMedalInfo data, int position) {
            // Read once per bind; the click handler below captures it for the medal id.
            final MedalInfo medalInfo = data.getMedalInfo();
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracking.newEvent("homepage.xz", v).report();
                    // Type 0 is sent when viewing someone else's page; on your own page it is 1
                    // for an obtained medal and 2 for one not yet obtained, so your unearned medal
                    // gives 2.
                    int type = 0;
                    if (UserHomeHelper.isMe(uid)) {
                        type = data.isObtain() ? 1 : 2;
                    }

                    Intent intent = new Intent(v.getContext(), MedalDetailDialogActivity.class);
                    intent.putExtra("type", type);
                    // The dialog takes an array of ids, so the single medal is wrapped as a
                    // one-element array.
                    intent.putExtra("mi_ids", new long[]{medalInfo.getMIId()});
                    v.getContext().startActivity(intent);
                }
            });

            ImageView imgMedal = (ImageView) holder.findViewCached(R.id.img_medal);
            // The image URL comes from the user-medal record, while the name below comes from its
            // nested MedalInfo.
            ImageUtil.loadImage(data.getImgUrl(), imgMedal);
            TextView tvDesc = (TextView) holder.findViewCached(R.id.tv_desc);
            tvDesc.setText(medalInfo.getMIName());
        }
    }

    /**
     * Your own page shows "My medals (N)" filled from getPercent, while another user's page shows
     * "His medals (N)" filled from getMedalCount; %s formats either value as text.
     */
    private String getPercentText() {
        if (UserHomeHelper.isMe(uid)) {
            return String.format("我的勋章（%s枚）", userHomeMedalListModel.getPercent());
        } else {
            return String.format("他的勋章（%s枚）", userHomeMedalListModel.getMedalCount());
        }
    }
}

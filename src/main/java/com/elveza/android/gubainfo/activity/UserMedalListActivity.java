/*
 * Shows a user's medals in a three-column grid that mixes full-width group labels with one-cell
 * medal tiles. The target user comes from the "uid" extra, falling back to the signed-in account;
 * that uid decides the title, whether label percentages show, and what detail mode a tapped medal
 * opens with. onCreate builds the model with a callback that only refreshes the adapter, registers
 * it with the request manager, wires the views, and only then requests data. The adapter takes the
 * model's data list; error and no-data callbacks leave the screen unchanged.
 */
package com.elveza.android.gubainfo.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.model.UserMedalListModel;
import com.elveza.android.gubainfo.util.UserHomeHelper;
import com.elveza.android.lib.content.activity.ContentBaseActivity;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.lib.ui.recyclerview.adapter.MultiRecyclerViewAdapter;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.service.guba.bean.MedalInfo;
import com.elveza.service.guba.bean.UserMedalInfo;

public class UserMedalListActivity extends ContentBaseActivity {

    private EMTitleBar titleBar;
    private RecyclerView recyclerView;
    private LocalAdapter adapter;
    private UserMedalListModel userMedalListModel;
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gb_activity_user_medal_list);
        getIntentData();
        // The success callback uses the adapter field, which is assigned in initView; initView
        // runs before request() below, so the adapter exists before any request is sent.
        userMedalListModel = new UserMedalListModel(uid, false, new ModelCallback() {
            @Override
            public void onSuccess(boolean isCache, boolean isLoadMore, boolean errorByExtendParams) {
                // No data is passed here; the adapter redraws from the list it was given in
                // initView.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int errorCode, String errorMsg, boolean isNetError) {
            }

            @Override
            public void onNoData(String errorMsg) {
            }
        });
        // Registering the model lets the base activity's request manager track it; this happens
        // before the first request.
        getReqModelManager().addListener(userMedalListModel);
        initView();
        userMedalListModel.request();
    }

    /**
     * uid stays null when there is no intent; an empty or missing "uid" extra means the signed-in
     * user's own medals.
     */
    private void getIntentData() {
        Intent intent = getIntent();

        if (intent == null) {
            return;
        }

        uid = intent.getStringExtra("uid");
        if (TextUtils.isEmpty(uid)) {
            uid = AccountManager.AccountInfo2.getUID();
        }
    }

    private void initView() {

        titleBar = findViewById(R.id.title_bar);
        recyclerView = findViewById(R.id.recycler_view);

        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The title changes between "my medals" and "his medals" depending on whether uid is the
        // signed-in user.
        if (UserHomeHelper.isMe(uid)) {
            titleBar.setTitleText("我的勋章");
        } else {
            titleBar.setTitleText("他的勋章");
        }

        adapter = new LocalAdapter();
        // Three columns: a label returns span 3 and fills a whole row, while each medal returns
        // span 1. For example, a label followed by five medals lays out as one label row and two
        // medal rows, the second holding two tiles.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                final int type = adapter.getItemViewType(position);
                switch (type) {
                    case LocalAdapter.TYPE_LABEL:
                        return 3;
                    case LocalAdapter.TYPE_NORMAL:
                        return 1;
                    default:
                        return 0;
                }
            }
        });

        recyclerView.addItemDecoration(new LocalItemDecoration());
        recyclerView.setLayoutManager(gridLayoutManager);
        // Adapter and model work on the same list reference, so this must follow model creation in
        // onCreate.
        adapter.setData(userMedalListModel.getDataList());
        recyclerView.setAdapter(adapter);

    }

    /**
     * Items are routed by class: a Label instance is a header, and anything else is treated as a
     * medal and bound as UserMedalInfo.
     */
    private class LocalAdapter extends MultiRecyclerViewAdapter {

        public static final int TYPE_NORMAL = 0;
        public static final int TYPE_LABEL = 1;

        @Override
        public int getViewType(Object data, int position) {
            if (data instanceof Label) {
                return TYPE_LABEL;
            }
            return TYPE_NORMAL;
        }

        @Override
        public ItemViewAdapter onCreateItemViewAdapter(int viewType) {
            switch (viewType) {
                case TYPE_LABEL:
                    return new MedalLabelItemViewAdapter();
                case TYPE_NORMAL:
                    return new MedalNormalItemViewAdapter();
                default:
                    break;
            }
            return null;
        }
    }

    private class MedalNormalItemViewAdapter extends ItemViewAdapter<UserMedalInfo> {

        @Override
        protected int onGetLayoutId() {
            return R.layout.gb_item_user_medal_normal;
        }

        /**
         * A tap opens the detail dialog screen with a "type" mode and the medal id in a
         * one-element "mi_ids" array. Type is 1 for an obtained medal on one's own page, 2 for a
         * medal not yet obtained on one's own page, and 0 on anyone else's page, whatever is
         * obtained.
         */
        @Override
        public void bindData(ItemViewHolder holder, final UserMedalInfo data, int position) {
            final MedalInfo info = data.getMedalInfo();
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tracking event is sent before the detail screen starts.
                    Tracking.newEvent("xzhome.detail", v).send();
                    int type;
                    if (UserHomeHelper.isMe(uid)) {
                        if (data.isObtain()) {
                            type = 1;
                        } else {
                            type = 2;
                        }
                    } else {
                        type = 0;
                    }
                    Intent intent = new Intent(v.getContext(), MedalDetailDialogActivity.class);
                    intent.putExtra("type", type);
                    intent.putExtra("mi_ids", new long[]{info.getMIId()});
                    v.getContext().startActivity(intent);

                }
            });

            // The tile image comes from the UserMedalInfo itself, while the caption comes from its
            // nested MedalInfo.
            ImageView view = holder.getView(R.id.img_medal);
            ImageUtil.loadImage(data.getImgUrl(), view);
            TextView tvDesc = holder.getView(R.id.tv_desc);
            tvDesc.setText(info.getMIName());
        }
    }

    private class MedalLabelItemViewAdapter extends ItemViewAdapter<Label> {

        @Override
        protected int onGetLayoutId() {
            return R.layout.gb_item_user_medal_label;
        }

        @Override
        public void bindData(ItemViewHolder holder, Label data, int position) {
            TextView groupName = holder.getView(R.id.tv_group_name);
            groupName.setText(data.getText());
            TextView tvPercent = holder.getView(R.id.tv_percent);

            // The percentage is shown only on one's own page. Because uid is fixed for the
            // activity, every label is bound the same way.
            if (!UserHomeHelper.isMe(uid)) {
                tvPercent.setVisibility(View.GONE);
            } else {
                tvPercent.setText(data.getPercent());
            }
        }
    }

    /**
     * Adds 20dp below every item, plus 20dp above the item at adapter position 0 so the list does
     * not touch the top edge. A view without an adapter position (-1) also gets only the bottom
     * gap.
     */
    private static class LocalItemDecoration extends RecyclerView.ItemDecoration {

        private int paddingTopBottom = ScreenUtils.dpToPx(20);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (position == 0) {
                outRect.set(0, paddingTopBottom, 0, paddingTopBottom);
            } else {
                outRect.set(0, 0, 0, paddingTopBottom);
            }
        }
    }

    /**
     * Header row data: a group name and a ready-formatted percentage string, shown verbatim.
     */
    public static class Label {
        private String text;
        private String percent;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getPercent() {
            return percent;
        }

        public void setPercent(String percent) {
            this.percent = percent;
        }
    }
}

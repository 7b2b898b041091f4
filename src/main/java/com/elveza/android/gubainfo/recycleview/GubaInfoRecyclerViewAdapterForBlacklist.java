/*
 * Shows a list of UserInfo records as rows with an avatar, a nickname, a summary line and a
 * relieve button. onCreateViewHolder inflates one row layout for every position, and
 * onBindViewHolder fills it from dataList. The summary line is the user's introduction, or a
 * joined count summary when there is none. A tap on a row goes through the adapter's own onClick,
 * which reads the holder back from the view tag and passes its current position to the item
 * listener. A tap on the button passes the bound position to the button listener. Both listeners
 * are called without a null check, so they must be set before any row can be tapped.
 */
package com.elveza.android.gubainfo.recycleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.network.bean.UserInfo;
import com.elveza.android.util.UserAvatar;

import java.util.List;

public class GubaInfoRecyclerViewAdapterForBlacklist extends RecyclerView.Adapter<GubaInfoRecyclerViewAdapterForBlacklist.ViewHolder> implements View.OnClickListener {

    /**
     * Held by reference, not copied. setDataList swaps it without notifying, so a notify call must
     * follow any replacement for getItemCount and the rows to match.
     */
    private List<UserInfo> dataList;
    private Context mContext;
    private LayoutInflater mInflater;
    private ItemClickListenerForRe mItemClick;
    /**
     * These labels and units start empty and are filled by the constructor; onBindViewHolder joins
     * them into the count summary.
     */
    private String followText = "";            //关注
    private String postText = "";              //讨论
    private String fansText = "";              //粉丝
    private String divideText = "";            //分割符
    private String followUnit = "";            //人
    private String postUnit = "";              //条
    private String fansUnit = "";              //个
    private ButtonClickListenerForRelieve mBtnRelieveClick;
    public GubaInfoRecyclerViewAdapterForBlacklist(Context context, List<UserInfo> dataList) {
        this.mContext = context;
        this.dataList = dataList;
        mInflater = (LayoutInflater)this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        followText = "关注";
        postText = "讨论";
        fansText = "粉丝";
        divideText = ", ";
        followUnit = "人";
        postUnit = "条";
        fansUnit = "个";
    }

    public void setDataList(List<UserInfo> dataList) {
        this.dataList = dataList;
    }

    @Override
    public GubaInfoRecyclerViewAdapterForBlacklist.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_gubainfo_recyclerview_balcklist, null);
        return new GubaInfoRecyclerViewAdapterForBlacklist.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // RecyclerView supplies position, and it must lie within dataList; that holds as long as
        // every list change is followed by a notify call.
        final UserInfo info = dataList.get(position);
        //头像
        UserAvatar.loadAvatar(holder.headImage, 141, R.drawable.guba_icon_default_head, info.getUser_id(), 0, 0);
        //呢称
        holder.userName.setText(info.getNickname());

        // With no introduction, counts are joined with a divider between each one. For 3 posts, 10
        // fans and 2 followings this gives "讨论3条, 粉丝10个, 关注2人".
        if (TextUtils.isEmpty(info.getIntroduce())) {
            holder.followText.setText(postText + info.getPost_count() + postUnit + divideText
                    + fansText + info.getFans_count() + fansUnit + divideText
                    + followText + info.getFollowing_count() + followUnit);
        } else {
            holder.followText.setText(info.getIntroduce());
        }

        //位置
        holder.myPosition = position;
        // Every row shares the adapter as its click listener, and onClick finds the row's holder
        // through the tag set below.
        holder.itemView.setOnClickListener(this);
        holder.mBtnRelieve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at bind time, while a row tap asks the holder for
                // its current position.
                mBtnRelieveClick.buttonClick(position);
            }
        });
        holder.itemView.setTag(holder);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public long getItemId(int position) {
        // Delegates to the default, which returns RecyclerView.NO_ID, so items have no stable ids.
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Always the default type 0, so every row uses the single layout from onCreateViewHolder.
        return super.getItemViewType(position);
    }

    @Override
    public void onClick(View v) {
        GubaInfoRecyclerViewAdapterForBlacklist.ViewHolder holder = (GubaInfoRecyclerViewAdapterForBlacklist.ViewHolder)v.getTag();
        // getPosition gives the holder's current position, or -1 (NO_POSITION) when it has none,
        // such as while the row is being removed; taps at -1 are ignored.
        holder.myPosition = holder.getPosition();
        if (holder.myPosition >= 0) {
            mItemClick.itemClick(holder.myPosition);
            // Rebinds only the tapped row from dataList, after the listener has run.
            notifyItemChanged(holder.myPosition);
        }
    }

    public void setmItemClick(ItemClickListenerForRe listener) {
        mItemClick = listener;
    }

    public void setBtnClick(ButtonClickListenerForRelieve listener) {
        mBtnRelieveClick = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Written on bind and again on each row tap, from the holder's current position.
         */
        public int myPosition;
        public ImageView headImage;
        public TextView userName;
        public TextView followText;
        public Button mBtnRelieve;
        public ViewHolder(View view) {
            super(view);
            headImage = (ImageView) view.findViewById(R.id.iv_head_icon);
            userName = (TextView) view.findViewById(R.id.tv_user_name);
            followText = (TextView) view.findViewById(R.id.item_userinfo_content);
            mBtnRelieve = (Button) view.findViewById(R.id.btn_relieve);
        }
    }

}

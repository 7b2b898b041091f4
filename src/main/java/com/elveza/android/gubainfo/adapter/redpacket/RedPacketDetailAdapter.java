package com.elveza.android.gubainfo.adapter.redpacket;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.adapter.redpacket.bean.RPDetailCenter;
import com.elveza.android.gubainfo.adapter.redpacket.bean.RPDetailError;
import com.elveza.android.gubainfo.adapter.redpacket.bean.RPDetailHead;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.ui.recyclerview.adapter.EmptyItemAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.lib.ui.recyclerview.adapter.MultiRecyclerViewAdapter;
import com.elveza.android.util.UserAvatar;
import com.elveza.service.guba.bean.GrabDetail;

/**
 * 抢红包详情列表：头部（发红包的人）、概况、每个领取记录，加载失败时一行提示
 */
public class RedPacketDetailAdapter extends MultiRecyclerViewAdapter<Object> {
    public static final int TYPE_EMPTY = 0;
    public static final int TYPE_HEAD = 1;
    public static final int TYPE_CENTER = 2;
    public static final int TYPE_GRAB = 3;
    public static final int TYPE_ERROR = 4;

    private static final int AVATAR_ROUND = 141;

    @Override
    public int getViewType(Object data, int position) {
        if (data instanceof RPDetailHead) {
            return TYPE_HEAD;
        } else if (data instanceof RPDetailCenter) {
            return TYPE_CENTER;
        } else if (data instanceof GrabDetail) {
            return TYPE_GRAB;
        } else if (data instanceof RPDetailError) {
            return TYPE_ERROR;
        }
        return TYPE_EMPTY;
    }

    @Override
    public ItemViewAdapter onCreateItemViewAdapter(int viewType) {
        switch (viewType) {
            case TYPE_HEAD:
                return new HeadItem();
            case TYPE_CENTER:
                return new CenterItem();
            case TYPE_GRAB:
                return new GrabItem();
            case TYPE_ERROR:
                return new ErrorItem();
            default:
                return new EmptyItemAdapter<>();
        }
    }

    private static String orDash(String text) {
        return TextUtils.isEmpty(text) ? "--" : text;
    }

    private static class HeadItem extends ItemViewAdapter<RPDetailHead> {
        @Override
        protected int onGetLayoutId() {
            return R.layout.item_rp_detail_head;
        }

        @Override
        public void bindData(ItemViewHolder holder, final RPDetailHead data, int position) {
            ImageView avatar = (ImageView) holder.getView(R.id.iv_avatar);
            UserAvatar.loadAvatar(avatar, AVATAR_ROUND, R.drawable.guba_icon_default_head, data.getUserId(), 0, 0);
            ((TextView) holder.getView(R.id.tv_name)).setText(orDash(data.getUserName()) + "的红包");
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(data.getUserId())) {
                        StartActivityUtils.startUserHomePage(v.getContext(), data.getUserId());
                    }
                }
            });
        }
    }

    private static class CenterItem extends ItemViewAdapter<RPDetailCenter> {
        @Override
        protected int onGetLayoutId() {
            return R.layout.item_rp_detail_center;
        }

        @Override
        public void bindData(ItemViewHolder holder, RPDetailCenter data, int position) {
            TextView received = (TextView) holder.getView(R.id.tv_received_amount);
            // The received amount shows only when the current user grabbed a share.
            if (TextUtils.isEmpty(data.getReceivedAmount())) {
                received.setVisibility(View.GONE);
            } else {
                received.setVisibility(View.VISIBLE);
                received.setText(data.getReceivedAmount() + "元");
            }
            String summary = "已领取" + orDash(data.getGrabCount()) + "/" + orDash(data.getRedPacketCount()) + "个，共"
                    + orDash(data.getGrabTotalAmount()) + "/" + orDash(data.getRedPacketAmount()) + "元";
            ((TextView) holder.getView(R.id.tv_summary)).setText(summary);
            String status = TextUtils.isEmpty(data.getRedPacketStatus()) ? "" : data.getRedPacketStatus();
            if (!TextUtils.isEmpty(data.getDuringTime())) {
                status = status + " " + data.getDuringTime() + (TextUtils.isEmpty(data.getTimeType()) ? "" : data.getTimeType());
            }
            ((TextView) holder.getView(R.id.tv_status)).setText(status.trim());
        }
    }

    private static class GrabItem extends ItemViewAdapter<GrabDetail> {
        @Override
        protected int onGetLayoutId() {
            return R.layout.item_rp_detail_grab;
        }

        @Override
        public void bindData(ItemViewHolder holder, final GrabDetail data, int position) {
            ImageView avatar = (ImageView) holder.getView(R.id.iv_avatar);
            UserAvatar.loadAvatar(avatar, AVATAR_ROUND, R.drawable.guba_icon_default_head, data.getuId(), 0, 0);
            ((TextView) holder.getView(R.id.tv_name)).setText(orDash(data.getNickName()));
            ((TextView) holder.getView(R.id.tv_time)).setText(data.getGrabTime());
            ((TextView) holder.getView(R.id.tv_amount)).setText(orDash(data.getGrabAmount()) + "元");
            // The server sends the best-luck flag as text.
            boolean isMax = "1".equals(data.getIsMax()) || "true".equalsIgnoreCase(data.getIsMax());
            holder.getView(R.id.tv_best).setVisibility(isMax ? View.VISIBLE : View.GONE);
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(data.getuId())) {
                        StartActivityUtils.startUserHomePage(v.getContext(), data.getuId());
                    }
                }
            });
        }
    }

    private static class ErrorItem extends ItemViewAdapter<RPDetailError> {
        @Override
        protected int onGetLayoutId() {
            return R.layout.item_rp_detail_error;
        }

        @Override
        public void bindData(ItemViewHolder holder, RPDetailError data, int position) {
            ((TextView) holder.getView(R.id.tv_error)).setText(data.getErrorText());
        }
    }
}

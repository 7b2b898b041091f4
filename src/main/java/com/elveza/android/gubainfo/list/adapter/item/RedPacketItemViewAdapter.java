/*
 * Binds a red-packet post row in layout guba_item_red_packet_list. After logging exposure and
 * binding slices, it reads the activity and the real-name listener from the holder's context map.
 * It stops if the header helper reports the head bound. Otherwise it fills the title, the poster's
 * avatar and nickname, and, for type 3 packets, a luck label. The rob button and the packet area
 * both ask the real-name listener and open the red-packet dialog only when it returns true. The
 * avatar opens the poster's profile, and the row runs the shared item click handler.
 */
package com.elveza.android.gubainfo.list.adapter.item;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.GubaListener;
import com.elveza.android.gubainfo.list.adapter.slice.HeaderViewSlice;
import com.elveza.android.gubainfo.list.utils.PostItemBindHelper;
import com.elveza.android.gubainfo.list.utils.PostListLogEventHelper;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.network.bean.User;
import com.elveza.android.module.launcher.internal.home.ui.SpannableTextView;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.cfh.adapter.listener.OnFollowListener;
import com.elveza.android.lib.content.slice.SliceManager;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.UserAvatar;
import com.elveza.service.guba.bean.RedPacket;

/**
 * 发红包帖子样式
 */
public class RedPacketItemViewAdapter extends ItemViewAdapter<PostArticleVo> {

    /**
     * Slice manager typed to PostArticleVo, reused for every row this adapter binds.
     */
    private SliceManager<PostArticleVo> itemViewSliceManager = new SliceManager<>(PostArticleVo.class);

    @Override
    protected int onGetLayoutId() {
        return R.layout.guba_item_red_packet_list;
    }

    @Override
    public void bindData(ItemViewHolder viewHolder, final PostArticleVo data, final int position) {
        PostListLogEventHelper.logEventScroll(viewHolder, data);// 曝光

        //帖子列表元数据
        GubaListener.CloseBlackPostListener closeBlackPostListener = viewHolder.getContextMap().get(GubaListener.$CloseBlackPostListener);
        OnFollowListener followListener = viewHolder.getContextMap().get(GubaListener.$DeletePostListener);

        //分片视图处理
        itemViewSliceManager.bindSlices(viewHolder, data, position);

        //页面元数据
        final Context context = viewHolder.itemView.getContext();
        final Activity mActivity = viewHolder.getContextMap().get(GubaListener.$Activity);
        // The real-name listener can be absent from the map; in that case both packet tap handlers
        // return without doing anything.
        final GubaListener.RealNameAuthListener l = viewHolder.getContextMap().get(GubaListener.$RealNameAuthListener);

        //头部数据已绑定时, 不需要进行下面的数据绑定
        if (PostItemBindHelper.bindPostHeadData(viewHolder)) {
            // Returning here leaves the packet views and every click listener below unset for this
            // bind.
            return;
        }

        //其他数据
        SpannableTextView tvTitle = (SpannableTextView) viewHolder.getView(R.id.tv_title);
        final RelativeLayout rlRedPacket = (RelativeLayout) viewHolder.getView(R.id.rl_redpacket);
        ImageView imgOpenHead = (ImageView) viewHolder.getView(R.id.img_open_head);
        final TextView tvContent = (TextView) viewHolder.getView(R.id.tv_content);
        ImageView imgLuck = (ImageView) viewHolder.getView(R.id.img_luck);
        TextView tvLuck = (TextView) viewHolder.getView(R.id.tv_luck);
        final TextView btnRob = (TextView) viewHolder.getView(R.id.btn_rob);

        // 按钮样式
        GradientDrawable btnDrawable = new GradientDrawable();
        // A new drawable is built on each bind, with 5 dp rounded corners filled in red-packet
        // yellow, and used as the rob button background.
        btnDrawable.setCornerRadius(ScreenUtils.dpToPx(5.0F));
        btnDrawable.setColor(context.getResources().getColor(R.color.gb_redpacket_yellow));
        btnRob.setBackgroundDrawable(btnDrawable);

        // 内容
        PostItemBindHelper.setPostContent(tvTitle, data.getText());
        final User postUser = data.getSourceData().getPost_user();
        // The avatar is requested by the poster's user id, with the default head as placeholder.
        // The poster must be non-null, since its id is read here.
        UserAvatar.loadAvatar(imgOpenHead, 141, R.drawable.guba_icon_default_head, postUser.getUser_id(), 0, 0);

        tvContent.setText(postUser.getUserNickname() + "");
        // The item's extend object is cast to RedPacket and its type is read at once, so every row
        // bound here needs a RedPacket there.
        final RedPacket redPacket = (RedPacket) data.getExtendObject();
        // Type 3 shows the luck icon and the packet's single text. Any other type hides both,
        // which also clears them on a recycled row.
        if (redPacket.getType() == 3) {
            imgLuck.setVisibility(View.VISIBLE);
            tvLuck.setVisibility(View.VISIBLE);
            tvLuck.setText(redPacket.getSingle());
        } else {// 普通红包
            imgLuck.setVisibility(View.GONE);
            tvLuck.setVisibility(View.GONE);
        }

        btnRob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (l == null) {
                    return;
                }
                // The listener's boolean decides the outcome: on false nothing is tracked or
                // started.
                boolean isRealName = l.onClicked();
                if (redPacket != null && isRealName) {
                    Tracking.trackView(v, "");
                    // The dialog is started from the activity in the context map. It receives the
                    // packet id, the poster's id and nickname, and the packet's single text.
                    StartActivityUtils.startRedPacketDialog(mActivity, redPacket.getId(), postUser.getUserId(), postUser.getUserNickname(), redPacket.getSingle());
                }
            }
        });
        rlRedPacket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (l == null) {
                    return;
                }
                // Same real-name gate as the rob button, so tapping the packet area has the same
                // effect as tapping rob.
                boolean isRealName = l.onClicked();
                if (isRealName) {
                    Tracking.trackView(v, "");
                    StartActivityUtils.startRedPacketDialog(mActivity, redPacket.getId(), postUser.getUserId(), postUser.getUserNickname(), redPacket.getSingle());
                }
            }
        });

        //头像点击，进入个人中心
        imgOpenHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.trackView(v, "");
                // The header slice's default profile handler gets the row data and position, with
                // fixed true and false flags.
                HeaderViewSlice.defaultImageProfileClick(v, data, position, true, false);
            }
        });

        //帖子条目点击
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the whole row is handed to the shared post click handler with the row's
                // data, holder and position.
                PostItemBindHelper.setItemClickListener(data, viewHolder, position);
            }
        });
    }


}

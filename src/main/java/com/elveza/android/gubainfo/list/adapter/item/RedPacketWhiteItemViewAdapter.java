/*
 * Binds one red-packet post row: it runs the slice manager over the holder, fills the title, the
 * author's avatar and nickname, shows the luck badge and single amount only for type-3 packets,
 * and wires four tap targets. The rob button and the packet area both consult the real-name
 * listener from the holder's context map, and they open the red-packet dialog only when its
 * onClicked returns true. With no listener in the map, both taps do nothing. The avatar hands off
 * to HeaderViewSlice's profile click, and the whole row defers to PostItemBindHelper's item-click
 * handling. Every listener is set again on each bind, so a recycled row never keeps handlers that
 * capture an earlier item.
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
import com.elveza.android.gubainfo.fragment.GubaHomePostListFragment;
import com.elveza.android.gubainfo.list.adapter.slice.HeaderViewSlice;
import com.elveza.android.gubainfo.list.utils.PostItemBindHelper;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.network.bean.User;
import com.elveza.android.module.launcher.internal.home.ui.SpannableTextView;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.content.slice.SliceManager;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.UserAvatar;
import com.elveza.service.guba.bean.RedPacket;

public class RedPacketWhiteItemViewAdapter extends ItemViewAdapter<PostArticleVo> {

    /**
     * Created once per adapter instance and reused for every row; bindData hands it each holder,
     * item and position before doing its own binding.
     */
    private SliceManager<PostArticleVo> itemViewSliceManager = new SliceManager<>(PostArticleVo.class);

    @Override
    protected int onGetLayoutId() {
        return R.layout.guba_item_red_packet_white_list;
    }

    @Override
    public void bindData(ItemViewHolder holder, final PostArticleVo data, final int position) {
        itemViewSliceManager.bind(holder, data, position);

        // The listener is read once per bind and captured by the rob and packet handlers; when the
        // map holds none, those taps return without tracking or navigation.
        final GubaHomePostListFragment.RealNameAuthListener listener = holder.getContextMap().get(GubaHomePostListFragment.$RealNameAuthListener);

        Context context = holder.itemView.getContext();
        Activity mActivity = holder.getContextMap().get(GubaHomePostListFragment.$Activity);

        SpannableTextView tvTitle = (SpannableTextView) holder.findViewById(R.id.tv_title);
        RelativeLayout rlRedpacket = (RelativeLayout) holder.findViewById(R.id.rl_redpacket);
        ImageView imgOpenHead = (ImageView) holder.findViewById(R.id.img_open_head);
        TextView tvContent = (TextView) holder.findViewById(R.id.tv_content);
        ImageView imgLuck = (ImageView) holder.findViewById(R.id.img_luck);
        TextView tvLuck = (TextView) holder.findViewById(R.id.tv_luck);
        TextView btnRob = (TextView) holder.findViewById(R.id.btn_rob);


        // A new drawable is built on every bind instead of being shared, so setting its radius and
        // color on this button cannot change any other row's button.
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(ScreenUtils.dpToPx(14.0f));
        background.setColor(context.getResources().getColor(R.color.gb_redpacket_yellow));
        btnRob.setBackgroundDrawable(background);

        PostItemBindHelper.setPostContent(tvTitle, data.getText());

        // Precondition: the source data and its post user must be non-null, because the avatar,
        // the nickname and the dialog arguments all read from this user.
        final User postUser = data.getSourceData().getPost_user();

        UserAvatar.loadAvatar(imgOpenHead, 141, R.drawable.guba_icon_default_head, postUser.getUser_id(), 0, 0);
        tvContent.setText(postUser.getUserNickname() + "");
        // The extend object is cast without a type check, so every item bound here must carry a
        // RedPacket; the type comparison below dereferences it directly.
        final RedPacket redPacket = (RedPacket) data.getExtendObject();

        // Only type 3 packets show the luck badge and the single amount
        if (redPacket.getType() == 3) {
            imgLuck.setVisibility(View.VISIBLE);
            tvLuck.setVisibility(View.VISIBLE);
            tvLuck.setText(redPacket.getSingle());
        } else {
            imgLuck.setVisibility(View.GONE);
            tvLuck.setVisibility(View.GONE);
        }

        btnRob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                } else {
                    // The listener decides whether the tap goes ahead; only a true result logs the
                    // event and opens the dialog with the packet id, the author id, the nickname
                    // and the single amount.
                    boolean isGo = listener.onClicked();
                    if (redPacket != null && isGo) {
                        Tracking.newEvent("", v).send();
                        StartActivityUtils.startRedPacketDialog(mActivity, redPacket.getId(), postUser.getUserId(), postUser.getUserNickname(), redPacket.getSingle());
                    }
                }
            }
        });

        rlRedpacket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                } else {
                    // The same gate as the rob button, so a tap anywhere on the packet area opens
                    // the same dialog with the same arguments.
                    boolean isGo = listener.onClicked();
                    if (isGo) {
                        Tracking.newEvent("", v).send();
                        StartActivityUtils.startRedPacketDialog(mActivity, redPacket.getId(), postUser.getUserId(), postUser.getUserNickname(), redPacket.getSingle());
                    }
                }
            }
        });

        imgOpenHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("", v).send();
                // Logs the tap, then leaves profile navigation to HeaderViewSlice with this row's
                // item and position.
                HeaderViewSlice.defaultImageProfileClick(v, data, position, true, false);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the row outside the child targets go to the shared post-item handler,
                // which gets the holder and position along with the item.
                PostItemBindHelper.setItemClickListener(data, holder, position);
            }
        });
    }
}

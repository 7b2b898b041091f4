package com.elveza.emlive.live.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.emlive.R;
import com.elveza.emlive.common.util.DiamondSpanUtil;
import com.elveza.emlive.sdk.redpacket.model.GetGrabRedPacketListResponseData.GrabedUser;
import com.elveza.emlive.sdk.user.UserManager;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * The users who grabbed from a red packet: avatar, name, time, diamonds, and the best luck mark.
 */
public class GrabRedPacketListAdapter extends BaseQuickAdapter<GrabedUser, BaseViewHolder> {

    private final Context context;

    public GrabRedPacketListAdapter(Context context, int layoutResId, List<GrabedUser> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, GrabedUser item) {
        SimpleDraweeView avatar = helper.getView(R.id.grab_user_avatar);
        avatar.setImageURI(item.getAvatarUrl());
        ((TextView) helper.getView(R.id.grab_user_name)).setText(
                UserManager.getInstance().getDisplayName(item.getUserId(), item.getNickName()));
        ((TextView) helper.getView(R.id.grab_time)).setText(item.getGrabTime());
        ((TextView) helper.getView(R.id.grab_diamond)).setText(DiamondSpanUtil.getDiamondText(context, item.getDiamondNum()));
        helper.getView(R.id.grab_best).setVisibility(item.isBest() ? View.VISIBLE : View.GONE);
    }
}

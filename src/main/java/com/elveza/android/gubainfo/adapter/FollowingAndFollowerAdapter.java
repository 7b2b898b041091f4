package com.elveza.android.gubainfo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.network.bean.UserInfo;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.util.UserAvatar;

import java.util.List;

/**
 * 关注列表、粉丝列表(ListView): 头像、昵称、简介, 财富号用户显示标识. 点击由列表的 OnItemClickListener 处理
 */
public class FollowingAndFollowerAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final List<UserInfo> dataList;

    public FollowingAndFollowerAdapter(Context context, List<UserInfo> dataList) {
        this.mInflater = LayoutInflater.from(context);
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public UserInfo getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_guba_following_and_follower, parent, false);
            holder = new ViewHolder();
            holder.imgHead = (ImageView) convertView.findViewById(R.id.img_head);
            holder.tvNickName = (TextView) convertView.findViewById(R.id.tv_nick_name);
            holder.tvDesc = (TextView) convertView.findViewById(R.id.tv_description);
            holder.cfhType = convertView.findViewById(R.id.type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserInfo data = getItem(position);
        int vLevel = data.getUser_extendinfos() != null ? GubaUtils.getVLevel(data.getUser_extendinfos().getExtendInfoList()) : 0;
        UserAvatar.loadAvatar(holder.imgHead, 141, R.drawable.guba_icon_default_head, data.getUser_id(), vLevel, 0);
        holder.tvNickName.setText(data.getNickname());
        holder.tvDesc.setText(data.getUser_description());
        boolean isCFH = !TextUtils.isEmpty(data.getUserBizFlag()) && data.getUserBizFlag().equals("2");
        holder.cfhType.setVisibility(isCFH ? View.VISIBLE : View.GONE);
        return convertView;
    }

    private static class ViewHolder {
        ImageView imgHead;
        TextView tvNickName;
        TextView tvDesc;
        View cfhType;
    }
}

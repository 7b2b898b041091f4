/*
 * A ListView adapter that shows a list of users, each with an avatar, nickname, star rating, age
 * and description. Tapping a row opens that user's home page. setList stores the list and triggers
 * a redraw, and getCount reports 0 while no list is set. getView reuses recycled rows through a
 * ViewHolder kept in the row's tag.
 */
package com.elveza.android.gubainfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.network.bean.User;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.util.UserAvatar;

import java.util.List;

/**
 * BaseAdapter over User objects. The layout inflater and the context are kept for building rows
 * and for navigation.
 */
public class InvestmentMasterAdapter extends BaseAdapter {
    private List<User> list;
    private LayoutInflater mInflater = null;
    private Context context;

    public InvestmentMasterAdapter(Context context) {
        this.context = context;
        // The inflater is taken from the context's system service. The context is also kept for
        // the click handler.
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        if (list != null) {
            return list.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Assumes setList has been called. It is only valid for positions below getCount.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // A fresh row is inflated and its child views are cached in a new holder.
            convertView = mInflater.inflate(
                    R.layout.investment_master_item, null);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
            holder.imgUserPhoto = (ImageView) convertView.findViewById(R.id.img_profile);
            holder.tvUserNickName = (TextView) convertView.findViewById(R.id.txt_name);
            holder.rUserStar = (RatingBar) convertView.findViewById(R.id.influ_level);
            holder.tvUserAge = (TextView) convertView.findViewById(R.id.user_age);
            holder.tvIntroduce = (TextView) convertView.findViewById(R.id.txt_time);
        } else {
            // A recycled row returns the holder that was stored in its tag when it was first
            // built.
            holder = (ViewHolder) convertView.getTag();
        }

        final User data = list.get(position);
        // The avatar is loaded with the default head drawable as fallback. The V level comes from
        // user_v turned into a string.
        UserAvatar.loadAvatar(holder.imgUserPhoto, 141, R.drawable.guba_icon_default_head, data.getUser_id(), GubaUtils.getVLevel(data.getUser_v() + ""), 0);
        holder.tvUserNickName.setText(data.getUser_nickname());
        // The influence level must be a numeric string, or parseInt throws. Integer division
        // halves it before rating, so "7" gives 3 stars and "10" gives 5.
        holder.rUserStar.setRating((Integer.parseInt(data.getUser_influ_level())) / 2);
        holder.tvUserAge.setText(data.getUser_age());
        holder.tvIntroduce.setText(data.getUser_description());

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the home page of the user captured at bind time.
                StartActivityUtils.startUserHome(context, data.getUser_id());
            }
        });
        // Storing the holder on every call lets the next recycle of this row retrieve it.
        convertView.setTag(holder);
        return convertView;
    }

    public void setList(List<User> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        RelativeLayout layout;
        ImageView imgUserPhoto;
        TextView tvUserNickName;
        RatingBar rUserStar;
        TextView tvUserAge;
        TextView tvIntroduce;
    }

}

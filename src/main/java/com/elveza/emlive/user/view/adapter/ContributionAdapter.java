package com.elveza.emlive.user.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.user.model.UserContribution;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * The contributors of a user, each with its rank and avatar.
 */
public class ContributionAdapter extends RecyclerView.Adapter<ContributionAdapter.Holder> {

    private final Context context;
    private final List<UserContribution> contributions;

    public ContributionAdapter(Context context, List<UserContribution> contributions) {
        this.context = context;
        this.contributions = contributions;
    }

    public void clear() {
        contributions.clear();
    }

    public void addData(List<UserContribution> data) {
        contributions.addAll(data);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_contribution, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        UserContribution contribution = contributions.get(position);
        holder.rank.setText(String.valueOf(contribution.getNoId()));
        holder.avatar.setImageURI(contribution.getAvatarUrl());
    }

    @Override
    public int getItemCount() {
        return contributions.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView rank;
        final SimpleDraweeView avatar;

        Holder(View itemView) {
            super(itemView);
            rank = (TextView) itemView.findViewById(R.id.contribution_rank);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.contribution_avatar);
        }
    }
}

/*
 * Shows question-and-answer author cards in a RecyclerView. Each row inflates
 * item_direct_qa_card_view and shows the avatar, a VIP badge, the nickname, formatted answer and
 * like counts, and a summary. Tapping the avatar or nickname opens the author's home page through
 * GubaActionHandler, using the activity given to the constructor. Tapping the ask button opens the
 * direct-ask page through Router.
 */
package com.elveza.android.cfh.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.cfh.util.CfhViewUtils;
import com.elveza.android.content.R;
import com.elveza.android.lib.content.format.NumberFormatter;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib_image.transform.rounded.RoundedImageView;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.UserAvatar;
import com.elveza.config.QAConfig;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.service.cfh.bean.CFHQaCardBean;

import java.util.ArrayList;
import java.util.List;

public class CfhQaCardAdapter extends RecyclerView.Adapter {

    private List<CFHQaCardBean.CfhQaVO> items = new ArrayList<>();
    private Activity activity;

    public CfhQaCardAdapter(Activity activity, List<CFHQaCardBean.CfhQaVO> items) {
        // The caller's list is stored as given, so later changes to it show up here after a
        // notify.
        this.items = items;
        this.activity = activity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type gets the same holder.
        return createHolder(parent, viewType);
    }

    @NonNull
    public QaCardViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_direct_qa_card_view, parent, false);
        return new QaCardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((QaCardViewHolder) holder, position);
    }

    public void bindHolder(@NonNull QaCardViewHolder holder, int position) {
        // A null entry returns before any binding, so a recycled holder keeps the previous row's
        // views and listeners.
        final CFHQaCardBean.CfhQaVO qa = items.get(position);
        if (qa == null) {
            return;
        }
        UserAvatar.loadAvatarByUrl(qa.portrait, holder.avatarView, 141, R.drawable.ic_head_default, 0);
        CfhViewUtils.setVipBadge(holder.iconView, qa.userV);
        holder.nickNameView.setText(qa.nickname);
        // A missing count shows as the default of 0. Appending "" turns the formatted value into a
        // String for setText.
        holder.answerView.setText(NumberFormatter.formatCountOrDefault(qa.answerCount, 0l) + "");
        holder.likeView.setText(NumberFormatter.formatCountOrDefault(qa.likeCount, 0l) + "");
        holder.summaryView.setText(qa.summary);
        holder.askView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMToast.show(qa.authorId);
            }
        });

        holder.nickNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty authorId opens the native user home page; otherwise the H5 user home
                // page opens. Both use uid, not authorId.
                if (TextUtils.isEmpty(qa.authorId)) {
                    ModuleRouter.getService(GubaActionHandler.class).startUserHomeActivity(activity, qa.uid, 4);
                } else {
                    ModuleRouter.getService(GubaActionHandler.class).startUserHomeCFHH5Activity(activity, qa.uid, 4);
                }
            }
        });

        // Same routing as the nickname, so both views lead to the same page.
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(qa.authorId)) {
                    ModuleRouter.getService(GubaActionHandler.class).startUserHomeActivity(activity, qa.uid, 4);
                } else {
                    ModuleRouter.getService(GubaActionHandler.class).startUserHomeCFHH5Activity(activity, qa.uid, 4);
                }
            }
        });

        // Replaces the listener set above: opens the direct-ask page.
        holder.askView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is built from the author's uid and opened with the application context,
                // not the activity.
                Router.builder("", "").withParam("url", QAConfig.getQaDirectAskUrl(qa.uid)).navigate(AppContextHolder.getContext());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the row's views once per holder, so bindHolder does not search the layout again.
     */
    public class QaCardViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private RoundedImageView iconView;
        private TextView nickNameView;
        private TextView answerView;
        private TextView likeView;
        private TextView summaryView;
        private TextView askView;

        public QaCardViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avator);
            iconView = itemView.findViewById(R.id.v_icon);
            nickNameView = itemView.findViewById(R.id.nick_name);
            answerView = itemView.findViewById(R.id.answer);
            likeView = itemView.findViewById(R.id.like);
            summaryView = itemView.findViewById(R.id.content);
            askView = itemView.findViewById(R.id.ask);
        }
    }
}

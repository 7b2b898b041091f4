/*
 * Binds the forum sort setting row, whose value is a boolean preference under
 * key_guba_config_is_new_post with default true, meaning newest posts rather than newest comments.
 * The row label shows the stored choice. Tapping the row opens a bottom dialog that highlights the
 * two options and holds the choice locally. Confirm writes the preference and refreshes the label;
 * cancel, the outside area or the content view close without saving.
 */
package com.elveza.android.gubainfo.adapter;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.GubaConfigActivity;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.PrefsHelper;

import skin.lib.SkinManager;

public class GubaNormalConfigItemViewAdapter extends ItemViewAdapter<GubaConfigActivity.GbConfig> {

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_guba_normal_config;
    }

    @Override
    public void bindData(ItemViewHolder holder, final GubaConfigActivity.GbConfig data, final int position) {

        final Context mContext = holder.itemView.getContext();

        RelativeLayout rlTitle = (RelativeLayout) holder.findViewById(R.id.rl_title);
        final TextView tvTitleMore = (TextView) holder.findViewById(R.id.tv_title_more);


        // The label is refreshed on every bind so a recycled row shows the stored value, not the
        // one from its previous item.
        setTitleMore("key_guba_config_is_new_post", tvTitleMore);

        rlTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The preference is read again on each tap so the dialog opens on the latest saved
                // choice.
                final boolean isNewPost = PrefsHelper.getBoolean("key_guba_config_is_new_post", true);

                View contentView = LayoutInflater.from(mContext).inflate(R.layout.ui_dialog_guba_config, null);
                TextView btnCancel = (TextView) contentView.findViewById(R.id.btn_cancel);
                TextView btnConfirm = (TextView) contentView.findViewById(R.id.btn_confirm);
                final TextView tvNewPost = (TextView) contentView.findViewById(R.id.tv_new_post);
                final TextView tvNewReply = (TextView) contentView.findViewById(R.id.tv_new_reply);

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.Guba_Config_Bottom_Dialog);
                builder.setCancelable(true);
                builder.setView(contentView);

                int colorNewPost = 0;
                int colorNewReply = 0;
                // Colour 13 marks the selected option and colour 16 the other; the two tap
                // handlers below repeat the same pairing.
                if (isNewPost) {
                    colorNewPost = SkinManager.getTheme().getColor(R.color.em_skin_color_13);
                    colorNewReply = SkinManager.getTheme().getColor(R.color.em_skin_color_16);
                } else {
                    colorNewPost = SkinManager.getTheme().getColor(R.color.em_skin_color_16);
                    colorNewReply = SkinManager.getTheme().getColor(R.color.em_skin_color_13);
                }

                tvNewPost.setTextColor(colorNewPost);
                tvNewReply.setTextColor(colorNewReply);

                // A one-element array keeps the choice mutable, because the anonymous listeners
                // can only capture effectively final locals.
                final boolean[] isNewPostTemp = {isNewPost};

                tvNewPost.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isNewPostTemp[0] = true;
                        tvNewPost.setTextColor(SkinManager.getTheme().getColor(R.color.em_skin_color_13));
                        tvNewReply.setTextColor(SkinManager.getTheme().getColor(R.color.em_skin_color_16));
                    }
                });
                tvNewReply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isNewPostTemp[0] = false;
                        tvNewPost.setTextColor(SkinManager.getTheme().getColor(R.color.em_skin_color_16));
                        tvNewReply.setTextColor(SkinManager.getTheme().getColor(R.color.em_skin_color_13));
                    }
                });

                // The confirm listener is the only place the preference is written; closing the
                // dialog any other way drops isNewPostTemp.
                final AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saving before refreshing the label matters, since setTitleMore reads the
                        // preference back instead of taking the new value.
                        PrefsHelper.putBoolean("key_guba_config_is_new_post", isNewPostTemp[0]);
                        setTitleMore("key_guba_config_is_new_post", tvTitleMore);
                        dialog.dismiss();
                    }
                });

                // A tap on the window's content frame that no child consumes cancels the dialog.
                dialog.getWindow().findViewById(android.R.id.content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
            }
        });
    }

    /**
     * Sets the label text for the stored preference, "最新发帖" for true and "最新评论" for false, and
     * returns the value read.
     */
    private boolean setTitleMore(String key, TextView tvTitleMore) {
        boolean isNewPost = PrefsHelper.getBoolean(key, true);
        tvTitleMore.setText(isNewPost ? "最新发帖" : "最新评论");
        return isNewPost;
    }
}

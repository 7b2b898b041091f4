package com.elveza.emlive.svod;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.social.model.RewardInfo;
import com.elveza.live.ui.SafeDialogFragment;

/**
 * Rewards the owner of a video with diamonds: the user picks an amount, the live server moves the
 * diamonds, and the screen hears the reward's new count.
 */
public class RewardSocialDialogFragment extends SafeDialogFragment {

    private static final int[] AMOUNTS = {1, 10, 50, 100};

    private RewardView rewardView;
    private RewardCallback rewardCallback;
    private String socialId;
    private String ownerId;

    static class RewardResult {
        int code;
        String msg;
        RewardInfo data;
    }

    public void setRewardView(RewardView view) {
        this.rewardView = view;
    }

    public void setRewardCallback(RewardView view) {
        this.rewardView = view;
    }

    public void setRewardCallback(RewardCallback callback) {
        this.rewardCallback = callback;
    }

    public void setSocialId(String socialId) {
        this.socialId = socialId;
    }

    public void setChannelId(String channelId) {
        this.socialId = channelId;
    }

    public void setRecordId(String recordId) {
        this.socialId = recordId;
    }

    public void setAnchorId(String anchorId) {
        this.ownerId = anchorId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(getContext());
        title.setText("打赏钻石");
        root.addView(title);
        LinearLayout amounts = new LinearLayout(getContext());
        for (final int amount : AMOUNTS) {
            Button button = new Button(getContext());
            button.setText(String.valueOf(amount));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reward(amount);
                }
            });
            amounts.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(amounts);
        return root;
    }

    private void reward(int amount) {
        ApiClient.post("social/reward", ApiClient.params("socialid", socialId, "ownerid", ownerId, "amount", amount),
                RewardResult.class, new ApiClient.ResultCallback<RewardResult>() {
                    @Override
                    public void onResult(boolean ok, RewardResult result) {
                        if (ok && result.code == 0 && result.data != null) {
                            if (rewardView != null) {
                                rewardView.onRewardMoneySucceed(result.data);
                            }
                            if (rewardCallback != null) {
                                rewardCallback.onRewardMoneySucceed(result.data);
                            }
                            dismissAllowingStateLoss();
                        } else if (getContext() != null) {
                            Toast.makeText(getContext(), ok && result.msg != null ? result.msg : "打赏失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}

package com.elveza.emlive.common.widget;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.emlive.common.route.ProfileNavigator;
import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.user.model.UserHeadInfo;
import com.elveza.emlive.user.presenter.UserPresenter;
import com.elveza.live.ui.SafeDialogFragment;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The card of a user tapped in a live room: avatar, name and level, and what can be done with
 * the user there: open the profile, mention them in the chat, report them, and (for the anchor)
 * mute them or see the managers.
 */
public class PersonSheetDialog extends SafeDialogFragment {

    private static final String ARG_USER_ID = "user_id";
    private static final String ARG_ANCHOR_ID = "anchor_id";
    private static final String ARG_HEAD_INFO = "head_info";
    private static final String ARG_CHANNEL_ID = "channel_id";

    /** Mentions the user in the chat input. */
    public interface OnAtPersonClickListener {
        void onAtPersonClick(String userId, String nickname);
    }

    /** What the anchor does with a viewer. */
    public interface OnManagerClickListener {
        void onMuteClick(String userIntegratedSysId, int status, int channelId);

        void onManagerListClick();
    }

    private UserPresenter reportUserPresenter;
    private OnAtPersonClickListener atPersonClickListener;
    private OnManagerClickListener managerClickListener;
    private boolean atPersonForbid;

    public static PersonSheetDialog newInstance(String userId, String anchorId, UserHeadInfo headInfo, int channelId) {
        Bundle args = new Bundle();
        args.putString(ARG_USER_ID, userId);
        args.putString(ARG_ANCHOR_ID, anchorId);
        args.putSerializable(ARG_HEAD_INFO, headInfo);
        args.putInt(ARG_CHANNEL_ID, channelId);
        PersonSheetDialog dialog = new PersonSheetDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void setReportUserPresenter(UserPresenter presenter) {
        this.reportUserPresenter = presenter;
    }

    public void setOnAtPersonClickListener(OnAtPersonClickListener listener) {
        this.atPersonClickListener = listener;
    }

    public void setOnManagerClickListener(OnManagerClickListener listener) {
        this.managerClickListener = listener;
    }

    /** Whether the mention button stays hidden (the anchor's own card, a record). */
    public void isAtPersonForbid(boolean forbid) {
        this.atPersonForbid = forbid;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        final String userId = args.getString(ARG_USER_ID);
        final String anchorId = args.getString(ARG_ANCHOR_ID);
        final UserHeadInfo headInfo = (UserHeadInfo) args.getSerializable(ARG_HEAD_INFO);
        final int channelId = args.getInt(ARG_CHANNEL_ID, -1);
        final String nickname = headInfo == null ? "" : headInfo.getNickname();

        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        int padding = dp(16);
        root.setPadding(padding, padding, padding, padding);

        SimpleDraweeView avatar = new SimpleDraweeView(getContext());
        root.addView(avatar, new LinearLayout.LayoutParams(dp(64), dp(64)));
        if (headInfo != null && !TextUtils.isEmpty(headInfo.getAvatarUrl())) {
            avatar.setImageURI(headInfo.getAvatarUrl());
        }
        TextView name = new TextView(getContext());
        name.setTextColor(Color.parseColor("#333333"));
        name.setText(headInfo == null ? "" : nickname + "  Lv" + headInfo.getLevel());
        root.addView(name);

        LinearLayout actions = new LinearLayout(getContext());
        actions.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(actions);

        addAction(actions, "主页", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileNavigator.openProfile(getContext(), userId);
                dismiss();
            }
        });
        boolean self = userId != null && userId.equals(AccountManager.getAccount().getUid());
        if (!atPersonForbid && !self && atPersonClickListener != null) {
            addAction(actions, "@TA", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    atPersonClickListener.onAtPersonClick(userId, nickname);
                    dismiss();
                }
            });
        }
        if (!self && reportUserPresenter != null) {
            addAction(actions, "举报", new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    reportUserPresenter.reportUser(userId, channelId, new ApiClient.ResultCallback<Boolean>() {
                        @Override
                        public void onResult(boolean ok, Boolean data) {
                            if (v.getContext() != null) {
                                android.widget.Toast.makeText(v.getContext(), ok ? "举报成功" : "举报失败",
                                        android.widget.Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    dismiss();
                }
            });
        }
        boolean anchor = anchorId != null && anchorId.equals(AccountManager.getAccount().getUid());
        if (anchor && managerClickListener != null) {
            if (!self) {
                addAction(actions, "禁言", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        managerClickListener.onMuteClick(userId, 1, channelId);
                        dismiss();
                    }
                });
            }
            addAction(actions, "管理员", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    managerClickListener.onManagerListClick();
                    dismiss();
                }
            });
        }
        return root;
    }

    private void addAction(LinearLayout parent, String text, View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        parent.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}

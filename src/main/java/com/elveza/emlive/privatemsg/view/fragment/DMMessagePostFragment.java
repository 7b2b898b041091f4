/*
 * Hosts the direct-message chat as a full screen inside DirectMsgPostActivity, taking the peer and
 * options from the activity intent. It coordinates the soft keyboard and the gift panel through
 * the KPSwitch library so that only one of them is shown at a time, and scrolls the list to the
 * newest message when either appears.
 */
package com.elveza.emlive.privatemsg.view.fragment;

import android.view.MotionEvent;
import android.view.View;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;

import com.elveza.emlive.R;
import com.elveza.emlive.privatemsg.view.activity.DirectMsgPostActivity;
import com.elveza.emlive.sdk.directmessage.model.DMUser;

public class DMMessagePostFragment extends BaseDMMessagePostFragment {

    private KPSwitchPanelLinearLayout switchPanel;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dm_message_post;
    }

    @Override
    protected void updateTitle() {
        if (user != null) {
            ((DirectMsgPostActivity) getActivity()).setTitleText(user.getNickname());
        }
    }

    @Override
    protected DMUser getCurrentUser() {
        // Casts the activity, so this fragment must be hosted by DirectMsgPostActivity whenever
        // updateTitle runs.
        return (DMUser) getActivity().getIntent().getSerializableExtra("user");
    }

    @Override
    protected String getUid() {
        return getActivity().getIntent().getStringExtra("uid");
    }

    @Override
    protected void readArguments() {
        channelId = getActivity().getIntent().getIntExtra("channelId", -1);
        // A missing extra counts as followed, so the follow bar stays hidden until user info says
        // otherwise.
        followed = getActivity().getIntent().getBooleanExtra("isFollow", true);
    }

    @Override
    protected void bindPanelViews(View v) {
        switchPanel = (KPSwitchPanelLinearLayout) v.findViewById(R.id.gift_send_root);
    }

    @Override
    protected void setupGiftSendPanel() {
        // Each keyboard show or hide scrolls to the newest message so it stays visible above the
        // input.
        KeyboardUtil.attach(getActivity(), switchPanel, new KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean showing) {
                messageList.scrollToPosition(0);
            }
        });
        // Ties the gift button to the panel: opening the panel drops the input focus, and closing
        // it gives the focus back to the input.
        KPSwitchConflictUtil.attach(switchPanel, giftButton, messageInput, new KPSwitchConflictUtil.SwitchClickListener() {
            @Override
            public void onClickSwitch(boolean showing) {
                if (showing) {
                    messageInput.clearFocus();
                    messageList.scrollToPosition(0);
                } else {
                    messageInput.requestFocus();
                }
            }
        });
    }

    @Override
    protected void setupMessageListTouch() {
        messageList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the list still scroll; only the finger lift closes the
                // panel and keyboard.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    KPSwitchConflictUtil.hidePanelAndKeyboard(switchPanel);
                }
                return false;
            }
        });
    }

    public boolean isPanelShowing() {
        return switchPanel.getVisibility() == View.VISIBLE;
    }

    /**
     * Always reports true after hiding both the panel and the keyboard.
     */
    public boolean hidePanel() {
        KPSwitchConflictUtil.hidePanelAndKeyboard(switchPanel);
        return true;
    }
}

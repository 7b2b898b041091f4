/*
 * Shows the direct-message chat as a fragment built from a Bundle rather than an activity intent,
 * with its own title bar whose back action is passed to DirectMsgHalfActivity. Instead of the
 * KPSwitch panel, it shows and hides the gift view directly: a tap on the gift button toggles it,
 * and touching the input or lifting a finger on the message list hides it. The keyboard is closed
 * by hand before the panel opens, so the two are not shown together.
 */
package com.elveza.emlive.privatemsg.view.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import com.elveza.emlive.R;
import com.elveza.emlive.privatemsg.view.activity.DirectMsgHalfActivity;
import com.elveza.emlive.sdk.directmessage.model.DMUser;
import com.elveza.live.ui.TitleBar;

public class DMMessagePostHalfFragment extends BaseDMMessagePostFragment {

    private TitleBar titleBar;

    /**
     * The keys written here, "user", "isFollow" and "channelId", are the ones getCurrentUser and
     * readArguments read back.
     */
    public static DMMessagePostHalfFragment newInstance(DMUser user, int messageType, int channelId, boolean followed) {
        DMMessagePostHalfFragment fragment = new DMMessagePostHalfFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("user", user);
        bundle.putBoolean("isFollow", followed);
        bundle.putInt("messagetype", messageType);
        bundle.putInt("channelId", channelId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dm_message_post_half;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected DMUser getCurrentUser() {
        return (DMUser) getArguments().getSerializable("user");
    }

    @Override
    protected String getUid() {
        // newInstance does not write "uid", so this reads a value only if the caller added it to
        // the arguments.
        return getArguments().getString("uid");
    }

    @Override
    protected void readArguments() {
        channelId = getArguments().getInt("channelId", -1);
        // As in the full-screen fragment, a missing flag counts as followed.
        followed = getArguments().getBoolean("isFollow", true);
    }

    @Override
    protected void bindFollowViews(View view) {
        // super binds the shared views first; the title bar is then found in the same layout.
        super.bindFollowViews(view);
        titleBar = (TitleBar) view.findViewById(R.id.toolbar);
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleBar.setLeftImageResource(R.drawable.back_blue);
        // The label keeps its leading space as spacing after the back icon.
        titleBar.setLeftText(" 返回");
        titleBar.setLeftTextColor(ContextCompat.getColor(getContext(), R.color.haitun_blue));
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideKeyboard(messageInput);
                FragmentActivity activity = getActivity();
                if (activity != null && activity instanceof DirectMsgHalfActivity) {
                    ((DirectMsgHalfActivity) activity).onBackClick();
                }
            }
        });
        // A null user or a null nickname gives an empty title instead of passing null to the title
        // bar.
        String nickName = "";
        if (user != null && user.getNickname() != null) {
            nickName = user.getNickname();
        }
        titleBar.setTitle(nickName);
        titleBar.setTitleColor(ContextCompat.getColor(getContext(), R.color.haitun_blue));
    }

    @Override
    protected void setupInputTouch(View view) {
        messageInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the input hides the gift panel; returning false lets the field
                // still take focus and open the keyboard.
                hideGiftPanel();
                return false;
            }
        });
    }

    @Override
    protected void setupGiftSendPanel() {
        giftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is closed before the panel opens, so the two never overlap.
                KeyboardUtil.hideKeyboard(messageInput);
                if (giftSendView.getVisibility() == View.VISIBLE) {
                    hideGiftPanel();
                } else {
                    giftSendView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void setupMessageListTouch() {
        messageList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger lift acts, and returning false keeps the list scrollable.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (giftSendView.getVisibility() == View.VISIBLE) {
                        hideGiftPanel();
                    }
                    KeyboardUtil.hideKeyboard(messageInput);
                }
                return false;
            }
        });
    }

    public boolean isGiftPanelShowing() {
        return giftSendView.getVisibility() == View.VISIBLE;
    }

    public void hideGiftPanel() {
        giftSendView.setVisibility(View.GONE);
    }
}

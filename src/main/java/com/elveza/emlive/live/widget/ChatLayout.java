package com.elveza.emlive.live.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elveza.emlive.common.widget.PersonSheetDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The bottom of a live room: a row of buttons (chat and the room's own ones) and, once chat is
 * tapped, the input line with the danmu switch and the send button. A muted viewer cannot send.
 */
public class ChatLayout extends LinearLayout implements PersonSheetDialog.OnAtPersonClickListener {

    private static final long ANIMATION_MS = 200;

    /** What the user does in the chat line. */
    public interface MsgListener {
        void onClickSwitch();

        void onShowTextMsg();

        void onSendTextMsg(String message);

        void onSendDanmuMsg(String content);
    }

    /** Told when the layout has slid away. */
    public interface OnDismissListener {
        void onDismiss();
    }

    private final LinearLayout functionLayout;
    private final LinearLayout moreLayout;
    private final LinearLayout inputLayout;
    private final Button chatButton;
    private final ChatInputView inputView;
    private final CheckBox danmuSwitch;
    private MsgListener msgListener;
    private boolean dismiss;
    private boolean gaged;

    public ChatLayout(Context context) {
        this(context, null);
    }

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        functionLayout = new LinearLayout(context);
        chatButton = new Button(context);
        chatButton.setText("聊天");
        chatButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onChatClicked();
            }
        });
        functionLayout.addView(chatButton);
        moreLayout = new LinearLayout(context);
        functionLayout.addView(moreLayout, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        addView(functionLayout);

        inputLayout = new LinearLayout(context);
        inputLayout.setBackgroundColor(Color.WHITE);
        danmuSwitch = new CheckBox(context);
        danmuSwitch.setText("弹幕");
        danmuSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (msgListener != null) {
                    msgListener.onClickSwitch();
                }
            }
        });
        inputLayout.addView(danmuSwitch);
        inputView = new ChatInputView(context);
        inputView.setSingleLine(true);
        inputLayout.addView(inputView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        inputLayout.addView(send);
        inputLayout.setVisibility(GONE);
        addView(inputLayout);
    }

    public void setMsgListener(MsgListener listener) {
        this.msgListener = listener;
    }

    /** Puts the room's own buttons in the row. */
    public void addMoreBtn(View view) {
        if (view == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        moreLayout.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Chat tapped: the input line opens with the keyboard. */
    public void onChatClicked() {
        showInputLayout();
        if (msgListener != null) {
            msgListener.onShowTextMsg();
        }
    }

    public void showInputLayout() {
        functionLayout.setVisibility(GONE);
        inputLayout.setVisibility(VISIBLE);
        inputView.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void showFunctionLayout() {
        inputLayout.setVisibility(GONE);
        functionLayout.setVisibility(VISIBLE);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
        }
    }

    public boolean isInputLayoutShown() {
        return inputLayout.getVisibility() == VISIBLE;
    }

    public void showAllBtns() {
        chatButton.setVisibility(VISIBLE);
        moreLayout.setVisibility(VISIBLE);
    }

    public void hideFunctionBtn() {
        moreLayout.setVisibility(GONE);
    }

    public void clearInputText() {
        inputView.setText("");
    }

    /** A muted viewer keeps the buttons but cannot send. */
    public void setGaged(boolean gaged) {
        this.gaged = gaged;
        inputView.setHint(gaged ? "你已被禁言" : "");
    }

    private void send() {
        String text = inputView.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (gaged) {
            Toast.makeText(getContext(), "你已被禁言", Toast.LENGTH_SHORT).show();
            return;
        }
        if (msgListener != null) {
            if (danmuSwitch.isChecked()) {
                msgListener.onSendDanmuMsg(text);
            } else {
                msgListener.onSendTextMsg(text);
            }
        }
        clearInputText();
    }

    @Override
    public void onAtPersonClick(String userId, String nickname) {
        showInputLayout();
        inputView.setText("@" + nickname + " ");
        inputView.setSelection(inputView.getText().length());
    }

    public boolean isDismiss() {
        return dismiss;
    }

    public void setDismiss(boolean dismiss) {
        this.dismiss = dismiss;
    }

    /** Slides down out of sight; the listener hears when it has gone. */
    public void animateToHide(final OnDismissListener listener) {
        showFunctionLayout();
        dismiss = true;
        animate().translationY(getHeight()).alpha(0f).setDuration(ANIMATION_MS).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animate().setListener(null);
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        }).start();
    }

    public void animateToShow() {
        dismiss = false;
        animate().translationY(0).alpha(1f).setDuration(ANIMATION_MS).setListener(null).start();
    }

    /** Moves the layout sideways with the room's clear-screen swipe. */
    public void setTranslate(float translation) {
        setTranslationX(translation);
    }

    public List<Animator> getClearAnimators(float from, float to) {
        List<Animator> animators = new ArrayList<>();
        animators.add(ObjectAnimator.ofFloat(this, "translationX", from, to));
        return animators;
    }

    /** Whether the touch is on the layout. */
    public boolean isChatLayoutFocus(MotionEvent event) {
        Rect rect = new Rect();
        getGlobalVisibleRect(rect);
        return rect.contains((int) event.getRawX(), (int) event.getRawY());
    }
}

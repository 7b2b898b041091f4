/*
 * A comment input bar that caps text length, switches the send button between an enabled accent
 * look and a disabled gray look depending on whether any text is present, and hands a shared
 * CommentParams to a listener when send is clicked. showCommentLayout fills in the reply target
 * and a reply hint, and hideCommentLayout clears them again. setChannel fills in the topic fields,
 * and the click handler adds only the text. One params instance is reused, so fields set by
 * earlier calls carry over into every later send until they are overwritten or cleared.
 */
package com.elveza.emlive.svod;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.elveza.emlive.R;
import com.elveza.emlive.common.widget.MsgView;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.social.model.CommentInfo;
import com.elveza.emlive.sdk.social.model.CommentParams;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.user.widget.CommentInputView;
import com.elveza.live.ui.SimpleTextWatcher;
import com.elveza.live.ui.ToastUtil;
import com.elribex.android.util.haitunutil.KeyboardUtil;

public class SocialCommentBottom extends RelativeLayout {

    /**
     * Any longer input is cut back to this many characters by the text watcher.
     */
    public static final int MAX_COMMENT_LENGTH = 140;

    private CommentInputView inputView;
    private MsgView sendView;
    /**
     * The same instance is passed to the listener on every send, so a listener that keeps the
     * reference will see later mutations.
     */
    private CommentParams params = new CommentParams();
    /**
     * Must be set through setListener before the send view is clicked, because the click handler
     * calls it without a null check.
     */
    private CommentSubmitListener submitListener;

    public SocialCommentBottom(Context context) {
        super(context);
        initView(context);
    }

    public SocialCommentBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SocialCommentBottom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setListener(CommentSubmitListener listener) {
        this.submitListener = listener;
    }

    private void initView(Context context) {
        // With attachToRoot true the layout is added to this view, and the returned view is this
        // view itself, so the lookups below search this bar.
        View commentLayout = LayoutInflater.from(context).inflate(R.layout.partial_comment_layout, this, true);
        inputView = (CommentInputView) commentLayout.findViewById(R.id.comment_input);
        sendView = (MsgView) commentLayout.findViewById(R.id.comment_send);

        bindTextWatcher();
        bindSendClick();
    }

    private void bindTextWatcher() {
        inputView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Example: pasting text that makes the length 150 shows the toast and keeps the
                // first 140 characters. The caret goes back to its old end position, clamped to
                // 140. The setText call fires this watcher again with length 140, which skips this
                // branch, so the call does not recurse further.
                if (charSequence.length() > MAX_COMMENT_LENGTH) {
                    Editable s = inputView.getText();
                    ToastUtil.showToast(R.string.chat_msg_length_hint);
                    int sel = Selection.getSelectionEnd(s);
                    String msg = s.toString().substring(0, MAX_COMMENT_LENGTH);
                    inputView.setText(msg);
                    Editable newable = inputView.getText();
                    if (sel > newable.length()) {
                        sel = newable.length();
                    }
                    Selection.setSelection(newable, sel);
                }
                // Disabling the send view on empty text stops clicks, so an empty comment cannot
                // be submitted through the button.
                if (charSequence.length() > 0) {
                    sendView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                    sendView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    sendView.setEnabled(true);
                } else {
                    sendView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.home_gray));
                    sendView.setTextColor(ContextCompat.getColor(getContext(), R.color.home_gray_8));
                    sendView.setEnabled(false);
                }
                super.onTextChanged(charSequence, i, i1, i2);
            }
        });
    }

    private void bindSendClick() {
        sendView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is read before it is cleared. Clearing fires the watcher with empty
                // text, which disables the send button again.
                String commentContent = inputView.getText().toString();
                inputView.getText().clear();
                // Only the text is set here. Topic and reply fields come from earlier setChannel
                // or showCommentLayout calls.
                params.setText(commentContent);
                submitListener.onCommentSubmit(params);
            }
        });
    }

    /**
     * Resetting the father id to 0 and the father uid and nickname to null makes the next send a
     * top-level comment. Topic fields are kept.
     */
    public void hideCommentLayout() {
        params.setFatherId(0);
        params.setFatherUid(null);
        params.setFatherNickname(null);
        inputView.setHint(R.string.comment_hint);
        InputMethodManager inputMethodManager = (InputMethodManager) inputView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
    }

    /**
     * Only the keyboard is hidden. The reply target and the hint stay, so the next send still
     * replies to the same comment.
     */
    public void hideCommentOntouchOutside() {
        InputMethodManager inputMethodManager = (InputMethodManager) inputView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
    }


    public void showCommentLayoutNormal() {
        KeyboardUtil.showSoftInput(inputView);
    }

    public void showCommentLayout(int type, CommentInfo commentData, String uid) {
        params.setTopicId(commentData.getTopid());
        params.setTopicType(type);
        // Integer.parseInt throws NumberFormatException if the comment id is not a decimal
        // integer.
        params.setFatherId(Integer.parseInt(commentData.getId()));
        params.setFatherNickname(commentData.getNickname());
        params.setFatherUid(commentData.getUid());
        params.setTopicUid(uid);
        // UserManager.getUser() must be non-null here, as it is dereferenced twice.
        params.setIdentify(UserManager.getUser().getIdentify());
        params.setAnchorEnroll(UserManager.getUser().getAnchorEnroll());


        // The hint names the replied-to user only when a nickname exists. Otherwise it falls back
        // to the default hint.
        if (!TextUtils.isEmpty(commentData.getNickname())) {
            inputView.setHint(String.format(getContext().getString(R.string.comment_reply_hint), params.getFatherNickname()));
        } else {
            inputView.setHint(R.string.comment_hint);
        }
        KeyboardUtil.showSoftInput(inputView);
    }

    /**
     * Sets only the topic and user fields, so a reply target set earlier is left untouched.
     * channel.getAnchor() must be non-null.
     */
    public void setChannel(Channel channel) {
        params.setTopicType(channel.getType());
        params.setTopicId(channel.getId());
        params.setTopicUid(channel.getAnchor().getId());
        params.setIdentify(UserManager.getUser().getIdentify());
        params.setAnchorEnroll(UserManager.getUser().getAnchorEnroll());
    }

    /**
     * Receives the shared params with the text already filled in.
     */
    public interface CommentSubmitListener {

        void onCommentSubmit(CommentParams commentParams);
    }
}

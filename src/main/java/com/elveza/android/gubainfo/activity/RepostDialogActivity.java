/*
 * Provides the repost input screen, built on a GubaInfoCommentView used as the whole content view.
 * onCreate reads the hint, draft, target id and type, prefill text and prefix text from the
 * intent, then fills the view and wires the reply listener. Publishing first checks login; if a
 * login dialog opens, a flag makes onResume send afterwards. sendReply shows a loading dialog,
 * sets isSending and calls sendRepost. The result comes back through onHandleGubaEvent, which
 * clears isSending, closes the dialog, and on success deletes the draft and finishes. Switching
 * between the face panel and the keyboard relies on soft-input modes and a delayed hide runnable.
 */
package com.elveza.android.gubainfo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.base.HttpListenerActivity;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.ui.GubaInfoCommentView;
import com.elveza.android.gubainfo.util.DialogUtil;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.db.DraftsCache;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.StringUtil;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.errors.GubaNetworkTask;

/**
 * Description: 转发界面
 */
public class RepostDialogActivity extends HttpListenerActivity {

    /**
     * 提示参数
     */
    public final static String TAG_HINT_TEXT = "intent_hint_text";
    /**
     * 草稿箱参数
     */
    public final static String TAG_DRAFTS_DATA = "intent_draftsdata";
    /**
     * 草稿箱参数
     */
    public final static String TAG_IS_DRAFS = "intent_is_drafs";
    /**
     * 提示框文案
     */
    private String hintText = "请输入转发内容";
    /**
     * 草稿实体类
     */
    private DraftsData data;
    /**
     * Extra keys for the repost target id, its type, text to prefill, and a prefix prepended to
     * the sent content.
     */
    public static final String TAG_ID = "intent_id";
    public static final String TAG_TTYPE = "intent_t_type";
    public static final String TAG_INSERT_TEXT = "intent_insert_text";
    public static final String TAG_PRE_TEXT = "intent_pre_text";
    /**
     * 是否来自草稿箱
     */
    private boolean isDrafs;
    private InputMethodManager inputMethodManager;
    /**
     * 转发目标的id
     */
    private String mId;
    /**
     * 预填充内容
     */
    private String insertText;
    private String mPreText;
    /**
     * 当发送评论是否在进行中
     */
    private boolean isSending = false;
    /**
     * 未登录时点击发送，登录后需要重新发送
     */
    private boolean isNeedResumeSendReply = false;
    /**
     * 类型
     */
    private int mType = 0;
    private GubaInfoCommentView mCommentView;
    /**
     * A main-looper handler, so the delayed face hide runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Restores resize mode and hides the bottom panel. hideFace posts it after 500 ms, and
     * showFace cancels any pending run.
     */
    Runnable mHideFaceRunnable = new Runnable() {
        public void run() {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mCommentView.hideBottom();
        }
    };

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //1、获取传递的参数
        getIntentData();

        //2、初始化
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The comment view is configured before it becomes the content view. The checkbox and
        // photo button are hidden, and publishing is allowed with empty input.
        mCommentView = new GubaInfoCommentView(this);
        mCommentView.setCheckBoxVisible(View.GONE);
        mCommentView.hideBtnPhoto();
        mCommentView.setPublishText("");
        mCommentView.setCanPublishEmpty();
        setContentView(mCommentView);

        //3、初始化View
        initView();
        //4、输入框获取焦点
        mCommentView.getEditText().requestFocus();
    }

    /**
     * 1、获取传递的参数
     */
    private void getIntentData() {
        // The default hint is replaced only by a non-empty extra. The type defaults to 0 when it
        // is missing.
        Intent intent = getIntent();
        if (intent != null) {
            String textFromIntent = intent.getStringExtra(TAG_HINT_TEXT);
            if (!TextUtils.isEmpty(textFromIntent)) {
                hintText = textFromIntent;
            }
            data = (DraftsData) intent.getSerializableExtra(TAG_DRAFTS_DATA);
            isDrafs = intent.getBooleanExtra(TAG_IS_DRAFS, false);

            mId = intent.getStringExtra(TAG_ID);
            mType = intent.getIntExtra(TAG_TTYPE, 0);

            //是否预填充内容
            insertText = intent.getStringExtra(TAG_INSERT_TEXT);
            //是否添加转发文字前缀
            mPreText = intent.getStringExtra(TAG_PRE_TEXT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 1、用户点击回复需要登陆、成功登陆后重新发送帖子
        if (isLogin() && isNeedResumeSendReply) {
            sendReply();
        }
        isNeedResumeSendReply = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Request code 101 comes from onAtClicked and 107 from onAtInsert, and both read the
        // AT_FOLLOW extra. Only a RESULT_OK with a non-blank name inserts text.
        switch (requestCode) {
            case 101: {
                if (resultCode == Activity.RESULT_OK) {
                    String name = intent.getStringExtra("AT_FOLLOW");
                    if (StringUtil.isNotBlank(name)) {
                        mCommentView.insertText(name);
                    }
                }
            }
            break;
            case 107: {
                if (resultCode == Activity.RESULT_OK) {
                    String name = intent.getStringExtra("AT_FOLLOW");
                    if (StringUtil.isNotBlank(name)) {
                        // 去掉@字符
                        String nick = name;
                        // For code 107 one leading @ is dropped, so "@abc" is inserted as "abc".
                        if (name.startsWith("@")) {
                            nick = name.substring(1);
                        }
                        mCommentView.insertText(nick);
                    }
                }
            }
            break;
        }

    }

    /**
     * 2、初始化View
     */
    private void initView() {
        if (!TextUtils.isEmpty(hintText)) {
            mCommentView.insertHintText(hintText);
        }
        //草稿箱内容
        if (isDrafs && data != null && data.getText() != null) {
            mCommentView.insertText(data.getText());
        } else if (!TextUtils.isEmpty(insertText)) {
            //预填充的内容
            mCommentView.insertText(insertText);
        }

        mCommentView.setReplyListener(new GubaInfoCommentView.ReplyListener() {

            @Override
            public void onAtClicked() {
                Intent intent = new Intent(RepostDialogActivity.this, GubaInfoSearchAtFollowActivity.class);
                startActivityForResult(intent, 101);
            }

            @Override
            public void onFaceClicked() {
                // The face button toggles: it shows the keyboard if the face panel is open, and
                // opens the panel otherwise.
                if (mCommentView.isFaceShowing()) {
                    showKeyBoard();
                } else {
                    showFace();
                }
            }

            @Override
            public void onEdtClicked() {
                hideFace();
            }

            @Override
            public void onDollarClicked() {
            }

            @Override
            public void onTransHomeClicked(CompoundButton buttonView, boolean isChecked) {
            }

            @Override
            public void onPublishClicked() {
                // 1、发送评论
                if (!isSending) {
                    // 1、登陆
                    if (BaseActivity.openLoginDialog(RepostDialogActivity.this)) {
                        isNeedResumeSendReply = true;
                        return;
                    }
                    // 2、发布帖子
                    sendReply();
                }
            }

            @Override
            public void onPhotoClicked() {
            }

            @Override
            public void onAtInsert() {
                Intent intent = new Intent(RepostDialogActivity.this, GubaInfoSearchAtFollowActivity.class);
                startActivityForResult(intent, 107);
            }

            @Override
            public void onOutSideClicked() {
                finish();
            }

        });
    }

    /**
     * 3. 发表评论/回复
     */
    protected void sendReply() {
        DialogUtil.loadingDialog(this, null, getString(R.string.ac_replydialog_sending));
        isSending = true;

        final String reply = mCommentView.getContent();
        // mPreText is prepended with no separator, so a prefix "P" with input "hi" sends "Phi".
        String content = reply;
        if (!TextUtils.isEmpty(mPreText)) {
            content = mPreText + content;
        }
        GubaApiImpl.getInstance().sendRepost(content, mId, mType);
    }

    @Override
    public void onHandleGubaEvent(GubaNetworkTask task) {
        // Only the repost result type is handled here; other task types are ignored.
        switch (task.type) {
            /**
             * 回复评论
             */
            case 97: {
                isSending = false;
                DialogUtil.closeToastDialog(this);

                if (task.success) {
                    com.elveza.android.util.EMToast.show(task.msg);
                    // On success the draft passed in the intent is deleted, and the screen
                    // finishes unless it is already finishing.
                    DraftsCache.getInstance().deleteDraft(data);
                    if (!isFinishing()) {
                        finish();
                    }
                } else {
                    // Code -1 shows a fixed toast. Otherwise task.ext is checked as an Integer for
                    // a forbidden user, using the forbidden tip when msg is blank. If that check
                    // handles it, no other toast is shown. If ext is not an Integer the cast
                    // throws, and the message toast is shown instead.
                    if (task.code == -1) {
                        com.elveza.android.util.EMToast.show("");
                    } else {
                        Object obj = task.ext;
                        try {
                            if (GubaUtils.isForbiddenUser(this, (Integer) obj,
                                    StringUtil.isBlank(task.msg) ? getString(R.string.forbidden_tip) : task.msg)) {
                                return;
                            }
                        } catch (Exception e) {
                        }

                        com.elveza.android.util.EMToast.show(task.msg);
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events are swallowed while the activity is finishing.
        if (isFinishing()) {
            return true;
        }
        // A first back press closes the open bottom panel instead of leaving. Repeated or other
        // keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (mCommentView.isBottomShowing()) {
                mCommentView.hideBottom();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Any queued hide is cancelled first so it cannot close the panel just opened. ADJUST_NOTHING
     * keeps the window from resizing while the keyboard goes away and the face panel takes its
     * place.
     */
    public void showFace() {
        mHandler.removeCallbacks(mHideFaceRunnable);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(mCommentView.etComment.getWindowToken(), 0);
        }
        mCommentView.showFace();
    }

    /**
     * The keyboard is requested only when the service was obtained, but the face panel is hidden
     * either way.
     */
    public void showKeyBoard() {
        if (inputMethodManager != null) {
            mCommentView.etComment.requestFocus();
            inputMethodManager.showSoftInput(mCommentView.etComment, 0);
        }
        hideFace();
    }

    /**
     * The delay lets the keyboard appear before the panel hides and the window switches back to
     * resize mode.
     */
    private void hideFace() {
        mHandler.postDelayed(mHideFaceRunnable, 500);
    }

    /**
     * Reporting false means this screen does not take the translucent status-bar handling.
     */
    @Override
    public boolean isTranslucentSupport() {
        return false;
    }
}

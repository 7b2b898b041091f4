/*
 * Shows a comment input view as a dialog-style screen, reads its reply parameters from the
 * launching intent, and sends the typed text by one of three paths: the ask path, a new post, or a
 * reply to an existing item. A publish tap is gated by a login check and a real-name check, and
 * the login dialog, loginCallback and faceCallback each lead back to sendReply once their
 * condition holds. Every path reports to resultHandler, which clears the sending flag, closes the
 * loading dialog, and on the non-ask path sets the activity result, sends a local REPLY_ACTION
 * broadcast and finishes. Touches are swallowed for the first 200ms, and the keyboard and face
 * panel are switched with delayed tasks on mainHandler. On the ask path, unsent text is saved in
 * PrefsHelper under one stock-code/content pair and restored when the same stock code opens again.
 */
package com.elveza.android.simu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;

import com.elveza.account.AccountManager;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.GubaInfoSearchAtFollowActivity;
import com.elveza.android.gubainfo.activity.base.HttpListenerActivity;
import com.elveza.android.gubainfo.manager.AskDmManager;
import com.elveza.android.gubainfo.manager.GubaReplyCommonManager;
import com.elveza.android.gubainfo.model.GubaInfoResult;
import com.elveza.android.gubainfo.network.bean.ReplyComment;
import com.elveza.android.gubainfo.text.handler.AtUserTextHandler;
import com.elveza.android.gubainfo.text.span.AtReplaceSpan;
import com.elveza.android.gubainfo.ui.GubaInfoCommentView;
import com.elveza.android.gubainfo.util.DialogUtil;
import com.elveza.android.lib.router.Router;
import com.elveza.android.router.RouteCallback;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.simu.post.ReplyPoster;
import com.elveza.android.util.BindPhoneHelper;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.StringUtil;
import com.elveza.config.GubaConfig;
import com.elveza.home.config.AppConfigManager;

import java.util.HashMap;
import java.util.Map;

public class SimuReplyDialogActivity extends HttpListenerActivity {
    /** 请求参数newsId */
    private String newsId;
    /** 请求参数type */
    private int type;
    /** 请求参数tid */
    private String tid;
    /** 请求参数hid */
    private String hid;
    /** 评论帖 勾选 */
    private boolean referChecked = false;
    /** 是否显示勾选框，默认显示 */
    private boolean referVisible = true;
    /** 回帖中 */
    private boolean sending = false;
    private String prePText;

    /** 请求参数id **/
    private String id;
    /** 请求参数tType **/
    private int tType = 0;
    /** 预加载编辑框内容 **/
    private String insertText;
    private String pendingTextValue = "";
    private String pendingHintValue = "";
    /**
     * Built in onCreate and used as the whole content view; every listener, draft and send step
     * reads or changes it.
     */
    GubaInfoCommentView commentView;
    private InputMethodManager inputMethodManager;
    /**
     * Runs on the main looper and carries the 50ms focus task, the 200ms ready task and
     * hideKeyboardTask; showFace removes a pending hideKeyboardTask from it.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean isDrafts;
    /**
     * Action of the local broadcast sent after every non-ask result, on success and on failure.
     */
    private static final String REPLY_ACTION = "com.eastmonet.android.simu.reply";
    private String hintText; // 输入框提示语
    private String questionId;
    private boolean pendingPublish = false;
    private String summary;
    private String api;
    private boolean isToDiscuss = false;
    private String callbackName;
    private String stockCodeStr;
    /** 即答在这里判断，答案就不能@别人 **/
    private boolean isFromAskDm = false;
    private String askDmStockCode;
    private String askDmCallback;

    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the view is set up, because the checkbox branches below and
        // setupListeners read the fields it fills.
        readIntent();
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        commentView = new GubaInfoCommentView(this);
        // 不显示拍照
        commentView.hideBtnPhoto();
        // When the checkbox is hidden it is also forced unchecked, so the send paths always read
        // false from isChecked() in that case.
        if (!referChecked) {
            commentView.setChecked(false);
        }
        if (!referVisible) {
            commentView.setCheckBoxVisible(View.GONE);
            commentView.setChecked(false);
        }
        setContentView(commentView);

        setupListeners();

        focusInput();
        // Until this runs, dispatchTouchEvent returns true for every event, so no touch reaches
        // the view or the outside-tap close in onTouchEvent.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 过滤200ms内的触摸
                ready = true;
            }
        }, 200);
    }

    /**
     * Starts false and is set once by the delayed task in onCreate.
     */
    private boolean ready;

    /**
     * With a null intent every field keeps its declared default; missing extras fall back to type
     * 36, referVisible true and tType 0.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            newsId = intent.getStringExtra("intent_newsid");
            type = intent.getIntExtra("intent_type", 36);
            tid = intent.getStringExtra("intent_tid");
            hid = intent.getStringExtra("intent_hid");
            hintText = intent.getStringExtra("intent_hint_text");
            isDrafts = intent.getBooleanExtra("intent_is_drafs", false);
            referChecked = intent.getBooleanExtra("intent_is_refer_checked", false);
            referVisible = intent.getBooleanExtra("intent_is_refer_visible", true);
            id = intent.getStringExtra("intent_id");
            tType = intent.getIntExtra("intent_t_type", 0);
            insertText = intent.getStringExtra("intent_insert_text");
            prePText = intent.getStringExtra("intent_pre_text");
            questionId = intent.getStringExtra("questionId");
            summary = intent.getStringExtra("summary");
            api = intent.getStringExtra("api");
            isToDiscuss = intent.getBooleanExtra("isToDiscuss", false);
            // 获取callbackName
            callbackName = intent.getStringExtra("callbackname");
            // 获取stockcodestr
            stockCodeStr = intent.getStringExtra("stockCodeStr");
            isFromAskDm = intent.getBooleanExtra("isFromAskDM", false);
            askDmStockCode = intent.getStringExtra("AskDM-StockCode");
            askDmCallback = intent.getStringExtra("AskDM-callback");

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 隐藏底部面板
        if (commentView != null) {
            commentView.hideBottom();
        }
        closeDialog();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands every result to BindPhoneHelper along with faceCallback, which sends the reply
        // only if the user is real-named by then.
        BindPhoneHelper.runIfRealNamed(requestCode, faceCallback);
        // Because && binds tighter than ||, this reads (101 and OK) or (107 and OK); both codes
        // come from the @ picker, started by onAtClicked and onAtInsert.
        if (requestCode == 101 && resultCode == RESULT_OK || (requestCode == 107 && resultCode == RESULT_OK)) {
            Map<String, String> nameMapTemp = new HashMap<>();
            // data is read without a null check, so an OK result for these codes must carry an
            // intent.
            String spanName = data.getStringExtra("AT_USER");
            Editable editable = commentView.getEditText().getEditableText();
            // 获取插入编辑框的所有@
            int end = commentView.getEditText().length();
            // The map is keyed by span text, so the same user mentioned twice counts once.
            AtReplaceSpan[] allAtSpans = editable.getSpans(0, end, AtReplaceSpan.class);
            for (AtReplaceSpan span : allAtSpans) {
                int startS = editable.getSpanStart(span);
                int endS = editable.getSpanEnd(span);
                // A span with an invalid range stops the scan, so spans after it are not counted.
                if (startS < 0 || endS > editable.length() || endS - startS < 0) {
                    break;
                }
                CharSequence at = editable.subSequence(startS, endS);
                nameMapTemp.put(at.toString(), at.toString());
            }
            // Example: with @A, @B and @C already present, picking @B inserts it again, while
            // picking @D only shows the limit toast; with two or fewer distinct mentions any pick
            // is inserted.
            if (nameMapTemp.size() >= 3) {
                if (nameMapTemp.containsKey(spanName)) {
                    AtUserTextHandler.onActivityResult(requestCode, resultCode, data, commentView.getEditText());
                } else {
                    EMToast.show("最多只能@3个股友!");
                }
            } else {
                AtUserTextHandler.onActivityResult(requestCode, resultCode, data, commentView.getEditText());
            }
        }
    }

    /**
     * 延迟弹出键盘
     */
    private void focusInput() {
        // Focus and the soft keyboard are requested 50ms after onCreate rather than at once.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (inputMethodManager != null) {
                    commentView.etComment.requestFocus();
                    inputMethodManager.showSoftInput(commentView.etComment, 0);
                }
            }
        }, 50);
    }

    /**
     * 提示语赋值
     */
    private void setupListeners() {
        // Fills the initial text or hint and attaches the reply listener. The ask draft is
        // restored only when askDmStockCode is not blank, both pref keys exist, both stored values
        // are not blank, and the stored code equals askDmStockCode.
        if (isFromAskDm) {
            commentView.setAskDMView(isFromAskDm);
            // 草稿箱
            if (StringUtil.isNotBlank(askDmStockCode) && PrefsHelper.containsKey("AskDMStockCode") && PrefsHelper.containsKey("AskDMContent")) {
                String stockCode = PrefsHelper.getString("AskDMStockCode", "");
                String stockContent = PrefsHelper.getString("AskDMContent", "");
                if (StringUtil.isNotBlank(stockCode) && StringUtil.isNotBlank(stockContent)) {
                    if (askDmStockCode.equals(stockCode)) {
                        commentView.setAskDMDraft(stockContent);
                    }
                }
            }

        } else {
            // With the checkbox hidden, hintText and insertText are not applied.
            if (!referVisible) {
                commentView.setReferGoneView();
            } else {
                if (!TextUtils.isEmpty(hintText)) {
                    commentView.insertHintText(hintText);
                }
                if (!TextUtils.isEmpty(insertText)) {
                    commentView.insertText(insertText);
                }
            }
        }


        commentView.setReplyListener(new GubaInfoCommentView.ReplyListener() {

            @Override
            public void onTransHomeClicked(CompoundButton compoundButton, boolean checked) {
                if (tType == 9) {// 模拟投资
                    Tracking.newEvent("tzzh.pinglun.tongshi", (View) null).send();
                }
                // checkLogin returns true when the user is not logged in, so the box is unticked
                // again while the login dialog shows.
                if (checked) {
                    if (checkLogin()) {
                        compoundButton.setChecked(false);
                    }
                }
            }

            @Override
            public void onPublishClicked() {
                if (tType == 9) {// 模拟投资
                    Tracking.newEvent("tzzh.pinglun.release", (View) null).send();
                }
                if (!TextUtils.isEmpty(newsId)) {
                    Tracking.newEvent("news.tbar.fabiao", (View) null).send();
                }
                // Blank content is rejected before the sending flag or the login state is looked
                // at.
                if (StringUtil.isBlank(commentView.getContent())) {
                    EMToast.show(R.string.ac_replydialog_reply_remind);
                    return;
                }
                // sending blocks a second submit while a request is in flight; resultHandler sets
                // it back to false.
                if (!sending) {
                    // 未登录时弹出登录提示
                    if (checkLogin()) {
                        pendingPublish = true;
                        return;
                    }
                    if (isLogin()) {
                        String reportPhone = AppConfigManager.getInstance().getReportPhone();
                        int type = GubaConfig.isBindPhoneTipType.get();
                        // A false return means no real-name step is needed and the reply goes out
                        // at once; otherwise loginCallback is handed to the flow.
                        if (!BindPhoneHelper.startRealNameFlow(SimuReplyDialogActivity.this, type, reportPhone, loginCallback)) {
                            sendReply();
                        }
                    }
                }

            }

            @Override
            public void onPhotoClicked() {

            }

            @Override
            public void onAtClicked() {
                if (tType == 9) {// 模拟投资
                    Tracking.newEvent("tzzh.pinglun.at", (View) null).send();
                }
                Intent atIntent = new Intent(SimuReplyDialogActivity.this, GubaInfoSearchAtFollowActivity.class);
                // Request code 101 is handled in onActivityResult together with 107.
                startActivityForResult(atIntent, 101);
            }

            @Override
            public void onFaceClicked() {
                if (tType == 9) {// 模拟投资
                    Tracking.newEvent("tzzh.pinglun.express", (View) null).send();
                }
                // The face button toggles: with the face panel open it goes back to the keyboard,
                // otherwise it opens the face panel.
                if (commentView.isFaceShowing()) {
                    showKeyboard();
                } else {
                    showFace();
                }
            }

            @Override
            public void onEdtClicked() {
                // Tapping the text box hides the bottom panel 500ms later and restores resize mode
                // through hideKeyboardTask.
                scheduleHideKeyboard();
            }

            @Override
            public void onOutSideClicked() {
                closeActivity();
            }

            @Override
            public void onAtInsert() {
                // Answers on the ask path cannot mention users, so the picker is not opened.
                if (isFromAskDm){
                    return;
                }
                Intent atIntent = new Intent(SimuReplyDialogActivity.this, GubaInfoSearchAtFollowActivity.class);
                startActivityForResult(atIntent, 107);
            }

            @Override
            public void onDollarClicked() {

            }
        });
    }

    /**
     * 发表回帖
     */
    protected void sendReply() {
        // The network check comes before the loading dialog and before sending is set, so an
        // offline tap only shows a toast and can be retried.
        if (!NetworkUtil.isConnectedWithAppContext()) {
            EMToast.show(R.string.ac_post_net_error);
            return;
        }
        DialogUtil.loadingDialog(this, null, getString(R.string.ac_replydialog_sending));
        sending = true;
        String content = commentView.getContent();
        // Example: prePText "A" and typed text "B" send "AB".
        if (!TextUtils.isEmpty(prePText)) {
            content = prePText + content;
        }
        // Routing: the ask path goes to AskDmManager; when both tid and newsId are empty,
        // GubaReplyCommonManager gets tType, id and hid; otherwise ReplyPoster gets newsId, type,
        // tid and hid. All three report to resultHandler.
        if (isFromAskDm) {
            AskDmManager manager = AskDmManager.getInatance(askDmStockCode, content, null);
            manager.send(resultHandler);
        } else {

            if (isNewPost()) {
                GubaReplyCommonManager manager = GubaReplyCommonManager.getInstance(tType, id, 0, hid, content, "", commentView.isChecked());
                manager.send(resultHandler);
            } else {// 回帖
                ReplyPoster poster = ReplyPoster.newInstance(newsId, type, tid, hid, content, commentView.isChecked());
                poster.start(resultHandler);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Once finishing, every key is consumed so no second close runs.
        if (isFinishing()) {
            return true;
        }
        // Back with no repeat first closes an open bottom panel; only a back press with no panel
        // showing closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (commentView.isBottomShowing()) {
                commentView.hideBottom();
            } else {
                closeActivity();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN
                && isOutsideTouch(this, event)) {
            closeActivity();
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 物理触摸点是否在某Activity区域之外，用来判断是否在窗口之外点击。
     * 
     * @param activity 当前的Activity
     * @param event 触摸事件
     * @return true为不在窗口之内
     */
    private boolean isOutsideTouch(Activity activity, MotionEvent event) {
        // A point counts as outside only when it lies more than the window touch slop beyond the
        // decor view's bounds. Example: slop 8 and width 1080 give x = 1088 inside and x = 1089
        // outside, and x = -8 inside but -9 outside.
        int x = (int) event.getX();
        int y = (int) event.getY();

        final int slop = ViewConfiguration.get(activity).getScaledWindowTouchSlop();
        final View decor = activity.getWindow().getDecorView();

        final int biasX = -slop;
        final int biasY = -slop;
        return x < biasX || y < biasY || x > (decor.getWidth() + slop)
                || y > (decor.getHeight() + slop);
    }

    /**
     * 关闭回帖Activity
     */
    private void closeActivity() {
        // The draft is saved only when both the content and the stock code are not blank. Only one
        // pair of keys is used, so it replaces any draft saved for another stock code.
        if (isFromAskDm) {
            // 存草稿
            if (StringUtil.isNotBlank(commentView.getContent()) && StringUtil.isNotBlank(askDmStockCode)) {
                PrefsHelper.putString("AskDMStockCode", askDmStockCode);
                PrefsHelper.putString("AskDMContent", commentView.getContent());
            }
            finish();
        } else {
            finish();
        }
        overridePendingTransition(R.anim.guba_push_up_in, R.anim.guba_push_up_out); // 设置上下进入退出效果
    }
    /**
     * 显示表情面板
     */
    public void showFace() {
        // The pending hide task is cancelled so it cannot close the face panel just opened.
        // ADJUST_NOTHING keeps the window from resizing while the keyboard goes away.
        mainHandler.removeCallbacks(hideKeyboardTask);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        commentView.showFace();
        if (inputMethodManager != null)
            inputMethodManager.hideSoftInputFromWindow(commentView.etComment.getWindowToken(), 0);
    }

    public void showKeyboard() {
        if (inputMethodManager != null) {
            commentView.etComment.requestFocus();
            inputMethodManager.showSoftInput(commentView.etComment, 0);
        }
        // After the keyboard is shown, the face panel is hidden and resize mode restored 500ms
        // later.
        scheduleHideKeyboard();
    }

    private void scheduleHideKeyboard() {
        // Each call posts a new task; earlier pending ones are not removed here.
        mainHandler.postDelayed(hideKeyboardTask, 500);
    }

    Runnable hideKeyboardTask = new Runnable() {

        @Override
        public void run() {
            commentView.hideBottom();
            getWindow()
                    .setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    };

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds the activity. msg.obj is read as a Bundle; when it is null, only sending is
     * reset.
     */
    Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            sending = false;
            Bundle bundle = (Bundle) msg.obj;
            if (isFromAskDm) {
                if (bundle != null) {
                    boolean isSuccess = bundle.getBoolean("isSuccess");
                    GubaInfoResult result = (GubaInfoResult) bundle.getSerializable("AskDmResult");
                    // The draft is cleared only after a successful send for the stock code it was
                    // saved under. On this path the screen finishes whether or not the send
                    // succeeded.
                    if (isSuccess && askDmStockCode != null && askDmStockCode.equals(PrefsHelper.getString("AskDMStockCode", ""))) {
                        PrefsHelper.putString("AskDMContent", "");
                    }
                    DialogUtil.closeToastDialog(SimuReplyDialogActivity.this);
                    if(!isFinishing()) {
                        finish();
                        BindPhoneHelper.setForceShow(true);
                    }
                }
            } else {
                if (bundle != null) {// 关闭提示框
                    boolean isSuccess = bundle.getBoolean("isSuccess");
                    ReplyComment replyComment = (ReplyComment) bundle.getSerializable("mReplyData");
                    DialogUtil.closeToastDialog(SimuReplyDialogActivity.this);
                    // On failure the screen stays open with its text, so the user can tap publish
                    // again.
                    if (isSuccess) {
                        Intent data = new Intent();
                        data.putExtra("REPLY_TEXT", commentView.getContent());
                        if (replyComment != null) {
                            data.putExtra("REPLY_ID", String.valueOf(replyComment.replyId));
                            data.putExtra("REPLY_DATA", replyComment.reply);
                        }
                        Intent intent = new Intent(REPLY_ACTION);
                        intent.putExtra("isSuccess", isSuccess);
                        if (replyComment != null) {
                            intent.putExtra("tid", String.valueOf(replyComment.replyId));
                        }
                        LocalBroadcastUtil.sendBroadcast(getApplicationContext(), intent);
                        // The caller gets REPLY_ID and REPLY_DATA only when replyComment is
                        // present.
                        setResult(RESULT_OK, data);
                        if(!isFinishing()) {
                            finish();
                            BindPhoneHelper.setForceShow(true);
                        }
                    } else {
                        Intent intent = new Intent(REPLY_ACTION);
                        intent.putExtra("isSuccess", false);
                        if (replyComment != null) {
                            intent.putExtra("tid", String.valueOf(replyComment.replyId));
                        }
                        LocalBroadcastUtil.sendBroadcast(getApplicationContext(), intent);
                    }
                }
            }
        }
    };

    private void closeDialog() {
        DialogUtil.closeToastDialog(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!ready)
            return true;
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public boolean isTranslucentSupport() {
        return false;
    }

    /**
     * True only when tid and newsId are both null or empty; for example tid "" and newsId null
     * selects the new-post manager.
     */
    private boolean isNewPost() {
        return TextUtils.isEmpty(tid) && TextUtils.isEmpty(newsId);
    }

    private int loadCount = 0;
    private int retryCount = 0;

    /**
     * Returns false when logged in, so callers go on. Otherwise it shows a login dialog and
     * returns true; after a login through the router, the same real-name check and sendReply run
     * as in onPublishClicked.
     */
    public boolean checkLogin() {
        if (isLogin()) {
            return false;
        }

        com.elveza.android.util.DialogUtil2.showAlertDialog(this, null, "温馨提示", "您尚未登录。为了营造更好的社区环境，您需要登录账号后才能发帖。", "立即登录/注册", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Router.newBuilder("account", "login").with("callback", new RouteCallback() {

                    @Override
                    public void callBack(Bundle bundle) {
                        // A finishing screen does not send after the login route returns.
                        if (SimuReplyDialogActivity.this == null || SimuReplyDialogActivity.this.isFinishing()) {
                            return;
                        }
                        if (AccountManager.isLogin()) {
                            String reportPhone = AppConfigManager.getInstance().getReportPhone();
                            int type = GubaConfig.isBindPhoneTipType.get();
                            if (!BindPhoneHelper.startRealNameFlow(SimuReplyDialogActivity.this, type, reportPhone, loginCallback)) {
                                sendReply();
                            }
                        }
                    }
                }).navigate(SimuReplyDialogActivity.this);
            }
        }, null, null, "取消", null);

        return true;
    }
    /**
     * Given to startRealNameFlow; it sends the reply only if the user is logged in when it is
     * called.
     */
    BindPhoneHelper.SelfEventListener loginCallback = new BindPhoneHelper.SelfEventListener() {

        @Override
        public void dealSelfEvent() {
            if(isLogin()){
                sendReply();
            }
        }
    };

    /**
     * Used from onActivityResult through runIfRealNamed; it sends the reply only if the user is
     * now real-named.
     */
    BindPhoneHelper.SelfEventListener faceCallback = new BindPhoneHelper.SelfEventListener() {

        @Override
        public void dealSelfEvent() {
            if(BindPhoneHelper.isRealNamed()){
                sendReply();
            }
        }

    };
}

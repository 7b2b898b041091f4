/*
 * Hosts the screen for writing an answer to a Q&A question. The question id, summary, API, stock
 * code, web flag and answer type come from the launching intent. A RecyclerView driven by
 * QAReplyListAdapter holds mList, a list of text and photo items, and the adapter's current
 * EditText receives faces and @-mentions. Publishing checks content, login and the real-name flow,
 * then sendReply starts QAReplyUploadImageManager. That task uploads photos in the background and
 * passes the joined item text and image data to WenDaReplyManager. Every outcome ends at
 * ReplyHandler, which clears isSending, closes the loading dialog, and either shows a toast or
 * returns a result to a web caller before finishing.
 */
package com.elveza.android.gubainfo.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.base.HttpListenerActivity;
import com.elveza.android.gubainfo.adapter.QAReplyListAdapter;
import com.elveza.android.gubainfo.manager.FaceDataManager;
import com.elveza.android.gubainfo.manager.WenDaReplyManager;
import com.elveza.android.gubainfo.network.bean.QAReplyListData;
import com.elveza.android.gubainfo.network.util.PostArticleUtils;
import com.elveza.android.gubainfo.text.handler.AtUserTextHandler;
import com.elveza.android.gubainfo.text.span.GubaImageSpan;
import com.elveza.android.gubainfo.ui.FaceView;
import com.elveza.android.gubainfo.ui.GTitleBar;
import com.elveza.android.gubainfo.ui.OnItemFaceClickListener;
import com.elveza.android.gubainfo.ui.QAReplyInputView;
import com.elveza.android.gubainfo.util.BitmapUtils;
import com.elveza.android.gubainfo.util.DialogUtil;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.router.RouteCallback;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.BindPhoneHelper;
import com.elveza.android.util.DialogUtil2;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.config.GubaConfig;
import com.elveza.home.bean.QAConfigData;
import com.elveza.home.config.AppConfigManager;
import com.elveza.service.guba.bean.qa.QAImgListData;
import com.elveza.service.guba.bean.qa.QAImgUploadResult;
import com.elveza.service.guba.bean.qa.QAImgUploadResultData;
import com.elveza.service.guba.qa.QaRequests;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QAReplyActivity extends HttpListenerActivity {
    /**
     * Answer types come from the ANSWER_TYPE extra. initView shows the photo button only for
     * QA_ANSWER_TYPE_NORMAL, so private answers cannot attach photos.
     */
    public static final int QA_ANSWER_TYPE_NORMAL = 0; //公开回答
    public static final int QA_ANSWER_TYPE_PRIVATE = 1; //专属回答
    /**
     * Intent extra keys that getIntentData reads. Any missing string extra leaves its field null,
     * and missing booleans default to false.
     */
    public static final String QA_QUESTION_ID = "questionId";
    public static final String QA_SUMMARY = "summary";
    public static final String QA_IS_TO_DISCUSS = "isToDiscuss";
    public static final String QA_CALLBACK_NAME = "callbackname";
    public static final String QA_API = "api";
    public static final String QA_STOCK_CODE = "stockCodeStr";
    public static final String ANSWER_TYPE = "answerType";
    public static final String IS_FROM_WEB = "isFromWeb";
    /**
     * Request code for the photo edit screen. onActivityResult reads its "startChanged" extra and
     * passes it to the adapter's deletePhoto.
     */
    public static final int REQ_EDIT_PHOTO = 1000;
    private boolean isToDiscuss = false;
    private boolean isFromWeb = false;
    private int answerType = QA_ANSWER_TYPE_NORMAL;
    private String questionId;
    private String summary;
    private String api;
    private String callbackname;
    private String stockCode;
    private int forwardType = 0;
    private String userId;
    private int draftId;
    private String[] imgUrls;
    private int answerWordsMin = 0;// 问答配置的最小字数
    private int answerWordsMax = 0;// 问答配置的最大字数
    private String hintText;
    private GTitleBar titleBar;
    private QAReplyInputView qaReplyInputView;
    private RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;
    private TextView textQuestion;
    private EditChanged editChanged;

    /**
     * The photo button check and getFromPhotos both use the literal 20 instead of this field, so
     * changing this value alone does not change the photo cap.
     */
    private final int MAX_PHOTO_COUNT = 20;
    /**
     * Shared with the adapter, which edits the items in place, and handed by reference to the
     * upload task, which writes image URLs and positions into them. initView seeds it with one
     * empty item, and isContentNotEmpty needs that item because it reads index 0.
     */
    private ArrayList<QAReplyListData> mList;
    private QAReplyListAdapter mAdapter;

    /**
     * Set true by sendReply and by the task's onPreExecute, and cleared only in ReplyHandler.
     * While it is true, further presses of publish are ignored.
     */
    private boolean isSending = false;

    private ReplyHandler mReplyHandler;

    private boolean isNeedResumeSendReply = false;

    /**
     * Paths of the photos currently in the reply. It mirrors what addPicAll gives the adapter, and
     * the delete listener removes paths from it, so its size is the count checked against the
     * 20-photo cap.
     */
    private List<String> mPhotoList = new ArrayList<>();
    /**
     * Photos returned by the picker in onActivityResult wait here. onResume then moves them into
     * the adapter, so they are added once the list is visible again.
     */
    private List<String> qaReplyPhotoList = new ArrayList<>();
    private String tempFilePath;

    /**
     * Order matters here. The handler must exist before any send, intent data must be read before
     * initView uses answerType and summary, and setListener needs qaReplyInputView, which initView
     * looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mReplyHandler = new ReplyHandler(this);
        getIntentData();
        setContentView(R.layout.activity_qa_reply);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        initView();
        setListener();

    }

    /**
     * Refocuses the last EditText the user tapped and opens the keyboard after 500 ms. It also
     * closes the bottom panel and adds any photos picked since the last resume, because
     * onActivityResult runs before onResume when the picker returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        EditText editText = getLastTouchedView();
        if (editText != null) {
            editText.requestFocus();
            editText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showKeyBoard();
                }
            }, 500);

        }
        qaReplyInputView.hideBottom();
        addQAReplyImg();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPhotoList.clear();
    }

    /**
     * Adds the paths to the adapter and records them in mPhotoList. Both must stay in step for the
     * 20-photo count to be right.
     */
    public void addPicAll(List<String> list) {
        mAdapter.addPics(list);
        mPhotoList.addAll(list);
    }

    /**
     * Clearing after the add keeps the next onResume from adding the same photos twice. This
     * clears the list object handed back by the picker intent, because onActivityResult assigns it
     * directly.
     */
    private void addQAReplyImg() {
        if (qaReplyPhotoList.size() > 0) {
            addPicAll(qaReplyPhotoList);
            qaReplyPhotoList.clear();
        }
    }

    private void setListener() {
        qaReplyInputView.setOnBtnPhotoClickListener(onBtnPhotoClickListener);
        qaReplyInputView.setOnBtnAtClickListener(onBtnAtClickListener);
        qaReplyInputView.setOnBtnFaceClickListener(onBtnFaceClickListener);
        qaReplyInputView.setOnItemFaceClickListener(itemFaceClickListener);
        qaReplyInputView.setPublishClickListener(onPublishClickListener);
    }

    /**
     * Runs photo uploads off the main thread and then starts the text send. It holds the activity
     * only through a WeakReference: if the activity has been collected, the reply is not sent.
     */
    public static class QAReplyUploadImageManager extends AsyncTask<String, String, Integer> {

        private String userListStr;
        private boolean isFromWeb = false;
        private int answerType;
        private String api;
        private String questionId;
        private String questionUserId;
        private ArrayList<QAReplyListData> mList;
        private int draftId;
        private String stockCodeStr;
        private final WeakReference<QAReplyActivity> activityWeakReference;
        private Handler mHander;

        /**
         * mList is stored as the same list the activity and adapter use, not a copy.
         * questionUserId receives the current user's id from sendReply.
         */
        public QAReplyUploadImageManager(boolean isFromWeb, String api, int answerType, String questionId, String stockCodeStr, String userlist, String questionUserId, ArrayList<QAReplyListData> mList, int draftId, QAReplyActivity replyActivity) {
            this.isFromWeb = isFromWeb;
            this.api = api;
            this.answerType = answerType;
            this.questionId = questionId;
            userListStr = userlist;
            this.questionUserId = questionUserId;
            this.mList = mList;
            this.draftId = draftId;
            this.stockCodeStr = stockCodeStr;
            this.activityWeakReference = new WeakReference<QAReplyActivity>(replyActivity);
        }

        /**
         * The handler is used only on the failure path, where sendQAText posts an empty message 1
         * to it.
         */
        public void setCompletedHandler(Handler handler) {
            mHander = handler;
        }

        /**
         * Runs on the main thread before doInBackground, so publish is blocked even if sendReply's
         * own flag had not been set.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            QAReplyActivity activity = activityWeakReference.get();
            if (activity != null) activity.isSending = true;
        }

        /**
         * Walks mList in order. If an item has an image path that an earlier item already
         * uploaded, its URL is reused without uploading again and the item gets no position or
         * image data. Otherwise the image is decoded at a reduced size, sent as JPEG under its
         * file name, and on code 0 gets its URL and the next position. Example: photos a, b, a
         * give positions 1 and 2 with two image entries, and the third reuses a's URL. A failed
         * upload clears imgSucess but the loop continues. Every non-null item's toString is
         * appended to the text. The execute argument and the return value are not used.
         */
        @Override
        protected Integer doInBackground(String... url) {
            StringBuilder sb = new StringBuilder();
            List<QAImgListData> imgDatas = new ArrayList<>();
            boolean imgSucess = true;// 图片上传成功标志
            int count = 0;
            for (int i = 0; i < mList.size(); i++) {
                QAReplyListData data = mList.get(i);
                String imgPath = null;
                if (data != null) {
                    imgPath = data.getImgPath();
                }
                //判断是否已经上传过了,如果已经上传完成则url不为空
                if (!TextUtils.isEmpty(imgPath)) {
                    boolean ifExist = false;
                    for (int j = 0; j < i; j++) {
                        QAReplyListData tmp = mList.get(j);
                        // The earlier item must already have a non-empty URL. An earlier failed
                        // upload of the same path leaves no URL, so this path is uploaded again.
                        if (tmp != null && imgPath.equals(tmp.getImgPath()) && !TextUtils.isEmpty(tmp.getImgUrl())) {
                            ifExist = true;
                            data.setImgUrl(tmp.getImgUrl());
                            break;
                        }
                    }
                    if (!ifExist) {
                        try {
                            Bitmap bitmap = BitmapUtils.getNormalBitmap(imgPath,
                                    BitmapUtils.revitionImageSize(imgPath));
                            QAImgUploadResult r = QaRequests.uploadImg(
                                    imgPath.substring(imgPath.lastIndexOf("/") + 1, imgPath.length()),
                                    ImageUtil.bitmapToJpegBytes(bitmap));
                            String url_qa = "";
                            if (r != null) {
                                List<QAImgUploadResultData> imgUrls = r.getImgList();
                                if (imgUrls != null && imgUrls.size() > 0) {
                                    QAImgUploadResultData tmp = imgUrls.get(0);
                                    if (tmp != null) url_qa = tmp.getUrl();
                                }
                            }
                            // Only code 0 counts as success. A code 0 with an empty image list
                            // still sets an empty URL and takes a position.
                            if (r != null && r.getCode() == 0) {
                                data.setImgUrl(url_qa);
                                count++;
                                data.setImgPosition(count);
                                imgDatas.add(data.getImgData());
                            } else {
                                imgSucess = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            imgSucess = false;
                        }
                    }
                }
                if (data != null) sb.append(data.toString());
            }
            sendQAText(imgSucess, sb + "", imgDatas);
            return 1;
        }

        /**
         * Runs on the background thread. On success it hands the text and image list to
         * WenDaReplyManager with the activity's ReplyHandler. On failure the empty message 1 has
         * no Bundle, so ReplyHandler only clears isSending and closes the dialog, and the screen
         * stays open for a retry.
         */
        private void sendQAText(boolean imgSucess, String sb, List<QAImgListData> imgDatas) {
            // 发送文字
            QAReplyActivity activity = activityWeakReference.get();
            if (imgSucess) {
                if (activity != null) {
                    WenDaReplyManager.getInatance(isFromWeb, api, answerType, questionId, sb, stockCodeStr, userListStr, questionUserId, imgDatas)
                            .send(activity.mReplyHandler);
                }
            } else {
                if (mHander != null) mHander.sendEmptyMessage(1);
            }

        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
        }

    }

    /**
     * Checks run in this order: there must be content and the publish button must be enabled, then
     * no send may be in progress, then the user must be logged in, then the real-name flow must
     * pass. If the login dialog opens, sending resumes from its login callback. When
     * startRealNameFlow returns false, the reply is sent at once. Otherwise sending is left to
     * onDealBindPhoneLoginEvent, which is passed to the flow.
     */
    private final View.OnClickListener onPublishClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (isContentNotEmpty() && !qaReplyInputView.isBtnPublishUnable()) {
                if (!isSending) {
                    if (openLoginDialog()) {
                        isNeedResumeSendReply = true;
                        return;
                    }
                    if (isLogin()) {
                        String userQaText = AppConfigManager.getInstance().getUserQaText();
                        int optType = GubaConfig.QARealNameOptType.get();
                        if (!BindPhoneHelper.startRealNameFlow(QAReplyActivity.this, optType, userQaText, onDealBindPhoneLoginEvent)) {
                            sendReply();
                        }
                    }
                }
            } else {
                EMToast.show(R.string.ac_replydialog_reply_remind);
            }
        }
    };

    /**
     * Callback given to startRealNameFlow. It sends only if the user is still logged in.
     */
    private BindPhoneHelper.SelfEventListener onDealBindPhoneLoginEvent = new BindPhoneHelper.SelfEventListener() {
        @Override
        public void dealSelfEvent() {
            if (isLogin()) {
                sendReply();
            }
        }
    };

    /**
     * Run through BindPhoneHelper.runIfRealNamed on every activity result. It sends only once the
     * user is real-named.
     */
    private BindPhoneHelper.SelfEventListener onDealBindPhoneEvent = new BindPhoneHelper.SelfEventListener() {
        @Override
        public void dealSelfEvent() {
            if (BindPhoneHelper.isRealNamed()) {
                sendReply();
            }
        }
    };

    /**
     * The network check returns before isSending is set and before the dialog opens, so a retry
     * stays possible. The loading dialog opened here is closed by ReplyHandler through
     * DialogUtil.closeToastDialog.
     */
    private void sendReply() {
        if (!NetworkUtil.isConnectedWithAppContext()) {
            EMToast.show(R.string.ac_post_net_error);
            return;
        }
        DialogUtil.loadingDialog(QAReplyActivity.this, null, getString(R.string.ac_replydialog_sending));
        isSending = true;
        //埋点:
        Tracking.newEvent("wenda.dating.reply", qaReplyInputView.findViewById(R.id.btn_publish))
                .addParam("infoCode", questionId).send();
        // The current user's id is passed as userId. It is read again here, at send time. The
        // user list is always empty here.
        userId = getCurrentUserId();
        QAReplyUploadImageManager manager = new QAReplyUploadImageManager(isFromWeb, api, answerType, questionId, stockCode, "", userId, mList, draftId, QAReplyActivity.this);
        // Both the success path (through WenDaReplyManager) and the upload failure path report to
        // this same ReplyHandler.
        manager.setCompletedHandler(mReplyHandler);
        manager.execute("");
    }

    /**
     * A NORMAL face is inserted at the cursor as its text code with a GubaImageSpan covering the
     * whole code. The drawable is sized FACE_SIZE square. Other faces are inserted as plain text,
     * unless GubaUtils.isBigFaceOverCount reports the limit reached, in which case the click is
     * ignored.
     */
    private final OnItemFaceClickListener itemFaceClickListener = new OnItemFaceClickListener() {

        @Override
        public void onItemClick(View view, Bitmap bitmap, String faceString, FaceView.FaceType faceType) {
            Editable edit = getEditText().getText();
            if (FaceView.FaceType.NORMAL.equals(faceType)) {
                SpannableString datatV = new SpannableString(faceString);
                Drawable drawable = new BitmapDrawable(bitmap);
                drawable.setBounds(0, 0, FaceDataManager.FACE_SIZE, FaceDataManager.FACE_SIZE);
                datatV.setSpan(new GubaImageSpan(drawable,
                        1), 0, faceString.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                edit.insert(getEditText().getSelectionStart(), datatV);
            } else {
                if (GubaUtils.isBigFaceOverCount(getEditText().getText())) {
                    return;
                }
                edit.insert(getEditText().getSelectionStart(), faceString);
            }
        }
    };

    private final View.OnClickListener onBtnAtClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            qaReplyInputView.hideBottom();
            // Request code 101. Results are handled in onActivityResult by AtUserTextHandler
            // against the current EditText.
            startActivityForResult(new Intent(QAReplyActivity.this, GubaInfoSearchAtFollowActivity.class), 101);
        }
    };

    private final View.OnClickListener onBtnPhotoClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Tracking.newEvent("info.wenda.index.answer-q.photo", v).send();
            qaReplyInputView.hideBottom();
            // The cap is checked against mPhotoList, which includes photos already added to the
            // adapter.
            if (mPhotoList.size() >= 20) {
                EMToast.show("最多上传20张照片");
            } else {
                // When the user is logged in, openLoginDialogOnlyForNormal calls
                // selectPhotoCheckLoginCallback at once, and that opens the picker. When not
                // logged in, the same callback runs after the login route.
                if (openLoginDialogOnlyForNormal(
                        getString(R.string.ac_alter_personal_remind_title),
                        getString(R.string.ac_photo_eastmoney_select),
                        getString(R.string.ac_photo_eastmoney_nologin), selectPhotoCheckLoginCallback)) {
                    return;
                }
            }

        }
    };

    private final RouteCallback selectPhotoCheckLoginCallback = new RouteCallback() {
        @Override
        public void callBack(Bundle bundle) {
            // The callback can arrive after login while the screen is closing. Opening the picker
            // then is skipped.
            if (QAReplyActivity.this == null || QAReplyActivity.this.isFinishing()) return;
            if (isLogin()) {
                getFromPhotos();
                qaReplyInputView.hideBottom();
            }
        }
    };

    /**
     * Toggles between the face panel and the keyboard, based on whether the panel is showing.
     */
    private final View.OnClickListener onBtnFaceClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (qaReplyInputView.isFaceShown()) {
                showKeyBoard();
            } else {
                showFace();
            }
        }
    };

    /**
     * Makes sure the gubainfo folder exists under the app's external files directory and gives the
     * picker a capture path with a timestamped name. MAX_SELECT_COUNT is the room left: with 17
     * photos already added, at most 3 more can be picked. The picker returns under request code
     * 111.
     */
    private void getFromPhotos() {
        // 创建存放拍照后所生成文件的路径
        File dirs = new File(AppContextHolder.getContext().getExternalFilesDir(null)
                + "/gubainfo/");
        if (!dirs.exists())
            dirs.mkdirs();
        tempFilePath = AppContextHolder.getContext().getExternalFilesDir(null)
                + "/gubainfo/" + getPhotoFileName();

        Intent intentTake = new Intent(this, SelectPhotoActivity.class);
        intentTake.putExtra("IMAGE_CAPTURE_FILE_KEY", tempFilePath);
        intentTake.putExtra("MAX_SELECT_COUNT", 20-mPhotoList.size());
        this.startActivityForResult(intentTake, 111);
    }

    /**
     * 生成文件照片名
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * Returns false and runs the callback at once when the user is logged in. Otherwise it shows a
     * dialog whose confirm button routes to login with the callback, and returns true. A null
     * title falls back to a default login-prompt title.
     */
    private boolean openLoginDialogOnlyForNormal(final String title,
                                                 final String message, final String loginText, final RouteCallback callBackListener) {
        if (isLogin()) {
            if (callBackListener != null) {
                callBackListener.callBack(null);
            }
            return false;
        }
        DialogUtil2.showAlertDialog(QAReplyActivity.this, null,
                title == null ? "登录提示" : title, message, "登录",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Router.newBuilder("account", "login")
                                .with("callback", callBackListener).navigate(QAReplyActivity.this);
                    }
                }, null, null, loginText, null);
        return true;
    }


    /**
     * Main-looper handler whose handleMessage does nothing. It is used only to post and cancel
     * mHideFaceRunnable.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

    /**
     * 显示表情，表情页面在显示前会隐藏键盘
     */
    private void showFace() {
        // Cancels a hide still pending from showKeyBoard, so the panel just opened is not closed
        // by it within 500 ms. ADJUST_NOTHING keeps the layout from resizing while the keyboard
        // goes away.
        mHandler.removeCallbacks(mHideFaceRunnable);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(getEditText()
                            .getWindowToken(),
                    0);
        }
        qaReplyInputView.showFace();
    }

    /**
     * 显示键盘
     */
    private void showKeyBoard() {
        // The keyboard opens only once the system service is set. hideFace then closes the face
        // panel 500 ms later.
        if (inputMethodManager != null) {
            getEditText().requestFocus();
            inputMethodManager.showSoftInput(getEditText(), 0);
        }
        hideFace();
    }

    /**
     * Set in onCreate from the system input method service.
     */
    InputMethodManager inputMethodManager;

    /**
     * 获取焦点的editext控件
     */

    private EditText getEditText() {
        // The adapter decides which item's EditText is current. Faces, @-mentions and the text
        // watcher all act on it.
        return mAdapter.getCurrentEdt();
    }

    /**
     * 当前需要插入数据的edittext位置
     */
    public EditText getLastTouchedView() {
        // touchView is recorded by touchListener on each finger release. If nothing has been
        // touched yet, or the last touch was not an EditText, the adapter's current EditText is
        // returned.
        EditText firstEdt = getEditText();
        if (touchView == null || !(touchView instanceof EditText)) {
            return firstEdt;
        } else {
            return (EditText) touchView;
        }
    }

    private Runnable mHideFaceRunnable = new Runnable() {
        @Override
        public void run() {
            // Restores ADJUST_RESIZE so that the layout shrinks for the keyboard again once the
            // panel is gone.
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            qaReplyInputView.hideBottom();
        }
    };

    /**
     * 隐藏表情，隐藏表情面板
     */
    private void hideFace() {
        // If the panel is not showing, ADJUST_NOTHING is set here. If it is showing, showFace
        // already set that mode. Either way the panel and resize mode change only after 500 ms,
        // while the keyboard opens.
        if (!qaReplyInputView.isFaceShown()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
        mHandler.postDelayed(mHideFaceRunnable, 500);
    }

    private void initView() {
        // Without a config, the word limits stay 0 and no hint text is built.
        QAConfigData qaConfig = AppConfigManager.getInstance().getQaConfigData();
        if (qaConfig != null) {
            answerWordsMin = qaConfig.getAnswerWordsMin();
            answerWordsMax = qaConfig.getAnswerWordsMax();
            hintText = "回答不能少于" + answerWordsMin + "个字";
        }
        imgUrls = new String[MAX_PHOTO_COUNT];

        titleBar = (GTitleBar) findViewById(R.id.title_qa_reply);
        titleBar.setActivity(this);
        titleBar.setTitleName("回答");
        titleBar.setRightButtonVisibility(View.GONE);
        titleBar.setLeftSpecialButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancelActivity();
            }
        });

        qaReplyInputView = (QAReplyInputView) findViewById(R.id.inputView_qa_reply);
        qaReplyInputView.setBtnPhotoVisibilty(answerType == QA_ANSWER_TYPE_NORMAL ? View.VISIBLE : View.GONE);

        textQuestion = (TextView) findViewById(R.id.text_question);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        // mList is null on the first call from onCreate, so the list always starts with exactly
        // one empty item.
        if (mList == null) {
            mList = new ArrayList<>();
            mList.add(new QAReplyListData());
        }

        // answerWordsMin is given to the adapter as well as being checked in afterTextChanged.
        mAdapter = new QAReplyListAdapter(this, mList, answerWordsMin);
        mAdapter.setOnEditChangedListener(contentEditChanged);
        mAdapter.setOnTouchListener(touchListener);
        mAdapter.setParentView(recyclerView);
        recyclerView.setAdapter(mAdapter);
        // Keeps mPhotoList in step when the adapter deletes a photo, so the 20-photo count frees
        // up. remove does nothing if the path is not in the list.
        mAdapter.setOnDeletePhotoListener(new QAReplyListAdapter.OnDeletePhotoListener() {
            @Override
            public void onDeletePhoto(String path) {
                if(!mPhotoList.isEmpty()) {
                    mPhotoList.remove(path);
                }
            }
        });

        // The question text is shown only when the summary is not blank, and is formatted through
        // PostArticleUtils.
        if (StringUtil.isNotBlank(summary)) {
            textQuestion.setVisibility(View.VISIBLE);
            textQuestion.setText(PostArticleUtils.getPostQAQuestion(summary));
        } else {
            textQuestion.setVisibility(View.GONE);
        }
        forwardType = isToDiscuss ? 1 : 0;
        userId = getCurrentUserId();
    }

    /**
     * Closes the screen without saving or confirming. Both the title bar's left button and the
     * back key lead here.
     */
    private void cancelActivity() {
        finish();
    }

    /**
     * When no one is logged in, a string resource is returned in place of a UID. sendReply calls
     * this again at send time.
     */
    private String getCurrentUserId() {
        return isLogin() ? AccountManager.currentAccount
                .getUID() : getString(R.string.frg_personal_unload);
    }


    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            questionId = intent.getStringExtra(QA_QUESTION_ID);
            summary = intent.getStringExtra(QA_SUMMARY);
            api = intent.getStringExtra(QA_API);
            isToDiscuss = intent.getBooleanExtra(QA_IS_TO_DISCUSS, false);
            callbackname = intent.getStringExtra(QA_CALLBACK_NAME);
            stockCode = intent.getStringExtra(QA_STOCK_CODE);
            isFromWeb = intent.getBooleanExtra(IS_FROM_WEB, false);
            answerType = intent.getIntExtra(ANSWER_TYPE, QA_ANSWER_TYPE_NORMAL);
        }
    }

    /**
     * Created in onCreate on the main thread, so its messages are handled there even when they are
     * posted from the upload task's background thread. It holds the activity weakly, and a message
     * that arrives after the activity is collected is dropped.
     */
    private static class ReplyHandler extends Handler {

        private final WeakReference<QAReplyActivity> activityWeakReference;

        ReplyHandler(QAReplyActivity activity) {
            this.activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            QAReplyActivity activity = activityWeakReference.get();

            if (activity == null) {
                return;
            }

            // Any reply message ends the sending state and closes the dialog. Only a message
            // carrying a Bundle closes the screen.
            activity.isSending = false;

            Bundle data = (Bundle) msg.obj;
            if (data != null) {
                // For non-web callers the response is read as JSON. Status 0 gives a success
                // toast. Any other status shows the server's Msg, falling back to the failure text
                // when Msg is blank. A response that does not parse keeps the failure text.
                String responce = data.getString("respJson");
                DialogUtil.closeToastDialog(activity);
                if (!activity.isFromWeb) {
                    String toastMsg = "发送失败";
                    if (StringUtil.isNotBlank(responce)) {
                        try {
                            JSONObject respObject = new JSONObject(responce);
                            if (respObject.optInt("Status") == 0) {
                                toastMsg = "回答成功";
                            } else {
                                toastMsg = respObject.optString("Msg");
                                if (StringUtil.isBlank(toastMsg)) {
                                    toastMsg = "发送失败";
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    EMToast.show(toastMsg);
                } else {
                    // Web callers get no toast. The raw response and the callback name go back as
                    // the result for the caller to handle.
                    Intent callbackIntent = new Intent();
                    callbackIntent.putExtra("callbackname", activity.callbackname);
                    callbackIntent.putExtra("respJson", responce);
                    activity.setResult(RESULT_OK, callbackIntent);
                }
                // Whenever a Bundle arrives, the screen finishes, whatever the Status value. The
                // force-show flag is set only on the first finish.
                if (!activity.isFinishing()) {
                    activity.finish();
                    //强制弹出引导处理
                    BindPhoneHelper.setForceShow(true);
                }

            } else {
                DialogUtil.closeToastDialog(activity);
            }
        }
    }

    /**
     * While finishing, all keys are consumed. A first back press closes an open bottom panel.
     * Otherwise back closes the screen. Held-down repeats and other keys go to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isFinishing()) {
            return true;
        }
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (qaReplyInputView.isBottomShown()) {
                qaReplyInputView.hideBottom();
                return true;
            } else {
                cancelActivity();
                return true;
            }

        }

        return super.onKeyDown(keyCode, event);
    }

    public boolean isCanPost() {
        return isContentNotEmpty();
    }

    /**
     * More than one item counts as content even if all text is empty: an empty text item plus a
     * photo gives size 2, so this returns true. A single item with "" returns false. The word
     * minimum is not checked here. This needs at least one item in mList, because get(0) is read
     * when the size is 1 or less.
     */
    private boolean isContentNotEmpty() {
        return mList != null && ((mList.size() > 1) || !TextUtils.isEmpty(mList.get(0).getContent()));
    }

    /**
     * Returns false when the user is logged in, so the caller goes on. Otherwise it shows the
     * login dialog and returns true. After a successful login, the callback repeats the real-name
     * step and sends, without checking content or isSending again.
     */
    public boolean openLoginDialog() {
        if (isLogin()) {
            return false;
        }
        DialogUtil2.showAlertDialog(QAReplyActivity.this, null, "温馨提示",
                "您尚未登录。为了营造更好的社区环境，您需要登录账号后才能发帖。",
                "立即登录/注册", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Router.newBuilder("account", "login")
                                .with("callback", new RouteCallback() {
                                    @Override
                                    public void callBack(Bundle bundle) {
                                        if (QAReplyActivity.this == null || QAReplyActivity.this.isFinishing()) return;
                                        if (!isLogin()) return;
                                        String userQaText = AppConfigManager.getInstance().getUserQaText();
                                        int optType = GubaConfig.QARealNameOptType.get();
                                        if (!BindPhoneHelper.startRealNameFlow(QAReplyActivity.this, optType, userQaText, onDealBindPhoneLoginEvent)) {
                                            sendReply();
                                        }
                                    }
                                }).navigate(QAReplyActivity.this);
                    }
                }, null, null, "取消", null);
        return true;
    }

    /**
     * Implemented by contentEditChanged and handed to the adapter. It reports focus changes and @
     * insertions from the item EditTexts.
     */
    public interface EditChanged {
        void onEditChanged(boolean focused);

        void onAtInsert();
    }

    private EditChanged contentEditChanged = new EditChanged() {

        @Override
        public void onEditChanged(boolean focused) {
            // Publish is enabled only when an EditText gains focus and there is content. Losing
            // focus disables it until another EditText is focused.
            if (focused && isCanPost()) {
                qaReplyInputView.setBtnPublishEnable();
            } else {
                qaReplyInputView.setBtnPublishUnable();
            }
        }

        @Override
        public void onAtInsert() {

            // Opens the @-picker under request code 107 only when the user is logged in. Otherwise
            // the insert is ignored, with no login prompt.
            if (isLogin()) {

                startActivityForResult(new Intent(QAReplyActivity.this,
                                GubaInfoSearchAtFollowActivity.class),
                        107);
            }
        }

    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is first offered to the real-name helper and to the @-mention handler,
        // which inserts into the current EditText. The photo branches below run after them.
        BindPhoneHelper.runIfRealNamed(requestCode, onDealBindPhoneEvent);
        AtUserTextHandler.onActivityResult(requestCode, resultCode, data, getEditText());
        if (requestCode == 111 && resultCode == RESULT_OK && data != null) { // 如果是从相册选择的照片
            List<String> list = data.getStringArrayListExtra("SELECTED_PHOTO_PATH_LIST_KEY");
            if (list != null && !list.isEmpty()) {
                // The picked paths are only stored here. onResume adds them to the adapter and
                // mPhotoList.
                qaReplyPhotoList = list;
            }
        } else if (requestCode == REQ_EDIT_PHOTO && resultCode == RESULT_OK && data != null) {
            int startChanged = data.getIntExtra("startChanged", 0);
            // A missing or zero startChanged leaves the photos unchanged.
            if (startChanged > 0) {
                mAdapter.deletePhoto(startChanged);
            }
        }
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean res = false;
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP) {
                touchView = v;
            }
            if (onTouchListener != null) {
                res = onTouchListener.onTouch(v, event);
            }
            return res;
        }
    };
    private View touchView;

    View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Tapping an EditText closes the face panel. Returning false lets the EditText still
            // move its cursor and take focus.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                //点中edittext,隐藏表情框
                hideFace();
            }
            return false;
        }
    };

    /**
     * 监听回答Edittext的输入
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s != null && s.length() > start) {
                if ('@' == s.charAt(start) && count == 1 &&  isLogin()) {
                    startActivityForResult(new Intent(QAReplyActivity.this, GubaInfoSearchAtFollowActivity.class), 107);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Length is measured on the current EditText, not on s. Each GubaImageSpan counts as 2
            // characters whatever the length of its code. For example, "hi" plus a 4-character
            // face code trims to 6, and 6 − 4 + 2 gives 4. Span positions refer to the untrimmed
            // text, and an invalid span stops all further adjustments.
            String content = getEditText().getText().toString().trim();
            int contentLen = content.length();
            // 检测回答的文字长度
            Editable editable = getEditText().getEditableText();
            int len = getEditText().length();//得到EditText 里面的文本长度
            GubaImageSpan[] bulletSpans = editable.getSpans(0, len, GubaImageSpan.class);
            if (bulletSpans.length > 0) {
                for (int i = 0; i < bulletSpans.length; i++) {
                    GubaImageSpan bulletSpan = bulletSpans[i];
                    int spanStartPos = editable.getSpanStart(bulletSpan);//对应span起始位置
                    int spanEndPos = editable.getSpanEnd(bulletSpan);//对应span结束位置
                    if (spanStartPos < 0 || spanEndPos > editable.length() || (spanEndPos - spanStartPos < 0)) {
                        break;
                    }
                    contentLen = contentLen - editable.subSequence(spanStartPos, spanEndPos).toString().length() + 2;
                }
            }
            // Publish needs both the configured minimum word count and content from isCanPost.
            // With no config, the minimum is 0.
            if (contentLen >= answerWordsMin && isCanPost()) {
                qaReplyInputView.setBtnPublishEnable();
            } else {
                qaReplyInputView.setBtnPublishUnable();
            }
        }
    };

}

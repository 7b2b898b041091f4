/*
 * Runs a reply composer as a dialog-styled activity. It reads target ids and options from the
 * launching intent and restores a per-account cached draft when that draft belongs to the same
 * target. The user can type text, insert @mentions, pick and edit one image, and choose whether to
 * also repost. Publishing passes login, real-name and optional follow checks, then sendReply
 * either sends an ask-DM message or uploads the image in an AsyncTask before handing the reply to
 * a manager. Results arrive as Handler messages in ReplyHandler, which finishes with a result
 * Intent on success. Leaving without sending writes the draft back to the cache.
 */
package com.elveza.android.gubainfo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;

import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.manager.AskDmManager;
import com.elveza.android.gubainfo.manager.FollowStateManager;
import com.elveza.android.gubainfo.manager.GubaNewReplyManager;
import com.elveza.android.gubainfo.manager.GubaReplyCommonManager;
import com.elveza.android.gubainfo.model.GubaInfoResult;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.network.bean.MultiReplyComment;
import com.elveza.android.gubainfo.network.bean.ReplyComment;
import com.elveza.android.gubainfo.network.bean.ReplyData;
import com.elveza.android.gubainfo.network.bean.UploadImageResult;
import com.elveza.android.gubainfo.text.handler.AtUserTextHandler;
import com.elveza.android.gubainfo.text.span.AtReplaceSpan;
import com.elveza.android.gubainfo.ui.GubaReplyView;
import com.elveza.android.gubainfo.util.DialogUtil;
import com.elveza.android.gubainfo.util.GubaUploadImageUtil;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.ToastUtil;
import com.elveza.android.lib.content.activity.ContentBaseActivity;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.router.RouteCallback;
import com.elveza.android.util.DialogUtil2;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.BindPhoneHelper;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.LogUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.config.GubaConfig;
import com.elveza.d.navigation.StateViewUpdater;
import com.elveza.home.config.AppConfigManager;
import com.elveza.library.cache.db.CommonCache;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The lifecycle order matters: onCreate reads the intent, builds the view and applies any cached
 * draft. onResume enforces login. Every later action comes from view callbacks, activity results
 * or handler messages.
 */
public class ReplyDialogActivity extends ContentBaseActivity
{

    /**
     * Intent extra keys read in getIntentData; launchers put their values under these names. The
     * ask-DM flag and stock code are read under separate literal keys, not these constants.
     */
    public static final String TAG_REPLY_FROM = "intent_reply_from";
    public static final String TAG_REPLY_AUTHORITY = "intent_reply_authority";//只有此字段等于34时，代表需要加关注
    public static final String TAG_POST_AUTHOR_ID = "intent_post_author_id";
    /**
     * These two are PrefsHelper keys for the ask-DM draft, not intent extras. They are written on
     * cancel or failed send and removed on a successful ask-DM send.
     */
    public static final String ASK_DM_STOCK_CODE = "AskDMStockCode";
    public static final String ASK_DM_CONTENT = "AskDMContent";
    public static final String TAG_INFO_CODE_TYPE = "intent_info_code_type";
    /**
     * replyFrom values only choose which tracking ids fire. REPLY_FROM_ZWY_BOTTOM sends its event
     * through trackApi and skips the shared guba.* event.
     */
    public static final int REPLY_FROM_DEFAULT = 0;
    public static final int REPLY_FROM_GBLB = 1;
    public static final int REPLY_FROM_PLLB = 2;
    public static final int REPLY_FROM_ZWY_BOTTOM = 3;
    public static final String TAG_IS_MULTI_REPLY = "intent_is_multi_reply";
    /**
     * multiReplyFrom values are not interpreted here; the value from the intent is passed back
     * unchanged as REPLY_FROM on a successful multi-reply.
     */
    public static final int MULTI_REPLY_LIST = 0;
    public static final int MULTI_REPLY_LIST_CHILD = 1;
    public static final int MULTI_REPLY_DETAIL = 2;
    public static final String TAG_MULTI_REPLY_FROM = "intent_multi_reply_from";
    public static final String TAG_HINT_TEXT = "intent_hint_text";
    public static final String TAG_DRAFTS_DATA = "intent_draftsdata";
    public static final String TAG_IS_REFER_VISIBLE = "intent_is_refer_visible";
    public static final String TAG_IS_REFER_CHECKED = "intent_is_refer_checked";
    public static final String TAG_TTYPE = "intent_t_type";
    public static final String TAG_IS_SHOW_FACE = "intent_is_show_face";
    public static final String TAG_IS_JUMP_TO_PHOTO = "intent_is_jump_to_photo";
    public static final String TAG_TID = "intent_tid";
    public static final String TAG_HID = "intent_hid";
    public static final String TAG_ID = "intent_id";
    /**
     * Request code for the image editor route; the @ pickers use 101 and 107 and the photo picker
     * uses 111 as literals.
     */
    private static final int REQ_CODE_IMAGE_EDITOR = 256;
    /**
     * Passed to the photo picker as MAX_SELECT_COUNT. onPhotoClicked also refuses to open the
     * picker while an image is already chosen.
     */
    private static final int MAX_COUNT = 1;
    /**
     * Suffix for the draft cache key. Prefixing it with the account UID gives each account one
     * draft slot, which saveReply overwrites and setReplyData filters by target ids.
     */
    private static final String REPLY_CACHE_KEY = "reply_cache_key";
    private int replyFrom;
    private InputMethodManager inputMethodManager;
    private String hid;
    private ShowDialogHandler mShowDialogHandler;
    private ReplyHandler mReplyHandler;
    private GubaReplyView mCommentView;
    private boolean isReferChecked = false;
    private boolean isReferVisible = true;
    /**
     * Set true by sendReply and by UploadImageTask.onPreExecute. Cleared by ReplyHandler on any
     * message and by a failed upload. onPublishClicked returns early while it is true, so a second
     * tap cannot start another send.
     */
    private boolean isSending = false;
    /**
     * Draft passed in by the launcher; only its text is used, inserted in initView. It is separate
     * from the ReplyData cache draft.
     */
    private DraftsData data;
    private boolean isShowFace = false;
    private boolean isJumpToPhoto = false;
    private String mInfoCodeType;
    private String postAuthorId;
    private String tid;
    /**
     * Content type sent to the managers when no tid is present. The value 9 also fires the extra
     * tzzh.* tracking events.
     */
    private int mType = 0;
    private boolean isMultiReply;
    private int multiReplyFrom;
    /**
     * Holds the local image path; the server filename is kept by the upload task. Blank means no image.
     */
    private String replyImgUrl;
    private boolean isFromAskDM = false;
    private String askDMStockCode;
    private String hintText;
    private int replyAuthority = 0;// 34 表示需要先关注作者才能评论

    /**
     * Lets onResume tell the first resume, which opens login when logged out, from later resumes,
     * which finish the activity if the user is still logged out.
     */
    private boolean isFirstRun = true;

    /**
     * Main-looper handler for the delayed keyboard request and for mHideFaceRunnable. Keeping one
     * handler lets showFace cancel a hide that is still pending.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onSetStatusBar(Activity activity)
    {
        // Uses the same dim color that setHalfScreenTheme restores, so half-screen mode always
        // shows this status bar.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_77000000), 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Both handlers are created before anything in onCreate can trigger a send or an upload,
        // such as the isJumpToPhoto path below.
        mReplyHandler = new ReplyHandler(this);
        mShowDialogHandler = new ShowDialogHandler(this);
        // Must run before the view is built, because the refer flags, face flag and ids it loads
        // decide how the view is set up.
        getIntentData();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mCommentView = new GubaReplyView(this);
        // When the checkbox is hidden it is also forced off, so isChecked() sends false to the
        // managers and the draft.
        if (!isReferChecked)
        {
            mCommentView.setChecked(false);
        }
        if (!isReferVisible)
        {
            mCommentView.setCheckBoxVisible(View.GONE);
            mCommentView.setChecked(false);
        }
        setContentView(mCommentView);
        onSetStatusBar(this);
        // initView fills in hint, draft or ask-DM text. initKeyboard comes after it and does
        // nothing when the face panel is opened on start below.
        initView();
        initKeyboard();

        if (isShowFace)
        {
            showKeyBoard();
            showFace();
        }
        // Goes through the same listener as a tap, so the login check, tracking and one-image
        // limit all apply.
        if (isJumpToPhoto)
        {
            replyListener.onPhotoClicked();
        }

        // Runs last, so cached text, image and repost state are applied on top of whatever
        // initView set up.
        setReplyData();
    }

    /**
     * 初次加载 页面数据
     */
    private void setReplyData()
    {
        // Reads the single cached draft for the current account; a missing draft leaves the
        // composer as initView left it.
        ReplyData data = CommonCache.where(AccountManager.accountInfo.getUID() + REPLY_CACHE_KEY).get(ReplyData.class);
        if (data == null)
        {
            return;
        }
        // A draft for a reply-to-reply matches on hid, otherwise on the post id. For example, hid
        // "7" with cached huifuid null is rejected because TextUtils.equals("7", null) is false.
        // Blank hid and huifuid with mRealId "5" and cached id "5" is shown.
        if (StringUtil.isNotBlank(hid) || StringUtil.isNotBlank(data.huifuid))
        {
            if (!TextUtils.equals(hid, data.huifuid))
            {
                return;
            }
        }
        else
        {
            if (!TextUtils.equals(mRealId, data.id))
            {
                return;
            }
        }
        showReplyData(data);
    }

    /**
     * Restores the local image path into replyImgUrl, so a later publish uploads it again. The
     * repost state is applied only when the checkbox is visible, so a hidden box stays unchecked.
     */
    private void showReplyData(@NonNull ReplyData data)
    {
        if (StringUtil.isNotBlank(data.picUrl))
        {
            mCommentView.showImageReply(data.picUrl);
            replyImgUrl = data.picUrl;
        }
        if (StringUtil.isNotBlank(data.text))
        {
            mCommentView.getEditText().setText(data.text);
            // Puts the cursor after the restored text so typing continues at the end.
            mCommentView.getEditText().setSelection(mCommentView.getEditText().getText().length());
        }
        if (mCommentView.isCheckBoxVisible())
        {
            mCommentView.setChecked(data.isrepost);
        }
    }

    private void getIntentData()
    {
        // With no intent every field keeps its default, and mRealId stays null because
        // handleRealId is not reached.
        Intent intent = getIntent();
        if (intent != null)
        {
            mInfoCodeType = intent.getStringExtra(TAG_INFO_CODE_TYPE);

            isMultiReply = intent.getBooleanExtra(TAG_IS_MULTI_REPLY, false);
            multiReplyFrom = intent.getIntExtra(TAG_MULTI_REPLY_FROM, 0);
            replyFrom = intent.getIntExtra(TAG_REPLY_FROM, REPLY_FROM_DEFAULT);
            tid = intent.getStringExtra(TAG_TID);
            hid = intent.getStringExtra(TAG_HID);
            hintText = intent.getStringExtra(TAG_HINT_TEXT);
            data = (DraftsData) intent.getSerializableExtra(TAG_DRAFTS_DATA);
            isReferChecked = intent.getBooleanExtra(TAG_IS_REFER_CHECKED, false);
            isReferVisible = intent.getBooleanExtra(TAG_IS_REFER_VISIBLE, true);
            mId = intent.getStringExtra(TAG_ID);
            mType = intent.getIntExtra(TAG_TTYPE, 0);
            // Ask-DM mode and its stock code use literal keys, unlike the TAG_ constants above.
            isFromAskDM = intent.getBooleanExtra("isFromAskDM", false);
            askDMStockCode = intent.getStringExtra("AskDM-StockCode");
            isShowFace = intent.getBooleanExtra(TAG_IS_SHOW_FACE, false);
            isJumpToPhoto = intent.getBooleanExtra(TAG_IS_JUMP_TO_PHOTO, false);
            postAuthorId = intent.getStringExtra(TAG_POST_AUTHOR_ID);
            replyAuthority = intent.getIntExtra(TAG_REPLY_AUTHORITY, 0);

            // Has to follow the reads of tid and mId, which it chooses between.
            handleRealId();
        }
    }

    /**
     * A non-empty tid wins over mId. mRealId is used for draft matching and tracking;
     * sendReply(content, picUrl) and saveReply repeat the same choice inline.
     */
    private void handleRealId()
    {
        if (!TextUtils.isEmpty(tid))
        {
            mRealId = tid;
        }
        else
        {
            mRealId = mId;
        }
    }

    private String mRealId;
    private String mId;

    @Override
    protected void onResume()
    {
        super.onResume();
        // Login is checked on every resume, so a user who backs out of the login screen lands here
        // again and the activity closes.
        if (!BaseActivity.isLogin())
        {
            if (isFirstRun)
            {
                Router.newBuilder("account", "login")
                    .navigate(this);
            }
            else if (!isFinishing())
            {
                finish();
            }
        }
        isFirstRun = false;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Closes the sending dialog that sendReply may have left open.
        destroyAllDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs before the resultCode check so the bind-phone helper sees every returning request.
        // Its listener resends the reply once real-name status is confirmed.
        BindPhoneHelper.runIfRealNamed(requestCode, onDealBindPhoneEvent);
        if (resultCode != RESULT_OK)
            return;
        if (data == null)
            return;
        //处理@返回
        if (requestCode == 101 || requestCode == 107)
        {
            // Handles requests 101 from onAtClicked and 107 from onAtInsert. The map keys are the
            // texts of the existing mention spans, so repeated mentions of one user count once.
            Map<String, String> atMap = new HashMap<>();
            String user = data.getStringExtra("AT_USER");
            Editable toValue = mCommentView.getEditText().getEditableText();
            AtReplaceSpan[] ImageSpans = toValue.getSpans(0, mCommentView.getEditText().length(), AtReplaceSpan.class);
            for (AtReplaceSpan span : ImageSpans)
            {
                //获取此对象的开始下标
                int start = toValue.getSpanStart(span);
                //获取此对象的结束下标
                int end = toValue.getSpanEnd(span);
                // The scan stops at the first span with an invalid range, and later spans are not
                // counted toward the limit.
                if (start < 0 || end > toValue.length() || end - start < 0)
                {
                    break;
                }
                CharSequence atNickname = toValue.subSequence(start, end);
                atMap.put(atNickname.toString(), atNickname.toString());
            }

            //@的用户达到上限
            if (atMap.size() >= 3)
            {
                // With three distinct mentions already present, a new user is refused with a
                // toast. A returned AT_USER equal to one of the collected span texts still goes
                // through to AtUserTextHandler.
                if (atMap.containsKey(user))
                {
                    AtUserTextHandler.onActivityResult(requestCode, resultCode, data, mCommentView.getEditText());
                    return;
                }

                EMToast.show("最多只能@3个股友!");
                return;
            }

            AtUserTextHandler.onActivityResult(requestCode, resultCode, data, mCommentView.getEditText());
        }
        //处理选择照片 返回值
        else if (requestCode == 111)
        {
            // Only the first path is used, and it replaces replyImgUrl; an empty list or blank
            // path keeps the current image.
            final List<String> photos = data.getStringArrayListExtra("SELECTED_PHOTO_PATH_LIST_KEY");
            if (!CollectionUtils.isEmpty(photos) && StringUtil.isNotBlank(photos.get(0)))
            {
                replyImgUrl = photos.get(0);
                mCommentView.showImageReply(replyImgUrl);
            }
        }
        //处理图片编辑返回
        else if (requestCode == REQ_CODE_IMAGE_EDITOR)
        {
            // The edited image comes back as a content or file Uri, not as a path extra.
            handleEditedImageUri(data.getData());
        }

    }

    /**
     * Resolves the Uri to a file path; a null Uri or blank path leaves the previous image in
     * place.
     */
    private void handleEditedImageUri(Uri imageUri)
    {
        if (imageUri != null)
        {
            String filePath = GubaInfoProfileActivity.getRealFilePath(this, imageUri);
            if (StringUtil.isNotBlank(filePath))
            {
                replyImgUrl = filePath;
                mCommentView.showImageReply(replyImgUrl);
            }
        }
    }

    /**
     * The 50 ms delay gives the view time to attach before the keyboard is requested. It is
     * skipped when the face panel was opened at start, because onCreate already called
     * showKeyBoard and then showFace.
     */
    private void initKeyboard()
    {
        if (!isShowFace)
        {
            mHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if (inputMethodManager != null)
                    {
                        mCommentView.getEditText().requestFocus();
                        inputMethodManager.showSoftInput(mCommentView.getEditText(), 0);
                    }

                }
            }, 50);
        }
    }

    private void initView()
    {
        // The three branches are exclusive: ask-DM mode, hidden refer checkbox, and the normal
        // mode, which alone inserts hint and DraftsData text.
        if (isFromAskDM)
        {
            mCommentView.setAskDMView(true);
            // The saved ask-DM draft is restored only when both pref keys exist, both values are
            // non-blank and the saved stock code equals this one. A draft for another stock is
            // ignored but kept.
            if (StringUtil.isNotBlank(askDMStockCode)
                && PrefsHelper.containsKey(ASK_DM_STOCK_CODE)
                && PrefsHelper.containsKey(ASK_DM_CONTENT))
            {
                String cachedAskDMStockcode = PrefsHelper.getString(ASK_DM_STOCK_CODE, "");
                String cachedAskDMContent = PrefsHelper.getString(ASK_DM_CONTENT, "");
                if (StringUtil.isNotBlank(cachedAskDMStockcode)
                    && StringUtil.isNotBlank(cachedAskDMContent))
                {
                    if (askDMStockCode.equals(cachedAskDMStockcode))
                    {
                        mCommentView.setAskDMDraft(cachedAskDMContent);
                    }
                }
            }

        }
        else if (!isReferVisible)
        {
            mCommentView.setReferGoneView();
        }
        else
        {
            if (!TextUtils.isEmpty(hintText))
            {
                mCommentView.insertHintText(hintText);
            }
            if (data != null && data.getText() != null)
            {
                mCommentView.insertText(data.getText());
            }
        }
        // Full screen switches the theme to no background with a white status bar. Half screen
        // restores the dialog theme and dim bar, and back() only drops from full to half screen.
        mCommentView.setScreenChangeListener(new GubaReplyView.ScreenChangeListener()
        {
            @Override
            public void setFullScreenTheme()
            {
                setTheme(R.style.Theme_NoBackground);
                StatusBarUtil.setColor(ReplyDialogActivity.this, getResources().getColor(R.color.white_ffffff), 0);
            }

            @Override
            public void setHalfScreenTheme()
            {
                setTheme(R.style.Theme_DialogReply);
                StatusBarUtil.setColor(ReplyDialogActivity.this, getResources().getColor(R.color.color_77000000), 0);
            }

            @Override
            public void back()
            {
                mCommentView.change2HalfScreen();
            }
        });
        mCommentView.setReplyListener(replyListener);
        mCommentView.setReplyImgClickListener(new GubaReplyView.ReplyImgClickListener()
        {
            @Override
            public void onReplyImgClicked(View view)
            {
                // With no image chosen there is nothing to edit, so the tap is ignored.
                if (StringUtil.isBlank(replyImgUrl))
                {
                    return;
                }
                // The editor gets a file Uri built from the local path; its result comes back
                // under REQ_CODE_IMAGE_EDITOR and replaces replyImgUrl.
                Router.newBuilder("launcher", "imageEditor")
                    .with("opt", "paint")
                    .with("titlebarType", "editor")
                    .with("uri", Uri.fromFile(new File(replyImgUrl)).toString())
                    .navigateForResult(ReplyDialogActivity.this, REQ_CODE_IMAGE_EDITOR);
            }

            @Override
            public void onReplyImgDeleted(View view)
            {
                mCommentView.hideImageReply();
                // Set to empty rather than null; every check uses blank tests, so both mean no
                // image.
                replyImgUrl = "";
            }
        });


    }


    /**
     * Each callback first fires tracking events chosen by mType and replyFrom, then acts. isShare
     * starts true and is cleared only for REPLY_FROM_ZWY_BOTTOM, whose event goes through trackApi
     * with infoCode parameters instead of the shared one.
     */
    GubaReplyView.ReplyListener replyListener = new GubaReplyView.ReplyListener()
    {
        @Override
        public void onTransHomeClicked(CompoundButton view, boolean isChecked)
        {
            boolean isShare = true;

            if (mType == 9)
            {
                Tracking.create("tzzh.pinglun.tongshi", mCommentView).send();
            }
            if (replyFrom == REPLY_FROM_GBLB)
            {
                //股吧列表 评论区 的 评论并转首页
                Tracking.create("gblb.pl.zfwdzy", mCommentView).send();
            }
            else if (replyFrom == REPLY_FROM_PLLB)
            {
                //评论列表 评论区 的 评论并转首页
                Tracking.create("gb.pl.more.reply.zfwdzy", mCommentView).send();
            }
            else if (replyFrom == REPLY_FROM_ZWY_BOTTOM)
            {
                trackApi("gbzw.pl.zfwdzy");
                isShare = false;
            }

            if (isShare)
            {
                Tracking.create("guba.pinglun.tongshi", view).send();
            }

            // Checking repost while logged out opens the login prompt and unchecks the box again;
            // unchecking never prompts.
            if (isChecked && openLoginDialog())
            {
                view.setChecked(false);
            }
        }

        @Override
        public void onPublishClicked()
        {
            boolean isShare = true;
            if (mType == 9)
            {
                Tracking.create("tzzh.pinglun.release", mCommentView).send();
            }
            if (replyFrom == REPLY_FROM_GBLB)
            {
                Tracking.create("gblb.pl.fb", mCommentView).send();
            }
            else if (replyFrom == REPLY_FROM_PLLB)
            {
                Tracking.create("gb.pl.more.reply.fb", mCommentView).send();
            }
            else if (replyFrom == REPLY_FROM_ZWY_BOTTOM)
            {
                isShare = false;
                trackApi("gbzw.pl.fb");
            }

            if (isShare)
            {
                Tracking.create("guba.pinglun.release", mCommentView).send();
            }
            // The guard comes after tracking, so taps during a send are still recorded but do not
            // start another send.
            if (isSending)
            {
                return;
            }
            // Returns true when logged out. The login route's callback in openLoginDialog then
            // carries on to the send by itself.
            if (openLoginDialog())
            {
                return;
            }

            if (BaseActivity.isLogin())
            {
                String defaultPhone = AppConfigManager.getInstance().getReportPhone();
                int bindPhoneType = GubaConfig.isBindPhoneTipType.get();
                // Returns true when the helper takes over with a real-name flow.
                // onDealBindPhoneLoginEvent sends afterwards if the user is logged in.
                if (BindPhoneHelper.startRealNameFlow(ReplyDialogActivity.this, bindPhoneType, defaultPhone, onDealBindPhoneLoginEvent))
                {
                    return;
                }

                // 作者要求先关注才能评论
                if (replyAuthority == 34
                    && !TextUtils.isEmpty(postAuthorId)
                    && !postAuthorId.equals(AccountManager.accountInfo.getUID())
                    && !FollowStateManager.getInstance().getStateByKey(new FollowStateManager.FollowBuilder(null, postAuthorId)))
                {
                    // Shown only when the author requires a follow, the author id is known, it is
                    // not the current user, and FollowStateManager does not already report a
                    // follow. In every other case the reply goes straight out.
                    showFollowDialog();
                }
                else
                {
                    sendReply();
                }
            }
        }

        @Override
        public void onAtClicked()
        {
            boolean isShare = true;
            if (mType == 9)
            {
                Tracking.create("tzzh.pinglun.at", mCommentView).send();
            }
            if (replyFrom == REPLY_FROM_GBLB)
            {
                Tracking.create("gblb.pl.tjyh", mCommentView).send();
            }
            else if (replyFrom == REPLY_FROM_PLLB)
            {
                Tracking.create("gb.pl.more.reply.tjyh", mCommentView).send();
            }
            else if (replyFrom == REPLY_FROM_ZWY_BOTTOM)
            {
                isShare = false;
                trackApi("gbzw.pl.tjyh");
            }
            if (isShare)
            {
                Tracking.create("guba.pinglun.at", mCommentView).send();
            }
            // Explicit @ button, handled in onActivityResult under 101.
            startActivityForResult(new Intent(ReplyDialogActivity.this, GubaInfoSearchAtFollowActivity.class), 101);
        }

        @Override
        public void onAtInsert()
        {
            // In ask-DM mode typing an @ does not open the picker.
            if (isFromAskDM)
            {
                return;
            }
            // Triggered when an @ is typed, handled in onActivityResult under 107 like the button.
            startActivityForResult(new Intent(ReplyDialogActivity.this, GubaInfoSearchAtFollowActivity.class), 107);
        }

        @Override
        public void onPhotoClicked()
        {
            // Unlike the other callbacks, the login check here runs before tracking, so logged-out
            // taps send no photo events.
            if (openLoginDialog())
            {
                return;
            }
            boolean isShare = true;
            if (replyFrom == REPLY_FROM_GBLB)
            {
                Tracking.create("gblb.pl.tjtp", mCommentView).send();
            }
            else if (replyFrom == REPLY_FROM_PLLB)
            {
                Tracking.create("gb.pl.more.reply.tjtp", mCommentView).send();
            }
            else if (replyFrom == REPLY_FROM_ZWY_BOTTOM)
            {
                isShare = false;
                trackApi("gbzw.pl.tjtp");
            }
            if (isShare)
            {
                Tracking.create("gb.pl.tp", mCommentView).send();
            }
            //已选过图片则不能再选
            if (StringUtil.isNotBlank(replyImgUrl))
            {
                EMToast.show("最多能选1张图片");
                return;
            }
            // Reached only when no image is chosen, which keeps the reply to one picture.
            getFromPhotos();
        }

        @Override
        public void onFaceClicked()
        {
            boolean isShare = true;
            if (mType == 9)
            {
                Tracking.create("tzzh.pinglun.express", mCommentView).send();
            }
            // Works as a toggle. Branch tracking fires only when opening the panel, while the
            // shared express event fires in both cases, because only the opening branch can clear
            // isShare.
            if (mCommentView.isFaceShowing())
            {
                showKeyBoard();
            }
            else
            {
                if (replyFrom == REPLY_FROM_GBLB)
                {
                    Tracking.create("gblb.pl.tjbq", mCommentView).send();
                }
                else if (replyFrom == REPLY_FROM_PLLB)
                {
                    Tracking.create("gb.pl.more.reply.tjbq", mCommentView).send();
                }
                else if (replyFrom == REPLY_FROM_ZWY_BOTTOM)
                {
                    trackApi("gbzw.pl.tjbq");
                    isShare = false;
                }
                showFace();
            }
            if (isShare)
            {
                Tracking.create("guba.pinglun.express", mCommentView).send();
            }
        }

        @Override
        public void onOutSideClicked()
        {
            // Tapping outside saves the draft and closes, the same as back in half-screen mode.
            cancelActivity();
        }

        @Override
        public void onEdtClicked()
        {
            hideFace();
        }
    };
    /**
     * Hides the bottom panel and switches back to resizing for the keyboard. It is posted 500 ms
     * after the keyboard is requested so the panel stays until the keyboard covers it, and
     * showFace cancels it if the panel is reopened in that window.
     */
    Runnable mHideFaceRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            mCommentView.hideBottom();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    };

    /**
     * The positive button sends a follow request whose callback calls sendReply only when the new
     * state is true. The dialog is dismissed as soon as the request is issued, without waiting for
     * the callback.
     */
    private void showFollowDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("由于对方的设置，你需要先关注他才能评论")
            .setCancelable(true)
            .setPositiveButton("加关注", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(final DialogInterface dialog, int id)
                {
                    FollowStateManager.getInstance().sendRequest(
                        (FollowStateManager.FollowBuilder) new FollowStateManager.FollowBuilder(mCommentView, postAuthorId)
                            .setIsFollow(0)
                            .setStateViewUpdateCallback(new StateViewUpdater<Boolean>()
                            {
                                @Override
                                public void updateStateView(Boolean newState)
                                {
                                    if (newState)
                                    {
                                        sendReply();
                                    }
                                }
                            })
                    );
                    if (!isFinishing())
                    {
                        dialog.dismiss();
                    }
                }
            })
            .setNegativeButton("取消", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            });
        AlertDialog dialog = builder.create();
        // Showing a dialog on a finishing activity would fail, so the dialog is only shown while
        // the activity is alive.
        if (!isFinishing())
        {
            dialog.show();
        }
    }

    /**
     * 统一的曝光pv
     */
    private void trackApi(@NonNull String pvId)
    {
        // Adds the chosen post id and info code type to the event, which the shared events sent
        // elsewhere do not carry.
        Tracking.create(pvId, mCommentView)
            .addParam("infoCode", mRealId)
            .addParam("infoCodeType", mInfoCodeType)
            .send();
    }

    /**
     * When offline it toasts and returns before the loading dialog, leaving isSending false.
     * Ask-DM mode sends only the text, ignoring any image. Otherwise an image is uploaded first
     * and the send continues from UploadImageTask.onPostExecute.
     */
    protected void sendReply()
    {
        if (!NetworkUtil.isConnectedWithAppContext())
        {
            EMToast.show(R.string.ac_post_net_error);
            return;
        }
        DialogUtil.loadingDialog(ReplyDialogActivity.this, null, getString(R.string.ac_replydialog_sending), false);
        isSending = true;

        // Used only by the ask-DM and no-image paths; the upload path reads the content again
        // after the upload ends.
        final String content = mCommentView.getContent();

        if (isFromAskDM)
        {
            AskDmManager manager = AskDmManager.getInatance(askDMStockCode, content, null);
            manager.send(mReplyHandler);
        }
        else
        {
            if (StringUtil.isNotBlank(replyImgUrl))
            {
                LogUtil.debug(">>>>", "upload imgs");
                doImageUpdate();
            }
            else
            {
                LogUtil.debug(">>>>", "no img");
                // replyImgUrl is blank here, so the reply carries no picture.
                sendReply(content, replyImgUrl);
            }
        }
    }

    public void doImageUpdate()
    {
        // The "" argument is unused; doInBackground reads replyImgUrl from the activity.
        UploadImageTask task = new UploadImageTask(this);
        task.execute("");
    }

    /**
     * A non-empty tid wins with content type 0; otherwise mId is sent with mType. For example, tid
     * "123" with mType 9 sends id "123" and type 0. Both managers take the same arguments, and
     * isMultiReply picks which one, so both report to mReplyHandler.
     */
    private void sendReply(String content, String picUrl)
    {
        String realId;
        int contentType;
        if (!TextUtils.isEmpty(tid))
        {
            realId = tid;
            contentType = 0;
        }
        else
        {
            realId = mId;
            contentType = mType;
        }
        if (isMultiReply)
        {
            GubaNewReplyManager manager = GubaNewReplyManager.getInstance(contentType,
                realId, 0, hid, content, picUrl, mCommentView.isChecked());
            manager.send(mReplyHandler);
        }
        else
        {
            GubaReplyCommonManager manager = GubaReplyCommonManager.getInstance(contentType,
                realId, 0, hid, content, picUrl, mCommentView.isChecked());
            manager.send(mReplyHandler);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Key presses are swallowed while finishing, so back cannot trigger a second cancel.
        if (isFinishing())
            return true;
        // Only the first press of a held back key counts. It undoes one layer at a time: bottom
        // panel, then full screen, and only then closes with the draft saved.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0)
        {
            if (mCommentView.isBottomShowing())
            {
                mCommentView.hideBottom();
            }

            else if (mCommentView.isInFullScreen())
            {
                mCommentView.change2HalfScreen();
            }
            else
            {
                cancelActivity();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 更新时间
    private void saveLastReplyTime()
    {
        // Called only after a successful multi or common reply, not after an ask-DM send.
        GubaUtils.saveLatestReplyTime();
    }

    private void cancelActivity()
    {
        // Saves the draft before finish so the next open for the same target can restore it.
        saveReply();
        if (isFromAskDM)
        {
            String content = mCommentView.getContent();
            if (StringUtil.isNotBlank(content) && StringUtil.isNotBlank(askDMStockCode))
            {
                PrefsHelper.putString(ASK_DM_STOCK_CODE, askDMStockCode);
                // The ask-DM draft goes to prefs only when both content and stock code are
                // non-blank; otherwise any earlier prefs draft stays.
                PrefsHelper.putString(ASK_DM_CONTENT, mCommentView.getContent());
            }
        }
        finish();
        // Called after finish so the closing animation replaces the default one.
        overridePendingTransition(R.anim.guba_push_up_in, R.anim.guba_push_up_out);
    }

    /**
     * Writes the composer state over the account's single draft slot. When both text and image are
     * blank it returns without writing, leaving any earlier cached draft as it was.
     */
    private void saveReply()
    {
        String content = mCommentView.getContent();
        if (StringUtil.isBlank(replyImgUrl) && StringUtil.isBlank(content))
        {
            return;
        }
        ReplyData data = new ReplyData();
        // Same tid-over-mId rule as handleRealId, so the stored id matches the mRealId that
        // setReplyData compares with.
        data.id = !TextUtils.isEmpty(tid) ? tid : mId;
        data.huifuid = hid;
        data.text = content;
        data.picUrl = replyImgUrl;
        data.isrepost = mCommentView.isChecked();

        CommonCache.where(AccountManager.accountInfo.getUID() + REPLY_CACHE_KEY).put(data);
    }

    public void showFace()
    {
        // A hide still pending from showKeyBoard would close the panel just opened, so it is
        // cancelled first.
        mHandler.removeCallbacks(mHideFaceRunnable);
        // With adjust-nothing the layout does not shrink and grow again while the keyboard gives
        // way to the panel.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        mCommentView.showFace();
        if (inputMethodManager != null)
        {
            inputMethodManager.hideSoftInputFromWindow(mCommentView.getEditText().getWindowToken(), 0);
        }
    }

    public void showKeyBoard()
    {
        if (inputMethodManager != null)
        {
            // Focus is requested first because showSoftInput only acts on a focused view.
            mCommentView.getEditText().requestFocus();
            inputMethodManager.showSoftInput(mCommentView.getEditText(), 0);
        }
        hideFace();
    }

    private void hideFace()
    {
        // The panel is hidden 500 ms later rather than at once; see mHideFaceRunnable.
        mHandler.postDelayed(mHideFaceRunnable, 500);
    }

    private void destroyAllDialog()
    {
        DialogUtil.closeToastDialog(this);
    }

    /**
     * Returns false when logged in. Otherwise it shows the prompt and returns true at once, so the
     * caller must stop. After a login, the route callback checks the activity is still open and
     * the user logged in, runs the real-name check, then calls sendReply whichever callback opened
     * the prompt.
     */
    public boolean openLoginDialog()
    {
        if (isLogin())
        {
            return false;
        }
        else
        {
            String message = "您尚未登录。为了营造更好的社区环境，您需要登录账号后才能发帖。";
            String positive = "立即登录/注册";
            DialogUtil2.showAlertDialog(this, null, "温馨提示", message, positive,
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Router.newBuilder("account", "login")
                            .with("callback", new RouteCallback()
                            {
                                @Override
                                public void callBack(Bundle bundle)
                                {
                                    if (isFinishing())
                                    {
                                        return;
                                    }
                                    if (!BaseActivity.isLogin())
                                    {
                                        return;
                                    }

                                    String defaultPhone = AppConfigManager.getInstance().getReportPhone();
                                    int bindPhoneType = GubaConfig.isBindPhoneTipType.get();
                                    if (BindPhoneHelper.startRealNameFlow(ReplyDialogActivity.this, bindPhoneType, defaultPhone, onDealBindPhoneLoginEvent))
                                    {
                                        return;
                                    }

                                    sendReply();
                                }
                            })
                            .navigate(ReplyDialogActivity.this);
                    }
                }, null, null, "取消", null);

        }
        return true;
    }

    //选择照片
    private void getFromPhotos()
    {
        // The folder is created up front so a camera capture can be written to the path passed
        // below.
        File gubaPath = new File(AppContextHolder.getContext().getExternalFilesDir(null) + "/gubainfo/");
        if (!gubaPath.exists())
        {
            gubaPath.mkdirs();
        }
        String cameraFilePath = AppContextHolder.getContext().getExternalFilesDir(null) + "/gubainfo/" + getPhotoFileName();
        Intent intent = new Intent(this, SelectPhotoActivity.class);
        // Tells the picker where to store a newly taken photo, named by getPhotoFileName.
        intent.putExtra("IMAGE_CAPTURE_FILE_KEY", cameraFilePath);
        intent.putExtra("MAX_SELECT_COUNT", MAX_COUNT);
        ArrayList<String> selectedPhotos = new ArrayList<>();
        // onPhotoClicked returns before calling here when an image is set, so on that path this
        // list is always empty.
        if (StringUtil.isNotBlank(replyImgUrl))
        {
            selectedPhotos.add(replyImgUrl);
        }
        intent.putStringArrayListExtra("SELECTED_PHOTO_PATH_LIST_KEY", selectedPhotos);
        intent.putExtra("GO_BACK_ARRIVE_MAX_KEY", true);
        startActivityForResult(intent, 111);
    }

    /**
     * The pattern gives "IMG_" plus date and time digits to the second, followed by ".jpg". Two
     * captures in the same second get the same name.
     */
    private String getPhotoFileName()
    {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    @Override
    public boolean isTranslucentSupport()
    {
        return false;
    }

    /**
     * Holds the activity weakly so a late message does not keep a closed activity alive, and
     * ignores messages once it is finishing. The bundle is read in one of three ways, chosen by
     * ask-DM mode, then multi-reply, then common reply.
     */
    private static class ReplyHandler extends Handler
    {
        private final WeakReference<ReplyDialogActivity> activityWeakReference;

        ReplyHandler(ReplyDialogActivity activity)
        {
            this.activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            final ReplyDialogActivity activity = activityWeakReference.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // Cleared before the null-bundle check, so any message unlocks publishing again.
            activity.isSending = false;
            Bundle bundle = (Bundle) msg.obj;
            if (bundle == null)
                return;
            // On success the prefs draft and the cached draft are cleared; on failure the current
            // text is written to prefs. The forbidden-user check runs before the toast and finish,
            // and its early return skips both.
            if (activity.isFromAskDM)
            {
                boolean isSuccess = bundle.getBoolean("isSuccess");
                GubaInfoResult result = (GubaInfoResult) bundle.getSerializable("AskDmResult");
                String showMsg = "";
                DialogUtil.closeToastDialog(activity);
                if (result != null)
                {
                    showMsg = result.me;
                }
                if (isSuccess)
                {
                    if (PrefsHelper.containsKey(ASK_DM_STOCK_CODE) && PrefsHelper.containsKey(ASK_DM_CONTENT))
                    {
                        PrefsHelper.removeKey(ASK_DM_STOCK_CODE);
                        PrefsHelper.removeKey(ASK_DM_CONTENT);
                    }
                    if (TextUtils.isEmpty(showMsg))
                    {
                        showMsg = "评论成功";
                    }
                    CommonCache.where(AccountManager.accountInfo.getUID() + REPLY_CACHE_KEY).clear();
                }
                else
                {
                    if (StringUtil.isNotBlank(activity.mCommentView.getContent()) && StringUtil.isNotBlank(activity.askDMStockCode))
                    {
                        PrefsHelper.putString(ASK_DM_STOCK_CODE, activity.askDMStockCode);
                        PrefsHelper.putString(ASK_DM_CONTENT, activity.mCommentView.getContent());
                    }

                    if (TextUtils.isEmpty(showMsg))
                    {
                        showMsg = "评论失败";
                    }
                }
                if (result != null)
                {
                    // Falls back to the forbidden tip string when the server message is blank, so
                    // GubaUtils.isForbiddenUser always gets text to show.
                    String msgToShow = StringUtil.isBlank(result.me)
                        ? activity.getString(R.string.forbidden_tip) : result.me;
                    if (GubaUtils.isForbiddenUser(activity, result.errorCode, msgToShow))
                    {
                        return;
                    }
                }
                ToastUtil.showInCenter(activity, showMsg);
                if (!activity.isFinishing())
                {
                    activity.finish();
                    // Runs only after finish on the success paths.
                    BindPhoneHelper.setForceShow(true);
                }
            }
            else if (activity.isMultiReply)
            {
                // Multi-reply branch: the bundle carries the success flag, the post and reply-to
                // ids and the server's MultiReplyComment.
                boolean isSuccess = bundle.getBoolean("isSuccess");
                String huifuid = bundle.getString("bundle_huifuid");
                String id = bundle.getString("bundle_id");
                MultiReplyComment mReplyData = (MultiReplyComment) bundle
                    .getSerializable("mReplyData");
                String showMsg = "";
                DialogUtil.closeToastDialog(activity);
                if (mReplyData != null)
                {
                    showMsg = mReplyData.getMe();
                }
                if (isSuccess)
                {
                    // REPLY_ID, REPLY_DATA, isSuccess and tid are added only when the server
                    // returned reply data. tid is the reply id as a string, so reply id 42 gives
                    // "42".
                    Intent data = new Intent();
                    data.putExtra("REPLY_FROM", activity.multiReplyFrom);
                    data.putExtra("REPLY_TEXT", activity.mCommentView.getContent());
                    if (!TextUtils.isEmpty(id))
                    {
                        data.putExtra("POST_ID", id);
                    }
                    if (!TextUtils.isEmpty(huifuid))
                    {
                        data.putExtra("HUIFU_ID", huifuid);
                    }
                    if (mReplyData != null)
                    {
                        data.putExtra("REPLY_ID", mReplyData.getReplyId());
                        data.putExtra("REPLY_DATA", mReplyData.getMultiReply());
                        data.putExtra("isSuccess", true);
                        data.putExtra("tid", mReplyData.getReplyId() + "");
                    }
                    // The result code is RESULT_OK on failure too, with isSuccess false, so
                    // callers must read the isSuccess extra.
                    activity.setResult(RESULT_OK, data);
                    activity.saveLastReplyTime();
                    CommonCache.where(AccountManager.accountInfo.getUID() + REPLY_CACHE_KEY).clear();
                    if (TextUtils.isEmpty(showMsg))
                    {
                        showMsg = "评论成功";
                    }
                    // The activity finishes only on success; on failure it stays open with the
                    // text intact so the user can retry.
                    if (!activity.isFinishing())
                    {
                        activity.finish();
                        BindPhoneHelper.setForceShow(true);
                    }
                }
                else
                {
                    Intent data = new Intent();
                    data.putExtra("isSuccess", false);
                    if (mReplyData != null)
                    {
                        data.putExtra("tid", mReplyData.getReplyId() + "");
                    }
                    activity.setResult(RESULT_OK, data);
                    if (TextUtils.isEmpty(showMsg))
                    {
                        showMsg = "评论失败";
                    }
                    if (mReplyData != null)
                    {
                        String msgToShow =
                            StringUtil.isBlank(mReplyData.getMe())
                                ? activity.getString(R.string.forbidden_tip)
                                : mReplyData.getMe();
                        if (GubaUtils.isForbiddenUser(activity,
                            mReplyData.getErrorCode(), msgToShow))
                        {
                            return;
                        }
                    }
                }
                // Reached on success and on failures that are not forbidden-user cases.
                ToastUtil.showInCenter(activity, showMsg);


            }
            else
            {
                // Common-reply branch: the same flow as multi-reply, but with no REPLY_FROM or
                // HUIFU_ID extras, and REPLY_ID is converted with String.valueOf.
                boolean isSuccess = bundle.getBoolean("isSuccess");
                String id = bundle.getString("bundle_id");
                ReplyComment mReplyData = (ReplyComment) bundle
                    .getSerializable("mReplyData");
                String showMsg = "";
                DialogUtil.closeToastDialog(activity);
                if (mReplyData != null)
                {
                    showMsg = mReplyData.me;
                }
                if (isSuccess)
                {
                    Intent data = new Intent();
                    data.putExtra("REPLY_TEXT", activity.mCommentView.getContent());
                    if (!TextUtils.isEmpty(id))
                    {
                        data.putExtra("POST_ID", id);
                    }

                    if (mReplyData != null)
                    {
                        data.putExtra("REPLY_ID", String.valueOf(mReplyData.replyId));
                        data.putExtra("REPLY_DATA", mReplyData.reply);
                        data.putExtra("isSuccess", true);
                        data.putExtra("tid", mReplyData.replyId + "");
                    }
                    activity.setResult(RESULT_OK, data);
                    activity.saveLastReplyTime();
                    CommonCache.where(AccountManager.accountInfo.getUID() + REPLY_CACHE_KEY).clear();
                    if (TextUtils.isEmpty(showMsg))
                    {
                        showMsg = "评论成功";
                    }
                    if (!activity.isFinishing())
                    {
                        activity.finish();
                        BindPhoneHelper.setForceShow(true);
                    }
                }
                else
                {
                    Intent data = new Intent();
                    data.putExtra("isSuccess", false);
                    if (mReplyData != null)
                    {
                        data.putExtra("tid", String.valueOf(mReplyData.replyId));
                    }
                    activity.setResult(RESULT_OK, data);
                    if (TextUtils.isEmpty(showMsg))
                    {
                        showMsg = "评论失败";
                    }
                    if (mReplyData != null)
                    {
                        String msgToShow = StringUtil.isBlank(mReplyData.me) ? activity.getString(R.string.forbidden_tip)
                            : mReplyData.me;
                        if (GubaUtils.isForbiddenUser(activity, mReplyData.errorCode, msgToShow))
                        {
                            return;
                        }
                    }
                }
                ToastUtil.showInCenter(activity, showMsg);
            }
        }
    }

    /**
     * Receives the message sent by a failed upload, closes the sending dialog and offers a retry.
     */
    private static class ShowDialogHandler extends Handler
    {
        private final WeakReference<ReplyDialogActivity> activityWeakReference;

        ShowDialogHandler(ReplyDialogActivity activity)
        {
            this.activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            final ReplyDialogActivity activity = activityWeakReference.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            DialogUtil.closeToastDialog(activity);
            activity.showErrorDialog();
        }
    }

    protected void showErrorDialog()
    {
        try
        {
            // Retry calls sendReply(), which checks the network and uploads the image again. An
            // exception while showing, such as a window already gone, is only logged.
            DialogUtils.showTwoButtonDialog(ReplyDialogActivity.this, getString(R.string.ac_alter_personal_remind_title),
                getString(R.string.ac_post_reply_unsuccess_remind),
                getString(R.string.gubainfo_btn_cancel), getString(R.string.ac_post_retry),
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // 点击取消
                        dialog.cancel();
                    }
                }, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        sendReply();
                    }
                });
        }
        catch (Exception e)
        {
            Logger.e(e.toString());
        }

    }

    /**
     * Passed to startRealNameFlow from publish and from the login callback; it sends once the user
     * is logged in.
     */
    BindPhoneHelper.SelfEventListener onDealBindPhoneLoginEvent = new BindPhoneHelper.SelfEventListener()
    {
        @Override
        public void dealSelfEvent()
        {
            if (BaseActivity.isLogin())
            {
                sendReply();
            }
        }
    };

    /**
     * Used from onActivityResult, so a real-name flow that returns a result resends the reply once
     * real-name status is confirmed.
     */
    BindPhoneHelper.SelfEventListener onDealBindPhoneEvent = new BindPhoneHelper.SelfEventListener()
    {
        @Override
        public void dealSelfEvent()
        {
            if (BindPhoneHelper.isRealNamed())
            {
                sendReply();
            }
        }
    };

    /**
     * Uploads the chosen image off the main thread, then hands the server filename to
     * sendReply(content, picUrl). It holds the activity weakly, so a closed activity ends the work
     * quietly.
     */
    private static class UploadImageTask extends AsyncTask<String, String, Integer>
    {
        private final WeakReference<ReplyDialogActivity> activityWeakReference;
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask orders these, so the
         * value is visible on the main thread.
         */
        private String uploadedFilename;

        UploadImageTask(ReplyDialogActivity activity)
        {
            this.activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            final ReplyDialogActivity activity = activityWeakReference.get();
            if (activity != null)
            {
                activity.isSending = true;
            }
        }

        @Override
        protected Integer doInBackground(String... params)
        {
            final ReplyDialogActivity activity = activityWeakReference.get();
            if (activity == null)
            {
                // Returning 0 here leads to an early return in onPostExecute too, because the
                // activity is gone.
                return 0;
            }
            if (StringUtil.isNotBlank(activity.replyImgUrl))
            {
                LogUtil.debug(">>>>", "doInBackground:" + activity.replyImgUrl);
                UploadImageResult uploadImageResult = GubaUploadImageUtil.getInstance().uploadImg(activity.replyImgUrl);
                // Only a result code of 1 counts as success; a null result or any other code ends
                // with 0 and the retry dialog.
                if (uploadImageResult == null || !(uploadImageResult.getResult() == 1))
                {
                    return 0;
                }
                // After upload, the server filename is what gets sent; replyImgUrl keeps the
                // local path.
                uploadedFilename = uploadImageResult.getFilename();
                LogUtil.debug(">>>>", "upload filename:" + uploadImageResult.getFilename());
            }
            // Also returns 1 when replyImgUrl became blank before the upload. The reply is then
            // sent with a null picture filename.
            return 1;
        }

        @Override
        protected void onPostExecute(Integer result)
        {
            super.onPostExecute(result);

            final ReplyDialogActivity activity = activityWeakReference.get();
            if (activity == null)
            {
                return;
            }
            // On success the reply goes out with the current content and the server filename. On
            // failure publishing is unlocked and ShowDialogHandler shows the retry dialog.
            if (result.intValue() == 1)
            {
                activity.sendReply(activity.mCommentView.getContent(), uploadedFilename);
            }
            else
            {
                activity.isSending = false;
                activity.mShowDialogHandler.sendEmptyMessage(0);
            }

        }
    }

}

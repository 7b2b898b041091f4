/*
 * Hosts the post editor used by both the full post screen and the quick-post screen; isFastPost,
 * read from the fragment arguments, picks the layout init builds and the host activity whose
 * isSending flag is written. getData reads the arguments and, on the full screen, may reload a
 * saved draft whose text and comma-joined image paths seed the editor; init then builds the
 * EditText, the input toolbar and the nine-image grid. Toolbar buttons and a typed '@' or '$' open
 * picker screens, and onActivityResult splices their results into the text or state by request
 * code. Publishing runs pubArticle, then UploadImageTask, which turns local images into server
 * names in imgUrls, then pubContent, whose reply arrives on gubaPostManagerHandler to close the
 * screen or save a draft.
 */
package com.elveza.android.gubainfo.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.content.R;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.gubainfo.activity.AddStockActivity;
import com.elveza.android.gubainfo.activity.FastPostActivity;
import com.elveza.android.gubainfo.activity.GubaInfoProjPostActivity;
import com.elveza.android.gubainfo.activity.GubaInfoSearchAtFollowActivity;
import com.elveza.android.gubainfo.activity.SelectPhotoActivity;
import com.elveza.android.gubainfo.activity.TopicActivity;
import com.elveza.android.gubainfo.adapter.NineGridAdapter;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.manager.FaceDataManager;
import com.elveza.android.gubainfo.manager.GubaPostManager;
import com.elveza.android.gubainfo.manager.GubaUserStateManager;
import com.elveza.android.gubainfo.model.GubaInfoResult;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.UploadImageResult;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.text.editfilter.impl.GubaPostInputFilter;
import com.elveza.android.gubainfo.text.handler.AtUserTextHandler;
import com.elveza.android.gubainfo.text.span.AtReplaceSpan;
import com.elveza.android.gubainfo.text.span.GubaImageSpan;
import com.elveza.android.gubainfo.ui.FaceView;
import com.elveza.android.gubainfo.ui.GubaInfoInputView;
import com.elveza.android.gubainfo.ui.OnItemFaceClickListener;
import com.elveza.android.gubainfo.util.GubaUploadImageUtil;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubainfo.activity.GubaInfoProfileActivity;
import com.elveza.android.gubainfo.util.db.DraftsCache;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.router.RouteCallback;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.BindPhoneHelper;
import com.elveza.android.util.DialogUtil2;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.Mask;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.GubaConfig;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockCodeConverter;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import skin.lib.SkinManager;

public class PostFragment extends ParentFragment implements View.OnClickListener {
    /**
     * Request code for the long-article screen opened from the long-text dialog; when it returns
     * RESULT_OK the host activity is finished, because the text was published there instead.
     */
    private static final int REQUEST_CHANGE_TO_ARTICLE = 4096;
    /**
     * Preference key that is true until showVeilPictureFullScreen runs once. onActivityCreated
     * copies it into shouldShowPostGuide, which also stops onCustomResumed from opening the
     * keyboard.
     */
    private static final String SHOW_POST_GUIDE = "SHOW_POST_GUIDE";

    /**
     * Preference key holding the start of the day (hour, minute and second zeroed) on which the
     * long-article dialog was last shown; isToday compares the current time against it.
     */
    private static final String SHOW_CHANGE_ARTICLE_TIME = "show_change_article_time";
    /**
     * Preference key remembering the last choice in the long-article dialog: false after choosing
     * to post as is, true after choosing the article screen. While it is false on the same day,
     * long text posts without asking.
     */
    private static final String SHOULD_SHOW_CHANGE_ARTICLE = "should_show_change_article";
    /**
     * Milliseconds in 24 hours: 24 * 60 * 60 * 1000 = 86,400,000, the window isToday uses after
     * the stored day start.
     */
    private static final long ONE_DAY = 24 * 60 * 60 * 1000;
    /**
     * Also sets the length of imgUrls, so each image index has its own upload slot.
     */
    private static final int MAX_COUNT = 9;//最多上传九张图片
    /**
     * 交易所code的参数key
     */
    private static final String STOCK_EXCHANGE_CODE = "stock_exchange_code";
    /**
     * Preference key for the int written by saveOperationType; getData loads the latest post draft
     * on its own only when this reads 0, which is also the default.
     */
    private static final String SAVE_OPERATION_TYPE = "save_operation_type";
    /**
     * Request code for the image editor opened by tapping a grid item; its result replaces the
     * path at mEditIndex.
     */
    private static final int REQ_CODE_IMAGE_EDITOR = 4097;
    /**
     * Static so that the static RefreshUserStateHandler can reach the current input view without
     * holding the fragment; it is reassigned on every init call.
     */
    private static WeakReference<GubaInfoInputView> mInputViewWeakReference;
    private RecyclerView mRvNineGrid;
    private NineGridAdapter mNineGridAdapter;
    private EditText edtContent;
    /**
     * Character cap. A LengthFilter enforces it on raw input, setCountTip checks it again on the
     * face-adjusted count, and pubContent checks it on contentStr.
     */
    public int MAX_3000 = 3000;
    private List<String> mImagePaths = new ArrayList<String>();// 本地图路径
    /**
     * Indexed like mImagePaths, so slot i holds the server name of image i; getImgs skips null or
     * empty slots.
     */
    private String[] imgUrls;// 上传后的网络图路径
    /**
     * Defaults to the index bar; the arguments and the picker results can overwrite both stockId
     * and stockName, and setPostStockText clears both to empty.
     */
    private String stockId = "SH000001";
    private String stockName = "上证指数";
    /**
     * Text captured by pubArticle at publish time. pubContent sends it trimmed, and getFakeArticle
     * copies it into the returned post when the server left the content empty.
     */
    private String contentStr;
    private View mAddTopicView;
    private TextView mTopicText;
    private TextView mPostStockText;
    private TextView mCountTipText;
    public GubaInfoInputView gubaInputView;
    public DraftsData mDraftsData;// 草稿数据，可能为null
    /**
     * Comes from the is_from_fast_post argument when dealFastPost opened this full editor. It
     * hides the post-to bar for a loaded draft and lets the nickname guide run after a successful
     * post.
     */
    private boolean mIsFromFastPost;
    private int mFrom;// 从哪个页面跳转过来的
    /**
     * Chooses the quick-post layout and decides whether the host is cast to FastPostActivity or
     * GubaInfoProjPostActivity; those casts depend on this flag matching the real host activity.
     */
    private boolean isFastPost;
    /**
     * Only decides which extra tracking event each toolbar button records.
     */
    private boolean isFromHome;
    /**
     * In quick-post mode, init opens the face panel instead of the keyboard when this is set.
     */
    private boolean isShowFace;
    /**
     * Main-thread handler used only to delay or cancel mHideFaceRunnable; it handles no messages
     * of its own.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {

        }

        ;
    };
    private View mRoot;
    private InputMethodManager inputMethodManager;
    /**
     * True while the first-post guide is still pending. It gates the guide in onActivityCreated
     * and the delayed keyboard in onCustomResumed.
     */
    private boolean shouldShowPostGuide;
    private String mTopicId;
    private String mTopicName;
    //传入的交易所code
    private String mStockExchangeCode;
    /**
     * Grid position of the image last sent to the editor, so the edited result replaces the right
     * path when it comes back.
     */
    private int mEditIndex;
    //是否显示帖子对应股吧
    private boolean mShowPostStockDraftLayout;
    /**
     * Tapping the chosen-topic chip reopens the topic picker with request code 112 and passes the
     * current bar; the result is handled the same way as the toolbar topic button.
     */
    private View.OnClickListener mAddTopicClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Tracking.newEvent("sy.cz.ft.xzgb", (View) null).track();

            Intent intent = new Intent(mActivity, TopicActivity.class);
            intent.putExtra("need_result", true);
            intent.putExtra("intent_guba_code", stockId);
            intent.putExtra("intent_guba_name", stockName);
            intent.putExtra("intent_show_post_stock_draft_layout", false);
            startActivityForResult(intent, 112);
        }
    };
    /**
     * Receives the post reply from GubaPostManager.send on the main thread, as a Bundle carrying a
     * GubaInfoResult. Unless the host is gone, it first closes the progress and clears isSending;
     * a null bundle or a null result leaves the screen open.
     */
    private Handler gubaPostManagerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 关闭
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            ((BaseActivity) mActivity).closeProgress();
            if (isFastPost) {
                ((FastPostActivity) mActivity).isSending = false;
            } else {
                ((GubaInfoProjPostActivity) mActivity).isSending = false;
            }
            Bundle b = (Bundle) msg.obj;
            if (b != null) {
                GubaInfoResult result = (GubaInfoResult) b
                        .getSerializable("GubaInfoResult");
                if (result != null) {
                    // On success the fake article is broadcast locally, the same intent is set as
                    // the activity result with isSuccess true, and the draft held in mDraftsData
                    // is deleted from the cache.
                    if (result.rc == 1) {// 成功
                        Intent intent = new Intent(
                                "com.eastmonet.android.gubainfo.success");
                        intent.putExtra("ARTICLE", getFakeArticle(result));
                        intent.putExtra("sourceJson", result.sourceJson);
                        LocalBroadcastUtil.sendBroadcast(
                                mActivity.getApplicationContext(), intent);
                        intent.putExtra("isSuccess", true);
                        mActivity.setResult(Activity.RESULT_OK, intent);

                        deleteDraft();
                        //发帖子成功后，引导修改昵称
                        showGuideModifyNickname();
                    } else {// 失败
                        // A failure still returns RESULT_OK, with isSuccess false in the extras.
                        // For a forbidden user GubaUtils.isForbiddenUser handles it and this
                        // returns early, so the screen stays open and no draft is written;
                        // otherwise the text, images and topic are saved as a draft before the
                        // screen closes.
                        Intent intent = new Intent();
                        intent.putExtra("isSuccess", false);
                        mActivity.setResult(Activity.RESULT_OK, intent);
                        int errorCode = result.errorCode;
                        // Uses the forbidden-tip string when the server sent no message, so
                        // isForbiddenUser always gets a non-blank text.
                        String errorMessage = StringUtil.isBlank(result.me) ? mActivity.getString(R.string.forbidden_tip) : result.me;
                        boolean isForbiddenUser = GubaUtils.isForbiddenUser(mActivity, errorCode, errorMessage);
                        if (isForbiddenUser) {
                            return;
                        }
                        // 将信息写到草稿箱
                        setDraftsData();
                    }
                    // The server message is toasted on both the success and the failure path; then
                    // the activity is finished unless something already finished it.
                    if (StringUtil.isNotBlank(result.me)) {// 提示信息
                        EMToast.show(result.me);
                    }
                    // 关闭
                    if (mActivity.isFinishing()) {
                        return;
                    }
                    mActivity.finish();// 关闭
                    BindPhoneHelper.setForceShow(true);
                }
            }

        }

        ;
    };

    /**
     * Returns the server's main post, filling in the trimmed local text when the server left its
     * content empty, so listeners of the broadcast can show the post at once. Returns null when
     * the result has no main post.
     */
    protected PostArticle getFakeArticle(GubaInfoResult result) {
        PostArticle mainPost = result.main_post;
        if (mainPost != null && TextUtils.isEmpty(mainPost.getPost_content()) && StringUtil.isNotBlank(contentStr)) {
            mainPost.setPost_content(contentStr.trim());
        }
        return mainPost;
    }

    /**
     * Inserts the chosen face at the cursor. A normal face goes in as its name text covered by an
     * image span of FACE_SIZE square, so the stored text stays the name while the editor shows the
     * picture.
     */
    private OnItemFaceClickListener faceClickListener = new OnItemFaceClickListener() {
        @Override
        public void onItemClick(View v, Bitmap faceBitmap, String faceName,
                                FaceView.FaceType faceType) {
            Tracking.newEvent("guba.fatie.express", v).track();
            Editable editable = getEditText().getText();
            if (FaceView.FaceType.NORMAL.equals(faceType)) {
                SpannableString ss = new SpannableString(faceName);
                Drawable drawable = new BitmapDrawable(faceBitmap);
                drawable.setBounds(0, 0, FaceDataManager.FACE_SIZE,
                        FaceDataManager.FACE_SIZE);
                GubaImageSpan span = new GubaImageSpan(drawable, 1);
                ss.setSpan(span, 0, faceName.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                editable.insert(getEditText().getSelectionStart(), ss);
            } else {
                // Other face types go in as plain name text, and are refused once
                // GubaUtils.isBigFaceOverCount reports that the text holds enough of them.
                if (GubaUtils.isBigFaceOverCount(getEditText().getText())) {
                    return;
                }
                editable.insert(getEditText().getSelectionStart(), faceName);
            }
        }
    };
    /**
     * Opens the draft box screen; it is used only on the full editor, where init makes the draft
     * button visible.
     */
    private View.OnClickListener onDraftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Tracking.newEvent("sy.cz.cgx", view).track();
            StartActivityUtils.startDraftBoxAct(mActivity);
        }
    };
    /**
     * Opens the stock picker with request code 113 only while the text holds fewer than two stock
     * tokens; insertStock then puts the picked stock at the cursor.
     */
    private View.OnClickListener onDollarClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Tracking.newEvent("gb.ft.dlf", v).track();
            if (isFromHome) {
                Tracking.newEvent("sy.cz.ft.tjgp", v).track();
            } else if (isFastPost) {
                Tracking.newEvent("gblb.ftk.tjgp", v).track();
            } else {
                Tracking.newEvent("gblb.ft.ft.tjgp", v).track();
            }

            if (SpannableUtil.getStockCount(getEditText().getEditableText().toString()) < 2) {
                startActivityForResult(new Intent(mActivity,
                        AddStockActivity.class), 113);
            } else {
                EMToast.show("最多添加2个股票");
            }
        }
    };
    /**
     * Without login this goes to the login route with no callback, so the picker does not open
     * afterwards. Logged-in users get the mention picker with code 101 while fewer than three
     * users are mentioned.
     */
    private View.OnClickListener onBtnAtClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            /*
             * 统计
             */
            {
                Tracking.newEvent("ft.atyh", v).track();
                if (isFromHome) {
                    Tracking.newEvent("sy.cz.ft.tjyh", v).track();
                } else if (isFastPost) {
                    Tracking.newEvent("gblb.ftk.tjyh", v).track();
                } else {
                    Tracking.newEvent("gblb.ft.ft.tjyh", v).track();
                }
            }
            if (!isLogin()) {
                Router.newBuilder("account", "login")
                        .navigate(mActivity);
            } else {
                if (AtUserTextHandler.getAtUserCount(getEditText().getEditableText().toString()) < 3) {
                    startActivityForResult(new Intent(mActivity,
                            GubaInfoSearchAtFollowActivity.class), 101);
                } else {
                    EMToast.show(getStrResoure(R.string.at_user_litmit));
                }
            }
        }
    };
    /**
     * Opens the topic picker with request code 112, like the chip listener, but also tells it
     * whether this is a quick post, because a chosen topic in quick-post mode moves the text to
     * the full editor.
     */
    private View.OnClickListener onBtnTopicClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            /*
             * 统计
             */
            {
                Tracking.newEvent("ft.ht", view).track();
                if (isFromHome) {
                    Tracking.newEvent("sy.cz.ft.tjht", view).track();
                } else if (isFastPost) {
                    Tracking.newEvent("gblb.ftk.tjht", view).track();
                } else {
                    Tracking.newEvent("gblb.ft.ft.tjht", view).track();
                }
            }

            Intent intent = new Intent(mActivity, TopicActivity.class);
            intent.putExtra("need_result", true);
            intent.putExtra("is_from_fast_post", isFastPost);
            intent.putExtra("intent_guba_code", stockId);
            intent.putExtra("intent_guba_name", stockName);
            intent.putExtra("intent_show_post_stock_draft_layout", false);
            startActivityForResult(intent, 112);
        }
    };
    /**
     * Tapping the dimmed area outside the quick-post box closes it through the host activity; in
     * the full editor this view is hidden.
     */
    private View.OnClickListener outViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isFastPost) {
                ((FastPostActivity) mActivity).cancelActivity();
            }

        }
    };
    /**
     * Toggles between the face panel and the keyboard. If the panel is showing, showKeyBoard
     * brings the keyboard back and hides the panel after a delay; otherwise showFace opens it and
     * closes the keyboard.
     */
    private View.OnClickListener onBtnFaceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 调出表情窗口，关闭输入法
            if (gubaInputView.isFaceShowing()) {
                showKeyBoard();
            } else {
                Tracking.newEvent("ft.bq", v).track();
                if (isFromHome) {
                    Tracking.newEvent("sy.cz.ft.tjbq", v).track();
                } else if (isFastPost) {
                    Tracking.newEvent("gblb.ftk.tjbq", v).track();
                } else {
                    Tracking.newEvent("gblb.ft.ft.tjbq", v).track();
                }
                showFace();
            }
        }
    };
    /**
     * hideFace posts this with a 200 ms delay and showFace cancels it, so a quick switch back
     * keeps the panel. When it runs it hides the bottom panel and restores ADJUST_RESIZE, which
     * showFace had replaced with ADJUST_NOTHING.
     */
    Runnable mHideFaceRunnable = new Runnable() {
        @Override
        public void run() {
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            gubaInputView.hideBottom();
            mActivity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        }
    };
    /**
     * Refuses once nine images are chosen. Otherwise it runs selectPhotoCheckLoginCallback at once
     * when logged in, or after login through openLoginDialogOnlyForNormal.
     */
    private View.OnClickListener onPhotoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // 调用系统的相册或者相机，添加图片

            {
                Tracking.newEvent("ft.tp", v).track();
                if (isFromHome) {
                    Tracking.newEvent("sy.cz.ft.tjtp", v).track();
                } else if (isFastPost) {
                    Tracking.newEvent("gblb.ftk.tjtp", v).track();
                } else {
                    Tracking.newEvent("gblb.ft.ft.tjtp", v).track();
                }
            }

            if (mImagePaths.size() >= MAX_COUNT) {
                EMToast.show("最多能选9张图片");
                return;
            }

            openLoginDialogOnlyForNormal(
                    getString(R.string.ac_alter_personal_remind_title),
                    getString(R.string.ac_photo_eastmoney_select),
                    getString(R.string.ac_photo_eastmoney_nologin),
                    selectPhotoCheckLoginCallback);
        }
    };

    /**
     * Checks login again because the login route may call back without a completed login; only
     * then does it open the photo picker and hide the bottom panel.
     */
    private RouteCallback selectPhotoCheckLoginCallback = new RouteCallback() {
        @Override
        public void callBack(Bundle bundle) {
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            if (isLogin()) {
                getFromPhotos();
                gubaInputView.hideBottom();
            }
        }
    };
    /**
     * 文字监听器
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int beforeCount,
                                  int afterCount) {
            // Guards charAt(start): after a deletion the text can be no longer than start, and
            // then nothing was typed there.
            if (s == null || s.length() <= start) {
                return;
            }

            // Reacts only to one character just typed, where start is its index and afterCount is
            // 1. Typing '@' with fewer than three mentions opens the mention picker (107); typing
            // '$' with fewer than two stocks opens the stock picker (114). Example: typing '$'
            // after 'abc' gives start 3, charAt(3) '$' and afterCount 1.
            if ('@' == s.charAt(start) && afterCount == 1
                    && AtUserTextHandler.getAtUserCount(s.toString()) < 3) {
                onAtInsert();
            } else if ('$' == s.charAt(start) && afterCount == 1
                    && SpannableUtil.getStockCount(s.toString()) < 2) {
                on$Insert();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every change. The count is taken on the decoded mention text with faces
            // folded by SpannableUtil.handFace4Count, so it can differ from the raw length that
            // the LengthFilter limits.
            switchSendButton();
            CharSequence srcStr = AtUserTextHandler.decode(s.toString());
            int count = SpannableUtil.handFace4Count(srcStr).length();
            setCountTip(count);
        }
    };

    private View.OnClickListener onBtnPublishListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the quick-post layout shows this button; publishing is left to the host
            // activity.
            if (isFastPost) {
                Tracking.newEvent("gblb.ftk.fb", v).track();
                ((FastPostActivity) mActivity).publishPost();
            }
        }
    };

    /**
     * Builds the message as the prefix string, then 3000, then the suffix string; it returns early
     * if the host is gone.
     */
    private void showDialogMaxError() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        String title = getString(R.string.ac_alter_personal_remind_title);
        String msg = getString(R.string.ac_post_content_already_beyond) + MAX_3000 +
                getString(R.string.ac_post_content_title);
        DialogUtils.showMessageDialog(mActivity, title, msg);
    }

    private void displayImg() {
        // Only the full editor creates mNineGridAdapter, so the host-type check keeps quick-post
        // mode away from a null adapter.
        if (mActivity instanceof GubaInfoProjPostActivity) {
            mNineGridAdapter.setDataList(mImagePaths);
            mNineGridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shown after an image upload fails. Retry calls pubArticle again, which repeats every check
     * and uploads every local image again, because doImageUpdate clears imgUrls first.
     */
    protected void showErrorDialog() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        try {
            DialogUtils.showTwoButtonDialog(mActivity,
                    getString(R.string.ac_alter_personal_remind_title),
                    getString(R.string.ac_post_post_unsuccess_remind),
                    getString(R.string.gubainfo_btn_cancel),
                    getString(R.string.ac_post_retry),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            pubArticle();
                        }
                    });
        } catch (Exception e) {
            Logger3.e(e.toString());
        }
    }

    private void showGuideModifyNickname() {
        //快速发帖或从快速发帖进入，或mFrom为1时，引导修改昵称
        if ((isFastPost || mIsFromFastPost || mFrom == 1) && GubaUtils.shouldShowGuideModifyNickname()) {
            StartActivityUtils.startGuideModifyNickName(mActivity, true);
        }
    }

    /**
     * Removes the draft in mDraftsData from the cache. After a successful post this is the draft
     * that was loaded, or the one a failed attempt saved.
     */
    public void deleteDraft() {
        DraftsCache.getInstance().deleteDraft(mDraftsData);
    }

    @Override
    public void onClick(View view) {
        // Tapping the post-to label opens the stock picker with two title lines and a skip button.
        // Its result comes back as request 115, where a stock sets the bar and a skip resets it.
        if (view.getId() == R.id.text_post_stock) {
            Tracking.newEvent("sy.cz.ft.xzgb", view).track();
            Intent selectIntent = new Intent(getActivity(), AddStockActivity.class);
            selectIntent.putExtra("intent_title_names", new String[]{"需要将帖子发到哪个股吧", "发至股吧可提高回复几率"});
            selectIntent.putExtra("intent_title_right", "跳过");
            startActivityForResult(selectIntent, 115);
        }

    }

    /**
     * Reuses the loaded draft object when there is one, so the same DraftsData instance goes back
     * to the cache. Post type 0 marks it as a post draft, the type that findFirstPostDraft looks
     * for.
     */
    private void setDraftsData() {
        if (mDraftsData == null) {
            mDraftsData = new DraftsData();
        }
        mDraftsData.setCode(stockId);
        mDraftsData.setName(stockName);
        mDraftsData.setStockExchangeCode(mStockExchangeCode);
        mDraftsData.setPublishTime(DataFormatter.getCurrentTime());
        mDraftsData.setPic(getDraftPics());
        mDraftsData.setText(edtContent.getText().toString());
        mDraftsData.setPostType(0);
        mDraftsData.setDraftTopicId(mTopicId);
        mDraftsData.setDraftTopicName(mTopicName);
        mDraftsData.setShowPostStockDraftLayout(mShowPostStockDraftLayout);
        DraftsCache.getInstance().saveDraft(mDraftsData);
    }

    /**
     * Joins the non-null image paths with commas; for example [a.jpg, null, b.jpg] gives
     * "a.jpg,b.jpg", and an empty list gives an empty string. getData splits this format back into
     * mImagePaths.
     */
    private String getDraftPics() {
        if (mImagePaths != null) {
            StringBuilder builder = new StringBuilder();
            for (String path : mImagePaths) {
                if (path != null) {
                    if (builder.length() != 0) {
                        builder.append(",");
                    }
                    builder.append(path);
                }
            }
            return builder.toString();
        }
        return "";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates here; init looks up the views later because it needs the arguments that
        // getData reads first.
        mRoot = inflater.inflate(R.layout.fragment_gubainfo_post, container, false);
        return mRoot;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Order matters: getData fills the mode flags and the stock and draft state that init
        // reads to build the layout, and displayImg needs the adapter that init creates.
        super.onActivityCreated(savedInstanceState);
        mShowDialogHandler = new ShowDialogHandler(this);
        inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        shouldShowPostGuide = PrefsHelper.getBoolean(SHOW_POST_GUIDE, true);
        getData();

        init();

        displayImg();

        gubaInputView.setCanAtShow(true);
        gubaInputView.setAllShow();
        gubaInputView.setTopicShow();
        // For a user who is not logged in yet, a handler is registered so the dollar button can
        // appear once the user state is refreshed.
        if (!isLogin()) {
            GubaUserStateManager.getInstance().setRefreshHandler(new RefreshUserStateHandler());
        }
        String userState = GubaUserStateManager.getInstance().getUserState();
        // The dollar button shows only for a logged-in user whose state is neither "10" nor "20";
        // RefreshUserStateHandler applies the same rule when the state arrives later.
        if (AccountManager.isLoggedIn() && !TextUtils.equals("10", userState)
                && !TextUtils.equals("20", userState)) {
            gubaInputView.showDollar();
        }
        // The two-step guide runs only on the full editor with the post-to bar visible, and only
        // until the preference records it as shown.
        if (mShowPostStockDraftLayout && shouldShowPostGuide) {
            showVeilPictureFullScreen();
        }
    }

    /**
     * Static and without a fragment reference, so a late state update cannot keep a closed
     * fragment alive. It reaches the input view only through the static weak reference and does
     * nothing for a message other than what 0 or a non-String payload.
     */
    private static class RefreshUserStateHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0 && mInputViewWeakReference != null) {
                Object obj = msg.obj;
                if (obj instanceof String) {
                    String userState = (String) obj;
                    if (!TextUtils.equals("10", userState)
                            && !TextUtils.equals("20", userState)) {
                        GubaInfoInputView gubaInputView = mInputViewWeakReference.get();
                        if (gubaInputView != null) {
                            gubaInputView.showDollar();
                        }
                    }
                }
            }
        }
    }

    private void getData() {
        Bundle arguments = getArguments();
        // With no arguments the fragment keeps the default index bar, no draft and the normal
        // mode.
        if (arguments == null) {
            return;
        }
        mFrom = arguments.getInt("intent_from", 0);
        isFastPost = arguments.getBoolean("Is_Fast_Post", false);
        mIsFromFastPost = arguments.getBoolean("is_from_fast_post", false);
        isShowFace = arguments.getBoolean("is_show_face", false);

        // A quick post takes the bar straight from Stock_Id and Stock_Name and never loads a
        // draft; either value can be null here.
        if (isFastPost) {
            stockId = arguments.getString("Stock_Id");
            stockName = arguments.getString("Stock_Name");
        } else {
            mDraftsData = (DraftsData) arguments
                    .getSerializable("mDraftsData");
            // 未传入草稿时，从草稿箱中取最近的发帖草稿
            if (mDraftsData == null) {
                // The preference written by saveOperationType gates this: only 0 loads the latest
                // post draft on its own.
                int operationType = PrefsHelper.getInt(SAVE_OPERATION_TYPE, 0);
                if (operationType == 0) {
                    mDraftsData = findFirstPostDraft(DraftsCache.getInstance().getDraftList());
                }
            }

            String stock_id = arguments.getString("stockId");
            String stock_name = arguments.getString("stockName");
            // Non-blank stockId and stockName arguments override the defaults one by one, so
            // passing only a code keeps the default name.
            if (StringUtil.isNotBlank(stock_id)) {
                stockId = stock_id;
            }
            if (StringUtil.isNotBlank(stock_name)) {
                stockName = stock_name;
            }
            mTopicId = arguments.getString("topicId");
            mTopicName = arguments.getString("topicName");

            mStockExchangeCode = arguments.getString(STOCK_EXCHANGE_CODE);
            // Normalized to an empty string so it is never null when saved in a draft or sent with
            // the post.
            if (TextUtils.isEmpty(mStockExchangeCode)) {
                mStockExchangeCode = "";
            }

            isFromHome = arguments.getBoolean("is_from_home");
            // Rebuilds the image list from the comma-joined string that getDraftPics saved; for
            // example "a.jpg,b.jpg" becomes two entries, and a single path without a comma becomes
            // one.
            if (mDraftsData != null && !TextUtils.isEmpty(mDraftsData.getPic())) {
                if (mDraftsData.getPic().contains(",")) {
                    String[] paths = mDraftsData.getPic().split(",");
                    mImagePaths.addAll(Arrays.asList(paths));
                } else {
                    mImagePaths.add(mDraftsData.getPic());
                }
            }

            // A topic passed in the arguments wins; the draft's topic is used only when none was
            // passed.
            if (mDraftsData != null && StringUtil.isBlank(mTopicId)) {
                mTopicId = mDraftsData.getDraftTopicId();
                mTopicName = mDraftsData.getDraftTopicName();
            }
            // A loaded draft shows the post-to bar unless this editor came from a quick post;
            // without a draft the argument decides, with true as default.
            if (mDraftsData != null) {
                mShowPostStockDraftLayout = !mIsFromFastPost;
            } else {
                mShowPostStockDraftLayout = arguments.getBoolean("intent_show_post_stock_draft_layout", true);
            }

        }
    }
    @Nullable
    private DraftsData findFirstPostDraft(List<DraftsData> datas) {
        // Scans from the end of the list and returns the first non-null entry with post type 0;
        // with types [0, 1, 0] it returns index 2. Null for a null or empty list or when nothing
        // matches.
        if (datas == null || datas.size() == 0) {
            return null;
        }
        for (int i = datas.size() - 1; i >= 0; i--) {
            DraftsData draftsData = datas.get(i);
            if (draftsData != null) {
                if (draftsData.getPostType() == 0) {
                    return draftsData;
                }
            }
        }
        return null;
    }

    @SuppressLint({"ResourceType", "ClickableViewAccessibility"})
    private void init() {
        LinearLayout normalContent = (LinearLayout) mRoot.findViewById(R.id.ll_normal_content);
        LinearLayout fastPostContent = (LinearLayout) mRoot.findViewById(R.id.ll_fast_post_content);
        final View outView = mRoot.findViewById(R.id.out_view);
        // The editor is built in code so the same EditText can go into either the quick-post
        // container or the full-screen container chosen below.
        edtContent = new EditText(mActivity);
        edtContent.setBackgroundResource(mActivity.getResources().getColor(R.color.transparent));
        edtContent.setGravity(Gravity.TOP);
        edtContent.setMinLines(4);
        edtContent.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_13));
        edtContent.setHintTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_18_1));
        edtContent.setTextSize(16);
        // Clears the sending flag on whichever host this mode implies, so a new editor starts out
        // not sending.
        if (isFastPost) {
            ((FastPostActivity) mActivity).isSending = false;
        } else {
            ((GubaInfoProjPostActivity) mActivity).isSending = false;
        }
        gubaInputView = (GubaInfoInputView) mRoot.findViewById(R.id.inputview_guba_post);
        // Published for RefreshUserStateHandler, which cannot hold the fragment.
        mInputViewWeakReference = new WeakReference<>(gubaInputView);
        gubaInputView.showBigFaces();
        gubaInputView.setOnItemFaceClickListener(faceClickListener);
        gubaInputView.setOnBtnAtClickListener(onBtnAtClickListener);
        gubaInputView.setOnBtnFaceClickListener(onBtnFaceClickListener);
        gubaInputView.setOnPhotoClickListener(onPhotoClickListener);
        gubaInputView.setOnBtnTopicClickListener(onBtnTopicClickListener);
        gubaInputView.setOnDollarClickLister(onDollarClickListener);
        gubaInputView.setOnDraftClickListener(onDraftClickListener);
        edtContent.addTextChangedListener(mTextWatcher);

        // GubaPostInputFilter runs before the 3000-character LengthFilter on every edit, including
        // text restored from a draft.
        edtContent.setFilters(new InputFilter[]{new GubaPostInputFilter(), new InputFilter.LengthFilter(MAX_3000)});
        // One slot per possible image; doImageUpdate clears the slots and UploadImageTask fills
        // them by index.
        imgUrls = new String[MAX_COUNT];
        edtContent.setOnTouchListener(onTouchListener);
        // Drops a trailing bar suffix so the label, which adds it again as " %s吧", does not show
        // it twice; for example "X吧" becomes "X".
        if (StringUtil.isNotBlank(stockName) && StringUtil.isNotBlank(stockId)) {
            if (stockName.endsWith("吧")) {
                stockName = stockName.substring(0, stockName.length() - 1);
            }
        }

        final NestedScrollView contentScroll = (NestedScrollView) mRoot.findViewById(R.id.vg_content);
        mRvNineGrid = (RecyclerView) mRoot.findViewById(R.id.rv_nine_grid);
        mAddTopicView = mRoot.findViewById(R.id.add_topic_view);
        mTopicText = (TextView) mAddTopicView.findViewById(R.id.textView_topic);
        View draftLayout = mRoot.findViewById(R.id.post_stock_draft_layout);
        View postTo = draftLayout.findViewById(R.id.text_to);
        mPostStockText = (TextView) draftLayout.findViewById(R.id.text_post_stock);
        mCountTipText = (TextView) draftLayout.findViewById(R.id.text_article);
        mPostStockText.setOnClickListener(this);
        // Quick post shows the outside tap area and the publish button, places an editor of at
        // most 120 dp above ll_container, and hides the scroll content and the post-to bar.
        if (isFastPost) {
            outView.setVisibility(View.VISIBLE);
            outView.setOnClickListener(outViewClickListener);
            gubaInputView.setFastPostBtnVisible(View.VISIBLE);
            gubaInputView.setOnBtnPublishClickListener(onBtnPublishListener);
            contentScroll.setVisibility(View.GONE);
            fastPostContent.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ABOVE, R.id.ll_container);
            edtContent.setMaxHeight(ScreenUtils.dpToPx(120));
            edtContent.setHint(GubaConfig.fastPostHint.get());
            edtContent.setBackgroundColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_6));
            fastPostContent.addView(edtContent, lp);
            if (isShowFace) {
                showFace();
            }
            draftLayout.setVisibility(View.GONE);
        } else {
            // The full editor shows the draft button and the scroll content, puts the editor first
            // in the normal container and keeps the post-to bar visible.
            gubaInputView.setDraftVisibility(View.VISIBLE);
            outView.setVisibility(View.GONE);
            gubaInputView.setFastPostBtnVisible(View.GONE);
            contentScroll.setVisibility(View.VISIBLE);
            fastPostContent.setVisibility(View.GONE);
            edtContent.setHint(R.string.share_your_opinion);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            normalContent.addView(edtContent, 0, lp);
            draftLayout.setVisibility(View.VISIBLE);
            postTo.setVisibility(mShowPostStockDraftLayout ? View.VISIBLE : View.GONE);
            mPostStockText.setVisibility(mShowPostStockDraftLayout ? View.VISIBLE : View.GONE);
            // A known bar shows as its name with the suffix; a blank name switches to the select
            // prompt, which also clears stockId.
            if (mShowPostStockDraftLayout) {
                if (StringUtil.isNotBlank(stockName)) {
                    mPostStockText.setText(String.format(" %s吧", stockName));
                } else {
                    setPostStockText();
                }
            }
            // Restores the draft text with the cursor at the end; this fires the TextWatcher, so
            // the counter and the send button update.
            if (mDraftsData != null && StringUtil.isNotBlank(mDraftsData.getText())) {
                String content = mDraftsData.getText();
                edtContent.setText(content);
                edtContent.setSelection(edtContent.getText().length());
            }
            // The topic chip appears only when both the topic name and the id are present.
            if (StringUtil.isNotBlank(mTopicName) && StringUtil.isNotBlank(mTopicId)) {
                mAddTopicView.setVisibility(View.VISIBLE);
                mTopicText.setText(mTopicName);
                mTopicText.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_23_4));
                if (mActivity != null && !mActivity.isFinishing()) {
                    mTopicText.setCompoundDrawablesWithIntrinsicBounds(mActivity.getResources().getDrawable(R.drawable.gb_ic_topic_pop), null, null, null);

                }
            } else {
                mAddTopicView.setVisibility(View.GONE);
            }


            mRvNineGrid.setVisibility(View.VISIBLE);
            // Three columns, so nine images fill a three by three grid.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 3);
            mRvNineGrid.setLayoutManager(gridLayoutManager);
            mRvNineGrid.setItemAnimator(new DefaultItemAnimator());
            // Adds 5 dp on the left and bottom of every cell.
            int space = ScreenUtils.dpToPx(5);
            mRvNineGrid.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    outRect.left = outRect.bottom = space;
                }
            });
            mNineGridAdapter = new NineGridAdapter();
            mNineGridAdapter.setDataList(mImagePaths);
            mRvNineGrid.setAdapter(mNineGridAdapter);
            //添加话题
            mAddTopicView.setOnClickListener(mAddTopicClickListener);
            //编辑图片
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

                @Override
                public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    // 组装grid样式vh的movementFlag
                    if (mImagePaths.size() < NineGridAdapter.MAX_PIC && viewHolder.getAdapterPosition() == recyclerView.getAdapter().getItemCount() - 1) {
                        // 添加按钮，不允许拖动和侧滑
                        return makeMovementFlags(0, 0);
                    }
                    // 非添加按钮，允许四个方向拖动
                    return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);

                }

                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder sourceVH, RecyclerView.ViewHolder targetVH) {
                    // Moves the dragged image one step at a time with neighbour swaps in both the
                    // adapter list and mImagePaths, so the upload order follows the grid. Example:
                    // dragging 0 to 2 in [A,B,C] swaps (0,1) then (1,2), giving [B,C,A].
                    int fromPosition = sourceVH.getAdapterPosition();
                    int toPosition = targetVH.getAdapterPosition();
                    if (toPosition == mImagePaths.size()) {
                        // 过滤掉添加按钮
                        return false;
                    }
                    if (fromPosition < toPosition) {
                        for (int i = fromPosition; i < toPosition; i++) {
                            Collections.swap(mNineGridAdapter.getDataList(), i, i + 1);
                            Collections.swap(mImagePaths, i, i + 1);
                        }
                    } else {
                        for (int i = fromPosition; i > toPosition; i--) {
                            Collections.swap(mNineGridAdapter.getDataList(), i, i - 1);
                            Collections.swap(mImagePaths, i, i - 1);
                        }
                    }
                    mNineGridAdapter.notifyItemMoved(fromPosition, toPosition);
                    return true;
                }

                // Not reached by a swipe, because the movement flags grant no swipe direction.
                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

                }

                @Override
                public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                    super.onSelectedChanged(viewHolder, actionState);
                    // The picked cell grows to 110% while dragged, and clearView sets it back to
                    // 100% when the drag ends.
                    if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                        viewHolder.itemView.setScaleX(1.1f);
                        viewHolder.itemView.setScaleY(1.1f);
                        Tracking.newEvent("ft.tp.hp.move", mRvNineGrid).track();
                    }
                }

                @Override
                public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    super.clearView(recyclerView, viewHolder);
                    viewHolder.itemView.setScaleX(1.0f);
                    viewHolder.itemView.setScaleY(1.0f);
                }
            });
            itemTouchHelper.attachToRecyclerView(mRvNineGrid);

            //解决滑动和点击事件冲突
            final GestureDetectorCompat mGestureDetector = new GestureDetectorCompat(mActivity, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    showKeyBoard();
                    return true;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    //关闭软键盘
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(mRoot.getWindowToken(), 0);
                    }
                    return true;
                }

            });
            mRoot.findViewById(R.id.vg_content).setOnTouchListener(new View.OnTouchListener() {
                @Override
                @SuppressLint("ClickableViewAccessibility")
                public boolean onTouch(View v, MotionEvent event) {
                    mGestureDetector.onTouchEvent(event);
                    // Returns false so the scroll view still handles every event after the gesture
                    // detector sees it.
                    return false;
                }
            });
            // The add cell uses the same login gate and photo callback as the toolbar photo
            // button.
            mNineGridAdapter.setOnAddPicListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    {
                        if (isFromHome) {
                            Tracking.newEvent("sy.cz.ft.tpkj", v).track();
                        } else {
                            Tracking.newEvent("gblb.ft.ft.tpkj", v).track();
                        }
                    }

                    openLoginDialogOnlyForNormal(
                            getString(R.string.ac_alter_personal_remind_title),
                            getString(R.string.ac_photo_eastmoney_select),
                            getString(R.string.ac_photo_eastmoney_nologin),
                            selectPhotoCheckLoginCallback);
                }
            });
            mNineGridAdapter.setOnItemRemoved(new NineGridAdapter.OnItemRemoved() {
                @Override
                public void onItemRemoved(String path, int position) {
                    // The adapter reports the position, and deletePhoto checks its range before
                    // removing.
                    deletePhoto(position);
                }
            });
            //预览展示,编辑
            mNineGridAdapter.setOnItemClickListener(new NineGridAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(String path, int position) {
                    // Opens the image editor in paint mode with a file URI built from the local
                    // path; mEditIndex keeps the position for handleEditedImageUri.
                    if (getActivity() == null || path == null) {
                        return;
                    }
                    Tracking.newEvent("ft.tp.hp.preview.post", mRvNineGrid).track();
                    mEditIndex = position;
                    Router.newBuilder("launcher", "imageEditor")
                            .withParam("opt", "paint").withParam("titlebarType", "editor")
                            .withParam("uri", Uri.fromFile(new File(path)).toString())
                            .navigate(getActivity(), REQ_CODE_IMAGE_EDITOR);
                }
            });
            mNineGridAdapter.setShouldShowCompileText(true);

        }
    }

    /**
     * 删除某个位置的图片
     */
    private void deletePhoto(int position) {
        // An out-of-range position, such as a stale adapter index, is ignored.
        if (position < 0 || position >= mImagePaths.size()) {
            return;
        }
        String removePath = mImagePaths.get(position);
        // Removes the path by value, then hands the list back to the adapter.
        mImagePaths.remove(removePath);
        mNineGridAdapter.setDataList(mImagePaths);
        // When the grid was full (size + 1 == MAX_PIC) the add button returns, and when the list
        // empties the layout changes as well; both cases need a full refresh instead of one
        // removal animation.
        if (mImagePaths.size() + 1 == NineGridAdapter.MAX_PIC || mImagePaths.size() == 0) {
            mNineGridAdapter.notifyDataSetChanged();
        } else {
            //删除图片
            mNineGridAdapter.notifyItemRemoved(position);
        }
        // Only an empty list can turn sending off here, since any remaining image still allows a
        // post; switchSendButton checks the text as well.
        if (mImagePaths.isEmpty()) {
            switchSendButton();
        }

    }

    private EditText getEditText() {
        return edtContent;
    }

    /**
     * Builds a name of the form IMG_ followed by the date and time digits, then .jpg, in the
     * default locale.
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'IMG'_yyyyMMdd_HHmmss", Locale.getDefault());
        return dateFormat.format(date) + ".jpg";
    }

    public void showVeilPictureFullScreen() {
        // Marks the guide as shown before displaying it, so it appears only once even if the user
        // leaves midway. The first mask highlights the post-to label; dismissing it shows a second
        // mask on the first grid cell, skipped when the grid has no child, and dismissing that
        // opens the keyboard.
        PrefsHelper.putBoolean(SHOW_POST_GUIDE, false);
        Mask.create(getActivity())
                .addHighlight(mPostStockText, ScreenUtils.dpToPx(12), null)
                .setPosition(mPostStockText, 129, ScreenUtils.dpToPx(-10), ScreenUtils.dpToPx(-6))
                .setDismissOnClick(true).setContentImage(R.drawable.gb_ic_post_guide1)
                .setDismissListener(new Mask.DismissListener() {
                    @Override
                    public void onDismiss() {
                        if (mRvNineGrid.getChildAt(0) == null) {
                            return;
                        }
                        Mask.create(getActivity())
                                .addHighlight(mRvNineGrid.getChildAt(0))
                                .setPosition(mRvNineGrid.getChildAt(0), 34, ScreenUtils.dpToPx(-50), ScreenUtils.dpToPx(-50))
                                .setDismissOnClick(true)
                                .setContentImage(R.drawable.gb_ic_post_guide2)
                                .setDismissListener(new Mask.DismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        showKeyBoard();
                                    }
                                }).show();
                    }
                }).show();
    }

    public void showKeyBoard() {
        // Focuses the editor and opens the keyboard, then schedules the delayed face-panel hide
        // even when there is no input manager.
        if (inputMethodManager != null) {
            getEditText().requestFocus();
            inputMethodManager.showSoftInput(getEditText(), 0);
        }
        hideFace();
    }

    private void hideFace() {
        mHandler.postDelayed(mHideFaceRunnable, 200);
    }

    public void showFace() {
        // Cancels a pending hide first so the panel is not closed right after opening.
        // ADJUST_NOTHING keeps the window from resizing while the keyboard goes away and the panel
        // takes its place.
        mHandler.removeCallbacks(mHideFaceRunnable);
        mActivity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        gubaInputView.showFace();
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(getEditText()
                    .getWindowToken(), 0);
        }
    }

    /**
     * 弹出登录界面，登录后继续执行上一页面的逻辑
     *
     * @param title            登录窗的提示标题
     * @param msg              正常用户继续执行上一页面的逻辑的文字显示
     * @param msg_no           没登录用户继续执行上一页面的逻辑的文字显示
     * @param callBackListener ：上一页面的逻辑
     */
    private void openLoginDialogOnlyForNormal(String title, String msg,
                                              String msg_no, final RouteCallback callBackListener) {
        // 自己处理未登录的跳转
        if (isLogin()) {
            // Logged-in users skip the dialog and get the callback at once with a null bundle.
            if (callBackListener != null) {
                callBackListener.callBack(null);
            }
            return;
        }
        if (title == null) {
            title = "登录提示";
        }
        // The login button opens the login route with the callback passed along, so the pending
        // action can continue after login.
        DialogUtil2.showAlertDialog(mActivity, null, title, msg, "登录",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Router.newBuilder("account", "login")
                                .withParam("callback", callBackListener)
                                .navigate(mActivity);
                    }
                }, null, null, msg_no, null);
    }

    private void getFromPhotos() {
        // 选择图片
        File dir = new File(AppContextHolder.getContext().getExternalFilesDir(null)
                + "/gubainfo/");
        // Creates the gubainfo folder under the app's external files directory, so a camera
        // capture has a place to land.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String imageCaptureFile = AppContextHolder
                .getContext().getExternalFilesDir(null)
                + "/gubainfo/" + getPhotoFileName();
        Intent intent = new Intent(mActivity, SelectPhotoActivity.class);
        intent.putExtra("IMAGE_CAPTURE_FILE_KEY", imageCaptureFile);
        // The picker may return at most MAX_COUNT minus the images already chosen; with 4 chosen
        // it allows 5 more.
        intent.putExtra("MAX_SELECT_COUNT", MAX_COUNT - mImagePaths.size());
        startActivityForResult(intent, 111);
    }

    private void setCountTip(int count) {
        // A count above MAX_3000 shows the limit dialog on each text change. The counter shows
        // only in the full editor: hidden at 0, and gray from 1 up to 199.
        if (count > MAX_3000) {
            showDialogMaxError();
        }
        if (mCountTipText != null && !isFastPost) {
            if (count == 0) {
                mCountTipText.setVisibility(View.GONE);
            } else if (count < 200) {
                mCountTipText.setVisibility(View.VISIBLE);
                if (mActivity != null && !mActivity.isFinishing()) {
                    mCountTipText.setTextColor(mActivity.getResources().getColor(R.color.color_cccccc));
                }
                mCountTipText.setText(String.valueOf(count));
            } else {
                mCountTipText.setVisibility(View.VISIBLE);
                mCountTipText.setText(String.valueOf(count));
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Any finger lift on the editor schedules the face panel to close; returning false
            // lets the EditText still place the cursor and open the keyboard.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                hideFace();
            }
            return false;
        }
    };

    private void switchSendButton() {
        // Only the full-screen host has a title-bar send button; its enabled state follows
        // isCanPost.
        if (mActivity instanceof GubaInfoProjPostActivity) {
            if (isCanPost()) {
                ((GubaInfoProjPostActivity) mActivity).titleBar
                        .setCustomRightButtonENable(true);
            } else {
                ((GubaInfoProjPostActivity) mActivity).titleBar
                        .setCustomRightButtonENable(false);
            }
        }
    }

    /**
     * 是否能发帖
     *
     * @return 只有有文字或者有图，可以发帖
     */
    public boolean isCanPost() {

        // For example, blank text with one image returns true, and whitespace-only text with no
        // image returns false.
        return StringUtil.isNotBlank(getEditText().getText().toString())
                || mImagePaths.size() > 0;
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        // Skipped while the guide is pending, because the guide's last step opens the keyboard
        // itself; otherwise the keyboard opens after 500 ms unless the face panel is showing.
        if (!shouldShowPostGuide) {
            //表情布局不可见时，显示输入法
            if (!gubaInputView.isFaceShowing()) {
                getEditText().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showKeyBoard();
                    }
                }, 500);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //检测绑定手机回调
        BindPhoneHelper.runIfRealNamed(requestCode, onDealBindPhoneEvent);
        // Codes 101 (toolbar button) and 107 (typed '@') both return a chosen user. The names
        // already covered by AtReplaceSpan spans are collected to catch a repeat and the limit of
        // three.
        if (requestCode == 101 || requestCode == 107) {
            // 在@用户列表里面选择用户
            if (resultCode == Activity.RESULT_OK) {
                //--------------------------- 处理相同的@用户--start------------------
                Map<String, String> hashMapSelectUser = new HashMap<>();
                String strNewUserName = data.getStringExtra("AT_USER");
                Editable mEditable = getEditText().getEditableText();
                AtReplaceSpan[] nameSpanList = mEditable.getSpans(0, getEditText().length(), AtReplaceSpan.class);
                for (int i = 0; i < nameSpanList.length; i++) {
                    int start = mEditable.getSpanStart(nameSpanList[i]);
                    int end = mEditable.getSpanEnd(nameSpanList[i]);
                    // Stops collecting at the first span whose range does not fit the text, so
                    // later spans are not counted.
                    if (start >= 0 && end <= mEditable.length() && (end - start) >= 0) {
                        CharSequence string = mEditable.subSequence(start, end);
                        hashMapSelectUser.put(string.toString(), string.toString());//缓存已@的用户
                    } else {
                        break;
                    }
                }
                if (hashMapSelectUser.containsKey(strNewUserName)) {
                    //已@该用户，不可重复添加
                    EMToast.show("您已@该用户，不可重复添加", Gravity.CENTER, 0, 0);
                    return;
                }
                //@用户数量已达上限
                if (hashMapSelectUser != null && hashMapSelectUser.size() >= 3) {
                    if (mActivity != null && !mActivity.isFinishing()) {
                        EMToast.show(getStrResoure(R.string.at_user_litmit), Gravity.CENTER, 0, 0);
                    }
                    return;
                }
                //--------------------------- 处理相同的@用户--end------------------
                AtUserTextHandler.onActivityResult(requestCode, resultCode, data, getEditText());
            }
        } else if (requestCode == 100) {// 从股吧页面返回成功
            // A returned bar strips a trailing suffix from the name, and letters from the code,
            // only when a name came back; the post-to label is not updated here.
            if (resultCode == Activity.RESULT_OK) {
                stockId = data.getStringExtra("STOCK_CODE");
                stockName = data.getStringExtra("STOCK_NAME");
                if (StringUtil.isNotBlank(stockName)) {
                    if (stockName.endsWith("吧")) {
                        stockName = stockName.substring(0, stockName.length() - 1);
                    }
                    stockId = StockCodeConverter.stripLetters(stockId);
                }
            }
        } else if (requestCode == 112) {
            // A topic with both a name and an id moves a quick post into the full editor, or shows
            // the chip on the full editor; otherwise the chip is hidden.
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    mTopicName = data.getStringExtra("intent_topic_name");
                    mTopicId = data.getStringExtra("intent_topic_id");
                }
                if (StringUtil.isNotBlank(mTopicName) && StringUtil.isNotBlank(mTopicId)) {
                    if(isFastPost){
                        dealFastPost();
                    }else {
                        mAddTopicView.setVisibility(View.VISIBLE);
                        mTopicText.setText(mTopicName);
                        mTopicText.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_23_4));
                        if (mActivity != null && !mActivity.isFinishing()) {
                            mTopicText.setCompoundDrawablesWithIntrinsicBounds(mActivity.getResources().getDrawable(R.drawable.gb_ic_topic_pop), null, null, null);
                        }
                    }
                } else {
                    mAddTopicView.setVisibility(View.GONE);
                }
            }
        } else if (requestCode == 111) {//相册图片选择
            // Appends the selected paths after the current ones. In quick-post mode, adding images
            // moves the post into the full editor through dealFastPost.
            if (resultCode == Activity.RESULT_OK && data != null) {
                ArrayList<String> selectedPhotoList = data
                        .getStringArrayListExtra("SELECTED_PHOTO_PATH_LIST_KEY");
                mImagePaths.addAll(selectedPhotoList);
                displayImg();
                switchSendButton();

                if (isFastPost) {
                    dealFastPost();
                }
            }
        } else if (requestCode == 113 || requestCode == 114) {//正文@$个股页面
            // 113 inserts a stock at the cursor and 114 replaces the '$' just typed; both go
            // through insertStock.
            if (resultCode == Activity.RESULT_OK && data != null) {
                insertStock(data, requestCode);
            }
        } else if (requestCode == 115) {
            // An OK with no data is the skip button, which resets the bar to the select prompt.
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    insertStock(data, requestCode);
                } else {
                    setPostStockText();
                }
            }
        } else if (requestCode == REQUEST_CHANGE_TO_ARTICLE) {
            // The long-article screen took over the text, so this editor closes.
            if (resultCode == Activity.RESULT_OK && mActivity != null) {
                mActivity.finish();
            }
        } else if (requestCode == REQ_CODE_IMAGE_EDITOR && resultCode == Activity.RESULT_OK && data != null) {
            handleEditedImageUri(data.getData());
        }
    }

    private void handleEditedImageUri(Uri data) {
        // Converts the returned URI to a file path and replaces only the edited slot; a stale
        // index or a blank path is ignored.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (data == null) {
            return;
        }
        String newPath = GubaInfoProfileActivity.getRealFilePath(mActivity, data);
        if (mEditIndex >= 0 && mEditIndex < mImagePaths.size() && StringUtil.isNotBlank(newPath)) {
            mImagePaths.set(mEditIndex, newPath);
            mNineGridAdapter.setDataList(mImagePaths);
            mNineGridAdapter.notifyItemChanged(mEditIndex);
        }
    }

    private void setPostStockText() {
        // Shows the select prompt and clears stockId and stockName, so a post is sent with an
        // empty bar unless one is picked.
        mPostStockText.setText(R.string.please_select_stock);
        mPostStockText.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_17_1));
        stockId = "";
        stockName = "";
    }

    private void insertStock(@NonNull Intent data, int requestCode) {
        // Builds the token "$" + name + "(" + code + ")$" from the picked Stock; name N and code C
        // give "$N(C)$". Both parts must be non-blank or nothing happens.
        Stock stock = (Stock) data.getSerializableExtra("select_stock");
        if (stock != null) {
            String stockCode = stock.getStockCodeWithMarket();
            String stockName = stock.getStockName();
            if (StringUtil.isNotBlank(stockCode) && StringUtil.isNotBlank(stockName)) {
                String text = "$" + stockName + "(" + stockCode + ")$";
                // 113 inserts the token at the cursor, 114 swaps it for the typed '$', and 115
                // sets the target bar instead of touching the text.
                if (requestCode == 113) {
                    getEditText().getEditableText().insert(getEditText().getSelectionStart(), text);
                } else if (requestCode == 114) {
                    final Editable editable = getEditText().getEditableText();
                    if (editable == null) {
                        return;
                    }
                    // Replaces only when the character just before the cursor is still '$'; for
                    // "ab$" with the cursor at 3, index 2 up to 3 becomes the token. If the cursor
                    // moved, nothing is inserted.
                    int end = getEditText().getSelectionStart();
                    int begin = end - 1;
                    if (editable.length() > 0 && end > 0 && editable.charAt(begin) == '$') {
                        editable.replace((begin), end, text);
                    }
                } else if (requestCode == 115) {
                    mPostStockText.setText(String.format(" %s吧", stockName));
                    mPostStockText.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_23_4));
                    // The local stockName hides the field, hence the this. on the assignment.
                    stockId = stockCode;
                    this.stockName = stockName;
                }

            }
        }
    }

    // @别人，和$股票的读取结果
    private void onAtInsert() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // A typed '@' opens the picker only for a logged-in user; otherwise the character stays as
        // plain text.
        if (isLogin()) {
            startActivityForResult(new Intent(mActivity,
                    GubaInfoSearchAtFollowActivity.class), 107);
        }
    }

    private void on$Insert() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // A typed '$' always opens the picker, with code 114 so the result replaces that
        // character.
        startActivityForResult(new Intent(mActivity, AddStockActivity.class),
                114);
    }

    /**
     * Entry point for publishing. The retry button, the long-article dialog and the bind-phone
     * listeners all call it again; it checks the text, may divert to the long-article dialog, then
     * uploads images or posts the text directly.
     */
    public void pubArticle() {
        try {
            // Copies the editor text through its bytes decoded as UTF-8; if that throws,
            // contentStr keeps its previous value.
            contentStr = new String(edtContent.getText().toString()
                    .getBytes(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        //非全是图片
        if (mImagePaths.size() == 0) {
            // 为空的情况下
            if (StringUtil.isBlank(contentStr)) {
                popupDialog(getString(R.string.ac_post_input_content_please));
                return;
            }
            String contentStrWithoutStock = SpannableUtil.filterStock(contentStr);
            if (StringUtil.isBlank(contentStrWithoutStock)) {
                popupDialog(getString(R.string.cannot_publish_with_only_stock));
                return;
            }

        }
        // Long text first goes through the article dialog. Example: with 250 characters and no
        // dialog shown today, isToday is false and the dialog opens; choosing to post stores
        // false, and the next call passes because isToday is now true and the preference is false.
        if (contentStr.length() >= 200) {
            if (!isToday()) {
                showChange2ArticleTipDialog();
                return;
            }
            boolean shouldShowChangeArticle = PrefsHelper.getBoolean(SHOULD_SHOW_CHANGE_ARTICLE, true);
            if (shouldShowChangeArticle) {
                showChange2ArticleTipDialog();
                return;
            }
        }

        // The sending flag is set before either branch, so the host can tell a send is under way;
        // the failure paths clear it again.
        if (NetworkUtil.isConnectedWithAppContext()) {
            if (isFastPost) {
                ((FastPostActivity) mActivity).isSending = true;
            } else {
                ((GubaInfoProjPostActivity) mActivity).isSending = true;
            }
            // Images go to UploadImageTask, whose success calls pubContent; text-only posts call
            // pubContent directly.
            if (mImagePaths.size() > 0) {
                Logger2.debug(">>>>", "upload imgs");
                doImageUpdate();// 图片地址转化为服务器地址
            } else {// 不包含图片
                Logger2.debug(">>>>", "no img");

                pubContent();

            }
        } else {
            EMToast.show(getStrResoure(R.string.ac_post_net_error));
        }

    }

    private void showChange2ArticleTipDialog() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.CommonDialog);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_change_2_long_article, null);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        // Posting as is stores false and calls pubArticle again, which now passes the long-text
        // check; the article choice stores true and opens the article screen with the text, bar
        // and topic.
        view.findViewById(R.id.textView_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.dismissDialogSafely(mActivity, alertDialog);
                PrefsHelper.putBoolean(SHOULD_SHOW_CHANGE_ARTICLE, false);
                pubArticle();
            }
        });
        view.findViewById(R.id.textView_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.dismissDialogSafely(mActivity, alertDialog);
                PrefsHelper.putBoolean(SHOULD_SHOW_CHANGE_ARTICLE, true);
                StartActivityUtils.startPostArticle(mActivity, REQUEST_CHANGE_TO_ARTICLE, edtContent.getText().toString(),
                        stockId, stockName, mTopicId, mTopicName);
            }
        });
        DialogUtils.showDialogSafely(mActivity, alertDialog);
        // Records the day of showing only after the dialog is displayed, so a host that is closing
        // leaves the stamp unchanged.
        saveShowTime();
    }

    private void saveShowTime() {
        // Zeroes hour, minute and second of the current time, so the stored value is the start of
        // today; milliseconds keep their current value.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        PrefsHelper.putLong(SHOW_CHANGE_ARTICLE_TIME, calendar.getTimeInMillis());
    }

    private boolean isToday() {
        long now = System.currentTimeMillis();
        long last = PrefsHelper.getLong(SHOW_CHANGE_ARTICLE_TIME, 0);
        // True from the stored day start until 24 hours later. A stamp taken at 00:00 makes 23:00
        // the same day true and 01:00 the next day false; with no stamp, last is 0 and this is
        // false.
        return now > last && now < last + ONE_DAY;
    }

    private AlertDialog warningDialog;//避免弹窗累积，只弹一次

    public void popupDialog(String message) {
        // Skips when a previous warning is still visible, so repeated taps do not stack dialogs;
        // the OK button only closes it.
        if (null != warningDialog && warningDialog.isShowing()) {
            return;
        }
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        warningDialog = new AlertDialog.Builder(mActivity).setMessage(message).setPositiveButton(getString(R.string.gubainfo_double_dialog_tv_sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }

    public void doImageUpdate() {
        Logger3.info("doImageUpdate...");
        // Clears every slot before starting, so server names from an earlier failed attempt do not
        // carry into this post; the string passed to execute is not read by the task.
        Arrays.fill(imgUrls, null);
        // 上传帖子图片
        new UploadImageTask(mActivity, this).execute("");// 不使用

    }

    public void pubContent() {
        // The trimmed text is the one sent, but the limit is checked on the untrimmed contentStr;
        // an overlong text stops here and clears the sending flag.
        if (StringUtil.isNotBlank(contentStr) && contentStr.length() > MAX_3000) {
            EMToast.show(getStrResoure(R.string.ac_post_post_words_limits));
            if (isFastPost) {
                ((FastPostActivity) mActivity).isSending = false;
            } else {
                ((GubaInfoProjPostActivity) mActivity).isSending = false;
            }
            return;
        }

        if (NetworkUtil.isConnectedWithAppContext()) {

            ((BaseActivity) mActivity).startProgress();
            if (isFastPost) {
                ((FastPostActivity) mActivity).isSending = true;
            } else {
                ((GubaInfoProjPostActivity) mActivity).isSending = true;
            }
            // The topic event is recorded only on the full editor, whose title-bar button exists.
            // The send passes the trimmed bar code and text (blank values unchanged), the comma
            // list from getImgs, the topic id and the exchange code, and the reply goes to
            // gubaPostManagerHandler.
            if (StringUtil.isNotBlank(mTopicId) && !isFastPost) {
                Tracking.newEvent("ft.tz.tjht", ((GubaInfoProjPostActivity) mActivity).titleBar.mRightButton)
                        .addParam("infoCode", mTopicId).track();
            }
            // 发帖
            GubaPostManager.getInstance(StringUtil.isBlank(stockId) ? stockId : stockId.trim(),
                    StringUtil.isBlank(contentStr) ? contentStr : contentStr.trim(),
                    getImgs(), mTopicId, mStockExchangeCode)
                    .send(gubaPostManagerHandler);
        } else {// 提示网络错误
            ((BaseActivity) mActivity).closeProgress();
            // Offline: the progress is closed and the sending flag cleared, so the user can try
            // again.
            if (isFastPost) {
                ((FastPostActivity) mActivity).isSending = false;
            } else {
                ((GubaInfoProjPostActivity) mActivity).isSending = false;
            }
            EMToast.show(getStrResoure(R.string.ac_post_net_error));
        }
    }

    /**
     * Re-runs pubArticle only for a logged-in user.
     */
    public BindPhoneHelper.SelfEventListener onDealBindPhoneLoginEvent = new BindPhoneHelper.SelfEventListener() {
        @Override
        public void dealSelfEvent() {
            if (isLogin()) {
                pubArticle();
            }
        }
    };

    /**
     * Passed to BindPhoneHelper.runIfRealNamed in onActivityResult; it re-runs pubArticle once the
     * account reports real-name status.
     */
    BindPhoneHelper.SelfEventListener onDealBindPhoneEvent = new BindPhoneHelper.SelfEventListener() {
        @Override
        public void dealSelfEvent() {
            boolean realNamed = BindPhoneHelper.isRealNamed();
            if (realNamed) {
                //执行发帖
                pubArticle();
            }
        }
    };

    private String getImgs() {
        // Joins the non-empty slots in index order; slots [u1, null, u3] give "u1,u3", and no
        // uploaded images give an empty string.
        StringBuilder imgsBuilder = new StringBuilder();
        for (String imgUrl : imgUrls) {
            if (!TextUtils.isEmpty(imgUrl)) {
                if (imgsBuilder.length() != 0) {
                    imgsBuilder.append(",");
                }
                imgsBuilder.append(imgUrl);
            }
        }
        String imgs = imgsBuilder.toString();
        Logger2.debug("test", "getImgs:" + imgs);
        return imgs;
    }

    public void dealFastPost() {
        // Moves a quick post into the full editor: it packs the bar, text and comma-joined images
        // into a post-type 0 draft, passes the topic in separate extras, starts
        // GubaInfoProjPostActivity and finishes this host.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (isFastPost) {
            DraftsData data = new DraftsData();
            data.setCode(stockId);
            data.setName(stockName);
            data.setPublishTime(DataFormatter.getCurrentTime());
            data.setPic(getDraftPics());
            data.setText(edtContent.getText().toString());
            data.setPostType(0);
            Intent intent = new Intent(mActivity, GubaInfoProjPostActivity.class);
            intent.putExtra("intent_drafts_data", data);
            intent.putExtra("is_from_fast_post", true);
            intent.putExtra("intent_topic_id", mTopicId);
            intent.putExtra("intent_topic_name", mTopicName);
            mActivity.startActivity(intent);
            mActivity.finish();
        }
    }

    //是否正在编辑,返回true说明正在编辑
    public boolean isCanSaveDraft() {
        // Reports unsaved work. With a loaded draft, something must be non-blank and the topic,
        // text or images must differ from the draft; without one, any topic, text or image counts.
        // Example: a draft with text "a" and the editor still showing "a" gives false.
        boolean canSaveDraft = false;
        if (mDraftsData != null) {
            String imgs = getDraftPics();
            if ((StringUtil.isNotBlank(mTopicId) || StringUtil.isNotBlank(edtContent.getText().toString())
                    || StringUtil.isNotBlank(imgs))
                    && (!TextUtils.equals(mTopicId, mDraftsData.getDraftTopicId())
                    || !TextUtils.equals(mDraftsData.getText(), edtContent.getText().toString())
                    || !TextUtils.equals(imgs, mDraftsData.getPic()))) {
                canSaveDraft = true;
            }
        } else {
            if (StringUtil.isNotBlank(mTopicId) || StringUtil.isNotBlank(edtContent.getText().toString()) || mImagePaths.size() > 0) {
                canSaveDraft = true;
            }
        }
        return canSaveDraft;
    }

    public void saveDraft() {
        // Saves only when there is a topic, non-blank text or at least one image, so an empty
        // editor writes no draft.
        if (StringUtil.isNotBlank(mTopicId) || StringUtil.isNotBlank(edtContent.getText().toString()) || mImagePaths.size() > 0) {
            setDraftsData();
        }
    }

    public void saveOperationType(int operationType) {
        // Stores the value that getData later compares with 0 to decide whether to load the latest
        // draft on its own.
        PrefsHelper.putInt(SAVE_OPERATION_TYPE, operationType);
    }

    /**
     * Created in onActivityCreated; UploadImageTask sends it an empty message after a failed
     * upload.
     */
    private ShowDialogHandler mShowDialogHandler;

    /**
     * Holds the fragment weakly so a pending message cannot keep a closed fragment alive; every
     * message opens the retry dialog.
     */
    private static class ShowDialogHandler extends Handler {
        private final WeakReference<PostFragment> weakReference;

        ShowDialogHandler(PostFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PostFragment fragment = weakReference.get();
            if (fragment != null) {
                fragment.showErrorDialog();
            }
        }
    }

    /**
     * Uploads the local images off the main thread and reports 1 for success or 0 for failure. It
     * holds the activity and the fragment weakly, and each step stops when either is gone or the
     * host is finishing.
     */
    private static class UploadImageTask extends AsyncTask<String, String, Integer> {
        private final WeakReference<Activity> activityWeakReference;
        private final WeakReference<PostFragment> fragmentWeakReference;

        UploadImageTask(Activity activity, PostFragment fragment) {
            activityWeakReference = new WeakReference<>(activity);
            fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Activity activity = activityWeakReference.get();
            PostFragment fragment = fragmentWeakReference.get();
            if (activity == null || activity.isFinishing() || !(activity instanceof BaseActivity) || fragment == null) {
                return;
            }
            ((BaseActivity) activity).startProgress();
            // Sets the sending flag on the host type that matches the mode, checking the type
            // before each cast.
            if (fragment.isFastPost && activity instanceof FastPostActivity) {
                ((FastPostActivity) activity).isSending = true;
            } else if (activity instanceof GubaInfoProjPostActivity) {
                ((GubaInfoProjPostActivity) activity).isSending = true;
            }
        }

        @Override
        protected Integer doInBackground(String... strings) {
            Activity activity = activityWeakReference.get();
            PostFragment fragment = fragmentWeakReference.get();
            if (activity == null || activity.isFinishing() || !(activity instanceof BaseActivity) || fragment == null) {
                return 0;
            }
            // Walks the images in order, at most MAX_COUNT, writing each result into the same
            // index of imgUrls; blank paths are skipped and leave their slot null.
            for (int i = 0; i < fragment.mImagePaths.size() && i < MAX_COUNT; i++) {
                String url = fragment.mImagePaths.get(i);
                if (!StringUtil.isNotBlank(url)) {
                    continue;
                }
                Logger2.debug(">>>>", "doInBackground:" + i);

                // A path that already starts with http is kept as it is.
                if (url.startsWith("http")) {
                    fragment.imgUrls[i] = url;
                    continue;
                }
                // 文件地址转化为服务器地址
                UploadImageResult uploadImgResult = GubaUploadImageUtil
                        .getInstance().uploadImg(url);
                // The first failed upload ends the whole task with 0, leaving later slots empty;
                // the retry uploads everything again.
                if (uploadImgResult == null || uploadImgResult.getResult() != 1) {
                    return 0;
                }
                fragment.imgUrls[i] = uploadImgResult.getFilename();
                Logger2.debug(">>>>", "upload filename:"
                        + uploadImgResult.getFilename());

            }
            return 1;
        }

        @Override
        protected void onPostExecute(Integer aBoolean) {
            super.onPostExecute(aBoolean);
            Activity activity = activityWeakReference.get();
            PostFragment fragment = fragmentWeakReference.get();
            if (activity == null || activity.isFinishing() || !(activity instanceof BaseActivity) || fragment == null) {
                return;
            }
            ((BaseActivity) activity).closeProgress();
            // Success hands off to pubContent, which checks the network again and sends. Failure
            // clears the sending flag and asks the fragment's handler to show the retry dialog.
            if (aBoolean == 1) {
                fragment.pubContent();
            } else {
                if (fragment.isFastPost && activity instanceof FastPostActivity) {
                    ((FastPostActivity) activity).isSending = false;
                } else if (activity instanceof GubaInfoProjPostActivity) {
                    ((GubaInfoProjPostActivity) activity).isSending = false;
                }
                fragment.mShowDialogHandler.sendEmptyMessage(0);
            }
        }


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the full editor clears the image list; a quick post has already passed its images
        // to dealFastPost as a string.
        if (!isFastPost) {
            mImagePaths.clear();
        }
    }
}

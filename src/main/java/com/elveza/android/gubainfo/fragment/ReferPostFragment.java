/*
 * Lets the user forward a post with their own comment, save that comment as a draft, and send it.
 * onActivityCreated must run getData, init and initView in that order: getData fills the source
 * fields from the arguments, init binds edtContent and the input panel, and initView shows the
 * preview and pre-fills the editor. When a reply image URL is passed, REPLY_IMG_URL_TAG is kept at
 * the end of the editor text as the sign that the image is attached. That tag is left out of the
 * length count and removed before the text is sent or stored. refMainPost hands the text to
 * GubaReferManager, and gubaPostManagerHandler handles the result on the main thread.
 */
package com.elveza.android.gubainfo.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.gubainfo.activity.GubaInfoProjPostActivity;
import com.elveza.android.gubainfo.activity.GubaInfoSearchAtFollowActivity;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.manager.FaceDataManager;
import com.elveza.android.gubainfo.manager.GubaReferManager;
import com.elveza.android.gubainfo.model.GubaInfoResult;
import com.elveza.android.gubainfo.model.NewsUserModel;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.text.editfilter.impl.ReferInputFilter;
import com.elveza.android.gubainfo.text.handler.AtUserTextHandler;
import com.elveza.android.gubainfo.text.span.GubaImageSpan;
import com.elveza.android.gubainfo.ui.FaceView;
import com.elveza.android.gubainfo.ui.GubaInfoInputView;
import com.elveza.android.gubainfo.ui.OnItemFaceClickListener;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubainfo.util.db.DraftsCache;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.util.BindPhoneHelper;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.UserAvatar;
import com.elveza.service.guba.bean.NewsUser;
import com.elveza.stock.bean.Stock;

import java.io.UnsupportedEncodingException;

import skin.lib.SkinManager;

/**
 * 实现帖子转发的fragment
 */
public class ReferPostFragment extends ParentFragment {

    /**
     * Kept at the end of the editor text while a reply image is attached. Deleting it in the
     * editor drops the image, because refMainPost and setDraftsData only send or store
     * mReplyImgUrl while the full tag is still present.
     */
    private static final String REPLY_IMG_URL_TAG = "<ReplyImg></ReplyImg>";

    /**
     * Set in onActivityCreated; showKeyBoard and showFace check it for null, so they leave the
     * keyboard alone until then.
     */
    private InputMethodManager inputMethodManager;
    /**
     * 描述：用户名，取@后面字符
     */
    public String AT_TEXT = "";
    /**
     * 描述：标题
     */
    public String POST_TITLE = "";
    /**
     * 描述：内容
     */
    public String POST_TEXT = "";
    /**
     * 描述：头像地址
     */
    public String IMG_URL = "";

    /**
     * TID and HID are not assigned in this class; setDraftsData copies them as they stand into a
     * new draft.
     */
    public String TID = "";

    public String HID = "";

    /**
     * Id of the post being forwarded, taken from the article or from the "YID" argument. It is
     * sent as the target id, and getData uses it to fetch the author for post type "1".
     */
    public String YID = "";
    /**
     * When not null, its text fills the editor and its stock has first claim on the send code.
     * setDraftsData updates this same object rather than making a new one, and a successful send
     * deletes it from DraftsCache.
     */
    public DraftsData mDraftsData; //草稿箱数据
    private PostArticle mPostArticle; //转发的帖子的bean
    /**
     * Taken from the article or from the "POST_ARTICLE_TYPE" argument; passed to GubaReferManager
     * and stored in drafts.
     */
    private String mPostType;
    /**
     * Read only when no article with a user was passed; it is the last fallback for the code in
     * refMainPost.
     */
    private String mCodeWithMarket;//股吧code

    /**
     * Editor text as prepared by the last refMainPost, with the reply tag removed when it was
     * present; getFakeArticle uses it to fill empty content.
     */
    private String contentStr = "";
    private View mRoot;
    /**
     * 获取编辑器输入文本的最大限制字数
     */
    public int MAX = 200;
    /**
     * Shows either the characters left or how far the text is over MAX; only afterTextChanged
     * updates it.
     */
    private TextView mMaxText;

    private ImageView mReferImgHead; //被转发帖子 头像
    private TextView mReferTxtName; //被转发帖子 姓名
    public EditText edtContent; //输入的编辑内容
    private TextView mShareStockText; //股票分享
    public GubaInfoInputView gubaInputView; //底部输入框
    /**
     * Read from "intent_show_guide_modify", default false.
     */
    private boolean mShowGuideModify;//转发后是否弹出修改昵称的弹框

    private Stock mShareStock;//股票分享的股票对象
    private String mShareSource;//股票分享的原语

    //回复图片地址
    private String mReplyImgUrl;

    /**
     * Called only after a successful send; the guide opens only when the argument asked for it and
     * GubaUtils also agrees.
     */
    private void showGuideModifyNickname() {
        if (mShowGuideModify && GubaUtils.shouldShowGuideModifyNickname()) {
            StartActivityUtils.startGuideModifyNickName(mActivity, true);
        }
    }

    /**
     * Used only as a main-thread queue for posting and cancelling mHideFaceRunnable; its
     * handleMessage adds nothing.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

        }
    };

    /**
     * Receives GubaReferManager's result on the main looper, with a Bundle in msg.obj under
     * "GubaInfoResult". The sending state and progress are cleared before the bundle is checked,
     * so they end even when no result comes back.
     */
    Handler gubaPostManagerHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The fragment may have been detached by the time the result arrives; with no activity
            // nothing is touched.
            if (mActivity == null) {
                return;
            }
            ((GubaInfoProjPostActivity) mActivity).closeProgress();
            ((GubaInfoProjPostActivity) mActivity).isSending = false;

            Bundle bundle = (Bundle) msg.obj;
            if (bundle == null)
                return;

            GubaInfoResult result = (GubaInfoResult) bundle.getSerializable("GubaInfoResult");
            if (result != null) {
                // rc 1 is success and rc 0 is failure. Any other rc skips both branches but still
                // shows the message and finishes the activity.
                if (result.rc == 1) {
                    Intent intent = new Intent("com.eastmonet.android.gubainfo.success");

                    // Listeners receive the server's main_post, with its content filled from
                    // contentStr when the server left it empty.
                    intent.putExtra("ARTICLE", getFakeArticle(result));
                    intent.putExtra("sourceJson", result.sourceJson);
                    LocalBroadcastUtil.sendBroadcast(mActivity.getApplicationContext(), intent);

                    // 删除草稿箱
                    DraftsCache.getInstance().deleteDraft(mDraftsData);
                    showGuideModifyNickname();
                } else if (result.rc == 0) {
                    //保存到草稿箱
                    setDraftsData();
                    // The draft is saved before the forbidden check, so the text is kept even when
                    // that check returns early. In that case the activity stays open and no toast
                    // is shown here. A blank message falls back to R.string.forbidden_tip for the
                    // check.
                    int errorCode = result.errorCode;
                    String errorMessage = StringUtil.isBlank(result.me) ? mActivity.getString(R.string.forbidden_tip) : result.me;
                    if (GubaUtils.isForbiddenUser(mActivity, errorCode, errorMessage)) {
                        return;
                    }
                }
                // Runs for success and for non-forbidden failure alike; a blank message shows no
                // toast.
                if (StringUtil.isNotBlank(result.me)) {
                    EMToast.show(result.me);
                }
                // The activity is finished once; the bind-phone prompt is forced on for later.
                if (!mActivity.isFinishing()) {
                    mActivity.finish();
                    BindPhoneHelper.setForceShow(true);
                }
            }

        }
    };

    /**
     * Normal faces are inserted as their key text covered by a GubaImageSpan, so the Editable
     * still holds the key and toString and counting see it. Other face types go in as plain key
     * text and are refused once GubaUtils.isBigFaceOverCount reports the limit.
     */
    private OnItemFaceClickListener faceClickListener = new OnItemFaceClickListener() {

        @Override
        public void onItemClick(View view, Bitmap bmp, String key, FaceView.FaceType faceType) {
            String analyticsName = "guba.zhuanfa.express";
            Tracking.newEvent(analyticsName, view).send();

            Editable editable = getEditText().getText();
            if (FaceView.FaceType.NORMAL.equals(faceType)) {
                SpannableString ss = new SpannableString(key);
                Drawable drawable = new BitmapDrawable(bmp);
                // An ImageSpan draws its drawable within the drawable's bounds, which default to
                // empty, so a FACE_SIZE square is set first.
                drawable.setBounds(0, 0, FaceDataManager.FACE_SIZE, FaceDataManager.FACE_SIZE);
                ss.setSpan(new GubaImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, key.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Inserts at the selection start; a selected range is not replaced, and the face
                // goes in before it.
                editable.insert(getEditText().getSelectionStart(), ss);
            } else {
                if (GubaUtils.isBigFaceOverCount(getEditText().getText())) {
                    return;
                }
                editable.insert(getEditText().getSelectionStart(), key);
            }
        }
    };

    /**
     * Allows at most three mentions. With two @-users in the text the count is 2, so the picker
     * opens with request code 101. At a count of 3, a toast is shown instead. The picked user
     * comes back through onActivityResult.
     */
    private View.OnClickListener onBtnAtClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Tracking.newEvent("guba.zhuanfa.at", view).send();
            String content = getEditText().getEditableText().toString();
            int count = AtUserTextHandler.getAtUserCount(content);
            if (count < 3) {
                // 打开@
                gubaInputView.hideBottom();
                Intent intent = new Intent(mActivity, GubaInfoSearchAtFollowActivity.class);
                startActivityForResult(intent, 101);
            } else {
                EMToast.show(getStrResoure(R.string.at_user_litmit));
            }

        }
    };

    /**
     * Toggles between the face panel and the keyboard, depending on which one is showing.
     */
    private View.OnClickListener onBtnFaceClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (gubaInputView.isFaceShowing()) {
                showKeyBoard();
            } else {
                showFace();
            }
        }
    };

    /**
     * Undoes showFace's SOFT_INPUT_ADJUST_NOTHING by setting ADJUST_RESIZE again, then hides the
     * bottom panel. It is skipped when the activity is gone or finishing.
     */
    Runnable mHideFaceRunnable = new Runnable() {

        @Override
        public void run() {
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            gubaInputView.hideBottom();
        }
    };

    TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int arg2, int arg3) {
            // start is where the change begins and arg3 is how many characters were added. Typing
            // a single "@" at index 5 gives start 5, arg3 1 and s.charAt(5) == '@', which opens
            // the picker with code 107. Pasting "@abc" gives arg3 4, so nothing happens. Unlike
            // the @ button, this path also needs a login and shows no toast at the limit.
            if (s != null && s.length() > start) {
                char tmp = s.charAt(start);
                if ('@' == tmp && arg3 == 1) {
                    String content = getEditText().getEditableText().toString();
                    int count = AtUserTextHandler.getAtUserCount(content);//统计content中@的用户数
                    if (count < 3 && isLogin()) {
                        Intent intent = new Intent(mActivity, GubaInfoSearchAtFollowActivity.class);
                        startActivityForResult(intent, 107);
                    }
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            //动态控制编辑器监听输入字数
            if (s.toString().length() == 0) {
                // An empty editor shows the full MAX.
                mMaxText.setText(String.valueOf(MAX));
            } else {
                String str2 = SpannableUtil.handFace4Count(AtUserTextHandler.decode(s.toString()));
                int current = str2.length();
                //回复图片标示不计入字数
                if (s.toString().contains(REPLY_IMG_URL_TAG)) {
                    // The tag's length is taken off the count whenever the reply image tag appears.
                    // The check is by containment only, so the subtraction happens once, and a
                    // partly deleted tag is counted in full.
                    current -= REPLY_IMG_URL_TAG.length();
                }
                // With MAX 200, a count of 150 shows "50" in em_skin_color_15_1. A count of 230
                // shows "已超出30字" in em_skin_color_19_4. Exactly 200 shows "0".
                if (current <= MAX) {
                    mMaxText.setText(String.valueOf(MAX - current));
                    mMaxText.setTextColor(SkinManager.getResources().getColor(R.color.em_skin_color_15_1));
                } else {
                    mMaxText.setText(String.format("已超出%s字", current - MAX));
                    mMaxText.setTextColor(SkinManager.getResources().getColor(R.color.em_skin_color_19_4));
                }
            }
        }
    };

    /**
     * ACTION_UP on the editor schedules the face panel to hide. Returning false lets the EditText
     * still place the cursor and take focus.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                hideFace();
            }
            return false;
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is kept because init and initView look up every view from it.
        mRoot = inflater.inflate(R.layout.fragment_gubainfo_refer_post, container, false);
        return mRoot;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The order matters: init needs mActivity to set isSending, and initView uses edtContent
        // and mShareStockText from init as well as the fields filled by getData.
        super.onActivityCreated(savedInstanceState);
        inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        getData();
        init();
        initView();
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        // Shows the keyboard 500 ms after each custom resume; showKeyBoard also schedules the face
        // panel to hide.
        getEditText().postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyBoard();
            }
        }, 500);
    }

    /**
     * 描述：获取传递数据
     */
    private void getData() {
        // With no arguments, every source field keeps its default (empty strings or null), and no
        // author lookup starts.
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        mShowGuideModify = bundle.getBoolean("intent_show_guide_modify", false);
        mDraftsData = (DraftsData) bundle.getSerializable("DraftData");
        mShareStock = (Stock) bundle.getSerializable("SHARE_STOCK_CODE");
        mShareSource = bundle.getString("SHARE_SOURCE");
        mPostArticle = (PostArticle) bundle.getSerializable("intent_share_post_article");
        mReplyImgUrl = bundle.getString("intent_reply_img_url");

        // An article with a user takes priority. Otherwise each value comes from its own argument
        // key, and only this branch reads mCodeWithMarket.
        if (mPostArticle != null && mPostArticle.getPost_user() != null) {
            AT_TEXT = mPostArticle.getPost_user().getUserNickname();
            POST_TITLE = mPostArticle.getPost_title();
            POST_TEXT = mPostArticle.getPost_content();
            YID = mPostArticle.getPost_id();
            mPostType = mPostArticle.getPost_type();
            IMG_URL = mPostArticle.getPost_user().getUser_portrait();
        } else {
            AT_TEXT = bundle.getString("AT_TEXT");
            POST_TITLE = bundle.getString("POST_TITLE");
            POST_TEXT = bundle.getString("POST_TEXT");
            IMG_URL = bundle.getString("IMG_URL");
            YID = bundle.getString("YID");
            mPostType = bundle.getString("POST_ARTICLE_TYPE");
            mCodeWithMarket = bundle.getString("POST_ARTICLE_CODE_WITH_MARKET");
        }
        //仅处理资讯帖子
        if (TextUtils.equals(mPostType, String.valueOf(1)) && StringUtil.isNotBlank(YID)) {
            //通过资讯帖子id，异步获取对应用户昵称和头像
            NewsUserModel model = new NewsUserModel(YID, new RequestCallback<NewsUser>() {
                @Override
                public void onSuccess(NewsUser model) {
                    // The view fields are checked because initView assigns them. When data
                    // arrives, it overwrites the name and avatar that initView set; onError leaves
                    // them unchanged.
                    if (model == null) {
                        return;
                    }
                    if (StringUtil.isNotBlank(model.user_nickname) && mReferTxtName != null) {
                        mReferTxtName.setText(String.format("@%s", model.user_nickname));
                    }
                    if (StringUtil.isNotBlank(model.user_id) && mReferImgHead != null) {
                        UserAvatar.loadAvatarByUrl(UserAvatar.getAvatarUrl(model.user_id), mReferImgHead,
                                141, R.drawable.guba_icon_default_head, 0);
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                }
            });
            // The request is added to the fragment's request manager before request() starts it.
            getReqModelManager().add(model);
            model.request();
        }
    }

    /**
     * 描述：初始化总体UI
     */
    private void initView() {
        // Every preview view sits inside layout_refer, so they are looked up from that container.
        View inputLayout = mRoot.findViewById(R.id.layout_refer);

        mReferImgHead = (ImageView) inputLayout.findViewById(R.id.img_refer_head);
        mReferTxtName = (TextView) inputLayout.findViewById(R.id.txt_refer_name);
        TextView txt_title = (TextView) inputLayout.findViewById(R.id.txt_refer_title);
        TextView txt_text = (TextView) inputLayout.findViewById(R.id.txt_refer_text);

        // Forwarding a post that is itself a forward shows the source post's author and text in
        // the preview, and pre-fills the editor with the middle post's chain. For example, if user
        // A forwarded with "nice", the editor starts as "//@A :nice".
        if (isReferSharePost()) {
            UserAvatar.loadAvatarByUrl(UserAvatar.getAvatarUrl(mPostArticle.getSource_post_user_id()), mReferImgHead, 141,
                    R.drawable.guba_icon_default_head, 0);
            mReferTxtName.setText(String.format("@%s", mPostArticle.getSource_post_user_nickname()));
            initEditContent(String.format("//@%s :%s", mPostArticle.getPost_user().getUser_nickname(), mPostArticle.getPost_content()));
            // The source title is shown when present; otherwise the source content is shown. Only
            // one of the two views is visible.
            if (StringUtil.isNotBlank(mPostArticle.getSource_post_title())) {
                txt_title.setVisibility(View.VISIBLE);
                txt_text.setVisibility(View.GONE);
                txt_title.setText(SpannableUtil.handFace(mPostArticle.getSource_post_title()));
            } else {
                txt_title.setVisibility(View.GONE);
                txt_text.setVisibility(View.VISIBLE);
                txt_text.setText(SpannableUtil.handFace(mPostArticle.getSource_post_content()));
            }
        } else {
            // IMG_URL is used as a full URL. Without it, the URL is built from the article's user
            // id, and with neither the avatar is not loaded.
            if (StringUtil.isNotBlank(IMG_URL)) {
                UserAvatar.loadAvatarByUrl(IMG_URL, mReferImgHead, 141, R.drawable.guba_icon_default_head, 0);
            } else if (mPostArticle != null) {
                UserAvatar.loadAvatarByUrl(UserAvatar.getAvatarUrl(mPostArticle.getUserId()), mReferImgHead, 141,
                        R.drawable.guba_icon_default_head, 0);
            }

            if (StringUtil.isNotBlank(AT_TEXT)) {
                mReferTxtName.setText(String.format("@%s", AT_TEXT));
            }

            if (StringUtil.isNotBlank(POST_TITLE)) {
                txt_title.setVisibility(View.VISIBLE);
                txt_text.setVisibility(View.GONE);
                txt_title.setText(SpannableUtil.handFace(POST_TITLE));
            } else {
                txt_title.setVisibility(View.GONE);
                txt_text.setVisibility(View.VISIBLE);
                if (StringUtil.isNotBlank(POST_TEXT)) {
                    // "<br>" becomes a newline first, then the non-greedy "<.*?>" removes each tag
                    // on its own; "a<b>c</b>d" becomes "acd".
                    txt_text.setText(SpannableUtil.handFace(POST_TEXT.replaceAll("<br>", "\n").replaceAll("<.*?>", "").replaceAll("&nbsp;", " ")));
                }
            }

            // Shared text pre-fills the editor only in the non-chain case.
            if (StringUtil.isNotBlank(mShareSource)) {
                initEditContent(mShareSource);
            }
        }

        // Applied after the pre-fill, so a draft's text replaces it. A draft stock label is later
        // overwritten when mShareStock is also set.
        if (mDraftsData != null) {
            //处理草稿箱的帖子转发
            initEditContent(mDraftsData.getText());
            Stock stock = mDraftsData.getDraftStock();
            if (stock != null && StringUtil.isNotBlank(stock.getStockName())) {
                mShareStockText.setText(String.format("分享:%s吧", stock.getStockName()));
            }
        }

        if (mShareStock != null) {
            mShareStockText.setText(String.format("分享:%s吧", mShareStock.getStockName()));
        }

        // Puts the cursor at the start 100 ms later, so typed text goes in front of the pre-filled
        // chain and the trailing reply tag.
        edtContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (edtContent != null) {
                    edtContent.setSelection(0);
                }
            }
        }, 100);
    }

    /**
     * 描述：初始化组件
     */
    @SuppressLint("ClickableViewAccessibility")
    private void init() {
        ((GubaInfoProjPostActivity) mActivity).isSending = false;
        // Connects the face, @ and face-toggle buttons to this fragment's listeners.
        gubaInputView = (GubaInfoInputView) mRoot.findViewById(R.id.inputview_guba_post_bottom);
        gubaInputView.setOnItemFaceClickListener(faceClickListener);
        gubaInputView.setOnBtnAtClickListener(onBtnAtClickListener);
        gubaInputView.setOnBtnFaceClickListener(onBtnFaceClickListener);
        //输入的内容
        edtContent = (EditText) mRoot.findViewById(R.id.edt_guba_refer_post_content);
        // setFilters replaces the whole filter array, so no length filter applies. The limit only
        // shows in mMaxText and is enforced in refMainPost.
        edtContent.setFilters(new InputFilter[]{new ReferInputFilter()});//过滤编辑器输入字符
        edtContent.addTextChangedListener(mTextWatcher);//编辑器字符串发生变化时回调
        edtContent.setOnTouchListener(onTouchListener);
        // The photo button is hidden. The reply checkbox starts unchecked, and its state goes to
        // GubaReferManager as isReplyChecked.
        gubaInputView.setHidePhoto();
        gubaInputView.setReplyCheckBoxVisible(View.VISIBLE);
        gubaInputView.setCbReplyChecked(false);
        mShareStockText = (TextView) mRoot.findViewById(R.id.textView_share_stock);
        mMaxText = (TextView) mRoot.findViewById(R.id.textView_max); //剩余字数提示
    }

    /**
     * With a reply image URL, "hello" becomes "hello<ReplyImg></ReplyImg>". setText fires
     * mTextWatcher, so the counter updates right away.
     */
    private void initEditContent(String content) {
        if (StringUtil.isBlank(mReplyImgUrl)) {
            edtContent.setText(content);
        } else {
            edtContent.setText(String.format("%s%s", content, REPLY_IMG_URL_TAG));
        }
    }

    /**
     * A tag the user has partly deleted no longer matches, so it counts as removed and the image
     * is dropped.
     */
    private boolean containsReplyImgTag() {
        String content = edtContent.getText().toString();
        return StringUtil.isNotBlank(content) && content.contains(REPLY_IMG_URL_TAG);
    }

    /**
     * replace removes every copy of the tag, not only the last one.
     */
    private String removeReplyImgTag() {
        String content = edtContent.getText().toString();
        if (containsReplyImgTag()) {
            content = content.replace(REPLY_IMG_URL_TAG, "");
        }
        return content;
    }

    /**
     * Rebuilds the text initEditContent would have set, so that isCanSaveDraft can compare it with
     * the editor.
     */
    private String withReplyImgTag(String content) {
        return StringUtil.isBlank(mReplyImgUrl) ? content : String.format("%s%s", content, REPLY_IMG_URL_TAG);
    }

    /**
     * True when the article has a user and a non-blank source author id other than "0"; initView
     * and isCanSaveDraft use it to choose the chain pre-fill.
     */
    private boolean isReferSharePost() {
        return mPostArticle != null && mPostArticle.getPost_user() != null && StringUtil.isNotBlank(mPostArticle.getSource_post_user_id()) &&
                !TextUtils.equals("0", mPostArticle.getSource_post_user_id());
    }

    private EditText getEditText() {
        return edtContent;
    }

    /**
     * 描述：显示键盘
     */
    public void showKeyBoard() {
        // Does nothing once the activity is finishing. Otherwise it focuses the editor before
        // asking for the keyboard, then schedules the face panel to hide.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (inputMethodManager != null) {
            getEditText().requestFocus();
            inputMethodManager.showSoftInput(getEditText(), 0);
        }
        hideFace();
    }

    /**
     * 延迟隐藏表情面板
     */
    private void hideFace() {
        // Hides after 200 ms; showFace cancels a pending hide so that a quick switch does not
        // close the panel it just opened.
        mHandler.postDelayed(mHideFaceRunnable, 200);
    }

    /**
     * 隐藏键盘并显示表情面板
     */
    public void showFace() {
        // Switching to ADJUST_NOTHING keeps the window from resizing while the panel takes the
        // keyboard's place; mHideFaceRunnable switches back.
        mHandler.removeCallbacks(mHideFaceRunnable);
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(getEditText().getWindowToken(), 0);
        }
        gubaInputView.showFace();
    }

    /**
     * 描述：主帖转发提交
     */
    public void refMainPost() {
        // A blank text skips the limit check and goes on to the network step. With MAX 200 and a
        // count of 205, a toast is shown and nothing is sent.
        try {
            // On Android the default charset is UTF-8, so this round trip gives back the same
            // text. This limit check counts the same way as the text watcher: face counting is
            // applied and the reply image tag is not counted.
            contentStr = new String(edtContent.getText().toString().getBytes(), "utf-8");
            String str2 = SpannableUtil.handFace4Count(AtUserTextHandler.decode(contentStr));
            int count = str2.length();
            if (contentStr.contains(REPLY_IMG_URL_TAG)) {
                count -= REPLY_IMG_URL_TAG.length();
            }
            if (StringUtil.isNotBlank(contentStr) && count > MAX) {
                EMToast.show(R.string.refer_content_cannot_over_limit);
                return;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // isSending and the progress stay on until gubaPostManagerHandler clears them.
        if (NetworkUtil.isNetworkAvailable()) {
            ((GubaInfoProjPostActivity) mActivity).startProgress();
            ((GubaInfoProjPostActivity) mActivity).isSending = true;

            // The code is chosen in this order: draft stock, shared stock, then the code argument.
            // With none of them, null is sent.
            String code = null;
            if (mDraftsData != null && mDraftsData.getDraftStock() != null) {
                Stock draftStock = mDraftsData.getDraftStock();
                code = draftStock.getStockCodeWithMarket();
            } else if (mShareStock != null) {
                code = mShareStock.getStockCodeWithMarket();
            } else if (!TextUtils.isEmpty(mCodeWithMarket)) {
                code = mCodeWithMarket;
            }

            // The image URL is sent only while the full tag is still in the editor; otherwise an
            // empty string is sent.
            String replyImgUrl = mReplyImgUrl;
            boolean containsImgTag = containsReplyImgTag();
            if (containsImgTag) {
                contentStr = removeReplyImgTag(); //含有图片时保存不带ReplyImg的标示
            } else {
                replyImgUrl = "";
            }

            // The result arrives later as a message on gubaPostManagerHandler.
            GubaReferManager.getInstance(code, YID, contentStr, replyImgUrl, gubaInputView.isReplyChecked(), mPostType).send(gubaPostManagerHandler);
        } else {
            ((GubaInfoProjPostActivity) mActivity).isSending = false;
            ((GubaInfoProjPostActivity) mActivity).closeProgress();
            EMToast.show(getString(R.string.ac_post_net_error));
        }
    }

    /**
     * Changes the server's main_post in place and returns null when there is none.
     */
    private PostArticle getFakeArticle(GubaInfoResult result) {
        PostArticle article = result.main_post;
        if (article != null && TextUtils.isEmpty(article.getPost_content())) {
            article.setPost_content(contentStr.trim());
        }
        return article;
    }

    /**
     * 获取编辑内容是否更改
     *
     * @return 内容有更改且不为空时返回true
     */
    public boolean isCanSaveDraft() {
        // The branches are checked in order, and each returns false while the editor still holds
        // exactly its pre-fill. For example, a draft "hi" with a reply image is compared with
        // "hi<ReplyImg></ReplyImg>". Any other non-empty text returns true.
        if (isReferSharePost() && TextUtils.equals(withReplyImgTag("//@" + mPostArticle.getPost_user().getUser_nickname() + " :" + mPostArticle.getPost_content()), edtContent.getText().toString())) {
            return false;
        } else if (mDraftsData != null && TextUtils.equals(withReplyImgTag(mDraftsData.getText()), edtContent.getText().toString())) {
            return false;
        } else if (StringUtil.isNotBlank(mShareSource) && TextUtils.equals(withReplyImgTag(mShareSource), edtContent.getText().toString())) {
            return false;
        } else if (edtContent != null && !TextUtils.isEmpty(edtContent.getText().toString())) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to BindPhoneHelper with onDealBindPhoneEvent, whose dealSelfEvent sends
        // again through refMainPost only when BindPhoneHelper.isRealNamed reports true.
        BindPhoneHelper.runIfRealNamed(requestCode, onDealBindPhoneEvent);

        // Picker results for request codes 101 and 107 go to AtUserTextHandler, together with the
        // editor it is to update.
        AtUserTextHandler.onActivityResult(requestCode, resultCode, data, getEditText());
    }

    BindPhoneHelper.SelfEventListener onDealBindPhoneEvent = new BindPhoneHelper.SelfEventListener() {
        @Override
        public void dealSelfEvent() {
            if (BindPhoneHelper.isRealNamed()) {
                refMainPost();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The @ button follows the login state, which is checked again on every resume.
        gubaInputView.setCanAtShow(isLogin());
    }

    /**
     * 描述：保存草稿
     */
    public void saveDraft() {
        // Blank or whitespace-only text saves nothing.
        if (StringUtil.isNotBlank(edtContent.getText().toString())) {
            setDraftsData();
        }
    }

    /**
     * An existing draft keeps its source fields; only a new draft copies them from this fragment.
     * Every save refreshes the time, post type 2, the article type, the text and the picture. The
     * picture is set only while the reply tag is present, and the tag itself is not stored.
     */
    private void setDraftsData() {
        DraftsData draftsData = mDraftsData;
        if (draftsData == null) {
            draftsData = new DraftsData();
            draftsData.setYid(YID);
            draftsData.setTid(TID);
            draftsData.setHuifuid(HID);
            draftsData.setAtText(AT_TEXT);
            draftsData.setPostTitle(POST_TITLE);
            draftsData.setPostText(POST_TEXT);
            draftsData.setImgUrl(IMG_URL);
            draftsData.setDraftStock(mShareStock);
            draftsData.setPostArticle(mPostArticle);
        }
        draftsData.setPublishTime(DataFormatter.getCurrentTime());
        draftsData.setPostType(2);
        draftsData.setPostArticleType(mPostType);
        if (containsReplyImgTag()) {
            draftsData.setText(removeReplyImgTag());
            draftsData.setPic(mReplyImgUrl);
        } else {
            draftsData.setText(edtContent.getText().toString());
            draftsData.setPic("");
        }
        // The same draft object is what a successful send later deletes from DraftsCache.
        DraftsCache.getInstance().saveDraft(draftsData);
    }

}

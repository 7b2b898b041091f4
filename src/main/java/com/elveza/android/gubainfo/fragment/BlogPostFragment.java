/*
 * Runs the blog-post editing screen: a title field in a list head view, a RecyclerView of content
 * items managed by BlogPostListAdapter, and a shared GubaInfoInputView for faces, @-mentions,
 * photos and the reply switch. On creation it reads an optional draft from the arguments, then
 * builds the views, so draft values decide what the title and list start with. Touch and focus
 * listeners record which editor is active, and getEditText routes face and @ inserts to it.
 * Sending passes postId, the item list, the title and a reply flag to GubaBlogUploadImageManager,
 * whose result comes back through a weakly held handler. Saving writes the same fields as JSON
 * into a DraftsData.
 */
package com.elveza.android.gubainfo.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.elveza.android.content.R;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.gubainfo.activity.GubaInfoProjPostActivity;
import com.elveza.android.gubainfo.activity.GubaInfoSearchAtFollowActivity;
import com.elveza.android.gubainfo.activity.SelectPhotoActivity;
import com.elveza.android.gubainfo.adapter.BlogPostListAdapter;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.manager.FaceDataManager;
import com.elveza.android.gubainfo.manager.GubaBlogUploadImageManager;
import com.elveza.android.gubainfo.model.GubaInfoResult;
import com.elveza.android.gubainfo.network.bean.BlogPostData;
import com.elveza.android.gubainfo.network.bean.BlogPostListData;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.text.editfilter.impl.BlogTitleInputFilter;
import com.elveza.android.gubainfo.text.handler.AtUserTextHandler;
import com.elveza.android.gubainfo.text.span.GubaImageSpan;
import com.elveza.android.gubainfo.ui.FaceView;
import com.elveza.android.gubainfo.ui.GubaInfoInputView;
import com.elveza.android.gubainfo.ui.OnItemFaceClickListener;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.db.DraftsCache;
import com.elveza.android.router.RouteCallback;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.util.BindPhoneHelper;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.DialogUtil2;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.KeyboardUtils;
import com.elveza.android.util.StringUtil;
import com.elveza.config.GubaConfig;
import com.elveza.home.config.AppConfigManager;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 博客
 */
public class BlogPostFragment extends ParentFragment {

    private View mRoot;
    private EditText edtTitle;//标题
    /**
     * Public so the hosting activity can reach the shared input bar; it is looked up in the
     * activity's layout, not in this fragment's root, so it must exist before init runs.
     */
    public GubaInfoInputView gubaInputView;
    /**
     * Last view that got an ACTION_UP through touchListener; it picks the editor refocused on
     * resume and the row scrolled to when the keyboard opens.
     */
    private View touchView;

    private BlogPostListAdapter mAdapter;

    /**
     * Content items shown by the adapter; it also goes into drafts and uploads, so it must hold at
     * least one item for isContentNotEmpty.
     */
    private ArrayList<BlogPostListData> mList;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;

    private InputMethodManager inputMethodManager;//软键盘输入法管理类

    private String tempFilePath;//相机拍照临时图片路径
    /**
     * Paths of photos already placed in the list; its size is checked against the 20-photo limit
     * and sets how many more the picker may return.
     */
    private List<String> mPhotoList = new ArrayList<String>();
    /**
     * Paths returned by the photo picker but not yet added; they are held until onCustomResumed
     * hands them to the adapter.
     */
    private List<String> mBlogPhotoList = new ArrayList<String>();

    private DraftsData mDraftsData;//草稿实体
    private String postId;//要绑定的博文id
    private String title;//绑定的博文标题
    /**
     * Kept only so onCustomResumed can restore the reply checkbox from the draft's replyauthority.
     */
    private BlogPostData mBlogPostDraftData;//草稿中的博客数据
    public static final int REQ_EDIT_PHOTO = 100;//转到图片编辑请求码
    /**
     * Used for the reply checkbox only when no draft exists and an existing post is being updated.
     */
    private boolean mBlogPostEnableReply = true;//是否允许回复
    /**
     * Upper bound on photos; a picker request asks for MAX_PHOTO_COUNT minus the photos already
     * added, so 5 existing photos allow 15 more.
     */
    private final int MAX_PHOTO_COUNT = 20;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_gubainfo_blog_post, null);
        return mRoot;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The order below matters: getIntentData fills postId, title and mList from a draft before
        // initView reads them, and init finds gubaInputView before initView hands it to the
        // adapter.
        super.onActivityCreated(savedInstanceState);
        inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        getIntentData();

        init();
        initView();
        initKeyBoard();
        showKeyBoard();
    }

    private void getIntentData() {
        //启动草稿到发帖页面
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        // Only a DraftsData under this key is used; any other value or a blank draft text leaves
        // the screen empty.
        Serializable mSerializable = args.getSerializable("intent_drafts_data");
        if (mSerializable instanceof DraftsData) {
            mDraftsData = (DraftsData) mSerializable;
            if (StringUtil.isNotBlank(mDraftsData.getText())) {
                setBlogDraftData(BlogPostData.parseFromJson(mDraftsData.getText()));
            }
        }
    }


    /**
     * Clears the host activity's sending flag and wires the shared input bar's face, @,
     * face-toggle and photo buttons to this fragment; the cast assumes the host is
     * GubaInfoProjPostActivity.
     */
    private void init() {
        ((GubaInfoProjPostActivity) mActivity).isSending = false;

        gubaInputView = (GubaInfoInputView) mActivity.findViewById(R.id.inputview_guba_blog_post);
        gubaInputView.setOnItemFaceClickListener(faceClickListener);
        gubaInputView.setOnBtnAtClickListener(onBtnAtClickListener);
        gubaInputView.setOnBtnFaceClickListener(onBtnFaceClickListener);
        gubaInputView.setOnPhotoClickListener(onPhotoClickListener);//添加照片按钮监听
    }

    private void initView() {

        // Inflated with the root as parent but not attached, so the adapter can place it as its
        // head view with correct layout params.
        View headLayout = LayoutInflater.from(mActivity).inflate(R.layout.ui_gubainfo_blog_post_head, (ViewGroup) mRoot, false);

        mRecyclerView = (RecyclerView) mRoot.findViewById(R.id.listView);
        mLayoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Without a draft there is no list yet, so it starts with one empty item for the first
        // text field to edit.
        if (mList == null) {
            mList = new ArrayList<BlogPostListData>();
            mList.add(new BlogPostListData());
        }

        mAdapter = new BlogPostListAdapter(mActivity, mList);
        mAdapter.setHeadView(headLayout);
        mAdapter.setOnTouchListener(touchListener);//item touch监听
        mAdapter.setOnEditChangedListener(contentEditChanged);//item 编辑变化监听
        mAdapter.setGubaInfoInputView(gubaInputView);//传递输入框view
        mAdapter.setParentView(mRecyclerView);

        mRecyclerView.setAdapter(mAdapter);
        // Keeps mPhotoList in step when a photo row is removed from the adapter, so the 20-photo
        // count and the picker limit stay correct.
        mAdapter.setOnDeletePhotoListener(new BlogPostListAdapter.OnDeletePhotoListener() {
            @Override
            public void onDeletePhoto(String path) {
                if (!mPhotoList.isEmpty()) {
                    mPhotoList.remove(path);
                }
            }
        });

        edtTitle = (EditText) headLayout.findViewById(R.id.edtTitle);

        //设置标题过滤器
        InputFilter[] filters = {new BlogTitleInputFilter()};
        edtTitle.setFilters(filters);

        if (title != null) {
            edtTitle.setText(title);
        }

        edtTitle.setOnTouchListener(touchListener);
        // Tracks title focus for getEditText and closes the input bar's panels as soon as the
        // title is focused.
        edtTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                isTitleHasFocus = hasFocus;
                if (gubaInputView != null && hasFocus) {
                    gubaInputView.setAllInvisible();
                }
            }
        });
        // After each title edit, reports canPost true only when the title is non-empty and the
        // content has text or more than one item.
        edtTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editChanged != null) {
                    if (TextUtils.isEmpty(editable)) {
                        editChanged.onEditChanged(false);
                    } else {
                        if (isContentNotEmpty()) {
                            editChanged.onEditChanged(true);
                        } else {
                            editChanged.onEditChanged(false);
                        }
                    }
                }
            }
        });
        // A non-empty postId means an existing post is being edited, so the title is shown grey
        // and disabled and the adapter is told the title is not focused; otherwise the title takes
        // focus for typing.
        if (!TextUtils.isEmpty(postId)) {
            edtTitle.setHint("");
            edtTitle.setTextColor(0xff999999);
            edtTitle.setEnabled(false);
            mAdapter.setTitleIsfocus(false);
        } else {
            edtTitle.requestFocus();
        }

        // Sends the initial send-button state once, since the text watchers fire only on later
        // edits.
        if (editChanged != null) {
            editChanged.onEditChanged(isCanPost());
        }

    }

    /**
     * 判断内容是否不为空:多于一项,或第一项的内容不为空
     */
    private boolean isContentNotEmpty() {
        // True when the list has more than one item or its first item has text; a single item with
        // empty content gives false.
        return mList != null && (mList.size() > 1 || !TextUtils.isEmpty(mList.get(0).getContent()));
    }

    /**
     * Outside listener told whether posting is possible and when an @ mention is inserted; it may
     * be null, so each caller checks it.
     */
    private EditChanged editChanged;

    /**
     * Implemented by the outside listener and also by contentEditChanged, which merges the content
     * state with the title state before passing it on.
     */
    public interface EditChanged {
        public void onEditChanged(boolean canPost);

        void onAtInsert();
    }

    public void setOnEditChangedListener(EditChanged listener) {
        this.editChanged = listener;
    }

    /**
     * 判断标题和内容是否都不为空
     */
    public boolean isCanPost() {

        // Posting needs both a non-empty title and content by isContentNotEmpty; an empty title
        // blocks it even with photos.
        return edtTitle != null && !TextUtils.isEmpty(edtTitle.getText().toString()) && isContentNotEmpty();
    }

    /**
     * 获得点击时文本编辑框
     */
    public EditText getEditText() {
        // Uses the title while it has focus, otherwise the adapter's current editor, and falls
        // back to the title when there is none or the adapter is not built yet.
        EditText edt = edtTitle;
        if (!isTitleHasFocus) {
            edt = mAdapter != null ? mAdapter.getCurrentEdt() : null;
            if (edt == null) {
                edt = edtTitle;
            }
        }
        return edt;
    }

    /**
     * 获得触摸的编辑框
     */
    public EditText getLastTouchedView() {
        // Returns the title unless the last touched view is an EditText, so touching other views
        // never moves the target.
        EditText edt = edtTitle;
        if (touchView != null && touchView instanceof EditText) {
            edt = (EditText) touchView;
        }

        return edt;
    }

    /**
     * 获取图片名称
     */
    @SuppressLint("SimpleDateFormat")
    private String getPhotoFileName() {
        // Builds names like IMG_ followed by date and time in yyyyMMdd_HHmmss form plus .jpg; two
        // calls within the same second give the same name.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * Focuses the current editor and opens the soft keyboard, then schedules the face panel to
     * close after 500 ms.
     */
    public void showKeyBoard() {
        if (inputMethodManager != null) {
            getEditText().requestFocus();
            inputMethodManager.showSoftInput(getEditText(), 0);
        }
        hideFace();
    }

    /**
     * Switches the window back to adjust-resize while the keyboard is shown and closes the input
     * bar's bottom panel.
     */
    private Runnable mHideFaceRunnable = new Runnable() {
        @Override
        public void run() {
            mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            gubaInputView.hideBottom();
        }
    };


    /**
     * Delayed by 500 ms on uiThreadHandler; showFace removes this runnable so a pending hide
     * cannot close a face panel just opened.
     */
    private void hideFace() {
        uiThreadHandler.postDelayed(mHideFaceRunnable, 500);
    }

    /**
     * Uses adjust-nothing so the layout does not jump while the keyboard closes and the face panel
     * takes its place.
     */
    public void showFace() {
        uiThreadHandler.removeCallbacks(mHideFaceRunnable);
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(getEditText().getWindowToken(), 0);
        }
        gubaInputView.showFace();
    }

    /**
     * Inserts the chosen face at the cursor of the editor chosen by getEditText.
     */
    private OnItemFaceClickListener faceClickListener = new OnItemFaceClickListener() {
        @Override
        public void onItemClick(View v, Bitmap bitmap, String description, FaceView.FaceType type) {
            Tracking.newEvent("guba.fatie.express", (View) null).track();
            String faceName = description;
            Editable et = getEditText().getText();
            // A NORMAL face goes in as its description text covered by a GubaImageSpan sized
            // FACE_SIZE square, so the text keeps the description while the bitmap is drawn.
            if (FaceView.FaceType.NORMAL.equals(type)) { //小图
                SpannableString ss = new SpannableString(faceName);
                Drawable drawable = new BitmapDrawable(bitmap);
                drawable.setBounds(0, 0, FaceDataManager.FACE_SIZE, FaceDataManager.FACE_SIZE);
                ss.setSpan(new GubaImageSpan(drawable,
                                1),
                        0, faceName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                et.insert(getEditText().getSelectionStart(), ss);
            } else { //大图
                // Other face types go in as plain description text, and nothing is inserted when
                // GubaUtils.isBigFaceOverCount reports the editor's text as over its count.
                if (GubaUtils.isBigFaceOverCount(getEditText().getText())) {
                    return;
                }
                et.insert(getEditText().getSelectionStart(), faceName);
            }
        }

    };

    /**
     * Returns false after calling the callback at once when the user is logged in; otherwise shows
     * a login dialog whose confirm button routes to account/login with the callback and returns
     * true.
     */
    private boolean openLoginDialogOnlyForNormal(String title, String content, String cenLable, final RouteCallback callBackListener) {

        if (isLogin()) {
            if (callBackListener != null) {
                callBackListener.callBack(null);
            }
            return false;
        }
        // A null title falls back to a default login prompt title.
        if (title == null) {
            title = "登录提示";
        }
        DialogUtil2.showAlertDialog(mActivity, null, title, content, "登录",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Router.newBuilder("account", "login")
                                .addParam("callback", callBackListener)
                                .navigate(mActivity);

                    }
                }
                , null, null, cenLable, null);

        return true;

    }

    /**
     * Makes sure the gubainfo folder under the app's external files directory exists, then opens
     * SelectPhotoActivity with request code 111, handled in onActivityResult.
     */
    private void getFromPhotos() {
        //启动选择照片界面
        File file = new File(AppContextHolder.getContext().getExternalFilesDir(null) + "/gubainfo/");
        if (!file.exists()) {
            file.mkdirs();
        }
        // A fresh timestamped path is passed for a camera capture, so each request targets a new
        // file name.
        tempFilePath = AppContextHolder.getContext().getExternalFilesDir(null) + "/gubainfo/" + getPhotoFileName();

        Intent intent = new Intent(mActivity, SelectPhotoActivity.class);
        intent.putExtra("IMAGE_CAPTURE_FILE_KEY", tempFilePath);
        intent.putExtra("MAX_SELECT_COUNT", MAX_PHOTO_COUNT - mPhotoList.size());
        startActivityForResult(intent, 111);
    }

    /**
     * Shared by the title and the content rows: on ACTION_UP it records the view as touchView and,
     * for the title, tells the adapter the title has focus.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean res = false;
            if (event.getAction() == MotionEvent.ACTION_UP) {
                touchView = v;
                if (mAdapter != null && v == edtTitle) {
                    mAdapter.setTitleIsfocus(true);
                }
            }
            // Delegates to onTouchListener, which returns false, so the touch is not consumed and
            // the EditText still handles it.
            if (onTouchListener != null) {
                res = onTouchListener.onTouch(v, event);
            }

            return res;
        }
    };

    /**
     * The handler is given this fragment only through a weak reference, so a keyboard listener
     * held by the activity does not keep the fragment reachable.
     */
    private void initKeyBoard() {
        KeyboardUtils.addKeyboardListener(mActivity, new KeyBoardHandler(this));
    }

    /**
     * Reacts to keyboard messages only while the fragment is reachable and its activity is not
     * finishing.
     */
    private static class KeyBoardHandler extends Handler {

        private final WeakReference<BlogPostFragment> weakReference;

        KeyBoardHandler(BlogPostFragment blogPostFragment) {
            weakReference = new WeakReference<BlogPostFragment>(blogPostFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            BlogPostFragment blogPostFragment = weakReference.get();

            if (blogPostFragment != null && blogPostFragment.mActivity != null && !blogPostFragment.mActivity.isFinishing()) {
                // Scrolls only when msg.what is above 50; smaller values are ignored.
                if (msg.what > 50) {
                    blogPostFragment.scrollToPosition();
                }

            }
        }
    }

    /**
     * Moves the last touched content row into view when it lies below the last visible item, then
     * refocuses it and shows the keyboard again.
     */
    public void scrollToPosition() {

        if (touchView != null && touchView != edtTitle) {
            if (mAdapter != null && mRecyclerView != null) {
                Object pos = touchView.getTag(R.id.edtContent);
                if (pos != null && pos instanceof Integer) {
                    // The row index stored in the view's R.id.edtContent tag is shifted by one
                    // before being compared with layout positions, so a tag of 2 targets position
                    // 3.
                    int adapterPosition = ((Integer) pos) + 1;
                    if (adapterPosition > mLayoutManager.findLastVisibleItemPosition()) {
                        mLayoutManager.scrollToPositionWithOffset(adapterPosition, 0);
                        touchView.requestFocus();
                        // The 200 ms delay gives the scroll and focus change time to settle before
                        // the keyboard is requested for touchView.
                        uiThreadHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                inputMethodManager.showSoftInput(touchView, InputMethodManager.SHOW_IMPLICIT);
                            }
                        }, 200);
                    }
                }
            }
        }
    }

    /**
     * Copies postId, title and the item list from the draft and adds every non-blank image path to
     * mPhotoList, so the photo limit counts photos already in the draft.
     */
    public void setBlogDraftData(BlogPostData draftData) {
        if (draftData != null) {
            postId = draftData.getPostid();
            title = draftData.getTitle();
            mList = draftData.getmList();
            if (!CollectionUtils.isEmpty(mList)) {
                //添加图片地址
                for (int i = 0; i < mList.size(); i++) {
                    BlogPostListData b = mList.get(i);
                    if (b != null && StringUtil.isNotBlank(b.getImgPath())) {
                        mPhotoList.add(b.getImgPath());
                    }
                }
            }
        }
        // Stored even when null, and onCustomResumed then skips the draft branch for the reply
        // checkbox.
        this.mBlogPostDraftData = draftData;
    }

    /**
     * 设置要更新的博文id和标题
     *
     * @param id
     * @param title
     */
    public void setBlogUpdateData(String id, String title) {
        // An empty id leaves postId and title unchanged; otherwise both are replaced, and initView
        // locks the title when postId is set.
        if (!TextUtils.isEmpty(id)) {
            postId = id;
            this.title = title;
        }
    }

    /**
     * 发帖之前检检查是否符合发帖标准
     */
    public boolean checkCanSend() {
        // Only a title longer than 40 characters is rejected here; the empty checks are done by
        // isCanPost for the send button.
        String title = edtTitle.getText().toString();
        if (!TextUtils.isEmpty(title) && title.length() > 40) {
            EMToast.show("标题不能超过40个字符");
            return false;
        }
        return true;
    }

    /**
     * @param isAllowReplay //true:允许回复
     */
    public void send(boolean isAllowReplay) {
        String title = edtTitle.getText().toString();
        // replyauthority is 0 when replies are allowed and 3 when not; onCustomResumed and
        // saveDraft use the same two values.
        int replyauthority = 0;
        if (!isAllowReplay) {
            replyauthority = 3;
        }

        // A new upload manager is built for each send with the live mList, and its result is
        // delivered to CompleteHandler.
        GubaBlogUploadImageManager uploadImageManager = new GubaBlogUploadImageManager(postId, mList, title, replyauthority);
        uploadImageManager.setCompletedHandler(new CompleteHandler(this));
        uploadImageManager.execute("");
    }

    /**
     * Holds the fragment weakly so a slow upload does not keep a closed screen alive; results
     * arriving after the fragment is gone are dropped.
     */
    private static class CompleteHandler extends Handler {

        private final WeakReference<BlogPostFragment> fragmentWeakReference;

        CompleteHandler(BlogPostFragment blogPostFragment) {
            fragmentWeakReference = new WeakReference<BlogPostFragment>(blogPostFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            BlogPostFragment blogPostFragment = fragmentWeakReference.get();
            if (blogPostFragment != null && msg.obj instanceof Bundle) {
                Bundle bd = (Bundle) msg.obj;
                Serializable object = bd.getSerializable("GubaInfoResult");
                if (object instanceof GubaInfoResult) {
                    GubaInfoResult result = (GubaInfoResult) object;
                    // When msg.what is 1, GubaUtils.isForbiddenUser decides whether the error is a
                    // forbidden-user case, using result.me or the forbidden_tip string as the
                    // message, and if so nothing else is done.
                    if (msg.what == 1) {
                        String tipMessage = StringUtil.isBlank(result.me) ? blogPostFragment.getString(R.string.forbidden_tip) : result.me;
                        if (GubaUtils.isForbiddenUser(blogPostFragment.getActivity(), result.errorCode, tipMessage)) {
                            return;//禁言用户返回
                        }
                    }

                    // In every other case the result message is shown, the activity is finished
                    // and BindPhoneHelper.setForceShow(true) is called, unless the activity is
                    // already finishing.
                    if (blogPostFragment.mActivity == null || blogPostFragment.mActivity.isFinishing()) {
                        return;
                    }
                    EMToast.show(result.me);
                    blogPostFragment.mActivity.finish();
                    BindPhoneHelper.setForceShow(true);
                }
            }
        }
    }

    /**
     * Enables the title bar's right button from isCanPost; the cast assumes the host is
     * GubaInfoProjPostActivity.
     */
    private void switchSendButton() {
        ((GubaInfoProjPostActivity) mActivity).titleBar.setCustomRightButtonENable(isCanPost());
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();

        switchSendButton();

        // Refocuses the last touched editor and reopens the keyboard after 500 ms, giving the
        // returning screen time to lay out.
        final EditText et = getLastTouchedView();
        if (et != null) {
            et.requestFocus();
            et.postDelayed(new Runnable() {

                @Override
                public void run() {
                    showKeyBoard();
                }
            }, 500);
        }

        // A draft restores the reply checkbox from replyauthority, where anything but 3 means
        // replies allowed; an edit without a draft uses mBlogPostEnableReply; a new post leaves
        // the checkbox as it is.
        if (mBlogPostDraftData != null) {
            gubaInputView.setCbReplyChecked(mBlogPostDraftData.getReplyauthority() != 3);
        } else if (!TextUtils.isEmpty(postId)) {
            gubaInputView.setCbReplyChecked(mBlogPostEnableReply);
        }
        gubaInputView.setReplyCheckBoxVisible(View.VISIBLE);
        gubaInputView.setFastPostBtnVisible(View.GONE);
        // Panels are closed on resume, and photos chosen in the picker are added now, after
        // onActivityResult has stored them.
        gubaInputView.hideBottom();
        addBlogImg();

        gubaInputView.setCanAtShow(isLogin());
    }


    /**
     * Sends only after checkCanSend passes; any exception while sending is caught and printed, so
     * a failure does not close the screen.
     */
    public void postBlog() {
        try {
            if (checkCanSend()) {
                send(gubaInputView.isReplyChecked());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加一张图片
     *
     * @param path 选中图片路径
     */
    public void addPic(String path) {
        // The adapter and mPhotoList are updated together so the photo count matches the rows.
        mAdapter.addPic(path);
        mPhotoList.add(path);
    }

    /**
     * 添加多张图片
     *
     * @param paths 选中的多个图片路径
     */
    public void addPicAll(List<String> paths) {
        mAdapter.addPics(paths);
        mPhotoList.addAll(paths);
    }

    /**
     * Adds the pending picker paths once and then clears them, so a second resume does not add the
     * same photos again.
     */
    private void addBlogImg() {
        if (mBlogPhotoList.size() > 0) {
            addPicAll(mBlogPhotoList);
            mBlogPhotoList.clear();
        }
    }

    /**
     * 检查是否能保存草稿
     */
    public boolean isCanSaveDraft() {
        // Evaluates as (title present and non-empty) or content present, so a draft can be saved
        // with only a title or only content.
        return edtTitle != null && !TextUtils.isEmpty(edtTitle.getText().toString()) || isContentNotEmpty();
    }

    /**
     * 保存草稿
     */
    public void saveDraft() {
        if (isCanSaveDraft()) {
            saveDraft(gubaInputView.isReplyChecked());
        }
    }

    /**
     * 保存草稿
     */
    public void saveDraft(boolean fromReply) {
        //保存草稿
        if (edtTitle == null) {
            return;
        }
        String title = edtTitle.getText().toString();
        if (!isContentNotEmpty() && TextUtils.isEmpty(title)) {
            return;
        }

        // The draft holds the live item list, postId, title and reply setting, stored as JSON in
        // the draft's text where getIntentData reads it back.
        BlogPostData postData = new BlogPostData();
        postData.setmList(mList);
        postData.setPostid(postId);
        // fromReply true stores 0 and false stores 3, matching the replyauthority values used by
        // send.
        postData.setReplyauthority(!fromReply ? 3 : 0);
        postData.setTitle(edtTitle.getText().toString());

        // Reuses the DraftsData given in the arguments when the screen was opened from a draft
        // instead of creating a new one.
        DraftsData data = mDraftsData != null ? mDraftsData : new DraftsData();

        data.setPublishTime(DataFormatter.getCurrentTime());
        // The post type 10 is stored on every blog draft.
        data.setPostType(10);
        data.setText(postData.toJson());

        DraftsCache.getInstance().saveDraft(data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The real-name callback is registered with this request code and posts the blog only when
        // BindPhoneHelper.isRealNamed reports true.
        BindPhoneHelper.runIfRealNamed(requestCode, new BindPhoneHelper.SelfEventListener() {
            @Override
            public void dealSelfEvent() {
                if (BindPhoneHelper.isRealNamed()) {
                    postBlog();
                }
            }
        });
        // Every result is also passed to AtUserTextHandler with the current editor, which covers
        // the @-user picker started with request code 101.
        AtUserTextHandler.onActivityResult(requestCode, resultCode, data, getEditText());

        // The chosen paths are only stored here. addBlogImg adds them in
        // onCustomResumed, which runs after this result, so the adapter is updated when the screen
        // is back.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK && data != null) {
            // An empty or missing selection leaves the pending list unchanged; a non-empty one
            // replaces it as a whole.
            Serializable object = data.getStringArrayListExtra("SELECTED_PHOTO_PATH_LIST_KEY");
            if (object != null && !((List<String>) object).isEmpty()) {
                mBlogPhotoList = (List<String>) object;
            }
        } else if (requestCode == REQ_EDIT_PHOTO && resultCode == Activity.RESULT_OK && data != null) {
            // A startChanged of 0, also the default when the extra is missing, removes nothing;
            // only positive values reach mAdapter.deletePhoto.
            int startChanged = data.getIntExtra("startChanged", 0);
            if (startChanged > 0) {
                mAdapter.deletePhoto(startChanged);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Lets the adapter release its resources together with the view; the adapter must have
        // been built by initView before this runs.
        mAdapter.destroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the photo path list when the fragment is destroyed.
        mPhotoList.clear();
    }

    /**
     * 设置是否允许回复
     *
     * @param isReply
     */
    public void setIsReply(boolean isReply) {
        // Read only in onCustomResumed and only when no draft exists and postId is set.
        mBlogPostEnableReply = isReply;
    }

    /**
     * 判断是否该弹起绑手机弹窗
     */
    public boolean isOpenBindPhoneDialog() {
        // Returns what startRealNameFlow returns; its listener posts the blog once the flow
        // finishes, and only if the user is logged in.
        return BindPhoneHelper.startRealNameFlow(mActivity,
                GubaConfig.isBindPhoneTipType.get(),
                AppConfigManager.getInstance().getReportPhone(),
                new BindPhoneHelper.SelfEventListener() {
                    @Override
                    public void dealSelfEvent() {
                        if (isLogin()) {
                            postBlog();
                        }
                    }
                });
    }

    /**
     * Tracks the tap, refuses once 20 photos are present, then runs the login check, whose
     * callback opens the photo picker.
     */
    private View.OnClickListener onPhotoClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Tracking.newEvent("bk.tp", v).track();

            // This limit uses the literal 20, the same value as MAX_PHOTO_COUNT, so both must be
            // changed together.
            if (mPhotoList.size() >= 20) {
                EMToast.show("最多上传20张照片");
                return;
            }
            // For a logged-in user the callback runs at once inside openLoginDialogOnlyForNormal
            // and opens the picker; otherwise the picker opens from the callback after login.
            RouteCallback routeCallback = selectPhotoCheckLoginCallback;
            if (openLoginDialogOnlyForNormal(getString(R.string.ac_alter_personal_remind_title), getString(R.string.ac_photo_eastmoney_select), getString(R.string.ac_photo_eastmoney_nologin), routeCallback)) {
                return;
            }
        }


    };


    /**
     * Closes the input bar's panels and opens the @-user search with request code 101, whose
     * result onActivityResult gives to AtUserTextHandler.
     */
    private View.OnClickListener onBtnAtClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Tracking.newEvent("bk.atyh", v).track();

            gubaInputView.hideBottom();
            Intent intent = new Intent(mActivity, GubaInfoSearchAtFollowActivity.class);
            startActivityForResult(intent, 101);
        }
    };
    /**
     * 表情按钮点击事件
     */
    private View.OnClickListener onBtnFaceClickListener = new View.OnClickListener() {

        // Toggles between the face panel and the soft keyboard depending on whether faces are
        // showing, and tracks only the switch to faces.
        @Override
        public void onClick(View v) {
            if (gubaInputView.isFaceShowing()) {
                // 表情键盘可见 显示键盘
                showKeyBoard();
            } else {
                Tracking.newEvent("bk.bq", v).track();

                // 表情键盘不可见 显示表情
                showFace();
            }

        }
    };

    /**
     * Runs after the login check and opens the picker only while the activity is alive and the
     * user is logged in, so a cancelled login does nothing.
     */
    private RouteCallback selectPhotoCheckLoginCallback = new RouteCallback() {//判断是否登陆成功的回调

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
     * On ACTION_UP it schedules the face panel to close, so touching an editor brings back the
     * keyboard layout.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                hideFace();
            }
            // Returning false leaves the event to the touched view, which keeps cursor placement
            // and focus working.
            return false;
        }
    };
    /**
     * Content rows report only their own state, so a non-empty title is added here before the
     * outer listener hears about it.
     */
    private EditChanged contentEditChanged = new EditChanged() {//编辑框文字也需要判断
        @Override
        public void onEditChanged(boolean canPost) {
            if (BlogPostFragment.this.editChanged != null) {
                // Both parts must hold: canPost from the rows and a non-empty title; an empty
                // title always gives false.
                BlogPostFragment.this.editChanged.onEditChanged(canPost && !TextUtils.isEmpty(edtTitle
                        .getText()
                        .toString()));

            }
        }

        @Override
        public void onAtInsert() {
            if (BlogPostFragment.this.editChanged != null) {
                BlogPostFragment.this.editChanged.onAtInsert();
            }
        }
    };
    /**
     * Set only by the title's focus listener and read by getEditText to choose between the title
     * and the current content editor.
     */
    private boolean isTitleHasFocus;

}

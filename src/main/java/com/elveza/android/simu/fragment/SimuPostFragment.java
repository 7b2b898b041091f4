/*
 * Lets the user compose and send a post made of text, faces (emoji), @-mentions, topics and a
 * drag-sortable grid of up to nine photos. The host must be a SimuPostActivity: its title-bar
 * right button is enabled only while there is text or a photo, and its isPosting flag marks a send
 * in progress. doPost checks content and network, then either runs ImageUploadTask to fill imgUrls
 * before calling submitPost, or calls submitPost directly. submitPost starts ArticlePoster with
 * postResultHandler and finishes the activity. Picker and editor results are parked in
 * pendingPhotoIndex and pendingRemove and applied later in onCustomResumed.
 */
package com.elveza.android.simu.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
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

import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.GubaInfoSearchAtFollowActivity;
import com.elveza.android.gubainfo.activity.PhotoEditActivity;
import com.elveza.android.gubainfo.activity.SelectPhotoActivity;
import com.elveza.android.gubainfo.adapter.NineGridAdapter;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.manager.FaceDataManager;
import com.elveza.android.gubainfo.model.GubaInfoResult;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.UploadImageResult;
import com.elveza.android.gubainfo.text.editfilter.impl.GubaPostInputFilter;
import com.elveza.android.gubainfo.text.handler.AtUserTextHandler;
import com.elveza.android.gubainfo.text.handler.TopicTextHandler;
import com.elveza.android.gubainfo.text.span.AtReplaceSpan;
import com.elveza.android.gubainfo.text.span.GubaImageSpan;
import com.elveza.android.gubainfo.text.span.TopicReplaceSpan;
import com.elveza.android.gubainfo.ui.FaceView;
import com.elveza.android.gubainfo.ui.GubaInfoInputView;
import com.elveza.android.gubainfo.ui.OnItemFaceClickListener;
import com.elveza.android.gubainfo.util.GubaUploadImageUtil;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.router.RouteCallback;
import com.elveza.android.simu.post.ArticlePoster;
import com.elveza.android.util.DialogUtil2;
import com.elveza.android.util.BindPhoneHelper;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.LogUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import skin.lib.SkinManager;

/**
 * Many methods cast mActivity straight to SimuPostActivity or BaseActivity, so the fragment only
 * works inside a SimuPostActivity.
 */
public class SimuPostFragment extends ParentFragment
{		
	/**
	 * Bottom bar holding the @, face and photo buttons and the face panel; initViews wires it, and
	 * it takes turns on screen with the soft keyboard.
	 */
	public GubaInfoInputView inputView;
	/**
	 * Character limit used in three places: the LengthFilter on the editor, the over-limit dialog
	 * text, and the length guard at the start of submitPost.
	 */
	public int maxLength = 3000;

	/**
	 * Uploaded image names or URLs, stored at the same index as the matching entry in
	 * selectedPhotos. initViews allocates nine slots, matching the nine-photo cap enforced by
	 * photoClickListener and openPhotoSelector. joinImageUrls reads only the first
	 * selectedPhotos.size() slots.
	 */
	private String[] imgUrls;

	/**
	 * Entries are local file paths or strings starting with "http". ImageUploadTask keeps http
	 * entries as they are and uploads the others.
	 */
	private List<String> selectedPhotos = new ArrayList<String>();// 选择的图片

	private InputMethodManager inputMethodManager;// 输入法管理器,用于控制软键盘

	private View rootView;

	private EditText contentEditText;

	private NineGridAdapter nineGridAdapter;

	/**
	 * Editor text captured by doPost; later read by ImageUploadTask.onPostExecute and by
	 * toPostArticle.
	 */
	private String postContent;

	private boolean showFaceOnStart;
  /**
   * -1 means there is no grid update waiting. onActivityResult sets it, and onCustomResumed
   * consumes it through refreshPhotoGrid or removePhoto.
   */
  private int pendingPhotoIndex = -1;
  /**
   * Set when the photo editor returns, so that onCustomResumed removes the photo at
   * pendingPhotoIndex instead of just refreshing the grid.
   */
  private boolean pendingRemove;
    /**
     * Read from the "intent_main_code" argument and passed unchanged to ArticlePoster; it stays
     * null when there are no arguments.
     */
    private String mainCode;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout has no text field of its own; initViews builds the EditText in code and
        // inserts it into ll_normal_content.
        rootView = inflater.inflate(R.layout.fragment_gubainfo_post, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Done here rather than in onCreateView because it needs mActivity. readArguments must run
        // before initViews, since initViews reads showFaceOnStart.
        inputMethodManager = (InputMethodManager) this.mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

        readArguments();

        initViews();
        inputView.setAllShow();

        // Sets the starting state of the send button: enabled when there is a photo or non-empty
        // text, otherwise disabled.
        if (selectedPhotos.size() > 0 || !TextUtils.isEmpty(contentEditText.getText().toString())) {
            ((SimuPostActivity) this.mActivity).titleBar.setCustomRightButtonENable(true);
        } else {
            ((SimuPostActivity) this.mActivity).titleBar.setCustomRightButtonENable(false);
        }
    }

    /**
     * With no argument bundle, showFaceOnStart stays false and mainCode stays null.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }

        showFaceOnStart = args.getBoolean("intent_is_show_face", false);
        mainCode = args.getString("intent_main_code");
    }

    @SuppressLint({"ResourceType", "ClickableViewAccessibility"})
    private void initViews() {
        LinearLayout llNormal = (LinearLayout) rootView.findViewById(R.id.ll_normal_content);
        LinearLayout llFastPost = (LinearLayout) rootView.findViewById(R.id.ll_fast_post_content);

        {
            // The editor is styled in code: top gravity, at least three lines, 16sp text, and a
            // text colour taken from the current skin resources.
            contentEditText = new EditText(mActivity);
            contentEditText.setBackgroundResource(getResources().getColor(R.color.transparent));
            contentEditText.setGravity(Gravity.TOP);
            contentEditText.setMinLines(3);
            contentEditText.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_13));
            contentEditText.setTextSize(16);

            ((SimuPostActivity) this.mActivity).isPosting = false;
        }

        inputView = (GubaInfoInputView) rootView.findViewById(R.id.inputview_guba_post);
        inputView.setOnBtnAtClickListener(atClickListener);
        inputView.setOnBtnFaceClickListener(faceButtonClickListener);
        inputView.setOnItemFaceClickListener(faceClickListener);
        inputView.setOnPhotoClickListener(photoClickListener);
        // 注册监听
        contentEditText.addTextChangedListener(textWatcher);
        // 注册 input filter
        GubaPostInputFilter filter = new GubaPostInputFilter();
        // GubaPostInputFilter runs first, then LengthFilter cuts any input that would go past
        // maxLength characters.
        contentEditText.setFilters(new InputFilter[] { filter, new InputFilter.LengthFilter(maxLength)});
        imgUrls = new String[9];

        // On finger lift, touchListener schedules hiding of the bottom panel, so the face panel
        // gives way to the keyboard.
        contentEditText.setOnTouchListener(touchListener);

        // Only the normal editing layout is used here: the draft area, the fast-post button and
        // the fast-post content are hidden, and the scrolling content view is shown.
        NestedScrollView labelsView = rootView.findViewById(R.id.vg_content);
        RecyclerView ngvView = rootView.findViewById(R.id.rv_nine_grid);
        rootView.findViewById(R.id.post_stock_draft_layout).setVisibility(View.GONE);
        inputView.setFastPostBtnVisible(View.GONE);
        labelsView.setVisibility(View.VISIBLE);
        llFastPost.setVisibility(View.GONE);

        LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Index 0 places the editor first inside ll_normal_content, with full width and
        // wrap-content height.
        llNormal.addView(contentEditText, 0, textParam);
        contentEditText.setHint(getStrResoure(R.string.ac_post_input_content_please));

        {
            ngvView.setVisibility(View.VISIBLE);
            // Three-column grid; each cell gets a 15dp left and bottom offset from the decoration
            // below.
            ngvView.setLayoutManager(new GridLayoutManager(mActivity, 3));
            ngvView.setItemAnimator(new DefaultItemAnimator());
            final int margin = ScreenUtils.dpToPx(15.0F);
            ngvView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    outRect.left = margin;
                    outRect.bottom = margin;
                }
            });

            nineGridAdapter = new NineGridAdapter();
            nineGridAdapter.setDataList(selectedPhotos);
            ngvView.setAdapter(nineGridAdapter);

            /**
             * 拖拽
             */
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

                //设置滑动的方向，是上下左右还是其他
                @Override
                public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

                    // When there are fewer than MAX_PIC photos, the last adapter position is not a
                    // photo (onMove rejects drops at index selectedPhotos.size()), so it gets no
                    // drag flags and cannot be dragged.
                    final int position = viewHolder.getAdapterPosition();
                    int dragFlags = 0;
                    if(selectedPhotos.size() < NineGridAdapter.MAX_PIC && position == recyclerView.getAdapter().getItemCount() -1 )
                    {
                        return makeMovementFlags(dragFlags, 0);
                    }
                    // A grid needs all four directions. Swipe flags stay 0, so swiping is off,
                    // which is why onSwiped is empty.
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;

                    //构造出拖曳的标志
                    return makeMovementFlags(dragFlags, 0);
                }

                //长按选中Item的时候开始调用
                @Override
                public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                    super.onSelectedChanged(viewHolder, actionState);
                    // The dragged cell is scaled to 110%; clearView sets it back to 100% when the
                    // drag ends.
                    if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                        viewHolder.itemView.setScaleX(1.1f);
                        viewHolder.itemView.setScaleY(1.1f);
                    }
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                }

                //拖曳切换Item的时候
                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                    int fromPosition = viewHolder.getAdapterPosition();//得到拖动ViewHolder的position
                    int toPosition = target.getAdapterPosition();//得到目标ViewHolder的position
                    // Rejects a drop on the cell just past the last photo, so that cell always
                    // stays at the end.
                    if(toPosition == selectedPhotos.size())
                    {
                        return false;
                    }
                    // Moves one step at a time with adjacent swaps, so the items in between shift
                    // by one. Example: moving index 0 to 2 in [A,B,C] gives swap(0,1) → [B,A,C],
                    // then swap(1,2) → [B,C,A]. The same swaps are applied to the adapter's list
                    // and to selectedPhotos.
                    if (fromPosition < toPosition) {
                        for (int i = fromPosition; i < toPosition; i++) {
                            Collections.swap(nineGridAdapter.getDataList(), i, i + 1);
                            Collections.swap(selectedPhotos, i, i + 1);
                        }
                    } else {
                        for (int i = fromPosition; i > toPosition; i--) {
                            Collections.swap(nineGridAdapter.getDataList(), i, i - 1);
                            Collections.swap(selectedPhotos, i, i - 1);
                        }
                    }

                    // Returning true tells ItemTouchHelper the move was accepted, so the drag
                    // keeps tracking from the new position.
                    nineGridAdapter.notifyItemMoved(fromPosition, toPosition);
                    return true;
                }

                //拖拽结束时恢复Item大小
                @Override
                public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    super.clearView(recyclerView, viewHolder);
                    viewHolder.itemView.setScaleX(1.0f);
                    viewHolder.itemView.setScaleY(1.0f);
                }
            });
            itemTouchHelper.attachToRecyclerView(ngvView);

        }

        // onSingleTapConfirmed fires only after the double-tap timeout has passed, so only a
        // single tap in the content area opens the keyboard. The touch listener returns false so
        // the scroll view still gets the event and can scroll.
        final GestureDetectorCompat detectorCompat = new GestureDetectorCompat(mActivity, new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                showSoftInput();
                return true;
            }
        });
        rootView.findViewById(R.id.vg_content).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detectorCompat.onTouchEvent(event);
                return false;
            }
        });

        // The grid's add-picture action opens the same picker as the photo button, but skips the
        // login check.
        nineGridAdapter.setOnAddPicListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPhotoSelector();
                inputView.hideBottom();
            }
        });
        nineGridAdapter.setOnItemRemoved(new NineGridAdapter.OnItemRemoved() {
            @Override
            public void onItemRemoved(String path, int position) {
                removePhoto(position);
            }
        });
        // The editor is started from the host activity with request code 291; onActivityResult
        // handles that code by marking the returned index for removal.
        nineGridAdapter.setOnItemClickListener(new NineGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String path, int index) {
                if(getActivity() == null) return;
                Intent intent = new Intent(getActivity(), PhotoEditActivity.class);
                intent.putExtra("path", path);
                intent.putExtra("index", index);
                getActivity().startActivityForResult(intent, 291);
            }
        });

        // Opening with the face panel calls showSoftInput first; showFacePanel then cancels the
        // delayed hide that showSoftInput scheduled and hides the keyboard again.
        if(showFaceOnStart){
            showSoftInput();
            showFacePanel();
        }
    }

    /**
     * 表情
     */
    private OnItemFaceClickListener faceClickListener = new OnItemFaceClickListener() {

        // NORMAL faces are inserted as their code text, covered by a GubaImageSpan showing the
        // bitmap at FACE_SIZE × FACE_SIZE, so the text still holds the code but displays the
        // picture. Other face types are inserted as plain code, and only while
        // GubaUtils.isBigFaceOverCount allows it. Both cases insert at the cursor.
        @Override
        public void onItemClick(View view, Bitmap face, String code, FaceView.FaceType type) {
            // 统计
            Tracking.newEvent("guba.fatie.express", (View) null).send();
            Editable textEditable = getContentEditText().getText();
            if (FaceView.FaceType.NORMAL.equals(type)) {
                SpannableString spanStr = new SpannableString(code);
                final Drawable drawable = new BitmapDrawable(face);
                drawable.setBounds(0, 0, FaceDataManager.FACE_SIZE, FaceDataManager.FACE_SIZE);
                final GubaImageSpan span = new GubaImageSpan( drawable, ImageSpan.ALIGN_BASELINE );
                spanStr.setSpan(span, 0, code.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textEditable.insert(getContentEditText().getSelectionStart(),
                    spanStr);
            } else {
                if(GubaUtils.isBigFaceOverCount(getContentEditText().getText())) {
                    return;
                }
                textEditable.insert(getContentEditText().getSelectionStart(), code);
            }
        }
    };
    /**
     * @ 关注好友
     */
    private View.OnClickListener atClickListener = new View.OnClickListener() {
        // Opens the follow search with request 101. Typing '@' uses 107; onActivityResult treats
        // both codes the same way.
        public void onClick(View view) {
            // 统计
            Tracking.newEvent("ft.atyh", view).send();
            // 进入搜索页面
            Intent targetIntent = new Intent(mActivity, GubaInfoSearchAtFollowActivity.class);
            startActivityForResult(targetIntent, 101);
        }
    };

    /**
     * 表情按钮
     */
    private View.OnClickListener faceButtonClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            // Acts as a toggle: if the face panel is showing it switches to the keyboard,
            // otherwise it opens the face panel.
            if (inputView.isFaceShowing()) {
                showSoftInput();
            } else {
                // 统计
                Tracking.newEvent("ft.bq", view).send();
                showFacePanel();
            }
        }
    };

    /**
     * Main-thread handler used only to schedule hideBottomRunnable; it adds no message handling of
     * its own.
     */
    private Handler delayHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Runs 500 ms after the keyboard is requested. It hides the bottom panel and switches the
     * window back to ADJUST_RESIZE, which showFacePanel had changed to ADJUST_NOTHING. The
     * finishing check matters because the delay can outlast the activity.
     */
    Runnable hideBottomRunnable = new Runnable() {
        @Override
        public void run() {
            if (mActivity == null || mActivity.isFinishing()) return;
            inputView.hideBottom();
            mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    };

    private EditText getContentEditText() {
        return contentEditText;
    }
    /**
     * Kept so showTipDialog can tell whether its dialog is already on screen and avoid stacking a
     * second one.
     */
    private AlertDialog alertDialog;// 对话框
    /**
     * 1 when the content has a topic, 0 when it does not. It keeps its previous value when the
     * content passed to submitPost is blank.
     */
    private int topicFlag;

    private void showContentOverLimitDialog() {
        if (mActivity == null || mActivity.isFinishing()) return;
        String title = getStrResoure(R.string.ac_alter_personal_remind_title);
        String message = getStrResoure(R.string.ac_post_content_already_beyond) + maxLength + getStrResoure(R.string.ac_post_content_title);
        DialogUtils.showMessageDialog(mActivity, title, message);
    }

    /**
     * Applies a picker result. The send button is enabled if there are photos; with no photos it
     * is disabled only when the text is blank. Clearing pendingPhotoIndex stops onCustomResumed
     * from running this again.
     */
    private void refreshPhotoGrid() {
        nineGridAdapter.setDataList(selectedPhotos);
        nineGridAdapter.notifyDataSetChanged();
        if (selectedPhotos.size() > 0) {
            ((SimuPostActivity) mActivity).titleBar.setCustomRightButtonENable(true);
        } else {
            try {
                // Encodes with the platform default charset and decodes as UTF-8 before the blank
                // check.
                String content = new String(contentEditText.getText().toString().getBytes(), "utf-8");
                if (StringUtil.isBlank(content)) {
                    ((SimuPostActivity) mActivity).titleBar.setCustomRightButtonENable(false);
                }
            } catch (UnsupportedEncodingException e) {
                LogUtil.printException(e);
            }
        }
        pendingPhotoIndex = -1;
    }

    /**
     * Retry calls doPost again, which re-reads the text and re-uploads every local photo.
     */
    protected void showPostFailedDialog() {
        if (mActivity == null || mActivity.isFinishing()) return;
        try {
            DialogUtils
                .showTwoButtonDialog(
                    mActivity,
                    getStrResoure(R.string.ac_alter_personal_remind_title),
                    getStrResoure(R.string.ac_post_post_unsuccess_remind),
                    getStrResoure(R.string.gubainfo_btn_cancel),
                    getStrResoure(R.string.ac_post_retry),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            doPost();
                        }
                    });
        } catch (Exception e) {
            LogUtil.error(e.toString());
        }
    }

    /**
     * If the server's main_post has empty content, it is filled with the trimmed posted text. A
     * null main_post is returned as null.
     */
    protected PostArticle toPostArticle(GubaInfoResult gubaInfoResult) {
        PostArticle article = gubaInfoResult.main_post;
        // 返回的内容为空时用发布的内容补上
        if (article != null) {
            if (TextUtils.isEmpty(article.getPost_content())) {
                article.setPost_content(postContent.trim());
            }
        }
        return article;
    }

    // ---------------- TEXT WATCHER ----------------
    // Listen on text change
    TextWatcher textWatcher = new TextWatcher() {
        // Enables the send button on any photo or non-empty text, even whitespace. A single typed
        // '@' opens the mention picker. Example: typing '@' at position 5 gives start=5, count=1
        // and charAt(5)=='@'. Pasting "@ab" gives count=3, so the picker does not open.
        public void onTextChanged(CharSequence charsequence, int start, int before, int count) {
            if (selectedPhotos.size() > 0 || !TextUtils.isEmpty(charsequence)) {
                ((SimuPostActivity) mActivity).titleBar.setCustomRightButtonENable(true);
            } else {
                ((SimuPostActivity) mActivity).titleBar.setCustomRightButtonENable(false);
            }
            if (charsequence != null && charsequence.length() > start && '@' == charsequence.charAt(start) && count == 1) {
                openAtFollowSelector();
            }
        }

        public void beforeTextChanged(CharSequence charsequence, int start, int count, int after) {

        }

        public void afterTextChanged(Editable editable) {
            // Shows the limit dialog if the text is longer than maxLength.
            if (maxLength - editable.toString().length() < 0) {
                showContentOverLimitDialog();
            }
        }
    };

    // ---------------- 键盘控制 ----------------
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returns false so the EditText still handles the touch itself, for example to place
            // the cursor.
            if(event.getAction()== MotionEvent.ACTION_UP){
                postHideBottomDelayed();
            }
            return false;
        }
    };

    /**
     * 显示软键盘
     */
    public void showSoftInput() {
        // Focuses the editor and asks for the keyboard, then schedules removal of the bottom panel
        // once the keyboard has had time to appear.
        if(inputMethodManager != null) {
            getContentEditText().requestFocus();
            inputMethodManager.showSoftInput(getContentEditText(), 0);
        }
        postHideBottomDelayed();
    }
    private void postHideBottomDelayed() {
        // Each call posts another copy of hideBottomRunnable; only showFacePanel removes copies
        // that have not run yet.
        delayHandler.postDelayed(hideBottomRunnable, 500);
    }

	/**
	 * 显示表情键盘
	 */
	public void showFacePanel()
	{
        // The pending hide is cancelled first so it cannot close the panel being opened.
        // ADJUST_NOTHING stops the layout from jumping while the keyboard goes away.
        delayHandler.removeCallbacks(hideBottomRunnable);
		mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		inputView.showFace();
		if (inputMethodManager != null)
		{
			inputMethodManager.hideSoftInputFromWindow(getContentEditText().getWindowToken(), 0);
		}
	}

    /**
     * 选择图片，未登录时先提示登录
     */
    private View.OnClickListener photoClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // 统计
            Tracking.newEvent("ft.tp", v).send();

            // Stops at nine photos before the login check; openPhotoSelector then limits the
            // picker to the remaining slots.
            if(selectedPhotos.size() >= 9) {
                EMToast.show("最多上传9张照片");
                return;
            }
            // If the user is logged in, loginCallback runs right away. Otherwise a dialog offers
            // login and passes loginCallback to the login route.
            checkLoginAndCallback(getStrResoure(R.string.ac_alter_personal_remind_title),
                getStrResoure(R.string.ac_photo_eastmoney_select), getString(R.string.ac_photo_eastmoney_nologin), loginCallback);
        }
    };

    private RouteCallback loginCallback = new RouteCallback() {

        @Override
        public void callBack(Bundle bundle) {
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            // After a successful login, the title shows two lines with the nickname from
            // getLoginNickname before the picker opens.
            if (isLogin()) {
                ((SimuPostActivity) mActivity).titleBar.setTitleName2Line(getString(R.string.ac_post_begin_discuss), getLoginNickname());
                openPhotoSelector();
                inputView.hideBottom();
            }
        }
    };

    private void openPhotoSelector() {
        // Makes sure the gubainfo folder exists under the app's external files directory, then
        // passes the picker a timestamped capture path and the remaining slot count. Example: with
        // 4 photos selected, MAX_SELECT_COUNT is 5. The result returns as request 111.
        String folderPath = AppContextHolder.getContext().getExternalFilesDir(null) + "/gubainfo/";
        File folderFile = new File(folderPath);
        if (!folderFile.exists()) {
            folderFile.mkdirs();
        }
        String tempPath = AppContextHolder.getContext().getExternalFilesDir(null) + "/gubainfo/" + createImageFileName();
        Intent intent = new Intent(mActivity, SelectPhotoActivity.class);

        intent.putExtra("IMAGE_CAPTURE_FILE_KEY", tempPath);
        intent.putExtra("MAX_SELECT_COUNT", 9 - selectedPhotos.size());
        startActivityForResult(intent, 111);
    }

    // ---------------- 检测到@ ----------------
    private void openAtFollowSelector() {
        // A typed '@' opens the mention picker only for logged-in users; otherwise the character
        // stays as plain text.
        if(isLogin()){
            Intent intent = new Intent(mActivity, GubaInfoSearchAtFollowActivity.class);
            startActivityForResult(intent, 107);
        }
    }

    /**
     * Holds the activity and fragment through weak references, so the task does not keep them
     * alive. Each phase checks that both still exist, that the activity is a BaseActivity, and
     * that it is not finishing, before touching them.
     */
    private static class ImageUploadTask extends AsyncTask<String, Integer, Integer> {
        private final WeakReference<Activity> activityRef;
        private final WeakReference<SimuPostFragment> fragmentRef;

		ImageUploadTask(Activity activity, SimuPostFragment simuPostFragment) {
			this.activityRef = new WeakReference<Activity>(activity);
            this.fragmentRef = new WeakReference<SimuPostFragment>(simuPostFragment);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
            Activity activity = activityRef.get();
            SimuPostFragment fragment = fragmentRef.get();
            // Shows progress and marks the post as in progress until onPostExecute or
            // postResultHandler clears the flag.
            if(activity instanceof BaseActivity && !activity.isFinishing() && fragment != null){
                ((BaseActivity) activity).startProgress();
                if(activity instanceof SimuPostActivity){
                    ((SimuPostActivity) activity).isPosting = true;
                }
            } else {
                return;
            }
		}

		@Override
		protected Integer doInBackground(String... params) {
            Activity activity = activityRef.get();
            SimuPostFragment fragment = fragmentRef.get();
            if(activity instanceof BaseActivity && !activity.isFinishing() && fragment != null){
                // Walks the photos in order, writing imgUrls[i] for each. Blank paths are skipped
                // and leave their slot unchanged. The first failed upload returns 0, leaving later
                // slots as they were; GubaUploadImageUtil.uploadImg is called synchronously on
                // this background thread.
                for (int i = 0; i < fragment.selectedPhotos.size(); i++) {
                    String imagePath = fragment.selectedPhotos.get(i);
                    if (StringUtil.isNotBlank(imagePath)) {
                        LogUtil.debug(">>>>", "doInBackground:" + i);
                        if(imagePath.startsWith("http")){
                            fragment.imgUrls[i] = imagePath;
                        }else {
                            UploadImageResult uploadImageResult = GubaUploadImageUtil.getInstance().uploadImg(imagePath);
                            if (uploadImageResult == null || uploadImageResult.getResult() != 1) {
                                return 0;
                            } else {
                                // A result of 1 means success; the returned filename, not the
                                // local path, is what gets posted.
                                fragment.imgUrls[i] = uploadImageResult.getFilename();
                                LogUtil.debug(">>>>", "upload filename:" + uploadImageResult.getFilename());
                            }
                        }
                    }
                }
                return 1;
            } else {
                return 0;
            }
        }

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
            Activity activity = activityRef.get();
            SimuPostFragment fragment = fragmentRef.get();
            if(activity instanceof BaseActivity && !activity.isFinishing() && fragment != null){
                ((BaseActivity) activity).closeProgress();
                // Success hands off to submitPost. Failure clears isPosting and offers a retry
                // dialog.
                if (result == 1) {
                    fragment.submitPost(fragment.postContent.trim());
                } else {
                    if(activity instanceof SimuPostActivity){
                        ((SimuPostActivity) activity).isPosting = false;
                    }
                    fragment.showPostFailedDialog();
                }
            } else {
                return;
            }
		}
	}

    // ---------------- 发布 ----------------
    public void doPost(){

        try {
            // Captures the text for later use, then checks in order: nothing to post shows a tip,
            // no network shows a toast, otherwise isPosting is set and the photos are uploaded or
            // the post is sent directly.
            postContent = new String(getContentEditText().getText().toString().getBytes(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            LogUtil.printException(e);
        }
        if (StringUtil.isBlank(postContent) && selectedPhotos.size() <= 0) {
            showTipDialog(getStrResoure(R.string.ac_post_input_content_please));
        } else if(!NetworkUtil.isConnectedWithAppContext()) {
            EMToast.show(R.string.ac_post_net_error);
        } else {
            ((SimuPostActivity) mActivity).isPosting = true;
            boolean img = false;
            // 含有图片先上传图片, 再发布文章
            if (selectedPhotos.size() > 0) {
                LogUtil.debug(">>>>", "upload imgs");
                img = true;
                uploadImages();
            }
            if (!img) {
                LogUtil.debug(">>>>", "no img");
                submitPost(postContent.trim());
            }
        }
    }
    public void showTipDialog(String title) {
        // Returns early while a previous tip dialog is showing. The OK button has an empty
        // handler, so it only closes the dialog.
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        } else {
            alertDialog = new AlertDialog.Builder(mActivity)
                    .setMessage(title)
                    .setPositiveButton(
                            getString(R.string.gubainfo_double_dialog_tv_sure),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
        }

    }
    public void uploadImages() {
        LogUtil.debug("doImageUpdate...");
        // The "" argument is never read; doInBackground takes its input from the fragment's
        // fields.
        ImageUploadTask task = new ImageUploadTask(mActivity, this);
        task.execute("");
    }
    public void submitPost(final String postContent) {

        // Checks the length again because this is also reached from ImageUploadTask after an
        // upload.
        if (getContentEditText().getText().length() > maxLength) {
            EMToast.show(R.string.ac_post_post_words_limits);
            ((SimuPostActivity) mActivity).isPosting = false;
            return;
        }

        if (NetworkUtil.isConnectedWithAppContext()) {
            ((BaseActivity) mActivity).startProgress();
            if(mActivity instanceof SimuPostActivity){
                ((SimuPostActivity) mActivity).isPosting = true;
            }
            if (StringUtil.isNotBlank(postContent)) {
                if (TopicTextHandler.hasTopic(postContent)) {
                    topicFlag = 1;
                } else {
                    topicFlag = 0;
                }
            }

            String code = "";
            Editable contentEditable = getContentEditText().getEditableText();
            // Gathers the text under each TopicReplaceSpan for tracking, joined with commas.
            // Example: spans X and Y give ",X,Y", and substring(1) makes "X,Y". A span with an
            // invalid range stops the loop, keeping what was gathered before it.
            TopicReplaceSpan[] topicGroups = contentEditable.getSpans(0, getContentEditText().length(), TopicReplaceSpan.class);
            if (topicGroups.length > 0) {
                for (int j = 0; j < topicGroups.length; ++j) {
                    TopicReplaceSpan ximg = topicGroups[j];
                    int start = contentEditable.getSpanStart(ximg);
                    int end = contentEditable.getSpanEnd(ximg);
                    if (start < 0 || end > contentEditable.length() || end - start < 0) {
                        break;
                    }
                    String image = contentEditable.subSequence(start, end) + "";
                    code += ("," + image);
                }
                if (code.length() > 0) {
                    code = code.substring(1);
                }
            }
            if (StringUtil.isNotBlank(code) && mActivity instanceof SimuPostActivity) {
                Tracking.newEvent("ft.tz.tjht", ((SimuPostActivity) mActivity).titleBar.mRightButton).addParam("infoCode", code).send();
            }

            String imgCodes = joinImageUrls();
            // The poster reports back through postResultHandler, but the activity is finished
            // right after starting it, so the result usually arrives after the screen has closed.
            ArticlePoster.newInstance(postContent, imgCodes, mainCode, topicFlag+"").start(postResultHandler);

            if (!mActivity.isFinishing()){
                mActivity.finish();
                BindPhoneHelper.setForceShow(true);
            }

        } else {
            ((BaseActivity) mActivity).closeProgress();
            if(mActivity instanceof SimuPostActivity){
                ((SimuPostActivity) mActivity).isPosting = false;
            }
            EMToast.show(R.string.ac_post_net_error);
        }
    }

    /**
     * Joins the non-empty slots for the current photo count with commas. Example: 3 photos and
     * imgUrls {"a", null, "c"} give "a,c".
     */
    private String joinImageUrls() {
        StringBuffer urlBuilder = new StringBuffer();
        for(int i = 0; i < selectedPhotos.size(); i++) {
            String url = imgUrls[i];
            if(TextUtils.isEmpty(url)) continue;
            if(urlBuilder.length() != 0 ) {
                urlBuilder.append(",");
            }
            urlBuilder.append(url);
        }
        String urlStr = urlBuilder.toString();
        LogUtil.debug("test", "getImgs:" + urlStr);
        return urlStr;
    }

    /**
     * Takes a Bundle in msg.obj with a "GubaInfoResult" entry. rc == 1 broadcasts a success action
     * carrying the article. Any other rc broadcasts the error action, but only while the activity
     * is finishing, which is the usual case since submitPost finishes it after starting the
     * poster.
     */
    private Handler postResultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mActivity == null) return;

            ((BaseActivity) mActivity).closeProgress();
            ((SimuPostActivity)mActivity).isPosting = false;

            Bundle resultBundle = (Bundle) msg.obj;
            if (resultBundle != null) {
                GubaInfoResult gubaInfoResult = (GubaInfoResult) resultBundle.getSerializable("GubaInfoResult");
                if (gubaInfoResult != null) {
                    if (gubaInfoResult.rc == 1) {
                        Intent broadcastIntent = new Intent("com.eastmonet.android.simu.success");
                        broadcastIntent.putExtra("ARTICLE", toPostArticle(gubaInfoResult));
                        LocalBroadcastUtil.sendBroadcast(mActivity.getApplicationContext(), broadcastIntent);
                    } else {
                        if(mActivity.isFinishing()){
                            Intent broadcastIntent = new Intent("com.eastmonet.android.simu.errormsg");
                            LocalBroadcastUtil.sendBroadcast(mActivity.getApplicationContext(), broadcastIntent);
                        }
                    }
                }
            }
        }
    };

    /**
     * Unlike textWatcher, this uses hasContent, so whitespace-only text with no photos counts as
     * empty and disables the button.
     */
    private void updatePostButtonState() {
        if (hasContent()) {
            ((SimuPostActivity) mActivity).titleBar.setCustomRightButtonENable(true);
        } else {
            ((SimuPostActivity) mActivity).titleBar.setCustomRightButtonENable(false);
        }
    }

    public boolean hasContent() {
        return !StringUtil.isBlank(getContentEditText().getText().toString())
                || selectedPhotos.size() > 0;
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();

        if (contentEditText != null) {
            getContentEditText().requestFocus();
        }

        // The @ button is offered only to logged-in users; this is checked again on each resume,
        // so it reflects a login done elsewhere.
        inputView.setCanAtShow(isLogin());

        updatePostButtonState();

        // Applies results saved by onActivityResult now that the view is active again: either a
        // removal coming back from the photo editor, or a grid refresh after picking photos.
        if (pendingPhotoIndex >= 0) {
            if(pendingRemove) {
                removePhoto(pendingPhotoIndex);
                pendingRemove = false;
            }else {
                refreshPhotoGrid();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is first offered to BindPhoneHelper, which may call eventListener to post
        // again after real-name verification.
        BindPhoneHelper.runIfRealNamed(requestCode, eventListener);
        if (requestCode == 101 || requestCode == 107) {
            if(resultCode == Activity.RESULT_OK) {
                // Collects the distinct texts of the existing mention spans. With three or more
                // mentions, a new user is rejected; choosing one already mentioned still passes.
                // Example: with three mentions, picking a fourth name shows the toast and inserts
                // nothing.
                Map<String, String> atUsers = new HashMap<>();
                String text = data.getStringExtra("AT_USER");
                Editable contentEditable = getContentEditText().getEditableText();
                AtReplaceSpan[] atGroups = contentEditable.getSpans(0, getContentEditText().length(), AtReplaceSpan.class);
                for (int j = 0; j < atGroups.length; ++j) {
                    AtReplaceSpan ximg = atGroups[j];
                    int start = contentEditable.getSpanStart(ximg);
                    int end = contentEditable.getSpanEnd(ximg);
                    if (start < 0 || end > contentEditable.length() || end - start < 0) {
                        break;
                    }
                    String str = contentEditable.subSequence(start, end) + "";
                    atUsers.put(str, str);
                }
                if (atUsers.size() >=3 && !atUsers.containsKey(text) ) {
                    EMToast.show("最多只能@3个股友!");
                    return;
                }
                AtUserTextHandler.onActivityResult(requestCode, resultCode, data, getContentEditText());
            }
        } else if(requestCode == 111) {
            if(resultCode == Activity.RESULT_OK && data != null){
                ArrayList<String> paths = data.getStringArrayListExtra("SELECTED_PHOTO_PATH_LIST_KEY");
                // The new paths are added now, and pendingPhotoIndex is set to the new size so
                // onCustomResumed refreshes the grid.
                selectedPhotos.addAll(paths);
                pendingPhotoIndex = selectedPhotos.size();
            }
        } else if(requestCode == 291){
            if(resultCode == Activity.RESULT_OK && data != null){
                // The editor reports the changed index in "startChanged"; if that extra is
                // missing, the current pendingPhotoIndex is kept.
                pendingPhotoIndex = data.getIntExtra("startChanged", pendingPhotoIndex);
                pendingRemove = true;
            }
        }
    }



    /**
     * Re-runs doPost only if the user is logged in by the time the event is handled.
     */
    BindPhoneHelper.SelfEventListener loginEventListener = new BindPhoneHelper.SelfEventListener() {
        @Override
        public void dealSelfEvent() {
            if(isLogin()){
                doPost();
            }
        }
    };
    /**
     * 处理实名认证后的事件。
     */
    BindPhoneHelper.SelfEventListener eventListener = new BindPhoneHelper.SelfEventListener() {
        @Override
        public void dealSelfEvent() {
            if(BindPhoneHelper.isRealNamed()) {
                doPost();
            }
        }
    };



    /**
     * Out-of-range indexes are ignored. Removal is by path, so with duplicate paths the first
     * matching entry goes, which may not be the one at index. The grid is fully redrawn when the
     * count becomes MAX_PIC−1 or 0; otherwise only one item is removed. The send button is
     * disabled if no photos and no non-blank text remain.
     */
    private void removePhoto(int index) {
        if (index < 0 || index >= selectedPhotos.size()) return;
        String imagePath = selectedPhotos.get(index);
        pendingPhotoIndex = -1;
        selectedPhotos.remove(imagePath);
        nineGridAdapter.setDataList(selectedPhotos);
        if (selectedPhotos.size()+1 == NineGridAdapter.MAX_PIC || selectedPhotos.size() == 0) {
            nineGridAdapter.notifyDataSetChanged();
        } else {
            nineGridAdapter.notifyItemRemoved(index);
        }
        if(selectedPhotos.isEmpty()) {
            try {
                String content = new String(getContentEditText().getText().toString().getBytes(), "utf-8");
                if (StringUtil.isBlank(content)) {
                    ((SimuPostActivity) mActivity).titleBar.setCustomRightButtonENable(false);
                }
            } catch (UnsupportedEncodingException e) {
                LogUtil.printException(e);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared photo list when the fragment is destroyed.
        selectedPhotos.clear();
    }

    private String createImageFileName() {
        //生成照片名字
        Date date = new Date(System.currentTimeMillis());
        // Produces names like IMG_yyyyMMdd_HHmmss.jpg with one-second precision, so two captures
        // in the same second get the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * Returns false after running the callback when already logged in, and true when the login
     * dialog was shown instead. A null title falls back to a default login prompt; the login
     * button routes to account/login and passes the callback along.
     */
    private boolean checkLoginAndCallback(String title, String content, String btnText, final RouteCallback callback){
        if (isLogin()) {
            if(callback != null){
                callback.callBack(null);
            }
            return false;
        }
        if(title == null){
            title = "登录提示";
        }
        DialogUtil2.showAlertDialog(mActivity, null, title, content, "登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Router.newBuilder("account", "login").withParam("callback", callback).navigate(mActivity);
            }
        }, null, null, btnText, null);
        return true;
    }

    /**
     * Returns the current user's nickname, or the not-logged-in label when nobody is logged in.
     */
    private String getLoginNickname(){
        if (isLogin()) {
            return AccountManager.currentUser.getNickName();
        }
        return getString(R.string.frg_personal_unload);

    }

}

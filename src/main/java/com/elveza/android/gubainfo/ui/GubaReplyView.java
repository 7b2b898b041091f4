/*
 * Implements a reply input panel with two editors: a half-screen bar with photo, @, face and
 * repost-checkbox controls, and a full-screen editor. mIsFullScreen decides which one is shown,
 * and getEditText, insertText, insertHintText and show/hideImageReply act on that one. Clicks from
 * both editors go through one onClick, which calls ReplyListener, ReplyImgClickListener or
 * ScreenChangeListener; the only exception is the expand button, which switches mode itself. Each
 * mode switch copies text, hint, image, count visibility and publish state to the editor being
 * shown. The publish button is enabled when the current editor has non-blank text or a visible
 * image; in ask-DM mode only the text counts.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.manager.FaceDataManager;
import com.elveza.android.gubainfo.text.editfilter.impl.AskDMInputFilter;
import com.elveza.android.gubainfo.text.editfilter.impl.GubaReplyInputFilter;
import com.elveza.android.gubainfo.text.span.GubaImageSpan;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.android.util.log.Logger2;

public class GubaReplyView extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private ReplyListener replyListener;

    private ReplyImgClickListener replyImgClickListener;

    private RelativeLayout rlImgReply;
    private ImageView imgReply;
    private ImageView imgReplyDelete;
    private Button btnPhoto;
    private Button btnAtFollow;
    private Button btnInputFace;
    public EditText etComment;
    private CheckBox cbIndex;
    private TextView btnPublish;
    private FaceViewWrapper mFaceView;
    /**
     * Set only by setAskDMView. It makes both text watchers use the text-only publish rule and the
     * count label, and makes each mode switch reapply the 140-character filters.
     */
    private Boolean isFromAskDM = false;
    private TextView askDMTextCount;

    private View mHalfScreenView;
    private View mFullScreenView;
    private ImageView mFullScreenImage;
    private View mFullScreenImageContainer;
    private TextView mFullScreenPublishText;
    private EditText mFullScreenEditText;
    private TextView mFullScreenDMCountText;
    private View mInputBottomView;
    /**
     * Changed only by change2FullScreen and change2HalfScreen, each of which sets it before
     * copying state.
     */
    private boolean mIsFullScreen;
    private ScreenChangeListener mScreenChangeListener;

    public GubaReplyView(Context context) {
        super(context);
        init(context);
    }

    public GubaReplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.guba_reply_view, this);

        ViewGroup mViewGroup = (ViewGroup) findViewById(R.id.cmt_main);
        etComment = (EditText) findViewById(R.id.cmt_et1);

        rlImgReply = (RelativeLayout) findViewById(R.id.rl_img_reply);
        imgReply = (ImageView) findViewById(R.id.img_reply);
        imgReplyDelete = (ImageView) findViewById(R.id.img_reply_delete);

        btnPhoto = (Button) findViewById(R.id.btn_input_photo);
        btnAtFollow = (Button) findViewById(R.id.btn_input_at);
        btnInputFace = (Button) findViewById(R.id.btn_input_face);
        cbIndex = (CheckBox) findViewById(R.id.cmt_cb1);
        btnPublish = (TextView) findViewById(R.id.cmt_btn1);
        TextView textQuestion = (TextView) findViewById(R.id.text_question);
        askDMTextCount = (TextView) findViewById(R.id.askDMTextCount);

        btnPhoto.setBackgroundResource(R.drawable.gb_photo);
        btnAtFollow.setBackgroundResource(R.drawable.gb_ic_at2);
        btnInputFace.setBackgroundResource(R.drawable.gb_ic_smile);

        mViewGroup.setOnClickListener(this);
        btnInputFace.setOnClickListener(this);
        btnAtFollow.setOnClickListener(this);
        btnPhoto.setOnClickListener(this);
        btnPublish.setOnClickListener(this);
        cbIndex.setOnCheckedChangeListener(this);

        findViewById(R.id.view_out).setOnClickListener(this);

        // Passes ACTION_UP on to onClick so the listener gets onEdtClicked. It returns false so
        // the EditText still handles the touch itself for focus, cursor and keyboard.
        etComment.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                if (ev.getAction() == MotionEvent.ACTION_UP)
                    onClick(etComment);
                return false;
            }
        });
        // setFilters replaces any filters declared in the layout. setAskDMView later replaces this
        // filter with the ask-DM pair.
        etComment.setFilters(new InputFilter[]{new GubaReplyInputFilter()});
        etComment.addTextChangedListener(textWatcher);

        // The change listener is already attached, but replyListener is still null during
        // construction, so any change this causes is not reported.
        cbIndex.setChecked(AccountManager.isTransHomeEnabled());

        //表情键盘
        mFaceView = (FaceViewWrapper) findViewById(R.id.faceView);
        mFaceView.setOnItemFaceClickListener(faceClickListener);
        mFaceView.setBgColor(getResources().getColor(R.color.color_f7f8fa));
        //全屏回复
        mHalfScreenView = findViewById(R.id.layout_half_screen);
        findViewById(R.id.image_extend).setOnClickListener(this);
        mInputBottomView = findViewById(R.id.ll_bottom);
        //全屏回复
        mFullScreenView = findViewById(R.id.layout_full_screen);
        findViewById(R.id.back).setOnClickListener(this);
        mFullScreenPublishText = (TextView) findViewById(R.id.text_publish);
        mFullScreenPublishText.setOnClickListener(this);
        mFullScreenEditText = (EditText) findViewById(R.id.edit_full_screen);
        mFullScreenEditText.setFilters(new InputFilter[]{new GubaReplyInputFilter()});
        mFullScreenEditText.addTextChangedListener(fullScreenTextWatcher);
        mFullScreenEditText.setOnTouchListener(new OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP)
                    onClick(mFullScreenEditText);
                return false;
            }
        });

        mFullScreenImageContainer = findViewById(R.id.rl_image);
        mFullScreenImage = (ImageView) findViewById(R.id.iv_pic);
        mFullScreenImage.setOnClickListener(this);
        findViewById(R.id.iv_delete).setOnClickListener(this);
        // These are later replaced in showImageReply by listeners that call the same callbacks
        // directly.
        imgReply.setOnClickListener(this);
        imgReplyDelete.setOnClickListener(this);

        mFullScreenDMCountText = (TextView) findViewById(R.id.text_count);
    }

    /**
     * Shows and loads the image only in the current mode's container. The other mode gets the
     * drawable copied on the next switch.
     */
    public void showImageReply(String url) {
        if (mIsFullScreen) {
            mFullScreenImageContainer.setVisibility(VISIBLE);
            ImageUtil.loadImage(url, mFullScreenImage);
        } else {
            rlImgReply.setVisibility(VISIBLE);
            ImageUtil.loadImage(url, imgReply);

            imgReply.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (replyImgClickListener != null) {
                        replyImgClickListener.onReplyImgClicked(v);
                    }
                }
            });
            imgReplyDelete.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (replyImgClickListener != null) {
                        replyImgClickListener.onReplyImgDeleted(v);
                    }
                }
            });
        }

        // Recomputes publish state, because an attached image alone is enough to enable it.
        setBtnReplyState();
    }

    public void hideImageReply() {
        if (mIsFullScreen) {
            mFullScreenImageContainer.setVisibility(GONE);
        } else {
            rlImgReply.setVisibility(GONE);
        }

        setBtnReplyState();
    }

    /**
     * Updates only the current mode's publish button, and always sets selected and enabled to the
     * same value.
     */
    public void setBtnReplyState() {
        if (mIsFullScreen) {
            if (isFullScreenBtnReplyUnable()) {
                mFullScreenPublishText.setSelected(false);
                mFullScreenPublishText.setEnabled(false);
            } else {
                mFullScreenPublishText.setSelected(true);
                mFullScreenPublishText.setEnabled(true);
            }
        } else if (isBtnReplyUnable()) {
            btnPublish.setSelected(false);
            btnPublish.setEnabled(false);
        } else {
            btnPublish.setSelected(true);
            btnPublish.setEnabled(true);
        }
    }

    /**
     * True only when the text is blank after trimming and the image is GONE. For example, "   "
     * with no image gives true and a disabled button; an INVISIBLE image still counts as attached.
     */
    public boolean isFullScreenBtnReplyUnable() {
        return StringUtil.isBlank(mFullScreenEditText.getText().toString().trim())
                && (mFullScreenImageContainer.getVisibility() == GONE);
    }

    public boolean isBtnReplyUnable() {
        return StringUtil.isBlank(etComment.getText().toString().trim()) && (rlImgReply.getVisibility() == GONE);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. Each branch does nothing when its listener is null.
        if (v.getId() == R.id.btn_input_face) {
            if (replyListener != null) {
                replyListener.onFaceClicked();
            }
        } else if (v.getId() == R.id.cmt_btn1 || v.getId() == R.id.text_publish) {
            //500ms内禁止重复点击，防止重复回帖
            ViewClickUtil.disableClickTemporarily(v, 500);
            Logger2.log(">>>>", "R.id.cmt_btn1");
            // Both publish buttons share this callback; getContent returns the text of whichever
            // editor is current.
            if (replyListener != null) {
                replyListener.onPublishClicked();
            }
        } else if (v.getId() == R.id.btn_input_at) {
            if (replyListener != null) {
                replyListener.onAtClicked();
            }
        } else if (v.getId() == R.id.btn_input_photo) {
            if (replyListener != null) {
                replyListener.onPhotoClicked();
            }
        } else if (v.getId() == R.id.cmt_et1 || v.getId() == R.id.edit_full_screen) {
            if (replyListener != null) {
                replyListener.onEdtClicked();
            }
        } else if (v.getId() == R.id.view_out) {
            if (replyListener != null) {
                replyListener.onOutSideClicked();
            }
        }
        //全屏回复
        else if (v.getId() == R.id.back) {
            // Only notifies the listener; this branch does not call change2HalfScreen.
            if (mScreenChangeListener != null) {
                mScreenChangeListener.back();
            }
        }
        //删除图片
        else if (v.getId() == R.id.iv_delete || v.getId() == R.id.img_reply_delete) {
            if (replyImgClickListener != null) {
                replyImgClickListener.onReplyImgDeleted(v);
            }
        }
        //放大图片
        else if (v.getId() == R.id.iv_pic || v.getId() == R.id.img_reply) {
            if (replyImgClickListener != null) {
                replyImgClickListener.onReplyImgClicked(v);
            }
        }
        //放大输入框
        else if (v.getId() == R.id.image_extend) {
            change2FullScreen();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // CompoundButton calls this whenever the checked state changes, so calls to setChecked are
        // reported the same way as user taps.
        if (replyListener != null) {
            replyListener.onTransHomeClicked(buttonView, isChecked);
        }
    }

    public void setChecked(boolean isChecked) {
        if (cbIndex != null) {
            cbIndex.setChecked(isChecked);
        }
    }

    public boolean isChecked() {
        if (cbIndex != null) {
            return cbIndex.isChecked();
        }

        return false;
    }

    public void setCheckBoxVisible(int visible) {
        if (cbIndex != null) {
            cbIndex.setVisibility(visible);
        }
    }

    public boolean isCheckBoxVisible() {
        if (cbIndex != null) {
            // Only VISIBLE counts; INVISIBLE and GONE both return false.
            return cbIndex.getVisibility() == VISIBLE ? true : false;
        }

        return false;
    }

    /**
     * 表情是否显示
     *
     * @return
     */
    public boolean isFaceShowing() {
        return mFaceView.getVisibility() == VISIBLE;
    }

    /**
     * At present the face panel is the only bottom panel checked.
     */
    public boolean isBottomShowing() {
        return isFaceShowing();
    }

    /**
     * 隐藏表情布局
     */
    public void hideBottom() {
        // The face button shows the keyboard icon while the panel is open and the smile icon after
        // it is hidden.
        mFaceView.setVisibility(GONE);
        btnInputFace.setBackgroundResource(R.drawable.gb_ic_smile);
    }

    /**
     * 显示表情布局
     */
    public void showFace() {
        mFaceView.setVisibility(VISIBLE);
        btnInputFace.setBackgroundResource(R.drawable.gubainfo_keyboard);
    }

    /**
     * 在光标处插入文字
     *
     * @param insertText
     */
    public void insertText(String insertText) {
        // A null or empty string leaves the editor unchanged.
        if (insertText == null || insertText.equals(""))
            return;
        if (mIsFullScreen) {
            // Inserts at the selection start. When a range is selected, the text goes in before it
            // and the selected text is kept.
            int cursorPosition = mFullScreenEditText.getSelectionStart();
            mFullScreenEditText.getText().insert(cursorPosition, insertText);
        } else {
            int cursorPosition = etComment.getSelectionStart();
            etComment.getText().insert(cursorPosition, insertText);
        }
    }

    /**
     * 设置输入框提示文字
     *
     * @param hintText
     */
    public void insertHintText(String hintText) {
        // Sets the hint on the current editor only. The hint is copied across on the next mode
        // switch.
        if (mIsFullScreen) {
            mFullScreenEditText.setHint(hintText);
        } else {
            etComment.setHint(hintText);
        }
    }

    public String getContent() {
        String cmt = null;
        try {
            // getBytes uses the platform default charset, which on Android is UTF-8, so decoding
            // as UTF-8 gives back the same string. Face image spans are lost in toString, leaving
            // their name text. On any exception the result is null.
            cmt = new String(getEditText().getText().toString().getBytes(), "utf-8");
        } catch (Exception e) {

        }
        return cmt;
    }

    //设置提问草稿
    public void setAskDMDraft(String draft) {
        // Always writes to the half-screen editor whatever the mode, and puts the cursor at the
        // end. The half-screen watcher then updates the count and publish state.
        etComment.setText(draft);
        etComment.setSelection(etComment.getText().length());
    }

    public EditText getEditText() {
        return mIsFullScreen ? mFullScreenEditText : etComment;
    }

    /**
     * Handles face-panel picks for the current editor. A normal face is inserted as its name text
     * covered by an image span, so the stored text is the name while the bitmap is displayed.
     * Other faces are inserted as plain name text, and nothing is inserted when
     * GubaUtils.isBigFaceOverCount reports the limit is reached.
     */
    private OnItemFaceClickListener faceClickListener = new OnItemFaceClickListener() {

        @Override
        public void onItemClick(View v, Bitmap image, String name, FaceView.FaceType faceType) {
            Editable editable = getEditText().getText();
            if (FaceView.FaceType.NORMAL.equals(faceType)) {
                SpannableString spannableString = new SpannableString(name);
                Drawable drawable = new BitmapDrawable(getResources(), image);
                // The bitmap is drawn as a FACE_SIZE square whatever its own size.
                drawable.setBounds(0, 0, FaceDataManager.FACE_SIZE, FaceDataManager.FACE_SIZE);
                // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the face outside the
                // image span.
                spannableString.setSpan(new GubaImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, name.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The insert goes through the editor's input filters and fires its text watcher,
                // which updates the publish state.
                editable.insert(getEditText().getSelectionStart(), spannableString);
            } else {
                if (GubaUtils.isBigFaceOverCount(getEditText().getText())) {
                    return;
                } else {
                    editable.insert(getEditText().getSelectionStart(), name);
                }
            }

        }
    };

    /**
     * The four controls and the checkbox are hidden whatever the argument is; only isFromAskDM
     * takes its value.
     */
    public void setAskDMView(boolean isAskDM) {
        isFromAskDM = isAskDM;
        cbIndex.setVisibility(View.GONE);
        btnPhoto.setVisibility(View.GONE);
        btnInputFace.setVisibility(View.GONE);
        btnAtFollow.setVisibility(View.GONE);
        askDMTextCount.setVisibility(View.VISIBLE);
        // The length filter truncates input past 140 characters. This array replaces
        // GubaReplyInputFilter on the half-screen editor.
        etComment.setFilters(new InputFilter[]{new AskDMInputFilter(), new InputFilter.LengthFilter(140)});
        etComment.setHint(getResources().getString(R.string.gubainfo_ask_dm_comment_tv_hint));
        mInputBottomView.setVisibility(GONE);
    }

    public void setReferGoneView() {
        cbIndex.setVisibility(View.GONE);
    }

    public void setReplyListener(ReplyListener replyListener) {
        this.replyListener = replyListener;
    }

    public void setReplyImgClickListener(ReplyImgClickListener l) {
        this.replyImgClickListener = l;
    }

    /**
     * onAtInsert is raised by the text watchers and onTransHomeClicked by the checkbox. The other
     * callbacks come from onClick.
     */
    public interface ReplyListener {

        void onPublishClicked();

        void onEdtClicked();

        void onTransHomeClicked(CompoundButton button, boolean isChecked);

        void onAtClicked();

        void onPhotoClicked();

        void onAtInsert();

        void onFaceClicked();

        void onOutSideClicked();
    }

    /**
     * Receives the tapped view, which may be the half-screen or the full-screen image or delete
     * control.
     */
    public interface ReplyImgClickListener {

        void onReplyImgClicked(View v);

        void onReplyImgDeleted(View v);
    }

    public void setScreenChangeListener(ScreenChangeListener listener) {
        this.mScreenChangeListener = listener;
    }

    public void change2FullScreen() {
        // Sets the flag first so that later calls such as insertText and getEditText target the
        // full-screen editor.
        mIsFullScreen = true;

        mHalfScreenView.setVisibility(GONE);
        mFullScreenView.setVisibility(VISIBLE);

        //发布
        mFullScreenPublishText.setSelected(btnPublish.isSelected());
        mFullScreenPublishText.setEnabled(btnPublish.isEnabled());
        //图片
        mFullScreenImageContainer.setVisibility(rlImgReply.getVisibility());
        mFullScreenImage.setImageDrawable(imgReply.getDrawable());
        //其他交互
        if (isFromAskDM) {
            // The filters are set before setText, so the copied text is also capped at 140
            // characters. Outside ask-DM mode, the GubaReplyInputFilter from init stays.
            mFullScreenEditText.setFilters(new InputFilter[]{new AskDMInputFilter(), new InputFilter.LengthFilter(140)});
        }
        mFullScreenDMCountText.setVisibility(askDMTextCount.getVisibility());
        //输入内容
        mFullScreenEditText.setHint(etComment.getHint());
        // Copies the Editable, so face image spans carry over. This also fires
        // fullScreenTextWatcher, which recomputes publish state and, in ask-DM mode, the count.
        mFullScreenEditText.setText(etComment.getEditableText());
        mFullScreenEditText.requestFocus();
        // Puts the cursor at the end of the copied text.
        mFullScreenEditText.setSelection(mFullScreenEditText.getText().length());

        if (mScreenChangeListener != null) {
            // Called last, after all views have been switched.
            mScreenChangeListener.setFullScreenTheme();
        }
    }

    /**
     * Mirrors change2FullScreen in the opposite direction, with the same order of steps.
     */
    public void change2HalfScreen() {
        mIsFullScreen = false;

        mHalfScreenView.setVisibility(VISIBLE);
        mFullScreenView.setVisibility(GONE);

        //发布
        btnPublish.setSelected(mFullScreenPublishText.isSelected());
        btnPublish.setEnabled(mFullScreenPublishText.isEnabled());
        //图片
        rlImgReply.setVisibility(mFullScreenImageContainer.getVisibility());
        imgReply.setImageDrawable(mFullScreenImage.getDrawable());
        //其他交互
        if (isFromAskDM) {
            etComment.setFilters(new InputFilter[]{new AskDMInputFilter(), new InputFilter.LengthFilter(140)});
        }
        askDMTextCount.setVisibility(mFullScreenDMCountText.getVisibility());
        //输入内容
        etComment.setHint(mFullScreenEditText.getHint());
        // Fires textWatcher, which recomputes publish state and, in ask-DM mode, rewrites
        // askDMTextCount.
        etComment.setText(mFullScreenEditText.getEditableText());
        etComment.requestFocus();
        etComment.setSelection(etComment.getText().length());

        if (mScreenChangeListener != null) {
            mScreenChangeListener.setHalfScreenTheme();
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reports '@' only when exactly one character was inserted at start. For example,
            // typing "@" gives count 1 and is reported, while pasting "@abc" gives count 4 and is
            // not.
            if (s != null && s.length() > start && '@' == s.charAt(start) && count == 1) {
                if (replyListener != null) {
                    replyListener.onAtInsert();
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // In ask-DM mode an attached image is ignored; only non-blank text enables publish.
            if (isFromAskDM) {//提问输入框设置不同判断标准
                if (etComment.getText().toString().trim().length() > 0) {
                    btnPublish.setSelected(true);
                    btnPublish.setEnabled(true);
                } else {
                    btnPublish.setSelected(false);
                    btnPublish.setEnabled(false);
                }
                String countString = askDMTextCount.getText().toString().trim();
                // The count label must already contain a '/' when the first edit happens. Only the
                // part after it is kept as the limit.
                String[] trans = countString.split("/");
                // Counts raw characters including whitespace. For example, 12 characters with a
                // label of "0/140" give "12/140".
                countString = s.length() + "/" + trans[1];
                askDMTextCount.setText(countString);
            } else {
                // Non-blank text or any image container that is not GONE enables publish.
                if (etComment.getText().toString().trim().length() > 0 || rlImgReply.getVisibility() != GONE) {
                    btnPublish.setSelected(true);
                    btnPublish.setEnabled(true);
                } else {
                    btnPublish.setSelected(false);
                    btnPublish.setEnabled(false);
                }
            }
        }
    };
    //全屏回复输入框内容监听
    private TextWatcher fullScreenTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s != null && s.length() > start && '@' == s.charAt(start) && count == 1) {
                if (replyListener != null) {
                    replyListener.onAtInsert();
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (isFromAskDM) {//提问输入框设置不同判断标准
                if (mFullScreenEditText.getText().toString().trim().length() > 0) {
                    mFullScreenPublishText.setSelected(true);
                    mFullScreenPublishText.setEnabled(true);
                } else {
                    mFullScreenPublishText.setSelected(false);
                    mFullScreenPublishText.setEnabled(false);
                }
                // Uses a fixed limit of 140 rather than reading it from the label as the
                // half-screen watcher does.
                mFullScreenDMCountText.setText(String.format("%d/140", s.length()));
            } else {
                if (mFullScreenEditText.getText().toString().trim().length() > 0 || mFullScreenImageContainer.getVisibility() != GONE) {
                    mFullScreenPublishText.setSelected(true);
                    mFullScreenPublishText.setEnabled(true);
                } else {
                    mFullScreenPublishText.setSelected(false);
                    mFullScreenPublishText.setEnabled(false);
                }
            }
        }
    };

    public boolean isInFullScreen() {
        return mIsFullScreen;
    }

    /**
     * Theme callbacks are called at the end of each mode switch. back is called only from the
     * full-screen back button.
     */
    public interface ScreenChangeListener {

        void setFullScreenTheme();

        void setHalfScreenTheme();

        void back();
    }

}

/*
 * Bottom input toolbar for writing a post or reply. It inflates its layout and sends clicks on the
 * photo, face, dollar, topic, @, publish and draft buttons through one internal listener. That
 * listener forwards each click to the external listener the host registered with the matching
 * setter, and does nothing when none is set. Whether the @ button shows depends on two flags:
 * canAtShow, set by the host, and isAtShowing, toggled by setAllShow and setAllInvisible. So the
 * result of setCanAtShow depends on which of those ran last. showFace and hideBottom open and
 * close the embedded face panel and swap the face button icon to match.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.util.ViewHelper;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.ScreenUtils;

import skin.lib.SkinManager;

public class GubaInfoInputView extends LinearLayout {

    private Context mContext;
    private View mPhotoImage;
    private ImageView mFaceImage;
    //增加输入"$"功能
    private View mDollarImage;
    private View mTopicImage;
    private View mAtImage;
    /**
     * Embedded face panel; its visibility is what isFaceShowing and isBottomShowing report.
     */
    private FaceViewWrapper mFaceView;
    private CheckBox mReplyCheckBox;
    /**
     * External click handlers, one per button. Each stays null until its setter is called, and
     * clickListener skips a null one.
     */
    private View.OnClickListener btnFaceClickListener;
    private View.OnClickListener btnAtClickListener;
    private View.OnClickListener photoClickListener;
    private View.OnClickListener btnTopicClickListener;
    private TextView mPublishText;
    private ImageView mDraftImage;
    private View.OnClickListener btnPublishClickListener;
    private View.OnClickListener dollarClickLister;

    public GubaInfoInputView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public GubaInfoInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * Draft-button handler, set through setOnDraftClickListener and dispatched by clickListener
     * like the others.
     */
    private View.OnClickListener draftClickListener;

    //默认显示@
    private boolean isAtShowing = true;
    /**
     * Host-controlled gate for the @ button. It is false by default, so this class only makes the
     * @ button visible after setCanAtShow(true).
     */
    private boolean canAtShow;

    private void init() {
        // Inflates into this LinearLayout itself, so the findViewById lookups below search the
        // inflated children; every id below must exist in that layout.
        inflate(mContext, R.layout.ui_gubainfo_input_view, this);
        mPhotoImage = findViewById(R.id.btn_input_photo);
        mFaceImage = (ImageView) findViewById(R.id.btn_input_face);
        mDollarImage = findViewById(R.id.btn_dollar);
        mTopicImage = findViewById(R.id.btn_input_topic);
        mAtImage = findViewById(R.id.btn_input_at);
        mReplyCheckBox = (CheckBox) findViewById(R.id.cb_input_reply);
        mPublishText = (TextView) findViewById(R.id.btn_publish);
        mFaceView = (FaceViewWrapper) findViewById(R.id.faceView);
        mDraftImage = ((ImageView) findViewById(R.id.btn_draft));

        // Publish button background: a rectangle with 2dp corners, filled with the skin colour
        // that is current at construction. It is built once, here.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(ScreenUtils.dpToPx(2.0F));
        drawable.setColor(SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_21_1));
        ViewHelper.setBackground(mPublishText, drawable);

        // clickListener is a field initializer, which Java runs before the constructor body calls
        // init(), so it is already assigned when it is attached here.
        mPhotoImage.setOnClickListener(clickListener);
        mFaceImage.setOnClickListener(clickListener);
        mDollarImage.setOnClickListener(clickListener);
        mTopicImage.setOnClickListener(clickListener);
        mAtImage.setOnClickListener(clickListener);
        mPublishText.setOnClickListener(clickListener);
        mDraftImage.setOnClickListener(clickListener);
    }

    /**
     * Takes a View visibility constant (VISIBLE, INVISIBLE or GONE) for the draft button.
     */
    public void setDraftVisibility(int visibility) {
        mDraftImage.setVisibility(visibility);
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches on the clicked view's id; an id that matches no branch falls through with
            // no effect.
            int id = v.getId();
            if (id == R.id.btn_input_face) {
                if (btnFaceClickListener != null) {
                    btnFaceClickListener.onClick(v);
                }
            } else if (id == R.id.btn_input_photo) {
                if (photoClickListener != null) {
                    photoClickListener.onClick(v);
                }
            } else if (id == R.id.btn_input_at) {
                if (btnAtClickListener != null) {
                    btnAtClickListener.onClick(v);
                }
            } else if (id == R.id.btn_input_topic) {
                if (btnTopicClickListener != null) {
                    btnTopicClickListener.onClick(v);
                }
            } else if (id == R.id.btn_publish) {
                if (btnPublishClickListener != null) {
                    btnPublishClickListener.onClick(v);
                }
            } else if (id == R.id.btn_dollar) {
                if (dollarClickLister != null) {
                    dollarClickLister.onClick(v);
                }
            } else if (id == R.id.btn_draft) {
                if (draftClickListener != null) {
                    draftClickListener.onClick(v);
                }
            }
        }
    };

    public void showBigFaces() {
        mFaceView.showBigFaces();
    }

    /**
     * Only ever makes the dollar button visible; nothing in this class hides it again.
     */
    public void showDollar() {
        if (mDollarImage.getVisibility() != VISIBLE) {
            mDollarImage.setVisibility(VISIBLE);
        }
    }

    /**
     * The @ button is shown only when both flags are true. After setAllInvisible (isAtShowing
     * false), setCanAtShow(true) still sets it GONE; after setAllShow, the same call makes it
     * VISIBLE. canAtShow is stored so setAllShow and setAllInvisible can check it later.
     */
    public void setCanAtShow(boolean canAtShow) {
        this.canAtShow = canAtShow;
        if (canAtShow && isAtShowing) {
            mAtImage.setVisibility(View.VISIBLE);
        } else {
            mAtImage.setVisibility(View.GONE);
        }
    }

    public void setReplyCheckBoxVisible(int visible) {
        mReplyCheckBox.setVisibility(visible);
    }

    public boolean isReplyChecked() {
        return mReplyCheckBox.isChecked();
    }

    public void setCbReplyChecked(boolean b) {
        mReplyCheckBox.setChecked(b);
    }

    /**
     * 发表按钮是否显示
     *
     * @param visibility
     */
    public void setFastPostBtnVisible(int visibility) {
        mPublishText.setVisibility(visibility);
    }

    /**
     * Shows face, photo and, if canAtShow permits, @, then records isAtShowing = true so a later
     * setCanAtShow(true) shows @ as well.
     */
    public void setAllShow() {
        mFaceImage.setVisibility(VISIBLE);
        if (canAtShow) {
            mAtImage.setVisibility(VISIBLE);
        }
        mPhotoImage.setVisibility(VISIBLE);
        isAtShowing = true;
    }

    /**
     * 显示话题按钮
     */
    public void setTopicShow() {
        mTopicImage.setVisibility(VISIBLE);
    }

    /**
     * Uses INVISIBLE rather than GONE, so the hidden buttons keep their space. The @ button is
     * left untouched when canAtShow is false, and isAtShowing = false makes a later
     * setCanAtShow(true) set it GONE.
     */
    public void setAllInvisible() {
        mFaceImage.setVisibility(INVISIBLE);
        if (canAtShow) {
            mAtImage.setVisibility(INVISIBLE);
        }
        mPhotoImage.setVisibility(INVISIBLE);
        isAtShowing = false;
    }
    /**
     * 隐藏照片按钮
     * */
    public void setHidePhoto() {
        mPhotoImage.setVisibility(GONE);
    }

    /**
     * While the face panel is open the face button shows the keyboard drawable; hideBottom puts
     * the smile drawable back.
     */
    public void showFace() {
        mFaceView.setVisibility(VISIBLE);
        mFaceImage.setImageDrawable(SkinColors.getSkinDrawable(R.drawable.gubainfo_keyboard));
    }

    public void hideBottom() {
        mFaceView.setVisibility(GONE);

        mFaceImage.setImageDrawable(SkinColors.getSkinDrawable(R.drawable.gb_ic_smile));
    }

    public boolean isFaceShowing() {
        return mFaceView.getVisibility() == VISIBLE;
    }

    /**
     * Only the face panel counts as the bottom area, so this always equals isFaceShowing().
     */
    public boolean isBottomShowing() {
        return isFaceShowing() ;
    }

    public void setOnBtnFaceClickListener(View.OnClickListener btnFaceClickListener) {
        this.btnFaceClickListener = btnFaceClickListener;
    }

    public void setOnBtnAtClickListener(View.OnClickListener btnAtClickListener) {
        this.btnAtClickListener = btnAtClickListener;
    }

    public void setOnPhotoClickListener(View.OnClickListener photoClickListener) {
        this.photoClickListener = photoClickListener;
    }

    public void setOnBtnTopicClickListener(View.OnClickListener btnTopicClickListener) {
        this.btnTopicClickListener = btnTopicClickListener;
    }

    /**
     * Face-item clicks go straight to the face panel instead of through clickListener.
     */
    public void setOnItemFaceClickListener(OnItemFaceClickListener listener) {
        mFaceView.setOnItemFaceClickListener(listener);
    }

    public void setOnBtnPublishClickListener(View.OnClickListener btnPublishClickListener) {
        this.btnPublishClickListener = btnPublishClickListener;
    }

    public void setOnDollarClickLister(View.OnClickListener dollarClickLister) {
        this.dollarClickLister = dollarClickLister;
    }

    public void setOnDraftClickListener(View.OnClickListener onDraftClickListener) {
        this.draftClickListener = onDraftClickListener;
    }
}

/*
 * Builds a reply input bar by inflating a layout into this LinearLayout. Its photo, at, face and
 * publish buttons all route through one internal click listener. That listener forwards each click
 * to the listener the caller stored for that button, so each listener must be set before its
 * button can be clicked. The face panel is shown or hidden on request, with the face button's
 * background swapped to match. The publish button's usable state is held through its selected
 * state and a Boolean flag.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elveza.android.content.R;

import skin.lib.SkinManager;

/**
 * 评论输入框
 */

public class QAReplyInputView extends LinearLayout {

    private Context mContext;
    private FaceViewWrapper mFaceView;
    private Button btnInputPhoto;
    private View vLine;
    private Button btnInputAt;
    private Button btnInputFace;
    private Button btnPublish;

    /**
     * Stays null until setBtnPublishEnable or setBtnPublishUnable runs. isBtnPublishUnable unboxes
     * it, so one of those must be called first.
     */
    private Boolean isBtnPublishUnable;

    public QAReplyInputView(Context context) {
        super(context);
        init(context);
    }

    public QAReplyInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QAReplyInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    /**
     * Every constructor calls this. The inflated layout must contain each looked-up id, or the
     * casts and the listener setup fail.
     */
    public void init(Context context) {

        this.mContext = context;
        inflate(mContext, R.layout.qa_reply_input_view, this);

        btnInputPhoto = (Button) findViewById(R.id.btn_input_photo);
        vLine = findViewById(R.id.v_line);
        btnInputAt = (Button) findViewById(R.id.btn_input_at);
        btnInputFace = (Button) findViewById(R.id.btn_input_face);
        btnPublish = (Button) findViewById(R.id.btn_publish);

        // The background is taken from the skin active when the view is built.
        btnPublish.setBackgroundDrawable(SkinManager.getSkin().getDrawable(R.drawable.guba_btn_reply_bg));

        mFaceView = (FaceViewWrapper) findViewById(R.id.faceView);

        btnInputPhoto.setOnClickListener(onClickListener);
        btnInputAt.setOnClickListener(onClickListener);
        btnInputFace.setOnClickListener(onClickListener);
        btnPublish.setOnClickListener(onClickListener);


    }

    /**
     * 显示表情
     */
    public void showFace() {
        // hideBottom reverses both changes, restoring the face button's selector background.
        mFaceView.setVisibility(VISIBLE);
        btnInputFace.setBackgroundResource(R.drawable.gubainfo_keyboard);
    }

    /**
     * 隐藏底部
     */
    public void hideBottom() {
        mFaceView.setVisibility(GONE);
        btnInputFace.setBackgroundResource(R.drawable.gubainfo_xiaolian_selector);
    }


    /**
     * 发送按钮可用
     */
    public void setBtnPublishEnable() {
        // Usability is shown only through the selected state, not setEnabled. The button stays
        // clickable, and the publish listener is called in both states.
        btnPublish.setSelected(true);
        isBtnPublishUnable = false;
    }

    /**
     * 发送按钮不可用
     */
    public void setBtnPublishUnable() {
        btnPublish.setSelected(false);
        isBtnPublishUnable = true;
    }

    /**
     * 返回发送按钮是否处于不可用状态
     *
     * @return boolean
     */
    public boolean isBtnPublishUnable() {
        return isBtnPublishUnable;
    }

    public boolean isFaceShown() {
        return mFaceView.getVisibility() == View.VISIBLE;
    }

    /**
     * Matches the clicked view's id to pick which stored listener receives the click.
     */
    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_input_photo) {
                mOnBtnPhotoClickListener.onClick(v);
            } else if (v.getId() == R.id.btn_input_at) {
                mOnBtnAtClickListener.onClick(v);
            } else if (v.getId() == R.id.btn_input_face) {
                mOnBtnFaceClickListener.onClick(v);
            } else if (v.getId() == R.id.btn_publish) {
                mOnPublishClickListener.onClick(v);
            }
        }
    };

    private OnClickListener mOnBtnPhotoClickListener;
    private OnClickListener mOnBtnAtClickListener;
    private OnClickListener mOnBtnFaceClickListener;
    private OnClickListener mOnPublishClickListener;

    public void setOnBtnPhotoClickListener(OnClickListener onBtnPhotoClickListener) {
        this.mOnBtnPhotoClickListener = onBtnPhotoClickListener;
    }

    public void setOnBtnAtClickListener(OnClickListener onBtnAtClickListener) {
        this.mOnBtnAtClickListener = onBtnAtClickListener;
    }

    public void setOnBtnFaceClickListener(OnClickListener onBtnFaceClickListener) {
        this.mOnBtnFaceClickListener = onBtnFaceClickListener;
    }

    /**
     * Passed straight to the face panel and not stored in this view.
     */
    public void setOnItemFaceClickListener(OnItemFaceClickListener onItemFaceClickListener) {
        mFaceView.setOnItemFaceClickListener(onItemFaceClickListener);
    }

    public void setPublishClickListener(OnClickListener onPublishClickListener) {
        this.mOnPublishClickListener = onPublishClickListener;
    }

    /**
     * 表情面板是否显示
     */
    public boolean isBottomShown() {
        // The face panel is the only bottom panel here, so this is the same as isFaceShown.
        return isFaceShown();
    }

    /**
     * 设置拍照按钮及分隔线的可见性
     */
    public void setBtnPhotoVisibilty(int visibility) {
        // The divider shares the photo button's visibility, so it is never left showing alone.
        btnInputPhoto.setVisibility(visibility);
        vLine.setVisibility(visibility);
    }

}

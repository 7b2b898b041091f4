/*
 * Provides the question input toolbar: stock, @ and face buttons, a face panel, and a bounty
 * button or label. Taps on the three input rows and on the bounty text go through one dispatcher
 * to listeners the caller sets. Show and hide methods swap the face and bounty button icons
 * between keyboard and normal, and open or close the face panel. setQANormalShow and
 * setQAPrivateShow choose which rows appear. QAConfig.isContainReward decides whether the bounty
 * area is an active button or is left invisible, and a positive reward in private mode turns it
 * into passive text.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.config.QAConfig;

import skin.lib.SkinManager;

public class WenDaQuestionInputView extends LinearLayout {
    private Context context;
    private RelativeLayout rlInputStock;
    private RelativeLayout rlInputAt;
    private RelativeLayout rlInputFace;
    private FaceViewWrapper mFaceView;//表情栏
    private TextView tvInputFace;
    private TextView tvInputBounty;

    private InputMethodManager inputMethodManager;

    private RelativeLayout rlBounty;
    private TextView textBounty;

    public WenDaQuestionInputView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public WenDaQuestionInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public WenDaQuestionInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Inflates the toolbar layout into this view and looks up its parts. The three input rows and
     * the bounty text all share the one dispatching listener.
     */
    private void init() {
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inflate(context, R.layout.ui_wenda_question_input_view, this);
        rlInputStock = (RelativeLayout) findViewById(R.id.rl_input_stock);
        rlInputAt = (RelativeLayout) findViewById(R.id.rl_input_at);
        rlInputFace = (RelativeLayout) findViewById(R.id.rl_input_face);
        rlInputStock.setOnClickListener(onClickListener);
        rlInputAt.setOnClickListener(onClickListener);
        rlInputFace.setOnClickListener(onClickListener);
        mFaceView = (FaceViewWrapper) findViewById(R.id.faceView);

        /*表情按钮*/
        tvInputFace = (TextView) findViewById(R.id.btn_input_face);

        tvInputBounty = (TextView) findViewById(R.id.btn_input_bounty);

        /*悬赏布局*/
        rlBounty = (RelativeLayout) findViewById(R.id.rl_bounty);
        textBounty = (TextView) findViewById(R.id.textBounty);
        textBounty.setOnClickListener(onClickListener);
    }

    /**
     * Field initialisers run before the constructor body, so this listener already exists when
     * init attaches it. Each branch calls the matching caller-set listener without a null check,
     * so that listener has to be set before its view can be tapped.
     */
    private View.OnClickListener onClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.rl_input_stock) {
                btnStockListener.onClick(v);
            } else if (id == R.id.rl_input_at) {
                btnAtListener.onClick(v);
            } else if (id == R.id.rl_input_face) {
                btnFaceListener.onClick(v);
            } else if (id == R.id.textBounty) {
                btnBountyListener.onClick(v);
            }
        }
    };

    private View.OnClickListener btnStockListener;
    private View.OnClickListener btnAtListener;
    private View.OnClickListener btnFaceListener;
    private View.OnClickListener btnBountyListener;

    public void setOnBtnStockClickListener(View.OnClickListener listener) {
        btnStockListener = listener;
    }

    public void setOnBtnAtClickListener(View.OnClickListener listener) {
        btnAtListener = listener;
    }

    public void setOnBtnFaceClickListener(View.OnClickListener listener) {
        btnFaceListener = listener;
    }

    /*悬赏按钮点击接口*/
    public void setOnBtnBountyClickListener(View.OnClickListener listener) {
        btnBountyListener = listener;
    }

    /*表情控件item点击*/
    public void setOnItemFaceClickListener(OnItemFaceClickListener listener) {
        mFaceView.setOnItemFaceClickListener(listener);
    }

    public boolean isFaceShowing() {
        return (mFaceView.getVisibility() == VISIBLE);
    }

    public void showFace() {
        mFaceView.setVisibility(VISIBLE);
        // While the face panel is open, the face button shows a keyboard icon. With rewards
        // enabled, the bounty button goes back to its normal icon.
        tvInputFace.setBackgroundResource(R.drawable.gubainfo_keyboard);
        if (QAConfig.isContainReward.get()) {
            tvInputBounty.setBackgroundResource(R.drawable.wenda_bounty_selector);
        }

    }

    /**
     * Only the face panel counts as the bottom area.
     */
    public boolean isBottomShowing() {
        return isFaceShowing();
    }

    public void hideBottom() {
        // The smiley icon is restored only if the panel was actually open.
        if (mFaceView.getVisibility() == VISIBLE) {
            mFaceView.setVisibility(GONE);
            tvInputFace.setBackgroundResource(R.drawable.gubainfo_xiaolian_selector);
        }
    }


    /**
     * 是否可以正常点击
     *
     * @param enable
     */
    public void setNormalLayoutBtnEnable(boolean enable) {
        rlInputStock.setEnabled(enable);
        rlInputAt.setEnabled(enable);
        rlInputFace.setEnabled(enable);
    }

    /**
     * 是否可以正常点击
     *
     * @param enable
     */
    public void setPrivateLayoutBtnEnable(boolean enable) {
        // The @ row is left untouched here, since private mode hides it.
        rlInputStock.setEnabled(enable);
        rlInputFace.setEnabled(enable);
    }

    public void setQANormalShow() {
        rlInputStock.setVisibility(VISIBLE);
        rlInputAt.setVisibility(VISIBLE);
        rlInputFace.setVisibility(VISIBLE);

        //悬赏按钮显示
        if (QAConfig.isContainReward.get()) {
            rlBounty.setVisibility(VISIBLE);
            showBtnBounty();
        } else {
            // INVISIBLE rather than GONE keeps the bounty area's space in the row.
            rlBounty.setVisibility(View.INVISIBLE);
        }
    }

    public void setQAPrivateShow(double rewards) {
        rlInputStock.setVisibility(VISIBLE);
        rlInputFace.setVisibility(VISIBLE);
        rlInputAt.setVisibility(GONE);
        // A positive reward shows the bounty as passive text; zero or less removes the bounty area
        // entirely.
        if (rewards > 0) {
            showTextBounty();
        } else {
            rlBounty.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the amount text exactly as given, without the reward check or the wording that
     * showBountyAmount adds.
     */
    public void showPrivateBountyAmount(String amount) {
        rlBounty.setVisibility(VISIBLE);
        textBounty.setText(amount);
    }

    public void showBounty() {
        // Closes the face panel. The bounty button gets the keyboard icon and the face button
        // returns to the smiley.
        mFaceView.setVisibility(GONE);
        tvInputBounty.setBackgroundResource(R.drawable.gubainfo_keyboard);
        tvInputFace.setBackgroundResource(R.drawable.gubainfo_xiaolian_selector);
    }

    public void showBountyAmount(String amount) {
        if (QAConfig.isContainReward.get()) {
            showBtnBounty();
            // For an amount of "5", the label reads 悬赏5元.
            textBounty.setText("悬赏" + amount + "元");
        } else {
            rlBounty.setVisibility(View.INVISIBLE);
        }
    }

    public void hideBounty() {
    }

    /**
     * Clickable button style: enabled, with white text and the bounty button background.
     */
    public void showBtnBounty() {
        rlBounty.setVisibility(VISIBLE);
        textBounty.setEnabled(true);
        textBounty.setTextColor(Color.WHITE);
        Drawable drawable = getResources().getDrawable(R.drawable.gb_qa_bounty_button_bg);
        textBounty.setBackgroundDrawable(drawable);
    }

    /**
     * 文字提醒悬赏
     */
    public void showTextBounty() {
        rlBounty.setVisibility(VISIBLE);
        // Disabled, with no background and the skin's text colour, so the amount reads as a label
        // rather than a button.
        textBounty.setEnabled(false);
        textBounty.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_24));
        textBounty.setBackgroundDrawable(null);
    }
}

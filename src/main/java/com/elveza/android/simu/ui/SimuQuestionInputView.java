/*
 * Builds the input toolbar for a question composer by inflating a layout and passing clicks on its
 * stock, at, face and bounty controls to listeners the host supplies through the
 * setOnBtn...ClickListener setters. The host switches between a normal mode and a private mode
 * with setQANormalShow and setQAPrivateShow. Normal mode shows stock, at and face, plus a
 * button-style bounty when QAConfig.isContainReward is set. Private mode shows face and, for a
 * positive bounty, a text-style bounty. Face-panel state lives only in faceView's visibility, and
 * showFace, hideBottom and showBounty swap the face and bounty icons between a keyboard drawable
 * and their normal selectors.
 */
package com.elveza.android.simu.ui;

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
import com.elveza.android.gubainfo.ui.FaceViewWrapper;
import com.elveza.android.gubainfo.ui.OnItemFaceClickListener;
import com.elveza.config.QAConfig;

import skin.lib.SkinManager;

public class SimuQuestionInputView extends LinearLayout {
    //输入框部分
    private TextView bountyText;
    private RelativeLayout stockLayout, atLayout, faceLayout, bountyLayout;

    //键盘
    private FaceViewWrapper faceView;
    private TextView faceIcon, bountyIcon;

    /**
     * Kept from the constructor because initView reads it to inflate the layout and to fetch the
     * input-method service.
     */
    private Context context;

    private InputMethodManager inputMethodManager;

    /**
     * Host callbacks, all null until their setters run; clickListener calls them without a null
     * check, so each must be set before its control can be clicked.
     */
    private OnClickListener stockClickListener, atClickListener, faceClickListener, bountyClickListener;

    /**
     * Every constructor stores the context before calling initView, because initView uses
     * this.context.
     */
    public SimuQuestionInputView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public SimuQuestionInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public SimuQuestionInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Inflates ui_wenda_question_input_view into this LinearLayout itself, so the findViewById
     * calls below search its children and must come after the inflate. The bounty click goes on
     * bountyText rather than bountyLayout, so only the label is tappable.
     */
    private void initView() {
        inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        View.inflate(context, R.layout.ui_wenda_question_input_view, this);
        stockLayout = (RelativeLayout)findViewById(R.id.rl_input_stock);
        atLayout = (RelativeLayout)findViewById(R.id.rl_input_at);
        faceLayout = (RelativeLayout)findViewById(R.id.rl_input_face);
        stockLayout.setOnClickListener(clickListener);
        atLayout.setOnClickListener(clickListener);
        faceLayout.setOnClickListener(clickListener);

        faceView = (FaceViewWrapper)findViewById(R.id.faceView);
        faceIcon = (TextView)findViewById(R.id.btn_input_face);
        bountyIcon = (TextView)findViewById(R.id.btn_input_bounty);
        bountyLayout = (RelativeLayout)findViewById(R.id.rl_bounty);
        bountyText = (TextView)findViewById(R.id.textBounty);
        bountyText.setOnClickListener(clickListener);
    }

    /**
     * As a field initializer this runs before the constructor body, so it is already non-null when
     * initView attaches it. It dispatches by view id, and any other id is ignored.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.rl_input_stock) {
                stockClickListener.onClick(v);
            } else if (id == R.id.rl_input_at) {
                atClickListener.onClick(v);
            } else if (id == R.id.rl_input_face) {
                faceClickListener.onClick(v);
            } else if (id == R.id.textBounty) {
                bountyClickListener.onClick(v);
            }
        }
    };

    public void setOnBtnStockClickListener(OnClickListener onClickListener) {
        this.stockClickListener = onClickListener;
    }

    public void setOnBtnAtClickListener(OnClickListener onClickListener) {
        this.atClickListener = onClickListener;
    }

    public void setOnBtnFaceClickListener(OnClickListener onClickListener) {
        this.faceClickListener = onClickListener;
    }

    public void setOnBtnBountyClickListener(OnClickListener onClickListener) {
        this.bountyClickListener = onClickListener;
    }

    public void setOnItemFaceClickListener(OnItemFaceClickListener onItemFaceClickListener) {
        faceView.setOnItemFaceClickListener(onItemFaceClickListener);
    }

    public boolean isFaceShowing() {
        return faceView.getVisibility() == View.VISIBLE;
    }

    /**
     * Puts the keyboard drawable on the face button while the panel is open. The bounty icon is
     * reset only when the reward flag is on, and that flag is read on every call.
     */
    public void showFace() {
        faceView.setVisibility(View.VISIBLE);
        faceIcon.setBackgroundResource(R.drawable.gubainfo_keyboard);
        if (QAConfig.isContainReward.get()) {
            bountyIcon.setBackgroundResource(R.drawable.wenda_bounty_selector);
        }
    }

    /**
     * Only the face panel counts as the bottom area.
     */
    public boolean isBottomShowing() {
        return isFaceShowing();
    }

    /**
     * Restores the smiley selector only if the panel was visible, so a call while it is hidden
     * changes nothing.
     */
    public void hideBottom() {
        if (faceView.getVisibility() == View.VISIBLE) {
            faceView.setVisibility(View.GONE);
            faceIcon.setBackgroundResource(R.drawable.gubainfo_xiaolian_selector);
        }

    }

    public void setNormalLayoutBtnEnable(boolean enable) {
        stockLayout.setEnabled(enable);
        atLayout.setEnabled(enable);
        faceLayout.setEnabled(enable);
    }

    /**
     * atLayout is left alone here because private mode hides it.
     */
    public void setPrivateLayoutBtnEnable(boolean enable) {
        stockLayout.setEnabled(enable);
        faceLayout.setEnabled(enable);
    }

    /**
     * When rewards are off, bountyLayout is set INVISIBLE rather than GONE, so it keeps its space
     * and the other controls do not shift.
     */
    public void setQANormalShow() {
        stockLayout.setVisibility(View.VISIBLE);
        atLayout.setVisibility(View.VISIBLE);
        faceLayout.setVisibility(View.VISIBLE);
        if (QAConfig.isContainReward.get()) {
            bountyLayout.setVisibility(View.VISIBLE);
            showBtnBounty();
        } else {
            bountyLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Any number above zero, e.g. 5.0, shows the bounty as disabled text; 0 or a negative value
     * hides it but keeps its space. The label text is set separately through
     * showPrivateBountyAmount.
     */
    public void setQAPrivateShow(double number) {
        stockLayout.setVisibility(View.GONE);
        faceLayout.setVisibility(View.VISIBLE);
        atLayout.setVisibility(View.GONE);
        if (number > 0) {
            showTextBounty();
        } else {
            bountyLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Unlike showBountyAmount, sets the label exactly as given, with no prefix or suffix and no
     * check of the reward flag.
     */
    public void showPrivateBountyAmount(String s) {
        bountyLayout.setVisibility(View.VISIBLE);
        bountyText.setText(s);
    }

    /**
     * 显示悬赏键盘
     */
    public void showBounty() {
        // The reverse of showFace: it closes the face panel, gives the bounty icon the keyboard
        // drawable and returns the face icon to its smiley selector.
        faceView.setVisibility(View.GONE);
        bountyIcon.setBackgroundResource(R.drawable.gubainfo_keyboard);
        faceIcon.setBackgroundResource(R.drawable.gubainfo_xiaolian_selector);
    }

    /**
     * 显示悬赏金额
     */
    public void showBountyAmount(String s) {
        // With the reward flag on, s = "10" yields the label 悬赏10元 on the button-style bounty.
        // With the flag off, the amount is never shown.
        if (QAConfig.isContainReward.get()) {
            showBtnBounty();
            bountyText.setText("悬赏" + s + "元");
        } else {
            bountyLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 显示按钮样式悬赏
     */
    public void showBtnBounty() {
        bountyLayout.setVisibility(View.VISIBLE);
        // Enabled so taps reach bountyClickListener through clickListener.
        bountyText.setEnabled(true);
        bountyText.setTextColor(Color.WHITE);
        Drawable drawable = getResources().getDrawable(R.drawable.gb_qa_bounty_button_bg);
        bountyText.setBackgroundDrawable(drawable);
    }

    /**
     * 显示文字样式悬赏
     */
    public void showTextBounty() {
        bountyLayout.setVisibility(View.VISIBLE);
        // A disabled view does not call its click listener, so in text style bountyClickListener
        // is not reached.
        bountyText.setEnabled(false);
        // The colour is resolved through SkinManager from em_skin_color_24 rather than being a
        // fixed value like the white of the button style.
        bountyText.setTextColor(SkinManager.b().getColor(R.color.em_skin_color_24));
        bountyText.setBackgroundDrawable(null);
    }

    public void hideBounty() {
    }

}

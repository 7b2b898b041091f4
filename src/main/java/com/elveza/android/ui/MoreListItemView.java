/*
 * Builds one row of a settings-style list by inflating a fixed layout into this LinearLayout and
 * keeping references to its title, icon, ad image, red dot, new tag, note, right-hand texts,
 * switch and arrow. Construction reads the text and src attributes. When the text equals one fixed
 * title, the row becomes the account row, and doLoginCondition and doNotLoginCondition then switch
 * its look. The remaining public methods show, hide, restyle or fill child views.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.base.R;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.UserAvatar;

public class MoreListItemView extends LinearLayout {

    private ImageView icon;
    private ImageView adImage;
    private ImageView redDot;
    private TextView text;
    private TextView loginNameView;
    private ImageView newTag;
    private View itemView;
    /**
     * Set only during construction, when the text attribute equals the fixed account title; both
     * login-state methods do nothing while it is false.
     */
    private boolean accountManage;
    private UISwitch uiSwitch;
    private TextView note;
    private ImageView arrowView;
    private TextView rightLabel;//右侧标签
    public MoreListItemView(Context context) {
        this(context, null);
    }

    public MoreListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        // With attachToRoot true, inflate returns the root passed in, so itemView is this view
        // itself and setBackground paints the whole row.
        itemView = LayoutInflater.from(context).inflate(R.layout.more_item, this, true);
        icon = (ImageView) findViewById(R.id.icon);
        adImage = (ImageView) findViewById(R.id.iv_ad);
        text = (TextView) findViewById(R.id.text);
        note = (TextView) findViewById(R.id.note);
        redDot = (ImageView) findViewById(R.id.red_dot);
        newTag = (ImageView) findViewById(R.id.new_tag);
        loginNameView = (TextView) findViewById(R.id.loginName);
        uiSwitch = (UISwitch) findViewById(R.id.switch_btn);
        arrowView = (ImageView) findViewById(R.id.more_item_arrow);

        // The styled attributes are read once here and must be recycled, which happens at the end
        // of this method.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MoreListItemView);
        CharSequence txt = ta.getText(R.styleable.MoreListItemView_android_text);
        if (txt != null) {
            // Only an exact match on the fixed title marks this row as the account row; any other
            // text leaves the flag false.
            if (((String) txt).equals("账号管理"))
                accountManage = true;
            text.setText(txt);
        }
        // A src drawable is stored in the icon view even though the icon is hidden a few lines
        // below.
        Drawable iconDrawable = ta.getDrawable(R.styleable.MoreListItemView_android_src);
        if (iconDrawable != null) {
            icon.setImageDrawable(iconDrawable);
            showIcon();
        } else
            hideIcon();
        // This runs whether or not a src drawable was given, so a new row never shows its icon
        // until showIcon, setIconImage or a login-state method makes it visible.
        icon.setVisibility(GONE);
        redDot.setVisibility(GONE);
        // The right label starts hidden; the label setters below decide when it appears.
        rightLabel = (TextView) findViewById(R.id.tv_right);
        rightLabel.setVisibility(GONE);
        ta.recycle();
    }

    public void setRedDotVisable(boolean visable) {
        if (visable) {
            redDot.setVisibility(VISIBLE);
        } else {
            redDot.setVisibility(GONE);
        }
    }

    /**
     * The text is written even when visible is false, so a later visibility change shows the last
     * text passed here.
     */
    public void setLabelVisable(boolean visible,String text){
        rightLabel.setText(text);
        if (visible){
            rightLabel.setVisibility(VISIBLE);
        } else {
            rightLabel.setVisibility(GONE);
        }
    }
    
    /***
     * @param visible 标签是否显示
     * @param text 标签文字内容
     */
    public void setSubTitleLabelVisable(boolean visible, String text) {
        // A null third argument resolves to the String-color overload, which then leaves the
        // current text color unchanged because the color is empty.
        setSubTitleLabelVisable(visible, text, null);
    }

    /***
     * @param visible 标签是否显示
     * @param text 标签文字内容
     * @param textSize 标签文字大小
     * @param textColor 标签文字颜色
     * @param marginRight 与右边界间距
     */
    public void setSubTitleLabelVisable(boolean visible, String text, float textSize, int textColor, int marginRight) {
        rightLabel.setText(text);
        // Clearing the background resource removes any background the label had, so it shows as
        // plain text.
        rightLabel.setBackgroundResource(0);
        // textSize is applied in dip, not sp, so it does not follow the system font scale.
        rightLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize);
        rightLabel.setTextColor(textColor);
        // The cast requires the label's parent in the inflated layout to be a RelativeLayout; any
        // other parent type throws ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rightLabel.getLayoutParams();
        params.rightMargin = DensityUtil.dpToPx(getContext(), (float) marginRight);
        if (visible){
            rightLabel.setVisibility(VISIBLE);
        } else {
            rightLabel.setVisibility(GONE);
        }
    }

    /***
     * @param visible 标签是否显示
     * @param text 标签文字内容
     * @param marginRight 与右边界间距
     */
    public void setSubTitleLabelVisable(boolean visible, SpannableStringBuilder text, int marginRight) {
        // A SpannableStringBuilder keeps whatever spans the caller set, so color and size can vary
        // within the label.
        rightLabel.setText(text);
        rightLabel.setBackgroundResource(0);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rightLabel.getLayoutParams();
        params.rightMargin = DensityUtil.dpToPx(getContext(), (float) marginRight);
        if (visible){
            rightLabel.setVisibility(VISIBLE);
        } else {
            rightLabel.setVisibility(GONE);
        }
    }

    /***
     * @param visible 标签是否显示
     * @param text 标签文字内容
     * @param textColor 标签文字颜色
     */
    public void setSubTitleLabelVisable(boolean visible, String text, String textColor) {
        rightLabel.setText(text);
        rightLabel.setBackgroundResource(0);
        // An empty or null color leaves the current color. The part after the first 0x becomes the
        // hex digits, so 0xFF2F5895 gives #FF2F5895. Without 0x, indexOf returns -1 and only the
        // first character is dropped. The rest must still be six or eight hex digits, or
        // parseColor throws IllegalArgumentException.
        if (!TextUtils.isEmpty(textColor)) {
            rightLabel.setTextColor(Color.parseColor("#" + textColor.substring(textColor.indexOf("0x") + 2)));
        }
        if (visible){
            rightLabel.setVisibility(VISIBLE);
        } else {
            rightLabel.setVisibility(GONE);
        }
    }
    public boolean isAccountManage() {
        return accountManage;
    }

    // 设置登录后条目状态
    public void doLoginCondition(String userName) {
        // Only the account row reacts. The title becomes the user name, and the icon grows to a 55
        // dp square and is loaded through UserAvatar with the account drawable resource. The tip
        // becomes INVISIBLE, so it keeps its space, while the logged-out state uses GONE.
        if (accountManage) {
            text.setText(userName);
            setIconSize(ScreenUtils.dpToPx(55.0F));
            icon.setVisibility(View.VISIBLE);
            // The UID is read from the static AccountManager.accountInfo, which must be non-null
            // when this runs.
            UserAvatar.loadAvatar(icon, 0,
                    R.drawable.more_icon_account,
                    AccountManager.accountInfo.getUID(), 0, 0);
            note.setVisibility(View.GONE);
            loginNameView.setVisibility(View.GONE);
            setTipVisibility(View.INVISIBLE);
        }
    }

    public void showTradeLoginButton(OnClickListener listener) {
        // Reuses the note view as a tappable login button; on the account row doLoginCondition
        // hides it again.
        note.setVisibility(View.VISIBLE);
        note.setOnClickListener(listener);
        note.setText("登录");
    }

    // 设置未登录条目状态
    public void doNotLoginCondition() {
        // Only the account row reacts: it shows the default account icon at 55 dp, the fixed login
        // texts and the note, and removes the tip from the layout.
        if (accountManage) {
            setIconSize(ScreenUtils.dpToPx(55.0F));
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(R.drawable.more_icon_account);
            text.setText("登录");
            loginNameView.setText("未登录");
            loginNameView.setVisibility(View.VISIBLE);
            note.setVisibility(View.VISIBLE);
            setTipVisibility(View.GONE);
        }
    }

    public void setOnlineUpdateText(String title) {
        // Acts only while the title holds one fixed text; on every other row the call is ignored.
        if (text.getText().equals("检测更新")) {
            loginNameView.setText(title);
            loginNameView.setVisibility(View.VISIBLE);
        }
    }

    public void setRightText(String str) {
        loginNameView.setText(str);
        loginNameView.setVisibility(View.VISIBLE);
    }

    public void setSpecialRightText(String str) {
        loginNameView.setText(str);
        loginNameView.setVisibility(View.VISIBLE);
        // 0xFF2F5895 is an opaque ARGB color, and the one-argument setTextSize uses sp. The arrow
        // becomes INVISIBLE rather than GONE, so its space stays reserved.
        loginNameView.setTextColor(0xFF2F5895);
        loginNameView.setTextSize(16);
        arrowView.setVisibility(View.INVISIBLE);
    }

    /**
     * The size is in pixels and is applied to both width and height; if the icon has no layout
     * params the call does nothing.
     */
    private void setIconSize(int size) {
        ViewGroup.LayoutParams para = icon.getLayoutParams();
        if (para != null) {
            para.width = size;
            para.height = size;
            icon.setLayoutParams(para);
            icon.requestLayout();
        }
    }

    /**
     * Only the drawable is swapped; the icon stays hidden unless a show method has run.
     */
    public void setIconImageResource(int res) {
        icon.setImageDrawable(getResources().getDrawable(res));
    }

    public void setIconImage(String url) {
        showIcon();
        // URL icons are forced to a 20 dp square before loading.
        setIconSize(ScreenUtils.dpToPx(20.0F));
        ImageUtil.loadImage(url, icon);
    }

    public void setIconImage(String url, int width, int height, int round) {
        showIcon();
        ViewGroup.LayoutParams para = icon.getLayoutParams();
        if (para != null) {
            // width and height are taken as dp and converted to pixels for the view size, while
            // the unconverted values are passed to loadImageSized.
            para.width = ScreenUtils.dpToPx((float) width);
            para.height = ScreenUtils.dpToPx((float) height);
            icon.setLayoutParams(para);
            icon.requestLayout();
        }
        ImageUtil.loadImageSized(url, icon, width, height, round, round);
    }

    public void setAdImage(String url){
        adImage.setVisibility(VISIBLE);
        ImageUtil.loadImage(url, adImage);
    }

    public void setNewImageResource(int res) {
        newTag.setImageResource(res);
    }

    public void setTextViewText(String text) {
        // Passing false for bold means this call also clears any fake bold set by an earlier call.
        setTextViewText(text, null, false);
    }

    public void setTextViewText(String text, String textColor, boolean isBold) {
        this.text.setText(text);
        if (!TextUtils.isEmpty(textColor)) {
            this.text.setTextColor(Color.parseColor("#" + textColor.substring(textColor.indexOf("0x") + 2)));
        }
        // Fake bold thickens the stroke through the Paint, so no bold typeface is needed.
        this.text.getPaint().setFakeBoldText(isBold);
    }

    public void setTextViewText(String text, int textSize,int textColorResId,boolean isBold){
        this.text.setText(text);
        this.text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        this.text.setTextColor(getResources().getColor(textColorResId));
        this.text.getPaint().setFakeBoldText(isBold);
    }

    public void setTextViewTextSize(int size, int unit) {
        // Arguments arrive as (size, unit) and are handed to TextView in its (unit, size) order.
        text.setTextSize(unit, size);
    }

    public void showUiSwitch(boolean isOpen) {
        uiSwitch.setVisibility(View.VISIBLE);
        uiSwitch.updateSwitchState(isOpen);
    }

    public void hideUiSwitch() {
        uiSwitch.setVisibility(View.GONE);
    }

    public void showArrowView() {
        arrowView.setVisibility(View.VISIBLE);
    }

    public void hideArrowView() {
        arrowView.setVisibility(View.GONE);
    }

    /**
     * Expects a View visibility constant such as VISIBLE, INVISIBLE or GONE.
     */
    public void setArrowViewVisable(int visiableFlag){
        arrowView.setVisibility(visiableFlag);
    }
    
    public void setUiSwitchsetOnUISwitchDelegate(UISwitch.SwitchDelegate delegate) {
        uiSwitch.setOnUISwitchDelegate(delegate);
    }

    public void showIcon() {
        icon.setVisibility(VISIBLE);
    }

    public void hideIcon() {
        icon.setVisibility(GONE);
    }

    public void hideAdImage() {
        adImage.setVisibility(GONE);
    }

    public void showNewTag() {
        newTag.setVisibility(View.VISIBLE);
    }

    public void hideNewTag() {
        // INVISIBLE keeps the tag's space, unlike hideIcon and hideAdImage, which use GONE.
        newTag.setVisibility(INVISIBLE);
    }

    public void setBackground(int res) {
        itemView.setBackgroundResource(res);
    }

    public void setTextColor(int color) {
        text.setTextColor(color);
        // The note is given the same color as the title.
        note.setTextColor(color);
    }

    public void showLoginName() {
        loginNameView.setVisibility(View.VISIBLE);
    }

    public void setLoginName(String name) {
        loginNameView.setText(name);
    }

    public void setTipVisibility(int visibility) {
        // The tip view is looked up on each call instead of being kept in a field.
        findViewById(R.id.tip).setVisibility(visibility);
    }

    public void setTipText(String text) {
        TextView tip = (TextView) findViewById(R.id.tip);
        // Setting tip text always makes the tip visible as well.
        tip.setVisibility(View.VISIBLE);
        tip.setText(text);
    }
}

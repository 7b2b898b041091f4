/*
 * Builds a single settings row by inflating a fixed layout into this RelativeLayout. It then
 * applies XML attributes that choose whether the switch, icon and arrow show and what the left and
 * right texts say. Each visibility flag has a pair of methods. The one taking a boolean updates
 * the flag only when it changes and then calls the no-argument one, which maps the flag to VISIBLE
 * or GONE. The child views found in initView are exposed through getters so callers can adjust
 * them directly.
 */
package com.elveza.android.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.base.R;
import com.elveza.android.ui.UISwitch;

/**
 * 单行设置项，可显示图标、左右文字、箭头以及{@link UISwitch}
 */
public class SettingItemSingleLineView extends RelativeLayout{
    private boolean showSwitch = false;
    private boolean showIcon = false;
    private boolean showArrow = true;

    private String leftText;
    private String rightTextValue;

    /**
     * Holds this view itself, since inflating with a non-null root attaches the layout and returns
     * that root.
     */
    private View root;
    private ImageView icon;
    private TextView text;
    private TextView rightText;
    private ImageView red_dot;
    private ImageView iv_ad;
    private ImageView arrow;

    private UISwitch uiSwitch;
    private LinearLayout rightParent;
    private ViewGroup titleGroup;

    public SettingItemSingleLineView(Context context) {
        this(context, null);
    }

    public SettingItemSingleLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Inflation and initView must come before the attributes are read, because the show and
        // set calls below touch the child views.
        root = View.inflate(getContext(), R.layout.item_setting_single_line, this);
        initView(context);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingItemSingleLineView);
        // Each flag is assigned directly and then applied, which bypasses the change check in the
        // boolean overload, so the default state is applied to the views too.
        showSwitch = typedArray.getBoolean(R.styleable.SettingItemSingleLineView_showUISwitch, false);
        showUISwitch();
        showIcon = typedArray.getBoolean(R.styleable.SettingItemSingleLineView_showIcon, false);
        showIcon();
        showArrow = typedArray.getBoolean(R.styleable.SettingItemSingleLineView_showArrow, true);
        showArrow();

        leftText = typedArray.getString(R.styleable.SettingItemSingleLineView_leftText);
        setLeftText(leftText);
        rightTextValue = typedArray.getString(R.styleable.SettingItemSingleLineView_settingRightText);
        setRightText(rightTextValue);

        typedArray.recycle();
    }

    public void initView(Context context) {
        // Makes the whole row take clicks.
        setClickable(true);

        titleGroup = root.findViewById(R.id.item_title_rl);
        icon = root.findViewById(R.id.icon);
        text = root.findViewById(R.id.text);
        rightText = root.findViewById(R.id.tv_right);
        red_dot = root.findViewById(R.id.red_dot);
        iv_ad = root.findViewById(R.id.iv_ad);
        arrow =  root.findViewById(R.id.more_item_arrow);


        uiSwitch = root.findViewById(R.id.switch_btn);
        rightParent = root.findViewById(R.id.tv_right_ll);
    }

    public void showUISwitch(boolean showSwitch) {
        // Unchanged values are ignored, so repeated calls do not touch the view.
        if (showSwitch != this.showSwitch) {
            this.showSwitch = showSwitch;
            showUISwitch();
        }
    }

    public void showUISwitch() {
        if (showSwitch) {
            uiSwitch.setVisibility(View.VISIBLE);
        } else {
            uiSwitch.setVisibility(View.GONE);
        }
    }

    public void showIcon(boolean showIcon) {
        if (showIcon != this.showIcon) {
            this.showIcon = showIcon;
            showIcon();
        }
    }

    public void showIcon() {
        if (showIcon) {
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
    }

    public void showArrow(boolean showArrow) {
        if (showArrow != this.showArrow) {
            this.showArrow = showArrow;
            showArrow();
        }
    }

    public void showArrow() {
        if (showArrow) {
            arrow.setVisibility(VISIBLE);
        } else {
            arrow.setVisibility(GONE);
        }
    }

    public void setLeftText(String text){
        leftText = text;
        // A null or empty text is stored in the field but leaves the label's current text and
        // visibility as they were, so it never hides the label.
        if(!TextUtils.isEmpty(text)){
            this.text.setVisibility(VISIBLE);
            this.text.setText(text);
        }
    }

    public void setRightText(String text){
        rightTextValue = text;
        if(!TextUtils.isEmpty(text)){
            rightText.setVisibility(VISIBLE);
            rightText.setText(text);
        }
        
    }
    public void setUiSwitchState(boolean isOpen){
        // Guards against a layout with no switch_btn view, where the lookup gave null.
        if(uiSwitch!=null){
            uiSwitch.setSwitchState(isOpen);
        }
    }
    public void setUiSwitchDelegate(UISwitch.SwitchDelegate switchDelegate){
        if(uiSwitch!=null){
            uiSwitch.setOnUISwitchDelegate(switchDelegate);
        }
    }

    public View getRoot() {
        return root;
    }

    public ViewGroup getRootLayout() {
        // The cast holds because root is this RelativeLayout.
        return (ViewGroup) root;
    }

    public ImageView getIcon() {
        return icon;
    }

    public TextView getText() {
        return text;
    }

    public TextView getRightText() {
        return rightText;
    }

    public ImageView getRed_dot() {
        return red_dot;
    }

    public ImageView getAdImage() {
        return iv_ad;
    }

    public LinearLayout getRightParent() {
        return rightParent;
    }

    public ViewGroup getTitleGroup() {
        return titleGroup;
    }

    public UISwitch getUiSwitch() {
        return uiSwitch;
    }
}

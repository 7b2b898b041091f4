package com.elveza.live.ui;

import android.view.View.OnClickListener;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.graphics.Typeface;
import android.view.ViewGroup;

public class TitleBar extends RelativeLayout {
    private boolean immersive;
    private int dividerColor;
    private int leftImageResource;
    private int leftTextColor;
    private String title;
    private int subLeftTextColor;
    private int subLeftVisible;
    private Typeface titleTypeFace;
    private int titleColor;
    private int subTitleColor;
    private String centerTitle;
    private String subTitle;
    private float subTitleSize;
    private int actionTextColor;
    private String subLeftText;
    private OnClickListener subLeftClickListener;
    private String leftText;
    private int leftVisible;
    private OnClickListener leftClickListener;
    private int screenWidth;

    public TitleBar(Context context) {
        super(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class TitleAction {
    }

    public static class TitleBarAction {
    }

    public static class TitleClickListener {
    }

    public static class TitleIconAction {
    }

    public void setImmersive(boolean immersive) {
        this.immersive = immersive;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }

    public void setLeftImageResource(int leftImageResource) {
        this.leftImageResource = leftImageResource;
    }

    public void setLeftTextColor(int leftTextColor) {
        this.leftTextColor = leftTextColor;
    }

    public void setLeftClickListener(Object leftClickListener) {
        this.leftClickListener = leftClickListener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubLeftTextColor(int subLeftTextColor) {
        this.subLeftTextColor = subLeftTextColor;
    }

    public void setSubLeftVisible(int subLeftVisible) {
        this.subLeftVisible = subLeftVisible;
    }

    public void setTitleTypeFace(Typeface titleTypeFace) {
        this.titleTypeFace = titleTypeFace;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setSubTitleColor(int subTitleColor) {
        this.subTitleColor = subTitleColor;
    }

    public void setCenterTitle(String centerTitle) {
        this.centerTitle = centerTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setSubTitleSize(float subTitleSize) {
        this.subTitleSize = subTitleSize;
    }

    public void setActionTextColor(int actionTextColor) {
        this.actionTextColor = actionTextColor;
    }

    public void setTitle(int title) {
        this.title = title;
    }

    public void setSubLeftText(String subLeftText) {
        this.subLeftText = subLeftText;
    }

    public void setSubLeftClickListener(OnClickListener subLeftClickListener) {
        this.subLeftClickListener = subLeftClickListener;
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
    }

    public void setLeftVisible(int leftVisible) {
        this.leftVisible = leftVisible;
    }

    public void setLeftClickListener(OnClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
    }

    public void addAction(TitleAction arg0) {
    }

    public boolean isActionExist(TitleAction arg0) {
        return false;
    }

    public void addAction(TitleAction arg0, int arg1) {
    }

    public void addAction(TitleIconAction arg0) {
    }

    public void changeRightColor(int arg0) {
    }

    public void removeAllActions() {
    }

    public void setLeftLayerImage(int arg0, int arg1, int arg2) {
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }
}

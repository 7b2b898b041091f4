package com.elveza.android.message.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorRes;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.elveza.android.base.R;
import com.elveza.android.message.MessageCounter;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.ViewUtil;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinManager;
import skin.lib.SkinTheme;
import skin.lib.Skinnable;

public class MessageBarView extends OverlayBaseView implements Skinnable {
    private Paint closePaint = new Paint();
    private Paint bgPaint = new Paint();
    private Paint textPaint = new Paint();
    private int strokeWidth = ScreenUtils.dpToPx(1f);
    private int textSize = ScreenUtils.dpToPx(15f);
    private String text = "";

    private MessageCountFormatter textFormatter = new MessageCountFormatter();
    private boolean needsRefresh = false;

    private Animator outAnimator, inAnimator;//消息条进出的动画
    private Animator.AnimatorListener outListener;//消失动画的监听
    private Rect closeRect = new Rect();//关闭按钮点击范围
    private boolean skinEnabled = true;
    private int bgColorRes;
    private int forkColorRes;
    private int textColorRes;

    public MessageBarView(Context context) {
        super(context);
        bgColorRes = R.color.message_bar_bg;
        forkColorRes = R.color.message_bar_fork;
        textColorRes = R.color.message_bar_text;
        initView();
    }

    public MessageBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bgColorRes = R.color.message_bar_bg;
        forkColorRes = R.color.message_bar_fork;
        textColorRes = R.color.message_bar_text;
        initView();
    }

    private void initView() {
        bgPaint.setColor(SkinManager.getTheme().getColor(bgColorRes));

        closePaint.setAntiAlias(true);
        closePaint.setColor(SkinManager.getTheme().getColor(forkColorRes));
        closePaint.setStrokeWidth(strokeWidth);

        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(SkinManager.getTheme().getColor(textColorRes));

        setVisibility(View.GONE);
    }

    /**
     * 外部定制messageBar的样式
     * @param skinEnabled 是否可换肤
     * @param bgColorRes 背景色colorRes
     * @param textColorRes 文字颜色colorRes
     * @param forkColorRes 关闭按钮颜色colorRes
     */
    public void setCustomStyle(boolean skinEnabled,@ColorRes int bgColorRes, @ColorRes int textColorRes, @ColorRes int forkColorRes){
        this.skinEnabled = skinEnabled;
        this.forkColorRes = forkColorRes;
        this.bgColorRes = bgColorRes;
        this.textColorRes = textColorRes;
        if (!skinEnabled) {
            bgPaint.setColor(getResources().getColor(bgColorRes));
            closePaint.setColor(getResources().getColor(forkColorRes));
            textPaint.setColor(getResources().getColor(textColorRes));
        } else {
            bgPaint.setColor(SkinManager.getTheme().getColor(bgColorRes));
            closePaint.setColor(SkinManager.getTheme().getColor(forkColorRes));
            textPaint.setColor(SkinManager.getTheme().getColor(textColorRes));
        }
        postInvalidate();
    }

    public void setTextFormatter(MessageCountFormatter formatter) {
        if (formatter != null) this.textFormatter = formatter;
    }

    public MessageCountFormatter getTextFormatter() {
        return textFormatter;
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        Rect bgRect = new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight());
        canvas.drawRect(bgRect, bgPaint);
        //文字居中
        float textStartX = (bgRect.right - textPaint.measureText(text)) / 2;
        float textStartY = (bgRect.bottom - textSize) / 2f - textPaint.ascent() - 2;
        canvas.drawText(text, (int) textStartX, (int) textStartY, textPaint);
        //x居右，居中
        float xStartX = bgRect.right - textSize * 1.5f;
        float xCenter = bgRect.bottom / 2f;
        float xHalf = textSize * 0.3f;
        canvas.drawLine(xStartX - xHalf, xCenter - xHalf, xStartX + xHalf, xCenter + xHalf, closePaint);
        canvas.drawLine(xStartX - xHalf, xCenter + xHalf, xStartX + xHalf, xCenter - xHalf, closePaint);
        //保存一下关闭按钮的点击范围，留给点击使用
        closeRect.set((int) (xStartX - textSize), (int) (xCenter - textSize),
                (int) (xStartX + textSize), (int) (xCenter + textSize));
    }

    @Override
    public void notifyView() {
        int count = MessageCounter.getUnreadCount(getMessageTypes());
        String newText = textFormatter.format(count);
        if (count > 0) {
            //文字相同时不重复显示
            if (!(needsRefresh && newText.equals(text))) {
                text = newText;
                showHint();
            }
        } else {
            hideHint();
        }
    }

    @Override
    public void showHint() {
        if (inAnimator != null) {
            if (getVisibility() == View.GONE) {
                if (inAnimator.isRunning()) return;
                inAnimator.start();
                needsRefresh = false;
                setVisibility(VISIBLE);
                super.showHint();
            } else {
                needsRefresh = false;
                setVisibility(VISIBLE);
                super.showHint();
            }
        } else {
            needsRefresh = false;
            setVisibility(VISIBLE);
            super.showHint();
        }
    }

    @Override
    public void hideHint() {
        if (outAnimator != null && getVisibility() == View.VISIBLE) {
            if (outAnimator.isRunning()) return;
            if (outListener == null) {
                outListener = new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setVisibility(GONE);
                        //动画结束后再调用父类的hideHint
                        MessageBarView.super.hideHint();
                    }
                };
                outAnimator.addListener(outListener);
            }
            outAnimator.start();
        } else {
            setVisibility(GONE);
            super.hideHint();
        }
    }

    //MessageBar一般就是这么大-_-!
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (textSize * 2.7), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onOverlayClick(float x, float y) {
        View targetView = getTargetView();
        if (closeRect.contains((int) x, (int) y)) {
            setVisibility(View.GONE);
            needsRefresh = false;
            MessageCounter.clear(clearTypes);
            if (targetView != null) {
                targetView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CLEAR));
            }
        } else {
            if (getClearOnclick()) MessageCounter.clear(clearTypes);
            if (targetView != null) {
                ViewUtil.click(targetView);
            }
        }
    }

    @Override
    protected void setTargerView(View view) {
        super.setTargerView(view);
        if (view != null) view.setVisibility(View.GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Context ctx = getContext();
        if (ctx instanceof BaseSkinActivity) {
            ((BaseSkinActivity) ctx).addCustomView(this);
        }
    }

    @Override
    public void reSkin(SkinTheme theme) {
        if (skinEnabled) {
            bgPaint.setColor(theme.getColor(bgColorRes));
            closePaint.setColor(theme.getColor(forkColorRes));
            textPaint.setColor(theme.getColor(textColorRes));
            invalidate();
        }
    }

    /**
     * 格式化messageBar的文字
     */
    public static class MessageCountFormatter {

        public String format(int type) {
            return type + " 条新提醒";
        }
    }

    public void setOutAnimator(Animator outAnimator) {
        this.outAnimator = outAnimator;
    }

    public void setInAnimator(Animator inAnimator) {
        this.inAnimator = inAnimator;
    }

}

/*
 * Text input built on EditTextWithClear that can pulse its text size when text is set and can show
 * a tips popup above itself. showOrangeTipsPopupWindowV2 centers the popup horizontally over the
 * field, with its bottom near the top of the typed glyphs. It then posts message 1 to TipsHandler
 * so the arrow image is realigned once the popup is showing, and optionally message 2 to hide the
 * popup after two seconds. The popup is created once and reused, and each new tip clears messages
 * still queued for the previous one.
 */
package com.elveza.android.porfolio.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.android.lib.ui.EditTextWithClear;
import com.elveza.android.porfolio.R;
import com.elveza.android.util.DensityUtil2;

import java.lang.ref.WeakReference;

public class VPfTradeEditTextWithClear extends EditTextWithClear {

    private PopupWindow tipsPopup;
    /**
     * Size in px, captured at init. Every pulse starts and ends at this size, so repeated pulses
     * do not drift.
     */
    private float textSizeOriginal;
    private Handler tipsHandler = new TipsHandler(this);


    /**
     * 在Java代码中new EditTextWithClear的时候会用到
     */
    public VPfTradeEditTextWithClear(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * 当在xml中使用该自定义组件时，那么其属性就会被设置到attrs中。
     * 而且也会调用2个参数的构造方法。
     */
    public VPfTradeEditTextWithClear(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * 在View-View必须指定android:style这个属性
     */
    public VPfTradeEditTextWithClear(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        textSizeOriginal = getTextSize();
    }

    /**
     * 设置文字并播放字号动画
     */
    public void setTextWithAnim(CharSequence text) {
        super.setText(text);
        animateTextSize();
    }

    private void animateTextSize() {
        // Values go from the original size up by 10 px and back over 500 ms; the update listener
        // applies each value as a pixel text size.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "s", textSizeOriginal, textSizeOriginal + 10, textSizeOriginal);
        objectAnimator.setDuration(500);
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                setTextSize(TypedValue.COMPLEX_UNIT_PX, value);
            }
        });
        objectAnimator.start();
    }

    /**
     * 显示黄色提示框
     */
    public void showOrangeTipsPopupWindowV2(String tips, boolean autoDismiss) {
        try {
            // A popup already on screen is closed before the new tip is placed.
            hideTipsPopupWindow();

            if (tipsPopup == null) {
                // Built once at wrap-content size. It does not take focus, so typing continues,
                // and the transparent background lets a touch outside dismiss it.
                tipsPopup = new PopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                tipsPopup.setFocusable(false);
                tipsPopup.setOutsideTouchable(true);
                tipsPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                tipsPopup.setContentView(View.inflate(getContext(), R.layout.view_trade_edittext_tips_popup_content, null));
                // The unspecified (0, 0) measure runs only on creation, and the height read below
                // comes from that measurement.
                tipsPopup.getContentView().measure(0, 0);
            }

            //获取PopupWindow实际高度
            int height = tipsPopup.getContentView().getMeasuredHeight();

            // 展示黄色提示
            TextView tipsTextView = (TextView) tipsPopup.getContentView().findViewById(R.id.tips_tv);
            tipsTextView.setText(tips);

            // 尖角是根据字体长度居中的
            Paint paint = new Paint();
            paint.setTextSize(DensityUtil2.spToPx(13f));
            // The popup width is estimated from the tip measured at 13 sp plus the text view's
            // horizontal padding.
            float tipsTextWidth = paint.measureText(tips);
            Rect rect = new Rect();
            String headerWord = getText().toString();
            paint.setTextSize(getTextSize());
            // Glyph bounds of the current field text at the field's text size; an empty field
            // gives a height of zero.
            paint.getTextBounds(headerWord, 0, headerWord.length(), rect);
            int rectHeight = rect.height();
            float popupWidth = tipsTextWidth + tipsTextView.getPaddingLeft() + tipsTextView.getPaddingRight();

            // showAsDropDown places the popup below the field, so the y offset lifts it. Example:
            // a field height of 100, a popup height of 60 and a glyph height of 30 give -(50 + 60
            // + 15) = -125, which puts the popup bottom 15 px above the field's middle.
            tipsPopup.showAsDropDown(this, (int) (getWidth() / 2 - popupWidth / 2.0f), -(getHeight() / 2 + height + rectHeight / 2));

            // Clears a pending auto-hide from an earlier tip so the new tip is not closed early.
            tipsHandler.removeCallbacksAndMessages(null);
            // Queued rather than run inline, so the arrow is adjusted after the popup has been
            // shown.
            tipsHandler.sendEmptyMessage(1);
            if (autoDismiss) {
                //2秒后销毁
                tipsHandler.sendEmptyMessageDelayed(2, 2000);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 隐藏黄色提示框
     */
    public void hideTipsPopupWindow() {
        try {
            if (tipsPopup != null && tipsPopup.isShowing()) {
                tipsPopup.dismiss();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 调整提示框尖角位置及隐藏提示框
     */
    private static class TipsHandler extends Handler {
        /**
         * Weak reference so that queued messages, including the two-second hide, do not keep the
         * field alive.
         */
        WeakReference<VPfTradeEditTextWithClear> ownerRef;

        public TipsHandler(VPfTradeEditTextWithClear ownerRef) {
            this.ownerRef = new WeakReference<>(ownerRef);
        }

        @Override
        public void handleMessage(Message msg) {
            VPfTradeEditTextWithClear owner = ownerRef.get();
            if (owner == null) {
                return;
            }

            if (msg.what == 1) {
                try {
                    if (owner.tipsPopup != null && owner.tipsPopup.isShowing()) {
                        // 尖角是根据字体长度居中的
                        int[] thisXY = new int[2];
                        owner.getLocationOnScreen(thisXY);
                        int[] contentXY = new int[2];
                        owner.tipsPopup.getContentView().getLocationOnScreen(contentXY);
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) owner.tipsPopup.getContentView().findViewById(R.id.bottom_iv).getLayoutParams();
                        // The arrow margin is the middle of the text area between the compound
                        // paddings, minus half the arrow width, shifted from field coordinates
                        // into popup coordinates. Example: width 300, paddings 20 and 40, a 20 px
                        // arrow, the field at screen x 50 and the popup at 80 give 120 + 20 - 10 -
                        // 30 = 100.
                        layoutParams.leftMargin = (int) ((owner.getWidth() - owner.getCompoundPaddingLeft() - owner.getCompoundPaddingRight()) / 2.0f + owner.getCompoundPaddingLeft() - layoutParams.width / 2.0f + (thisXY[0] - contentXY[0]));
                        owner.tipsPopup.update();
                    }
                } catch (Exception ignored) {
                }
            } else if (msg.what == 2) {
                owner.hideTipsPopupWindow();
            }
        }
    }

}

/*
 * Builds a composite LinearLayout that inflates a title and three text buttons: top, middle and
 * bottom. In `initUI`, each button gets a fixed internal click listener that forwards to whichever
 * caller listener is stored at click time. Listeners can therefore be set or replaced at any time
 * after construction, and a null listener turns the click into a no-op. The text, size, colour and
 * visibility setters write straight to the matching view. Each text setter also forces its view
 * visible, so setting text undoes an earlier GONE or INVISIBLE.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.content.R;

/**
 * 一个tittle 三个Button
 */
public class TripleButtonView extends LinearLayout {

    private Context	   mContext;
    private LinearLayout view;
    private TextView tv_tittle;
    private TextView tv_topbutton;
    private TextView tv_midbutton;
    private TextView tv_bottombutton;
    /**
     * These are caller-supplied handlers, null until set. They are read only inside the wrapper
     * listeners, so a handler added later still takes effect.
     */
    private OnClickListener topbuttonListener;
    private OnClickListener midbuttonListener;
    private OnClickListener bottombuttonListener;
    /**
     * This is the only constructor and it takes no AttributeSet, so the view is built in code
     * rather than declared in layout XML.
     */
    public TripleButtonView(Context context) {
        super(context);
        mContext = context;
        initUI(mContext);
    }

    private void initUI(Context context) {
        // With attachToRoot true, inflate adds the layout's children to this view and returns this
        // view itself, which is why the cast to LinearLayout holds.
        view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.ui_gubainfo_triple_button_dialog, this, true);
        tv_tittle = (TextView) view.findViewById(R.id.double_button_dialog_tittle);
        tv_topbutton = (TextView) view.findViewById(R.id.double_button_dialog_topbutton);
        // The wrapper stays attached for the view's lifetime and checks the stored handler on
        // every click, so a null handler does nothing.
        tv_topbutton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (topbuttonListener != null) {
                    topbuttonListener.onClick(arg0);
                }
            }
        });
        tv_midbutton = (TextView) view.findViewById(R.id.double_button_dialog_midbutton);
        tv_midbutton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (midbuttonListener != null) {
                    midbuttonListener.onClick(arg0);
                }
            }
        });
        tv_bottombutton = (TextView) view.findViewById(R.id.double_button_dialog_bottombutton);
        tv_bottombutton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (bottombuttonListener != null) {
                    bottombuttonListener.onClick(arg0);
                }
            }
        });

    }

    /**
     * @Description:标题
     */
    public void setTitleText(String text) {
        // Setting the title text also makes it visible, even if `setTitleTextVisable` hid it
        // earlier.
        tv_tittle.setVisibility(View.VISIBLE);
        tv_tittle.setText(text);
    }

    public void setTitleTextSize(float textSize) {
        tv_tittle.setTextSize(textSize);
    }

    /**
     * `setTextColor(int)` takes a resolved ARGB colour value, not a resource id, so callers must
     * resolve colour resources before passing them.
     */
    public void setTitleTextColor(int colorId) {
        tv_tittle.setTextColor(colorId);
    }

    /**
     * Expects View.VISIBLE, INVISIBLE or GONE; GONE also removes the title's space from the
     * layout.
     */
    public void setTitleTextVisable(int visable) {
        tv_tittle.setVisibility(visable);
    }

    /**
     * @Description:顶部按钮
     * @param text
     */
    public void setTopButtonText(String text) {
        tv_topbutton.setVisibility(View.VISIBLE);
        tv_topbutton.setText(text);
    }

    /**
     * TextView.setTextSize(float) interprets the value in sp units.
     */
    public void setTopButtonTextSize(float textSize) {
        tv_topbutton.setTextSize(textSize);
    }

    public void setTopButtonColor(int colorId) {
        tv_topbutton.setTextColor(colorId);
    }

    public void setTopButtonVisable(int visable) {
        tv_topbutton.setVisibility(visable);
    }

    /**
     * @Description:中间按钮
     * @param text
     */
    public void setMidButtonText(String text) {
        tv_midbutton.setVisibility(View.VISIBLE);
        tv_midbutton.setText(text);
    }

    public void setMidButtonTextSize(float textSize) {
        tv_midbutton.setTextSize(textSize);
    }

    public void setMidButtonColor(int colorId) {
        tv_midbutton.setTextColor(colorId);
    }

    public void setMidButtonVisable(int visable) {
        tv_midbutton.setVisibility(visable);
    }

    /**
     * @Description:底部按钮
     * @param text
     */
    public void setBottomButtonText(String text) {
        tv_bottombutton.setVisibility(View.VISIBLE);
        tv_bottombutton.setText(text);
    }

    public void setBottomButtonTextSize(float textSize) {
        tv_bottombutton.setTextSize(textSize);
    }

    public void setBottomButtonColor(int colorId) {
        tv_bottombutton.setTextColor(colorId);
    }

    public void setBottomButtonVisable(int visable) {
        tv_bottombutton.setVisibility(visable);
    }
    /**
     * @Description:三个Button的点击事件
     */
    public void setOnTopButtonClickListener(OnClickListener topbuttonListener) {
        // Only stores the handler. The wrapper added in `initUI` reads it on each click, so
        // passing null disables the top button's action without removing the click feedback.
        this.topbuttonListener = topbuttonListener;
    }
    
    public void setOnMidButtonClickListener(OnClickListener midbuttonListener) {
        this.midbuttonListener = midbuttonListener;
    }
    
    public void setOnBottomButtonClickListener(OnClickListener bottombuttonListener) {
        this.bottombuttonListener = bottombuttonListener;
    }

}

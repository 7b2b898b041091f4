/*
 * Page overlay that inflates a loading layout into itself and switches between three states by
 * integer code: 0 loading, 1 failed, 2 hidden. The background comes from a skin color. The failure
 * text color comes from the text_color attribute, with a default when the attribute is absent, and
 * setBlackTheme can change it later. setFailureMsg is a shortcut for state 1 with a message.
 */
package com.elveza.android.news.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.content.R;

import skin.lib.SkinManager;

public class NewsLoadingLayout extends LinearLayout {

    /**
     * Kept for inflation and color lookups in later calls.
     */
    private Context context;

    private ProgressBar progressBar;

    private TextView logoText;

    private TextView failText;

    //0 正在加载数据  1 加载失败  2 隐藏状态
    private int status = 0;

    public NewsLoadingLayout(Context context) {
        super(context);
        this.context = context;
        initLayout(null);
    }

    public NewsLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLayout(attrs);
    }

    private void initLayout(AttributeSet attrs) {
        // Because this is passed as the attach root, inflate returns this layout itself, so the
        // params, orientation, gravity and background below apply to this view.
        LinearLayout v = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_page_loading, this);
        LayoutParams layouParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        v.setLayoutParams(layouParams);
        v.setOrientation(LinearLayout.VERTICAL);
        v.setGravity(Gravity.CENTER);
        int bgColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_5);
        v.setBackgroundColor(bgColor);

        progressBar = (ProgressBar) v.findViewById(R.id.pb_tip_progress);
        logoText = (TextView) v.findViewById(R.id.txt_tip_logo);
        failText = (TextView) v.findViewById(R.id.txt_tip_fail);
        // Only the XML constructor passes attrs; the programmatic one keeps the failure text color
        // from the layout.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoadingLayout);
            int color = a.getColor(R.styleable.LoadingLayout_text_color,
                    ContextCompat.getColor(context,R.color.color_dbdbdb));
            failText.setTextColor(color);
            // The TypedArray must be recycled once the color has been read.
            a.recycle();
        }
    }

    /**
     * Code 0 shows the progress bar and logo. Code 1 swaps the progress bar for the failure text.
     * Code 2 hides the whole view and leaves the children as they were. Any other value changes
     * nothing visible but is still stored.
     */
    public void setStatus(int status) {
        switch (status) {
            case 0:
                setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                logoText.setVisibility(View.VISIBLE);
                failText.setVisibility(View.GONE);
                break;
            case 1:
                setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                logoText.setVisibility(View.VISIBLE);
                failText.setVisibility(View.VISIBLE);
                break;
            case 2:
                setVisibility(View.GONE);
                break;
            default:
                break;
        }
        this.status = status;
    }

    /**
     * Applies the same visibility as status 1, then sets the message.
     */
    public void setFailureMsg(String msg) {
        status = 1;
        setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        logoText.setVisibility(View.VISIBLE);
        failText.setVisibility(View.VISIBLE);
        failText.setText(msg);
    }

    /**
     * Also rereads the skin background on each call, so calling it after a skin switch refreshes
     * the background too.
     */
    public void setBlackTheme(boolean isBlack) {
        if (isBlack) {
            failText.setTextColor(ContextCompat.getColor(context,R.color.color_6e6e6e));
        } else {
            failText.setTextColor(ContextCompat.getColor(context,R.color.color_dbdbdb));
        }
        int bgColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_5);
        setBackgroundColor(bgColor);
    }

    /**
     * Returns the last code set, including codes setStatus does not recognize.
     */
    public int getStatus() {
        return status;
    }


}

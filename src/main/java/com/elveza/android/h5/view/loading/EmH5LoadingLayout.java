/*
 * Shows a full-area overlay with a progress spinner, a logo text and a failure text, and picks
 * which of them are visible from a numeric status. Both constructors store the context and inflate
 * the layout, so the three child fields are set before any other method runs. setStatus and
 * setFailureMsg change only visibility and text, and they record the status for getStatus.
 * setTextColor tints the failure text and, where supported, the spinner.
 */
package com.elveza.android.h5.view.loading;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.module.h5.api.R;

public class EmH5LoadingLayout extends LinearLayout {
    private Context context;
    private ProgressBar progressBar;
    private TextView logoText;
    private TextView failText;
    /**
     * Last value passed to setStatus, or 1 after setFailureMsg; values outside 0 to 3 are stored
     * as given.
     */
    private int status = 0;

    public EmH5LoadingLayout(Context context) {
        super(context);
        // The context must be stored before initViews, which inflates with it.
        this.context = context;
        initViews();
    }

    public EmH5LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public void setStatus(int status) {
        // The text is reset on every call, which undoes a message left by setFailureMsg or status
        // 3; only case 3 replaces it again.
        this.failText.setText(getResources().getString(com.elveza.android.module.h5.api.R.string.h5_network_error));
        switch (status) {
            case 0:
                // loading
                this.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                logoText.setVisibility(View.VISIBLE);
                failText.setVisibility(View.GONE);
                break;
            case 1:
                // error
                this.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                logoText.setVisibility(View.VISIBLE);
                failText.setVisibility(View.VISIBLE);
                break;
            case 2:
                // finished
                this.setVisibility(View.GONE);
                break;
            case 3:
                // download started
                this.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                logoText.setVisibility(View.VISIBLE);
                failText.setVisibility(View.VISIBLE);
                failText.setText("已为您开启下载...");
                break;
            // An unknown status changes no view but is still recorded below.
            default:
                break;
        }
        this.status = status;
    }

    public void setFailureMsg(String msg) {
        // Same visibility as status 1, but shows the caller's message instead of the network error
        // text.
        status = 1;
        this.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        logoText.setVisibility(View.VISIBLE);
        failText.setVisibility(View.VISIBLE);
        failText.setText(msg);
    }

    public int getStatus() {
        return status;
    }

    public void setTextColor(int color) {
        failText.setTextColor(color);
        // setIndeterminateTintList exists only from API 21, so older devices keep the default
        // spinner color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ColorStateList colorStateList = ColorStateList.valueOf(color);
            progressBar.setIndeterminateTintList(colorStateList);
        }
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Because this view is passed as the root, the layout is attached to it and inflate
        // returns this view, so the settings below apply to the loading layout itself.
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.emh5_ui_loading, this);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);

        progressBar = (ProgressBar) view.findViewById(R.id.pb_tip_progress);
        logoText = (TextView) view.findViewById(R.id.txt_tip_logo);
        failText = (TextView) view.findViewById(R.id.txt_tip_fail);
    }
}

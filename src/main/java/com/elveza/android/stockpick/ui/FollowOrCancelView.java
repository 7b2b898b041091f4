/*
 * A compound view that shows a follow toggle as either a text label or a loading spinner, both
 * taken from an inflated layout. Every constructor calls initView, which sizes the spinner and the
 * text from XML attributes or from 18dp and 12dp defaults, then installs the click handler. A
 * click does something only when a listener is set: it sends a tracking event and then either
 * opens the login page or switches to loading and asks the listener to apply the opposite of the
 * stored followed flag. The click never changes that flag; the caller reports the result through
 * setIsFollowed, which stores it and redraws the text in the matching style.
 */
package com.elveza.android.stockpick.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.navigation.StockPickNavigator;

public class FollowOrCancelView extends FrameLayout {

    private ProgressBar progressBar;
    private TextView textView;
    private OnFollowOrCancelListener listener;
    /**
     * Holds the last state passed to setIsFollowed; the click handler asks the listener for its
     * negation, and only setIsFollowed changes it.
     */
    private boolean followed = false;

    public FollowOrCancelView(@NonNull Context context) {
        super(context);
        initView(context, null);
    }

    public FollowOrCancelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public FollowOrCancelView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, @Nullable AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.invest_follow_or_cancel, this, true);
        progressBar = (ProgressBar) findViewById(R.id.pb_loading);
        textView = (TextView) findViewById(R.id.tv_follow_or_cancel);

        // These dimens are used as is when the view is built in code with no attributes; with
        // attributes they act as fallbacks for any attribute left unset.
        float textSize = getResources().getDimension(R.dimen.dimen_12dp);
        float progressSize = getResources().getDimension(R.dimen.dimen_18dp);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.invest_follow_or_cancel_view);
            progressSize = typedArray.getDimension(R.styleable.invest_follow_or_cancel_view_progress_width,
                    getResources().getDimension(R.dimen.dimen_18dp));
            textSize = typedArray.getDimension(R.styleable.invest_follow_or_cancel_view_text_size,
                    getResources().getDimension(R.dimen.dimen_12dp));
            typedArray.recycle();
        }

        // Makes the spinner square at progressSize pixels; the cast needs the spinner's layout
        // params to be FrameLayout params.
        LayoutParams params = (LayoutParams) progressBar.getLayoutParams();
        params.width = (int) progressSize;
        params.height = (int) progressSize;
        progressBar.setLayoutParams(params);

        // The unit is pixels because getDimension has already turned the dp value into pixels; the
        // default sp unit would scale it a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a click does nothing, not even tracking.
                if (listener != null) {
                    Tracking.newEvent("zttz.ztgz.gzbtn", v).send();
                    if (!AccountManager.isLogin()){
                        StockPickNavigator.openLoginPage(v.getContext());
                    } else {
                        // The loading state stays until setIsFollowed or one of the setTo state
                        // methods shows the text again.
                        setToLoadingState();
                        listener.onFollowOrCancel(FollowOrCancelView.this, !isFollowed());
                    }

                }
            }
        });
    }

    public TextView getFollowOrCancelTV() {
        return this.textView;
    }

    /**
     * Shows the text with skin-resolved colour and background and hides the spinner; it leaves
     * followed unchanged, so call setIsFollowed to keep isFollowed in step.
     */
    public void setToFollowedState() {
        textView.setVisibility(View.VISIBLE);
        textView.setText("\u5df2\u5173\u6ce8");
        textView.setTextColor(skin.lib.SkinManager.getInstance()
                .getColor(R.color.invest_followed));
        textView.setBackgroundResource(skin.lib.SkinManager.getInstance().getId(R.drawable.invest_selector_followed));
        progressBar.setVisibility(View.GONE);
    }

    public void setToFollowState() {
        textView.setVisibility(View.VISIBLE);
        textView.setText("+\u5173\u6ce8");
        textView.setTextColor(skin.lib.SkinManager.getInstance().getColor(R.color.invest_follow));
        textView.setBackgroundResource(skin.lib.SkinManager.getInstance().getId(R.drawable.invest_selector_follow));
        progressBar.setVisibility(View.GONE);
    }

    public void setToLoadingState() {
        // INVISIBLE rather than GONE keeps the text's space, so the view does not resize while the
        // spinner shows.
        textView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void setIsFollowed(boolean isFollowed) {
        this.followed = isFollowed;
        if (isFollowed) {
            setToFollowedState();
        } else {
            setToFollowState();
        }
    }

    public void setOnFollowOrCancelListener(OnFollowOrCancelListener listener) {
        this.listener = listener;
    }

    public boolean isFollowed() {
        return this.followed;
    }

    /**
     * follow is true when the user asks to follow and false when they ask to cancel; view is the
     * clicked FollowOrCancelView.
     */
    public interface OnFollowOrCancelListener {
        void onFollowOrCancel(View view, boolean follow);
    }
}

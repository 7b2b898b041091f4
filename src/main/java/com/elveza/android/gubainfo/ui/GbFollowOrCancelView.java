/*
 * Shows a follow or unfollow button that swaps to a progress spinner during a request. init
 * inflates a text and progress bar, sizes them from XML attributes or defaults, and handles
 * clicks. A click with no listener does nothing; a logged-out user gets the login dialog;
 * otherwise the listener gets the requested state, the opposite of the current one. The view never
 * changes isFollowed by itself: the caller must call setIsFollowed with the result, which is also
 * the only way to leave the loading state.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.content.res.TypedArray;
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
import com.elveza.android.base.BaseActivity;
import com.elveza.android.content.R;

import skin.lib.SkinManager;

public class GbFollowOrCancelView extends FrameLayout {

    /**
     * Changed only by setIsFollowed; a click only asks the listener for the opposite value.
     */
    private boolean isFollowed = false;
    private TextView mFollowOrCancelTV;
    private ProgressBar mProgressBar;
    private OnFollowOrCancelListener mListener;

    public GbFollowOrCancelView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public GbFollowOrCancelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GbFollowOrCancelView(@NonNull final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(final Context context, @Nullable AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.ui_gb_follow_or_cancel, this, true);
        mProgressBar = (ProgressBar) findViewById(R.id.pb_loading);
        mFollowOrCancelTV = (TextView) findViewById(R.id.tv_follow_or_cancel);


        // Defaults of 18dp for the spinner and 12dp for the text, used when there are no
        // attributes or an attribute is absent.
        float progressDimen = getResources().getDimension(R.dimen.dimen_18dp);
        float textSize = getResources().getDimension(R.dimen.dimen_12dp);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.gb_follow_or_cancel_view);
            progressDimen = typedArray.getDimension(R.styleable.gb_follow_or_cancel_view_progress_width, getResources().getDimension(R.dimen.dimen_18dp));
            textSize = typedArray.getDimension(R.styleable.gb_follow_or_cancel_view_text_size, getResources().getDimension(R.dimen.dimen_12dp));
            typedArray.recycle();
        }

        // Width and height get the same pixel value, so the spinner is square.
        LayoutParams param = (LayoutParams) mProgressBar.getLayoutParams();
        param.width = param.height = (int) progressDimen;
        mProgressBar.setLayoutParams(param);
        // getDimension already returns pixels, so PX units keep the size from being scaled a
        // second time.
        mFollowOrCancelTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mFollowOrCancelTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    if (!AccountManager.isLogin()) {
                        // The click assumes the view's context is a BaseActivity; the listener is
                        // not told when login is needed.
                        BaseActivity.openLoginDialog((BaseActivity)context);
                        return;
                    }
                    // Only a follow request shows the spinner; an unfollow request leaves the
                    // button as it is while the listener works.
                    if (!isFollowed) {
                        setToLoadingState();
                    }
                    mListener.onFollowOrCancel(GbFollowOrCancelView.this, !isFollowed);
                }
            }
        });
    }

    /**
     * Sets the followed text, color and background from the current skin and hides the spinner.
     */
    public void setToFollowedState() {
        mFollowOrCancelTV.setVisibility(View.VISIBLE);
        mFollowOrCancelTV.setText("已关注");
        mFollowOrCancelTV.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_16_1));
        mFollowOrCancelTV.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.gb_selector_followed));
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Same as the followed state but with the follow text, color and background.
     */
    public void setToFollowState() {
        mFollowOrCancelTV.setVisibility(View.VISIBLE);
        mFollowOrCancelTV.setText("+关注");
        mFollowOrCancelTV.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_24));
        mFollowOrCancelTV.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.gb_selector_follow));
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * INVISIBLE rather than GONE keeps the text's space, so the view keeps its size while the
     * spinner shows.
     */
    public void setToLoadingState() {
        mFollowOrCancelTV.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public void setIsFollowed(boolean isFollowed) {
        this.isFollowed = isFollowed;
        if(isFollowed) {
            setToFollowedState();
        } else {
            setToFollowState();
        }
    }

    public void setOnFollowOrCancelListener(OnFollowOrCancelListener listener) {
        mListener = listener;
    }

    public boolean isFollowed() {
        return isFollowed;
    }

    public interface OnFollowOrCancelListener {
        void onFollowOrCancel(View view, boolean isFollow);
    }
}

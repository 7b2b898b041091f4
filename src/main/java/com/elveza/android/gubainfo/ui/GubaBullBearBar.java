/*
 * Shows a two-sided vote result: a disabled SeekBar between two percentage labels and two vote
 * buttons, plus an extra text that appears once the user has voted. setVoteResult reads the first
 * two vote options. The first option's percent fills the bull label and, parsed to an integer,
 * drives setProgress; the second option fills the bear label. At 0 or below and at 100 or above,
 * setProgress replaces the split bar with a single solid background. Taps on the two vote buttons
 * go to an optional OnBullBearClickListener.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.network.bean.VoteResult;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.StringUtil;

import java.util.List;

import skin.lib.SkinManager;

public class GubaBullBearBar extends FrameLayout {

    private ViewGroup mRlVote;
    private ViewGroup mFlUp;
    private ViewGroup mFlDown;
    private SeekBar mRatePB;
    private TextView mBullRateTV;
    private TextView mBearRateTV;
    private TextView mBullVoteTV;
    private TextView mBearVoteTV;
    private TextView mVoteIndexTv;
    private OnBullBearClickListener mListener;

    public interface OnBullBearClickListener {
        void onBullClicked();

        void onBearClicked();
    }

    public GubaBullBearBar(Context context) {
        super(context);
        init(context);
    }

    public GubaBullBearBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GubaBullBearBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_guba_bull_bear_bar, this, true);
        mRlVote = (ViewGroup) findViewById(R.id.rl_vote);
        mFlUp = (ViewGroup) findViewById(R.id.fl_up);
        mFlDown = (ViewGroup) findViewById(R.id.fl_down);
        mRatePB = (SeekBar) findViewById(R.id.pb_rate_bar);
        // Disabled so the user cannot drag it; the bar only displays a ratio.
        mRatePB.setEnabled(false);
        Drawable drawable = getDrawable();
        // SeekBar.getThumb exists only from API 16, so older devices keep the default thumb. The
        // skinned drawable copies the current thumb's bounds so it is drawn at the same size and
        // position.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            drawable.setBounds(mRatePB.getThumb().getBounds());
            mRatePB.setThumb(drawable);
        }
        mBullRateTV = (TextView) findViewById(R.id.tv_bull_rate);
        mBearRateTV = (TextView) findViewById(R.id.tv_bear_rate);
        mBullVoteTV = (TextView) findViewById(R.id.tv_vote_bull);
        mBearVoteTV = (TextView) findViewById(R.id.tv_vote_bear);
        mVoteIndexTv = (TextView) findViewById(R.id.tv_vote_index);
        mBullVoteTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onBullClicked();
                }
            }
        });
        mBearVoteTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onBearClicked();
                }
            }
        });
    }

    /**
     * Protected so subclasses can supply a different thumb. It reads the theme that is current
     * during init, and nothing here swaps the thumb after a later skin change.
     */
    protected Drawable getDrawable() {
        return SkinManager.getCurrentTheme().getDrawable(R.drawable.gb_home_market_progress);
    }

    public void setVoteResult(VoteResult voteResult) {
        if (voteResult == null) {
            return;
        }
        List<VoteResult.VoteOption> result = voteResult.getVote_options();
        // At least two options are required. Index 0 feeds the bull-side views and the progress,
        // and index 1 feeds the bear-side views.
        if (CollectionUtils.isEmpty(result) || result.size() <= 1) {
            return;
        }
        VoteResult.VoteOption voteOptionDown = result.get(0);
        VoteResult.VoteOption voteOptionUp = result.get(1);
        if (voteOptionDown == null || voteOptionUp == null) {
            return;
        }
        // 看涨比例
        String rate1 = voteOptionDown.getVote_percent();
        if (StringUtil.isNotBlank(rate1)) {
            try {
                // The last character is dropped before parsing and the fraction is truncated, so
                // "63.8%" becomes 63.8 and then 63. A one-character value leaves an empty string;
                // that parse error is caught and the bar keeps its previous state.
                int progress = (int) Float.parseFloat(rate1.substring(0, rate1.length() - 1));
                setProgress(progress);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // The raw percent string is shown even when parsing failed or was skipped.
        mBullRateTV.setText(rate1);
        // Each vote button's text depends on whether the user voted for that option.
        mBullVoteTV.setText(voteOptionDown.getIs_vote() ? "" : "");

        mBearRateTV.setText(voteOptionUp.getVote_percent());
        mBearVoteTV.setText(voteOptionUp.getIs_vote() ? "" : "");
        // The index text is shown only after the user has voted, and it displays extend_data as
        // received.
        if (voteResult.getUser_voted()) {
            mVoteIndexTv.setVisibility(VISIBLE);
            mVoteIndexTv.setText(voteResult.getExtend_data());
        } else {
            mVoteIndexTv.setVisibility(GONE);
        }

    }

    void setProgress(int progress) {
        // At 0 or below, the bar is hidden and the whole area gets the green background; at 100 or
        // above, it gets the red one. For example, 63 shows the bar at 63, gives the up and down
        // areas their segment backgrounds and clears the container background.
        if (progress <= 0) {
            mRatePB.setVisibility(GONE);
            mFlUp.setBackgroundResource(0);
            mFlDown.setBackgroundResource(0);
            mRlVote.setBackgroundResource(R.drawable.gb_home_market_vote_bg_green);
        } else if (progress >= 100) {
            mRatePB.setVisibility(GONE);
            mFlUp.setBackgroundResource(0);
            mFlDown.setBackgroundResource(0);
            mRlVote.setBackgroundResource(R.drawable.gb_home_market_vote_bg_red);
        } else {
            mRatePB.setProgress(progress);
            mRatePB.setVisibility(VISIBLE);
            mFlUp.setBackgroundResource(R.drawable.gb_home_market_vote_up);
            mFlDown.setBackgroundResource(R.drawable.gb_home_market_vote_down);
            mRlVote.setBackgroundResource(0);
        }
    }

    /**
     * Replaces any earlier listener; with null, vote taps are ignored.
     */
    public void setListener(OnBullBearClickListener listener) {
        mListener = listener;
    }
}

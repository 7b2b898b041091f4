/*
 * Horizontal strip of winners with a count label above it, filled through AdapterStateHelper,
 * which also takes the empty layout and error messages. refreshSuccess applies data only when the
 * place id changes, so repeated pushes for one place are ignored. Detaching resets the id to 0 and
 * releases the MusicManager. dismiss takes the view out of its parent.
 */
package com.elveza.emlive.million.view.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.base.WinnerItemListener;
import com.elveza.emlive.common.helper.AdapterStateHelper;
import com.elveza.emlive.million.util.MusicManager;
import com.elveza.emlive.million.view.adapter.WinnerListAdapter;
import com.elveza.emlive.sdk.million.model.MillionWinner;
import com.elribex.android.util.AppContext;
import com.elveza.android.util.StringUtils3;

import java.util.List;

/**
 * 获奖者列表为横向滚动风格
 */

public class WinnerListView extends LinearLayout {

    private static final int DISMISS_DELAY = 15000;

    /**
     * Id of the place whose winners are shown, where 0 means none yet. Because of this, a first
     * refreshSuccess with placeId 0 is ignored.
     */
    private int mCurrentPlaceId;
    private RecyclerView mRecyclerView;
    private TextView mCountTextView;
    private WinnerListAdapter mWinnerListAdapter;

    protected LayoutInflater mInflater;

    private MusicManager mMusicManager;

    public WinnerListView(Context context) {
        this(context, null);
    }

    public WinnerListView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WinnerListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates view_winner straight into this layout and wires the adapter in the constructor,
        // so the view is ready whether it is built from code or from XML.
        initView(context);
    }

    private void initView(Context context) {
        mMusicManager = new MusicManager(getContext());
        setOrientation(VERTICAL);
        mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.view_winner, this);
        mCountTextView = (TextView) view.findViewById(R.id.tvCount);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);
        // The count stays hidden until the first accepted refreshSuccess supplies a number.
        mCountTextView.setVisibility(INVISIBLE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mWinnerListAdapter = new WinnerListAdapter();
        mWinnerListAdapter.setItemListener(new WinnerItemListener());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mWinnerListAdapter);
        enableEmpty();
    }

    private void enableEmpty() {
        AdapterStateHelper
            .setEmptyLayout(mWinnerListAdapter, getContext(), mRecyclerView, null,
                R.layout.view_empty_winners);
    }

    public void refreshSuccess(@NonNull List<MillionWinner> millionWinners, int winnerCount,
            int placeId) {
        // For example, calls with place 5, then 5, then 6 update the list twice. The second call
        // matches mCurrentPlaceId and is skipped, and the third stops the music before showing the
        // new winners.
        if(mCurrentPlaceId != placeId){
            mMusicManager.stop();
            mCurrentPlaceId = placeId;
            mCountTextView.setVisibility(VISIBLE);
            mCountTextView.setText(String
                .format(AppContext.get().getString(R.string.winner_count),
                    StringUtils3.formatCount(winnerCount)));
            AdapterStateHelper
                .setData(mWinnerListAdapter, millionWinners,
                    AppContext.get().getString(R.string.winners_null_tip),
                    -1);
        }
    }

    /**
     * Unlike refreshSuccess, errors are passed on with the given message whatever the current
     * place id is.
     */
    public void refreshErr(String msg) {
        AdapterStateHelper
            .setError(mWinnerListAdapter, true, msg, -1);
    }

    public void refreshNetworkErr() {
        AdapterStateHelper.setError(mWinnerListAdapter, true,
            AppContext.get().getString(R.string.network_error),
            -1);
    }

    @Override protected void onDetachedFromWindow() {
        // Clearing the id lets a reattached view accept the same place again, instead of skipping
        // it as a repeat.
        mCurrentPlaceId = 0;
        mMusicManager.release();
        super.onDetachedFromWindow();
    }

    /**
     * removeView removes the view and requests a layout pass. It does nothing once
     * the view has no parent.
     */
    public void dismiss() {
        if(getParent() != null) {
            ((ViewGroup)getParent()).removeView(this);
        }
    }
}

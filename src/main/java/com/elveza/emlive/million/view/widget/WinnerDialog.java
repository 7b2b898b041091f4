/*
 * Dialog that shows a winner's nickname, prize and avatar while music plays. newInstance packs the
 * winner and the user's state into the arguments, and the base class's hooks then find the views,
 * fill them and start the music. Showing it marks the state as a win, and the music is released
 * when the dialog is destroyed.
 */
package com.elveza.emlive.million.view.widget;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.million.util.MusicManager;
import com.elveza.emlive.million.view.fragment.BaseMillionDialog;
import com.elveza.emlive.sdk.million.model.MillionUserState;
import com.elveza.emlive.sdk.million.model.MillionWinner;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elribex.android.util.haitunutil.ImageUrlBuilder;
import com.elribex.android.util.haitunutil.PriceUtil;

public class WinnerDialog extends BaseMillionDialog {

    /**
     * Both objects travel as Serializable arguments under "extra_user" and "user_state", the same
     * keys that initView reads back.
     */
    public static WinnerDialog newInstance(MillionWinner winner, MillionUserState userState) {
        WinnerDialog winnerDialog = new WinnerDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_user", winner);
        bundle.putSerializable("user_state", userState);
        winnerDialog.setArguments(bundle);
        return winnerDialog;
    }

    TextView mNickTextView;
    TextView mPriceTextView;
    SimpleDraweeView mHeadView;
    private MillionWinner mWinnerUser;

    private MusicManager mMusicManager;

    @Override protected void findView(View view) {
        mNickTextView = (TextView) view.findViewById(R.id.tvNick);
        mPriceTextView = (TextView) view.findViewById(R.id.tvPrize);
        mHeadView = (SimpleDraweeView) view.findViewById(R.id.ivHead);
    }

    @Override protected void initView() {
        mWinnerUser = (MillionWinner) getArguments().getSerializable("extra_user");
        // mUserState is not declared here, so it comes from BaseMillionDialog. It must be non-null
        // because setWin is called on it unchecked, whereas a null winner only leaves the views
        // unfilled.
        mUserState = (MillionUserState) getArguments().getSerializable("user_state");
        mUserState.setWin(true);
        if (mWinnerUser != null) {
            mNickTextView.setText(mWinnerUser.getNickname());
            mPriceTextView.setText(PriceUtil.format(mWinnerUser.getPrice()));
            mHeadView.setImageURI(ImageUrlBuilder.buildUrl(mWinnerUser.getAvatarUrl(), "500"));
        }
        mMusicManager = new MusicManager(getContext());
        mMusicManager.play();
    }

    @Override protected int getResId() {
        return R.layout.dialog_winner_me;
    }

    /**
     * The MusicManager is created in initView, so the null check covers a dialog destroyed before
     * initView ran.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        if (mMusicManager != null) {
            mMusicManager.release();
        }
    }
}

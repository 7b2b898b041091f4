/*
 * Shows the game-over dialog for a user whose state is passed in through arguments. initView reads
 * that state for the base class's share button, starts MusicManager, and shows the logged-in
 * account's avatar; onDestroy releases the player.
 */
package com.elveza.emlive.million.view.fragment;

import android.os.Bundle;
import android.view.View;

import com.elveza.emlive.R;
import com.elveza.emlive.million.util.MusicManager;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.million.model.MillionUserState;
import com.facebook.drawee.view.SimpleDraweeView;

public class FailDialog extends BaseMillionDialog {

    private MusicManager helper;

    private SimpleDraweeView avatar;

    /**
     * Stores the state in the arguments Bundle under "user_state", so it is restored with the
     * fragment.
     */
    public static FailDialog newInstance(MillionUserState userState) {
        FailDialog dialog = new FailDialog();
        Bundle argument = new Bundle();
        argument.putSerializable("user_state", userState);
        dialog.setArguments(argument);
        return dialog;
    }

    @Override
    protected void findView(View parent) {
        avatar = (SimpleDraweeView) parent.findViewById(R.id.ivAvatar);
    }

    @Override
    protected void initView() {
        if (getArguments() != null) {
            // Without arguments mUserState stays null, which disables sharing in the base class.
            mUserState = (MillionUserState) getArguments().getSerializable("user_state");
        }

        helper = new MusicManager(getContext());
        helper.start();

        Account account = AccountManager.getAccount();
        if (account != null) {
            // Without a logged-in account the avatar view keeps its layout default.
            avatar.setImageURI(account.getAvatarURL());
        }
    }

    @Override
    protected int getResId() {
        return R.layout.dialog_fail;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before initView created the player.
        if (helper != null) helper.release();
    }
}

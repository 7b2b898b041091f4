/*
 * Shows the high-score result for the game: the user state from the arguments fills two colored
 * lines, correct answers and questions remaining, and also enables the base class's share button.
 * initView then starts MusicManager and shows the logged-in account's avatar and nickname;
 * onDestroy releases the player.
 */
package com.elveza.emlive.million.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.million.util.MusicManager;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.million.model.MillionUserState;
import com.facebook.drawee.view.SimpleDraweeView;

public class HighScoreDialog extends BaseMillionDialog {

    private MusicManager helper;

    private SimpleDraweeView avatar;

    private TextView highScoreView;

    private TextView leftView;

    private TextView nickView;

    public static HighScoreDialog newInstance(MillionUserState userState) {
        HighScoreDialog dialog = new HighScoreDialog();
        Bundle argument = new Bundle();
        argument.putSerializable("user_state", userState);
        dialog.setArguments(argument);
        return dialog;
    }

    @Override
    protected void findView(View parent) {
        avatar = (SimpleDraweeView) parent.findViewById(R.id.ivHead);
        nickView = (TextView) parent.findViewById(R.id.tvNick);
        highScoreView = (TextView) parent.findViewById(R.id.tv_high_score);
        leftView = (TextView) parent.findViewById(R.id.tv_left);
    }

    @Override
    protected void initView() {
        if (getArguments() != null) {
            mUserState = (MillionUserState) getArguments().getSerializable("user_state");
            // showScore runs only when arguments exist, because it dereferences the state without
            // a check.
            showScore(mUserState);
        }

        helper = new MusicManager(getContext());
        helper.start();

        Account account = AccountManager.getAccount();
        if (account != null) {
            avatar.setImageURI(account.getAvatarURL());
            nickView.setText(account.getDisplayName());
        }
    }

    @Override
    protected int getResId() {
        return R.layout.dialog_million_high_score;
    }

    private void showScore(MillionUserState userState) {
        String topRight = String.valueOf(userState.getTopRight());
        // Remaining count is the total question count minus the best correct streak: with 12
        // questions and 7 right, this gives "5".
        String rightLeft = String.valueOf(userState.getQuestionNum() - userState.getTopRight());

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FFA100"));
        SpannableString ssb = new SpannableString("答对了" + userState.getTopRight() + "题");
        // The colored range starts after the three-character prefix and spans the number's digits:
        // with 7 right it covers index 3 to 4 exclusive, and with 10 right, 3 to 5.
        ssb.setSpan(foregroundColorSpan, 3, 3 + topRight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString sleft = new SpannableString("距离冲顶成功仅剩" + rightLeft + "题");
        // The prefix here is eight characters, so "5" is colored from index 8 to 9 exclusive.
        sleft.setSpan(foregroundColorSpan, 8, 8 + rightLeft.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder sp = new SpannableStringBuilder();
        sp.append(ssb);
        highScoreView.setText(sp);

        SpannableStringBuilder sp2 = new SpannableStringBuilder();
        sp2.append(sleft);
        leftView.setText(sp2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (helper != null) {
            // Guarded because onDestroy can run without initView having created the player.
            helper.release();
        }
    }

}

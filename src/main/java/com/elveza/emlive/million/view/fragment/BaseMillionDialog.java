/*
 * Base dialog for the game's result screens, built as a template in which onCreateView calls
 * getResId, findView, initCommonView, initView and initCancelView in that order. The dialog has no
 * title, a transparent background, cannot be cancelled by touch or back key, and in onStart it is
 * centered at a width of the screen minus a DensityUtil margin. Subclasses close it through
 * btnDown or btnClose and may set mUserState in initView. The optional btnUp share button launches
 * EMShareAssistActivity only when an account exists and mUserState is non-null.
 */
package com.elveza.emlive.million.view.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.elveza.emlive.R;
import com.elveza.emlive.million.MillionConfig;
import com.elveza.emlive.million.view.activity.EMShareAssistActivity;
import com.elveza.emlive.million.view.widget.WinnerDialog;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.million.model.MillionUserState;
import com.elveza.live.ui.SafeDialogFragment;
import com.elribex.android.util.haitunutil.DensityUtil;
import com.elribex.android.util.haitunutil.TouchUtil;
import com.elribex.android.util.haitunutil.ViewClickThrottle;

public abstract class BaseMillionDialog extends SafeDialogFragment implements View.OnClickListener {

    private static final float DIALOG_WIDTH_PERCENT = 0.8f;

    /**
     * Filled by subclasses from their arguments; while it is null, a share click does nothing.
     */
    protected MillionUserState mUserState;

    /**
     * Layout inflated in onCreateView; it must contain btnDown and btnClose, because
     * initCommonView sets listeners on them without null checks.
     */
    protected abstract int getResId();

    protected abstract void findView(View parent);

    protected abstract void initView();

    private View mBtnShare;
    private int shareId = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // Consumes the back key so the dialog cannot be closed with it
    private void initCancelView() {
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        // With touch-outside and cancel both disabled, the only ways out are the dismiss calls in
        // onClick or a dismiss from outside.
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getResId(), container);
        findView(view);
        initCommonView(view);
        initView();
        // Runs after the view is built; getDialog already exists here because onCreateDialog
        // precedes onCreateView.
        initCancelView();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Skips sizing when the fragment has no dialog window, for example when it is shown
        // embedded.
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams p = getDialog().getWindow().getAttributes();
        p.gravity = Gravity.CENTER;
        p.y = 0;
        getDialog().getWindow().setAttributes(p);
        // Width is the screen width from TouchUtil less DensityUtil.dpToPx(40); height wraps the
        // content.
        getDialog().getWindow()
                          .setLayout(TouchUtil.getScreenWidth() -
                                             DensityUtil.dpToPx(
                                                     40.0F), ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    @Override
    public int getTheme() {
        return R.style.PuzzleDialogTheme;
    }

    protected void initCommonView(View view) {
        view.findViewById(R.id.btnDown).setOnClickListener(this);
        view.findViewById(R.id.btnClose).setOnClickListener(this);
        // btnUp is optional: layouts without it get no share button, and mBtnShare stays null.
        mBtnShare = view.findViewById(R.id.btnUp);
        if (mBtnShare != null) {
            mBtnShare.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnDown || id == R.id.btnClose) {
            dismiss();
            return;
        }
        if (id != R.id.btnUp) {
            return;
        }
        // Throttling happens before the account and state checks, so even a click that ends up
        // sharing nothing is throttled.
        ViewClickThrottle.throttle(mBtnShare, 1000);

        if (AccountManager.getAccount() == null) {
            return;
        }
        if (mUserState == null) {
            return;
        }
        share();
    }

    private void setMyInfo() {
    }

    private void share() {
        // A WinnerDialog always uses the share id for type 3; every other subclass derives the
        // type from the current question in mUserState.
        int shareScene = this instanceof WinnerDialog
                                        ? MillionConfig.getShareId(3)
                                        : MillionConfig.getShareId(MillionConfig.getQuestionShareType(mUserState.getCurrentQuestion()));
        shareId = shareScene;
        EMShareAssistActivity
                .launchWithUserState(getActivity(), mUserState.getInviteCode(), shareScene, mUserState);
    }

}

/*
 * Shows a modal loading dialog with no title: a fixed left label, a right title that can change,
 * and a progress bar, all driven through the LoadingDialog methods. showProgressDialog shows the
 * fragment through SafeDialogFragment, which delays the real show. Until onCreateView runs, the
 * view fields are null, so each setter's null check makes it do nothing. dismiss nulls the views
 * first, so updates after that are dropped as well.
 */
package com.elveza.lkvideo.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.lkvideo.R;
import com.elveza.lkvideo.api.LoadingDialog;

public class EMLoadingProgressDlgFragment extends SafeDialogFragment implements LoadingDialog {
    private TextView rightTitleView;
    private TextView leftTitleView;
    private ProgressBar progressBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_loading_progress_dlg, container);
        rightTitleView = (TextView)root.findViewById(R.id.progress_right_title);
        progressBar = (ProgressBar)root.findViewById(R.id.progress_bar);
        leftTitleView = (TextView)root.findViewById(R.id.progress_left_title);
        // The left label is always the uploading string; only the right title and the bar change
        // after this.
        leftTitleView.setText(getResources().getString(R.string.emsingle_uploading));
        return root;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog ret = super.onCreateDialog(savedInstanceState);
        ret.getWindow().setBackgroundDrawableResource(R.drawable.emsingle_bg_loading_progress_dlg);
        // requestWindowFeature must run before the dialog's content is set, and DialogFragment
        // sets the content after this method returns.
        ret.requestWindowFeature(Window.FEATURE_NO_TITLE);

        ret.setCanceledOnTouchOutside(false);

        // The fragment itself listens, so a cancel reaches SafeDialogFragment.onCancel. That
        // method forwards it to the listener stored by setOnCancelListener.
        ret.setOnCancelListener(this);

        return ret;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            final WindowManager.LayoutParams params = window.getAttributes();
            // A dim amount of 0 leaves the screen behind the dialog at full brightness.
            params.dimAmount = 0f;
            window.setAttributes(params);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseWindowBackground();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        setCancelListener(listener);
    }

    @Override
    public void setMessage(String message) {
        setRightTitle(message);
    }

    @Override
    public void setMessageResId(int resId) {
        // Takes a string resource id, unlike setMessage; before onCreateView or after dismiss it
        // does nothing.
        if (rightTitleView != null) {
            rightTitleView.setText(resId);
        }
    }

    private void releaseWindowBackground() {
        if (getDialog() != null)
            getDialog().getWindow().setBackgroundDrawableResource(0);

        System.gc();
    }

    @Override
    public void setProgress(int progress){
        if(progressBar != null){
            progressBar.setProgress(progress);
        }
    }

    @Override
    public void setRightTitle(String title){
        if(rightTitleView != null){
            rightTitleView.setText(title);
        }
    }

    @Override
    public void setMax(int max){
        if(progressBar != null){
            progressBar.setMax(max);
        }
    }

    @Override
    public void dismiss() {
        // The views are dropped first, so later setProgress, setMax or title calls stop at their
        // null checks.
        clearViews();
        super.dismiss();
    }

    private void clearViews(){
        progressBar = null;
        rightTitleView = null;
        leftTitleView = null;
    }

    /**
     * The tag is the class simple name. SafeDialogFragment skips the show if a fragment with that
     * tag is already present, so a second call while one is shown returns a fragment that never
     * appears.
     */
    public static EMLoadingProgressDlgFragment showProgressDialog(FragmentManager fragmentManager){
        EMLoadingProgressDlgFragment fragment = new EMLoadingProgressDlgFragment();
        fragment.show(fragmentManager,EMLoadingProgressDlgFragment.class.getSimpleName());
        return fragment;
    }

}

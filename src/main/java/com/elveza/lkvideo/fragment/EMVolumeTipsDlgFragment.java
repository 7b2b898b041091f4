/*
 * Presents a volume tip dialog: a seek bar group controlled by a VolumeController that follows the
 * hardware volume keys, plus a confirm button that closes it. Key events arrive in onKey; down
 * events go to handleKey, which moves the volume one step, and the matching up events are
 * swallowed too. Once started the dialog cannot be cancelled, so it ends through confirm or a
 * dismiss call, and then the listener from setDismissListener is told. onDestroy resets the window
 * background, releases the controller and clears that listener.
 */
package com.elveza.lkvideo.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.elveza.lkvideo.R;
import com.elveza.lkvideo.api.SeekBarView;
import com.elveza.lkvideo.feature.VolumeController;

public class EMVolumeTipsDlgFragment extends SafeDialogFragment implements DialogInterface.OnKeyListener,View.OnClickListener {

    private VolumeController controller;
    private SeekBarView volumeGroup;

    private int volume = 0;

    private VolumeDismissListener dismissListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_progress_dialog2, container);
        root.findViewById(R.id.confirm).setOnClickListener(this);
        volumeGroup = (SeekBarView)root.findViewById(R.id.seekbar_volume_group);
        initController();
        return root;
    }

    private void initController(){
        if(controller == null){
            controller = VolumeController.create(volumeGroup);
        }
    }

    /**
     * The listener is called from onDismiss and set to null again in onDestroy.
     */
    public void setDismissListener(VolumeDismissListener dismissListener){
        this.dismissListener = dismissListener;

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog ret = super.onCreateDialog(savedInstanceState);
        ret.getWindow().setBackgroundDrawableResource(R.drawable.emsingle_bg_loading_progress_dlg);
        ret.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ret.setOnKeyListener(this);
        // With the fragment registered here, its onDismiss override runs on dismissal and calls
        // the stored listener.
        ret.setOnDismissListener(this);

        return ret;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            // Turning cancel off means back and outside touches are ignored, so only confirm or
            // code can close the dialog.
            setCancelable(false);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.confirm){
            dismiss();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResources();
        if(controller != null){
            controller.release();
        }
        dismissListener = null;
    }

    private void releaseResources() {
        if (getDialog() != null)
            getDialog().getWindow().setBackgroundDrawableResource(0);
        System.gc();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(dismissListener != null){
            dismissListener.onDismissed();
        }
    }
    
    public static interface VolumeDismissListener{
        void onDismissed();
    }

    /**
     * +1 and -1 are single steps passed to the controller. Other keys, or a missing controller,
     * return false so the dialog handles them normally.
     */
    public boolean handleKey(int keyCode, KeyEvent event){
        if(controller != null){
            switch (keyCode){
                case KeyEvent.KEYCODE_VOLUME_UP:
                    controller.onVolume(1);
                    return true;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    controller.onVolume(-1);
                    return true;
            }
        }

        return false;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Up events leave the volume alone, but volume up and down still count as handled whenever
        // a controller exists.
        if(event.getAction() != KeyEvent.ACTION_DOWN){
            return controller != null && (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN);
        }
        return handleKey(keyCode,event);
    }
}

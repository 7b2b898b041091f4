/*
 * Hosts LiveManagerFragment and keeps a title-bar edit mode that the fragment follows through
 * EditModeListener. enterEditMode sets the left title to cancel, hides the right title and tells
 * the listener true. handleBack, or a return to the foreground in onResume, sets the flag back to
 * false, restores the back and edit titles and tells the listener false. When the activity is not
 * in edit mode, handleBack closes it.
 */
package com.elveza.emlive.user.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.common.statistics.EventTracker;
import com.elveza.emlive.user.view.fragment.LiveManagerFragment;

public class LiveManagerActivity extends BaseActivity {

    /**
     * The single source of truth for the current mode. exitEditMode and resetToProfileEdit clear
     * it without notifying the listener.
     */
    private boolean editMode = false;
    private EditModeListener editModeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initWindow is called before super.onCreate, so any window setup it does is in place
        // before the base class builds the screen.
        initWindow();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_manager);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        LiveManagerFragment fragment = new LiveManagerFragment();
        // On a fresh start the new fragment is added. After recreation the FragmentManager has
        // already restored the old fragment, so that instance is looked up and used, and the
        // unused new instance is dropped.
        if (savedInstanceState == null) {
            transaction.add(R.id.activity_live_manager, fragment);
            transaction.commit();
        } else {
            fragment = (LiveManagerFragment) getSupportFragmentManager().findFragmentById(R.id.activity_live_manager);
        }
        // The fragment is passed here as the listener, so it must implement EditModeListener for
        // this cast-free call to compile.
        setEditModeListener(fragment);
    }

    @Override
    public void initTitle() {
        setTitleRes(R.string.manager_title);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initListeners() {

    }

    @Override
    protected void enterEditMode() {
        // The flag guard makes repeated calls do nothing, so the event is tracked and the listener
        // is notified only once per entry into edit mode.
        if (!editMode) {
            EventTracker.getInstance().track("cklb.bj");
            setLeftTitle(getString(R.string.cancle_with_blankspace), null, 0);
            hideRightTitle();

            editMode = true;
            if (editModeListener != null) {
                editModeListener.onEditModeChanged(true);
            }
        }
    }

    @Override
    protected void handleBack() {
        // Back first leaves edit mode; only a back press made outside edit mode finishes the
        // activity.
        if (editMode) {
            setLeftTitle(getString(R.string.space_back), null, 0);
            setRightTitle(getString(R.string.profile_edit));

            editMode = false;

            if (editModeListener != null) {
                editModeListener.onEditModeChanged(false);
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Coming back to the foreground always drops edit mode, which restores the same title and
        // listener state that a back press would.
        if (editMode) {
            setLeftTitle(getString(R.string.space_back), null, 0);
            setRightTitle(getString(R.string.profile_edit));

            editMode = false;

            if (editModeListener != null) {
                editModeListener.onEditModeChanged(false);
            }
        }
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    public void setEditModeListener(EditModeListener listener) {
        this.editModeListener = listener;
    }

    /**
     * Only the flag and the titles change here; the listener is not told, so the caller must
     * update the fragment itself.
     */
    public void exitEditMode() {
        editMode = false;
        setLeftTitle(getString(R.string.space_back), null, 0);
        hideRightTitle();
    }

    public void resetToProfileEdit() {
        editMode = false;
        setLeftTitle(getString(R.string.space_back), null, 0);
        hideRightTitle();
        // The right title is hidden and then set again, which shows it with the edit label.
        setRightTitle(getString(R.string.profile_edit));
    }

    /**
     * Tells the hosted fragment whenever edit mode is entered or left through enterEditMode,
     * handleBack or onResume.
     */
    public interface EditModeListener {
        void onEditModeChanged(boolean editMode);
    }
}

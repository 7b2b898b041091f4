/*
 * Shows a bottom-anchored dialog for choosing where bullets are placed: fill (0), top (1) or
 * bottom (2). The orientation flag from the arguments selects the layout, and on view creation the
 * current value is read from BulletConfig and its radio button is checked. Checking a radio button
 * only updates the local position and the intro text. Only the confirm button writes the value
 * back to BulletConfig and notifies the listener, while cancel dismisses without saving. Clicks on
 * the radio buttons only send tracking events.
 */
package com.elveza.android.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elveza.android.imbullet.BulletConfig;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.stock.R;
import com.elveza.android.util.log.Logger3;

/**
 * 设置弹幕区域
 */
public class BulletPositionDialog extends DialogFragment implements View.OnClickListener {

    private RadioGroup positionGroup;
    private TextView introView;
    /**
     * Holds 0 for fill, 1 for top or 2 for bottom, the same codes stored in BulletConfig and
     * passed to the listener.
     */
    private int position;// 当前选择的位置
    /**
     * Stays true when the fragment has no arguments; newInstance always supplies the flag.
     */
    private boolean isPortrait = true;

    private OnPositionSelectedListener listener;

    public interface OnPositionSelectedListener {
        public void onPositionSelected(int position);
    }


    /**
     * The flag goes into the arguments Bundle so it survives fragment recreation, which a
     * constructor parameter would not.
     */
    public static BulletPositionDialog newInstance(boolean isPortrait) {
        BulletPositionDialog f = new BulletPositionDialog();
        Bundle args = new Bundle();
        args.putBoolean("key_extra_is_portrait", isPortrait);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MMTheme_DataSheet);
        Bundle arg = getArguments();
        if (arg != null) {
            isPortrait = arg.getBoolean("key_extra_is_portrait", true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Both layout variants must contain every view id looked up below, or findViewById returns
        // null and the calls fail.
        View dialogView = LayoutInflater.from(getActivity()).inflate(isPortrait?R.layout.dialog_bullet_postion:R.layout.dialog_bullet_postion_land, container, false);
        introView = (TextView) dialogView.findViewById(R.id.tv_bl_pos_intro);
        // Must run after introView is assigned, because checking the stored button fires the
        // listener, which writes to introView.
        setupPositionGroup(dialogView);
        dialogView.findViewById(R.id.btn_bl_pos_cancel).setOnClickListener(this);
        dialogView.findViewById(R.id.btn_bl_pos_confirm).setOnClickListener(this);
        // These radio-button click listeners only record tracking events; the selection itself is
        // handled by the group's checked-change listener.
        dialogView.findViewById(R.id.rb_bl_pos_fill).setOnClickListener(this);
        dialogView.findViewById(R.id.rb_bl_pos_top).setOnClickListener(this);
        dialogView.findViewById(R.id.rb_bl_pos_bottom).setOnClickListener(this);
        return dialogView;
    }

    /**
     * 设置选项
     *
     * @param dialogView
     */
    private void setupPositionGroup(View dialogView) {
        positionGroup = (RadioGroup) dialogView.findViewById(R.id.rg_bl_pos);
        positionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup resId, int radioId) {
                // isAdded guards getResources, which throws when the fragment is detached.
                if(radioId == R.id.rb_bl_pos_top) {// 选择了顶部
                    position = 1;
                    if(isAdded()) introView.setText(getResources().getText(R.string.intro_bullet_position_top));
                }
                else if(radioId == R.id.rb_bl_pos_bottom) {// 选择了底部
                    position = 2;
                    if(isAdded()) introView.setText(getResources().getText(R.string.intro_bullet_position_bottom));
                }
                else {// 选择了填充
                    position = 0;
                    if(isAdded()) introView.setText(getResources().getText(R.string.intro_bullet_position_fill));
                }
            }
        });
        // This value is set before check(), which fires the listener again with the same code. A
        // stored value outside 0..2 checks no button and keeps that raw value until the user picks
        // one.
        position = BulletConfig.getPosition();
        switch (position) {
            case 1:
                positionGroup.check(R.id.rb_bl_pos_top);
                break;
            case 2:
                positionGroup.check(R.id.rb_bl_pos_bottom);
                break;
            case 0:
                positionGroup.check(R.id.rb_bl_pos_fill);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // safety check
        try {
            // The try covers a null dialog or window. Otherwise the window is pinned to the bottom
            // at full width with content height.
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.BOTTOM;
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wlp);
        } catch (Exception e) {
            Logger3.e("DockMoreDialog", e.getMessage());
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Returning early when already added avoids the exception a second show would throw,
            // and any other show failure is swallowed too.
            if (isAdded()) {
                return;
            }
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            // Allows dismissal after the state is saved without throwing; the dismissal may then
            // be lost if the state is restored.
            dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_bl_pos_confirm) {
            Tracking.trackEventWithType("ggdy-fs.dmwz.qd", "click");
            // The choice is persisted only here; the listener then gets the same code that was
            // saved.
            BulletConfig.setPosition(position);
            if (listener != null) {
                listener.onPositionSelected(position);
            }
            dismiss();
        } else if (view.getId() == R.id.rb_bl_pos_fill) {
            Tracking.trackEventWithType("ggdy-fs.dmwz.qpzs", "click");
        } else if (view.getId() == R.id.rb_bl_pos_top) {
            Tracking.trackEventWithType("ggdy-fs.dmwz.dbzs1", "click");
        } else if (view.getId() == R.id.rb_bl_pos_bottom) {
            Tracking.trackEventWithType("ggdy-fs.dmwz.dbzs2", "click");
        } else {
            dismiss();
        }
    }

    /**
     * The listener is held only in a field and not in the arguments, so it must be set again after
     * the fragment is recreated.
     */
    public void setPositionListener(OnPositionSelectedListener listener) {
        this.listener = listener;
    }
}

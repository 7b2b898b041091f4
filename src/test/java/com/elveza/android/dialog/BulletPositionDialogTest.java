package com.elveza.android.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elveza.android.imbullet.BulletConfig;
import com.elveza.android.stock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The bullet-comment area dialog: it opens on the saved area, and "confirm" saves the area the
 * user picked and hands it to the screen; "cancel" leaves the saved one.
 */
@RunWith(RobolectricTestRunner.class)
public class BulletPositionDialogTest {

    private final List<Integer> picked = new ArrayList<>();

    private View open() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BulletPositionDialog dialog = BulletPositionDialog.newInstance(true);
        dialog.setPositionListener(new BulletPositionDialog.OnPositionSelectedListener() {
            @Override
            public void onPositionSelected(int position) {
                picked.add(position);
            }
        });
        dialog.show(host.getSupportFragmentManager(), "pos");
        host.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        return dialog.getDialog().getWindow().getDecorView();
    }

    @Test
    public void pickedAreaIsSavedAndHandedOn() {
        BulletConfig.setPosition(2);
        View view = open();
        assertTrue(((RadioButton) view.findViewById(R.id.rb_bl_pos_bottom)).isChecked());

        ((RadioButton) view.findViewById(R.id.rb_bl_pos_top)).performClick();
        TextView intro = view.findViewById(R.id.tv_bl_pos_intro);
        assertEquals(view.getResources().getText(R.string.intro_bullet_position_top).toString(),
                intro.getText().toString());
        view.findViewById(R.id.btn_bl_pos_confirm).performClick();
        assertEquals(1, BulletConfig.getPosition());
        assertEquals(1, picked.size());
        assertEquals(Integer.valueOf(1), picked.get(0));
    }

    @Test
    public void cancelKeepsTheSavedArea() {
        BulletConfig.setPosition(0);
        View view = open();
        assertTrue(((RadioButton) view.findViewById(R.id.rb_bl_pos_fill)).isChecked());
        ((RadioButton) view.findViewById(R.id.rb_bl_pos_bottom)).performClick();
        view.findViewById(R.id.btn_bl_pos_cancel).performClick();
        assertEquals(0, BulletConfig.getPosition());
        assertTrue(picked.isEmpty());
    }
}

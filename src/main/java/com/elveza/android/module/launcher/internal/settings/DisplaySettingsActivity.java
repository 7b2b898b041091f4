/*
 * Lets the user change two display settings. The keep-screen-on switch is written through
 * ScreenKeepManager, with a tracking event on each toggle. The quote-list text size is chosen in a
 * two-item single-choice dialog and stored as an index in TableTextSizeUtil. The right-hand text
 * of the size row is kept in a field so the dialog can refresh it in place.
 */
package com.elveza.android.module.launcher.internal.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.R;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.manager.ScreenKeepManager;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.ui.view.SettingItemSingleLineView;
import com.elveza.android.util.StringResUtil;
import com.elveza.stock.util.TableTextSizeUtil;

public class DisplaySettingsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Right text view of the size row; the dialog listener updates it after each choice without
     * rebuilding the row.
     */
    private TextView textSizeValueView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_settings);
        initViews();
    }

    @MainThread
    private void initViews() {
        EMTitleBar emTitleBar = findViewById(R.id.titleBar);
        emTitleBar.setTitleText(getString(R.string.display_settings_title));
        emTitleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        SettingItemSingleLineView itemKeepOn = findViewById(R.id.setting_keep_screen_on);
        itemKeepOn.setUiSwitchState(ScreenKeepManager.getInstance().isKeepScreenOn());
        itemKeepOn.setUiSwitchDelegate(switchDelegate);

        SettingItemSingleLineView sizeItem = findViewById(R.id.setting_hq_list_text_size);
        sizeItem.setOnClickListener(this);
        textSizeValueView = sizeItem.getRightText();
        sizeItem.setRightText(getTextSizeLabel());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.setting_hq_list_text_size) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, com.elveza.android.lib_dialog.R.style.EMDialogListTheme);
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which is the tapped row index and is stored directly as the mode, so index 0
                    // means the _l label and 1 the _n label, matching textSizeValues below.
                    TableTextSizeUtil.setTextSizeMode(which);
                    switch (which) {
                        case 0:
                            textSizeValueView.setText(StringResUtil.getString3(R.string.hq_list_text_size_l));
                            break;
                        case 1:
                            textSizeValueView.setText(StringResUtil.getString3(R.string.hq_list_text_size_n));
                            break;
                    }
                    dialog.dismiss();
                }
            };

            CharSequence[] textSizeValues = new CharSequence[]{
                    StringResUtil.getString3(R.string.hq_list_text_size_l),
                    StringResUtil.getString3(R.string.hq_list_text_size_n)
            };
            // Preselects the stored mode, clamped into 0..1 by getTextSizeIndex.
            builder.setSingleChoiceItems(textSizeValues, getTextSizeIndex(), listener);
            builder.setTitle(StringResUtil.getString3(R.string.display_settings_label_hq_list_text_size));
            builder.show();
        }
    }

    /**
     * Created by the field initializer, so it already exists when initViews hands it to the
     * switch. It sends changliang.on or changliang.off, then saves the new state.
     */
    private final UISwitch.SwitchDelegate switchDelegate = new UISwitch.SwitchDelegate() {
        @Override
        public void onUISwitchDelegate(boolean checked) {
            Tracking.newEvent(checked ? "changliang.on" : "changliang.off", (View) null).send();
            ScreenKeepManager.getInstance().setKeepScreenOn(checked);
        }
    };

    /**
     * Any stored mode outside 0..1 falls back to 0; for example, a stored 2 preselects and labels
     * the first option.
     */
    private static int getTextSizeIndex() {
        int idx = TableTextSizeUtil.getTextSizeMode();
        if (idx < 0 || idx > 1) {
            idx = 0;
        }
        return idx;
    }

    private static String getTextSizeLabel() {
        String value;
        switch (getTextSizeIndex()) {
            case 0:
                value = StringResUtil.getString3(R.string.hq_list_text_size_l);
                break;
            case 1:
                value = StringResUtil.getString3(R.string.hq_list_text_size_n);
                break;
            // Unreachable in practice, since getTextSizeIndex already clamps; it simply matches
            // case 0.
            default:
                value = StringResUtil.getString3(R.string.hq_list_text_size_l);
                break;
        }

        return value;
    }

}

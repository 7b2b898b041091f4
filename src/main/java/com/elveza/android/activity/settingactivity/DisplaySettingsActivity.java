/*
 * Shows and edits two display settings: whether the screen stays on, and the text size mode used
 * by tables. On creation, initView reads each current value, from ScreenKeepManager and
 * TableTextSizeUtil, to seed the switch and the size label. A switch change is logged and passed
 * to ScreenKeepManager. A tap on the text-size row opens a two-item dialog whose chosen index is
 * stored as the mode and shown in the label. The dialog's item order must match the mode values
 * that getTextSizeLabel maps, so that 0 and 1 mean the same size in both places.
 */
package com.elveza.android.activity.settingactivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.base.R;
import com.elveza.android.manager.ScreenKeepManager;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.util.ResourceUtil;
import com.elveza.stock.util.TableTextSizeUtil;

public class DisplaySettingsActivity extends BaseActivity implements View.OnClickListener {
    private final UISwitch.OnUISwitchDelegate keepScreenOnListener = new UISwitch.OnUISwitchDelegate() {
        @Override
        public void onUISwitchDelegate(boolean on) {
            // The event is logged before the new state is handed to ScreenKeepManager.
            EMLogEvent.w(DisplaySettingsActivity.this, on ? "changliang.on" : "changliang.off");
            ScreenKeepManager.getInstance().setKeepScreenOn(on);
        }
    };
    private TextView textSizeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_settings);

        initView();
    }

    @MainThread
    private void initView() {
        TitleBar bar = (TitleBar) findViewById(R.id.titleBar);
        bar.setActivity(this);
        bar.setTitleName(getString(R.string.display_settings_title));
        bar.hideRightButton();

        UISwitch uis = (UISwitch) findViewById(R.id.switch_keep_screen_on);
        // Seeding the switch before the delegate is attached means the initial value cannot reach
        // the listener, so opening the screen neither logs nor re-applies the setting.
        uis.setSwitchState(ScreenKeepManager.getInstance().isKeepScreenOn());
        uis.setOnUISwitchDelegate(keepScreenOnListener);

        findViewById(R.id.v_hq_list_text_size).setOnClickListener(this);

        textSizeView = (TextView) findViewById(R.id.tv_hq_list_text_size);
        // The label comes from the stored mode, so it is correct on entry even before the dialog
        // is used.
        textSizeView.setText(getTextSizeLabel());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.v_hq_list_text_size) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(ResourceUtil.getString(R.string.display_settings_label_hq_list_text_size));
            // The position of each item becomes `which` in the callback: the first string gives 0
            // and the second gives 1, and that index is stored unchanged as the mode.
            builder.setItems(new String[]{
                            ResourceUtil.getString(R.string.hq_list_text_size_l),
                            ResourceUtil.getString(R.string.hq_list_text_size_n)},
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The mode is persisted first, then the label is set from the same
                            // index, so the row matches what getTextSizeLabel would return for
                            // that mode.
                            TableTextSizeUtil.setTextSizeMode(which);

                            switch (which) {
                                case 0:
                                    textSizeView.setText(ResourceUtil.getString(R.string.hq_list_text_size_l));
                                    break;
                                case 1:
                                    textSizeView.setText(ResourceUtil.getString(R.string.hq_list_text_size_n));
                                    break;
                            }
                        }
                    });
            builder.create().show();
        }
    }

    /**
     * Any stored mode other than 1, for example 2 or -1, falls to the default branch and shows the
     * same label as mode 0. Every branch assigns a label, so the empty initial value is never
     * returned.
     */
    private static String getTextSizeLabel() {
        String label = "";
        switch (TableTextSizeUtil.getTextSizeMode()) {
            case 0:
                label = ResourceUtil.getString(R.string.hq_list_text_size_l);
                break;
            case 1:
                label = ResourceUtil.getString(R.string.hq_list_text_size_n);
                break;
            default:
                label = ResourceUtil.getString(R.string.hq_list_text_size_l);
                break;
        }
        return label;
    }
}

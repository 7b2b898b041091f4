/*
 * Full-screen dialog for viewing and overriding a ConfigurableItem. It shows the default, grey,
 * test and current configs as pretty-printed JSON and lets the user apply a preset or edit and
 * apply the current JSON. configurableItem must be set before the view is created, because
 * onCreateView reads it to fill the texts. The persist checkbox decides whether applied edits are
 * stored as persisted. Edited text is parsed into the item's config type, taken from the generic
 * superclass of its runtime class. Subclasses implement onConfigClosed, which runs whenever the
 * view is destroyed.
 */
package com.elveza.android.module.launcher.internal.testing;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.JsonUtil2;
import com.elveza.config.base.ConfigurableItem;
import com.google.gson.GsonBuilder;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

@SuppressWarnings({"unused", "NullableProblems"})
public abstract class AbsConfigureDialogFragment extends DialogFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    protected ConfigurableItem configurableItem;

    // Follows the checkbox; applyCurrentConfig passes it on as the persist flag.
    private boolean persistEnabled = false;

    private TextView titleView;
    private TextView defaultConfigView;
    private TextView greyConfigView;
    private TextView testConfigView;
    private EditText currentConfigEdit;

    private CheckBox persistCheckBox;

    // Formats every JSON text shown here: pretty-printed, with HTML escaping off so characters
    // such as < and = appear literally.
    private GsonBuilder gson = new GsonBuilder()
            .disableHtmlEscaping()
            .setPrettyPrinting();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_fragment_configure, container, false);
        // bindViews attaches the checkbox listener before refreshTexts sets the box, so changing
        // its state there also runs onCheckedChanged.
        bindViews(contentView);
        refreshTexts();
        return contentView;
    }

    abstract void onConfigClosed();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        onConfigClosed();
    }

    private void bindViews(View view) {
        titleView = view.findViewById(R.id.tv_title);

        defaultConfigView = view.findViewById(R.id.tv_default);
        greyConfigView = view.findViewById(R.id.tv_grey);
        testConfigView = view.findViewById(R.id.tv_test);

        currentConfigEdit = view.findViewById(R.id.et_current);
        currentConfigEdit.setOnClickListener(this);

        Button applyDefaultBtn = view.findViewById(R.id.btn_apply_default);
        Button applyCurrentBtn = view.findViewById(R.id.btn_apply_current);
        Button applyGreyBtn = view.findViewById(R.id.btn_apply_grey);
        Button applyTestBtn = view.findViewById(R.id.btn_apply_test);

        persistCheckBox = view.findViewById(R.id.cb_persist);
        persistCheckBox.setOnCheckedChangeListener(this);

        applyDefaultBtn.setOnClickListener(this);
        applyCurrentBtn.setOnClickListener(this);
        applyGreyBtn.setOnClickListener(this);
        applyTestBtn.setOnClickListener(this);

    }

    private void refreshTexts() {
        titleView.setText(configurableItem.getName() + "配置");

        defaultConfigView.setText(JsonUtil2.toJson(configurableItem.getDefaultConfig(), null, gson));

        // Grey and test texts are set only when those configs exist; otherwise the views keep
        // their layout text.
        if (configurableItem.getGreyConfig() != null) {
            greyConfigView.setText(JsonUtil2.toJson(configurableItem.getGreyConfig(), null, gson));
        }

        if (configurableItem.getTestConfig() != null) {
            testConfigView.setText(JsonUtil2.toJson(configurableItem.getTestConfig(), null, gson));
        }

        currentConfigEdit.setText(JsonUtil2.toJson(configurableItem.getCurrentConfig(), null, gson));

        if (!configurableItem.isCurrentConfigPersisted()) {
            persistCheckBox.setChecked(false);
        } else {
            persistCheckBox.setChecked(true);
        }
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_apply_default) {
            // Preset buttons apply their config with persist false, then refill the edit box from
            // getCurrentConfig so it shows what the item now holds. Grey and test only show a
            // toast when their config is null.
            configurableItem.updateCurrentConfig(configurableItem.getDefaultConfig(), false, true);
            currentConfigEdit.setText(JsonUtil2.toJson(configurableItem.getCurrentConfig(), null, gson));
            EMToast.show("已恢复到默认配置");
        } else if (id == R.id.btn_apply_current) {
            applyCurrentConfig();
        } else if (id == R.id.btn_apply_grey) {
            if (configurableItem.getGreyConfig() == null) {
                EMToast.show("灰度配置不存在");
                return;
            }
            configurableItem.updateCurrentConfig(configurableItem.getGreyConfig(), false, true);
            currentConfigEdit.setText(JsonUtil2.toJson(configurableItem.getCurrentConfig(), null, gson));
            EMToast.show("已切换到灰度配置");
        } else if (id == R.id.btn_apply_test) {
            if (configurableItem.getTestConfig() == null) {
                EMToast.show("测试配置不存在");
                return;
            }
            configurableItem.updateCurrentConfig(configurableItem.getTestConfig(), false, true);
            currentConfigEdit.setText(JsonUtil2.toJson(configurableItem.getCurrentConfig(), null, gson));
            EMToast.show("已切换到测试配置");
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The flag follows the box before parsing, so it stays true even when the text below fails
        // to parse.
        persistEnabled = isChecked;
        if (persistEnabled) {
            String jsonString = currentConfigEdit.getText().toString();
            try {
                // The config type is the first type argument of the runtime class's direct generic
                // superclass, e.g. Foo for a class extending a base parameterized by Foo. A
                // non-generic superclass makes the cast throw, which reaches the catch and shows
                // the format toast.
                Class<?> modelClass = configurableItem.getClass();
                ParameterizedType parameterizedType = (ParameterizedType) modelClass.getGenericSuperclass();
                Type type = parameterizedType.getActualTypeArguments()[0];
                // The text is parsed twice: once to reject a null result and once for the value
                // that is stored.
                if (JsonUtil2.fromJson(jsonString, type) == null) {
                    EMToast.show("输入格式不正确!");
                    return;
                }

                configurableItem.updateCurrentConfig((Serializable) JsonUtil2.fromJson(jsonString, type), persistEnabled, true);

                currentConfigEdit.setText(JsonUtil2.toJson(configurableItem.getCurrentConfig(), null, gson));
                EMToast.show("已保持当前配置");
            } catch (Exception ignore) {
                ignore.printStackTrace();
                EMToast.show("输入格式不正确!");
            }
        } else {
            // Unchecking clears the stored current config without reading the edit box.
            configurableItem.clearCurrentConfig();
        }
    }

    private void applyCurrentConfig() {
        String jsonString = currentConfigEdit.getText().toString();
        try {
            Class<?> modelClass = configurableItem.getClass();
            ParameterizedType parameterizedType = (ParameterizedType) modelClass.getGenericSuperclass();
            Type type = parameterizedType.getActualTypeArguments()[0];
            if (JsonUtil2.fromJson(jsonString, type) == null) {
                EMToast.show("输入格式不正确!");
                return;
            }

            // Applies the parsed value with the current persist flag; when persistence is off,
            // clearCurrentConfig runs after the edit box has been refilled from the applied
            // config.
            configurableItem.updateCurrentConfig((Serializable) JsonUtil2.fromJson(jsonString, type), persistEnabled, true);

            currentConfigEdit.setText(JsonUtil2.toJson(configurableItem.getCurrentConfig(), null, gson));
            if (!persistEnabled) {
                configurableItem.clearCurrentConfig();
            }
            EMToast.show("已启用当前配置");
        } catch (Exception ignore) {
            ignore.printStackTrace();
            EMToast.show("输入格式不正确!");
        }
    }
}

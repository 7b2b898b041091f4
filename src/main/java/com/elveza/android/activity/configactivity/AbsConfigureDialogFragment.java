/*
 * Dialog for inspecting and overriding one ConfigurableItem. It shows the item's default and test
 * configs as pretty-printed JSON and puts the current config in an editable field. The buttons
 * either copy the default or test config into the item's current config, or parse the edited text
 * back into the item's config type and apply it. The persist checkbox keeps persistChecked in
 * step: when ticked it applies and keeps the edited text at once, and when cleared it calls
 * clearCurrentConfig. Subclasses supply releaseViews, which runs from onDestroyView.
 */
package com.elveza.android.activity.configactivity;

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
import android.widget.Toast;

import com.elveza.android.base.R;
import com.elveza.android.util.JsonUtil;
import com.elveza.config.base.ConfigurableItem;
import com.google.gson.GsonBuilder;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class AbsConfigureDialogFragment extends DialogFragment
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private TextView titleView;
    private TextView defaultView;
    private TextView testView;
    private EditText currentEdit;
    private CheckBox persistCheck;

    private boolean persistChecked = false;

    /**
     * Pretty printing and no HTML escaping keep the JSON readable and editable in the text field.
     */
    private GsonBuilder gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping();

    private ConfigurableItem item;

    public AbsConfigureDialogFragment(ConfigurableItem item) {
        this.item = item;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_fragment_configure, container, false);
        bindViews(root);
        refreshViews();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseViews();
    }

    abstract void releaseViews();

    private void bindViews(View root) {
        titleView = (TextView) root.findViewById(R.id.tv_title);
        defaultView = (TextView) root.findViewById(R.id.tv_default);
        testView = (TextView) root.findViewById(R.id.tv_test);
        currentEdit = (EditText) root.findViewById(R.id.et_current);
        currentEdit.setOnClickListener(this);
        Button defaultBtn = (Button) root.findViewById(R.id.btn_apply_default);
        Button currentBtn = (Button) root.findViewById(R.id.btn_apply_current);
        Button testBtn = (Button) root.findViewById(R.id.btn_apply_test);
        // The check listener is attached before refreshViews runs, so ticking the box there for a
        // persisted item already goes through onCheckedChanged.
        persistCheck = (CheckBox) root.findViewById(R.id.cb_persist);
        persistCheck.setOnCheckedChangeListener(this);
        defaultBtn.setOnClickListener(this);
        currentBtn.setOnClickListener(this);
        testBtn.setOnClickListener(this);
    }

    private void refreshViews() {
        titleView.setText(item.getName() + "配置");
        defaultView.setText(JsonUtil.toJson(item.getDefaultConfig(), null, gson));
        // Without a test config, the test field is left as inflated.
        if (item.getTestConfig() != null) {
            testView.setText(JsonUtil.toJson(item.getTestConfig(), null, gson));
        }
        currentEdit.setText(JsonUtil.toJson(item.getCurrentConfig(), null, gson));
        if (!item.isCurrentConfigPersisted()) {
            persistCheck.setChecked(false);
        } else {
            persistCheck.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_apply_default) {
            Serializable defaultConfig = item.getDefaultConfig();
            // Default and test configs are applied with false as the second argument, whereas the
            // edited text passes the checkbox state there.
            item.updateCurrentConfig(defaultConfig, false, true);
            // The field is refilled from the item rather than from the copied value, so it shows
            // what the item now holds.
            currentEdit.setText(JsonUtil.toJson(item.getCurrentConfig(), null, gson));
            Toast.makeText(getActivity(), "已恢复到默认配置", Toast.LENGTH_SHORT).show();
        } else if (viewId == R.id.btn_apply_current) {
            applyCurrentConfig();
        } else if (viewId == R.id.btn_apply_test) {
            if (item.getTestConfig() == null) {
                Toast.makeText(getActivity(), "测试配置不存在", Toast.LENGTH_SHORT).show();
            } else {
                Serializable testConfig = item.getTestConfig();
                item.updateCurrentConfig(testConfig, false, true);
                currentEdit.setText(JsonUtil.toJson(item.getCurrentConfig(), null, gson));
                Toast.makeText(getActivity(), "已切换到测试配置", Toast.LENGTH_SHORT).show();
            }
        }

    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        persistChecked = isChecked;
        if (persistChecked) {
            String currentStr = currentEdit.getText().toString();
            try {
                // The config type is taken from the first type argument of the item's direct
                // superclass. If that superclass is not parameterized, the cast throws and the
                // catch below shows the format error.
                Type type = ((ParameterizedType) item.getClass().getGenericSuperclass())
                        .getActualTypeArguments()[0];
                //检验输入是否符合要求
                if (JsonUtil.fromJson(currentStr, type) == null) {
                    // A null parse result is treated as bad input, the same as a thrown parse
                    // exception.
                    Toast.makeText(getActivity(), "输入格式不正确!",
                            Toast.LENGTH_SHORT).show();
                } else {
                    //点击后持久化条目
                    item.updateCurrentConfig((Serializable) JsonUtil.fromJson(currentStr, type), persistChecked, true);
                    currentEdit.setText(JsonUtil.toJson(item.getCurrentConfig(), null, gson));
                    Toast.makeText(getActivity(), "已保持当前配置", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "输入格式不正确!",
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            // Unticking does not parse or apply the field; it only clears the item's current
            // config.
            item.clearCurrentConfig();
        }
    }

    private void applyCurrentConfig() {
        // Reads whatever is in the field, edited or not, so applying without edits reapplies the
        // shown config.
        String currentStr = currentEdit.getText().toString();
        try {
            Type type = ((ParameterizedType) item.getClass().getGenericSuperclass())
                    .getActualTypeArguments()[0];
            //检验输入是否符合要求
            if (JsonUtil.fromJson(currentStr, type) == null) {
                Toast.makeText(getActivity(), "输入格式不正确!",
                        Toast.LENGTH_SHORT).show();
            } else {
                //点击后持久化条目

                item.updateCurrentConfig((Serializable) JsonUtil.fromJson(currentStr, type),
                        persistChecked,
                        true);

                // Rewrites the field from the item, so it shows the applied value in the dialog's
                // JSON format.
                currentEdit.setText(JsonUtil.toJson(item.getCurrentConfig(), null, gson));

                // Applying happens before the clear, so with the box unticked the edited config is
                // set first and then clearCurrentConfig runs.
                if (!persistChecked) {
                    item.clearCurrentConfig();
                }

                Toast.makeText(getActivity(), "已启用当前配置", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "输入格式不正确!",
                    Toast.LENGTH_SHORT).show();
        }
    }


}

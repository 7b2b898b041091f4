/*
 * Edits a portfolio introduction with a 140-character counter and returns the text to the calling
 * activity. The initial text comes from the "introduce_content" argument. A text watcher keeps
 * introduceContent in step with the EditText and updates the remaining-count hint. The title bar's
 * save button puts introduceContent into a RESULT_OK intent and finishes the activity.
 */
package com.elveza.android.porfolio.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PfBaseFragment;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.ViewClickUtil;

/**
 * 自建组合简介编辑
 */
public class PfAddIntroFragment extends PfBaseFragment {

    private String introduceContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required; without them getArguments() is null and this line throws a
        // NullPointerException.
        introduceContent = getArguments().getString("introduce_content");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pf_fragment_modify_introduce, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void initTitleBar(EMTitleBar titleBar) {
        super.initTitleBar(titleBar);

        //配置导航栏
        titleBar.setTitleText("修改简介");
        titleBar.setRightText("保存");
        titleBar.setRightCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //防抖
                ViewClickUtil.disableClickTemporarily(v, 1000);

                // Returns the text the watcher last captured, under the same "introduce_content"
                // key the fragment reads on start.
                Intent intent = new Intent().putExtra("introduce_content", introduceContent);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        });
    }

    private void bindViews(View view) {
        final EditText contentEt = (EditText) view.findViewById(R.id.et_content);
        final TextView hintTv = (TextView) view.findViewById(R.id.tv_hint);

        contentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                final int maxTextLength = 140;
                // Remaining count is 140 minus the length, so 100 characters leave 40. Past 140
                // the value goes negative and the hint is cleared instead of showing a negative
                // count.
                final int inputLeft = maxTextLength - (s == null ? 0 : s.length());
                introduceContent = s == null ? "" : s.toString();
                hintTv.setText(inputLeft >= 0 ? StringResUtil.getFormattedString(R.string.pf_edit_hint, inputLeft) : null);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Setting the text after the watcher is attached fires it once, so the hint and
        // introduceContent start from the argument.
        contentEt.setText(introduceContent);
        // Places the cursor after the existing text.
        contentEt.setSelection(contentEt.length());
    }
}

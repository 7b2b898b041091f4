/*
 * Lets the user edit a portfolio's introduction and save it with a PortfolioSettingLoader keyed by
 * the zjzh argument. The editor starts from the introduce_content argument and keeps
 * introduceContent in step with every text change, with a countdown against 140 characters. Saving
 * from the title bar shows a loading dialog and sends introduceContent. On success the change is
 * broadcast and returned to the caller as the activity result, and the activity finishes after the
 * confirm dialog.
 */
package com.elveza.android.porfolio.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PfBaseFragment;
import com.elveza.android.porfolio.request.PortfolioSettingLoader;
import com.elveza.android.porfolio.util.PfDialogBuilder;
import com.elveza.android.porfolio.util.PfReceiverHelper;
import com.elveza.android.porfolio.util.PortfolioDialogs;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.service.portfolio.bean.base.PfDR;

/**
 * 港股组合修改简介。
 */

public class HKPfModifyIntroFragment extends PfBaseFragment {

    private PortfolioSettingLoader request;
    private String zjzh;
    private String introduceContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            zjzh = bundle.getString("zjzh");
            introduceContent = bundle.getString("introduce_content");
        }
        // Without a zjzh the activity finishes and no loader is created.
        if (TextUtils.isEmpty(zjzh)) {
            activity.finish();
            return;
        }
        request = new PortfolioSettingLoader(zjzh, dataCallback);
        getReqModelManager().addReqModel(request);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pf_fragment_modify_introduce, container, false);
        initEditor(view);
        return view;
    }

    @Override
    public void initTitleBar(EMTitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitleText("修改简介");
        titleBar.setRightText("保存");
        titleBar.setRightCtvOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //提交设置。
                ViewClickUtil.disableClickTemporarily(v, 1000);
                // The loading dialog is dismissed only in dataCallback, on success or error.
                PortfolioDialogs.showLoadingDialog(activity, getString(R.string.pf_submiting), true);
                submitIntro();
            }
        });
    }

    private void initEditor(View view) {
        final EditText editText = (EditText) view.findViewById(R.id.et_content);
        final TextView hintText = (TextView) view.findViewById(R.id.tv_hint);
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Remaining characters out of 140: 100 typed gives "40", while 150 typed gives -10
                // and the counter is cleared.
                int hint = 140 - (s == null ? 0 : s.length());
                introduceContent = s == null ? "" : s.toString();
                hintText.setText(hint >= 0 ? String.valueOf(hint) : null);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The watcher is attached before setText, so the initial text passes through onTextChanged
        // and sets both introduceContent and the counter before the cursor moves to the end.
        editText.setText(introduceContent);
        editText.setSelection(introduceContent.length());
    }

    private void submitIntro() {
        request.setSetting(introduceContent);
        request.request();
    }

    private RequestCallback<PfDR> dataCallback = new RequestCallback<PfDR>() {

        @Override
        public void onSuccess(PfDR pfDR) {
            PortfolioDialogs.dismissLoadingDialog();
            // Broadcasts the new text and puts it in the result under introduce_content, the same
            // key the input argument used.
            PfReceiverHelper.notifyIntroduceChanged(activity, introduceContent);
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("introduce_content", introduceContent));

            // Uses the server message if present, else the default success string; the activity
            // finishes only when the user confirms.
            PfDialogBuilder.showMessageWithConfirm(activity,
                    TextUtils.isEmpty(pfDR.getMessage()) ? getString(R.string.pf_setting_success) : pfDR.getMessage(),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.finish();
                        }
                    });
        }

        @Override
        public void onError(int i, String message) {
            PortfolioDialogs.dismissLoadingDialog();
            // Shows the server message or the default error text, and the page stays open for
            // another try.
            EMToast.show(TextUtils.isEmpty(message) ? getString(R.string.pf_setting_error) : message, Gravity.CENTER,
                    Toast.LENGTH_SHORT, 0);
        }
    };

}

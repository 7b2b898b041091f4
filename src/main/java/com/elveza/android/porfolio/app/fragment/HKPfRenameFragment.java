/*
 * Renames a portfolio identified by zjzh, starting from the pf_name argument. Saving trims the
 * input, and when the name is non-empty and differs from the old one it asks for confirmation in
 * an HTML dialog warning that the name can be changed only once. Confirming sends the new name
 * through a PortfolioSettingQueryLoader. On success newName is returned as the activity result
 * under pf_name, and the activity finishes after the confirm dialog.
 */
package com.elveza.android.porfolio.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PfBaseFragment;
import com.elveza.android.porfolio.request.PortfolioSettingQueryLoader;
import com.elveza.android.porfolio.util.PfDialogBuilder;
import com.elveza.android.porfolio.util.PortfolioDialogs;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.service.portfolio.bean.base.PfDR;

/**
 * 港股组合改名。
 */

public class HKPfRenameFragment extends PfBaseFragment {

    private PortfolioSettingQueryLoader request;
    private EditText nameEdit;
    private String oldName;
    /**
     * Set by submitName and read by doRename and by onSuccess for the result, so it must hold the
     * confirmed name until the response arrives.
     */
    private String newName;
    private String zjzh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            oldName = bundle.getString("pf_name");
            zjzh = bundle.getString("zjzh");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pf_fragment_rename, container, false);
        initView(view);
        return view;
    }

    @Override
    public void initTitleBar(EMTitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitleText("修改名称");
        titleBar.setRightText("保存");
        titleBar.setRightCtvOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewClickUtil.disableClickTemporarily(v, 1000);
                submitName();
            }
        });
    }

    private void initView(View view) {
        nameEdit = (EditText) view.findViewById(R.id.et_name);
        nameEdit.setText(oldName);
        // oldName must be non-null here; the cursor starts at the end of the old name.
        nameEdit.setSelection(oldName.length());

        // The loader is created with the view and bound to zjzh.
        request = new PortfolioSettingQueryLoader(zjzh, dataCallback);
        getReqModelManager().addReqModel(request);
    }

    private void submitName() {
        newName = nameEdit.getText().toString().trim();
        // Empty after trimming: only a toast, no request.
        if (TextUtils.isEmpty(newName)) {
            PortfolioDialogs.showToast(activity, getString(R.string.pf_name_nonempty));
        } else if (newName.equals(oldName)) {
            activity.finish();
        } else {
            // 用户输入的名称需转义后再拼进 HTML
            PfDialogBuilder.showMessageWithCancel(activity,
                    Html.fromHtml("您的组合名称将修改为<br/><b><font color=\"red\">" + TextUtils.htmlEncode(newName) + "</font></b><br/>名称一旦修改将无法再次更改"),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            doRename();
                        }
                    });
        }
    }

    private void doRename() {
        // The loading dialog stays until one of the callbacks dismisses it.
        PortfolioDialogs.showLoadingDialog(activity, getString(R.string.pf_rename_loading), true);
        request.setSetting(newName);
        request.request();
    }

    private RequestCallback<PfDR> dataCallback = new RequestCallback<PfDR>() {

        @Override
        public void onSuccess(PfDR pfDR) {
            PortfolioDialogs.dismissLoadingDialog();
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("pf_name", newName));

            PfDialogBuilder.showMessageWithConfirm(activity,
                    TextUtils.isEmpty(pfDR.getMessage()) ? Html.fromHtml(getString(R.string.pf_rename_success)) : pfDR.getMessage(),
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
            // Shows the server message as given, and the page stays open.
            EMToast.show(message, Gravity.CENTER, Toast.LENGTH_SHORT, 0);
        }
    };

}

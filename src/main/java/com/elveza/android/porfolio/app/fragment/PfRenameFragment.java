/*
 * Lets the user rename a portfolio and returns the new name to the calling activity. onCreate
 * reads the current name and fund account from the arguments, and initViews fills the edit field
 * with that name and registers one PortfolioDetailLoader wired to renameCallback. The title bar's
 * save button runs saveName, which either rejects an empty name, closes on an unchanged name, or
 * asks for confirmation before submitRename sends the request through the shared loader. newName
 * is set in saveName and read again by the callback, so the callback reports the name most
 * recently saved.
 */
package com.elveza.android.porfolio.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PfBaseFragment;
import com.elveza.android.porfolio.request.PortfolioDetailLoader;
import com.elveza.android.porfolio.util.PfDialogBuilder;
import com.elveza.android.porfolio.util.PortfolioDialogs;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.service.portfolio.bean.base.PfDR;

/**
 * 组合更名
 */

public class PfRenameFragment extends PfBaseFragment {

    /**
     * Stays null when the fragment has no arguments, and then saveName never treats the input as
     * unchanged, so a non-empty name always goes to the confirm dialog.
     */
    private String originalName;
    private String newName;
    private String fundAccount;
    private final String renamePrefix = "您的组合名称将修改为\n";
    private final String renameSuffix = "\n名称仅可修改一次";
    /**
     * Only the text placed in the field by initViews is cut to this length; saveName does not
     * check the length of what the user types.
     */
    private final int maxNameLength = 20;

    private EditText nameEditText;
    private PortfolioDetailLoader renameRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments both originalName and fundAccount stay null, and the null account is
        // still passed to the loader in initViews.
        if (bundle == null) {
            return;
        }
        originalName = bundle.getString("pf_name");
        fundAccount = bundle.getString("zjzh");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pf_fragment_rename,container,false);
        initViews(view);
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
                // The button is disabled for 1000 ms so rapid taps do not run saveName twice and
                // stack two confirm dialogs.
                ViewClickUtil.disableClickTemporarily(v, 1000);
                saveName();
            }
        });
    }

    private void initViews(View view) {
        nameEditText = (EditText) view.findViewById(R.id.et_name);
        if (!TextUtils.isEmpty(originalName)) {
            // A 25-character name shows only its first 20 characters, and the cursor is placed
            // after the last character shown.
            if (originalName.length() > maxNameLength){
                String substring = originalName.substring(0, maxNameLength);
                nameEditText.setText(substring);
                nameEditText.setSelection(substring.length());
            }else {
                nameEditText.setText(originalName);
                nameEditText.setSelection(originalName.length());
            }
        }

        // Created once per view and reused by every submitRename; only the name passed to
        // setSecondCode changes between requests.
        renameRequest = new PortfolioDetailLoader(fundAccount, renameCallback);
        getReqModelManager().register(renameRequest);
    }

    private void saveName() {
        newName = nameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(newName)) {
            PortfolioDialogs.showToast(activity,getString(R.string.pf_name_nonempty));
            return;
        }
        // The input is trimmed but originalName is not, so typing " abc " over "abc" closes the
        // screen without sending a request.
        if (newName.equals(originalName)){
            activity.finish();
        }else{
            String nameStr = newName;
            SpannableString ss = new SpannableString(renamePrefix+nameStr+renameSuffix);
            // The span covers only the new name: the prefix is 11 characters including its
            // newline, so for "abc" the red bold span runs from 11 to 14.
            int start = renamePrefix.length();
            int end = start+nameStr.length();
            ss.setSpan(new ForegroundColorSpan(0xffff0000),start,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //设置指定位置文字颜色
            ss.setSpan(new StyleSpan(Typeface.BOLD), start, end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //设置指定位置字体
            PfDialogBuilder.showMessageWithCancel(activity, ss, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitRename();
                }
            });
        }
    }

    private void submitRename() {
        // Both callback branches dismiss this dialog, so it stays up until the loader answers.
        PortfolioDialogs.showLoadingDialog(activity, getString(R.string.pf_rename_loading), true);
        renameRequest.setSecondCode(newName);
        renameRequest.request();
    }

    private RequestCallback<PfDR> renameCallback = new RequestCallback<PfDR>() {
        @Override
        public void onSuccess(PfDR response) {
            PortfolioDialogs.dismissLoadingDialog();
            // The new name goes back under "pf_name" before the confirm dialog finishes the
            // activity.
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("pf_name", newName));
            // An empty server message falls back to the local success string, and the activity
            // closes only when the user confirms.
            PfDialogBuilder.showMessageWithConfirm(activity, TextUtils.isEmpty(response.getMessage())? getString(R.string.pf_setting_success) : response.getMessage(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
        }

        @Override
        public void onError(int code, String msg) {
            PortfolioDialogs.dismissLoadingDialog();
            EMToast.show(msg, Gravity.CENTER, 0, 0);
        }
    };
}

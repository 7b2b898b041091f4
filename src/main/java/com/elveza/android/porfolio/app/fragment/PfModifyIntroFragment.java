/*
 * Edits a portfolio introduction. The starting text comes from the fragment arguments, and the
 * user edits it in a text box that keeps introduceContent current and shows how many of 140
 * characters remain. The title bar's right button submits the text. The pf_type argument chooses
 * the loader at creation: 0 builds ItemModifyLoader and 1 builds ItemUpdateLoader. Each submit
 * branches on the same value, so it runs the loader that was built. On success, each callback
 * closes the loading dialog and returns the edited text to the calling activity as RESULT_OK with
 * the introduce_content extra.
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

import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PfBaseFragment;
import com.elveza.android.porfolio.request.ItemModifyLoader;
import com.elveza.android.porfolio.request.ItemUpdateLoader;
import com.elveza.android.porfolio.util.PfDialogBuilder;
import com.elveza.android.porfolio.util.PfReceiverHelper;
import com.elveza.android.porfolio.util.PortfolioDialogs;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.service.portfolio.bean.base.PfDR;

public class PfModifyIntroFragment extends PfBaseFragment {

    /**
     * Built only when pf_type is 0 and otherwise left null; submitLegacy depends on it.
     */
    private ItemModifyLoader legacyRequest;
    /**
     * Built only when pf_type is 1 and otherwise left null; submitPf depends on it.
     */
    private ItemUpdateLoader pfRequest;
    private String accountCode;
    /**
     * Starts as the argument value and is then rewritten on each text change, so it holds what
     * gets sent and what goes back in the result Intent.
     */
    private String introduceContent;
    private int pfType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        // The caller supplies these keys; a missing pf_type reads as 0 from the Bundle, which
        // selects the legacy loader.
        accountCode = arg.getString("zjzh");
        introduceContent = arg.getString("introduce_content");
        pfType = arg.getInt("pf_type");
        if (pfType == 0) {
            legacyRequest = new ItemModifyLoader(legacyCallback);
            // Only the loader for the chosen type is created and registered with the request
            // manager.
            getReqModelManager().register(legacyRequest);
        } else if (pfType == 1) {
            pfRequest = new ItemUpdateLoader(pfCallback);
            getReqModelManager().register(pfRequest);
        }
    }

    /**
     * Legacy flow: on success it broadcasts the new text through PfReceiverHelper, toasts the
     * server message (or the default success text if the message is empty), then returns the text
     * and closes the activity at once.
     */
    private RequestCallback<PfDR> legacyCallback = new RequestCallback<PfDR>() {
        @Override
        public void onSuccess(PfDR r) {
            PortfolioDialogs.dismissLoadingDialog();
            PfReceiverHelper.notifyIntroduceChanged(activity, introduceContent);
            PortfolioDialogs.showToast(activity, TextUtils.isEmpty(r.getMessage())
                    ? getString(R.string.pf_setting_success)
                    : r.getMessage());
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("introduce_content", introduceContent));
            activity.finish();
        }

        @Override
        public void onError(int code, String error) {
            PortfolioDialogs.dismissLoadingDialog();
            PortfolioDialogs.showToast(activity, TextUtils.isEmpty(error)
                    ? getString(R.string.pf_setting_error)
                    : error);
        }
    };

    /**
     * The result is set before the confirm dialog appears, so it is already in place when the
     * activity closes; closing happens only when the dialog's button is clicked. Unlike the legacy
     * flow, this one sends no broadcast.
     */
    private RequestCallback<PfDR> pfCallback = new RequestCallback<PfDR>() {
        @Override
        public void onSuccess(PfDR r) {
            PortfolioDialogs.dismissLoadingDialog();
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("introduce_content", introduceContent));
            PfDialogBuilder.showMessageWithConfirm(activity, TextUtils.isEmpty(r.getMessage())
                            ? getString(R.string.pf_setting_success)
                            : r.getMessage(),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.finish();
                        }
                    });
        }

        @Override
        public void onError(int code, String error) {
            PortfolioDialogs.dismissLoadingDialog();
            // Errors here use a centered EMToast rather than PortfolioDialogs.showToast; an empty
            // error falls back to the pf_setting_error text.
            EMToast.show(TextUtils.isEmpty(error)
                    ? getString(R.string.pf_setting_error)
                    : error, Gravity.CENTER, 0, 0);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pf_fragment_modify_introduce, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void initTitleBar(EMTitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitleText("\u4fee\u6539\u7b80\u4ecb");
        titleBar.setRightText("\u4fdd\u5b58");
        titleBar.setRightCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks the save button for 1000 ms so a quick double tap cannot send two
                // requests; the loading dialog is dismissed by whichever callback answers.
                ViewClickUtil.disableClickTemporarily(v, 1000);
                PortfolioDialogs.showLoadingDialog(activity, getString(R.string.pf_submiting), true);
                // Branches on the same pf_type read in onCreate, so the loader used here is the
                // one that was created and registered.
                if (pfType == 0) {
                    submitLegacy();
                } else if (pfType == 1) {
                    submitPf();
                }
            }
        });
    }

    private void initViews(View rootView) {
        final EditText editView = (EditText) rootView.findViewById(R.id.et_content);
        final TextView hintView = (TextView) rootView.findViewById(R.id.tv_hint);
        editView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 剩余可输入字数
                int leftCount = 140 - (s == null ? 0 : s.length());
                // Kept in sync on every change, so submit reads the latest text without querying
                // the view.
                introduceContent = s == null ? "" : s.toString();
                // Shows the remaining count: for example, 100 characters gives 40. Past 140 the
                // count goes negative and the hint is cleared to null rather than showing a
                // negative number.
                hintView.setText(leftCount >= 0 ? leftCount + "" : null);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Setting the initial text fires onTextChanged, which fills the hint and rewrites
        // introduceContent with the same text; the cursor then goes to the end.
        editView.setText(introduceContent);
        editView.setSelection(introduceContent.length());
    }

    private void submitLegacy() {
        // Sends the account code from the zjzh argument together with the current text; the answer
        // arrives in legacyCallback.
        legacyRequest.setPortfolioCode(accountCode);
        legacyRequest.setNickName(introduceContent);
        legacyRequest.request();
    }

    /**
     * Same inputs as submitLegacy, but the answer arrives in pfCallback.
     */
    private void submitPf() {
        pfRequest.setPortfolioCode(accountCode);
        pfRequest.setNickName(introduceContent);
        pfRequest.request();
    }
}

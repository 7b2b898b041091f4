/*
 * Edit form that submits a name, a public flag and an introduction for the portfolio passed as
 * "zjzh", under the title 转换为投资组合. The name is prefilled from the arguments, the introduction is
 * edited on another screen and returned through onActivityResult, and the public switch starts on.
 * The title bar's right button sends everything through a ParamSubmitLoader registered with the
 * fragment's request manager. On success it shows a toast, opens the portfolio detail and finishes
 * the activity; on error it shows the server's message, or a fallback string if that message is
 * empty.
 */
package com.elveza.android.porfolio.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PfBaseFragment;
import com.elveza.android.porfolio.request.ParamSubmitLoader;
import com.elveza.android.porfolio.util.PfNavigator;
import com.elveza.android.porfolio.util.PortfolioDialogs;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.service.portfolio.bean.base.PfDR;

public class PfExchangeFragment extends PfBaseFragment {
    /**
     * Matched in onActivityResult to pick up the "introduce_content" extra returned by the
     * introduction editor.
     */
    private final static int REQUEST_CODE_INTRODUCE = 3002;

    private UISwitch publicSwitch;
    private String portfolioCode;
    private String portfolioName;
    private TextView nameView;
    private TextView introduceView;

    private ParamSubmitLoader submitRequest;

    private RequestCallback<PfDR> submitCallback = new RequestCallback<PfDR>() {
        @Override
        public void onSuccess(PfDR pfDR) {
            PortfolioDialogs.dismissLoadingDialog();
            PortfolioDialogs.showToast(activity, getResources().getString(R.string.pf_exchange_pf_success));
            PfNavigator.openSimPfDetail(activity, portfolioCode);
            activity.finish();
        }

        @Override
        public void onError(int i, String s) {
            PortfolioDialogs.dismissLoadingDialog();
            PortfolioDialogs.showToast(activity, TextUtils.isEmpty(s) ? getResources().getString(R.string.pf_exchange_pf_error) : s);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args;
        if ((args = getArguments()) != null) {
            portfolioCode = args.getString("zjzh");
            portfolioName = args.getString("pf_name");
        }
        // Without a portfolio code there is nothing to submit, so the host activity is finished
        // straight away.
        if (TextUtils.isEmpty(portfolioCode)) {
            activity.finish();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views and the submit loader are set up here because the title bar's click handler reads
        // nameView, introduceView, publicSwitch and submitRequest.
        View root = inflater.inflate(R.layout.pf_fragment_exchange, container, false);
        initViews(root);
        return root;
    }

    @Override
    public void initTitleBar(EMTitleBar et) {
        super.initTitleBar(et);
        et.setTitleText("转换为投资组合");
        et.setRightText("完成");
        et.setRightCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are blocked for one second so a double tap does not send two submits. The
                // name and introduction are trimmed before they are passed to the loader.
                ViewClickUtil.disableClickTemporarily(v, 1000);
                String name = nameView.getText().toString().trim();
                String introduce = introduceView.getText().toString().trim();
                PortfolioDialogs.showLoadingDialog(activity,getString(R.string.pf_submiting),true);
                submitRequest.setParams(portfolioCode, name, publicSwitch.getSwitchState(), introduce);
                submitRequest.request();
            }
        });
    }

    private void initViews(View root) {
        nameView = (TextView) root.findViewById(R.id.et_pf_name);
        introduceView = (TextView) root.findViewById(R.id.tv_introduce);
        LinearLayout llIntroduce = (LinearLayout) root.findViewById(R.id.ll_introduce);
        publicSwitch = (UISwitch) root.findViewById(R.id.v_switch_public);
        nameView.setText(portfolioName);
        publicSwitch.setSwitchState(true);

        llIntroduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current introduction is passed along so the editor opens with it; the edited
                // text comes back through onActivityResult.
                PfNavigator.openAddIntro(PfExchangeFragment.this, introduceView.getText().toString());
            }
        });

        submitRequest = new ParamSubmitLoader(submitCallback);
        getReqModelManager().register(submitRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The introduction text is replaced only for a successful result with data on
        // REQUEST_CODE_INTRODUCE, and only once the views exist.
        if (requestCode == REQUEST_CODE_INTRODUCE && resultCode == Activity.RESULT_OK && data != null && introduceView != null) {
            String content = data.getStringExtra("introduce_content");
            introduceView.setText(content);
        }
    }
}

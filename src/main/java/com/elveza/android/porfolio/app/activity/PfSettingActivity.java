/*
 * Loads one portfolio's detail for the account id passed in the "zjzh" extra and shows its name,
 * intro, creation date and public switch; the activity closes at once if that id is missing or
 * blank. Both loaders are built and registered with the request manager in onCreate before any
 * request is sent, and their callbacks hide the loading dialog this screen opens. Flipping the
 * switch records the wanted state in isPublic and sends a toggle request, and the update callback
 * uses that field to confirm or revert the switch. The name and intro rows open PfShellActivity
 * with fragments, and their results are passed back to this screen's caller.
 */
package com.elveza.android.porfolio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.lib.content.activity.ContentBaseActivity;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.fragment.HKPfModifyIntroFragment;
import com.elveza.android.porfolio.app.fragment.HKPfRenameFragment;
import com.elveza.android.porfolio.request.FlagToggleLoader;
import com.elveza.android.porfolio.request.HkItemDetailLoader;
import com.elveza.android.porfolio.util.PfNavigator;
import com.elveza.android.porfolio.util.PortfolioDialogs;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.service.portfolio.bean.HkPfItemDetail;
import com.elveza.service.portfolio.bean.base.PfDR;

import skin.lib.SkinManager;

public class PfSettingActivity extends ContentBaseActivity {

    /**
     * The two label views are only made visible when the server flag is "0" or after a rename or
     * intro edit comes back with a result.
     */
    private TextView nameLabelView, introLabelView, nameView, introView, createTimeView;
    private UISwitch publicSwitch;
    /**
     * The state last asked of the server; updateCallback reads it after the request, so it must be
     * set before request() is called.
     */
    private boolean isPublic;
    private String accountId;
    private FlagToggleLoader updatePublicRequest;
    private HkItemDetailLoader detailRequest;

    /**
     * Handles the detail request; on success the response data goes to showDetail, which ignores a
     * null body.
     */
    private RequestCallback<PfDR<HkPfItemDetail>> detailCallback = new RequestCallback<PfDR<HkPfItemDetail>>() {

        @Override
        public void onSuccess(PfDR<HkPfItemDetail> response) {
            handleDetailResponse(response);
        }

        private void handleDetailResponse(PfDR<HkPfItemDetail> response) {
            PortfolioDialogs.dismissLoadingDialog();
            HkPfItemDetail detail = response.getData();
            showDetail(detail);
        }

        @Override
        public void onError(final int errorCode, String message) {
            PortfolioDialogs.dismissLoadingDialog();
            // Falls back to the generic load-error text when the server gives an empty or null
            // message.
            PortfolioDialogs.showToast(PfSettingActivity.this,
                    TextUtils.isEmpty(message) ? getResources().getString(R.string.pf_load_error) : message);
        }
    };

    private RequestCallback<PfDR> updateCallback = new RequestCallback<PfDR>() {
        @Override
        public void onSuccess(PfDR response) {
            handleDetailResponse(response);
        }

        private void handleDetailResponse(PfDR response) {
            // Re-applies the requested state so the switch matches what the server accepted.
            publicSwitch.updateSwitchState(isPublic);
            PortfolioDialogs.dismissLoadingDialog();
            PortfolioDialogs.showToast(PfSettingActivity.this,
                    TextUtils.isEmpty(response.getMessage()) ? getResources().getString(R.string.pf_setting_success) : response.getMessage());
        }

        @Override
        public void onError(final int errorCode, String message) {
            // Sets the switch back to the opposite of the requested state, undoing the user's flip
            // when the request fails.
            publicSwitch.updateSwitchState(!isPublic);
            PortfolioDialogs.dismissLoadingDialog();
            PortfolioDialogs.showToast(PfSettingActivity.this,
                    TextUtils.isEmpty(message) ? getResources().getString(R.string.pf_load_error) : message);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pf_activity_setting);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // The account id keys both loaders and is forwarded to the rename and intro screens, so
        // without it nothing on this screen can work.
        accountId = intent.getStringExtra("zjzh");
        if (StringUtil.isBlank(accountId)) {
            finish();
            return;
        }
        initTitleBar();
        initViews();
        // Each loader is created once and reused; updatePublic and loadData only call request() on
        // these instances.
        updatePublicRequest = new FlagToggleLoader(accountId, updateCallback);
        getReqModelManager().add(updatePublicRequest);
        detailRequest = new HkItemDetailLoader(accountId, detailCallback);
        getReqModelManager().add(detailRequest);
        loadData();
    }


    private void initTitleBar() {
        EMTitleBar titleBar = (EMTitleBar) findViewById(R.id.title_bar);
        titleBar.getTitleCtv().setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_6_2));
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the launching intent unchanged as the result; after an edit,
                // onActivityResult has already set a result, which this call replaces.
                setResult(RESULT_OK, getIntent());
                finish();
            }
        });
        titleBar.setTitleText("港股模拟组合设置");
        titleBar.setDividerColor(SkinManager.getInstance().getColor(R.color.em_skin_color_10));
    }

    private void initViews() {
        LinearLayout tradeContainer = (LinearLayout) findViewById(R.id.ll_trade_settings);
        LinearLayout introContainer = (LinearLayout) findViewById(R.id.ll_intro);
        LinearLayout nameContainer = (LinearLayout) findViewById(R.id.ll_name);
        nameView = (TextView) findViewById(R.id.tv_name);
        introView = (TextView) findViewById(R.id.tv_intro);
        createTimeView = (TextView) findViewById(R.id.tv_create_time);
        publicSwitch = (UISwitch) findViewById(R.id.v_switch_public);
        TextView pfDescTv = (TextView) findViewById(R.id.tv_what_pf);
        nameLabelView = (TextView) findViewById(R.id.tv_zhmc);
        introLabelView = (TextView) findViewById(R.id.tv_zhjj);
        nameContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shell activity builds HKPfRenameFragment from "fragment_class" and hands it
                // the remaining extras, so the fragment sees the current name and the account id.
                Intent intent = new Intent().setClass(PfSettingActivity.this, PfShellActivity.class)
                        .putExtra("fragment_class", HKPfRenameFragment.class)
                        .putExtra("pf_name", nameView.getText().toString())
                        .putExtra("zjzh", accountId);
                // Request code 3003 is matched in onActivityResult to treat a returned result as a
                // rename.
                startActivityForResult(intent, 3003);
            }
        });
        tradeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PfNavigator.openHKVPfTradeSettings(PfSettingActivity.this);
            }
        });
        introContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent().setClass(PfSettingActivity.this, PfShellActivity.class)
                        .putExtra("fragment_class", HKPfModifyIntroFragment.class)
                        .putExtra("zjzh", accountId)
                        .putExtra("introduce_content", introView.getText().toString());
                // Request code 3001 marks the intro edit in onActivityResult.
                startActivityForResult(intent, 3001);
            }
        });
        publicSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
            @Override
            public void onUISwitchDelegate(boolean state) {
                // Blocks taps on the switch for one second so rapid flips don't queue several
                // toggle requests.
                ViewClickUtil.disableClickTemporarily(publicSwitch, 1000);
                PortfolioDialogs.showLoadingDialog(PfSettingActivity.this, getResources().getString(R.string.pf_submiting), true);
                updatePublic(state);
            }
        });
        pfDescTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PfNavigator.openH5Page(v.getContext(), "http://help.portfolio.example/helper/qlist_07.html");
            }
        });
    }

    private void loadData() {
        PortfolioDialogs.showLoadingDialog(PfSettingActivity.this, "数据加载中...", true);
        detailRequest.request();
    }

    /**
     * Synchronized so isPublic and the loader's enabled flag are set together before the request
     * goes out.
     */
    private synchronized void updatePublic(boolean isOpen) {
        this.isPublic = isOpen;
        updatePublicRequest.setEnabled(isOpen);
        updatePublicRequest.request();
    }

    private void showDetail(HkPfItemDetail d) {
        // A null detail or null inner info leaves every view as it was, for example the
        // placeholder values from the layout.
        if (d == null || d.hkVPfDetailInfo == null) {
            return;
        }
        // A flag of "0" shows the name label; any other value, including null, hides it. The intro
        // label follows the same rule.
        if ("0".equals(d.hkVPfDetailInfo.zhmc_flag)) {
            nameLabelView.setVisibility(View.VISIBLE);
        } else {
            nameLabelView.setVisibility(View.GONE);
        }

        if ("0".equals(d.hkVPfDetailInfo.zhjj_flag)) {
            introLabelView.setVisibility(View.VISIBLE);
        } else {
            introLabelView.setVisibility(View.GONE);
        }

        nameView.setText(d.hkVPfDetailInfo.zuheName);
        introView.setText(d.hkVPfDetailInfo.comment);
        String creatdate = d.hkVPfDetailInfo.startDate;
        // Only an eight-character date is reformatted, split 4/2/2: "12345678" becomes
        // "1234-56-78". Any other length or null shows "--".
        if (creatdate != null && creatdate.length() == 8) {
            String year = creatdate.substring(0, 4);
            String month = creatdate.substring(4, 6);
            String day = creatdate.substring(6, 8);
            creatdate = year + "-" + month + "-" + day;
            createTimeView.setText(creatdate);
        } else {
            createTimeView.setText("--");
        }

        final String permit = d.hkVPfDetailInfo.permit;
        // "0" turns the switch on and "1" turns it off; any other value leaves the switch in its
        // current state.
        if ("0".equals(permit)) {
            publicSwitch.updateSwitchState(true);
        } else if ("1".equals(permit)) {
            publicSwitch.updateSwitchState(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A rename result counts only with RESULT_OK and non-null extras; the label is shown and
        // the caller is told to refresh its detail through the "emBtnCallBack" extra.
        if (requestCode == 3003 && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            nameLabelView.setVisibility(View.VISIBLE);
            setResult(RESULT_OK, new Intent().putExtra("emBtnCallBack", "hkVPfDetailCallback"));
        } else if (requestCode == 3001 && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            introLabelView.setVisibility(View.VISIBLE);
            setResult(RESULT_OK, new Intent().putExtra("emBtnCallBack", "hkVPfDetailCallback"));
        }
    }
}

/*
 * Shows the details of one bank-securities transfer record passed in the arguments under
 * "bundle_key_bank_balance". onCreate reads the record, and initViewLastChance fills the title bar
 * and the date, time, direction, amount, balance and status fields. For five specific bank codes
 * it also shows a help entry. Tapping that entry opens a help web page for that bank through the
 * trade module router.
 */
package com.elveza.android.trade.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.config2.ModuleNames;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.ui.titlebar.EMTitleBarWithSubTitle;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.service.trade.bean.BankDayAccount;
import com.elveza.service.trade.common.UserInfo;

/**
 * 银证转账详情
 */
public class TradeBankBalanceDetailFragment extends TradeBaseFragment implements View.OnClickListener {

    /**
     * Null when no arguments were supplied; the view code then shows only the title bar and an
     * invisible help entry.
     */
    private BankDayAccount bankDayAccount;

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            bankDayAccount = (BankDayAccount) arguments.getSerializable("bundle_key_bank_balance");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_bank_balance_detail, container, false);
        return mRootView;
    }

    @Override
    protected void initViewLastChance() {
        EMTitleBarWithSubTitle titleBar = (EMTitleBarWithSubTitle) mRootView.findViewById(R.id.tradeTitleBar);
        titleBar.setTitleText(R.string.display_name_bank_balance_prefix);
        // The subtitle carries the current user's display name after masking.
        titleBar.setSubTitleText(TradeSettings.maskPrivacyName(UserInfo.getInstance().getUser().getDisplayName()));
        titleBar.setVisibility(View.VISIBLE);
        titleBar.hiddenRightCtv();
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });

        TextView dataTv = (TextView) mRootView.findViewById(R.id.date_tv);
        TextView timeTv = (TextView) mRootView.findViewById(R.id.time_tv);
        TextView directionTv = (TextView) mRootView.findViewById(R.id.direction_tv);
        TextView amountTv = (TextView) mRootView.findViewById(R.id.amount_tv);
        TextView balanceTv = (TextView) mRootView.findViewById(R.id.balance_tv);
        TextView statusTv = (TextView) mRootView.findViewById(R.id.status_tv);

        TextView meetProblemTv = (TextView) mRootView.findViewById(R.id.meet_problem_tv);
        // Null-safe lookup so the code comparison below works without a record.
        String bankCode = bankDayAccount != null ? bankDayAccount.getYhdm() : null;
        // Only these five codes get a clickable help entry; INVISIBLE rather than GONE keeps its
        // layout space for other banks.
        if ("2020".equals(bankCode) || "2031".equals(bankCode) || "2028".equals(bankCode) || "3020".equals(bankCode) || "3031".equals(bankCode)) {
            meetProblemTv.setVisibility(View.VISIBLE);
            meetProblemTv.setOnClickListener(this);
        } else {
            meetProblemTv.setVisibility(View.INVISIBLE);
        }

        if (bankDayAccount != null) {
            // A date already containing '-' is shown as-is; anything else, including empty, goes
            // through normalizeDate.
            if (!TextUtils.isEmpty(bankDayAccount.getZzrq()) && bankDayAccount.getZzrq().contains("-")) {
                dataTv.setText(bankDayAccount.getZzrq());
            } else {
                dataTv.setText(TradeUtils.normalizeDate(bankDayAccount.getZzrq()));
            }
            timeTv.setText(TradeUtils.formatTimeHms(bankDayAccount.getZzsj()));
            directionTv.setText(bankDayAccount.getYwmc());
            // Transfer amount and the following balance are both shown rounded to 2 decimal
            // places.
            amountTv.setText(DecimalMath.roundScale(bankDayAccount.getZzje(), 2));
            balanceTv.setText(DecimalMath.roundScale(bankDayAccount.getFshye(), 2));
            // The getQrxx text wins when non-empty; otherwise getJyztsm is shown.
            if (!TextUtils.isEmpty(bankDayAccount.getQrxx())) {
                statusTv.setText(bankDayAccount.getQrxx());
            } else {
                statusTv.setText(bankDayAccount.getJyztsm());
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.meet_problem_tv) {
            openTransferHelp();
        }
    }

    private void openTransferHelp() {
        // The record is non-null here because the click listener is only set when the bank code
        // matched, which requires a record.
        String bankCode = bankDayAccount.getYhdm();
        Bundle bundle = new Bundle();
        // The bank code is appended to a relative path and the config manager turns it into a full
        // URL.
        String url = "/More/TransferHelp_App?code=".concat(bankCode);
        bundle.putString("url", TradeGlobalConfigManager.getInstance().resolveHttpUrl(url));
        bundle.putString("islogin", "1");
        bundle.putString("tradeflag", "webh5");
        ModuleRouter.openRoute(mActivity, ModuleNames.TRADE, bundle);
    }
}

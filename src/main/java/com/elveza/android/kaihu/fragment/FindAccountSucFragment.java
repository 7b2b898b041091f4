/*
 * Shows the fund accounts recovered for one customer and lets the user copy, send, save or pick
 * one before going on to trade. onCreate fills the account list, mobile number, default fund code
 * and customer name through restoreState, either from the caller's "kaihu_para_key" bundle or from
 * the saved instance state. initView then builds one row per account. Every row control is tagged
 * with the fund code, or with the whole account for sending, so the single onClick can act on it.
 * The send request's result comes back through complete as event 22006, and the complete button
 * hands the chosen fundCode to login or to an EventBus subscriber before finishing the activity.
 */
package com.elveza.android.kaihu.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.common.fragment.KaihuBaseFragment;
import com.elveza.android.kaihu.R;
import com.elveza.android.kaihu.activity.KaihuFrameActivity;
import com.elveza.android.kaihu.data.KaihuDialogs;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.event.TypedValue2;
import com.elveza.server.kaihu.bean.GainedAccount;
import com.elveza.server.kaihu.event.KaihuEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 找回资金账号
 */
public class FindAccountSucFragment extends KaihuBaseFragment implements View.OnClickListener{

    private final String logTag = FindAccountSucFragment.class.getSimpleName();

    //用户名
    private String custName;
    //默认的资金账号
    private String fundCode;
    //标签
    private TextView tipView;
    //同一用户下的所有资金账号容器
    private LinearLayout detailsContainer;
    //直接去交易按钮
    private Button completeButton;
    //同一用户下的所有资金账号
    private ArrayList<GainedAccount> gainedAccounts;
    //同一用户下的所有资金账号的view
    private ArrayList<View> detailViews;
    //用户名
    private TextView userNameView;
    //手机号
    private String mobile;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_find_account_suc;
    }

    @Override
    protected void initView() {

        setTitleBarText("找回资金账号");
        setLeftAsBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mActivity.isFinishing()) {
                    mActivity.finish();
                }
            }
        });

        tipView = mParentView.findViewById(R.id.tv_find_account_suc_tip);
        // The skin colours are passed through normalizeColor before being put into the tip string,
        // so the HTML markup gets a six-digit #RRGGBB value instead of one with an opaque alpha
        // prefix.
        String mColor1 = normalizeColor(StringResUtil.getString3(R.color.em_skin_color_16));
        String mColor2 = normalizeColor(StringResUtil.getString3(R.color.em_skin_color_22));
        tipView.setText(Html.fromHtml(StringResUtil.getFormattedString(R.string.find_account_suc_tip, mColor1, mColor2)));

        detailsContainer = mParentView.findViewById(R.id.details_container);
        // This depends on gainedAccounts having been filled by restoreState in onCreate; when it
        // is null, no rows are added.
        addAccountViews();

        completeButton = mParentView.findViewById(R.id.btn_complete_trade);
        completeButton.setOnClickListener(this);

        userNameView = mParentView.findViewById(R.id.text_account_user_name);
        // custName is taken from the first account in restoreState, so it stays null when the list
        // was empty or missing.
        userNameView.setText(custName);
    }

    /**
     * 规范化颜色
     */
    public static String normalizeColor(String mColor) {
        // Only nine-character "#AARRGGBB" strings are changed, and only when the alpha is "ff" or
        // "FF". For example, "#FF336699" becomes "#336699". Any other length or prefix, and null
        // or empty input, is returned as it is.
        if (!TextUtils.isEmpty(mColor) && mColor.startsWith("#") && mColor.length() == 9) {
            return mColor.replace("#ff", "#").replace("#FF", "#");
        }
        return mColor;
    }

    private void addAccountViews() {

        if (gainedAccounts == null) return;

        for (GainedAccount gainedAccount : gainedAccounts) {

            // The row is inflated with no parent, so it has no layout params until
            // detailsContainer.addView gives it LinearLayout params.
            LinearLayout detailsView = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.view_find_account_suc_details, null);
            TextView userMoneyAccountView = detailsView.findViewById(R.id.text_money_account_num);
            TextView userMoneyAccountCopy = detailsView.findViewById(R.id.text_complete_copy);
            TextView userMoneyAccountSend = detailsView.findViewById(R.id.text_complete_send);
            TextView userMoneyAccountSave = detailsView.findViewById(R.id.text_complete_save);

            userMoneyAccountCopy.setOnClickListener(this);
            userMoneyAccountSend.setOnClickListener(this);
            userMoneyAccountSave.setOnClickListener(this);
            detailsView.setOnClickListener(this);

            userMoneyAccountView.setText(KaihuDialogs.formatWithSpaces(gainedAccount.getmFundCode()));
            // Copy, save and row taps only need the fund code, but send is tagged with the whole
            // account because onClick also reads its customer name.
            userMoneyAccountCopy.setTag(gainedAccount.getmFundCode());
            userMoneyAccountSend.setTag(gainedAccount);
            userMoneyAccountSave.setTag(gainedAccount.getmFundCode());
            detailsView.setTag(gainedAccount.getmFundCode());

            // addView must come before getLayoutParams below: before it the params are null and
            // the cast and margin change would fail.
            detailsContainer.addView(detailsView);

            if (detailViews == null) {
                detailViews = new ArrayList<>();
            }
            detailViews.add(detailsView);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) detailsView.getLayoutParams();
            // Each row gets a 17dp top margin, converted to pixels for the current screen density.
            layoutParams.topMargin = DensityUtil.dip2px(mActivity, 17.0F);
            detailsView.setLayoutParams(layoutParams);
        }

    }

    /**
     * 选中判断
     *
     * @param selectedView
     */
    private void selectView(View selectedView) {
        // Highlights one row. Only the row that is the same object as selectedView is set
        // selected, and every other row is cleared, so at most one row looks selected.
        if (detailViews != null) {
            for (View detailView : detailViews) {
                if (detailView == selectedView) {
                    detailView.setSelected(true);
                    continue;
                }
                detailView.setSelected(false);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger3.debug(logTag, "onCreate " + savedInstanceState);

        // The caller's arguments are read only on first creation; after a recreation the bundle
        // written by onSaveInstanceState is used, and both go through the same keys.
        if (savedInstanceState == null) {
            //首次由外部传入参数
            Bundle arguments = (Bundle) getParameter("kaihu_para_key");
            restoreState(arguments);
        } else {
            //页面异常销毁后重建
            restoreState(savedInstanceState);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the account list and mobile are saved. On recreation, restoreState derives fundCode
        // and custName again from the first account, so a different row picked before recreation
        // is not kept.
        outState.putParcelableArrayList("BUNDLE_KEY_FUND_CODE", gainedAccounts);
        outState.putCharSequence("BUNDLE_KEY_MOBILE", mobile);
        Logger3.debug(logTag, "onSaveInstanceState");
    }

    @Override
    public boolean onBackPressed() {

        if (!mActivity.isFinishing()) {
            mActivity.finish();
        }

        return true;
    }

    /**
     * Returns early when the bundle is null or has no account list key, leaving every field unset.
     * Otherwise it reads the list and the mobile, which defaults to an empty string.
     */
    private void restoreState(Bundle bundle) {

        if (bundle == null) {
            return;
        }

        if (!bundle.containsKey("BUNDLE_KEY_FUND_CODE")) {
            return;
        }

        gainedAccounts = bundle.getParcelableArrayList("BUNDLE_KEY_FUND_CODE");
        mobile = (String) bundle.getCharSequence("BUNDLE_KEY_MOBILE", "");

        if (gainedAccounts == null) return;

        // The first account is the default for the complete button and for the name shown, until
        // the user taps another row.
        if (gainedAccounts.size() > 0) {
            fundCode = gainedAccounts.get(0).getmFundCode();
            custName = gainedAccounts.get(0).getmCustName();
        }

        // TradeConfig.openUrl is called once for each account with its fund code, the first
        // account's customer name and an empty string.
        for (GainedAccount gainedAccount : gainedAccounts) {
            ModuleRouter.getService(TradeConfig.class).openUrl(mActivity, gainedAccount.getmFundCode(), custName, "");
            Logger3.debug(logTag, "saveTradeFuncNumber success!!!" +gainedAccount.getmFundCode());
        }

    }

    @Override
    protected void complete(KaihuEvent event) {
        // Event 22006 is the result of the send request made in onClick. A true payload shows
        // success, while a false or null payload shows failure with the event message appended.
        if (event.type == 22006) {
            if (event.data != null) {
                if ((Boolean) event.data) {
                    KaihuDialogs.showMessageDialog(mActivity, "资金账号发送成功，请注意查收");
                } else {
                    KaihuDialogs.showMessageDialog(mActivity, "资金账号发送失败" + event.msg);
                }
            } else {
                KaihuDialogs.showMessageDialog(mActivity, "资金账号发送失败" + event.msg);
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Branches are checked in order: view id for send, copy and save, then the complete button
        // by reference, and last the row id.
        if (v.getId() == R.id.text_complete_send) {
            //发送
            GainedAccount gainedAccount = (GainedAccount) v.getTag();
            mKaihuApi.submitStepFields(mBaseUrl, mobile, gainedAccount.getmCustName(), gainedAccount.getmFundCode());
        } else if (v.getId() == R.id.text_complete_copy) {
            //复制
            ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            // The tagged fund code goes to the clipboard under the label "kaihu", and a
            // confirmation dialog is shown.
            cm.setPrimaryClip(ClipData.newPlainText("kaihu", v.getTag().toString()));
            KaihuDialogs.showMessageDialog(mActivity, "复制成功");
        } else if (v.getId() == R.id.text_complete_save) {
            //保存到手机
            Intent contactIntent = new Intent(Intent.ACTION_INSERT);
            //设置数据显示类型（联系人类型）
            contactIntent.setType("vnd.android.cursor.dir/person");
            contactIntent.setType("vnd.android.cursor.dir/contact");
            contactIntent.setType("vnd.android.cursor.dir/raw_contact");
            // Opens a contact insert screen with a fixed name, the fund code as a work-mobile
            // phone number, and the contact-type MIME type set on the intent.
            contactIntent.putExtra(ContactsContract.Intents.Insert.NAME, "资金账号");
            //设置标签
            contactIntent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE);
            //设置号码
            contactIntent.putExtra(ContactsContract.Intents.Insert.PHONE, v.getTag().toString());
            startActivity(contactIntent);
        } else if (v == completeButton) {
            //直接去交易
            if (mActivity instanceof KaihuFrameActivity && ((KaihuFrameActivity) mActivity).shouldOpenLogin()) {
                if (CustomURL.canHandle("dfcft://tradelogin" + "?funcid=" + fundCode)) {
                    //跳转页面
                    CustomURL.handle("dfcft://tradelogin" + "?funcid=" + fundCode);
                    mActivity.finish();
                }
            } else {
                EventBus.getDefault().post(new TypedValue2(2, fundCode));
                mActivity.finish();
            }
        } else if (v.getId() == R.id.parent) {
            selectView(v);
            fundCode = (String) v.getTag();
        }
    }

}

/*
 * Builds a screen for composing a red packet on a forum board: the user enters a money amount, a
 * packet count and an optional message, and chooses between a random-split packet and an
 * equal-amount packet. Edits to money or count and the type toggle re-run validation, which shows
 * error tips and sets the shared isCanSendRp flag through rpCanSend and rpCannotSend. The send
 * click reads that flag and may send a non-real-name user to a phone-binding dialog. Otherwise it
 * builds a RedPkReqInfo and passes it to the PayRequester service, whose callback shows a success
 * dialog, a forbidden dialog or a toast. Views exist only after onCreateView, so the validators
 * depend on initView having run.
 */
package com.elveza.android.gubainfo.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.MyRedPacketActivity;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.ui.MoneyValueFilter;
import com.elveza.android.gubainfo.util.EMNumberUtils;
import com.elveza.android.gubainfo.util.GubaDialogUtil;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.h5.api.H5Host;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.module.pay.PayCallback;
import com.elveza.android.module.pay.PayRequester;
import com.elveza.android.module.pay.bean.RedPkReqInfo;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.StringUtil;
import com.elveza.config.AccountConfig;
import com.elveza.config.RedPacketConfig;
import com.elveza.home.config.AppConfigManager;
import com.elveza.passport.PassportDynConfigManager;
import com.elveza.service.pay.readpk.bean.RedPKPayResp;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

import skin.lib.SkinManager;

public class GubaSendRedPacketFragment extends ParentFragment implements View.OnClickListener {

    /**
     * Board code read from the "guba_code" argument and sent as the packet's board code.
     */
    private String mGubaCode;
    /**
     * Exchange code from the arguments; onCreate replaces a missing or empty value with an empty
     * string, so the request does not carry null here.
     */
    private String mStockExchangeCode;
    /**
     * In random mode this field holds the total amount; in equal mode it holds the amount per
     * packet, and the total is this value times the count.
     */
    private EditText mEtMoney;
    private EditText mEtCount;
    private EditText mEtRpState;
    /**
     * True means a random-split packet and false means equal amounts. It starts as random and is
     * flipped only by a click on the fix_tip text.
     */
    private boolean mTypeRandom = true;
    /**
     * Shows the computed total that would be paid, formatted with decimalFormat.
     */
    private TextView mTvRpMoneySum;

    private TextView mTvSendRp;
    private TextView mTvType;
    private TextView mTvPreTip;
    private TextView mTvFixTip;
    private FrameLayout mBtnSendRp;
    /**
     * Send gate checked by the send click. Only rpCanSend and rpCannotSend write it. It starts
     * false, so clicks are ignored until some validation passes.
     */
    private boolean isCanSendRp;
    private TextView mHelp;
    private TextView mTvMoneyErrorTip;
    private TextView mTvCountErrorTip;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments the host activity is finished and mGubaCode stays null; the exchange
        // code still falls through to the empty-string default below.
        if (bundle != null) {
            mGubaCode = bundle.getString("guba_code");
            mStockExchangeCode = bundle.getString("stock_exchange_Code");
        } else {
            mActivity.finish();
        }
        if (TextUtils.isEmpty(mStockExchangeCode)){
            mStockExchangeCode = "";
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_guba_send_red_packet_view, container, false);
        initView(parent);
        return parent;
    }

    /**
     * Looks up the views and attaches the listeners and input rules. The count field gets an
     * integer keyboard and a watcher. The money field gets a decimal keyboard, a watcher and
     * MoneyValueFilter. setFilters replaces every filter already on a field, so the message field
     * keeps only emojiFilter.
     */
    private void initView(View view) {
        mHelp = (TextView) view.findViewById(R.id.help_center);
        mHelp.setOnClickListener(this);
        mTvType = (TextView) view.findViewById(R.id.type);
        mEtMoney = (EditText) view.findViewById(R.id.sum);
        mTvPreTip = (TextView) view.findViewById(R.id.pre_tip);
        mTvFixTip = (TextView) view.findViewById(R.id.fix_tip);
        mTvMoneyErrorTip = (TextView) view.findViewById(R.id.warning_money);
        mEtCount = (EditText) view.findViewById(R.id.total_count);
        mTvCountErrorTip = (TextView) view.findViewById(R.id.error_tip);
        mEtRpState = (EditText) view.findViewById(R.id.state);
        mEtRpState.setFilters(new InputFilter[]{emojiFilter});
        mTvRpMoneySum = (TextView) view.findViewById(R.id.money);
        mBtnSendRp = (FrameLayout) view.findViewById(R.id.send_red_packet);
        mTvSendRp = (TextView) view.findViewById(R.id.tv_send);
        mTvFixTip.setOnClickListener(this);
        mBtnSendRp.setOnClickListener(this);
        mEtCount.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEtCount.addTextChangedListener(countTextWater);
        mEtMoney.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        mEtMoney.addTextChangedListener(moneyTextWatcher);
        mEtMoney.setFilters(new InputFilter[]{new MoneyValueFilter()});
    }

    /**
     * The send branch does nothing while isCanSendRp is false. When it is true, a non-real-name
     * user with the reset switch on gets the binding dialog instead of payment. The help item
     * opens the configured help-center URL through Router.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fix_tip) {
            onClickChangeState();
        } else if (id == R.id.send_red_packet) {
            if (isCanSendRp){
                if(AccountManager.AccountInfo2.isNonRealNameUser() && AccountConfig.userResetSwitch.get()){
                    leadBindPhone();
                }else{
                    onSendRedPacket();
                }
            }
        } else if (id == R.id.help_center) {
            Router.newBuilder("", "")
                    .with("url", RedPacketConfig.helpCenterUrl.get())
                    .navigate(v.getContext());
        }
    }

    /**
     * Builds and submits the payment request from the current field values. The amount sent is the
     * money field in random mode, and money times count in equal mode. For example, equal mode
     * with 0.5 and count 10 sends 5.0. When the default-money config is on and its value is
     * positive, that value replaces the amount and the user's count is kept.
     */
    private void onSendRedPacket() {
        double money = EMNumberUtils.parseDouble(mEtMoney.getText().toString());
        int count = EMNumberUtils.parseInteger(mEtCount.getText().toString());
        RedPkReqInfo redPkReqInfo = new RedPkReqInfo();
        String state = mEtRpState.getText().toString();
        // An empty message sends the field's hint text with content flag 0; typed text sends flag
        // 1.
        if (TextUtils.isEmpty(state)) {
            state = mEtRpState.getHint().toString();
            redPkReqInfo.setPacketContentFlag(0);
        } else {
            redPkReqInfo.setPacketContentFlag(1);
        }
        //红包内容
        redPkReqInfo.setRedPKContent(state);
        //股吧Code
        redPkReqInfo.setGubaCode(mGubaCode);
        //市场id
        redPkReqInfo.setStockExchangeCode(mStockExchangeCode);
        //红包个数
        redPkReqInfo.setRedPKCount(count);
        if (mTypeRandom) {
            //帖子标题
            redPkReqInfo.setSubject("");
            //拼手气红包
            redPkReqInfo.setRedPKType(RedPkReqInfo.RedPKType.LUCKTIPICK);
        } else {
            redPkReqInfo.setSubject("");
            //普通红包;ORDINARY
            redPkReqInfo.setRedPKType(RedPkReqInfo.RedPKType.ORDINARY);
        }
        // A default of zero or less counts as unset, so the amount falls back to the user's input
        // computed as above.
        if (RedPacketConfig.isRedPacketDefaultOn.get()) {        //如果没有配默认值则取用户输入值，如果配置了默认值则制定为默认值。
            double money_defalut = RedPacketConfig.defaultMoney.get();
            if (money_defalut <= 0) {  // 如果配置值非法，则使用用户输入值。
                if (!mTypeRandom) {
                    money = count * money;
                }
                redPkReqInfo.setAmount(money);
            } else {
                //红包总金额(单位：元)
                redPkReqInfo.setAmount(money_defalut);

            }
        } else {
            if (!mTypeRandom) {
                money = count * money;
            }
            //红包总金额(单位：元)
            redPkReqInfo.setAmount(money);
        }
        // Both the amount computation and the callback handling depend on mTypeRandom and the
        // field text as they are at click time. Nothing here re-checks isCanSendRp, because the
        // click handler already did.
        ModuleRouter.getService(PayRequester.class).requestRedPacketPay(redPkReqInfo, new PayCallback() {
            @Override
            public void onReceivePayResult(int paySequence, Bundle extraInfo) {
                // A code of -2 is used when extras are missing, so for sequence 1000 neither the
                // success branch nor the toast branch runs.
                int code = -2;
                String msg = "";
                if (extraInfo != null) {
                    code = extraInfo.getInt("errorcode", -2);
                    msg = extraInfo.getString("msg");
                }
                switch (paySequence) {
                    case 1000:
                        // Success stores the latest post time and then calls showDialog, which
                        // clears the form and offers to open the user's red packets.
                        if (code == 0) {
                            //发帖成功后更新发帖时间
                            GubaUtils.saveLatestPostTime();
                            showDialog();
                        } else if (code == -1) {
                            EMToast.fastShow(msg);
                        }
                        break;
                    case 1001:
                        if (extraInfo != null) {
                            Serializable resultObj = extraInfo.getSerializable("source_resp");
                            // Only a RedPKPayResp with code 207 gets the special dialog. Any other
                            // response, or a missing one, falls through to the toast below.
                            if (resultObj instanceof RedPKPayResp) {
                                RedPKPayResp resp = ((RedPKPayResp) resultObj);
                                int resultCode = resp.getCode();
                                //请求失败的错误码弹窗
                                if (mActivity != null && resultCode ==207 ){
                                    String errorStr;
                                    // A blank server message is replaced by the local
                                    // forbidden_tip string.
                                    if (StringUtil.isBlank(resp.getMsg())){
                                        errorStr = mActivity.getString(R.string.forbidden_tip);
                                    }else {
                                        errorStr = resp.getMsg();
                                    }
                                    GubaDialogUtil.getInstance().showDialog(mActivity
                                            , ""
                                            , errorStr
                                            , mActivity.getString(R.string.appeal)
                                            ,mActivity.getString(R.string.gubainfo_btn_cancel)
                                            ,new GubaDialogUtil.DialogClikListener(){
                                                @Override
                                                public void onPositiveClick(DialogInterface dialog, int which) {
                                                    super.onPositiveClick(dialog, which);
                                                    // The appeal button opens the current user's home
                                                    // page.
                                                    StartActivityUtils.startUserHomePage(mActivity, AccountManager.AccountInfo2.getUID(), 0);
                                                }
                                            });
                                    // Returning here skips the generic toast, so only the dialog
                                    // is shown for this case.
                                    return;
                                }
                            }
                        }
                        if (TextUtils.isEmpty(msg)) {
                            EMToast.fastShow("");
                        } else {
                            EMToast.fastShow(msg);
                        }
                        break;
                    case 1002:
                        EMToast.fastShow("");
                        break;
                }
            }

            @Override
            public String getPayShowContent() {
                return null;
            }
        });
    }

    /**
     * Flips the packet type, updates the labels, and re-validates the money text under the new
     * meaning of that field. checkRpCount runs last, so its call to rpCanSend or rpCannotSend
     * decides the final button state.
     */
    private void onClickChangeState() {
        mTypeRandom = !mTypeRandom;
        if (mTypeRandom) {
            setRandomRpState();
            onRandomState(mEtMoney.getText().toString());
        } else {
            setEqualRpState();
            onEqualState(mEtMoney.getText().toString());
        }
        checkRpCount(mEtCount.getText().toString());
    }

    private void setRandomRpState() {
        mTvType.setText("");
        mTvPreTip.setText("当前为拼手气红包，");
        mTvFixTip.setText("改为等额红包");
    }

    private void setEqualRpState() {
        mTvType.setText("");
        mTvPreTip.setText("当前为等额红包，");
        mTvFixTip.setText("改为拼手气红包");
    }

    /**
     * Filters what the user types into the message field. Returning "" drops the whole inserted
     * chunk, for example a full paste, if the pattern finds a match anywhere in it. Returning null
     * keeps the input unchanged.
     */
    private InputFilter emojiFilter = new InputFilter() {
        Pattern pattern = Pattern.compile("", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (pattern.matcher(source).find()) {
                return "";
            }
            return null;
        }
    };
    /**
     * Only the after-change hook does work; it re-validates with the full count text.
     */
    private TextWatcher countTextWater = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            checkRpCount(s.toString());
        }
    };

    /**
     * Validates the count and recomputes the total. A count above 1000 shows the count tip and
     * blocks sending. Otherwise the total is the money text in random mode, or money times count
     * in equal mode. For example, equal mode with money 0.5 and count "3" gives 1.5, a per-packet
     * amount of 0.5, and enables sending.
     */
    private void checkRpCount(String s) {
        int count = EMNumberUtils.parseInteger(s);
        if (count > 1000) {
            mEtCount.setTextColor(Color.parseColor(""));
            mTvCountErrorTip.setVisibility(View.VISIBLE);
            rpCannotSend();
        } else {
            mEtCount.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_15_1));
            mTvCountErrorTip.setVisibility(View.GONE);
            double money;
            double divDeta = EMNumberUtils.parseDouble(s);
            // Empty money text is treated as a total of 0, which shows 0.00 and blocks sending.
            if (!TextUtils.isEmpty(mEtMoney.getText().toString())) {
                //  金额
                money = EMNumberUtils.parseDouble(mEtMoney.getText().toString());
                if (!mTypeRandom) {
                    //数量 * 金额
                    money = money * divDeta;
                }
            } else {
                money = 0;
            }
            //  金额未设置
            if (money <= 0) {
                mTvRpMoneySum.setText(decimalFormat.format(0));
                rpCannotSend();
            } else {
                //  未填写数量
                if (divDeta <= 0) {
                    mTvRpMoneySum.setText(decimalFormat.format(money));
                    rpCannotSend();
                    if (mTypeRandom) {
                        onRandomState(mEtMoney.getText().toString());
                    } else {
                        onEqualState(mEtMoney.getText().toString());
                    }
                } else {
                    //  单独一个的金额
                    mTvRpMoneySum.setText(decimalFormat.format(money));
                    // Per-packet amount is the total divided by the count. For example, 10 divided
                    // among 100 packets gives 0.1, which triggers the low-amount tip.
                    double singleRPMoney = EMNumberUtils.div(money, divDeta);
                    // The checks run in a fixed order: below 0.2 each, then above 200 each, then a
                    // total above 20000. Only the first failing rule shows its tip.
                    if (singleRPMoney < 0.2) {
                        showErrorTipForLowRp();
                    } else if (singleRPMoney > 200) {
                        showErrorTipForOver200Rp();
                    } else if (money > 2 * 10000) {
                        showErrorTipForOver2WRp();
                    } else {
                        mTvMoneyErrorTip.setVisibility(View.GONE);
                        mEtMoney.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_15_1));
                        rpCanSend();
                    }
                }

            }
        }
    }

    /**
     * Sends each money edit to the validator for the current packet type, because the field means
     * a total in one mode and a per-packet amount in the other.
     */
    private TextWatcher moneyTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mTypeRandom) {
                onRandomState(s.toString());
            } else {
                onEqualState(s.toString());
            }
        }
    };
    /**
     * Always renders two decimals: 0 becomes "0.00" and 1.5 becomes "1.50". DecimalFormat rounds
     * half-even by default.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");


    /**
     * Validates a random-mode total. Amounts are compared in cents: min is count times 20, meaning
     * 0.2 per packet, and sub is the total times 100. A count of 0 is raised to 1 and one above
     * 1000 is lowered to 1000 for this minimum. For example, count 10 gives min 200, and a total
     * of "1.5" gives sub 150, which shows the low-amount tip.
     */
    private void onRandomState(String s) {
        //个数
        int value = EMNumberUtils.parseInteger(mEtCount.getText().toString());
        if (value == 0) {
            value = 1;
        } else if (value > 1000) {
            value = 1000;
        }
        //最小可发额0.2 * 个数
        double min = EMNumberUtils.mul(value, 20.0);
        //总金额
        double sum = EMNumberUtils.parseDouble(s);
        //总额乘以100之后方便判断 数量 * 最小可发额
        double sub = EMNumberUtils.mul(sum, 100.0);
        // The over-20000 check comes first, so a huge amount never reaches the per-packet checks.
        if (sum > 20000) {
            showErrorTipForOver2WRp();
        } else if (sum < 0.2 && sum > 0) {
            showErrorTipForLowRp();
        } else if (s.split("\\.").length > 1) {
            //计算出来的总额 > 0 且低于最小可发额
            if (sub > 0 && sub < min) {
                showErrorTipForLowRp();
            } else {
                mEtMoney.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_15_1));
                mTvMoneyErrorTip.setVisibility(View.GONE);
                double money = EMNumberUtils.parseDouble(s);
                if (!TextUtils.isEmpty(mEtCount.getText().toString())) {
                    int count = EMNumberUtils.parseInteger(mEtCount.getText().toString());
                    if (!mTypeRandom) {
                        money = EMNumberUtils.mul(money, count);
                    }
                    // A count of 0 is divided as 1, so a total above 200 with count 0 shows the
                    // per-packet limit tip.
                    if (money > 0 && EMNumberUtils.div(money, count > 0 ? count : 1) > 200) {
                        showErrorTipForOver200Rp();
                    } else if (money > 0) {
                        mTvRpMoneySum.setText(decimalFormat.format(money));
                        rpCanSend();
                    } else {
                        mTvRpMoneySum.setText(decimalFormat.format(0));
                        rpCannotSend();
                    }
                } else {
                    // With no count entered, the total is still shown, but sending stays blocked.
                    mTvRpMoneySum.setText(decimalFormat.format(money));
                    rpCannotSend();
                }
            }
        } else {
            //总额乘以100之后跟2000000比较
            if (sub > 20000 * 10 * 10) {
                showErrorTipForOver2WRp();
            } else if (sub > 0 && sub < min) {
                showErrorTipForLowRp();
            } else {
                mTvMoneyErrorTip.setVisibility(View.GONE);
                mEtMoney.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_15_1));
                double money = EMNumberUtils.parseDouble(s);
                if (!TextUtils.isEmpty(mEtCount.getText().toString())) {
                    int count = EMNumberUtils.parseInteger(mEtCount.getText().toString());
                    // Treats count 0 as 1 so the division below never divides by zero.
                    count = count > 0 ? count : 1;
                    if (!mTypeRandom) {
                        money = count * money;
                    }
                    if (money > 0) {
                        double singleRPMoney = EMNumberUtils.div(money, count);
                        if (singleRPMoney > 200) {
                            showErrorTipForOver200Rp();
                        } else {
                            mTvRpMoneySum.setText(decimalFormat.format(money));
                            rpCanSend();
                        }
                    } else {
                        mTvRpMoneySum.setText(decimalFormat.format(0));
                        rpCannotSend();
                    }

                } else {
                    mTvRpMoneySum.setText(decimalFormat.format(money));
                    rpCannotSend();
                }
            }
        }
    }

    /**
     * Validates an equal-mode per-packet amount. The 0.2 and 200 limits apply directly to the
     * typed value. The total is then amount times count, checked against 20000. For example, 150
     * with count 200 gives 30000, which shows the over-20000 tip.
     */
    private void onEqualState(String s) {
        double money = EMNumberUtils.parseDouble(s);
        if (money > 200) {
            showErrorTipForOver200Rp();
        } else if (money > 0 && money < 0.2) {
            showErrorTipForLowRp();
        } else {
            mTvMoneyErrorTip.setVisibility(View.GONE);
            mEtMoney.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_15_1));
            double sum = EMNumberUtils.parseDouble(s);
            if (!TextUtils.isEmpty(mEtCount.getText().toString())) {
                int count = EMNumberUtils.parseInteger(mEtCount.getText().toString());
                // A count of 0 makes the total 0, which shows 0.00 and blocks sending.
                sum = EMNumberUtils.mul(sum, count);
                if (sum > 20000) {
                    showErrorTipForOver2WRp();
                } else if (sum > 0) {
                    mTvRpMoneySum.setText(decimalFormat.format(sum));
                    rpCanSend();
                } else {
                    mTvRpMoneySum.setText(decimalFormat.format(0));
                    rpCannotSend();
                }
            } else {
                // With no count entered, the per-packet amount is shown as the total and sending
                // stays blocked.
                mTvRpMoneySum.setText(decimalFormat.format(sum));
                rpCannotSend();
            }
        }
    }

    /**
     * The only place that allows sending. It restyles the button with the skin's enabled
     * background and full label opacity.
     */
    private void rpCanSend() {
        isCanSendRp = true;
        mBtnSendRp.setBackgroundDrawable(SkinManager.getSkinTheme().getDrawable(R.drawable.shape_rp_can_send_bg));
        mTvSendRp.setAlpha(1);
    }

    /**
     * Blocks sending and dims the send label to half opacity.
     */
    private void rpCannotSend() {
        isCanSendRp = false;
        mBtnSendRp.setBackgroundDrawable(SkinManager.getSkinTheme().getDrawable(R.drawable.shape_rp_can_not_send_bg));
        mTvSendRp.setAlpha(0.5f);
    }

    /**
     * Each error-tip helper recolours the money text, shows its own message in the shared tip view
     * and blocks sending. Whichever helper ran last decides the visible message.
     */
    private void showErrorTipForLowRp() {
        mEtMoney.setTextColor(Color.parseColor(""));
        mTvMoneyErrorTip.setVisibility(View.VISIBLE);
        mTvMoneyErrorTip.setText("单个红包不可低于0.2元");
        rpCannotSend();
    }

    private void showErrorTipForOver200Rp() {
        mTvMoneyErrorTip.setVisibility(View.VISIBLE);
        mEtMoney.setTextColor(Color.parseColor(""));
        mTvMoneyErrorTip.setText("单个红包金额不可超过200");
        rpCannotSend();
    }

    private void showErrorTipForOver2WRp() {
        mTvMoneyErrorTip.setVisibility(View.VISIBLE);
        mEtMoney.setTextColor(Color.parseColor(""));
        mTvMoneyErrorTip.setText("单次支付总额不可超过20000元");
        rpCannotSend();
    }

    /**
     * Clears the form after a successful payment. Each setText fires the watchers, so the
     * validators run on empty text and leave sending blocked before the total is reset to 0.00.
     * Then a dialog is shown.
     */
    private void showDialog() {
        mEtMoney.setText("");
        mEtCount.setText("");
        mEtRpState.setText("");
        mTvRpMoneySum.setText(decimalFormat.format(0));
        GubaDialogUtil.getInstance().showDialog(getContext()
                , ""
                , "红包审核中，可在我的红包中查看"
                , ""
                , ""
                , new GubaDialogUtil.DialogClikListener(){
                    @Override
                    public void onPositiveClick(DialogInterface dialog, int which) {
                        super.onPositiveClick(dialog, which);
                        // Opens the red packet list with "which" set to 1, then closes this
                        // screen.
                        Intent it = new Intent(mActivity, MyRedPacketActivity.class);
                        it.putExtra("which", 1);
                        startActivity(it);
                        mActivity.finish();
                        dialog.dismiss();
                    }

                    @Override
                    public void onNeutralClick(DialogInterface dialog, int which) {
                        // The neutral and negative buttons both just close the host activity.
                        super.onNeutralClick(dialog, which);
                        mActivity.finish();
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick(DialogInterface dialog, int which) {
                        super.onNegativeClick(dialog, which);
                        mActivity.finish();
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 引导绑定手机号
     */
    private void leadBindPhone() {
        // Shows a dialog with two choices. Item 0 opens the passport BindMobile page in an H5
        // container; item 1 opens the trade-account binding URL. Any exception while building the
        // dialog is caught, and the send click then has no visible effect.
        try{
            String phoneNum = AppConfigManager.getInstance().getReportPhone();
            DialogUtils.showCustomTitleListDialog(
                    getActivity(),
                    getString(R.string.real_name_auth_title_msg),
                    phoneNum,
                    new CharSequence[]{
                            Html.fromHtml("<font color='#ea5504'>" + getString(R.string.real_name_auth_item_phone) + "</font>"),
                            getString(R.string.real_name_auth_item_bond)
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //点击选项时使用的监听器
                            switch (which) {
                                // The H5 container intent is created from the module service, and
                                // the target URL goes in the "url" extra.
                                case 0: {
                                    H5Host h5Host = ModuleRouter.getService(H5Host.class);
                                    Intent intent = h5Host.createIntent(getContext());
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url",
                                            PassportDynConfigManager.getInstance().getUrl("BindMobile", null));
                                    bundle.putBoolean("bind_phone_no_activity", true);
                                    bundle.putBoolean("bindtradeaccountcloase", true);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    break;
                                }
                                // Uses the same extras as item 0, but with the configured
                                // trade-account binding URL.
                                case 1: {
                                    String url = getBindTradeAccountForSociety();
                                    H5Host h5Host = ModuleRouter.getService(H5Host.class);
                                    Intent intent = h5Host.createIntent(getContext());
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url", url);
                                    bundle.putBoolean("bind_phone_no_activity", true);
                                    bundle.putBoolean("bindtradeaccountcloase", true);
                                    intent.putExtras(bundle);
                                    startActivity(intent);

                                    break;
                                }
                            }
                            // Either choice dismisses the list dialog after starting its page.
                            dialog.dismiss();
                        }
                    },
                    "",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }catch (Exception e){

        }
    }
    /**
     * Appends "?delaytell=delay" to the configured URL only once. A value that already ends with
     * it, or a blank value, is returned unchanged. For example, a value ending in "bind" becomes
     * "bind?delaytell=delay".
     */
    private static String getBindTradeAccountForSociety() {
        String url = AccountConfig.bindTradeAccountForSociety.get();
        if (StringUtil.isNotBlank(url) && !url.endsWith("?delaytell=delay")) {
            return url += "?delaytell=delay";
        }
        return url;
    }

}

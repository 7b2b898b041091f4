/*
 * Lets a user build a red packet tied to the guba_code and stock_exchange_Code arguments. The
 * first tap on the send button reveals a random picture card with a preset amount and message, and
 * later shakes or taps on the card deal a new one. Accelerometer events go through onSensorChanged
 * and mainHandler to randomSignLuckImage, which only acts once isGenerate is set, while isShake
 * blocks a new card until the current flip animation ends. Two text watchers re-check amount and
 * count on every edit and restyle the send button. The send tap checks the error tips' visibility,
 * builds the pay request and maps the pay result to a dialog or a toast.
 */
package com.elveza.android.gubainfo.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.MyRedPacketActivity;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.fragment.util.RotationYAnimation;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The fragment is its own sensor and click listener, so sensor registration and each view's click
 * wiring pass this.
 */
public class GubaSignLuckRedPacketFragment extends ParentFragment implements SensorEventListener, View.OnClickListener {
    /**
     * Compared with speed = distance between two readings / milliseconds between them * 100. For
     * example, a change of 15 over 50 ms gives 15 / 50 * 100 = 30 and triggers, while a change of
     * 3 over 50 ms gives 6 and does not.
     */
    private static final int SPEED_SHRESHOLD = 30;// 触发的速度
    /**
     * Minimum milliseconds between processed sensor samples; any event that arrives sooner is
     * dropped before the readings are compared.
     */
    private static final int UPTATE_INTERVAL_TIME = 50;
    /**
     * Tag and content are copied from the card last dealt and sent with the pay request; both stay
     * null until the first card is shown.
     */
    private String mRpTag;
    private String mRpContent;
    /**
     * Set only by setUserVisibleHint and false by default, so shakes are ignored until the host
     * marks the fragment visible.
     */
    private boolean isVisibleToUser;
    private String mGubaCode;
    private String mStockExchangeCode;
    private TextView mHelp;
    private LinearLayout llShake;
    private FrameLayout mBtnGenerate; //生成红包/发送红包
    private TextView mTvGenerate;
    private EditText mEtCount; //红包个数
    private EditText mEtMoney; //红包金额
    private TextView mTvMoneyErrorTip;
    private TextView mTvCountErrorTip;
    private ImageView mIvSignTaiji;
    private TextView mTvTodaySignLuck;
    private ImageView mRlMain;
    private LinearLayout mLlContent;

    /**
     * Filled once in onCreate; getIndex draws positions from it, so it must hold at least one card
     * before any card is dealt.
     */
    private List<ImgInfo> dataArray = new ArrayList<>();
    private SensorManager mSensorManager;
    /**
     * Starts at 0, so the first sensor event always passes the interval check; its interval is
     * then the whole epoch time, which makes its computed speed tiny.
     */
    private long lastUpdateTime;
    /**
     * The last readings start at 0, so the first processed event compares the full reading against
     * zero, though the huge first interval keeps it below the threshold.
     */
    private float lastX;
    private float lastY;
    private float lastZ;
    /**
     * True from the moment a card is dealt until its flip animation ends; while it is true, every
     * further deal request returns at once.
     */
    private boolean isShake;
    private Vibrator mVibrator;
    private Sensor mAccelerometerSensor;
    /**
     * False until the first send tap reveals the card area. It gates both the handler-driven card
     * changes and any restyling of the send button.
     */
    private boolean isGenerate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The code and exchange code come from the fragment arguments. When the arguments are
        // missing, the host activity is finished, but this method still runs to the end.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mGubaCode = bundle.getString("guba_code");
            mStockExchangeCode = bundle.getString("stock_exchange_Code");
        } else {
            mActivity.finish();
        }
        // An absent exchange code is stored as an empty string, so the pay request never receives
        // null for it.
        if (TextUtils.isEmpty(mStockExchangeCode)) {
            mStockExchangeCode = "";
        }
        // The cards are built here, before any view exists, so they are ready by the time a click
        // or shake can deal one.
        initDataArray();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_guba_sign_luck_red_packet, container, false);
        // Views are wired before the view is returned, so every field used by the watchers and
        // click handling is set before the user can act.
        initView(v);
        return v;
    }

    private void initView(View v) {
        mHelp = v.findViewById(R.id.help_center);
        mHelp.setOnClickListener(this);
        llShake = v.findViewById(R.id.ll_shake);
        llShake.setOnClickListener(this);
        mTvMoneyErrorTip = v.findViewById(R.id.tip);
        mTvCountErrorTip = v.findViewById(R.id.count_tip);
        mLlContent = v.findViewById(R.id.ll_red_packet);
        mBtnGenerate = v.findViewById(R.id.send_red_packet);
        mTvGenerate = v.findViewById(R.id.tv_send);
        mBtnGenerate.setOnClickListener(this);
        mEtMoney = v.findViewById(R.id.money);
        mEtCount = v.findViewById(R.id.count);
        // mEtMoney was already looked up above this point. That matters because setting the count
        // text below runs countTextWater, and that watcher reads the money field.
        mEtCount.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEtCount.addTextChangedListener(countTextWater);
        // Loading the saved count fires countTextWater right away. Since isGenerate is still false
        // here, the button-styling calls inside it change nothing.
        mEtCount.setText(RedPacketConfig.redPacketCount.get());
        // The money field gets the money filter and decimal input before its watcher is added, so
        // every edit the watcher sees has already passed the filter.
        mEtMoney.setFilters(new InputFilter[]{new MoneyValueFilter()});
        mEtMoney.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        mEtMoney.addTextChangedListener(moneyTextWatcher);
        mEtMoney.setFilters(new InputFilter[]{new MoneyValueFilter()});
        mIvSignTaiji = v.findViewById(R.id.sign);
        mTvTodaySignLuck = v.findViewById(R.id.today);
        mRlMain = v.findViewById(R.id.rl_sign_luck);
        mRlMain.setOnClickListener(this);
    }


    private TextWatcher countTextWater = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // A count above 1000 shows the count tip and disables sending without looking at the
            // money field at all.
            if (EMNumberUtils.parseInteger(s.toString()) > 1000) {
                setBtnCannotSendRp();
                mTvCountErrorTip.setVisibility(View.VISIBLE);
                mEtCount.setTextColor(Color.parseColor(""));
            } else {
                //如果出现小于0.2的提示框，再次输入count的值能通过校验帮其消失
                mTvCountErrorTip.setVisibility(View.INVISIBLE);
                mEtCount.setTextColor(getResources().getColor(R.color.em_skin_color_15_1));
                //如果小于0.2再次输入count的值，要同时校验money框
                double rpCount = EMNumberUtils.parseDouble(s.toString());
                double rpMoney = !TextUtils.isEmpty(mEtMoney.getText().toString()) ? EMNumberUtils.parseDouble(mEtMoney.getText().toString()) : 0;
                if (rpMoney <= 0) {
                    setBtnCannotSendRp();
                } else if (rpCount <= 0) {
                    mEtMoney.setTextColor(getResources().getColor(R.color.em_skin_color_15_1));
                    mTvMoneyErrorTip.setVisibility(View.INVISIBLE);
                    setBtnCannotSendRp();
                } else {
                    // The per-packet amount decides the outcome. For example, 88.88 / 10 = 8.888
                    // passes every check, while 1 / 10 = 0.1 falls below 0.2 and shows the
                    // low-amount tip.
                    double v = EMNumberUtils.div(rpMoney, rpCount);
                    if (v < 0.2) {
                        showErrorTipForLowRp();
                        setBtnCannotSendRp();
                    } else if (v > 200) {
                        showErrorTipForOver200Rp();
                        setBtnCannotSendRp();
                    } else if (rpMoney > 20000) {
                        showErrorTipForOver2WRp();
                        setBtnCannotSendRp();
                    } else {
                        // Only this branch clears the money tip and re-enables the button, so a
                        // fix to the count can also clear an error raised from the money field.
                        setBtnCanSendRp();
                        //能通过所有校验的
                        mTvMoneyErrorTip.setVisibility(View.INVISIBLE);
                        mEtMoney.setTextColor(getResources().getColor(R.color.em_skin_color_15_1));
                    }

                }

            }
        }
    };

    private TextWatcher moneyTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each money edit is checked against the current count by onRandomState.
            onRandomState(s.toString());
        }
    };
    /**
     * The handler is built on the thread that creates the fragment. Sensor callbacks post an empty
     * message to it, and the card is then dealt from the handler instead of inside the sensor
     * callback.
     */
    Handler mainHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Shakes before the first send tap are ignored, because the card area is not shown
            // yet.
            if (isGenerate) {
                randomSignLuckImage();
            }
            return false;
        }
    });

    @Override
    public void onStart() {
        //注册监听
        super.onStart();
        // The sensor manager is fetched on every start, while the vibrator is fetched once and
        // kept.
        mSensorManager = (SensorManager) mActivity.getSystemService(Context.SENSOR_SERVICE);
        // The vibrator is kept across starts and used at the end of each flip animation.
        if (mVibrator == null) {
            mVibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        }
        // 获取传感器管理服务
        if (mSensorManager != null) {
            // 默认的加速度传感器
            mAccelerometerSensor = mSensorManager
                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // On a device without an accelerometer no listener is registered, so only taps on the
            // card or the shake hint can change the card.
            if (mAccelerometerSensor != null) {
                // 注册传感器监听事件，注册时间越精确，耗电越多
                mSensorManager.registerListener(this, mAccelerometerSensor,
                        SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    @Override
    public void onPause() {
        //取消监听
        if (mSensorManager != null) {
            // 取消监听
            mSensorManager.unregisterListener(this);
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        // The listener is released here as well as in onPause; registration happens again only in
        // onStart.
        if (mSensorManager != null) {
            // 取消监听
            mSensorManager.unregisterListener(this);
        }
        super.onStop();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Events less than UPTATE_INTERVAL_TIME ms after the last processed one return early and
        // leave both the stored time and the stored readings unchanged.
        long currentUpdateTime = System.currentTimeMillis();
        long timeInterval = currentUpdateTime - lastUpdateTime;

        if (timeInterval < UPTATE_INTERVAL_TIME) {
            return;
        }

        lastUpdateTime = currentUpdateTime;

        float x = sensorEvent.values[SensorManager.DATA_X];
        float y = sensorEvent.values[SensorManager.DATA_Y];
        float z = sensorEvent.values[SensorManager.DATA_Z];
        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;
        // The new readings become the baseline for the next processed event only; dropped events
        // never touch it.
        lastX = x;
        lastY = y;
        lastZ = z;
        // The distance between the two readings is divided by the elapsed ms and scaled by 100.
        // For example, deltas of (6, 8, 0) over 50 ms give 10 / 50 * 100 = 20, which stays below
        // 30.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ
        ) / timeInterval * 100;

        // A strong enough shake only posts a message; mainHandler decides whether a card is
        // actually dealt.
        if (speed >= SPEED_SHRESHOLD && isVisibleToUser) {
            // 摇动足够剧烈时换图
            mainHandler.obtainMessage().sendToTarget();
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The help link's URL comes from RedPacketConfig and is opened through the router.
        if (id == R.id.help_center) {//帮助中心

            Router.newBuilder("", "")
                    .with("url", RedPacketConfig.helpCenterUrl.get())
                    .navigate(v.getContext());
        } else if (id == R.id.ll_shake) {
            //摇一摇  换图片
            randomSignLuckImage();
        } else if (id == R.id.rl_sign_luck) {
            // A tap on the card deals another card, subject to the same isShake gate as a shake.
            randomSignLuckImage();
        } else if (id == R.id.send_red_packet) {
            // The first tap switches the screen into generate mode: the placeholder is hidden and
            // the card, shake hint, caption and input area are shown.
            if (!isGenerate) {
                //说明需要生成红包
                mIvSignTaiji.setVisibility(View.GONE);
                mRlMain.setVisibility(View.VISIBLE);
                llShake.setVisibility(View.VISIBLE);
                mTvTodaySignLuck.setVisibility(View.VISIBLE);
                mLlContent.setVisibility(View.VISIBLE);
                mTvGenerate.setText("");
                // isGenerate is set before the first card is dealt. The card's text updates fire
                // both watchers, and their button styling only applies while isGenerate is true.
                isGenerate = true;
                randomSignLuckImage();
            } else {
                //需要发送红包
                if (AccountManager.accountInfo.isNonRealNameUser() && AccountConfig.userResetSwitch.get()) {
                    leadBindPhone();
                    return;
                }
                // The fields are parsed again on tap. checkCondition then ends the tap silently on
                // a non-positive value or while any error tip is visible.
                double sum = EMNumberUtils.parseDouble(mEtMoney.getText().toString());
                int count = EMNumberUtils.parseInteger(mEtCount.getText().toString());
                if (!checkCondition(sum, count)) {
                    return;
                }
                RedPkReqInfo redPkReqInfo = new RedPkReqInfo();
                // While the default switch is on and the configured default money is positive,
                // that money replaces the typed total; in every other case the typed total is
                // used. The count always comes from the field.
                if (RedPacketConfig.isRedPacketDefaultOn.get()) {
                    double money = RedPacketConfig.defaultMoney.get();
                    if (money <= 0) {
                        redPkReqInfo.setAmount(sum);
                    } else {
                        redPkReqInfo.setAmount(money);
                    }
                } else {
                    redPkReqInfo.setAmount(sum);
                }
                // Tag and content come from the last dealt card; the exchange code is never null
                // because onCreate normalized it.
                redPkReqInfo.setPacketContentFlag(0);
                redPkReqInfo.setSubject("");
                redPkReqInfo.setGubaCode(mGubaCode);
                redPkReqInfo.setStockExchangeCode(mStockExchangeCode);
                redPkReqInfo.setRedPKCount(count);
                redPkReqInfo.setRedPKTag(mRpTag);
                redPkReqInfo.setRedPKContent(mRpContent);
                redPkReqInfo.setRedPKType(RedPkReqInfo.RedPKType.FATE);
                ModuleRouter.getService(PayRequester.class).requestRedPacketPay(redPkReqInfo, new PayCallback() {
                    @Override
                    public void onReceivePayResult(int code, Bundle data) {
                        String message = "";
                        // With no result bundle, resultCode stays -2 and message stays empty, so
                        // code 1000 then shows nothing.
                        int resultCode = -2;
                        if (data != null) {
                            resultCode = data.getInt("errorcode", -2);
                            message = data.getString("msg");
                        }
                        switch (code) {
                            // For code 1000, errorcode 0 records the post time and opens the
                            // result dialog, and -1 shows the server message; any other errorcode
                            // does nothing.
                            case 1000:
                                if (resultCode == 0) {
                                    GubaUtils.saveLatestPostTime();
                                    showDialog();
                                } else if (resultCode == -1) {
                                    EMToast.fastShow(message);
                                }
                                break;
                            // For code 1001, a frozen-user response (code 207) opens an appeal
                            // dialog and breaks out before the toast. Every other 1001 case ends
                            // in a toast, using the message when it is present.
                            case 1001:
                                if (data != null) {
                                    Serializable obj = data.getSerializable("source_resp");
                                    if (obj instanceof RedPKPayResp) {
                                        RedPKPayResp resp = (RedPKPayResp) obj;
                                        int respCode = resp.getCode();
                                        if (mActivity != null) {
                                            // 207：用户被冻结，提示申诉
                                            if (respCode == 207) {
                                                // The dialog uses the response's own text when it
                                                // has any, and falls back to the forbidden_tip
                                                // string otherwise.
                                                String content = resp.getMsg();
                                                if (StringUtil.isBlank(content)) {
                                                    content = mActivity.getString(R.string.forbidden_tip);
                                                }
                                                // The positive button opens the current user's home
                                                // page, where the appeal is made.
                                                GubaDialogUtil.getInstance().showDialog(mActivity, "", content, mActivity.getString(R.string.appeal), mActivity.getString(R.string.gubainfo_btn_cancel), new GubaDialogUtil.DialogClikListener() {
                                                    @Override
                                                    public void onPositiveClick(DialogInterface dialog, int which) {
                                                        super.onPositiveClick(dialog, which);
                                                        StartActivityUtils.startUserHomePage(mActivity, AccountManager.accountInfo.getUID(), 0);
                                                    }
                                                });
                                                break;
                                            }

                                        }
                                    }
                                }
                                if (!TextUtils.isEmpty(message)) {
                                    EMToast.fastShow(message);
                                } else {
                                    EMToast.fastShow("");
                                }
                                break;
                            // Codes other than 1000, 1001 and 1002 are ignored.
                            case 1002:
                                EMToast.fastShow("");
                                break;
                        }

                    }

                    @Override
                    public String getPayShowContent() {
                        // Returning null supplies no extra text for the pay screen.
                        return null;
                    }
                });

            }
        }

    }

    private boolean checkCondition(double sum, int count) {
        // Order of checks: positive total, positive count, then no visible tip. The tips act as
        // the record of the watchers' checks, and the watchers run on every edit, so they are
        // current on each tap.
        if (sum <= 0) {
            return false;
        }

        if (count <= 0) {
            return false;
        }

        // Either tip being visible blocks sending, even when the typed values are positive.
        if (mTvCountErrorTip.getVisibility() == View.VISIBLE ||
                mTvMoneyErrorTip.getVisibility() == View.VISIBLE) {
            return false;
        }

        return true;
    }

    /**
     * 让发送按钮无法按，不让发送
     */
    private void setBtnCannotSendRp() {
        // Only the look changes and the button stays clickable; sending is actually blocked by
        // checkCondition. Before generate mode the button keeps its first look.
        if (isGenerate) {
            mBtnGenerate.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_rp_can_not_send_bg));
            mTvGenerate.setAlpha(0.5f);
        }
    }

    /**
     * 设置发送可以按
     */
    private void setBtnCanSendRp() {
        if (isGenerate) {
            mBtnGenerate.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_rp_can_send_bg));
            mTvGenerate.setAlpha(1f);
        }
    }

    /**
     * 用于设置发送按钮的可用状态
     */
    private void onRandomState(String sum) {
        // The count is clamped for the minimum-total check only. A count that parses to 0 becomes
        // 1, and anything above 1000 becomes 1000.
        int count = EMNumberUtils.parseInteger(mEtCount.getText().toString());
        if (count == 0) {
            count = 1;
        } else if (count > 1000) {
            count = 1000;
        }
        // Both minSum and inputSum are in hundredths, so the minimum is 0.2 per packet. For
        // example, a count of 10 gives minSum 200, which is 2.00 in total.
        double minSum = EMNumberUtils.mul(count, 20.00);
        double sumDl = EMNumberUtils.parseDouble(sum);
        double inputSum = EMNumberUtils.mul(sumDl, 100.0);
        // A zero amount disables sending but shows no tip.
        if (inputSum == 0) {//红包金额为0
            setBtnCannotSendRp();
        } else if (sumDl > 20000) {
            showErrorTipForOver2WRp();
            setBtnCannotSendRp();
        } else if (sumDl < 0.2 && sumDl > 0) {
            showErrorTipForLowRp();
            setBtnCannotSendRp();
        } else {
            //有小数的时候
            int pointIndex = sum.split("\\.").length;
            if (pointIndex > 1) {
                // For example, "1.5" with a count of 10 gives 150 < 200 and shows the low tip;
                // "2.5" gives 250 and goes on to the per-packet limit.
                if (inputSum > 0 && inputSum < minSum) {
                    showErrorTipForLowRp();
                    setBtnCannotSendRp();
                } else if (EMNumberUtils.div(sumDl, count) > 200) {
                    showErrorTipForOver200Rp();
                    setBtnCannotSendRp();
                } else {
                    mEtMoney.setTextColor(getResources().getColor(R.color.em_skin_color_15_1));
                    mTvMoneyErrorTip.setVisibility(View.INVISIBLE);
                    setBtnCanSendRp();
                }
            } else {
                //对红包金额判断校验
                if (inputSum > 2000000) {
                    showErrorTipForOver2WRp();
                    setBtnCannotSendRp();
                    return;

                } else if (inputSum > 0 && inputSum < minSum) {
                    showErrorTipForLowRp();
                    setBtnCannotSendRp();
                    return;
                } else {
                    // The tip is cleared before the per-packet test below, which may show it
                    // again.
                    mTvMoneyErrorTip.setVisibility(View.INVISIBLE);
                    mEtMoney.setTextColor(getResources().getColor(R.color.em_skin_color_15_1));
                    double rpMoney = EMNumberUtils.parseDouble(sum);
                    //红包个数不为空时才校验单个红包金额
                    if (!TextUtils.isEmpty(mEtCount.getText().toString())) {
                        int rpCount = EMNumberUtils.parseInteger(mEtCount.getText().toString());
                        // This uses the raw field count, not the clamped one. For example, 3000
                        // with a count of 10 gives 300 per packet and is rejected.
                        if (rpMoney > 0 && rpCount > 0 && EMNumberUtils.div(rpMoney, rpCount) > 200) {
                            showErrorTipForOver200Rp();
                            setBtnCannotSendRp();
                            return;
                        }
                        setBtnCanSendRp();
                    }
                }
            }
        }
    }

    private void showErrorTipForLowRp() {
        // All three tip methods write to the same tip view, so the last failing check sets the
        // text shown.
        mEtMoney.setTextColor(Color.parseColor(""));
        mTvMoneyErrorTip.setVisibility(View.VISIBLE);
        mTvMoneyErrorTip.setText("单个红包不可低于0.2元");
    }

    private void showErrorTipForOver200Rp() {
        mTvMoneyErrorTip.setVisibility(View.VISIBLE);
        mEtMoney.setTextColor(Color.parseColor(""));
        mTvMoneyErrorTip.setText("单个红包金额不可超过200");
    }

    private void showErrorTipForOver2WRp() {
        mTvMoneyErrorTip.setVisibility(View.VISIBLE);
        mEtMoney.setTextColor(Color.parseColor(""));
        mTvMoneyErrorTip.setText("单次支付总额不可超过20000元");
    }


    private void randomSignLuckImage() {
        // A deal request during the running flip animation is dropped instead of queued.
        if (isShake) {
            return;
        }
        isShake = true;
        // Setting the texts below fires the money watcher first and then the count watcher, so the
        // button state and tips always follow the dealt card.
        ImgInfo signLuck = dataArray.get(getIndex());
        mRlMain.setImageResource(signLuck.imgResId);
        mEtMoney.setText(String.valueOf(signLuck.fund));
        // The count is always reset to 10. With the card amounts from initDataArray, that gives
        // 2.258 to 11.188 per packet, inside the 0.2 to 200 range.
        mEtCount.setText(String.valueOf(10));
        mRpTag = signLuck.tag;
        mRpContent = signLuck.content;
        // Focus moves from the money field to the content area after the card's values are filled
        // in.
        mEtMoney.clearFocus();
        mLlContent.requestFocus();
        // isShake is cleared only when this 500 ms flip animation ends.
        showAnimation(mRlMain, 500);
    }


    public void showAnimation(final View view, final long time) {

        // The view is made visible before the animation starts, so the first card can appear from
        // the hidden state.
        view.setVisibility(View.VISIBLE);
        // The rotation runs for time ms, and the alpha fade started in onAnimationStart uses the
        // same duration, so the card fades in as it turns.
        RotationYAnimation anim = new RotationYAnimation(time);

        anim.setRepeatCount(0);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
                AnimatorSet animSet = new AnimatorSet();
                animSet.play(objectAnimator);
                animSet.setDuration(time);
                animSet.start();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Ending the animation reopens dealing and then vibrates for 300 ms when a
                // vibrator was found.
                isShake = false;
                if (mVibrator != null) {
                    mVibrator.vibrate(300);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(anim);
    }

    public int getIndex() {
        // Each call makes a new Random and draws a uniform position from 0 to size - 1; nextInt
        // needs a positive bound, so the list must not be empty.
        Random rand = new Random();
        return rand.nextInt(dataArray.size());
    }


    /**
     * One dealable card: picture, preset total, tag and message. The fields are package-private
     * and read directly by randomSignLuckImage.
     */
    public static class ImgInfo {
        int id;
        int imgResId;
        double fund;
        String tag;
        String content;

        /**
         * The constructor is private, so only this class creates cards.
         */
        private ImgInfo(int id, int imgResId, double fund, String tag, String content) {
            this.id = id;
            this.imgResId = imgResId;
            this.fund = fund;
            this.tag = tag;
            this.content = content;
        }
    }


    private void initDataArray() {
        // Twenty-one cards with ids 0 to 20 that match their list positions. Every tag is empty,
        // and some cards have empty content.
        dataArray.add(new ImgInfo(0, R.drawable.rp_img_1, 88.88, "", "大吉大利，今日涨停"));
        dataArray.add(new ImgInfo(1, R.drawable.rp_img_2, 66.66, "", ""));
        dataArray.add(new ImgInfo(2, R.drawable.rp_img_3, 66.88, "", ""));
        dataArray.add(new ImgInfo(3, R.drawable.rp_img_4, 58.88, "", "庄家洗盘，稳住军心"));
        dataArray.add(new ImgInfo(4, R.drawable.rp_img_5, 68.88, "", "触底反弹，明日长阳"));
        dataArray.add(new ImgInfo(5, R.drawable.rp_img_6, 111.88, "", ""));
        dataArray.add(new ImgInfo(6, R.drawable.rp_img_7, 22.58, "", "尾盘拉升，必有异动"));
        dataArray.add(new ImgInfo(7, R.drawable.rp_img_8, 88.66, "", "强势封板，后市一字"));
        dataArray.add(new ImgInfo(8, R.drawable.rp_img_9, 36.66, "", "逆势上涨，大有可为"));
        dataArray.add(new ImgInfo(9, R.drawable.rp_img_10, 56.88, "", "手中有股，心中无股"));
        dataArray.add(new ImgInfo(10, R.drawable.rp_img_11, 56.66, "", ""));
        dataArray.add(new ImgInfo(11, R.drawable.rp_img_12, 58.66, "", "该跌不跌，必有上涨"));
        dataArray.add(new ImgInfo(12, R.drawable.rp_img_13, 28.88, "", ""));
        dataArray.add(new ImgInfo(13, R.drawable.rp_img_14, 26.66, "", "涨时重势，跌时重质"));
        dataArray.add(new ImgInfo(14, R.drawable.rp_img_15, 28.66, "", ""));
        dataArray.add(new ImgInfo(15, R.drawable.rp_img_16, 26.88, "", "缩量不跌，筑底成功"));
        dataArray.add(new ImgInfo(16, R.drawable.rp_img_17, 56.66, "", "行情不明，现金为王"));
        dataArray.add(new ImgInfo(17, R.drawable.rp_img_18, 36.88, "", "底部买入，不动如山"));
        dataArray.add(new ImgInfo(18, R.drawable.rp_img_19, 58.66, "", "新手看价，高手看势"));
        dataArray.add(new ImgInfo(19, R.drawable.rp_img_20, 56.88, "", "利空出尽，上涨可期"));
        dataArray.add(new ImgInfo(20, R.drawable.rp_img_21, 68.66, "", "适可而止，落袋为安"));

    }


    private void showDialog() {
        // Every button closes the host activity. The positive button first opens
        // MyRedPacketActivity with which set to 1.
        GubaDialogUtil.getInstance().showDialog(getContext(), "", "红包审核中，可在我的红包中查看", "", "", new GubaDialogUtil.DialogClikListener() {
            @Override
            public void onPositiveClick(DialogInterface dialog, int which) {
                super.onPositiveClick(dialog, which);
                // The list screen is started before finish, so it replaces this screen.
                Intent intent = new Intent(mActivity, MyRedPacketActivity.class);
                intent.putExtra("which", 1);
                startActivity(intent);
                mActivity.finish();
                dialog.dismiss();
            }

            @Override
            public void onNeutralClick(DialogInterface dialog, int which) {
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

    private void leadBindPhone() {
        // Any exception while building the dialog is caught and dropped, so the send tap then ends
        // with nothing shown.
        try {
            String reportPhone = AppConfigManager.getInstance().getReportPhone();
            DialogUtils.showCustomTitleListDialog(
                    getActivity(),
                    getString(R.string.real_name_auth_title_msg),
                    reportPhone,
                    new CharSequence[]{Html.fromHtml("<font color='#ea5504'>" + getString(R.string.real_name_auth_item_phone) + "</font>"), getString(R.string.real_name_auth_item_bond)},
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Item 0 opens the web host at the BindMobile URL from the passport
                            // config, and item 1 opens the trade-account binding URL; both pass
                            // the same two boolean flags.
                            switch (which) {
                                case 0:
                                    Intent intent = ModuleRouter.getService(H5Host.class).createIntent(getContext());
                                    Bundle bundle = new Bundle();

                                    bundle.putString("url",
                                            PassportDynConfigManager.getInstance().getUrl("BindMobile", null));
                                    bundle.putBoolean("bind_phone_no_activity", true);
                                    bundle.putBoolean("bindtradeaccountcloase", true);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    break;
                                case 1:
                                    // The URL gets its delay marker from
                                    // getBindTradeAccountForSociety before the web host opens it.
                                    String url = getBindTradeAccountForSociety();
                                    Intent intentBond = ModuleRouter.getService(H5Host.class).createIntent(getContext());
                                    Bundle bundleBond = new Bundle();
                                    bundleBond.putString("url", url);
                                    bundleBond.putBoolean("bind_phone_no_activity", true);
                                    bundleBond.putBoolean("bindtradeaccountcloase", true);
                                    intentBond.putExtras(bundleBond);
                                    startActivity(intentBond);
                                    break;
                                default:
                                    break;

                            }
                            // The list dialog is dismissed after any item, including positions
                            // with no case.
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

        } catch (Exception e) {
        }
    }

    private static String getBindTradeAccountForSociety() {
        // A non-blank URL gets "?delaytell=delay" appended unless it already ends with it, so
        // repeated calls never add it twice; a blank value is returned unchanged.
        String url = AccountConfig.bindTradeAccountForSociety.get();
        if (StringUtil.isNotBlank(url) && !url.endsWith("?delaytell=delay")) {
            url = url + "?delaytell=delay";
        }
        return url;
    }

}

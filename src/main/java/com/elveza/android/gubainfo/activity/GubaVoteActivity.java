/*
 * Lets the user write a vote post, optionally tagged to a stock forum, and sends it to the server.
 * The launching intent supplies the forum code, exchange code, stock name and an origin flag. The
 * title watcher and the option adapter's listener each update one readiness flag, and the submit
 * button is enabled only when both flags are true. Date and time pickers set the end-time fields,
 * and the check run on submit validates them. The request then goes through a registered model
 * whose callback closes the loading dialog, reports the result and, on success, broadcasts the new
 * post and closes the screen.
 */
package com.elveza.android.gubainfo.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.elveza.account.AccountManager;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.base.HttpListenerActivity;
import com.elveza.android.gubainfo.adapter.VoteOptionAdapter;
import com.elveza.android.gubainfo.model.GubaVoteModel;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.ReturnPost;
import com.elveza.android.gubainfo.util.DialogUtil;
import com.elveza.android.gubainfo.util.GbTimeUtil;
import com.elveza.android.gubainfo.util.GubaDialogUtil;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.h5.api.H5Host;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringUtil;
import com.elveza.config.AccountConfig;
import com.elveza.config.GubaConfig;
import com.elveza.home.config.AppConfigManager;
import com.elveza.passport.PassportDynConfigManager;

import java.util.Calendar;
import java.util.Date;

import skin.lib.SkinManager;

/**
 * 创建投票页
 */

public class GubaVoteActivity extends HttpListenerActivity implements View.OnClickListener, VoteOptionAdapter.onTextWatcher {

    /**
     * Intent extra keys a caller uses to pass the forum code, exchange code, stock name and origin
     * flag into onCreate.
     */
    public static final String GUBA_CODE = "guba_code";
    public static final String STOCK_EXCHANGE_CODE = "stock_exchange_code";
    public static final String STOCK_NAME = "stockName";
    public static final String IS_FROM_HOME = "is_from_home";
    private TextView mTvStockName;
    private EditText mEtTitle;
    private TextView mTvVoteState;
    private EditText mEtVoteState;
    private LinearLayout llVoteState;
    private TextView mTvAdvancedSetting;
    private LinearLayout llSetting;
    private RecyclerView mContainer;
    /**
     * Vertical scrolling is turned off, so the option list does not scroll by itself and scrolls
     * only with the outer page; nested scrolling is disabled in initView for the same reason.
     */
    private LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
        @Override
        public boolean canScrollVertically() {
            return false;
        }
    };

    private VoteOptionAdapter mAdapter;
    private TextView mBtnGenerateVote;
    private TextView mTvTip;
    private TextView mTvDate;
    private TextView mTvSecond;
    private TextView mTvSingleSelect;
    private TextView mTvMultiSelect;
    private TextView mWatchAfterVote;
    private TextView mWatchAnyOne;
    /**
     * Both readiness flags start false, so the submit button stays disabled until the title
     * watcher and the option listener have each reported content.
     */
    private boolean isTitleNotEmpty;
    private boolean isOptionNotEmpty;
    private GradientDrawable voteButtonDrawable;
    private boolean isMultiSelect; //是否为多项 true
    private boolean isWatchAnyOne; // 是否直接观看 true
    /**
     * True only when the date picker's last accepted pick was today; the time picker then refuses
     * times that are not after the hour and minute captured at startup.
     */
    private boolean isToday;
    /**
     * The chosen end date and time. Months are stored 1-based and converted back to 0-based
     * wherever a picker or Calendar is fed.
     */
    private int futureYear;
    private int futureMonth;
    private int futureDay;
    private int futureHour;
    private int futureMinute;
    /**
     * Hour and minute captured once in initView. The time picker opens on them and the same-day
     * check compares against them; they are never refreshed.
     */
    private int hour;
    private int minute;
    private int currentYear;
    private int currentMonth;
    private int currentDay;
    private GubaVoteModel model;
    private String mStockName; // 股票名
    private String mGubaCode; // 股吧代码
    private String mStockExchangeCode; // 股票代码
    private boolean isSendingQRequest; // 是否在发表
    private boolean isFromHome;
    /**
     * The latest allowed end date, frozen at startup. It is used only in the toast shown when a
     * pick falls outside the window.
     */
    private int tempYear;
    private int tempMonth;
    private int tempDay;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guba_vote);
        mStockName = getIntent().getStringExtra(STOCK_NAME);
        mGubaCode = getIntent().getStringExtra(GUBA_CODE);
        if (TextUtils.isEmpty(mGubaCode)) {
            mGubaCode = "";
        }
        mStockExchangeCode = getIntent().getStringExtra(STOCK_EXCHANGE_CODE);
        if (TextUtils.isEmpty(mStockExchangeCode)){
            mStockExchangeCode = "";
        }
        if (TextUtils.isEmpty(mStockExchangeCode)) {
            mStockExchangeCode = "";
        }
        isFromHome = getIntent().getBooleanExtra(IS_FROM_HOME, false);
        model = new GubaVoteModel(callback);
        getReqModelManager().register(model);
        initTitleBar();
        initView();
    }

    private void initTitleBar() {
        // Sets up the title bar. The left button closes the screen, and the right button opens a
        // bottom sheet whose first item routes to the configured help-centre URL.
        EMTitleBar titleBar = (EMTitleBar) findViewById(R.id.gtitle_bar);
        titleBar.setTitleText("");
        titleBar.setDividerColor(SkinManager.getInstance().getColor(R.color.em_skin_color_5));
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setRightDrawable(R.drawable.ic_share_more_white);
        titleBar.getRightCtv().setPadding(ScreenUtils.dpToPx(10f), 0, 0, 0);
        titleBar.setRightCtvOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GubaDialogUtil.getInstance().showBottomDialog(GubaVoteActivity.this,
                        new String [] {""},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    Router.newBuilder("", "").with("url", GubaConfig.helpCenterUrl.get()).navigate(GubaVoteActivity.this);
                                }
                                dialog.dismiss();
                            }
                        });
            }
        });
    }

    private void initView() {
        mTvStockName = (TextView) findViewById(R.id.stock_name);
        // The stock tag is shown only when both the name and the forum code are present. Otherwise
        // both are cleared so that the request carries no half-filled forum reference.
        if (TextUtils.isEmpty(mStockName) || TextUtils.isEmpty(mGubaCode)) {
            mTvStockName.setVisibility(View.GONE);
            mStockName = "";
            mGubaCode = "";
        } else {
            mTvStockName.setVisibility(View.VISIBLE);
            mTvStockName.setText("#" + mStockName + "#");
        }
        mEtTitle = (EditText) findViewById(R.id.et_title_content);
        mEtTitle.addTextChangedListener(textWatcher);
        mTvVoteState = (TextView) findViewById(R.id.tv_vote_state);
        llVoteState = (LinearLayout) findViewById(R.id.ll_vote_state);
        mEtVoteState = (EditText) findViewById(R.id.et_vote_state);
        mTvAdvancedSetting = (TextView) findViewById(R.id.tv_advanced_setting);
        llSetting = (LinearLayout) findViewById(R.id.ll_setting);
        mContainer = (RecyclerView) findViewById(R.id.vote_option);
        mContainer.setLayoutManager(layoutManager);
        mAdapter = new VoteOptionAdapter();
        mAdapter.setListener(this);
        mContainer.setAdapter(mAdapter);
        mContainer.setNestedScrollingEnabled(false);
        mBtnGenerateVote = (TextView) findViewById(R.id.generate_vote);
        mTvTip = (TextView) findViewById(R.id.tip);
        mTvDate = (TextView) findViewById(R.id.date);
        mTvSecond = (TextView) findViewById(R.id.second);
        mTvSingleSelect = (TextView) findViewById(R.id.single_select);
        mTvMultiSelect = (TextView) findViewById(R.id.multi_select);
        mWatchAfterVote = (TextView) findViewById(R.id.see_after_vote);
        mWatchAnyOne = (TextView) findViewById(R.id.anyone_know);
        mTvVoteState.setOnClickListener(this);
        mTvAdvancedSetting.setOnClickListener(this);
        mBtnGenerateVote.setOnClickListener(this);
        mTvDate.setOnClickListener(this);
        mTvSecond.setOnClickListener(this);
        mTvSingleSelect.setOnClickListener(this);
        mTvMultiSelect.setOnClickListener(this);
        mWatchAfterVote.setOnClickListener(this);
        mWatchAnyOne.setOnClickListener(this);

        // Records today's date. Calendar months are 0-based, so one is added here to keep every
        // stored month 1-based.
        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH) + 1; //因为Calendar.MONTH月份是从0开始的
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);

        // The default end time is exactly three days from now at the current hour and minute. That
        // date is also the latest allowed end date and is copied into the temp fields for the
        // range toast.
        calendar.add(Calendar.DATE, 3);
        futureYear = calendar.get(Calendar.YEAR);
        futureMonth = calendar.get(Calendar.MONTH) + 1;
        futureDay = calendar.get(Calendar.DAY_OF_MONTH);
        futureHour = hour;
        futureMinute = minute;
        tempYear = futureYear;
        tempMonth = futureMonth;
        tempDay = futureDay;

        mTvDate.setText(GbTimeUtil.timeToDate(calendar.getTime(), "yyyy-MM-dd"));
        mTvSecond.setText(GbTimeUtil.timeToDate(calendar.getTime(), ""));

        voteButtonDrawable = new GradientDrawable();
        voteButtonDrawable.setColor(SkinManager.getInstance().getColor(R.color.em_skin_color_3));
        voteButtonDrawable.setCornerRadius(ScreenUtils.dpToPx(4.0f));
        mBtnGenerateVote.setBackgroundDrawable(voteButtonDrawable);
        // The button starts disabled because neither the title nor the options have reported
        // content yet.
        setCannotVote();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_vote_state) {
            showOrHideVoteState();

        } else if (id == R.id.tv_advanced_setting) {
            showOrHideAdvancedSetting();

        } else if (id == R.id.date) {
            selectDataDialog();

        } else if (id == R.id.second) {
            selectSecondDialog();

        } else if (id == R.id.single_select) {
            onClickSingleSelect();

        } else if (id == R.id.multi_select) {
            onClickMultiSelect();

        } else if (id == R.id.see_after_vote) {
            onClickWatchAfterVote();

        } else if (id == R.id.anyone_know) {
            onClickWatchAnyOne();

        } else if (id == R.id.generate_vote) {
            if (checkCondition()) {
                gotoVote();
            }
        }
    }

    private void selectDataDialog() {
        // The picker opens on the current end date, with its month converted back to 0-based.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayofMonth) {
                // Both dates are built at midnight from the same Date constructor, so the
                // difference counts whole days only. The picker's month is already 0-based, while
                // the stored month needs minus one. Example: a pick three days ahead gives 3 ×
                // 86,400,000 = 259,200,000 ms and is accepted, today gives 0 ms and sets isToday,
                // yesterday or four days ahead is refused with a toast.
                Date nowDate = new Date(currentYear, currentMonth - 1, currentDay, 0, 0);
                Date selectedDate = new Date(year, month, dayofMonth, 0, 0);
                long diff = selectedDate.getTime() - nowDate.getTime();
                if (diff >= 0 && diff <= 3 * 24 * 60 * 60 * 1000) {
                    isToday = diff == 0;
                    StringBuilder builder = new StringBuilder();
                    builder.append(year).append("-");
                    // Converts the picker month to 1-based before zero-padding. Example: a 0-based
                    // month of 8 on day 5 becomes "-09-05".
                    month = month + 1;
                    if (month < 10) {
                        builder.append("0");
                    }
                    builder.append(month).append("-");
                    if (dayofMonth < 10) {
                        builder.append("0");
                    }
                    mTvDate.setText(builder.append(dayofMonth).toString());
                    futureYear = year;
                    futureMonth = month;
                    futureDay = dayofMonth;
                } else {
                    EMToast.show("结束时间最多可选至 " + tempYear + "." + tempMonth + "." + tempDay + " 23:59");
                }

            }
        }, futureYear, futureMonth - 1, futureDay);
        DialogUtils.showDialogSafely(GubaVoteActivity.this, datePickerDialog);
    }

    private void selectSecondDialog() {
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        // Refuses a time when the end date is today and the time is not later than
                        // startup. That is the case when the hour is earlier, or the hour is equal
                        // and the minute is not greater. Example: with a startup time of 14:30,
                        // 14:30 and 13:59 are refused and 14:31 is accepted.
                        if (isToday && hour <= GubaVoteActivity.this.hour && (hour != GubaVoteActivity.this.hour || minute <= GubaVoteActivity.this.minute)) {
                            EMToast.show("结束时间最多可选至 " + tempYear + "." + tempMonth + "." + tempDay + " 23:59");
                        } else {
                            // The Date here is used only to format the hour and minute for
                            // display, so its date part does not affect the label.
                            Date date = new Date(currentYear, currentMonth, currentDay, hour, minute);
                            mTvSecond.setText(GbTimeUtil.timeToDate(date, ""));
                            futureHour = hour;
                            futureMinute = minute;
                        }
                    }
                }, hour, minute, true);
        DialogUtils.showDialogSafely(GubaVoteActivity.this, timePickerDialog);
    }

    private void onClickSingleSelect() {
        // Each pair of handlers sets its flag and restyles the chosen view as selected and the
        // other as unselected. gotoVote later sends both flags as 1 or 0.
        isMultiSelect = false;
        setSkinColor(mTvSingleSelect, mTvMultiSelect);
    }

    private void onClickMultiSelect() {
        isMultiSelect = true;
        setSkinColor(mTvMultiSelect, mTvSingleSelect);
    }

    private void onClickWatchAfterVote() {
        isWatchAnyOne = false;
        setSkinColor(mWatchAfterVote, mWatchAnyOne);
    }

    private void onClickWatchAnyOne() {
        isWatchAnyOne = true;
        setSkinColor(mWatchAnyOne, mWatchAfterVote);
    }

    private void showOrHideVoteState() {
        // Toggles the description input area. Its text is sent with the request whether or not the
        // area is visible.
        if (llVoteState.getVisibility() == View.VISIBLE) {
            mTvVoteState.setText("");
            llVoteState.setVisibility(View.GONE);
        } else {
            mTvVoteState.setText("");
            llVoteState.setVisibility(View.VISIBLE);
        }
    }

    private void showOrHideAdvancedSetting() {
        Drawable drawable;
        if (llSetting.getVisibility() == View.VISIBLE) {
            llSetting.setVisibility(View.GONE);
            drawable = getResources().getDrawable(R.drawable.gb_vote_shrink);
        } else {
            llSetting.setVisibility(View.VISIBLE);
            drawable = getResources().getDrawable(R.drawable.gb_vote_expand);
        }
        // 缩放
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTvAdvancedSetting.setCompoundDrawables(null, null, drawable, null);
    }

    private boolean checkCondition() {
        // Checks run in a fixed order and stop at the first failure with a toast: end time in the
        // future, non-empty title, enough options, then the real-name gate that opens the binding
        // dialog.
        boolean selectDateIsAfterCurrent;
        // Starts from the current instant and overwrites the date, hour and minute, so seconds and
        // milliseconds stay those of now. An end time equal to the current minute fails if at
        // least one second of it has passed.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, futureYear);
        calendar.set(Calendar.MONTH, futureMonth - 1);
        calendar.set(Calendar.DAY_OF_MONTH, futureDay);
        calendar.set(Calendar.HOUR_OF_DAY, futureHour);
        calendar.set(Calendar.MINUTE, futureMinute);
        Date selectedDate = calendar.getTime();
        long selectedTime = selectedDate.getTime();
        long currentTime = System.currentTimeMillis();
        selectDateIsAfterCurrent = selectedTime - currentTime > 0;
        if (!selectDateIsAfterCurrent) {
            EMToast.show("结束时间不能小于当前时间");
            return false;
        } else if (TextUtils.isEmpty(mEtTitle.getText().toString())) {
            EMToast.show("");
            return false;
        } else if (!mAdapter.canVote()) {
            EMToast.show("投票选项至少为2项");
            return false;
        } else if (AccountManager.accountInfo.isNonRealNameUser() && AccountConfig.userResetSwitch.get()) {
            leadBindPhone();
            return false;
        }
        return true;
    }

    @Override
    public void onListener(boolean flag) {
        isOptionNotEmpty = flag;
        if (isTitleNotEmpty && isOptionNotEmpty) {
            setCanVote();
        } else {
            setCannotVote();
        }
    }

    private void setCanVote() {
        // Enabling also recolours the shared rounded background created in initView, so the
        // button's look follows its state.
        mBtnGenerateVote.setEnabled(true);
        voteButtonDrawable.setColor(SkinManager.getInstance().getColor(R.color.em_skin_color_3));
    }

    private void setCannotVote() {
        mBtnGenerateVote.setEnabled(false);
        voteButtonDrawable.setColor(SkinManager.getInstance().getColor(R.color.gb_btn_vote_unclickable_bg));
    }

    //以下三个是EditText监听方法
    private android.text.TextWatcher textWatcher = new android.text.TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the field's full text rather than the change details, so deleting text down to
            // empty disables the button again.
            isTitleNotEmpty = !TextUtils.isEmpty(mEtTitle.getText().toString());
            if (isTitleNotEmpty && isOptionNotEmpty) {
                setCanVote();
            } else {
                setCannotVote();
            }
        }
    };

    /**
     * 跳转发表投票
     */
    private void gotoVote() {
        // Shows a loading dialog and sets the sending flag. Both are cleared in the callback or by
        // back-press cancellation.
        DialogUtil.loadingDialog(this, null, "正在发送投票");
        isSendingQRequest = true;
        // Sends the tag label's displayed text, such as "#name#", as the stock name. The end time
        // is the date label, a space, the time label and ":00", so the date dialog's "yyyy-MM-dd"
        // format matters. Multi-select and visibility are sent as 1 or 0.
        model.setParams(mGubaCode, mTvStockName.getText().toString(),
                mEtTitle.getText().toString(), mEtVoteState.getText().toString()
                , mAdapter.getVoteData(), mTvDate.getText().toString() + " " + mTvSecond.getText().toString() + ":00",
                isMultiSelect ? 1 : 0, isWatchAnyOne ? 1 : 0
                , mStockExchangeCode);
        model.request();
    }

    /**
     * Handles the post result. Every path first closes the loading dialog and clears the sending
     * flag.
     */
    private RequestCallback<ReturnPost> callback = new RequestCallback<ReturnPost>() {
        @Override
        public void onSuccess(ReturnPost returnPost) {
            DialogUtil.closeToastDialog(GubaVoteActivity.this);
            isSendingQRequest = false;
            // Code 11 shows the server message. Code 1 is success. Any other code goes to the
            // forbidden-user check, which may handle the error itself, and otherwise the server
            // message is shown.
            if (returnPost.rc == 11) {
                EMToast.show(returnPost.me);
                mTvTip.setTextColor(Color.parseColor(""));
            } else if (returnPost.rc == 1) {
                if (isFromHome) {
                    EMToast.show("发布成功，可去个人主页查看");
                } else {
                    EMToast.show("");
                }
                // On success the post time and post record are saved locally, and the returned
                // post is broadcast so other screens can show it before the server refreshes. The
                // screen then finishes unless it is already finishing.
                GubaUtils.saveLatestPostTime();
                GubaUtils.saveLatestPostRecord(returnPost.main_post, false);
                Intent intent = new Intent("com.eastmonet.android.gubainfo.success");
                intent.putExtra("ARTICLE", getFakeArticle(returnPost));
                LocalBroadcastUtil.sendBroadcast(getApplicationContext(), intent);
                if (!isFinishing()) {
                    GubaVoteActivity.this.finish();
                }
            } else {
                int error_code = returnPost.error_code;
                // Falls back to a local forbidden-tip string when the server message is blank, so
                // the forbidden check always gets some text.
                String error_msg = StringUtil.isBlank(returnPost.me) ? getString(R.string.forbidden_tip) : returnPost.me;
                if (GubaUtils.isForbiddenUser(GubaVoteActivity.this, error_code, error_msg)) {
                    return;
                }
                EMToast.show(returnPost.me);
            }

        }

        @Override
        public void onError(int errCode, String errMsg) {
            DialogUtil.closeToastDialog(GubaVoteActivity.this);
            isSendingQRequest = false;
            EMToast.show(errMsg);
        }
    };

    /**
     * 设置选择TextView的样式
     *
     * @param v1    所选中的TextView
     * @param vice1 未选中的TextView
     */
    private void setSkinColor(TextView v1, TextView vice1) {
        // Shared by both option pairs: the first view gets the selected text colour and border,
        // and the second gets the unselected ones, both read through the skin manager.
        v1.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_21_1));
        v1.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.gb_vote_bounder));
        vice1.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));
        vice1.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.gb_vote_unseletcor_bounder));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        //如果正在发送请求，取消请求
        if (isSendingQRequest) {
            isSendingQRequest = false;
            DialogUtil.closeToastDialog(this);
            model.cancelRequest();
        }
    }

    /***
     * 得到一个发布成功的文章，需要立即显示到界面上用，只是一个假的文章.
     *
     * @param returnPost 返回的数据
     * @return 文章
     */
    protected PostArticle getFakeArticle(ReturnPost returnPost) {
        // Changes the returned post in place by setting its check state to "2" before it is
        // broadcast. Returns null when the response has no post, and the broadcast then carries
        // null.
        PostArticle postArticle = returnPost.main_post;
        if (postArticle != null) {
            postArticle.setPost_checkState("2");
        }
        return postArticle;
    }

    private void leadBindPhone() {
        try {
            // Shows a titled list with two binding choices and a separate dismiss button. The
            // first, highlighted choice opens the mobile-binding page, and the second opens the
            // trading-account binding page.
            String reportPhone = AppConfigManager.getInstance().getReportPhone();

            DialogUtils.showCustomTitleListDialog(this,
                    getString(R.string.real_name_auth_title_msg),
                    reportPhone,
                    new CharSequence[]{Html.fromHtml("<font color='#ea5504'>" + getString(R.string.real_name_auth_item_phone) + "</font>"),
                            getString(R.string.real_name_auth_item_bond)},
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent;
                            Bundle config;
                            switch (which) {
                                case 0:
                                    // Both choices open the same H5 container with the same two
                                    // boolean flags. Only the URL differs.
                                    intent = ModuleRouter.getService(H5Host.class).createIntent(GubaVoteActivity.this);
                                    config = new Bundle();
                                    config.putString("url", PassportDynConfigManager.getInstance().getUrl("BindMobile", null));
                                    config.putBoolean("bind_phone_no_activity", true);
                                    config.putBoolean("bindtradeaccountcloase", true);
                                    intent.putExtras(config);
                                    startActivity(intent);
                                    break;
                                case 1:
                                    String bindTAUrl = getBindTradeAccountForSociety();
                                    intent = ModuleRouter.getService(H5Host.class).createIntent(GubaVoteActivity.this);
                                    config = new Bundle();
                                    config.putString("url", bindTAUrl);
                                    config.putBoolean("bind_phone_no_activity", true);
                                    config.putBoolean("bindtradeaccountcloase", true);
                                    intent.putExtras(config);
                                    startActivity(intent);
                                    break;
                            }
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
        // Appends the delay query suffix once, skipping it if the URL already ends with it. Blank
        // URLs are returned unchanged. Example: "…/bind" becomes "…/bind?delaytell=delay", and
        // running it again adds nothing more.
        String url = AccountConfig.bindTradeAccountForSociety.get();
        if (StringUtil.isNotBlank(url) && !url.endsWith("?delaytell=delay")) {
            url += "?delaytell=delay";
        }
        return url;
    }
}

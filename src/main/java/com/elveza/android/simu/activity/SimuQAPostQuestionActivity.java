/*
 * Lets the user write and post a question in one of two modes picked by the "QuestionType" extra:
 * "0" is an open question that may carry a reward, and "1" is a paid question aimed at one
 * answerer. onCreate sets the theme, loads limits from the app config, reads the extras, builds
 * the views, and then either seeds the text with a stock tag or restores a saved draft before
 * binding the input panel buttons. Pressing publish runs the login prompt and the real-name check
 * before submitQuestion. submitQuestion pulls stock codes and @ user ids out of text spans, then
 * either submits directly through RewardService or hands a QAReqInfo to the pay module. Results
 * come back as EventBus events matched against the stored request ids, or through PayCallback into
 * handlePayResult. Drafts are written to prefs on back and removed on success.
 */
package com.elveza.android.simu.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.GubaInfoSearchAtFollowActivity;
import com.elveza.android.gubainfo.activity.base.HttpListenerActivity;
import com.elveza.android.gubainfo.manager.FaceDataManager;
import com.elveza.android.gubainfo.qa.ui.QAFlowLayout;
import com.elveza.android.gubainfo.text.editfilter.impl.QAPrivateQuestionInputFilter;
import com.elveza.android.gubainfo.text.editfilter.impl.QAQuestionInputFilter;
import com.elveza.android.gubainfo.text.handler.AtUserTextHandler;
import com.elveza.android.gubainfo.text.span.AtReplaceSpan;
import com.elveza.android.gubainfo.text.span.GubaImageSpan;
import com.elveza.android.gubainfo.text.span.StockReplaceSpan;
import com.elveza.android.gubainfo.ui.BountyDialog;
import com.elveza.android.gubainfo.ui.FaceView;
import com.elveza.android.gubainfo.ui.GTitleBar;
import com.elveza.android.gubainfo.ui.OnItemFaceClickListener;
import com.elveza.android.gubainfo.ui.WenDaBountyView;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.module.pay.PayCallback;
import com.elveza.android.module.pay.PayRequester;
import com.elveza.android.module.pay.bean.QAReqInfo;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.router.RouteCallback;
import com.elveza.android.simu.ui.SimuQuestionInputView;
import com.elveza.android.util.BindPhoneHelper;
import com.elveza.android.util.DialogUtil2;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.UserAvatar;
import com.elveza.android.util.ViewUtil;
import com.elveza.config.GubaConfig;
import com.elveza.config.QAConfig;
import com.elveza.home.bean.QAConfigData;
import com.elveza.home.config.AppConfigManager;
import com.elveza.service.guba.bean.qa.QuestionHint;
import com.elveza.service.guba.bean.qa.QuestionHintList;
import com.elveza.service.guba.errors.GubaNetworkBase;
import com.elveza.service.guba.network.qa.QaServiceImpl;
import com.elveza.service.pay.qa.bean.QARewardResp;
import com.elveza.service.pay.qa.event.RewardEvent;
import com.elveza.service.pay.qa.reward.RewardService;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockCodeConverter;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * Holds both the compose screen state and the submit and payment flow. Most fields are filled in
 * onCreate by loadConfig, readIntentExtras and initViews, and that order matters because each step
 * reads fields set by the one before.
 */
public class SimuQAPostQuestionActivity extends HttpListenerActivity {

    private GTitleBar titleBar;
    private SimuQuestionInputView inputView;
    private QAFlowLayout flowLayout;
    private TextView questionText;
    private ImageView changeImage;
    private EditText contentEditText;
    private RelativeLayout answererLayout;
    private RelativeLayout advisorLayout;

    /**
     * Set in onCreate. showKeyboard and showFace check it for null before showing or hiding the
     * soft keyboard.
     */
    InputMethodManager inputMethodManager;

    /**
     * Copied from QAConfigData in loadConfig and left at 0 when no config is loaded.
     * questionWordsMin gates the publish button and builds the hint, questionWordsMax sizes the
     * LengthFilter, and rewardMin and rewardMax become the bounty dialog hint.
     */
    int rewardMin;
    int rewardMax;
    int questionWordsMin;
    int questionWordsMax;

    /**
     * Number of hints asked for, sent as the string "3" to getQuestionHints.
     */
    private final int maxLines = 3;

    /**
     * Chosen per question type in initViews and shown with the nickname in the title bar. It is
     * reused after a login to refresh that two-line title.
     */
    private String title = "";  // Title1
    private String rightButtonText = "";

    /**
     * Rebuilt on every submit from the StockReplaceSpans in the text, joined by commas.
     */
    private String stockCodes = "";   // 多个股票代码
    /**
     * Filled from extras; readIntentExtras turns a missing value into "" so later concatenation
     * and isNotBlank checks never see null.
     */
    private String stockCode = "";
    private String stockName = "";
    /**
     * isFromWeb only decides whether a successful payment sets a result intent. isFromStock seeds
     * the text with a stock tag instead of a draft, and makes back skip saving a draft.
     */
    private boolean isFromWeb = false;
    private boolean isFromStock = false;

    private String resultStockCode = "";
    private String resultStockName = "";

    /**
     * Reward amount as text. For type 0 it starts as the first configured reward (or "2"), or "0"
     * when rewards are off. It changes through the bounty dialog and is parsed to an int in
     * submitQuestion.
     */
    private String bounty; // 悬赏金额
    private int bountyAmount = 0;
    String returnUrl;//公共回掉地址

    /**
     * "0" takes the open-question branches and "1" the directed ones. Other values skip almost
     * every branch that reads it.
     */
    private String questionType = "0";// 0 普通提问 1 定向提问
    /**
     * Price of a directed question from the "QuestionMoney" extra. moneyText holds it formatted
     * with two decimals, e.g. 5 gives "5.00".
     */
    private double questionMoney = 0;// 定向提问的金额

    private String moneyText = "";

    /**
     * Filled only for type "1". answererId is also the key that decides whether a saved private
     * draft belongs to this answerer.
     */
    private String answererId = "";
    private String answererName = "";
    private String answererIntroduction = "";

    /**
     * Sent back as "callbackname" in every result intent this screen sets.
     */
    private String callBackName = "";

    private ProgressDialog progressDialog;

    private Stock stock;

    /**
     * Passed through unchanged to both directed-question submit paths.
     */
    private int openStatus;

    /**
     * 提问请求与问题提示请求
     */
    private EMRequest payRequest;
    /**
     * Each network call stores its request here. The two event handlers compare event.requestId
     * with these and drop any event from another request, including an older hint request that a
     * newer call has replaced.
     */
    private EMRequest hintRequest;

    /**
     * Main-thread handler used only to delay hideBottomRunnable and to cancel it in showFace.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };


    /**
     * Opens @ search when an '@' is typed and keeps the publish button in step with the weighted
     * text length.
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // count == 1 with '@' at start means exactly one '@' was just inserted, e.g. typing it
            // at index 5 gives start 5 and count 1. Pasting a longer string that contains '@' does
            // not open the search.
            if (s != null && s.length() > start && '@' == s.charAt(start) && count == 1) {
                // @触发的搜索
                openAtSearch();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String str = getContentEditText().getText().toString().trim();
            int trimTextCount = getInputLength(getContentEditText());

            // Publish is enabled only when the trimmed text is not blank and its weighted length
            // is strictly above questionWordsMin. For example, with a minimum of 5, five
            // characters stay disabled and six enable it.
            if (StringUtil.isNotBlank(str)) {
                if (trimTextCount <= questionWordsMin) {
                    titleBar.setCustomRightButtonENable(false);
                } else {
                    titleBar.setCustomRightButtonENable(true);
                }


            } else {
                titleBar.setCustomRightButtonENable(false);
            }
        }
    };


    /**
     * On finger-up it switches the window back to resize mode so the keyboard shrinks the layout,
     * and closes the face and bounty panels. Returning false lets the EditText still handle the
     * touch, so the cursor moves and focus is taken.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); // 窗口高度自适应

                inputView.hideBottom();
                inputView.hideBounty();
            }

            return false;
        }
    };

    /**
     * Opens the @ follow search with request 101. The result is handled by
     * AtUserTextHandler.onActivityResult, which every result passes through.
     */
    private View.OnClickListener atClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Tracking.newEvent("wenda.ask.metion", view).send();

            inputView.hideBottom();

            Intent intent = new Intent(SimuQAPostQuestionActivity.this, GubaInfoSearchAtFollowActivity.class);
            startActivityForResult(intent, 101);
        }
    };
    /**
     * Opens the reward dialog with its first amount preselected. Confirm prefers a typed amount
     * over the selected preset, stores it in bounty and shows it in the input panel.
     */
    private View.OnClickListener bountyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Tracking.newEvent("wenda.ask.reward", view).send();

            final BountyDialog bountyDialog = new BountyDialog(SimuQAPostQuestionActivity.this);
            bountyDialog.show();

            bountyDialog.setEditUnFocused();
            bountyDialog.setBtnConfirmClickable();
            bountyDialog.setEditHint(rewardMin, rewardMax);
            bountyDialog.setBountyItemClickListener();
            // 默认选中第一个悬赏金额
            View firstView = bountyDialog.setFirstBountyItemClicked();
            if (null != firstView) {
                ViewUtil.highlight(firstView);
            }
            bountyDialog.setPositiveBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String b = bountyDialog.getBounty();
                    if (StringUtil.isNotBlank(b)) {
                        // Drops one leading zero from a typed amount: "05" becomes "5", "0" stays
                        // "0", and "005" becomes "05".
                        if (b.length() != 1 && b.startsWith("0")) {
                            b = b.substring(1);
                        }
                        bounty = b;
                    } else {
                        // With nothing typed, the preset chosen in the dialog is used instead.
                        b = bountyDialog.getBountyMoney();
                        bounty = b;
                    }

                    bountyDialog.dismiss();
                    inputView.showBountyAmount(bounty);
                }
            });

            bountyDialog.setNegativeBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bountyDialog.dismiss();
                }
            });

            // The gravity and width are set after show() so they apply to the dialog's live
            // window, which pins it to the bottom at full screen width.
            bountyDialog.getWindow().setGravity(Gravity.BOTTOM);
            Display display = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = bountyDialog.getWindow().getAttributes();
            lp.width = display.getWidth();
            bountyDialog.getWindow().setAttributes(lp);
        }
    };
    private View.OnClickListener faceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Tracking.newEvent("wenda.ask.emoji", view).send();

            // The face button toggles: with the face panel open it brings back the keyboard,
            // otherwise it opens the face panel.
            if (inputView.isFaceShowing()) {
                showKeyboard();
            } else {
                showFace();
            }
        }
    };

    /**
     * Posted with a delay by adjustSoftInput so the face panel closes only after the keyboard has
     * started to show. It also restores resize mode.
     */
    Runnable hideBottomRunnable = new Runnable() {
        @Override
        public void run() {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); // 窗口高度自适应
            inputView.hideBottom();
        }
    };
    Runnable hideBountyRunnable = new Runnable() {
        @Override
        public void run() {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); // 窗口高度自适应
            inputView.hideBounty();
        }
    };

    /**
     * Inserts a face at the cursor. A NORMAL face is its text code covered by a FACE_SIZE-square
     * GubaImageSpan, so the saved and submitted string still carries the code while the user sees
     * the image. Other face types go in as plain text unless GubaUtils.isBigFaceOverCount reports
     * the limit is reached.
     */
    private OnItemFaceClickListener faceItemClickListener = new OnItemFaceClickListener() {
        @Override
        public void onItemClick(View view, Bitmap icon, String faceText, FaceView.FaceType type) {
            Editable faceEditable = getContentEditText().getText();
            if (FaceView.FaceType.NORMAL.equals(type)) {
                SpannableString spanString = new SpannableString(faceText);
                Drawable drawable = new BitmapDrawable(icon);
                drawable.setBounds(0, 0, FaceDataManager.FACE_SIZE, FaceDataManager.FACE_SIZE);
                GubaImageSpan span = new GubaImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                spanString.setSpan(span, 0, faceText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                faceEditable.insert(getContentEditText().getSelectionStart(), spanString);    // 光标处插入文字
            } else {
                if (GubaUtils.isBigFaceOverCount(getContentEditText().getText())) {
                    return;
                }
                faceEditable.insert(getContentEditText().getSelectionStart(), faceText);    // 光标处插入文字
            }
        }
    };


    /**
     * applyTheme calls setTheme, which has to run before super.onCreate and setContentView inflate
     * the views. loadConfig and readIntentExtras run before initViews because the hint, filters
     * and layout depend on the word limits and the question type.
     */
    @Override
    protected void onCreate(Bundle b) {

        // 自定义主题必须在onCreate前
        applyTheme();

        super.onCreate(b);
        setContentView(R.layout.activity_simu_post_question);
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        loadConfig();
        readIntentExtras();

        // With rewards switched off in QAConfig, an open question is fixed at "0", which makes
        // submitQuestion take the direct, no-payment path.
        if (questionType.equals("0")) {
            // 普通提问
            if (!QAConfig.isContainReward.get()) {
                // 不含悬赏
                bounty = "0";
            }
        } else if (questionType.equals("1")) {
            // 定向提问
            moneyText = String.format("%.2f", questionMoney);
        }

        initViews();

        // A stock-page launch starts with a "$name(code)$" tag, the same format used for stocks
        // picked through request 1001. Only launches from elsewhere restore a draft.
        if (isFromStock) {
            if (StringUtil.isNotBlank(stockCode) && StringUtil.isNotBlank(stockName)) {
                String newStr = "$" + stockName + "(" + stockCode + ")" + "$";
                getContentEditText().getEditableText().insert(getContentEditText().getSelectionStart(), newStr);
            }
        } else {
            restoreDraft();
        }

        bindListeners();
    }

    /**
     * Fills the editor from prefs and puts the cursor at the end. A private draft is restored only
     * when its saved answerer id equals the current answererId, so a draft written for another
     * answerer stays hidden.
     */
    private void restoreDraft() {
        if (questionType.equals("0")) {
            if (PrefsHelper.containsKey("SimuQuestionContent")) {
                String text = PrefsHelper.getString("SimuQuestionContent", "");
                contentEditText.setText(text);
                contentEditText.setSelection(text.length());
            }
        } else if (questionType.equals("1")) {
            if (PrefsHelper.containsKey("SimuPrivateAnswererId") && PrefsHelper.containsKey
                    ("SimuPrivateQuestionContent")) {
                String privateAnswererId = PrefsHelper.getString("SimuPrivateAnswererId", "");
                String text = PrefsHelper.getString("SimuPrivateQuestionContent", "");
                if (StringUtil.isNotBlank(privateAnswererId) && StringUtil.isNotBlank(text)) {
                    if (privateAnswererId.equals(answererId)) {
                        contentEditText.setText(text);
                        contentEditText.setSelection(text.length());
                    }
                }
            }
        }
    }

    /**
     * Removes the prefs draft for the current mode; it is called only after a successful post or
     * payment. The private pair is removed only when both keys exist.
     */
    private void clearDraft() {
        if (questionType.equals("0")) {
            if (PrefsHelper.containsKey("SimuQuestionContent")) {
                PrefsHelper.removeKey("SimuQuestionContent");
            }
        } else if (questionType.equals("1")) {
            if (PrefsHelper.containsKey("SimuPrivateAnswererId") && PrefsHelper.containsKey
                    ("SimuPrivateQuestionContent")) {
                PrefsHelper.removeKey("SimuPrivateAnswererId");
                PrefsHelper.removeKey("SimuPrivateQuestionContent");
            }
        }
    }

    /**
     * Reads the question limits from the app config. If the config is missing, the int fields keep
     * their default of 0.
     */
    private void loadConfig() {
        QAConfigData config = AppConfigManager.getInstance().getQaConfigData();
        if (config != null) {
            rewardMin = config.getRewardMin();
            rewardMax = config.getRewardMax();
            questionWordsMin = config.getQuestionWordsMin();
            questionWordsMax = config.getQuestionWordsMax();
        }
    }

    /**
     * Dismisses a dialog still on screen so it does not outlive its window when the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Callers must pass "QuestionType", because equals is called on it here and in later steps.
     * Answerer data and the callback name are read only for type "1".
     */
    private void readIntentExtras() {
        questionType = getIntent().getStringExtra("QuestionType");
        isFromWeb = getIntent().getBooleanExtra("IsFromWeb", false);
        openStatus = getIntent().getIntExtra("OpenStatus", 0);
        isFromStock = getIntent().getBooleanExtra("QA_IS_FROM_STOCK", false);
        stockCode = getIntent().getStringExtra("QA_STOCK_CODE");
        stockName = getIntent().getStringExtra("QA_STOCK_NAME");

        if (stockCode == null) {
            stockCode = "";
        }
        if (stockName == null) {
            stockName = "";
        }

        if (questionType.equals("0")) {
            returnUrl = QAConfig.returnUrl.get();
        } else if (questionType.equals("1")) {
            returnUrl = QAConfig.returnUrl.get();
            answererName = getIntent().getStringExtra("AnswererName");
            answererId = getIntent().getStringExtra("AnswererId");
            questionMoney = getIntent().getDoubleExtra("QuestionMoney", 0);
            answererIntroduction = getIntent().getStringExtra("AnswererIntroduction");

            callBackName = getIntent().getStringExtra("CallBackName");
        }
    }

    /**
     * Type "1" gets only the face buttons. The @ button and reward button are wired only for type
     * "0", and the reward button only when QAConfig allows rewards.
     */
    private void bindListeners() {
        if (questionType.equals("0")) {
            inputView.setOnBtnAtClickListener(atClickListener);
            inputView.setOnBtnFaceClickListener(faceClickListener);
            inputView.setOnItemFaceClickListener(faceItemClickListener);
            if (QAConfig.isContainReward.get()) {
                inputView.setOnBtnBountyClickListener(bountyClickListener);
            }
        } else if (questionType.equals("1")) {
            inputView.setOnBtnFaceClickListener(faceClickListener);
            inputView.setOnItemFaceClickListener(faceItemClickListener);
        }
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        // Builds the title bar, editor hint, input filters and answerer header for the current
        // mode, then sets the publish and back actions. For type "0" it also starts the first hint
        // request.
        titleBar = (GTitleBar) findViewById(R.id.title_guba_post_question_head);
        titleBar.setActivity(this);

        inputView = (SimuQuestionInputView) findViewById(R.id.inputView_simu_question);
        flowLayout = (QAFlowLayout) findViewById(R.id.qaFlowLayout);
        questionText = (TextView) findViewById(R.id.tv_question);
        changeImage = (ImageView) findViewById(R.id.img_change);
        contentEditText = (EditText) findViewById(R.id.editContent);

        answererLayout = (RelativeLayout) findViewById(R.id.rl_Answerer);
        advisorLayout = (RelativeLayout) findViewById(R.id.rl_advisor);

        String strHint = "";
        stockCodes = "";
        InputFilter[] filters = null;
        if (questionType.equals("0")) {
            strHint = "提问不能少于" + questionWordsMin + "个字";
            title = getString(R.string.wenda_add_question);
            rightButtonText = "发布";

            answererLayout.setVisibility(View.GONE);

            // LengthFilter counts raw characters, so a face code uses its full text length here
            // even though getInputLength counts it as 2.
            filters = new InputFilter[2];
            filters[0] = new QAQuestionInputFilter();
            filters[1] = new InputFilter.LengthFilter(questionWordsMax);

            if (QAConfig.isContainReward.get()) {
                // 初始化悬赏显示
                String rewardTemp = "2";
                String rewardTemp1 = "悬赏" + rewardTemp + "元";
                QAConfigData config = AppConfigManager.getInstance().getQaConfigData();
                if (config != null) {
                    List<QAConfigData.QARewards> mList = config.getRewards();
                    if (mList != null && mList.size() > 0) {
                        QAConfigData.QARewards rewards = mList.get(0);
                        rewardTemp = rewards.getMoney();
                        rewardTemp1 = "悬赏" + rewardTemp + "元";
                    }
                }
                bounty = rewardTemp;
                inputView.showPrivateBountyAmount(rewardTemp1);
            }
        } else if (questionType.equals("1")) {
            strHint = QAConfig.privateAskPlaceholderText.get();
            title = "付费提问";
            rightButtonText = "发布";

            answererLayout.setVisibility(View.VISIBLE);

            ImageView ivHead = (ImageView) findViewById(R.id.img_answerer_head);
            TextView tvName = (TextView) findViewById(R.id.text_answerer_nickname);
            TextView tvIntroduce = (TextView) findViewById(R.id.text_answerer_introduce);

            // Loads the answerer avatar by id, falling back to the default head drawable.
            UserAvatar.loadAvatar(ivHead, 141, R.drawable.guba_icon_default_head,
                    answererId, 0, 0);
            tvName.setText(answererName);
            tvIntroduce.setText(answererIntroduction);

            filters = new InputFilter[2];
            filters[0] = new QAPrivateQuestionInputFilter();
            filters[1] = new InputFilter.LengthFilter(questionWordsMax);

            // Shows the fixed price, e.g. moneyText "5.00" is shown as "5.00元".
            String rewardTemp = moneyText + "元";
            inputView.showPrivateBountyAmount(rewardTemp);
        }

        if (null != filters) {
            contentEditText.setFilters(filters);
        }

        // Only gaining focus changes the panel. It enables the mode's buttons and shows the open
        // or paid layout, and losing focus leaves the panel as it is.
        contentEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (questionType.equals("0")) {
                        inputView.setNormalLayoutBtnEnable(hasFocus);
                        inputView.setQANormalShow();
                    } else if (questionType.equals("1")) {
                        inputView.setPrivateLayoutBtnEnable(hasFocus);
                        inputView.setQAPrivateShow(questionMoney);
                    }
                }
            }
        });

        contentEditText.addTextChangedListener(textWatcher);
        contentEditText.setOnTouchListener(touchListener);
        contentEditText.setHint(strHint);

        titleBar.setTitleName2Line(title, getUserNickName());

        int textColor = R.color.gubainfo_color_title_text2_whitemode;
        // showLoginPromptIfNeeded returns true when it had to show the login dialog, which stops
        // this click. startRealNameFlow returns false when no verification is needed, so the
        // question is submitted at once; otherwise realNameCallback submits it later.
        titleBar.setCustomRightText(textColor, rightButtonText, 16, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (showLoginPromptIfNeeded()) {
                    return;
                }

                String bindTitle = AppConfigManager.getInstance().getUserQaText();
                int type = GubaConfig.QARealNameOptType.get();
                if (!BindPhoneHelper.startRealNameFlow(SimuQAPostQuestionActivity.this, type, bindTitle, realNameCallback)) {
                    submitQuestion();
                }
            }
        });

        // 初始状态
        if (!TextUtils.isEmpty(getContentEditText().getText().toString())) {
            titleBar.setCustomRightButtonENable(true);
        } else {
            titleBar.setCustomRightButtonENable(false);
        }
        titleBar.setRightButtonVisibility(View.VISIBLE);

        // The top-left button behaves like the back key at top level and saves the draft before
        // closing.
        titleBar.setLeftSpecialButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDraftAndFinish();
            }
        });

        changeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadQuestionHints(stockCode);
            }
        });

        // Only open questions load hints at start; the change icon reloads them for the same
        // stockCode.
        if (questionType.equals("0")) {
            loadQuestionHints(stockCode);
        }
    }

    /**
     * 刷新问题提示
     */
    private void loadQuestionHints(String stockCode) {
        hintRequest = QaServiceImpl.getInstance().getQuestionHints(stockCode, String.valueOf(maxLines));
    }

    /**
     * Weighted length is the trimmed text length, with each GubaImageSpan's covered text replaced
     * by 2. For example, "hi" followed by a 7-character face code gives 9 - 7 + 2 = 4. A span with
     * an invalid range stops the loop, and any spans after it are left at full length.
     */
    private int getInputLength(EditText editText) {
        String inputContent = editText.getText().toString().trim();
        int contentLength = inputContent.length();
        Editable e = editText.getEditableText();
        int start = 0;
        int end = editText.length();
        GubaImageSpan[] spans = e.getSpans(start, end, GubaImageSpan.class);
        int imageCount = spans.length;

        if (imageCount > 0) {
            int spanStart = -1;
            int spanEnd = -1;

            for (int i = 0; i < imageCount; i++) {
                GubaImageSpan span = spans[i];

                spanStart = e.getSpanStart(span);
                spanEnd = e.getSpanEnd(span);

                if (spanStart < 0 || spanEnd > e.length() || (spanEnd - spanStart) < 0) {
                    break;
                }

                CharSequence charseq = e.subSequence(spanStart, spanEnd);
                String content = charseq.toString();

                // 一个表情计2个字符
                contentLength = contentLength - content.length() + 2;
            }
        }

        return contentLength;
    }

    /**
     * Typing '@' opens the search only for a logged-in user, with request 107, which
     * AtUserTextHandler also handles.
     */
    private void openAtSearch() {
        if (isLogin()) {
            startActivityForResult(new Intent(this, GubaInfoSearchAtFollowActivity.class), 107);
        }
    }

    /**
     * Saves a draft and closes. Type "0" always writes its key, even with empty text. Type "1"
     * writes only when both the answerer id and the text are present. toString drops spans, so
     * faces come back as their text codes.
     */
    private void saveDraftAndFinish() {
        if (isFromStock) {
            finish();
            return;
        }

        String content = getContentEditText().getText().toString().trim();
        if (questionType.equals("0")) {
            PrefsHelper.putString("SimuQuestionContent", content);
        } else if (questionType.equals("1")) {
            if (StringUtil.isNotBlank(answererId) && StringUtil.isNotBlank(content)) {
                PrefsHelper.putString("SimuPrivateAnswererId", answererId);
                PrefsHelper.putString("SimuPrivateQuestionContent", content);
            }
        }

        finish();
    }

    /**
     * 发布提问
     */
    private void submitQuestion() {
        // 每次发布问答之前需要初始化一下stockCodes
        stockCodes = "";
        if (isLogin()) {
            // 提问
            String content = getContentEditText().getText().toString();
            Editable editTextEditable = getContentEditText().getEditableText();
            final StockReplaceSpan[] stockSpans = editTextEditable.getSpans(0, getContentEditText().length(),
                    StockReplaceSpan.class);
            // For each stock span it keeps the text between the first "(" and the last ")". For
            // example, "$X(123)$" adds "123". A malformed span stops the loop, so any later spans
            // are not collected.
            if (stockSpans.length > 0) {
                for (int i = 0; i < stockSpans.length; i++) {
                    StockReplaceSpan span = stockSpans[i];

                    int spanStart = editTextEditable.getSpanStart(span);
                    int spanEnd = editTextEditable.getSpanEnd(span);

                    if (spanStart < 0 || spanEnd > editTextEditable.length() || (spanEnd - spanStart) < 0) {
                        break;
                    }

                    CharSequence stockCharseq = editTextEditable.subSequence(spanStart, spanEnd);

                    String stock = stockCharseq.toString();

                    int stockLeftIndex = stock.indexOf("(") + 1;
                    int stockRightIndex = stock.lastIndexOf(")");

                    if (stockLeftIndex < 0 || stockRightIndex > stockCharseq.length() || (stockRightIndex -
                            stockLeftIndex) < 0) {
                        break;
                    }
                    stockCharseq = stockCharseq.toString().substring(stockLeftIndex, stockRightIndex);
                    stock = stockCharseq.toString();
                    stockCodes = stockCodes + "," + stock;// 逗号分隔

                }
                // Removes the leading separator, e.g. ",A,B" becomes "A,B".
                if (stockCodes.length() > 0) {
                    stockCodes = stockCodes.substring(1);
                }
            } else {
                stockCodes = "";
            }

            // 悬赏提问
            String loginUid = getUserUid();

            if (questionType.equals("0")) {
                // Open questions send the text after AtUserTextHandler.decode, while directed
                // questions send the raw editor text.
                String realContent = AtUserTextHandler.decode(content);
                int intReward = 0;
                if (StringUtil.isNotBlank(bounty)) {
                    // A blank or unparsable bounty leaves intReward at 0, e.g. "2.5" parses to
                    // nothing and the question goes out without a reward.
                    try {
                        intReward = Integer.parseInt(bounty);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                // Collects the user id behind each @ span; empty ids are skipped and the rest are
                // joined with commas the same way as the stock codes.
                final AtReplaceSpan[] atspans = editTextEditable.getSpans(0,
                        getContentEditText().length(), AtReplaceSpan.class);
                String atUserIds = "";
                if (atspans.length > 0) {
                    for (int i = 0; i < atspans.length; i++) {
                        AtReplaceSpan span = atspans[i];

                        int spanStart = editTextEditable.getSpanStart(span);
                        int spanEnd = editTextEditable.getSpanEnd(span);

                        if (spanStart < 0 || spanEnd > editTextEditable.length() ||
                                (spanEnd - spanStart) < 0) {
                            break;
                        }

                        String replaceText = editTextEditable.toString().substring(spanStart,
                                spanEnd);
                        String atUserId = AtUserTextHandler.decodeUserId(replaceText);
                        if (!TextUtils.isEmpty(atUserId)) {
                            atUserIds += "," + atUserId;
                        }
                    }

                    if (!TextUtils.isEmpty(atUserIds)) {
                        atUserIds = atUserIds.substring(1);
                    }
                }

                bountyAmount = intReward;

                // A zero reward posts straight through RewardService and stores payRequest, whose
                // answer comes back in onHandlePayQAEvent. A non-zero reward goes to the pay
                // module instead, whose outcome comes back through PayCallback into
                // handlePayResult.
                if (bountyAmount == 0) {
                    // 无悬赏，直接提交
                    payRequest = RewardService.getInstance().submitQuestionV1(realContent, stockCodes,
                            atUserIds, "" + intReward, "", stockCode, 0, "悬赏提问",
                            AccountManager.accountInfo.getCToken(), AccountManager.accountInfo.getUToken());
                } else {
                    // 悬赏提问 拉起支付
                    QAReqInfo info = new QAReqInfo();
                    info.setQaType(0);
                    info.setQuestionContent(realContent);
                    info.setStockCodeStr(stockCodes);
                    info.setUserListStr(atUserIds);
                    info.setMoney("" + intReward);
                    info.setAnswererId("");
                    info.setStockCode(stockCode);
                    info.setSubject("悬赏提问");
                    ModuleRouter.getService(PayRequester.class).requestQaPay(info, new PayCallback() {
                        @Override
                        public void onReceivePayResult(int payType, Bundle args) {
                            handlePayResult(payType, args);
                        }

                        @Override
                        public String getPayShowContent() {
                            return "悬赏问答";
                        }
                    });
                }
            } else if (questionType.equals("1")) {

                // A directed question priced exactly 0 is posted directly with moneyText "0.00";
                // any other price goes through the pay module with the answerer id and openStatus.
                if (questionMoney == 0) {
                    payRequest = RewardService.getInstance().submitQuestionV3(content, "", "",
                            moneyText, answererId, "", openStatus, 0, "定向提问",
                            AccountManager.accountInfo.getCToken(), AccountManager.accountInfo.getUToken());
                } else {
                    QAReqInfo info = new QAReqInfo();
                    info.setQaType(1);
                    info.setQuestionContent(content);
                    info.setStockCodeStr(stockCodes);
                    info.setUserListStr("");
                    info.setMoney(moneyText);
                    info.setAnswererId(answererId);
                    info.setStockCode(stockCode);
                    info.setOpenStatus(openStatus);
                    info.setSubject("定向提问");
                    ModuleRouter.getService(PayRequester.class).requestQaPay(info, new PayCallback() {
                        @Override
                        public void onReceivePayResult(int payType, Bundle args) {
                            handlePayResult(payType, args);
                        }

                        @Override
                        public String getPayShowContent() {
                            return "定向问答";
                        }
                    });
                }
            }

            // The tracking event and spinner follow both the direct and the pay paths. Each result
            // handler dismisses the spinner again.
            Tracking.newEvent("wenda.ask.submit", titleBar.mRightButton).send();

            showProgressDialog();
        }
    }


    /**
     * 弹出键盘
     */
    public void showKeyboard() {
        // 弹出键盘
        adjustSoftInput();
        if (null != inputMethodManager) {
            getContentEditText().requestFocus();
            inputMethodManager.showSoftInput(getContentEditText(), 0);
        }

    }

    /**
     * The else branch always has the face panel open, so it hides the panel 500 ms later, once the
     * keyboard is coming up, and hideBottomRunnable then restores resize mode.
     */
    private void adjustSoftInput() {
        if (!inputView.isFaceShowing()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);  // 窗口不做调整
        } else {
            if (inputView.isFaceShowing()) {
                handler.postDelayed(hideBottomRunnable, 500L);
            }
        }
    }

    /**
     * Cancels a pending hide so it cannot close the panel that is about to open. It sets no-adjust
     * mode before hiding the keyboard so the layout does not jump while the panel takes its place.
     */
    public void showFace() {
        handler.removeCallbacks(hideBottomRunnable);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);  // 窗口不做调整

        if (null != inputMethodManager) {
            inputMethodManager.hideSoftInputFromWindow(getContentEditText().getWindowToken(), 0);
        }
        inputView.showFace();
    }


    private EditText getContentEditText() {
        return contentEditText;
    }

    /**
     * Logged-out users see the string from R.string.frg_personal_unload in place of a nickname.
     */
    private String getUserNickName() {
        if (isLogin()) {
            return AccountManager.accountInfo.getNickName();
        } else {
            return getString(R.string.frg_personal_unload);
        }
    }

    private String getUserUid() {
        if (isLogin()) {
            return AccountManager.accountInfo.getUID();
        } else {
            return getString(R.string.frg_personal_unload);
        }
    }

    /**
     * A repeat count of 0 means a held back key acts only once. The first press closes an open
     * bottom panel, and a later press saves the draft and finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isFinishing()) {
            // 不再继续执行
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (inputView.isBottomShowing()) {
                inputView.hideBottom();
            } else {
                saveDraftAndFinish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Every result first goes to the real-name check and the @ handler, which act on their own
     * request codes. The branches below then handle the stock-related and 1002 requests.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        BindPhoneHelper.runIfRealNamed(requestCode, realNameCallbackSelf);
        //【处理At操作】
        AtUserTextHandler.onActivityResult(requestCode, resultCode, data, getContentEditText());

        // Request 100 drops a trailing "吧" from the name and strips letters from the code with
        // StockCodeConverter, e.g. the name "XYZ吧" becomes "XYZ".
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                resultStockCode = data.getStringExtra("STOCK_CODE");
                resultStockName = data.getStringExtra("STOCK_NAME");

                if (StringUtil.isNotBlank(resultStockName)) {
                    if (resultStockName.endsWith("吧")) {
                        resultStockName = resultStockName.substring(0, resultStockName.length() - 1);
                    }
                    resultStockCode = StockCodeConverter.stripLetters(resultStockCode);
                }
            }
        } else if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                stock = (Stock) data.getSerializableExtra("stock");
                String newStockCode = stock.getStockCodeWithMarket();
                String newStockName = stock.getStockName();
                if (StringUtil.isNotBlank(newStockCode) && StringUtil.isNotBlank(newStockName)) {
                    String newStr = "$" + newStockName + "(" + newStockCode + ")" + "$";
                    getContentEditText().getEditableText().insert(getContentEditText().getSelectionStart(), newStr);
                }
            }
        } else if (requestCode == 1002) {
            // Result code 4099 from request 1002 closes this screen as well.
            if (resultCode == 4099) {
                finish();
            }
        }
    }

    /**
     * Handles only replies to the stored direct-submit request that have type 2. A failure shows
     * the server message or a default and keeps the screen open for another try.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onHandlePayQAEvent(RewardEvent event) {
        if (event == null || payRequest == null || event.requestId != payRequest.requestId) {
            return;
        }

        if (event.type != 2) {
            return;
        }

        if (!event.success) {
            dismissProgressDialog();
            String remindMsg = event.msg;
            if (StringUtil.isBlank(remindMsg)) {
                remindMsg = "网络出问题了";
            }

            EMToast.show(remindMsg);
            return;
        }

        QARewardResp resultObj = (QARewardResp) event.data;

        // Code 0 counts as posted: the draft is removed, OK is returned with an empty "PayResult"
        // and the callback name, and the screen closes. Any other code shows the event message or
        // a fallback.
        if (resultObj != null && resultObj.getCode() == 0) {
            // 发布成功
            dismissProgressDialog();

            clearDraft();

            String remindMsg = "提问成功！";
            EMToast.show(remindMsg);

            Intent intent = new Intent();
            intent.putExtra("PayResult", "");
            intent.putExtra("callbackname", callBackName);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // 发布出错
            dismissProgressDialog();

            String remindMsg = event.msg;
            if (StringUtil.isBlank(remindMsg)) {
                remindMsg = "提问失败！";
            }

            EMToast.show(remindMsg);
        }

    }

    /**
     * Handles type 12 replies to the current hint request. A non-empty list is shown in up to two
     * rows, where tapping a hint inserts its text at the cursor. An empty list or a failure hides
     * the hint area.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onHandleQAEvent(GubaNetworkBase event) {
        if (event == null || hintRequest == null || event.requestId != hintRequest.requestId) {
            return;
        }

        if (event.type == 12) {
            // 成功
            if (event.success) {
                QuestionHintList temp = (QuestionHintList) event.data;
                final List<QuestionHint> mList = temp.getQuestionHintList();
                if (mList != null && mList.size() > 0) {
                    showQuestionHints();
                    flowLayout.setMaxLines(2);
                    flowLayout.setChildView(mList);

                    flowLayout.setQuestionHintItemClick(new QAFlowLayout.QuestionHintItemClick() {
                        @Override
                        public void onItemClicked(String questionText) {
                            getContentEditText().getEditableText().insert(getContentEditText().getSelectionStart(),
                                    questionText);
                        }
                    });
                } else {
                    hideQuestionHints();
                }
            } else {
                // 失败的处理
                hideQuestionHints();
            }
        }

    }

    /**
     * requestCode here is the pay outcome: 1000 paid, 1001 failed, 1002 cancelled. errorcode stays
     * -2 when the bundle is missing.
     */
    private void handlePayResult(int requestCode, Bundle bundle) {
        // 支付流程结束，关闭进度框
        dismissProgressDialog();
        int errorcode = -2;
        String msg = "";

        if (bundle != null) {
            errorcode = bundle.getInt("errorcode", -2);
            msg = bundle.getString("msg");
        }

        Intent intent = new Intent();

        switch (requestCode) {
            // After payment the screen always closes. A toast appears only for errorcode 0 or -1,
            // the draft is removed only on 0, and a result intent is set only for web launches.
            case 1000:
                // 支付成功
                if (errorcode == 0) {
                    EMToast.fastShow(msg);
                    clearDraft();
                } else if (errorcode == -1) {
                    // time out
                    EMToast.fastShow(msg);
                }

                if (isFromWeb) {
                    intent.putExtra("PayResult", msg);
                    intent.putExtra("callbackname", callBackName);
                    setResult(RESULT_OK, intent);
                }
                finish();
                break;

            // Failure and cancel set an OK result holding the message but keep the screen open, so
            // the user can pay again.
            case 1001:
                // 支付失败
                if (TextUtils.isEmpty(msg)) {
                    EMToast.fastShow("支付失败");
                } else {
                    EMToast.fastShow(msg);
                }

                intent.putExtra("PayResult", msg);
                intent.putExtra("callbackname", callBackName);
                setResult(RESULT_OK, intent);
                break;

            case 1002:
                // 支付取消
                msg = "支付取消";
                EMToast.fastShow(msg);
                intent.putExtra("PayResult", msg);
                intent.putExtra("callbackname", callBackName);
                setResult(RESULT_OK, intent);
                break;

            default:
                break;
        }
    }

    /**
     * The hint list, its label and the change icon are always shown or hidden together.
     */
    private void hideQuestionHints() {
        flowLayout.setVisibility(View.GONE);
        questionText.setVisibility(View.GONE);
        changeImage.setVisibility(View.GONE);
    }

    private void showQuestionHints() {
        flowLayout.setVisibility(View.VISIBLE);
        questionText.setVisibility(View.VISIBLE);
        changeImage.setVisibility(View.VISIBLE);
    }


    // 未登录时弹出登录提示
    public boolean showLoginPromptIfNeeded() {
        if (isLogin()) {
            return false;
        }

        DialogUtil2.showAlertDialog(SimuQAPostQuestionActivity.this, null, "温馨提示",
                "您尚未登录。为了营造更好的社区环境，您需要登录账号后才能发帖。", "立即登录/注册", new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Sets BindPhoneHelper's suppressed flag before the login route starts.
                        BindPhoneHelper.setSuppressed(true);
                        Router.newBuilder("account", "login").with("callback", new RouteCallback() {
                            @Override
                            public void callBack(Bundle bundle) {
                                // 登录成功后的回调

                                if (SimuQAPostQuestionActivity.this == null || SimuQAPostQuestionActivity.this
                                        .isFinishing()) {
                                    return;
                                }

                                // 查看一下是否登录成功
                                if (!AccountManager.isLoggedIn()) {
                                    return;
                                }

                                String bindTitle = AppConfigManager.getInstance().getUserQaText();
                                int type = GubaConfig.QARealNameOptType.get();
                                if (!BindPhoneHelper.startRealNameFlow(SimuQAPostQuestionActivity.this, type, bindTitle,
                                        realNameCallback)) {
                                    submitQuestion();
                                }

                                // 刷新顶部用户名
                                titleBar.setTitleName2Line(title, getUserNickName());
                            }
                        }).navigate(SimuQAPostQuestionActivity.this);
                    }
                }, null, null, "取消", null);
        return true;
    }

    /**
     * Reuses one dialog. Back can cancel it but an outside touch cannot, and since no cancel
     * listener is set, cancelling only hides the spinner.
     */
    public void showProgressDialog() {
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setCancelable(true);
        progressDialog.setIndeterminate(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.qa_post_posting_remind));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    /**
     * Returns false when the activity is finishing or the dialog was never created, and true after
     * dismissing it.
     */
    public boolean dismissProgressDialog() {
        if (isFinishing()) {
            return false;
        } else if (progressDialog == null) {
            return false;
        } else {
            progressDialog.dismiss();
            return true;
        }
    }

    /**
     * Run by BindPhoneHelper when the real-name flow started from the publish button or the login
     * callback completes; it submits without checking the status again.
     */
    BindPhoneHelper.SelfEventListener realNameCallback = new BindPhoneHelper.SelfEventListener() {
        @Override
        public void dealSelfEvent() {
            submitQuestion();
        }
    };

    /**
     * Reached from onActivityResult through runIfRealNamed; it submits only when BindPhoneHelper
     * reports the user as real-named.
     */
    BindPhoneHelper.SelfEventListener realNameCallbackSelf = new BindPhoneHelper.SelfEventListener() {
        @Override
        public void dealSelfEvent() {
            if (BindPhoneHelper.isRealNamed()) {
                submitQuestion();
            }
        }
    };

    /**
     * 悬赏金额选择
     */
    private WenDaBountyView.BountyItemClickListener bountyItemClickListener = new WenDaBountyView
            .BountyItemClickListener() {
        @Override
        public void onBountyItemClick(View view, int position, String bountyAmount1) {
            inputView.showBountyAmount(bountyAmount1);
            bounty = bountyAmount1;

            if (bountyAmount1.equals("0")) {
                final BountyDialog bountyDialog = new BountyDialog(SimuQAPostQuestionActivity.this);
                bountyDialog.show();
                bountyDialog.setEditHint(rewardMin, rewardMax);
                bountyDialog.setPositiveBtnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String b = bountyDialog.getBounty();
                        if (StringUtil.isNotBlank(b)) {
                            if (b.length() != 1 && b.startsWith("0")) {
                                b = b.substring(1);
                            }
                            inputView.showBountyAmount(b);
                            bounty = b;
                            bountyDialog.dismiss();
                        }
                    }
                });
                bountyDialog.setNegativeBtnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bountyDialog.dismiss();
                    }
                });
            }
        }
    };

    /**
     * 设置 theme
     */
    public void applyTheme() {
        if (SkinManager.getCurrentTheme() == SkinTheme.WHITE) {
            this.setTheme(R.style.GubaPostNoBackgroundWhiteMode);
        } else if (SkinManager.getCurrentTheme() == SkinTheme.BLACK) {
            this.setTheme(R.style.GubaPostNoBackgroundBlackMode);
        } else {
            this.setTheme(R.style.GubaPostNoBackground);
        }
    }
}

/*
 * Lets the user write and submit a question in one of two modes, picked by the QUESTION_TYPE
 * extra: "0" for an open question that can carry a reward, and "1" for a question sent to one
 * answerer at a fixed price. onCreate reads the config limits first, then the intent extras, then
 * builds the views and listeners for the mode, and finally either inserts a stock token or
 * restores a saved draft. Submitting checks login and the real-name flow, collects stock codes and
 * mentioned user ids from spans in the text, and then either sends a free request through
 * RewardService or hands a QAReqInfo to the pay module. Results come back as a RewardEvent matched
 * by request id or through onPayResult. Both close the progress dialog, and on success they clear
 * the draft and finish. Leaving without submitting saves the text as a draft in preferences, with
 * separate keys for each mode.
 */
package com.elveza.android.gubainfo.activity;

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
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.content.R;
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
import com.elveza.android.gubainfo.ui.WenDaQuestionInputView;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.module.pay.PayCallback;
import com.elveza.android.module.pay.PayRequester;
import com.elveza.android.module.pay.bean.QAReqInfo;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.router.RouteCallback;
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

public class WenDaAddQuestionActivity extends HttpListenerActivity {
    /**
     * Extra key under which the stock search screen returns a Serializable Stock, read in
     * onActivityResult.
     */
    public static final String KEY_STOCK = "stock";
    /**
     * Extras used when the screen is opened from a stock page. When QA_IS_FROM_STOCK is true, a
     * $name(code)$ token is prefilled if both code and name are non-blank, and drafts are neither
     * restored nor saved.
     */
    public static final String QA_IS_FROM_STOCK = "QA_IS_FROM_STOCK";
    public static final String QA_STOCK_CODE = "QA_STOCK_CODE";
    public static final String QA_STOCK_NAME = "QA_STOCK_NAME";
    /**
     * When true, a payment result of 1000 also sets an activity result carrying the pay message
     * and the callback name.
     */
    public static final String IS_FROM_WEB = "IsFromWeb";
    /**
     * Passed unchanged into the private submission and the private pay request.
     */
    public static final String OPEN_STATUS = "OpenStatus";
    /**
     * Price of a private question, read as a double. A value above zero sends submission through
     * payment and switches the title to the paid wording.
     */
    public static final String QUESTION_MONEY = "QuestionMoney";
    public static final String ANSWERER_NAME = "AnswererName";
    public static final String ANSWERER_ID = "AnswererId";
    public static final String ANSWERER_INTRODUCTION = "AnswererIntroduction";
    public static final String QUESTION_TYPE = "QuestionType";
    /**
     * Name echoed back under "callbackname" in every activity result this screen sets.
     */
    public static final String CALLBACKNAME = "CallBackName";

    /**
     * Values of the QUESTION_TYPE extra. Every mode-dependent branch compares QAType against
     * these, so any other value skips all of those branches.
     */
    public static final String QA_TYPE_NORMAL = "0";
    public static final String QA_TYPE_PRIVATE = "1";
    /**
     * Request code for the stock search. Its result is turned into a $name(code)$ token at the
     * cursor.
     */
    public static final int INTENT_REQUEST_CODE_SEARCH_STOCK = 1001;
    /**
     * Request code for payment. A result of 4099 under this code finishes the screen.
     */
    public static final int QA_PAY_REQUEST_CODE = 1002;
    private static final int REQ_CODE = 257;
    /**
     * Number of hints asked for in each hint request.
     */
    private final int DEFAULT_QUESTION_HINT_COUNT = 3;
    /**
     * Draft preference keys: one text for open questions, and for private questions a text plus
     * the id of the answerer it was written for.
     */
    private static final String SP_KEY_QA_NORMAL_QUESTION_CONTENT = "QAQuestionContent";
    private static final String SP_KEY_QA_PAIVATE_ANSWERER_ID = "QAPrivateAnswererId";
    private static final String SP_KEY_QA_PRIVATE_QUESTION_CONTENT = "QAPrivateQuestionContent";
    InputMethodManager inputMethodManager;
    /**
     * Bounds shown as the hint of the custom reward dialog.
     */
    int rewardMin;
    int rewardMax;
    /**
     * questionMin is the length the text must exceed before the submit button is enabled.
     * questionMax caps input through a LengthFilter. Both are set only when config data is
     * present, so otherwise they keep their previous values.
     */
    int questionMin;
    int questionMax;
    String returnUrl;
    private String titleBarStr = "";
    private String btnTitleBarStr = "";
    /**
     * Comma-separated stock codes, rebuilt from scratch on each addQuestion call.
     */
    private String stockCodeStr = "";
    private String qaStockCode = "";
    private String qaStockName = "";
    private boolean isFromWeb = false;
    private boolean isFromStock = false;

    private WenDaQuestionInputView wenDaQuestionInputView;
    private String stockId = "";
    private String stockName = "";
    private int bountyMoney = 0;
    /**
     * Replaced by the QUESTION_TYPE extra in getIntentData, before any branch on it runs.
     */
    private String QAType = "0";
    private int openStatus;
    private String privateBountyMoneyStr = "";
    private String answererIdStr = "";
    private String replierName = "";
    private String answererIntroduction = "";
    /**
     * Request of the last free submission. Only a RewardEvent with the same requestId is handled.
     */
    private EMRequest emRequest;
    /**
     * Reward amount as text. It is set by the reward dialog or a reward item, forced to "0" when
     * rewards are off, and parsed to an int in addQuestion.
     */
    private String moneyStr;
    /**
     * Private price from the intent. privateBountyMoneyStr holds it formatted with two decimals
     * for display and for the request.
     */
    private double privateBountyMoney = 0;
    private String callBackName = "";
    /**
     * Spinner dialog shown while a submission is pending. It is created once and reused by
     * openProgress.
     */
    private ProgressDialog mDiaPosting;
    /**
     * Main-thread handler, used here only to post and cancel the delayed panel-hiding runnables.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message message) {
            super.handleMessage(message);

        }
    };

    private GTitleBar titleBar;
    private RelativeLayout rlAnswerer;
    private EditText editContent;
    /**
     * Watches the question text to enable the submit button and to open the mention picker when an
     * '@' is typed.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence text, int start, int beforeLength, int afterLength) {

        }

        public void onTextChanged(CharSequence text, int start, int beforeLength, int afterLength) {
            // A change that inserts exactly one character which is '@' (afterLength 1,
            // charAt(start) == '@') starts the mention search. Pasting "a@" gives afterLength 2,
            // so it does not.
            if (text != null && text.length() > start && '@' == text.charAt(start) && afterLength == 1) {
                onAtInsert();
            }
        }

        public void afterTextChanged(Editable s) {
            String content = editContent.getText().toString().trim();
            // Faces count as 2 characters here (see getEditTotalLength). With questionMin 5, a
            // total of 5 keeps the button disabled and 6 enables it, so the text must be strictly
            // longer than questionMin.
            int editLength = getEditTotalLength(editContent);
            if (StringUtil.isNotBlank(content)) {
                if (editLength <= questionMin) {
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
     * Tapping the text field puts back the resize mode and closes both bottom panels, so the
     * keyboard can take their place.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // showFace and showBounty switch to ADJUST_NOTHING while a panel is open, so
                // resize mode has to be restored before the keyboard comes back.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                wenDaQuestionInputView.hideBottom();
                wenDaQuestionInputView.hideBounty();
            }
            return false; // 默认不拦截，继续执行事件
        }
    };
    /**
     * Last hint request. onHandleQAEvent matches incoming events against its requestId.
     */
    private EMRequest qusHintRequest;
    private QAFlowLayout qaFlowLayout;
    private ImageView imgChange;
    private TextView tvQuestion;
    private RelativeLayout rlAdvisor;
    /**
     * Last stock returned by the stock search.
     */
    private Stock stock;

    // 股票搜索
    private View.OnClickListener onBtnStockClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Tracking.newEvent("wenda.ask.stock", view).send();
            // The result arrives in onActivityResult under INTENT_REQUEST_CODE_SEARCH_STOCK.
            Router.newBuilder("launcher", "searchStock").navigateForResult(WenDaAddQuestionActivity.this, INTENT_REQUEST_CODE_SEARCH_STOCK);
        }
    };

    // @用户
    private View.OnClickListener onBtnAtClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Tracking.newEvent("wenda.ask.metion", view).send();
            wenDaQuestionInputView.hideBottom();
            Intent search = new Intent(WenDaAddQuestionActivity.this, GubaInfoSearchAtFollowActivity.class);
            // No branch in onActivityResult matches code 101, so this result reaches only the
            // shared handlers called at the top of that method.
            startActivityForResult(search, 101);
        }
    };

    // 悬赏
    private View.OnClickListener onBtnBountyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Tracking.newEvent("wenda.ask.reward", view).send();
            // Opens the reward dialog with the first preset selected. rewardMin and rewardMax go
            // into the hint of the custom amount field.
            final BountyDialog dialog = new BountyDialog(WenDaAddQuestionActivity.this);
            dialog.show();
            dialog.setEditUnFocused();
            dialog.setBtnConfirmClickable();
            dialog.setEditHint(rewardMin, rewardMax);
            dialog.setBountyItemClickListener();
            View last = dialog.setFirstBountyItemClicked();
            if (last != null) {
                ViewUtil.select(last);
            }
            dialog.setPositiveBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String bountyStr = dialog.getBounty();
                    if (StringUtil.isNotBlank(bountyStr)) {
                        // Drops one leading zero from a custom amount, so "05" becomes "5". A lone
                        // "0" is kept as it is.
                        if (bountyStr.length() != 1 && bountyStr.startsWith("0")) {
                            bountyStr = bountyStr.substring(1);
                        }
                        moneyStr = bountyStr;
                    } else {
                        // When no custom amount was typed, the amount falls back to the one the
                        // dialog reports through getBountyMoney.
                        String money = dialog.getBountyMoney();
                        moneyStr = money;
                    }
                    dialog.dismiss();
                    wenDaQuestionInputView.showBountyAmount(moneyStr);
                }
            });

            dialog.setNegativeBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // Anchors the dialog to the bottom and stretches it to the full display width.
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            Display dm = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
            wl.width = dm.getWidth();
            dialog.getWindow().setAttributes(wl);
        }
    };

    private View.OnClickListener onBtnFaceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Tracking.newEvent("wenda.ask.emoji", view).send();
            // The face button toggles: with the face panel open it brings back the keyboard,
            // otherwise it opens the panel.
            if (wenDaQuestionInputView.isFaceShowing()) {
                faceShowKeyBoard();
            } else {
                showFace();
            }

        }
    };

    /**
     * Posted with a delay by facePreShowKeyBoard. It puts back resize mode and hides the bottom
     * panel.
     */
    Runnable mHideFaceRunnable = new Runnable() {
        @Override
        public void run() {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            wenDaQuestionInputView.hideBottom();
        }
    };

    /**
     * Cancelled by showBounty before it opens the reward panel, so an earlier post cannot close
     * the panel just opened.
     */
    Runnable mHideBountyRunnable = new Runnable() {
        @Override
        public void run() {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            wenDaQuestionInputView.hideBounty();
        }
    };

    /**
     * Inserts a chosen face at the cursor: NORMAL faces as image spans, other types as plain text.
     */
    private OnItemFaceClickListener faceClickListener = new OnItemFaceClickListener() {
        @Override
        public void onItemClick(View view, Bitmap face, String faceValue, FaceView.FaceType type) {
            final Editable editable = getEditText().getText();
            if (FaceView.FaceType.NORMAL.equals(type)) {
                // The face value text stays in the content and is drawn as a FACE_SIZE square
                // bitmap. getEditTotalLength finds these GubaImageSpan ranges to count each face
                // as 2 characters.
                SpannableString spanString = new SpannableString(faceValue);
                Drawable d = new BitmapDrawable(face);
                d.setBounds(0, 0, FaceDataManager.FACE_SIZE, FaceDataManager.FACE_SIZE);
                ImageSpan span = new GubaImageSpan(d, ImageSpan.ALIGN_BASELINE);
                spanString.setSpan(span, 0, faceValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                editable.insert(getEditText().getSelectionStart(), spanString);
            } else {
                // Non-normal faces are ignored once GubaUtils reports that the text already holds
                // too many.
                if (GubaUtils.isBigFaceOverCount(getEditText().getText())) {
                    return;
                }
                editable.insert(getEditText().getSelectionStart(), faceValue);
            }
        }
    };
    /**
     * Handles a tap on a reward preset. The amount is shown and stored at once, and the preset "0"
     * opens a dialog for a custom amount.
     */
    private WenDaBountyView.BountyItemClickListener bountyItemClickListener = new WenDaBountyView.BountyItemClickListener() {
        @Override
        public void onBountyItemClick(View view, int position, final String bountyMoneyStr) {
            wenDaQuestionInputView.showBountyAmount(bountyMoneyStr);
            moneyStr = bountyMoneyStr;
            // If this dialog is cancelled, moneyStr stays "0". A confirm with a blank amount does
            // not close the dialog.
            if (bountyMoneyStr.equals("0")) {
                final BountyDialog dialog = new BountyDialog(WenDaAddQuestionActivity.this);
                dialog.show();
                dialog.setEditHint(rewardMin, rewardMax);
                dialog.setPositiveBtnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String bountyStr = dialog.getBounty();
                        if (StringUtil.isNotBlank(bountyStr)) {
                            if (bountyStr.length() != 1 && bountyStr.startsWith("0")) {
                                bountyStr = bountyStr.substring(1);
                            }
                            wenDaQuestionInputView.showBountyAmount(bountyStr);
                            moneyStr = bountyStr;
                            dialog.dismiss();
                        }
                    }
                });

                dialog.setNegativeBtnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate creates the window and before
        // setContentView inflates the layout.
        setTheme();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wenda_add_question);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Order matters here. initView needs questionMin and questionMax from the config and
        // QAType from the intent, and setListener needs the views that initView looks up.
        getConfigData();
        getIntentData();
        if (QAType.equals(WenDaAddQuestionActivity.QA_TYPE_NORMAL)) {
            // With rewards disabled, initView never sets moneyStr, so it is set to "0" here and
            // addQuestion takes the free submission path.
            if (!QAConfig.isContainReward.get()) {
                moneyStr = "0";
            }
        } else if (QAType.equals(WenDaAddQuestionActivity.QA_TYPE_PRIVATE)) {
            // For example, 12.5 becomes "12.50". This text is shown in the title area and sent as
            // the price.
            privateBountyMoneyStr = String.format("%.2f", privateBountyMoney);//四舍五入保留2位小数
        }
        initView();
        // A stock page prefills its stock token and skips the draft. Any other entry restores the
        // draft for the current mode.
        if (isFromStock) {
            if (StringUtil.isNotBlank(qaStockCode) && StringUtil.isNotBlank(qaStockName)) {
                String s = "$" + qaStockName + "(" + qaStockCode + ")$";
                getEditText().getEditableText().insert(getEditText().getSelectionStart(), s);
            }
        } else {
            setLastDraft();
        }
        setListener();
    }

    /**
     * Restores the saved text and moves the cursor to its end.
     */
    private void setLastDraft() {
        if (QAType.equals(WenDaAddQuestionActivity.QA_TYPE_NORMAL) && PrefsHelper.containsKey(SP_KEY_QA_NORMAL_QUESTION_CONTENT)) {
            String questionContent = PrefsHelper.getString(SP_KEY_QA_NORMAL_QUESTION_CONTENT, "");
            editContent.setText(questionContent);
            editContent.setSelection(questionContent.length());
        } else if (QAType.equals(WenDaAddQuestionActivity.QA_TYPE_PRIVATE)) {
            if (PrefsHelper.containsKey(SP_KEY_QA_PAIVATE_ANSWERER_ID) && PrefsHelper.containsKey(SP_KEY_QA_PRIVATE_QUESTION_CONTENT)) {
                String answererId = PrefsHelper.getString(SP_KEY_QA_PAIVATE_ANSWERER_ID, "");
                String questionContent = PrefsHelper.getString(SP_KEY_QA_PRIVATE_QUESTION_CONTENT, "");
                // A private draft is restored only for the same answerer it was saved for. A draft
                // written to a different answerer stays in preferences untouched.
                if (StringUtil.isNotBlank(answererId) && StringUtil.isNotBlank(questionContent) && answererId.equals(answererIdStr)) {
                    editContent.setText(questionContent);
                    editContent.setSelection(questionContent.length());
                }
            }
        }
    }

    /**
     * Called after a successful submission. For private mode it removes both keys only when both
     * exist.
     */
    private void clearDraft() {
        if (QAType.equals(WenDaAddQuestionActivity.QA_TYPE_NORMAL) && PrefsHelper.containsKey(SP_KEY_QA_NORMAL_QUESTION_CONTENT)) {
            PrefsHelper.removeKey(SP_KEY_QA_NORMAL_QUESTION_CONTENT);
        } else if (QAType.equals(WenDaAddQuestionActivity.QA_TYPE_PRIVATE)) {
            if (PrefsHelper.containsKey(SP_KEY_QA_PAIVATE_ANSWERER_ID) && PrefsHelper.containsKey(SP_KEY_QA_PRIVATE_QUESTION_CONTENT)) {
                PrefsHelper.removeKey(SP_KEY_QA_PAIVATE_ANSWERER_ID);
                PrefsHelper.removeKey(SP_KEY_QA_PRIVATE_QUESTION_CONTENT);
            }

        }
    }

    /**
     * Takes the reward bounds and word limits from the app config, when that config is present.
     */
    private void getConfigData() {
        QAConfigData qaConfigData = AppConfigManager.getInstance().getQaConfigData();
        if (qaConfigData != null) {
            rewardMin = qaConfigData.getRewardMin();
            rewardMax = qaConfigData.getRewardMax();
            questionMin = qaConfigData.getQuestionWordsMin();
            questionMax = qaConfigData.getQuestionWordsMax();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when the activity is destroyed would outlive its window, so it is
        // dismissed here.
        if (mDiaPosting != null && mDiaPosting.isShowing()) {
            mDiaPosting.dismiss();
        }
    }


    /**
     * QAType has no default, so a QUESTION_TYPE extra is expected. The answerer, price and
     * callback extras are read only in private mode.
     */
    private void getIntentData() {
        QAType = getIntent().getStringExtra(WenDaAddQuestionActivity.QUESTION_TYPE);
        isFromWeb = getIntent().getBooleanExtra(IS_FROM_WEB, false);
        openStatus = getIntent().getIntExtra(OPEN_STATUS, 0);
        isFromStock = getIntent().getBooleanExtra(QA_IS_FROM_STOCK, false);
        qaStockCode = getIntent().getStringExtra(WenDaAddQuestionActivity.QA_STOCK_CODE);
        qaStockName = getIntent().getStringExtra(WenDaAddQuestionActivity.QA_STOCK_NAME);
        // Missing stock extras become "" so the blank checks and the hint request get a non-null
        // string.
        if (qaStockCode == null) qaStockCode = "";
        if (qaStockName == null) qaStockName = "";
        if (QAType.equals(WenDaAddQuestionActivity.QA_TYPE_NORMAL)) {
            returnUrl = QAConfig.returnUrl.get();
        } else if (QAType.equals(WenDaAddQuestionActivity.QA_TYPE_PRIVATE)) {
            returnUrl = QAConfig.returnUrl.get();
            replierName = getIntent().getStringExtra(WenDaAddQuestionActivity.ANSWERER_NAME);
            answererIdStr = getIntent().getStringExtra(WenDaAddQuestionActivity.ANSWERER_ID);
            privateBountyMoney = getIntent().getDoubleExtra(WenDaAddQuestionActivity.QUESTION_MONEY, 0);
            answererIntroduction = getIntent().getStringExtra(WenDaAddQuestionActivity.ANSWERER_INTRODUCTION);
            callBackName = getIntent().getStringExtra(WenDaAddQuestionActivity.CALLBACKNAME);
        }
    }

    /**
     * Private mode wires only the stock and face buttons. The mention button and the reward button
     * are left without listeners, and the reward button also stays without one in open mode when
     * rewards are disabled.
     */
    private void setListener() {
        if (QAType.equals(WenDaAddQuestionActivity.QA_TYPE_NORMAL)) {
            wenDaQuestionInputView.setOnBtnStockClickListener(onBtnStockClickListener);
            wenDaQuestionInputView.setOnBtnAtClickListener(onBtnAtClickListener);
            wenDaQuestionInputView.setOnBtnFaceClickListener(onBtnFaceClickListener);
            wenDaQuestionInputView.setOnItemFaceClickListener(faceClickListener);
            if (QAConfig.isContainReward.get())
                wenDaQuestionInputView.setOnBtnBountyClickListener(onBtnBountyClickListener);
        } else if (QAType.equals(WenDaAddQuestionActivity.QA_TYPE_PRIVATE)) {
            wenDaQuestionInputView.setOnBtnStockClickListener(onBtnStockClickListener);
            wenDaQuestionInputView.setOnBtnFaceClickListener(onBtnFaceClickListener);
            wenDaQuestionInputView.setOnItemFaceClickListener(faceClickListener);
        }

    }

    /**
     * Looks up the views and sets the hint, title, submit text, input filters and reward or price
     * display for the current mode. It then wires the focus, text, touch and title bar handlers,
     * and asks for hints in open mode.
     */
    private void initView() {
        titleBar = (GTitleBar) findViewById(R.id.title_guba_post_question_head);
        titleBar.setActivity(this);

        wenDaQuestionInputView = (WenDaQuestionInputView) findViewById(R.id.inputView_wenda_question);
        qaFlowLayout = (QAFlowLayout) findViewById(R.id.qaFlowLayout);
        tvQuestion = (TextView) findViewById(R.id.tv_question);
        imgChange = (ImageView) findViewById(R.id.img_change);
        editContent = (EditText) findViewById(R.id.editContent);
        rlAnswerer = (RelativeLayout) findViewById(R.id.rl_Answerer);
        rlAdvisor = (RelativeLayout) findViewById(R.id.rl_advisor);

        String hint = "";
        InputFilter[] filters = null;
        stockCodeStr = "";
        if (QAType.equals(WenDaAddQuestionActivity.QA_TYPE_NORMAL)) {
            hint = "提问不能少于" + questionMin + "个字";
            titleBarStr = getString(R.string.wenda_add_question);
            btnTitleBarStr = "发布";
            rlAnswerer.setVisibility(View.GONE);
            filters = new InputFilter[]{new QAQuestionInputFilter(), new InputFilter.LengthFilter(questionMax)};
            if (QAConfig.isContainReward.get()) {
                // Default reward label used when the config has no reward list. Otherwise the
                // first configured reward replaces it, and moneyStr starts at that amount.
                String money = "2";
                String str = "悬赏" + money + "元";
                QAConfigData qaConfigData = AppConfigManager.getInstance().getQaConfigData();
                if (qaConfigData != null) {
                    List<QAConfigData.QARewards> rewards = qaConfigData.getRewards();
                    if (rewards != null && rewards.size() > 0) {
                        QAConfigData.QARewards qaRewards = rewards.get(0);
                        money = qaRewards.getMoney();
                        str = "悬赏" + money + "元";
                    }
                }
                moneyStr = money;
                wenDaQuestionInputView.showPrivateBountyAmount(str);
            }
        } else if (QAType.equals(WenDaAddQuestionActivity.QA_TYPE_PRIVATE)) {
            hint = QAConfig.privateAskPlaceholderText.get();
            // A positive price selects the paid title and the pay-and-publish button text. A price
            // of 0 uses the plain ones.
            if (privateBountyMoney > 0) {
                titleBarStr = "付费提问";
                btnTitleBarStr = "支付并发布";
            } else {
                titleBarStr = "提问";
                btnTitleBarStr = "发布";
            }
            rlAnswerer.setVisibility(View.VISIBLE);
            ImageView iconAnswerer = (ImageView) findViewById(R.id.img_answerer_head);
            TextView tv2_guba = (TextView) findViewById(R.id.text_answerer_nickname);
            TextView tv3_guba = (TextView) findViewById(R.id.text_answerer_introduce);
            UserAvatar.loadAvatar(iconAnswerer, 141, R.drawable.guba_icon_default_head, answererIdStr, 0, 0);
            tv2_guba.setText(replierName);
            tv3_guba.setText(answererIntroduction);
            // Each mode has its own content filter, and both share the LengthFilter built from
            // questionMax.
            filters = new InputFilter[]{new QAPrivateQuestionInputFilter(), new InputFilter.LengthFilter(questionMax)};
            String str = privateBountyMoneyStr + "元";
            wenDaQuestionInputView.showPrivateBountyAmount(str);
        }
        // filters stays null only when QAType matches neither mode, and then the field keeps its
        // layout filters.
        if (filters != null) editContent.setFilters(filters);
        editContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Gaining focus enables the bottom bar buttons and shows the layout for the
                // current mode. Losing focus changes nothing.
                if (hasFocus) {
                    if (QAType.equals(WenDaAddQuestionActivity.QA_TYPE_NORMAL)) {
                        wenDaQuestionInputView.setNormalLayoutBtnEnable(hasFocus);
                        wenDaQuestionInputView.setQANormalShow();
                    } else if (QAType.equals(WenDaAddQuestionActivity.QA_TYPE_PRIVATE)) {
                        wenDaQuestionInputView.setPrivateLayoutBtnEnable(hasFocus);
                        wenDaQuestionInputView.setQAPrivateShow(privateBountyMoney);
                    }

                }
            }
        });

        editContent.addTextChangedListener(mTextWatcher);
        editContent.setOnTouchListener(onTouchListener);
        editContent.setHint(hint);

        titleBar.setTitleName2Line(this.titleBarStr, getUserName());
        int textColor = SkinManager.getCurrentTheme().equals(SkinTheme.WHITE) ? R.color.gubainfo_color_title_text2_whitemode : R.color.gubainfo_qa_color_title_text2;
        titleBar.setCustomRightText(textColor, btnTitleBarStr, 16, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submit path: show the login dialog if needed. Then, if startRealNameFlow returns
                // false, submit at once. Otherwise onDealBindPhoneLoginEvent submits when the
                // helper calls it back.
                if (openLoginDialog()) return;
                String uzic = AppConfigManager.getInstance().getUserQaText();
                //  需要强制绑定手机号  false： 没有 true:其他情况
                if (!BindPhoneHelper.startRealNameFlow(WenDaAddQuestionActivity.this, GubaConfig.QARealNameOptType.get().intValue(), uzic, onDealBindPhoneLoginEvent)) {
                    addQuestion();
                }
            }
        });
        // The starting state only checks that the field is not empty. Later changes go through the
        // watcher and its questionMin rule.
        if (!TextUtils.isEmpty(getEditText().getText().toString())) {
            titleBar.setCustomRightButtonENable(true);
        } else {
            titleBar.setCustomRightButtonENable(false);
        }
        titleBar.setRightButtonVisibility(View.VISIBLE);

        titleBar.setLeftSpecialButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title bar back button saves the draft just like the back key.
                cancelActivity();
            }
        });

        imgChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refresh icon asks for a new set of hints for the same stock code.
                sendQuestionHintRequest(qaStockCode);
            }
        });
        if (QAType.equals(QA_TYPE_NORMAL)) sendQuestionHintRequest(qaStockCode);
    }

    /**
     * Stores the request so that onHandleQAEvent can match its response by requestId.
     */
    private void sendQuestionHintRequest(String stockCode) {
        qusHintRequest = QaServiceImpl.getInstance().getQuestionHintList(stockCode, DEFAULT_QUESTION_HINT_COUNT);
    }

    /**
     * Returns the trimmed text length with each face span counted as 2 characters. For example, 10
     * characters that include one 4-character face give 10 − 4 + 2 = 8.
     */
    private int getEditTotalLength(EditText editText) {
        String content = editText.getText().toString().trim();
        int length = content.length();
        Editable textSpan = editText.getEditableText();
        int editSpan = editText.length();
        GubaImageSpan[] facespans = textSpan.getSpans(0, editSpan, GubaImageSpan.class);
        if (facespans.length > 0) {
            for (int i = 0; i < facespans.length; i++) {
                GubaImageSpan span = facespans[i];
                int start = editText.getEditableText().getSpanStart(span);
                int end = editText.getEditableText().getSpanEnd(span);
                // A span range outside the text makes the method return the length adjusted so
                // far, without counting the remaining spans.
                if (start < 0 || end > editText.getEditableText().length() || end - start < 0)
                    return length;
                int fl = editText.getEditableText().subSequence(start, end).toString().length();
                length = length - fl + 2;
            }
        }
        return length;
    }

    /**
     * Opens the mention search under request code 107. Nothing happens when the user is not logged
     * in.
     */
    private void onAtInsert() {
        if (!isLogin()) return;
        Intent search = new Intent(WenDaAddQuestionActivity.this, GubaInfoSearchAtFollowActivity.class);
        startActivityForResult(search, 107);
    }

    /**
     * Open questions always save a draft, even an empty one. Private questions save only when both
     * the answerer id and the text are non-blank. A screen opened from a stock page just finishes.
     */
    private void cancelActivity() {
        if (!isFromStock) {
            String questionContent = getEditText().getText().toString().trim();
            if (QAType.equals(WenDaAddQuestionActivity.QA_TYPE_NORMAL)) {
                PrefsHelper.putString(SP_KEY_QA_NORMAL_QUESTION_CONTENT, questionContent);
            } else if (QAType.equals(WenDaAddQuestionActivity.QA_TYPE_PRIVATE)) {
                if (StringUtil.isNotBlank(answererIdStr) && StringUtil.isNotBlank(questionContent)) {
                    PrefsHelper.putString(SP_KEY_QA_PAIVATE_ANSWERER_ID, answererIdStr);
                    PrefsHelper.putString(SP_KEY_QA_PRIVATE_QUESTION_CONTENT, questionContent);
                }
            }
            finish();
        } else {
            finish();
        }
    }

    /**
     * Builds and sends the question. Stock codes come from StockReplaceSpan ranges and user ids
     * from AtReplaceSpan ranges. The mode and amount then choose a free request or a payment.
     */
    private void addQuestion() {
        // Reset first so codes from an earlier attempt do not pile up.
        stockCodeStr = "";
        if (!isLogin()) return;
        String content = getEditText().getText().toString();
        Editable textSpan = getEditText().getEditableText();
        StockReplaceSpan[] spans = textSpan.getSpans(0, getEditText().length(), StockReplaceSpan.class);
        if (spans.length > 0) {
            for (int i = 0; i < spans.length; i++) {
                StockReplaceSpan span = spans[i];
                int start = textSpan.getSpanStart(span);
                int end = textSpan.getSpanEnd(span);
                // A span with an invalid range stops the loop. Codes collected before it are kept.
                if (start < 0 || end > textSpan.length() || end - start < 0) break;
                CharSequence spanText = textSpan.subSequence(start, end);
                // The code is the text between the first "(" and the last ")". For "$X(123)$",
                // codeStart is 3 and codeEnd is 6, which gives "123".
                int codeStart = spanText.toString().indexOf("(") + 1;
                int codeEnd = spanText.toString().lastIndexOf(")");
                if (codeStart < 0 || codeEnd > spanText.length() || codeEnd - codeStart < 0)
                    break;
                String stockCode = spanText.toString().substring(codeStart, codeEnd);
                stockCodeStr += "," + stockCode;
            }
            // Removes the leading comma, so ",A,B" becomes "A,B".
            if (stockCodeStr.length() > 0) stockCodeStr = stockCodeStr.substring(1);
        } else {
            stockCodeStr = "";
        }
        String userListStr = "";
        getUserId_2();
        if (QAType.equals(WenDaAddQuestionActivity.QA_TYPE_NORMAL)) {
            // Open questions send content decoded by AtUserTextHandler. Private questions send the
            // raw text.
            content = AtUserTextHandler.decode(content);
            int money = 0;
            if (StringUtil.isNotBlank(moneyStr)) {
                try {
                    // If moneyStr cannot be parsed, money stays 0 and the free request path below
                    // is used.
                    money = Integer.parseInt(moneyStr);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // Collects the mentioned user ids that AtUserTextHandler can decode from each mention
            // span, skipping empty ones.
            AtReplaceSpan[] atSpans = textSpan.getSpans(0, getEditText().length(), AtReplaceSpan.class);
            if (atSpans.length > 0) {
                for (int i = 0; i < atSpans.length; i++) {
                    AtReplaceSpan span = atSpans[i];
                    int start = textSpan.getSpanStart(span);
                    int end = textSpan.getSpanEnd(span);
                    if (start < 0 || end > textSpan.length() || end - start < 0) break;
                    String atStr = textSpan.toString().substring(start, end);
                    String atUserId = AtUserTextHandler.decodeUserId(atStr);
                    if (!TextUtils.isEmpty(atUserId)) {
                        userListStr += "," + atUserId;
                    }
                }
                if (!TextUtils.isEmpty(userListStr)) userListStr = userListStr.substring(1);
            } else {
                userListStr = "";
            }
            bountyMoney = money;
            // With a reward of 0 the question goes straight to RewardService, and the answer comes
            // back as a RewardEvent. Otherwise the pay module runs, and its result comes back
            // through onPayResult.
            if (money == 0) {
                emRequest = RewardService.getInstance().submitQuestionV1(content, stockCodeStr, userListStr, bountyMoney + "", "", qaStockCode, 0, "悬赏提问", AccountManager.accountInfo.getCToken(), AccountManager.accountInfo.getUToken());
            } else {
                QAReqInfo info = new QAReqInfo();
                info.setQaType(0);
                info.setQuestionContent(content);
                info.setStockCodeStr(stockCodeStr);
                info.setUserListStr(userListStr);
                info.setMoney(bountyMoney + "");
                info.setAnswererId("");
                info.setStockCode(qaStockCode);
                info.setSubject("悬赏提问");
                ModuleRouter.getService(PayRequester.class).requestQaPay(info, new PayCallback() {
                    @Override
                    public void onReceivePayResult(int resultCode, Bundle bundle) {
                        onPayResult(resultCode, bundle);
                    }

                    @Override
                    public String getPayShowContent() {
                        return "悬赏问答";
                    }
                });
            }
        } else if (QAType.equals(WenDaAddQuestionActivity.QA_TYPE_PRIVATE)) {
            // The same split applies to private questions: price 0 submits directly with the
            // formatted price and open status, and any other price goes through payment.
            if (privateBountyMoney == 0) {
                emRequest = RewardService.getInstance().submitQuestionV3(content, stockCodeStr, "", privateBountyMoneyStr, answererIdStr, qaStockCode, openStatus, 0, "定向提问", AccountManager.accountInfo.getCToken(), AccountManager.accountInfo.getUToken());
            } else {
                QAReqInfo info = new QAReqInfo();
                info.setQaType(1);
                info.setQuestionContent(content);
                info.setStockCodeStr(stockCodeStr);
                info.setUserListStr("");
                info.setMoney(privateBountyMoneyStr);
                info.setAnswererId(answererIdStr);
                info.setStockCode(qaStockCode);
                info.setOpenStatus(openStatus);
                info.setSubject("定向提问");
                ModuleRouter.getService(PayRequester.class).requestQaPay(info, new PayCallback() {
                    @Override
                    public void onReceivePayResult(int resultCode, Bundle bundle) {
                        onPayResult(resultCode, bundle);
                    }

                    @Override
                    public String getPayShowContent() {
                        return "定向问答";
                    }
                });
            }
        }
        // The progress dialog opens on every path that gets this far, whether free or paid. The
        // result handlers close it.
        Tracking.newEvent("wenda.ask.submit", titleBar.mRightButton).send();
        openProgress();
    }

    /**
     * Cancels a pending hide and keeps the layout from resizing. It then closes the keyboard
     * before opening the reward panel, so the two don't compete for the same space.
     */
    private void showBounty() {
        mHandler.removeCallbacks(mHideBountyRunnable);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(getEditText().getWindowToken(), 0);
        }
        wenDaQuestionInputView.showBounty();
    }


    /**
     * Brings back the keyboard from the face panel. The panel itself is hidden later by the
     * delayed runnable.
     */
    public void faceShowKeyBoard() {
        facePreShowKeyBoard();
        if (inputMethodManager != null) {
            getEditText().requestFocus();
            inputMethodManager.showSoftInput(getEditText(), 0);
        }
    }

    /**
     * With the face panel open, hiding is posted 500 ms after the keyboard is requested rather
     * than done at once. With it closed, only the mode is set to ADJUST_NOTHING.
     */
    private void facePreShowKeyBoard() {
        if (!wenDaQuestionInputView.isFaceShowing()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        } else {
            if (wenDaQuestionInputView.isFaceShowing()) {
                mHandler.postDelayed(mHideFaceRunnable, 500);
            }
        }
    }


    /**
     * Cancels any delayed hide from an earlier toggle so it cannot close the panel about to open.
     * It then fixes the layout and hides the keyboard before showing faces.
     */
    public void showFace() {
        mHandler.removeCallbacks(mHideFaceRunnable);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(getEditText().getWindowToken(), 0);
        }
        wenDaQuestionInputView.showFace();
    }

    private EditText getEditText() {
        return editContent;
    }

    /**
     * Shown as the second title line. When logged out it falls back to a placeholder string.
     */
    private String getUserName() {
        if (isLogin()) {
            return AccountManager.accountInfo.getNickName();
        }
        return getString(R.string.frg_personal_unload);
    }

    private String getUserId_2() {
        if (isLogin()) {
            return AccountManager.accountInfo.getUID();
        }
        return getString(R.string.frg_personal_unload);
    }

    /**
     * 返回键：先收起底部面板，否则保存草稿并退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Keys are consumed while finishing, so a back press cannot run cancelActivity a second
        // time.
        if (isFinishing()) return true;

        // Only the first event of a press is acted on. Holding the key does not repeat the action.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (wenDaQuestionInputView.isBottomShowing()) {
                wenDaQuestionInputView.hideBottom();
            } else {
                cancelActivity();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is handed to BindPhoneHelper and AtUserTextHandler first, whatever its
        // request code, before the branches below.
        BindPhoneHelper.runIfRealNamed(requestCode, onDealBindPhoneEvent);
        AtUserTextHandler.onActivityResult(requestCode, resultCode, data, getEditText());
        // Keeps the picked code and name, dropping a trailing 吧 from the name and letters from the
        // code.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {

                stockId = data.getStringExtra("STOCK_CODE");
                stockName = data.getStringExtra("STOCK_NAME");
                if (StringUtil.isNotBlank(stockName)) {
                    if (stockName.endsWith("吧")) {
                        stockName = stockName.substring(0, stockName.length() - 1);
                    }
                    stockId = StockCodeConverter.stripLetters(stockId);
                }

            }
        } else if (requestCode == WenDaAddQuestionActivity.INTENT_REQUEST_CODE_SEARCH_STOCK) {
            // 选择股票
            if (resultCode == RESULT_OK) {
                // Inserts the picked stock at the cursor in the same $name(code)$ form as the
                // stock-page prefill.
                stock = (Stock) data.getSerializableExtra(KEY_STOCK);
                String stockCode = stock.getStockCodeWithMarket();
                String stockName = stock.getStockName();
                if (StringUtil.isNotBlank(stockCode) && StringUtil.isNotBlank(stockName)) {
                    String s = "$" + stockName + "(" + stockCode + ")$";
                    getEditText().getEditableText().insert(getEditText().getSelectionStart(), s);
                }
            }

        } else if (requestCode == QA_PAY_REQUEST_CODE) {
            // Only result 4099 closes the screen here. Other pay results are handled in
            // onPayResult.
            if (resultCode == 4099) {
                finish();
            }
        }
    }

    /**
     * Receives the result of a free submission through EventBus, on the thread that posted it.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onHandlePayQAEvent(RewardEvent event) {
        // Ignores events for other requests, and all events before any free submission has been
        // made.
        if (event == null || emRequest == null || event.requestId != emRequest.requestId) return;
        // Only event types 1 and 2 are handled.
        if (event.type == 1 || event.type == 2) {
            if (!event.success) {
                cloProgress();
                String msg = event.msg;
                msg = StringUtil.isBlank(msg) ? "网络出问题了" : msg;
                EMToast.show(msg);
            } else {
                QARewardResp mQARewardResp = (QARewardResp) event.data;
                // A successful event still needs response code 0. Otherwise the server message is
                // shown, or a default failure text when the message is blank.
                if (mQARewardResp != null && mQARewardResp.getCode() == 0) {
                    cloProgress();
                    clearDraft();
                    EMToast.show("提问成功！");
                    Intent intent = new Intent();
                    intent.putExtra("PayResult", "");
                    intent.putExtra("callbackname", callBackName);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    cloProgress();
                    String msg = event.msg;
                    msg = StringUtil.isBlank(msg) ? "提问失败！" : msg;
                    EMToast.show(msg);
                }
            }
        }
    }

    /**
     * Fills the hint area from the hint response. An empty list or a failed response hides it.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onHandleQAEvent(GubaNetworkBase event) {
        if (event == null) return;
        // Type 12 plus a matching requestId marks the response to the latest hint request. An
        // older request's response is ignored once a newer one is sent.
        if (qusHintRequest != null && event.requestId == qusHintRequest.requestId && event.type == 12) {
            if (event.success) {
                List<QuestionHint> questionHintList = ((QuestionHintList) event.data).getQuestionHintList();
                if (questionHintList != null && questionHintList.size() > 0) {
                    setQuestionHintVisible();
                    // Shows at most two lines of hints. Tapping one inserts its text at the
                    // cursor.
                    qaFlowLayout.setMaxLines(2);
                    qaFlowLayout.setChildView(questionHintList);
                    qaFlowLayout.setQuestionHintItemClick(new QAFlowLayout.QuestionHintItemClick() {
                        @Override
                        public void onItemClicked(String questionHint) {
                            getEditText().getEditableText().insert(getEditText().getSelectionStart(), questionHint);
                        }
                    });
                } else {
                    setQuestionHintGone();
                }
            } else {
                setQuestionHintGone();
            }
        }
    }

    /**
     * Handles the pay module's result. errcode defaults to -2 when the bundle is null or has no
     * "errorcode".
     */
    private void onPayResult(int resultCode, Bundle bundle) {
        int errcode = -2;
        String msg = "";
        cloProgress();
        if (bundle != null) {
            errcode = bundle.getInt("errorcode", -2);
            msg = bundle.getString("msg");
        }
        Intent intent = new Intent();
        switch (resultCode) {
            // Result 1000 always finishes the screen. The draft is cleared only when errcode is 0,
            // and a result is set only when the screen was opened from the web.
            case 1000:
                if (errcode == 0) {
                    EMToast.fastShow(msg);
                    clearDraft();
                } else if (errcode == -1) {
                    EMToast.fastShow(msg);
                }
                if (isFromWeb) {
                    intent.putExtra("PayResult", msg);
                    intent.putExtra("callbackname", callBackName);
                    setResult(RESULT_OK, intent);
                }
                finish();
                break;
            // Results 1001 and 1002 set a result carrying the message but keep the screen open, so
            // the user can retry. Other codes only close the progress dialog.
            case 1001:
                if (!TextUtils.isEmpty(msg)) {
                    EMToast.fastShow(msg);
                } else {
                    EMToast.fastShow("支付失败");
                }
                intent.putExtra("PayResult", msg);
                intent.putExtra("callbackname", callBackName);
                setResult(RESULT_OK, intent);


                break;
            case 1002:
                EMToast.fastShow("支付取消");
                intent.putExtra("PayResult", "支付取消");
                intent.putExtra("callbackname", callBackName);
                setResult(RESULT_OK, intent);
                break;

        }
    }

    private void setQuestionHintGone() {
        qaFlowLayout.setVisibility(View.GONE);
        tvQuestion.setVisibility(View.GONE);
        imgChange.setVisibility(View.GONE);
    }

    private void setQuestionHintVisible() {
        qaFlowLayout.setVisibility(View.VISIBLE);
        tvQuestion.setVisibility(View.VISIBLE);
        imgChange.setVisibility(View.VISIBLE);
    }


    /**
     * 打开登录提示的对话框,如果没有登录,返回true; 登录了返回false;
     *
     * @return 是否打开登录框
     */
    public boolean openLoginDialog() {
        // Returns false at once for a logged-in user. Otherwise it shows the dialog and returns
        // true, so the caller stops the submission.
        if (isLogin()) return false;
        DialogUtil2.showAlertDialog(this, null,
                "温馨提示", // 标题
                "您尚未登录。为了营造更好的社区环境，您需要登录账号后才能发帖。",// 内容
                "立即登录/注册", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On confirm, it forces the bind-phone prompt to show and opens login with
                        // a callback that resumes the submission.
                        BindPhoneHelper.setForceShow(true);
                        Router.newBuilder("account", "login").with("callback", new RouteCallback() {
                            @Override
                            public void callBack(Bundle bundle) {
                                // The callback does nothing if the screen is finishing or the
                                // login did not complete. Otherwise it runs the same real-name
                                // check as the submit button.
                                if (WenDaAddQuestionActivity.this == null) return;
                                if (WenDaAddQuestionActivity.this.isFinishing()) return;
                                if (!BaseActivity.isLogin()) return;
                                // 是否需要强制绑定手机号  false： 没有 true:其他情况
                                String uzic = AppConfigManager.getInstance().getUserQaText();
                                if (!BindPhoneHelper.startRealNameFlow(WenDaAddQuestionActivity.this, GubaConfig.QARealNameOptType.get().intValue(), uzic, onDealBindPhoneLoginEvent)) {
                                    addQuestion();
                                }
                                // Refreshes the title so it shows the newly logged-in user's
                                // nickname.
                                titleBar.setTitleName2Line(titleBarStr, getUserName());
                            }
                        }).navigate(WenDaAddQuestionActivity.this);
                    }
                }, null, null, "取消", null);
        return true;
    }

    /**
     * Called by BindPhoneHelper in place of an immediate submit when startRealNameFlow returns
     * true.
     */
    BindPhoneHelper.SelfEventListener onDealBindPhoneLoginEvent = new BindPhoneHelper.SelfEventListener() {
        @Override
        public void dealSelfEvent() {
            addQuestion();
        }
    };

    /**
     * Passed to runIfRealNamed in onActivityResult. It submits only once the user is real-named.
     */
    BindPhoneHelper.SelfEventListener onDealBindPhoneEvent = new BindPhoneHelper.SelfEventListener() {
        @Override
        public void dealSelfEvent() {
            if (BindPhoneHelper.isRealNamed()) {
                addQuestion();
            }
        }
    };


    /**
     * Reuses one dialog instance and does nothing while finishing. The back key can cancel it, but
     * a touch outside cannot.
     */
    public void openProgress() {
        if (this.isFinishing()) return;
        if (mDiaPosting == null) {
            mDiaPosting = new ProgressDialog(this);
        }
        mDiaPosting.setCancelable(true);
        mDiaPosting.setIndeterminate(false);
        mDiaPosting.setCanceledOnTouchOutside(false);
        mDiaPosting.setMessage(getString(R.string.qa_post_posting_remind));//Dialog  前面的转圈圈了，内容
        mDiaPosting.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDiaPosting.show();
    }

    /**
     * Returns true only when a dialog existed and was dismissed. While finishing, it returns false
     * without touching the dialog.
     */
    public boolean cloProgress() {
        if (this.isFinishing()) return false;
        if (mDiaPosting != null) {
            mDiaPosting.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Picks the post style that matches the current skin: white, black, or the default for any
     * other theme.
     */
    public void setTheme() {
        if (SkinManager.getCurrentTheme() == SkinTheme.WHITE) {
            this.setTheme(R.style.GubaPostNoBackgroundWhiteMode);
        } else if (SkinManager.getCurrentTheme() == SkinTheme.BLACK) {
            this.setTheme(R.style.GubaPostNoBackgroundBlackMode);
        } else {
            this.setTheme(R.style.GubaPostNoBackground);
        }
    }
}

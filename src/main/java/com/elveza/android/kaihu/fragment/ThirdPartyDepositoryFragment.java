/*
 * Collects a bank card number, a bank and, for some banks, a six-digit password for a third-party
 * depository binding, either as a first registration or as a rebind chosen by a flag in the
 * "kaihu_para_key" bundle. A card number can be typed, scanned through the recognition entry, or
 * read by server OCR from a gallery or camera image uploaded on a worker thread. The worker posts
 * message 257 to the main-thread handler, which fills the field and the card image. Server replies
 * reach complete and error by event type, where the bank code is matched against the bank list to
 * show the bank tip, its protocols and the password field. Every input change ends in
 * updateNextButton, which recomputes isInputValid.
 */
package com.elveza.android.kaihu.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.common.fragment.KaihuBaseFragment;
import com.elveza.android.kaihu.R;
import com.elveza.android.kaihu.activity.KaihuPaperActivity;
import com.elveza.android.kaihu.data.KaihuDialogs;
import com.elveza.android.kaihu.data.KaihuPrefs;
import com.elveza.android.kaihu.data.KaihuState;
import com.elveza.android.kaihu.entity.BankCardOcrInfo;
import com.elveza.android.kaihu.ui.KaihuAdView;
import com.elveza.android.kaihu.ui.KaihuGeneralTextView;
import com.elveza.android.kaihu.ui.MyEditTextView;
import com.elveza.android.kaihu.ui.PickerDialog;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.privacy.PrivacyChecker;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;
import com.elveza.home.config.HomeConfigManager;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.lkvideo.util.HttpUploader;
import com.elveza.recognize.beans.BaseBean2;
import com.elveza.recognize.beans.BcCardBean;
import com.elveza.recognize.beans.BcCardInfo;
import com.elveza.recognize.beans.CallBackData;
import com.elveza.recognize.callback.RecogCallback;
import com.elveza.recognize.consts.RecogConsts;
import com.elveza.recognize.entry.RecogEntry;
import com.elveza.recognize.views.CommonDialog;
import com.elveza.recognize.views.LoadingDialog;
import com.elveza.server.kaihu.bean.Bank;
import com.elveza.server.kaihu.bean.DynamicInfo;
import com.elveza.server.kaihu.bean.ProtocolInfo;
import com.elveza.server.kaihu.event.KaihuEvent;
import com.elveza.server.kaihu.params.CommonParams;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 填写三方存管银行卡信息，支持注册和重绑
public class ThirdPartyDepositoryFragment extends KaihuBaseFragment implements RecogCallback
{
    /**
     * Holds the code of the currently matched bank and is sent on submit. It is set from a matched
     * Bank or the saved record, and reset to "0" when the selection is cleared or no bank matches.
     * showProtocols builds "SFCGXY_" + bankCode from it, so it must be set before that call.
     */
    private String bankCode = "-1"; //银行名称转换为银行代号
    /**
     * Comes from event 13002 or, when that has no data, from the list cached in KaihuPrefs. Sorted
     * before it feeds the grid, and passed to BankListFragment when the bank name is tapped.
     */
    private ArrayList<Bank> bankList;
    private KaihuGeneralTextView bankNameView;
    private MyEditTextView passwordView;
    private ImageView ocrButton;
    private EditText cardNumberEdit;
    private GridView bankGrid;
    private TextView bankTipText;
    private CheckBox agreeCheckBox;
    private ImageView cardImage;

    private TextView tipText;
    private RecogEntry recogManager;

    //sanfangcunguan xieyi
    private TextView paperTextOne, paperTextTwo;
    private View paperLayout;
    private LinearLayout extraPaperContainer;
    private KaihuAdView adView;

    /**
     * One-shot flag: while set, onTextChanged skips the record fetch and the next afterTextChanged
     * clears it and returns before any space handling. Event 11002 sets it before filling the
     * number from the saved record.
     */
    private boolean skipTextWatch;
    private volatile boolean skipHiddenChange; // 从银行列表选择返回时跳过一次 onHiddenChanged
    /**
     * Result of the latest match of bankCode or the bank name against bankList. It decides whether
     * the bank fields are reset and whether an "unsupported" or "reload" dialog is shown.
     */
    private boolean bankMatched;
    private volatile boolean ocrSucceeded;  // OCR result received for card number
    /**
     * Set by timeout message 258 and checked by the upload worker before it posts 257. Choosing
     * the scanner or the gallery clears it again.
     */
    private volatile boolean ocrTimedOut;   // OCR timed out, ignore late results

    /**
     * Keys are indexes of the separator spaces in an auto-filled number, each mapped to -1.
     * afterTextChanged uses them to put a space back when the caret lands just after one of those
     * slots.
     */
    private SparseIntArray spacePositions = new SparseIntArray();
    private boolean isSpacedInput; //卡号是否为自动填入的带空格形式

    /**
     * Created in initView and used for upload results (257), the OCR timeout (258), the status
     * poll and the countdown. All pending work is removed in onDestroy.
     */
    private Handler handler;
    private CommonDialog ocrFailDialog;

    private LoadingDialog recogDialog;

    /**
     * Bitmap decoded from the scan image and shown in cardImage. The previous one is recycled
     * before a new scan replaces it.
     */
    private Bitmap scanBitmap;

    /** 重绑相关 @{ */
    private int countdownSeconds, countdownTotal = 60;
    /**
     * Each run shows the current countdownSeconds and then decrements it, reposting itself every
     * second while the value is positive. Example: starting at 2, the first run shows 2 and leaves
     * 1; the next shows 1 and leaves 0. One second later a final step hides the tip, resets the
     * counter to countdownTotal, stops polling, restores the resize input mode and opens
     * ResultFragment.
     */
    private Runnable countdownTask = new Runnable()
    {
        @Override
        public void run()
        {
            bankTipText.setText(StringResUtil.getFormattedString(R.string.kaihu_get_rebind_bank_again, countdownSeconds--));
            if (countdownSeconds > 0)
            {
                handler.postDelayed(this, 1000);
            }
            else
            {
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        bankTipText.setVisibility(View.GONE);
                        countdownSeconds = countdownTotal;
                        handler.removeCallbacks(pollTask);
                        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        openFragment(ResultFragment.class);
                    }
                }, 1000);
            }
        }
    };

    /**
     * Makes a single account status request. It repeats only because the 10031 reply with data 2
     * posts it again after 5 seconds, which forms the polling loop.
     */
    private Runnable pollTask = new Runnable()
    {
        @Override
        public void run()
        {
            mKaihuApi.fetchAccountStatus(mBaseUrl);
        }
    };
    /** @} */

    private boolean rebindMode;
    /**
     * Cleared each time the fragment is shown again. While it is true in rebind mode, isInputValid
     * returns false, so the next button stays disabled.
     */
    private boolean rebindReady;


    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_third_party_depository;
    }

    @Override
    protected void initView()
    {
        // Back from the title bar goes through onBackPressed and then restores
        // SOFT_INPUT_ADJUST_RESIZE, which onHiddenChanged switches to ADJUST_PAN while the page is
        // visible.
        setTitleBarText(StringResUtil.getString3(R.string.title_bind_bank));
        setLeftAsBack(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
                mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        });

        // rebindMode must be known before any view state depends on it, for example in
        // onBackPressed and isInputValid.
        readRebindParam();

        // Runs on the thread that creates it in initView. It receives upload replies from the
        // worker thread as message 257 and the gallery OCR timeout as message 258.
        handler = new Handler(new Handler.Callback()
        {
            @Override
            public boolean handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    case 257:
                        // A reply has arrived, so the pending 258 timeout is removed; otherwise
                        // the fail dialog would still appear ten seconds after a successful
                        // upload.
                        handler.removeMessages(258);
                        dismissRecogLoading();
                        // The type is the code passed to uploadCardImage: 10053 for gallery
                        // images, 10054 for camera images sent to OCR, 10055 for the scan image
                        // upload.
                        int type = msg.getData().getInt("type");
                        // A scan upload only records success here. Its body is not parsed because
                        // onRecogResult has already filled the number from the local scan.
                        if (type == 10055)
                        {
                            ocrSucceeded = true;
                            return true;
                        }
                        String responseStr = msg.getData().getString("content");
                        // An empty reply counts as a failed recognition. Gallery uploads show the
                        // fail dialog, while camera uploads report failure back to the recognition
                        // entry.
                        if (TextUtils.isEmpty(responseStr))
                        {
                            if (type == 10053)
                            {
                                showOcrFailDialog();
                            }
                            else if (type == 10054)
                            {
                                notifyRecogResult(false);
                            }
                            return true;
                        }
                        try
                        {
                            // Success means status 0 with a non-null result. The number is grouped
                            // with spaces and its space positions are recorded, so later edits
                            // keep the grouping.
                            BankCardOcrInfo bankCard = (new Gson()).fromJson(responseStr, BankCardOcrInfo.class);
                            if (bankCard.getStatus() == 0 && bankCard.getResult() != null)
                            {
                                tipText.setText(StringResUtil.getString3(R.string.bank_account_review_tip));
                                cardNumberEdit.setText(KaihuDialogs.formatWithSpaces(bankCard.getResult().getCard_number()));
                                recordSpacePositions();

                                String url = bankCard.getResult().getCard_number_image();
                                ImageUtil.loadImage(url, cardImage);
                                cardImage.setVisibility(View.VISIBLE);
                                // The "url:" prefix tells restoreState to load the image remotely
                                // rather than decode a local file.
                                cardImageSource = "url:" + url;

                                notifyRecogResult(true);
                                ocrSucceeded = true;
                            }
                            else
                            {
                                if (type == 10053)
                                {
                                    showOcrFailDialog();
                                }
                                else if (type == 10054)
                                {
                                    notifyRecogResult(false);
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            // A reply that cannot be parsed follows the same failure path as an
                            // empty one, chosen by the upload type.
                            e.printStackTrace();
                            if (type == 10053)
                            {
                                showOcrFailDialog();
                            }
                            else if (type == 10054)
                            {
                                notifyRecogResult(false);
                            }
                        }
                        break;
                    case 258:
                        // OCR no result and timeout
                        ocrTimedOut = true;
                        dismissRecogLoading();
                        showOcrFailDialog();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        tipText = (TextView) mParentView.findViewById(R.id.tv_kaihu_depository_tip);

        ocrButton = ((ImageView) mParentView.findViewById(R.id.kbc_iv_ocr));
        cardNumberEdit = ((EditText) mParentView.findViewById(R.id.kbc_et));
        cardImage = ((ImageView) mParentView.findViewById(R.id.kbc_iv_card));

        paperLayout = mParentView.findViewById(R.id.layout_bank_paper);
        extraPaperContainer = (LinearLayout) mParentView.findViewById(R.id.layout_extra_bank_paper_container);
        paperTextOne = (TextView) mParentView.findViewById(R.id.text_bank_paper1);
        paperTextTwo = (TextView) mParentView.findViewById(R.id.text_bank_paper2);
        bankTipText = (TextView) mParentView.findViewById(R.id.text_bank_tip);
        agreeCheckBox = (CheckBox) mParentView.findViewById(R.id.checkBox);
        bankNameView = (KaihuGeneralTextView) mParentView.findViewById(R.id.view_bank_name);
        passwordView = (MyEditTextView) mParentView.findViewById(R.id.view_set_pwd);
        adView = (KaihuAdView) mParentView.findViewById(R.id.view_bank_ad);

        // The password field stays hidden until a matched bank asks for one. The second protocol
        // link stays disabled until showProtocols finds a protocol for the bank.
        setPasswordVisible(false);
        paperTextTwo.setEnabled(false);
        // Clears space slots left from an earlier instance so a restored page does not reuse stale
        // positions.
        spacePositions.clear(); //恢复页面清空

        // The phone input type gives a numeric keypad that still accepts the separator spaces the
        // watcher inserts.
        cardNumberEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        // Groups typed digits in fours. spaceCount counts the spaces this watcher added, so length
        // minus spaceCount is the digit count. Example: typing the fourth digit gives length 4
        // with 0 spaces, and 4 % 4 == 0 appends a space, giving "1234 ". Numbers filled
        // automatically (isSpacedInput) follow the recorded spacePositions instead.
        cardNumberEdit.addTextChangedListener(new TextWatcher()
        {
            private int spaceCount = 0;
            private String previousText = "";

            // 下次输入时需要补回一位空格
            private boolean pendingSpace;

            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                String cardNo = KaihuDialogs.removeWhitespace(s.toString());
                // Once at least 16 digits remain after the spaces are stripped, each further
                // change asks the server for the card record. Example: "6222 0212 3456 7890"
                // strips to 16 digits.
                if (cardNo.length() >= 16 && !skipTextWatch)
                {
                    mKaihuApi.fetchRecord(mBaseUrl, cardNo);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            public void afterTextChanged(Editable s)
            {
                if (skipTextWatch)
                {
                    skipTextWatch = false;
                    return;
                }
                int length = s.length();
                // An emptied field resets the counters, the recorded spaces, the card image, the
                // bank selection and the tip text, so the next number starts from scratch.
                if (length == 0)
                {
                    spaceCount = 0;
                    previousText = "";
                    cardImage.setVisibility(View.GONE);
                    clearBankSelection();
                    tipText.setText(StringResUtil.getString3(R.string.bind_bank_tip));
                    //清空数据
                    spacePositions.clear();     
                    isSpacedInput = false;

                    return;
                }
                final int previousLength = previousText == null ? 0 : previousText.length();
                if (length > 0 && length >= previousLength)
                {
                    //卡号已带分隔空格时，按记录的位置补空格
                    if(isSpacedInput) {
                    	// Auto-filled number: if the caret sits just after a recorded space index,
                    	// a space is inserted there again, so retyping a digit keeps the original
                    	// grouping.
                    	int curSelection = cardNumberEdit.getSelectionStart();
                    	if((curSelection > 1) && (spacePositions != null) && (spacePositions.get(curSelection-1,0) == -1)) {
                    		s.insert(curSelection-1, " ");
						}
                    	
                    }
                	else if (pendingSpace)
                    {
                        // 上次删除了空格，补回空格
                        pendingSpace = false;
                        // The previous edit removed a trailing space, so the space is restored in
                        // front of the character just typed.
                        s.insert(s.length() - 1, " ");
                        spaceCount++;
                    }
                    else if ((length - spaceCount) % 4 == 0)
                    {
                        // Appending re-enters this watcher before spaceCount is incremented; that
                        // nested pass sees a digit count not divisible by 4, so only one space is
                        // added.
                        s.append(" ");
                        spaceCount++;
                    }
                }
                else if (length > 0 && length < previousLength)
                {
                	//卡号已带分隔空格时，删除光标前的空格
                    if(isSpacedInput) {
                    	// Auto-filled number: after a digit is deleted, a space left just before
                    	// the caret is deleted too, so no separator is left dangling.
                    	int curSelection = cardNumberEdit.getSelectionStart();
                        if(curSelection > 1) {
                            char delCh = s.charAt(curSelection-1);
                            if(delCh == ' '||delCh == ' ')
	                            s.delete(curSelection-1, curSelection);
                        }
                	}
                	else if (previousText != null && previousText.endsWith(" "))
                    {
                        // 删除的是末尾空格
                        spaceCount--;
                        // The deleted character was a trailing space, so the count drops and the
                        // next typed digit gets that space back.
                        pendingSpace = true;
                    }
                    else if ((length - spaceCount) % 4 == 0)
                    {
                        // 移除多余的一个空格
                        if (previousLength >= 2)
                        {
                            // Deleting a digit left a trailing space. Example: "1234 5" (length 6)
                            // becomes "1234 " (length 5); with spaceCount 1, (5 - 1) % 4 == 0, so
                            // index 4 is deleted, giving "1234" with pendingSpace set and
                            // spaceCount 0.
                            int removeIndex = previousLength - 2;
                            if (removeIndex < length)
                            {
                                s.delete(previousLength - 2, previousLength - 1);
                                pendingSpace = true;
                                spaceCount--;
                            }
                            else
                            {
                                pendingSpace = false;
                            }
                        }
                        else
                        {
                            pendingSpace = false;
                        }
                    }
                    else
                    {
                        pendingSpace = false;
                    }
                }
                // Saved for the next call, where the length comparison tells typing from deletion.
                previousText = s.toString();
                updateNextButton();
            }
        });

        passwordView.setBackgroundResource(R.drawable.shape_dialog_bg_white);
        // At most six characters can be entered, which matches the exact length of 6 that
        // isInputValid requires when the field is visible.
        passwordView.setMaxLength(6)
                .setInputTypeAsPassword(true)
                .setmLeftTextSize(17)
                .setLeftTextView(mActivity, 80, 15, StringResUtil.getString3(R.string.bank_pwd_tip))
                .setEditTextHint(StringResUtil.getString3(R.string.bank_pwd_hint))
                .setEditTextSize(17)
                .setRightLineVisibility(false)
                .getmEditText().addTextChangedListener(new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                updateNextButton();
            }
        });

        bankNameView.setContentHint(StringResUtil.getString3(R.string.bank_name_hint));
        bankNameView.setEditSingleLine();
        // Not focusable, so a tap goes to clickListener, which opens BankListFragment instead of a
        // keyboard.
        bankNameView.setFocusable(false);
        bankNameView.setRightBtnRotate(270);
        bankNameView.setDividerVisibility(View.GONE);
        bankNameView.setBackgroundResource(R.drawable.shape_dialog_bg_white);

        // The agreement starts checked. Tapping paperTextOne toggles it, and every change
        // re-evaluates the next button.
        agreeCheckBox.setChecked(true);

        ocrButton.setOnClickListener(clickListener);
        bankNameView.setOnClickListener(clickListener);
        mNextButton.setOnClickListener(clickListener);
        paperTextOne.setOnClickListener(clickListener);

        // xie yi agree
        agreeCheckBox = (CheckBox) mParentView.findViewById(R.id.checkBox);
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                updateNextButton();
            }
        });

        // 支持银行列表
        bankGrid = (GridView) mParentView.findViewById(R.id.list_bank);
        bankGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Sends the cached bank list version. The 13002 handler stores a newly supplied list
        // together with its "ver" value, or falls back to the cached list.
        mKaihuApi.updateStepFlag(mBaseUrl, KaihuPrefs.loadBankListVersion(mActivity), false);

        // 广告横幅
        HomeConfigManager.AdSlot adSlot = HomeConfigManager.getInstance().getThreePartySlot();
        adView.setData(adSlot);

        Bundle argsBundle = new Bundle();
        argsBundle.putString(RecogConsts.appKeyExtra, "YOUR_APP_KEY");
        recogManager = RecogEntry.getInstance(AppContextHolder.getContext(), argsBundle);
        // Starts each view with no OCR success. The flag is sent with the registration submission
        // in submitFormFlagged.
        ocrSucceeded = false;
    }

    /**
     * Shows or hides the password row and keeps the dividers of both rows hidden either way.
     */
    private void setPasswordVisible(boolean isVisible)
    {
        passwordView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        passwordView.hideBottomDivider();
        bankNameView.setDividerVisibility(View.GONE);
    }

    @Override
    public void onDestroyView()
    {
        // Open dialogs are dismissed so they do not outlive the view. saveState(null) writes the
        // inputs into the arguments, and onActivityCreated reads them back when the view is
        // rebuilt.
        super.onDestroyView();
        dismissDialogs();
        saveState(null);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Drops pending timeout messages, poll and countdown runnables so none of them touches
        // views after destroy.
        if (handler != null)
        {
            handler.removeCallbacksAndMessages(null);
        }
        Logger3.e("ThirdParty", ">>>>>>>>onDestroy>>>>>>>>>>");
    }

    @Override
    public boolean onBackPressed()
    {
        // Leaving the page discards the OCR result. Registration returns to the questionnaire; a
        // rebind returns to ResultFragment and also stops the countdown and polling.
        ocrSucceeded = false;
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (!rebindMode)
        {
            backToFragment(ReturnVisitQuestionnaireFragment.class);
        }
        else
        {
            // 重绑
            backToFragment(ResultFragment.class);
            handler.removeCallbacks(countdownTask);
            handler.removeCallbacks(pollTask);
            bankTipText.setVisibility(View.GONE);
        }
        return true;
    }


    private void readRebindParam()
    {
        // A missing bundle means registration; a present one takes its "rebind_bank" flag.
        Bundle bundle = (Bundle) getParameter("kaihu_para_key");
        if (bundle != null)
        {
            rebindMode = bundle.getBoolean("rebind_bank");
        }
        else
        {
            rebindMode = false;
        }
        Logger2.log(mLogTag, "是否是重绑：" + rebindMode);
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        // A show that comes right after a pick in the bank list is skipped once
        // (skipHiddenChange), so the chosen bank is not wiped. Otherwise registration reloads the
        // saved card fields and rebind starts with empty inputs; hiding in rebind mode also clears
        // them.
        super.onHiddenChanged(hidden);
        if (!hidden)
        {
            if (skipHiddenChange)
            {
                skipHiddenChange = false;
            }
            else
            {
                readRebindParam();
                mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

                // 注册 or 重绑
                if (!rebindMode)
                {
                    requestBankCardFields();
                }
                else
                {
                    clearCardInput();
                }
                rebindReady = false;
            }
        }
        else
        {
            if (rebindMode)
            {
                clearCardInput();
            }
        }
    }

    private void requestBankCardFields()
    {
        // Asks for four saved fields. The 11002 reply is a map read by these same keys.
        List<String> propList = new ArrayList<>();
        propList.add("bank_card_no");
        propList.add("bank_code");
        propList.add("bank_name");
        propList.add("bankcardno_pic");

        mKaihuApi.uploadFileListPaged(mBaseUrl, propList, 4);
    }

    // 识别银行卡回调
    @Override
    public void onRecogResult(BaseBean2 bean2)
    {
        // Only bank card results are handled. A scan-channel result fills the field locally and
        // then uploads its image as type 10055; a camera-channel result is uploaded for server OCR
        // as type 10054.
        if (!(bean2 instanceof BcCardBean))
        {
            return;
        }

        BcCardBean bcBean = (BcCardBean) bean2;
        if (RecogConsts.RECOG_CHANNEL.SCAN_CHANNEL == bcBean.getChannel())
        {
            BcCardInfo info = bcBean.getCardInfo();
            if (info == null)
            {
                return;
            }
            final String cardNo = info.getCardNumber();
            final String imagePath = bcBean.getImagePath();

            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (skipTextWatch)
                    {
                        skipTextWatch = false;
                    }
                    // Setting "" first runs the watcher's empty branch, which resets spaceCount,
                    // the recorded spaces and the bank selection before the new grouped number is
                    // set.
                    cardNumberEdit.setText("");
                    cardNumberEdit.setText(KaihuDialogs.formatWithSpaces(cardNo));
                    recordSpacePositions();

                    if (TextUtils.isEmpty(imagePath))
                    {
                        cardImage.setVisibility(View.GONE);
                    }
                    else
                    {
                        // The previous scan bitmap is recycled before decoding the new image, so
                        // only one scan bitmap is held at a time.
                        if (null != scanBitmap && !scanBitmap.isRecycled())
                        {
                            scanBitmap.recycle();
                        }
                        scanBitmap = BitmapFactory.decodeFile(imagePath);
                        cardImage.setImageBitmap(scanBitmap);
                        cardImage.setVisibility(View.VISIBLE);
                        cardImageSource = "path:" + imagePath;
                        tipText.setText(StringResUtil.getString3(R.string.bank_account_review_tip));
                    }
                }
            });

            EMRequest emRequest = new EMRequest();
            uploadCardImage(emRequest, bcBean.getImagePath(), mBaseUrl + "api/Regist/UploadBankCardNoImg", 10055);
        }
        else if(RecogConsts.RECOG_CHANNEL.CAMERA_CHANNEL == bcBean.getChannel())
        {
            // Camera results with state 2 or no image path are ignored.
            if(bcBean.getState() == 2)
            {
                return;
            }
            if(TextUtils.isEmpty(bcBean.getPath()))
            {
                return;
            }

            String url = mBaseUrl + "api/Regist/UploadBankCardImgOCR?type=1";
            EMRequest emRequest = new EMRequest();
            uploadCardImage(emRequest, bcBean.getImagePath(), url, 10054);
        }
    }

    private void notifyRecogResult(boolean bResult)
    {
        // Reports the outcome to the recognition entry only while the activity is still running,
        // so it is not handed a finishing activity.
        if(null != recogManager && null != mActivity && !mActivity.isFinishing())
        {
            CallBackData callBackData = new CallBackData();
            callBackData.result_code = bResult
                    ? RecogConsts.RECOG_RESULTCODE.RECOG_SCAN_RESULT_OK
                    : RecogConsts.RECOG_RESULTCODE.RECOG_SCAN_RESULT_FAIL;
            recogManager.handleCallback(mActivity, callBackData);
        }
    }

    @Override
    protected void complete(KaihuEvent event)
    {
        // Event 10017 carries a bank name: it is matched against the list and shown. Null data
        // clears the bank selection.
        if (event.type == 10017)
        {
            printEvent(event);
            if (event.data != null)
            {
                String bankName = (String) event.data;
                if (bankName != null)
                {
                    selectBankByName(bankName);
                    bankNameView.setContentValue(bankName);
                }
                updateNextButton();
            }
            else
            {
                clearBankSelection();
            }
        }
        else if (event.type == 13002)
        {
            if (event.data != null)
            {
                // New list data is cached together with the "ver" value from event.ext. Without
                // data the cached list is used. A non-empty list triggers requestBankCardFields so
                // the saved card can be matched against it.
                bankList = (ArrayList<Bank>) event.data;
                Map<String, String> param = (Map<String, String>) event.ext;

                //save to local
                KaihuPrefs.saveBankList(mActivity, bankList);
                KaihuPrefs.saveBankListVersion(mActivity, param.get("ver"));

            }
            else
            {
                bankList = (ArrayList<Bank>) KaihuPrefs.loadBankList(mActivity);
            }
            if (!bankList.isEmpty())
            {
                requestBankCardFields();
            }

            // Sorted with the natural order of Bank before it is handed to the grid adapter.
            Collections.sort(bankList);
            BankListAdapter bankListAdapter = new BankListAdapter(mActivity, bankList);
            bankGrid.setAdapter(bankListAdapter);
        }
        else if (event.type == 10028)
        {
            printEvent(event);
            hideLoadingDialog();
            // A true result resets the OCR flag and moves on to TakeVideoFragment. A false or
            // missing result shows the upload failure message.
            if (event.data != null)
            {
                boolean isRewrited = (boolean) event.data;
                if (isRewrited)
                {
                    ocrSucceeded = false;
                    mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    openFragment(TakeVideoFragment.class);
                }
                else
                {
                    KaihuDialogs.showMessageDialog(mActivity, StringResUtil.getString3(R.string.tip_upload_fail));
                }
            }
            else
            {
                KaihuDialogs.showMessageDialog(mActivity, StringResUtil.getString3(R.string.tip_upload_fail));
            }
        }
        else if (event.type == 10029)
        {
            printEvent(event);
            hideLoadingDialog();
            // A true result opens ResultFragment. A false or missing result shows the upload
            // failure message.
            if (event.data != null)
            {
                boolean isRewrited = (boolean) event.data;
                if (isRewrited)
                {
                    mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    openFragment(ResultFragment.class);
                }
                else
                {
                    KaihuDialogs.showMessageDialog(mActivity, StringResUtil.getString3(R.string.tip_upload_fail));
                }
            }
            else
            {
                KaihuDialogs.showMessageDialog(mActivity, StringResUtil.getString3(R.string.tip_upload_fail));

            }
        }
        else if (event.type == 11002)
        {
            printEvent(event);
            if (event.data == null)
            {
                return;
            }
            // Filling the number must not trigger the watcher's formatting or a record fetch, so
            // the one-shot skip is armed first. recordSpacePositions then marks the text as
            // auto-filled.
            skipTextWatch = true;
            Map<String, String> bankInfo = (Map<String, String>) event.data;
            String cardNo = KaihuDialogs.formatWithSpaces(bankInfo.get("bank_card_no"));
            cardNumberEdit.setText(cardNo);
            recordSpacePositions();

            bankCode = bankInfo.get("bank_code");

            String imgPath = bankInfo.get("bankcardno_pic");
            if (TextUtils.isEmpty(imgPath))
            {
                cardImage.setVisibility(View.GONE);
            }
            else
            {
                ImageUtil.loadImage(imgPath, cardImage);
                cardImage.setVisibility(View.VISIBLE);
                cardImageSource = "url:" + imgPath;
            }

            // With no saved number and no saved bank code, the page is reset to empty inputs.
            if (TextUtils.isEmpty(cardNo) && TextUtils.isEmpty(bankCode))
            {
                cardNumberEdit.setText("");
                bankNameView.setContentValue("");
                resetBankFields();
                updateNextButton();
                return;
            }

            // The saved bank code is matched against the list to restore the bank name, tip,
            // protocols and password row. If nothing matches, the bank fields are reset and the
            // card record is fetched by its digits instead.
            if (bankList != null && !bankList.isEmpty())
            {
                bankMatched = false;
                for (Bank bank : bankList)
                {
                    String crmBankCode = bank.getBankCode();
                    if (crmBankCode != null && crmBankCode.equals(bankCode))
                    {
                        bankNameView.setContentValue(bank.getBankName());
                        bankMatched = true;
                        if (!TextUtils.isEmpty(bank.getBref()))
                        {
                            bankTipText.setVisibility(View.VISIBLE);
                            bankTipText.setText(bank.getBref());
                        }
                        else
                        {
                            bankTipText.setVisibility(View.GONE);
                        }

                        paperLayout.setVisibility(View.VISIBLE);
                        showProtocols(bank.getBankName());
                        if (bank.getIsPwd() == 1)
                        {
                            setPasswordVisible(true);
                        }
                        else
                        {
                            setPasswordVisible(false);
                        }
                        break;
                    }
                }
                if (!bankMatched)
                {
                    resetBankFields();
                    mKaihuApi.fetchRecord(mBaseUrl, KaihuDialogs.removeWhitespace(cardNo));
                }
            }
            else
            {
                // 银行列表为空时从本地读取缓存的列表
                bankList = (ArrayList<Bank>) KaihuPrefs.loadBankList(mActivity);
            }
            updateNextButton();
        }
        else if (event.type == 10031)
        {
            printEvent(event);

            if (event.data != null)
            {
                // Status 2 polls again after 5 seconds. Status 1 stops the countdown, opens the
                // dynamic code URL (an empty string when there is no DynamicInfo) and goes home.
                // Any other value stops the countdown and opens ResultFragment.
                int type = (int) event.data;
                if (type == 2)
                {
                    handler.postDelayed(pollTask, 5000);
                }
                else if (type == 1)
                {
                    handler.removeCallbacks(countdownTask);
                    bankTipText.setVisibility(View.GONE);
                    mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    DynamicInfo info = KaihuState.getInstance().getDynamicInfo();
                    KaihuDialogs.openDynamicCodeUrl(mActivity, info == null ? "" : info.getVaildAppDynamicCode());
                    openFragment(HomeFragment.class);
                }
                else
                {
                    handler.removeCallbacks(countdownTask);
                    bankTipText.setVisibility(View.GONE);
                    mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    openFragment(ResultFragment.class);
                }
            }
        }
    }

    @Override
    protected void error(KaihuEvent event)
    {
        super.error(event);
        if (event.type == 10031)
        {
            printEvent(event);
            handler.removeCallbacks(countdownTask);
            bankTipText.setVisibility(View.GONE);

            // The failure message and the move to ResultFragment happen only when checkNetError
            // returns true.
            if (checkNetError(event, false))
            {
                KaihuDialogs.showMessageDialog(mActivity, "重新绑定三方存款失败！");
                mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                openFragment(ResultFragment.class);
            }
        }
        else if (event.type == 10029)
        {
            printEvent(event);
            checkNetError(event);
        }
        else if (event.type == 10017)
        {
            printEvent(event);
            checkNetError(event, false);
            // A failed bank lookup clears the bank selection so no stale bank stays chosen.
            clearBankSelection();
        }
        else if (event.type == 10028)
        {
            printEvent(event);
            checkNetError(event);
        }
        else if (event.type == 11002)
        {
            printEvent(event);
            checkNetError(event);
        }
    }

    private void selectBankByName(String bankName)
    {
        // When no list is held in memory, the cached one is used.
        if (bankList == null || bankList.isEmpty())
        {
            // 银行列表为空时从本地读取缓存的列表
            bankList = (ArrayList<Bank>) KaihuPrefs.loadBankList(mActivity);
        }
        bankMatched = false;
        // The loop has no break, so when several banks share a name, the last match sets bankCode,
        // the tip, the protocols and the password row.
        for (Bank bank : bankList)
        {
            if (bank.getBankName().equals(bankName))
            {
                bankCode = bank.getBankCode();
                bankMatched = true;
                if (!TextUtils.isEmpty(bank.getBref()))
                {
                    bankTipText.setVisibility(View.VISIBLE);
                    bankTipText.setText(bank.getBref());
                }
                else
                {
                    bankTipText.setVisibility(View.GONE);
                }

                paperLayout.setVisibility(View.VISIBLE);
                showProtocols(bank.getBankName());
                if (bank.getIsPwd() == 1)
                {
                    setPasswordVisible(true);
                }
                else
                {
                    setPasswordVisible(false);
                }
            }
        }
        if (!bankMatched)
        {
            // An empty list leads to a reload dialog whose digits are clickable to call the
            // configured phone number. A list without this bank leads to an "unsupported" dialog
            // that clears the inputs.
            if (bankList.isEmpty())
            { // 本地没有银行列表
                String telMsg = "支持存管的银行列表加载失败，可尝试重新加载，如有疑问，请联系客服" + TradeGlobalConfigManager.getInstance().telNum;
                SpannableString contentString = KaihuDialogs.colorizeDigitsClickable(mActivity, telMsg, R.color.color_blue_kaihu,
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View widget)
                            {
                                KaihuDialogs.callPhone(mActivity, TradeGlobalConfigManager.getInstance().telNum);
                            }
                        });
                KaihuDialogs.showAlertDialogWithButton(mActivity, "", "", "重新加载", contentString, false, new KaihuDialogs.DialogClickListener()
                {
                    @Override
                    public void onDialogClick(DialogInterface dialog)
                    {
                        mKaihuApi.updateStepFlag(mBaseUrl, KaihuPrefs.loadBankListVersion(mActivity), false);
                        dialog.dismiss();
                    }
                });
            }
            else
            {
                String message = "该银行不支持三方存款业务";
                KaihuDialogs.showAlertDialogWithButton(mActivity, "", message, "重新填写", null, false, new KaihuDialogs.DialogClickListener()
                {
                    @Override
                    public void onDialogClick(DialogInterface dialog)
                    {
                        cardNumberEdit.setText("");
                        bankNameView.setContentValue("");
                        dialog.dismiss();
                        updateNextButton();
                    }
                });
            }
            // An unmatched name always leaves bankCode at "0".
            bankCode = "0";
        }
    }

    private void resetBankFields()
    {
        // Hides the bank tip, clears and hides the password, and hides the protocol area. The bank
        // name and bankCode are left as they are.
        bankTipText.setVisibility(View.GONE);
        passwordView.setEdittext("");
        setPasswordVisible(false);
        paperLayout.setVisibility(View.GONE);
    }

    private void clearBankSelection()
    {
        // Also clears the shown name and bankCode, then re-evaluates the next button.
        resetBankFields();
        bankNameView.setContentValue("");
        bankCode = "0";
        updateNextButton();
    }

    private void clearCardInput()
    {
        resetBankFields();
        // Setting empty text runs the watcher's empty branch, which in turn calls
        // clearBankSelection.
        cardNumberEdit.setText("");
        bankNameView.setContentValue("");
        updateNextButton();
    }
    
    private void showProtocols(final String bankName)
    {
        // Extra protocol links from an earlier bank are removed first so they do not pile up.
        extraPaperContainer.removeAllViews();

        List<ProtocolInfo> paperInfos = KaihuPrefs.loadProtocolContent(mActivity);
        String matchName = "SFCGXY_" + bankCode;
        final List<Integer> paperIndexes = new ArrayList<>();
        // Collects the indexes of stored protocols named after bankCode. Example: matches at
        // indexes 2, 5 and 7 make paperTextTwo open 2 and add two extra links that open 5 and 7.
        // No match hides the protocol area.
        for (int i = 0; i < paperInfos.size(); i++)
        {
            if (matchName.equals(paperInfos.get(i).getProtocolName()))
            {
                paperIndexes.add(i);
            }
        }
        if (paperIndexes.size() == 0)
        {
            paperLayout.setVisibility(View.GONE);
        }
        else
        {
            paperTextTwo.setText(getString(R.string.bank_paper2, bankName));
            paperTextTwo.setEnabled(true);
            paperTextTwo.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    openProtocolPaper(paperIndexes.get(0));
                }
            });

            if (paperIndexes.size() >= 2)
            {
                for (int i = 1; i < paperIndexes.size(); i++)
                {
                    final int index = paperIndexes.get(i);
                    TextView textView = new TextView(mActivity);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    textView.setTextColor(mActivity.getResources().getColor(R.color.color_blue_kaihu));
                    textView.setText(getString(R.string.bank_paper3, bankName));
                    textView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            openProtocolPaper(index);
                        }
                    });

                    extraPaperContainer.addView(textView);
                }
            }

            paperLayout.invalidate();
        }
    }

    private void openProtocolPaper(int position)
    {
        Intent intent = new Intent(mActivity, KaihuPaperActivity.class);
        // The position is the index into the protocol list stored in KaihuPrefs, not a count of
        // matches.
        intent.putExtra("protocol_position", position);
        intent.putExtra("protocol_name", "三方存管协议");
        startActivity(intent);
    }

    private void updateNextButton()
    {
        mNextButton.setEnabled(isInputValid());
    }

    private boolean isInputValid()
    {
        // Valid means 7 to 25 digits after the spaces are stripped, a bank name, exactly 6
        // password characters when the password row is not GONE, a checked agreement, and not a
        // rebind that is already marked ready. Example: "6222 0212" has 8 digits and passes the
        // length check.
        String cardNumber = KaihuDialogs.removeWhitespace(cardNumberEdit.getText().toString());
        String bankName = bankNameView.getContentValue();
        String recordPrice = passwordView.getText();
        if (TextUtils.isEmpty(cardNumber)
                || cardNumber.length() < 7
                || cardNumber.length() > 25
                || TextUtils.isEmpty(bankName)
                || (passwordView.getVisibility() != View.GONE
                && (TextUtils.isEmpty(recordPrice) || recordPrice.length() != 6))
                || !agreeCheckBox.isChecked()
                || (rebindMode && rebindReady)
                )
        {
            return false;
        }
        return true;
    }

    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The bank list is loaded from cache if it is missing or empty, then passed as
            // parcelables to BankListFragment; the pick comes back through onEvent.
            if (v == bankNameView)
            {
                if (bankList == null || bankList.size() == 0)
                { // 本地没有银行列表
                    bankList = (ArrayList<Bank>) KaihuPrefs.loadBankList(mActivity);
                }
                Bundle data = new Bundle();
                data.putParcelableArrayList("bank_list", bankList);
                openFragment(BankListFragment.class, data);
            }
            else if (v == mNextButton)
            {
                hideSoftInput();
                // Submission runs 500 ms after the keyboard is hidden. The password is sent as ""
                // when its row is GONE. Rebind uses submitStepData; registration uses
                // submitFormFlagged with setInfoType "3" when the stored bank code is "3" and "1"
                // otherwise.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        String bankName = bankNameView.getContentValue();
                        String bankAccount = KaihuDialogs.removeWhitespace(cardNumberEdit.getText().toString());
                        String pwd = passwordView.getVisibility() == View.GONE ? "" : passwordView.getText();
                        if (rebindMode)
                        {
                            // 重绑银行卡
                            mKaihuApi.submitStepData(mBaseUrl, bankCode, bankName, bankAccount, pwd);
                            showLoadingDialog();
                        }
                        else
                        {
                            // 填写银行卡信息
                            String setInfoType = "3".equals(KaihuState.getInstance().getBankCode()) ? "3" : "1";
                            mKaihuApi.submitFormFlagged(mBaseUrl, bankCode, bankName, bankAccount, pwd, setInfoType, ocrSucceeded);
                            showLoadingDialog();
                        }
                    }
                }, 500);
            }
            else if (v == paperTextOne)
            {
                agreeCheckBox.setChecked(!agreeCheckBox.isChecked());
                updateNextButton();
            }
            else if (v == ocrButton)
            {
                showUploadChooser();
            }
        }
    };

    /**
     * 开始拍摄银行卡
     */
    private void startBankCardScan() {
        if (recogManager != null) {
            recogManager.startRecog(RecogConsts.RECOG_TYPE.BC_SCAN, this);
        }
    }

    private static boolean needsCameraPermission() {
        // Runtime permission checks apply from API 23 onward; earlier versions start the scan
        // directly.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Request code 0 is the camera permission request made from the scanner option.
            case 0:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startBankCardScan();
                } else {
                    KaihuDialogs.showMessageDialog(mActivity, "Camera 权限被拒绝, 不能启动银行卡扫描.");
                }
                break;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the gallery pick started by openGallery. A result without a Uri is
        // ignored; otherwise the image is uploaded for OCR as type 10053.
        if (resultCode == Activity.RESULT_OK && requestCode == 1)
        {
            Uri selectedImage = data.getData(); //获取系统返回的照片的Uri
            if(null == selectedImage)
            {
                return;
            }
            String selectedImagePath = getImagePath(mActivity, selectedImage);
            String url = mBaseUrl + "api/Regist/UploadBankCardImgOCR?type=1";
            EMRequest emRequest = new EMRequest();
            uploadCardImage(emRequest, selectedImagePath,url,10053);
        }
    }

    private String getImagePath(Context c, @NonNull Uri selectedImage)
    {
        String imagePath = "";

        // Reads the media DATA column of the picked Uri. If the cursor is missing, empty or has no
        // such column, "" is returned, and uploadCardImage then reports an invalid image.
        String[] filePathColumn = { MediaStore.Images.Media.DATA };
        Cursor cursor = c.getContentResolver().query(selectedImage, filePathColumn, null, null, null);

        if (null != cursor
                && !cursor.isClosed()
                && cursor.getCount() > 0
                && cursor.moveToFirst())
        {
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            if (columnIndex > -1)
            {
                imagePath = cursor.getString(columnIndex);
            }
        }

        if(null != cursor && !cursor.isClosed())
        {
            cursor.close();
        }

        return imagePath;
    }

    private void uploadCardImage(EMRequest emRequest, String path, final String url, final int languageType)
    {
        // A missing path or an image that cannot be turned into JPEG bytes stops here with an
        // invalid-image message, before any timeout is armed or loading is shown.
        if(TextUtils.isEmpty(path))
        {
            KaihuDialogs.showMessageDialog(mActivity, StringResUtil.getString3(R.string.tip_bank_image_invalid));
            return;
        }

        final Bitmap bitmap = BitmapFactory.decodeFile(path);
        final byte[] imageBytes = KaihuDialogs.bitmapToJpegBytes(bitmap);
        if(null == imageBytes)
        {
            KaihuDialogs.showMessageDialog(mActivity, StringResUtil.getString3(R.string.tip_bank_image_invalid));
            return;
        }

        // Only the gallery path (10053) arms the 10-second timeout. Message 257 cancels it if the
        // reply comes first.
        if (languageType == 10053)
        {
            handler.sendEmptyMessageDelayed(258, 10000); // 10s timeout
        }
        showRecogLoading();
        final HashMap<String, String> options = new HashMap<>();
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable()
        {
            @Override
            public void run()
            {
                String retStr = null;
                try
                {
                    // Uploads with the shared cookie. A failed upload leaves retStr null, which
                    // becomes "" and is treated as a failed recognition in handler case 257.
                    retStr = HttpUploader.upload(url, options, imageBytes, CommonParams.getCookie());
                    if(null != bitmap && !bitmap.isRecycled())bitmap.recycle();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                if(null == retStr) retStr = "";
                
                Logger2.log(mLogTag, "bank card orc result：" + retStr);
                
                // When the timeout has fired, the loading dialog is already gone and the fail
                // dialog shown, so the reply is dropped.
                if(ocrTimedOut)
                {
                    // 识别超时.
                    return;
                }

                Message message = new Message();
                Bundle data = new Bundle();
                data.putString("content", retStr);
                data.putInt("id", emRequest.requestId);
                data.putInt("type", languageType);
                message.setData(data);
                message.what = 257;
                // The reply goes back to the handler's thread as message 257, carrying the body
                // and the upload type.
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Show loading dialog
     */
    public void showRecogLoading() {
        // A single dialog is reused; a call while it is already showing does nothing.
        if (recogDialog == null) {
            recogDialog = new LoadingDialog(mActivity);
        }
        if (recogDialog.isShowing()) return;

        recogDialog.setMessage(R.string.tip_bank_card_recoging)
                .setCancelable(false).show();
    }

    /**
     * Dismiss loading dialog
     */
    public void dismissRecogLoading() {
        // The reference is cleared after dismiss, so the next showRecogLoading creates a new
        // dialog. Exceptions from dismiss are caught and logged.
        try {
            if (recogDialog != null) {
                recogDialog.dismiss();
                recogDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showOcrFailDialog()
    {
        // A single fail dialog is reused, dismissed before it is set up again, and cannot be
        // cancelled; its right button is the only button.
        if(null == ocrFailDialog)
        {
            ocrFailDialog = new CommonDialog(mActivity);
        }

        if(ocrFailDialog.isShowing())
        {
            ocrFailDialog.dismiss();
        }
        ocrFailDialog.setTitle(StringResUtil.getString3(R.string.tip_bank_card_ocr_fail))
                .setLeftButtonEnabled(false)
                .setRightButton(StringResUtil.getString3(R.string.dialog_btn_qa_ok), null)
                .setCancelable(false);
        ocrFailDialog.show();
    }

    private void dismissDialogs()
    {
        // Called from onDestroyView so neither dialog stays attached to a view that is gone.
        if(null != ocrFailDialog)
        {
            ocrFailDialog.dismiss();
        }
        if(null != recogDialog)
        {
            recogDialog.dismiss();
        }
    }
    

    /**
     * 上传图像 bottom
     */
    private void showUploadChooser()
    {
        // Both the scanner and gallery options clear ocrTimedOut before starting, so a timeout
        // from an earlier attempt does not drop the new reply.
        PickerDialog.showDialog(mActivity, R.layout.dialog_kaihu_upload_paper_bottom, true, new PickerDialog.ViewInitializer()
        {
            @Override
            public void onViewReady(View parentView, final PickerDialog dialog)
            {
                if(null == parentView)
                {
                    return;
                }
                TextView tipTextView = (TextView) parentView.findViewById(R.id.text_kaihu_upload_paper_dialog_tip);
                View dividerView = parentView.findViewById(R.id.kaihu_upload_paper_divider);
                TextView scannerTextView = (TextView) parentView.findViewById(R.id.text_kaihu_upload_paper_dialog_scanner);
                final TextView galleryTextView = (TextView) parentView.findViewById(R.id.text_kaihu_upload_paper_dialog_gallery);
                TextView cancelTextView = (TextView) parentView.findViewById(R.id.text_kaihu_upload_paper_dialog_cancel);

                if (!mActivity.isFinishing())
                {
                    tipTextView.setVisibility(View.GONE);
                    dividerView.setVisibility(View.GONE);
                    galleryTextView.setText(StringResUtil.getString3(R.string.bottom_dialog_body_gallery));

                    scannerTextView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            ocrTimedOut = false;
                            if (needsCameraPermission())  // 6.0 运行时权限申请
                            {
                                int checkPermission = mActivity.checkSelfPermission(Manifest.permission.CAMERA);
                                if (checkPermission != PackageManager.PERMISSION_GRANTED)
                                {
                                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 0);
                                }
                                else
                                {
                                    startBankCardScan();
                                }
                            }
                            else
                            {
                                startBankCardScan();
                            }
                            
                            dialog.dismiss();
                        }
                    });

                    galleryTextView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            ocrTimedOut = false;
                            openGallery();
                            dialog.dismiss();
                        }
                    });

                    cancelTextView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    private void openGallery()
    {
        // The picker opens only after PrivacyChecker grants access. Request code 1 matches
        // onActivityResult, and a missing album app shows a hint instead.
        PrivacyChecker.check(mActivity, new PrivacyChecker.PrivacyResultCallback()
        {
            @Override
            public void onResult(boolean isGrant)
            {
                if (!isGrant)
                {
                    EMToast.show("此功能需要访问您设备上的照片权限");
                    return;
                }

                try
                {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, 1);
                }
                catch (Exception e)
                {
                    EMToast.show(R.string.not_find_photo_album_hint);
                }
            }
        });
    }

    /**
     * Receives the bank picked in the bank list on the main thread. skipHiddenChange is set first
     * so the following onHiddenChanged does not reload or clear the page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String bankName)
    {
        skipHiddenChange = true;
        if (!TextUtils.isEmpty(bankName))
        {
            if (skipTextWatch)
            {
                skipTextWatch = false;
            }
            bankNameView.setContentValue(bankName);
            selectBankByName(bankName);

            updateNextButton();
        }
    }

    /**
     * Records each space index before the last character and marks the text as auto-filled, which
     * switches the watcher to position-based spacing. Example: "6222 0212" records index 4.
     */
    private void recordSpacePositions() {
        if(spacePositions == null) return;
        isSpacedInput = true; //卡号自动填写，已带空格

        spacePositions.clear();
        final int textLen = cardNumberEdit.length();
         final Editable editable = cardNumberEdit.getText();
         for(int i = 0; i < textLen -1 ; i++) { 
        	 if((editable.charAt(i) == ' ') || (editable.charAt(i) == ' ')) {
         		spacePositions.put(i,-1);
         	 }
         }
    }

    /**
     * Prefixed "url:" for a remote image or "path:" for a local file, so restoreState knows how to
     * load it.
     */
    private String cardImageSource;
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);
        saveState(outState);
    }

    /**
     * Stores the bank name, the card number with its spaces and the image source. It writes into
     * outState when given one, otherwise into the arguments so a rebuilt view can read them.
     */
    private void saveState(Bundle outState)
    {
        Logger2.log(mLogTag, "saveStateIfNeeded");
        Bundle data = new Bundle();
        if (null != bankNameView && !TextUtils.isEmpty(bankNameView.getContentValue()))
        {
            data.putString("bankname", bankNameView.getContentValue());
        }
        if (null != cardNumberEdit && !TextUtils.isEmpty(cardNumberEdit.getText().toString()))
        {
            data.putString("bankcardnum", cardNumberEdit.getText().toString());
        }

        if (null != cardImage && cardImage.getVisibility() == View.VISIBLE)
        {
            data.putString("bankcardimg", cardImageSource);
        }

        if (outState != null)
        {
            outState.putBundle("savestate", data);
        }
        else
        {
            Bundle arguments = getArguments();
            if (arguments != null)
            {
                arguments.putBundle("savestate", data);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        // Saved instance state takes priority. The arguments are read only when there is no saved
        // state.
        super.onActivityCreated(savedInstanceState);

        Logger2.log(mLogTag, "onActivityCreated");

        if (savedInstanceState != null)
        {
            Bundle bundle = savedInstanceState.getBundle("savestate");
            if (null != bundle)
            {
                restoreState(bundle);
            }
        }
        else if (getArguments() != null)
        {
            Bundle bundle = getArguments().getBundle("savestate");
            if (null != bundle)
            {
                restoreState(bundle);
            }
        }
    }

    /**
     * Fills only fields that are still empty, so values loaded in the meantime are not
     * overwritten. Example: "url:x" loads the remote image "x"; "path:/a.jpg" decodes the local
     * file "/a.jpg".
     */
    private synchronized void restoreState(Bundle data)
    {
        Logger2.log(mLogTag, "restoreStateIfNeeded:bundle=" + data.toString());
        String bankName = data.getString("bankname");
        if (null != bankNameView && TextUtils.isEmpty(bankNameView.getContentValue()) && !TextUtils.isEmpty(bankName))
        {
            bankNameView.setContentValue(bankName);
        }

        String bankcardnum = data.getString("bankcardnum");
        if (null != cardNumberEdit && TextUtils.isEmpty(cardNumberEdit.getText().toString()) && !TextUtils.isEmpty(bankcardnum))
        {
            cardNumberEdit.setText(bankcardnum);
        }

        String bankcardImg = data.getString("bankcardimg");
        if (null != cardImage && cardImage.getVisibility() == View.GONE && !TextUtils.isEmpty(bankcardImg))
        {
            if(bankcardImg.startsWith("url:") && bankcardImg.length() > 4)
            {
                // 图片url
                ImageUtil.loadImage(bankcardImg.substring(4), cardImage);
                cardImage.setVisibility(View.VISIBLE);
            }
            else if(bankcardImg.startsWith("path:") && bankcardImg.length() > 5)
            {
                // 本地path
                cardImage.setImageBitmap(BitmapFactory.decodeFile(bankcardImg.substring(5)));
                cardImage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Adapter for the grid of supported banks. getItem returns null and getItemId returns 0, so
     * callers get items from the list they passed in, not from the adapter.
     */
    private static class BankListAdapter extends BaseAdapter
    {
        private Context context;
        private ArrayList<Bank> banks;

        public BankListAdapter(Context ctx, ArrayList<Bank> banks)
        {
            this.context = ctx;
            this.banks = banks;
        }

        @Override
        public int getCount()
        {
            return banks.size();
        }

        @Override
        public Object getItem(int i)
        {
            return null;
        }

        @Override
        public long getItemId(int i)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            BankItemViewHolder viewHolder = null;
            // Inflates the row once and keeps its views in a holder stored as the tag; recycled
            // rows reuse the holder.
            if (convertView == null)
            {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_dialog_tips_bank_list, null);
                viewHolder = new BankItemViewHolder();
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
                viewHolder.bankNameText = (TextView) convertView.findViewById(R.id.bank_name);
                viewHolder.extraIcon = (ImageView) convertView.findViewById(R.id.extra_icon);
                viewHolder.recommendIcon = (ImageView) convertView.findViewById(R.id.recommend_icon);
                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (BankItemViewHolder) convertView.getTag();
            }

            ImageUtil.loadImageWithPlaceholder(banks.get(position).getImgUrl(), viewHolder.icon, R.drawable.bank_gd);
            viewHolder.bankNameText.setText(banks.get(position).getBankName());
            // The condition flag picks an extra badge; -1 means no badge and hides it.
            int resId = getIconResource(banks.get(position).getCONDITIONFLAG());
            if (resId != -1)
            {
                viewHolder.extraIcon.setImageResource(resId);
                viewHolder.extraIcon.setVisibility(View.VISIBLE);
            }
            else
            {
                viewHolder.extraIcon.setVisibility(View.GONE);
            }

            if (banks.get(position).isRecommended())
            {
                    viewHolder.recommendIcon.setVisibility(View.VISIBLE);
                    viewHolder.recommendIcon.setImageResource(R.drawable.ic_kaihu_bank_recommend);
            }
            else
            {
                    viewHolder.recommendIcon.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Flags 1, 2 and 3 each map to their own drawable; any other value returns -1.
         */
        private int getIconResource(int match)
        {
            switch(match)
            {
                case 1:
                    return R.drawable.ic_kaihu_bank_need_transmit;
                case 2:
                    return R.drawable.ic_kaihu_bank_need_pwd;
                case 3:
                    return R.drawable.ic_kaihu_bank_need_activate;
                default:
                    return -1;
            }
        }

        class BankItemViewHolder
        {
            ImageView icon;
            TextView bankNameText;
            ImageView extraIcon;
            ImageView recommendIcon;
        }
    }
}

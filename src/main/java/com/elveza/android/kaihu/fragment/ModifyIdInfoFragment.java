/*
 * Runs the screen where the user checks and edits identity-card details and extra account fields,
 * then submits them. initView wires the views, mirrors the agreement checkboxes with copies in an
 * inflated bottom panel, and sends three list requests. complete() caches the returned vocation
 * and education lists and, once both have arrived, requests prefilled values, which bindInfoData
 * writes into the items using the fixed order of bindFieldNames. Each edit, checkbox change or
 * String event re-runs updateNextButton. submitInfo checks the expiry date, age and contact
 * address before sending the models, and the ID-number field uses a separate secure keyboard with
 * the system soft input, long press and selection handles turned off.
 */
package com.elveza.android.kaihu.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.common.fragment.KaihuBaseFragment;
import com.elveza.android.kaihu.R;
import com.elveza.android.kaihu.activity.KaihuPaperActivity;
import com.elveza.android.kaihu.data.KaihuDialogs;
import com.elveza.android.kaihu.data.KaihuPrefs;
import com.elveza.android.kaihu.data.KaihuState;
import com.elveza.android.kaihu.ui.KaihuCustomerHelpView;
import com.elveza.android.kaihu.ui.KaihuScrollView;
import com.elveza.android.kaihu.ui.ListItemView;
import com.elveza.android.kaihu.ui.PickerDialog;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.android.util.TradeUtils;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.android.util.log.Logger2;
import com.elveza.keyboard.base.KeyboardManager;
import com.elveza.server.kaihu.bean.ContactAddressModel;
import com.elveza.server.kaihu.bean.Dict;
import com.elveza.server.kaihu.bean.IdentInfoModel;
import com.elveza.server.kaihu.bean.OCRInfoModel;
import com.elveza.server.kaihu.bean.ProtocolInfo;
import com.elveza.server.kaihu.bean.VocationDetailModel;
import com.elveza.server.kaihu.bean.VocationModel;
import com.elveza.server.kaihu.event.KaihuEvent;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ModifyIdInfoFragment extends KaihuBaseFragment implements View.OnClickListener {

    private ListItemView nameItem;
    private ListItemView nationItem;
    private ListItemView addressItem;

    private ListItemView idNumItem;
    private ListItemView departmentItem;

    private ListItemView startDateItem;
    private ListItemView endDateItem;

    private ListItemView professionItem;
    private ListItemView otherProfessionItem;//其他职业输入item
    private ListItemView educationItem;

    /**
     * Child fragment for the contact address, created near the end of initView. updateNextButton
     * requires its canProceed(), submitInfo takes its buildContactModel(), and bindInfoData fills
     * it only while it is added.
     */
    private KaihuContactAddressFragment contactAddressFragment;
    private TextView checkTextOne;
    private TextView checkTextTwo;
    private CheckBox agreePaperCheck;

    /**
     * Shown in the form only while visible. error() hides it when the prefill request fails, and
     * updateNextButton then stops requiring its text.
     */
    private ListItemView postalAddressItem;// 邮政编码/通讯地址item
    private TextView openFundCheckText;// 开通基金账户勾选提示文字
    private CheckBox agreeOpenFundCheck;// 开通基金账户默认勾选

    /**
     * Parent into which initView appends the bottom panel and the help view, so both scroll as the
     * last part of the content.
     */
    private LinearLayout infoContainer;

    private KaihuScrollView scrollView;

    /**
     * Floating hint panel. The layout-change listener and updateBottomVisibility toggle it, and
     * its touch listener consumes every touch.
     */
    private View hintView;

    /**
     * Copies of the in-page checkboxes and next button that live in the inflated bottom panel.
     * Each checkbox pair is kept equal by listeners on both sides.
     */
    private CheckBox bottomAgreePaperCheck;
    private CheckBox bottomAgreeOpenFundCheck;
    private Button bottomNextButton;
    private View bottomView;
    /**
     * Middle edit view of idNumItem, kept so the secure keyboard and the selection blockers can
     * target it directly.
     */
    private EditText idNumEdit;

    /**
     * Rebuilt by initBindFields. bindInfoData reads the prefill map by index into this list, so
     * the order of the add calls is part of how that method works.
     */
    private List<String> bindFieldNames;// 回填字段名
    /**
     * Set from prefill indexes 14 and 15 and from the vocation picker, then passed back to the
     * picker as its preselection.
     */
    private String bigVocationCode;// 回填大职业代号
    private String smallVocationCode;// 回填小职业代号
    private List<Dict> educationDicts;// 学历列表
    private List<VocationModel> vocationList;// 职业列表
    private VocationDetailModel vocationDetail;// 职业相关信息
    /**
     * Codes sent in IdentInfoModel on submit. They are reset to empty when no valid selection can
     * be restored.
     */
    private String educationCode = "";// 选中学历ID
    private String vocationCode = "";// 选中职业ID

    /**
     * Set when each list event arrives and reset together once the prefill request has been sent.
     * They are volatile because they are read across callbacks.
     */
    private volatile boolean educationLoaded;// 学历选项加载完成
    private volatile boolean vocationLoaded;// 职业选项加载完成

    private boolean needProtocolDialog;// 协议列表返回后是否显示协议对话框

    private boolean sameAddress;
    private String nationValue;
    /**
     * Concatenation of the seven prefilled identity values. submitInfo compares it with the
     * current texts to mark the OCR data as changed.
     */
    private String originalInfoKey = "";

    private List<ProtocolInfo> protocolList;// 签署的协议列表信息
    private List<ProtocolInfo> fundProtocolList;// 开通基金账户的协议列表信息

    /**
     * Last vertical scroll position reported by KaihuScrollView, used by updateBottomVisibility.
     */
    private int scrollOffset;
    /**
     * Set true when the root layout shrinks by 200 px or more. While it is true,
     * updateBottomVisibility leaves the hint alone.
     */
    private boolean keyboardHidden = false;

    /**
     * Passed to the secure keyboard builder in showSecureKeyboard. A message whose what is -8
     * hides the keyboard, and every message is reported as handled.
     */
    private Handler keyboardHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == -8) {
                hideSecureKeyboard();
            }
            return true;
        }
    });

    /**
     * Attached to the main items so that any text change re-evaluates the next buttons.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            updateNextButton();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Behaves like watcher but also logs the new text. It is attached to the postal address and
     * other-profession items.
     */
    private TextWatcher loggingWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            TradeLog.logDebug(mLogTag, "onTextChanged:s=" + s);
            updateNextButton();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_modify_id_info;
    }

    @Override
    protected void initView() {
        TradeLog.logDebug(mLogTag, "initView");
        setLeftAsBack(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setTitleBarText(StringResUtil.getString3(R.string.title_modify_info));
        // The in-page next button goes through onClick, which throttles it and calls submitInfo.
        mNextButton.setOnClickListener(this);
        nameItem = (ListItemView) mParentView
                .findViewById(R.id.view_info_name);
        nationItem = (ListItemView) mParentView
                .findViewById(R.id.view_info_nation);
        addressItem = (ListItemView) mParentView
                .findViewById(R.id.view_info_address);
        postalAddressItem = (ListItemView) mParentView
                .findViewById(R.id.view_info_postal_address_enter);
        idNumItem = (ListItemView) mParentView
                .findViewById(R.id.view_info_id_num);
        departmentItem = (ListItemView) mParentView
                .findViewById(R.id.view_info_department);
        startDateItem = (ListItemView) mParentView
                .findViewById(R.id.view_info_start_date);
        endDateItem = (ListItemView) mParentView
                .findViewById(R.id.view_info_end_date);
        professionItem = (ListItemView) mParentView
                .findViewById(R.id.view_info_profession);
        otherProfessionItem = (ListItemView) mParentView
                .findViewById(R.id.view_info_other_profession_enter);
        educationItem = (ListItemView) mParentView
                .findViewById(R.id.view_info_education);
        checkTextOne = (TextView) mParentView
                .findViewById(R.id.text_modify_check1);
        checkTextTwo = (TextView) mParentView
                .findViewById(R.id.text_modify_check2);
        agreePaperCheck = (CheckBox) mParentView
                .findViewById(R.id.check_modify_agree_paper);
        openFundCheckText = (TextView) mParentView.findViewById(R.id.text_modify_open_fund_check1);
        agreeOpenFundCheck = (CheckBox) mParentView.findViewById(R.id.check_modify_agree_open_fund);
        scrollView = (KaihuScrollView) mParentView.findViewById(R.id.scroll_kaihu_modify);
        hintView = mParentView.findViewById(R.id.layout_modify_hin_view);
        infoContainer = (LinearLayout) mParentView.findViewById(R.id.layout_info_container);
        // With KaihuState disabled the fund section is hidden. submitInfo also requires isEnabled
        // for the fund flag, so a checked but hidden box still sends false.
        if(!KaihuState.getInstance().isEnabled()){
            mParentView.findViewById(R.id.layout_kaihu_modify_fund_container).setVisibility(View.GONE);
        }
        // The ID edit gets no long press, no selectable text and no extract UI, so its content
        // cannot be copied and is only entered through the secure keyboard.
        idNumEdit = idNumItem.getMiddleEditView();
        idNumEdit.setLongClickable(false);
        idNumEdit.setTextIsSelectable(false);
        idNumEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        disableTextSelection(idNumEdit);

        // A tap on an already focused field cannot fire the focus listener again, so the click
        // listener re-shows the keyboard in that case.
        idNumEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (idNumEdit.hasFocus()) {
                    showSecureKeyboard();
                } else {
                    hideSecureKeyboard();
                }
            }
        });
        // Focus is what opens and closes the secure keyboard. This is why onResume moves focus to
        // the next button.
        idNumEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showSecureKeyboard();
                } else {
                    hideSecureKeyboard();
                }
            }
        });

        postalAddressItem.setMiddleHintText(StringResUtil.getString3(R.string.info_postal_address_enter_hint));
        professionItem.setMiddleHintText("");
        educationItem.setMiddleHintText("");
        otherProfessionItem.setMiddleHintText(StringResUtil.getString3(R.string.info_other_profession_enter_hint));
        // Spans on the top fund text toggle the top fund checkbox. The bottom copy gets its own
        // spans later.
        setupFundProtocolText(openFundCheckText, agreeOpenFundCheck);

        // CompoundButton.setChecked fires its listener only when the state really changes, so the
        // mirrored top and bottom listeners stop after one round trip instead of looping.
        agreePaperCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (bottomAgreePaperCheck != null)
                    bottomAgreePaperCheck.setChecked(isChecked);

                updateNextButton();
            }
        });
        agreeOpenFundCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (bottomAgreeOpenFundCheck != null)
                    bottomAgreeOpenFundCheck.setChecked(isChecked);

                updateNextButton();
            }
        });

        hintView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;// 拦截事件防止页面滚动
            }
        });

        // Inflated with no parent and appended to infoContainer below. All bottom wiring runs only
        // when both this view and hintView exist.
        bottomView = LayoutInflater.from(mActivity).inflate(R.layout.layout_kaihu_modify_info_bottom, null);
        if (bottomView != null && hintView != null) {
            bottomNextButton = (Button) bottomView.findViewById(R.id.button_kaihu_next);
            bottomAgreePaperCheck = (CheckBox) bottomView.findViewById(R.id.check_modify_agree_paper);
            bottomAgreeOpenFundCheck = (CheckBox) bottomView.findViewById(R.id.check_modify_agree_open_fund);

            TextView bottomCheckOne = (TextView) bottomView.findViewById(R.id.text_modify_check1);
            TextView bottomCheckTwo = (TextView) bottomView.findViewById(R.id.text_modify_check2);
            TextView bottomOpenFundCheckText = (TextView) bottomView.findViewById(R.id.text_modify_open_fund_check1);
            if(!KaihuState.getInstance().isEnabled()){
                bottomView.findViewById(R.id.layout_kaihu_modify_fund_container).setVisibility(View.GONE);
            }

            if (bottomNextButton != null) {
                // Enabled at first, then overridden by every updateNextButton call.
                bottomNextButton.setEnabled(true);
                bottomNextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Disables the button for 1000 ms so a double tap sends only one submit
                        // request.
                        ViewClickUtil.disableClickTemporarily(v, 1000);
                        submitInfo();
                    }
                });
            }

            if (bottomAgreePaperCheck != null) {
                bottomAgreePaperCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (agreePaperCheck != null)
                            agreePaperCheck.setChecked(isChecked);

                        updateNextButton();
                    }
                });
            }

            if (bottomAgreeOpenFundCheck != null) {
                bottomAgreeOpenFundCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (agreeOpenFundCheck != null)
                            agreeOpenFundCheck.setChecked(isChecked);

                        updateNextButton();
                    }
                });
            }

            // Behaves like checkTextTwo in onClick. With no cached protocols it re-requests them
            // and sets needProtocolDialog so the 12001 handler opens the dialog.
            if (bottomCheckTwo != null) {
                bottomCheckTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (protocolList == null || protocolList.isEmpty()) {
                            mKaihuApi.checkStep(mBaseUrl, KaihuPrefs.loadProtocolVersion(mActivity), true);
                            needProtocolDialog = true;
                        } else {
                            showProtocolDialog();
                        }
                    }
                });
            }

            if (bottomCheckOne != null) {
                bottomCheckOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles the top checkbox. Its listener then mirrors the state back to
                        // the bottom one and updates the buttons.
                        agreePaperCheck.setChecked(!agreePaperCheck.isChecked());
                    }
                });
            }

            setupFundProtocolText(bottomOpenFundCheckText, bottomAgreeOpenFundCheck);
            infoContainer.addView(bottomView);
            KaihuCustomerHelpView customerHelpView = new KaihuCustomerHelpView(mActivity);
            customerHelpView.setBackgroundColor(
                    mActivity.getResources().getColor(R.color.general_bg_color_gray_lighter));
            infoContainer.addView(customerHelpView);

            // Registered only when the bottom panel exists, because updateBottomVisibility
            // measures against it.
            scrollView.setOnScrollListener(new KaihuScrollView.OnScrollListener() {
                @Override
                public void onScrollChanged(int current) {
                    scrollOffset = current;
                    updateBottomVisibility();
                }
            });
        }
        // Treats a change of 200 px or more in the root's bottom edge as the keyboard appearing or
        // leaving. For example, a bottom of 1200 after 1800 is a shrink of 600, which hides the
        // hint and sets keyboardHidden. Smaller changes only re-run updateBottomVisibility.
        mParentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (hintView == null)
                    return;

                if (bottom - oldBottom >= 200) {
                    hintView.setVisibility(View.VISIBLE);
                    keyboardHidden = false;
                } else if (oldBottom - bottom >= 200) {
                    keyboardHidden = true;
                    hintView.setVisibility(View.GONE);
                }

                updateBottomVisibility();
            }
        });

        // Checked by default. The mirror listener already checks the bottom copy, so the second
        // call changes nothing. These calls run updateNextButton before the contact fragment
        // exists, so the buttons stay disabled for now.
        agreePaperCheck.setChecked(true);// 默认勾选
        bottomAgreePaperCheck.setChecked(true);// 默认勾选

        // Watchers are attached after the default checks and before any prefill, so the values
        // written by bindInfoData also update the buttons.
        nameItem.addTextChangedListener(watcher);
        nationItem.addTextChangedListener(watcher);
        addressItem.addTextChangedListener(watcher);
        postalAddressItem.addTextChangedListener(loggingWatcher);
        idNumItem.addTextChangedListener(watcher);
        departmentItem.addTextChangedListener(watcher);
        professionItem.addTextChangedListener(watcher);
        otherProfessionItem.addTextChangedListener(loggingWatcher);
        educationItem.addTextChangedListener(watcher);
        professionItem.setOnClickListener(this);
        educationItem.setOnClickListener(this);
        startDateItem.setOnClickListener(this);
        endDateItem.setOnClickListener(this);
        checkTextOne.setOnClickListener(this);
        checkTextTwo.setOnClickListener(this);
        // The contact fragment is looked up by tag or created in the container. Until this
        // returns, updateNextButton's null check keeps the buttons disabled.
        contactAddressFragment = (KaihuContactAddressFragment) showOrCreateFragment(
                R.id.kaihu_modify_info_container,
                KaihuContactAddressFragment.class, "KaihuContactAddressFragment");

        // 加载职业列表
        mKaihuApi.cancelStepById(mBaseUrl, KaihuPrefs.loadVocationVersion(mActivity));
        // 加载学历列表
        mKaihuApi.getInfoById(mBaseUrl, KaihuPrefs.loadEducationVersion(mActivity));
        // 获取签署协议列表
        mKaihuApi.checkStep(mBaseUrl, KaihuPrefs.loadProtocolVersion(mActivity), true);

        // Covers the three requests above. complete hides it when the prefill event of type 11000
        // arrives.
        showLoadingDialog();
    }


    /**
     * Hides the hint once the bottom panel has scrolled into view. With offset 400, view height
     * 1000 and checkbox height 60, currentY is 1430; a panel bottom of 1400 then hides the hint,
     * and scrolling back below 1400 shows it again.
     */
    private void updateBottomVisibility() {
        if (bottomView == null || keyboardHidden) {
            return;
        }

        float currentY = scrollOffset + scrollView.getHeight() + agreePaperCheck.getHeight() / 2;
        // isVisible guards keep each branch from setting the same visibility again on every scroll
        // step.
        if (currentY >= bottomView.getBottom() && KaihuDialogs.isVisible(hintView)) {
            hintView.setVisibility(View.GONE);
        } else if (currentY <= bottomView.getBottom() && !KaihuDialogs.isVisible(hintView)) {
            hintView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public boolean onBackPressed() {
        // Back always returns to UploadPaperFragment, and the event is reported as consumed.
        backToFragment(UploadPaperFragment.class);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // 让下一步按钮获取焦点，不给EditText控件焦点
        if (mNextButton != null) {
            // Keeping focus off idNumEdit also keeps its focus listener from opening the secure
            // keyboard when the page resumes.
            mNextButton.requestFocus();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fetches the prefill again each time the fragment is shown. The vocation and education
        // lists are not reloaded; the cached ones are reused.
        if (!hidden) {
            initBindFields();
            mKaihuApi.uploadFileListPaged(mBaseUrl, bindFieldNames, 2);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mNextButton) {
            ViewClickUtil.disableClickTemporarily(v, 1000);
            submitInfo();
        } else if (v == educationItem) {
            // The secure keyboard is closed before each picker opens so it does not cover the
            // dialog.
            hideSecureKeyboard();
            // The current education text is passed as the wheel's default selection.
            showEducationDialog(educationDicts, educationItem.getMiddleText()); // 显示学历选择
        } else if (v == professionItem) {
            hideSecureKeyboard();
            // Opens the picker on the cached list. showVocationDialog returns early if that list
            // has not arrived yet.
            showVocationDialog(vocationList); // 显示职业选择
        } else if (v == checkTextOne) {
            agreePaperCheck.setChecked(!agreePaperCheck.isChecked());
        } else if (v == checkTextTwo) {
            // With no cached protocols, tapping requests them again and defers the dialog until
            // the 12001 event arrives.
            if (protocolList == null || protocolList.isEmpty()) {// 重新请求一下
                mKaihuApi.checkStep(mBaseUrl, KaihuPrefs.loadProtocolVersion(mActivity), true);
                needProtocolDialog = true;// 请求协议成功后显示协议dialog
            } else {
                showProtocolDialog();
            }
        } else if (v == endDateItem) {
            hideSecureKeyboard();
            // true marks the end-date picker, which gets the extra neutral and negative buttons.
            showDatePicker(endDateItem, true);
        } else if (v == startDateItem) {
            hideSecureKeyboard();
            showDatePicker(startDateItem, false);
        } else if (v == openFundCheckText) {
            agreeOpenFundCheck.setChecked(!agreeOpenFundCheck.isChecked());
        } else if (v == postalAddressItem) {// 通讯地址
            Bundle bundle = new Bundle();
            bundle.putString("bundle_key_the_same_address", addressItem.getMiddleText());
            bundle.putString("bundle_key_the_name", nameItem.getMiddleText());
            openFragment(KaihuRegionFragment.class, bundle);
        }
    }

    /**
     * Makes characters 30 to 35 of the fund text blue and tappable to open the fund agreement, and
     * characters 0 to 29 tappable to toggle the given checkbox. Both spans drop the underline.
     */
    private void setupFundProtocolText(final TextView textView, final CheckBox checkBox) {
        String fundStr = StringResUtil.getString3(R.string.info_check_open_fund_text1);
        SpannableString fundProtocolSp = new SpannableString(fundStr);

        // The length check keeps setSpan from throwing IndexOutOfBoundsException. Text shorter
        // than 36 characters is shown plain, with no tappable parts.
        if (!TextUtils.isEmpty(fundStr) && fundStr.length() >= 36) {
            fundProtocolSp.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.color_blue_kaihu)), 30, 36, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ClickableSpan clickableSpanFund = new ClickableSpan() {

                @Override
                public void onClick(View widget) {
                    ViewClickUtil.disableClickTemporarily(widget, 1000);
                    requestFundAgreement();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };

            ClickableSpan clickableSpanCheck = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    checkBox.setChecked(!checkBox.isChecked());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };

            fundProtocolSp.setSpan(clickableSpanFund, 30, 36, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            fundProtocolSp.setSpan(clickableSpanCheck, 0, 30, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textView.setText(fundProtocolSp);
        // LinkMovementMethod is what passes taps to the ClickableSpans. The transparent highlight
        // hides the press color.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(mActivity.getResources().getColor(R.color.color_kaihu_transparent));
    }

    /**
     * Sends the request with the stored phone number. The loading dialog is hidden in the 10044
     * branches of complete and error.
     */
    private void requestFundAgreement() {
        String phoneNum = KaihuPrefs.loadPhoneNumber(mActivity);
        mKaihuApi.fetchToken(mBaseUrl, phoneNum); // 请求基金开户协议的列表
        showLoadingDialog();
    }

    /**
     * 初始化回填字段
     */
    private synchronized void initBindFields() {
        // Each call builds a new list. The indexes are 0 name, 1 people, 2 addr, 3 no, 4 org, 5
        // begin, 6 end, 7 vocation, 8 education, 9 contact_address, 10 cust_vocation, 11
        // sign_fundprotocol, 12 same_address, 13 contact_addr_detail, 14 big_post_code, 15
        // small_post_code.
        TradeLog.logDebug(mLogTag, "initBindFields");
        bindFieldNames = new ArrayList<>();
        bindFieldNames.add("id_info_name");
        bindFieldNames.add("id_info_people");
        bindFieldNames.add("id_info_addr");
        bindFieldNames.add("id_info_no");
        bindFieldNames.add("id_info_org");
        bindFieldNames.add("id_info_begin");
        bindFieldNames.add("id_info_end");
        bindFieldNames.add("vocation");// 职业下拉列表
        bindFieldNames.add("education");// 学历下拉列表
        bindFieldNames.add("contact_address");// 客户联系地址
        bindFieldNames.add("cust_vocation");// 其它职业
        bindFieldNames.add("sign_fundprotocol");
        bindFieldNames.add("same_address");
        bindFieldNames.add("contact_addr_detail");
        bindFieldNames.add("big_post_code");// 大职业编号
        bindFieldNames.add("small_post_code");// 小职业编号
        TradeLog.logDebug(mLogTag, "initBindFields:" + bindFieldNames.toString());

    }

    /**
     * 发送回显字段
     */
    private void sendBindFieldsRequest() {
        // Called after each list event, and sends only when both lists have arrived. For example,
        // if the vocation list comes first it only logs; when education follows, the request goes
        // out. Both flags are then reset, so a later single list event does not resend it.
        TradeLog.logDebug(mLogTag, String.format(
                "sendBindFieldsRequest:isEduComplete=%s,isVocComplete=%s",
                educationLoaded, vocationLoaded));
        if (educationLoaded && vocationLoaded) {
            initBindFields();
            mKaihuApi.uploadFileListPaged(mBaseUrl, bindFieldNames, 2);// 获取回显数据
            educationLoaded = false;
            vocationLoaded = false;
        } else {

            Logger2.e(mLogTag, ">>>>>>>>职业列表或者学历列表为空，无法请求回填");
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void complete(KaihuEvent event) {
        // Dispatches on event type. The list branches fall back to the stored copy when data is
        // null, and save fresh data with the version from the ext map.
        if (event.type == 10056) {// 获取职业列表
            printEvent(event);
            if (event.data == null) {// 没有获取到就取本地存储数据
                vocationList = KaihuPrefs.loadVocationContent(mActivity);
            } else {
                vocationList = (List<VocationModel>) event.data;
                KaihuPrefs.saveVocationContent(mActivity, vocationList);

                if (event.ext != null) {
                    Map<String, String> map = (Map<String, String>) event.ext;
                    KaihuPrefs.saveVocationVersion(mActivity, map.get(""));
                }
            }
            // Set in both the fallback and the fresh case, so a failed vocation fetch still allows
            // the prefill request.
            vocationLoaded = true;
            sendBindFieldsRequest();
        } else if (event.type == 10007) { // 处理学历列表
            printEvent(event);
            if (event.data == null) {
                educationDicts = KaihuPrefs.loadEducationContent(mActivity);
            } else {
                educationDicts = (List<Dict>) event.data;
                KaihuPrefs.saveEducationContent(mActivity, educationDicts);

                if (event.ext != null) {
                    Map<String, String> map = (Map<String, String>) event.ext;
                    KaihuPrefs.saveEducationVersion(mActivity, map.get(""));
                }
            }

            educationLoaded = true;
            sendBindFieldsRequest();
        } else if (event.type == 11000) {
            printEvent(event);
            hideLoadingDialog();

            // Bind data is applied only when present. The loading dialog is hidden either way.
            if (event.data != null) {
                // 获取回显数据
                bindInfoData((Map<String, String>) event.data);
            }
        } else if (event.type == 12001) { // 签署协议列表
            // Protocol list: stored when fresh, otherwise loaded from preferences.
            if (event.data != null) {
                protocolList = (List<ProtocolInfo>) event.data;
                KaihuPrefs.saveProtocolContent(mActivity, protocolList); // 存入本地
                if (event.ext != null) {
                    Map<String, String> map = (Map<String, String>) event.ext;
                    KaihuPrefs.saveProtocolVersion(mActivity, map.get(""));
                }
            } else {
                protocolList = KaihuPrefs.loadProtocolContent(mActivity);
            }

            // needProtocolDialog is set only by taps on the protocol text, so the list fetched by
            // initView is cached without opening a dialog.
            if (needProtocolDialog) {
                showProtocolDialog();
            }
        } else if (event.type == 10024) {
            printEvent(event);
            hideLoadingDialog();
            // A true result goes on to SetPwdFragment. A false one shows a failure message, and
            // null data does nothing beyond hiding the dialog.
            if (event.data != null) {
                if ((boolean) event.data) {
                    openFragment(SetPwdFragment.class);
                } else {
                    KaihuDialogs.showMessageDialog(mActivity, "用户信息提交失败");
                }

            }
        } else if (event.type == 10044) {
            // 获取基金开户协议列表
            hideLoadingDialog();
            // Fund protocols: a non-empty fresh list is stored and its first entry is opened. An
            // empty fresh list shows a message instead.
            if (event.data != null) {
                fundProtocolList = (List<ProtocolInfo>) event.data;
                if (!fundProtocolList.isEmpty()) {
                    KaihuPrefs.saveFundProtocolContent(mActivity, fundProtocolList);
                    if (event.ext != null) {
                        Map<String, String> map = (Map<String, String>) event.ext;
                        KaihuPrefs.saveFundProtocolVersion(mActivity, map.get(""));
                    }
                    ProtocolInfo recommendProtocol = fundProtocolList.get(0);// 协议列表只取第一条
                    openProtocolPage(recommendProtocol);
                } else {
                    hideLoadingDialog();
                    KaihuDialogs.showMessageDialog(mActivity, "协议内容为空");
                }
            } else {
                // Without data, the stored fund list is used. If it is empty, nothing opens.
                fundProtocolList = KaihuPrefs.loadFundProtocolContent(mActivity);
                if (!fundProtocolList.isEmpty()) {
                    ProtocolInfo recommendProtocol = fundProtocolList.get(0);
                    openProtocolPage(recommendProtocol);
                }
            }
        }
    }

    @Override
    protected void error(KaihuEvent event) {
        // A submit error first goes to checkNetError. Code -221 still moves on to SetPwdFragment.
        if (event.type == 10024) { // 提交信息
            checkNetError(event);

            if (event.code == -221) {
                openFragment(SetPwdFragment.class);
            }
        } else if (event.type == 11000) {
            // When the prefill fails, profession and education are cleared and the postal item is
            // hidden, so updateNextButton stops requiring it.
            checkNetError(event);
            professionItem.setMiddleText("");
            educationItem.setMiddleText("");

            postalAddressItem.setVisibility(View.GONE);
        } else if (event.type == 10044) {
            // 获取基金开户协议失败
            hideLoadingDialog();
            checkNetError(event);
        }
    }

    /**
     * Runs on the main thread for any String event delivered to this subscriber, whatever its
     * content. It only re-evaluates the next buttons.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String s) {
        this.updateNextButton();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The dialog from requestFundAgreement is hidden for any result, including cancellation.
        hideLoadingDialog();

        // 256 matches the request code in openProtocolPage. On RESULT_OK the bottom fund box is
        // checked, and its listener mirrors the state to the top box.
        if (requestCode == 256 && resultCode == Activity.RESULT_OK) {
            if (!bottomAgreeOpenFundCheck.isChecked()) {
                bottomAgreeOpenFundCheck.setChecked(true);
            }
        }
    }

    /**
     * 用键值对中的值获取对应的key
     */
    private String getDictKeyByValue(List<Dict> dataList, String value) {
        // Returns the key of the first entry whose value equals the given text exactly. It returns
        // null for a null list, empty text, or no match.
        if (dataList == null || TextUtils.isEmpty(value)) {
            return null;
        }
        for (Dict pair : dataList) {
            if (pair.getDictValue().equals(value)) {
                return pair.getDictKey();
            }
        }
        return null;
    }

    /**
     * 用键值对中键的后缀获取值
     */
    private String getDictValueByKeySuffix(List<Dict> dataList, String keySuffix) {
        // Returns the value of the first entry in list order whose key ends with the suffix. For
        // example, with keys "e_1" then "e_11", suffix "1" returns the value of "e_1".
        if (dataList == null || TextUtils.isEmpty(keySuffix)) {
            return null;
        }

        for (Dict pair : dataList) {
            if (pair.getDictKey().endsWith(keySuffix)) {
                return pair.getDictValue();
            }
        }
        return null;
    }

    /**
     * Writes the prefill map into the form by position in bindFieldNames, so initBindFields must
     * have run. It then builds originalInfoKey from indexes 0 to 6, in the same order submitInfo
     * uses for currentInfoKey.
     */
    private void bindInfoData(Map<String, String> data) {
        TradeLog.logDebug(mLogTag, "bindInfoDate:keys=" + data.keySet());
        // 填充基本信息
        nameItem.setMiddleText(data.get(bindFieldNames.get(0)));
        // The nation value is also kept in nationValue alongside the item text.
        nationValue = data.get(bindFieldNames.get(1));
        nationItem.setMiddleText(nationValue);
        addressItem.setMiddleText(data.get(bindFieldNames.get(2)));

        idNumItem.setMiddleText(data.get(bindFieldNames.get(3)));
        departmentItem.setMiddleText(data.get(bindFieldNames.get(4)));
        startDateItem.setMiddleText(data.get(bindFieldNames.get(5)));
        endDateItem.setMiddleText(data.get(bindFieldNames.get(6)));

        // Index 11 ("sign_fundprotocol") decides the fund checkbox. Because && binds tighter than
        // ||, the box is checked when the value is "1", or when it is empty and
        // KaihuState.isVisible() is true.
        String sameAddressFlag = data.get(bindFieldNames.get(11));
        boolean isChecked =
                TextUtils.isEmpty(sameAddressFlag) && KaihuState.getInstance().isVisible()
                        || "1".equals(sameAddressFlag);
        agreeOpenFundCheck.setChecked(isChecked);
        bigVocationCode = data.get(bindFieldNames.get(14));
        smallVocationCode = data.get(bindFieldNames.get(15));
        // The saved vocation codes take priority. Only when they cannot be matched is the vocation
        // derived from the ID number at index 3.
        if (!restoreVocation()) { // 回填职业信息
            onIdNumberChanged(data.get(bindFieldNames.get(3)));
        }

        // Index 8 holds a key suffix that is resolved against the education list. If no value is
        // found, both text and code are cleared, so the user has to pick one.
        educationCode = data.get(bindFieldNames.get(8)); // 回填学历key
        String educationValue = getDictValueByKeySuffix(educationDicts, educationCode); // 获取学历value
        if (TextUtils.isEmpty(educationValue)) {// 判断回填学历是否为空
            educationValue = "";
            educationCode = "";
        }
        educationItem.setMiddleText(educationValue);

        // 客户联系地址及邮政编码信息
        String sameAddressStr = data.get(bindFieldNames.get(12));
        // Case-insensitive, so "1" is the only value that sets sameAddress.
        sameAddress = "1".equalsIgnoreCase(sameAddressStr);
        // Address data goes to the child fragment only while it is added. The buttons are then
        // refreshed, because the fragment's canProceed result may have changed.
        if (contactAddressFragment != null && contactAddressFragment.isAdded()) {
            String addressStr = data.get(bindFieldNames.get(9));
            String detailStr = data.get(bindFieldNames.get(13));
            Bundle addressData = new Bundle();
            addressData.putString("bundle_key_the_same_address", sameAddressStr);
            addressData.putString("bundle_key_address", addressStr);
            addressData.putString("bundle_key_address_detail", detailStr);
            contactAddressFragment.fillFromBundle(addressData);

            updateNextButton();
        }

        // 备份这些数据 用以 提交时判断是否改变
        originalInfoKey = data.get(bindFieldNames.get(0))
                + data.get(bindFieldNames.get(1))
                + data.get(bindFieldNames.get(2))
                + data.get(bindFieldNames.get(3))
                + data.get(bindFieldNames.get(4))
                + data.get(bindFieldNames.get(5))
                + data.get(bindFieldNames.get(6));
    }

    /**
     * UI响应身份证号输入，回填职业；如果输入身份证号不足18位，将职业输入清空
     */
    private void onIdNumberChanged(String idNumber) {
        // An ID is accepted when it has 18 characters and the first 17 are digits; the last
        // character may be anything. Age is the year difference from characters 6 to 9, ignoring
        // month and day, so a birth year 62 years back gives 62 and triggers the default even
        // before the birthday.
        if (idNumber != null && idNumber.length() == 18 && KaihuDialogs.isDigitsOnly(idNumber.substring(0, idNumber.length() - 1))) {// 身份证合法
            Calendar c = Calendar.getInstance();
            int birthYear = Integer.parseInt(idNumber.substring(6, 10));
            int age = c.get(Calendar.YEAR) - birthYear;

            if (age > 61) {// 年龄超过61岁时默认选中小职业代码为11的职业
                if (!selectDefaultVocation()) {
                    vocationCode = "";
                    professionItem.setMiddleText("");
                }
            } else {
                vocationCode = "";
                professionItem.setMiddleText("");
            }
        } else {
            vocationCode = "";
            professionItem.setMiddleText("");
        }
    }

    /**
     * 选中第一个含有小职业代码 11 的大职业，没有则返回false
     */
    private boolean selectDefaultVocation() {
        // Walks the big vocations in list order and takes the first one whose sub-list has
        // ZdPostCode "11". It shows the big name and fills vocationDetail, but leaves
        // bigVocationCode and smallVocationCode unchanged.
        if (vocationList == null) {
            return false;
        }

        for (VocationModel vocationModel : vocationList) {
            List<VocationModel.SubVocationModel> subVocationModels = vocationModel.getSmallPostList();
            for (VocationModel.SubVocationModel subVocationModel : subVocationModels) {
                if ("11".equals(subVocationModel.getZdPostCode())) {
                    vocationCode = "11";
                    professionItem.setMiddleText(vocationModel.getBigPostName());

                    vocationDetail = new VocationDetailModel();
                    vocationDetail.setBigvocationcode(vocationModel.getBigPostCode());
                    vocationDetail.setSmallvocationcode(subVocationModel.getPostCode());
                    vocationDetail.setSmallvocationname(subVocationModel.getPostName());

                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 回填附加信息中的职业信息，如果获取回填职业信息，填充
     */
    private boolean restoreVocation() {
        // Matches the big code first and then the sub code. vocationCode is taken from the sub's
        // ZdPostCode, not from its PostCode. The big name is shown as soon as the big code
        // matches, so a failed sub match returns false with that name still displayed, and the
        // caller then replaces or clears it.
        if (vocationList == null
                || TextUtils.isEmpty(bigVocationCode)
                || TextUtils.isEmpty(smallVocationCode)) {

            return false;
        }

        // 如果获取回填职业信息，填充
        for (VocationModel vocationModel : vocationList) {
            if (bigVocationCode.equals(vocationModel.getBigPostCode())) {// 判断大职业是否一致
                professionItem.setMiddleText(vocationModel.getBigPostName());
                List<VocationModel.SubVocationModel> subVocationModels = vocationModel.getSmallPostList();
                for (VocationModel.SubVocationModel subVocationModel : subVocationModels) {
                    if (smallVocationCode.equals(subVocationModel.getPostCode())) {// 判断小职业是否一致
                        vocationCode = subVocationModel.getZdPostCode();

                        // 小职业名称为"-"时显示大职业名称
                        if ("-".equals(subVocationModel.getPostName())) {
                            // The big name is shown when the sub name is "-".
                            professionItem.setMiddleText(vocationModel.getBigPostName());
                        } else {
                            professionItem.setMiddleText(subVocationModel.getPostName());
                        }

                        vocationDetail = new VocationDetailModel();
                        vocationDetail.setBigvocationcode(vocationModel.getBigPostCode());
                        vocationDetail.setSmallvocationcode(subVocationModel.getPostCode());
                        vocationDetail.setSmallvocationname(subVocationModel.getPostName());

                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * 根据身份证号判断是否年满18周岁
     */
    private boolean isAdult(String idNumber) throws NumberFormatException {
        // Reads the birth date from characters 6 to 13 and checks that 18 full years have passed.
        // Non-digit text throws NumberFormatException, and text shorter than 14 characters throws
        // IndexOutOfBoundsException; both are handled in submitInfo.
        if (idNumber == null) {
            return false;
        }

        boolean isAdult = false;
        Calendar c = Calendar.getInstance();
        int birthYear = Integer.parseInt(idNumber.substring(6, 10));
        // Calendar months start at 0, so 1 is subtracted to compare with Calendar.MONTH.
        int birthMonth = Integer.parseInt(idNumber.substring(10, 12)) - 1;
        int birthDay = Integer.parseInt(idNumber.substring(12, 14));

        if (c.get(Calendar.YEAR) - birthYear > 18) {// 大于18岁
            isAdult = true;
        } else if (c.get(Calendar.YEAR) - birthYear == 18) {// 等于18岁
            if (c.get(Calendar.MONTH) > birthMonth) {// 月大于出生月
                isAdult = true;
            } else if (c.get(Calendar.MONTH) == birthMonth) {// 月等于出生月
                if (c.get(Calendar.DATE) >= birthDay) {// 日大于或等于出生日
                    isAdult = true;
                }
            }
        }

        return isAdult;
    }

    /**
     * Drops null entries and entries without a big code from the passed list itself, which is the
     * vocationList field, so later restores see the filtered list. Walking from the end keeps each
     * removal from shifting entries not yet checked.
     */
    private void showVocationDialog(List<VocationModel> vocationModelList) {
        if (vocationModelList == null) {
            return;
        }

        for (int i = vocationModelList.size() - 1; i >= 0; i--) {// 过滤数据
            if (vocationModelList.get(i) == null || vocationModelList.get(i).getBigPostCode() == null) {
                vocationModelList.remove(i);
            }
        }

        PickerDialog.VocationSelectListener listener = new PickerDialog.VocationSelectListener() {

            @Override
            public void onVocationSelected(VocationDetailModel selectedVocationDetail,
                    String vocationKey, String vocationValue) {
                // The selection replaces the saved codes, so the next opening preselects it.
                vocationDetail = selectedVocationDetail;
                vocationCode = vocationKey;
                professionItem.setMiddleText(vocationValue);
                bigVocationCode = vocationDetail.getBigvocationcode();
                smallVocationCode = vocationDetail.getSmallvocationcode();
            }
        };

        PickerDialog.showVocationSelect(mActivity, vocationModelList,
                bigVocationCode, smallVocationCode, listener);
    }

    /**
     * Shows the values in list order on a wheel. A null or empty list logs and returns without a
     * dialog.
     */
    private void showEducationDialog(final List<Dict> dataList, String defaultValue) {
        if (dataList == null || dataList.isEmpty()) {
            Logger2.e(mLogTag, ">>>>>>>>滚轴对话框中传入的数据为空");
            return;
        }

        String[] displayStrs = new String[dataList.size()];
        for (int i = 0; i < dataList.size(); i++) {
            displayStrs[i] = dataList.get(i).getDictValue();
        }

        PickerDialog.showWheelList(
                mActivity,
                "",
                displayStrs,
                defaultValue,
                new PickerDialog.WheelSelectListener() {

                    @Override
                    public void onWheelSelected(String selectedValue) {
                        educationItem.setMiddleText(selectedValue);

                        String educationKey = getDictKeyByValue(dataList, selectedValue);
                        Logger2.e(mLogTag,
                                ">>>>>>>>showEducationBottomDialog:isEducation key = "
                                        + educationKey);
                        // If the chosen text has no matching key, the code falls back to "2".
                        educationCode = educationKey == null ? "2" : educationKey;
                    }
                });
    }

    /**
     * Filters protocolList by a name test and passes both the filtered and the full list to the
     * dialog. Confirming checks the bottom agreement box, which mirrors to the top. The flag is
     * cleared so later 12001 events do not reopen the dialog.
     */
    private void showProtocolDialog() {
        List<ProtocolInfo> filteredProtocols = new ArrayList<>();
        for (ProtocolInfo info : protocolList) {
            if (!info.getProtocolName().contains("")) {
                filteredProtocols.add(info);
            }
        }

        KaihuDialogs.showProtocolDialog(mActivity, R.string.protocol_kaihu, filteredProtocols, protocolList,
                new KaihuDialogs.DialogClickListener() {
                    @Override
                    public void onDialogClick(DialogInterface dialog) {
                        if (!bottomAgreePaperCheck.isChecked()) {
                            bottomAgreePaperCheck.setChecked(true);
                        }
                    }
                });

        needProtocolDialog = false;
    }

    /**
     * Opens the protocol in KaihuPaperActivity, marked as a fund protocol, with request code 256
     * so onActivityResult can check the fund box. A null protocol is ignored.
     */
    private void openProtocolPage(ProtocolInfo recommendProtocol) {
        if (recommendProtocol != null) {
            String protocolCode = recommendProtocol.getProtocolContent();
            String title = recommendProtocol.getProtocolName();
            Intent intent = new Intent(mActivity, KaihuPaperActivity.class);
            intent.putExtra("protocol_content", protocolCode);
            intent.putExtra("protocol_name", title);
            intent.putExtra("is_fund_protocol", true);
            startActivityForResult(intent, 256);
        }
    }

    /**
     * Seeds the picker from the item text. The text is split on "/" if present, otherwise on ".".
     * For example, empty text splits into one empty part, parseInt throws, and the picker opens on
     * today's date.
     */
    private void showDatePicker(final ListItemView itemView, final boolean containsLong) {
        // The item is blocked for 500 ms so a double tap does not open two pickers.
        ViewClickUtil.disableClickTemporarily(itemView, 500);
        String dateString = itemView.getMiddleText();
        String separator;
        String[] dateStrings;
        if (dateString.contains("/")) {
            dateStrings = dateString.split("/");
            separator = "";
        } else {
            dateStrings = dateString.split("\\.");
            separator = "";
        }

        int[] date = new int[3];
        // At most three parts are read, so any extra parts are ignored.
        int length = Math.min(dateStrings.length, date.length);

        boolean isDateValid = true;
        for (int i = 0; i < length; i++) {
            try {
                date[i] = Integer.parseInt(dateStrings[i]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                isDateValid = false;
            }
        }

        // A single bad part makes all three fields fall back to today, rather than mixing parsed
        // and current values.
        int year = isDateValid ? date[0] : Calendar.getInstance().get(Calendar.YEAR);
        int month = isDateValid ? date[1] - 1 : Calendar.getInstance().get(Calendar.MONTH);// 日历月份从0开始，所以能直接显示减1
        int day = isDateValid ? date[2] : Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

        final String sep = separator;
        try {
            // No date listener is set. The positive button handler below is what writes the chosen
            // date.
            final DatePickerDialog dialog = new DatePickerDialog(mActivity, AlertDialog.THEME_HOLO_DARK, null, year, month, day);
            if (containsLong) {
                SpannableString longSpan = new SpannableString("");
                longSpan.setSpan(new ForegroundColorSpan(
                        mActivity.getResources().getColor(R.color.kaihu_date_picker_btn_long)),
                        0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                dialog.setButton(DatePickerDialog.BUTTON_NEUTRAL, longSpan, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        itemView.setMiddleText("");
                    }
                });
                dialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {

                    }
                });
            }

            dialog.setButton(DatePickerDialog.BUTTON_POSITIVE, "", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // DatePicker months start at 0. Index 2 becomes "03" and index 10 becomes
                    // "11". The day is written without padding, and the parts are joined with sep.
                    int year = dialog.getDatePicker().getYear();
                    int month = dialog.getDatePicker().getMonth();// 显示为月份+1
                    int day = dialog.getDatePicker().getDayOfMonth();
                    String m = "";

                    if (month + 1 <= 9) {
                        m = "0" + (month + 1);
                    } else {
                        m = (month + 1) + "";
                    }

                    itemView.setMiddleText(year + sep + m + sep + day);
                }
            });

            // Any exception while building the dialog is caught and printed, so the picker just
            // does not appear.
            TradeUtils.showDialogSafely(mActivity, dialog);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新“下一步”按钮状态
     */
    private void updateNextButton() {
        // Enables both next buttons only when every required item has text, optional items are
        // either hidden or filled, the contact fragment allows proceeding and the paper agreement
        // is checked. The fund checkbox is not required.
        boolean isEnabled = false;
        if (!TextUtils.isEmpty(nameItem.getMiddleText())
                && !TextUtils.isEmpty(nationItem.getMiddleText())
                && !TextUtils.isEmpty(addressItem.getMiddleText())
                && (postalAddressItem.getVisibility() == View.GONE || !TextUtils.isEmpty(postalAddressItem.getMiddleText()))
                && !TextUtils.isEmpty(idNumItem.getMiddleText())
                && !TextUtils.isEmpty(departmentItem.getMiddleText())
                && !TextUtils.isEmpty(professionItem.getMiddleText())
                && (otherProfessionItem.getVisibility() == View.GONE || !TextUtils.isEmpty(otherProfessionItem.getMiddleText()))
                && !TextUtils.isEmpty(educationItem.getMiddleText())
                && contactAddressFragment != null && contactAddressFragment.canProceed()
                && agreePaperCheck.isChecked()) {
            isEnabled = true;

        }

        mNextButton.setEnabled(isEnabled);
        if (bottomNextButton != null)
            bottomNextButton.setEnabled(isEnabled);
    }

    /**
     * 提交客户信息
     */
    private void submitInfo() {
        // Checks in order: expiry date, age, then contact address. Each failure shows a message or
        // stops and returns before any request is sent.
        String endDate = endDateItem.getMiddleText();
        if (!"".equals(endDate)) {
            // The format is chosen by whether the text contains "/". An unparseable text shows the
            // date-format message.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
            Date endDateDate = null;
            try {
                endDateDate = endDate.contains("/") ? sdf1.parse(endDate) : sdf.parse(endDate);
            } catch (ParseException e) {
                e.printStackTrace();
                KaihuDialogs.showMessageDialog(mActivity, "日期格式有误，请核对");
                return;
            }

            Date today = new Date();
            // A parsed date means midnight at the start of that day, so a card ending today is
            // already at or before the current time and is reported as expired.
            if (endDateDate.getTime() <= today.getTime()) {
                KaihuDialogs.showMessageDialog(mActivity, "您的身份证已过有效期");
                return;
            }
        }

        // 验证年龄是否已满18周岁
        String idNumber = idNumItem.getMiddleText();
        // A null number returns false and gets the age message. Non-digit birth characters get the
        // NumberFormatException message, and text under 14 characters gets the length message.
        try {
            if (!isAdult(idNumber)) {
                KaihuDialogs.showMessageDialog(mActivity, "根据相关规定，开户需年满18周岁！");
                return;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            KaihuDialogs.showMessageDialog(mActivity, "");
            return;
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            KaihuDialogs.showMessageDialog(mActivity, "身份证号码长度过短，请核对后再尝试");
            return;
        }

        // 获取并验证联系地址信息
        ContactAddressModel contactAddress = null;
        // A null model stops the submit here with no message from this method. When the fragment
        // reports the same address, the ID address replaces both the contact and the detail
        // address.
        if (contactAddressFragment != null && contactAddressFragment.isAdded()) {
            contactAddress = contactAddressFragment.buildContactModel();

            if (contactAddress == null) {
                return;
            } else {
                if (contactAddressFragment.isSameAddress()) {
                    contactAddress.setContactAddress(addressItem.getMiddleText());
                    contactAddress.setDetailAddress(addressItem.getMiddleText());
                }
            }
        }

        // 提交基本信息
        String iName = nameItem.getMiddleText();
        // currentInfoKey joins the same seven values in the same order as originalInfoKey, using
        // the endDate read above.
        String iAddress = addressItem.getMiddleText();
        String iidNumber = idNumItem.getMiddleText();
        String iDepartment = departmentItem.getMiddleText();
        String iStartDate = startDateItem.getMiddleText();
        String currentInfoKey = iName
                + nationItem.getMiddleText()
                + iAddress
                + iidNumber
                + iDepartment
                + iStartDate
                + endDate;

        String postalCode = this.postalAddressItem.getMiddleText();
        String custVocation = otherProfessionItem.getMiddleText();
        TradeLog.logDebug(mLogTag, String.format("next:contactAddress=%s;custVocation=%s", postalCode, custVocation));
        // The fund flag needs both the checked box and KaihuState enabled.
        boolean flag = agreeOpenFundCheck.isChecked() && KaihuState.getInstance().isEnabled();
        IdentInfoModel identInfoModel = new IdentInfoModel(iName, iidNumber, vocationCode, educationCode, "", "", "", postalCode, custVocation, flag);


        // The last argument is true when any of the seven identity texts differs from the
        // prefilled ones.
        OCRInfoModel ocrInfoModel = new OCRInfoModel(0, iName, iidNumber, iDepartment, iAddress,
                nationItem.getMiddleText(), iStartDate, endDate, !currentInfoKey.equals(originalInfoKey));// ocr信息改变字段标识
        TradeLog.logDebug(mLogTag, "发送的参数：" + identInfoModel + ocrInfoModel + vocationDetail + contactAddress);
        mKaihuApi.submitAccountInfo(mBaseUrl, identInfoModel, ocrInfoModel, vocationDetail, contactAddress);
        // The 10024 branch of complete hides this dialog when the submit result arrives.
        showLoadingDialog();
    }

    /**
     * 禁止EditText弹出软件盘，光标依然正常显示。
     */
    private void disableSoftInput(EditText editText) {
        // Chooses a method name by SDK level and calls it by reflection with false. Below
        // ICE_CREAM_SANDWICH, or when the method is not found, it sets TYPE_NULL instead. Other
        // reflection failures are only printed and leave the input as it was.
        String methodName;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            methodName = "";
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            methodName = "";
        } else {
            methodName = null;
        }
        if (methodName == null) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            try {
                Method method = EditText.class.getMethod(methodName, boolean.class);
                method.setAccessible(true);
                method.invoke(editText, false);
            } catch (NoSuchMethodException e) {
                editText.setInputType(InputType.TYPE_NULL);
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns if a keyboard is already showing, so a repeated focus or click does not open a
     * second one. System soft input is turned off first, and keyboardHandler receives the
     * keyboard's messages.
     */
    private void showSecureKeyboard() {
        if (KeyboardManager.getInstance().isShowing()) return;

        disableSoftInput(idNumEdit);
        KeyboardManager
                .getInstance()
                .newBuilder()
                .setKeyboardType(63)
                .setEditText(idNumEdit)
                .setFlag(false)
                .setHandler(keyboardHandler)
                .show(mActivity);
    }

    /**
     * Hides only while showing, so the many hide calls from clicks and focus loss do nothing when
     * the keyboard is closed.
     */
    private void hideSecureKeyboard() {
        if (KeyboardManager.getInstance().isShowing()) {
            KeyboardManager.getInstance().hide();
        }
    }

    /**
     * A null edit is ignored. Any exception during setup is printed and leaves the listeners set
     * so far in place.
     */
    public void disableTextSelection(final EditText editText) {
        if (null == editText) {
            return;
        }

        try {
            // Consuming the long press stops it from starting text selection.
            editText.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            editText.setLongClickable(false);
            // Returns false so normal touch handling still places the cursor and moves focus. On
            // each touch down, the editor's insertion and selection controllers are switched off
            // again.
            editText.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        disableEditorControllers(editText);
                    }
                    return false;
                }
            });

            // onCreateActionMode returns false, which cancels any selection action mode and its
            // copy and paste menu.
            editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                }

                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses reflection to set the editor's insertion and selection controller flags to false on the
     * TextView's internal mEditor. Any failure, such as a missing field, is printed and leaves the
     * handles enabled.
     */
    private void disableEditorControllers(final EditText editText) {
        try {
            Field field = TextView.class.getDeclaredField("mEditor");
            field.setAccessible(true);

            Object editor = field.get(editText);

            Class<?> clazz = Class.forName("android.widget.Editor");

            Field inserIonControllerEnabledField = clazz.getDeclaredField(
                    "mInsertionControllerEnabled");
            inserIonControllerEnabledField.setAccessible(true);
            inserIonControllerEnabledField.set(editor, false);

            Field selectionControllerEnabledField = clazz.getDeclaredField("mSelectionControllerEnabled");
            selectionControllerEnabledField.setAccessible(true);
            selectionControllerEnabledField.set(editor, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

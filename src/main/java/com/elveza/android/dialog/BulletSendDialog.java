/*
 * Shows a bottom-anchored dialog where the user types a bullet message of up to 20 characters, or
 * taps a template, and sends it through BulletClient with the chosen skin index. The dialog has
 * two panels. In panelState 0 the input field has focus, the soft keyboard is up and the template
 * list is visible. In panelState 1 the keyboard is hidden and the skin radio buttons are shown. A
 * global layout listener on the activity's decor view measures the keyboard height, and
 * applyPanelHeight sizes the root view to that height plus 99dp, so both panels fill the
 * keyboard's area. Sends are limited to one per 5 seconds through BulletConfig's last-sent time,
 * and the dialog dismisses as soon as a send is issued.
 */
package com.elveza.android.dialog;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.h5.api.H5Host;
import com.elveza.android.imbullet.BulletClient;
import com.elveza.android.imbullet.BulletConfig;
import com.elveza.android.imbullet.BulletHelper;
import com.elveza.android.imbullet.model.IMMessage;
import com.elveza.android.lib.im.Deferred;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.stock.R;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.AccountConfig;
import com.elveza.imbullet.BulletConfigManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 发送弹幕弹窗
 */
public class BulletSendDialog extends DialogFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private ImageView skinButton;
    private Button sendButton;
    private TextView remainCountView;
    private AppCompatEditText inputEditText;
    private LinearLayout skinLayout;
    /**
     * Horizontal template list. It is visible with the input panel and hidden while the skin panel
     * is open.
     */
    private RecyclerView templateList;

    /**
     * Parallel to skinButtonIds: index i in both arrays is the same skin, and that index is what
     * BulletConfig stores and IMMessage carries.
     */
    private RadioButton[] skinRadioButtons;
    /**
     * Selected skin index, 0 to 3. It is written only by selectSkin and read when building each
     * IMMessage.
     */
    private int skinIndex;
    private int[] skinButtonIds = new int[]{
            R.id.rb_bullet_skin_default,
            R.id.rb_bullet_skin_red,
            R.id.rb_bullet_skin_green,
            R.id.rb_bullet_skin_auth,
    };

    /**
     * 0 means the input panel with the keyboard; 1 means the skin panel. show() resets it to 0,
     * and onResume raises the keyboard only in state 0.
     */
    private int panelState;

    /**
     * Passed to pickBullets as String.valueOf(double), so 1234.0 becomes "1234.0". If setStockId
     * is never called, the key is "0.0".
     */
    private double stockId;
    private InputMethodManager inputMethodManager;

    /**
     * Set by markClearPending or by a successful typed send. It is consumed once in onResume,
     * which clears the field.
     */
    private boolean clearTextOnResume;

    /**
     * Chooses the layout, the tracking event names, and which stored keyboard height BulletConfig
     * reads and writes.
     */
    private boolean isPortrait = true;

    /**
     * True once a layout pass has seen a nonzero keyboard height. Reset on hide, on collapse and
     * on dismiss.
     */
    private boolean keyboardShown;
    /**
     * Visible-frame bottom used as the no-keyboard baseline. 0 means not yet sampled, so the next
     * layout pass adopts its reading as the baseline and measures nothing.
     */
    private int baseBottom;
    private int currentBottom;
    /**
     * Either measured as |baseBottom - currentBottom| or reloaded from BulletConfig when a
     * corrected layout is requested.
     */
    private int keyboardHeight;
    private boolean inMultiWindowMode;

    private View rootView;

    /**
     * Orientation travels in the arguments Bundle so a recreated fragment reads the same value
     * back in onCreate.
     */
    public static BulletSendDialog newInstance(boolean isPortrait) {
        BulletSendDialog dialog = new BulletSendDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("key_extra_is_portrait", isPortrait);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE,
                R.style.MMTheme_DataSheet_NoDim_EditAdjustNothing
        );

        Bundle args = getArguments();
        if (args != null) {
            // Missing arguments or a missing key leave the dialog in portrait mode.
            isPortrait = args.getBoolean("key_extra_is_portrait", true);
        }

        // The input method service is fetched only while the activity is alive; otherwise it stays
        // null and every show or hide call skips the keyboard.
        if (getActivity() != null && !getActivity().isFinishing()) {
            inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment attaches the returned view itself.
        rootView = LayoutInflater.from(getActivity())
                .inflate(isPortrait ? R.layout.dialog_bullet_send : R.layout.dialog_bullet_send_land,
                        container, false);
        skinButton = (ImageView) rootView.findViewById(R.id.btn_bl_skin);
        inputEditText = (AppCompatEditText) rootView.findViewById(R.id.et_input);
        remainCountView = (TextView) rootView.findViewById(R.id.tv_remain);
        skinLayout = (LinearLayout) rootView.findViewById(R.id.ll_skin);
        sendButton = (Button) rootView.findViewById(R.id.btn_bl_send);
        templateList = (RecyclerView) rootView.findViewById(R.id.rcv_bullet_template);

        // Radio buttons get two listeners: the checked-change listener does the selection, and the
        // click listener only records tracking.
        skinButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        RadioButton skinDefaultButton = (RadioButton) rootView.findViewById(R.id.rb_bullet_skin_default);
        RadioButton skinRedButton = (RadioButton) rootView.findViewById(R.id.rb_bullet_skin_red);
        RadioButton skinGreenButton = (RadioButton) rootView.findViewById(R.id.rb_bullet_skin_green);
        RadioButton skinAuthButton = (RadioButton) rootView.findViewById(R.id.rb_bullet_skin_auth);
        skinRadioButtons = new RadioButton[]{skinDefaultButton, skinRedButton, skinGreenButton, skinAuthButton};
        skinDefaultButton.setOnCheckedChangeListener(this);
        skinRedButton.setOnCheckedChangeListener(this);
        skinGreenButton.setOnCheckedChangeListener(this);
        skinAuthButton.setOnCheckedChangeListener(this);
        skinDefaultButton.setOnClickListener(this);
        skinRedButton.setOnClickListener(this);
        skinGreenButton.setOnClickListener(this);
        skinAuthButton.setOnClickListener(this);

        // 加载皮肤
        skinIndex = BulletConfig.getSkin();
        if (skinIndex == 3 && !BulletClient.getInstance().isChannelOwner()) {
            selectSkin(skinButtonIds[0]);
        } else {
            // Checking the button fires onCheckedChanged, which routes to selectSkin to apply the
            // icon and text colour.
            skinRadioButtons[skinIndex].setChecked(true);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the views exist, because it attaches listeners and the length filter to
        // inputEditText.
        setupInput();
    }

    /**
     * Called on every onResume, so the template list is rebuilt with a fresh adapter each time the
     * dialog comes back.
     */
    private void initTemplateList() {
        templateList.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL,
                false));

        List<String> bullets = BulletConfigManager.getInstance().pickBullets(String.valueOf(stockId));
        TemplateAdapter adapter = new TemplateAdapter(bullets);
        templateList.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Anchors the dialog window to the bottom at full width with wrap-content height; any
        // failure here is logged rather than thrown.
        try {
            Window dialogWindow = getDialog().getWindow();
            WindowManager.LayoutParams windowParams = dialogWindow.getAttributes();
            windowParams.gravity = Gravity.BOTTOM;
            windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(windowParams);
        } catch (Exception e) {
            Logger3.error("BulletSendDialog", e.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Multi-window state is refreshed before registering, and registering resets baseBottom,
        // so the first layout pass after resume re-samples the baseline.
        updateMultiWindowState();
        registerLayoutListener();

        // 初始化模块快评数据
        initTemplateList();

        // 清空输入框
        if (clearTextOnResume) {
            clearInput();
            clearTextOnResume = false;
        }

        // 显示输入面板
        if (panelState == 0) {
            // The 120 ms delay gives the window time to settle before focus and the keyboard are
            // requested; this happens only when the input panel is active.
            showInputPanel(120);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            panelState = 0;
            if (!this.isAdded() && manager.findFragmentByTag(tag) == null) {
                FragmentTransaction ft = manager.beginTransaction();
                ft.add(this, tag);
                ft.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Radio button clicks only record tracking events; the skin change itself comes through
        // onCheckedChanged.
        try {
            if (v.getId() == R.id.btn_bl_skin) {
                toggleSkinPanel();
            } else if (v.getId() == R.id.btn_bl_send) {
                Tracking.trackEventWithType(isPortrait ? "ggdy-fs.fdm.fs" :
                                "ggdy-hp.fdm.fs",
                        "click"
                );
                sendCurrentText();
            } else if (v.getId() == R.id.rb_bullet_skin_default) {
                Tracking.trackEventWithType("ggdy-fs.fdm-pfxz.hspf1",
                        "click"
                );
            } else if (v.getId() == R.id.rb_bullet_skin_red) {
                Tracking.trackEventWithType("ggdy-fs.fdm-pfxz.hspf2",
                        "click"
                );
            } else if (v.getId() == R.id.rb_bullet_skin_green) {
                Tracking.trackEventWithType("ggdy-fs.fdm-pfxz.lspf",
                        "click"
                );
            } else if (v.getId() == R.id.rb_bullet_skin_auth) {
                Tracking.trackEventWithType("ggdy-fs.fdm-pfxz.rzpf",
                        "click"
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Typed text is sent with isInput true, so a successful send clears the field on the next
     * resume.
     */
    private void sendCurrentText() {
        if (this.inputEditText != null && this.inputEditText.getText() != null) {
            sendBullet(this.inputEditText.getText().toString(), true);
        }
    }

    /**
     * Template taps send with isInput false, leaving whatever the user typed in place.
     */
    private void sendText(String text) {
        sendBullet(text, false);
    }

    /**
     * Whitespace-only text is rejected with a toast; other text is trimmed before sending. The
     * throttle blocks when 0 <= current - lastTime <= 5000. For example, with lastTime 10000 a
     * send at 14000 is refused and one at 15001 goes through. A lastTime later than now, such as
     * after a clock change, does not block.
     */
    private void sendBullet(String text, final boolean isInput) {
        if (!TextUtils.isEmpty(text.trim())) {

            // 发言频次限制
            long current = System.currentTimeMillis();
            long lastTime = BulletConfig.getLastSentTime();
            if (current - lastTime <= 5000 && current >= lastTime) {
                BulletHelper.showToast("5s内只支持发送一条弹幕");
            } else {
                // The timestamp is recorded before the result is known; onFailure resets it to 0
                // so an immediate retry is not throttled.
                BulletConfig.setLastSentTime(current);

                BulletClient.getInstance()
                        .sendIM2(new IMMessage(text.trim(), skinIndex),
                                new Deferred.Callback2<String>() {
                                    @Override
                                    public void onSuccess(String result) {
                                        Logger3.debug("BulletSendDialog", "send$onSuccess(" + result + ")");
                                        // This runs after dismiss() has already been called, so it
                                        // only records the flag for the next onResume.
                                        clearTextOnResume = isInput;
                                    }

                                    @Override
                                    public void onFailure(boolean isLocal, int code, String message) {
                                        Logger3.error("BulletSendDialog", "send$onFailure(" + isLocal + "|" + code + "|" + message + ")");

                                        // A non-local failure with code -1005 gets the
                                        // network-check message; every other failure gets the
                                        // generic retry message.
                                        if (!isLocal && code == -1005) {
                                            BulletHelper.showToast("发送失败，请检查您的网络");
                                        } else {
                                            BulletHelper.showToast("发送失败，请稍后重试");
                                        }

                                        BulletConfig.setLastSentTime(0);
                                    }
                                });

                // 关闭窗口
                dismiss();
            }
        } else {
            BulletHelper.showToast("发送失败，请输入有效内容");
        }
    }

    /**
     * Setting empty text fires afterTextChanged, which disables send and resets the counter to 20.
     */
    public void clearInput() {
        if (inputEditText != null) {
            inputEditText.setText("");
        }
    }

    /**
     * The skin layout's visibility decides the direction. Opening sets panelState 1 before
     * hideInputPanel, so its layout update sizes the skin panel from the stored keyboard height.
     * Closing goes through showInputPanel(0).
     */
    public void toggleSkinPanel() {
        if (skinLayout == null) {
            return;
        }

        // 显示皮肤面板
        if (skinLayout.getVisibility() == View.GONE) {
            Tracking.trackEventWithType("ggdy-fs.fdm.pfxz", "click");
            templateList.setVisibility(View.GONE);
            skinLayout.setVisibility(View.VISIBLE);
            panelState = 1;
            this.hideInputPanel();
        } else {
            // 显示输入面板
            showInputPanel(0);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Uncheck events are ignored; this matters because selectSkin unchecks the other buttons,
        // which fires this listener again with false.
        if (isChecked) {
            selectSkin(buttonView.getId());
        }
    }

    //选择皮肤
    @SuppressWarnings("deprecation")
    private void selectSkin(int id) {
        // A non-owner picking the auth skin is sent to an H5 page, and that radio button is
        // unchecked again. The previously checked button keeps its state, and skinIndex and the
        // stored skin are unchanged.
        if (id == skinButtonIds[3] && !BulletClient.getInstance().isChannelOwner()) {
            // The URL is the AccountConfig.addV value followed by ct, ut and uid query parameters
            // taken from the current account info.
            StringBuilder targetUrl = new StringBuilder(AccountConfig.addV.get())
                    .append("?ct=").append(AccountManager.accountInfo.getCToken())
                    .append("&ut=").append(AccountManager.accountInfo.getUToken())
                    .append("&uid=").append(AccountManager.accountInfo.getUID());

            Intent intent = ModuleRouter.getService(H5Host.class)
                    .createIntent(getContext());
            Bundle bundle = new Bundle();
            bundle.putString("url", targetUrl.toString());
            intent.putExtras(bundle);
            startActivity(intent);
            skinRadioButtons[3].setChecked(false);
        } else {
            // Acts as a manual radio group: every other button is unchecked, and the matching
            // index is saved, kept in skinIndex, and drives the button icon and input text colour.
            for (int i = 0; i < skinButtonIds.length; i++) {
                if (skinButtonIds[i] != id) {
                    skinRadioButtons[i].setChecked(false);
                } else {
                    BulletConfig.setSkin(i);
                    skinIndex = i;

                    // 1 is red, 2 is green and 3 is the auth skin; any other index falls through
                    // to the default look.
                    switch (i) {
                        case 1:
                            skinButton.setImageDrawable(SkinColors.getSkinDrawable(R.drawable.ic_bullet_skin_red));
                            inputEditText.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_47));
                            break;

                        case 2:
                            skinButton.setImageDrawable(SkinColors.getSkinDrawable(R.drawable.ic_bullet_skin_green));
                            inputEditText.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_19_whitemode));
                            break;

                        case 3:
                            skinButton.setImageDrawable(SkinColors.getSkinDrawable(R.drawable.ic_bullet_skin_v));
                            inputEditText.setTextColor(SkinColors.getSkinColor(R.color.color_bullet_skin_golden));
                            break;

                        default:
                            skinButton.setImageDrawable(SkinColors.getSkinDrawable(R.drawable.ic_bullet_skin_default));
                            inputEditText.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_15_whitemode));
                            break;
                    }
                }
            }
        }
    }

    /**
     * Switches the activity window to ADJUST_PAN, shows templates in place of skins, and requests
     * focus and the keyboard after the delay. It then sizes the panel immediately from the stored
     * keyboard height. Exceptions are swallowed.
     */
    private void showInputPanel(final long delay) {
        try {
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                );
                skinLayout.setVisibility(View.GONE);
                templateList.setVisibility(View.VISIBLE);
                panelState = 0;

                inputEditText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (inputEditText != null) {
                            inputEditText.requestFocus();
                            if (inputMethodManager != null) {
                                inputMethodManager.showSoftInput(inputEditText, 0);
                            }
                        }
                    }
                }, delay);

                // The immediate path reads the saved keyboard height, so the panel is full height
                // before the layout listener has measured the rising keyboard.
                scheduleLayoutUpdate(true);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Switches to ADJUST_NOTHING, drops focus and hides the keyboard. The panel height is then
     * recomputed from the stored value, so the skin panel keeps the keyboard's footprint.
     */
    private void hideInputPanel() {
        try {
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
                );
                inputEditText.clearFocus();
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
                }

                keyboardShown = false;
            }

            scheduleLayoutUpdate(true);
        } catch (Exception e) {
        }
    }

    private void setupInput() {
        inputEditText.setFocusable(true);
        inputEditText.setFocusableInTouchMode(true);

        // Focus drives the panels: tapping the field while the skin panel is open switches back to
        // input, and losing focus hides the keyboard.
        inputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showInputPanel(0);
                } else {
                    hideInputPanel();
                }
            }
        });

        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (sendButton != null) {
                    // Whitespace still enables the button; sendBullet rejects blank text
                    // afterwards.
                    sendButton.setEnabled(!TextUtils.isEmpty(editable.toString()));
                }

                if (remainCountView != null) {
                    String text = editable.toString();
                    // The counter shows 20 minus the length, so 17 characters show 3. At exactly 0
                    // the colour switches to the limit colour.
                    int remaining = 20 - text.length();
                    remainCountView.setText(String.valueOf(remaining));
                    remainCountView.setTextColor(remaining == 0 ?
                                    SkinColors.getSkinColor(R.color.em_skin_color_20) :
                                    SkinColors.getSkinColor(R.color.em_skin_color_18_whitemode)
                    );
                }
            }
        });

        limitInputLength(inputEditText);
    }

    /**
     * Must be set before onResume for the template list to be keyed by this stock.
     */
    public void setStockId(double stockId) {
        this.stockId = stockId;
    }

    /**
     * The input is cleared the next time onResume runs, and only once.
     */
    public void markClearPending() {
        clearTextOnResume = true;
    }

    /**
     * The decor-view listener is removed here, because it is registered on the activity's window
     * and would otherwise outlive the dialog.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        unregisterLayoutListener();
        this.keyboardShown = false;
        super.onDismiss(dialog);
    }

    /**
     * Copies the given list into its own ArrayList; a null or empty list yields zero items.
     */
    @SuppressWarnings("AlibabaPojo")
    class TemplateAdapter extends RecyclerView.Adapter {

        private List<String> templates = new ArrayList<>();

        TemplateAdapter(List<String> template) {
            if (!CollectionUtils.isEmpty(template)) {
                this.templates.clear();
                this.templates.addAll(template);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_bullet_template, parent, false);
            return new TemplateViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            try {
                TemplateViewHolder templateHolder = (TemplateViewHolder) holder;
                final String text = templates.get(position);
                templateHolder.labelView.setText(text);
                templateHolder.labelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tapped template is tracked and then sent directly, bypassing the
                        // input field and its 20-character filter.
                        Tracking.trackEventWithType(isPortrait ? "ggdy-fs.fdm.ysdm" :
                                        "ggdy-hp.fdm.ysdm",
                                "click"
                        );
                        sendText(text);
                    }
                });
            } catch (Exception e) {
                // A wrong holder type or a bad position is logged instead of crashing the list.
                Logger3.logException(e);
            }
        }

        @Override
        public int getItemCount() {
            return this.templates.size();
        }

        private class TemplateViewHolder extends RecyclerView.ViewHolder {
            private TextView labelView;

            private TemplateViewHolder(View itemView) {
                super(itemView);
                // The label is the view with id root inside item_bullet_template.
                labelView = (TextView) itemView.findViewById(R.id.root);
            }
        }
    }

    // 限制输入框字数
    private void limitInputLength(EditText editText) {
        // setFilters replaces any filters already on the field with a single 20-character
        // LengthFilter, which truncates typed or pasted text beyond the limit.
        if (editText == null) {
            return;
        }

        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                       int dstart, int dend) {
                return super.filter(source, start, end, dest, dstart, dend);
            }
        }});
    }

    // 注册布局监听
    public void registerLayoutListener() {
        // baseBottom is reset so the next layout pass takes a new baseline. Removing before adding
        // keeps repeated onResume calls from registering the listener twice.
        try {
            baseBottom = 0;
            if (getActivity() != null && !getActivity().isFinishing()) {
                ViewTreeObserver observer = getActivity().getWindow().getDecorView().getViewTreeObserver();
                observer.removeOnGlobalLayoutListener(globalLayoutListener);
                observer.addOnGlobalLayoutListener(globalLayoutListener);
            }
        } catch (Exception e) {
        }
    }

    // 反注册布局监听
    public void unregisterLayoutListener() {
        try {
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().getWindow().getDecorView().getViewTreeObserver()
                        .removeOnGlobalLayoutListener(globalLayoutListener);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Each pass compares the visible frame's bottom with the baseline. For example, baseline 2000
     * and a current reading of 1200 give 800. In skin mode it resizes at once from the stored
     * height. With a nonzero height it debounces a resize, marks the keyboard shown and saves the
     * height. When the height returns to 0 after being shown, it resizes and clears the flag.
     */
    ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            try {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    View parentView = getActivity().getWindow().getDecorView();
                    Rect rect = new Rect();
                    parentView.getWindowVisibleDisplayFrame(rect);

                    currentBottom = rect.bottom;
                    if (baseBottom == 0) {
                        baseBottom = currentBottom;
                        return;
                    }

                    keyboardHeight = Math.abs(baseBottom - currentBottom);
                    if (panelState == 1) {
                        // 当前为皮肤面板
                        scheduleLayoutUpdate(true);
                    } else if (keyboardHeight > 0) {
                        // 键盘已弹起
                        scheduleLayoutUpdate(false);
                        if (!inMultiWindowMode) {
                            // Heights are persisted only outside multi-window mode, so the stored
                            // value always comes from a full-window measurement.
                            BulletConfig.setKeyboardHeight(keyboardHeight, isPortrait);
                        }
                        keyboardShown = true;
                    } else if (keyboardHeight == 0 && keyboardShown) {
                        // 键盘收起
                        scheduleLayoutUpdate(false);
                        keyboardShown = false;
                    }
                }
            } catch (Exception e) {
            }
        }
    };

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // The old baseline belonged to the previous window size, so it is cleared and re-sampled
        // on the next layout pass.
        inMultiWindowMode = isInMultiWindowMode;
        baseBottom = 0;
    }

    @TargetApi(24)
    private void updateMultiWindowState() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    inMultiWindowMode = getActivity().isInMultiWindowMode();
                }
            } catch (Exception e) {
            }
        } else {
            inMultiWindowMode = false;
        }
    }

    private Runnable panelUpdateTask = new Runnable() {
        @Override
        public void run() {
            // The deferred path uses the measured keyboardHeight as it stands rather than
            // reloading the stored one.
            applyPanelHeight(false);
        }
    };

    /**
     * Any pending deferred update is removed first. Layout passes arriving within 50 ms of each
     * other therefore collapse into one resize, and an immediate update cancels a stale deferred
     * one.
     */
    private void scheduleLayoutUpdate(boolean immediate) {
        if (rootView != null) {
            rootView.removeCallbacks(panelUpdateTask);
            if (immediate) {
                applyPanelHeight(true);
            } else {
                rootView.postDelayed(panelUpdateTask, 50);
            }
        }
    }

    /**
     * Root params must be FrameLayout.LayoutParams; any failure is swallowed. In multi-window mode
     * the height wraps content, and with the keyboard up the bottom margin is the root's visible
     * bottom minus currentBottom. Otherwise the height is keyboard plus 99dp; for example, 800 px
     * plus 99dp at density 3 gives 1097 px. A hidden keyboard in state 0 leaves just 99dp.
     */
    private void applyPanelHeight(boolean correctPanelHeight) {
        try {
            if (rootView != null) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootView.getLayoutParams();
                if (correctPanelHeight) {
                    keyboardHeight = BulletConfig.getKeyboardHeight(isPortrait);
                }

                if (inMultiWindowMode) {
                    params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                    // 多窗口模式下调整位置
                    if (panelState == 0 &&
                            keyboardShown && keyboardHeight != 0 && currentBottom != 0) {
                        Rect rect = new Rect();
                        rootView.getWindowVisibleDisplayFrame(rect);
                        params.bottomMargin = rect.bottom - currentBottom;
                    } else {
                        params.bottomMargin = 0;
                    }
                } else {
                    if (panelState == 0) {
                        params.height = keyboardHeight + ScreenUtils.dpToPx(99.0F);
                    } else {
                        // The skin panel always uses the stored height, so it matches the last
                        // full-window keyboard even while no keyboard is showing.
                        params.height = BulletConfig.getKeyboardHeight(isPortrait) + ScreenUtils.dpToPx(99.0F);
                    }
                    params.bottomMargin = 0;
                }

                rootView.setLayoutParams(params);
            }
        } catch (Exception e) {
        }
    }
}

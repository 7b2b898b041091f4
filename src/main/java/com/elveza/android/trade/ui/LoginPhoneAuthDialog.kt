/*
 * Runs the phone-number check for trade login. The user enters a phone number, possibly an image
 * code, asks for an SMS code and then submits it; a voice-code call is also offered. Each server
 * call goes through KaihuApiService and its request id is stored in a field. Results come back as
 * KaihuEvent on the main thread through EventBus, and handleEvent or handleFailure route them by
 * type and match them against those ids. The image-code flag, the image key and the countdown are
 * shared by clicks, text watchers and event handlers, and dismiss() must be called to unregister
 * the instance.
 */
package com.elveza.android.trade.ui

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.v7.app.AlertDialog
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.animation.RotateAnimation
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.elveza.android.common.view.LoadingDialog
import com.elveza.android.device.DeviceIdFacade
import com.elveza.android.kaihu.data.KaihuDefaults
import com.elveza.android.kaihu.data.KaihuDialogs
import com.elveza.android.kaihu.ui.SendAuthCodeView
import com.elveza.android.logevent.LogEventTracker
import com.elveza.android.trade.R
import com.elveza.android.trade.util.TradeUtils
import com.elveza.android.util.AppContextHolder
import com.elveza.android.util.DialogUtils
import com.elveza.android.util.ImageUtil
import com.elveza.android.util.StringResUtil
import com.elveza.android.util.TradeLog
import com.elveza.home.config.TradeGlobalConfigManager
import com.elveza.keyboard.base.KeyboardManager
import com.elveza.keyboard.base.TradeKeyboardView
import com.elveza.phoneauth.TradeSecretStore
import com.elveza.server.kaihu.event.KaihuEvent
import com.elveza.server.kaihu.net.KaihuApiImpl
import com.elveza.server.kaihu.net.KaihuApiService
import com.elveza.service.trade.manager.TradeLocalManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import skin.lib.SkinManager
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Calendar

/**
 * Handles only the validate button as a click listener; construction inflates the layout and wires
 * every view straight away.
 */
class LoginPhoneAuthDialog(mCtx: Activity) : View.OnClickListener {
    /**
     * Caller callback: onCancel comes from the close icon or keyboard code -3. onComplete comes
     * after a successful validation or after the third status -2 validation failure.
     */
    interface PhoneAuthListener {
        fun onCancel()

        fun onComplete()
    }

    private val activity: Activity = mCtx

    /**
     * Holds the current message dialog so showDialog can dismiss it before it builds the next one.
     */
    private var dialog: AlertDialog? = null

    private var rootView: View? = null

    private var listener: PhoneAuthListener? = null

    /**
     * Seconds left on the voice-code countdown; a successful 22007 event sets it to countdownTotal
     * and countdownTask decrements it.
     */
    private var countdownSeconds: Int = 0

    private var voiceCodeDelaySeconds: Int = 0

    /**
     * When true, the next tap on the send view submits the image code with the SMS request instead
     * of asking fetchProgress first. A 22004 response needing an image or an SMS failure sets it;
     * sending or editing the phone clears it.
     */
    private var imageCodeRequired: Boolean = false

    /**
     * Counts validation failures with status -2 for the life of the instance; reaching
     * maxFailCount skips phone auth.
     */
    private var failCount: Int = 0

    private val kaihuApi: KaihuApiService? = KaihuApiImpl.getInstance()

    /**
     * init makes this end with a slash, because buildImageUrl appends the path directly after it.
     */
    private var baseUrl: String? = TradeGlobalConfigManager.getInstance().kaihuBaseUrl

    private var loadingDialog: LoadingDialog? = null

    /**
     * Each request id starts at -1 and is then set from the returned op, or to -1 when the api or
     * the op is null. Handlers ignore events whose requestId differs; smsRequestId tracks
     * updateStepDetails.
     */
    private var smsRequestId: Int = -1

    /**
     * Tracks fetchProgress, whose result arrives as type 22004.
     */
    private var imageRequestId: Int = -1

    /**
     * Tracks cancelStepDetails from validateAndSubmit, whose result arrives as type 22005.
     */
    private var voiceRequestId: Int = -1

    /**
     * Tracks fetchResult from the voice-call prompt; only the failure path for 22007 compares
     * against it.
     */
    private var checkRequestId: Int = -1

    private val countdownTotal: Int = 60

    /**
     * Key built into the image URL and sent with updateStepDetails; each image load makes a new
     * one, and every matching 22004 response clears it.
     */
    private var imageRandKey: String? = ""

    // Receives the message codes sent by the trade keyboard
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        // -8 runs the same validation as the validate button. -24 moves focus to the image-code
        // field when its row is visible (0 is VISIBLE), or else to the SMS field. -3 cancels
        // through the listener.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                -8 -> validateAndSubmit()
                -24 -> {
                    if (rootView != null) {
                        val imgLayout = rootView!!.findViewById<View>(R.id.image_vercode_layout) as RelativeLayout
                        if (imgLayout.visibility == 0) {
                            val edit = rootView!!.findViewById<View>(R.id.image_vercode_et) as EditTextWithDel
                            edit.requestFocusFromTouch()
                        } else {
                            val sms = rootView!!.findViewById<View>(R.id.sms_vercode_et) as EditTextWithDel
                            sms.requestFocusFromTouch()
                        }
                    }
                }
                -3 -> if (listener != null) {
                    listener!!.onCancel()
                }
            }
        }
    }

    /**
     * Receives voiceCodeMessage, which a 22002 response asking for a voice code schedules, and
     * reveals the voice tip row with its clickable right-hand text; it also runs countdownTask.
     */
    private val timerHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == voiceCodeMessage) {
                // Stops any running countdown so it no longer overwrites the tip.
                removeCallbacks(countdownTask)
                if (rootView != null) {
                    val voiceTip = rootView!!.findViewById<View>(R.id.login_sms_vercode_voice_tip) as RelativeLayout?
                    voiceTip?.visibility = 0
                }
                val leftText = rootView?.findViewById<View>(R.id.sms_vercode_voice_tip_left) as TextView?
                leftText?.text = ""
                val rightText = rootView?.findViewById<View>(R.id.sms_vercode_voice_tip_right) as TextView?
                rightText?.visibility = 0
            }
        }
    }

    /**
     * Ticks once a second. With countdownSeconds at 60, the post-decrement makes the left text
     * show 60, 59, … 1; at 0 it schedules a last update that clears the text and offers the voice
     * call again.
     */
    private val countdownTask: Runnable = object : Runnable {
        override fun run() {
            if (this@LoginPhoneAuthDialog.countdownSeconds > 0) {
                if (rootView != null) {
                    val left = rootView!!.findViewById<View>(R.id.sms_vercode_voice_tip_left) as TextView?
                    left?.text = StringResUtil.getFormattedString(
                        R.string.home_tip_text2, countdownSeconds--
                    )
                }
                timerHandler.postDelayed(this, 1000)
            } else {
                // 0x3E8 is 1000 ms, so the reset appears one second after the last number.
                timerHandler.postDelayed(Runnable {
                    val leftText = rootView?.findViewById<View>(R.id.sms_vercode_voice_tip_left) as TextView?
                    leftText?.text = ""
                    val rightText = rootView?.findViewById<View>(R.id.sms_vercode_voice_tip_right) as TextView?
                    rightText?.visibility = 0
                    val spannable = SpannableString("重新获取语音验证码")
                    val color: ClickableSpan = object : ClickableSpan() {
                        override fun onClick(view: View) {
                            call()
                        }
                    }
                    // Characters 4 to 9 of the nine-character literal, its last five, become the
                    // clickable, coloured and underlined part that calls call().
                    spannable.setSpan(color, 4, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spannable.setSpan(
                        ForegroundColorSpan(
                            SkinManager.getResources().getColor(R.color.em_skin_color_23)
                        ), 4, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    spannable.setSpan(UnderlineSpan(), 4, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // LinkMovementMethod lets the ClickableSpan receive taps; a highlight colour
                    // of 0 removes the tap highlight.
                    rightText?.movementMethod = LinkMovementMethod.getInstance()
                    rightText?.setHighlightColor(0)
                    rightText?.text = spannable
                }, 0x3E8)
            }
        }
    }

    init {
        if (baseUrl != null) {
            if (!baseUrl!!.endsWith("/")) {
                baseUrl += "/"
            }
        }
        // Registration happens before any request can be made, so responses reach
        // onEventMainThread; dismiss() undoes it.
        EventBus.getDefault().register(this)
        this.inflateLayout(R.layout.dialog_login_auth_phone_no, false)
    }

    fun setListener(listener: PhoneAuthListener) {
        this.listener = listener
    }

    /**
     * Replaces rootView with a parentless inflated layout, then rewires every view through
     * loadCloseDialog and bindViews.
     */
    private fun inflateLayout(layoutId: Int, fromSketch: Boolean): View {
        this.rootView = LayoutInflater.from(this.activity).inflate(layoutId, null)
        loadCloseDialog()
        return rootView!!
    }

    private fun loadCloseDialog() {
        bindViews()
        val viewById = this.rootView?.findViewById<View>(R.id.trade_login_dialog_close_iv) as ImageView?
        viewById?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (listener != null) {
                    listener!!.onCancel()
                }
            }
        })
    }

    /**
     * Opens the custom keyboard on the phone field; the non-null assertion throws if the layout
     * has no phone_et.
     */
    fun focusPhoneField() {
        val phoneEt = this.rootView?.findViewById<View>(R.id.phone_et) as EditTextWithDel?
        showKeyboard(phoneEt!!)
    }

    /**
     * Hides the keyboard and unregisters from EventBus so no further KaihuEvent reaches this
     * instance; the isRegistered check lets it be called more than once.
     */
    fun dismiss() {
        this.hideKeyboard()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Each setup uses safe calls on its views, so a view missing from rootView is skipped instead
     * of failing the bind.
     */
    fun bindViews() {
        setupPhoneField()
        setupImageCode()
        setupVoiceTip()
        if (rootView != null) {
            val validateBtn = rootView!!.findViewById<View>(R.id.validate_btn) as Button?
            validateBtn?.setOnClickListener(this)
        }
    }

    /**
     * Wires the phone field and the send-code view, which starts disabled until canSubmit allows
     * it.
     */
    private fun setupPhoneField() {
        if (rootView != null) {
            val phoneEt = rootView!!.findViewById<View>(R.id.phone_et) as EditTextWithDel?
            phoneEt?.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

                    // Any edit re-checks the send button and resets the flow. The image-code row
                    // and voice tip hide, the pending voice message and countdown stop, and the
                    // next send starts again with fetchProgress.
                    override fun afterTextChanged(s: Editable) {
                        if (rootView != null) {
                            val sendAuth = rootView!!.findViewById<View>(R.id.send_sms_vercode_view) as SendAuthCodeView?
                            sendAuth?.isEnabled = canSubmit()
                        }
                        rootView?.findViewById<View>(R.id.image_vercode_layout)?.visibility = View.GONE
                        rootView?.findViewById<View>(R.id.login_sms_vercode_voice_tip)?.visibility = View.GONE
                        timerHandler.removeMessages(voiceCodeMessage)
                        timerHandler.removeCallbacks(countdownTask)
                        imageCodeRequired = false
                    }
                })
        }
        // Caps input at 11 characters; with matchPhone's pattern, only 11-digit numbers starting
        // with 1 pass.
        rootView?.findViewById<EditTextWithDel>(R.id.phone_et)?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(11))

        val sendView = rootView?.findViewById<View>(R.id.send_sms_vercode_view) as SendAuthCodeView?
        sendView?.setmCountDownTips(StringResUtil.getString(R.string.login_get_sms_vercode_again_tip))
        sendView?.text = StringResUtil.getString(R.string.trade_login_get_vercode)
        // The send view counts down codeIntervalSeconds (60) before it can be tapped again.
        sendView?.setIntervalTime(codeIntervalSeconds)
        sendView?.isEnabled = false
        sendView?.setOnClickListener { validateAndSubmitCountdown() }
        setBindFocusListener(rootView?.findViewById<View>(R.id.phone_et) as EditTextWithDel?)
    }

    /**
     * Sends in two steps. With no image code required, it calls fetchProgress and waits for 22004.
     * With one required, it sends updateStepDetails with the phone, md5Sign, imageRandKey and the
     * typed code, starts the send countdown and clears the flag.
     */
    private fun validateAndSubmitCountdown() {
        // Loading stays up until the next KaihuEvent, since both event handlers hide it first,
        // unless the user cancels it with back.
        this.showLoading()
        if (this.imageCodeRequired) {
            val phone = getPhoneText()
            val api = kaihuApi
            smsRequestId = if (api != null) {
                val op = api.updateStepDetails(baseUrl, phone, this.md5Sign(phone), "", "", this.imageRandKey, this.getImageCodeText())
                    op?.requestId ?: (-1)
            } else {
                -1
            }
            val send = rootView?.findViewById<View>(R.id.send_sms_vercode_view) as SendAuthCodeView?
            send?.startUpdateMill(StringResUtil.getString(R.string.login_get_sms_vercode_again))
            val send2 = rootView?.findViewById<View>(R.id.send_sms_vercode_view) as SendAuthCodeView?
            send2?.setCountDownTextColor(activity.resources.getColor(R.color.general_gray1))
            imageCodeRequired = false
        } else {
            val phone = getPhoneText()
            val api = kaihuApi
            imageRequestId = if (api != null) {
                val op = api.fetchProgress(baseUrl, phone)
                op?.requestId ?: (-1)
            } else {
                -1
            }
        }
    }

    /**
     * The image-code row starts hidden; only a 22004 response that needs an image shows it.
     */
    private fun setupImageCode() {
        if (rootView != null) {
            val layout = rootView!!.findViewById<View>(R.id.image_vercode_layout) as RelativeLayout?
            layout?.visibility = View.GONE
        }
        if (rootView != null) {
            val refreshLayout = rootView!!.findViewById<View>(R.id.image_vercode_refresh_layout) as LinearLayout?
            refreshLayout?.setOnClickListener {
                loadImageCode()
                val arrow = rootView?.findViewById<View>(R.id.refresh_icon) as ImageView?
                rotateArrow(arrow, false)
            }
        }
        if (rootView != null) {
            val imgCode = rootView!!.findViewById<View>(R.id.image_vercode_et) as EditTextWithDel?
            imgCode?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

                // Typing the image code re-checks the send button, which needs exactly 4
                // characters while the row is visible.
                override fun afterTextChanged(s: Editable) {
                    if (rootView != null) {
                        val sendAuth = rootView!!.findViewById<View>(R.id.send_sms_vercode_view) as SendAuthCodeView?
                        sendAuth?.isEnabled = canSubmit()
                    }
                }
            })
        }
        setBindFocusListener(rootView?.findViewById<View>(R.id.image_vercode_et) as EditTextWithDel?)
    }

    /**
     * Builds the voice-call link in the right-hand tip text and keeps the tip row hidden until
     * timerHandler reveals it.
     */
    private fun setupVoiceTip() {
        val tip = StringResUtil.getString(R.string.get_call)
        val spannable = SpannableString(tip)
        val span: ClickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                call()
            }
        }
        // The last five characters of the get_call string form the link; the string must be at
        // least five long or setSpan throws.
        val start = tip.length - 5
        val end = tip.length
        spannable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(
            ForegroundColorSpan(SkinManager.getResources().getColor(R.color.em_skin_color_23)),
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val rightText = rootView?.findViewById<View>(R.id.sms_vercode_voice_tip_right) as TextView?
        rightText?.movementMethod = LinkMovementMethod.getInstance()
        rightText?.setHighlightColor(0)
        rightText?.text = spannable
        val voiceTip = rootView?.findViewById<View>(R.id.login_sms_vercode_voice_tip) as RelativeLayout?
        voiceTip?.visibility = View.GONE
        // Attaches the keyboard focus hook to the SMS field, so the three setups together cover
        // all three input fields.
        setBindFocusListener(rootView?.findViewById<View>(R.id.sms_vercode_et) as EditTextWithDel?)
    }

    /**
     * When the field gains focus it opens the custom keyboard; clear clicks need nothing extra.
     */
    private fun setBindFocusListener(editText: EditTextWithDel?) {
        if (editText != null) {
            editText.setmListener(object : EditTextWithDel.InputListener {
                override fun onClearClicked() {
                }

                override fun onFocusChanged3(hasFocus: Boolean) {
                    if (hasFocus) {
                        showKeyboard(editText)
                    }
                }
            })
        }
    }

    /**
     * Keyboard length limit: 11 for the phone, 10 for the image code, and 13 for any other field
     * such as the SMS code.
     */
    private fun showKeyboard(text: EditText) {
        var maxLen = 13
        val id = text.id
        if (id == R.id.phone_et) {
            maxLen = 11
        } else if (id == R.id.image_vercode_et) {
            maxLen = 10
        }
        KeyboardManager.getInstance().builder()
            .setMaxLength(maxLen)
            .setEditText(text)
            .setCoverViewAnimate(false)
            .setDimAmount(0.6f)
            .setDimBehind(true)
            .setHandler(handler as Handler?)
            .setReuseKeyboard(true)
            .setContainer(rootView, FrameLayout.LayoutParams(-1, -2))
            .setStateListener(object : KeyboardManager.KeyboardStateListener {
                override fun onKeyboardStateChanged(view: TradeKeyboardView?, show: Boolean) {
                }
            })
            .show(this.activity, true)
    }

    private fun hideKeyboard() {
        KeyboardManager.getInstance().hide()
    }

    /**
     * Reads the field as a String; if the view is missing, StringBuilder appends the four letters
     * null.
     */
    private fun getPhoneText(): String {
        val et = rootView?.findViewById<View>(R.id.phone_et) as EditTextWithDel?
        return StringBuilder().append(et?.text).toString()
    }

    private fun getImageCodeText(): String {
        val et = rootView?.findViewById<View>(R.id.image_vercode_et) as EditTextWithDel?
        return StringBuilder().append(et?.text).toString()
    }

    private fun getSmsCodeText(): String {
        val et = rootView?.findViewById<View>(R.id.sms_vercode_et) as EditTextWithDel?
        return StringBuilder().append(et?.text).toString()
    }

    /**
     * Builds Android_<release>_<deviceId>_<millis>; the millisecond time gives each call a new
     * key.
     */
    private fun buildDeviceKey(): String {
        val release = Build.VERSION.RELEASE
        val deviceId = DeviceIdFacade.getDeviceIdCompat(this.activity)
        val time = System.currentTimeMillis().toString()
        val sb = StringBuilder()
        sb.append("Android_")
        sb.append(release)
        sb.append("_")
        sb.append(deviceId)
        sb.append("_")
        sb.append(time)
        return sb.toString()
    }

    /**
     * Hashes phone + salt literal + day of month, unpadded, with MD5; on the 5th, phone P hashes P
     * + salt + "5". Returns 32 lowercase hex characters, or null if MD5 is unavailable.
     */
    private fun md5Sign(phone: String): String? {
        val date = Calendar.getInstance().get(Calendar.DAY_OF_MONTH).toString()
        val message = phone + "YOUR_SIGN_SALT" + date

        val digest: ByteArray
        try {
            val md = MessageDigest.getInstance("MD5")
            digest = md.digest(
                message.toByteArray(
                    Charset.forName("UTF-8")
                )
            )
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            return null
        }

        val sb = StringBuilder(digest.size * 2)
        for (b in digest) {
            // Masks each byte to 0..255 and pads values under 16, so byte 0x0A becomes 0a and
            // every byte gives two characters.
            val i = b.toInt() and 0xFF
            if (i < 16) {
                sb.append("0")
            }
            sb.append(Integer.toHexString(i))
        }
        return sb.toString()
    }

    /**
     * Shows a prompt with the service number; on confirm it requests fetchResult for the entered
     * phone and stores checkRequestId.
     */
    private fun call() {
        val phone = TradeGlobalConfigManager.getInstance().telNum
        val message = StringResUtil.getFormattedString(R.string.get_call_text, phone)
        val spannable = SpannableString(message)
        // The colour span expects get_call_text to place the number at offset 13; setSpan throws
        // if phone.length + 13 is past the text's end.
        spannable.setSpan(
            ForegroundColorSpan(activity.resources.getColor(R.color.color_blue_kaihu)),
            13,
            phone.length + 13,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        TradeUtils.showAlertDialog(
            this.activity, "来电提示", null, null, spannable, true,
            object : TradeUtils.DialogClickListener {
                override fun onButtonClick(dialog: DialogInterface?) {
                    val phone = getPhoneText()
                    val api = kaihuApi
                    checkRequestId = if (api != null) {
                        val op = api.fetchResult(baseUrl, phone)
                        op?.requestId ?: (-1)
                    } else {
                        -1
                    }
                    dialog?.dismiss()
                }
            }
        )
    }

    override fun onClick(view: View?) {
        val id = view?.id
        if (id == R.id.validate_btn) {
            this.validateAndSubmit()
        }
    }

    /**
     * Checks the phone pattern, then that an SMS code is present, and stops with a message at the
     * first failure. Otherwise it sends cancelStepDetails, whose 22005 result completes the flow.
     */
    private fun validateAndSubmit() {
        if (!this.isPhoneValid()) {
            this.showToastRes(R.string.trade_login_phone_auth_tips_input_correct_phone_number)
            return
        }
        if (TextUtils.isEmpty(this.getSmsCodeText())) {
            this.showToastRes(R.string.trade_login_phone_auth_tips_input_sms_vercode)
            return
        }
        LogEventTracker.trackClickLegacy(this.activity, "jy.dxyz.yz")
        this.showLoading()
        val phone = getPhoneText()
        val sms = getSmsCodeText()
        val deviceInfo = KaihuDialogs.getDeviceInfoJson(activity)
        val api = kaihuApi
        voiceRequestId = if (api != null) {
            val op = api.cancelStepDetails(baseUrl, phone, sms, "4", "Android", deviceInfo, "")
            op?.requestId ?: (-1)
        } else {
            -1
        }
    }

    /**
     * Looks up the string and shows it in a message dialog; any exception during lookup or display
     * is only printed.
     */
    private fun showToastRes(resId: Int) {
        try {
            val msg = StringResUtil.getString(resId)
            this.showMessage(msg)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    protected fun showMessage(message: String) {
        val title = StringResUtil.getString(R.string.trade_dailog_title)
        this.showDialog(title, message, null as DialogInterface.OnDismissListener?, true)
    }

    /**
     * Keeps at most one message dialog: it dismisses the previous one, and the new one's button
     * dismisses it. The caller's dismiss listener, if any, is chained on.
     */
    fun showDialog(title: String, message: String, listener: DialogInterface.OnDismissListener?, cancelable: Boolean) {
        DialogUtils.dismissDialogSafely(activity, this.dialog)
        this.dialog = DialogUtils.createMessageDialog(
            activity, title, message, "确定",
            DismissClickListener
        )
        if (this.dialog != null) {
            dialog!!.setOnDismissListener(ChainedDismissListener(listener))
        }
        if (this.dialog != null) {
            dialog!!.setCancelable(cancelable)
        }
        DialogUtils.showDialogSafely(activity, dialog as Dialog?)
    }

    /**
     * Reuses one LoadingDialog, which back can cancel but an outside touch cannot; each call sets
     * the content view again.
     */
    private fun showLoading() {
        val dialog = this.loadingDialog ?: LoadingDialog(activity)
        this.loadingDialog = dialog
        this.loadingDialog!!.setCanceledOnTouchOutside(false)
        this.loadingDialog!!.setCancelable(true)
        this.loadingDialog!!.setContentView(R.layout.dialog_progressbar_loding)
        DialogUtils.showDialogSafely(activity, this.loadingDialog)
    }

    private fun hideLoading() {
        DialogUtils.dismissDialogSafely(activity, this.loadingDialog)
    }

    /**
     * expand false rotates 0 to 180 degrees and true rotates 180 to 360, about the view centre.
     * fillAfter keeps the final angle; clearAnimation first stops a running one.
     */
    private fun rotateArrow(view: View?, expand: Boolean) {
        if (view == null) {
            return
        }
        val pivotX = view.width / 2.0f
        val pivotY = view.height / 2.0f
        val animation = when (expand) {
            true -> RotateAnimation(180.0f, 360.0f, pivotX, pivotY)
            else -> RotateAnimation(0.0f, 180.0f, pivotX, pivotY)
        }
        animation.duration = rotateDurationMs.toLong()
        animation.fillAfter = true
        view.clearAnimation()
        view.startAnimation(animation)
    }

    /**
     * Send needs a matching phone, a send countdown not yet begun, and either a hidden image row
     * or a 4-character image code. A valid phone with the row visible and code 12 gives false.
     */
    private fun canSubmit(): Boolean {
        val imageCode = getImageCodeText()
        var okImage = false
        if (rootView != null && rootView!!.findViewById<View>(R.id.image_vercode_layout)?.visibility == View.GONE) {
            okImage = true
        } else if (!TextUtils.isEmpty(imageCode) && imageCode.length == 4) {
            okImage = true
        }
        if (this.isPhoneValid()) {
            val send = rootView?.findViewById<View>(R.id.send_sms_vercode_view) as SendAuthCodeView?
            val started = send?.hasBegin() ?: false
            return !started && okImage
        }
        return false
    }

    private fun isPhoneValid(): Boolean {
        return this.matchPhone(this.getPhoneText())
    }

    private fun matchPhone(phone: String?): Boolean {
        // Needs a leading 1 followed by at least ten digits; 13800000000 passes, 23800000000
        // fails.
        return !TextUtils.isEmpty(phone) && Regex("^1\\d{10,}$").matches(phone!!)
    }

    private fun loadImageCode() {
        // buildImageUrl replaces imageRandKey, so the typed code must match the latest image.
        val url = buildImageUrl()
        val image = rootView?.findViewById<View>(R.id.image_vercode_view) as ImageView?
        ImageUtil.loadImageWithPlaceholder(url, image, 0)
    }

    private fun buildImageUrl(): String {
        this.imageRandKey = buildDeviceKey()
        return "${this.baseUrl}api/Addin/YZM?yzmRandKey=${this.imageRandKey}"
    }

    /**
     * Runs on the main thread, so the handlers can touch views; event.success splits success from
     * failure.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: KaihuEvent) {
        if (event.success) {
            handleEvent(event)
        } else {
            handleFailure(event)
        }
    }

    private fun handleEvent(event: KaihuEvent) {
        // Hides loading before any request id check, so every KaihuEvent closes it.
        logEvent(event)
        this.hideLoading()
        val type = event.type
        when (type) {
            // SMS code sent
            22002 -> {
                if (this.smsRequestId != event.requestId) {
                    return
                }
                KaihuDialogs.showMessageDialog(
                    this.activity,
                    StringResUtil.getString(R.string.trade_login_tips_sms_vercode_already_send)
                )
                val sms = rootView?.findViewById<View>(R.id.sms_vercode_et) as EditTextWithDel?
                sms?.requestFocus()
                // The voice-code offer needs an ext map whose ShowVoiceCode is "1"; otherwise the
                // branch ends here.
                val ext = event.ext as? Map<*, *> ?: return
                val shown = ext["ShowVoiceCode"] as String?
                if (shown != null && shown == "1") {
                    timerHandler.sendEmptyMessageDelayed(voiceCodeMessage, (voiceCodeDelaySeconds * 1000).toLong())
                }
            }
            // whether an image code is needed
            22004 -> {
                if (this.imageRequestId != event.requestId) {
                    return
                }
                TradeLog.logDebug(logTag, "REQUEST_BZHALL_IS_NEED_PV_CODE")
                // Clears any earlier key. If an image is needed, loadImageCode sets a new one; if
                // not, updateStepDetails goes out with the empty key and the image field's text.
                this.imageRandKey = ""
                val needImage = event.data as? Boolean
                if (needImage != null && needImage) {
                    val imgLayout = rootView?.findViewById<View>(R.id.image_vercode_layout) as RelativeLayout?
                    imgLayout?.visibility = View.VISIBLE
                    val imgEt = rootView?.findViewById<View>(R.id.image_vercode_et) as EditTextWithDel?
                    imgEt?.setText("")
                    val imgEt2 = rootView?.findViewById<View>(R.id.image_vercode_et) as EditTextWithDel?
                    imgEt2?.requestFocus()
                    this.loadImageCode()
                    this.imageCodeRequired = true
                } else {
                    val imgLayout = rootView?.findViewById<View>(R.id.image_vercode_layout) as RelativeLayout?
                    imgLayout?.visibility = View.GONE
                    // No image needed: the SMS request goes out at once and the send view starts
                    // its countdown.
                    this.showLoading()
                    val phone = getPhoneText()
                    val api = kaihuApi
                    smsRequestId = if (api != null) {
                        val op = api.updateStepDetails(
                            baseUrl,
                            phone,
                            md5Sign(phone),
                            "",
                            "",
                            imageRandKey,
                            getImageCodeText()
                        )
                        op?.requestId ?: (-1)
                    } else {
                        -1
                    }
                    val send = rootView?.findViewById<View>(R.id.send_sms_vercode_view) as SendAuthCodeView?
                    send?.startUpdateMill(StringResUtil.getString(R.string.login_get_sms_vercode_again))
                    val send2 = rootView?.findViewById<View>(R.id.send_sms_vercode_view) as SendAuthCodeView?
                    send2?.setCountDownTextColor(activity.resources.getColor(R.color.general_gray1))
                }
            }
            // phone number validated
            22005 -> {
                if (voiceRequestId != event.requestId) {
                    return
                }
                // An ext map holding enmobile has that value stored through TradeSecretStore
                // before completion.
                val answer = event.ext
                val data = answer as? Map<*, *>
                if (data != null) {
                    if (data.containsKey("enmobile")) {
                        val context = AppContextHolder.getAppContext()
                        val cipher = event.ext as Map<String?, String?>?
                        val enMobile = cipher!!["enmobile"]
                        TradeSecretStore.saveNewMobileSecret(context, enMobile)
                    }
                }
                if (listener != null) {
                    listener!!.onComplete()
                }
            }
            // voice code call requested
            22007 -> {
                // Unlike the other branches, this one does not compare request ids. A true data
                // value restarts the 60-second countdown and hides the call link until it ends.
                if (event.data != null) {
                    val needVoice = event.data as? Boolean
                    if (needVoice != null && needVoice) {
                        countdownSeconds = countdownTotal
                        val voiceText = rootView?.findViewById<View>(R.id.sms_vercode_voice_tip_left) as TextView?
                        voiceText?.text = StringResUtil.getFormattedString(
                            R.string.home_tip_text2, countdownSeconds
                        )
                        val voiceButton = rootView?.findViewById<View>(R.id.sms_vercode_voice_tip_right) as TextView?
                        voiceButton?.visibility = View.GONE
                        timerHandler.post(countdownTask)
                    }
                }
            }
        }
    }

    private fun handleFailure(event: KaihuEvent) {
        this.hideLoading()
        this.logEvent(event)
        // Acts only on failures matching a stored request id; each branch returns, so at most one
        // applies.
        if (event.type == 22002
            && this.smsRequestId == event.requestId
        ) {
            val send = rootView?.findViewById<View>(R.id.send_sms_vercode_view) as SendAuthCodeView?
            send?.cleanUpdateMill(StringResUtil.getString(R.string.trade_login_get_vercode))
            // With status -2, checkStatus shows its own network or login message and nothing more
            // happens.
            if (this.checkStatus(event, false)) {
                if (event.code == KaihuDefaults.code) {
                    KaihuDialogs.showMessageDialog(
                        this.activity,
                        StringResUtil.getString(R.string.trade_login_tips_page_timeout)
                    )
                } else if (event.code == -245) {
                    KaihuDialogs.showMessageDialog(
                        this.activity,
                        StringResUtil.getString(R.string.trade_login_tips_vercode_error_or_page_timeout)
                    )
                    // Code -245 reloads the image with a new key and clears the typed code. This
                    // case and the generic one set imageCodeRequired, so the next send goes
                    // straight to updateStepDetails.
                    this.loadImageCode()
                    val imgEt = rootView?.findViewById<View>(R.id.image_vercode_et) as EditTextWithDel?
                    imgEt?.setText("")
                    this.imageCodeRequired = true
                } else {
                    KaihuDialogs.showMessageDialog(this.activity, event.msg)
                    this.imageCodeRequired = true
                }
            }
            return
        }
        if (event.type == 22007 && event.requestId == checkRequestId) {
            this.reportError(event)
            return
        }
        if (event.type == 22005 && event.requestId == voiceRequestId) {
            // Only status -2 failures count: the first two show checkStatus's message, and the
            // third skips phone auth for the app and reports completion.
            if (event.status == -2) {
                this.failCount++
                if (this.failCount == maxFailCount) {
                    TradeLocalManager.skipTradeLoginPhoneAuth(AppContextHolder.getAppContext())
                    if (this.listener != null) {
                        this.listener!!.onComplete()
                    }
                    return
                }
            }
            this.reportError(event)
            return
        }
        if (event.type == 22004 && event.requestId == this.imageRequestId) {
            this.reportError(event)
        }
    }

    private fun logEvent(event: KaihuEvent) {
        val message = buildString {
            append("type:")
            append(event.type)
            append("\nstatus:")
            append(event.status)
            append("\ncode:")
            append(event.code)
            append("\nmsg:")
            append(event.msg)
            append("\ndata:")
            append(event.data)
            append("\next:")
            append(event.ext)
        }
        TradeLog.logDebug(logTag, message)
    }

    /**
     * With status -2 it shows a login-expired message for code 401, or else a network message, and
     * returns false. Any other status returns true, showing event.msg only when showMessage is
     * set.
     */
    private fun checkStatus(event: KaihuEvent, showMessage: Boolean): Boolean {
        if (event.status == -2) {
            if (event.code == 401) {
                KaihuDialogs.showMessageDialog(
                    this.activity,
                    StringResUtil.getString(R.string.trade_login_tips_login_expired)
                )
            } else {
                KaihuDialogs.showMessageDialog(
                    this.activity,
                    StringResUtil.getString(R.string.trade_login_tips_net_connect_failed)
                )
            }
            return false
        }
        if (showMessage) {
            KaihuDialogs.showMessageDialog(this.activity, event.msg)
        }
        return true
    }

    /**
     * Always shows a message: either checkStatus's text for status -2 or event.msg.
     */
    private fun reportError(event: KaihuEvent): Boolean {
        return this.checkStatus(event, true)
    }

    companion object {
        private val logTag = LoginPhoneAuthDialog::class.java.simpleName

        /**
         * Interval passed to the send view's countdown.
         */
        private var codeIntervalSeconds = 60

        /**
         * The message code for the delayed voice-tip message; editing the phone also removes
         * pending messages with it.
         */
        private var voiceCodeMessage = 1

        private var rotateDurationMs = 300

        /**
         * Number of status -2 validation failures after which phone auth is skipped.
         */
        private var maxFailCount = 3
    }
}

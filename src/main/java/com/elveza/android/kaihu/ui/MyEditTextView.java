/*
 * Builds a form input row from an inflated layout: a left label, an EditText, and a right-hand
 * slot that can show a plain text/icon view, a KaihuPVCodeView image or a SendAuthCodeView
 * countdown button. All child views are looked up in onFinishInflate, so the row must come from
 * XML that holds those ids, and every setter assumes that has already happened. The show methods
 * for the right slot make one widget visible and hide the other two. Most setters return this so
 * calls can be chained.
 */
package com.elveza.android.kaihu.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.kaihu.R;
import com.elveza.android.kaihu.data.DimenUtils;
import com.elveza.android.util.ImageUtil;

public class MyEditTextView extends RelativeLayout {
	private TextView leftView;
	private EditText editText;

	private TextView rightView;
	/**
	 * These three widgets share the right slot; each show method below sets one of them VISIBLE
	 * and the other two GONE.
	 */
	private KaihuPVCodeView pvCodeView;
	private SendAuthCodeView sendAuthCodeView;

	private View rightLine;
	private View bottomDivider;

	public MyEditTextView(Context context) {
		this(context, null);
	}

	public MyEditTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Lookups happen here and not in the constructors because the XML children exist only once
	 * inflation finishes; before this call every view field is null.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		leftView = (TextView) findViewById(R.id.myedittext_left_img);
		editText = (EditText) findViewById(R.id.myedittext_edittext);
		rightView = (TextView) findViewById(R.id.myedittext_right_img);
		pvCodeView = (KaihuPVCodeView) findViewById(R.id.myedittext_right_img1);
		sendAuthCodeView = (SendAuthCodeView) findViewById(R.id.myedittext_authcode_view);
		rightLine = findViewById(R.id.line);
		bottomDivider = findViewById(R.id.bottomDivider);

		// Starts with the whole right slot hidden, so nothing shows there until a show method is
		// called.
		disableRightImageView();
	}

	/**
	 * 隐藏底部分割线
	 */
	public MyEditTextView hideBottomDivider() {
		bottomDivider.setVisibility(GONE);
		return this;
	}

	/**
	 * 设置底部分割线颜色
	 */
	public MyEditTextView setBottomDividerBg(@ColorInt int color) {
		bottomDivider.setBackgroundColor(color);
		return this;
	}

	/**
	 * rightLine is guarded against a null lookup result, unlike the other children.
	 */
	public MyEditTextView setRightLineVisibility(boolean isVisible) {
		if (rightLine != null) {
			rightLine.setVisibility(isVisible ? VISIBLE : GONE);
		}
		return this;
	}

	/**
	 * Switches the right slot to the image view and loads pvImg into its inner ImageView through
	 * ImageUtil, passing 0 as the placeholder.
	 */
	public MyEditTextView enableRightImageView(String pvImg) {
		rightView.setVisibility(GONE);
		sendAuthCodeView.setVisibility(GONE);
		pvCodeView.setVisibility(VISIBLE);
		ImageUtil.loadImageWithPlaceholder(pvImg, pvCodeView.getPvImageView(), 0);
		return this;
	}

	public KaihuPVCodeView getmRightImageView() {
		return pvCodeView;
	}

	public MyEditTextView disableRightImageView() {
		rightView.setVisibility(GONE);
		sendAuthCodeView.setVisibility(GONE);
		pvCodeView.setVisibility(GONE);
		return this;
	}

	public MyEditTextView setEditTextHint(String text) {
		editText.setHint(text);
		return this;
	}

	public MyEditTextView setEditTextHintColor(int color) {
		editText.setHintTextColor(color);
		return this;
	}

	public MyEditTextView setEdittext(String text) {
		editText.setText(text);
		return this;
	}

	public MyEditTextView setEditTextColor(int color) {
		editText.setTextColor(color);
		return this;
	}

	public MyEditTextView setEditTextBgColor(int color) {
		editText.setBackgroundColor(color);
		return this;
	}

	/**
	 * The value goes straight into leftMargin with no dp conversion, and the params are changed in
	 * place, so the new margin shows at the next layout pass.
	 */
	public MyEditTextView setEdittextLeftMargin(int dp) {
		LayoutParams lp = (LayoutParams) editText.getLayoutParams();
		lp.leftMargin = dp;
		return this;
	}

	public void setEditTextRequestFocus() {
		editText.requestFocus();
	}

	public EditText getmEditText() {
		return editText;
	}

	/**
	 * Replaces the whole filter array, so any InputFilter set earlier on the EditText is dropped;
	 * a length of 5 caps input at 5 characters.
	 */
	public MyEditTextView setMaxLength(int length) {
		editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
		return this;
	}

	public MyEditTextView setInputTypeAsPhone() {
		editText.setInputType(InputType.TYPE_CLASS_PHONE);
		return this;
	}

	public MyEditTextView setInputTypeAsText() {
		editText.setInputType(InputType.TYPE_CLASS_TEXT);
		return this;
	}

	/**
	 * Numeric mode joins the number class with its password variation; otherwise the text class is
	 * joined with the text password variation.
	 */
	public MyEditTextView setInputTypeAsPassword(boolean numeric) {
		if (numeric) {
			editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		} else {
			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		return this;
	}

	public String getText() {
		return editText.getText().toString();
	}

	public MyEditTextView setmLeftTextSize(int size) {
		leftView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		return this;
	}

	public MyEditTextView setmLeftTextColor(int color) {
		leftView.setTextColor(color);
		return this;
	}

	public MyEditTextView setEditTextSize(int size) {
		editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		return this;
	}

	public MyEditTextView setLeftViewMarginLeft(int value) {
		LayoutParams lp = (LayoutParams) leftView.getLayoutParams();
		lp.leftMargin = value;
		return this;
	}

	public MyEditTextView setLeftTextView(int resId, String text, OnActionClickListener l) {
		bindTextView(resId, text, l, leftView);
		return this;
	}

	public MyEditTextView setLeftTextView(Context context, int width, String text) {
		return setLeftTextView(context, width, 0, text);
	}

	/**
	 * width and paddingLeft are in dp and converted through DimenUtils.dpToPx. A paddingLeft of 0
	 * leaves the label's current padding untouched; a non-zero value also sets top, right and
	 * bottom padding to 0.
	 */
	public MyEditTextView setLeftTextView(Context context, int width, int paddingLeft, String text) {
		leftView.setText(text);
		leftView.setWidth(DimenUtils.dpToPx(context, width));
		leftView.setGravity(Gravity.LEFT);
		if (paddingLeft != 0) {
			leftView.setPadding(DimenUtils.dpToPx(context, paddingLeft), 0, 0, 0);
		}
		return this;
	}

	/**
	 * resId is an icon drawn in the text's left compound slot, not a background, which is why -1
	 * is passed on to bindTextView. The slot is switched to this view only when an icon id is
	 * given and resolves; with resId -1, text and click handling are set but visibility stays as
	 * it was.
	 */
	public MyEditTextView setRightTextView(int resId, String text, OnActionClickListener l) {
		if (resId != -1) {
			Drawable leftDrawable = getResources().getDrawable(resId);
			if (leftDrawable != null) {
				leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
				rightView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
				rightView.setVisibility(VISIBLE);
				sendAuthCodeView.setVisibility(GONE);
				pvCodeView.setVisibility(GONE);
			}
		}
		bindTextView(-1, text, l, rightView);
		return this;
	}

	/**
	 * resId is used as the button's background here; SendAuthCodeView ignores it when its
	 * useBackground flag is off.
	 */
	public MyEditTextView setSendAuthCodeView(int resId, String text, OnActionClickListener l) {
		sendAuthCodeView.setVisibility(VISIBLE);
		rightView.setVisibility(GONE);
		pvCodeView.setVisibility(GONE);
		bindTextView(resId, text, l, sendAuthCodeView);
		return this;
	}

	public MyEditTextView setSendAuthCodeView(int resId, @ColorInt int textColor, String text, OnActionClickListener l) {
		sendAuthCodeView.setVisibility(VISIBLE);
		rightView.setVisibility(GONE);
		pvCodeView.setVisibility(GONE);
		bindTextViewWithColor(resId, textColor, text, l, sendAuthCodeView);
		return this;
	}

	/**
	 * Width, height and margin are raw pixels written into the existing params; the left margin
	 * keeps its previous value.
	 */
	public MyEditTextView setSendAuthCodeLayout(int width, int height, int rightMargin) {
		LayoutParams lp = (LayoutParams) sendAuthCodeView.getLayoutParams();
		lp.width = width;
		lp.height = height;
		lp.rightMargin = rightMargin;
		return this;
	}

	public MyEditTextView setSendAuthCodeLayout(int width, int height, int leftMargin, int rightMargin) {
		LayoutParams lp = (LayoutParams) sendAuthCodeView.getLayoutParams();
		lp.width = width;
		lp.height = height;
		lp.leftMargin = leftMargin;
		lp.rightMargin = rightMargin;
		return this;
	}

	/**
	 * This overload sets padding, not margins, and leaves both margins as they were.
	 */
	public MyEditTextView setSendAuthCodeLayout(int width, int height, int leftPadding, int rightPadding, int topPadding, int bottomPadding) {
		LayoutParams lp = (LayoutParams) sendAuthCodeView.getLayoutParams();
		lp.width = width;
		lp.height = height;
		sendAuthCodeView.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
		return this;
	}

	/**
	 * cleanUpdateMill stops any countdown, re-enables the button and calls its listener with true;
	 * the text it sets is then replaced by strSend.
	 */
	public void resetSendAuthCodeView(String strSend) {
		sendAuthCodeView.cleanUpdateMill();
		sendAuthCodeView.setText(strSend);
	}

	public MyEditTextView setSendAuthCodeViewEnable(boolean enable) {
		sendAuthCodeView.setEnabled(enable);
		return this;
	}

	public MyEditTextView setAuthCodeTextSize(int size) {
		sendAuthCodeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		return this;
	}

	public SendAuthCodeView getSendAuthCodeView() {
		return sendAuthCodeView;
	}

	/**
	 * -1 keeps the current background, and null or empty text keeps the current label. Each call
	 * installs a new click listener in place of the earlier one; a null l still makes the view
	 * clickable but the click does nothing.
	 */
	private void bindTextView(int resId, String text, final OnActionClickListener l, final TextView textView) {
		if (textView == null) {
			return;
		}

		if (resId != -1) {
			textView.setBackgroundResource(resId);
		}

		if (!TextUtils.isEmpty(text)) {
			textView.setText(text);
		}

		textView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (l != null) {
					l.onActionClick();
				}
			}
		});

	}

	/**
	 * As bindTextView plus a text color, with -1 meaning leave the color. As a ColorInt, -1 is
	 * opaque white (0xFFFFFFFF), so white cannot be applied through this path.
	 */
	private void bindTextViewWithColor(int resId, @ColorInt int textColor, String text, final OnActionClickListener l, final TextView textView) {
		if (textView == null) {
			return;
		}

		if (resId != -1) {
			textView.setBackgroundResource(resId);
		}

		if (textColor != -1) {
			textView.setTextColor(textColor);
		}

		if (!TextUtils.isEmpty(text)) {
			textView.setText(text);
		}

		textView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (l != null) {
					l.onActionClick();
				}
			}
		});
	}

	public interface OnActionClickListener {
		void onActionClick();
	}

}

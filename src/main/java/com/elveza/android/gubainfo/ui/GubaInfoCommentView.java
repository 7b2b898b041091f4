/*
 * A reply input bar: it inflates its layout, routes every button, checkbox and face-panel event
 * through itself, and forwards each user action to a host-supplied ReplyListener. After every
 * edit, the TextWatcher recomputes whether the publish button is enabled and selected, using one
 * of three rules chosen by mode flags. In Q&A mode, set by setWenDaView, text must reach a minimum
 * length and each image span counts as two characters. In AskDM mode, set by setAskDMView, the
 * text must be non-blank and an "n/max" counter is updated. Otherwise, either text or a visible
 * reply image is enough. setCanPublishEmpty keeps the button enabled by making the watcher skip
 * all three rules.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.manager.FaceDataManager;
import com.elveza.android.gubainfo.text.editfilter.impl.AskDMInputFilter;
import com.elveza.android.gubainfo.text.editfilter.impl.GubaReplyInputFilter;
import com.elveza.android.gubainfo.text.span.GubaImageSpan;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.android.util.log.Logger2;

public class GubaInfoCommentView extends LinearLayout implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	public static final int MSG_COMMENT = 7890;

	private Context context;
	private ViewGroup main;
	private Button btnInputFace;
	private Button btnPublish;
	private Button btnAtFollow;
	private CheckBox cbIndex;
	public EditText etComment;
	private RelativeLayout rlImgReply;
	private ImageView imgReply;
	private ImageView imgReplyDelete;
	private Button btnPhoto;
	private boolean isChecked;
	/**
	 * Once set by setCanPublishEmpty it is never cleared here, so afterTextChanged returns early
	 * in every mode from then on.
	 */
	private boolean canPublishEmpty;
	private View vLine;
	private View viewLine;

	private LinearLayout ll_qa_submit;
	private RelativeLayout rl_input_box;

	private TextView question;

	/**
	 * Set by setAskDMView; afterTextChanged checks it only when isFromQA is false.
	 */
	private Boolean isFromAskDM = false;

	private TextView askDMTextCount;

	/**
	 * May be null; every callback site checks for it, so without a listener clicks only send
	 * tracking events.
	 */
	private ReplyListener replyListener;

	private ReplyImgClickListener replyImgClickListener;

	/**
	 * Host callbacks, one per control; onAtInsert is driven by the TextWatcher rather than a
	 * click.
	 */
	public interface ReplyListener {

		void onPublishClicked();

		void onAtClicked();

		void onFaceClicked();

		void onDollarClicked();

		void onPhotoClicked();

		void onEdtClicked();

		void onOutSideClicked();

		void onTransHomeClicked(CompoundButton cb, boolean isChecked);

		void onAtInsert();
	}

	public interface ReplyImgClickListener {
		void onReplyImgClicked(View view);

		void onReplyImgDeleted(View view);
	}

	/**
	 * Its visibility is the only state isFaceShowing and isBottomShowing read.
	 */
	private FaceViewWrapper mFaceView;

	public GubaInfoCommentView(Context context) {
		super(context);
		init(context);
	}

	public GubaInfoCommentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * 初始化表情布局
	 * 
	 * @param context
	 */
	private void init(Context context) {
		this.context = context;
		// Inflating with this as root attaches the layout's children here, so every findViewById
		// below depends on this call coming first.
		View.inflate(context, R.layout.ui_gubainfo_comment, this);

		main = (ViewGroup) findViewById(R.id.cmt_main);
		etComment = (EditText) findViewById(R.id.cmt_et1);
		rlImgReply = (RelativeLayout) findViewById(R.id.rl_img_reply);
		imgReply = (ImageView) findViewById(R.id.img_reply);
		imgReplyDelete = (ImageView) findViewById(R.id.img_reply_delete);
		btnPhoto = (Button) findViewById(R.id.btn_input_photo);
		btnAtFollow = (Button) findViewById(R.id.btn_input_at);
		btnInputFace = (Button) findViewById(R.id.btn_input_face);
		cbIndex = (CheckBox) findViewById(R.id.cmt_cb1);
		btnPublish = (Button) findViewById(R.id.cmt_btn1);
		vLine = findViewById(R.id.v_line);
		viewLine = findViewById(R.id.view_line);

		question = (TextView) findViewById(R.id.text_question);
		ll_qa_submit = (LinearLayout) findViewById(R.id.ll_qa_submit);
		rl_input_box = (RelativeLayout) findViewById(R.id.rl_input_box);

		askDMTextCount = (TextView) findViewById(R.id.askDMTextCount);

		// main has no branch in onClick, so taps on it are consumed without firing any callback.
		main.setOnClickListener(this);
		btnInputFace.setOnClickListener(this);
		btnAtFollow.setOnClickListener(this);
		btnPhoto.setOnClickListener(this);
		btnPublish.setOnClickListener(this);
		cbIndex.setOnCheckedChangeListener(this);
		findViewById(R.id.view_out).setOnClickListener(this);
		// Forwards each finger lift to onClick so onEdtClicked fires on every tap; returning false
		// lets the EditText still take focus and place the cursor.
		etComment.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					onClick(etComment);
				}
				return false;
			}
		});

		// setWenDaView and setAskDMView replace this whole filter array rather than adding to it.
		etComment.setFilters(new InputFilter[] { new GubaReplyInputFilter() });

		etComment.addTextChangedListener(textWatcher);

		// If this changes the state, onCheckedChanged runs while replyListener is still null, so
		// only the tracking event and the field update happen.
		cbIndex.setChecked(isLogin());

		mFaceView = (FaceViewWrapper) findViewById(R.id.faceView);
		mFaceView.setOnItemFaceClickListener(faceClickListener);
	}

	public void setPublishText(CharSequence text) {
		btnPublish.setText(text);
	}

	/**
	 * setBtnReplyState does not read this flag, so a later call to it can still disable the
	 * button.
	 */
	public void setCanPublishEmpty() {
		canPublishEmpty = true;
		if (btnPublish != null) {

			btnPublish.setSelected(true);
			btnPublish.setEnabled(true);
		}
	}

	/**
	 * Re-registers both image listeners on each call; it does not refresh the publish button, so
	 * callers must call setBtnReplyState themselves.
	 */
	public void showImageReply(String imageUrl) {
		rlImgReply.setVisibility(VISIBLE);
		ImageUtil.loadImage(imageUrl, imgReply);
		imgReply.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != replyImgClickListener) {
					replyImgClickListener.onReplyImgClicked(v);
				}
			}
		});
		imgReplyDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != replyImgClickListener) {
					replyImgClickListener.onReplyImgDeleted(v);
				}
			}
		});
	}

	public void hideImageReply() {
		rlImgReply.setVisibility(GONE);
	}

	/**
	 * Applies the same rule as the watcher's default branch but ignores the mode flags and
	 * canPublishEmpty.
	 */
	public void setBtnReplyState() {
		if (isBtnReplyUnable()) {
			btnPublish.setSelected(false);
			btnPublish.setEnabled(false);
		} else {
			btnPublish.setSelected(true);
			btnPublish.setEnabled(true);
		}
	}

	public boolean isBtnReplyUnable() {
		// For example, text of three spaces with the reply image GONE returns true, so the button
		// is disabled.
		return (StringUtil.isBlank(etComment.getText().toString().trim()))
				&& (rlImgReply.getVisibility() == View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; view_out and cmt_et1 reach here through the listeners set in
		// init.
		if (v.getId() == R.id.btn_input_face) {
			Tracking.newEvent("guba.pinglun.express", (View) null).send();
			if (replyListener != null) {
				replyListener.onFaceClicked();
			}
		} else if (v.getId() == R.id.cmt_btn1) {
			// 防止多次点击发布按钮
			ViewClickUtil.disableClickTemporarily(v, 500);
			// 埋點代碼
			Tracking.newEvent("guba.pinglun.release", (View) null).send();
			Logger2.debug(">>>>", "R.id.cmt_btn1");
			if (replyListener != null) {
				replyListener.onPublishClicked();
			}
		} else if (v.getId() == R.id.btn_input_at) {
			// 埋點代碼
			Tracking.newEvent("guba.pinglun.at", (View) null).send();
			if (replyListener != null) {
				replyListener.onAtClicked();
			}

		} else if (v.getId() == R.id.btn_input_photo) {
			if (replyListener != null) {
				replyListener.onPhotoClicked();
			}

		} else if (v.getId() == R.id.cmt_et1) {
			if (replyListener != null) {
				replyListener.onEdtClicked();
			}
		} else if (v.getId() == R.id.view_out) {
			if (replyListener != null) {
				replyListener.onOutSideClicked();
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// 埋點代碼
		Tracking.newEvent("guba.pinglun.tongshi", (View) null).send();
		// Holds the latest state, but isChecked() reads the checkbox directly.
		this.isChecked = isChecked;
		if (replyListener != null) {
			replyListener.onTransHomeClicked(buttonView, isChecked);
		}
	}

	/**
	 * For NORMAL faces, the code text stays in the Editable and a GubaImageSpan covering all of it
	 * draws the bitmap, so getContent still returns the code. Other face types insert the bare
	 * code unless GubaUtils reports too many big faces. Either insert fires the TextWatcher.
	 */
	private OnItemFaceClickListener faceClickListener = new OnItemFaceClickListener() {
		@Override
		public void onItemClick(View clickView, Bitmap bit, String code, FaceView.FaceType faceType) {
			Editable edit = etComment.getText();
			if (FaceView.FaceType.NORMAL.equals(faceType)) {
				SpannableString ss = new SpannableString(code);
				Drawable drawable = new BitmapDrawable(bit);
				// A new drawable has empty bounds and would draw nothing, so it is sized here to a
				// FACE_SIZE square.
				drawable.setBounds(0, 0, FaceDataManager.FACE_SIZE, FaceDataManager.FACE_SIZE);
				ss.setSpan(new GubaImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, code.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				edit.insert(etComment.getSelectionStart(), ss);
			} else {
				// The check runs before inserting, so an over-limit pick is simply dropped.
				if (GubaUtils.isBigFaceOverCount(getEditText().getText())) {
					return;
				}
				edit.insert(getEditText().getSelectionStart(), code);
			}

		}
	};

	/**
	 * 设置是否选中同时转发到个人主页
	 * 
	 * @param check
	 */
	public void setChecked(boolean check) {
		if (cbIndex != null) {
			cbIndex.setChecked(check);
		}
	}

	/**
	 * Returns false when the checkbox is absent.
	 */
	public boolean isChecked() {
		return cbIndex != null ? cbIndex.isChecked() : false;
	}

	public void setCheckBoxVisible(int visibility) {
		if (cbIndex != null) {
			cbIndex.setVisibility(visibility);
		}
	}

	/**
	 * @return the isShowing
	 */
	public boolean isFaceShowing() {
		return mFaceView.getVisibility() == View.VISIBLE;
	}

	/**
	 * The face panel is the only bottom panel, so this mirrors isFaceShowing.
	 */
	public boolean isBottomShowing() {
		return isFaceShowing();
	}

	public void hideBottom() {
		mFaceView.setVisibility(GONE);
		// hideBottom and showFace swap the face button's background between two drawables in step
		// with the panel's visibility.
		btnInputFace.setBackgroundResource(R.drawable.gubainfo_xiaolian_selector);
	}

	public void showFace() {
		mFaceView.setVisibility(VISIBLE);
		btnInputFace.setBackgroundResource(R.drawable.gb_ic_keyboard);
	}

	public void hideBtnPhoto() {
		btnPhoto.setVisibility(GONE);
		vLine.setVisibility(GONE);
	}

	/**
	 * Inserts at the cursor, and the text still passes through the filters and the watcher.
	 * insertText("@") therefore triggers onAtInsert. Null or empty input is ignored.
	 */
	public void insertText(String str) {
		if (str != null && !str.equals("")) {
			int index = etComment.getSelectionStart();
			Editable editable = etComment.getText();
			editable.insert(index, str);
		}
	}

	public void insertHintText(String Str) {
		etComment.setHint(Str);
	}

	public String getContent() {
		String content = null;
		try {
			// Encodes with the platform default charset and decodes as UTF-8; Android's default is
			// UTF-8, so the text round-trips. The method returns null only if this throws.
			content = new String(etComment.getText().toString().getBytes(), "utf-8");
		} catch (Exception e) {
		}
		return content;
	}

	/**
	 * Used only in Q&A mode: the minimum gates the publish button and the maximum becomes a
	 * LengthFilter.
	 */
	private int answerWordsMin = 0;
	private int answerWordsMax = 0;
	private Boolean isFromQA = false;

	@Deprecated
	public void setWenDaView(boolean isFromQA, boolean isInputWordVisibility, String questionStr, int answerWordsMin,
			int answerWordsMax) {
		this.isFromQA = isFromQA;
		this.answerWordsMin = answerWordsMin;
		this.answerWordsMax = answerWordsMax;
		question.setVisibility(VISIBLE);
		question.setText(questionStr);
		// A maximum of 0 would give a LengthFilter that accepts no input.
		etComment.setFilters(new InputFilter[] { new GubaReplyInputFilter(),
				new InputFilter.LengthFilter(this.answerWordsMax) });
		if (isInputWordVisibility) {
			cbIndex.setVisibility(VISIBLE);
		} else {
			cbIndex.setVisibility(GONE);
			// Without the word-count row, the submit row is aligned to the bottom of the @ button
			// and the publish button gets zero padding and a 70dp width.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ll_qa_submit.getLayoutParams();
			lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.btn_input_at);
			ll_qa_submit.setLayoutParams(lp);

			// 手动设置padding
			int buttonpadding = 0;
			btnPublish.setPadding(buttonpadding, buttonpadding, buttonpadding, buttonpadding);
			android.widget.LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) btnPublish
					.getLayoutParams();
			int buttonWidth = ScreenUtils.dpToPx(70.0F);
			// Layout params are reassigned only when the width differs, to avoid a needless
			// relayout.
			if (layoutParams.width != buttonWidth) {
				layoutParams.width = buttonWidth;
				btnPublish.setLayoutParams(layoutParams);
			}
		}
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s != null) {
				// The length check guards deletions at the end, where start equals the new length.
				if (s.length() > start) {
					if ('@' == (s.charAt(start))) {
						// Fires only when a single character was inserted and that character is
						// '@'. Typing "@" gives a count of 1 and calls back; pasting "@abc" gives
						// a count of 4 and does not.
						if (count == 1) {
							if (replyListener != null) {
								replyListener.onAtInsert();
							}
						}

					}
				}

			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// isFromQA is tested first, so if both mode flags are set the Q&A rule wins.
			if (isFromQA) {
				if (canPublishEmpty) {
					return;
				}
				int inputLength = 0;
				String inputString = etComment.getText().toString().trim();
				inputLength = inputString.length();
				// 計算imagespan長度,將imagespan長度加2再加入輸入框長度
				Editable edit = etComment.getEditableText();
				// Each image span's covered code is replaced by a weight of 2. For example, two
				// plain letters plus a span over a 5-character code give a trimmed length of 7,
				// then 7 - 5 + 2 = 4.
				ImageSpan[] imagespans = edit.getSpans(0, etComment.length(), ImageSpan.class);
				if (imagespans.length > 0) {
					for (int i = 0; i < imagespans.length; i++) {
						ImageSpan span = imagespans[i];
						int start = edit.getSpanStart(span);
						int end = edit.getSpanEnd(span);
						// A span with invalid bounds stops the loop, and any remaining spans keep
						// their full code length.
						if (start < 0 || end > edit.length() || end - start < 0) {
							break;
						}
						CharSequence item = edit.subSequence(start, end);
						inputLength = inputLength - item.toString().length() + 2;
					}
				}

				// With a minimum of 0, the button is enabled even for empty input.
				if (inputLength >= answerWordsMin) {
					btnPublish.setSelected(true);
					btnPublish.setEnabled(true);
				} else {
					btnPublish.setSelected(false);
					btnPublish.setEnabled(false);
				}
			} else if (isFromAskDM) {
				if (canPublishEmpty) {
					return;
				}
				if (etComment.getText().toString().trim().length() > 0) {
					btnPublish.setSelected(true);
					btnPublish.setEnabled(true);
				} else {
					btnPublish.setSelected(false);
					btnPublish.setEnabled(false);
				}
				// The counter's text must contain a "/". Only the part after it is kept, and the
				// count is the untrimmed length, so "12/140" becomes "5/140" after typing five
				// characters, spaces included.
				String[] values = askDMTextCount.getText().toString().trim().split("/");
				String showText = s.length() + "/" + values[1];
				askDMTextCount.setText(showText);

			} else {
				if (canPublishEmpty) {
					return;
				}
				// Default mode: non-blank text or a visible reply image enables publishing.
				if (etComment.getText().toString().trim().length() > 0 || rlImgReply.getVisibility() != View.GONE) {
					btnPublish.setSelected(true);
					btnPublish.setEnabled(true);
				} else {
					btnPublish.setSelected(false);
					btnPublish.setEnabled(false);
				}
			}
		}
	};

	public void setAskDMDraft(String comment) {
		// setText fires the watcher, so the button state and the AskDM counter update. The cursor
		// then moves to the end.
		etComment.setText(comment);
		etComment.setSelection(etComment.getText().length());
	}

	public EditText getEditText() {
		return etComment;

	}

	/**
	 * 问答提交板块
	 * 
	 * @param isFromAskDM
	 */
	public void setAskDMView(boolean isFromAskDM) {
		// Only the flag depends on the argument; every layout change below applies even when it is
		// false.
		this.isFromAskDM = isFromAskDM;

		cbIndex.setVisibility(GONE);
		btnPhoto.setVisibility(GONE);
		vLine.setVisibility(GONE);
		btnInputFace.setVisibility(GONE);
		viewLine.setVisibility(GONE);
		btnAtFollow.setVisibility(GONE);
		askDMTextCount.setVisibility(VISIBLE);

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) etComment.getLayoutParams();
		layoutParams.height = ScreenUtils.dpToPx(80.0F);
		etComment.setLayoutParams(layoutParams);
		// AskDMInputFilter replaces GubaReplyInputFilter, and input is capped at 140 characters.
		etComment.setFilters(new InputFilter[] { new AskDMInputFilter(), new InputFilter.LengthFilter(140) });
		etComment.setHint(getResources().getString(R.string.gubainfo_ask_dm_comment_tv_hint));
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ll_qa_submit.getLayoutParams();
		lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.btn_input_at);
		ll_qa_submit.setLayoutParams(lp);

		// 手动设置padding
		int buttonpadding = 0;
		btnPublish.setPadding(buttonpadding, buttonpadding, buttonpadding, buttonpadding);
		android.widget.LinearLayout.LayoutParams layoutParams1 = (android.widget.LinearLayout.LayoutParams) btnPublish
				.getLayoutParams();
		int buttonWidth = ScreenUtils.dpToPx(70.0F);
		int buttonHeight = ScreenUtils.dpToPx(24.0F);
		layoutParams1.width = buttonWidth;
		layoutParams1.height = buttonHeight;
		btnPublish.setLayoutParams(layoutParams1);
	}

	/**
	 * Applies the same field height and button sizing as setAskDMView but leaves the mode, the
	 * filters and the other controls unchanged.
	 */
	public void setReferGoneView() {
		cbIndex.setVisibility(GONE);

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) etComment.getLayoutParams();
		layoutParams.height = ScreenUtils.dpToPx(80.0F);
		etComment.setLayoutParams(layoutParams);

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ll_qa_submit.getLayoutParams();
		lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.btn_input_at);
		ll_qa_submit.setLayoutParams(lp);

		// 手动设置padding
		int buttonpadding = 0;
		btnPublish.setPadding(buttonpadding, buttonpadding, buttonpadding, buttonpadding);
		android.widget.LinearLayout.LayoutParams layoutParams1 = (android.widget.LinearLayout.LayoutParams) btnPublish
				.getLayoutParams();
		int buttonWidth = ScreenUtils.dpToPx(70.0F);
		int buttonHeight = ScreenUtils.dpToPx(24.0F);
		layoutParams1.width = buttonWidth;
		layoutParams1.height = buttonHeight;
		btnPublish.setLayoutParams(layoutParams1);
	}

	public void setReplyListener(ReplyListener replyListener) {
		this.replyListener = replyListener;

	}

	public void setReplyImgClickListener(ReplyImgClickListener replyImgClickListener) {
		this.replyImgClickListener = replyImgClickListener;
	}

	private boolean isLogin() {
		// True only when logged in with a non-blank value from getPI(); init uses it to decide
		// whether the checkbox starts checked.
		return AccountManager.isLoggedIn() && StringUtil.isNotBlank(AccountManager.accountInfo.getPI());
	}

}

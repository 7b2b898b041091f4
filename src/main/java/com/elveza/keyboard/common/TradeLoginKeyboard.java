/*
 * Provides a login keyboard view that picks one of two layouts by keyboardtype and edits the
 * attached editText at its cursor. The listener from getKeyboardActionListener first sends -8, -24
 * and any code flagged in interceptKeyMap to the handler, and only then applies local actions:
 * backspace, system keyboard, case toggle, hide, layout switch, or character insertion. show and
 * hide keep the visible field that isKeyboardShown returns. onDetachedFromWindow drops the
 * handler, so presses after detaching send no messages.
 */
package com.elveza.keyboard.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.jiajixin.nuwa.Hack;

import com.elveza.keyboard.R;
import com.elveza.keyboard.base.KeyboardActionAdapter;
import com.elveza.keyboard.base.TradeBaseKeyboardView;
import com.elveza.keyboard.core.EmTradeKeyboard;
import com.elveza.keyboard.core.EmTradeKeyboardView;

public class TradeLoginKeyboard extends TradeBaseKeyboardView {
	/**
	 * Makes the forced switch to upper case happen only on the first move to the sub keyboard.
	 */
	private boolean subKeyboardShown = false;

	public TradeLoginKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public Drawable getKeyBackground(EmTradeKeyboard.Key key) {
		return null;
	}

	@Override
	public int getKeyboardLayout(int keyboardtype) {
		// Type 2 selects the complete layout; every other value, including 0 and negatives, gets
		// the step layout.
		if (keyboardtype == 2) {
			return R.xml.a_trade_login_complete_symbol;
		} else {
			return R.xml.a_trade_login_step_symbol;
		}
	}

	@Override
	public int getSubKeyboardLayout() {
		return R.xml.trade_full_keyboard_symbol;
	}

	@Override
	public EmTradeKeyboardView.OnKeyboardActionListener getKeyboardActionListener() {
		return new KeyboardActionAdapter() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onText(CharSequence text) {
				if (editText != null) {
					int start = editText.getSelectionStart();
					editText.getText().insert(start, text);
				}
			}

			@Override
			public void onKey(final int primaryCode, int[] keyCodes) {

				if (editText != null) {
					int start = editText.getSelectionStart();
					// -8 and -24 go to the handler before the intercept map is consulted, so the
					// map cannot change them.
					if (primaryCode == -8 || primaryCode == -24) {
						if (handler != null)
							handler.sendEmptyMessage(primaryCode);
					} else if (interceptKeyMap != null && interceptKeyMap.containsKey(primaryCode)
							&& interceptKeyMap.get(primaryCode)) {
						// Reached only when interceptKeyMap maps the code to true; containsKey
						// keeps get from returning null for a missing key before it is unboxed.
						// Because this test comes before the local branches, an intercepted -4 is
						// forwarded and no longer deletes.
						if (handler != null)
							handler.sendEmptyMessage(primaryCode);
					} else if (primaryCode == -4) {
						// Removes one char before the cursor; at position 0 nothing is deleted.
						if (start > 0) {
							editText.getText().delete(start - 1, start);
						}

					} else if (primaryCode == -7) {// 显示系统自带键盘
						String inputMethodService = Context.INPUT_METHOD_SERVICE;
						InputMethodManager imm = (InputMethodManager) getContext().getSystemService(inputMethodService);
						imm.showSoftInput(editText, 0);
					} else if (primaryCode == -6) {
						// Flips the case flag used by the character branch at the end.
						if (!isUpperCase()) {
							setUpperCase(true);
						} else {
							setUpperCase(false);
						}
					} else if (primaryCode == -3) {
						hide();
					} else if (primaryCode == -2) {
						initKeyboard();
					} else {
						// Fallback for ordinary keys: the code becomes one char, upper-cased when
						// the flag is set, e.g. 98 gives b or B.
						if (isUpperCase()) {
							insertText(start, "" + (char) (Character.toUpperCase(primaryCode)));
						} else {
							insertText(start, "" + (char) primaryCode);
						}
					}
				}
			}

		};
	}

	@Override
	public void onDetachedFromWindow() {
		// Clearing handler before detaching makes every later branch that posts a message skip the
		// send.
		handler = null;
		super.onDetachedFromWindow();
	}

	@Override
	public void show() {
		visible = true;
		// Calls setVisibility only when the state actually differs, while visible is always
		// updated.
		if (this.getVisibility() != View.VISIBLE) {
			setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void hide() {
		visible = false;
		if (this.getVisibility() == View.VISIBLE) {
			setVisibility(View.GONE);
		}
	}

	@Override
	public boolean isKeyboardShown() {
		return visible;
	}

	/**
	 * 在主键盘与子键盘之间切换
	 * */
	public void initKeyboard() {
		// The first move to the sub keyboard also turns on upper case; moving back leaves the case
		// flag as it is.
		if (getKeyboard() == subKeyboard) {
			setKeyboard(normalKeyboard);
		} else {
			setKeyboard(subKeyboard);
			if (!subKeyboardShown) {
				subKeyboardShown = true;
				setUpperCase(true);
			}
		}
	}
}

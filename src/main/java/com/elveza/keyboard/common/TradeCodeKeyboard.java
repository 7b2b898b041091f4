/*
 * Provides a code-entry keyboard view whose key presses edit the attached editText at its cursor.
 * getKeyboardLayout and getSubKeyboardLayout supply the two layout resources, and the listener
 * from getKeyboardActionListener turns each key code into an edit: it inserts characters or fixed
 * three-character strings, deletes backwards, or forwards -8 to the shared handler. The listener
 * also calls hide and initKeyboard on this view. The visible field set by show and hide is what
 * isKeyboardShown reports. initKeyboard flips between the main and sub keyboards.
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

public class TradeCodeKeyboard extends TradeBaseKeyboardView {
	/**
	 * Set on the first switch to the sub keyboard, so upper case is forced only that once and
	 * later switches keep the user's chosen case.
	 */
	private boolean subKeyboardShown = false;

	public TradeCodeKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public int getKeyboardLayout(int keyboardtype) {
		// keyboardtype is ignored; every type gets the same layout.
		return R.xml.a_trade_code_symbol;
	}

	@Override
	public int getSubKeyboardLayout() {
		return R.xml.trade_full_keyboard_symbol;
	}

	@Override
	public Drawable getKeyBackground(EmTradeKeyboard.Key key) {
		// No key gets a custom background on this keyboard.
		return null;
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
				// Presses are dropped while no editText is attached, so nothing here dereferences
				// a null target.
				if (editText != null) {
					int start = editText.getSelectionStart();
					// Inserts at the selection start, so with a selected range the text goes in
					// front of it and the selection is kept.
					editText.getText().insert(start, text);
				}
			}

			@Override
			public void onKey(final int primaryCode, int[] keyCodes) {

				if (editText != null) {
					int start = editText.getSelectionStart();
					// -8 is not acted on locally: it is posted as an empty message whose what is
					// -8, and it is lost when no handler is set.
					if (primaryCode == -8) {
						if (handler != null)
							handler.sendEmptyMessage(primaryCode);
					} else if (primaryCode == -4) {
						// Deletes the single char before the cursor, and does nothing at position
						// 0; for example, with text 600 and the cursor at 3, range 2..3 is
						// removed, leaving 60.
						if (start > 0) {
							editText.getText().delete(start - 1, start);
						}

					} else if (primaryCode == -7) {// 显示系统自带键盘
						String inputMethodService = Context.INPUT_METHOD_SERVICE;
						InputMethodManager imm = (InputMethodManager) getContext().getSystemService(inputMethodService);
						imm.showSoftInput(editText, 0);
					} else if (primaryCode == -6) {
						// Toggles the shared upper-case flag, which only the fallback character
						// branch below reads.
						if (!isUpperCase()) {
							setUpperCase(true);
						} else {
							setUpperCase(false);
						}
					} else if (primaryCode == -3) {
						hide();
					} else if (primaryCode == -2) {
						// Switches layouts rather than rebuilding anything; see initKeyboard.
						initKeyboard();
					} else if (primaryCode == -18) {
						// Each of these codes inserts a fixed three-character string at the cursor
						// in a single insertText call.
						insertText(start, "300");
					} else if (primaryCode == -17) {
						insertText(start, "002");
					} else if (primaryCode == -15) {
						insertText(start, "600");
					} else if (primaryCode == -16) {
						insertText(start, "601");
					} else if (primaryCode == -14) {
						insertText(start, "000");
					} else {
						// Any other code is taken as a character code: 97 inserts a, or A when
						// upper case is on, because toUpperCase works on the int code point and
						// the result is cast back to one char.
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
	public void show() {
		// visible is updated even when the view was already visible, so isKeyboardShown follows
		// the last show or hide call.
		visible = true;
		if (this.getVisibility() != View.VISIBLE) {
			setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void hide() {
		visible = false;
		// GONE rather than INVISIBLE, so the hidden keyboard takes no layout space.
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
		// A reference comparison: it is true only when the current keyboard is that same
		// subKeyboard object, otherwise the sub keyboard is shown.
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

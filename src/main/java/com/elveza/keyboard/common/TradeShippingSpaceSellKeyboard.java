/*
 * Provides the sell-side twin of the quantity keyboard, editing the attached editText at its
 * cursor. Its listener forwards -8 to -12, -22, -23 and -28 to the handler, and inserts "00" or
 * "000" for -13 and -14. It deletes with -4, hides with -3, and inserts any other code as a
 * character. getKeyBackground marks the -28 key with the sell drawable. show and hide keep visible
 * for isKeyboardShown, and detaching clears the handler so later presses post nothing.
 */
package com.elveza.keyboard.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.elveza.keyboard.R;
import com.elveza.keyboard.base.KeyboardActionAdapter;
import com.elveza.keyboard.base.TradeBaseKeyboardView;
import com.elveza.keyboard.core.EmTradeKeyboard;
import com.elveza.keyboard.core.EmTradeKeyboardView;

public class TradeShippingSpaceSellKeyboard extends TradeBaseKeyboardView {

	public TradeShippingSpaceSellKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public int getKeyboardLayout(int keyboardtype) {
		// The layout does not depend on keyboardtype.
		return R.xml.a_trade_ship_space_sell_symbol;
	}

	@Override
	public int getSubKeyboardLayout() {
		// No sub keyboard layout resource is supplied here.
		return -1;
	}

	@Override
	public Drawable getKeyBackground(EmTradeKeyboard.Key key) {
		// Only a key whose first code is -28 gets the sell background; each key needs at least one
		// code for codes[0] to be read.
		if (key.codes[0] == -28) {
			return getResources().getDrawable(R.drawable.trade_keyboard_sell_key_bg);
		}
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
				// Without an attached editText, text from the keyboard is discarded.
				if (editText != null) {
					int start = editText.getSelectionStart();
					editText.getText().insert(start, text);
				}
			}

			@Override
			public void onKey(final int primaryCode, int[] keyCodes) {

				if (editText != null) {
					int start = editText.getSelectionStart();
					// These codes leave the text alone and reach the handler as a message whose
					// what is the code; no handler means no effect.
					if (primaryCode == -9) {
						if (handler != null)
							handler.sendEmptyMessage(primaryCode);
					} else if (primaryCode == -10) {
						if (handler != null)
							handler.sendEmptyMessage(primaryCode);
					} else if (primaryCode == -11) {
						if (handler != null)
							handler.sendEmptyMessage(primaryCode);
					} else if (primaryCode == -8) {
						if (handler != null)
							handler.sendEmptyMessage(primaryCode);
					} else if (primaryCode == -12) {
						if (handler != null)
							handler.sendEmptyMessage(primaryCode);
					} else if (primaryCode == -28) {
						if (handler != null)
							handler.sendEmptyMessage(primaryCode);
					} else if (primaryCode == -22) {
						if (handler != null)
							handler.sendEmptyMessage(primaryCode);
					} else if (primaryCode == -23) {
						if (handler != null)
							handler.sendEmptyMessage(primaryCode);
					} else if (primaryCode == -13) {
						// Inserts two zeros at the cursor, so 12 with the cursor at 2 becomes
						// 1200; -14 below inserts three.
						insertText(start, "00");
					} else if (primaryCode == -14) {
						insertText(start, "000");
					} else if (primaryCode == -4) {
						// Removes the single char before the cursor and does nothing at position
						// 0.
						if (start > 0) {
							editText.getText().delete(start - 1, start);
						}
					} else if (primaryCode == -3) {
						// Hides the view without touching the text.
						hide();
					} else {
						// Fallback: the code is cast to one char and inserted; the case flag comes
						// from the base view, since nothing here toggles it.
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
		// Clears handler before detaching, so the forwarding branches above skip their messages
		// afterwards.
		handler = null;
		super.onDetachedFromWindow();
	}

	@Override
	public void show() {
		visible = true;
		// setVisibility runs only when the view is not already visible.
		if (this.getVisibility() != View.VISIBLE) {
			setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void hide() {
		visible = false;
		// Collapses the view only if it is showing; visible is cleared regardless.
		if (this.getVisibility() == View.VISIBLE) {
			setVisibility(View.GONE);
		}
	}
	
	@Override
	public boolean isKeyboardShown() {
		return visible;
	}
}

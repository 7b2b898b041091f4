/*
 * Provides a price-entry keyboard for the buy side, with no sub keyboard. The listener from
 * getKeyboardActionListener forwards -19 to -23, -8, -26 and -27 unchanged as empty messages to
 * the handler. It handles only -4 (backspace) and -3 (hide) itself, and inserts every other code
 * as a character at the editText cursor. getKeyBackground gives the -27 key its own drawable. show
 * and hide keep the visible field that isKeyboardShown reports.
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

public class TradePriceBuyKeyboard extends TradeBaseKeyboardView {

	public TradePriceBuyKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public int getKeyboardLayout(int keyboardtype) {
		// The same layout is returned for every keyboardtype.
		return R.xml.a_trade_price_buy_symbol;
	}

	@Override
	public int getSubKeyboardLayout() {
		// No sub keyboard layout resource is supplied here.
		return -1;
	}

	@Override
	public Drawable getKeyBackground(EmTradeKeyboard.Key key) {
		// Only the key whose first code is -27 gets the buy background; reading codes[0] requires
		// every key to carry at least one code.
		if (key.codes[0] == -27) {
			return getResources().getDrawable(R.drawable.trade_keyboard_buy_key_bg);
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
				// Does nothing without an attached editText; otherwise the text goes in at the
				// selection start.
				if (editText != null) {
					int start = editText.getSelectionStart();
					editText.getText().insert(start, text);
				}
			}

			@Override
			public void onKey(final int primaryCode, int[] keyCodes) {

				if (editText != null) {
					int start = editText.getSelectionStart();
					// Every code in this chain goes to the handler as the message's what value and
					// has no local effect; with no handler the press is lost.
					if (primaryCode == -19) {
						if (handler != null)
							handler.sendEmptyMessage(primaryCode);
					} else if (primaryCode == -20) {
						if (handler != null)
							handler.sendEmptyMessage(primaryCode);
					} else if (primaryCode == -21) {
						if (handler != null)
							handler.sendEmptyMessage(primaryCode);
					} else if (primaryCode == -22) {
						if (handler != null)
							handler.sendEmptyMessage(primaryCode);
					} else if (primaryCode == -23) {
						if (handler != null)
							handler.sendEmptyMessage(primaryCode);
					} else if (primaryCode == -8) {
						if (handler != null)
							handler.sendEmptyMessage(primaryCode);
					} else if (primaryCode == -26) {
						if (handler != null)
							handler.sendEmptyMessage(primaryCode);
					} else if (primaryCode == -27) {
						if (handler != null)
							handler.sendEmptyMessage(primaryCode);
					} else if (primaryCode == -4) {
						// Deletes one char before the cursor, e.g. 12.5 with the cursor at 4
						// becomes 12., and does nothing at position 0.
						if (start > 0) {
							editText.getText().delete(start - 1, start);
						}
					} else if (primaryCode == -3) {
						// Hides the keyboard and leaves the edited text as it is.
						hide();
					} else {
						// This listener never changes the case flag, so the branch follows
						// whatever upper-case state the base view holds; digit codes are
						// unaffected by toUpperCase.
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
		visible = true;
		// setVisibility is called only on a real change, while visible is always refreshed.
		if (this.getVisibility() != View.VISIBLE) {
			setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void hide() {
		visible = false;
		// GONE frees the keyboard's layout space while hidden.
		if (this.getVisibility() == View.VISIBLE) {
			setVisibility(View.GONE);
		}
	}

	@Override
	public boolean isKeyboardShown() {
		return visible;
	}
}

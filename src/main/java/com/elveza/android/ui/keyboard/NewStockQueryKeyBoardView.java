/*
 * Switches between a numeric and a letter keyboard, edits an attached EditText from key presses,
 * and draws chosen keys again over one shared highlight drawable. Both constructors call
 * initKeyboard, which builds both layouts, starts on the numeric one, installs the key listener
 * and prepares the paint, drawable and padding that onDraw reads. Mode-change and hide keys only
 * notify the QueryKeyListener and never swap layouts themselves. show(boolean) picks the layout
 * through setType and slides in from below, hide slides out, and showing records the last request.
 */
package com.elveza.android.ui.keyboard;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.elveza.android.base.R;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringUtil;

import java.util.List;

public class NewStockQueryKeyBoardView extends KeyboardView {
    // 自定义功能键的键码
    private static final int KEYCODE_HIDE = -3;
    /**
     * onKey compares these with the codes assigned to keys in the layouts, after checking
     * Keyboard's DELETE (-5), SHIFT (-1) and MODE_CHANGE (-2), so they must differ from those.
     */
    private static final int KEYCODE_CLEAR = -6;
    private static final int KEYCODE_EDITOR_SEARCH = -7;
    private static final int KEYCODE_SEARCH = -8;

    /**
     * Letter layout; setType, onModeToggle, onKey and hide-free checks compare getKeyboard() to it
     * by identity to tell which mode is active.
     */
    private Keyboard abcKeyboard;
    private Keyboard numKeyboard;
    private EditText editText;
    /**
     * Negative disables the cap; the default 0 blocks onText for non-empty text and blocks
     * numeric-layout key presses, while the letter layout ignores the cap entirely in onKey.
     */
    private int maxLength;
    /**
     * Set the first time shift is turned on automatically and never reset, so automatic shifting
     * happens at most once per view instance.
     */
    private boolean autoShifted = false; //是否自动大写

    private QueryKeyListener listener; //其他监听

    /**
     * A match's index plus one is reported as Location in onText, e.g. "300" reports 4.
     */
    private String[] stockCodes = {"600", "601", "000", "300", "002", "603"};

    /**
     * Flipped at the very start of show and hide, before any animation runs, so it can differ from
     * the current visibility.
     */
    private boolean showing = false;

    public NewStockQueryKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initKeyboard();
    }

    public NewStockQueryKeyBoardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initKeyboard();
    }

    public void setOnKeyboardListener(QueryKeyListener listener) {
        this.listener = listener;
    }

    private void initKeyboard() {
        // Landscape takes precedence, so the "customHeight" tag only matters in portrait.
        if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
            abcKeyboard=new Keyboard(getContext(), R.xml.keyboard_abc);
            numKeyboard=new Keyboard(getContext(), R.xml.keyboard_123);
        }else if (getTag() != null && getTag().equals("customHeight")) {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // Both layouts take the full screen width and four fifths of the screen height, e.g.
            // 1080x1920 gives 1080x1536.
            abcKeyboard = new Keyboard(getContext(), R.xml.keyboard_abc, 0, displayMetrics.widthPixels,
                    displayMetrics.heightPixels * 4 / 5);
            numKeyboard = new Keyboard(getContext(), R.xml.keyboard_123, 0, displayMetrics.widthPixels,
                    displayMetrics.heightPixels * 4 / 5);
        } else {
            abcKeyboard = new Keyboard(getContext(), R.xml.keyboard_abc);
            numKeyboard = new Keyboard(getContext(), R.xml.keyboard_123);
        }

        // The numeric layout is showing until show(true) or setType switches it.
        setKeyboard(numKeyboard);
        setOnKeyboardActionListener(new OnKeyboardActionListener() {
            @Override
            public void swipeUp() {
            }

            @Override
            public void swipeRight() {
            }

            @Override
            public void swipeLeft() {
            }

            @Override
            public void swipeDown() {
            }

            @Override
            public void onText(CharSequence text) {
                if (editText == null) {
                    return;
                }
                if (text != null) {
                    String stock = text.toString();
                    // The first matching entry sends a single event and stops the loop; text
                    // matching no entry is still inserted below.
                    for (int k = 0; k < stockCodes.length; k++) {
                        if (stock.equals(stockCodes[k])) {
                            Tracking.newEvent("ss.jp.kjsz", null).putExtra(
                                    "Location", k + 1).send();
                            break;
                        }
                    }
                }
                try {
                    // The cap is checked against the whole text, so a key that would overflow
                    // inserts nothing rather than part of its text.
                    if (maxLength < 0 || (editText.length() + text.length()) <= maxLength) {
                        int st = editText.getSelectionStart();
                        editText.getText().insert(st, text);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onRelease(int primaryCode) {
            }

            @Override
            public void onPress(int primaryCode) {
            }

            @Override
            public void onKey(int primaryCode, int[] keyCodes) {
                if (editText == null) return;

                try {
                    Editable editable = editText.getText();
                    int start = editText.getSelectionStart();

                    // Removes only the character just before the selection start, even if a range
                    // is selected; at position 0 nothing happens.
                    if (primaryCode == Keyboard.KEYCODE_DELETE) {
                        if (start > 0) {
                            editable.delete(start - 1, start);
                        }
                    } else if (primaryCode == KEYCODE_CLEAR) {
                        editText.setText("");
                    } else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
                        // Toggles shift on the current layout; the new state also drives
                        // uppercasing in the default branch below.
                        if (!isShifted()) {
                            setShifted(true);
                        } else {
                            setShifted(false);
                        }
                    } else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE) {
                        onModeToggle();
                    } else if (primaryCode == KEYCODE_SEARCH) {
                        if (listener != null) {
                            listener.onSearch();
                        }
                    } else if (primaryCode == KEYCODE_HIDE) {
                        if (listener != null) {
                            listener.onHide();
                        }
                    } else if (primaryCode == KEYCODE_EDITOR_SEARCH) {
                        editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
                        //搜索
                        Tracking.newEvent("ss.jp.qd", null).send();
                    } else {
                        // Character.toUpperCase leaves non-letters unchanged, e.g. 'a' (97)
                        // becomes 'A' (65) while '5' stays '5'.
                        if (isShifted()) {
                            primaryCode = Character.toUpperCase(primaryCode);
                        }
                        // Letter-layout keys skip the cap; on the numeric layout one more
                        // character must fit, e.g. maxLength 6 with 6 present refuses the key.
                        if (getKeyboard() == abcKeyboard || maxLength < 0 || (editText.length() + 1) <= maxLength) {
                            editable.insert(start, "" + (char) primaryCode);
                        }
                    }
                } catch (Exception e) {
                }

            }
        });

        // Label paint for the overlays drawn in onDraw: 16dp text, anti-aliased and centered
        // horizontally on the x passed to drawText.
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(ScreenUtils.dpToPx(16.0F));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAlpha(255);
        paint.setTypeface(Typeface.DEFAULT);

        // One drawable is shared by every overlaid key; its padding is read once here and used by
        // drawKey to center labels inside it.
        selectDrawable = getResources().getDrawable(
                R.drawable.keyboard_smart_function_key_select);
        padding = new Rect(0, 0, 0, 0);
        selectDrawable.getPadding(padding);
    }

    private Paint paint;
    private Drawable selectDrawable;
    private Rect padding;

    @Override
    public void onDraw(Canvas canvas) {
        // The default rendering is drawn first, then selected keys are drawn again on top with the
        // highlight drawable.
        super.onDraw(canvas);

        Keyboard keyboard = getKeyboard();
        if (keyboard == null) {
            return;
        }
        List<Keyboard.Key> keys = keyboard.getKeys();
        if (keys == null || keys.size() <= 0) {
            return;
        }

        for (Keyboard.Key key : keys) {
            String label = null;
            if (key.label != null) {
                label = key.label.toString();
            }
            // Function keys are drawn again only with a non-blank label and the delete key only
            // with an icon; any other key only when its label is one of six code strings.
            switch (key.codes[0]) {
                case KEYCODE_SEARCH:
                case KEYCODE_EDITOR_SEARCH:
                case KEYCODE_CLEAR:
                case KEYCODE_HIDE:
                case Keyboard.KEYCODE_MODE_CHANGE:
                case Keyboard.KEYCODE_SHIFT:
                    //画功能键
                    if (StringUtil.isNotBlank(label)) {
                        drawKey(key, canvas, paint, padding, selectDrawable);
                    }
                    break;
                case Keyboard.KEYCODE_DELETE:
                    if (key.icon != null) {
                        drawIconKey(key, canvas, selectDrawable);
                    }
                    break;
                default:
                    //画股票代码
                    if (StringUtil.isNotBlank(label)) {
                        // These six labels are the same strings as stockCodes; keys with any other
                        // label keep only the default rendering.
                        switch (label) {
                            case "600":
                                drawKey(key, canvas, paint, padding, selectDrawable);
                                break;
                            case "601":
                                drawKey(key, canvas, paint, padding, selectDrawable);
                                break;
                            case "603":
                                drawKey(key, canvas, paint, padding, selectDrawable);
                                break;
                            case "000":
                                drawKey(key, canvas, paint, padding, selectDrawable);
                                break;
                            case "002":
                                drawKey(key, canvas, paint, padding, selectDrawable);
                                break;
                            case "300":
                                drawKey(key, canvas, paint, padding, selectDrawable);
                                break;
                            default:
                                break;
                        }

                    }
                    break;
            }
        }
    }

    /**
     * @param res     图片资源
     */
    private void drawKey(Keyboard.Key key, Canvas canvas, Paint paint, Rect padding, Drawable res) {
        String label = key.label.toString();
        Drawable drawable = res;
        // Because the drawable is shared across keys, its state and bounds are set right before
        // each draw so it reflects this key's pressed state.
        drawable.setState(key.getCurrentDrawableState());
        int beginX = key.x + getPaddingLeft();
        int beginY = key.y + getPaddingTop();
        drawable.setBounds(beginX, beginY, beginX + key.width, beginY + key.height);
        drawable.draw(canvas);

        // The label is centered inside the padded area; the baseline adds half of textSize minus
        // descent, e.g. y 0, height 100, no padding, textSize 48, descent 12 gives 50 + 18 = 68.
        canvas.drawText(label, beginX
                        + ((key.width - padding.left - padding.right) / 2) + padding.left,
                beginY + ((key.height - padding.top - padding.bottom) / 2) + (paint.getTextSize() - paint.descent()) / 2f
                        + padding.top, paint);
    }

    /**
     * @param res    图片资源
     */
    private void drawIconKey(Keyboard.Key key, Canvas canvas, Drawable res) {
        Drawable drawable = res;
        drawable.setState(key.getCurrentDrawableState());
        int beginX = key.x + getPaddingLeft();
        int beginY = key.y + getPaddingTop();
        drawable.setBounds(beginX, beginY, beginX + key.width, beginY + key.height);
        drawable.draw(canvas);
        // Centers the icon at its intrinsic size, e.g. a 120-wide key with a 48-wide icon puts it
        // from 36 to 84 past the key's left edge.
        key.icon.setBounds(beginX + ((key.width - key.icon.getIntrinsicWidth()) / 2),
                beginY
                        + ((key.height - key.icon
                        .getIntrinsicHeight()) / 2),
                beginX
                        + ((key.width - key.icon
                        .getIntrinsicWidth()) / 2)
                        + key.icon.getIntrinsicWidth(),
                beginY
                        + ((key.height - key.icon
                        .getIntrinsicHeight()) / 2)
                        + key.icon.getIntrinsicHeight());
        key.icon.draw(canvas);
    }

    public void setEditText(EditText editText) {
        // A null argument leaves the previous target in place; a new target gets long-click turned
        // off and a visible cursor.
        if (editText == null) return;
        this.editText = editText;
        this.editText.setLongClickable(false);
        this.editText.setCursorVisible(true);
    }

    /**
     * Follows getBaseContext through nested ContextWrappers until an Activity turns up; returns
     * null for a null view or when the chain ends in a non-wrapper context.
     */
    public static Activity getActivityFromView(View view) {
        if (null == view) {
            return null;
        }
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }

        return null;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void hide() {
        showing = false;
        // showing is already cleared even when this early return skips the animation.
        if (getVisibility() != View.VISIBLE) return;
        // The animation runs on the parent, so RELATIVE_TO_SELF resolves against the parent, which
        // slides down by its own full height over 100 ms.
        TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1);
        animation.setDuration(100);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationRepeat(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view becomes GONE only once the slide finishes, so it stays drawn during the
                // animation.
                NewStockQueryKeyBoardView.this.setVisibility(View.GONE);
            }
        });
        try {
            ((ViewGroup)getParent()).startAnimation(animation);
        } catch (Exception e) {
            // If the parent cannot be cast or animated, the view is hidden at once without a
            // slide.
            setVisibility(View.GONE);
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public void show(boolean updateType) {
        showing = true;
        // The layout is switched even when the view is already visible and the animation below is
        // skipped.
        setType(updateType);
        if (getVisibility() == View.VISIBLE) return;
        // Starts one parent height below and slides up to the resting position.
        TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1, TranslateAnimation.RELATIVE_TO_SELF, 0);
        animation.setDuration(100);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Made VISIBLE as the slide starts, pairing with the INVISIBLE set just before, so
                // the keyboard keeps its layout space but is not shown ahead of the animation.
                NewStockQueryKeyBoardView.this.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) { }
        });
        setVisibility(View.INVISIBLE);
        try {
            ((ViewGroup)getParent()).startAnimation(animation);
        } catch (Exception e) {
            // If the parent cannot be cast or animated, the view appears at once without a slide.
            setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        try {
            // Any exception from the superclass detach is printed and swallowed instead of
            // reaching the caller.
            super.onDetachedFromWindow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * true selects the letter layout and false the numeric one; shift turns on automatically only
     * the first time the letter layout is chosen.
     */
    private void setType(boolean isNum) {
        if (isNum && getKeyboard() != abcKeyboard) {
            setKeyboard(abcKeyboard);
            if (!autoShifted) {
                autoShifted = true;
                setShifted(true);
            }
        }
        if (!isNum && getKeyboard() != numKeyboard) {
            setKeyboard(numKeyboard);
        }
    }

    /**
     * Only reports the current mode to the listener; the listener's owner decides whether to
     * switch layouts, and the one-time shift here applies to whichever keyboard is current at that
     * moment.
     */
    private void onModeToggle() {
        if (getKeyboard() == abcKeyboard) {
            if (listener != null) {
                listener.onAbcMode();
            }
        } else {
            if (listener != null) {
                listener.onNumMode();
            }
            if (!autoShifted) {
                autoShifted = true;
                setShifted(true);
            }
        }
    }

    /**
     * Callbacks for keys whose effect lies outside this view; onAbcMode fires while the letter
     * layout is showing and onNumMode while the numeric one is.
     */
    public interface QueryKeyListener {
        void onAbcMode();
        void onNumMode();
        void onSearch();
        void onHide();
    }
}

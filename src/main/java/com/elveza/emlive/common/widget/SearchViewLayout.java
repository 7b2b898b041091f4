/*
 * Inflates a search bar into this LinearLayout, styles the SearchView's inner text field, and
 * reports cancel taps, submitted searches and every text edit to one OnButtonClickListener. The
 * two-argument constructor runs inflation, view lookup and listener wiring in that order. The
 * one-argument constructor skips all three. show() makes the bar visible either at once or, on
 * Lollipop and later, with a circular reveal after the next layout pass, and then raises the soft
 * keyboard on the text field.
 */
package com.elveza.emlive.common.widget;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.InputUtil;
import com.elveza.emlive.R;
import com.elveza.live.ui.SimpleTextWatcher;
import com.elveza.live.ui.ToastUtil;

/**
 * 搜索栏
 */

public class SearchViewLayout extends LinearLayout {

    private OnButtonClickListener mButtonClickListener;

    /**
     * The SearchView's internal text field, found in setSearchView; clearText, the keyboard
     * helpers and the editor and text listeners all act on it.
     */
    private SearchView.SearchAutoComplete theTextArea;

    private View searchBarLayout;
    private TextView cancelTextView;
    private SearchView searchView;
    /**
     * String resource applied as the hint in setSearchView. The constructor assigns it before
     * findView, so the value is in place when it is read.
     */
    private int mHintResId;

    public SearchViewLayout(Context context) {
        super(context);
    }

    public SearchViewLayout(Context context, @StringRes int hintResId) {
        super(context);
        this.mHintResId = hintResId;
        // The layout must be inflated into this view before findView can resolve the bar,
        // SearchView and cancel label by id.
        initView();
        findView();
    }

    private void initView() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.partial_base_search, this, true);
    }

    private void findView() {
        searchBarLayout = findViewById(R.id.search_bar);
        searchView = (SearchView) findViewById(R.id.search_view);
        cancelTextView = (TextView) findViewById(R.id.cancel_action);
        // Runs after the lookups because it attaches listeners to cancelTextView and searchView.
        setSearchView();
    }

    public void clearText() {
        theTextArea.setText("");
    }

    public void setCancelTextView(int resId) {
        cancelTextView.setText(resId);
    }

    protected void setSearchView() {
        cancelTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mButtonClickListener.onCancelClick();
            }
        });
        if (searchView != null) {
            // search_mag_icon, search_plate and search_src_text are ids inside the SearchView's
            // own layout. Here the magnifier icon is narrowed to a fixed 20dp width, converted to
            // pixels.
            ImageView iV = (ImageView) searchView
                    .findViewById(R.id.search_mag_icon);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    DensityUtil.dipToPx(20), LayoutParams.WRAP_CONTENT);
            iV.setLayoutParams(layoutParams);
            // Keeps the text field expanded instead of collapsing it to an icon.
            searchView.setIconifiedByDefault(false);
            // Colour 0 is fully transparent, which replaces the plate's default background.
            searchView.findViewById(R.id.search_plate)
                    .setBackgroundColor(0);
            theTextArea = (SearchView.SearchAutoComplete) searchView
                    .findViewById(R.id.search_src_text);
            theTextArea.setTextColor(ContextCompat
                    .getColor(getContext(), R.color.search_text));
            // getDimensionPixelSize already yields pixels, so COMPLEX_UNIT_PX stops the size from
            // being scaled a second time.
            theTextArea.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen.live_status_size));
            theTextArea.setHintTextColor(ContextCompat
                    .getColor(getContext(), R.color.search_hit_text));
            theTextArea.setHint(getContext().getString(mHintResId));
            theTextArea.setGravity(Gravity.BOTTOM);
            theTextArea.setPadding(2, 2, 3, 0);
            theTextArea
                    .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId,
                                                      KeyEvent event) {
                            // Accepts either the IME search action or a hardware Enter key.
                            // Returning false for anything else lets the default editor handling
                            // proceed.
                            if (actionId != EditorInfo.IME_ACTION_SEARCH
                                    && (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER)) {
                                return false;
                            }
                            // Enter delivers both a down and an up event. Only the down event goes
                            // on, and the up event is consumed, so one press searches once.
                            if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                                return true;
                            }

                            // Whitespace-only input counts as empty and shows a toast. Non-empty
                            // input is passed untrimmed, so "  cat " reaches onSearchClick as "
                            // cat ".
                            if (null != theTextArea.getText() && !theTextArea.getText()
                                    .toString().trim().isEmpty()) {
                                InputMethodManager im = (InputMethodManager) getContext()
                                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                                im.hideSoftInputFromWindow(theTextArea.getWindowToken(),
                                        InputMethodManager.HIDE_NOT_ALWAYS);
                                mButtonClickListener.onSearchClick(theTextArea.getText().toString());
                            } else {
                                ToastUtil.showToast(R.string.search_null_input);
                            }

                            return true;
                        }
                    });
            // Fires on every edit, including the empty string that clearText sets.
            theTextArea.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    mButtonClickListener.onSearchTextChannged(editable.toString());
                }
            });
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void circularRevealActivity() {
        // The reveal centre is 12dp in from the bar's right and bottom edges.
        int cx = searchBarLayout.getRight() - DensityUtil.dipToPx(12);
        int cy = searchBarLayout.getBottom() - DensityUtil.dipToPx(12);

        // get the final radius for the clipping circle
        float finalRadius = (float) Math.hypot(searchBarLayout.getWidth(), searchBarLayout.getHeight());

        // Android native animator
        Animator animator =
                ViewAnimationUtils.createCircularReveal(searchBarLayout, cx, cy, 0, finalRadius);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(300);

        // show() left the bar INVISIBLE, so it is made visible just before the animation starts
        // clipping it.
        searchBarLayout.setVisibility(View.VISIBLE);
        animator.start();
        InputUtil.softInput(theTextArea);
    }

    public void show(boolean withAnim) {
        // INVISIBLE rather than GONE keeps the bar in layout, so it has a real width and height
        // when the reveal reads them.
        searchBarLayout.setVisibility(View.INVISIBLE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && withAnim) {

            ViewTreeObserver viewTreeObserver = searchBarLayout.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver
                        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // The listener removes itself right after starting the reveal, so
                                // each show(true) call animates once rather than on every later
                                // layout pass.
                                circularRevealActivity();
                                // Before Jelly Bean the removal method had the older
                                // removeGlobalOnLayoutListener name.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    searchBarLayout.getViewTreeObserver()
                                            .removeGlobalOnLayoutListener(this);
                                } else {
                                    searchBarLayout.getViewTreeObserver()
                                            .removeOnGlobalLayoutListener(this);
                                }
                            }
                        });
            }
        } else {
            // Used below Lollipop or when withAnim is false: the bar appears with no animation.
            searchBarLayout.setVisibility(View.VISIBLE);
            InputUtil.softInput(theTextArea);
        }
    }

    public void hideKeyBoard() {
        InputUtil.hideSoftInput((View) theTextArea);
    }

    public void setOnButtonClickListener(OnButtonClickListener buttonClickListener) {
        this.mButtonClickListener = buttonClickListener;
    }

    public View getSearchView() {
        return searchView;
    }

    /**
     * Receives the cancel label tap, a non-blank submitted query, and the full text after each
     * change.
     */
    public interface OnButtonClickListener {
        void onCancelClick();

        void onSearchClick(String keyWord);

        void onSearchTextChannged(String news);
    }
}

/*
 * Builds a reusable title bar by inflating a layout into itself and giving callers setters for the
 * title, a code line with coloured tag suffixes, left, right and second-to-right buttons, jump
 * arrows, a page indicator, a logo and a loading indicator. initView runs from both constructors,
 * and every other method works through the child views it looks up. setActivity makes the left
 * button finish the given activity and the right button open the search screen, and it records the
 * activity in a static holder. The progressBarInTitle flag, set through setProgressBarInTitle,
 * picks which of two spinner arrangements showProgress and hideProgress swap in and out.
 */
package com.elveza.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.base.R;
import com.elveza.android.berlin.BerlinActivityHolder;
import com.elveza.android.constants.ActivityNames;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.ColorSpan;

import skin.lib.SkinTheme;
import skin.lib.ThemeManager;

public class TitleBar extends LinearLayout {
    private RelativeLayout rootLayout;
    private TextView titleName;
    private TextView titleName2;
    private TextView rightButton, searchButton, leftButton, selfSelectButton;
    private TextView secondToRight, rightText;
    protected ImageView logoView;
    private ImageView leftSpecialButton;
    private ImageView arrowJumpUp, arrowJumpDown;
    private PageIndicator pageIndicator;
    LinearLayout progressBarLayout;
    private ProgressBar titleProgressBar;
    /**
     * Picks the spinner arrangement: true swaps titleProgressBar with titleRightRefresh, false
     * swaps progressBarLayout with secondToRight. showProgress, hideProgress, isProgressHidden and
     * setSecondToRightButtonListener all read it.
     */
    private boolean progressBarInTitle = false;
    private RelativeLayout titleRefreshLayout;
    private RelativeLayout titleRightRefresh;
    private LinearLayout titleLayout;
    private TextView titleCode, titlePrice;
    private LinearLayout titleContentLayout, centerPart, rightLayout;
    private View titleDivider;
    private TextView leftSpecialButtonDesc;
    private LinearLayout leftSpecialButtonLayout;
    /**
     * The activity that the LeftButtonListener variant of setLeftButtonListener finishes. Only
     * setActivity sets it, and it is read when the click happens, not when the listener is
     * installed.
     */
    private Activity boundActivity;

    public TitleBar(Context context) {
        super(context);
        initView(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    private void initView(Context context) {

        setMeasuredDimension(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.titlebar_height));

        setGravity(android.view.Gravity.CENTER_VERTICAL);

        setWeightSum(1.0F);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout's views as children, so the
        // findViewById calls below search them. Every later setter relies on these lookups having
        // found their views.
        layoutInflater.inflate(R.layout.titlebar, this);

        rootLayout = (RelativeLayout) findViewById(R.id.titlebar_root);
        // Setting even a null listener makes the root clickable, so taps on empty parts of the bar
        // are consumed here and do not reach views underneath.
        rootLayout.setOnClickListener(null);
        titleName = (TextView) this.findViewById(R.id.titleName);
        titleName2 = (TextView) this.findViewById(R.id.titleName2);
        rightButton = (TextView) this.findViewById(R.id.query);
        leftButton = (TextView) this.findViewById(R.id.leftButton);
        searchButton = (TextView) this.findViewById(R.id.btn_title_search);
        logoView = (ImageView) this.findViewById(R.id.logo);
        leftSpecialButton = (ImageView) this.findViewById(R.id.leftSpecialBtn);
        leftSpecialButtonDesc = (TextView) this.findViewById(R.id.tv_left_spec_btn_desc);

        leftSpecialButtonLayout = (LinearLayout) this.findViewById(R.id.leftSpecialBtn_layout);
        // The special left button and the second-to-right button start hidden;
        // setLeftSpecialButtonAction, setLeftSpecialButtonVisibility and the second-to-right
        // setters show them again.
        leftSpecialButtonLayout.setVisibility(View.GONE);

        secondToRight = (TextView) this.findViewById(R.id.second_to_right);
        secondToRight.setVisibility(View.GONE);

        arrowJumpUp = (ImageView) this.findViewById(R.id.arrow_jump_up);
        arrowJumpDown = (ImageView) this.findViewById(R.id.arrow_jump_down);
        progressBarLayout = (LinearLayout) findViewById(R.id.progress_bar_layout);
        titleRefreshLayout = (RelativeLayout) findViewById(R.id.rl_title_refresh);
        titleRightRefresh = (RelativeLayout) findViewById(R.id.title_right_refresh);
        titleProgressBar = (ProgressBar) findViewById(R.id.title_progress_bar);
        titleLayout = (LinearLayout) findViewById(R.id.rlTitle);
        titleCode = (TextView) findViewById(R.id.titleCode);
        titlePrice = (TextView) findViewById(R.id.titlePrice);

        selfSelectButton = (TextView) findViewById(R.id.btnSelfSelect);
        titleContentLayout = (LinearLayout) findViewById(R.id.lltitlecontent);
        rightLayout = (LinearLayout) findViewById(R.id.llRight);
        centerPart = (LinearLayout) findViewById(R.id.center_part);
        titleDivider = findViewById(R.id.title_divider);
        rightText = (TextView) findViewById(R.id.edit);
    }

    public TextView getRightButton() {
        return rightButton;
    }

    public View getTitleDivider() {
        return titleDivider;
    }

    /**
     * 设置code
     */
    public void setCodeText(final CharSequence code) {
        // appendCodeSuffix skips the empty suffix, so this call only sets the code. The view is
        // made visible even when setCodeAndSuffixes rejected the code, and in that case the
        // earlier text stays on screen.
        setCodeAndSuffixes(code, "");
        titleCode.setVisibility(VISIBLE);
    }

    /**
     * 设置code和多个后缀
     */
    public void setCodeAndSuffixes(CharSequence code, CharSequence... suffixes) {

        // A rejected code leaves titleCode untouched, and no suffixes are appended. A null
        // suffixes array is tolerated, and each suffix is appended in order onto the text built so
        // far.
        if (code == null || code.equals("null") || code.equals("")) {
            return;
        }

        titleCode.setGravity(Gravity.CENTER);
        titleCode.setText(code);
        if (suffixes != null) {
            for (CharSequence suffix : suffixes) {
                appendCodeSuffix(suffix);
            }
        }
    }

    /**
     * 追加后缀
     */
    private void appendCodeSuffix(CharSequence suffix) {
        // Each call wraps the current text in a new builder, so spans from earlier suffixes carry
        // over and several suffixes pile up after the code. Empty suffixes are skipped.
        if (!TextUtils.isEmpty(suffix.toString())) {
            Object colorSpan;
            // The ColorSpan arguments depend on whether the current skin theme is WHITE when the
            // suffix is appended.
            boolean isWhite = ThemeManager.getCurrentTheme().equals(SkinTheme.WHITE);
            if (isWhite) {
                colorSpan = new ColorSpan(0xffffffff, 0xffffffff, true);
            } else {
                colorSpan = new ColorSpan(0xff3074c2, 0xffffffff, false);
            }
            SpannableStringBuilder builder;
            CharSequence suffixText = " " + suffix + " ";
            CharSequence s = titleCode.getText();
            builder = new SpannableStringBuilder(s);
            // Example: text "600000" (length 6) and suffix "融" give suffixText " 融 " (length 3),
            // so start is 7 and end is 10. After appending " " and suffixText the text has length
            // 10, so the span covers the padded tag but not the separating space at index 6.
            int start = s.length() + 1;
            int end = suffixText.length() + start;
            builder.append(" ").append(suffixText);
            builder.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleCode.setText(builder);
        }
    }

    /**
     * 设置code和标签, e.g. {"融", "沪港通"}
     */
    public void setCodeTags(String code, CharSequence[] tags) {
        // Each tag becomes its own spanned suffix after the code, in array order.
        setCodeAndSuffixes(code, tags);
    }

    public void showCodeText() {
        titleCode.setVisibility(VISIBLE);
    }

    public void hidePriceView() {
        titlePrice.setVisibility(GONE);
    }

    public void setCenterPartOnDoubleClickListener(OnTouchListener gestureDetector) {
        // Any touch listener passed here replaces the center part's touch handling, for example
        // one that forwards to a gesture detector to catch double taps.
        centerPart.setOnTouchListener(gestureDetector);
    }

    public void setJumpUpOnClickListener(OnClickListener listener) {
        arrowJumpUp.setOnClickListener(listener);
    }

    public void setJumpDownClickListener(OnClickListener listener) {
        arrowJumpDown.setOnClickListener(listener);
    }

    public ImageView getJumpDownView() {
        return arrowJumpDown;
    }

    public ImageView getJumpUpView() {
        return arrowJumpUp;
    }

    public TextView getSearchButton() {
        return searchButton;
    }

    public void setJumpArrowVisibility(int visibility) {
        arrowJumpDown.setVisibility(visibility);
        arrowJumpUp.setVisibility(visibility);
    }

    public void setJumpUpArrowVisibility(int visibility) {
        arrowJumpUp.setVisibility(visibility);
    }


    public void setJumpDownArrowVisibility(int visibility) {
        arrowJumpDown.setVisibility(visibility);
    }

    public void setSecondToRightButtonEms(int numAccounts) {
        this.secondToRight.setEms(numAccounts);
    }

    public void setSecondToRightButtonText(CharSequence text) {
        // Resource id 0 removes the background, so the button shows as plain text; the call also
        // makes it visible.
        this.secondToRight.setBackgroundResource(0);
        this.secondToRight.setVisibility(VISIBLE);
        this.secondToRight.setText(text);
    }

    public void setSecondToRightButtonVisibility(int isvisible) {
        this.secondToRight.setVisibility(isvisible);
    }

    public void setSecondToRightButtonListener(OnClickListener listener) {
        // In title-progress mode the button stays hidden, because setProgressBarInTitle forwards
        // taps on the refresh icon and the title content to it through performClick.
        if (!progressBarInTitle)
            this.secondToRight.setVisibility(VISIBLE);
        else
            this.secondToRight.setVisibility(GONE);
        this.secondToRight.setOnClickListener(listener);
    }

    public void setSecondToRightButtonClickable(boolean isClickable) {
        this.secondToRight.setClickable(isClickable);

    }

    public void setLeftSpecialButtonVisibility(int visible) {
        leftSpecialButtonLayout.setVisibility(visible);
    }

    public void setLeftSpecialButtonAction(int resId, OnClickListener listener, int visiblity) {
        // The icon and its description text get the same listener, so tapping either does the same
        // thing. The visibility applies to the layout that holds both.
        leftSpecialButton.setImageResource(resId);
        leftSpecialButtonLayout.setVisibility(visiblity);
        leftSpecialButton.setOnClickListener(listener);
        leftSpecialButtonDesc.setOnClickListener(listener);
    }

    public void setLeftSpecialButton(int resId) {
        leftSpecialButton.setImageResource(resId);
    }

    private String toText(CharSequence txt) {
        return txt + "";
    }

    public void hideRightButton() {
        rightButton.setVisibility(View.GONE);
    }

    public void setRightButtonVisibility(int visiblity) {
        rightButton.setVisibility(visiblity);
    }

    public void setLeftButtonVisibility(int visiblity) {
        leftButton.setVisibility(visiblity);
    }

    public void setLeftButtonListener(OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    /**
     * Runs the listener, then finishes the activity bound by setActivity.
     */
    public void setLeftButtonListener(final LeftButtonListener listener) {
        // The click reads boundActivity when it happens, so a later setActivity decides which
        // activity is finished. setActivity also installs its own left-button listener, so
        // whichever of the two runs last decides what the button does.
        leftButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.execute();
                }
                if (boundActivity != null) {
                    boundActivity.finish();
                }
            }
        });
    }

    public interface LeftButtonListener {
        void execute();
    }

    public void setOnBackClickListener(OnClickListener listener) {
        setLeftButtonListener(listener);
    }

    /**
     * Shows the left (back) button; setActivity makes it finish the screen.
     */
    public void showBackButton() {
        leftButton.setVisibility(VISIBLE);
    }

    public void showLeftButton() {
        showBackButton();
    }

    /**
     * The plain bar of an inner screen: the back button, no search button.
     */
    public void init() {
        showBackButton();
        hideRightButton();
    }

    public void initStyle() {
        init();
    }

    public void applyDefaultStyle() {
        init();
    }

    /**
     * Puts the bar back to the inner-screen look, e.g. after setActivity bound the search button.
     */
    public void refresh() {
        init();
    }

    public void setRightButton(int bgid, String text, OnClickListener listener) {
        // Makes the button visible first, which setRightButtonWithText alone does not do.
        rightButton.setVisibility(VISIBLE);
        setRightButtonWithText(bgid, text, listener);
    }

    /**
     * @param bgid background resource, 0 for none
     * @param textColor text colour
     * @param padding horizontal padding in px
     */
    public void setSecondToRightButtonStyle(int bgid, int textColor, String text, int padding) {
        secondToRight.setBackgroundResource(bgid);
        secondToRight.setTextColor(textColor);
        secondToRight.setText(text);
        // Only the left and right padding change; the top and bottom padding are read back and
        // kept.
        secondToRight.setPadding(padding, secondToRight.getPaddingTop(), padding, secondToRight.getPaddingBottom());
    }

    public void setSecondToRightButton(int bgid, int textColor, String text, int padding) {
        setSecondToRightButtonStyle(bgid, textColor, text, padding);
    }

    /**
     * Same as setSecondToRightButtonStyle, keeping the button's text colour.
     */
    public void setSecondToRightButton(int bgid, String text, int padding) {
        // getCurrentTextColor reads the colour in effect now, so an earlier style call's colour is
        // carried forward.
        setSecondToRightButtonStyle(bgid, secondToRight.getCurrentTextColor(), text, padding);
    }

    public void setRightTextVisibility(int visiblity) {
        rightText.setVisibility(visiblity);
    }

    public void setRightTextListener(OnClickListener listener) {
        rightText.setOnClickListener(listener);
    }

    public void setRightText(String text) {
        rightText.setText(text);
    }

    public void setTitleName(CharSequence text) {
        setTitleNameCenter(text);
    }

    public void setTitleName(String text) {
        setTitleNameCenter(text);
    }

    public TextView getTitleName2() {
        return titleName2;
    }

    public void setTitleNameCenter(CharSequence text) {
        this.titleName.setText(text);
        // Clears titleName2 so no secondary title from an earlier call remains.
        this.titleName2.setText("");
    }

    public void setTitleNameColor(int ARGB) {
        titleName.setTextColor(ARGB);
    }

    public void setLeftBackResource(int resId) {
        leftButton.setBackgroundResource(resId);
    }

    public String getTitleName() {
        return titleName.getText().toString();
    }

    public TextView getTitleNameText() {
        return titleName;
    }

    public void setRightButtonWithText(int bgid, String text,
                                       OnClickListener listener) {
        rightButton.setBackgroundResource(bgid);
        rightButton.setGravity(Gravity.CENTER);
        // Non-empty text goes through toText, which concatenates it with an empty string, so a
        // String comes back with the same characters.
        if (!text.equals(""))
            text = toText(text);
        rightButton.setText(text);
        rightButton.setOnClickListener(listener);
    }

    public void setCustomRightButton(int bgid) {
        rightButton.setBackgroundResource(bgid);
        rightButton.setGravity(Gravity.CENTER);
    }

    public void setRightButtonListener(OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

    public void clickRightButton() {
        rightButton.performClick();
    }

    public void setPageCount(int count) {
        // The indicator is created on the first call and reused afterwards. setCurrentPage needs
        // it to exist, so setPageCount must run at least once before it.
        if (pageIndicator == null)
            pageIndicator = new PageIndicator(getContext());

        if (count > 0) {
            pageIndicator.setPageCount(count);
            pageIndicator.setVisibility(VISIBLE);
            LayoutParams params = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);

            // 2sp is converted to pixels with the display metrics; for example, a scaled density
            // of 3 gives a 6 px top margin.
            params.topMargin = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP, 2, getResources()
                            .getDisplayMetrics());
            pageIndicator.setLayoutParams(params);

            // the indicator always sits right after the title in the center part
            if (centerPart.getChildCount() <= 1)
                centerPart.addView(pageIndicator);
            else {
                // When the center part holds the title plus the indicator from an earlier call,
                // the indicator at index 1 is removed and re-added, so it is not attached twice.
                centerPart.removeViewAt(1);
                centerPart.addView(pageIndicator);
            }

        } else
            this.pageIndicator.setVisibility(GONE);
    }

    public void setCurrentPage(int index) {
        pageIndicator.setCurrentPage(index);
    }

    public void setDropDownSwitchVisibility(int visibility) {
    }

    /**
     * 切换logo是否可见
     */
    public void setLogoVisibility(int visibility) {
        // The logo image is loaded only when the logo is being shown; hiding it keeps whatever
        // drawable is already set.
        if (visibility == View.VISIBLE) {
            logoView.setImageResource(R.drawable.logo);
        }
        logoView.setVisibility(visibility);
    }

    /**
     * 显示搜索按钮
     */
    public void showSearchButton(boolean show, OnClickListener listener) {
        // Passing false does nothing. It neither hides the search button nor restores
        // titleContentLayout.
        if (show) {
            titleContentLayout.setVisibility(View.GONE);
            searchButton.setVisibility(VISIBLE);
            searchButton.setOnClickListener(listener);
        }
    }


    /**
     * 显示带文字的搜索按钮
     */
    public void showSearchButtonText(int textId, OnClickListener listener) {
        // Unlike showSearchButton, this always shows the button and hides the title content.
        titleContentLayout.setVisibility(View.GONE);
        searchButton.setText(textId);
        searchButton.setVisibility(VISIBLE);
        searchButton.setOnClickListener(listener);
    }

    /**
     * Opens the search screen, as the right button does once setActivity has run.
     */
    public void startSearch() {
        Intent i = new Intent();
        i.setClassName(getContext(), "com.elveza.android.module.launcher.internal.search.SearchActivity");
        // A non-activity context cannot start an activity without a task, so
        // FLAG_ACTIVITY_NEW_TASK is added. With an activity context the search screen joins that
        // activity's task.
        if (!(getContext() instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        getContext().startActivity(i);
    }

    public void openSearch() {
        startSearch();
    }

    public void setActivity(final Activity activity) {

        // The activity is also written to the static BerlinActivityHolder.currentActivity, which
        // all instances share, so the bar bound most recently decides its value.
        BerlinActivityHolder.currentActivity = activity;
        boundActivity = activity;

        rightButton.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // A search event is logged only when the bound activity's class name equals
                // ActivityNames.NAV_ACTIVITY. The search screen is opened either way.
                if (activity.getClass().getName().toString().equals(ActivityNames.NAV_ACTIVITY)) {
                    EMLogEvent.logEvent(activity, "jgg.nav.search");
                }
                Intent i = new Intent();
                i.setClassName(activity, "com.elveza.android.module.launcher.internal.search.SearchActivity");
                activity.startActivity(i);
            }
        });

        // Binding hides the logo and replaces any earlier left-button listener with one that
        // finishes this activity.
        logoView.setVisibility(View.GONE);
        leftButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (activity != null) {
                    activity.finish();
                }
            }

        });
    }

    public void showProgress() {
        // Each branch swaps the spinner with the view it stands in for. The visibility check makes
        // repeated calls do nothing.
        if (progressBarInTitle) {
            if (titleProgressBar.getVisibility() != VISIBLE) {
                titleRightRefresh.setVisibility(GONE);
                titleProgressBar.setVisibility(VISIBLE);
            }
        } else {
            if (progressBarLayout != null
                    && progressBarLayout.getVisibility() != VISIBLE) {
                // Outside title mode, secondToRight gives way to progressBarLayout while loading.
                setSecondToRightButtonVisibility(GONE);
                progressBarLayout.setVisibility(VISIBLE);
            }
        }
    }

    public void startProgress() {
        showProgress();
    }

    public void stopProgress() {
        hideProgress();
    }

    public void hideProgress() {
        if (progressBarInTitle) {
            if (titleProgressBar.getVisibility() != GONE) {
                titleRightRefresh.setVisibility(VISIBLE);
                titleProgressBar.setVisibility(GONE);
            }
        } else {
            if (progressBarLayout != null
                    && progressBarLayout.getVisibility() != GONE) {
                // Hiding the spinner sets secondToRight to VISIBLE even if a caller had hidden it
                // before showProgress.
                setSecondToRightButtonVisibility(VISIBLE);
                progressBarLayout.setVisibility(GONE);
            }
        }
    }

    public boolean isProgressHidden() {
        if (progressBarInTitle) {
            // Both INVISIBLE and GONE count as hidden. Only the views of the current mode are
            // checked.
            return titleProgressBar.getVisibility() != VISIBLE;
        } else {
            return progressBarLayout.getVisibility() != VISIBLE;
        }
    }

    public void setTitleBarProgressVisibility(int visibility) {
        // Applies one visibility to all four views whatever progressBarInTitle is, so passing
        // VISIBLE shows the refresh row, the second-to-right button and both spinners together.
        titleRefreshLayout.setVisibility(visibility);
        secondToRight.setVisibility(visibility);
        progressBarLayout.setVisibility(visibility);
        titleProgressBar.setVisibility(visibility);
    }

    public TextView getSelfSelectButton() {
        return selfSelectButton;
    }

    public void setProgressBarInTitle(boolean progressBarInTitle) {
        this.progressBarInTitle = progressBarInTitle;
        // Title mode hides progressBarLayout and secondToRight. Taps on titleRightRefresh and
        // titleContentLayout call secondToRight.performClick, so the listener given to
        // setSecondToRightButtonListener still runs while its button is hidden.
        if (this.progressBarInTitle) {
            progressBarLayout.setVisibility(GONE);
            setSecondToRightButtonVisibility(GONE);
            titleRightRefresh.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    secondToRight.performClick();
                }
            });
            titleContentLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    secondToRight.performClick();
                }
            });
            titleRefreshLayout.setVisibility(VISIBLE);
            titleRightRefresh.setVisibility(VISIBLE);
            // Title mode starts with the refresh icon showing and the spinner hidden, the same
            // state hideProgress leaves behind.
            titleProgressBar.setVisibility(GONE);
        } else {
            // Leaving title mode brings secondToRight back and hides every spinner view, including
            // the refresh layout.
            setSecondToRightButtonVisibility(VISIBLE);
            progressBarLayout.setVisibility(GONE);
            titleRefreshLayout.setVisibility(GONE);
            titleRightRefresh.setVisibility(GONE);
            titleProgressBar.setVisibility(GONE);

        }
    }

    public void setLeftButton(String text) {
    }

    /**
     * 获取第二按钮，这个按钮在刷新的时候有个progress动画
     */
    public TextView getSecondToRightButton() {
        return secondToRight;
    }


    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        // The inflated root layout gets the same colour, so its own background matches the bar's.
        rootLayout.setBackgroundColor(color);
    }

    public ImageView getLeftSpecialBtn() {
        return leftSpecialButton;
    }

    public LinearLayout getCenterPartLayout() {
        return centerPart;
    }

}

package com.elveza.live.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens' top bar: a back button (with an optional second left text), a centred title with an
 * optional subtitle, text or icon actions on the right, and a divider line at the bottom.
 */
public class TitleBar extends ViewGroup {

    private static final int BAR_HEIGHT_DP = 48;
    private static final int SIDE_PADDING_DP = 8;
    private static final int ACTION_PADDING_DP = 10;

    private final LinearLayout leftLayout;
    private final TextView leftText;
    private final TextView subLeftText;
    private final LinearLayout centerLayout;
    private final TextView titleText;
    private final TextView subTitleText;
    private final LinearLayout rightLayout;
    private final View dividerView;

    private final List<TitleAction> actions = new ArrayList<>();
    private int actionTextColor;
    private boolean immersive;
    private int screenWidth;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int sidePadding = dp(SIDE_PADDING_DP);

        leftLayout = new LinearLayout(context);
        leftLayout.setGravity(Gravity.CENTER_VERTICAL);
        leftText = new TextView(context);
        leftText.setGravity(Gravity.CENTER_VERTICAL);
        leftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        leftText.setCompoundDrawablePadding(dp(4));
        leftText.setPadding(sidePadding, 0, sidePadding, 0);
        leftLayout.addView(leftText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        subLeftText = new TextView(context);
        subLeftText.setGravity(Gravity.CENTER_VERTICAL);
        subLeftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        subLeftText.setPadding(sidePadding, 0, sidePadding, 0);
        subLeftText.setVisibility(GONE);
        leftLayout.addView(subLeftText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(leftLayout);

        centerLayout = new LinearLayout(context);
        centerLayout.setOrientation(LinearLayout.VERTICAL);
        centerLayout.setGravity(Gravity.CENTER);
        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleText.setSingleLine();
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setGravity(Gravity.CENTER);
        centerLayout.addView(titleText);
        subTitleText = new TextView(context);
        subTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        subTitleText.setSingleLine();
        subTitleText.setEllipsize(TextUtils.TruncateAt.END);
        subTitleText.setGravity(Gravity.CENTER);
        subTitleText.setVisibility(GONE);
        centerLayout.addView(subTitleText);
        addView(centerLayout);

        rightLayout = new LinearLayout(context);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);
        rightLayout.setPadding(0, 0, sidePadding, 0);
        addView(rightLayout);

        dividerView = new View(context);
        addView(dividerView);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private int getStatusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * When immersive, the bar reaches under a transparent status bar and keeps its content below it.
     */
    public void setImmersive(boolean immersive) {
        this.immersive = immersive;
        requestLayout();
    }

    /**
     * The width the centred title is laid out in, for a bar narrower or wider than its parent says.
     */
    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
        requestLayout();
    }

    public void setDividerColor(int color) {
        dividerView.setBackgroundColor(color);
    }

    public void setLeftImageResource(int resId) {
        leftText.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    /**
     * Blends two back icons: level 0 shows only the first, 255 only the second.
     */
    public void setLeftLayerImage(int firstResId, int secondResId, int level) {
        Drawable first = ContextCompat.getDrawable(getContext(), firstResId).mutate();
        Drawable second = ContextCompat.getDrawable(getContext(), secondResId).mutate();
        int alpha = Math.max(0, Math.min(255, level));
        first.setAlpha(255 - alpha);
        second.setAlpha(alpha);
        LayerDrawable layer = new LayerDrawable(new Drawable[]{first, second});
        leftText.setCompoundDrawablesWithIntrinsicBounds(layer, null, null, null);
    }

    public void setLeftText(CharSequence text) {
        leftText.setText(text);
    }

    public void setLeftTextColor(int color) {
        leftText.setTextColor(color);
    }

    public void setLeftVisible(int visibility) {
        leftText.setVisibility(visibility);
    }

    public void setLeftClickListener(OnClickListener listener) {
        leftText.setOnClickListener(listener);
    }

    public void setSubLeftText(CharSequence text) {
        subLeftText.setText(text);
    }

    public void setSubLeftTextColor(int color) {
        subLeftText.setTextColor(color);
    }

    public void setSubLeftVisible(int visibility) {
        subLeftText.setVisibility(visibility);
    }

    public void setSubLeftClickListener(OnClickListener listener) {
        subLeftText.setOnClickListener(listener);
    }

    /**
     * A title holding a line break shows its second line as the subtitle.
     */
    public void setTitle(CharSequence title) {
        String text = title == null ? "" : title.toString();
        int index = text.indexOf('\n');
        if (index > 0) {
            setCenterTitle(text.substring(0, index));
            setSubTitle(text.substring(index + 1));
        } else {
            setCenterTitle(text);
            setSubTitle(null);
        }
    }

    public void setTitle(int resId) {
        setTitle(getResources().getString(resId));
    }

    public void setCenterTitle(CharSequence title) {
        titleText.setText(title);
    }

    public void setSubTitle(CharSequence subTitle) {
        subTitleText.setText(subTitle);
        subTitleText.setVisibility(TextUtils.isEmpty(subTitle) ? GONE : VISIBLE);
    }

    public void setTitleColor(int color) {
        titleText.setTextColor(color);
    }

    public void setTitleTypeFace(Typeface typeface) {
        titleText.setTypeface(typeface);
    }

    public void setSubTitleColor(int color) {
        subTitleText.setTextColor(color);
    }

    public void setSubTitleSize(float size) {
        subTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * @param colorResId a colour resource for the text actions, present and later ones
     */
    public void setActionTextColor(int colorResId) {
        actionTextColor = ContextCompat.getColor(getContext(), colorResId);
        for (int i = 0; i < rightLayout.getChildCount(); i++) {
            View child = rightLayout.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(actionTextColor);
            }
        }
    }

    /**
     * @param colorResId a colour resource for the right side's text and icons
     */
    public void changeRightColor(int colorResId) {
        int color = ContextCompat.getColor(getContext(), colorResId);
        for (int i = 0; i < rightLayout.getChildCount(); i++) {
            View child = rightLayout.getChildAt(i);
            if (child instanceof TextView) {
                TextView textView = (TextView) child;
                textView.setTextColor(color);
                for (Drawable drawable : textView.getCompoundDrawables()) {
                    if (drawable != null) {
                        drawable.mutate().setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN);
                    }
                }
            }
        }
    }

    public void addAction(TitleAction action) {
        addAction(action, rightLayout.getChildCount());
    }

    public void addAction(final TitleAction action, int index) {
        TextView view = new TextView(getContext());
        int padding = dp(ACTION_PADDING_DP);
        view.setPadding(padding, 0, padding, 0);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        if (actionTextColor != 0) {
            view.setTextColor(actionTextColor);
        }
        if (action.getDrawable() != 0) {
            view.setCompoundDrawablesWithIntrinsicBounds(action.getDrawable(), 0, 0, 0);
        }
        if (!TextUtils.isEmpty(action.getText())) {
            view.setText(action.getText());
        }
        view.setTag(action);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                action.onActionClick(v);
            }
        });
        rightLayout.addView(view, index, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        actions.add(action);
    }

    /**
     * Actions count as the same when they show the same text and icon.
     */
    public boolean isActionExist(TitleAction action) {
        for (TitleAction added : actions) {
            if (added == action || (TextUtils.equals(added.getText(), action.getText())
                    && added.getDrawable() == action.getDrawable())) {
                return true;
            }
        }
        return false;
    }

    public void removeAllActions() {
        rightLayout.removeAllViews();
        actions.clear();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || width == 0) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        if (screenWidth > 0) {
            width = screenWidth;
        }
        int barHeight = dp(BAR_HEIGHT_DP);
        int exactBar = MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY);
        int atMostWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        leftLayout.measure(atMostWidth, exactBar);
        rightLayout.measure(atMostWidth, exactBar);
        // The title is centred, so it gets the width left between the wider side and its mirror.
        int side = Math.max(leftLayout.getMeasuredWidth(), rightLayout.getMeasuredWidth());
        int centerWidth = Math.max(0, width - 2 * side);
        centerLayout.measure(MeasureSpec.makeMeasureSpec(centerWidth, MeasureSpec.AT_MOST), exactBar);
        dividerView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.max(1, dp(0.5f)), MeasureSpec.EXACTLY));
        int top = immersive ? getStatusBarHeight() : 0;
        setMeasuredDimension(width, top + barHeight + dividerView.getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int top = immersive ? getStatusBarHeight() : 0;
        int barHeight = dp(BAR_HEIGHT_DP);
        leftLayout.layout(0, top, leftLayout.getMeasuredWidth(), top + barHeight);
        rightLayout.layout(width - rightLayout.getMeasuredWidth(), top, width, top + barHeight);
        int centerLeft = (width - centerLayout.getMeasuredWidth()) / 2;
        centerLayout.layout(centerLeft, top, centerLeft + centerLayout.getMeasuredWidth(), top + barHeight);
        int dividerTop = b - t - dividerView.getMeasuredHeight();
        dividerView.layout(0, dividerTop, width, b - t);
    }

    /**
     * An action on the right of the bar. Tapping it calls onActionClick, which hands on to onClick;
     * a subclass overrides the one it prefers.
     */
    public abstract static class TitleAction implements OnClickListener {
        private final String text;
        private final int drawable;

        public TitleAction(String text) {
            this(text, 0);
        }

        public TitleAction(String text, int drawable) {
            this.text = text;
            this.drawable = drawable;
        }

        public String getText() {
            return text;
        }

        public int getDrawable() {
            return drawable;
        }

        public void onActionClick(View view) {
            onClick(view);
        }

        @Override
        public void onClick(View view) {
        }
    }

    /**
     * A text action.
     */
    public abstract static class TitleBarAction extends TitleAction {
        public TitleBarAction(String text) {
            super(text);
        }
    }

    /**
     * An icon action.
     */
    public abstract static class TitleIconAction extends TitleAction {
        public TitleIconAction(int drawable) {
            super(null, drawable);
        }
    }

    /**
     * Taps on the title area.
     */
    public interface TitleClickListener {
        void onTitleClick(View view);
    }
}

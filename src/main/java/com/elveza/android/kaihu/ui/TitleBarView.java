/*
 * Builds a title bar from a layout with a left navigation area, a centre area holding one custom
 * view, and a right menu area of at most two items. Colours, sizes and margins are read once in
 * the constructor from the TitleBarView attributes, falling back to resource defaults. setTitle
 * creates a centred single-line title from those values the first time a non-empty title is given.
 * Menu items become views tagged with their id, and a single MenuClickListener receives that tag
 * on click. Each layout pass gives the centre area equal side margins taken from the wider side,
 * so the title stays centred.
 */
package com.elveza.android.kaihu.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.kaihu.R;

public class TitleBarView extends RelativeLayout {
    private LinearLayout menuLayout;//右侧菜单项布局
    private LinearLayout navigationLayout;//左侧导航布局
    private RelativeLayout customLayout;//中间自定义布局
    private TextView navigationText;//导航文字
    private TextView navigationTextClose;//导航关闭文字

    private ImageView appLogo;
    private TextView titleText;

    private int navigationTextColor;
    private int navigationTextCloseColor;
    private int centerTitleTextColor;

    private float navigationTextSize;
    private float navigationTextCloseSize;
    /**
     * Applied in sp, unlike titleTextSize, which is applied in pixels.
     */
    private float menuTextSize = 15;
    private float titleTextSize;

    /**
     * Read when an item is created, so it must be set before addMenuItem to affect that item.
     */
    private int menuTextColor = Color.WHITE;
    private int marginLeft;
    private int marginRight;

    private MenuClickListener menuClickListener;
    /**
     * Pixel gap used both before the second menu item and as extra margin on each side of the
     * centre area.
     */
    private int contentMargin;


    /**
     * The tag passed is the item id given to addMenuItem.
     */
    public interface MenuClickListener {
        void onMenuClick(View view, int tag);
    }

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without attaching, then added below with MATCH_PARENT in both directions.
        View view = inflater.inflate(R.layout.view_title_bar, this, false);
        navigationLayout = (LinearLayout) view.findViewById(R.id.custom_title_navigation_layout);
        customLayout = (RelativeLayout) view.findViewById(R.id.title_custom_layout);
        menuLayout = (LinearLayout) view.findViewById(R.id.title_menu_layout);
        navigationText = (TextView) view.findViewById(R.id.navigation_text);
        navigationTextClose = (TextView) view.findViewById(R.id.navigation_text_close);
        appLogo = (ImageView) view.findViewById(R.id.app_logo);

        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int defaultTitleTextColor = getResources().getColor(R.color.defaultTitleTextColor);
        int defaultNavigationTextColor = getResources().getColor(R.color.defaultNavigationTextColor);
        int defaultNavigationCloseTextColor = getResources().getColor(R.color.defaultNavigationTextCloseColor);
        float defaultTitleTextSize = getResources().getDimension(R.dimen.defaultTitleTextSize);
        float defaultNavigationTextSize = getResources().getDimension(R.dimen.defaultNavigationTextSize);
        float defaultNavigationCloseTextSize = getResources().getDimension(R.dimen.defaultNavigationCloseTextSize);
        int defaultMarginLeft = getResources().getDimensionPixelOffset(R.dimen.defaultMarginLeft);
        int defaultMarginRight = getResources().getDimensionPixelOffset(R.dimen.defaultMarginRight);
        int defaultContentMargin = getResources().getDimensionPixelOffset(R.dimen.defaultContentMargin);
        // Values come from the XML attributes first, then the titleBar style, then the resource
        // defaults read above.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBarView, defStyle, R.style.titleBar);
        centerTitleTextColor = a.getColor(R.styleable.TitleBarView_centerTitleTextColor, defaultTitleTextColor);
        titleTextSize = a.getDimension(R.styleable.TitleBarView_titleTextSize, defaultTitleTextSize);
        navigationTextColor = a.getColor(R.styleable.TitleBarView_navigationTextColor, defaultNavigationTextColor);
        navigationTextCloseColor = a.getColor(R.styleable.TitleBarView_navigationTextColor, defaultNavigationCloseTextColor);
        navigationTextSize = a.getDimension(R.styleable.TitleBarView_navigationTextSize, defaultNavigationTextSize);
        navigationTextCloseSize = a.getDimension(R.styleable.TitleBarView_navigationTextCloseSize, defaultNavigationCloseTextSize);
        marginLeft = a.getDimensionPixelOffset(R.styleable.TitleBarView_marginLeft, defaultMarginLeft);
        marginRight = a.getDimensionPixelOffset(R.styleable.TitleBarView_marginRight, defaultMarginRight);
        contentMargin = a.getDimensionPixelOffset(R.styleable.TitleBarView_contentMargin, defaultContentMargin);
        a.recycle();
        // Side margins become inner padding, so the clickable navigation and menu areas still
        // reach the edges.
        menuLayout.setPadding(0, 0, marginRight, 0);
        navigationLayout.setPadding(marginLeft, 0, 0, 0);
    }


    /**
     * The listener is set on the whole navigation area; the method returns this for chaining.
     */
    public TitleBarView setNavigationClickListener(OnClickListener listener) {
        navigationLayout.setOnClickListener(listener);
        return this;
    }

    /**
     * 可通过
     * {@link #getTitleTextView()}（预留接口）的方式设置跑马灯
     *
     * @param title 标题
     * @see #getTitleTextView()
     */
    public TitleBarView setTitle(CharSequence title) {
        // An empty title before the TextView exists does nothing; once it exists, an empty title
        // clears its text. For example, setTitle("") then setTitle("A") creates the view, and a
        // later setTitle("") empties it.
        if (!TextUtils.isEmpty(title) && titleText == null) {
            titleText = new TextView(getContext());
            titleText.setSingleLine();
            titleText.setEllipsize(TextUtils.TruncateAt.END);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            // A colour or size of 0 is treated as unset, so the TextView's own default is kept.
            if (centerTitleTextColor != 0) {
                titleText.setTextColor(centerTitleTextColor);
            }
            if (titleTextSize != 0) {
                // getDimension already returns pixels, so the size is applied in px to avoid
                // scaling it twice.
                setTitleTextSize(titleText, titleTextSize);
            }
            titleText.setLayoutParams(params);
            // Replaces anything already in the centre area.
            setCustomView(titleText);
        }
        if (titleText != null) {
            titleText.setText(title);
        }
        return this;//支持链式调用
    }

    /**
     * 获取标题内容的Textview，使用marquee等通过此方法获取
     */
    public TextView getTitleTextView() {
        return titleText;
    }

    private void setTitleTextSize(TextView titleText, float titleTextSize) {
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
    }

    private void setCustomView(View view) {
        customLayout.removeAllViews();
        customLayout.addView(view);
    }

    /**
     * Affects only items added afterwards.
     */
    public void setMenuTextColor(int menuTextColor) {
        this.menuTextColor = menuTextColor;
    }

    /**
     * Value is in sp and affects only items added afterwards.
     */
    public void setMenuTextSize(float menuTextSize) {
        this.menuTextSize = menuTextSize;
    }

    /**
     * Empty text throws IllegalArgumentException; otherwise the result is false when two items
     * already exist.
     */
    public boolean addMenuItem(int itemId, @DrawableRes int backgroundId, CharSequence menuText) {
        if (!TextUtils.isEmpty(menuText)) {
            return addMenuItemView(itemId, backgroundId, menuText);
        } else {
            throw new IllegalArgumentException("the menuText couldn't be null");
        }
    }

    /**
     * 设置点击事件
     */
    public TitleBarView setMenuClickListener(MenuClickListener listener) {
        menuClickListener = listener;
        return this;//支持链式调用
    }

    private boolean addMenuItemView(int id, @DrawableRes int backgroundId, CharSequence menuText) {
        if (!canAddMenuItem()) {
            return false;
        } else {
            if (!TextUtils.isEmpty(menuText)) {
                // Text items show the background resource behind centred single-line text; the id
                // is boxed into the tag that the click handler reads back.
                TextView textView = new TextView(getContext());
                textView.setText(menuText);
                textView.setBackgroundResource(backgroundId);
                textView.setSingleLine();
                textView.setGravity(Gravity.CENTER);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setTag(Integer.valueOf(id));
                textView.setTextColor(menuTextColor);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, menuTextSize);
                setAlphaOnTouch(textView);
                appendMenuView(textView);
            } else if (backgroundId != 0) {
                ImageView imageView = new ImageView(getContext());
                imageView.setBackgroundResource(backgroundId);
                imageView.setTag(Integer.valueOf(id));
                setAlphaOnTouch(imageView);
                appendMenuView(imageView);
            }
        }
        return true;

    }

    /**
     * Any event other than UP or CANCEL dims the view to half alpha; those two restore it.
     * Returning false lets the normal click handling still run.
     */
    private void setAlphaOnTouch(final View target) {
        target.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    target.setAlpha(1f);
                } else {
                    target.setAlpha(0.5f);
                }
                return false;
            }
        });
    }

    /**
     * Only the second item gets a left margin of contentMargin; the first keeps default layout
     * params.
     */
    private void appendMenuView(View view) {
        if (menuLayout != null && view != null) {
            if (menuLayout.getChildCount() == 1) {//第二个菜单项加左边距
                LinearLayout.LayoutParams menuParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                menuParams.setMargins(contentMargin, 0, 0, 0);
                view.setLayoutParams(menuParams);
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (menuClickListener != null) {
                        // The tag is always an Integer set in addMenuItemView, so the cast is
                        // valid for views added here.
                        menuClickListener.onMenuClick(view, (Integer) view.getTag());
                    }
                }
            });
            menuLayout.addView(view);
        }
    }

    /**
     * Caps the menu at two children.
     */
    private boolean canAddMenuItem() {
        return (menuLayout != null) && menuLayout.getChildCount() < 2;
    }

    public int getMenuLayoutChildrenCount() {
        return menuLayout.getChildCount();
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Margin is the wider of navigation-plus-close width and menu width, plus contentMargin.
        // For example, navigation 80, close 40, menu 100 and contentMargin 10 give max(120, 100) +
        // 10 = 130 on each side.
        int width = Math.max(navigationLayout.getWidth() + navigationTextClose.getWidth(), menuLayout.getWidth());
        LayoutParams layoutParams = (LayoutParams) customLayout.getLayoutParams();
        width = width + contentMargin;
        layoutParams.setMargins(width, 0, width, 0);

    }


}

/*
 * Shows an avatar that fills the whole container, circular by default, with a pressed-state
 * overlay and a level or VIP badge at the bottom-right. The constructors read attributes into
 * fields, then initViews builds the Fresco hierarchy and the badge from them, so the reads must
 * come first. loadAvatar keeps the last requested URL in the avatar view's tag and skips the
 * request when the same string arrives again. setAvatarRes writes that tag too. Border changes go
 * through one shared RoundingParams, which the setters hand back to the hierarchy.
 */
package com.elveza.live.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elribex.android.util.AppContext;
import com.elribex.android.util.haitunutil.ImageUrlBuilder;

public class AvatarLevelViewFresco extends FrameLayout {
    /**
     * -1 marks border colour, border width and fill colour as not set; such values never reach the
     * rounding params.
     */
    private static final int DEFAULT_BORDER_COLOR = -1;
    private static final int DEFAULT_BORDER_WIDTH = -1;
    private static final int DEFAULT_FILL_COLOR = -1;
    private static final boolean DEFAULT_BORDER_OVERLAY = false;

    private static final int DEFAULT_LEVEL_WIDTH = 20;
    private static final int DEFAULT_LEVEL_HEIGHT = 20;

    private SimpleDraweeView avatarView;
    private ImageView levelView;

    private String avatarUrl;
    private RoundingParams roundingParams;

    @ColorInt
    private int borderColor = DEFAULT_BORDER_COLOR;
    private int borderWidth = DEFAULT_BORDER_WIDTH;
    @ColorInt
    private int fillColor = DEFAULT_FILL_COLOR;
    private boolean borderOverlay;

    /**
     * Only the one-argument constructor keeps this initial badge width.
     */
    private int levelWidth = DEFAULT_LEVEL_WIDTH;
    private int levelHeight = DEFAULT_LEVEL_HEIGHT;

    private int defaultImage = R.drawable.avatar_default;
    /**
     * Resource drawn over the avatar while it is pressed. The default here is a colour resource,
     * while the three-argument constructor falls back to a drawable, so the one-argument
     * constructor gets a different overlay.
     */
    private int pressedImage = R.color.avatar_press_img;

    public AvatarLevelViewFresco(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * pressedImage, defaultImage, the border values and the badge size must all be read before
     * initViews, which builds the hierarchy from them.
     */
    public AvatarLevelViewFresco(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AvatarLevelView, defStyleAttr, 0);
        borderWidth = typedArray.getDimensionPixelSize(R.styleable.AvatarLevelView_avatar_border_width, DEFAULT_BORDER_WIDTH);
        borderColor = typedArray.getColor(R.styleable.AvatarLevelView_avatar_border_color, DEFAULT_BORDER_COLOR);
        borderOverlay = typedArray.getBoolean(R.styleable.AvatarLevelView_avatar_border_overlay, DEFAULT_BORDER_OVERLAY);
        fillColor = typedArray.getColor(R.styleable.AvatarLevelView_avatar_fill_color, DEFAULT_FILL_COLOR);
        levelWidth = typedArray.getDimensionPixelSize(R.styleable.AvatarLevelView_level_width, DEFAULT_LEVEL_WIDTH);
        levelHeight = typedArray.getDimensionPixelSize(R.styleable.AvatarLevelView_level_width, DEFAULT_LEVEL_HEIGHT);
        defaultImage = typedArray.getResourceId(R.styleable.AvatarLevelView_avatar_default_view, R.drawable.avatar_default);
        pressedImage = typedArray.getResourceId(R.styleable.AvatarLevelView_avatar_pressed_view, R.drawable.avatar_press_default);
        typedArray.recycle();
        initViews(context);
    }

    public AvatarLevelViewFresco(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Writes the URI string into the tag, so a later setAvatarUrl compares against it. The
     * resource itself loads on every call, since no tag check happens here.
     */
    public void setAvatarRes(int resId) {
        Uri uri = new Uri.Builder().scheme("res").path(String.valueOf(resId)).build();
        avatarView.setTag(uri.toString());
        avatarView.setImageURI(uri);
    }

    public void setAvatarUrl(final String avatarUrl) {
        if (TextUtils.isEmpty(avatarUrl)) {
            return;
        }
        this.avatarUrl = avatarUrl;
        loadAvatar();
    }

    public void setSmallAvatarUrl(final String avatarUrl) {
        if (TextUtils.isEmpty(avatarUrl)) {
            return;
        }
        this.avatarUrl = ImageUrlBuilder.buildSmallUrl(avatarUrl);
        loadAvatar();
    }

    /**
     * Example: a second setAvatarUrl with the identical string equals the tag and does nothing,
     * while a different string updates the tag and then loads. With no tag the old URL counts as
     * empty, which a non-empty avatarUrl never equals.
     */
    private void loadAvatar() {
        Object tag = avatarView.getTag();
        String oldAvatarUrl = tag != null ? tag.toString() : "";
        if (this.avatarUrl.compareTo(oldAvatarUrl) != 0) {
            avatarView.setTag(this.avatarUrl);
            avatarView.setImageURI(Uri.parse(this.avatarUrl));
        }
    }

    /**
     * Only identify 1 shows icon_vip_outline; any other value hides the badge with GONE.
     */
    public void setIdentify(int identify) {
        switch (identify) {
            case 1:
                levelView.setImageResource(R.drawable.icon_vip_outline);
                levelView.setVisibility(View.VISIBLE);
                break;
            default:
                levelView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 官方图标优先。其次才是mIsStar为true时，显示level图标。
     */
    public void setIdentify(int identify, boolean mIsStar, int userLevel){
        // Example: identify 1 shows icon_pic_vip regardless of mIsStar. Identify 0 with mIsStar
        // true and userLevel 3 shows LevelIconMap's icon for 3. Otherwise the badge is hidden.
        if (1 == identify) {
            levelView.setImageResource(R.drawable.icon_pic_vip);
            levelView.setVisibility(View.VISIBLE);
        }else if (mIsStar) {
            setLevel(userLevel);
        }else {
            levelView.setVisibility(View.GONE);
        }
    }
    public void setLevel(int userLevel) {
        levelView.setVisibility(View.VISIBLE);
        levelView.setImageResource(LevelIconMap.getLevelIcon(userLevel));
    }

    public void setLevelInvisible() {
        levelView.setVisibility(View.GONE);
    }

    /**
     * Gives the badge a square size in pixels at bottom-right without updating levelWidth or
     * levelHeight, so later setm size setters start from the old stored values.
     */
    public void setLevelSize(int size) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        levelView.setLayoutParams(layoutParams);
    }

    /**
     * Takes pixels and reapplies the params directly. The borderWidth field is not updated, so if
     * it is set, a later applyRoundingParams writes the field's value over this one.
     */
    public void setBorderWidth(int width) {
        if (roundingParams != null) {
            roundingParams.setBorderWidth(width);
            avatarView.getHierarchy().setRoundingParams(roundingParams);
        }
    }

    public void setBorderColor(@ColorInt int borderColor) {
        if (roundingParams != null) {
            roundingParams.setBorderColor(borderColor);
            avatarView.getHierarchy().setRoundingParams(roundingParams);
        }
    }

    /**
     * Replaces the circle with 5 pixel rounded corners; nothing in this class turns the circle
     * back on.
     */
    public void setBorderStyleSquare() {
        roundingParams.setRoundAsCircle(false);
        roundingParams.setCornersRadius(5.0f);
        avatarView.getHierarchy().setRoundingParams(roundingParams);
        invalidate();
    }

    private void initViews(Context context) {

        avatarView = new SimpleDraweeView(context);
        roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());

        // The pressed overlay is resolved through ContextCompat, which accepts a colour resource
        // as well as a drawable, so either default works.
        builder.setPressedStateOverlay(ContextCompat.getDrawable(getContext(), pressedImage));

        GenericDraweeHierarchy hierarchy = builder.build();
        hierarchy.setPlaceholderImage(defaultImage);
        hierarchy.setRoundingParams(roundingParams);
        avatarView.setHierarchy(hierarchy);
        // The avatar fills the container, so the size of this view decides the avatar's size.
        avatarView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Only attribute values other than -1 are applied; at -1 the library's own border settings
        // remain.
        if (DEFAULT_BORDER_WIDTH != borderWidth){
            roundingParams.setBorderWidth(borderWidth);
        }

        if(DEFAULT_BORDER_COLOR != borderColor){
            roundingParams.setBorderColor(borderColor);
        }

        levelView = new ImageView(context);
        FrameLayout.LayoutParams levelLayoutParams = new FrameLayout.LayoutParams(levelWidth, levelHeight);
        levelLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        levelView.setLayoutParams(levelLayoutParams);

        // The badge is added after the avatar so it draws on top of it.
        addView(avatarView);
        addView(levelView);
        invalidate();
    }

    public int getmLevelWidth() {
        return levelWidth;
    }

    /**
     * Converts dp to pixels, for example 10 at density 2.0 gives 20 px, and pairs it with the
     * stored levelHeight.
     */
    public void setmLevelWidth(int levelWidth) {
        this.levelWidth = dpToPx(levelWidth);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(this.levelWidth, levelHeight);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        levelView.setLayoutParams(layoutParams);
        invalidate();
    }

    public int getmLevelHeight() {
        return levelHeight;
    }

    /**
     * Converts dp to pixels and pairs it with the stored levelWidth.
     */
    public void setmLevelHeight(int levelHeight) {
        this.levelHeight = dpToPx(levelHeight);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(levelWidth, this.levelHeight);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        levelView.setLayoutParams(layoutParams);
        invalidate();
    }

    public int getmFillColor() {
        return fillColor;
    }

    public void setmFillColor(int fillColor) {
        this.fillColor = fillColor;
        applyRoundingParams();
    }

    public int getmDefaultImage() {
        return defaultImage;
    }

    /**
     * Changes the placeholder on the existing hierarchy without rebuilding the view.
     */
    public void setmDefaultImage(int defaultImage) {
        this.defaultImage = defaultImage;
        avatarView.getHierarchy().setPlaceholderImage(this.defaultImage);
        invalidate();
    }

    public int getmBorderWidth() {
        return borderWidth;
    }

    /**
     * Converts dp to pixels before applying. setBorderWidth takes pixels directly instead.
     */
    public void setmBorderWidth(int borderWidth) {
        this.borderWidth = dpToPx(borderWidth);
        applyRoundingParams();
    }

    public boolean ismBorderOverlay() {
        return borderOverlay;
    }

    public void setmBorderOverlay(boolean borderOverlay) {
        this.borderOverlay = borderOverlay;
        applyRoundingParams();
    }

    public int getmBorderColor() {
        return borderColor;
    }

    /**
     * A value of -1 equals the "not set" marker, so it is not applied.
     */
    public void setmBorderColor(int borderColor) {
        this.borderColor = borderColor;
        applyRoundingParams();
    }

    /**
     * Writes only a width or colour other than -1, so a value applied earlier stays when its field
     * is -1. The params are then reassigned so the hierarchy uses them.
     */
    private void applyRoundingParams() {
        if (DEFAULT_BORDER_WIDTH != borderWidth) {
            roundingParams.setBorderWidth(borderWidth);
        }
        if (DEFAULT_BORDER_COLOR != borderColor) {
            roundingParams.setBorderColor(borderColor);
        }
        avatarView.getHierarchy().setRoundingParams(roundingParams);
    }

    /**
     * Rounds by adding 0.5 before truncating: 20 dp at density 2.75 gives 55.5 and then 55 px. It
     * uses the application context's display metrics.
     */
    private int dpToPx(float dp) {
        DisplayMetrics metrics = AppContext.getContext().getResources().getDisplayMetrics();
        return (int) (dp * metrics.density + 0.5f);
    }

}

/*
 * Shows a circular avatar of fixed size along the top edge, a full-size crown image for ranks 1 to
 * 3, and a level or VIP badge at the bottom-right. The constructors read styled attributes,
 * including a custom placeholder, into fields before initViews builds the children from them.
 * Children are added avatar, crown, badge, so the crown draws over the avatar and the badge over
 * both. The setm setters for border, fill and overlay store a field and then call
 * applyRoundingParams, which copies every set value into the shared RoundingParams and gives it to
 * the avatar's hierarchy.
 */
package com.elveza.live.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.support.annotation.ColorInt;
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
import com.elribex.android.util.haitunutil.DensityUtil;
import com.elribex.android.util.haitunutil.ImageUrlBuilder;

public class AvatarLevelViewCrown extends FrameLayout {

    /**
     * -1 means not set for border width, border colour and fill colour; initViews and
     * applyRoundingParams skip any of these still at -1.
     */
    private static final int DEFAULT_BORDER_COLOR = -1;
    private static final int DEFAULT_BORDER_WIDTH = -1;
    private static final int DEFAULT_FILL_COLOR = -1;
    private static final boolean DEFAULT_BORDER_OVERLAY = false;

    private static final int DEFAULT_LEVEL_WIDTH = 20;
    private static final int DEFAULT_LEVEL_HEIGHT = 20;

    /**
     * Computed once when the class loads by converting 30 dp through DensityUtil; they are pixel
     * defaults for the header size attributes.
     */
    private static final int DEFAULT_HEADER_WIDTH = DensityUtil.dp2px(30f);
    private static final int DEFAULT_HEADER_HEIGHT = DensityUtil.dp2px(30f);

    private SimpleDraweeView avatarView;
    private ImageView identifyView;
    private ImageView crownView;

    private String avatarUrl;
    private RoundingParams roundingParams;

    @ColorInt
    private int borderColor = DEFAULT_BORDER_COLOR;
    private int borderWidth = DEFAULT_BORDER_WIDTH;
    @ColorInt
    private int fillColor = DEFAULT_FILL_COLOR;
    private boolean borderOverlay;

    /**
     * Badge size in pixels. Every constructor reaches the three-argument one, which overwrites
     * both, defaulting to 20 px.
     */
    private int levelWidth = -1;
    private int levelHeight = DEFAULT_LEVEL_WIDTH;

    /**
     * Avatar size in pixels, set by the constructor before initViews reads it.
     */
    private int headerWidth;
    private int headerHeight;

    /**
     * Placeholder drawable shown until an avatar loads. It comes from the avatar_default_view
     * attribute or from setmDefaultImage.
     */
    private int defaultImage = R.drawable.avatar_default;

    /**
     * Every constructor ends here. Attributes must be read before initViews, because it builds the
     * hierarchy and layout params from these fields. With null attrs, as from the one-argument
     * constructor, each read returns its default.
     */
    public AvatarLevelViewCrown(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AvatarLevelView, defStyleAttr, 0);
        borderWidth = typedArray.getDimensionPixelSize(R.styleable.AvatarLevelView_avatar_border_width, DEFAULT_BORDER_WIDTH);
        borderColor = typedArray.getColor(R.styleable.AvatarLevelView_avatar_border_color, DEFAULT_BORDER_COLOR);
        borderOverlay = typedArray.getBoolean(R.styleable.AvatarLevelView_avatar_border_overlay, DEFAULT_BORDER_OVERLAY);
        fillColor = typedArray.getColor(R.styleable.AvatarLevelView_avatar_fill_color, DEFAULT_FILL_COLOR);
        levelWidth = typedArray.getDimensionPixelSize(R.styleable.AvatarLevelView_level_width, DEFAULT_LEVEL_WIDTH);
        levelHeight = typedArray.getDimensionPixelSize(R.styleable.AvatarLevelView_level_width, DEFAULT_LEVEL_HEIGHT);
        defaultImage = typedArray.getResourceId(R.styleable.AvatarLevelView_avatar_default_view, R.drawable.avatar_default);
        headerWidth = typedArray.getDimensionPixelSize(R.styleable.AvatarLevelView_avatar_header_width, DEFAULT_HEADER_WIDTH);
        headerHeight = typedArray.getDimensionPixelSize(R.styleable.AvatarLevelView_avatar_header_height, DEFAULT_HEADER_HEIGHT);
        typedArray.recycle();
        initViews(context);
    }

    public AvatarLevelViewCrown(Context context) {
        this(context, null, 0);
    }

    public AvatarLevelViewCrown(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The resource id becomes the path of a res-scheme URI, which Fresco resolves to a local
     * resource.
     */
    public void setAvatarRes(int resId) {
        Uri uri = new Uri.Builder().scheme("res").path(String.valueOf(resId)).build();
        avatarView.setImageURI(uri);
    }

    /**
     * A null or empty URL returns early and leaves both avatarUrl and the shown image unchanged.
     */
    public void setAvatarUrl(final String avatarUrl) {
        if (TextUtils.isEmpty(avatarUrl)) {
            return;
        }
        this.avatarUrl = avatarUrl;
        loadAvatar();
    }

    /**
     * Same empty check, but it stores and loads the URL that ImageUrlBuilder.buildSmallUrl
     * returns.
     */
    public void setSmallAvatarUrl(final String avatarUrl) {
        if (TextUtils.isEmpty(avatarUrl)) {
            return;
        }
        this.avatarUrl = ImageUrlBuilder.buildSmallUrl(avatarUrl);
        loadAvatar();
    }

    private void loadAvatar() {
        avatarView.setImageURI(Uri.parse(this.avatarUrl));
    }

    /**
     * Only identify 1 shows icon_frame_vip; any other value hides the badge with GONE.
     */
    public void setIdentify(int identify) {
        switch (identify) {
            case 1:
                identifyView.setImageResource(R.drawable.icon_frame_vip);
                identifyView.setVisibility(View.VISIBLE);
                break;
            default:
                identifyView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 官方图标优先。其次才是mIsStar为true时，显示level图标。
     */
    public void setIdentify(int identify, boolean mIsStar, int userLevel) {
        // Example: identify 1 shows icon_pic_vip even when mIsStar is true. Identify 0, mIsStar
        // true and userLevel 5 shows LevelIconMap's icon for 5. Otherwise the badge is hidden.
        if (1 == identify) {
            identifyView.setImageResource(R.drawable.icon_pic_vip);
            identifyView.setVisibility(View.VISIBLE);
        } else if (mIsStar) {
            setLevel(userLevel);
        } else {
            identifyView.setVisibility(View.GONE);
        }
    }

    /**
     * Ranks 1, 2 and 3 each get their own crown icon; any other rank, such as 0 or 4, hides the
     * crown with GONE. Until this is called the crown view is visible but has no image.
     */
    public void setCrown(int rank) {
        switch (rank) {
            case 1:
                crownView.setImageResource(R.drawable.icon_live_no1);
                crownView.setVisibility(View.VISIBLE);
                break;
            case 2:
                crownView.setImageResource(R.drawable.icon_live_no2);
                crownView.setVisibility(View.VISIBLE);
                break;
            case 3:
                crownView.setImageResource(R.drawable.icon_live_no3);
                crownView.setVisibility(View.VISIBLE);
                break;
            default:
                crownView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Public here, so callers can show a level badge without going through the identify check.
     */
    public void setLevel(int userLevel) {
        identifyView.setVisibility(View.VISIBLE);
        identifyView.setImageResource(LevelIconMap.getLevelIcon(userLevel));
    }

    public void setLevelInvisible() {
        identifyView.setVisibility(View.GONE);
    }

    /**
     * Replaces the badge params with a square size in pixels, which drops the margins set in
     * initViews. levelWidth and levelHeight keep their old values.
     */
    public void setLevelSize(int size) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        identifyView.setLayoutParams(layoutParams);
    }

    /**
     * Changes only the shared roundingParams object and does not call setRoundingParams; the next
     * applyRoundingParams call gives it to the hierarchy. The borderWidth field is untouched, so
     * if it is set, that call writes the field's value over this one.
     */
    public void setBorderWidth(int width) {
        if (roundingParams != null) {
            roundingParams.setBorderWidth(width);
        }
    }

    /**
     * Same pattern as setBorderWidth: only the shared object changes, and a set borderColor field
     * overrides it on the next applyRoundingParams.
     */
    public void setBorderColor(@ColorInt int borderColor) {
        if (roundingParams != null) {
            roundingParams.setBorderColor(borderColor);
        }
    }

    private void initViews(Context context) {

        avatarView = new SimpleDraweeView(context);
        roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());

        GenericDraweeHierarchy hierarchy = builder.build();
        // Reads defaultImage, so avatar_default_view must already be read when the constructor
        // calls this.
        hierarchy.setPlaceholderImage(defaultImage);
        hierarchy.setRoundingParams(roundingParams);
        avatarView.setHierarchy(hierarchy);

        // CENTER_HORIZONTAL with no vertical gravity places the avatar at the top of the
        // container.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(headerWidth, headerHeight);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        avatarView.setLayoutParams(params);

        if (DEFAULT_BORDER_WIDTH != borderWidth) {
            roundingParams.setBorderWidth(borderWidth);
        }

        if (DEFAULT_BORDER_COLOR != borderColor) {
            roundingParams.setBorderColor(borderColor);
        }

        identifyView = new ImageView(context);
        FrameLayout.LayoutParams levelLayoutParams = new FrameLayout.LayoutParams(levelWidth, levelHeight);
        levelLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        // Insets the badge 1.5 dp from the right edge and 3 dp from the bottom edge.
        levelLayoutParams.setMargins(0,0, DensityUtil.dp2px(1.5f), DensityUtil.dp2px(3f));
        identifyView.setLayoutParams(levelLayoutParams);

        crownView = new ImageView(context);
        // The crown fills the container and draws over the avatar because it is added after it.
        FrameLayout.LayoutParams crownViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        crownViewLayoutParams.gravity = Gravity.BOTTOM| Gravity.CENTER_HORIZONTAL;
        crownView.setLayoutParams(crownViewLayoutParams);

        addView(avatarView);
        addView(crownView);
        addView(identifyView);

        invalidate();
    }

    public int getmLevelWidth() {
        return levelWidth;
    }

    /**
     * Converts dp to pixels. The rebuilt params carry no margins, so the badge sits at the exact
     * bottom-right corner afterwards.
     */
    public void setmLevelWidth(int mLevelWidth) {
        this.levelWidth =  dpToPx(mLevelWidth);
        FrameLayout.LayoutParams _params = new FrameLayout.LayoutParams(levelWidth, levelHeight);
        _params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        identifyView.setLayoutParams(_params);
        invalidate();
    }

    public int getmLevelHeight() {
        return levelHeight;
    }

    /**
     * Converts dp to pixels and rebuilds the badge params with the stored levelWidth, again
     * without margins.
     */
    public void setmLevelHeight(int mLevelHeight) {
        this.levelHeight = dpToPx(mLevelHeight);
        FrameLayout.LayoutParams _params = new FrameLayout.LayoutParams(levelWidth, levelHeight);
        _params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        identifyView.setLayoutParams(_params);
        invalidate();
    }

    public int getmFillColor() {
        return fillColor;
    }

    /**
     * Through applyRoundingParams, a fill colour other than -1 becomes the rounding overlay
     * colour.
     */
    public void setmFillColor(int fillColor) {
        this.fillColor = fillColor;
        applyRoundingParams();
    }

    public int getmDefaultImage() {
        return defaultImage;
    }

    /**
     * Changes the placeholder on the existing hierarchy, so it takes effect without rebuilding the
     * view.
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
     * Converts dp before applying; 2 at density 3.0 gives 6 px.
     */
    public void setmBorderWidth(int borderWidth) {
        this.borderWidth = dpToPx(borderWidth);
        applyRoundingParams();
    }

    public boolean ismBorderOverlay() {
        return borderOverlay;
    }

    /**
     * applyRoundingParams passes the opposite value to setScaleDownInsideBorders. False shrinks
     * the image inside the border, and true lets the border draw over the image edge.
     */
    public void setmBorderOverlay(boolean borderOverlay) {
        this.borderOverlay = borderOverlay;
        applyRoundingParams();
    }

    public int getmBorderColor() {
        return borderColor;
    }

    /**
     * A value of -1 equals the "not set" marker, so it is skipped when applying.
     */
    public void setmBorderColor(int borderColor) {
        this.borderColor = borderColor;
        applyRoundingParams();
    }

    /**
     * Fields still at -1 are skipped, so a value written earlier stays in roundingParams; after
     * setmBorderWidth(2), a later colour change keeps that width. scaleDownInsideBorders is
     * rewritten on each call, and the params go to the hierarchy last so all changes apply
     * together.
     */
    private void applyRoundingParams() {
        if (DEFAULT_BORDER_WIDTH != borderWidth) {
            roundingParams.setBorderWidth(borderWidth);
        }
        if (DEFAULT_BORDER_COLOR != borderColor) {
            roundingParams.setBorderColor(borderColor);
        }
        if (DEFAULT_FILL_COLOR != fillColor) {
            roundingParams.setOverlayColor(fillColor);
        }
        roundingParams.setScaleDownInsideBorders(!borderOverlay);
        avatarView.getHierarchy().setRoundingParams(roundingParams);
    }

    /**
     * Rounds by adding 0.5 before truncating: 30 dp at density 1.5 gives 45.5 and then 45 px. It
     * uses the application context's display metrics.
     */
    private int dpToPx(float dp) {
        DisplayMetrics metrics = AppContext.getContext().getResources().getDisplayMetrics();
        return (int) (dp * metrics.density + 0.5f);
    }

}

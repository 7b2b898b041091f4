/*
 * Shows a circular avatar at a fixed size, centred over a ring image that fills the container,
 * with an optional badge at the bottom-right corner. The constructors read styled attributes into
 * fields first, and initViews then builds the three children from those fields. Any new attribute
 * must therefore be read before initViews runs. Children are added ring, avatar, badge, so the
 * ring lies beneath the avatar and the badge draws above both. Later setters swap a child's image
 * or layout params in place, and the setm setters also store sizes that other setters reuse.
 */
package com.elveza.live.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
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

/**
 * 直接设置头像的大小，外圈图片在头像下层
 */
public class AvatarLevelViewBoard extends FrameLayout {

    /**
     * -1 marks a border colour or width as not set, and initViews hands only other values to the
     * rounding params. As a colour int, -1 is opaque white, so a white border given this way
     * counts as not set.
     */
    private static final int DEFAULT_BORDER_COLOR = -1;
    private static final int DEFAULT_BORDER_WIDTH = -1;
    private static final int DEFAULT_FILL_COLOR = -1;
    private static final boolean DEFAULT_BORDER_OVERLAY = false;

    /**
     * Badge size defaults are used as raw pixels, because getDimensionPixelSize returns its
     * default value without conversion.
     */
    private static final int DEFAULT_LEVEL_WIDTH = 20;
    private static final int DEFAULT_LEVEL_HEIGHT = 20;

    /**
     * Avatar size defaults, also raw pixels. The one-argument constructor reads no attributes, so
     * it always builds a 90 by 90 pixel avatar.
     */
    private static final int DEFAULT_HEADER_HEIGHT = 90;
    private static final int DEFAULT_HEADER_WIDTH = 90;

    private SimpleDraweeView avatarView;
    private ImageView identifyView;

    private String avatarUrl;
    private RoundingParams roundingParams;

    @ColorInt
    private int borderColor = DEFAULT_BORDER_COLOR;
    private int borderWidth = DEFAULT_BORDER_WIDTH;
    @ColorInt
    private int fillColor = DEFAULT_FILL_COLOR;
    private boolean borderOverlay;

    /**
     * Badge size in pixels. The one-argument constructor leaves mLevelWidth at -1, which
     * FrameLayout.LayoutParams reads as MATCH_PARENT.
     */
    private int mLevelWidth = -1;
    private int mLevelHeight = DEFAULT_LEVEL_WIDTH;

    private int mHeaderHeight = DEFAULT_HEADER_HEIGHT;
    private int mHeaderWidth = DEFAULT_HEADER_WIDTH;

    public AvatarLevelViewBoard(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Every field that initViews uses is read here before initViews is called: border width and
     * colour, badge size and avatar size. Dimension attributes arrive already in pixels.
     */
    public AvatarLevelViewBoard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AvatarLevelView, defStyleAttr, 0);
        borderWidth = typedArray.getDimensionPixelSize(R.styleable.AvatarLevelView_avatar_border_width, DEFAULT_BORDER_WIDTH);
        borderColor = typedArray.getColor(R.styleable.AvatarLevelView_avatar_border_color, DEFAULT_BORDER_COLOR);
        borderOverlay = typedArray.getBoolean(R.styleable.AvatarLevelView_avatar_border_overlay, DEFAULT_BORDER_OVERLAY);
        fillColor = typedArray.getColor(R.styleable.AvatarLevelView_avatar_fill_color, DEFAULT_FILL_COLOR);
        mLevelWidth = typedArray.getDimensionPixelSize(R.styleable.AvatarLevelView_level_width, DEFAULT_LEVEL_WIDTH);
        mLevelHeight = typedArray.getDimensionPixelSize(R.styleable.AvatarLevelView_level_width, DEFAULT_LEVEL_HEIGHT);
        mHeaderHeight = typedArray.getDimensionPixelSize(R.styleable.AvatarLevelView_avatar_header_height, DEFAULT_HEADER_HEIGHT);
        mHeaderWidth = typedArray.getDimensionPixelSize(R.styleable.AvatarLevelView_avatar_header_width, DEFAULT_HEADER_WIDTH);
        typedArray.recycle();
        initViews(context);
    }

    public AvatarLevelViewBoard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The resource id becomes the path of a URI with the res scheme, which Fresco resolves to a
     * local resource instead of a network image.
     */
    public void setAvatarRes(int resId) {
        Uri uri = new Uri.Builder().scheme("res").path(String.valueOf(resId)).build();
        avatarView.setImageURI(uri);
    }

    /**
     * A null or empty URL returns early, so avatarUrl keeps its old value and the current image or
     * placeholder stays on screen.
     */
    public void setAvatarUrl(final String avatarUrl) {
        if (TextUtils.isEmpty(avatarUrl)) {
            return;
        }
        this.avatarUrl = avatarUrl;
        loadAvatar();
    }

    /**
     * Same empty check as setAvatarUrl, but it stores and loads the URL that
     * ImageUrlBuilder.buildSmallUrl returns for the given one.
     */
    public void setSmallAvatarUrl(final String avatarUrl) {
        if (TextUtils.isEmpty(avatarUrl)) {
            return;
        }
        this.avatarUrl = ImageUrlBuilder.buildSmallUrl(avatarUrl);
        loadAvatar();
    }

    /**
     * Requests avatarUrl on every call; nothing here compares it with the image already shown.
     */
    private void loadAvatar() {
        avatarView.setImageURI(Uri.parse(this.avatarUrl));
    }

    /**
     * Only identify 1 shows a badge, icon_frame_vip; every other value hides the badge with GONE,
     * so it takes no layout space.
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
        // Example: identify 1 shows icon_pic_vip whatever mIsStar is. Identify 0 with mIsStar true
        // and userLevel 12 shows LevelIconMap's icon for 12. Identify 0 with mIsStar false hides
        // the badge.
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
     * Makes the badge visible, then sets the icon that LevelIconMap gives for the level.
     */
    private void setLevel(int userLevel) {
        identifyView.setVisibility(View.VISIBLE);
        identifyView.setImageResource(LevelIconMap.getLevelIcon(userLevel));
    }

    /**
     * Gives the badge a square size in pixels at bottom-right. mLevelWidth and mLevelHeight are
     * not updated, so a later setmLevelWidth or setmLevelHeight rebuilds the params from the old
     * stored values.
     */
    public void setLevelSize(int size) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        identifyView.setLayoutParams(layoutParams);
    }

    /**
     * Takes pixels and hands the shared rounding params back to the hierarchy. The borderWidth
     * field is not changed, so the badge offset set in initViews stays as it was.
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

    public void setBorderColorResource(@ColorRes int borderColorId) {
        if (roundingParams != null) {
        }
    }

    private void initViews(Context context) {

        avatarView = new SimpleDraweeView(context);
        roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());
        GenericDraweeHierarchy hierarchy = builder.build();
        hierarchy.setPlaceholderImage(R.drawable.avatar_default);
        hierarchy.setRoundingParams(roundingParams);
        avatarView.setHierarchy(hierarchy);

        // The avatar takes its size from the header fields and is centred, while the ring image
        // added below it fills the whole container.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mHeaderWidth, mHeaderHeight);
        params.gravity = Gravity.CENTER;
        avatarView.setLayoutParams(params);

        // Only values that came from attributes reach the rounding params; at -1 the library's own
        // border settings remain.
        if (DEFAULT_BORDER_WIDTH != borderWidth) {
            roundingParams.setBorderWidth(borderWidth);
        }

        if (DEFAULT_BORDER_COLOR != borderColor) {
            roundingParams.setBorderColor(borderColor);
        }

        identifyView = new ImageView(context);
        FrameLayout.LayoutParams levelLayoutParams = new FrameLayout.LayoutParams(mLevelWidth, mLevelHeight);
        levelLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        identifyView.setLayoutParams(levelLayoutParams);

        // The ring is added first so it draws beneath the avatar, as the class comment describes.
        ImageView frameView = new ImageView(context);
        FrameLayout.LayoutParams frameViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        frameViewLayoutParams.gravity = Gravity.CENTER;
        frameView.setLayoutParams(frameViewLayoutParams);
        frameView.setImageResource(R.drawable.img_me_circle);
        addView(frameView);

        // The badge is added last so it draws above both the avatar and the ring.
        addView(avatarView);
        addView(identifyView);

        // Pulls the badge up and left from the corner. With a border set, it moves by borderWidth
        // pixels, so 4 px gives -4, -4. Without one, it moves by 5 dp converted through
        // DensityUtil.
        if (DEFAULT_BORDER_WIDTH != borderWidth){
            identifyView.setTranslationX(-borderWidth);
            identifyView.setTranslationY(-borderWidth);
        }else {
            identifyView.setTranslationX(-DensityUtil.dp2px(5f));
            identifyView.setTranslationY(-DensityUtil.dp2px(5f));
        }

        invalidate();
    }

    public int getmLevelWidth() {
        return mLevelWidth;
    }

    /**
     * Unlike setmLevelHeight, the value is stored without dp conversion and is taken as pixels,
     * then combined with the stored mLevelHeight.
     */
    public void setmLevelWidth(int mLevelWidth) {
        this.mLevelWidth = mLevelWidth;
        FrameLayout.LayoutParams _params = new FrameLayout.LayoutParams(this.mLevelWidth, mLevelHeight);
        _params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        identifyView.setLayoutParams(_params);
        invalidate();
    }

    public int getmLevelHeight() {
        return mLevelHeight;
    }

    /**
     * Converts dp to pixels first; for example 20 at density 2.0 gives 40 px, paired with the
     * stored mLevelWidth.
     */
    public void setmLevelHeight(int mLevelHeight) {
        this.mLevelHeight = dpToPx(mLevelHeight);
        FrameLayout.LayoutParams _params = new FrameLayout.LayoutParams(mLevelWidth, this.mLevelHeight);
        _params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        identifyView.setLayoutParams(_params);
        invalidate();
    }

    public int getmFillColor() {
        return fillColor;
    }

    public void setmFillColor(int fillColor) {
        this.fillColor = fillColor;
        invalidate();
    }

    public boolean ismBorderOverlay() {
        return borderOverlay;
    }

    public void setmBorderOverlay(boolean borderOverlay) {
        this.borderOverlay = borderOverlay;
        invalidate();
    }

    public int getmHeaderHeight() {
        return mHeaderHeight;
    }

    /**
     * Converts dp to pixels and rebuilds the centred avatar params with the stored mHeaderWidth.
     */
    public void setmHeaderHeight(int mHeaderHeight) {
        this.mHeaderHeight = dpToPx(mHeaderHeight);
        FrameLayout.LayoutParams _params = new FrameLayout.LayoutParams(mHeaderWidth, this.mHeaderHeight);
        _params.gravity = Gravity.CENTER;
        avatarView.setLayoutParams(_params);
        invalidate();
    }

    public int getmHeaderWidth() {
        return mHeaderWidth;
    }

    public void setmHeaderWidth(int mHeaderWidth) {
        this.mHeaderWidth = dpToPx(mHeaderWidth);
        FrameLayout.LayoutParams _params = new FrameLayout.LayoutParams(this.mHeaderWidth, mHeaderHeight);
        _params.gravity = Gravity.CENTER;
        avatarView.setLayoutParams(_params);
        invalidate();
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 45 dp at density 1.5 gives 67.5
     * + 0.5 = 68 px. It uses the application context's display metrics, not the view's own
     * context.
     */
    private int dpToPx(float dp) {
        DisplayMetrics metrics = AppContext.getContext().getResources().getDisplayMetrics();
        return (int) (dp * metrics.density + 0.5f);
    }

}

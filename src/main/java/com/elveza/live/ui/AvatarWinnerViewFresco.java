/*
 * A frame layout that shows a Fresco-loaded avatar, clipped to a circle by default, with a crown
 * icon pinned to its top-right corner. The three-argument constructor reads border, crown-size,
 * placeholder and pressed-overlay settings from XML attributes. initViews then builds both
 * children from those fields, so the fields must be assigned before it runs. Image loads go
 * through refreshAvatar, which keeps the last loaded URI string as the drawee's tag and skips
 * reloading when it is unchanged. Border changes mutate the shared roundingParams object and push
 * it back into the drawee hierarchy.
 */
package com.elveza.live.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elribex.android.util.AppContext;
import com.elribex.android.util.haitunutil.ImageUrlBuilder;

/**
 * FileName：com.elveza.live.ui.AvatarWinnerViewFresco
 * description:  头像皇冠视图
 *
 */
public class AvatarWinnerViewFresco extends FrameLayout {

    private SimpleDraweeView avatarView;
    // 皇冠
    private ImageView crownView;
    /**
     * The -1 values mean "not given in XML"; initViews applies a border width or color only when
     * it differs from its sentinel.
     */
    private static final int unsetSizeA = -1;
    private static final int unsetSizeB = -1;
    private static final int unsetSizeC = -1;
    private static final boolean defaultBorderOverlay = false;

    /**
     * The color of the border.
     * 边框颜色
     */
    private int borderColor = unsetSizeA;
    /**
     * The width of the border.
     * 边框宽
     */
    private int borderWidth = unsetSizeB;
    /**
     * The fill color.
     * 填充颜色
     */
    private int fillColor = unsetSizeC;
    /**
     * The default view
     * 默认显示图片
     */
    private int defaultImage = R.drawable.avatar_default;

    /**
     * 是否覆盖边框
     */
    private boolean borderOverlay;

    /**
     * These are fallback crown sizes in pixels, used by getDimensionPixelSize when the attribute
     * is absent; no dp conversion is applied to them.
     */
    private static final int defaultLevelHeight = 20;
    private static final int defaultLevelWidth = 20;
    private int levelHeight;
    private int levelWidth;

    /**
     * fresco圆角参数
     */
    private RoundingParams roundingParams;

    /**
     * 头像资源url
     */
    private String avatarUrl;
    /**
     * 点击状态背景色
     */
    private int pressedImage = R.color.avatar_press_img;

    // ==============================
    // 构造函数
    // ==============================
    public AvatarWinnerViewFresco(Context context, @Nullable AttributeSet attrs) {
        // Delegates so that XML inflation reads the styled attributes before the children are
        // built.
        this(context, attrs, 0);
    }

    public AvatarWinnerViewFresco(Context context) {
        super(context);
        // No attributes are read here, so levelWidth and levelHeight keep their field value 0. The
        // avatar therefore gets no margins, and the crown is laid out at 0 by 0 pixels.
        initViews(context);
    }

    public AvatarWinnerViewFresco(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray styleable = context.obtainStyledAttributes(attrs, R.styleable.AvatarLevelView, defStyleAttr,
                0);
        borderWidth = styleable.getDimensionPixelSize(R.styleable.AvatarLevelView_avatar_border_width,
                unsetSizeA);
        borderColor = styleable.getColor(R.styleable.AvatarLevelView_avatar_border_color, unsetSizeB);
        borderOverlay = styleable.getBoolean(R.styleable.AvatarLevelView_avatar_border_overlay,
                defaultBorderOverlay);
        fillColor = styleable.getColor(R.styleable.AvatarLevelView_avatar_fill_color, unsetSizeC);
        // Both crown dimensions come from the same level_width attribute, so the crown is square
        // whenever that attribute is given; when it is absent, each dimension falls back to 20
        // pixels.
        levelHeight = styleable.getDimensionPixelSize(R.styleable.AvatarLevelView_level_width, defaultLevelHeight);
        levelWidth = styleable.getDimensionPixelSize(R.styleable.AvatarLevelView_level_width, defaultLevelWidth);
        defaultImage = styleable.getResourceId(R.styleable.AvatarLevelView_avatar_default_view,
                R.drawable.avatar_default);
        pressedImage = styleable.getResourceId(R.styleable.AvatarLevelView_avatar_pressed_view,
                R.drawable.avatar_press_default);

        // Returns the TypedArray for reuse; this must come after the last read from it.
        styleable.recycle();

        // Runs last because initViews reads every field assigned above.
        initViews(context);
    }


    // ===============================
    // 公开的功能方法
    // ===============================

    public void setAvatarRes(int resid) {
        // Loads a drawable resource through Fresco's res scheme, with the resource id as the path.
        Uri uri = new Uri.Builder()
                .scheme("res")
                .path(String.valueOf(resid))
                .build();
        // Storing the URI string as the tag keeps refreshAvatar's comparison accurate. A later URL
        // that differs from it reloads, while the same string would not.
        avatarView.setTag(uri.toString());
        avatarView.setImageURI(uri);
    }

    public void setAvatarUrl(String url) {
        // Null or empty URLs are ignored and the current image stays; this also means
        // refreshAvatar never sees a null avatarUrl.
        if (!TextUtils.isEmpty(url)) {
            this.avatarUrl = url;
            refreshAvatar();
        }
    }

    public void setSmallAvatarUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            // The URL is rewritten to its small-avatar form before refreshAvatar compares it, so
            // the tag ends up holding the rewritten string.
            avatarUrl = ImageUrlBuilder.toSmallAvatarUrl(url);
            refreshAvatar();
        }
    }

    /**
     * 刷新头像资源
     */
    private void refreshAvatar() {
        // Reloads only when the requested string differs from the tag left by the last load. For
        // example, calling setAvatarUrl twice with the same URL issues a single setImageURI.
        String newImage = avatarUrl;
        Object tag = avatarView.getTag();
        // An untagged view compares against the empty string, so the first non-empty URL always
        // loads.
        String currentImage = "";

        if (tag != null) {
            currentImage = tag.toString();
        }

        if (newImage.compareTo(currentImage) != 0) {
            // The tag is updated before loading, so an immediate repeat call already sees the new
            // value.
            avatarView.setTag(newImage);

            Uri uri = Uri.parse(newImage);
            avatarView.setImageURI(uri);
        }
    }

    /**
     * 动态设置边框宽
     */
    public void setBorderWidth(int width) {
        // The width is in pixels, unlike setmBorderWidth, and the borderWidth field is not updated
        // here, so getmBorderWidth keeps its old value.
        if (roundingParams != null) {
            roundingParams.setBorderWidth(width);
            // Handing the mutated params back to the hierarchy is what makes the change take
            // effect.
            avatarView.getHierarchy().setRoundingParams(roundingParams);
        }
    }

    /**
     * 动态设置边框色
     */
    public void setBorderColor(@ColorInt int color) {
        // As with the width, the borderColor field is left as it was; only setmBorderColor stores
        // the color as well.
        if (roundingParams != null) {
            roundingParams.setBorderColor(color);
            avatarView.getHierarchy().setRoundingParams(roundingParams);
        }
    }

    /**
     * 设置方形圆角边框
     */
    public void setBorderStyleSquare() {
        // Switches from a circle to 5-pixel rounded corners, keeping any border already set on the
        // same params.
        roundingParams.setRoundAsCircle(false);
        roundingParams.setCornersRadius(5.0F);
        avatarView.getHierarchy().setRoundingParams(roundingParams);
        invalidate();
    }

    // ===================================
    // 内部封装的方法
    // ===================================
    private void initViews(Context context) {
        avatarView = new SimpleDraweeView(context);
        roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);

        FrameLayout.LayoutParams avatarParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        // Insets the avatar from the right and top by a quarter of the crown size, so the crown
        // reaches beyond the avatar's corner. For a 20-pixel crown, that is 5 pixels on each side.
        avatarParams.rightMargin = (levelWidth / 4);
        avatarParams.topMargin = (levelHeight / 4);
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());
        // The resulting drawable is overlaid on the avatar while the view is pressed.
        Drawable pressedDrawable = ContextCompat.getDrawable(getContext(), pressedImage);
        builder.setPressedStateOverlay(pressedDrawable);
        GenericDraweeHierarchy hierarchy =
                builder.build();
        // 设置默认资源
        hierarchy.setPlaceholderImage(defaultImage);
        avatarView.setHierarchy(hierarchy);
        avatarView.setLayoutParams(avatarParams);
        // 设置边框
        if (borderWidth != unsetSizeA) {
            // Only values actually given in XML are applied; a width of 0 still counts as given.
            roundingParams.setBorderWidth(borderWidth);
        }
        if (borderColor != unsetSizeB) {
            roundingParams.setBorderColor(borderColor);
        }
        // Rounding is applied after the border values, so the initial circle already carries any
        // XML border.
        hierarchy.setRoundingParams(roundingParams);
        // 设置皇冠位置
        FrameLayout.LayoutParams levelParams = new LayoutParams(levelWidth, levelHeight);
        // Anchors the crown to the top-right corner, over the strip freed by the avatar's margins.
        levelParams.gravity = Gravity.RIGHT | Gravity.TOP;
        crownView = new ImageView(context);
        crownView.setLayoutParams(levelParams);
        crownView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // 设置皇冠图片
        crownView.setImageResource(R.drawable.icon_crown);

        // The crown is added first, so the avatar added next draws above it wherever the two
        // overlap and the avatar is opaque.
        addView(crownView);
        addView(avatarView);

        invalidate();
    }

    /**
     * 获取默认图片
     */
    public int getmDefaultImage() {
        return defaultImage;
    }

    /**
     * 设置默认图片
     */
    public void setmDefaultImage(int mDefaultImage) {
        // Replaces the placeholder on the existing hierarchy; it shows whenever no image has
        // loaded.
        this.defaultImage = mDefaultImage;
        GenericDraweeHierarchy hierarchy =
                avatarView.getHierarchy();
        // 设置默认资源
        hierarchy.setPlaceholderImage(mDefaultImage);
        invalidate();
    }

    /**
     * 获取边框宽度
     */
    public int getmBorderWidth() {
        return borderWidth;
    }

    /**
     * 设置边框宽度
     */
    public void setmBorderWidth(int mBorderWidth) {
        // Takes dp, converts it to pixels, stores the result and applies it, so getmBorderWidth
        // then returns pixels.
        this.borderWidth = dpToPx(mBorderWidth);
        setBorderWidth(borderWidth);
    }

    /**
     * 是否覆盖边框
     */
    public boolean ismBorderOverlay() {
        return borderOverlay;
    }

    /**
     * 设置是否已覆盖边框显示
     */
    public void setmBorderOverlay(boolean mBorderOverlay) {
        this.borderOverlay = mBorderOverlay;
        invalidate();
    }

    /**
     * 获取边框色
     */
    public int getmBorderColor() {
        return borderColor;
    }

    /**
     * 设置边框色
     */
    public void setmBorderColor(int mBorderColor) {
        this.borderColor = mBorderColor;
        // Stores the color and also applies it to the current rounding params.
        setBorderColor(borderColor);
    }

    private int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 1 dp at density 1.5 gives
        // 1.5 + 0.5 = 2.0, which becomes 2. The density comes from the application context, not
        // this view's context.
        return (int) (dp * AppContext.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}

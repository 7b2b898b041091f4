/*
 * Wraps one IMMessage as a moving rectangle for the bullet layer. The constructor copies the skin,
 * own-message flag, link data and type flags, and clips the text. measure sizes the box and fixes
 * a per-frame speed. advance then slides it left once per frame. Enter and exit times, counted in
 * frames, let the layer test whether two items would collide in one row. Equality follows the
 * message's msgId. Ordering puts own messages first, then ads, then guba items, then the rest, and
 * the layer's pending priority queue depends on this order.
 */
package com.elveza.android.imbullet.model;

import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elveza.android.imbullet.BulletHelper;
import com.elveza.android.util.ScreenUtils;

public class BulletItem implements Cloneable, Comparable {

    /**
     * Sizes are converted from dp to px once: each item is 24dp tall with 16dp icons, and GAP is
     * the spacing kept behind an item in its row.
     */
    private static final int ITEM_HEIGHT = ScreenUtils.dpToPx(24);
    private static final int PADDING = ScreenUtils.dpToPx(12);
    private static final int ICON_SIZE = ScreenUtils.dpToPx(16);
    private static final int MARGIN = ScreenUtils.dpToPx(5);
    private static final int GAP = ScreenUtils.dpToPx(12);

    private IMMessage message;
    private int skin;
    private RectF rect;
    /**
     * Width is set once by measure and used for the rectangle and for the exit-time check.
     */
    public float width;
    private boolean measured;
    /**
     * Speed is the number of pixels moved per frame, derived in measure from the rectangle's right
     * edge.
     */
    public float speed;
    private int row;
    private boolean fastMode;
    /**
     * startX is the x where the item began, so startX minus left is the distance it has travelled.
     */
    private int startX;

    public String text;
    public boolean hasArrow;
    public boolean self;
    public boolean link;
    public String linkUrl;
    public boolean ads;
    public boolean guba;

    /**
     * postId，如果是广告，则为msgId
     */
    public String postId;

    @Override
    public int compareTo(@NonNull Object o) {
        BulletItem that = (BulletItem) o;

        return compareByPriority(that);
    }

    public BulletItem(IMMessage im) {
        this.message = im;
        skin = im.getSkin();
        self = im.isSelf();

        if (message instanceof GubaIMMessage) {
            GubaIMMessage gubaMsg = (GubaIMMessage) message;

            link = gubaMsg.isLink();
            linkUrl = gubaMsg.getLinkAndroid();
            // A linked item shows an arrow unless its skin is 4, which draws the ad icon instead.
            hasArrow = link && skin != 4;
            guba = true;
            postId = gubaMsg.getPostId();
        } else if (message instanceof AdsIMMessage) {
            AdsIMMessage adsMsg = (AdsIMMessage) message;

            link = adsMsg.isLink();
            linkUrl = adsMsg.getLinkAndroid();

            // 广告不显示箭头
            hasArrow = false;
            ads = true;
            postId = message.msgId;
        }

        String detail = im.getDetail();
        // Details longer than 20 characters are cut to their first 20; null, empty or shorter text
        // is kept as is.
        if (!TextUtils.isEmpty(detail) && detail.length() > 20) {
            text = detail.substring(0, 20);
        } else {
            text = detail;
        }
    }

    public BulletItem(IMMessage im, boolean fastMode) {
        this(im);
        this.fastMode = fastMode;
    }

    public float getLeft() {
        return rect.left;
    }

    public float getTop() {
        return rect.top;
    }

    public float getRight() {
        return rect.right;
    }

    public void measure(int startX, int rightOffset, Paint textPaint) {
        if (!measured) {
            this.startX = startX;
            // Example in dp with text 100 wide: skins 3 and 4 give 100 + 16 + 12 + 10 = 138, and
            // other skins give 100 + 24 = 124. An arrow then adds 16 - 12 + 10 = 14.
            if (skin == 3 || skin == 4) {
                width = textPaint.measureText(text) + ICON_SIZE + PADDING + MARGIN * 2;
            } else {
                width = textPaint.measureText(text) + PADDING * 2;
            }
            if (hasArrow) {
                width += ICON_SIZE - PADDING + MARGIN * 2;
            }
            measured = true;
        }
        // The rectangle is built only on the first call, so a later measure keeps the current
        // position. rightOffset is used as the initial top; the layer passes 0 and sets the real
        // top with setTop.
        if (rect == null) {
            rect = new RectF(startX, rightOffset, startX + width, rightOffset + ITEM_HEIGHT);
            // speed = right / (refreshRate * moveTime)
            speed = rect.right / (BulletHelper.getRefreshRate2() * (fastMode ? 10 : 16));
        }
    }

    public int getSkin() {
        return message.getSkin();
    }

    public RectF getRect() {
        // Before measure, or after recycle, this returns an empty rectangle, so hit tests and
        // drawing get zero size rather than null.
        return rect == null ? new RectF() : rect;
    }

    public float getTextX() {
        if (skin == 3) {
            return getLeft() + ICON_SIZE + MARGIN * 2;
        } else if (skin == 4) {
            return getLeft() + ICON_SIZE + MARGIN * 2;
        } else {
            return getLeft() + PADDING;
        }
    }

    public float getIconX() {
        if (skin == 3) {
            return getLeft() + MARGIN;
        } else if (skin == 4) {
            return getLeft() + MARGIN;
        } else {
            return getLeft() + PADDING;
        }
    }

    /**
     * 箭头图标的左侧x坐标
     */
    public float getArrowX() {
        return getRight() - ICON_SIZE - MARGIN;
    }

    /**
     * Gives the number of frames until the left edge reaches x = 0 at the current speed; it is 0
     * while no rectangle exists.
     */
    public float getEnterTime() {
        if (rect == null) {
            return 0;
        }
        return getLeft() / speed;
    }

    public float getExitTime() {
        if (rect == null) {
            return 0;
        }
        // 尚未完全进入屏幕时，认为需要很长的时间才能走完
        if (startX - getLeft() < width + GAP) {
            return 20000;
        }
        // Gives the number of frames until the right edge, plus the trailing gap, passes x = 0.
        return (getRight() + GAP) / speed;
    }

    /**
     * Has no effect before measure. It keeps the height at ITEM_HEIGHT.
     */
    public void setTop(int top) {
        if (rect != null) {
            rect.top = top;
            rect.bottom = top + ITEM_HEIGHT;
        }
    }

    /**
     * @return 是否已完全退出屏幕不可见
     */
    public boolean advance() {
        // Requires a prior measure. Returns true once the right edge is at or left of 0.
        rect.left -= speed;
        rect.right -= speed;

        return rect.right <= 0;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getRow() {
        return this.row;
    }

    /**
     * Drops the message and rectangle after the item scrolls off. Its enter and exit times then
     * read 0, so it no longer blocks its row.
     */
    public void recycle() {
        message = null;
        rect = null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BulletItem)) return false;

        BulletItem that = (BulletItem) o;

        // Two items are equal when their messages share a msgId, which lets the layer's contains
        // checks skip duplicates.
        return message.equals(that.message);
    }

    @Override
    public int hashCode() {
        return message.hashCode();
    }

    /**
     * A lower value means higher priority, and own messages win even when they are also ads or
     * guba.
     */
    private int getPriority() {
        if (self) {
            return 0;
        } else if (ads) {
            return 1;
        } else if (guba) {
            return 2;
        }

        return 3;
    }

    public int compareByPriority(@NonNull BulletItem that) {
        // Values lie in 0..3, so the subtraction cannot overflow. A negative result means this
        // item leaves the pending queue first.
        return getPriority() - that.getPriority();
    }
}

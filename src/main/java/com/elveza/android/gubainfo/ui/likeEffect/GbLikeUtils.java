/*
 * Starts the like burst effect over a TextView. Each startLikeEffect variant checks its inputs and
 * stores the like and unlike drawable ids in static fields that getIcons reads. After a 50 ms
 * delay it hides the anchor, may vibrate, and shows a GbLikePopWindow that makes the anchor
 * visible again when the animation ends. The three variants differ in where the icon size comes
 * from and whether a scale factor is passed. The other methods are stateless helpers for clamping,
 * linear range mapping, dp conversion and rasterising bitmap or vector drawables.
 */
package com.elveza.android.gubainfo.ui.likeEffect;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.DrawableRes;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.config.LikeConfig;
import com.elveza.config.SystemSettingConfig;

import java.util.ArrayList;
import java.util.List;

public class GbLikeUtils {

    public static final int MAX_LIKE_EFFECT_COUNT = 10000;

    /**
     * Example: clamp(5, 0, 3) is 3 and clamp(-1, 0, 3) is 0; if min exceeds max, the result is
     * always max.
     */
    public static double clamp(double value, double min, double max) {
        return Math.min(Math.max(value, min), max);
    }

    /**
     * These fields are shared mutable state: startLikeEffect overwrites them on each call, and
     * getIcons builds its one-element list from whatever the latest call stored.
     */
    private static int mLikeDrawableId = R.drawable.gb_listitem_reply_like;
    private static int mUnLikeDrawableId = R.drawable.gb_listitem_reply_unlike;

    public static List<Icon> getIcons() {
        List<Icon> icons = new ArrayList<>();
        icons.add(new Icon(mLikeDrawableId, mUnLikeDrawableId, IconType.Thumb));
        return icons;
    }

    /**
     * getBitmap already draws vectors at width x height, while a BitmapDrawable comes back at its
     * own size and is scaled to the target here. Any other drawable type makes getBitmap throw
     * IllegalArgumentException, which propagates out of this method.
     */
    public static Drawable resizeDrawable (Context context, Drawable sourceDrawable, int width, int height) {
        Bitmap sourceBitmap = getBitmap(sourceDrawable, width, height);
        return  new BitmapDrawable (context.getResources (), Bitmap.createScaledBitmap (sourceBitmap, width, height, true));
    }

    /**
     * The cast in each branch selects the matching private overload. VectorDrawableCompat is
     * tested before the platform VectorDrawable.
     */
    public static Bitmap getBitmap(Drawable drawable, int widthPixels, int heightPixels) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof VectorDrawableCompat) {
            return getBitmap((VectorDrawableCompat) drawable, widthPixels, heightPixels);
        } else if (drawable instanceof VectorDrawable) {
            return getBitmap((VectorDrawable) drawable, widthPixels, heightPixels);
        } else {
            throw new IllegalArgumentException("Unsupported drawable type");
        }
    }

    /**
     * VectorDrawable exists only from API 21, hence the annotation. The vector is drawn to fill a
     * new ARGB_8888 bitmap, so both sizes must be positive for createBitmap to succeed.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static Bitmap getBitmap(VectorDrawable vectorDrawable, int widthPixels, int heightPixels) {
        Bitmap bitmap = Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        vectorDrawable.draw(canvas);
        return bitmap;
    }

    /**
     * This is the same rasterisation as the platform overload, but it works on every API level the
     * compat class supports.
     */
    private static Bitmap getBitmap(VectorDrawableCompat vectorDrawableCompat, int widthPixels, int heightPixels) {
        Bitmap bitmap = Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawableCompat.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        vectorDrawableCompat.draw(canvas);
        return bitmap;
    }



    /**
     * Example: at a display density of 2.0, 16 dp gives 32 px.
     */
    public static float dipToPixels(Context context, float dipValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

    /**
     * This is linear interpolation. Mapping 0.5 from [0, 1] to [10, 20] gives 10 + 0.5 * 10 = 15.
     * Values outside the source range extrapolate past the target range. Equal fromLow and
     * fromHigh divide by zero in double arithmetic, which gives infinity or NaN rather than an
     * exception.
     */
    public static double mapValueFromRangeToRange(double value, double fromLow, double fromHigh, double toLow, double toHigh) {
        return toLow + ((value - fromLow) / (fromHigh - fromLow) * (toHigh - toLow));
    }

    /**
     * 开始点赞爆炸效果
     * @param activity 所在的Activity
     * @param imgLike 锚点view
     * @param iconSize 爆炸的icon大小
     * @param likeDrawableId 点赞的icon
     * @param unLikeDrawableId 取消点赞的icon
     * @param isReSkin 是否重换皮肤
     * @param skinMode 换肤时使用的皮肤参数
     */
    public static void startLikeEffect(final Activity activity, final TextView imgLike, final int iconSize,
                                       @DrawableRes final int likeDrawableId, @DrawableRes final int unLikeDrawableId, final boolean isReSkin, final int skinMode) {
        // An invalid size returns here before the static ids are touched; the other two variants
        // store the ids first.
        if (imgLike == null || iconSize <= 0) {
            return;
        }
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }

        //1、参数支持点赞、取消点赞两个icon
        mLikeDrawableId = likeDrawableId;
        mUnLikeDrawableId = unLikeDrawableId;

        //2、延迟50ms启动动画
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The activity may finish during the 50 ms delay, so it is checked again when the
                // posted task runs.
                if (activity == null) {
                    return;
                }
                if (activity.isFinishing()) {
                    return;
                }
                // The anchor is hidden so only the popup's animated icon shows. The end listener
                // set below is where the anchor becomes visible again.
                imgLike.setVisibility(View.INVISIBLE);

                // add vibrator
                startLikeVibrator(activity);

                // A new popup is built on every call, so rapid taps can stack several effects over
                // the same anchor.
                GbLikePopWindow gbLikePopWindow = new GbLikePopWindow(activity, iconSize, likeDrawableId, unLikeDrawableId, isReSkin, skinMode);
                gbLikePopWindow.showLikeEfect(activity, imgLike, 0, 0);//anchor: 锚点(放置到imgLike的位置)

                gbLikePopWindow.setOnAnimaEndListener(new GbLikePopWindow.OnAnimaEndListener() {
                    @Override
                    public void onAnimaEnd() {
                        imgLike.setVisibility(View.VISIBLE);
                    }
                });
            }
        }, 50);
    }

    /**
     * 开始点赞爆炸效果，icon大小取锚点view的宽高中较大者
     * @param activity 所在的Activity
     * @param imgLike 锚点view
     * @param likeDrawableId 点赞的icon
     * @param unLikeDrawableId 取消点赞的icon
     * @param isReSkin 是否重换皮肤
     * @param skinMode 换肤时使用的皮肤参数
     *
     * 注：要求imageView必须能够显示说明长宽已经被赋值，否则执行不了点赞特效
     */
    public static void startLikeEffect(final Activity activity, final TextView imgLike,
                                       @DrawableRes final int likeDrawableId, @DrawableRes final int unLikeDrawableId, final boolean isReSkin, final int skinMode) {
        if (imgLike == null) {
            return;
        }
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }

        //1、参数支持点赞、取消点赞两个icon
        mLikeDrawableId = likeDrawableId;
        mUnLikeDrawableId = unLikeDrawableId;
        // The icon size is the larger side of the anchor; for example, a 48x36 view gives 48.
        // Before layout, both sides are 0 and the check below returns, but only after the static
        // ids have already been updated.
        final int iconSize = Math.max(imgLike.getWidth(), imgLike.getHeight());

        //2、锚点view尚未测量时不显示特效
        if (iconSize <= 0) {
            return;
        }

        //3、延迟50ms启动动画
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity == null) {
                    return;
                }
                if (activity.isFinishing()) {
                    return;
                }
                // The same hide, vibrate, show and restore sequence as the first variant, using
                // the measured size captured before the delay.
                imgLike.setVisibility(View.INVISIBLE);

                // add vibrator
                startLikeVibrator(activity);

                GbLikePopWindow gbLikePopWindow = new GbLikePopWindow(activity, iconSize, likeDrawableId, unLikeDrawableId, isReSkin, skinMode);
                gbLikePopWindow.showLikeEfect(activity, imgLike, 0, 0);//anchor: 锚点(放置到imgLike的位置)

                gbLikePopWindow.setOnAnimaEndListener(new GbLikePopWindow.OnAnimaEndListener() {
                    @Override
                    public void onAnimaEnd() {
                        imgLike.setVisibility(View.VISIBLE);
                    }
                });
            }
        }, 50);
    }


    /**
     * 开始点赞爆炸效果，可设置动画缩放系数
     * @param activity 所在的Activity
     * @param imgLike 锚点view
     * @param iconSize 爆炸的icon大小
     * @param likeDrawableId 点赞的icon
     * @param unLikeDrawableId 取消点赞的icon
     * @param isReSkin 是否重换皮肤
     * @param skinMode 换肤时使用的皮肤参数
     * @param expantionScale 动画缩放系数
     */
    public static void startLikeEffect(final Activity activity, final TextView imgLike, final int iconSize,
                                       @DrawableRes final int likeDrawableId, @DrawableRes final int unLikeDrawableId, final boolean isReSkin, final int skinMode, final float expantionScale) {
        //1、check
        if (imgLike == null) {
            return;
        }
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }

        //2、参数支持点赞、取消点赞两个icon
        mLikeDrawableId = likeDrawableId;
        mUnLikeDrawableId = unLikeDrawableId;

        //3、icon大小无效时不显示特效
        if (iconSize <= 0) {
            // The size is checked only after the ids are stored, so an invalid size still changes
            // what getIcons returns.
            return;
        }

        //4、延迟50ms启动动画
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity == null) {
                    return;
                }
                if (activity.isFinishing()) {
                    return;
                }
                imgLike.setVisibility(View.INVISIBLE);

                // add vibrator
                startLikeVibrator(activity);

                // The seven-argument constructor applies expantionScale to the like view after the
                // usual setup.
                GbLikePopWindow gbLikePopWindow = new GbLikePopWindow(activity, iconSize, likeDrawableId, unLikeDrawableId, isReSkin, skinMode, expantionScale);
                gbLikePopWindow.showLikeEfect(activity, imgLike, 0, 0);//anchor: 锚点(放置到imgLike的位置)

                gbLikePopWindow.setOnAnimaEndListener(new GbLikePopWindow.OnAnimaEndListener() {
                    @Override
                    public void onAnimaEnd() {
                        imgLike.setVisibility(View.VISIBLE);
                    }
                });
            }
        }, 50);
    }

    @SuppressLint("all")
    private static void startLikeVibrator(final Activity activity) {
        // When dzSwitch is off, vibration is skipped but the animation still runs.
        if (!SystemSettingConfig.dzSwitch.get()) {
            return;
        }
        if (activity == null) {
            return;
        }
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // The duration is read from LikeConfig on every call, and Vibrator.vibrate(long)
            // treats it as milliseconds.
            vibrator.vibrate(LikeConfig.vibratorDuration.get());
        }
    }
}

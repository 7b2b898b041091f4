/*
 * Tints ImageView icons with skin colours. On Android M and later it sets the image tint list
 * resolved from the skin's resource id. Below that it builds a ColorStateList from skin colours
 * and wraps the current drawable with DrawableCompat.
 */
package com.elveza.android.module.launcher.internal.imageeditor.tint;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.widget.ImageView;

import com.elveza.android.berlin.R;
import com.elveza.android.util.AppContextHolder;

import skin.lib.SkinManager;

public class ImageTintUtil {

    public static ColorStateList createColorStateList(int colorId) {

        // The toolbar icon selector is rebuilt by hand as two states; the selected state is listed
        // first because the first matching entry wins and the empty set matches every state.
        if (colorId == R.color.image_editor_toolbar_icon_color_state) {
            return new ColorStateList(new int[][]{
                    new int[]{android.R.attr.state_selected},
                    new int[]{},
            }, new int[]{
                    SkinManager.getInstance().getColor(R.color.image_editor_icon_color_select),
                    SkinManager.getInstance().getColor(R.color.image_editor_icon_color)});
        } else {
            // Any other id becomes a single colour for all states.
            return new ColorStateList(new int[][]{
                    new int[]{},
            }, new int[]{SkinManager.getInstance().getColor(colorId)});
        }
    }

    public static Drawable tintDrawable(@NonNull Drawable drawable, ColorStateList colors) {
        // The wrapped drawable can differ from the input, so callers must use the returned one, as
        // applyIconTint does.
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrappedDrawable, colors);
        return wrappedDrawable;
    }

    public static void applyIconTint(ImageView imageView, @ColorRes int colorId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            imageView.setImageTintList(
                    AppContextHolder.get()
                            .getColorStateList(SkinManager.getInstance().getId(colorId)));
        } else {
            try {
                ColorStateList colorStateList = createColorStateList(colorId);
                if (colorStateList != null) {
                    imageView.setImageDrawable(tintDrawable(imageView.getDrawable()
                            , colorStateList));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

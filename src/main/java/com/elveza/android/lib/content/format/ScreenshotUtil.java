/*
 * Renders a list of views stacked top to bottom into one RGB_565 bitmap. A first pass sums the
 * view heights plus positive top margins to size the bitmap, and the width comes from the first
 * view. The canvas is then filled with a background color. A second pass draws each view and moves
 * the canvas down by that view's margin and height. Any Exception or Error, such as running out of
 * memory for a large bitmap, yields null.
 */
package com.elveza.android.lib.content.format;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.base.R;
import com.elveza.android.util.SkinColors;

import java.util.List;

public class ScreenshotUtil {
    public static final int[] sizes =  new int[]{1,2,3,5,6,12};
    public static Bitmap capture(List<View> views) {
        return captureWithBackground(views, -1);
    }


    // background == -1 uses the skin background color
    public static Bitmap captureWithBackground(List<View> views, int background){
        try {

        if(views!= null && views.size()>0) {
            View view1 = views.get(0);
            int height = 0;
            for (View view : views) {
                if (view != null) {
                    height += view.getHeight();
                    if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams
                            && view.getLayoutParams() !=null
                            && ((ViewGroup.MarginLayoutParams)view.getLayoutParams()).topMargin > 0) {
                        height += ((ViewGroup.MarginLayoutParams)view.getLayoutParams()).topMargin;
                    }
                }
            }
            Bitmap bitmap =
                    Bitmap.createBitmap(view1 != null ? view1.getWidth() : 0, height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            // -1 selects the skin color. Because -1 is also opaque white as an ARGB int, passing
            // white also gets the skin color.
            if (background == -1) {
                background = SkinColors.getSkinColor(R.color.em_skin_color_5);
            }
            Paint paint = new Paint();
            paint.setColor(background);
            // The fill comes before any view is drawn, so margin gaps and transparent areas show
            // this color.
            canvas.drawRect(0, 0, view1 != null ? view1.getWidth() : 0, height, paint);

            for (View view : views) {
                if (view != null) {
                    if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams
                            && view.getLayoutParams() != null
                            && ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin > 0) {
                        canvas.translate(
                                0, ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin);
                    }
                    view.draw(canvas);
                    // Translations accumulate, so each view starts just below the previous one.
                    // The margins and heights used here must match the sizing pass, or the bottom
                    // views fall outside the bitmap.
                    canvas.translate(0, view.getHeight());
                }
            }

            return bitmap;
        }
        return Bitmap.createBitmap(0, 0, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }catch (Error error){
            error.printStackTrace();
            return null;
        }
    }

}

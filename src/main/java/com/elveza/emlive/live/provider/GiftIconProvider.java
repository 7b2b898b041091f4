package com.elveza.emlive.live.provider;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * The like ("light") icons of a live room, one colour a like type, made once by init.
 */
public class GiftIconProvider {

    private static final int SIZE = 48;
    private static final int[] COLORS = {
            Color.parseColor("#FF5A5F"), Color.parseColor("#FFB400"), Color.parseColor("#3D7BF7"),
            Color.parseColor("#2EC4B6"), Color.parseColor("#B15CFF"), Color.parseColor("#FF8A00")};

    private Drawable[] drawables;

    public void init() {
        drawables = new Drawable[COLORS.length];
        for (int i = 0; i < COLORS.length; i++) {
            // A bitmap icon: the chat list scales the bitmap of a like icon into its messages.
            Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(COLORS[i]);
            new Canvas(bitmap).drawCircle(SIZE / 2f, SIZE / 2f, SIZE / 2f, paint);
            BitmapDrawable drawable = new BitmapDrawable(null, bitmap);
            drawable.setBounds(0, 0, SIZE, SIZE);
            drawables[i] = drawable;
        }
    }

    public int getCount() {
        return COLORS.length;
    }

    /** The icon of the like type (types past the last wrap around); a new copy each call. */
    public Drawable getLightDrawable(int type) {
        if (drawables == null) {
            init();
        }
        int index = ((type % COLORS.length) + COLORS.length) % COLORS.length;
        return drawables[index].getConstantState().newDrawable().mutate();
    }
}

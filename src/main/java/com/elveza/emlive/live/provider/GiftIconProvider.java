package com.elveza.emlive.live.provider;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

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
            ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
            drawable.getPaint().setColor(COLORS[i]);
            drawable.setIntrinsicWidth(SIZE);
            drawable.setIntrinsicHeight(SIZE);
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

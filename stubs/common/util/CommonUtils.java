// Stand-in for CommonUtils under the short (renamed) package common.util (a helper no registry serves): rounds an avatar's corners and checks a nickname.
package common.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.regex.Pattern;

public final class CommonUtils {
    /** 2 to 20 characters: Chinese characters, letters, digits, '_' or '-'. */
    private static final Pattern NICKNAME = Pattern.compile("[\\u4e00-\\u9fa5A-Za-z0-9_-]{2,20}");

    private CommonUtils() {
    }

    /** A copy of bitmap with corners rounded by radius pixels; null stays null. */
    public static Bitmap toRoundCorner(Bitmap bitmap, int radius) {
        if (bitmap == null) {
            return null;
        }
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    public static boolean isValidNickname(String nickname) {
        return nickname != null && NICKNAME.matcher(nickname).matches();
    }
}

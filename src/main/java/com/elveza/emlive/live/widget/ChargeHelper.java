/*
 * Formats a TextView's text: a name followed by a VIP badge drawn as an inline image span, or a
 * coin count shortened with the ten-thousand suffix 万. Both setVipIcon forms first ellipsize the
 * name so that the name, the badge and any following text fit. They then append two spaces and a
 * three-letter placeholder, which the badge span replaces. Non-VIP types get the plain text.
 */
package com.elveza.emlive.live.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.live.view.VipIconSpan;
import com.elribex.android.util.haitunutil.DensityUtil;
import com.elribex.android.util.haitunutil.TextWidthUtil;
import com.elribex.android.util.haitunutil.TouchUtil;
import com.elribex.android.util.haitunutil.ImageUrlBuilder;

public final class ChargeHelper {

    /**
     * 28 dp converted to pixels once, when the class loads.
     */
    public static int MARGIN_ALL = DensityUtil.dip2px(28.0F);

    public static void setVipIcon(TextView tv, String tvStr, String freTvStr, Context context, int margin, int vipType) {
        if (ImageUrlBuilder.isVip(vipType)) {
            // Type 3 picks the blue badge; every other VIP type gets the default one.
            Drawable vipDrawable = context.getResources().getDrawable(vipType == 3 ? R.drawable.tag_me_vip_square_blue : R.drawable.tag_me_vip_square);
            vipDrawable.setBounds(0, 0, vipDrawable.getIntrinsicWidth(), vipDrawable.getIntrinsicHeight());

            // The room for the name is the screen width minus the caller's margin, minus the badge
            // width, minus the width of freTvStr plus two spaces and a sample character, so that
            // text following the name is budgeted too.
            String ellipsizeContent = (String) TextUtils.ellipsize(tvStr, tv.getPaint(), TouchUtil.getScreenWidth() - margin - vipDrawable.getIntrinsicWidth() - TextWidthUtil.getTextWidth(tv.getPaint(), freTvStr + "  v"), TextUtils.TruncateAt.END);
            SpannableString spannableString = new SpannableString(ellipsizeContent + "  vip");
            // The span covers only the placeholder after the two spaces: for "Tom" the text is
            // "Tom  vip" and the badge replaces indices 5 to 8.
            spannableString.setSpan(new VipIconSpan(vipDrawable), ellipsizeContent.length() + 2, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(spannableString, TextView.BufferType.SPANNABLE);

        } else {
            tv.setText(tvStr);
        }
    }

    public static void setVipIcon(TextView tv, String nikeName, Context context, int vipType) {
        if (ImageUrlBuilder.isVip(vipType)) {
            Drawable vipDrawable = context.getResources().getDrawable(vipType == 3 ? R.drawable.tag_me_vip_square_blue : R.drawable.tag_me_vip_square);
            vipDrawable.setBounds(0, 0, vipDrawable.getIntrinsicWidth(), vipDrawable.getIntrinsicHeight());

            // Here the room is the TextView's own width minus its padding, so this only fits once
            // the view has been laid out; before layout, getWidth() returns 0.
            String ellipsizeContent = (String) TextUtils.ellipsize(nikeName, tv.getPaint(), tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight() - vipDrawable.getIntrinsicWidth() - TextWidthUtil.getTextWidth(tv.getPaint(), "  v"), TextUtils.TruncateAt.END);
            SpannableString spannableString = new SpannableString(ellipsizeContent + "  vip");
            spannableString.setSpan(new VipIconSpan(vipDrawable), ellipsizeContent.length() + 2, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(spannableString, TextView.BufferType.SPANNABLE);

        } else {
            tv.setText(nikeName);
        }
    }

    public static String getShortMyCoin(int curCoin) {
        //转换成中文文案
        if (curCoin > 10000) {
            curCoin = curCoin / 10000;
            return curCoin + "万";
        }

        return String.valueOf(curCoin);
    }
}

/*
 * Colours a fund return label red or green depending on the sign of the number before its "%", and
 * draws that number larger than the percent sign. Two colours are resolved once from resources,
 * when the companion object is first used. setPercentText calls applyPercentSpans with fixed
 * sizes. setTextOrHide is a separate helper that hides a view when it has no text.
 */
package com.elveza.android.ad.fund.lib

import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.elveza.android.base.R
import com.elveza.android.util.AppContextHolder

class FundAdColors {
    companion object PercentStyler {
        /**
         * Read through AppContextHolder when the companion is first used, so that context must be
         * available before any of these helpers is called.
         */
        private val greenColor = ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_00a000)
        private val redColor = ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_ff5000)

        fun getGreenColor(): Int = greenColor
        fun getRedColor(): Int = redColor

        // 空字符串 为空的时候，直接隐藏
        fun setTextOrHide(textView: TextView, text: String?) {
            // Null and "" are treated the same way: the view is removed from layout rather than
            // left empty.
            if (TextUtils.isEmpty(text)) {
                textView.visibility = View.GONE
            } else {
                textView.visibility = View.VISIBLE
                textView.text = text
            }
        }

        fun setPercentText(textView: TextView, text: String?) {
            // Both sizes are in dp and are converted to pixels in applyPercentSpans.
            applyPercentSpans(textView, text, 25f, 15f)
        }

        private fun applyPercentSpans(textView: TextView, text: String?, numberSize: Float, symbolSize: Float) {
            if (TextUtils.isEmpty(text)) {
                textView.text = ""
                return
            }

            // The !! cannot fail because isEmpty already returned for null; only the first "%" is
            // used as the split point.
            val percentIndex = text!!.indexOf("%")
            // Text without a percent sign gets no spans and keeps the rise colour, red.
            if (percentIndex < 0) {
                textView.text = text
                textView.setTextColor(redColor)
                return
            }
            var textColor = redColor   // 默认是涨的颜色，红色
            try {
                // "-1.25%" parses to -1.25 and turns green, while "3.36%" stays red; a prefix that
                // fails to parse, such as "abc%", throws and is caught, so the text stays red.
                val value = text.substring(0, percentIndex).toDouble()
                if (value < 0) {
                    textColor = greenColor
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            textView.setTextColor(textColor)

            val spannable = SpannableString(text)
            val displayMetrics = AppContextHolder.getContext().resources.displayMetrics
            // The dp size is scaled by screen density and truncated to whole pixels, so 25dp at
            // density 2.0 gives 50px.
            val numberSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, numberSize, displayMetrics).toInt()
            val symbolSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, symbolSize, displayMetrics).toInt()
            spannable.setSpan(AbsoluteSizeSpan(numberSizePx), 0, percentIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            // The smaller size runs from the "%" to the end of the string, so any characters after
            // the sign are also shrunk.
            spannable.setSpan(AbsoluteSizeSpan(symbolSizePx), percentIndex, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            textView.text = spannable
        }

    }
}

/*
 * Text view that shows a service hotline label followed by a phone number in two colours and dials
 * that number when tapped. The two standard constructors take the number from the
 * trade_service_tel string resource, while the third constructor and customForTradeEntry take it
 * from the caller.
 */
package com.elveza.android.trade.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.util.TradeUtils;

public class KefuTextView extends TextView{

    public KefuTextView(Context context) {
        super(context);
        setupText(context, getResources().getString(R.string.trade_service_tel));
    }

    public KefuTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupText(context, getResources().getString(R.string.trade_service_tel));
    }

    public KefuTextView(Context context, final String phoneNumber) {
        super(context);
        setupText(getContext(), phoneNumber);
    }

    private void setupText(final Context context, final String phoneNumber) {
        // A null number is concatenated as the text null and is also what gets passed to
        // dialPhone.
        String tips = "客服热线 " + phoneNumber;
        SpannableStringBuilder builder = new SpannableStringBuilder(tips);
        ForegroundColorSpan greenSpan =
            new ForegroundColorSpan(context.getResources().getColor(R.color.trade_dark_gray));
        // Offsets assume the fixed four-character label before the space. Span 0-4 covers the
        // label and span 4 to the end covers the space and the number. With the number "12345" the
        // text is ten characters long, so the second span runs from 4 to 10.
        builder.setSpan(greenSpan, 0, 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ForegroundColorSpan whiteSpan =
            new ForegroundColorSpan(context.getResources().getColor(R.color.trade_blue));
        builder.setSpan(whiteSpan, 4, tips.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.setText(builder);

        // The listener captures the context and number given here, so a later setText does not
        // change what is dialled.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TradeUtils.dialPhone(context, phoneNumber);
            }
        });
    }

    public static KefuTextView customForTradeEntry(Context context, String phoneNumber) {
        return new KefuTextView(context, phoneNumber);
    }
}

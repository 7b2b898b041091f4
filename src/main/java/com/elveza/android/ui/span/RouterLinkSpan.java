/*
 * Clickable text span that opens its route URL through Router, drawn in a skin colour without an
 * underline.
 */
package com.elveza.android.ui.span;

import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.elveza.android.base.R;
import com.elveza.android.lib.router.Router;
import com.elveza.android.util.SkinColors;

public class RouterLinkSpan extends ClickableSpan {

    private final String routeUrl;

    public RouterLinkSpan(String routeUrl) {
        super();
        this.routeUrl = routeUrl;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // The super call applies the default link styling first; the colour and no-underline
        // settings after it override that.
        super.updateDrawState(ds);
        ds.setColor(SkinColors.getSkinColor(R.color.em_skin_color_3));
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(@NonNull View widget) {
        Router.newBuilderByUrl(routeUrl).navigate(widget.getContext());
    }
}

/*
 * A centred promotional dialog with a close button and an action button. The action opens the URL
 * from QuotaAdConfig.dkSpreadUrl through ActivityLauncher and leaves the dialog open; close
 * dismisses it.
 */
package com.elveza.android.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.elveza.android.stock.R;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.QuotaAdConfig;

public class DKSpreadDialog extends DialogFragment implements View.OnClickListener {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.MMTheme_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the layout root's own size attributes are dropped and the
        // window size set in onStart applies instead.
        View dialogView = inflater.inflate(R.layout.dk_spread_dialog, null);
        dialogView.findViewById(R.id.dk_spread_close).setOnClickListener(this);
        dialogView.findViewById(R.id.dk_spread_btn).setOnClickListener(this);

        return dialogView;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            // The width is the screen width minus 30dp; for example, 1080 px at density 3 gives
            // 990 px. The transparent window background lets only the layout's own drawing show,
            // over a half-strength dim.
            params.width = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(30.0F);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.dimAmount = 0.5f;
            window.setAttributes(params);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            Logger3.error("DKSpreadDialog", e.getMessage());
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Any exception from the superclass show, such as one raised after state is saved, is
        // printed instead of crashing the caller.
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.dk_spread_btn) {
            // The action button opens the URL but does not dismiss the dialog.
            ActivityLauncher.openUrl(getContext(), QuotaAdConfig.dkSpreadUrl.get());
        } else if (i == R.id.dk_spread_close) {
            dismiss();
        }
    }
}

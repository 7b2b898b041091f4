/*
 * Shows a custom portfolio's name and lets the user rename it, reporting the new name back to the
 * hosting activity. The name and account come from the fragment arguments in onActivityCreated.
 * Tapping the name row opens the rename screen, and its result under request code 3003 updates the
 * field, the view and the activity result.
 */
package com.elveza.android.porfolio.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PfBaseFragment;
import com.elveza.android.porfolio.util.PfNavigator;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.StringUtil;

/**
 * 自定义组合设置
 */
public class MyCPfSettingsFragment extends PfBaseFragment {
    private String pfName;
    private String capitalAccount;
    /**
     * A single intent is reused for every result, so each rename replaces the earlier "pf_name"
     * extra instead of adding another.
     */
    private final Intent resultIntent = new Intent();

    private TextView nameView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cpf_fragment_my_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayout nameLayout = (LinearLayout) view.findViewById(R.id.ll_name);
        nameView = (TextView) view.findViewById(R.id.tv_name);

        // The listener reads the fields at tap time, so it passes whatever onActivityCreated or
        // the last rename stored.
        nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PfNavigator.openRename(MyCPfSettingsFragment.this, pfName, capitalAccount);
            }
        });

        TextView whatpf = (TextView) view.findViewById(R.id.tv_what_pf);
        whatpf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("zxzh.shezhi.shipan.link", v).send();
                PfNavigator.openH5Page(getContext(), "http://help.app.example/helper/qlist_07.html");
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            pfName = getArguments().getString("pf_name");
            capitalAccount = getArguments().getString("zjzh");
        }
        // The rename screen needs both values; if either is blank the activity closes and nameView
        // is never filled.
        if (StringUtil.isBlank(pfName) || StringUtil.isBlank(capitalAccount)) {
            EMToast.show("参数异常");
            getActivity().finish();
            return;
        }
        nameView.setText(pfName);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Other request codes and cancelled or empty results are ignored, leaving the name
        // unchanged.
        if (requestCode == 3003 && resultCode == Activity.RESULT_OK && resultData != null) {
            // The field takes the new name, so a second rename opens with it.
            pfName = resultData.getStringExtra("pf_name");
            nameView.setText(pfName);
            resultIntent.putExtra("pf_name", pfName);
            // The result is set again on each rename, so the activity reports RESULT_OK with the
            // latest name whenever it finishes.
            getActivity().setResult(Activity.RESULT_OK, resultIntent);
        }
    }
}

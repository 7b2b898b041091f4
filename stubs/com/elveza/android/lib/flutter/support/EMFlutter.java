// Stand-in for the Flutter engine support: this build holds no Flutter engine, so a Flutter page shows a plain placeholder.
package com.elveza.android.lib.flutter.support;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Entry to the Flutter pages: a page is a fragment made from its id and route.
 */
public final class EMFlutter {

    private static final String ARG_ID = "flutterId";
    private static final String ARG_ROUTER = "flutterRouter";

    private EMFlutter() {
    }

    public static Fragment getEMFlutterFragment(String flutterId, String flutterRouter) {
        PlaceholderFragment fragment = new PlaceholderFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ID, flutterId);
        args.putString(ARG_ROUTER, flutterRouter);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Back press inside the page. The placeholder has no page stack of its own, so it never
     * handles it and the host closes.
     */
    public static boolean back(Fragment fragment) {
        return false;
    }

    public static class PlaceholderFragment extends Fragment {

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            Bundle args = getArguments();
            String route = args != null ? args.getString(ARG_ROUTER) : null;
            TextView text = new TextView(inflater.getContext());
            text.setGravity(Gravity.CENTER);
            text.setText("Flutter page not in this build: " + (route != null ? route : ""));
            return text;
        }
    }
}

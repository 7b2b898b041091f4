package com.elveza.emlive.user.view.fragment;

import android.support.v4.app.Fragment;

public class HomeMeFragment extends Fragment {
}

/*
 * Subclass of GubaContentFragment that adds no members and inherits all behaviour unchanged.
 */
package com.elveza.android.gubainfo.fragment;

public class GubaInterviewContentFragment extends GubaContentFragment {

}

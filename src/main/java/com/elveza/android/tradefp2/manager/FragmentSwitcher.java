/*
 * Shows one fragment in a container within a single transaction. A matching fragment already in
 * that container is reused, otherwise one is created, and every other fragment in that container
 * is hidden.
 */
package com.elveza.android.tradefp2.manager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.elveza.android.util.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

public class FragmentSwitcher {

    /**
     * return the fragment shown in the container, new or already added
     */
    public static Fragment switchFragment(FragmentManager fragmentManager,
                                          int toContainer,
                                          Class<? extends Fragment> classToShow,
                                          String tag,
                                          int enterAnimationId,
                                          int exitAnimationId,
                                          int popInAnimationId,
                                          int popOutAnimationId,
                                          boolean addToBackStack,
                                          Bundle arguments) {
        //hide all current fragments
        Fragment targetFragment = null;
        List<Fragment> fragmentsToHide = new ArrayList<>();
        List<Fragment> fragments = fragmentManager.getFragments();
        // Null from getFragments is treated as an empty list, which leads to a new instance being
        // added.
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        // A fragment counts as in the container when its view's parent has the container id.
        // Fragments without a view or without a parent are neither reused nor hidden.
        for (Fragment fragment : fragments) {
            if (fragment != null
                    && fragment.getView() != null
                    && fragment.getView().getParent() != null
                    && ((ViewGroup) fragment.getView().getParent()).getId() == toContainer) {
                // Reuse needs the exact class, not a subclass, and an equal tag; tag must not be
                // null, because equals is called on it.
                if (fragment.getClass() == classToShow
                        && tag.equals(fragment.getTag())) {
                    targetFragment = fragment;
                } else {
                    fragmentsToHide.add(fragment);
                }
            }
        }

        //if targetFragment == null, this indicate that it has not been added yet
        boolean shouldAdd = targetFragment == null;

        if (targetFragment == null) {
            if (arguments == null) {
                // The fragment is created from its class name, so the class needs a public
                // no-argument constructor; arguments, when given, are attached before it is added.
                targetFragment = Fragment.instantiate(AppContextHolder.getAppContext(), classToShow.getName());
            } else {
                targetFragment = Fragment.instantiate(AppContextHolder.getAppContext(), classToShow.getName(), arguments);
            }
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Set before the hide, add and show operations so that the animations apply to them.
        transaction.setCustomAnimations(enterAnimationId,
                exitAnimationId,
                popInAnimationId,
                popOutAnimationId);

        for (Fragment fragment : fragmentsToHide) {
            transaction.hide(fragment);
        }

        if (shouldAdd) {
            //add target fragment
            transaction.add(toContainer, targetFragment, tag);
        } else {
            transaction.show(targetFragment);
        }

        if (addToBackStack) {
            //transaction back_stack
            transaction.addToBackStack(null);
        }

        // Allows committing after the activity has saved its state, at the cost that this change
        // may not be restored. The commit runs asynchronously, so a newly created fragment
        // returned here is not yet attached.
        transaction.commitAllowingStateLoss();

        return targetFragment;
    }
}

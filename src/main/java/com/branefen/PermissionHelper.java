package com.branefen;

import android.app.Activity;
import android.app.FragmentManager;
import android.support.annotation.NonNull;

public class PermissionHelper {

    static final Object LOCK = new Object();

    PermissionFragment fragment;

    public PermissionHelper(@NonNull Activity activity) {

        fragment = getOrCreateFragment(activity);
    }

    /**
     * Reuses the fragment already attached under the tag "RxPermissions", so one activity never
     * holds two copies and pending requests survive.
     */
    private PermissionFragment getOrCreateFragment(Activity activity) {
        PermissionFragment fragment = findFragment(activity);
        boolean isNewInstance = fragment == null;
        if (isNewInstance) {
            fragment = new PermissionFragment();
            FragmentManager fragmentManager = activity.getFragmentManager();
            fragmentManager
                    .beginTransaction()
                    .add(fragment, "RxPermissions")
                    .commitAllowingStateLoss();
            // Runs the add at once so a later findFragmentByTag in the same pass sees the new
            // fragment instead of adding a second one.
            fragmentManager.executePendingTransactions();
        }
        return fragment;
    }

    private PermissionFragment findFragment(Activity activity) {
        return (PermissionFragment) activity.getFragmentManager().findFragmentByTag("RxPermissions");
    }
}
